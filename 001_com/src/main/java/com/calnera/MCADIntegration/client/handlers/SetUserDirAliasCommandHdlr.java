/*
 * Registers a table of user directory aliases for one integration. `execute` hands the command's
 * parsed XML to `parseAndRegisterUserDirAlias`, which walks the nodes found under
 * "userdiraliaslist", lets `updateDirAliasTableFromNode` add one name/value pair per node to a
 * Hashtable, and passes the finished table to the client context. `createResult` then turns the
 * outcome into a response XML with status 1 for success or 2 for failure. The `command` field is
 * shared state: `execute` must store it before `createResult` reads the command's attributes.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SetUserDirAliasCommandHdlr extends CommandHdlr
{
	/**
	 * Set at the start of `execute` and read by `createResult`, which copies the command's
	 * attributes onto the response, so `createResult` depends on `execute` having run first.
	 */
	private DSCCommand 				command 	= null;

	public SetUserDirAliasCommandHdlr(String integrationName, DSCClientContext clientContext) 
	{
		super(integrationName, clientContext);
	}

	public DSCCommandResult execute(DSCCommand command) 
	{
		clientContext.logDebugMessage("[SetUserDirAliasCommandHdlr.execute]........");
		// Stays false unless `parseAndRegisterUserDirAlias` returns normally, so the catch branch
		// reports failure.
		boolean bSuccess = false;

		this.command = command;
		ParsedXML commandNode = command.getCommandContent();
		try
		{
			clientContext.logDebugMessage("[SetUserDirAliasCommandHdlr.execute]setuserdiralias getting executed");
			parseAndRegisterUserDirAlias(commandNode);
			bSuccess = true;
			commandResult	 = createResult (bSuccess,"");
		}
		catch (DSCClientException mae)
		{
			clientContext.printStackTrace(mae);
			// The exception message becomes the text of the reason element in the failure
			// response.
			commandResult	 = createResult (bSuccess, mae.getMessage());
		}
		return commandResult;
	}

/*********************************************************************************
 * Purpose of createResult creates and returns the result
*********************************************************************************/	
	private DSCCommandResult createResult(boolean bSuccess,String msg)
	{
		// 1 is reported for success and is changed to 2 only in the failure branch below.
		int iCommandStatus =  1;

		ParseNode responseNode	= new ParseNode(1);
		responseNode.setName("response");
		ParseNode commandNode = (ParseNode)command.getCommandContent();
		Hashtable commandAttributes = commandNode.getAttributes();
		// For example, a failure with message "m" gives a response element that carries the
		// command's attributes plus result="failure", with info holding reason "m", and status 2.
		// A success gives result="success" and info holding the empty message.
		if(bSuccess)
		{
			commandAttributes.put("result", "success");
		}
		else
		{
			commandAttributes.put("result", "failure");
		}
		responseNode.setAttributes(commandAttributes);
		ParseNode infoNode	= new ParseNode(1);
		infoNode.setName("info");
		if(!bSuccess)
		{
			ParseNode reasonNode = new ParseNode(1);
			reasonNode.setName("reason");
			reasonNode.setContent(msg);
			infoNode.addNode(reasonNode);	
			iCommandStatus =  2;
		}
		else
		{
			infoNode.setContent(msg);
		}
		responseNode.addNode(infoNode);
		String xmlResult = responseNode.getXmlString();
		clientContext.logDebugMessage("[SetUserDirAliasCommandHdlr.createResultActual]"+"Response created for SetUserDirAliasCommandHdlr:" + xmlResult);
		DSCCommandResult result = new DSCCommandResult(iCommandStatus, xmlResult, false);

		return result;
	}
	
	/*
	 * Parse the user dir aliases from the command and register them
	 * for the integration on this machine.
	 * */
	
	private void parseAndRegisterUserDirAlias(ParsedXML commandNode) throws DSCClientException
	{
		try
		{
			// Each node returned here is expected to hold "name" and "value" children, which
			// `updateDirAliasTableFromNode` reads.
			Vector userDirAliasObjects	= MCADXMLUtils.getRequestedNodeList(commandNode,"userdiraliaslist");		
			this.clientContext.getUIManager();
			if(userDirAliasObjects != null && userDirAliasObjects.size() > 0)
			{
				// One fresh table is built per command. If a name repeats, the later entry's value
				// replaces the earlier one because Hashtable.put overwrites.
				Hashtable dirAliasTable = new Hashtable();				
				Enumeration userDirObjects = userDirAliasObjects.elements();
				while(userDirObjects.hasMoreElements())
				{
					ParsedXML userDirNode = (ParsedXML)userDirObjects.nextElement();
					if(userDirNode != null)
					{
						updateDirAliasTableFromNode(userDirNode,dirAliasTable);
					}
				}
				// The whole table is handed over in one call after the loop, together with the
				// communicator and the integration name.
				clientContext.setUserDirAliasMapForIntegration(this.appletServletCommunicator,integrationName,dirAliasTable);
				clientContext.logDebugMessage("[SetUserDirAliasCommandHdlr.parseAndRegisterUserDirAlias] Registered the dir alias table for integration : " + integrationName);
			}
			else
			{
				DSCClientException.createException("",null);
			}
		}
		catch(MCADException me)
		{
			String msg = me.getMessage();
			DSCClientException.createException(msg,me);
		}
		catch (Exception e)
		{
			String msg = e.getMessage();
			DSCClientException.createException(msg,e);
		}
	}

	/**
	 * Reads the name from the first child of the "name" child, and the value from the first child
	 * of the "value" child. A missing value node or value content leaves "". When `isOSWindows`
	 * returns "true" in any case, only the value is lowercased, e.g. "C:\Work" is stored as
	 * "c:\work". Always returns true.
	 */
	private boolean updateDirAliasTableFromNode(ParsedXML inXMLNode,Hashtable table) throws MCADException
	{
		boolean bRet = true;		
		ParsedXML nameNode	= MCADXMLUtils.getChildNodeWithName(inXMLNode,"name");
		if(nameNode == null)
		{
			MCADException.createException("no name node found in userdiralias node", null);
		}
		ParsedXML nameContentNode = MCADXMLUtils.getFirstChildNode(nameNode);
		if(nameContentNode == null)
		{
			MCADException.createException("no content found for name node in userdiralias node", null);
		}
		String nameContent = nameContentNode.getContent();
		// With this default, an entry without a value still adds its name, mapped to the empty
		// string.
		String valueContent = "";
		ParsedXML valueNode = MCADXMLUtils.getChildNodeWithName(inXMLNode,"value");
		if(valueNode != null)
		{
			ParsedXML valueContentNode = MCADXMLUtils.getFirstChildNode(valueNode);
			if(valueContentNode != null)
			{
				valueContent = valueContentNode.getContent();
				if(clientContext.isOSWindows().equalsIgnoreCase("true"))
				{
					valueContent = valueContent.toLowerCase();
				}
			}
		}
		table.put(nameContent, valueContent);
	    clientContext.logDebugMessage("[SetUserDirAliasCommandHdlr.updateDirAliasTableFromNode] Added the entry to user dir alias table : " + nameContent + " = " + valueContent);
		return bRet;
	}

}
