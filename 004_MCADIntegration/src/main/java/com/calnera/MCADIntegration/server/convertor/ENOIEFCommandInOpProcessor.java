package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Hashtable;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 *IEFCommandInOpProcesser knows as a general MxCommand-Processor class which will be used by IEFCommandProcessor, 
 * this class gets the relevent input parameter table which will be parsed as per Command Name defined within 
 * it and prepare the Object from the node IEFXmlNode to get values from it.
 * This Object is prepared to make the respnsibility of calling proper low level operations to caller. 
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class ENOIEFCommandInOpProcessor 
{
	private ENOIEFInputOutputConvertor inputOutputConvertorinstance = null;
	private Hashtable<String,Object> hparameterTable = new Hashtable<String,Object>();
	private Object inputObject = null;
	private String commandName ="";
	MCADServerResourceBundle serverResourceBundle = null;
	private Hashtable<String,Object> hCommandNodeAttr = new Hashtable<String,Object>();

	public static XLogger logger = XLoggerFactory.getXLogger("IEF_Logger");
	/**
	 * Prepare, command based input object using the input object sent through the mx-commandObject
	 * @param inputStream : request XML sent by the client
	 * @throws MCADException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 */

	public void commandPreProcessing(InputStream inputStream) throws MCADException,IllegalAccessException,InstantiationException,ClassNotFoundException, IOException
	{

		// The steps must run in order. The convertor is chosen from the command name in the JSON,
		// the parameter table is parsed by that convertor, and the command node attributes depend
		// on both the table and the input object.
		IEFXmlNode ief_Request_node = MCADXMLUtils.parse(inputStream, "utf-8");
		logger.debug( "[ENOIEFCommandInOpProcessor.commandPreProcessing()] Request XML coming from client :"+ ief_Request_node.getXmlString());
		
		//Get Parameter table i.e list of objects to send 
		IEFXmlNode ief_listOfObjectsNode = (IEFXmlNode) ief_Request_node.getChildByName("listOfObjectsToSend");
		// Expects the first child of listOfObjectsToSend to hold JSON text. A missing node throws
		// NullPointerException.
		String str = ief_listOfObjectsNode.getFirstChild().getContent().trim();
		logger.debug( "[ENOIEFCommandInOpProcessor.commandPreProcessing()]: values of parameter table before parsing: " + str);

		//Get Input Object i.e commandinfo node
		IEFXmlNode listOfObjectsNode = (IEFXmlNode) ief_Request_node.getChildByName("commandinfo");
		logger.debug( "[ENOIEFCommandInOpProcessor.commandPreProcessing()]: input object before parsing : "+  listOfObjectsNode.getXmlString());
		
		// Only the first element of "parameters" is used, and it must contain a "Command" string.
		JsonObject paramRequest = ParseStringToJsonObject(str);
		
		commandName = paramRequest.getString("Command");
		logger.debug( "[ENOIEFCommandInOpProcessor.commandPreProcessing()]: Command Name : " + commandName);

		ENOIEFCommandConvertorFactory mxCommandConvertorFactory = new ENOIEFCommandConvertorFactory();
		this.inputOutputConvertorinstance = (ENOIEFInputOutputConvertor)mxCommandConvertorFactory.getCommandConvertorInstance(commandName);	
		
		logger.debug( "[ENOIEFCommandInOpProcessor.commandPreProcessing()]: Command convertor name is : " + inputOutputConvertorinstance);

		hparameterTable = inputOutputConvertorinstance.getParsedParameterTable(paramRequest);

		logger.debug( "[ENOIEFCommandInOpProcessor.commandPreProcessing()]: values of parameter table after parsing : " + hparameterTable);
		inputObject = this.inputOutputConvertorinstance.getInputObject(listOfObjectsNode);
    	// The attributes are stored back into the parameter table under "commandNodeAttr". They
    	// are also kept for building the response later.
    	hCommandNodeAttr = getCommandNodeAttribute();
		setVersionOnParameterTable();
		
	}
	// "version" is set only when command attributes exist. A missing version becomes an empty
	// string, so readers can rely on a non-null value in that case.
	private void setVersionOnParameterTable() {
		if(hCommandNodeAttr != null && !hCommandNodeAttr.isEmpty()) {
			
			final String version = (String)hCommandNodeAttr.get("version");
			if(version != null)
				hparameterTable.put("version", version);
			else
				hparameterTable.put("version", "");
		}		
	}
	/*
	 * This method converts the command node String sent in input parameter table to IEFXmlNode Object and returns its 
	 * attributes in Hashtable format
	 * @return Hashtable : Attributes of IEFXmlNode for input command defined in XML document
	 * @throws MCADException
	 */
	private Hashtable<String, Object> getCommandNodeAttribute() throws MCADException {
		// A "commandnode" string in the parameters takes priority over the input object. The input
		// object's attributes are used only when the input object itself is an IEFXmlNode.
		String commandNodeStr = (String)hparameterTable.get("commandnode");
		Hashtable hCommandNodeAttributes = new Hashtable();
		IEFXmlNode commandNode = null;
		
		if ((commandNodeStr == null)||(commandNodeStr.isEmpty()))			
		{
			if (inputObject instanceof IEFXmlNode)
				hCommandNodeAttributes = ((IEFXmlNode)inputObject).getAttributes();
		}	
		else
		{
			commandNode = MCADXMLUtils.parse(commandNodeStr, "utf-8");
			hCommandNodeAttributes = commandNode.getAttributes();
		}
		hparameterTable.put("commandNodeAttr", hCommandNodeAttributes);
		return hCommandNodeAttributes;
	}
	public Hashtable<String,Object> getParameterTable()
	{
		return this.hparameterTable;
	}
	/**
	 * Get the Converted Input Object
	 * @return - Returns the IEFXmlNode from Input-Parameter Table for input
	 */ 
	public Object getInputObject()
	{
		return inputObject;
	}

	/**
	 * Return the Response in the form of String Instance (This Response will be available 
	 * in case of Second Level of Processing after calling the low level operations
	 * @return Returns the Response in the form of String Instance 
	 */ 
	public String getResponseString(IEFServerResponse serverResponse)
	{
		String strResult = "";
		if(inputOutputConvertorinstance != null)
			strResult = inputOutputConvertorinstance.getParseServerResponse(serverResponse,commandName,hCommandNodeAttr,hparameterTable,serverResourceBundle);
		return strResult;
	}

	// A JSON string such as {"parameters":[{"Command":"findObjects"}]} yields the inner object
	// {"Command":"findObjects"}. An empty array throws.
	private JsonObject ParseStringToJsonObject(String str)
	{
		JsonReader jsonReader = Json.createReader(new StringReader(str));

		JsonObject jsonInput = jsonReader.readObject();
		
		return jsonInput.getJsonArray("parameters").getJsonObject(0);
	}
	public void setServerResourceBundle(MCADServerResourceBundle serverResourceBundle)
	{
		this.serverResourceBundle = serverResourceBundle;
	}
	
	public String getErrorResponseString(String strCode,String strMessage)
	{
		String strErrorResult = "";
		// Returns an empty string if preprocessing never chose a convertor.
		if(inputOutputConvertorinstance != null)
			strErrorResult = inputOutputConvertorinstance.getErrorServerResponse(strCode, strMessage, commandName,hCommandNodeAttr);
		return strErrorResult;
	}
	

}
