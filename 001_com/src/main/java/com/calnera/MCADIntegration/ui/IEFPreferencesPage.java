package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFPreferencesPage extends IEFForm implements Serializable {

	public String defaultConfigTableName = null;

    /**
	 * This would return the Preferences page data to the tab using this
	 * given by caller.
	 * @param activeTabName - The name of the tab for which data is
	 *                        required.
	 * @return String - The Form data to be returned to the Caller.
	 */
	public String getFormData(String activeTabName) {
		// Check if activeTabName is tab details
		//If so get actual tab name
		if(activeTabName.indexOf("|") != -1) {
			// Only the first token, the tab name, is used when tab details are passed as
			// "name|...".
			Enumeration tabDetailsList = 
				MCADUtil.getTokensFromString(activeTabName, "|");
			activeTabName = (String)tabDetailsList.nextElement();
		} else {
			activeTabName = activeTabName.trim();
		}
		StringBuffer formDataBuffer = new StringBuffer();
		// If the Tab name is not recieved then get the first tab name
		if (activeTabName == null || activeTabName.trim().equals("")) {
			// An empty name falls back to tab 0. An unknown name makes tabDataTable null and
			// throws below.
			activeTabName = (String)tabsList.elementAt(0);
		}
		
		//Get the tab data corresponding to the given activeTabName
		Hashtable tabDataTable = (Hashtable)tabsDataTable.get(activeTabName);
		//Get the form groups for the current active tab.
		Vector formGroupsList = (Vector)tabDataTable.get("Content");
		String integrationName = (String) tabDataTable.get("IntegrationName");
		setIntegrationName(integrationName);
		//html code to represent the preferences page
		formDataBuffer.
		append("<form name=\"preferenceForm\" method=\"post\" target=\"_top\">");
		formDataBuffer.append("<tr><td>");

		//gets the groups data to be displayed
		formDataBuffer.append(getGroupData(formGroupsList, activeTabName));
		formDataBuffer.append("</td></tr>");
		formDataBuffer.append("</form>");
			
		return formDataBuffer.toString();
	}
	
	/**
	 * Generates the HTML to represent the groups in the given tab.
	 * @param formGroupsList - List of groups to be displayed
	 * @param activeTabName - Name of the Active Tab.
	 * @return String - HTML code of all the groups.
	 */
	private String getGroupData(Vector formGroupsList, String activeTabName) {
		
		StringBuffer groupDataBuffer = new StringBuffer();
		
		//Loop through number of groups to be displayed in the tab.
		int size = formGroupsList.size();
		for (int i = 0; i < size; i++) {
			IEFFormGroup formGroup = (IEFFormGroup)formGroupsList.elementAt(i);
			String formGroupName = formGroup.formGroupName;
			String formGroupLabel = formGroup.formGroupLabel;
			groupDataBuffer.
				append("<table border=\"0\" cellpadding=\"3\" " + 
						"cellspacing=\"2\" width=\"100%\">");
			//generate HTML for including the Group Name if any.
			if (!formGroupName.equals("")) {
				if(formGroupName.equals("DefaultTypePolicySettings")) {
					groupDataBuffer.append(getHeaderForDefaultTypePolicySettings(formGroup));
				} else if(formGroupName.equals("DerivedOutput")) {
					groupDataBuffer.append(getHeaderForDerivedOutput(formGroup, activeTabName));
				} else {
					groupDataBuffer.
					append("<tr><th width=\"100%\" colspan=\"2\">" + 
								formGroupLabel + "</th></tr>");
				}
			}
			//Gets the data present in the given group.
			groupDataBuffer.append(getRowData(formGroup, activeTabName));
			groupDataBuffer.append("</table>");
		}
		return groupDataBuffer.toString();
	}

	/**
	 * Generates the HTML to represent the Header for the DefaultTypePolicySettings group.
	 * @param formGroup - Form Group for which HTML to be generated.
	 * @return String - HTML code for given Group.
	 */
	private String getHeaderForDefaultTypePolicySettings(IEFFormGroup formGroup) {
		StringBuffer headerForDefaultTypePolicySettings = new StringBuffer();
		
		IEFFormField headerFormField = formGroup.getHeaderFormField();
		String headerFormFieldLabel = headerFormField.fieldLabel;
		Vector childFormFieldsList = headerFormField.childFormFieldsList;
		int childFormFieldsSize = childFormFieldsList.size();
		// The title cell spans one column per child, and a second row holds one header cell for
		// each child label.
		String columnSpan = Integer.toString(childFormFieldsSize);
		headerForDefaultTypePolicySettings.append("<tr><th width=\"100%\" colspan=" +
				columnSpan + ">" + headerFormFieldLabel + "</th></tr><tr>");
		for (int i = 0; i < childFormFieldsSize; i++) {
        	String childFormFieldID = (String)childFormFieldsList.elementAt(i);
        	IEFFormField childFormField = headerFormField.getChildFormField(childFormFieldID);
        	String childFormFieldLabel = childFormField.fieldLabel;
			headerForDefaultTypePolicySettings.append("<th>" + 
					childFormFieldLabel + "</th>");
        }
		headerForDefaultTypePolicySettings.append("</tr>");
		return headerForDefaultTypePolicySettings.toString();
	}

	/**
	 * Generates the HTML to represent the Header for the DerivedOutput group.
	 * @param formGroup - Form Group for which HTML to be generated.
	 * @return String - HTML code for given Group.
	 */
	private String getHeaderForDerivedOutput(IEFFormGroup formGroup, String activeTabName) {
		StringBuffer headerForDerivedOutput = new StringBuffer();
		IEFFormField headerFormField = formGroup.getHeaderFormField();
		String headerFormFieldLabel = headerFormField.fieldLabel;
		Vector childFormFieldsList = headerFormField.childFormFieldsList;
		int childFormFieldsSize = childFormFieldsList.size();
		// The span is the child count plus one, which leaves room for the label cell that comes
		// before the child checkboxes.
		String columnSpan = Integer.toString(childFormFieldsSize + 1);
		headerForDerivedOutput.append("<tr width=\"100%\" colspan=" +
				columnSpan + "><th>" + 
				headerFormFieldLabel + "</th>");
		for (int i = 0; i < childFormFieldsSize; i++) {
			String childFormFieldID = (String)childFormFieldsList.elementAt(i);
			IEFFormField childFormField = headerFormField.getChildFormField(childFormFieldID);
			String childFormFieldLabel = childFormField.fieldLabel;
			String childFormFieldName = childFormField.fieldName; 
			String childFormFieldUIType = childFormField.fieldUIType;
			String childFormFieldValue = childFormField.fieldValue;
			boolean childFormFieldDisabled = childFormField.disabled;
			StringBuffer commonHtml = new StringBuffer();
			// The selectAllDerivedOutputs call sends the tab name and the checkbox, and the client
			// builds the pipe-separated arguments from them.
			commonHtml.append("\"parent.selectAllDerivedOutputs('");
			commonHtml.append(activeTabName);
			commonHtml.append("',this)\">");

			headerForDerivedOutput.append("<th class=\"inputField\">");
        	headerForDerivedOutput.append("<input type=\"");
        	headerForDerivedOutput.append(childFormFieldUIType);
        	headerForDerivedOutput.append("\" name=\"");
        	headerForDerivedOutput.append(childFormFieldID);
        	// Only a checked, enabled box gets the onClick handler. A disabled box closes its tag
        	// without one, so no event can be raised from it.
        	if (childFormFieldValue.equalsIgnoreCase("true")) {
        		if (childFormFieldDisabled) {
        			headerForDerivedOutput.append("\" disabled checked>");
                } else {
                	headerForDerivedOutput.append("\" checked ");
                	headerForDerivedOutput.append("onClick=");
                	headerForDerivedOutput.append(commonHtml.toString());
                }
            } else {
            	if (childFormFieldDisabled ) {
            		headerForDerivedOutput.append("\" disabled>");
            	} else {
            		headerForDerivedOutput.append("\" ");
            		headerForDerivedOutput.append("onClick=");
            		headerForDerivedOutput.append(commonHtml.toString());
            	}
            }
        	headerForDerivedOutput.append(childFormFieldLabel + "</th>");
        }
		headerForDerivedOutput.append("</tr>");
		return headerForDerivedOutput.toString();
	}
	
	/**
	 * Generates the HTML to represent the rows in the given Group
	 * @param formGroup - Form Group for which HTML to be generated.
	 * @return String - HTML code for given Group's rows
	 */
	private String getRowData(IEFFormGroup formGroup, String activeTabName) {
		StringBuffer rowContentBuffer = new StringBuffer();
		
		Vector formFieldsList = formGroup.formFieldsList;
		for (int i = 0; i < formFieldsList.size(); i++) {
			String formFieldID = (String)formFieldsList.elementAt(i);
			IEFFormField formField = formGroup.getFormField(formFieldID);
			rowContentBuffer.append("<tr>");
			rowContentBuffer.
			append(
			writeRowContent(formGroup.getFormGroupName(), formField, activeTabName));
			rowContentBuffer.append("</tr>");
		}

		return rowContentBuffer.toString();
	}
	
	/**
	 * Generates the HTML for Row
	 * @param formField - Field for which HTML is to be generated
	 * @return String - HTML code for given Row
	 */
	private String writeRowContent(String formGroupName, IEFFormField formField, String activeTabName) {
		
		StringBuffer rowContentBuffer = new StringBuffer();
		
		String formFieldName = formField.fieldName;
		String formFieldLabel = formField.fieldLabel;
		String formFieldUIType = formField.fieldUIType;
		String formFieldValue = formField.fieldValue;
		String formFieldID = formField.fieldID;
		boolean formFieldDisabled = formField.disabled;
	
		StringBuffer commonHtml = new StringBuffer();
		// The handler call passes tab, group and field ID so that changeFormFieldValue can find
		// this field again.
		commonHtml.append("\"parent.changeFormFieldValue('");
		commonHtml.append(activeTabName);
		commonHtml.append("','");
		commonHtml.append(formGroupName);
		commonHtml.append("','");
		commonHtml.append(formFieldID);
		commonHtml.append("',this)\">");
		
		// The checkbox and radio types are written out directly. Any type not matched in this
		// chain renders an empty row.
		if (formFieldUIType.
					equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE) ||
			formFieldUIType.
					equalsIgnoreCase(IEFUIObject.COTROL_RADIO_BUTTON_TYPE)) {
			
			rowContentBuffer.append("<td class=\"label\">");
        	rowContentBuffer.append(formFieldLabel);
        	rowContentBuffer.append("</td><td class=\"inputField\">"); 
        	rowContentBuffer.append("<input type=\"");
        	rowContentBuffer.append(formFieldUIType);
        	rowContentBuffer.append("\" name=\"");
        	rowContentBuffer.append(formFieldID);
        	if (formFieldValue.equalsIgnoreCase("true")) {
        		if (formFieldDisabled) {
        			rowContentBuffer.append("\" disabled checked>");
                } else {
                	rowContentBuffer.append("\" checked ");
                	rowContentBuffer.append("onClick=");
                	rowContentBuffer.append(commonHtml.toString());
                }
            } else {
            	if (formFieldDisabled ) {
            		rowContentBuffer.append("\" disabled>");
            	} else {
            		rowContentBuffer.append("\" ");
            		rowContentBuffer.append("onClick=");
            		rowContentBuffer.append(commonHtml.toString());
            	}
            }
        	rowContentBuffer.append("</td>");

		} else if (formFieldUIType.
				equalsIgnoreCase(IEFUIObject.COTROL_EDITBOX_TYPE)) {
			
			rowContentBuffer.append("<td class=\"label\">");
			rowContentBuffer.append(formFieldLabel);
        	rowContentBuffer.append("</td><td class=\"inputField\">");
        	rowContentBuffer.append("<input type=\"");
        	rowContentBuffer.append(formFieldUIType);
        	rowContentBuffer.append("\" name=\"");
        	rowContentBuffer.append(formFieldID);
        	if (formFieldDisabled) {
        		// Edit box values are encoded for the attribute, and the handler fires on change,
        		// not on click.
        		rowContentBuffer.append("\" disabled value=\"");
        		rowContentBuffer.append(encodeAttribute(formFieldValue));
        		rowContentBuffer.append("\" >");
            }
        	else {
        		rowContentBuffer.append("\" value=\"");
        		rowContentBuffer.append(encodeAttribute(formFieldValue));
        		rowContentBuffer.append("\" ");
        		rowContentBuffer.append("onChange=");
        		rowContentBuffer.append(commonHtml.toString());
            }
        	rowContentBuffer.append("</td>");
		}
		else if(formFieldUIType.equalsIgnoreCase(
					IEFUIObject.COTROL_COMBOBOX_TYPE)) {
			
			rowContentBuffer.append(generateHTMLForComboBox(formGroupName, formField, activeTabName));
		}
		else if(formFieldUIType.
					equalsIgnoreCase(IEFUIObject.COTROL_HYBRID_TYPE)) {
			rowContentBuffer.append(generateHTMLForHybrid(formGroupName, formField, activeTabName));
		}
		else if(formFieldUIType.
				equalsIgnoreCase(IEFUIObject.COTROL_POPUP_LIST)) {
			
			rowContentBuffer.append(generateHTMLForPopupList(formGroupName, formField, activeTabName));
		} else if(formFieldUIType.equalsIgnoreCase(IEFUIObject.COTROL_GCO_POPUP_LIST)) {
			
			rowContentBuffer.append(generateHTMLForGCOPopupList(formField));
		} else if(formFieldUIType.equalsIgnoreCase(IEFUIObject.CONTROL_HYPER_LINK)) {
			
			rowContentBuffer.append(generateHTMLForHyperLink(formGroupName, formField, activeTabName));
		}
		return (rowContentBuffer.toString());
	}
	
	/**
	 * Handler to handle the events raised by a particular field.
	 * @param selectionDetails - Name of the Form Field and the selected values 
	 * 							 for fields with multiple options to be set for the field
	 * @return - String FALSE by default, otherwise the result of the validation
	 *			 or derived output selection triggered by the change.
	 */
	public String changeFormFieldValue(String selectionDetails) {
		//This variable holds the return value.
		String retVal = IEFUIObject.FALSE;
		
		try {
			//Tokenize the string to get Form Field Name and the value.
			Enumeration selectionElements = 
				MCADUtil.getTokensFromString(selectionDetails,"|");
			// The expected format is tab|group|fieldID[|value]. If fewer than three tokens arrive,
			// nextElement throws NoSuchElementException, the catch below swallows it, and FALSE is
			// returned.
			String activeTabName = (String)selectionElements.nextElement();
			String formGroupName = (String)selectionElements.nextElement();
			String formFieldID = (String)selectionElements.nextElement();
			String formFieldValue = "";
			
			//The next string must always be the selected Value.
			if (selectionElements.hasMoreElements()) {
				// If no value token follows, the value stays empty. That counts as not "true", so
				// the field falls through to the plain assignment or to deselection.
				formFieldValue = (String)selectionElements.nextElement();
			}
			Hashtable tabDataTable = (Hashtable)tabsDataTable.get(activeTabName);
			Vector formGroupsList = (Vector)tabDataTable.get("Content");
			
			// find the selected field entry
			int size = formGroupsList.size();
			for(int i=0; i < size; i++) {
				IEFFormGroup formGroup = 
					(IEFFormGroup)formGroupsList.elementAt(i);
				// Only the first group whose name matches is handled. Every branch below breaks
				// out of the loop, so duplicate group names after it are ignored.
				if (formGroupName.equals(formGroup.formGroupName)) {
					IEFFormField formField = formGroup.getFormField(formFieldID);
					// These validators run only when a flag is being switched on. Switching a flag
					// off goes to the plain assignment below, so turning a conflicting flag off
					// always succeeds.
					if((formField.fieldName.equals(
								"MCADInteg-DeleteLocalFileOnCheckin")) && 
								(formFieldValue.equalsIgnoreCase("true"))) {
						retVal = validateForDeleteFiles(formGroup, formField);
						break;
					} else if((formField.fieldName.equals("MCADInteg-LockObjectOnCheckin")) && 
							(formFieldValue.equalsIgnoreCase("true"))) {
						retVal = validateForRetainLock(formGroup, formField);
						break;
					} else if((formField.fieldName.equals("MCADInteg-SelectFirstLevelChildren")) && 
							(formFieldValue.equalsIgnoreCase("true"))) {
						retVal = validateForSelectFirstLevelChildren(formField, tabDataTable);
						break;
					} else if((formField.fieldName.equals("MCADInteg-SelectChildItems")) && 
							(formFieldValue.equalsIgnoreCase("true"))) {
						retVal = validateForSelectAllChildren(formField, tabDataTable);
						break;
					} else if(formGroupName.equals("DerivedOutput")) {
						retVal = changeDerivedOutputSelection(formField, formFieldID, 
															formGroup, formFieldValue);
						break;
					} else {
						// Other fields, including edit boxes and combo boxes, take the raw value
						// with no validation here. The notification interval is checked only
						// later, in getGroupInfo.
						formField.fieldValue = formFieldValue;
						break;
					} 
				}
			}
		} catch(Exception e) {
			//Do nothing
		}
		return retVal;
	}

	/**
	 * Handler to handle the events raised by a header check boxes in DerivedOutput group.
	 * @param selectionDetails - Name of the Form Field selected 
	 * @return - String TRUE.
	 */
	public String selectAllDerivedOutputs(String selectionDetails) {
		//This variable holds the return value.
		String retVal = IEFUIObject.TRUE;
		
		try {
			//Tokenize the string to get Form Field Name and the value.
			Enumeration selectionElements = 
				MCADUtil.getTokensFromString(selectionDetails,"|");
			String activeTabName = (String)selectionElements.nextElement();
			String id = (String)selectionElements.nextElement();
			String fieldValue = (String)selectionElements.nextElement();
			
			Hashtable tabDataTable = (Hashtable)tabsDataTable.get(activeTabName);
			Vector formGroupsList = (Vector)tabDataTable.get("Content");
			
			// find the DerivedOutput group
			int formGroupsSize = formGroupsList.size();
			for(int i=0; i < formGroupsSize; i++) {
				IEFFormGroup formGroup = 
					(IEFFormGroup)formGroupsList.elementAt(i);
				if (formGroup.formGroupName.equals("DerivedOutput")) {
					Vector formFieldsList = formGroup.formFieldsList;
					int formFieldsSize = formFieldsList.size();
					for(int j = 0; j < formFieldsSize; j++) {
						String formFieldID = (String)formFieldsList.elementAt(j);
						IEFFormField formField = formGroup.getFormField(formFieldID);
						boolean isDisabled = formField.disabled;
						// get all the child fields except the disabled ones
						if(!isDisabled) {
								Vector childFormFieldsList = formField.childFormFieldsList;
								int childFormFieldsSize = childFormFieldsList.size();
								for(int k = 0; k < childFormFieldsSize; k++) {
									String childFormFieldID = (String)childFormFieldsList.elementAt(k);
									// The child is looked up in the group's field table, not
									// through formField.getChildFormField. So a child ID that is
									// not also registered in the group gives null, which throws an
									// exception that the catch below swallows.
									IEFFormField childFormField = formGroup.getFormField(childFormFieldID);
									if(!childFormField.disabled) {
										Enumeration childFormFieldIDEnum = 
														MCADUtil.getTokensFromString(childFormFieldID,"_");
										// The first token (the prefix) is read only to move the
										// enumeration past it. The suffix is the second token of
										// an ID shaped like "prefix_suffix", for example
										// "pdf_auto".
										childFormFieldIDEnum.nextElement().toString();
										String suffix = childFormFieldIDEnum.nextElement().toString();
										// The header checkbox ID is matched with startsWith
										// against the child's suffix, so "auto" matches a header
										// ID such as "autoAll". The inner break stops after the
										// first matching child of each output row, which sets at
										// most one option per row.
										if(id.startsWith(suffix)) {
											changeDerivedOutputSelection(childFormField, 
																				childFormFieldID, 
																				formGroup, 
																				fieldValue);
											break;
										}
									}
								}
							}
						} 
					// Only the first group named DerivedOutput is processed. The outer loop ends
					// after it whether or not anything changed.
					break;
				}
			}
		} catch(Exception e) {
			//Do nothing
		}
		return retVal;
	}

	/**
	 * common Handler to handle the DerivedOutput selections when selectAll or individual selection is made.
	 * @param formField - Form Field selected
	 * @param formFieldID - ID of the Form Field selected
	 * @param formGroup - DerivedOutput group
	 * @param formFieldValue - selected value
	 * @return - String containing the selected option if All Derived Outputs for the same Option 
	 * 				are selected, empty string on deselection, otherwise null.
	 */
	private String changeDerivedOutputSelection(IEFFormField formField, String formFieldID, 
			IEFFormGroup formGroup, String formFieldValue) {
		String retVal = null;
		
		// This check is case-sensitive, unlike the equalsIgnoreCase checks in
		// changeFormFieldValue. A value of "TRUE" takes the else branch and is stored as given.
		if(formFieldValue.equals("true")) {
			Enumeration formFieldIDEnum = 
				MCADUtil.getTokensFromString(formFieldID,"_");
			// The field ID is split at "_". The prefix selects the three sibling radio fields,
			// prefix_auto, prefix_manual and prefix_background, which must all exist in the group
			// or the field assignments below throw a NullPointerException.
			String prefix = formFieldIDEnum.nextElement().toString();
			IEFFormField autoFormField = 
				formGroup.getFormField(prefix + "_auto");
			IEFFormField manualformField = 
				formGroup.getFormField(prefix + "_manual");
			IEFFormField backgroundformField = 
				formGroup.getFormField(prefix + "_background");
			String suffix = formFieldIDEnum.nextElement().toString();
			// These three branches keep the options mutually exclusive: exactly one of auto,
			// manual and background is TRUE after a selection. A suffix that matches none of them
			// leaves all three unchanged.
			if(suffix.equals("auto")) {
				autoFormField.fieldValue = IEFUIObject.TRUE;
				manualformField.fieldValue = IEFUIObject.FALSE;
				backgroundformField.fieldValue = IEFUIObject.FALSE;
			} else if(suffix.equals("manual")) {
				manualformField.fieldValue = IEFUIObject.TRUE;
				autoFormField.fieldValue = IEFUIObject.FALSE;
				backgroundformField.fieldValue = IEFUIObject.FALSE;
			} else if (suffix.equals("background")) {
				backgroundformField.fieldValue = IEFUIObject.TRUE;
				autoFormField.fieldValue = IEFUIObject.FALSE;
				manualformField.fieldValue = IEFUIObject.FALSE;
			}
			 
			// The suffix is returned only when every derived output now has this option set. The
			// client can use it to tick the matching select-all header; null means at least one
			// row differs.
			if(allDerivedOutputsSelected(suffix, formGroup)) {
				retVal = suffix;
			}
		} else {
			// Deselecting only stores the new value on the clicked field and does not touch its
			// siblings. The empty return string tells the caller this was a deselection.
			formField.fieldValue = formFieldValue;
			retVal = "";
		}
		
		return retVal;
	}

	/**
	 * returns true if all Derived outputs are selected for the specified option, otherwise false
	 * @param type - option suffix to check
	 * @param formGroup - DerivedOutput group
	 * @return - boolean true if all Derived outputs are selected for the option.
	 */
	public boolean allDerivedOutputsSelected(String type, IEFFormGroup formGroup) {
		boolean allSelected = true;
		Vector formFieldsList = formGroup.formFieldsList;
		int formFieldsSize = formFieldsList.size();
		// The break below leaves only the inner child loop. The outer loop keeps scanning rows,
		// but allSelected stays false once it has been cleared.
		for(int j = 0; j < formFieldsSize; j++) {
			String formFieldID = (String)formFieldsList.elementAt(j);
			IEFFormField formField = formGroup.getFormField(formFieldID);
				Vector childFormFieldsList = formField.childFormFieldsList;
				int childFormFieldsSize = childFormFieldsList.size();
				for(int k = 0; k < childFormFieldsSize; k++) {
					String childFormFieldID = (String)childFormFieldsList.elementAt(k);
					IEFFormField childFormField = formGroup.getFormField(childFormFieldID);
					String childFormFieldValue = childFormField.fieldValue;
					Enumeration childFormFieldIDEnum = 
						MCADUtil.getTokensFromString(childFormFieldID,"_");
					childFormFieldIDEnum.nextElement().toString();
					String suffix = childFormFieldIDEnum.nextElement().toString();
					if(suffix.equals(type)) {
						// Only the exact text "false" counts as unselected. Any other non-"true"
						// value, including an empty string, is treated as selected.
						if(childFormFieldValue.equals("false")) {
							allSelected = false;
							break;
						}
					} 
				}
			} 
		return allSelected;
	}

	/**
	 * Validates if the Notification Interval is a non-negative Integer.
	 * 
	 * @param value
	 *            - Notification Interval.
	 * @return String - error code in case there is any error OR empty string in case the interval is valid.
	 */
	private String validateForNotificationInterval(String value) {
		String retVal = "";

		try {
			int interval = Integer.parseInt(value);
			if (interval < 0) {
				retVal = "NotificationIntervalInvalidNumber";
			}

		} catch (NumberFormatException ex) {
			retVal = "NotificationIntervalInvalidNumber";
		}

		return retVal;
	}

	/**
	 * Handles the case when Delete Files on Checkin is selected. 
	 * If Retain Lock on Checkin is enabled, “Delete Files on Checkin” cannot be enabled.
	 * 
	 * @param formGroup
	 *            - Form Group.
	 * @param selectedField
	 *            - Selected field.
	 * @return String - error code in case there is any error OR empty string in case the selection is valid.
	 */
	private String validateForDeleteFiles(IEFFormGroup formGroup, IEFFormField selectedField) {

		String retVal = "";
		boolean isRetainLockOnCheckin = false;
		// Loop through number of fields in the group.
		Vector formFieldsList = formGroup.formFieldsList;
		int size = formFieldsList.size();
		for (int i = 0; i < size; i++) {
			String formFieldID = (String) formFieldsList.elementAt(i);
			IEFFormField formField = formGroup.getFormField(formFieldID);
			// The break stops at the first field named LockObjectOnCheckin in this group. The
			// delete and lock flags must share one group for this check to see both of them.
			if (formField.fieldName.equals("MCADInteg-LockObjectOnCheckin")) {
				isRetainLockOnCheckin = formField.fieldValue
						.equalsIgnoreCase("true");
				break;
			}
		}
		// On a conflict, the selected field is forced back to "false" so the stored state never
		// holds both flags as true. The returned code is a message key suffix.
		if (isRetainLockOnCheckin) {
			selectedField.fieldValue = "false";
			retVal = "CantDeleteFilesWhileRetainingLock";
		} else {
			selectedField.fieldValue = "true";
		}
		return retVal;
	}

	/**
	 * Handles the case when Retain Lock on Checkin is selected. 
	 * If Delete Files on Checkin is enabled, “Retain Lock on Checkin” cannot be enabled.
	 * 
	 * @param formGroup
	 *            - Form Group.
	 * @param selectedField
	 *            - Selected field.
	 * @return String - error code in case there is any error
	 */
	private String validateForRetainLock(IEFFormGroup formGroup, IEFFormField selectedField) {
	
		String retVal = "";
		boolean isDeleteFileOnCheckin = false;

		// Loop through number of fields in the group.
		Vector formFieldsList = formGroup.formFieldsList;
		int size = formFieldsList.size();
		for (int i = 0; i < size; i++) {
			String formFieldID = (String) formFieldsList.elementAt(i);
			IEFFormField formField = formGroup.getFormField(formFieldID);
			// Unlike validateForDeleteFiles, this loop does not break, so if the name is repeated,
			// the last matching field decides.
			if (formField.fieldName
					.equals("MCADInteg-DeleteLocalFileOnCheckin")) {
				isDeleteFileOnCheckin = formField.fieldValue
						.equalsIgnoreCase("true");
			}
		}
		if (isDeleteFileOnCheckin) {
			selectedField.fieldValue = "false";
			retVal = "CantRetainLockWhileDeletingFiles";
		} else {
			selectedField.fieldValue = "true";
		}
		return retVal;
	}

	/**
	 * If Select All Children is enabled, the Only First Level Children flag cannot be enabled.
	 * @param selectedField
	 *            - Selected field.
	 * @param tabDataTable
	 *            - Hash Table holding the data corresponding to the tab.
	 * @return String - error code in case there is any error
	 */
	private String validateForSelectFirstLevelChildren(IEFFormField selectedField, Hashtable tabDataTable) 
																									throws Exception {
		String retVal = "";
		boolean isSelectAllChildren = false;

		// Loop through number of groups in the preferences tab.
		Vector formGroupsList = (Vector) tabDataTable.get("Content");
	
		// Find the Miscellaneous group
		for (int i = 0; i < formGroupsList.size(); i++) { 
			IEFFormGroup formGroup = (IEFFormGroup)formGroupsList.elementAt(i);
	    	// The conflicting SelectChildItems flag is looked for only in the Miscellaneous group.
	    	// If that group or field is missing, the selection is allowed.
	    	if (formGroup.formGroupName.equals("Miscellaneous")) {
	    		
	    		// Loop through fields list of Miscellaneous group
        		Vector formFieldsList = formGroup.formFieldsList;
        		for (int j = 0; j < formFieldsList.size(); j++) {
        			String formFieldID = (String)formFieldsList.elementAt(j);
        			IEFFormField formField = formGroup.getFormField(formFieldID);
        			if (formField.fieldName.equals("MCADInteg-SelectChildItems")) {
        				isSelectAllChildren = formField.fieldValue.
        									equalsIgnoreCase("true");
        				break;
        			}
        		}
    		}
		}
		if (isSelectAllChildren) {
			selectedField.fieldValue = "false";
			retVal = "CannotSelectOnlyFirstLevelChildrenWithSelectAllChildrenEnabled";
		} else {
			selectedField.fieldValue = "true";
		}
		
		return retVal;
	}

	/**
	 * If Only First Level Children is enabled, the Select All Children flag cannot be enabled.
	 * @param selectedField
	 *            - Selected field.
	 * @param tabDataTable
	 *            - Hash Table holding the data corresponding to the tab.
	 * @return String - error code in case there is any error
	 */
	private String validateForSelectAllChildren(IEFFormField selectedField, Hashtable tabDataTable) 
																								throws Exception {
		
		String retVal = "";
		boolean isSelectFirstLevelChildren = false;
	
		// Loop through number of groups in the preferences tab.
		Vector formGroupsList = (Vector)tabDataTable.get("Content");
		for (int i = 0; i < formGroupsList.size(); i++) { 
			IEFFormGroup formGroup = (IEFFormGroup)formGroupsList.elementAt(i);
			// SelectFirstLevelChildren is looked for only in the Checkout group. This group and
			// the Miscellaneous group used above must stay in step with where the fields are
			// defined.
			if (formGroup.formGroupName.equals("Checkout")) {
				
				// Loop through fields list of Checkout group
				Vector formFieldsList = formGroup.formFieldsList;
				for (int j = 0; j < formFieldsList.size(); j++) {
					String formFieldID = (String)formFieldsList.elementAt(j);
					IEFFormField formField = formGroup.getFormField(formFieldID);
					if (formField.fieldName.equals("MCADInteg-SelectFirstLevelChildren")) {
						isSelectFirstLevelChildren = formField.fieldValue.
														equalsIgnoreCase("true");
						break;
					}
				}
			}
		}
		if (isSelectFirstLevelChildren) {
			selectedField.fieldValue = "false";
			retVal = "CannotSelectAllChildrenWithSelectFirstLevelChildrenEnabled";
		} else {
			selectedField.fieldValue = "true";
		}
		
		return retVal;
	}

