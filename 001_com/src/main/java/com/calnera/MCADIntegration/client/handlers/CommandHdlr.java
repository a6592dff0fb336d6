package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.DSCUIController;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.helpers.IEFPreferencesHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.ui.IEFTreeTable;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The abstract base class for all command handlers. All command handlers
 * should extend the CommandHdlr class.
 * The two major functionalities of the commandhandler are listening for
 * user events i.e. user actions on the ui and actually sending the request
 * to the server and processing the response from the server.
 */
abstract public class CommandHdlr
{
	/** Object of the class DSCClientServerCommunicator to be used for communication 
	from the client to the server */
	protected DSCClientServerCommunicator appletServletCommunicator = null;
	/** Object of the class DSCFileTransferHandler to be used for file transfer from client to server */
	protected DSCFileTransferHandler fileTransferHandler = null;

	/** Object of the class DSCUIManager to be used for performing ui operations on the active ui */
	protected DSCUIManager uiManager = null;

	/** Object of the class DSCUIController to be used for getting information about the active ui */
	protected DSCUIController uiController = null;

	/** The name of the integration */
	protected String integrationName = null;

	/** The transfer status variables.
	 */
	public static final int START = 1;
	public static final int PROGRESS = 2;
	public static final int COMPLETE = 3;
	protected int status = START;

	protected DSCCommandResult commandResult = null; 
	protected String methodName = null;
	protected String methodArgs = null;
	protected String methodReturnValue = null;
	/** Asynchronous calls, each a method name and its argument, waiting to run on the waiting thread. */
	private final Vector pendingCalls = new Vector();
	protected DSCClientContext clientContext = null;

	protected boolean isOperationCancelled = false;

	public CommandHdlr()
	{
	}

	/**
	 * Constructor for using across all integrations.
	 * Command handler can use this constructor, if it has everything
	 * implemented in the base class CommandHdlr
	 * @param integrationName Name of the Integration.
	 * @param clientContext DSCClientContext object for the handler.
	 */
    public CommandHdlr(String integrationName, DSCClientContext clientContext)
    {
        // A failure here is only logged, so the handler is still built and may have null
        // communicator, file transfer handler or ui fields; abortOperation checks two of them for
        // null for that reason.
        try
        {
            this.integrationName = integrationName;
            this.clientContext = clientContext;

            appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
            fileTransferHandler = new DSCFileTransferHandler(clientContext, integrationName);
            uiManager = clientContext.getUIManager();
            uiController = clientContext.getUIController();
           
            // On this browser both the communicator and the file transfer handler run without a
            // progress bar.
            if(clientContext.isBrowserIRIXMozilla()){
            	appletServletCommunicator.setProgressBarDisabled(true);
            	fileTransferHandler.setProgressBarDisabled(true);
            }
            
        }
        catch(Exception ex)
        {
            System.out.println("Error while constructing the CommandHandler. Error :" + ex.getMessage());
            clientContext.printStackTrace(ex);
        }
    }

	abstract public DSCCommandResult execute(DSCCommand command);

	public int getStatus()
	{
		return status;
	}

	/**
	 * Waits for notifications from callMethod and executes the requested method
	 * until a command result is available.
	 */
	protected void waitForEvents()
	{
		try
		{
			// The loop ends only once a subclass sets commandResult, so every event delivered
			// through callMethod is run on this thread until then.
			while(commandResult == null)
			{
				synchronized(this)
				{
					// Waits only while no call is queued, so a notifyAll sent before this thread
					// starts waiting is not lost.
					while(pendingCalls.isEmpty() && commandResult == null)
					{
						this.wait();
					}
					if(pendingCalls.isEmpty())
					{
						break;
					}
					String[] nextCall = (String[]) pendingCalls.remove(0);
					this.methodName = nextCall[0];
					this.methodArgs = nextCall[1];
				}

				// Runs the oldest queued call, so asynchronous calls run in the order they came.
				executeMethod();
			}
		}
		catch(Exception ex)
		{
			String logData = "[CommandHdlr.waitForEvents]"
                               + "CRITICAL ERROR: Error while waiting for events to happen. Error :" + ex.getMessage();
			clientContext.logErrorMessage(logData);
			clientContext.printStackTrace(ex);
		}
	}

