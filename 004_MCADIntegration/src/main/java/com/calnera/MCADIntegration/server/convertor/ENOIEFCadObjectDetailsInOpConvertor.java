package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class prepares the input object for the command "handleXCadObjDetailsCommand" 
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class ENOIEFCadObjectDetailsInOpConvertor extends ENOIEFInputOutputConvertor
{
	
	public static XLogger logger = XLoggerFactory.getXLogger("IEF_Logger");
	/**
	 * Prepare, input object node required by this command
	 * @param command : node whose "command" child is put into the input object under the key "commandNode"
	 *
	 */
	public Object getInputObject(IEFXmlNode command)  throws MCADException
	{
		Object objPrgInputObject = null;

		// If there is no "command" child, commandNode is null and Hashtable.put below throws
		// NullPointerException.
		IEFXmlNode commandNode = (IEFXmlNode) command.getChildByName("command");
		
		Hashtable table = new Hashtable();
		table.put("commandNode", commandNode);
		objPrgInputObject = table;
		// The log tag names the processor class, not this convertor.
		logger.debug("[ENOIEFCommandInOpProcessor.commandPreProcessing()]: values of input object after parsing : "+ objPrgInputObject);	
		return objPrgInputObject;
	}

}