/**
	 * This carries out the action when a change happens in the 
	 * directory of checkout cache.
	 * @param arguments - Token of the directory & id o the field.
	 * @return - String TRUE.
	 */
	public String changeCheckoutDirectory(String arguments) {
		//This variable holds the return value.
		String isRefreshRequired = IEFUIObject.TRUE;
		
		//Split the arguments based on the first '|' character.
		// Save the path and Id of field that 
		//triggered value change in seperate elements.
		String[] argumentTokens = MCADUtil.getTokensSeperatedByFirstDelimiter(arguments, "|");
		// The string is split at the first "|" only, so a directory path containing "|" would
		// spill into eventHandlerDetails. The rest, tab|group|fieldID, is sent back with the path
		// added as the value token.
		String selectedDirectory = argumentTokens[0];
		String eventHandlerDetails = argumentTokens[1];
		// The result of changeFormFieldValue is discarded, and TRUE is always returned, so the
		// page is always refreshed.
		changeFormFieldValue(eventHandlerDetails + "|" + selectedDirectory);
	
		return (isRefreshRequired);
	}
	
	/**
	 * Handler to handle the Update Preferences event
	 * @param arg - not used
	 * @return - String - ERROR CODE or TRUE if the method exit successfully
	 */
	public String updatePreferences(String arg) throws MCADException {
		
		// Update the preferences with selected values from the dialog.
		String retVal = IEFUIObject.TRUE;
		
		try {
						
			// Get a hash table to hold the preference values.
			Hashtable tabNameAttrNameValMap = new Hashtable();
			// Tab 0 is treated as the global tab, and its groups are gathered by getGlobalTabInfo.
			// The loop below starts at 1 and collects the integration tabs.
			String globalTabName = (String)tabsList.elementAt(0);
			Hashtable attrNameValMapForGlobalTab = new Hashtable();
			//Get the selected Global Tab information
			getGlobalTabInfo(globalTabName, attrNameValMapForGlobalTab);
			tabNameAttrNameValMap.put(globalTabName, attrNameValMapForGlobalTab);
			
			// Filter out the non integration specific tabs.//Loop through number of tabs
			int size = tabsList.size();
			for (int i = 1; i < size; i++) { 
				String tabName = (String)tabsList.elementAt(i);
				
				//Get the tab data corresponding to the given tabName
				Hashtable tabDataTable = (Hashtable)tabsDataTable.get(tabName);
				//Get the group list corresponding to the given tab.
				Vector formGroupsList = (Vector)tabDataTable.get("Content");
			
				Hashtable attrNameValMap = new Hashtable();
			
				//Loop through number of groups in the preferences tab.
				int formGroupNos = formGroupsList.size();
				for (int j = 0; j < formGroupNos; j++) { 
					IEFFormGroup formGroup = 
								(IEFFormGroup)formGroupsList.elementAt(j);
	
					if (formGroup.formGroupName.equals("DerivedOutput")) {
						//Executes if the group present in the 
						//Preferences page is DerivedOutput.
						getDerivedOutputGroupInfo(formGroup, attrNameValMap);  
					} else if (formGroup.formGroupName.equals("DefaultTypePolicySettings")) {
						//Executes if the group present in the 
						//Preferences page is DefaultTypePolicySettings.
						getDefaultTypePolicySettingsGroupInfo(formGroup, attrNameValMap);  
					} else if(formGroup.formGroupName.equals("DefaultConfigTables")) {
						//Executes if the group present in the 
						//Preferences page is DefaultConfigTableSettings.
						getDefaultConfigTableSettingsGroupInfo(formGroup, attrNameValMap);  
					} else {
						//Executes for all other groups.
						getGroupInfo(formGroup, attrNameValMap);
					}
				}
				tabNameAttrNameValMap.put(tabName, attrNameValMap);
			}
			//Get the selected page information
			selectedPageData = tabNameAttrNameValMap;
			// Update the Preference page by calling the Command Handler
			if ((integrationName == null) || (integrationName.equals("")) || 
																integrationName.trim().length() == 0) {
				integrationName = "";
			}
			retVal = objectListener.callCommandHandler(integrationName, "updatePreferences", "", false);
		} catch (MCADException e) {
			retVal = e.getMessage();
		}
		return retVal;
	}

	/**
	 * This method collects the information present in the field groups of the global tab
	 * @param globalTabName - name of the global tab
	 * @param attrNameValMapForGlobalTab - Hashtable mapping attribute name to attribute value
	 * @throws MCADException
	 */
	private void getGlobalTabInfo(String globalTabName, Hashtable attrNameValMapForGlobalTab) 
	throws MCADException {
		//Get the data present for the globalTabName.
		Hashtable tabDataTable = (Hashtable)tabsDataTable.get(globalTabName);
		Vector formGroupsList = (Vector)tabDataTable.get("Content");

		//Loop through number of groups pesent in the global tab.
		int formGroupNos = formGroupsList.size();
		for (int j = 0; j < formGroupNos; j++) { 
			IEFFormGroup formGroup = 
						(IEFFormGroup)formGroupsList.elementAt(j);
			
			if(formGroup.formGroupName.equals("SelectGCO")) {
				getIntegrationNameToGCOMapping(formGroup, attrNameValMapForGlobalTab);
			} else {
				getGroupInfo(formGroup, attrNameValMapForGlobalTab);
			}
		}
	}

	/**
	 * This method returns all the information present in field groups in the preferences page
	 * @param formGroup - form group whose information is required
	 * @param attrNameValMap - Hashtable mapping attribute name to attribute value
	 * @throws MCADException
	 */
	private void getGroupInfo(IEFFormGroup formGroup, Hashtable attrNameValMap) 
				throws MCADException{
    	//Get the fields present in the given group
    	Vector formFieldsList = formGroup.formFieldsList;
    	int formFieldNum = formFieldsList.size();
    	for (int i = 0; i < formFieldNum; i++) {
    		String formFieldID = (String)formFieldsList.elementAt(i);
    		IEFFormField formField = formGroup.getFormField
    																(formFieldID);
    		String formFieldName = formField.fieldName;
    		String formFieldValue = "";
    		
    		boolean formFieldDisabled = formField.disabled;
        
        	//Proceed only if the field in consideration is not disabled.
        	//Disabled fields are not taken into consideration.
        	if (!formFieldDisabled) {
        		formFieldValue = formField.fieldValue;

        		if( formFieldName.equals("IEF-DesignChangesReportInterval"))	{
        			String validation = validateForNotificationInterval(formFieldValue);
        			if(!"".equals(validation))	{
            			// This relies on createException throwing. The message key is
            			// "mcadIntegration.Server.Message." plus the validator's code, such as
            			// NotificationIntervalInvalidNumber.
            			MCADException.createException(
            				objectListener.getString(
            				"mcadIntegration.Server.Message."+validation)
            				,null);
        			}
        		}
        		// Fields named "blank" are placeholders and are never written to the attribute
        		// map.
        		if (!"blank".equals(formFieldName))
        			attrNameValMap.put(formFieldName, formFieldValue);
        	} 
        }
	}

	/**
	 * This method returns the information related to DerivedOutput group in the preferences page
	 * @param formGroup - form group whose information is required
	 * @param attrNameValMap - Hashtable mapping attribute name to attribute value
	 */
	private void getDerivedOutputGroupInfo(IEFFormGroup formGroup, 
											Hashtable attrNameValMap) {
		//Get the fields present in the given group
    	Vector formFieldsList = formGroup.formFieldsList;
    	String autoFormFieldValue = "";
    	String manualFormFieldValue = "";
    	String backgroundFormFieldValue = "";
    	String autoFormFieldName = "";
    	String manualFormFieldName = "";
    	String backgroundFormFieldName = "";
    	for (int i = 0; i < formFieldsList.size(); i++) {
    		String formFieldID = (String)formFieldsList.elementAt(i);
    		IEFFormField formField = formGroup.getFormField(formFieldID);
    		
    		Vector childFormFieldsList = formField.childFormFieldsList;
    		// Each derived-output row must list at least three children, in the order auto,
    		// manual, background. A shorter list throws ArrayIndexOutOfBoundsException.
    		String autoFormFieldID =(String)childFormFieldsList.elementAt(0);
			IEFFormField autoFormField = formField.getChildFormField(autoFormFieldID);
			autoFormFieldValue = getFormValues(autoFormField, autoFormFieldValue);
			// Only the names from the last row are kept. All rows are expected to share the same
			// three attribute names, and their values are accumulated across rows.
			autoFormFieldName = autoFormField.fieldName;
			String manualFormFieldID =(String)childFormFieldsList.elementAt(1);
			IEFFormField manualFormField = formField.getChildFormField(manualFormFieldID);
			manualFormFieldValue = getFormValues(manualFormField, manualFormFieldValue);
			manualFormFieldName = manualFormField.fieldName;
			String backgroundFormFieldID =(String)childFormFieldsList.elementAt(2);
			IEFFormField backgroundFormField = formField.getChildFormField(backgroundFormFieldID);
			backgroundFormFieldValue = getFormValues(backgroundFormField, backgroundFormFieldValue);
			backgroundFormFieldName = backgroundFormField.fieldName;
    	}
		// The labels are joined with commas and the trailing comma is removed. For example, rows
		// "PDF" and "STEP" both set to auto give "PDF,STEP" for auto and "" for the other two
		// options.
		autoFormFieldValue = getFormFieldValue(autoFormFieldValue);
		manualFormFieldValue = getFormFieldValue(manualFormFieldValue);
		backgroundFormFieldValue = getFormFieldValue(backgroundFormFieldValue);
		// With an empty group the names stay "", so three puts all land on the "" key.
		attrNameValMap.put(autoFormFieldName, autoFormFieldValue);
		attrNameValMap.put(manualFormFieldName, manualFormFieldValue);
		attrNameValMap.put(backgroundFormFieldName, backgroundFormFieldValue);
	}

	/**
	 * This method returns the selected values of options corresponding to a derived output
	 * @param childFormField - IEFFormfield object
	 * @param formFieldValue - existing selected values for same type of output
	 * @return String - selected values with the label of the field appended if it is selected
	 */
	private String getFormValues(IEFFormField childFormField, String formFieldValue) {
		StringBuffer formValues = new StringBuffer(formFieldValue);
		String childFormFieldValue = childFormField.fieldValue;
		String formFieldLabel = childFormField.fieldLabel;
		if(childFormFieldValue.equalsIgnoreCase("true")) {
			formValues.append(formFieldLabel);
			formValues.append(",");
		}
		return formValues.toString();
	}

	/**
	 * This method truncates the last "," of selected options
	 * @param formFieldValue - String of selected options
	 * @return String - formFieldValue truncated form last ','
	 */
	private String getFormFieldValue(String formFieldValue) {
		// This removes only the last character, which getFormValues always makes a comma. An empty
		// string is returned unchanged.
		if(formFieldValue.length() >0) {
			formFieldValue = formFieldValue.substring(0, formFieldValue.length()-1);
		}
		return formFieldValue;
	}
	/**
	 * This method returns the information related to DefaultTypePolicySettings group.
	 * This method generates the values in form as Required by backend.
	 * @param formGroup - form group whose information is required
	 * @param attrNameValMap - Hashtable mapping attribute name to attribute value
	 */
	private void getDefaultTypePolicySettingsGroupInfo(IEFFormGroup formGroup, 
																Hashtable attrNameValMap) {
		//Get the fields present in the given group
    	Vector formFieldsList = formGroup.formFieldsList;
    	String formFieldName = "";
    	String formFieldValue = "";
    	for (int i = 0; i < formFieldsList.size(); i++) {
    		String formFieldID = (String)formFieldsList.elementAt(i);
    		IEFFormField formField = formGroup.getFormField(formFieldID);
    		formFieldName = formField.fieldName;
    		String formFieldLabel = formField.fieldLabel;
    		Vector childFormFieldsList = formField.childFormFieldsList;
    		String childFormFieldID1 = (String)childFormFieldsList.elementAt(0);
    		IEFFormField childFormField1 = formField.getChildFormField(childFormFieldID1);
    		String childFormFieldValue1 = childFormField1.fieldValue;
    		String childFormFieldID2 = (String)childFormFieldsList.elementAt(1);
    		IEFFormField childFormField2 = formField.getChildFormField(childFormFieldID2);
    		String childFormFieldValue2 = childFormField2.fieldValue;
    		// Entries take the form label|value1,value2 and are joined by "@". For example, two
    		// rows give "A|x,y@B|p,q" once the trailing "@" is removed. Each row needs at least
    		// two children.
    		formFieldValue = formFieldValue + formFieldLabel + "|" 
    									+ childFormFieldValue1 + "," + childFormFieldValue2 + "@";
    	}
    	if(formFieldValue.length() >0) {
    		formFieldValue = formFieldValue.substring(0, formFieldValue.length()-1);
    	}
    	// The map key is the name of the last field, so every field in this group is expected to
    	// share one attribute name. If the group is empty, "" is put under "".
    	attrNameValMap.put(formFieldName, formFieldValue);
	}

	/**
	 * Generates the HTML for a Popup List
	 * @param formField - Field for which the HTML is to be generated.
	 * @return String - HTML code
	 */
	private String generateHTMLForPopupList(String formGroupName, IEFFormField formField, String activeTabName) {
		
		StringBuffer popupListContenBuffer = new StringBuffer();
		popupListContenBuffer.append("<td class=\"label\">");
		popupListContenBuffer.append(formField.fieldLabel);
		popupListContenBuffer.append("</td><td class=\"inputField\">");
		popupListContenBuffer.append("<input type=\"editbox\" name=\"");
		popupListContenBuffer.append(formField.fieldID);
		popupListContenBuffer.append("\" value=\"");
		popupListContenBuffer.append(encodeAttribute(formField.fieldValue));
		popupListContenBuffer.append("\" size=\"25\"");
		if(formField.disabled) {
			popupListContenBuffer.append(" disabled ");
		} else {
			// An enabled field is read-only, so its value can be changed only through the
			// directory chooser button, which reports back through changeCheckoutDirectory.
			popupListContenBuffer.append(" readonly ");
		}
		popupListContenBuffer.append(">&nbsp;&nbsp;");
		popupListContenBuffer.append("<input type=\"button\" size = \"200\" value=\"...\" title=\"...\"");
		popupListContenBuffer.append(" onClick=\"parent.showDirectoryChooser('");
		popupListContenBuffer.append(activeTabName);
		popupListContenBuffer.append("','");
		popupListContenBuffer.append(formGroupName);
		popupListContenBuffer.append("','");
		popupListContenBuffer.append(formField.fieldID);
		popupListContenBuffer.append("')\"");
		if(formField.disabled) {
			popupListContenBuffer.append(" disabled ");
		} 
		popupListContenBuffer.append("></td>");
		
		return popupListContenBuffer.toString();
	}
	
	/**
	 * Method which generates code to display the GCO Data.
	 * @param formField - Form Field for which the HTML to be generated.
	 * @return String - HTML content.
	 */
	private String generateHTMLForGCOPopupList(IEFFormField formField) {
		
		StringBuffer popupListContenBuffer = new StringBuffer();
		popupListContenBuffer.append("<td class=\"label\">");
		popupListContenBuffer.append(formField.fieldLabel);
		popupListContenBuffer.append("</td><td class=\"inputField\">");
		popupListContenBuffer.append("<input type=\"editbox\" name=\"");
		popupListContenBuffer.append(formField.fieldID);
		popupListContenBuffer.append("\" value=\"");
		popupListContenBuffer.append(encodeAttribute(formField.fieldValue));
		popupListContenBuffer.append("\" size=\"25\" readonly>&nbsp;&nbsp;");
		popupListContenBuffer.append("<input type=\"button\" name=\"btnGCOSelector\" size = \"200\" value=\"...\" title=\"...\"");
		popupListContenBuffer.append(" onClick=\"parent.selectGCO('");
		popupListContenBuffer.append(formField.fieldID);
		popupListContenBuffer.append("','");
		// The value is placed inside a JavaScript string literal within an onClick attribute, so
		// it is escaped for scripts, not with encodeAttribute.
		popupListContenBuffer.append(encodeScriptString(formField.fieldValue));
		popupListContenBuffer.append("')\">");
		popupListContenBuffer.append("</td>");
		
		return popupListContenBuffer.toString();
	}

	/**
	 * Generates the HTML for a Combo Box
	 * @param formField - Field for which the combo box is to be generated.
	 * @return String - HTML code
	 */
	private String generateHTMLForComboBox(String formGroupName, IEFFormField formField, String activeTabName) {
		
		StringBuffer comboBoxContentBuffer = new StringBuffer();
		
		Vector optionsList = formField.optionsList;
		int size = optionsList.size();
		// With no options, an empty string is returned and the row holds no cells.
		if (size > 0) {
			comboBoxContentBuffer.append("<td class=\"label\">");
			comboBoxContentBuffer.append(formField.fieldLabel);
			comboBoxContentBuffer.append("</td><td class=\"inputField\">");
			comboBoxContentBuffer.append("<select name=\"");
			comboBoxContentBuffer.append(formField.fieldID);
			comboBoxContentBuffer.append("\" onchange=\"parent.changeFormFieldValue('");
			comboBoxContentBuffer.append(activeTabName);
			comboBoxContentBuffer.append("','");
			comboBoxContentBuffer.append(formGroupName);
			comboBoxContentBuffer.append("','");
			comboBoxContentBuffer.append(formField.fieldID);
			comboBoxContentBuffer.append("',this)\"");
			if(formField.disabled) {
				comboBoxContentBuffer.append(" disabled ");
			} 
			comboBoxContentBuffer.append(">&nbsp;&nbsp;");
			for (int i = 0; i < size; i++) {
				String option = (String)optionsList.elementAt(i);
				Enumeration optionElements = 
						MCADUtil.getTokensFromString(option, "|");
				// Each option is written as id|display. When no "|" is present, the id is also
				// used as the display text. The option whose id equals the field value is marked
				// selected.
				String optionId = (String)optionElements.nextElement();
				String optionValue = "";
				if (optionElements.hasMoreElements()) {
					optionValue = (String)optionElements.nextElement();
				} else {
					optionValue = optionId;
				}
				comboBoxContentBuffer.
						append("<option value=\"" + optionId + "\"");
				if (optionId.equals(formField.fieldValue)) {
					comboBoxContentBuffer.append(" selected ");
				}
				comboBoxContentBuffer.
							append(">" + optionValue + "</option>");
			}
			comboBoxContentBuffer.append("</select>");
			comboBoxContentBuffer.append("</td>");
		}

		return ( comboBoxContentBuffer.toString());
	}


	/**
	 * Generates the HTML for a Hybrid Control
	 * @param formField - Field for which the combo box is to be generated.
	 * @return String - HTML code
	 */
	private String generateHTMLForHybrid(String formGroupName, IEFFormField formField, String activeTabName) {
		
			StringBuffer hybridContentBuffer = new StringBuffer();
			Vector childFormFieldsList = formField.childFormFieldsList;
			
			hybridContentBuffer.append("<td class=\"label\">");
			hybridContentBuffer.append(formField.fieldLabel);
			hybridContentBuffer.append("</td>");
			
			for (int i = 0; i < childFormFieldsList.size(); i++) {
				String childFormFieldID = (String)childFormFieldsList.elementAt(i);
				IEFFormField childFormField = formField.getChildFormField(childFormFieldID);
				Vector childFormFieldOptionsList = childFormField.getOptionsList();
				if(childFormFieldOptionsList.size() > 0) {
					hybridContentBuffer.append("<td class=\"inputField\">");
					hybridContentBuffer.append("<select name=\"");
					hybridContentBuffer.append(childFormFieldID);
					hybridContentBuffer.append("\" onchange=\"parent.changeFormFieldValue('");
					hybridContentBuffer.append(activeTabName);
					hybridContentBuffer.append("','");
					hybridContentBuffer.append(formGroupName);
					hybridContentBuffer.append("','");
					hybridContentBuffer.append(childFormFieldID);
					hybridContentBuffer.append("',this)\"");
					// The select is disabled based on the parent hybrid field, while the checkbox
					// branch below uses each child's own disabled flag.
					if(formField.disabled) {
						hybridContentBuffer.append(" disabled ");
					} 
					hybridContentBuffer.append(">&nbsp;&nbsp;");
					for(int j = 0; j < childFormFieldOptionsList.size(); j++) {
						String option = (String)childFormFieldOptionsList.elementAt(j);
						hybridContentBuffer.
									append("<option value=\"" + option + "\"");
						if (option.equals(childFormField.fieldValue)) {
							hybridContentBuffer.append(" selected ");
						}
						hybridContentBuffer.
									append(">" + option + "</option>");
					}
					hybridContentBuffer.append("</select>");
					hybridContentBuffer.append("</td>");
				} else {
					StringBuffer commonHtml = new StringBuffer();
					String formFieldUIType = childFormField.fieldUIType;
					String formFieldValue = childFormField.fieldValue;
					String formFieldID = childFormField.fieldID;
					boolean formFieldDisabled = childFormField.disabled;
					//generate html for action to be handled on clicking the Form field
					commonHtml.append("\"parent.changeFormFieldValue('");
					commonHtml.append(activeTabName);
					commonHtml.append("','");
					commonHtml.append(formGroupName);
					commonHtml.append("','");
					commonHtml.append(childFormFieldID);
					commonHtml.append("',this)\">");
					
					hybridContentBuffer.append("<td class=\"inputField\">");
		        	hybridContentBuffer.append("<input type=\"");
		        	hybridContentBuffer.append(formFieldUIType);
		        	hybridContentBuffer.append("\" name=\"");
		        	hybridContentBuffer.append(formFieldID);
		        	if (formFieldValue.equalsIgnoreCase("true")) {
		        		if (formFieldDisabled) {
		        			hybridContentBuffer.append("\" disabled checked>");
		                } else {
		                	hybridContentBuffer.append("\" checked ");
		                	hybridContentBuffer.append("onClick=");
		                	hybridContentBuffer.append(commonHtml.toString());
		                }
		            } else {
		            	if (formFieldDisabled ) {
		            		hybridContentBuffer.append("\" disabled>");
		            	} else {
		            		hybridContentBuffer.append("\" ");
		            		hybridContentBuffer.append("onClick=");
		            		hybridContentBuffer.append(commonHtml.toString());
		            	}
		            }
		        	hybridContentBuffer.append("</td>");
				}
				
			}
			
		return (hybridContentBuffer.toString());
	}
	/**
	 * This method returns the integration name to GCO mapping from the SelectGCO group.
	 * This method generates the values in form as Required by backend.
	 * @param formGroup - form group whose information is required
	 * @param attrNameValMap - Hashtable mapping attribute name to attribute value
	 */
	private void getIntegrationNameToGCOMapping(IEFFormGroup formGroup, 
													Hashtable attrNameValMap) {
		//Get the fields present in the given group
    	Vector formFieldsList = formGroup.formFieldsList;
    	String formFieldName = "";
    	StringBuffer integrationToGCOMappingAttrVal = new StringBuffer();
    	//Loop through number of fields present in the group.
    	int formFieldNum = formFieldsList.size();
    	for (int i = 0; i < formFieldNum; i++) {
    		String formFieldID = (String)formFieldsList.elementAt(i);
    		IEFFormField formField = formGroup.getFormField(formFieldID);
    		formFieldName = formField.fieldName;
    		String formFieldLabel = formField.fieldLabel;
    		String formFieldValue = formField.fieldValue;
    		// Fields with an empty value are left out. Entries are label|value, one per line, and
    		// the final newline is removed.
    		if(!formField.fieldValue.equals("")) {
    			integrationToGCOMappingAttrVal.append(formFieldLabel);
    			integrationToGCOMappingAttrVal.append("|");
    			integrationToGCOMappingAttrVal.append(formFieldValue);
    			integrationToGCOMappingAttrVal.append("\n");
    		}
    	}
    	// If no field has a value, no entry is put, so the backend receives no mapping attribute
    	// at all instead of an empty one.
    	if((integrationToGCOMappingAttrVal.length() >0)) {
    		String value = integrationToGCOMappingAttrVal.toString().
    							substring(0, integrationToGCOMappingAttrVal.length()-1);
    		attrNameValMap.put(formFieldName, value);
    	}
	}

	/**
	 * Updates the preference tables through the command handler
	 * when there is more than one tab.
	 * @param arg - not used
	 * @return String - whether a refresh is required
	 */
	public String updatePreferenceTables(String arg) throws MCADException {
		//This variable holds the return value.
		String refreshRequired = IEFUIObject.FALSE;
		// When there is only the global tab, there are no integration tables to update, and FALSE
		// is returned without calling the handler.
		if(tabsList.size() > 1) {
			refreshRequired = objectListener.callCommandHandler("", "updatePreferenceTables", "" , true);
		}
		return refreshRequired;
	}
	
	/**
	 * This method returns the information related to DefaultConfigTables group.
	 * This method generates the values in form as Required by backend.
	 * @param formGroup - form group whose information is required
	 * @param attrNameValMapForGlobalTab - Hashtable mapping attribute name to attribute value
	 */
	private void getDefaultConfigTableSettingsGroupInfo(IEFFormGroup formGroup, 
														Hashtable attrNameValMapForGlobalTab) {
		//Get the fields present in the given group
    	Vector formFieldsList = formGroup.formFieldsList;
    	String formFieldName = "";
    	String formFieldValue = "";
    	//Loop through number of fields present in the group.
    	int formFieldNum = formFieldsList.size();
    	for (int i = 0; i < formFieldNum; i++) {
    		String formFieldID = (String)formFieldsList.elementAt(i);
    		IEFFormField formField = formGroup.getFormField(formFieldID);
    		formFieldName = formField.getFieldName();
    		String pageKey = formField.getFieldCustomValue();
    		String formFieldValue1 = formField.getFieldValue();
    		// The instance field defaultConfigTableName must be set before this runs, or the call
    		// throws a NullPointerException. A match, ignoring case, is sent as the literal
    		// "Default".
    		if(defaultConfigTableName.equalsIgnoreCase(formFieldValue1)) {
    			formFieldValue1 = "Default";
    		}
    		// The format is pageKey$table joined by "@". For example, "P1$Default@P2$T2" once the
    		// trailing "@" is removed.
    		formFieldValue = formFieldValue + pageKey + "$" + formFieldValue1 + "@";
    	}
    	if(formFieldValue.length() >0) {
    		formFieldValue = formFieldValue.substring(0, formFieldValue.length()-1);
    	}
    	attrNameValMapForGlobalTab.put(formFieldName, formFieldValue);
	}

	/**
	 * Generates the HTML for a Hyper link
	 * @param formField - Field for which the HTML is to be generated.
	 * @return String - HTML code
	 */
	private String generateHTMLForHyperLink(String formGroupName, IEFFormField formField, String activeTabName) {
		
		StringBuffer popupListContentBuffer = new StringBuffer();
		popupListContentBuffer.append("<td class=\"label\">");
		popupListContentBuffer.append(formField.fieldLabel);
		popupListContentBuffer.append("</td><td class=\"inputField\">");
		String altText = objectListener.getString("mcadIntegration.Applet.AltText.ClickHere");
		popupListContentBuffer.append("<input type=\"button\" name=\"btnCueManager\" size = \"200\" value=\"" + altText + 
										"\" title=\"" + altText + "\"");
		// The handler name comes straight from fieldEventHandler and is written into the onClick
		// attribute without encoding.
		popupListContentBuffer.append(" onClick=\"" + formField.fieldEventHandler + "('");
		popupListContentBuffer.append(formField.fieldID);
		popupListContentBuffer.append("','");
		popupListContentBuffer.append(encodeScriptString(formField.fieldValue));
		popupListContentBuffer.append("')\">");
		popupListContentBuffer.append("</td>");
		
		return popupListContentBuffer.toString();
	}

	/**
	 * Encodes a plain text value for use inside a quoted HTML attribute.
	 */
	private static String encodeAttribute(String value) {
		// A null value returns null, and StringBuffer.append then writes the text "null" into the
		// attribute.
		if (value == null) {
			return null;
		}
		StringBuffer encoded = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				// The ampersand must be handled as its own character, so an entity already in the
				// value is encoded again rather than passed through. This keeps the attribute
				// value round-tripping to the same text.
				case '&': encoded.append("&amp;"); break;
				case '<': encoded.append("&lt;"); break;
				case '>': encoded.append("&gt;"); break;
				case '"': encoded.append("&quot;"); break;
				case '\'': encoded.append("&#39;"); break;
				default: encoded.append(c);
			}
		}
		return encoded.toString();
	}

	/**
	 * Encodes a plain text value for use inside a quoted JavaScript string
	 * that is itself placed in an HTML attribute.
	 */
	private static String encodeScriptString(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer encoded = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 128 && (Character.isLetterOrDigit(c) || c == ' ' || c == '_' 
					|| c == '-' || c == '.' || c == ',')) {
				encoded.append(c);
			} else {
				encoded.append("\\u");
				encoded.append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return encoded.toString();
	}

	/**
	 * To update the preference page data from outside
	 */
	public void updateTableListInPreferencePage(Hashtable updatedIntegrationNameTableList) {
		// If no tab is active then use the first tab name
		if (activeTabName == null || activeTabName.trim().equals("")) {
			activeTabName = (String)tabsList.elementAt(0);
		}
		// Filter out the non integration specific tabs.//Loop through number of tabs
		for (int i = 1; i < tabsList.size(); i++) { 
			String tabName = (String)tabsList.elementAt(i);
			Vector updatedTableList = (Vector)updatedIntegrationNameTableList.get(tabName);
			// The first entry of the tab's table list is taken as its default table. A tab without
			// an entry throws a NullPointerException.
			String defaultTableName = (String)updatedTableList.elementAt(0);
			//Get the tab data corresponding to the given tabName
			Hashtable tabDataTable = (Hashtable)tabsDataTable.get(tabName);
			//Get the group list corresponding to the given tab.
			Vector formGroupsList = (Vector)tabDataTable.get("Content");
			//Loop through number of groups in the preferences tab.
			for (int j = 0; j < formGroupsList.size(); j++) {
				IEFFormGroup formGroup = 
							(IEFFormGroup)formGroupsList.elementAt(j);
				String formGroupName = formGroup.formGroupName;
				if (formGroupName.equals("DefaultConfigTables")) {
					//Get the fields present in the given group
					Vector formFieldsList = formGroup.formFieldsList;
					//Loop through number of fields present in the group.
			    	for (int k = 0; k < formFieldsList.size(); k++) {
			    		String formFieldID = (String)formFieldsList.elementAt(k);
			    		IEFFormField formField = formGroup.getFormField(formFieldID);
			    		// The same Vector instance is shared by every field in the group. A value
			    		// that is no longer in the list falls back to defaultTableName.
			    		formField.optionsList = updatedTableList;
			    		String selectedTable = formField.getFieldValue();
			    		if(!updatedTableList.contains(selectedTable)) {
			    			formField.setFieldValue(defaultTableName);
			    		}
					}
				} 
			}
		}
	}

	public Vector getIntegrationsList() {
		Vector integrationsList = new Vector();
		// Filter out the non integration specific tabs.//Loop through number of tabs
		for (int i = 1; i < tabsList.size(); i++) { 
			String tabName = (String)tabsList.elementAt(i);
			// Tab 0 is skipped by position, and any later tab named Global, ignoring case, is also
			// excluded.
			if(!tabName.equalsIgnoreCase("Global")) {
				integrationsList.addElement(tabName);
			}
		}
		return integrationsList;
	}

}
