/*
 * Builds the XML definition of a UI menu tree for the client as one flat "elementlist":
 * getDefinition fetches the menu with UIMenu.getMenu, adds its sub-menus by recursing into itself
 * and its commands through DSCUICommand, and refers to each child by element id inside
 * "menureflist" and "commandreflist". The caller's hMap, shared across the whole recursion, maps
 * "menu_<name>" and "command_<name>" to ids already issued, so each element is built once, while
 * the iCount field hands out new ids. Evaluation and action requests return null.
 */
package com.calnera.MCADIntegration.server.dscuicomponent;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIMenu;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import matrix.db.Context;

public class DSCUIMenu implements DSCUIComponent {
	
	private MCADIntegrationSessionData integData = null;
	private MCADServerLogger logger = null;
    private DSCUIUtil uiUtil = null;
    private DSCUICommand uiCommand = null;
    /**
     * Next element id to hand out; it lives on the instance, so ids keep rising across calls on
     * the same object and are seeded only while it is still zero.
     */
    private int iCount = 0;
    
	public DSCUIMenu(Context context,MCADIntegrationSessionData integSessionData, String type) {
		this.integData = integSessionData;
		this.logger = this.integData.getLogger();
		this.uiUtil = new DSCUIUtil(context,integData, type);
		this.uiCommand = new DSCUICommand(context,integData, type);
	}


