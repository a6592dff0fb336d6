/*
 * Reads the IEF-AutoRFAUpdate value from the LCO attribute map and turns it into two things: a
 * "files" XML tree of file nodes and a table mapping file IDs to file names. refreshLinks sends
 * that table to the rapid file access servlet. If the reply starts with "Fail", it removes the
 * named files from the tree, then uploads the tree once per integration to update the working set
 * and shows a summary message. The fileSeperator field is shared state: refreshLinks sets it and
 * getQualifedFilePath overwrites it on each call. For applet clients, the progress window opened
 * in refreshLinks is closed either by showMessageForHardlinkUpdate or by the catch block.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientAutoRFALog;
import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.IEFMessageBox;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class RefreshLinksHelper implements IEFProgressBarListener {
    private DSCClientContext          clientContext             = null;
    private DSCUIManager              uiManager                 = null;
    private DSCClientServerCommunicator          clientServerCommunicator  = null;
    private DSCClientResourceBundle   clientResourceBundle      = null;
    private MCADLogger                clientDebugLog            = null;
    /**
     * Starts as "/"; refreshLinks sets it to a backslash on Windows, and each getQualifedFilePath
     * call resets it from the path it is given.
     */
    private String                    fileSeperator             = "/";
    /**
     * Only the "IEF-AutoRFAUpdate" entry of this map is read.
     */
    private HashMap                   lcoAttrValues             = null;

    /**
     * Constructor
     * 
     * @param context
     *            DSCClientContext
     * @param communicator
     *            DSCClientServerCommunicator
     * @param lcoAttrValues
     *            HashMap
     */
    public RefreshLinksHelper(DSCClientContext context, DSCClientServerCommunicator communicator, HashMap lcoAttrValues) {
        clientContext = context;
        uiManager = clientContext.getUIManager();
        clientDebugLog = clientContext.getDebugLogger();
        clientResourceBundle = clientContext.getResourcebundle();
        clientServerCommunicator = communicator;
        this.lcoAttrValues = lcoAttrValues;
    }

    /**
     * Convert any path to an equivalent path with the drive specifier in
     * lower case. This avoids differences in paths caused by a mix of upper
     * and lower case in the drive specifier.
     */
    public String convertPathWithLowerCaseDrive( String path ){
        // Lowercases everything before the first colon, so "C:\Work\a.prt" becomes
        // "c:\Work\a.prt"; a path with no colon is returned unchanged, and a null path throws.
        int indx=path.indexOf(':');
        if ( indx != -1){
            path=path.substring(0, indx ).toLowerCase() + path.substring( indx, path.length());
        }
        return path;
    }

    
    /**
     * Returns qualified file path
     * 
     * @param filePath
     * @param fileName
     * @return
     */
    public String getQualifedFilePath(String filePath, String fileName) {

        // determine the file seperator depending upon file path
        if (filePath.indexOf('/') == -1)
            fileSeperator = "\\";

        // When the path has neither separator (e.g. "dir"), this later test wins and "/" is used;
        // when it has both, the separator left from the previous call is kept.
        if (filePath.indexOf('\\') == -1)
            fileSeperator = "/";

        // Example: ("C:\work", "a.prt") gives "C:\work\a.prt"; ("/home/u", "a.prt") gives
        // "/home/u/a.prt".
        return filePath + fileSeperator + fileName;
    }

    /**
     * Refresh the existing hard links listed in the IEF-AutoRFAUpdate
     * attribute and update the working set
     */
    public void refreshLinks() {
    	// Collects names of records that could not be parsed and names the server reports as
    	// failed; the finally block writes it to the failure log.
    	ArrayList alFilesNotGetUpdated = new ArrayList();
    	
    	clientDebugLog.logDebug("[RefreshLinksHelper.refreshLinks] IEFAutoRFA Update");
    	
    	// isOSWindows returns a String, so it is compared with "true" rather than tested as a
    	// boolean.
    	if(clientContext.isOSWindows().equals("true")){
		    fileSeperator = "\\";
	    }
		
    	try{
            // Expected to hold newline-separated records whose fields are separated by "|".
            String autoRFAUpdate = (String)lcoAttrValues.get("IEF-AutoRFAUpdate");
            
            //If auto update attribute is empty return, there is no hard link file that needs update. 
            if (null == autoRFAUpdate || autoRFAUpdate.compareTo("") == 0)
            {
            	clientDebugLog.logDebug("[RefreshLinksHelper.refreshLinks] IEFAutoRFA attribute is empty. No hardlink files need update.");
            	return; 
            }
    
	    	IEFXmlNodeImpl rootNode = null;
	    	IEFXmlNode dataNode = null;
	
	    	// create root node (type 1: element)
	    	rootNode = new IEFXmlNodeImpl(1);
	    	rootNode.setName("files");
	    	
	    	Hashtable hashedFileNameTable = new Hashtable();
	    	StringTokenizer firstST = new StringTokenizer(autoRFAUpdate, "\n");
 	    	String fileNamesList =  null;
 	    	 		
	    	while(firstST.hasMoreTokens()){
	    		fileNamesList = firstST.nextToken();
	    		if (!"".equals(fileNamesList)){
	    			StringTokenizer aST = new StringTokenizer(fileNamesList, "|");    		
	    			int size = aST.countTokens();
	    			// A blank line between "|" separators yields no tokens, so such a line is
	    			// skipped.
	    			if (aST.hasMoreTokens()){
	    				String fileID = null;
	    				String fileName = "";
	    				try {
	    					// Up to seven tokens are read as
	    					// fileID|fileName|busID|filePath|name|formatName|clientName. A record
	    					// with fewer tokens throws NoSuchElementException, which is caught
	    					// below. Any tokens beyond seven are ignored.
	    					if (size<=7){
	    						fileID = aST.nextToken();
	    						fileName = aST.nextToken();
	    						String busID = aST.nextToken();
	    						String filePath = aST.nextToken();
	    						String name = aST.nextToken();
	    						String formatName = aST.nextToken();
	    						String clientName = aST.nextToken();
		    					// The path is built from fileName, but the node's filename text is
		    					// name, and modifyNode later matches on name.
		    					dataNode = createDataNode(busID, formatName, name,convertPathWithLowerCaseDrive(getQualifedFilePath(filePath, fileName)), clientName );
		    					rootNode.addNode(dataNode);
	    					}else{
	    						// Longer records must have at least eleven tokens; fileID,
	    						// fileName and name each take two tokens and are rejoined with
	    						// "|". Records of eight to ten tokens throw and count as failures.
	    						String fileID1 = aST.nextToken();
		    					String fileID2 = aST.nextToken();
		    					fileID = fileID1+"|"+fileID2;
		       				  
		    					String fileName1 = aST.nextToken();
		    					String fileName2 = aST.nextToken();
		    					fileName = fileName1+"|"+fileName2;
		    					String busID = aST.nextToken();
		    					String filePath = aST.nextToken();
		    					String name1 = aST.nextToken();
								String name2 = aST.nextToken();
								String combinedNames = name1+"|"+name2;
								String formatName = aST.nextToken();
								String clientName = aST.nextToken();
								
								// Each of the two names gets its own file node; both nodes share
								// busID, format and client name and use the same directory.
								String name1FilePath = convertPathWithLowerCaseDrive(getQualifedFilePath(filePath, name1));
								String name2FilePath = convertPathWithLowerCaseDrive(getQualifedFilePath(filePath, name2));
								
								dataNode = createDataNode(busID, formatName, name1, name1FilePath, clientName);
			    				rootNode.addNode(dataNode);
		    				  
			    				dataNode = createDataNode(busID, formatName, name2, name2FilePath, clientName);
								rootNode.addNode(dataNode);
	    					}	    						    						    					
	    					// Reached only when every token was present, so failed records are
	    					// never sent to the server; a repeated fileID overwrites the earlier
	    					// name.
	    					hashedFileNameTable.put(fileID, fileName);
	    				} catch (Exception e) {
	    					// fileName is still "" if the failure came before it was read.
	    					alFilesNotGetUpdated.add(fileName);
	    				}
	    			}
	    		}
	    	}
	    	
	    	// Sent to the server as the second element of the input vector; nothing is added to it
	    	// here.
	    	Vector removeHardLinksList = new Vector();
	    	
	    	clientDebugLog.logDebug("[RefreshLinksHelper.refreshLinks] HARDLINKS UPDATION START");
	    	
	    	// The window shown here is closed in showMessageForHardlinkUpdate or in the catch
	    	// block.
	    	if(clientContext.getClientType()==DSCClientContext.CLIENT_TYPE_APPLET){
	    		uiManager.showProgressWindow(this);
	    	}
	    	
	    	String response = sendRequestForRefreshLinksHandling(hashedFileNameTable, removeHardLinksList);
	    	
	    	//Modify dom after getting response
	    	if(response!=null && response.startsWith("Fail")){
	    		rootNode = modifyNode(response,rootNode,alFilesNotGetUpdated);	
	    	}
	    	// Any non-null reply is logged at error level, not only failures.
	    	if(null!=response)
	    		clientDebugLog.logError(response);
	    	
	    	// Runs even when the refresh reply was null, using whatever file nodes remain in the
	    	// tree.
	    	updateWorkingSet(rootNode);
	    	
	    	showMessageForHardlinkUpdate(alFilesNotGetUpdated);
	    	
	    	clientDebugLog.logDebug("[RefreshLinksHelper.refreshLinks] HARDLINKS UPDATION END");
			
	    }catch (Exception exception) {
            clientDebugLog.printStackTrace(exception);	          	    	  
            // Any exception from parsing, the servlet calls or the working set update ends here,
            // so the progress window is closed before the error is shown.
            if(clientContext.getClientType()==DSCClientContext.CLIENT_TYPE_APPLET) {
            	uiManager.closeProgressWindow();
            }
            clientDebugLog.logDebug("[RefreshLinksHelper.refreshLinks] Error while updating hardlinks for auto-rfa: "+ exception.getMessage());
            // The exception text is appended to the localized prefix; engine clients get a modal
            // box and applet clients a JavaScript alert.
            String errString = clientResourceBundle.getString("mcadIntegration.Server.Message.HardLinkCreationFailedDuringLogin")+exception.getMessage();      
            String errMessages[] = new String[1];
            errMessages[0] = errString;
            if(clientContext.getClientType()==DSCClientContext.CLIENT_TYPE_APPLET) {
            	uiManager.callJavaScriptMethod("alert",errMessages);
            } else if (clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE) {
			String buttonTexts[] = new String[1];
		    	buttonTexts[0] = clientResourceBundle.getString("mcadIntegration.engine.messagebox.ok");
		    	IEFMessageBox msgbox = new IEFMessageBox(clientContext, new Frame(), errMessages[0], false, buttonTexts);
		    	msgbox.createMessage();
            }
	    }finally{
	    	//Log error in AutoRFAFailure log in all cases
	    	if(alFilesNotGetUpdated.size() > 0)
	        {
	            // Runs after both normal completion and the catch block, so parse failures are
	            // logged even when a later step threw.
	            DSCClientAutoRFALog autoRFAFailureLog = clientContext.getAutoRFAFailureLogOutputWriter();
	            if(autoRFAFailureLog != null)
	            {
	            	autoRFAFailureLog.log( alFilesNotGetUpdated.toString() );
	            }
	        }// if
	    }
    }

    //Takes care of displaying message in all cases hardlink /workingset creation/attribute update fail and all success     
    private void showMessageForHardlinkUpdate(ArrayList  alFilesNotGetUpdated){
    	String errMessages[] = new String[1];
    	boolean showMsg = false; 		
		// No failures gives the success text, one to ten failures list the names (for example
		// FILES becomes "[a.prt, b.prt]"), and more than ten give a generic failure text.
		if(alFilesNotGetUpdated.size() == 0 )
		{
			errMessages[0] = clientResourceBundle.getString("mcadIntegration.Server.Message.HardLinkAndWorkingsetHasBeenCreated");
		} else if( alFilesNotGetUpdated.size() <= 10 ) {
			Hashtable table = new Hashtable(1);
			table.put("FILES", alFilesNotGetUpdated.toString());
			errMessages[0] = clientResourceBundle.getString("mcadIntegration.Server.Message.HardLinkAndWorkingsetFailedFor", table);
			showMsg = true;  
		} else {
           errMessages[0] = clientResourceBundle.getString("mcadIntegration.Server.Message.HardLinkAndWorkingsetFailed");
           showMsg = true; 
        }
		
		if(clientContext.getClientType()==DSCClientContext.CLIENT_TYPE_APPLET) {
			// Applet clients see the alert even on full success; engine clients only see a box
			// when showMsg is true.
			uiManager.callJavaScriptMethod("alert",errMessages);
			uiManager.closeProgressWindow();
        } else if (clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE) {
        	//Show the message only on failure, do not show message if everything is successful
        	if(showMsg){
				String buttonTexts[] = new String[1];
		    	buttonTexts[0] = clientResourceBundle.getString("mcadIntegration.engine.messagebox.ok");
		    	IEFMessageBox msgbox = new IEFMessageBox(clientContext, new Frame(), errMessages[0], false, buttonTexts);
		    	msgbox.createMessage();
			}
        }
	}
	
    /*
     * create IEFXmlNodeImpl node (type 1: element, type 4: text content)
     */
    private IEFXmlNodeImpl createDataNode(String busID, String formatName, String fileName, String fileNameWithPath, String clientName) {

        // Builds a file element with five child elements, each holding a text node (type 4), in
        // this order: busid, formatname, filename, filenamewithpath, clientname; modifyNode relies
        // on the filename child.
        IEFXmlNodeImpl dataNode = new IEFXmlNodeImpl (1);
		dataNode.setName("file");
		
		IEFXmlNode busIDNode = new IEFXmlNodeImpl (1);
		busIDNode.setName("busid");
		IEFXmlNode busIDContent = new IEFXmlNodeImpl (4);
		busIDContent.setContent(busID);
		busIDNode.addNode(busIDContent);
		
		IEFXmlNode formatNameNode = new IEFXmlNodeImpl (1);
		formatNameNode.setName("formatname");
		IEFXmlNode formatNameContent = new IEFXmlNodeImpl (4);
		formatNameContent.setContent(formatName);
		formatNameNode.addNode(formatNameContent);
		
		IEFXmlNode fileNameNode = new IEFXmlNodeImpl (1);
		fileNameNode.setName("filename");
		IEFXmlNode fileNameContent = new IEFXmlNodeImpl (4);
		fileNameContent.setContent(fileName);
		fileNameNode.addNode(fileNameContent);
		
		IEFXmlNode fileNameWithPathNode = new IEFXmlNodeImpl (1);
		fileNameWithPathNode.setName("filenamewithpath");
		IEFXmlNode fileNameWithPathContent = new IEFXmlNodeImpl (4);
		fileNameWithPathContent.setContent(fileNameWithPath);
		fileNameWithPathNode.addNode(fileNameWithPathContent);
		
		IEFXmlNode clientNameNode = new IEFXmlNodeImpl (1);
		clientNameNode.setName("clientname");
		IEFXmlNode clientNameContent = new IEFXmlNodeImpl (4);
		clientNameContent.setContent(clientName);
		clientNameNode.addNode(clientNameContent);
		
		dataNode.addNode(busIDNode);
		dataNode.addNode(formatNameNode);
		dataNode.addNode(fileNameNode);
		dataNode.addNode(fileNameWithPathNode);
		dataNode.addNode(clientNameNode);
		
        return dataNode;
    }
  
    private String sendRequestForRefreshLinksHandling(Hashtable hashedFileNameTable, Vector removeHardLinksList) throws Exception{
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[RefreshLinksHelper.sendRequestForRefreshLinksHandling] HashedFileNameFileNameTable : "+ hashedFileNameTable);
			clientDebugLog.logDebug("[RefreshLinksHelper.sendRequestForRefreshLinksHandling] RemoveHardLinksList : "+ removeHardLinksList);
		}
		
		String rapidFileAccessServletURL = clientContext.getRapidFileAccessServletURL();
		
		String userName = clientContext.getUserName();
		
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[RefreshLinksHelper.sendRequestForRefreshLinksHandling] RapidFileAccessServletURL : "+ rapidFileAccessServletURL);
			clientDebugLog.logDebug("[RefreshLinksHelper.sendRequestForRefreshLinksHandling] UserName : "+ userName);
		}
		
		// The order matters to the receiver: the ID-to-name table goes first, then the removal
		// list.
		Vector inputData = new Vector();
		inputData.addElement(hashedFileNameTable);
		inputData.addElement(removeHardLinksList);
		
		Hashtable requestMap = new Hashtable();
		requestMap.put("Command", "handleRFARequest");
		requestMap.put("UserName", userName);
		requestMap.put("mcadIntegration.DebugFlag", String.valueOf(clientContext.isDebugEnabled()));
		requestMap.put("isAutoRFAUpdateRequest", "true");
		
		// The reply is cast to String, so any other reply type would throw ClassCastException into
		// refreshLinks' catch.
		String response = (String)clientServerCommunicator.uploadObjectToServerWithPinging(rapidFileAccessServletURL, inputData, requestMap, false);
		// A null reply skips the flag-clearing request below, so the server-side auto-RFA update
		// flag stays set.
		if(response == null){
			clientDebugLog.logDebug("[RefreshLinksHelper.sendRequestForRefreshLinksHandling] Unable to refresh links. IEFHardlinkCreator failed : ");
			return null;
		}
		
		// Send a separate request to the server to reset the auto-RFA update flag
		requestMap = new Hashtable();
		// A second request without a URL or payload, sent only after a non-null refresh reply.
		requestMap.put("Command", "clearAutoRFAUpdateForRefresh");
		requestMap.put("UserName", userName);
		requestMap.put("mcadIntegration.DebugFlag", String.valueOf(clientContext.isDebugEnabled()));
		clientServerCommunicator.uploadObjectToServerWithPinging(null, null, requestMap, false);
		
		return response;	
	}    
	    
    /**
     * Updates the working set of current user
     * 
     * @return String returns server response in string format
     */
    public String updateWorkingSet(IEFXmlNode filesNode) throws DSCClientException
	{
		MCADLocalConfigObject lcObj		 				 = clientContext.getLCO();
		// One upload is made for each integration name key in the GCO mapping, each sending the
		// same filesNode.
		Enumeration ent									 = lcObj.getIntegrationNameGCONameMapping().keys();
		String responseStr				 				 = null;
		String serverUrl								 = null;
		Hashtable parameters							 = null;
		boolean isDocSprearSupportEnabled 				 = false;
		while(ent.hasMoreElements())
		{
			
			String integrationName = (String) ent.nextElement();
			try 
			{
				
				serverUrl = clientContext.getServerURL() + "/servlet/IEFCommandsServlet";
				
		        parameters = new Hashtable();
		        parameters.put("all", "all");
		        parameters.put("Command", "updateWorkingSetForRefresh");
		        parameters.put("IntegrationName", integrationName);
		        // The per-integration zip setting is passed as the last upload argument.
		        isDocSprearSupportEnabled = lcObj.isUseZipInFileOperationsFlagOn(integrationName);
				responseStr = (String) clientServerCommunicator.uploadObjectToServerWithPinging(serverUrl, filesNode, parameters, isDocSprearSupportEnabled);
			}
			catch (Exception ex) 
			{
				// A failure for one integration is logged and the loop goes on to the next.
				String message = "[RefreshLinksHelper.updateWorkingSet] Failed while creating updating working set. Error :" + ex.getMessage();
				clientDebugLog.logError(message);
				DSCClientException.createException(message, ex);
			}
		}
		// Each iteration overwrites responseStr, so only the last integration's reply is returned;
		// with no integrations the result is null.
		return responseStr;
	}
    
	/**
	 * Progress window callback; it performs no action here.
	 */
	@Override
	public void cancelPageCreation()
	{
	}
	
	private IEFXmlNodeImpl modifyNode(String response,IEFXmlNodeImpl rootNode, ArrayList fileNamesList) {
		
		int index;
		Vector vectFileNamesList = new Vector();
		
		// Each reply line is cut down to the text between its first and last "|", so
		// "Fail|a.prt|x" yields "a.prt". A line with fewer than two "|" makes substring throw.
		StringTokenizer tokenizer = new StringTokenizer(response,"\n");
		
		// Parsing the response string
		while(tokenizer.hasMoreTokens()){
			String temp = tokenizer.nextToken();
			index = temp.indexOf("|");
			temp = temp.substring(index+1);
			index = temp.lastIndexOf("|");
			temp = temp.substring(0,index);
			vectFileNamesList.add(temp);				
		}
		
		Enumeration enuNodes = rootNode.elements();
		
		while(enuNodes.hasMoreElements()){
			
			IEFXmlNode aNode = (IEFXmlNode) enuNodes.nextElement();
			// Matches on the filename child's text, which is the bare name written by
			// createDataNode, not the full path.
			IEFXmlNode cNode = aNode.getChildByName("filename");	
			String temp = cNode.getFirstChild().getContent();
			
			if(vectFileNamesList.contains(temp)){
				//remove the parent from nodeList
				rootNode.deleteChild(aNode);
				// Appends to the caller's list, so these names appear in both the message and the
				// failure log.
				fileNamesList.add(temp);
			}
		}
		
		return rootNode;
	}
	
	
}
