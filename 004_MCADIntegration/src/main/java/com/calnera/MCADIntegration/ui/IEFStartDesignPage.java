package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/** 
 * The functional page for showing the Start Design tables with user data.
 */
public class IEFStartDesignPage extends IEFTreeTable implements Serializable
{
    protected String selectedObjID = "";

    protected String previousActiveTabName = "";
    
	/**
	 * Root node of the updated active tab, taken over by
	 * synchronizeTreeTableObject.
	 */
	public IEFTreeTableNode updatedTabRootTreeTableNode=null;
	
    /**
     * Resets the selected object and returns the page content.
     * 
     * @param pageParams  Not needed for the Start Design page.
     */
    public String getPageContent(String pageParams)
    {
        // Reset internal variables.
        selectedObjID = "";

        return super.getPageContent(pageParams);
    }

    /**
     * Builds the HTML table rows for the given tab.
     * 
     * @param activeTabName  the active tab name
     */
    public String getTableData(String activeTabName)
    {
        StringBuffer buff = new StringBuffer();
        if(activeTabName==null || activeTabName.trim().equals(""))
        {
            activeTabName = (String)tabsList.elementAt(0);
        }
        
        // The previous tab is only recorded on a real change. Re-rendering the same tab must not
        // overwrite it with itself.
        if( !activeTabName.equals(this.activeTabName) )
        {
            previousActiveTabName = this.activeTabName;
            this.activeTabName = activeTabName;
        }
        
        Hashtable tabTableDataTable = null;
        
        // CustomView has no node tree of its own. It reuses the data of the tab that was active
        // before it.
        if( activeTabName.trim().equals("CustomView") )
        {
            tabTableDataTable = (Hashtable)tabsDataTable.get(previousActiveTabName);
        }
        else
        {
            tabTableDataTable = (Hashtable)tabsDataTable.get(activeTabName);
        }


        // The style definitions are emitted only for CustomView. Each key is a CSS body and each
        // value is the class name that the cue cells reference.
        if(  (this.styleClassTable!=null) && ("CustomView".equals(activeTabName)) )
        {
        	Enumeration elemEnum = this.styleClassTable.keys();
        	while(elemEnum.hasMoreElements())
			{
        		String key = (String)elemEnum.nextElement();
                buff.append("<STYLE TYPE=\"text/css\">."+(String)this.styleClassTable.get(key)+"{"+key+"}</style>");
			}
        }

        
        // The row counters are reset before nodes total themselves into this page, so sums from a
        // previous call do not accumulate.
        rowIndx = 0;
        totalNumberOfRows = 0;
        IEFTreeTableNode topnode;
        // calculate number of rows
        for( int i=0; i<rootTreeTableNode.childNodes.size(); i++ )
        {
            topnode = (IEFTreeTableNode)rootTreeTableNode.childNodes.elementAt(i);
            topnode.totalNumberOfRows(this);
        }
        // When fewer rows exist than the current window end, the window start moves back by the
        // shortfall so the window stays full. For example, min 20, max 40 and 30 rows gives min 10
        // and max 30. If min would drop to 0 or below, max is left unchanged.
        if( (maxRowLimit > totalNumberOfRows) && (minRowLimit != 0) && (totalNumberOfRows != 0) )
        {
            // update minRowLimit to accomodate max rows to be displayed
            minRowLimit -= (maxRowLimit - totalNumberOfRows);
            if( minRowLimit > 0 )
            {
                maxRowLimit = totalNumberOfRows;
            }
        }
        // The row index is reset again because the counting pass advanced it, and writeNodeContent
        // starts from row 0.
        rowIndx = 0;
        StringBuffer nodesContent = new StringBuffer();
        // This assumes the chosen tab has an entry with a "RootNode". A missing tab entry throws a
        // NullPointerException here.
        IEFTreeTableNode rootNode = (IEFTreeTableNode)tabTableDataTable.get("RootNode");
        for( int i=0; i<rootNode.childNodes.size(); i++ )
        {
            topnode = (IEFTreeTableNode)rootNode.childNodes.elementAt(i);
            topnode.writeNodeContent(nodesContent, this);
        }
        // write top invisible node
        buff.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='");
        buff.append(topInvisibleNodeHeight);
        buff.append("' colspan='");
        // The colspan covers two cells per column, one for the value and one for the separator
        // image, plus 8 extra cells. The spacer row spans the whole table.
        buff.append(getColumnCount("") * 2 + 8);
        buff.append("'></td></tr>");
        buff.append(nodesContent);
        // write bottom invisible node
        buff.append("<tr id='empty'><td bgcolor='" + GRAYED_OUT_COLOR + "' height='");
        buff.append(bottomInvisibleNodeHeight);
        buff.append("' colspan='");
        buff.append(getColumnCount("") * 2 + 8);
        buff.append("'></td></tr>");
        
        return buff.toString();
    }

