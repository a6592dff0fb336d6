/*
 * Packs the request's "command" child node into a one-entry Hashtable under "commandNode" and
 * returns it as the input object. Hashtable.put throws NullPointerException if there is no such
 * child.
 */
package com.calnera.MCADIntegration.server.convertor;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ENOIEFGetOnlyDoStatusInOpConvertor extends ENOIEFInputOutputConvertor {
	public static XLogger logger = XLoggerFactory.getXLogger("IEF_Logger");

	public Object getInputObject(IEFXmlNode commandNode) throws MCADException {
		Object inputObject = null;
		Hashtable commandHashTable = new Hashtable();
		commandHashTable.put("commandNode",
				commandNode.getChildByName("command"));
		inputObject = commandHashTable;
		logger.debug("[ENOIEFCommandInOpProcessor.commandPreProcessing()]: values of input object after parsing : "
				+ inputObject);
		return inputObject;
	}
}