    /**
     * This method gets called by the active ui. This method calls executeMethod if
     * the isSynchronous flag is true, otherwise it issues notify which will call
     * the executeMethod from the appropriate thread
     * @param methodName The name of the method getting called
     * @param methodArgs The argument for the method
     * @param isSynchronous A flag that indicates how the method should be executed.
     * @return Appropriate return value for the method execution.
     * @see #executeMethod
     */
    public String callMethod(String methodName, String methodArgs, boolean isSynchronous)
    {
        // In the synchronous case name and argument are kept in fields for executeMethod; in the
        // asynchronous case they are queued for the waiting thread.
        // Reset to an empty string so a failed or asynchronous call never returns the value of an
        // earlier call.
        this.methodReturnValue = "";

        if(isSynchronous)
        {
            this.methodName = methodName;
            this.methodArgs = methodArgs;
            executeMethod();
        }
        else
        {
            // notifyAll needs this object's monitor, the same one waitForEvents waits on; without
            // the synchronized block it throws IllegalMonitorStateException.
            synchronized(this)
            {
                pendingCalls.addElement(new String[] { methodName, methodArgs });
                this.notifyAll();
            }
        }

        // In the asynchronous case this returns straight away, before the method has run, so the
        // caller always gets an empty string.
        return this.methodReturnValue;
    }

    /**
     * This method executes the method with the given arguments for a particular command handler.
     * For this it uses JAVA reflection.
     * @see #callMethod
     */
	protected void executeMethod()
	{
		try
		{
            clientContext.logDebugMessage(   "[CommandHdlr.executeMethod] executing the method '" + this.methodName
                                           + "' with argument '" + this.methodArgs + "'");

			Class argumentsTypesArray[] = new Class[1];
			Class stringClass = Class.forName("java.lang.String");
			argumentsTypesArray[0] = stringClass;

			// Only public methods taking exactly one String are found, including inherited ones,
			// so any handler method meant for the ui must have the signature String name(String).
			Method handlerMethod = this.getClass().getMethod(methodName, argumentsTypesArray);
			Object argumentsArray[] = new Object[1];
			argumentsArray[0] = methodArgs;

			// The invoked method must return a String or null; a void method such as getCuesData
			// returns null here, and any other type fails the cast and is logged by the general
			// catch.
			this.methodReturnValue = (String) handlerMethod.invoke(this, argumentsArray);

            clientContext.logDebugMessage("[CommandHdlr.executeMethod] Completed executing the method '" + this.methodName + "'");
		}
        catch(NoSuchMethodException noMethodE)
        {
			String logData = "[CommandHdlr.executeMethod]"
                               + "CRITICAL ERROR: Method '" + this.methodName + "' doesn't exist on the active command handler. Error :" + noMethodE.getMessage();

			clientContext.logErrorMessage(logData);
			clientContext.printStackTrace(noMethodE);
        }
        catch(InvocationTargetException exceptionFromTargetE)
        {
            // The reported message comes from the exception the handler method threw, not from the
            // reflection wrapper, whose own message is usually null.
            Throwable t = exceptionFromTargetE.getTargetException();
            String userErrorsting = t.getMessage();
            String logData = "[CommandHdlr.executeMethod]"
                               + "CRITICAL ERROR: Error while executing the method '" + this.methodName + "'. Error :" + userErrorsting;

            clientContext.logErrorMessage(logData);
            clientContext.printStackTrace(t);
        }
        catch(Exception ex)
        {
            String userErrorsting = ex.getMessage();
            String logData = "[CommandHdlr.executeMethod]"
                               + "CRITICAL ERROR: Error while executing the method '" + this.methodName + "'. Error :" + userErrorsting;

            clientContext.logErrorMessage(logData);
            clientContext.printStackTrace(ex);
        }
        finally
        {
            // Cleared after every run, success or failure, so a later run never reuses the name
            // and argument of the last method.
            this.methodName = null;
            this.methodArgs = null;
        }
	}