    /**
     * Replaces HTML unsafe characters with their HTML safe equivalents.
     * 
     * @param inStr A string which may contain Html unsafe characters
     * @return A string with Html unsafe characters replaced with their safe equivalents
     */
    private String getHtmlSafeString(String inStr)
    {
        char[] unsafeHTML = new char[] {'&', '\"', '<', '>', '\\', '\n'};
        // A backslash is doubled and a newline becomes a <br> tag. Single quotes are not changed
        // by this method.
        String[] safeHTMLEquivalent = new String[] {"&amp;", "&quot;", "&lt;", "&gt;", "\\\\", "<br>"};

        StringBuffer outStr = new StringBuffer(inStr);
        int index;
        int search;
        for(int i=0; i<unsafeHTML.length; i++)
        {
            // The search restarts after the inserted replacement. Without that, the '&' of an
            // earlier "&amp;" would be found again in the loop for '&' itself. The '&' pass runs
            // first, so entities added by later passes are not escaped twice.
            index = outStr.toString().indexOf(unsafeHTML[i]);
            while(index != -1)
            {
                outStr.setCharAt(index, safeHTMLEquivalent[i].charAt(0));
                // The unsafe character is overwritten in place with the replacement's first
                // character, and the rest of the replacement is inserted after it. For example,
                // '<' becomes "&lt;" and the buffer grows by 3.
                outStr.insert(index+1, safeHTMLEquivalent[i].substring(1));
                search = index + safeHTMLEquivalent[i].length();
                index = outStr.toString().indexOf(unsafeHTML[i], search);
            }
        }
        return outStr.toString();
    }

    /**
     * Escapes a value to be placed inside a double or single quoted HTML attribute.
     */
    private String escapeForHtmlAttribute(String inStr)
    {
        if(inStr == null)
        {
            return null;
        }
        StringBuffer outStr = new StringBuffer(inStr.length());
        for(int i=0; i<inStr.length(); i++)
        {
            char c = inStr.charAt(i);
            switch(c)
            {
                case '&':  outStr.append("&amp;");  break;
                case '\"': outStr.append("&quot;"); break;
                case '\'': outStr.append("&#39;");  break;
                case '<':  outStr.append("&lt;");   break;
                case '>':  outStr.append("&gt;");   break;
                default:   outStr.append(c);
            }
        }
        return outStr.toString();
    }

    /**
     * Escapes a value to be placed inside a quoted javascript string literal
     * that is itself part of an HTML attribute.
     */
    private String escapeForJavaScriptString(String inStr)
    {
        if(inStr == null)
        {
            return null;
        }
        StringBuffer outStr = new StringBuffer(inStr.length());
        for(int i=0; i<inStr.length(); i++)
        {
            char c = inStr.charAt(i);
            if("\\'\"%<>&\r\n".indexOf(c) != -1 || c == '\u2028' || c == '\u2029' || c < 0x20)
            {
                String hex = Integer.toHexString(c);
                outStr.append("\\u");
                for(int j=hex.length(); j<4; j++)
                {
                    outStr.append('0');
                }
                outStr.append(hex);
            }
            else
            {
                outStr.append(c);
            }
        }
        return outStr.toString();
    }

