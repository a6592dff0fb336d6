/*
 * Builds the replies for login-related commands in place of the base class's generic type-based
 * mapping. The PLM CSA login command gets its XML response plus a JSON block of extra login
 * information. Every other command gets a response node whose attributes are the command
 * parameters plus a result, with an info child filled according to the cname parameter. All output
 * is wrapped by the inherited createResponseXml.
 */
package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

public class ENOIEFLoginInOpConvertor extends ENOIEFInputOutputConvertor {

    @Override
    public String getParseServerResponse(IEFServerResponse iefServerResponce, String commandName,
            Hashtable<String, Object> commandParamTable, Hashtable<String, Object> inputParamTable,
            MCADServerResourceBundle serverResourceBundle) {
        Object outputObject = iefServerResponce.getOutputObject();
        String responceCode = iefServerResponce.getResponseCode();
        String responceXml="";
        String cmdName;
        // The command name is matched ignoring case; every other name, logout included, goes to
        // createResponseForOtherCommand.
        if(commandName.equalsIgnoreCase("handleLoginExCommandForPLMCSA")){
        	responceXml = createResponseForPLMCSALogin(outputObject, responceCode, commandName);
        }else{
        	responceXml = createResponseForOtherCommand(outputObject, responceCode, commandParamTable,
        			inputParamTable, commandName);
        }

        return responceXml;
    }

    private String createResponseForOtherCommand(Object outputObject, String responceCode,
            Hashtable<String, Object> commandParamTable, Hashtable<String, Object> inputParamTable,
            String commandName) {
        String outputString = "";
        boolean isSuccessful = false;
        // The cname parameter selects the reply, except that handleLogoutCommand always uses
        // logout.
        String cmdName = (String) commandParamTable.get("cname");
        if(commandName.equalsIgnoreCase("handleLogoutCommand"))
        {
            cmdName = "logout";
        }
        IEFXmlNode finalNode;
        // Only StateSuccessful counts as success here, unlike the three success codes of the base
        // class. Any other code is treated as failure and expects the output object to be a String
        // reason.
        if(responceCode.equalsIgnoreCase("StateSuccessful")) {
            isSuccessful = true;
            finalNode = getResponseXMLNode(cmdName, "success", commandParamTable);
        }
        else {
            finalNode = getResponseXMLNode(cmdName, "failure", commandParamTable);
        }
        IEFXmlNode infoNode = finalNode.getChildByName("info");
        if (isSuccessful == true) {
            // A successful command other than search, getnlsforadmintypes or logout leaves the
            // result an empty string.
            if (cmdName.equalsIgnoreCase("search")) {
                IEFXmlNode searchRootNode = (IEFXmlNode)outputObject;
                // Each non-null child of the returned search root is added under info; the search
                // root element itself is not sent.
                for (Enumeration e = searchRootNode.elements(); e.hasMoreElements();) {
                    IEFXmlNode commandNode = (IEFXmlNode) e.nextElement();
                    if (null != commandNode)
                        infoNode.addNode(commandNode);

                }
                outputString = createResponseXml(finalNode, responceCode, "xml", 1, commandName, null);
            }
            else if(cmdName.equalsIgnoreCase("getnlsforadmintypes"))
            {
                IEFXmlNode listOfAdminNLS = (IEFXmlNode)outputObject;
                infoNode.addNode(listOfAdminNLS);
                outputString = createResponseXml(finalNode, responceCode, "xml", 1, commandName, null);
            }
            else if(cmdName.equalsIgnoreCase("logout"))
            {
                // Logout drops the info child and sends the text dologout as the response node's
                // content.
                finalNode.deleteChildren();
                finalNode.setContent("dologout");
                outputString = createResponseXml(finalNode, responceCode, "xml", 1, commandName, null);
            }
        }
        else {
            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            String reason = (String)outputObject;
            reasonNode.setContent(reason);
            infoNode.addNode(reasonNode);
            outputString = createResponseXml(finalNode, responceCode, "xml", 1, commandName, null);
        }
        return outputString;
    }

    private String createResponseForPLMCSALogin(Object outputObject, String responceCode,  String commandName) {
        String responseString="";
        if (responceCode.equalsIgnoreCase("StateSuccessful") || responceCode.equalsIgnoreCase("StateNotCompleted") || responceCode.equalsIgnoreCase("StateSuccessfulIntermediate") ) {
            // On success the output must be a Hashtable holding the XML node under
            // Login_xmlResponse and a Hashtable under Login_Extrainfo. The latter is turned into
            // JSON such as {"response":{...}} and sent in the listOfObjectsToSend element. A null
            // or empty table returns an empty string.
            Hashtable<String, Object> tempResult = (Hashtable<String, Object>) outputObject;
            if(tempResult!= null && !tempResult.isEmpty()){
            String responseObject = createJsonStringFromHashTable((Hashtable)tempResult.get("Login_Extrainfo"));
            responseString = createResponseXml(tempResult.get("Login_xmlResponse"), responceCode,
                    "xml", 1, commandName, responseObject);
            }
        }else {
            // On failure the output object itself must be an XML node, since it is sent with xml
            // format.
            responseString = createResponseXml(outputObject, responceCode, "xml", 1,
                    commandName, null);
        }
        return responseString;
    }
    private static IEFXmlNode getResponseXMLNode(String cmdName, String result,
            Hashtable<String, Object> commandParamTable) {
        IEFXmlNodeImpl finalResponseRootnode = new IEFXmlNodeImpl(
                1);
        finalResponseRootnode.setName("response");
        // Writes result into the caller's commandParamTable, so that table still holds success or
        // failure after the call.
        commandParamTable.put("result", result);
        finalResponseRootnode.setAttributes(commandParamTable);
        IEFXmlNodeImpl infoNode =new IEFXmlNodeImpl(
                1);
        infoNode.setName("info");
        finalResponseRootnode.addNode(infoNode);

        return finalResponseRootnode;
    }
}
