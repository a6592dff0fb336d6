/*
 * Formats the reply for local-recognition sync commands, whose successful output is a Hashtable
 * carrying an XML node under xmlresponse. That node is renamed response, given the command
 * parameters plus result=success as attributes, and wrapped by the inherited createResponseXml.
 * Failure codes go through ENOIEFErrorPrepration as in the base class.
 */
package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

public class ENOIEFSyncLocalRecognizationConvertor extends ENOIEFInputOutputConvertor {

    @Override
    public String getParseServerResponse(IEFServerResponse iefServerResponce, String commandName,
            Hashtable<String, Object> commandParamTable, Hashtable<String, Object> inputParamTable,
            MCADServerResourceBundle serverResourceBundle) {
        String responseXml = null;
        Object outputObject = iefServerResponce.getOutputObject();
        String responseCode = iefServerResponce.getResponseCode();
        Hashtable<String, Object> tempResult = new Hashtable<>();
        if(responseCode.equalsIgnoreCase("StateSuccessful") || responseCode.equalsIgnoreCase("StateNotCompleted") || responseCode.equalsIgnoreCase("StateSuccessfulIntermediate") ){
            // A successful output that is not a Hashtable leaves the result null.
            if(outputObject instanceof Hashtable && outputObject != null) {
                tempResult =  (Hashtable<String, Object>) outputObject;
                IEFXmlNode commandNode = (IEFXmlNode) tempResult.get("xmlresponse");
                addCommandNodeToRespons(commandNode, commandParamTable);
                responseXml = createResponseXml(commandNode, responseCode, "xml",
                        1, commandName, null);
            }
        }else {
            ENOIEFErrorPrepration iefErrorPrepration = new ENOIEFErrorPrepration();
            outputObject = iefErrorPrepration.createFailureResponse(outputObject, responseCode, commandParamTable,
                    serverResourceBundle);
            responseXml = createResponseXml(outputObject, responseCode, "xml", 1,
                    commandName, null);
        }
        return responseXml;
    }

    /**
     * The base class's method of the same name is private, so this is a separate method, not an
     * override. It renames the node and sets its attributes whether or not it already had any, and
     * it writes result into the caller's table.
     */
    private void addCommandNodeToRespons(IEFXmlNode xmlNode,
            Hashtable<String, Object> commandParamTable) {
        commandParamTable.put("result", "success");
        xmlNode.setName("response");
        xmlNode.setAttributes(commandParamTable);
    }

}