    /**
     * Override to customize to view the tables with data in the Start Design page.
     * 
     * @param buff  the buffer to write data into.
     * @param node  the node providing the data to write into the buffer.
     * 
     */
    public void setFormData(StringBuffer buff, IEFTreeTableNode node)
    {
        // In CustomView the cells come from per-object cue data instead of the column control
        // types.
        if( activeTabName.trim().equals("CustomView") )
        {
            writeCustomViewContent(buff, node);
            return;
        }

        Hashtable objectData = (Hashtable)objectIDNodeDataTable.get(node.objectID);

        Hashtable fieldValuesTable = (Hashtable)objectData.get("Values");
        Hashtable fieldCellTypeTable = (Hashtable)objectData.get("CellTypes");
        Hashtable fieldOptionsTable = (Hashtable)objectData.get("Options");
        // get tableDef
        Vector tableDefData = (Vector)((Hashtable)tabsDataTable.get(activeTabName)).get("TableColumnData");
        String fieldID = "", fieldName = "";
        Vector fieldOptionsList;

        HashMap nlsTableForAdminTypes = (HashMap)fieldValuesTable.get("NLSTABLEFORADMINTYPES");
        for(int i=0; i<tableDefData.size(); i++)
        {
            fieldID = (String)((Hashtable)tableDefData.elementAt(i)).get("ColumnID");
            fieldName = (String)fieldValuesTable.get(fieldID);
            String fieldCellType = (String)fieldCellTypeTable.get(fieldID);
            if( fieldCellType.equalsIgnoreCase(COTROL_LABEL_TYPE) )
            {
                String fieldLabelValue ;
                if ( fieldID.equals("Design Template Type") ){
                    // The Design Template Type label is looked up in the NLS table rather than
                    // taken from the raw value, and it is not HTML-escaped.
                    fieldLabelValue =  (String)nlsTableForAdminTypes.get(fieldID) ;
                }    
                else
                	fieldLabelValue=getHtmlSafeString(fieldName);    
                // A label cell is followed by a vertical-line image cell. Every column type except
                // the custom branch writes this pair of cells.
                buff.append("<td align='left' nowrap='true'>"+ fieldLabelValue + "</td>");
                buff.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");                
            }
            else if( fieldCellType.equalsIgnoreCase(COTROL_EDITBOX_TYPE) )
            {
                buff.append("<td align='center'><input type=\"text\" name=\"" + fieldID + "\" value=\"" + escapeForHtmlAttribute(fieldName) + 
                        "\" size=\"10\" onChange=\"parent.changeNodeCellValue('" + node.nodeID + "',this)\"/></td>");
                buff.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");                
            }
            else if( fieldCellType.equalsIgnoreCase(CONTROL_READONLYTEXTBOX_TYPE) )
            {
                buff.append("<td align='center'><input type=\"text\" name=\"" + fieldID + "\" value=\"" + escapeForHtmlAttribute(fieldName) + 
                        "\" size=\"10\" READONLY='true' /></td>");
                buff.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");                
            }
            else if( fieldCellType.equalsIgnoreCase(COTROL_COMBOBOX_TYPE) )
            {
                fieldOptionsList = (Vector)fieldOptionsTable.get(fieldID);
                buff.append("<td align='center'><select name=\"" + fieldID + "\" onChange=\"parent.changeNodeCellValue('" + node.nodeID + "',this)\"");
                buff.append(">");
                setSelectControlOptions(fieldName, fieldOptionsList, buff);
                buff.append("</select></td>");
                buff.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");                
            }
            else if( fieldCellType.equalsIgnoreCase(COTROL_CHECKBOX_TYPE) )
            {
                buff.append("<td align='center'><input type=\"checkbox\" name=\"" + fieldID + "\"" + 
                        ( (fieldName.equalsIgnoreCase("true")) ? "checked" : "") +
                        " onClick=\"parent.changeNodeCellValue('" + node.nodeID + "',this)\"/></td>");
                buff.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");                
            }

            else if(fieldCellType.startsWith(CONTROL_CUSTOM_PREFIX))
            {
                    // A custom cell type writes only what the subclass returns, with no separator
                    // cell.
                    buff.append(getExtendedCellContent(node,fieldCellType,fieldName ));    
            }

        }
        // field to view object details
        String rowDataToolTipText = uiObjectHelper.getString("mcadIntegration.Applet.AltText.ObjectDetails");
        // The object ID and name go inside a single-quoted JavaScript string within a
        // double-quoted href, so they use the script escaping. The tooltip is inserted unescaped.
        buff.append("<td align='center' nowrap='true'><a href=\"javascript:parent.showObjectDetailsPage('" + escapeForJavaScriptString(node.objectID) + "', '" + escapeForJavaScriptString(node.name) + "')\"><img src=\"" + IMG_ICON_NEW_WINDOW + "\" width=\"16\" height=\"18\" border=\"0\" title=\"" + rowDataToolTipText + "\"/></a></td>");                
        buff.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");                
    }
    
