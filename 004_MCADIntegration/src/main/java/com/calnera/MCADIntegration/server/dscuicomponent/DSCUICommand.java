/*
 * Builds the XML definition of one named UI command: getDefinition looks the command up with
 * UIMenu.getCommand and hands the command map and each of its keys to a DSCUIUtil, which fills a
 * "definition" child attached to the caller's node. DSCUIMenu calls it for every command found
 * under a menu it is describing. Evaluation and action requests are not handled here and return
 * null.
 */
package com.calnera.MCADIntegration.server.dscuicomponent;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIMenu;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import matrix.db.Context;

public class DSCUICommand implements DSCUIComponent {

	private MCADIntegrationSessionData integData = null;
	private MCADServerLogger logger = null;
    private DSCUIUtil uiUtil = null;

	public DSCUICommand(Context context,MCADIntegrationSessionData integSessionData, String type) {
		this.integData = integSessionData;
		this.logger = this.integData.getLogger();
		this.uiUtil = new DSCUIUtil(context,integData, type);
	}


	/**
	 * Returns the same node it was given, now carrying a "definition" child; any "elementid" the
	 * caller set on it stays, which is how DSCUIMenu reads the id back.
	 */
	public IEFXmlNode getDefinition(Context context,IEFXmlNode node,Vector vCriteria,HashMap hMap) throws Exception {
	    String commandName = "";
	    try{
        commandName = node.getAttribute("name");
		HashMap commandMap = UIMenu.getCommand(context, commandName);
		IEFXmlNode commandNode = new IEFXmlNodeImpl(1);
		commandNode.setName("definition");
		logger.logDebug("[DSCUICommand.getDefinition] Processing for command : "+ commandName);
		if ( commandMap == null)
		{
			// A missing command is reported as an attribute on the node rather than thrown, and
			// the empty definition child is still attached below.
			node.setAttributeValue("error","No Command definition Found for given command");
		}
		else
		{
			Iterator i = commandMap.keySet().iterator();
			while(i.hasNext())
			{
			    uiUtil.addNode(context, commandNode, commandMap, (String) i.next());
			}
		}
		node.addNode(commandNode);
	    }catch(Exception e){
		    // Failures are wrapped with the UI type and command name to fill the IEF0062200044
		    // message.
		    Hashtable param = new Hashtable();
		    param.put("UITYPE", "Command");		
		    param.put("NAME", commandName);
		    MCADServerException.createManagedException ("IEF0062200044", 
					integData.getStringResource("mcadIntegration.Server.Message.IEF0062200044",param),e);
		}
		return node;
	}

	public HashMap getEvaluation(Context context,IEFXmlNode node,MapList expressionList ,Vector vCriteria,HashMap hMap,int partCount) throws Exception {
		return null;
	}
	
	
	public IEFXmlNode executeAction(Context context,IEFXmlNode node,IEFXmlNode substituteNode,Vector vSubstitute) throws Exception {
		return null;
	}
}
