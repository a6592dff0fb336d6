/*
 * Builds the XML failure response tree that is sent back when a command fails.
 * createFailureResponse accepts either a Hashtable holding a message and an "Error_Info" list, or
 * a plain message string. If no message is found, it falls back to a resource-bundle text or a
 * fixed English one. createFailureXMLResponse then wraps that message in response/info/reason
 * nodes. When error entries exist, addExceptionInfoToNode groups them by "cadid" and by "rid"
 * through prepareErrorMap, and prepareErrorNode renders each group. The caller's attributes table
 * is written into and handed to the response node, so the caller sees the added entries.
 */
package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOIEFErrorPrepration {
	public static XLogger logger = XLoggerFactory.getXLogger("IEF_Logger");
	
	/**
	 * A non-Hashtable outputObject must be a String or null, because it is cast directly; a
	 * Hashtable gives both the message and the optional list of error-entry maps.
	 */
	protected IEFXmlNode createFailureResponse(final Object outputObject, final String responseCode, final Hashtable<String, Object> attributes, final MCADServerResourceBundle serverResourceBundle)
	{
		List errorInfo = null;
		String responseMsg = "";
		if(outputObject instanceof Hashtable)
		{
			final Hashtable errorMessage = (Hashtable)outputObject;
			logger.debug("[ENOIEFErrorPrepration.createFailureResponse()]: Error message is : "+ errorMessage);
			errorInfo = (List)errorMessage.get("Error_Info");
			responseMsg = (String)errorMessage.get("ErrorMessage");
		}
		else
		{
			responseMsg = (String)outputObject;
			logger.debug("[ENOIEFErrorPrepration.createFailureResponse()]: Error message is : "+ responseMsg);
		}
		
		// A missing message, including a null outputObject, prefers the localized bundle text and
		// only uses the hard-coded sentence when no bundle is supplied.
		if(responseMsg == null && serverResourceBundle != null)
		{
			responseMsg = serverResourceBundle.getString("mcadIntegration.Applet.Message.ErrorWhileReadingTheObjectFromServerResponse");
		}
		else if(responseMsg == null)
		{
			responseMsg = "Error while reading the object from server response.";
		}
		
		return createFailureXMLResponse(responseMsg, responseCode, attributes, errorInfo);
	}
	
	private IEFXmlNode createFailureXMLResponse(final String errorMessage, final String errorCode, final Hashtable<String, Object> attributes, List errorInfo) 
	{
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");

		// The errorcode attribute is set only for a meaningful code: null, "" and "StateFailed"
		// are all left out, while e.g. "StateAborted" is written as errorcode="StateAborted".
		if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed"))
			attributes.put("errorcode", errorCode);

		// Hashtable.put replaces any "result" value the caller already had, so a failure response
		// always carries result="failure".
		attributes.put("result", "failure");
		response.setAttributes(attributes);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		reasonNode.setContent(errorMessage);
		infoNode.addNode(reasonNode);
		response.addNode(infoNode);
		// The failurelist node is added only when there is at least one error entry, so a plain
		// message yields just response/info/reason.
		if(errorInfo != null && !errorInfo.isEmpty() && errorInfo.size() > 0)
		{
			IEFXmlNodeImpl failureNode = new IEFXmlNodeImpl(1);
			failureNode.setName("failurelist");
			addExceptionInfoToNode(failureNode, errorInfo);
			response.addNode(failureNode);
		}
		
		return response;
	}
	
	/**
	 * An entry carrying both a cadid and an rid shows up under both lists; an entry with neither
	 * is not rendered at all.
	 */
	private void addExceptionInfoToNode(IEFXmlNode failureNode, List errorInfo)
	{
		HashMap<String, List> cadObjectDetailsMap = new HashMap<String, List>();
		HashMap<String, List> cadObjectDetails = null;
		cadObjectDetails = prepareErrorMap(errorInfo, "cadid"); 
		HashMap<String, List> relationshipDetailsMap = new HashMap<String, List>();
		HashMap<String, List> relationshipDetails = prepareErrorMap(errorInfo, "rid");
		
		if(cadObjectDetails == null || cadObjectDetails.isEmpty())
		{
		}
		else
		{
			// cadobjectlist is attached only when at least one entry had a non-empty cadid;
			// relationshiplist below follows the same rule for rid.
			IEFXmlNodeImpl cadObjectsNode = new IEFXmlNodeImpl(1);
			cadObjectsNode.setName("cadobjectlist");
		
			 cadObjectsNode = prepareErrorNode(cadObjectDetails, cadObjectsNode, "cadobject", "cadid");
			failureNode.addNode(cadObjectsNode);
		}
		
		if(relationshipDetails== null || relationshipDetails.isEmpty())
		{	
		}
		else
		{
			IEFXmlNodeImpl relationshipsNode = new IEFXmlNodeImpl(1);
			relationshipsNode.setName("relationshiplist");
			
			 relationshipsNode = prepareErrorNode(relationshipDetails,relationshipsNode,"relationship","rid");
			failureNode.addNode(relationshipsNode);
		}	
	
	}
	
	/**
	 * Groups error-entry maps by their value under errorIdentifier, keeping input order within
	 * each group, e.g. entries A(cadid=x), B(cadid=y), C(cadid=x) give {x:[A,C], y:[B]}. Every
	 * element of errorInfo must be a Map, and entries whose id is null or empty are skipped.
	 */
	private HashMap<String, List> prepareErrorMap(List errorInfo, final String errorIdentifier)
	{
		HashMap<String, List> objectDetailsMap = new HashMap<String, List>();
		for(int i=0;i<errorInfo.size();i++)
		{
			Map errorTable = (Map)errorInfo.get(i);
			String id = (String)errorTable.get(errorIdentifier);
			if(id == null || id.isEmpty())
			{
				continue;
			}
			if(objectDetailsMap.containsKey(id))
			{
				List listOfError = objectDetailsMap.get(id);
				listOfError.add(errorTable);
			}
			else
			{
				List listOfError = new ArrayList();
				listOfError.add(errorTable);
				objectDetailsMap.put(id, listOfError);
			}
		}
		
		return objectDetailsMap;
		
	}
	
	/**
	 * Adds one nodeName child per group, with the group key stored under the listName attribute,
	 * and returns the same errorNode it was given. Groups come out in HashMap key order, so their
	 * order is not tied to input order.
	 */
	private IEFXmlNodeImpl prepareErrorNode(HashMap<String, List> errorDetailsMap, IEFXmlNodeImpl errorNode, String nodeName, String listName)
	{
		Set<String> keys = errorDetailsMap.keySet();
		Iterator<String> itr = keys.iterator();
		while(itr.hasNext())
		{
			String key = itr.next();
			List errorDetail = errorDetailsMap.get(key);
			IEFXmlNodeImpl listNode = new IEFXmlNodeImpl(1);
			listNode.setName(nodeName);
			listNode.setAttributeValue(listName, key);
			for(int i=0;i<errorDetail.size();i++)
			{
				Map errTable = (Map)errorDetail.get(i);
				// The "parameter" value must be an ArrayList or absent, since it is cast to
				// ArrayList.
				ArrayList parameterList = (ArrayList)errTable.get("parameter");
				IEFXmlNodeImpl errorList = new IEFXmlNodeImpl(8);
				errorList.setName("error");
				// The id is the entry's 0-based position within its own group, so it restarts at 0
				// for each cadid or rid.
				errorList.setAttributeValue("id",i+"");
				errorList.setAttributeValue("errorcode", (String)errTable.get("errorcode")); 
				IEFXmlNodeImpl msgNode = new IEFXmlNodeImpl(8);
				msgNode.setName("detailmsg"); 
				if(parameterList == null || parameterList.isEmpty())
				{	
					msgNode.setAttributeValue("parameter",""); 
				}
				else
				{
					// ArrayList.toString renders the parameters as e.g. "[a, b]"; a missing or
					// empty list gives an empty attribute instead.
					msgNode.setAttributeValue("parameter",parameterList.toString()); 
				}
				msgNode.setContent((String)errTable.get("message")); 
				IEFXmlNodeImpl shortMsgNode = new IEFXmlNodeImpl(8);
				shortMsgNode.setName("shortmsg"); 
				shortMsgNode.setContent((String)errTable.get("shortmsg")); 
				errorList.addNode(msgNode);
				errorList.addNode(shortMsgNode);
				listNode.addNode(errorList);
			}
			errorNode.addNode(listNode);
		}
		
		return errorNode;
		
	}

	/**
	 * Builds the same response/info/reason shell as createFailureXMLResponse but never adds an
	 * errorcode attribute or a failure list. The reason must be a String or null, because it is
	 * cast.
	 */
	protected IEFXmlNode createConvertorFailureResponse(final Object reason,
			final String responseCode, final Hashtable<String, Object> attributes)
	{
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");
		
		attributes.put("result", "failure");
		response.setAttributes(attributes);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		response.addNode(infoNode);
		
		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		reasonNode.setContent((String)reason);
		infoNode.addNode(reasonNode);
		
		return response;
	}
	
}
