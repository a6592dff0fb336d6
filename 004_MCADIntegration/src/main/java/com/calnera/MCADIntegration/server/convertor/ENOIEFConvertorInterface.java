/*
 * Declares the three conversions a command convertor provides: a JSON request into a parameter
 * table, a command XML node into an input object, and a server response into a reply string.
 */
package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import jakarta.json.JsonObject;

import java.util.Hashtable;

/**
 * The interface class which defines all the abstract methods of its sub class
 *
 */
public interface ENOIEFConvertorInterface 
{
	/**
	 * The processor passes the first object of the request's "parameters" array here.
	 */
	public Hashtable<String,Object> getParsedParameterTable(JsonObject paramRequest) throws MCADException;	
	public Object 	getInputObject          (IEFXmlNode inputObject   ) throws MCADException;	
	/**
	 * The checkout convertor writes "result" into commandNodeAttr, so callers may see that table
	 * change.
	 */
	public String 	getParseServerResponse(IEFServerResponse respObj,String nameOfCommand,Hashtable<String, Object> commandNodeAttr,Hashtable<String, Object> parameterTable,MCADServerResourceBundle bundle);
}