	/**
	 * The returned list holds every newly built descendant element first and the requested menu
	 * node last; if an exception is caught it may be null or partly filled.
	 */
	public IEFXmlNode getDefinition(Context context,IEFXmlNode node,Vector vCriteria,HashMap hMap) throws Exception {
	    String menuName = "";
	    IEFXmlNode nodelist = null;
		try{
        menuName = node.getAttribute("name");
        String sElementId = node.getAttribute("elementid");
        
		HashMap menuMap = UIMenu.getMenu(context, menuName);
		
		// Seeds the counter from the first node's elementid, so with elementid "5" the first new
		// child gets 6; recursive calls skip this because iCount is already set.
		if(iCount==0)
		{
			iCount = Integer.parseInt(sElementId);
		}
		// Registers the requested menu before visiting its children, so a sub-menu that refers
		// back to it reuses this id instead of being built again.
		if(!hMap.containsKey("menu_" + menuName))
		{
			hMap.put("menu_" + menuName, sElementId);
		}
		nodelist = new IEFXmlNodeImpl(1);
		nodelist.setName("elementlist");
		IEFXmlNode menuNode = new IEFXmlNodeImpl(1);
		menuNode.setName("definition");
		IEFXmlNode menuRefNode = new IEFXmlNodeImpl(1);
		menuRefNode.setName("menureflist");
		IEFXmlNode commandRefNode = new IEFXmlNodeImpl(1);
		commandRefNode.setName("commandreflist");
		logger.logDebug("[DSCUIMenu.getDefinition] Processing for menu : "+ menuName);
		if ( menuMap == null)
		{
			node.setAttributeValue("error","No Menu definition Found for given Menu");
		}
		else
		{
			Iterator i = menuMap.keySet().iterator();
			while(i.hasNext())
			{
			    uiUtil.addNode(context, menuNode, menuMap, (String) i.next());
			}
			// Number of sub-menus, kept so commands can be numbered after them.
			int menuCount = 0;
			
			MapList menuList = UIMenu.getOnlyMenus(context,menuName,vCriteria);
			if(menuList !=null && menuList.size()!=0)
			{
			int menuSize = menuList.size();
		    menuCount = menuSize;
		    for(int j=0;j<menuSize;j++)
		    {

				String strName = UIMenu.getName((HashMap)menuList.get(j));
				String sMenuId = "";
				String parameterType = "menu";
				String parameter = "menu_" + strName;
				// A sub-menu already in hMap is only referenced by id; its definition is not built
				// a second time.
				if(hMap.containsKey(parameter))
				{
					//Found already information about this menu is sent to client.
					sMenuId = (String)hMap.get(parameter);
				}
				else
				{
					IEFXmlNode newMenuNode = new IEFXmlNodeImpl(1);
					newMenuNode.setName("element");
					Hashtable newElement = new Hashtable();
					newElement.put("name", strName);
					newElement.put("type", parameterType);
					iCount=iCount+1;
					newElement.put("elementid", iCount +"");
					newMenuNode.setAttributes(newElement);
					// Stored before the recursive call so a cycle back to this sub-menu stops at
					// the hMap check instead of recursing again.
					hMap.put(parameter, iCount + "");
					// The nested call returns its own flat list; every element is copied into this
					// list, and the id is taken from the entry whose name matches the sub-menu,
					// ignoring case.
					Enumeration e = getDefinition(context,newMenuNode, vCriteria, hMap).elements();
					while(e.hasMoreElements())
					{
					   
						IEFXmlNode child = (IEFXmlNode)e.nextElement();
						if(strName.equalsIgnoreCase((child.getAttribute("name"))))
						{
							sMenuId = child.getAttribute("elementid");
						}
						nodelist.addNode(child);
						hMap.put(parameter,sMenuId);
					}
				}
				IEFXmlNode menuRef =new IEFXmlNodeImpl(1);
				menuRef.setName("menuref");
				Hashtable tempElement1 = new Hashtable();
				tempElement1.put("name", strName);
				// Menus are numbered 1 to menuCount in the order UIMenu.getOnlyMenus returns them.
				tempElement1.put("fieldorder", ""+(j+1));
				tempElement1.put("elementid",sMenuId);
				menuRef.setAttributes(tempElement1);
				menuRefNode.addNode(menuRef);
		    }
			}

			MapList commandList = UIMenu.getOnlyCommands(context,menuName,vCriteria);
			if(commandList!=null && commandList.size()!=0)
			{
			int commandSize = commandList.size();
		    for(int j=0;j<commandSize;j++)
		    {

				String strName = UIMenu.getName((HashMap)commandList.get(j));
				String sCommandId = "";
				String parameterType = "command";
				String parameter = "command_" + strName;
				// Commands are likewise built at most once per shared hMap.
				if(hMap.containsKey(parameter))
				{
					//Found already information about this command is sent to client.
					sCommandId = (String)hMap.get(parameter);
				}
				else
				{
					IEFXmlNode newCommandNode = new IEFXmlNodeImpl(1);
					newCommandNode.setName("element");
					Hashtable newElement = new Hashtable();
					newElement.put("name", strName);
					newElement.put("type", parameterType);
					iCount=iCount+1;
					newElement.put("elementid", iCount +"");
					newCommandNode.setAttributes(newElement);
					// DSCUICommand returns the same node, so its elementid is the iCount value set
					// just above.
					IEFXmlNode definitionNode  = uiCommand.getDefinition(context,newCommandNode, vCriteria, hMap);
					sCommandId = definitionNode.getAttribute("elementid");
					nodelist.addNode(definitionNode);
					hMap.put(parameter,sCommandId);
				}
				IEFXmlNode commandRef =new IEFXmlNodeImpl(1);
				commandRef.setName("commandref");
				Hashtable tempElement1 = new Hashtable();
				tempElement1.put("name", strName);
				// Commands continue after the menus: with 2 sub-menus and 3 commands, fieldorder
				// runs 1, 2 for the menus and 3, 4, 5 for the commands.
				tempElement1.put("fieldorder", ""+(menuCount+j +1));
				tempElement1.put("elementid",sCommandId);
				commandRef.setAttributes(tempElement1);
				commandRefNode.addNode(commandRef);
		    }
			}
		}
		// Both ref lists are attached even when the menu was not found, leaving them empty beside
		// the error attribute.
		menuNode.addNode(menuRefNode);
		menuNode.addNode(commandRefNode);
		node.addNode(menuNode);
		// The requested menu goes in last, after all the elements it refers to.
		nodelist.addNode(node);
	    }catch(Exception e){
		    Hashtable param = new Hashtable();
		    param.put("UITYPE", "Menu");		
		    param.put("NAME", menuName);
		    MCADServerException.createManagedException ("IEF0062200044", 
					integData.getStringResource("mcadIntegration.Server.Message.IEF0062200044",param),e);
		}
		return nodelist;
	}

	public HashMap getEvaluation(Context context,IEFXmlNode node,MapList expressionList ,Vector vCriteria,HashMap hMap,int partCount)throws Exception {
	
		return null;
	}

	
	public IEFXmlNode executeAction(Context context,IEFXmlNode node,IEFXmlNode substituteNode,Vector vSubstitute)throws Exception {
		return null;
	}

}
