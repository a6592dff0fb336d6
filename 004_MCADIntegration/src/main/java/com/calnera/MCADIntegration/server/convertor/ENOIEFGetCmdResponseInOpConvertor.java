/*
 * Turns a server response object into the response text for a command. The three success-type
 * codes choose an output shape from the keys in the output table, in this order: a prebuilt
 * "KEY_FINALRESPONSE" node (optionally with job results as JSON), a "CADOBJ_RESPONSE" node given
 * the command's attributes, an "xmlresponse" as a string or a node, or otherwise the whole table
 * serialised as JSON. Every other code goes through ENOIEFErrorPrepration to build failure XML.
 * Every path ends in the inherited createResponseXml.
 */
package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ENOIEFGetCmdResponseInOpConvertor extends ENOIEFInputOutputConvertor {
		
	public String getParseServerResponse(IEFServerResponse responseMessage, String commandName, Hashtable<String, Object> commandInfo, Hashtable<String, Object> userDetails, MCADServerResourceBundle serverResourceBundle) {
	
		IEFXmlNode responseNode  = null;
		Hashtable outputObject = null;
		Object rawData = responseMessage.getOutputObject();
		String responseCode = responseMessage.getResponseCode();
		String result;
		Hashtable myAttrbute = new Hashtable();
		String jsonString = null;
		
		// responseCode must be non-null, since equalsIgnoreCase is called on it; any other code,
		// e.g. "StateFailed", takes the failure branch.
		if (   ((responseCode.equalsIgnoreCase("StateSuccessful") ))
		    || (responseCode.equalsIgnoreCase("StateNotCompleted")) 
		    || (responseCode.equalsIgnoreCase("StateSuccessfulIntermediate")))
		{
			// A HashMap is copied into a Hashtable; Hashtable.putAll throws NullPointerException
			// if the map holds a null key or value. Any other non-null rawData must already be a
			// Hashtable.
			if(rawData instanceof HashMap)
			{
				myAttrbute.putAll((HashMap)rawData);
				outputObject = myAttrbute;
			}
			else
				outputObject = (Hashtable)rawData;
			
			Hashtable myHashTable;
			
			if((null != outputObject) && outputObject.containsKey("KEY_FINALRESPONSE"))
			{
				responseNode = (IEFXmlNodeImpl) outputObject.get("KEY_FINALRESPONSE");
				
				// The job results are wrapped in a one-entry table under the same key, so the JSON
				// keeps "KEY_JOBRESULTS" as its top-level name.
				if (outputObject.get("KEY_JOBRESULTS")!= null && outputObject.containsKey("KEY_JOBRESULTS")) {
					Map jobresults = (Map) outputObject.get("KEY_JOBRESULTS");
					myHashTable = new Hashtable();
					myHashTable.put("KEY_JOBRESULTS", (Object) jobresults);
					jsonString = createJsonStringFromHashTable(myHashTable);
				}
				result = createResponseXml(responseNode, responseCode, "xml",
						1, commandName,jsonString);
				
			}else if ((null != outputObject) && outputObject.containsKey("CADOBJ_RESPONSE")) {
				responseNode = (IEFXmlNodeImpl) outputObject
						.get("CADOBJ_RESPONSE");
				// The CAD object node is renamed "response", and commandInfo, now holding
				// result="success", becomes its attribute table.
				addCommandNodeToRespons(responseNode, commandInfo);
				result = createResponseXml(responseNode, responseCode, "xml",
						1, commandName,null);
			
			} else if ((null != outputObject)&& outputObject.containsKey("xmlresponse")) {

				Object myXMLResponse = (Object) outputObject.get("xmlresponse");
				IEFXmlNode xmlTreeNode = null;
				
				// A string is parsed as UTF8 XML. If parsing throws, the stack trace is printed
				// and a null node is passed to createResponseXml.
				if(myXMLResponse instanceof String)
				{
					try {
						xmlTreeNode = MCADXMLUtils.parse((String)myXMLResponse, "UTF8");
					} catch (MCADException e) {
						e.printStackTrace();
					}
				}
				else
				{
					xmlTreeNode = (IEFXmlNode)myXMLResponse;
				}			
				result = createResponseXml(xmlTreeNode, responseCode, "xml",
						1, commandName,null);
				
			} else {

				// Remove the extended count keys before serialising the table
				if(null != outputObject && (outputObject.containsKey("ExtendedFileCurrentCount") || outputObject.containsKey("ExtendedMetaCurrentCount")))
				{
					outputObject.remove("ExtendedFileCurrentCount");
					outputObject.remove("ExtendedMetaCurrentCount");
				}
				
				// With no output table, jsonString stays null and that null is what gets passed
				// on.
				if (null != outputObject)
				{
					jsonString = createJsonStringFromHashTable(outputObject);
				}
			
				result = createResponseXml(jsonString, responseCode, "json", 8, commandName,null);
			}	

		} 		
		else {
			// commandInfo serves as the failure response's attribute table, so it gains
			// result="failure" and possibly errorcode.
			ENOIEFErrorPrepration errorResponse = new ENOIEFErrorPrepration();
			responseNode = errorResponse.createFailureResponse(rawData, responseCode, commandInfo, serverResourceBundle);
			result = createResponseXml(responseNode, responseCode, "xml",
					1, commandName,null);
		}

		return result;

	}

	/**
	 * Writes result="success" into the caller's commandInfo table, which stays shared with the
	 * caller.
	 */
	private void addCommandNodeToRespons(IEFXmlNode commandNode,
			Hashtable commandInfo) {
		commandInfo.put("result",
				"success");
		commandNode.setName("response");
		commandNode.setAttributes(commandInfo);
	}
	
}
