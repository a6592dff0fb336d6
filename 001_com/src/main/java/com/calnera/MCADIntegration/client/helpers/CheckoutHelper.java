package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientServerException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.client.util.IEFProEUtil;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/*
 * The CheckoutHelper class handels the checkout events related to the file operations
 * when the user wants to use the FCS.
 * 1. this Class is responsible for fetching all the files from the server
 * to the checkout directory on the client system.
 *
 */
public class CheckoutHelper implements IEFProgressBarListener {

	//The iVariable clientContext
	protected DSCClientContext clientContext = null;

	//The iVariable hashCodeUtil - holds HashCodeUtil object
	protected DSCClientHashCodeUtil hashCodeUtil = null;

	//Business object IDs the user unselected in the overwrite confirmation dialog
	protected Vector unselectedBusIDsListFromConfirmDialog = null;

	//File names the user unselected in the overwrite confirmation dialog
	protected Vector unselectedFileNamesListFromConfirmDialog = null;

	//The iVariable localFilesToDeleteForHardLinks
	private Vector localFilesToDeleteForHardLinks = null;

	//The iVariable hardLinksCreated
	private Vector hardLinksCreated = null;

	//The iVariable appletServletCommunicator - holds DSCClientServerCommunicator object
	protected DSCClientServerCommunicator appletServletCommunicator = null;

	//The iVariable fileTransferHandler - holds DSCFileTransferHandler object
	protected DSCFileTransferHandler fileTransferHandler = null;

	//The iVariable uiManager - holds DSCUIManager object
	protected DSCUIManager uiManager = null;

	//The iVariable proEUtil - holds IEFProEUtil object
	private IEFProEUtil proEUtil = null;

	//The iVariable fcsAppletHelper - holds IEFEFCSAppletHelper object
	private IEFEFCSAppletHelper fcsAppletHelper = null;

	//The iVariable globalConfigObject - holds MCADGlobalConfigObject object
	protected MCADGlobalConfigObject globalConfigObject = null;

	//The iVariable integrationName
	protected String integrationName = null;

	//The iVariable isSilentMode flag - to indicate whether checkout should be done silently or not
	protected boolean isSilentMode = false;

	//The iVariable isUseZipOn - flag to indicate whether Zip is on for this applet session or not
	protected boolean isUseZipOn = false;

	//The iVariable isRapidFileAccessEnabled - flag to indicate whether Rapid File Access is enabled for this applet session or not
	protected boolean isRapidFileAccessEnabled = false;

	//The iVariable isProgressiveLoadingEnabled - flag to indicate whether Progressive Loading is enabled for this applet session or not
	protected boolean isProgressiveLoadingEnabled = false;

	//The iVariable checkoutCancelled
	private boolean checkoutCancelled = false;

	//The iVariable serverHashCodeTable
	private Hashtable serverHashCodeTable = null;

	//The iVariable existingFileList
	private Vector existingFileList = null;

	/**
	 * Alias of the checkout directory taken from the request. Blank or null means no alias prefix
	 * is added.
	 */
	private String aliasDir = null;

	//Flag for user confirmation on Delete
	private boolean userConfirmsDeleteLocalFilesDialog = false;