    /**
     * This method is used for getting the valid object. "Valid" object means that you can checkout
     * that object to the local computer.
     * @param objectID The object for which we want the valid object
     * @return String Details about the valid object.
     */
    public String getValidCheckoutObjectID(String objectID) throws DSCClientException
    {
        clientContext.logDebugMessage("[CommandHdlr.getValidCheckoutObjectID] ....");

        CheckoutHelper checkoutHelper = new CheckoutHelper(this.integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
        String validObjectIDDetails = checkoutHelper.getValidCheckoutObjectID(objectID);

        clientContext.logDebugMessage("[CommandHdlr.getValidCheckoutObjectID] ValidObjectIDDetails : " + validObjectIDDetails);

        return validObjectIDDetails;
    }

    /**
     * This method creates the checkout page. Errors are shown to the user as an alert.
     * @param checkoutDetails The integration name and the checkout details, separated by the first "|".
     * @return "true"
     */
    public String createCheckoutPage(String checkoutDetails) throws DSCClientException
    {
        clientContext.logDebugMessage("[CommandHdlr.createCheckoutPage] ....");
        String exceptionString = "";

        //check if the given command is supported
        try {
        	// The base getCommandName always returns an empty string, so this branch is taken only
        	// when a subclass overrides it.
        	if("initiatewsm".equals(getCommandName(checkoutDetails))){
        		showAlert(clientContext.getString("mcadIntegration.Server.Message.UnSupportedCommand"));
        	}else{

        		// Splits at the first "|" only, so the details part may itself contain "|". For
        		// "MyCAD|a|b" this gives "MyCAD" and "a|b".
        		String[] tkns=MCADUtil.getTokensSeperatedByFirstDelimiter((String)checkoutDetails, "|");
        		// The integration name from the argument is not used; the helper is built with
        		// this handler's integrationName.
        		String integrationName=tkns[0];
                String checkoutDetailsLocal=tkns[1];
                CheckoutHelper checkoutHelper = new CheckoutHelper(this.integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
                checkoutHelper.generateCheckoutPage(checkoutDetailsLocal);

                clientContext.logDebugMessage("[CommandHdlr.createCheckoutPage] Checkout page created successfully");
        	}
		} catch (Exception e) {
			exceptionString=e.getMessage();
		}

		// An exception whose message is null leaves exceptionString null and this call then throws
		// a NullPointerException out of the method.
		if(!exceptionString.equals(""))
			showAlert(exceptionString);
    	return "true";

    }
	
    /**
     * This method resets the checkout page.
     * @param checkoutDetails The integration name and the checkout details, separated by the first "|".
     * @return "true"
     */
    public String resetCheckoutPage(String checkoutDetails) throws DSCClientException
    {
    	clientContext.logDebugMessage("[CommandHdlr.resetCheckoutPage] ....");
    	// Same first-"|" split as createCheckoutPage; unlike that method, errors here are passed
    	// to the caller and no alert is shown.
    	String[] tkns=MCADUtil.getTokensSeperatedByFirstDelimiter((String)checkoutDetails, "|");
    	String integrationName=tkns[0];
        String checkoutDetailsLocal=tkns[1];
        CheckoutHelper checkoutHelper = new CheckoutHelper(this.integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
        checkoutHelper.resetCheckoutPage(checkoutDetailsLocal);

        clientContext.logDebugMessage("[CommandHdlr.resetCheckoutPage] Checkout page created successfully");
    	return "true";
    }

    /**
     * This method creates the checkout page for view for selected objects.
     * @param checkoutDetails Not used.
     * @return "true"
     */
    public String createCheckoutPageForView(String checkoutDetails) throws DSCClientException
    {
        clientContext.logDebugMessage("[CommandHdlr.createCheckoutPageForView] ....");

        CheckoutHelper checkoutHelper = new CheckoutHelper(this.integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
        // The helper is always given an empty string, whatever argument arrives.
        checkoutHelper.generateCheckoutPageForView("");

        clientContext.logDebugMessage("[CommandHdlr.createCheckoutPageForView] Checkout page for view created successfully");
        return "true";
    }
    
    /**
     * This method called when user confirmed family conflict
     * @return "true"
     */
    public String userConfirmedFamilyConflict(String confirmedVersion) throws DSCClientException
    {
        clientContext.logDebugMessage("[CommandHdlr.userConfirmedFamilyConflict] ....");
        CheckoutHelper checkoutHelper = new CheckoutHelper(this.integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
        checkoutHelper.userConfirmedFamilyConflict(confirmedVersion);
        clientContext.logDebugMessage("[CommandHdlr.userConfirmedFamilyConflict] Resolved version conflict successfully");
        return "true";
    }

    /**
     * This method fixes the version conflict
     * @return "true"
     */
    public String resolveFamilyVersionConflict(String checkoutDetails) throws DSCClientException
    {
        clientContext.logDebugMessage("[CommandHdlr.resolveFamilyVersionConflict] ....");
        CheckoutHelper checkoutHelper = new CheckoutHelper(this.integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
        // The argument is ignored and the helper always gets an empty string.
        checkoutHelper.resolveFamilyVersionConflict("");
        clientContext.logDebugMessage("[CommandHdlr.resolveFamilyVersionConflict] Resolved version conflict successfully");
        return "true";
    }

    /**
     * This method shows alert message
     * @return "true"
     */
    public String showAlert(String alertText) throws DSCClientException
    {
        clientContext.logDebugMessage("[CommandHdlr.showAlert] ....");
        String jsMethod = "showAlert";
        // The first parameter is the alert text; the second is always sent as the string "false".
        String params[] = new String[2];
        params[0] = alertText;
        params[1] = "false";
        this.uiManager.callJavaScriptMethod(jsMethod, params);
        
        return "true";
    }

    /**
     * This method creates the checkout page for the selected version object.
     * @param checkoutDetails Not used.
     * @return "true"
     */
    public String createCheckoutPageForVersion(String checkoutDetails) throws DSCClientException
    {
        clientContext.logDebugMessage("[CommandHdlr.createCheckoutPageForVersion] ....");

        CheckoutHelper checkoutHelper = new CheckoutHelper(this.integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
        checkoutHelper.generateCheckoutPageForVersion("");

        clientContext.logDebugMessage("[CommandHdlr.createCheckoutPageForVersion] Checkout page for version created successfully");
        return "true";
    }

	/**
     * This method creates the checkout page for the Expand All Node
     * @param checkoutDetails Not used.
     * @return "true" if the page creation was successful, the error message otherwise
     */
    public String createCheckoutPageForExpandedNode(String checkoutDetails) throws DSCClientException
    {
        // Stays "true" on success; on failure the exception message is returned instead, so
        // callers compare against "true" and not against an empty result.
        String expandFiletoDetailsReturnStatus = "true";
        clientContext.logDebugMessage("[CommandHdlr.createCheckoutPageForExpandedNode] ....");
        try
        {
            CheckoutHelper checkoutHelper = new CheckoutHelper(this.integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
            checkoutHelper.generateCheckoutPageForExpandedNode("");

            clientContext.logDebugMessage("[CommandHdlr.createCheckoutPageForExpandedNode] Checkout page for expanded node created successfully");
        }
        catch(Exception ex)
        {
            clientContext.logErrorMessage("[CommandsHdlr.createCheckoutPageForExpandedNode] Error :" + ex.getMessage());
            clientContext.printStackTrace(ex);
            expandFiletoDetailsReturnStatus = ex.getMessage();
        }

        return expandFiletoDetailsReturnStatus;
    }
    /**
     * Gets the Cue details for the objects of the active tree table from the server
     * and updates the tree table with them.
     * @param selectedCues List of cues selected.
     * @throws DSCClientException
     */
    public void getCuesData(String selectedCues) throws DSCClientException
    {
		try
		{
			Hashtable parameters = new Hashtable();
			// The server side picks its operation from the "Command" entry; selectedCues and
			// IntegrationName go with it.
			parameters.put("Command", "getCuesData");
			parameters.put("selectedCues", selectedCues);
			parameters.put("IntegrationName",integrationName);
			MCADLocalConfigObject lco   = clientContext.getLCO();
			boolean isUseZip = lco.isUseZipInFileOperationsFlagOn( this.integrationName );
			// The active ui object must be an IEFTreeTable; any other ui gives a
			// ClassCastException, which the catch below logs.
			IEFTreeTable activeUIObject = (IEFTreeTable)clientContext.getUIController().getUIObject();
			Hashtable obIDTNR = activeUIObject.getObjectIDObjectTNRTable();

			// The object ID to TNR table of the tree is the payload; the reply is cast to a
			// Vector, so any other reply type also ends in the catch.
			Vector returnData = (Vector)appletServletCommunicator.uploadObjectToServerWithPinging(null, obIDTNR, parameters,isUseZip);
			activeUIObject.updateUIObjectWithCueData(returnData);
				}
		catch(Exception mue)
		{
			clientContext.logErrorMessage(  "[CommandHdlr.getCuesData] Failed while getting cues data. Error :"
											+ mue.getMessage());
			DSCClientException.createException(mue.getMessage(), mue);
		}
    }

    /**
     * Gets the requested view information for the objects of the active tree table from the server
     * and updates the tree table with it.
     * @param tableName Name of the table for the requested view.
     * @throws DSCClientException
     */
    public void createCustomView(String tableName) throws DSCClientException
    {
    	try{
    		IEFTreeTable activeUIObject = (IEFTreeTable)this.clientContext.getUIController().getUIObject();
    		Hashtable parameters = new Hashtable();
    		parameters.put("Command", "getCustomViewData");
    		parameters.put("tableName", tableName);
    		// The page name is taken from the tree table so the server can build the view for the
    		// page that is shown.
    		parameters.put("pageName",activeUIObject.getFunctionalPageName());
			parameters.put("IntegrationName",integrationName);
			MCADLocalConfigObject lco   = clientContext.getLCO();
    		boolean isUseZip = lco.isUseZipInFileOperationsFlagOn( this.integrationName );
    		Hashtable obIDTNR = activeUIObject.getObjectIDObjectTNRTable();

    		Vector returnData = (Vector)appletServletCommunicator.uploadObjectToServerWithPinging(null, obIDTNR, parameters,isUseZip);
    		activeUIObject.updateUIObjectWithCustomViewData(returnData);
    	}catch(Exception mue){
    		clientContext.logErrorMessage(  "[CommandHdlr.createCustomView] Failed while getting custom view data. Error :"
    				+ mue.getMessage());
    		DSCClientException.createException(mue.getMessage(), mue);
    	}
    }

    /**
     * Sends the CSV data of the active tree table to the server.
     * @param csvDetails Not used.
     * @return String The server response, or an error message on failure
     */
	public String sendCSVDataUpdateRequest(String csvDetails)
	{
		String returnValue = null;
		try
		{
			clientContext.logDebugMessage("[CommandHdlr.sendCSVDataUpdateRequest] Sending the CSV data to server ....");

			// TODO Currently creating a new DSCClientServerCommunicator, this should be optimized.
			DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);

			Hashtable parameters = new Hashtable();
			parameters.put("Command", "updateCSVData");

			IEFTreeTable activeUIObject = (IEFTreeTable) clientContext.getUIController().getUIObject();
			Vector updateCSVDetails = activeUIObject.getCSVData();

			// Uses the plain upload, not the pinging one used for cues and custom views, and sends
			// no IntegrationName.
			returnValue = (String) appletServletCommunicator.uploadObjectToServer(null, updateCSVDetails, parameters);
			clientContext.logDebugMessage("[CommandHdlr.sendCSVDataUpdateRequest] Completed updating the CSV Data  : " + returnValue);
		}
		catch (Exception e)
		{
			// Failure is reported by returning the localized message followed by the exception
			// text, not by throwing.
			returnValue = clientContext.getString("mcadIntegration.Applet.Message.ERRORFailedtoUpdateCSVData") + e.getMessage();
			clientContext.logDebugMessage("[CommandHdlr.sendCSVDataUpdateRequest] Failed to update CSV Data. Error :" + e.getMessage());
			clientContext.printStackTrace(e);
		}

		return returnValue;
	}

    /**
     * This method updates the preference tables.
     * @param componentName Only logged.
     * @return The result of the preferences helper
     */
    public String updatePreferenceTables(String componentName) throws DSCClientException
    {
        clientContext.logDebugMessage("[CommandHdlr.updatePreferenceTables]Arguments :" + componentName);

        // A new helper is made on every call, so nothing is kept between preference updates.
        IEFPreferencesHelper preferencesHelper = new IEFPreferencesHelper(integrationName, clientContext);
        String returnStatus = preferencesHelper.updatePreferenceTables();

        clientContext.logDebugMessage("[CommandHdlr.updatePreferenceTables] Preference tables updated successfully");
        return returnStatus;
    }
    
    /**
     * This method gets the list of unsupported chars for the Integration.
     * @param integrationName name of integration whose unsupported char list is returned.
     * @return unsupported character list.
     */
    public String getUnsupportedCharsForIntegration(String integrationName) throws DSCClientException
    {
    	// The argument, not this handler's integrationName, picks which global config is read.
    	MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
    	String unsupportCharList = gco.getNonSupportedCharacters();
        return unsupportCharList;
    }
    
    
    /**
     * This method hex encodes a string
     * @param unencodedStr string to be encoded.
     * @return encoded str
     */
    public String hexEncode(String unencodedStr) throws Exception
    {

    	String encodedStr = MCADUrlUtil.hexEncode(unencodedStr);
        return encodedStr;
    }
            
    /**
     * This method hex decodes a string
     * @param encodedStr string to be decoded.
     * @return decoded str
     */
    public String hexDecode(String encodedStr) throws Exception
    {

    	String decodedStr = MCADUrlUtil.hexDecode(encodedStr);
        return decodedStr;
    }
    
    /**
     * This function is used to determine if the given object exists on the server.
     * @param inputBusTNRDetails The integration name and the TNR details, separated by the first "|".
     * @return The server's answer, "false" by default
     * @exception DSCClientException on error
     */
    public String validateBusObject(String inputBusTNRDetails) throws DSCClientException
    {
        // Stays "false" if the upload fails.
        String exists = "false";

        try
        {
            clientContext.logDebugMessage("[CommandHdlr.validateBusObject] IntegrationName : "
                    + this.integrationName);
            // Only the part after the first "|" is sent; the integration name before it is not
            // added to the parameters here, unlike checkIfLocked.
            String[] tkns=MCADUtil.getTokensSeperatedByFirstDelimiter((String)inputBusTNRDetails, "|");
            String integrationName=tkns[0];
            String busDetails=tkns[1];
            Hashtable parameters = new Hashtable();
            parameters.put("Command", "validateBusObject");
            
            exists = (String) this.appletServletCommunicator.uploadObjectToServer(null, busDetails, parameters);
        }
        catch(Exception ex)
        {
            clientContext.logErrorMessage(  "[CommandHdlr.validateBusObject] Failed while validating bus object. Error :"
                    + ex.getMessage());

            DSCClientException.createException(ex.getMessage(), ex);
        }
        
        return exists;
    }

    /**
     * Checks whether the object is locked or not
     */
    public String checkIfLocked(String returnString) throws DSCClientException
    {
        // Stays empty if the upload fails.
        String isLocked = "";

        try
        {
            clientContext.logDebugMessage("[CommandHdlr.checkIfLocked] IntegrationName : "
                    + this.integrationName);
            String[] tkns=MCADUtil.getTokensSeperatedByFirstDelimiter((String)returnString, "|");
            String integrationName=tkns[0];
            String busDetails=tkns[1];
            Hashtable parameters = new Hashtable();
            parameters.put("Command", "checkIfLocked");
            // This is the only lookup of the four that sends the integration name from the
            // argument to the server.
            parameters.put("IntegrationName",integrationName);
            isLocked = (String) this.appletServletCommunicator.uploadObjectToServer(null, busDetails, parameters);
        }
        catch(Exception ex)
        {
            clientContext.logErrorMessage(  "[CommandHdlr.checkIfLocked] Failed while checking lock status. Error :"
                    + ex.getMessage());

            DSCClientException.createException(ex.getMessage(), ex);
        }
        
        return isLocked;
    }
    
	public String getBusIDFromTNR(String returnString) throws DSCClientException
    {
        // Stays empty if the upload fails; the argument is "integrationName|TNR details" split at
        // the first "|".
        String returnVal = "";
        
        try
        {
            clientContext.logDebugMessage("[CommandHdlr.getBusIDFromTNR] IntegrationName : "
                    + this.integrationName);
            String[] tkns=MCADUtil.getTokensSeperatedByFirstDelimiter((String)returnString, "|");
            String integrationName=tkns[0];
            String busDetails=tkns[1];
            Hashtable parameters = new Hashtable();
            parameters.put("Command", "getBusIDFromTNR");
            
            returnVal = (String) this.appletServletCommunicator.uploadObjectToServer(null, busDetails, parameters);
        }
        catch(Exception ex)
        {
            clientContext.logErrorMessage(  "[CommandHdlr.checkIfLocked] Failed while getting bus ID. Error :"
                    + ex.getMessage());

            DSCClientException.createException(ex.getMessage(), ex);
        }
        
        return returnVal;
    }
   
    
    public String getTNRFromBusID(String returnString) throws DSCClientException
    {
        // Stays empty if the upload fails; the argument is "integrationName|busID" split at the
        // first "|".
        String returnVal = "";
        
        try
        {
            clientContext.logDebugMessage("[CommandHdlr.getBusIDFromTNR] IntegrationName : "
                    + this.integrationName);
            String[] tkns=MCADUtil.getTokensSeperatedByFirstDelimiter((String)returnString, "|");
            String integrationName=tkns[0];
            String busID=tkns[1];
            Hashtable parameters = new Hashtable();
            parameters.put("Command", "getTNRFromBusID");
                        
            returnVal = (String) this.appletServletCommunicator.uploadObjectToServer(null, busID, parameters);
        }
        catch(Exception ex)
        {
            clientContext.logErrorMessage(  "[CommandHdlr.checkIfLocked] Failed while getting bus TNR. Error :"
                    + ex.getMessage());

            DSCClientException.createException(ex.getMessage(), ex);
        }
        
        return returnVal;
    }
    
    public String abortOperation(String integrationName) throws DSCClientException
	{
    	// The flag is set first, before the running transfers are told, so code checking it sees
    	// the cancel even if a signal below fails.
    	this.isOperationCancelled = true;
		clientContext.logDebugMessage("CommandHdlr.abortOperation] User cancelled the operation");
        // If we have any threads running then we will have to send them a signal of user cancel
        if(this.fileTransferHandler != null)
        {
            fileTransferHandler.setOperationCancelled();   
        }
        
        if(this.appletServletCommunicator != null)
        {
            appletServletCommunicator.setOperationCancelled();   
        }

    	return "true";
	}

    /**
     * This method shows the directory chooser dialog
     * @param presentWorkingDirectory The present directory that is already selected
     * @return String The result of the directory chooser of the ui manager
     */
    public String showDirectoryChooser(String presentWorkingDirectory) throws DSCClientException
    {
        return this.uiManager.showDirectoryChooser(presentWorkingDirectory);
    }

    /**
     * Returns an empty string here; subclasses that support commands override it to pull the
     * command name out of the argument.
     */
    public String getCommandName(String returnString) {
		return "";
	}

	/**
     * This sub-routine returns the other settings parse node.
     * @return ParseNode
     */
    protected ParseNode getOtherSettings()
    {
        // Create the parse node for the other setting
        ParseNode otherSettingsNode = new ParseNode(1);

        // The resulting tree is othersettings holding one attribute node whose name is
        // IEF-RapidFileAccessPath and whose value is the user hardlink directory.
        otherSettingsNode.setName("othersettings");

        // Get the rapidfileaccess path.
        String rapidFileAccessPath = clientContext.getUserHardlinkDirectory();

        // Create the attribute node for rapidfileaccess path.
        ParseNode rapidFileAccessPathNode = createAttributeNode("IEF-RapidFileAccessPath", rapidFileAccessPath);
        otherSettingsNode.addNode(rapidFileAccessPathNode);

        return otherSettingsNode;
    }

    /**
     * This sub-routine returns the attribute parse node. Attribute node
     * contains the name of the attribute and its value.
     *
     * @param attributeName Attribute name.
     * @param attributeValue Attribute value.
     * @return ParseNode attribute node.
     */
    protected ParseNode createAttributeNode(String attributeName, String attributeValue)
    {
        // Create the attribute node.
        ParseNode attributeNode = new ParseNode(1);
        // Builds attribute, with a name child and a value child; each child holds one content node
        // with the given text.
        attributeNode.setName("attribute");

        // Create the name node.
        ParseNode attributeNameNode = new ParseNode(1);
        attributeNameNode.setName("name");

        // Name content and value content are built with different node type codes, so the two are
        // not interchangeable.
        ParseNode attrubuteNameNodeContent = new ParseNode(4);
        attrubuteNameNodeContent.setContent(attributeName);

        attributeNameNode.addNode(attrubuteNameNodeContent);
        attributeNode.addNode(attributeNameNode);

        // Create the value node.
        ParseNode attributeValueNode = new ParseNode(1);
        attributeValueNode.setName("value");

        // The value is set as given; a null value is passed straight to setContent.
        ParseNode attributeValueNodeContent = new ParseNode(8);
        attributeValueNodeContent.setContent(attributeValue);

        attributeValueNode.addNode(attributeValueNodeContent);
        attributeNode.addNode(attributeValueNode);

        return attributeNode;
    }
}
