package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

/**
 * This class is inherited from its base class ENOIEFInputOutputConvertor which associated with the handling of actual XML response  
 * for the checkout commands.
 */
public class ENOIEFCheckoutExConvertor extends ENOIEFInputOutputConvertor 
{

	/*
	 * This method provides the response for handleCheckoutExCommand command for different cases as below:
	 * Success Case
	 * Failure Case
	 * Success with not completed status
	 * @param response : Represents the response from actual server layer operations 
	 * @param the name of command to be process
	 * @param commandNodeAttr attributes of node
	 * @param parameterTable : values of parameter table
	 * @param MCADServerResourceBundle bundle: bundle file
	 * @return String : value of the response corresponding to the response code
	 */
	public String getParseServerResponse(IEFServerResponse response,String commandName,Hashtable<String, Object> commandNodeAttr,Hashtable<String, Object> parameterTable,MCADServerResourceBundle bundle)
	{
		
		String strResult = null;
		Object objectResp  = response.getOutputObject();
		String responseCode = response.getResponseCode();

		Hashtable table = new Hashtable();
		
		// Success Case and Success with not completed (i.e Success with Warning) case
		if (responseCode.equalsIgnoreCase("StateSuccessful") || responseCode.equalsIgnoreCase("StateNotCompleted")|| responseCode.equalsIgnoreCase("StateSuccessfulIntermediate"))
		{
			// The instanceof test already rules out null, so the null check adds nothing.
			if((objectResp instanceof Hashtable) && objectResp != null)
			{
				Object xmlResponse = null;
				IEFXmlNode notification = null;
				// The response may hold either XML text or a node that is already parsed. Both are
				// handled below.
				xmlResponse = ((Hashtable)objectResp).get("xmlresponse");

				if (xmlResponse instanceof String) 
				{
					String xmlNotifications = (String)xmlResponse;
					try
					{
						// If parsing fails, an error response is built from the exception message.
						notification = MCADXMLUtils.parse(xmlNotifications, "UTF8");
					}
					catch(MCADException e)
					{
						e.printStackTrace();
						ENOIEFErrorPrepration  parseErrorPrep  = new ENOIEFErrorPrepration();
						Object  parseErrorResp = parseErrorPrep.createFailureResponse(e.getMessage(),"StateFailed",commandNodeAttr,bundle);
						return createResponseXml(parseErrorResp, "StateFailed", "xml", 1,commandName,null);
					}
				}
				else
				{	
					notification = (IEFXmlNode)xmlResponse;
				}
                
				// Adding some attributes of command node to final response string			                
				addCommandNodeToRespons(notification,commandNodeAttr);

				// Creating the response string 
				strResult = createResponseXml(notification, responseCode, "xml", 1,commandName,null);
			}
			else if (objectResp instanceof String )
			{
				// A plain string response is wrapped with format "string" and code 8, whereas XML
				// uses format "xml" and code 1.
				strResult = createResponseXml(objectResp, responseCode, "string", 8,commandName,null);;
			}
		}
		// Failure case
		else
		{
			// Every response code other than the three success codes counts as a failure and is
			// turned into an error XML.
			ENOIEFErrorPrepration  errorPrep  = new ENOIEFErrorPrepration();
			
			Object  errorObjResp             =   errorPrep.createFailureResponse(objectResp,responseCode,commandNodeAttr,bundle); 

			strResult = createResponseXml(errorObjResp, responseCode, "xml", 1,commandName,null);
		}

		return strResult;
	}
	
	/*
	 * This method adds the attributes of command node, with result set to success, to the input notification
	 * IEFXmlNode and renames that node to "response".
	 * @param notification : Or response IEFXmlNode to be added with more attributes
	 * @param commandNodeAttr : attributes of node
	 */
	private void addCommandNodeToRespons(IEFXmlNode notification,Hashtable commandNodeAttr)
	{
		// This changes the caller's attribute table in place, so "result"="success" persists in
		// the processor's copy too.
		commandNodeAttr.put("result", "success");
		notification.setName("response");
		notification.setAttributes(commandNodeAttr);
	}

}
