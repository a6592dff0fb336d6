package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class IEFCheckinPage extends IEFTreeTable  implements Serializable 
{
	// cadTypeDependentDocTypesMapping : KEY: CADTypeName, VALUE: Hashtable of dependent document types
	public Hashtable cadTypeDependentDocTypesMapping					= null;
	//Obsolete Nodes List
	public Vector obsoleteNodesList										= null;
	public boolean isMatchCADModelRevisionForPart 						= false;
	
	private boolean isRevisionFieldEditable 							= false;
	public String selectedPartNameWidth									= null;
    public Vector conflictUUIDNodesList                                 = new Vector();
	
	/**
	* MAP LIKE THIS  
	* COLUMN1			COLUMN2
	* 
	* PartName		CADObjectID
	*/	
	private HashMap partNameCADIDMap									= new HashMap();
	
	public String toggleRevisionVersionBox(String objectIDAndFiledName) {
		String retVal="FALSE";
		String objectID = "";
		String fieldName = "";
		
		/*
		 * objectIDAndFiledName is like this objectID|FiledName
		 */
		StringTokenizer stk = new StringTokenizer(objectIDAndFiledName,"|");
		while(stk.hasMoreTokens()){
			objectID 				= stk.nextToken();
			fieldName				= stk.nextToken();
		}
		
		
		Hashtable nodeData = (Hashtable) objectIDNodeDataTable.get(objectID);
		Hashtable rowValues = (Hashtable) nodeData.get("Values");
		Hashtable rowCellTypes = (Hashtable) nodeData.get("CellTypes");
		
		
		if(fieldName.equalsIgnoreCase("TargetRevision")){
			if(isRevisionFieldEditable==false){
				isRevisionFieldEditable = true;
				rowCellTypes.put("TargetRevision", "Editbox");
			}else if(isRevisionFieldEditable==true){
				//Then Bulk also should be cleared
				String bulkTargetRev = (String) rowValues.get("bulkTargetRev");
				if(bulkTargetRev!=null && !bulkTargetRev.equals(""))
					rowValues.put("bulkTargetRev", "");

					isRevisionFieldEditable = false;
					rowCellTypes.put("TargetRevision", "ComboBox");
					

			}
			retVal = "TRUE";
		}

		return retVal;
	}	
	

	
	/* Assign Part */
	public void setAssignPartCellContent(StringBuffer tableContentsAsString, IEFTreeTableNode node,Hashtable rowValues, String fieldName) {
		String selectedPart 		= (String) rowValues.get("AssignPart");
		String design               = (String)rowValues.get("Design");
	    Hashtable partAssignmentInfoTable = (Hashtable)rowValues.get("PartAssignmentInfoTable");
	    String disable = (String)partAssignmentInfoTable.get(design); 
		
		String clickToChooseString = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClickToChoosePart");
		String clickToCreateString = uiObjectHelper.getString("mcadIntegration.Applet.Message.ClickToCreatePart");
		String createPartString = uiObjectHelper.getString("mcadIntegration.Applet.ButtonName.CreatePart");
		
		tableContentsAsString.append("<td nowrap='true' align='center'>");		
		tableContentsAsString.append("<input type=\"hidden\" name=\"PartId\" value=\""+ rowValues.get("SelectedPartID") +"\"/>");

		tableContentsAsString.append("<input type=\"text\" READONLY='true' size=\""+selectedPartNameWidth+"\"  name=\"thePart\" value=\"" + selectedPart );
		
		if(disable.equalsIgnoreCase("false")){
			tableContentsAsString.append("\" disabled='true' />");
		}else{
			tableContentsAsString.append("\"/>");
		}
		
		tableContentsAsString.append("&nbsp;<input class=\"button\" type=\"button\" name=\"bSearch\" size=\"200\" value=\"...\" title=\"" + clickToChooseString + "\" onClick=\"parent.showPartSearchDialog('" + node.nodeID + "','" + fieldName );
		
		if(disable.equalsIgnoreCase("false")){
			tableContentsAsString.append("')\" disabled='true' />");
		}else{
			tableContentsAsString.append("')\"/>");
		}
		
		tableContentsAsString.append("&nbsp;<input type=\"button\" name=\"bCreate\" size=\"200\" value=\"" + createPartString + "\" title=\"" + clickToCreateString + "\" onClick=\"parent.showCreatePartDialog('" + node.nodeID);
		
		if(disable.equalsIgnoreCase("false")){
			tableContentsAsString.append("')\" disabled='true' />");
		}else{
			tableContentsAsString.append("')\"/>");
		}
	
		tableContentsAsString.append("</td>");		
		tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>");	
	}
	public String setSelectedPart(String partNameAndOIDString) {
		String retVal 				= TRUE;
		String errorCodeAndErrorMessage[] = null;
		try {
	
			Enumeration strTok =  MCADUtil.getTokensFromString(partNameAndOIDString, "|");
 			String nodeID = (String) strTok.nextElement();
			String objectID = (String) strTok.nextElement();//Part OID
			String selectedPart = (String) strTok.nextElement();
			String targetRevision = "";
			StringBuffer cmdBuf = new StringBuffer();
			
			cmdBuf.append("print bus ");
			cmdBuf.append(objectID);
			cmdBuf.append(" select revision description dump |");
			String nameDescStr =  (String) uiObjectHelper.callCommandHandler(integrationName, "executeMQLCommandAtServer",  cmdBuf.toString(), true);
			
			if(nameDescStr!=null&&nameDescStr.startsWith("false")){
				errorCodeAndErrorMessage = MCADUtil.getTokensSeperatedByFirstDelimiter(nameDescStr,"|");
				retVal = errorCodeAndErrorMessage[1];
			}else{
				IEFTreeTableNode node 						= (IEFTreeTableNode) nodeIDtreeTableNodeTable.get(nodeID);
				Hashtable nodeData 							= (Hashtable) objectIDNodeDataTable.get(node.objectID);
				Hashtable rowValues 						= (Hashtable) nodeData.get("Values");
				String selectedPartDescription 				= "";
				
				if(nameDescStr!=null){
					targetRevision = nameDescStr.substring(0, nameDescStr.indexOf("|"));
					selectedPartDescription								 = nameDescStr.substring(nameDescStr.indexOf("|")+1);
				}
				
				String nodeIDAssignedPartMayBe				 = "";
				String targetNameTemp						 = "";
				
				if(partNameCADIDMap.containsKey(selectedPart)){
				    nodeIDAssignedPartMayBe = (String) partNameCADIDMap.get(selectedPart);
				    if(!nodeIDAssignedPartMayBe.equals(node.objectID)){//if newly assigned node ID not equal old
                        Hashtable nodeData_new		= (Hashtable) objectIDNodeDataTable.get(nodeIDAssignedPartMayBe);
                        Hashtable rowValues_new_part = (Hashtable) nodeData_new.get("Values");
                        String CADType     = (String) rowValues_new_part.get("CADType");
                        String Name        = (String) rowValues_new_part.get("Name");
                        Hashtable hashtable         = new Hashtable();
                        hashtable.put("CADTYPE", CADType);
                        hashtable.put("NAME", Name);
                        MCADException.createManagedException("IEF0031200174",uiObjectHelper.getString("mcadIntegration.Applet.Message.PartWithSameNameAlreadyAssigned", hashtable), null );				    
                    }
				}else{
				    // this node already has a part assigned, replace its old entry
				    // in the map with the selected part
				    if(partNameCADIDMap.containsValue(node.objectID)){
				        
				        Object strArr[] = ((HashMap) (partNameCADIDMap.clone())).keySet().toArray();
				        String keyOnWhichOldNodeIDComeFirst = ""; 
				        for(int index=0;index<strArr.length;index++){
				            if(((String)partNameCADIDMap.get(strArr[index])).equals(node.objectID)){
				                keyOnWhichOldNodeIDComeFirst = (String) strArr[index];
                                partNameCADIDMap.remove(keyOnWhichOldNodeIDComeFirst);
                                partNameCADIDMap.put(selectedPart,node.objectID);
				            }
				        }
				    }else{
				        partNameCADIDMap.put(selectedPart,node.objectID);
				    }
				    targetNameTemp								 = selectedPart;
				}
				
				rowValues.put("AssignPart", selectedPart);
				rowValues.put("SelectedPartID", objectID);
				rowValues.put("TargetName", targetNameTemp);
				
				if(isMatchCADModelRevisionForPart){
					rowValues.put("TargetRevision", targetRevision);
				}
				rowValues.put("Specification",selectedPartDescription);
				
				uiObjectHelper.callCommandHandler(integrationName, "updateTreeTableWindow",  "refresh", false);
			}	
		} catch (Exception e) {
			retVal = MCADException.getErrorMessage(uiObjectHelper.getString("mcadIntegration.Client.Message.IEF0031200174"),e);
			  
			uiObjectHelper.printStackTrace(e);
		}

		return retVal;
	}

	protected boolean checkForPartAssociationExtended(Hashtable rowValues){//can be overriden
		return true;
	}
	
	
	protected Hashtable getUniqueDependentDocsTable() {
		Hashtable dependent = new Hashtable();
		for (Enumeration e = cadTypeDependentDocTypesMapping.keys(); e.hasMoreElements();) {
			String cadType = (String) e.nextElement();
			if(!cadType.equalsIgnoreCase("IsAttributeEnforced")){
				dependent.putAll((Hashtable)cadTypeDependentDocTypesMapping.get(cadType));			
			}
		}
		return dependent;
	}

	// Checks whether any selectable node is new or modified
	public String anyObjectSelectableForQuickCheckin() {
		String retVal = FALSE;
		for (Enumeration treeTableNodeEnumeration = objectIDNodeDataTable.keys(); treeTableNodeEnumeration.hasMoreElements();) {
			String objectID = (String) treeTableNodeEnumeration.nextElement();
			Hashtable nodeData	 = (Hashtable)objectIDNodeDataTable.get(objectID);
			Hashtable rowValues	 = (Hashtable) nodeData.get("Values");
			String isNodeSelectable = (String)rowValues.get("IsSelectable");
            String nodeStatus = (String)rowValues.get("Status");
			if(isNodeSelectable.equals(TRUE) && (nodeStatus.startsWith("MODIFIED") || nodeStatus.equals("NEW"))){
				retVal = TRUE;
				break;
			}
		}
		if(retVal.equalsIgnoreCase(FALSE)){
			retVal = uiObjectHelper.getString("mcadIntegration.Applet.Message.NoNewOrModifiedSelectableNodeFound");
		}
		return retVal;
	}

	
	public boolean isQuickCheckinAllowed(boolean showWarning) throws Exception {
		boolean retVal = true;
        String name ="";
        String isNodeSelectable ="";
        Hashtable nodeData;
        Hashtable rowValues;
        String nodeStatus = "";
        String lockAllowedOnNode = "";
        Hashtable hashtable = null;
        String objectGroup = "";
        String groupAllowed = ""; 
    	
        
        if(conflictUUIDNodesList.size()>0) {
        	MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.ConflictUUIDNodesFound"), null );
        }

        if(obsoleteNodesList.size()>0){
            MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.obsoleteNodesFound"), null );    
        }
		for (Enumeration treeTableNodeEnumeration = nodeIDtreeTableNodeTable.keys(); treeTableNodeEnumeration.hasMoreElements();) {
			IEFTreeTableNode fullCopyNode = (IEFTreeTableNode) nodeIDtreeTableNodeTable.get((String) treeTableNodeEnumeration.nextElement());
			
			nodeData	 = (Hashtable)objectIDNodeDataTable.get(fullCopyNode.objectID);
			rowValues	 = (Hashtable) nodeData.get("Values");
			nodeStatus = (String)rowValues.get("Status");
			isNodeSelectable = (String)rowValues.get("IsSelectable");
			// Do not allow quick checkin of new nodes needing part association
			
			if((nodeStatus.equalsIgnoreCase("NEW"))&&(showWarning)&&(checkForPartAssociationExtended(nodeData))){
    			name = (String)rowValues.get("Name");
    			hashtable   = new Hashtable();
    			hashtable.put("NAME", name);  
    			MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.PartAssociationNodeFound", hashtable), null );
      		
    		}
			if(isNodeSelectable.equals(TRUE) && (nodeStatus.startsWith("MODIFIED") || nodeStatus.equals("NEW"))){
				//Condition 1 : Check for Lock Permission on the node
				lockAllowedOnNode = isLockAllowedOnNode(nodeData, fullCopyNode.name, fullCopyNode.objectID);
				if(lockAllowedOnNode.equalsIgnoreCase(TRUE)){
				    //Condition 2 : Check if Object Exists in ANY Group
                    objectGroup = isObjectExistsInGroup(fullCopyNode.objectID);
                    if(null != objectGroup){
                        //Condition 3 : If object Exists in Any Group then Check if the Object can be checked IN
                        groupAllowed = isObjectSelectionAllowed(fullCopyNode.objectID,objectGroup);
                        if(!groupAllowed.equalsIgnoreCase(TRUE)){
                           MCADException.createException(groupAllowed, null );
                        }
                    }
                    
				}else{
				  MCADException.createException(lockAllowedOnNode, null );
				}
			}
			
			if(fullCopyNode.hasChildNodes&&fullCopyNode.replicatedNodeID==null){
				
				if(fullCopyNode.childNodes.size()==0&&fullCopyNode.hasChildNodes){
					name 							= (String)rowValues.get("Name");
					hashtable 						= new Hashtable();
					hashtable.put("NAME", name);
					MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message.ExpandableNodeFound", hashtable), null );
				}
			}
		}
		
		return retVal;
	}
	
	private void changeDependentDocSelectionForAll(String checkBoxName,String documentNameSelectedForDepenDoc, String checkedValue) {
	    Vector childNodes = rootTreeTableNode.childNodes;
	    for(int index=0;index<childNodes.size();index++){
	        changeNodeDependentDocSelectionForPart(
	                (IEFTreeTableNode)childNodes.elementAt(index)
	                , checkBoxName
	                , documentNameSelectedForDepenDoc
	                , TRUE
	                , checkedValue
	                );
	    }
	}
	
	
	private void writeNewAndModifiedNodesContent(StringBuffer tableContentsAsString, IEFTreeTableNode fullCopyNode, ArrayList processedNewAndModifiedNodes) {
		try {
			String objectID = fullCopyNode.objectID;
			if (!processedNewAndModifiedNodes.contains(objectID)){
				Hashtable nodeData	 			= (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable rowValues	 			= (Hashtable) nodeData.get("Values");
				Hashtable rowCellTypes			= (Hashtable) nodeData.get("CellTypes");
				Hashtable rowoptionTable	 	= (Hashtable) nodeData.get("Options");
				String Name 					= (String)rowValues.get("Name");
				String status 					= (String)rowValues.get("Status");
				String lockStatusAltMsg 		= uiObjectHelper.getString("mcadIntegration.Applet.AltText.LockIcon");
				String LockIconStatus			= (String) rowValues.get("LockIconStatus");		
				String Selected 				= (String)rowValues.get("Selected");
				Vector  targetVersions			= (Vector)rowoptionTable.get("TargetRevision");
				HashMap nlsTable    			= (HashMap)rowValues.get("NLSTABLEFORADMINTYPES");
				if(status.equals("NEW")||status.equals("MODIFIED") || status.equals("MODIFIED_TYPECHANGE")){
					processedNewAndModifiedNodes.add(objectID);
					rowIndx++;
					if (displayedRows.size() < minRowLimit){
						topInvisibleNodeHeight = topInvisibleNodeHeight + 25*1;
						displayedRows.addElement(fullCopyNode.nodeID);
					}else if(displayedRows.size()<maxRowLimit){
						tableContentsAsString.append("<tr id='"+rowIndx+"' >");

						tableContentsAsString.append("<td align='left' nowrap='true'>");
						
						tableContentsAsString.append("<img src=\""+ IEFTreeTable.IMG_SPACER +"\" width=\"19\" height=\"16\" border=\"0\"  align=\"absmiddle\" />");
						tableContentsAsString.append("<a href=\"javascript:parent.setActive('" + fullCopyNode.nodeID + "')\">");
						tableContentsAsString.append("<img src=\"");
						tableContentsAsString.append( fullCopyNode.icon );
						tableContentsAsString.append("\" border=\"0\" width=\"16\" height=\"16\" align=\"absmiddle\" />&nbsp;");
						tableContentsAsString.append("</a>");
						tableContentsAsString.append( Name );
						tableContentsAsString.append("</td>");
						tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
						tableContentsAsString.append( "<td align='center'><input type=\"checkbox\" name=\"picked\" " 
								+ (Selected.equalsIgnoreCase("true") ? "checked='true'" : "") + " onClick=\"parent.changeNewOrModifiedNodeSelection('" + fullCopyNode.nodeID 
								+ "',this)\"/></td>");
						tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
						Hashtable  newAndModifiedNodes = (Hashtable)tabsDataTable.get("NewAndModifiedNodes");
						Vector columnsList = (Vector) newAndModifiedNodes.get("TableColumnData");
						int size = columnsList.size();
						for(int index=0;index<size;index++){
							Hashtable fiedlAndCellTypeDetails = (Hashtable) columnsList.elementAt(index);
							String fieldName = (String)fiedlAndCellTypeDetails.get("ColumnID");
							String cellContentStyle = (String)rowCellTypes.get(fieldName);
                            String cellTextColour = (String)nlsTable.get(fieldName);
                            if(cellTextColour == null){
                                cellTextColour = (String)rowValues.get(fieldName);
                                if(cellTextColour==null){
                                    cellTextColour ="";
                                }
                            }
                            if(fieldName.equals("Design")||fieldName.equals("Version")){
                                cellContentStyle = this.COTROL_LABEL_TYPE;
                            }
                            if(cellContentStyle.equalsIgnoreCase(this.COTROL_LABEL_TYPE)){
                            	
                            String textToDisplay = cellTextColour;
                                if(fieldName.equals("Status")){
                                    
                                    String strKey="mcadIntegration.Server.Message.Status."+textToDisplay;
                                    String translatedText = uiObjectHelper.getString(strKey);
                                	  if(translatedText!=null&&!translatedText.equals("")){
                                          textToDisplay = translatedText;
                                      }
                                        
                                }                                
                                tableContentsAsString.append("<td align='left' nowrap='true'>"+textToDisplay+"</td>");
                                tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
                            }else if(cellContentStyle.equalsIgnoreCase(this.COTROL_EDITBOX_TYPE)){
								tableContentsAsString.append( "<td align='center'><input type=\"text\" name=\"" + fieldName + "\" value=\"" 
								+ cellTextColour + "\" size=\"5\" onChange=\"parent.changeNodeCellValue('" 
								+ fullCopyNode.nodeID + "',this)\"/></td>");
								tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
							}else if(cellContentStyle.equalsIgnoreCase(COTROL_COMBOBOX_TYPE)){
								Vector optionTexts = (Vector) rowoptionTable.get(fieldName);
								tableContentsAsString.append( "<td align='center'><select name=\"" + fieldName + "\"");
								tableContentsAsString.append(" onChange=\"parent.changeUnrecognizedNodeCellValue('" + fullCopyNode.nodeID + "',this)\">");
								setSelectControlOptions(cellTextColour, optionTexts , tableContentsAsString );
								tableContentsAsString.append("</select></td>");
								tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
							}else if(cellContentStyle.equalsIgnoreCase(this.COTROL_CHECKBOX_TYPE)){	
								tableContentsAsString.append( "<td align='center'><input type=\"checkbox\" name=\"" + fieldName + "\"" 
								+ (cellTextColour.equalsIgnoreCase("true") ? "checked='true'" : "") 
								+ " onClick=\"parent.changeNodeCellValue('" 
								+ objectID + "',this)\"/></td>");
								tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
							}else if(cellContentStyle.equalsIgnoreCase("Icon")){
								String lockStatusImage = "";
								if(LockIconStatus!=null){
									if(LockIconStatus.equals("locked")){
										lockStatusImage = this.IMG_ICON_LOCKED;
									}else if(LockIconStatus.equals("unlocked")){
										lockStatusImage = this.IMG_ICON_UNLOCKED;
									}else if(LockIconStatus.equals("lockedNotActive")){
										lockStatusImage = this.IMG_ICON_LOCKED_NOT_LATEST;
									}else if(LockIconStatus.equals("unlockedNotActive")){
										lockStatusImage = this.IMG_ICON_UNLOCKED_NOT_LATEST;
									}else{
										lockStatusImage = this.IMG_ICON_UNLOCKED;
									}
								}else{
									lockStatusImage = this.IMG_ICON_UNLOCKED;
								}
								
								if(targetVersions!=null && targetVersions.size()==1 ){
									lockStatusImage = this.IMG_ICON_LOCK_UNLOCK_NEXT;
									lockStatusAltMsg = uiObjectHelper.getString("mcadIntegration.Applet.AltText.LockIconLatestRevision");
								}
								
								tableContentsAsString.append( "<td align='center'><a href=\"javascript:parent.lockObject('" + fullCopyNode.nodeID + "')\"><img src=\"" + lockStatusImage + "\" border=\"0\" width=\"16\" height=\"16\" alt=\"" + lockStatusAltMsg + "\" /></a></td>");			
								tableContentsAsString.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
							}
						}
						tableContentsAsString.append("</tr>");
						displayedRows.addElement(fullCopyNode.nodeID);
						tableContentsAsString.append("<tr id='line'><td class='line' colspan='"+(getColumnCount("NewAndModifiedNodes")*2+10)+"' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>");
					}else{ 
						bottomInvisibleNodeHeight = bottomInvisibleNodeHeight + 25*1;
						displayedRows.addElement(fullCopyNode.nodeID);
					}
				}
			}
		}catch (java.lang.RuntimeException e) {
		    uiObjectHelper.printStackTrace(e);
		}
		
		if(fullCopyNode.hasChildNodes){
			for(int index=0;index<fullCopyNode.childNodes.size();index++){
				writeNewAndModifiedNodesContent(tableContentsAsString,(IEFTreeTableNode)fullCopyNode.childNodes.elementAt(index), processedNewAndModifiedNodes);
			}
		}	
	}

	private void totalNewAndModifiedRows(IEFTreeTableNode fullCopyNode, ArrayList processedNewAndModifiedNodes) {
		
		try {
			String objectID = fullCopyNode.objectID;
			if (!processedNewAndModifiedNodes.contains(objectID)){
				Hashtable nodeData	 			= (Hashtable)objectIDNodeDataTable.get(objectID);
				Hashtable rowValues	 			= (Hashtable) nodeData.get("Values");
				
				String status 					= (String)rowValues.get("Status");
				if(status.equals("NEW")||status.equals("MODIFIED") || status.equals("MODIFIED_TYPECHANGE")){
					processedNewAndModifiedNodes.add(objectID);
					totalNumberOfRows++;
				}
			}
		} catch (java.lang.RuntimeException e) {
		    uiObjectHelper.printStackTrace(e);
		}
		
		if(fullCopyNode.hasChildNodes){
			for(int index=0;index<fullCopyNode.childNodes.size();index++){
				totalNewAndModifiedRows((IEFTreeTableNode)fullCopyNode.childNodes.elementAt(index), processedNewAndModifiedNodes);
			}
		}	
	}



	
}
