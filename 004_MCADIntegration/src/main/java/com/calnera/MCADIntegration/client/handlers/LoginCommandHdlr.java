/*
 * Answers the client's login command by confirming the server session and returning the
 * configuration the client needs. execute stores the command and delegates to checkLoggedIn. When
 * multiport is enabled, checkLoggedIn first checks that the request's user matches the local OS
 * user. It then either fetches user details or sends an isSessionAlive request, and assembles a
 * response whose info element holds the global config, the local config with the default folder
 * path merged in by updateLSettingNodeForFolderPath, other settings, date settings and user data.
 * Any Exception in checkLoggedIn becomes a failure response from handleFailedLoginResponse, which
 * echoes the request's attributes.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LoginCommandHdlr extends CommandHdlr
{
    /**
     * Hides the inherited command field, so checkLoggedIn and handleFailedLoginResponse read the
     * command that execute stores here.
     */
    private DSCCommand command = null;

    public LoginCommandHdlr(String integrationName,DSCClientContext clientContext)
    {
        super(integrationName,clientContext);
    }

    @Override
    public DSCCommandResult execute(DSCCommand command)
    {
        try
        {
            this.command = command;
            // checkLoggedIn catches Exception itself, so only an Error reaches the catch below; in
            // that case the method returns whatever commandResult already held.
            commandResult = checkLoggedIn();
        }
        catch (Throwable ex)
        {
            String errMsg = "[LoginCommandHdlr.execute]" +
                "CRITICAL ERROR: Error while executing the command. Error :" +
                ex.getMessage();
            clientDebugLog.logError(errMsg);
            clientDebugLog.printStackTrace(ex);
        }
        return commandResult;
    }

    private DSCCommandResult checkLoggedIn() {
        IEFXmlNodeImpl info = null;
        IEFXmlNode reqAttrs=null;
        if(MCADAppletServletProtocol.DEBUG_BUILD){
            clientDebugLog.logDebug("[LoginCommandHdlr.checkLoggedIn] ....");
        }
        try {
            IEFXmlNodeImpl reqCommandContent = (IEFXmlNodeImpl)command.getCommandContent();
            //Multiport
    		//The username attribute of the request must match the local user, otherwise a failure response is returned.
    		//While using the multiport, check whether same user opened the browser and sent the log in request or not.
    		if(uiManager != null && "true".equalsIgnoreCase(uiManager.getParameterValue("MULTIPORTRANGEENABLED"))){
    			String strUserName = reqCommandContent.getAttribute("username");
    			// The request's username is compared case-insensitively with the OS user running
    			// this client. A request without a username attribute also fails, because
    			// equalsIgnoreCase(null) is false.
    			if (!(System.getProperty("user.name")).equalsIgnoreCase(strUserName)) {
    				return handleFailedLoginResponse(clientResourceBundle.getString("mcadIntegration.Applet.Message.UserOpenedTheBrowserAndUserSentTheLoginRequestAreDifferent"),null);
    			}
    		}
    		//End Multiport
    		
            MCADGlobalConfigObject gco = clientContext.getGCO(command.getApplication());
            // Without a global config object for the command's application, no response is built
            // and the login fails with the config message.
            if (gco != null) {
                DSCClientServerCommunicator communicator = new DSCClientServerCommunicator(clientContext);
                IEFXmlNodeImpl returnNode = new IEFXmlNodeImpl(1);
                returnNode.setName("response");
                // The success attributes are a fresh table of cname, iid and result, whereas the
                // failure path starts from the request's attributes.
                Hashtable userResponse = new Hashtable();
                userResponse.put("cname", "login");
                userResponse.put("iid", "1");
                userResponse.put("result", "success");
                returnNode.setAttributes(userResponse);
                info = new IEFXmlNodeImpl(1);
                info.setName("info");
                IEFXmlNodeImpl userDetailNode = reqCommandContent.getChildByName("userdetaillist");
                // With a userdetaillist in the request, the server's getUserDetail answer becomes
                // the first child of info. Otherwise an isSessionAlive request is sent and its
                // return value is not used.
                if (userDetailNode != null) {
                    Hashtable details = new Hashtable();
                    details.put("Command", "getUserDetail");
                    details.put("userdetaillist", userDetailNode);
                    IEFXmlNodeImpl response = (IEFXmlNodeImpl)communicator.uploadObjectToServer(null, command.getCommandName(), details);
                    info.addNode(response);
                } else {
                    Hashtable details = new Hashtable();
                    details.put("Command", "isSessionAlive");
                    details.put("IntegrationName", integrationName);
                    details.put("IsCreateContext", "false");
                    details.put("ClientMachineName", clientContext.getClientMachineName());
                    details.put("IsOSWindows",clientContext.isOSWindows());
                    details.put("Accept-Language",clientContext.getAcceptLanguage());
                    communicator.uploadObjectToServer(null, command.getCommandName(), details);
                }
                // Child order under info: the user detail answer if any, global config, local
                // config, other settings, date settings when present, username, user object id,
                // and system case sensitivity.
                info.addNode(gco.getXmlNode());
                IEFXmlNodeImpl lcoXMLNode = clientContext.getLCO().getXmlNode(command.getApplication(),gco) ;
                
                String defaultFolderPathData = clientContext.getDefaultFolderData(command.getApplication());
                // Folder data is merged only when it is nonempty. Its parse errors propagate to
                // the catch below and fail the login.
                if(null != defaultFolderPathData && !"".equals(defaultFolderPathData)){
                	
                	updateLSettingNodeForFolderPath(clientContext,lcoXMLNode,defaultFolderPathData);
                }
                info.addNode(lcoXMLNode);
                info.addNode(getOtherSettings());
                Hashtable dateSettingsMap = clientContext.getDateSettingsMap();

                // Date settings are added only when the map exists and has entries; otherwise info
                // has no date settings node.
                if (dateSettingsMap != null && !dateSettingsMap.isEmpty())
                {
                    IEFXmlNodeImpl dateSettingsNode = getDateSettingsNode(dateSettingsMap);
                    info.addNode(dateSettingsNode);
                }
                IEFXmlNodeImpl userMxNode = new IEFXmlNodeImpl(1);
                userMxNode.setName("username");
                userMxNode.setContent(clientContext.getUserName());
                info.addNode(userMxNode);

                IEFXmlNodeImpl userBusIdNode = new IEFXmlNodeImpl(8);
                userBusIdNode.setName("userobjectid");
                userBusIdNode.setContent(clientContext.getUserBusId());
                info.addNode(userBusIdNode);
                
                //System case sensitivity setting
                IEFXmlNodeImpl systemCaseSenBusIdNode = new IEFXmlNodeImpl(8);
                systemCaseSenBusIdNode.setName("systemcasesensitivity");
                systemCaseSenBusIdNode.setContent(clientContext.getSystemCaseSensitivity());
                info.addNode(systemCaseSenBusIdNode);

                returnNode.addNode(info);
                String responseStr = returnNode.getXmlString();
                if(MCADAppletServletProtocol.DEBUG_BUILD){
                    clientDebugLog.logDebug("[LoginCommandHdlr.checkLoggedIn] response is :" + responseStr);
                }
                return new DSCCommandResult(DSCCommandResult.SUCCESS,responseStr,false);
            }
            return handleFailedLoginResponse(clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToGetGlobalConfigObjectFromTheServer"),null);
        }
        catch (Exception ex)
        {
            String errMsg = "[LoginCommandHdlr.checkLoggedIn]" +
                "CRITICAL ERROR: Error while executing the login check. Error :" +
                ex.getMessage();
            clientDebugLog.logError(errMsg);
            clientDebugLog.printStackTrace(ex);
            Hashtable errParams = new Hashtable(1);
            errParams.put("INTEGRATION", command.getApplication());
            // The error code and the localized message both derive from the exception, and the
            // message takes the application name as its INTEGRATION parameter.
            String errorCode = DSCClientException.getErrorCode("IEF0021200210", ex);

            errMsg = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0021200210",errParams), ex);
            return handleFailedLoginResponse(errMsg,errorCode);
        }
    }
	/**
	 * This Method will update an existing LCO Setting Node for default folder path
	 * 
	 * @param clientContext 
	 * @param lcoSettingNode Existing LCO Setting node
	 * @param defaultFolderPathData Folder Path data in the format path|busid|physicalid|locationid
	 */
	public static void updateLSettingNodeForFolderPath(DSCClientContext clientContext, IEFXmlNode lcoSettingNode, String defaultFolderPathData) {
		
		// Tokens are read by position, so the data needs at least four '|'-separated parts.
		// StringTokenizer skips empty parts, so "p||x|y" yields three tokens and the fourth
		// nextToken throws NoSuchElementException.
		StringTokenizer strToken = new StringTokenizer(defaultFolderPathData,"|");
		String path = strToken.nextToken();
		String busId = strToken.nextToken();
		String phId = strToken.nextToken();
		String lInfo = strToken.nextToken();
		String type=null;
        // Every attribute child named IEF-DefaultFolder is extended, not just the first, and other
        // attributes are left alone. An attribute that lacks a name child or its text throws.
        Enumeration attributeNodes = lcoSettingNode.getChildrenByName("attribute");
        while (attributeNodes.hasMoreElements()) {
        	IEFXmlNode attributeNode = (IEFXmlNode) attributeNodes.nextElement();
        		
        	if(attributeNode.getChildByName("name").getFirstChild().getContent().equals("IEF-DefaultFolder")){
        	
        		type = attributeNode.getChildByName("value").getAttribute("type");
        		IEFXmlNodeImpl attributeNode1 = new IEFXmlNodeImpl(1);
        		attributeNode1.setName("path");
        		IEFXmlNodeImpl textNode = new IEFXmlNodeImpl(8);
        		textNode.setContent(path);
        		 
        		IEFXmlNodeImpl attributeNode2 = new IEFXmlNodeImpl(1);
        		attributeNode2.setName("busid");
        		IEFXmlNodeImpl textNode1 = new IEFXmlNodeImpl(8);
        		textNode1.setContent(busId);
        		
        		IEFXmlNodeImpl attributeNode3 = new IEFXmlNodeImpl(1);
        		attributeNode3.setName("phid");
        		IEFXmlNodeImpl textNode2 = new IEFXmlNodeImpl(8);
        		textNode2.setContent(phId);
        		
        		IEFXmlNodeImpl attributeNode4 = new IEFXmlNodeImpl(1);
        		attributeNode4.setName("lid");
        		IEFXmlNodeImpl textNode3 = new IEFXmlNodeImpl(8);
        		textNode3.setContent(lInfo);
        		
        		// When the value's type is ENFORCED in any case, each new child gets
        		// type="enforced" in lower case; any other type adds no type attribute.
        		if(type != null && !type.equals("") && type.equalsIgnoreCase("ENFORCED")){
        			
        			attributeNode1.setAttributeValue("type", type.toLowerCase());
        			attributeNode2.setAttributeValue("type", type.toLowerCase());
        			attributeNode3.setAttributeValue("type", type.toLowerCase());
        			attributeNode4.setAttributeValue("type", type.toLowerCase());
        			
        		}
        		
        		 // The four children are appended in the order path, busid, phid, lid, after the
        		 // attribute's existing children.
        		 attributeNode1.addNode(textNode);
        		 attributeNode2.addNode(textNode1);
        		 attributeNode3.addNode(textNode2);
        		 attributeNode4.addNode(textNode3);
        		 attributeNode.addNode(attributeNode1);
        		 attributeNode.addNode(attributeNode2);
        		 attributeNode.addNode(attributeNode3);
        		 attributeNode.addNode(attributeNode4);
        		 
        	}
        }
    }
    private DSCCommandResult handleFailedLoginResponse(String reason,String errorCode)
    {
        clientDebugLog.logError("[LoginCommandHdlr.handleFailedLoginResponse] Error :" + reason);
        // Marks the handler complete before the failure reply is built.
        status = CommandHdlr.COMPLETE;
        IEFXmlNodeImpl returnNode = new IEFXmlNodeImpl(1);
        returnNode.setName("response");
        IEFXmlNodeImpl reqCommandContent = (IEFXmlNodeImpl)command.getCommandContent();
        // Starts from the request's attributes. errorcode is added only when it is nonempty, and
        // result is always set to failure.
        Hashtable rootAttributes = reqCommandContent.getAttributes();
        if((null!=errorCode) && (!errorCode.equals("")))
        {
            rootAttributes.put("errorcode", errorCode);
        }
        rootAttributes.put("result", "failure");

        returnNode.setAttributes(rootAttributes);
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
        reasonNode.setName("reason");
        reasonNode.setContent(reason);
        infoNode.addNode(reasonNode);
        returnNode.addNode(infoNode);
        String response = returnNode.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
        {
            clientDebugLog.logDebug("[LoginCommandHdlr.handleFailedLoginResponse]Response to login command:" + response);
        }
        return new DSCCommandResult(DSCCommandResult.FAILURE,response,false);
    }
}