	/*
	 * Constructor CheckoutHelper
	 *
	 * Creates an instance of CheckoutHelper class
	 */
	public CheckoutHelper(String integrationName,
			                  DSCClientServerCommunicator appletServletCommunicator,
			                  DSCFileTransferHandler fileTransferHandler,
			                  DSCClientContext clientContext) throws DSCClientException
	{
		// Zip, Rapid File Access and progressive loading flags are read once here and stay fixed
		// for the helper's lifetime.
		this.integrationName = integrationName;
		this.clientContext = clientContext;

		//Creates hash code utility to perform hash code computations
		hashCodeUtil = new DSCClientHashCodeUtil(clientContext);

		serverHashCodeTable = new Hashtable();
		existingFileList = new Vector();
		uiManager = this.clientContext.getUIManager();
		this.appletServletCommunicator = appletServletCommunicator;
		this.fileTransferHandler = fileTransferHandler;
		proEUtil = new IEFProEUtil(clientContext);
		fcsAppletHelper = new IEFEFCSAppletHelper(integrationName,appletServletCommunicator,fileTransferHandler,clientContext);
		MCADLocalConfigObject localConfigObject = this.clientContext.getLCO();
		this.isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);
		MCADGlobalConfigObject globalConfigObject = this.clientContext.getGCO(integrationName);
		this.isRapidFileAccessEnabled = globalConfigObject.isRapidFileAccessEnabled();
		isProgressiveLoadingEnabled = localConfigObject.isProgressiveLoadingEnabled(integrationName);
		this.clientContext.logDebugMessage("[CheckoutHelper.CheckoutHelper] CheckoutHelper created...");
	}

	/**
	 * This method will return checkout objectIDs validation details
	 *
	 * @param objectID - The business object id of oject for which validation details will return.
	 * @return String
	 */
	public String getValidCheckoutObjectID(String objectID)
	{
		String validObjectIDDetails = "";
		clientContext.logDebugMessage("[CheckoutHelper.getValidCheckoutObjectID] ObjectID:"+objectID);
		try
		{
			//The hash table to hold request parameters - Query parameters of URL string
			Hashtable reqParametersTable = null;
			reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "getValidCheckoutObjectID");
			reqParametersTable.put("IntegrationName", integrationName);
			reqParametersTable.put("ArgCheckoutContent", objectID);
			// On any failure the error is logged and an empty string is returned.
			validObjectIDDetails = (String)appletServletCommunicator.uploadObjectToServer(null, null, reqParametersTable);
			clientContext.logDebugMessage("[CheckoutHelper.getValidCheckoutObjectID] ValidObjectIDDetails : "+validObjectIDDetails);
		}//try
		catch(Exception e)
		{
			clientContext.logErrorMessage("[CheckoutHelper.getValidCheckoutObjectID] Failed while get valid checkout objectID. Error :"+e.getMessage());
		}
		return validObjectIDDetails;
	}//getValidCheckoutObjectID


	/**
	 * This method will generate the checkout page
	 *
	 * @param boIDString - Lateral view name followed by the checkout object details, all seperated by |
	 * @return String
	 * @exception DSCClientException
	 */
	public String generateCheckoutPage(String boIDString) throws DSCClientException
	{
		clientContext.logDebugMessage("[CheckoutHelper.generateCheckoutPage] BOID string is:"+boIDString);
		String htmlString = "";
		try
		{
			//Adds Checkout start performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_START");
			uiManager.openTreeTableWindow(integrationName,"Checkout");

			//The hash table to hold request parameters - Query parameters of URL string
			Hashtable reqParametersTable = null;
			reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "getCheckoutPageContent");
			reqParametersTable.put("IntegrationName", integrationName);

			//Gets Checkout page request XML packet.
			ParsedXML checkoutRequestPacket = getCheckoutPageRequestPacket(boIDString);

			//Adds Checkout Page Creation start performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_PAGE_CREATION_START");

			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage)appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,reqParametersTable,isUseZipOn);

			//Sets the checkout page object into the UIController.
			clientContext.setTreeTableUIObject(checkoutPageObject);

			//Calls the 'writeCheckoutFrame' javascript method to write the checkout frame.
			String[] outArgsForTreeControl = new String[1];
			outArgsForTreeControl[0] = "integrationName="+integrationName;
			uiManager.callJavaScriptMethod("writeCheckoutFrame",outArgsForTreeControl);

			//Adds Checkout page creation end performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_PAGE_CREATION_END");

		}//try
		catch(Exception e)
		{
			clientContext.logErrorMessage("[CheckoutHelper.generateCheckoutPage] Failed while creating checkout page. Error :"+e.getMessage());
			//Closes the 'Checkout Page' window.
			uiManager.closeTreeTableWindow();

			//Creates an MCAD client exception with the error message.
			String msg = clientContext.getString("mcadIntegration.Applet.Message.FailedWhileCreatingCheckoutPage")+e.getMessage();
			DSCClientException.createException(msg, e);
		}
		return htmlString;
	}//generateCheckoutPage

	/**
	 * This method will regenerate the checkout page with the default views
	 * @param arguments - Only logged
	 * @return String
	 * @exception DSCClientException
	 */
	public String resetCheckoutPage(String arguments) throws DSCClientException
	{
		clientContext.logDebugMessage("[CheckoutHelper.resetCheckoutPage] BOID string is:"+arguments);
		String htmlString = "";
		try
		{
			uiManager.openTreeTableWindow(integrationName,"Checkout");

			//The hash table to hold request parameters - Query parameters of URL string
			Hashtable reqParametersTable = null;
			reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "getCheckoutPageContent");
			reqParametersTable.put("IntegrationName", integrationName);

			//Gets the current object
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage)clientContext.getUIController().getUIObject();

			//Gets the request packet and resets the applied views
			ParsedXML checkoutRequestPacket = checkoutPageObject.checkoutRequestPacket;
			ParsedXML cadObjectListNode = checkoutRequestPacket.getChildByName("cadobjectlist");
			Enumeration cadObjectListNodeElements = cadObjectListNode.elements();
			while(cadObjectListNodeElements.hasMoreElements())
			{
				ParsedXML cadObjectNode = (ParsedXML) cadObjectListNodeElements.nextElement();
				// Every object is reset to the "AsStored" lateral view and no vertical view before
				// the page is requested again.
				cadObjectNode.setAttributeValue("appliedlateralview","AsStored");
				cadObjectNode.setAttributeValue("appliedverticalview","None");
			}

			//Adds Checkout Page Creation start performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_PAGE_CREATION_START");

			IEFCheckoutPage newCheckoutPageObject = (IEFCheckoutPage)appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,reqParametersTable,isUseZipOn);

			//Sets the new checkout page object into the UIController.
			clientContext.setTreeTableUIObject(newCheckoutPageObject);

			//Calls the 'writeCheckoutFrame' javascript method to write the checkout frame.
			String[] outArgsForTreeControl = new String[1];
			outArgsForTreeControl[0] = "integrationName="+integrationName;
			uiManager.callJavaScriptMethod("writeCheckoutFrame",outArgsForTreeControl);

			//Adds Checkout page creation end performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_PAGE_CREATION_END");
			return htmlString;

		}//try
		catch(Exception e)
		{
			clientContext.logErrorMessage("[CheckoutHelper.resetCheckoutPage] Failed while creating checkout page. Error :"+e.getMessage());
			//Closes the 'Checkout Page' window.
			uiManager.closeTreeTableWindow();

			//Creates an MCAD client exception with the error message.
			String msg = clientContext.getString("mcadIntegration.Applet.Message.FailedWhileCreatingCheckoutPage")+e.getMessage();
			DSCClientException.createException(msg, e);
		}
		return htmlString;
	}//resetCheckoutPage

	/* Checkout conflict resolution
	 * Sends the family conflict data to the server and shows the resolved data to the user
	 */
	public String resolveFamilyVersionConflict(String args) throws DSCClientException
	{
		String htmlString = "";
		try
		{
			//Gets the current object
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage)clientContext.getUIController().getUIObject();

			//Gets the family conflict data from the checkout page
			Vector familyConflictServerData = checkoutPageObject.getFamilyConflictServerData();

			clientContext.logDebugMessage("[CheckoutHelper.resolveFamilyVersionConflict] .....");

			//The hash table to hold request parameters - Query parameters of URL string
			Hashtable reqParametersTable = null;
			reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "resolveFamilyVersionCheckoutConflict");
			reqParametersTable.put("IntegrationName", integrationName);
			reqParametersTable.put("FamilyConflictServerData", familyConflictServerData);
			Hashtable resolvedData = (Hashtable)appletServletCommunicator.uploadObjectToServerWithPinging(null,null,reqParametersTable,false);

			//The resolved data to show in a dilaog
			showFamilyConflictConfirmDialog(checkoutPageObject,resolvedData);

		}//try
		catch(Exception e)
		{
			clientContext.logErrorMessage("[CheckoutHelper.generateCheckoutPageForVersion] Failed while creating checkout page. Error :"+e.getMessage());
			//Creates an MCAD client exception with the error message.
			String msg = clientContext.getString("mcadIntegration.Applet.Message.FailedWhileCreatingCheckoutPage")+e.getMessage();
			DSCClientException.createException(msg, e);
		}
		return htmlString;
	}//resolveFamilyVersionConflict

	/* Checkout conflict resolution
	 * Gets the user confirmed family vairable data
	 */
	public void userConfirmedFamilyConflict(String args)
	{
		Hashtable userSelectedFamilyData = new Hashtable();
		StringTokenizer rowToken = new StringTokenizer(args, "|");
		while(rowToken.hasMoreTokens())
		{
			String row = (String)rowToken.nextElement();
			// Each row must be "key=value". Everything after the first "=" is the value. A row
			// without "=" makes substring(0, -1) throw StringIndexOutOfBoundsException.
			String key = row.substring(0,row.indexOf('='));
			String value = row.substring(row.indexOf('=')+1);
			userSelectedFamilyData.put(key,value);
		}

		IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage)clientContext.getUIController().getUIObject();
		checkoutPageObject.processFamilyConflictResolvedData(userSelectedFamilyData);
	}

	/**
	 * This method will show conflict resolution confirm dailog
	 *
	 * @param checkoutPageObject - The checkoutPageObject
	 * @param resolvedData - the resolved data
	 */
	private void showFamilyConflictConfirmDialog(IEFCheckoutPage checkoutPageObject, Hashtable resolvedData) throws DSCClientException
	{
  		StringBuffer htmlContentBuffer = new StringBuffer();
		Enumeration resolvedElements = resolvedData.keys();
		while(resolvedElements.hasMoreElements())
		{
			  String keyGroup = (String)resolvedElements.nextElement();
			  Hashtable msgIDTable = (Hashtable) resolvedData.get(keyGroup);
			  boolean isFirstElement = true;

			  //Adds received resolvedData to the table
			  htmlContentBuffer.append("<tr><th width=\"10%\">&nbsp;</th><th width=\"90%\" align=\"center\">"+keyGroup+"</tr>");

			  Enumeration msgKeys = msgIDTable.keys();
			  while(msgKeys.hasMoreElements())
			  {
					String message = (String) msgKeys.nextElement();
					String resolvedID	= (String) msgIDTable.get(message);
					String selected = "";
					// The first option in each group is pre-checked. Hashtable enumeration order
					// decides which one that is, so it isn't stable.
					if(isFirstElement)
					{
						isFirstElement = false;
						selected = "checked";
					}
					htmlContentBuffer.append("<tr>");
					// All radios in a group share the group name as their input name, so the
					// browser allows only one choice per group.
					htmlContentBuffer.append("<td align=\"center\"><input type=\"radio\" "+selected+" name =\""+keyGroup+"\" value=\""+resolvedID+"\"></td>");
					htmlContentBuffer.append("<td align=\"left\">"+message+"</td>");
					htmlContentBuffer.append("</tr>");
			  }
			  htmlContentBuffer.append("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");

		}
		String[] arguments = new String[2];
		arguments[0] = integrationName;
		arguments[1] = htmlContentBuffer.toString();
		uiManager.callJavaScriptMethod("showFamilyConflictConfirmDialog",arguments);
  }


	/**
	 * This method will generate the checkout page based on selected versions
	 *
	 * @param args - Not used
	 * @return String
	 * @exception DSCClientException
	 */
	public String generateCheckoutPageForVersion(String args) throws DSCClientException
	{
		String htmlString = "";
		try
		{
			//Gets the current object
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage)clientContext.getUIController().getUIObject();

			//Gets the request packet
			ParsedXML checkoutRequestPacket = (ParsedXML) checkoutPageObject.getSelectedPageData();
			clientContext.logDebugMessage("[CheckoutHelper.generateVersionCheckoutPage] CheckoutRequestPacket :"+checkoutRequestPacket.getXmlString());

			//The hash table to hold request parameters - Query parameters of URL string
			Hashtable reqParametersTable = null;
			reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "getCheckoutPageLateralNavigationContent");
			reqParametersTable.put("IntegrationName", integrationName);
			reqParametersTable.put("ArgSelectedTable", checkoutPageObject.selectedTable);

			//Gets the version checkout page object from the server.
			IEFCheckoutPage versionCheckoutPageObject = (IEFCheckoutPage)appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,reqParametersTable,isUseZipOn);

			//Synchronizes the checkout page object.
			checkoutPageObject.synchronizeTreeTableObject(versionCheckoutPageObject,false,false);
		}
		catch(Exception e)
		{
			clientContext.logErrorMessage("[CheckoutHelper.generateCheckoutPageForVersion] Failed while creating checkout page. Error :"+e.getMessage());
			//Creates an MCAD client exception with the error message.
			String msg = clientContext.getString("mcadIntegration.Applet.Message.FailedWhileCreatingCheckoutPage")+e.getMessage();
			DSCClientException.createException(msg, e);
		}
		return htmlString;
	}


	/**
	 * This method will generate the checkout page based on selected views
	 *
	 * @param nodeDetailsString - Details of the selected view, only logged
	 * @return String
	 * @exception DSCClientException
	 */
	public String generateCheckoutPageForView(String nodeDetailsString) throws DSCClientException
	{
		clientContext.logDebugMessage("[CheckoutHelper.generateCheckoutPageForView] View details :"+nodeDetailsString);
		String htmlString = "";
		try
		{
			//Gets the current object
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage)clientContext.getUIController().getUIObject();

			//The hash table to hold request parameters - Query parameters of URL string
			Hashtable reqParametersTable = null;
			reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "getCheckoutPageViewContent");
			reqParametersTable.put("IntegrationName", integrationName);
			reqParametersTable.put("ArgSelectedTable", checkoutPageObject.selectedTable);

			//Gets the request packet of selected nodes from the tree table.
			ParsedXML checkoutRequestPacket = (ParsedXML) checkoutPageObject.getSelectedPageData();

			//Gets the view checkout page object from the server.
			IEFCheckoutPage viewCheckoutPageObject = (IEFCheckoutPage)appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutRequestPacket,reqParametersTable,isUseZipOn);

			//Synchronizes the checkout page object.
			checkoutPageObject.synchronizeTreeTableObject(viewCheckoutPageObject,false,false);

		}//try
		catch(Exception e)
		{
			clientContext.logErrorMessage("[CheckoutHelper.generateCheckoutPageForView] Failed while creating checkout page. Error :"+e.getMessage());
			//Creates an MCAD client exception with the error message.
			String msg = clientContext.getString("mcadIntegration.Applet.Message.FailedWhileCreatingCheckoutPage")+e.getMessage();
			DSCClientException.createException(msg, e);
		}
		return htmlString;
	}//generateCheckoutPageForView

	/**
	 * This method will generate the checkout page based on expanded nodes
	 *
	 * @param nodeDetailsString - Details of the expanded node, only logged
	 * @return String
	 * @exception DSCClientException
	 */
	public String generateCheckoutPageForExpandedNode(String nodeDetailsString) throws DSCClientException
	{
		clientContext.logDebugMessage("[CheckoutHelper.generateCheckoutPageForExpandedNode] Node details :"+nodeDetailsString);
		String htmlString = "";
		try
		{
			//Adds Checkout start performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_EXPAND_START");

			//Shows the progress bar
			if(!clientContext.isBrowserIRIXMozilla())
				clientContext.showProgressBar("progessWindowType=ActivityBar" + "&" + "metaMaxCount=" + 0 + "&" + "fileMaxCount=" + 0, false);

			//Gets the current object
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage)clientContext.getUIController().getUIObject();

			//The hash table to hold request parameters - Query parameters of URL string
			Hashtable reqParametersTable = null;
			reqParametersTable = new Hashtable();
			reqParametersTable.put("Command", "getCheckoutPageExpandedNodeContent");
			reqParametersTable.put("IntegrationName", integrationName);
			reqParametersTable.put("ArgSelectedTable", checkoutPageObject.selectedTable);
			ParsedXML checkoutExpandedNodeDetails = (ParsedXML) checkoutPageObject.getSelectedPageData();
			IEFCheckoutPage expandedNodeCheckoutPageObject = (IEFCheckoutPage)appletServletCommunicator.uploadObjectToServerWithPinging(null,checkoutExpandedNodeDetails,reqParametersTable,isUseZipOn);

			//Sets the expanded node into the exitsing tree table
			checkoutPageObject.synchronizeTreeTableObject(expandedNodeCheckoutPageObject,false,true);

			//Adds Checkout expand end performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_EXPAND_END");

		}//try
		catch(Exception e)
		{
			clientContext.logErrorMessage("[CheckoutHelper.generateCheckoutPageForExpandedNode] Failed while creating checkout page. Error :"+e.getMessage());
			//Creates an MCAD client exception with the error message.
			String msg = clientContext.getString("mcadIntegration.Applet.Message.FailedWhileCreatingCheckoutPage")+e.getMessage();
			DSCClientException.createException(msg, e);
		}//catch
		finally
		{
			if(!clientContext.isBrowserIRIXMozilla())
				clientContext.closeProgressBar();
		}
		return htmlString;
	}//generateCheckoutPageForExpandedNode

	/**
	 * This method will perform checkout fuctionality,
	 * calls checkoutFiles and downloadSelectedFiles
	 *
	 * @param xmlContent - the XML packet
	 * @param filesExistingCheckRequired - tells whether overwrite confirmation dialog should be show to user or not
	 * @return String
	 * @exception DSCClientException
	 */
	public String checkoutWithLoadFilesOff(ParsedXML xmlContent, boolean filesExistingCheckRequired) throws DSCClientException
	{
		try
		{
			//Calls the 'checkoutFiles' function to handle the checkout commands
			ParsedXML checkoutResponse = checkoutFiles(xmlContent, filesExistingCheckRequired);

			// Downloads the Files
			ParsedXML successNode = downloadSelectedFiles(checkoutResponse, null);
			if(successNode != null)
			{
				String[] args 			= new String[2];
				String javascriptMethod = "showAlert";
				args[0]   = clientContext.getString("mcadIntegration.Applet.Message.CheckoutSuccessfullyCompleted");
				args[1]		= "true";

				uiManager.callJavaScriptMethod(javascriptMethod, args);
			}//end if
		}//try
		catch(Exception ex)
		{
			String[] args 			= new String[2];
			args[0]   = clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed")+"Error : "+ ex.getMessage();
			args[1]		= "true";
			String javascriptMethod = "showAlert";
			uiManager.callJavaScriptMethod(javascriptMethod, args);
		}//end catch
		// It always returns "true". Success and failure reach the user only through the showAlert
		// call.
		return "true";
	}

	/**
	 * This method will send the checkout request to the server
	 *
	 * @param xmlContent - the XML packet
	 * @param filesExistingCheckRequired - tells whether overwrite confirmation dailog should be show to user or not
	 * @return ParsedXML
	 */
	public ParsedXML checkoutFiles(ParsedXML xmlContent, boolean filesExistingCheckRequired) throws DSCClientException
	{
		ParsedXML checkoutResponse = null;
		// aliasDir is captured here and read later by downloadSelectedFiles. checkoutFiles must
		// therefore run before it for the same checkout.
		aliasDir = xmlContent.getAttribute("alias");

		//Check whether checkout files exists on local disk
		if(filesExistingCheckRequired)
			checkCheckoutFilesExistingOnDisk(xmlContent);

		//Shows the progress bar
		if(!isSilentMode)
		{
			IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage)clientContext.getUIController().getUIObject();
			if(!clientContext.isBrowserIRIXMozilla())
				clientContext.showProgressBar(checkoutPageObject.getProgressBarQueryString(), true);
		}

		//If Rapid File Access is on
		if(isRapidFileAccessEnabled)
		{
			String checkoutDirectory = xmlContent.getAttribute("workingdirectory");
			ParsedXML structureNode  = xmlContent.getFirstChild();
			// The list is rebuilt for each checkout. deleteLocalFilesForRFA reads it after the
			// commit, so it must come from this same run.
			localFilesToDeleteForHardLinks = new Vector();
			populateLocalFilesToDelete(structureNode,checkoutDirectory);
			// In silent mode no delete dialog is shown. The listed local files are still deleted
			// after the commit without asking.
			if(!isSilentMode)
				showLocalFilesDeleteConfirmationDialog();
		}

		//Handles the ('checkout') commands
		try
		{
			//The hash table to hold request parameters - Query parameters of URL string
			Hashtable firstReqParametersTable = null;
			firstReqParametersTable = new Hashtable();
			firstReqParametersTable.put("Command", "handleCheckoutCommand");
			firstReqParametersTable.put("IntegrationName", integrationName);
			firstReqParametersTable.put("TransactionStatus", "Continue");

			//Adds Checkout Meta Data start performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_META_DATA_START");
			// This first round trip only handles metadata with TransactionStatus "Continue". Files
			// are fetched and the transaction committed in downloadSelectedFiles, and any other
			// exception sends a separate abort.
			checkoutResponse = (ParsedXML)appletServletCommunicator.uploadObjectToServerWithPinging(null,xmlContent,firstReqParametersTable,isUseZipOn);
			//Adds Checkout Meta Data end performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_META_DATA_END");
		}
		catch (DSCClientServerException appletServerException)
		{
			// A server-side failure is passed through with its own message, and no abort is sent
			// from here.
			String msg = "[CheckoutHelper.checkoutFiles] Checkout failed .."+appletServerException.getMessage();
			clientContext.logErrorMessage(msg);
			cleanCheckoutPageData();
			String msgToUser = appletServerException.getMessage();
			DSCClientException.createException(msgToUser, appletServerException);
		}
		catch (Exception exception)
		{
			String msg = "[CheckoutHelper.checkoutFiles] Checkout failed .."+exception.getMessage();
			clientContext.logErrorMessage(msg);
			// For client-side failures the server is told to abort the open transaction before the
			// page data is dropped.
			sendErrorMessageToServer(msg);
			cleanCheckoutPageData();
			String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.CheckoutFailed")+exception.getMessage();
			DSCClientException.createException(msgToUser, exception);
		}//end catch..
		return checkoutResponse;
	}

	/**
	 * This method will download the selected files and commit the checkout
	 *
	 * @param checkoutResponse- the XML packet
	 * @param transactionLevel - the transactionLevel
	 * @return ParsedXML
	 */
	public ParsedXML downloadSelectedFiles(ParsedXML checkoutResponse, String transactionLevel) throws DSCClientException
	{
		// Downloads the Files
		ParsedXML downloadResponse			= null;
		try
		{
			clientContext.getLCO();
			// Files are downloaded before the commit, so the server records the checkout only
			// after every file has arrived.
			handleCheckoutWitheFCS(checkoutResponse);

			//Adds Checkout Files download end performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_FILE_DOWNLOAD_END");
			//Handles the 'commit' command
			//The hash table to hold request parameters - Query parameters of URL string
			Hashtable commitReqParametersTable = null;
			commitReqParametersTable = new Hashtable();
			commitReqParametersTable.put("Command", "commitCheckoutCommand");
			commitReqParametersTable.put("IntegrationName", integrationName);
			// The transactionlevel parameter is forwarded only when its value is "false", in any
			// case. Null, empty or other values leave it out.
			if( transactionLevel !=null && !transactionLevel.equalsIgnoreCase("") && transactionLevel.equalsIgnoreCase("false"))
				commitReqParametersTable.put("transactionlevel",transactionLevel);

			//Adds Checkout Commit start performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_COMMIT_START");

			appletServletCommunicator.uploadObjectToServer(null,checkoutResponse,commitReqParametersTable);

			//Adds Checkout Commit end performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_COMMIT_END");

			//If Rapid File Access is on then delete the local files
			//which are replaced by hard links
			if(isRapidFileAccessEnabled)
			{
				// Local copies replaced by hard links are deleted only after a successful commit.
				// A failed checkout leaves them in place.
				deleteLocalFilesForRFA();
			}

			//Prefix alias to the directory names, if the checkout directory is aliased
			   if(aliasDir != null && !aliasDir.trim().equals("") && clientContext.isDirectoryAliased(integrationName,aliasDir))
				{
					prefixAliasToDirName(checkoutResponse);
				}
			//Cleans up the checkout page data.
			cleanCheckoutPageData();
			//Adds Checkout end performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_END");
		}
		catch (DSCClientServerException appletServerException)
		{
			String msg = "[CheckoutHelper.downloadSelectedFiles] File download failed .."+appletServerException.getMessage();
			clientContext.logErrorMessage(msg);
			cleanCheckoutPageData();
			// On any failure after the metadata step, the hard links made for this checkout are
			// asked to be removed.
			cleanUserHardlinkDirectory();
			String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.FileDownloadFailedForReason")+appletServerException.getMessage();
			DSCClientException.createException(msgToUser, appletServerException);
		}
		catch (IOException ioe)
		{
			String msg = "[CheckoutHelper.downloadSelectedFiles] IOException: "+ioe.getMessage()+" Failed to open for writing";
			clientContext.logErrorMessage(msg);
			sendErrorMessageToServer(msg);
			cleanCheckoutPageData();
			cleanUserHardlinkDirectory();
			String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.FailedToOpenTheFile")+ioe.getMessage()+clientContext.getString("mcadIntegration.Applet.Message.ReasonIsEitherTheFileIsAlreadyOpened");
			DSCClientException.createException(msgToUser, ioe);
		}
		catch (Exception exception)
		{
			String msg = "[CheckoutHelper.downloadSelectedFiles] File download failed .."+exception.getMessage();
			clientContext.logErrorMessage(msg);
			sendErrorMessageToServer(msg);
			cleanCheckoutPageData();
			cleanUserHardlinkDirectory();
			String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.FileDownloadFailedForReason") +exception.getMessage();
			DSCClientException.createException(msgToUser, exception);
		}//end catch.......
		// The returned packet is the same response object, already changed in place: ticket
		// attributes stripped, MxPRO names and alias prefixes applied.
		downloadResponse = checkoutResponse;
		return downloadResponse;
	}

	/**
	 * This method will gets the components node from the XML packet
	 *
	 * @param commandNode - the command node
	 * @return ParsedXML
	 */
	private ParsedXML getComponentsNode(ParsedXML commandNode) throws Exception
	{
		//node of <command>
		ParsedXML  componentsNode  = null;
		// This relies on the first child of the command being the info node. If several
		// cadobjectlist children exist, the last wins. It returns null when there is none.
		ParsedXML infoNode = (ParsedXML) (commandNode.elements()).nextElement();
		Enumeration infoChildNodes = infoNode.elements();
		while(infoChildNodes.hasMoreElements())
		{
			ParsedXML infoNodeChildNode = (ParsedXML) infoChildNodes.nextElement();
			if(infoNodeChildNode.getName().equalsIgnoreCase("cadobjectlist"))
			{
				componentsNode = infoNodeChildNode;
			}
		}
		return componentsNode;
	}//end getComponentsNode

	/*******
	 * This method will send an error message to server
	 *
	 * @param errorMessage - error message content
	 * @return String
	 */
	public String sendErrorMessageToServer(String errorMessage)
	{
		String serverErrorMessage = "";
		//The hash table to hold request parameters - Query parameters of URL string
		Hashtable abortReqParametersTable = null;
		abortReqParametersTable = new Hashtable();
		abortReqParametersTable.put("Command", "handleAbortCommand");
		abortReqParametersTable.put("IntegrationName", integrationName);
		abortReqParametersTable.put("TransactionStatus", "Abort");
		abortReqParametersTable.put("ErrorMessage", errorMessage);
		abortReqParametersTable.put("PageCreate", "false");

		try
		{
			// The error text goes both as the body and as a parameter. A failure here returns the
			// exception's message instead of throwing, so error handlers calling this are not
			// interrupted.
			serverErrorMessage = (String)appletServletCommunicator.uploadObjectToServer(null,errorMessage,abortReqParametersTable);
		}
		catch (Exception exception)
		{
			//Uses the exception's message as the result
			serverErrorMessage = exception.getMessage();
		}
		//Returns the message.
		return serverErrorMessage;
	}//end sendErrorMessageToServer

	/******
	 * This method will create the success response packet for checkout
	 *
	 * @param command - Command Object eg. Checkin / Checkout command object
	 * @param responseNode - Response
	 * @return DSCCommandResult
	 */
	public DSCCommandResult createSuccessResponse(DSCCommand command, ParsedXML responseNode)throws DSCClientException
	{
		ParsedXML commandNode = command.getCommandContent();

		//The hash table to hold the command attributes.
		Hashtable commandAttributes = commandNode.getAttributes();
		// The response drops busid and formatname from the command attributes and marks result
		// "success".
		commandAttributes.remove("busid");
		commandAttributes.remove("formatname");
		commandAttributes.put("result", "success");
		responseNode.setAttributes(commandAttributes);
		//Parsing all the ParsedXML nodes to a xml string.
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[CheckoutHelper.createSuccessResponse] response is :"+xmlResult);
		//Result type 1 - success
		DSCCommandResult res = new DSCCommandResult(1,xmlResult,false);
		return res;
	}//end createSuccessResponse

	/*******
	 * This method will create the user exit response packet for checkout
	 *
	 * @param command - Command Object eg. Checkin / Checkout command object
	 * @param responseNode - Response
	 * @return DSCCommandResult
	 */
	public DSCCommandResult createUserExitResponse(DSCCommand command, ParsedXML responseNode)throws DSCClientException
	{
		//The root node of the response XML (node type 1 - element node).
		ParseNode userExitResponseNode = new ParseNode(1);
		userExitResponseNode.setName("response");

    ParsedXML commandNode = command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();
		// A user exit answers with result "request" and hands back only the cadobjectlist taken
		// from the response info node.
		commandAttributes.put("result", "request");
		userExitResponseNode.setAttributes(commandAttributes);

		ParseNode infoNode = new ParseNode(1);
		infoNode.setName("info");
		userExitResponseNode.addNode(infoNode);
		ParseNode responseInfoNode = responseNode.getChildByName("info");
		ParseNode cadObjectListNode = responseInfoNode.getChildByName("cadobjectlist");
		infoNode.addNode(cadObjectListNode);

		//Parsing all the ParsedXML nodes to a xml string.
		String xmlResult = userExitResponseNode.getXmlString();
		clientContext.logDebugMessage("[CheckoutHelper.createUserExitResponse] response is :"+xmlResult);
		//Result type 3 - user exit
		DSCCommandResult res = new DSCCommandResult(3,xmlResult,false);
		//Adds Checkout User Exit response start performance check point to the log.
		clientContext.logPerformanceCheckPoint("CHECKOUT_USER_EXIT_START");
		return res;
	}//end createUserExitResponse

	/********
	 * getCadObject
	 * This method will locate the cadobject node of given name and type in the "cadobjectlist" node
	 *
	 * @param cadobjectListNode - Node containing all the cadobject nodes
	 * @param nameOfCadObject - name of CAD Object which is to be located
	 * @param cadType - cad type of CAD Object which is to be located
	 * @return Node
	 */
  private ParsedXML getCadObject(ParsedXML  cadobjectListNode, String nameOfCadObject, String cadType) throws DSCClientException
  {
  	 Enumeration rootNodeElements	=	cadobjectListNode.elements();
   	 ParsedXML rootNodeElement		=	null;
  	 ParsedXML cadObjectNode 			= null;
  	 String name 									= null;
  	 String type 								= null;
  	 while(rootNodeElements.hasMoreElements())
  	 {
	  		rootNodeElement = (ParsedXML) rootNodeElements.nextElement();
	  		name = rootNodeElement.getAttribute("name");
	  		type = rootNodeElement.getAttribute("type");
	  		// This is an exact, case-sensitive match on both name and type. The first matching
	  		// node is returned.
	  		if(name.equals(nameOfCadObject) && type.equals(cadType))
	  		{
	  				cadObjectNode	=	rootNodeElement;
	  				break;
	  		}//end if
  	 }//while(rootNodeElements.hasMoreElements())
  	 if(cadObjectNode == null)
  	 {
  	 		String msg	= "[CheckoutHelper.getCadObject] Exception: Could NOT locate the cadobject of name:"+nameOfCadObject+" type: "+cadType+" from cadobjectlist";
    		DSCClientException.createException(msg,null);
  	 }//end if
  	 return cadObjectNode;
  }//end getCadObject

	/*********
	 * This method will create the failure response packet for checkout
	 *
	 * @param command - Command Object eg. Checkin / Checkout command object
	 * @param errMsg - Error Message
	 * @return DSCCommandResult
	 */
	public DSCCommandResult createFailureResponse(DSCCommand command, String errMsg)
	{
		DSCCommandResult res = null;
		clientContext.logDebugMessage("[CheckoutHelper.createFailureResponse]Creating Checkout response Packet ...");
		try
		{
			//The root node of the response XML (node type 1 - element node).
			ParsedXML responseNode = new ParseNode(1);
			responseNode.setName("response");
      ParsedXML commandNode = command.getCommandContent();
      Hashtable commandAttributes = commandNode.getAttributes();
			commandAttributes.put("result", "failure");
			responseNode.setAttributes(commandAttributes);
			//<info></info>
			ParsedXML infoNode = new ParseNode(1);
			infoNode.setName("info");
			//<reason>Put the Error Message Here</reason>
			ParsedXML reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(errMsg);
			//Add the reasonNode to the info Node
			infoNode.addNode(reasonNode);
			//Add the InfoNode to the response Node
			responseNode.addNode(infoNode);
			//Parsing all the ParsedXML nodes to a xml string.
			String xmlResult = responseNode.getXmlString();
			clientContext.logDebugMessage("[CheckoutHelper.createFailureResponse] response is :"+xmlResult);
			//Result type 2 - failure
			res = new DSCCommandResult(2,xmlResult,false);
		}//try
		catch (Throwable exception)
		{
			// Any Throwable is logged and null is returned, so callers must handle a missing
			// result.
			String errMessage = exception.getMessage();
			clientContext.logErrorMessage(errMessage);
			exception.printStackTrace();
		}//end catch..
		return res;
	}//end createFailureResponse

	/**
	 * This method will set the check cancelled flag
	 *
	 * @param isCancelled - To cancel checkout operation
	 */
	public void setCheckoutCancelled(boolean isCancelled)
	{
		// Cancelling also stops the file transfer and the server link. The flag itself ends the
		// two confirmation wait loops.
		checkoutCancelled = isCancelled;
		//Cancels the file downloading.
		if(isCancelled && fileTransferHandler != null)
		{
			fileTransferHandler.setOperationCancelled();
		}//end if.
		//Cancels the appletServletCommunicator communication.
		if(isCancelled && appletServletCommunicator != null)
		{
			appletServletCommunicator.setOperationCancelled();
		}//end if.
	}//end setCheckoutCancelled


	/*
	 * This method will create a checkout files request packet
	 *
	 * @param fileNameBusObjectDetailsTable - the table containing the file name business object details
	 * @return ParsedXML - the files request packet
	 */
	private ParsedXML getCheckoutFilesRequestPacket(Hashtable fileNameBusObjectDetailsTable)
	{
		//The checkout files request packet (node type 1 - element node, 4 - text node)
		ParsedXML checkoutFilesRequestPacket = new ParseNode(1);
		checkoutFilesRequestPacket.setName("files");
		Enumeration downloadFiles = fileNameBusObjectDetailsTable.keys();
		while(downloadFiles.hasMoreElements())
		{
			String fileNameWithPath = (String) downloadFiles.nextElement();
			Vector checkoutFileDetails = (Vector) fileNameBusObjectDetailsTable.get(fileNameWithPath);
			String busID = (String) checkoutFileDetails.elementAt(0);
			String formatName = (String)checkoutFileDetails.elementAt(1);
			String fileName = (String)checkoutFileDetails.elementAt(2);

			ParsedXML fileNode = new ParseNode(1);
			fileNode.setName("file");
			ParsedXML busIDNode = new ParseNode(1);
			busIDNode.setName("busid");
			ParsedXML busIDValueNode = new ParseNode(4);
			busIDValueNode.setContent(busID);
			busIDNode.addNode(busIDValueNode);

			ParsedXML formatNameNode = new ParseNode(1);
			formatNameNode.setName("formatname");
			ParsedXML formatNameValueNode = new ParseNode(4);
			formatNameValueNode.setContent(formatName);
			formatNameNode.addNode(formatNameValueNode);

			ParsedXML fileNameNode = new ParseNode(1);
			fileNameNode.setName("filename");
			ParsedXML fileNameValueNode = new ParseNode(4);
			fileNameValueNode.setContent(fileName);
			fileNameNode.addNode(fileNameValueNode);

			ParsedXML fileNameWithPathNode = new ParseNode(1);
			fileNameWithPathNode.setName("filenamewithpath");
			ParsedXML fileNameWithPathValueNode = new ParseNode(4);
			fileNameWithPathValueNode.setContent(fileNameWithPath);
			fileNameWithPathNode.addNode(fileNameWithPathValueNode);

			fileNode.addNode(busIDNode);
			fileNode.addNode(formatNameNode);
			fileNode.addNode(fileNameNode);
			fileNode.addNode(fileNameWithPathNode);
			checkoutFilesRequestPacket.addNode(fileNode);
		}
		return checkoutFilesRequestPacket;
	}


	/* This method will check checkout files existing on local disk
	 * by checking warnOnFileOverWrite flag.
	 */
	private void checkCheckoutFilesExistingOnDisk(ParsedXML xmlContent) throws DSCClientException
	{
		String warnOnFileOverWrite = xmlContent.getAttribute("warnonfileoverwrite");
		clientContext.logDebugMessage("[CheckoutHelper.checkCheckoutFilesExistingOnDisk] warnOnFileOverWrite flag :"+warnOnFileOverWrite);

		if(warnOnFileOverWrite.equalsIgnoreCase("true"))
		{
			Hashtable existingFileNamesBusIDsTable = new Hashtable();
			Hashtable selectedFileNamesBusIDsTable = new Hashtable();
			ParsedXML structureNode  = xmlContent.getFirstChild();
			Enumeration cadObjectElements = structureNode.elements();
			while(cadObjectElements.hasMoreElements())
			{
				ParsedXML cadObjectNode = (ParsedXML) cadObjectElements.nextElement();
				populateSelectedExistingFiles(cadObjectNode, existingFileNamesBusIDsTable, selectedFileNamesBusIDsTable);
			}

			//If there are files existing on disk then show overwrite confirmation dialog
			if(existingFileNamesBusIDsTable.size() > 0)
			{
				//Adds OverWriteConfirmation start performance check point to the log.
	        	clientContext.logPerformanceCheckPoint("CHECKOUT_OVERWRITE_START");
				showOverWriteConfirmationDialog(existingFileNamesBusIDsTable);

				//Wait infinitely till user confirms overwrite
				try
				{
					// Poll every 250 ms until userConfirmedOverWrite stores a list from the
					// dialog. Null means no answer yet. The cancel flag set by
					// setCheckoutCancelled is checked on each pass, so the user can abort the
					// wait.
					while(unselectedBusIDsListFromConfirmDialog == null)
					{
						//Sleeps for 250 milli seconds
						Thread.sleep(250);
						//Checks for cancellation of the checkout
						if(checkoutCancelled)
						{
							String msg = "[CheckoutHelper.checkCheckoutFilesExistingOnDisk] User cancelled the checkout.";
							clientContext.logErrorMessage(msg);
							String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.CheckoutCancelled");
							DSCClientException.createException(msgToUser, null);
						}//end if
					}//while loop for waiting
				}//try block
				catch(InterruptedException ie)
				{
					String msg = "[CheckoutHelper.checkCheckoutFilesExistingOnDisk] InterruptedException: "+ ie.getMessage();
					DSCClientException.createException(msg, ie);
				}//catch block

				//If user confimed to cancel checkout then throw an exception
				if(unselectedBusIDsListFromConfirmDialog.size() == selectedFileNamesBusIDsTable.size())
				{
					String msg = "[CheckoutHelper.checkCheckoutFilesExistingOnDisk] Checkout operation aborted upon user's request";
					clientContext.logErrorMessage(msg);
					String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.CheckoutCancelled");
					DSCClientException.createException(msgToUser, null);
					return;
				}
				//Resets the selected object ids
				IEFCheckoutPage checkoutPageObject = (IEFCheckoutPage)clientContext.getUIController().getUIObject();
				// The page object expands the dialog's ID list before any selection is changed.
				// modifySelectedObjects then works from that expanded list.
				unselectedBusIDsListFromConfirmDialog = checkoutPageObject.getUnselectedObjectIDsList(unselectedBusIDsListFromConfirmDialog);

				//Reset the selection flag of first level nodes
				cadObjectElements = structureNode.elements();
				while(cadObjectElements.hasMoreElements())
				{
					ParsedXML cadObjectNode = (ParsedXML) cadObjectElements.nextElement();
					modifySelectedObjects(cadObjectNode, unselectedBusIDsListFromConfirmDialog);
				}//while loop
			}//if obejct exists on disk
		}//if warnOnFileOverWrite
	}//checkCheckoutFilesExistingOnDisk

	/*******
	 * This method will return the existing files table and selected file names and busID's table
	 * @param cadObjectNode
	 * @param existingFileNamesBusIDsTable
	 * @param selectedFileNamesBusIDsTable
	 */
	protected void populateSelectedExistingFiles(ParsedXML cadObjectNode, Hashtable existingFileNamesBusIDsTable,Hashtable selectedFileNamesBusIDsTable)
	{
		//Requests file access privilege where the Netscape privilege manager is available
		if(!(clientContext.isJVMVendorMicrosoft())){
			try{
				// Class.forName throws when the Netscape class is absent, and that is caught
				// below. Any failure to get the privilege is ignored and the disk check goes on.
				if((Class.forName("netscape.security.PrivilegeManager"))!=null)
					PrivilegeManager.enablePrivilege("UniversalFileAccess");
			}catch(Throwable t)
			{
			}
		}

		String isSelected 		= cadObjectNode.getAttribute("selected");
		String isLocalCheckout 	= cadObjectNode.getAttribute("localcheckout");
		String directoryName = cadObjectNode.getAttribute("dirname");
		String fileName = cadObjectNode.getAttribute("filename").trim();

		// Without Rapid File Access every file is treated as a local checkout, so the
		// localcheckout attribute has no effect here.
		if(!isRapidFileAccessEnabled)
			isLocalCheckout = "true";

		if((isSelected.equalsIgnoreCase("true")) && (isLocalCheckout.equalsIgnoreCase("true")) && !(fileName.equals("")))
		{
			//If filename contains representations then create a list from the string of
			//representation names separated by | (pipe)
			if(fileName.indexOf('|') > -1)
			{
				// A filename with "|" lists several representation files. Each one is checked for
				// existence separately.
				Enumeration fileNamesElements = MCADUtil.getTokensFromString(fileName,"|");
				while(fileNamesElements.hasMoreElements())
				{
					//Gets the filenames for checkout.
					String fileNameElement = (String) fileNamesElements.nextElement();
					populateSelectedExistingFilesForNode(fileNameElement, cadObjectNode, directoryName, existingFileNamesBusIDsTable, selectedFileNamesBusIDsTable);
				}//while loop
			}
			else
			{
				populateSelectedExistingFilesForNode(fileName, cadObjectNode, directoryName, existingFileNamesBusIDsTable, selectedFileNamesBusIDsTable);
			}
		}//end if

		//Recursively process child nodes
		Enumeration childElements = cadObjectNode.elements();
		while(childElements.hasMoreElements())
		{
			ParsedXML childCadObjectNode = (ParsedXML) childElements.nextElement();
			populateSelectedExistingFiles(childCadObjectNode, existingFileNamesBusIDsTable, selectedFileNamesBusIDsTable);
		}//while loop
	}

	/*
	 * This method will return the existing files table and selected file names and busID's table for a given node
	 * @param fileName
	 * @param cadObjectNode
	 * @param directoryName
	 * @param existingFileNamesBusIDsTable
	 * @param selectedFileNamesBusIDsTable
	 */
	protected void populateSelectedExistingFilesForNode(String fileName, ParsedXML cadObjectNode, String directoryName, Hashtable existingFileNamesBusIDsTable, Hashtable selectedFileNamesBusIDsTable)
	{
		String busID = cadObjectNode.getAttribute("busid");
		// The absolute path is the key, so a file reached from two nodes is checked on disk only
		// once.
		String fileNameWithPath = new File(directoryName, fileName).getAbsolutePath();
		boolean isHashEnabled = hashCodeUtil.isHashCodeComputationEnabled(integrationName);
		//If file name with path is not yet present in the existingFileNamesBusIDsTable
		//then check files existing on the disk and put the file details into the existingFileNamesBusIDsTable.
		if(!existingFileNamesBusIDsTable.containsKey(fileNameWithPath))
		{
			boolean isFileExists = isFileExists(directoryName,fileName);
			clientContext.logDebugMessage("[CheckoutHelper.populateSelectedExistingFilesForNode] File exists on the disk :"+isFileExists);
			if(isFileExists)
			{
				if(isHashEnabled)
				{
					// With hashing on, a file on disk whose hash matches the server copy is not
					// offered for overwrite. Only differing files reach the dialog.
					boolean isHashcodeSame = hashCodeUtil.checkHashcodeForFile(cadObjectNode, directoryName, existingFileList, serverHashCodeTable, integrationName);
					clientContext.logDebugMessage("[CheckoutHelper.populateSelectedExistingFilesForNode] Is hashcode same :"+isHashcodeSame);
					if(!isHashcodeSame)
					{
						existingFileNamesBusIDsTable.put(fileNameWithPath,busID);
					}//end if hashcode same
				}//end if hexHash flag on
				else//on existing file on disk is found which has to be overwritten
				{
					existingFileNamesBusIDsTable.put(fileNameWithPath,busID);
				}
			}
			else
			{
				//Keeps the server hashcode details of the file not found on disk
				if(isHashEnabled)
				{
					// For a file missing on disk, the server hash and working set directory are
					// kept under the bare file name. Same-named files in different directories
					// share one entry, and the last one stored wins.
					String matrixHashcode = cadObjectNode.getAttribute("hashcode");
					String workingSet = cadObjectNode.getAttribute("workingsetdir");
					Vector objDetails = new Vector(2);
					if(fileName != null && matrixHashcode != null)
					{
						objDetails.addElement(matrixHashcode);
						objDetails.addElement(workingSet);
						serverHashCodeTable.put(fileName,objDetails);
					}
				}//end if hexhash enabled
			}
		}//end if
		//Adds the selected file name and bus id
		selectedFileNamesBusIDsTable.put(fileName,busID);
    }

	/**
	 * This method will unselected related flags from the objects
	 *
	 * @param   	cadObjectNode
	 * @param 			unselectedBusIDsList
	 */
	private void modifySelectedObjects(ParsedXML cadObjectNode, Vector unselectedBusIDsList)
	{
		String busID = cadObjectNode.getAttribute("busid");
		String isSelected = cadObjectNode.getAttribute("selected");
		// Only objects currently selected are switched to "false". Children are always visited.
		if(isSelected.equalsIgnoreCase("true") && unselectedBusIDsList.contains(busID))
		{
			cadObjectNode.setAttributeValue("selected","false");
		}
		//Recursively process child nodes
		Enumeration childElements = cadObjectNode.elements();
		while(childElements.hasMoreElements())
		{
			ParsedXML childCadObjectNode = (ParsedXML) childElements.nextElement();
			modifySelectedObjects(childCadObjectNode, unselectedBusIDsList);
		}//while loop
	}

	/**
	 * This method will populate the unselected list of filenames
	 *
	 * @param 		selectedFileNamesBusIDsTable
	 */
	private void populateUnselectedFileNamesList(Hashtable selectedFileNamesBusIDsTable)
	{
		// The list holds the names of selected files whose business object ID the user unchecked.
		unselectedFileNamesListFromConfirmDialog = new Vector();
		Enumeration selectedFileNamesElements = selectedFileNamesBusIDsTable.keys();
		while(selectedFileNamesElements.hasMoreElements())
		{
			String fileName = (String)selectedFileNamesElements.nextElement();
			String busID = (String)selectedFileNamesBusIDsTable.get(fileName);
			if(unselectedBusIDsListFromConfirmDialog.contains(busID))
				unselectedFileNamesListFromConfirmDialog.addElement(fileName);
		}
	}

	/**
	 * This method will show the confirmation dialog with overwrite list to user
	 *
	 * @param fileNamesBusIDsTable - existing file names with path mapped to business object IDs
	 */
	private void showOverWriteConfirmationDialog(Hashtable fileNamesBusIDsTable) throws DSCClientException
	{
  		StringBuffer htmlContentBuffer = new StringBuffer();
		Enumeration fileNameElements = fileNamesBusIDsTable.keys();
		while(fileNameElements.hasMoreElements())
		{
			  String fileNameWithPath = (String) fileNameElements.nextElement();
			  String busID = (String) fileNamesBusIDsTable.get(fileNameWithPath);
			  File fileObject = new File(fileNameWithPath);
			  String fileName = fileObject.getName();
			  String directoryName = fileObject.getParent();
			  htmlContentBuffer.append("<tr>");
			  // Each checkbox is named by business object ID. userConfirmedOverWrite receives the
			  // IDs of the unchecked boxes joined by "|".
			  htmlContentBuffer.append("<td align=\"center\"><input type=\"checkbox\" name =\""+busID+"\" onclick=\"checkSelection(this)\"></td>");
			  htmlContentBuffer.append("<td align=\"left\">"+fileName+"</td>");
			  htmlContentBuffer.append("<td align=\"left\">"+directoryName+"</td>");
			  htmlContentBuffer.append("</tr>");
		}
		String[] arguments = new String[2];
		arguments[0] = integrationName;
		arguments[1] = htmlContentBuffer.toString();
		uiManager.callJavaScriptMethod("showCheckoutConfirmDialog",arguments);
  }

	/**
	 * This method will handle the over write confirmation by user
	 *
	 * @param args - contains the unchecked list of business object IDs separated by |
	 */
	public void userConfirmedOverWrite(String args)
	{
		//List of the unchecked business object IDs
		Vector unselectedBusIDsList = new Vector();
		//Adds OverWriteConfirmation end performance check point to the log.
		clientContext.logPerformanceCheckPoint("CHECKOUT_OVERWRITE_END");
		clientContext.logDebugMessage("[CheckoutHelper.userConfirmedOverWrite] Unselected business objects list :"+args);
		// An empty or blank answer yields an empty, non-null list. That still ends the wait loop
		// and means every listed file is overwritten.
		if(args != null && !args.trim().equals(""))
		{
			StringTokenizer unselectedBusIdsTokens = new StringTokenizer(args, "|");
			while(unselectedBusIdsTokens.hasMoreTokens())
			{
				String unselectedBusID = unselectedBusIdsTokens.nextToken();
				unselectedBusIDsList.addElement(unselectedBusID);
			}//end while
		}
		// The field is assigned only after the whole list is built, because a non-null value is
		// what releases the waiting loop.
		unselectedBusIDsListFromConfirmDialog = unselectedBusIDsList;
	}

	/*
	 * This method will do the checkout of the files using FCS
	 *
	 * @param commandNode - the response packet
	 */
	public void handleCheckoutWitheFCS(ParsedXML commandNode) throws Exception
	{
		boolean isHashEnabled = hashCodeUtil.isHashCodeComputationEnabled(integrationName);
		clientContext.logDebugMessage("[CheckoutHelper.handleCheckoutWitheFCS]IsHashCodeComputationEnabled:"+isHashEnabled);

		//Retrieves the <CadObjectList> node
		ParsedXML componentsNode = getComponentsNode(commandNode);
		// Element 0 is the download table keyed by absolute path. Element 1 maps captured names to
		// hard link file names. Element 2 lists hard links to remove.
		Vector downloadableFilesDetails = getDownloadableFilesDetails(componentsNode,true);
		Hashtable fileNameBusObjectDetailsTable = (Hashtable) downloadableFilesDetails.elementAt(0);
		Hashtable hashedFileNameFileNameTable =(Hashtable) downloadableFilesDetails.elementAt(1);
		Vector removeHardLinksList = (Vector) downloadableFilesDetails.elementAt(2);
		// Hard links are created before any download starts.
		if(isRapidFileAccessEnabled)
		{
			//Create hard links
			sendRequestForRapidFileAccessFileHandling(hashedFileNameFileNameTable,removeHardLinksList);
		}
		//Adds Checkout Files download start performance check point to the log.
		clientContext.logPerformanceCheckPoint("CHECKOUT_FILE_DOWNLOAD_START");
		// The same table object is checked for size and downloaded below, so any pruning by the
		// hash utility has to happen in place.
		if(isHashEnabled)
		{
			//Creates the new file list and modified fileNameBusObjectDetailsTable
			hashCodeUtil.createFileListToDownload(fileNameBusObjectDetailsTable, existingFileList, serverHashCodeTable, integrationName);
		}
		// When nothing is left to fetch, for example when every file matched its server hash, no
		// ticket is requested.
		if(fileNameBusObjectDetailsTable.size() > 0)
		{
			//Gets single ticket for downloading files
			Hashtable fcsURLTicketInfoTable = fcsAppletHelper.getSingleTicketForFCSCheckout(fileNameBusObjectDetailsTable);
			fileTransferHandler.downloadFiles(fcsURLTicketInfoTable,false,integrationName);
		}//end if- downloadableFilesDict size > 0
	}

	/*****
	 * This method will return FileNameBusObjectDetailsTable from input componetsNode
	 *
	 * @param componetsNode - ParsedXML object containing CAD objects
	 * @param bPureEFCSOn - pure EFCS flag
	 * @return Vector - containing FileNameBusObjectDetailsTable, HashedFileNameFileNameTable and RemoveHardLinksList
	 */
	private Vector getDownloadableFilesDetails(ParsedXML componentsNode, boolean bPureEFCSOn)
	{
		Hashtable fileNameWithPathBusObjectDetailsTable = new Hashtable();
		Hashtable hashedFileNameFileNameTable = new Hashtable();
		Vector removeHardLinksList = new Vector();
		String fileName = null;
		String formatName = null;
		String isSelected = null;
		String busID = null;
		ParsedXML singleNode = null;
		Hashtable attributes = null;
		String ticketStr = "";
		String actionURLStr = "";
		Enumeration componentNodes  = componentsNode.elements();
		int i = 0;
		while(componentNodes.hasMoreElements())
		{
			singleNode = (ParsedXML) componentNodes.nextElement();
			attributes = singleNode.getAttributes();
			formatName = (String)attributes.get("formatname");
			fileName = (String)attributes.get("filename");
			String clientDir = (String)attributes.get("dirname");
			isSelected = (String)attributes.get("selected");
			busID = (String)attributes.get("busid");
			String modifiedFileName = null;
			ticketStr = "";
			actionURLStr = "";
			if(bPureEFCSOn)
			{
				//Gets the ticket string from the node.
				ticketStr = (String)attributes.get("ticket");
				//Gets the action URL from the node.
				actionURLStr = (String)attributes.get("actionURL");
				//Removes the 'ticket' and 'actionURL' attributes from the request XML packet.
				attributes.remove("ticket");
				// The ticket and actionURL attributes are likewise stripped from every node, so
				// the commit packet never carries them.
				attributes.remove("actionURL");
			}
			//If RFA on ['localcheckout' = false] then add it to hardlinks
			if(isRapidFileAccessEnabled && fileName !=null && !fileName.equals(""))
			{
				String isLocalCheckout = (String)attributes.get("localcheckout");
				String capturedFileName = (String)attributes.get("capturedfilename");
				// These attributes are removed from the node before it goes back into the
				// response. The same response is later sent as the commit packet, so they never
				// reach the commit.
				attributes.remove("localcheckout");
				attributes.remove("capturedfilename");
				// Under Rapid File Access, a selected object with localcheckout "false" is served
				// through a hard link, not downloaded. It goes into the link table and the loop
				// moves to the next node. The stripped attributes are written back first.
				if(isLocalCheckout.equalsIgnoreCase("false"))
				{
					if(isSelected.equalsIgnoreCase("true"))
					{
						hashedFileNameFileNameTable.put(capturedFileName, fileName);
					}
					singleNode.setAttributes(attributes);
					i++;
					continue;
				}
				else
				{
					//create a file name list to delete hard links
					removeHardLinksList.addElement(fileName);
				}
			}
			//If the nodes are selected ones then add them to request Packet.
			singleNode.setAttributes(attributes);
			if((isSelected.equalsIgnoreCase("true")) && !(fileName.equals("")))
			{
				//Skips the files the user chose not to overwrite.
				if((unselectedFileNamesListFromConfirmDialog != null) && (unselectedFileNamesListFromConfirmDialog.contains(fileName)))
				{
					i++;
					continue;
				}

				//Vector holding busID, formatName and the file name without path
				Vector checkoutFileDetails = new Vector(6);

				checkoutFileDetails.addElement(busID);
				checkoutFileDetails.addElement(formatName);

				//If fileName contains representations then create a list from the string of
				//representation names separated by | (pipe)
				if(fileName.indexOf('|') > -1)
				{
					Enumeration fileNamesElements = MCADUtil.getTokensFromString(fileName,"|");
					while(fileNamesElements.hasMoreElements())
					{
						//Gets the filenames for checkout.
						String fileNameFromList	= (String) fileNamesElements.nextElement();
						String fileNameWithPath = getFileNameWithPath(fileNameFromList, clientDir);
						// For MxPRO the downloaded names carry a revision. The node's filename
						// attribute is rebuilt from the path-less new names joined by "|", so the
						// commit reports what is actually on disk.
						if(integrationName.equalsIgnoreCase("MxPRO"))
						{
							String modifiedFileNameElement = new File(fileNameWithPath).getName();
							if(modifiedFileName == null)
								modifiedFileName = modifiedFileNameElement;
							else
								modifiedFileName = modifiedFileName+"|"+modifiedFileNameElement;
						}
						//Clones the checkoutFileDetails vector before modifying fileName
						Vector clonedCheckoutFileDetails = (Vector)checkoutFileDetails.clone();
						clonedCheckoutFileDetails.addElement(fileNameFromList);
						fileNameWithPathBusObjectDetailsTable.put(fileNameWithPath,clonedCheckoutFileDetails);
					}
				}
				else
				{
					checkoutFileDetails.addElement(fileName);
					String fileNameWithPath = getFileNameWithPath(fileName,clientDir);
					fileNameWithPathBusObjectDetailsTable.put(fileNameWithPath,checkoutFileDetails);
					if(integrationName.equalsIgnoreCase("MxPRO"))
					{
						modifiedFileName = new File(fileNameWithPath).getName();
					}
				}//else fileName.index('|') > -1
			}//end if isSelected && fileName != ""
			// The filename attribute is rewritten only when the MxPRO branch produced a name.
			// Other integrations keep the server's value untouched.
			if(modifiedFileName != null)
				singleNode.setAttributeValue("filename",modifiedFileName);
			i++;
		}//while
		clientContext.logDebugMessage("[CheckoutHelper.getFileNameBusObjectDetailsTable]Returning hashtable size:"+fileNameWithPathBusObjectDetailsTable.size());
		Vector downloadableFilesDetails = new Vector(3);
		downloadableFilesDetails.addElement(fileNameWithPathBusObjectDetailsTable);
		downloadableFilesDetails.addElement(hashedFileNameFileNameTable);
		downloadableFilesDetails.addElement(removeHardLinksList);
		return downloadableFilesDetails;
	}

	/*
	 * This method will communicate with the RFAServlet to create file links to user folders
	 * and delete old checked out files in user hardlink folder
	 *
	 * @param hashedFileNameFileNameTable - hardlink file names mapped to real file names
	 * @param removeHardLinksList - List of checked out hardlinks to be deleted
	 */
	public void sendRequestForRapidFileAccessFileHandling(Hashtable hashedFileNameFileNameTable, Vector removeHardLinksList) throws DSCClientException
	{
		clientContext.logDebugMessage("[CheckoutHelper.sendRequestForRapidFileAccessFileHandling] HashedFileNameFileNameTable : "+hashedFileNameFileNameTable);
		clientContext.logDebugMessage("[CheckoutHelper.sendRequestForRapidFileAccessFileHandling] RemoveHardLinksList : "+removeHardLinksList);
		// With nothing to link or unlink, no request is sent, and hardLinksCreated keeps its
		// earlier value.
		if(hashedFileNameFileNameTable.size() == 0 && removeHardLinksList.size() == 0)
			return;

		// The link names are recorded so that cleanUserHardlinkDirectory can remove exactly these
		// links if the checkout later fails.
		hardLinksCreated = new Vector();
		Enumeration hardLinkFileNameElements = hashedFileNameFileNameTable.elements();
		while (hardLinkFileNameElements.hasMoreElements())
		{
			hardLinksCreated.add(hardLinkFileNameElements.nextElement());
		}
		String rapidFileAccessServletURL = clientContext.getRapidFileAccessServletURL();
		String userName = clientContext.getUserName();
		clientContext.logDebugMessage("[CheckoutHelper.sendRequestForRapidFileAccessFileHandling] RapidFileAccessServletURL : "+rapidFileAccessServletURL);
		clientContext.logDebugMessage("[CheckoutHelper.sendRequestForRapidFileAccessFileHandling] UserName : "+userName);

		//Adds hashedFileNameFileNameTable and removeHardLinksList into a vector
		Vector rapidFileAccessData = new Vector();
		rapidFileAccessData.addElement(hashedFileNameFileNameTable);
		rapidFileAccessData.addElement(removeHardLinksList);
		//The hash table to hold request parameters - Query parameters of URL string
		Hashtable parametersTable = null;
		parametersTable = new Hashtable();
		parametersTable.put("Command", "handleRFARequest");
		parametersTable.put("IntegrationName",integrationName);
		parametersTable.put("UserName", userName);
		parametersTable.put("mcadIntegration.DebugFlag", String.valueOf(clientContext.isDebugEnabled()));
		clientContext.logPerformanceCheckPoint("CHECKOUT_RFA_REQUEST_START");
		appletServletCommunicator.uploadObjectToServerWithPinging(rapidFileAccessServletURL, rapidFileAccessData, parametersTable,false);
		clientContext.logPerformanceCheckPoint("CHECKOUT_RFA_REQUEST_END");
	}


	/*
	 * This method will populate localFilesToDeleteForHardLinks with file names
	 * of objects whose selected flag=true and localcheckout flag=false
	 *
	 * @param cadObjectNode - ParsedXML object containing CAD objects
	 * @param checkoutDirectory - checout dir local files to be deleted
	 */
	private void populateLocalFilesToDelete(ParsedXML cadObjectNode, String checkoutDirectory) throws DSCClientException
	{
		Enumeration childObjectElements = cadObjectNode.elements();
		while(childObjectElements.hasMoreElements())
		{
			ParsedXML childObjectNode = (ParsedXML) childObjectElements.nextElement();
			String localCheckout = childObjectNode.getAttribute("localcheckout");
			String selected = childObjectNode.getAttribute("selected");
			if(localCheckout.equalsIgnoreCase("false") && selected.equalsIgnoreCase("true"))
			{
				String fileName = childObjectNode.getAttribute("filename");
				// The path is built from the checkout directory and file name, but it is only
				// queued when the name is non-empty.
				String fileNameWithPath = new StringBuffer().append(checkoutDirectory).append(File.separatorChar).append(fileName).toString();
				if(fileName != null && !fileName.equalsIgnoreCase(""))
				{
					localFilesToDeleteForHardLinks.addElement(fileNameWithPath);
				}
			}
			// Children are visited whether or not the parent matched, so nested selected objects
			// are also found.
			populateLocalFilesToDelete(childObjectNode,checkoutDirectory);
		}
	}

	/*
	 * This method will delete the local working directory files which are replaced by hard links
	 */
	private void deleteLocalFilesForRFA() throws DSCClientException
	{
		for(int i = 0;i<localFilesToDeleteForHardLinks.size();i++)
		{
			String localFileToDelete = (String)localFilesToDeleteForHardLinks.elementAt(i);
			File fileObject = new File(localFileToDelete);
			if(fileObject.exists())
			{
				// A failed delete is reported as the file being open. Files already gone are
				// skipped silently.
				boolean deleteStatus = fileObject.delete();
				if(!deleteStatus)
				{
					String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.CanNotDeleteFileReasonAlreadyOpen");
					DSCClientException.createException(msgToUser, null);
				}
			}
		}
	}

	/*
	 * This method will communicate with the RFAServlet to delete all hard links in user directory in case of exception
	 */
	private void cleanUserHardlinkDirectory() throws DSCClientException
	{
		// Without Rapid File Access there are no hard links, so there is nothing to clean.
		if(!isRapidFileAccessEnabled)
			return;
		// An empty creation table together with the recorded link list asks the servlet only to
		// delete links.
		Hashtable hashedFileNameFileNameTable = new Hashtable();
		Vector removeHardLinksList = hardLinksCreated;
		clientContext.logDebugMessage("[CheckoutHelper.cleanUserHardlinkDirectory] Deleting all hardlinks from user hardlink directory");
		String rapidFileAccessServletURL = clientContext.getRapidFileAccessServletURL();
		String userName = clientContext.getUserName();
		clientContext.logDebugMessage("[CheckoutHelper.cleanUserHardlinkDirectory] RapidFileAccessServletURL : "+rapidFileAccessServletURL);
		clientContext.logDebugMessage("[CheckoutHelper.cleanUserHardlinkDirectory] UserName : "+userName);

		//Adds hashedFileNameFileNameTable and removeHardLinksList into a vector
		Vector rapidFileAccessData = new Vector();
		rapidFileAccessData.addElement(hashedFileNameFileNameTable);
		rapidFileAccessData.addElement(removeHardLinksList);
		//The hash table to hold request parameters - Query parameters of URL string
		Hashtable parametersTable = null;
		parametersTable = new Hashtable();
		parametersTable.put("Command", "handleRFARequest");
		parametersTable.put("IntegrationName",integrationName);
		parametersTable.put("UserName", userName);
		parametersTable.put("mcadIntegration.DebugFlag", String.valueOf(clientContext.isDebugEnabled()));
		clientContext.logPerformanceCheckPoint("CHECKOUT_RFA_REQUEST_START");
		appletServletCommunicator.uploadObjectToServerWithPinging(rapidFileAccessServletURL, rapidFileAccessData, parametersTable,false);
		clientContext.logPerformanceCheckPoint("CHECKOUT_RFA_REQUEST_END");
	}

	 /**
	  * This method will get the new file name with revision
	  * appending to the file name
	  *
	  * @params fileName - actual Pro/E file name
	  * @params filePath - the directory path
	  * @return String
	  */
	public String getFileNameWithPath(String fileName, String filePath)
	{
		String fileNameWithPath = null;
		if(integrationName.equalsIgnoreCase("MxPRO"))
		{
			// For MxPRO the name is replaced with its revision-bearing form before the path is
			// built, so table keys match what lands on disk.
			fileName = IEFProEUtil.getNewRevFileName(fileName,filePath);
		}
		File fileObject = new File(filePath, fileName);
		// Absolute paths keep keys comparable with those built in
		// populateSelectedExistingFilesForNode.
		fileNameWithPath = fileObject.getAbsolutePath();
		clientContext.logDebugMessage("[CheckoutHelper.getFileNameWithPath] FileNameWithPath :"+fileNameWithPath);
		return fileNameWithPath;
	}//end getFileNameWithPath..

	/**
	 * This method will clean up the checkout page data and ui object data
	 * from applet
	 */
	private void cleanCheckoutPageData()
	{
		//Removes the UI Object from UIController.
		clientContext.getUIController().removeUIObject();
		// A collection is requested right after the page object is released, because it can hold
		// the whole tree table.
		System.gc();
	}

	/**
	 * This method will cancel the page creation
	 */
	public void cancelPageCreation()
	{
		//Setting Cancel Flag to 'true'.
		if(appletServletCommunicator != null)
			appletServletCommunicator.setOperationCancelled();
	}

	/**
	 * Method to write the checkout frame.
	 *
	 * @param args - Not used
	 */
	public void writeCheckoutFrame(String args)
	{
		//Calls the 'writeCheckoutFrame' javascript method to write the checkout frame.
		String[] outArgsForTreeControl = new String[1];
		outArgsForTreeControl[0] = "integrationName="+integrationName;
		uiManager.callJavaScriptMethod("writeCheckoutFrame",outArgsForTreeControl);
	}//end writeCheckoutFrame

	  /**
	   * This method will check whether the Checkout directory exists.
	   *
	   * @param directoryPath - The directory name to be validated.
	   * @return String - content is true /false
	   */
	  public String validateCheckoutDirectory(String directoryPath)
	  {
	  		String isValidCheckoutDirectory = "false";
			File checkoutDirectory		= new File(directoryPath);
			// This checks existence only. A plain file at the path also yields "true".
			if(!checkoutDirectory.exists())
				isValidCheckoutDirectory = "false";
			else
				isValidCheckoutDirectory = "true";
		   return isValidCheckoutDirectory;
	   }

	  	/**
		 * This method will check weather the cad file exists in
		 * workspace / checkoutdirectory or not
		 *
		 * @param dirName - The directory name
		 * @param fileName - The file name
		 * @return boolean
		 */
		public boolean isFileExists(String dirName, String fileName)
		{
			boolean isFileExists=false;
			// An MxPRO file counts as present if any name in the directory starts with its first
			// two dot-separated parts. For example, "part.prt.3" matches "part.prt.1" or
			// "part.prt.7" on disk.
			if(this.integrationName.equalsIgnoreCase("MxPRO"))
			{
					String sourceFileName = "";
					Enumeration fileNameElements = MCADUtil.getTokensFromString(fileName,".");
					if(fileNameElements.hasMoreElements())
					{
						sourceFileName = (String)fileNameElements.nextElement();
					}
					if(fileNameElements.hasMoreElements())
					{
						sourceFileName = sourceFileName+"."+(String)fileNameElements.nextElement();
					}
					File fileDirectoryObject = new File(dirName);
					if( fileDirectoryObject != null && fileDirectoryObject.exists())
					{
							String[] fileNamesList = fileDirectoryObject.list();
							for(int i = 0;i<fileNamesList.length;i++)
							{
								String diskFileName = fileNamesList[i];
								if(diskFileName.startsWith(sourceFileName))
									isFileExists = true;
						}	//for loop
					}	//if
				}	//end MxPRO
				else //for other integration
				{
					//Creates a files from directory name and file name.
					String fileNameWithPath = new StringBuffer().append(dirName).append(File.separator).append(fileName).toString();
					// Other integrations need an exact name in the given directory.
					File cadFile = new File(fileNameWithPath);
					isFileExists = cadFile.exists();
				}
				return isFileExists;
		}//end isFileExists

		private void prefixAliasToDirName(ParsedXML commandNode) throws Exception
		{
				String hardlinkDirectory = this.clientContext.getUserHardlinkDirectory();
				Hashtable userDirAliasTable = this.clientContext.getUserDirAliasMap(integrationName);
				String rfaAliasDir = null;
				if(userDirAliasTable != null && hardlinkDirectory != null)
				{
					rfaAliasDir = (String)userDirAliasTable.get(hardlinkDirectory);
				}//end if
				//Retrieves the <CadObjectList> node
				ParsedXML componentsNode = getComponentsNode(commandNode);
				String clientDir = null;
				ParseNode singleNode = null;
				Hashtable attributes = null;
				Enumeration componentNodes  = componentsNode.elements();
				while(componentNodes.hasMoreElements())
				{
					singleNode = (ParseNode) componentNodes.nextElement();
					attributes = singleNode.getAttributes();
					clientDir = (String)attributes.get("dirname");
					// Entries in the user hard link directory get the Rapid File Access alias, and
					// only if one is mapped. Every other directory gets aliasDir. For example,
					// alias W and directory /x give "[ALIAS|W]/x".
					if(hardlinkDirectory != null  && hardlinkDirectory.equals(clientDir))
					{
						//If rfaAliasDir is null then do not add alias to the hardlink directory
						if(rfaAliasDir != null)
						{
							clientDir = "[ALIAS|"+rfaAliasDir+"]"+clientDir;
						}
					}
					else
						clientDir = "[ALIAS|"+aliasDir+"]"+clientDir;
					attributes.put("dirname",clientDir);
					singleNode.setAttributes(attributes);
			}//while
		}//end prefixAliasToDirName

		/**
		 * Silent mode suppresses the progress bar and the local file delete dialog. The overwrite
		 * dialog depends only on filesExistingCheckRequired.
		 */
		public void setSilentMode(boolean isSilentMode)
		{
			this.isSilentMode = isSilentMode;
		}//end setSilentMode

		/*******************
		 * This method will create the 'command' xml packet to get checkout page
		 * information.
		 *
		 * @param checkoutDetails - This contains checkout details. (<Lateral Veiew Name>|objectID|instanceName|represetation|dmuSession|objectID|instanceName|represetation|dmuSession|...)
		 * @returns ParsedXML - request packet
		 */
		private ParsedXML getCheckoutPageRequestPacket(String checkoutDetails) throws MCADException
		{
			//Root level command node (node type 1 - element node).
			ParseNode commandNode = new ParseNode(1);
			commandNode.setName("command");

			//The hash table to hold the command attributes.
			Hashtable checkoutCommandOptions = new Hashtable(15);
			checkoutCommandOptions.put("name", "checkout");
			checkoutCommandOptions.put("operation", "GetCheckoutContent");
			checkoutCommandOptions.put("isfirstrequest", "true");
			// With progressive loading only the current level is requested. Deeper levels come
			// later through generateCheckoutPageForExpandedNode.
			if(isProgressiveLoadingEnabled)
					checkoutCommandOptions.put("navigationlevel", "current");
			else
					checkoutCommandOptions.put("navigationlevel", "all");
			commandNode.setAttributes(checkoutCommandOptions);
			ParseNode cadObjectListNode = new ParseNode(1);
			cadObjectListNode.setName("cadobjectlist");
			commandNode.addNode(cadObjectListNode);
			//Get the Lateral view name
			int checkoutDetailsDelimiter = checkoutDetails.indexOf('|');
			// The input must contain "|". The text before the first one is the lateral view,
			// applied to every object, and the rest comes in groups of four: object ID, instance,
			// representation, DMU session. For example, "AsStored|id1|inst|rep|sess" gives one
			// cadobject.
			String lateralViewName = checkoutDetails.substring(0,checkoutDetailsDelimiter);
			String objectsInfo = checkoutDetails.substring(checkoutDetailsDelimiter+1);
			Enumeration objectInfoTokens = MCADUtil.getTokensFromString(objectsInfo,"|");
			while(objectInfoTokens.hasMoreElements())
			{
				String busID	= (String) objectInfoTokens.nextElement();
				String instanceName	= (String) objectInfoTokens.nextElement();
				String simplifiedRepName	= (String) objectInfoTokens.nextElement();
				String dmuSessionName	= (String) objectInfoTokens.nextElement();

				ParseNode cadObjectNode = new ParseNode(1);
				cadObjectNode.setName("cadobject");
				cadObjectListNode.addNode(cadObjectNode);

				//The hash table to hold the cadobject node attributes.
				Hashtable cadObjectAttributes = new Hashtable(15);
				cadObjectAttributes.put("objectid", busID);
				cadObjectAttributes.put("instancename", instanceName);
				cadObjectAttributes.put("representationname", simplifiedRepName);
				cadObjectAttributes.put("dmusessionname", dmuSessionName);
				cadObjectAttributes.put("appliedlateralview", lateralViewName);
				cadObjectAttributes.put("appliedverticalview", "None");
				cadObjectNode.setAttributes(cadObjectAttributes);
			}//while objectInfoTokens
			return commandNode;
		}//end getCheckoutPageRequestPacket

		/**
		 * This method will generate the files deletion confirmation
		 */
		private void showLocalFilesDeleteConfirmationDialog() throws DSCClientException
		{
			if(localFilesToDeleteForHardLinks.size() > 0)
				{
					//Adds local file delete confirmation start performance check point to the log.
		        	clientContext.logPerformanceCheckPoint("CHECKOUT_LOCALFILEDELETE_START");
					showLocalFilesDeleteConfirmationDialog(localFilesToDeleteForHardLinks);

					//Wait infinitely till user confirms deletion
					try
					{
						// This waits until userConfirmedFileDelete passes "true", or until the
						// checkout is cancelled. Any other answer leaves the loop polling.
						while(!userConfirmsDeleteLocalFilesDialog)
						{
							//Sleeps for 250 milli seconds
							Thread.sleep(250);
							//Checks for cancellation of the checkout
							if(checkoutCancelled)
							{
								String msg = "[CheckoutHelper.populateLocalFilesToDelete] User cancelled the checkout.";
								clientContext.logErrorMessage(msg);
								String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.CheckoutCancelled");
								DSCClientException.createException(msgToUser, null);
							}//end if
						}//while loop for waiting
					}//try block
					catch(InterruptedException ie)
					{
						String msg = "[CheckoutHelper.populateLocalFilesToDelete] InterruptedException: "+ ie.getMessage();
						DSCClientException.createException(msg, ie);
					}//catch block
				}//if there are local files to delete
			}//showLocalFilesDeleteConfirmationDialog

		/**
		 * This method will show the Files deletion confirmation dialog to the user
		 *
		 * @param localFilesToDeleteForHardLinksVector - The local files to be deleted
		 */
		private void showLocalFilesDeleteConfirmationDialog(Vector localFilesToDeleteForHardLinksVector)
		{
	  		StringBuffer htmlContentBuffer = new StringBuffer();
	  		clientContext.logDebugMessage("[CheckoutHelper.showLocalFilesDeleteConfirmationDialog] Local Files to be deleted :"+localFilesToDeleteForHardLinksVector);
			for(int i = 0;i< localFilesToDeleteForHardLinks.size() ;i++)
			{
				  String localFileToDelete = (String)localFilesToDeleteForHardLinks.elementAt(i);
				  File fileObject = new File(localFileToDelete);
				  if(fileObject.exists())
				  {
				  	String fileName = fileObject.getName();
				  	String directoryName = fileObject.getParent();
				  	htmlContentBuffer.append("<tr>");
				  	htmlContentBuffer.append("<td align=\"left\">"+fileName+"</td>");
				  	htmlContentBuffer.append("<td align=\"left\">"+directoryName+"</td>");
				  	htmlContentBuffer.append("</tr>");
				  }
			}
			String[] arguments = new String[2];
			arguments[0] = integrationName;
			arguments[1] = htmlContentBuffer.toString();
			// If none of the listed files exists any longer, no dialog is shown and the flag is
			// set directly. Otherwise the wait loop in the caller would never end.
			if(!htmlContentBuffer.toString().trim().equals(""))
				uiManager.callJavaScriptMethod("showLocalFilesDeleteConfirmationDialog",arguments);
			else
				userConfirmsDeleteLocalFilesDialog = true;
		}

		/**
		 * This method will set user confirmation for deleting files flag
		 *
		 * @param args - Flag will be true or false
		 */
		public void userConfirmedFileDelete(String args)
		{
			// Only "true", in any case, confirms. The end checkpoint is logged for every answer.
			if(args.equalsIgnoreCase("true"))
				userConfirmsDeleteLocalFilesDialog = true;
			//Adds local file delete confirmation end performance check point to the log.
			clientContext.logPerformanceCheckPoint("CHECKOUT_LOCALFILEDELETE_END");
		}
}