    /**
     * Should be overriden in an integration specific subclass if additional content 
     * specific to an integration is to be displayed for a node
     * 
     * @param node  the node for which extended content is to be shown
     * @param customCellType  the type of control to be used to display the extended content
     * @param customCellValue  the value to be displayed in the extended content control
     * 
     * @return the extended content as an HTML string
     */
    protected String getExtendedCellContent(IEFTreeTableNode node,
            String customCellType, String customCellValue) {
    	
    	return "";
	}
    
    /**
     * Populates data values corresponding to a node that has been toggled by the user on the display.
     * 
     * @param nodeInfo  the information describing the node that has been toggled
	 *
	 * @return The equivalent value in String.
     */
    public String changeNodeSelection(String nodeInfo)
    {
        String retStr = FALSE;
        // nodeInfo : nodeID|acceptFlag
        Enumeration tokens = MCADUtil.getTokensFromString(nodeInfo, "|");
        // nodeInfo must carry at least two "|" tokens. Fewer tokens make nextElement throw.
        String nodeID = (String)tokens.nextElement();
        String acceptOp = (String)tokens.nextElement();
        IEFTreeTableNode nodeObj = (IEFTreeTableNode)nodeIDtreeTableNodeTable.get(nodeID);
        Hashtable fieldValuesTable = (Hashtable)((Hashtable)objectIDNodeDataTable.get(nodeObj.objectID)).get("Values");
        // The accept flag is stored under "Selected" exactly as received, and the method always
        // returns FALSE.
        fieldValuesTable.put("Selected", acceptOp);
        return retStr;
    }

