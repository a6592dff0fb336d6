package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Utility class to read and write parameters to and from HTTP Packets.
 */

public class MCADParamHandler {
	

	/**
	 * Method to read parameters from a HTTP Packet
	 * @param in
	 * @return
	 */
	public static Hashtable getParametersFromHTTPPacket (InputStream in) {
		// Stays null if reading fails, so callers must check for null before use.
		Hashtable <String,String> parametersTable = null;
		try {
			
			//read the serialized parameters table
			parametersTable = (Hashtable) MCADUtil.readObjectFromStream(in, false);
		} catch (Exception ex) {
			System.out.println ("Error while reading parameters. Error :" + ex.getMessage());
		}
		return parametersTable;
		}

	/**
	 * Method to write the parameters table to a HTTP Packet.
	 * @param os
	 */
	public static void setParametersOnHTTPPacket(OutputStream os, Hashtable paramsTable) {
		try {
			// Failures are only printed, so the caller cannot tell whether the table was written.
			MCADUtil.writeObjectToStream(paramsTable,os,false);
		} catch (Exception ex) {
			System.out.println ("Error while writing parameters. Error :" + ex.getMessage());
		}
	}

	/**
	 * Method to return the parameters length from the params header buffer
	 * @param paramTableLength
	 * @param encoding
	 * @return
	 */
	private int getParametersTableLength (byte[] paramTableLength, String encoding) throws Exception{
		// The header text up to the first '*' is the length. Integer.decode reads "120*" as 120,
		// "0x1A*" as 26, and "010*" as 8 (octal).
		String paramsLengthHeader = new String (paramTableLength,encoding);


		//get int from string
		int paramLength = 0;
		try {
			// With no '*' in the header, substring throws here. The error is printed and 0 is
			// returned.
			paramLength = (Integer.decode(paramsLengthHeader.substring(0,paramsLengthHeader.indexOf('*'))).intValue());
		} catch (Exception ex) {
			System.out.println ("Error in reading parameters length. Error:" + ex.getMessage());
		}
		return paramLength;
	}

	/**
	 * Method to extract the parameter name value pairs as strings from the mcadparams byte array. 
	 * Returns the results as a Hashtable with name and value Strings
	 * @param mcadParams
	 * @param encoding
	 * @return
	 */
	private Hashtable getParameters (byte[] mcadParams, String encoding) throws Exception {
		Hashtable <String,String> parametersTable = new Hashtable <String,String> ();
		String paramstring = new String(mcadParams, encoding);
		ParsedXML mcadParamsList = MCADXMLUtils.parse(paramstring, encoding);
		Enumeration mcadParamsListEnum = mcadParamsList.elements();
		// Each element must hold a name and a value child with text. A repeated name overwrites
		// the earlier value.
		while(mcadParamsListEnum.hasMoreElements()) {
			ParseNode param = (ParseNode) mcadParamsListEnum.nextElement();
			
			ParseNode name = param.getChildByName("name");
			ParseNode nameValue = name.getFirstChild();
			ParseNode value = param.getChildByName("value");
			ParseNode valueValue = value.getFirstChild();

			String nameStr = nameValue.getContent();
			String valueStr = valueValue.getContent();
			parametersTable.put(nameStr,valueStr);
		}

		return parametersTable;
	}

	/**
	 * Writes to a byte buffer by reading one byte at a time from the input stream.
	 * @param in
	 * @param parametersLength
	 * @throws java.io.IOException
	 */
	private void readParamBuffer(InputStream in,byte[] parametersLength) throws IOException 
	{
		int i;
		// Fills the whole buffer. A read past end of stream stores (byte)-1 rather than stopping.
		for (i=0;i<parametersLength.length;i++)
			parametersLength[i] = (byte)in.read();
	}

	/**
	 * Method to return the parameters name value pair as an xml string
	 * @param paramsTable
	 * @return
	 */
	private String getParametersString(Hashtable paramsTable) {
		String paramsString = "";
		// node type 1 is an element, node type 4 holds text content
		ParseNode mcadParamsList = new ParseNode(1); 
		mcadParamsList.setName ("mcadparams");
		// Hashtable order is unspecified, so param order in the XML can differ between calls.
		Enumeration paramsKeys = paramsTable.keys();
		while (paramsKeys.hasMoreElements()) {
			String key = (String) paramsKeys.nextElement();
			// Keys and values must be Strings or the casts throw.
			String value =  (String) paramsTable.get(key);
			ParseNode param = new ParseNode(1);
			param.setName("param");
			
			ParseNode name = new ParseNode (1);
			name.setName ("name");
			ParseNode nameValue = new ParseNode (4);
			nameValue.setContent(key);
			name.addNode(nameValue);
			
			ParseNode valueNode = new ParseNode (1);
			valueNode.setName("value");
			ParseNode valueValue = new ParseNode (4);
			valueValue.setContent (value);
			valueNode.addNode(valueValue);
			param.addNode(name);
			param.addNode(valueNode);
			// Builds mcadparams, then param, then name and value, the shape getParameters reads
			// back.
			mcadParamsList.addNode(param);
		}

		paramsString = mcadParamsList.getXmlString();

		return paramsString;
	}
  }