    /**
     * Callback method to store the currently selected top level template object.
	 *
	 * @return operation status.
     */
    public String changeFieldSelection(String nodeInfo)
    {
        String retStr = FALSE;
        try
        {
            // nodeInfo : tabName|nodeID
            Enumeration tokens = MCADUtil.getTokensFromString(nodeInfo, "|");
            String tabName = (String)tokens.nextElement();
            String nodeID = (String)tokens.nextElement();
            IEFTreeTableNode rootNode = 
                (IEFTreeTableNode)((Hashtable)tabsDataTable.get(tabName)).get("RootNode");
            IEFTreeTableNode topNode;
            Hashtable fieldValuesTable;
            // This acts as a radio group: exactly the matching top node is marked "true" and all
            // others "false". If no node matches, selectedObjID keeps its previous value.
            for(int i=0; i<rootNode.childNodes.size(); i++)
            {
                topNode = (IEFTreeTableNode)rootNode.childNodes.elementAt(i);
                fieldValuesTable = (Hashtable)((Hashtable)objectIDNodeDataTable.get(topNode.objectID)).
                    get("Values");
                if(topNode.nodeID.equals(nodeID))
                {
                    selectedObjID = topNode.objectID;
                    fieldValuesTable.put("radioSelected", "true");
                }
                else
                {
                    fieldValuesTable.put("radioSelected", "false");
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        return retStr;
    }

    /**
     * Callback method to handle event when a template object is selected.
     *
     * @param creationData  the creation data required for creating a new object
	 *
	 * @return operation status
     */
    public String templateObjectSelected(String creationData)
    {
        String retStr = FALSE;
        String empty = "";
        String operationType = "StartDesign";

        try
        {
            if(activeTabName==null || activeTabName.trim().equals(""))
            {
                activeTabName = (String)tabsList.elementAt(0);
            }
            String previousSelectedTab="";

            // This mirrors getTableData, where CustomView resolves to the tab shown before it.
            if( activeTabName.trim().equals("CustomView") )
            {
                previousSelectedTab = previousActiveTabName;
            }
            else
            {
                previousSelectedTab = activeTabName;
            }

            IEFTreeTableNode rootNode = (IEFTreeTableNode)
                ((Hashtable)tabsDataTable.get(previousSelectedTab)).get("RootNode");

            //try to find the node within the objects list
            for( int i=0; i<rootNode.childNodes.size(); i++ )
            {
                // The selection counts only if it is a top-level node of that tab. After
                // getPageContent, selectedObjID is "" and nothing matches.
                if( ((IEFTreeTableNode)rootNode.childNodes.elementAt(i)).objectID.equals(selectedObjID) )
                {
                    retStr = TRUE;
                    break;
                }
            }

            // This compares references, which holds only because retStr is assigned the TRUE
            // constant itself above.
            if( retStr == TRUE )
            {
                Hashtable fieldValuesTable = 
                    (Hashtable)((Hashtable)objectIDNodeDataTable.get(selectedObjID)).get("Values");

                String startDesignForm = (String)fieldValuesTable.get("StartDesignForm");
                String sourceDetails = (String)fieldValuesTable.get("SourceDetails");
                String fieldDesignTemplateTypeValue = (String)fieldValuesTable.get("Design Template Type");

                // is operation supported for this template type?
                MCADGlobalConfigObject gco = uiObjectHelper.getGCO(integrationName);
                // If the feature is restricted, retStr is replaced by a message and the exception
                // is caught below. The message is returned to the caller instead of FALSE.
                if( gco.isFeatureForTypeRestricted(fieldDesignTemplateTypeValue, operationType) )
                {
                    retStr = operationType + " " + 
                        uiObjectHelper.getString("mcadIntegration.Applet.Message.OperationNotAllowed") + 
                        fieldDesignTemplateTypeValue;
                    throw(new Exception(retStr));
                }
                String us = MCADAppletServletProtocol.UNIT_SEPERATOR;

                // The fields are joined by the protocol unit separator in this fixed order: form,
                // object ID, tab, source details, then optionally document, assembly, drawing and
                // part data.
                String startDesignInfo = "";
                startDesignInfo += (startDesignForm + us);
                startDesignInfo += (selectedObjID + us);
                startDesignInfo += (previousSelectedTab + us);
                startDesignInfo += (sourceDetails);
                // Non-empty creation data must have four "|" tokens. Fewer tokens throw, the
                // exception is caught, and TRUE is still returned without calling the handler.
                if( creationData != null && !"".equals(creationData) )
                {
                    // get creation data
                    Enumeration tokens = MCADUtil.getTokensFromString(creationData, "|");
                    String documentData = (String)tokens.nextElement();
                    String assemblyData = (String)tokens.nextElement();
                    String drawingData = (String)tokens.nextElement();
                    String partData = (String)tokens.nextElement();
                    startDesignInfo += (us + documentData +  us + assemblyData + us + drawingData + us + partData);

                }
                uiObjectHelper.callCommandHandler(
                        integrationName,
                        "showStartDesignCreateObjectPage",
                        startDesignInfo,
                        false);
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        return retStr;
    }

    /**
     * Reports success without creating anything here.
     *
     * @param creationData  the data required for creating an object
	 *
	 * @return operation status
     */
    public String createStartDesignObjects(String[] creationData) 
    {
        String retStr = TRUE;
        return retStr;
    }


    /**
     * writes the custom View cue classes onto buffer
     * @param buff
     * @param node
     */
    private void writeCustomViewContent(StringBuffer buff, IEFTreeTableNode node)
	{
        Hashtable fieldValuesTable = 
            (Hashtable)((Hashtable)objectIDNodeDataTable.get(node.objectID)).get("Values");
        
        String cueClass = (String)fieldValuesTable.get("CueClass");
        String cueClassTCExp = ((cueClass!=null && !"".equals(cueClass))? ("class=\""+cueClass+"\"") : "" );
        
        Vector tableDefData =  (Vector)((Hashtable)tabsDataTable.get("CustomView")).get("TableColumnData");

        if( fieldValuesTable.containsKey("CustomTable") ) {
        	Vector customTabs = (Vector)fieldValuesTable.get("CustomTable");
        	// Stored cells are used only when there is exactly one per column. Otherwise empty
        	// cells keep the row aligned with the column headers.
        	if( customTabs.size() == tableDefData.size() ) {
	        	for(int i=0; i<tableDefData.size(); i++) {
	        			String cellValue = (String)customTabs.elementAt(i);
	        			buff.append("<td "+cueClassTCExp+" align='left' nowrap='true'>"+ MCADUtil.escapeStringForHTML(cellValue) + "</td>");
	        			buff.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");                
	        	}
        	} else {
	        	for(int i=0; i<tableDefData.size(); i++) {
	    			String cellValue = "";
	    			buff.append("<td "+cueClassTCExp+" align='left' nowrap='true'>"+ cellValue + "</td>");
	    			buff.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");                
	    		}
        	}
        } else {
        	for(int i=0; i<tableDefData.size(); i++) {
    			String cellValue = "";
    			buff.append("<td "+cueClassTCExp+" align='left' nowrap='true'>"+ cellValue + "</td>");
    			buff.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");                
    		}
        }
	}
	

    /**
     * Creates and returns a table which has the TNR (type,name,revsision) and object IDs
     * for the objects displayed in the Start Design page table.
     * @return table of object IDs to their TNR data
     */
    public Hashtable getObjectIDObjectTNRTable()
    {
        Hashtable objectIDObjectTNRTable = new Hashtable();

        IEFTreeTableNode rootNode, childNode;

        Enumeration tabNamesEnum = tabsDataTable.keys();
        while( tabNamesEnum.hasMoreElements() ) 
        {
            Hashtable props = null;
            String tabName = (String)tabNamesEnum.nextElement();
            // CustomView is skipped because it shares nodes with other tabs and has no tree of its
            // own.
            if( null!=tabName && !"".equals(tabName) && !"CustomView".equalsIgnoreCase(tabName)) {
            	rootNode = (IEFTreeTableNode)((Hashtable)tabsDataTable.get(tabName)).get("RootNode");
            	for(int i=0; i<rootNode.childNodes.size(); i++) {
            		childNode = (IEFTreeTableNode)rootNode.childNodes.elementAt(i);
            		updateObjectIDTNRMap(objectIDObjectTNRTable, childNode);
            	}
            }
        }
        
        return objectIDObjectTNRTable;
    }
    
    /***
     * Update the TNR map with the node and chidren's TNR
     * @param objectIDObjectTable
     * @param node
     */
    public void updateObjectIDTNRMap(Hashtable objectIDObjectTable, IEFTreeTableNode node ) {
    	String objectId = node.objectID;
		// An ID already present is skipped together with its subtree. Each object appears once,
		// and repeated objects do not recurse again.
		if( !objectIDObjectTable.containsKey(objectId) ) {
	    	Hashtable objectData = (Hashtable)objectIDNodeDataTable.get(objectId);
	    	Hashtable tnrTable = (Hashtable)objectData.get("Values");
	    	
	    	String type = (String)tnrTable.get("Design Template Type");
	    	String name = (String)tnrTable.get("Name");
	    	String revision = (String)tnrTable.get("Revision");
	    	Vector refDocInfo = new Vector();
	        // The entry is ordered as "major", type, name, revision, "". The type comes from
	        // "Design Template Type".
	        refDocInfo.addElement("major");
	     	refDocInfo.addElement(type);
	     	refDocInfo.addElement(name);
	     	refDocInfo.addElement(revision);
	     	refDocInfo.addElement("");
	     	objectIDObjectTable.put(objectId,refDocInfo);
	     	
	     	if( node.hasChildNodes ) {
	            for(int i=0; i<node.childNodes.size(); i++) {
	            	updateObjectIDTNRMap(objectIDObjectTable, (IEFTreeTableNode)node.childNodes.elementAt(i));
	            }
	     	}
    	}
    }
    
    /**
     * Returns the page name, which is used to load page specific html and javascript files.
     */
    public String getFunctionalPageName()
    {
        return FUNCTIONAL_PAGE_NAME;
    }

    private static final String FUNCTIONAL_PAGE_NAME = "StartDesign";

    /**
     * Asks the server to reload given tab's data from the database.
     * @param tabName
     */
    public String reloadTabData(String tabName)
    {
        String retStr = TRUE;
        try
        {
            uiObjectHelper.callCommandHandler(
                    integrationName,
                    "reloadStartDesignPageTab",
                    "",
                    true);
        }
        catch (Exception e)
        {
            retStr = e.getMessage();
        }
        return retStr;
    }


	/**
	 * This method synchronizes the treenode heirarchy of IEFStartDesignPage 
	 * with that of the input IEFStartDesignPage.
	 * 
	 * @param compareWith The IEFStartDesignPage which which this page has to be synchronized.
	 */
	public void synchronizeTreeTableObject( IEFStartDesignPage compareWith ) {
		// Cue classes must be remapped before the new root and data are adopted. The remap
		// rewrites CueClass in compareWith's node data, which is then merged in.
		updateCueDefinitionForNewNodes( compareWith );

		//replace the tabRootNode in the rootNode's tabsDataTable with the given tabRootNode 
		Hashtable activeTabTable = (Hashtable) tabsDataTable.get(activeTabName);
		// This only replaces the active tab's root. If the active tab is CustomView, its entry in
		// tabsDataTable is replaced.
		activeTabTable.put("RootNode",compareWith.updatedTabRootTreeTableNode);

		//replace the values in the objectIDNodeDatatables with the values of current operation.
		Hashtable newObjectDataTable = compareWith.objectIDNodeDataTable;
		mergeTables(objectIDNodeDataTable,newObjectDataTable);
	}

	/**Changes the CueDef Data of the nodes in the given page's
	 * replacedTreeTableNodes, by finding a replacement CueDef for it in the styleclassTable.
	 * CueDefs not yet present are added to the styleclassTable under a new name;
	 * a node whose cue class has no replacement gets an empty one.
	 * 
	 * @param compareWith
	 */
	private void updateCueDefinitionForNewNodes( IEFStartDesignPage compareWith ) {
		//Construct the replacement CueDefinitionTable.
		Enumeration expiredCueClasses = compareWith.styleClassTable.keys();
		Hashtable replacementCueDefTable = new Hashtable();	
		// Each CSS body is matched by content. A known body reuses this page's class name, and an
		// unknown one is added under "cueClassRenamed" plus an index not yet used as a class name.
		for( int i= 0;expiredCueClasses.hasMoreElements(); ++i ) {
			String exCueClassDef = (String) expiredCueClasses.nextElement();
			String exCueClassName = (String) compareWith.styleClassTable.get(exCueClassDef);
			if( styleClassTable.containsKey(exCueClassDef) ) {
				replacementCueDefTable.put(exCueClassName,styleClassTable.get(exCueClassDef));
			} else {
				//it has been renamed, add it to the styleclasstable.
				String name = "cueClassRenamed"+i;
				while( styleClassTable.containsValue(name) ) {
					name = "cueClassRenamed"+(++i);
				}
				styleClassTable.put(exCueClassDef,name);
				replacementCueDefTable.put(exCueClassName,name);
			}
		}
		//Using the replacement CueDefinitionTable update the CueData for all the appropriate nodes.
		Vector nodes = compareWith.replacedTreeTableNodes;
		for( int k = 0; k < nodes.size(); ++k ) {
			IEFTreeTableNode n = (IEFTreeTableNode) nodes.elementAt(k);
			Hashtable nodeData = (Hashtable) compareWith.objectIDNodeDataTable.get(n.objectID);
			Hashtable fieldValuesTable = (Hashtable) nodeData.get("Values");
			String oldName = (String) fieldValuesTable.get("CueClass");
			String cuename = "" ;
			// A node whose old class is not in the incoming style table gets an empty class.
			// writeCustomViewContent then omits the class attribute.
			if( oldName != null && replacementCueDefTable.containsKey(oldName) ) {
				cuename = (String) replacementCueDefTable.get(oldName); 
			}
			fieldValuesTable.put("CueClass",cuename);
		}
	}

}
