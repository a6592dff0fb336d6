/*
 * Renders a tabbed preferences form as HTML from the groups of form fields held per tab in
 * tabsDataTable, applies value changes sent back by page script, and collects every value for
 * saving. getFormData picks a tab, and getGroupData, getRowData and writeRowContent send each
 * field by its UI type to a generator that embeds parent.* script handlers carrying the tab, group
 * and field IDs. changeFormFieldValue and selectAllDerivedOutputs parse "|"-separated requests and
 * apply cross-field rules that may reset the requested value and return a message key.
 * updatePreferences walks the tabs, treating the first through getGlobalTabInfo and the rest group
 * by group, and flattens them into Hashtables in selectedPageData.
 */
package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Relies on inherited state (tabsList, tabsDataTable, integrationName, activeTabName,
 * uiObjectHelper, selectedPageData, TRUE and FALSE); form field objects fetched from groups are
 * changed in place, so rendering after a change shows the new values.
 */
public class IEFPreferencesPage extends IEFForm implements Serializable{

	/**
	 * Compared case-insensitively with each DefaultConfigTables value when collecting; a match is
	 * saved as "Default". It is dereferenced there, so it must be set before updatePreferences
	 * reaches such a group.
	 */
	public String defaultConfigTableName = null;

    /**
     * Localised prefix text that getDefaultConfigTableSettingsGroupInfo swaps for ADMIN_PREFIX
     * before values are stored.
     */
    public String localisedAdminPrefix = null;
    /**
     * Localised prefix text swapped for USER_PREFIX in the same way.
     */
    public String localisedUserPrefix = null;
    /**
     * Prefixes written into the stored config table values in place of the localised ones.
     */
    private static final String ADMIN_PREFIX = "Admin:";
    private static final String USER_PREFIX = "User:";

    /**
     * Set by getFormData to the "IntegrationName" entry of the tab just rendered;
     * getIntegrationName returns it for the "ForDirectoryChooser" request, so it reflects the last
     * tab drawn.
     */
    private String tabIntegrationName = null;
    //Session data used to resolve the TNR when running applet free.
    private Object integSessionData = null;
    /**
     * When true, TNR lookup goes through getTNRFromBusID, updatePreferences skips the command
     * handler, and popup list inputs stay editable with an onchange handler.
     */
    private boolean isAppletFree = false;

	/**
	 * Only the first "|" token of activeTab names the tab, so "Tab1|extra" renders "Tab1"; a null
	 * activeTab fails at indexOf.
	 */
	@Override
	public String getFormData(String activeTab){
		String strTabName = null;
		// A value with no "|" is only trimmed, so " Tab1 " also becomes "Tab1".
		if (activeTab.indexOf("|") != -1) {
			strTabName = (String) MCADUtil.getTokensFromString(activeTab, "|").nextElement();
		} else {
			strTabName = activeTab.trim();
		}
		StringBuffer formData = new StringBuffer();

		// An empty or whitespace-only name falls back to the first tab in tabsList.
		if(strTabName == null || strTabName.trim().equals("")) {
			strTabName = (String)tabsList.elementAt(0);
		}
		// The tab name must have an entry in tabsDataTable; otherwise hTabInfo is null and the
		// next get fails.
		Hashtable hTabInfo = (Hashtable)tabsDataTable.get(strTabName);
		Vector vTabPageData = (Vector)hTabInfo.get("Content");
        // Recorded before rendering so a directory chooser opened from this page can resolve the
        // tab's integration.
        tabIntegrationName = (String)hTabInfo.get("IntegrationName");

		formData.append("<form name=\"preferenceForm\" method=\"post\" target=\"_top\">");
		formData.append("<tr>");
		formData.append("<td>");
		//Gather Data required for all groups to display
		formData.append(getGroupData(vTabPageData,strTabName));
		formData.append("</td>");
		formData.append("</tr>");
		formData.append("</form>");
		return formData.toString();
	}

	/**
	 * Emits one table per group, optionally with a header row, followed by one row per field; the
	 * result is wrapped in a single form cell by getFormData.
	 */
	private String getGroupData(Vector vPageData, String strActiveTabName)
	{
		StringBuffer sbGroupData = new StringBuffer();
		// sbHeader and sbBody are the same buffer as sbGroupData, so header and rows are written
		// in order inside the table opened for each group.
		StringBuffer sbHeader = sbGroupData;
		StringBuffer sbBody = sbGroupData;

		int nSize = vPageData.size();
		for(int i = 0; i < nSize; i++)
		{
			IEFFormGroup group = (IEFFormGroup)vPageData.elementAt(i);
			String strFormGroupName = group.formGroupName;
			String strFormGroupLabel = group.formGroupLabel;
			sbGroupData.append("<table border=\"0\" cellpadding=\"3\" cellspacing=\"2\" width=\"100%\">");
			// A group with an empty name gets no header row at all, only its field rows.
			if(!strFormGroupName.equals(""))
			{
				// These two group names get multi-column headers built from the header field's
				// children; every other named group gets a plain title spanning two columns.
				if (strFormGroupName.equals("DefaultTypePolicySettings")) {
					sbHeader.append(getHeaderForDefaultTypePolicySettings(group));
				} else if (strFormGroupName.equals("DerivedOutput")) {
					sbHeader.append(getHeaderForDerivedOutput(group, strActiveTabName));
				} else {
					sbHeader.append("<tr><th width=\"100%\" colspan=\"2\">" + strFormGroupLabel + "</th></tr>");
				}
			}
			sbBody.append(getRowData(group,strActiveTabName));
			sbGroupData.append("</table>");
		}
		return sbGroupData.toString();
	}

	/**
	 * The title cell spans one column per child of the header field, and a second row gives each
	 * child's label; with two children that is colspan=2 followed by two th cells.
	 */
	private String getHeaderForDefaultTypePolicySettings(IEFFormGroup group) {
		StringBuffer sbHeader = new StringBuffer();
		IEFFormField hdfield = group.getHeaderFormField();
		String headerLabel = hdfield.fieldLabel;
		Vector vtChildren = hdfield.childFormFieldsList;
		int intColSize = vtChildren.size();
		// The column count is written without quotes around it, for example colspan=2.
		sbHeader.append("<tr><th width=\"100%\" colspan=" + Integer.toString(intColSize) + ">" + headerLabel + "</th>");
		sbHeader.append("</tr><tr>");

		for (int i = 0; i < intColSize; i++) {
			sbHeader.append("<th>"
                    + hdfield.getChildFormField((String) vtChildren.elementAt(i)).fieldLabel + "</th>");
		}
		sbHeader.append("</tr>");
		return sbHeader.toString();

	}

	/**
	 * Builds one header row: the title cell, then per header child a cell holding an input whose
	 * click calls parent.selectAllDerivedOutputs with the tab name, checked when the child value
	 * is "true" ignoring case.
	 */
	private String getHeaderForDerivedOutput(IEFFormGroup group, String strActiveTabName) {
		StringBuffer sbHeader = new StringBuffer();
		IEFFormField hdfield = group.getHeaderFormField();
		String headerLabel = hdfield.fieldLabel;
		Vector vtChildren = hdfield.childFormFieldsList;
		int intColSize = vtChildren.size();
		// The colspan is the child count plus one to account for the title cell, for example
		// colspan=4 with three children.
		sbHeader.append("<tr width=\"100%\" colspan=" + Integer.toString(intColSize + 1)
          + "><th>" + headerLabel + "</th>");

		for (int i = 0; i < intColSize; i++) {
            String strChildFieldID = (String) vtChildren.elementAt(i);
    		IEFFormField field = hdfield.getChildFormField(strChildFieldID);

    		String fieldLabel   = field.fieldLabel;
            String fieldType    = field.fieldUIType;
            String fieldValue   = field.fieldValue;

    		boolean isDisabled  = field.disabled;
    		boolean isHidden = field.hidden;
    		String style = "";
    		if(isHidden) {
    			style = " style=\"display: none\" ";
    		}

            // The handler text ends with a closing quote and ">", so it also closes the input tag;
            // the disabled branches close the tag themselves and get no handler.
            StringBuffer sbEventHAndler = new StringBuffer();
            sbEventHAndler.append("\"parent.selectAllDerivedOutputs('");
            sbEventHAndler.append(strActiveTabName);
            sbEventHAndler.append("',this)\">");

            sbHeader.append("<th class=\"inputField\"");
            sbHeader.append(style + ">");

            sbHeader.append("<input type=\"");
            sbHeader.append(fieldType);
            sbHeader.append("\" name=\"");
            sbHeader.append(strChildFieldID);
            // Four cases: checked or not, each either disabled without a handler or enabled with
            // the onClick handler.
            if(fieldValue.equalsIgnoreCase("true")) {
                if(isDisabled) {
                    sbHeader.append("\" disabled checked>");
                } else {
                    sbHeader.append("\" checked ");
                    sbHeader.append("onClick=");
                    sbHeader.append(sbEventHAndler.toString());
                }
            } else {
                if(isDisabled) {
                    sbHeader.append("\" disabled>");
                } else {
                    sbHeader.append("\" ");
                    sbHeader.append("onClick=");
                    sbHeader.append(sbEventHAndler.toString());
                }
            }
            sbHeader.append(fieldLabel + "</th>");
		}
		sbHeader.append("</tr>");
		return sbHeader.toString();

	}


	/**
	 * Writes one tr per field ID in the group's formFieldsList order, with the cells chosen by
	 * writeRowContent.
	 */
	private String getRowData(IEFFormGroup group, String strActiveTabName)
	{
		StringBuffer sbContent = new StringBuffer();
		Vector vtFormFieldIDs = group.formFieldsList; //Form field IDs
		for (int j = 0; j < vtFormFieldIDs.size(); j++) {
			//Get the form field to render as a row
			IEFFormField field = group.getFormField( (String) vtFormFieldIDs.elementAt(j));
			boolean isHidden = field.hidden;
			String style = "";
			// Hidden fields are still emitted, only styled display: none.
			if(isHidden) {
				style = " style=\"display: none\" ";
			}

			sbContent.append("<tr");
			sbContent.append(style + ">");
			sbContent.append(writeRowContent(group.getFormGroupName(),field, strActiveTabName));
			sbContent.append("</tr>");
		}

		return sbContent.toString();
	}

	/**
	 * Picks the markup by fieldUIType, compared ignoring case; a type that matches none of the
	 * branches yields an empty string, leaving an empty row.
	 */
	private String writeRowContent(String groupName, IEFFormField field, String strActiveTabName) {
		StringBuffer sbContent = new StringBuffer();
		String fieldLabel = field.fieldLabel;
        String fieldType	= field.fieldUIType;
		String fieldValue	= field.fieldValue;
		String fieldID		= field.fieldID;
		boolean isDisabled	= field.disabled;

		// The same handler, carrying tab, group and field ID plus the element, is used by
		// checkbox, radio and editbox inputs; it also closes the input tag.
		StringBuffer sbEventHAndler = new StringBuffer();
        sbEventHAndler.append("\"parent.changeFormFieldValue('");
        sbEventHAndler.append(strActiveTabName);
        sbEventHAndler.append("','");
        sbEventHAndler.append(groupName);
        sbEventHAndler.append("','");
        sbEventHAndler.append(fieldID);
        sbEventHAndler.append("',this)\">");

		// Checkboxes and radio buttons share the checked/disabled logic used in the derived output
		// header.
		if (fieldType.equalsIgnoreCase(IEFForm.COTROL_CHECKBOX_TYPE)
			|| fieldType.equalsIgnoreCase(IEFForm.	COTROL_RADIO_BUTTON_TYPE)) {
            sbContent.append("<td class=\"label\">");
            sbContent.append(fieldLabel);
            sbContent.append("</td><td class=\"inputField\">");

            sbContent.append("<input type=\"");
            sbContent.append(fieldType);
            sbContent.append("\" name=\"");
            sbContent.append(fieldID);
            if(fieldValue.equalsIgnoreCase("true")) {
                if(isDisabled) {
                    sbContent.append("\" disabled checked>");
                } else {
                    sbContent.append("\" checked ");
                    sbContent.append("onClick=");
                    sbContent.append(sbEventHAndler.toString());
                }
            } else {
                if(isDisabled) {
                    sbContent.append("\" disabled>");
                } else {
                    sbContent.append("\" ");
                    sbContent.append("onClick=");
                    sbContent.append(sbEventHAndler.toString());
                }
            }
            sbContent.append("</td>");
		} else if (fieldType.equalsIgnoreCase(IEFForm.COTROL_EDITBOX_TYPE)) {
            sbContent.append("<td class=\"label\">");
            sbContent.append(fieldLabel);
            sbContent.append("</td><td class=\"inputField\">");
            sbContent.append("<input type=\"");
            sbContent.append(fieldType);
            sbContent.append("\" name=\"");
            sbContent.append(fieldID);
            // Editbox values are attribute-escaped; a disabled editbox gets no onChange handler,
            // so it cannot report changes.
            if(isDisabled) {
				sbContent.append("\" disabled value=\"");
				sbContent.append(escapeHtmlAttribute(fieldValue));
				sbContent.append("\" >");
            } else {
				sbContent.append("\" value=\"");
				sbContent.append(escapeHtmlAttribute(fieldValue));
				sbContent.append("\" ");
				sbContent.append("onChange=");
				sbContent.append(sbEventHAndler.toString());
            }
            sbContent.append("</td>");
		} else if (fieldType.equalsIgnoreCase(IEFForm.COTROL_COMBOBOX_TYPE)) {
			// The remaining types are delegated to their own generators, each producing its label
			// and input cells.
			sbContent.append(generateHTMLForComboBox(groupName, field, strActiveTabName));
		} else if (fieldType.equalsIgnoreCase(IEFForm.COTROL_HYBRID_TYPE)) {
			sbContent.append(generateHTMLForHybrid(groupName, field, strActiveTabName));
		} else if(fieldType.equalsIgnoreCase(IEFForm.COTROL_POPUP_LIST)) {
            sbContent.append (generateHTMLForPopupList(groupName, field, strActiveTabName));
	    } else if(fieldType.equalsIgnoreCase(IEFForm.COTROL_GCO_POPUP_LIST)) {
            sbContent.append (generateHTMLForGCOPopupList(field));
        } else if(fieldType.equalsIgnoreCase(IEFForm.CONTROL_HYPER_LINK)) {
            sbContent.append (generateHTMLForHyperLink(groupName, field, strActiveTabName));
		} else if (fieldType.equalsIgnoreCase(IEFForm.COTROL_SEARCH_BOX_TYPE)) {
            sbContent.append(generateHTMLForSearchBox(groupName, field, strActiveTabName));
        }
		return sbContent.toString();
	}


	// to be called from JS
	public String changeFormFieldValue(String formData) {
		// formData is "tab|group|fieldID" optionally followed by "|value"; a missing value means
		// "". Returns FALSE for a plain store or on any exception, which is swallowed, otherwise
		// whatever the matching rule returns.
		String strResult = FALSE;
        try {
            // Example "Tab1|Checkin|f3|true" gives tab Tab1, group Checkin, field f3 and value
            // "true".
            Enumeration strTok = MCADUtil.getTokensFromString(formData, "|");
			String strActiveTabName = (String) strTok.nextElement();
			String strActiveGroupName = (String) strTok.nextElement();
			String strActiveFormFieldName = (String) strTok.nextElement();
			String strNewValue = "";
			// Without a fourth token the field is set to the empty string.
			if(strTok.hasMoreElements()) {
                strNewValue = (String) strTok.nextElement();
            }

			Hashtable hTabInfo = (Hashtable) tabsDataTable.get(strActiveTabName);
			Vector vTabPageData = (Vector) hTabInfo.get("Content");
			int nSize = vTabPageData.size();
			// Only the first group whose name matches is processed; the loop always breaks after
			// it.
			for (int i = 0; i < nSize; i++) {
				IEFFormGroup group = (IEFFormGroup) vTabPageData.elementAt(i);
				if (strActiveGroupName.equals(group.formGroupName)) {
					IEFFormField frmField = group.getFormField(strActiveFormFieldName);
                    // Each rule compares the field's stored name with the actual name resolved for
                    // a symbolic attribute; most rules fire only when the new value is "true"
                    // ignoring case, and the rule itself sets the field, so break skips the plain
                    // store. The order matters: a field matching an earlier rule never reaches the
                    // DerivedOutput or folder branches.
                    if(frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-DeleteLocalFileOnCheckin"))
						&& strNewValue.equalsIgnoreCase("true") ) {
						//Enter into this only in case of delete local file is on
						strResult = validateForDeleteFiles(group,frmField);
						break;
					} else if ( frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-LockObjectOnCheckin"))
							&& strNewValue.equalsIgnoreCase("true")) {
						//Enter into this only in case of retain lock is on
						strResult = validateForRetainLock(group,frmField);
						break;
					} else if ( frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-SelectFirstLevelChildren"))
						&& strNewValue.equalsIgnoreCase("true")) {
						//Enter into this only in case of select only first level children is on
						strResult = validateForSelectFirstLevelChildren(frmField,hTabInfo);
						break;
					} else if ( frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-SelectChildItems"))
						&& strNewValue.equalsIgnoreCase("true")) {
						//Enter into this only in case when selectall children is on.
						strResult = validateForSelectAllChildren(frmField,hTabInfo);
						break;
					} else if (strActiveGroupName.equals("DerivedOutput")) {
						//Auto, manual or background selection of derived outputs.
						strResult = changeDerivedOutputSelection(frmField, strActiveFormFieldName, group, strNewValue, hTabInfo);
						break;
					} else if (frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_IEF-DefaultFolder"))){
						// Default Folder
						strResult = setFolderFieldValue(frmField, strNewValue);
						break;
                    } else if( frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-BackgroundCheckin"))
						&& strNewValue.equalsIgnoreCase("true")) {
						// Prevents background checkin and delete local file on checkin from being set together.
						strResult = validateBackGroundCheckin(group,frmField);
						break;
                    } else if( frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_IEF-UseBulkLoading"))
						&& strNewValue.equalsIgnoreCase("true")) {
						// Prevents bulk loading together with retain lock or background derived outputs.
						strResult = validateBulkloading(group,frmField, hTabInfo, strActiveFormFieldName);
						break;
					}

					// Reached for any field that no rule claimed, including a rule field being set
					// to "false", which is always accepted.
					frmField.fieldValue = strNewValue;
					break;
				}
			}
		} catch (Exception e) {
		}
		// Callers receive "" when a rule allowed the change, a message key when it refused, or the
		// DerivedOutput and folder results described with those methods.
		return strResult;
	}

	//Applies the derived output selection to every enabled type.
	public String selectAllDerivedOutputs(String formData) {
		// formData is "tab|headerFieldID|value", with all three tokens required. The result is
		// that of the last changeDerivedOutputSelection call, TRUE if none ran, and TRUE or a
		// partial result if an exception is swallowed.
		String strResult = TRUE;
        try {
			Enumeration strTok = MCADUtil.getTokensFromString(formData, "|");
			String strActiveTabName = (String) strTok.nextElement();
			String strFormFieldName = (String) strTok.nextElement();
			// A missing value token throws here and is swallowed, leaving every field unchanged.
			String strNewValue = (String) strTok.nextElement();

			Hashtable hTabInfo = (Hashtable) tabsDataTable.get(strActiveTabName);
			Vector vTabPageData = (Vector) hTabInfo.get("Content");
			int nSize = vTabPageData.size();
			for (int i = 0; i < nSize; i++) {
				IEFFormGroup group = (IEFFormGroup) vTabPageData.elementAt(i);
				if (group.formGroupName.equals("DerivedOutput")) {
					Vector vtFormFieldIDs = group.formFieldsList;
					for (int j = 0, vtFormFieldIDsSize = vtFormFieldIDs.size();j < vtFormFieldIDsSize; j++) {
						IEFFormField field = group.getFormField( (String) vtFormFieldIDs.elementAt(j));
                        // Disabled rows and disabled children are skipped, so they keep their
                        // current mode.
                        if( ! field.disabled) {
    						Vector vtChildren = field.childFormFieldsList;
    						for (int k = 0, vtChildrenSize = vtChildren.size(); k < vtChildrenSize; k++) {
    							String strChildFieldID = (String) vtChildren.elementAt(k);
    							IEFFormField childField = group.getFormField(strChildFieldID);
                                if( ! childField.disabled) {
        							// Child IDs look like "Type_mode"; the first token is
        							// discarded and the second is the mode, for example
        							// "Drawing_auto" gives "auto".
        							Enumeration st = MCADUtil.getTokensFromString(strChildFieldID, "_");
        							st.nextElement().toString();
                                    String childName = st.nextElement().toString();
        							// The header field ID is matched by prefix: a header ID
        							// beginning with "auto" selects each row's "_auto" child, and
        							// the break stops after the first matching child in that row.
        							if(strFormFieldName.startsWith(childName) ) {
        								strResult = changeDerivedOutputSelection(childField,strChildFieldID,group,strNewValue, hTabInfo);
        								break;
        							}
                                }
    						}
                        }
					}
					// Only the first DerivedOutput group is processed.
					break;
				}
			}
		}
		catch (Exception e) {
		}
		return strResult;
	}

	//Manual, auto or background derived output selection.
	private String changeDerivedOutputSelection(IEFFormField frmField, String strFormFieldName, IEFFormGroup group, String strNewValue, Hashtable hTabInfo) {
		// Enforces that each row has at most one of auto, manual and background set. Returns the
		// mode name when every row now has that mode selected, null when it was set but not all
		// rows are in that mode, "" when a value other than "true" is stored, or a message key
		// when background is refused.
		String strResult = null;
        boolean bDisableBackGroundForBulkLoading = false;

		// Reads the bulk loading flag from the Checkin group first; if no such field exists,
		// background stays allowed.
		Vector vTabPageData = (Vector) hTabInfo.get("Content");
		for(int i=0;i<vTabPageData.size();i++)
		{
			IEFFormGroup gp = (IEFFormGroup) vTabPageData.elementAt(i);
			if(gp.formGroupName.equals("Checkin"))
			{
				Vector vtFormFieldIDs = gp.formFieldsList;
				for(int j=0;j<vtFormFieldIDs.size();j++)
				{
					IEFFormField frmField1 = gp.getFormField((String)vtFormFieldIDs.elementAt(j));
                    if(frmField1.fieldName.equals(getAttrSymbolicNameActualName("attribute_IEF-UseBulkLoading"))){
            			bDisableBackGroundForBulkLoading = frmField1.fieldValue.equalsIgnoreCase("true");
						break;
					}
				}
			}
		}

        // Compared case-sensitively here, so "TRUE" is stored as a plain value without touching
        // the sibling fields.
        if(strNewValue.equals("true")) {
			// The field ID must have at least two "_" tokens; the first names the row, used to
			// look up its "_auto", "_manual" and "_background" siblings, which must all exist.
			Enumeration st = MCADUtil.getTokensFromString(strFormFieldName, "_");
			String strRemTypeName = st.nextElement().toString();
			IEFFormField frmAutoField = group.getFormField(strRemTypeName+"_auto");
			IEFFormField frmManualField = group.getFormField(strRemTypeName+"_manual");
			IEFFormField frmBackGroundField = group.getFormField(strRemTypeName+"_background");

			String mode = st.nextElement().toString();
			if(mode.equals("auto")) {
				frmAutoField.fieldValue = TRUE;
				frmManualField.fieldValue = FALSE;
				frmBackGroundField.fieldValue = FALSE;
			} else if(mode.equals("manual")) {
				frmManualField.fieldValue = TRUE;
				frmAutoField.fieldValue = FALSE;
				frmBackGroundField.fieldValue = FALSE;
			} else if (mode.equals("background")) {
                frmBackGroundField.fieldValue = TRUE;
                frmAutoField.fieldValue = FALSE;
                frmManualField.fieldValue = FALSE;

                // The check runs after this row is set to TRUE, so with bulk loading on the row
                // itself triggers the refusal and is set back to FALSE, leaving all three modes
                // false for that row.
                strResult = validateBackGroundDerivedOutputForBulkLoading(group, bDisableBackGroundForBulkLoading);
                if(strResult != null && strResult.length() > 0 && !strResult.equals("")) {
                    frmBackGroundField.fieldValue = FALSE;
    			}
			}
			// Example: setting "Part_manual" when every other row is already manual returns
			// "manual", which the page can use to tick the column header.
			if((strResult == null || strResult.length() == 0) && allDerivedOutputsSelected(mode, group)) {
                strResult = mode;
			}

		} else {
            // Clearing a mode leaves the other two as they were, so a row can end with no mode
            // selected.
            frmField.fieldValue = strNewValue;
            strResult = "";
		}

		return strResult;

	}

    /**
     * Returns false as soon as one child of the given mode holds exactly "false"; disabled rows
     * count too, and a group with no rows returns true.
     */
    public boolean allDerivedOutputsSelected(String mode, IEFFormGroup group) {
        boolean bAllOutPutsSelected = true;
        Vector vtFormFieldIDs = group.formFieldsList;
		for (int j = 0, vtFormFieldIDsSize = vtFormFieldIDs.size();j < vtFormFieldIDsSize; j++) {
			IEFFormField field = group.getFormField((String) vtFormFieldIDs.elementAt(j));
			Vector vtChildren = field.childFormFieldsList;
			for (int k = 0, vtChildrenSize = vtChildren.size(); k < vtChildrenSize; k++) {
                String strChild = (String) vtChildren.elementAt(k);
				IEFFormField childField = group.getFormField(strChild);
				String strValue = childField.fieldValue;
				Enumeration st = MCADUtil.getTokensFromString(strChild, "_");
				st.nextElement().toString();
				String refOut = st.nextElement().toString();
                // Values are compared case-sensitively, so "FALSE" does not count as unselected.
                if(refOut.equals(mode) && strValue.equals("false") ) {
                    bAllOutPutsSelected = false;
                    break;
                }
            }
        }
        return bAllOutPutsSelected;
    }

    /**
     * Returns "" unless the flag is set and some child whose ID's second "_" token is "background"
     * holds exactly "true"; with the flag false the result is always "".
     */
    public String validateBackGroundDerivedOutputForBulkLoading(IEFFormGroup group, boolean bDisableBackGroundForBulkLoading) {
        String strErrorMsg = "";
        Vector vtFormFieldIDs = group.formFieldsList;
		for (int j = 0, vtFormFieldIDsSize = vtFormFieldIDs.size();j < vtFormFieldIDsSize; j++) {
			IEFFormField field = group.getFormField((String) vtFormFieldIDs.elementAt(j));
			Vector vtChildren = field.childFormFieldsList;
			for (int k = 0, vtChildrenSize = vtChildren.size(); k < vtChildrenSize; k++) {
                String strChild = (String) vtChildren.elementAt(k);
				IEFFormField childField = group.getFormField(strChild);
				String strValue = childField.fieldValue;
				Enumeration st = MCADUtil.getTokensFromString(strChild, "_");
				st.nextElement().toString();
				String refOut = st.nextElement().toString();
                // The break leaves only the inner loop, but the message is already set and is
                // returned unchanged.
                if(refOut.equals("background") && strValue.equals("true") && bDisableBackGroundForBulkLoading) {
                    strErrorMsg = "CantBackGroundDerivedWhileBulkLoading";
                    break;
                }
            }
        }
        return strErrorMsg;
    }

	// Default Folder: value is "<busId>@<display name>", stored as "<TNR>|<display name>"
	private String setFolderFieldValue(IEFFormField frmField, String strNewValue) throws MCADException {
		// Always returns TRUE; the field ends up holding "TNR|display name", or "" when the input
		// or its first "@" token is empty.
		String strInitValue = TRUE;
		String strNewPath = "";
		String strFileName = "";

		Enumeration stTok = null;
		String strTNR = "";
		String strIntegName = "";
		// Example "p_1234@Docs": the "p_" prefix is removed, the lookup key becomes
		// integrationName + "|1234", and the field is set to the returned TNR + "|Docs".
		if (strNewValue != null && !"".equals(strNewValue)) {
			stTok = MCADUtil.getTokensFromString(strNewValue, "@");
			strNewPath = (String) stTok.nextElement();
			if (!("".equals(strNewPath)) && strNewPath != null) {
				// Only the first "@" token is treated as the ID; the display name is the second
				// token, so input without "@" throws to the caller.
				if(strNewPath.startsWith("p_") ) {
	                strNewPath = strNewPath.substring(2);
	            }
				strIntegName = integrationName + "|" + strNewPath;
				strFileName = (String) stTok.nextElement();

				// In applet-free mode a lookup failure is only printed, leaving strTNR "" so the
				// stored value becomes "|Docs".
				if(isAppletFree) {
					try {
						strTNR = getTNRFromBusID(strIntegName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					strTNR = uiObjectHelper.callCommandHandler("","getTNRFromBusID", strIntegName, true);
				}
				// The TNR comes first, which is the layout generateHTMLForSearchBox expects when
				// it takes the second "|" token as the folder name.
				frmField.fieldValue = strTNR + "|" + strFileName;
			} else {
				frmField.fieldValue = "";
			}
		} else {
			frmField.fieldValue = "";
		}
		return strInitValue;
	}

    /**
     * Returns "" for any integer of zero or more and the error key for negatives or non-numbers;
     * "" and null also give the key, since parseInt throws NumberFormatException for both.
     */
    private String validateForNotificationInterval(String strNewValue) {
        String strError = "";
        try {
            int interval = Integer.parseInt(strNewValue);
            if(interval < 0) {
                strError = "NotificationIntervalInvalidNumber";
            }
        } catch(NumberFormatException nfExp) {
            strError = "NotificationIntervalInvalidNumber";
        }

        return strError;
    }


	//Prevents background checkin while delete local file on checkin is on
	private String validateBackGroundCheckin(IEFFormGroup group, IEFFormField frmBackGroundChkinField) {
		// Looks up the delete-local-file field in the same group; if it is "true", background
		// checkin is forced to "false" and the key returned, otherwise it is set to "true" with
		// "".
		String strInitValue = "";
		boolean bDLFSelected = false;
		Vector vtFormFieldIDs = group.formFieldsList;
		for (int j = 0, vtFormFieldIDsSize = vtFormFieldIDs.size();j < vtFormFieldIDsSize; j++) {
			IEFFormField frmField = group.getFormField( (String) vtFormFieldIDs.elementAt(j));
			if(frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-DeleteLocalFileOnCheckin"))) {
				bDLFSelected = frmField.fieldValue.equalsIgnoreCase("true");
				break;
			}
		}

		// Without a delete-local-file field in the group, background checkin is always accepted.
		if(bDLFSelected) {
			frmBackGroundChkinField.fieldValue = "false";
			strInitValue = "CantBackGroundCheckinWhileDeleteFiles";
		} else {
			frmBackGroundChkinField.fieldValue = "true";
		}

		return strInitValue;

	}

	//Prevents Delete Local file on checkin if Retain lock or background checkin is on.
	private String validateForDeleteFiles(IEFFormGroup group, IEFFormField frmDelFileField) {
		// Scans the whole group for retain lock and background checkin, then sets
		// delete-local-file accordingly, returning "" when neither is on.
		String strInitValue = "";
		boolean bRLSelected = false;
		boolean bBGSelected = false;
		Vector vtFormFieldIDs = group.formFieldsList;
		for (int j = 0, vtFormFieldIDsSize = vtFormFieldIDs.size();j < vtFormFieldIDsSize; j++) {
			IEFFormField frmField = group.getFormField( (String) vtFormFieldIDs.elementAt(j));
			if(frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-LockObjectOnCheckin"))) {
				bRLSelected = frmField.fieldValue.equalsIgnoreCase("true");
			} else if (frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-BackgroundCheckin"))){
				bBGSelected = frmField.fieldValue.equalsIgnoreCase("true");
			}
		}

		// Both conflicts together get their own combined key ahead of the single-conflict keys.
		if(bRLSelected && bBGSelected) {
			frmDelFileField.fieldValue = "false";
			strInitValue = "CantDeleteFilesWhileRetainingLockAndBackGroundCheckin";
		} else if(bBGSelected) {
			frmDelFileField.fieldValue = "false";
			strInitValue = "CantDeleteFilesWhileBackGroundCheckin";
		} else if(bRLSelected) {
			frmDelFileField.fieldValue = "false";
			strInitValue = "CantDeleteFilesWhileRetainingLock";
		} else {
			frmDelFileField.fieldValue = "true";
		}

		return strInitValue;

	}

	//Prevents Retain lock on checkin if Delete Local file on checkin or Bulkloading is on.
	private String validateForRetainLock(IEFFormGroup group, IEFFormField frmRLField) {
		// Scans the group for delete-local-file and bulk loading; either one refuses retain lock
		// by setting it "false".
		String strInitValue = "";
		boolean bDLFSelected = false;
		boolean bBulkLoadingSelected = false;
		Vector vtFormFieldIDs = group.formFieldsList;
		for (int j = 0, vtFormFieldIDsSize = vtFormFieldIDs.size();j < vtFormFieldIDsSize; j++) {
			IEFFormField frmField = group.getFormField( (String) vtFormFieldIDs.elementAt(j));
			if(frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-DeleteLocalFileOnCheckin"))) {
				bDLFSelected = frmField.fieldValue.equalsIgnoreCase("true");
			} else if ( frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_IEF-UseBulkLoading"))){
				bBulkLoadingSelected = frmField.fieldValue.equalsIgnoreCase("true");
			}
		}

		// Delete-local-file is checked first, so when both are on only its key is returned.
		if(bDLFSelected) {
			frmRLField.fieldValue = "false";
			strInitValue = "CantRetainLockWhileDeletingFiles";
		} else if (bBulkLoadingSelected) {
			frmRLField.fieldValue = "false";
			strInitValue = "CantRetainLockWhileBulkloading";
		} else {
			frmRLField.fieldValue = "true";
		}

		return strInitValue;

	}

	//Prevents BulkLoading if Retain lock is on or a background derived output is selected
	private String validateBulkloading(IEFFormGroup group, IEFFormField frmBulkloadingField, Hashtable hTabInfo, String strActiveFormFieldName) {
		// Refuses bulk loading when a background derived output is selected or retain lock is on
		// in the same group, returning the matching key, otherwise sets it "true" and returns "".
		String strInitValue = "";
		boolean bRLSelected = false;

        Vector vTabPageData = (Vector) hTabInfo.get("Content");

        // Each enabled row triggers a check of the whole DerivedOutput group with the bulk loading
        // flag forced true; if every row is disabled no check runs.
        for(int i=0;i<vTabPageData.size();i++) {
			IEFFormGroup gp = (IEFFormGroup) vTabPageData.elementAt(i);
			if(gp.formGroupName.equals("DerivedOutput")) {
				Vector vtFormFieldIDs = gp.formFieldsList;
				for (int j = 0, vtFormFieldIDsSize = vtFormFieldIDs.size();j < vtFormFieldIDsSize; j++) {
					IEFFormField frmField1 = gp.getFormField( (String) vtFormFieldIDs.elementAt(j));
                    if(frmField1.disabled)
                        continue;
                    // The break on a refusal leaves only the row loop; a later DerivedOutput group
                    // would run the check again and could overwrite the key.
                    strInitValue = validateBackGroundDerivedOutputForBulkLoading(gp, true);
                    if(strInitValue != null && strInitValue.length() > 0) {
                        frmBulkloadingField.fieldValue = "false";
                        break;
                    }
				}
			}
		}


		// Retain lock is looked up only in the group of the bulk loading field itself.
		Vector vtFormFieldIDs = group.formFieldsList;
		for (int j = 0, vtFormFieldIDsSize = vtFormFieldIDs.size();j < vtFormFieldIDsSize; j++) {
			IEFFormField frmField = group.getFormField( (String) vtFormFieldIDs.elementAt(j));
			if(frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-LockObjectOnCheckin"))) {
				bRLSelected = frmField.fieldValue.equalsIgnoreCase("true");
				break;
			}
		}
		// Retain lock takes precedence and replaces any derived output key; the field is only set
		// "true" when neither check produced a key.
		if(bRLSelected){
			frmBulkloadingField.fieldValue = "false";
			strInitValue = "CantBulkloadWhileRetainLock";
		} else if(strInitValue == null || strInitValue.length() == 0 || strInitValue.equals("")) {
			frmBulkloadingField.fieldValue = "true";
		}

		return strInitValue;

	}
	//Select first level children check box, which is refused when
	//Autoselect child items is selected
	private String validateForSelectFirstLevelChildren(IEFFormField frmSelectFirstLvlChkField, Hashtable hTabInfo) throws Exception {
		// Looks for select-child-items in the group named "Miscellaneous" of the same tab; if it
		// is "true", first-level-only is forced "false" and the key returned.
		String strInitValue = "";
		boolean bSelectChkChild = false;

        Vector vTabPageData = (Vector) hTabInfo.get("Content");
		for(int i=0;i<vTabPageData.size();i++)
		{
			IEFFormGroup gp = (IEFFormGroup) vTabPageData.elementAt(i);
			// Only groups with this exact name are searched; elsewhere the select-child-items
			// setting is not seen.
			if(gp.formGroupName.equals("Miscellaneous"))
			{
				Vector vtFormFieldIDs = gp.formFieldsList;
				for(int j=0;j<vtFormFieldIDs.size();j++)
				{
					IEFFormField frmField = gp.getFormField((String)vtFormFieldIDs.elementAt(j));
					if(frmField.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-SelectChildItems"))) {
						bSelectChkChild = frmField.fieldValue.equalsIgnoreCase("true");
						break;
					}
				}
			}
		}
		if(bSelectChkChild) {
			frmSelectFirstLvlChkField.fieldValue = "false";
			strInitValue = "CannotSelectOnlyFirstLevelChildrenWithSelectAllChildrenEnabled";
		} else {
			frmSelectFirstLvlChkField.fieldValue = "true";
		}

		return strInitValue;
	}

	//Select All children check box, which is refused when
	//Select first level only is selected
	private String validateForSelectAllChildren(IEFFormField frmAutioSelectChilds, Hashtable hTabInfo) throws Exception {
		// Looks for first-level-only in the group named "Checkout" of the same tab; if it is
		// "true", select-all-children is forced "false" and the key returned.
		String strInitValue = "";
		boolean bSelectAllChkChild = false;

        Vector vTabPageData = (Vector) hTabInfo.get("Content");
		for(int i=0;i<vTabPageData.size();i++)
		{
			IEFFormGroup gp = (IEFFormGroup) vTabPageData.elementAt(i);
			// This rule searches a different group name than validateForSelectFirstLevelChildren
			// does.
			if(gp.formGroupName.equals("Checkout"))
			{
				Vector vtFormFieldIDs = gp.formFieldsList;
				for(int j=0;j<vtFormFieldIDs.size();j++)
				{
					IEFFormField frmField1 = gp.getFormField((String)vtFormFieldIDs.elementAt(j));
					if(frmField1.fieldName.equals(getAttrSymbolicNameActualName("attribute_MCADInteg-SelectFirstLevelChildren"))) {
						bSelectAllChkChild = frmField1.fieldValue.equalsIgnoreCase("true");
						break;
					}
				}
			}
		}
		if(bSelectAllChkChild) {
			frmAutioSelectChilds.fieldValue = "false";
			strInitValue = "CannotSelectAllChildrenWithSelectFirstLevelChildrenEnabled";
		} else {
			frmAutioSelectChilds.fieldValue = "true";
		}

		return strInitValue;
	}


	/**
	 * Always returns TRUE and discards the result of changeFormFieldValue.
	 */
	public String changeCheckoutDirectory(String formData) {
		String strInitValue = TRUE;
		String auxStr[] = MCADUtil.getTokensSeperatedByFirstDelimiter(formData, "|");
		String strActiveTabName = auxStr[0];
		// Moves the leading token to the end: "A|B|C|D" becomes "B|C|D|A", which
		// changeFormFieldValue reads as tab B, group C, field D and value A.
		formData = auxStr[1] + "|" + strActiveTabName;
		changeFormFieldValue(formData);
		return strInitValue;
	}


	/**
	 *Method updatePreferences.
	 * Collects the values of all tabs into selectedPageData and, unless running
	 * applet free, passes them to the command handler.
	 * @param strIntegrationName - not used
	 * @return String
	 * @throws MCADException
	 */
	public String updatePreferences(String strIntegrationName) throws MCADException {
		// Builds a Hashtable keyed by tab name, holding each tab's name-to-value pairs; an
		// MCADException raised while collecting or calling the handler is returned as its message
		// instead of being thrown.
		String strResult = TRUE;
        try {
			Hashtable hIntegrationInfo = new Hashtable();
			// The first tab is treated as the global tab and is collected by getGlobalTabInfo;
			// tabsList must not be empty.
			String strTabName = (String)tabsList.elementAt(0);

            Hashtable hGlobalInfo = new Hashtable();
			getGlobalTabInfo(strTabName, hGlobalInfo);
			hIntegrationInfo.put(strTabName,hGlobalInfo);

			int nTabCount = tabsList.size();
			// Remaining tabs are collected per group, with four group names using their own
			// encodings and all others using getGroupInfo.
			for(int i=1; i<nTabCount; i++)  {
				strTabName = (String)tabsList.elementAt(i);
				Hashtable hTabInfo = (Hashtable)tabsDataTable.get(strTabName);
				Vector vTabPageGData = (Vector)hTabInfo.get("Content");

                Hashtable hIntegGroupsData = new Hashtable();
				int ngCount = vTabPageGData.size();
				for(int j=0; j<ngCount; j++) {
					IEFFormGroup formGroup = (IEFFormGroup)vTabPageGData.elementAt(j);
					if(formGroup.formGroupName.equals("DerivedOutput")) {
						getDerivedOutputGroupInfo(formGroup, hIntegGroupsData);
					} else if(formGroup.formGroupName.equals("DefaultTypePolicySettings")) {
						getDefaultTypePolicySettingsGroupInfo(formGroup, hIntegGroupsData);
	                } else if(formGroup.formGroupName.equals("DefaultConfigTables")) {
						getDefaultConfigTableSettingsGroupInfo(formGroup, hIntegGroupsData);
	                } else if(formGroup.formGroupName.equals("DefaultWebforms")) {
						getDefaultConfigWebformSettingsGroupInfo(formGroup, hIntegGroupsData);
                    } else {
						getGroupInfo(formGroup, hIntegGroupsData);
					}
				}//groups

				hIntegrationInfo.put(strTabName,hIntegGroupsData);
			}//integration

			// Assigned before the command handler call, so the collected data is in place when it
			// runs.
			selectedPageData = hIntegrationInfo;

			if(integrationName == null || integrationName.equals("") || integrationName.trim().length()==0) {
				integrationName = "";
			}

            // In applet-free mode nothing is sent and TRUE is returned after selectedPageData is
            // filled.
            if(! isAppletFree) {
                strResult = uiObjectHelper.callCommandHandler(integrationName,"updatePreferences", "", false);
            }
		}
		catch(MCADException pe) {
			// This is how a notification interval error raised from getGroupInfo reaches the
			// caller as text.
			strResult = pe.getMessage();
		}
		return strResult;
	}


	/**
	 * The SelectGCO group is encoded as a label-to-value mapping; every other group on the tab
	 * goes through getGroupInfo into the same hInfo.
	 */
	private void getGlobalTabInfo(String strTabName, Hashtable hInfo) throws MCADException {
        Hashtable hTabInfo = (Hashtable)tabsDataTable.get(strTabName);
		Vector vTabPageGData = (Vector)hTabInfo.get("Content");

		int nCount = vTabPageGData.size();
		for(int j=0; j<nCount; j++) {
            IEFFormGroup formGroup = (IEFFormGroup)vTabPageGData.elementAt(j);
            // Because all groups share hInfo, a field name repeated across groups keeps the value
            // of the last group.
            if(formGroup.formGroupName.equals("SelectGCO")) {
                getIntegrationNameToGCOMapping(formGroup, hInfo);
			} else {
                getGroupInfo(formGroup, hInfo);
            }
		}//groups
	}


    /**
     * Returns the inherited integration name, except for "ForDirectoryChooser", which gets the
     * integration of the tab most recently rendered by getFormData.
     */
    @Override
    public String getIntegrationName(String strTabName) {
        String integrationName = this.integrationName;
        if(strTabName != null && strTabName.equals("ForDirectoryChooser")) {
            integrationName = tabIntegrationName;
        }

        return integrationName;
    }


	/**
	 * Stores fieldName to fieldValue for each enabled field; disabled fields and fields named
	 * "blank" are left out entirely.
	 */
	private void getGroupInfo(IEFFormGroup formGroup, Hashtable hInfo) throws MCADException
	{
		Vector vFormFieldNames = formGroup.formFieldsList;
		int nFormFieldsCount = vFormFieldNames.size();
		for(int m=0; m<nFormFieldsCount; m++) {
			IEFFormField field = formGroup.getFormField((String)vFormFieldNames.elementAt(m));
			String strfieldname = field.fieldName;
			String strfieldvalue = "";
			// Disabled fields add no key at all, rather than an empty value.
			if(! field.disabled) {
				strfieldvalue = field.fieldValue;
                // The notification interval is validated here, and its error is passed to
                // MCADException.createException with the localised message for that key.
                if(strfieldname.equals("IEF-DesignChangesReportInterval")) {
                    String strErrorCode = validateForNotificationInterval(strfieldvalue);
                    if(!"".equals(strErrorCode)) {
                        MCADException.createException(uiObjectHelper.getString("mcadIntegration.Server.Message."+strErrorCode),null);
                    }
                }

			    // Fields named "blank" are still validated but never stored.
			    if(! "blank".equals(strfieldname)) {
				    hInfo.put(strfieldname, strfieldvalue);
			    }
			}
		}//formfields

	}


	/**
	 * Produces three comma lists, one per mode, holding the labels of rows whose child for that
	 * mode is "true"; the keys are the child field names taken from the last row.
	 */
	private void getDerivedOutputGroupInfo(IEFFormGroup formGroup, Hashtable hInfo) {
		Vector vFormFieldNames = formGroup.formFieldsList;
		String strAutomatic = "";
		String strManual = "";
		String strBackGround = "";
		String strAutomaticcolname = "";
		String strManualcolname = "";
		String strBackGroundcolname = "";
		for (int m = 0; m < vFormFieldNames.size(); m++) {
			IEFFormField field = formGroup.getFormField( (String) vFormFieldNames.elementAt(m));
			Vector vFields = field.childFormFieldsList;

			// Children are taken by position, 0 auto, 1 manual and 2 background, so every row
			// needs at least three children in that order.
			IEFFormField childfield = field.getChildFormField( (String) vFields.elementAt(0)); //automatic
			strAutomatic = getFormValues(childfield, strAutomatic);
			strAutomaticcolname = childfield.fieldName;

			childfield = field.getChildFormField( (String) vFields.elementAt(1)); //manual
			strManual = getFormValues(childfield, strManual);
			strManualcolname = childfield.fieldName;

			childfield = field.getChildFormField( (String) vFields.elementAt(2)); //background
			strBackGround = getFormValues(childfield, strBackGround);
			strBackGroundcolname = childfield.fieldName;
		}
		// Example: two rows with auto children labelled A and B both "true" give "A,B," before
		// trimming and "A,B" after.
		strAutomatic = getFormFieldValue(strAutomatic);
		strManual = getFormFieldValue(strManual);
		strBackGround = getFormFieldValue(strBackGround);
		hInfo.put(strAutomaticcolname, strAutomatic);
		hInfo.put(strManualcolname, strManual);
		hInfo.put(strBackGroundcolname, strBackGround);
	}

	/**
	 * Appends the field label plus "," when its value is "true" ignoring case, otherwise returns
	 * the list unchanged.
	 */
	private String getFormValues(IEFFormField field, String strValues) {
		StringBuffer sbValues = new StringBuffer(strValues);
		String strfieldvalue = field.fieldValue;
		String strText = field.fieldLabel;
		if (strfieldvalue.equalsIgnoreCase("true")) {
			sbValues.append(strText);
			sbValues.append(",");
		}
		return sbValues.toString();

	}

	/**
	 * Removes the trailing comma left by getFormValues; an empty list stays empty.
	 */
	private String getFormFieldValue(String strValues) {
		if (strValues.length() > 0) {
			strValues = strValues.substring(0, strValues.length() - 1);
		}
		return strValues;

	}

	/**
	 * Joins each field as "value|firstChildValue" with "@" and stores the result under the last
	 * field's name; an empty group stores nothing.
	 */
	private void getDefaultTypePolicySettingsGroupInfo(IEFFormGroup formGroup, Hashtable hInfo) {
		Vector vFormFieldNames = formGroup.formFieldsList;
		String strColName = "";
		String strColValue = "";
		if (vFormFieldNames.size() > 0) {
			for (int m = 0; m < vFormFieldNames.size(); m++) {
				IEFFormField field = formGroup.getFormField( (String) vFormFieldNames.elementAt(m));
				strColName = field.fieldName;
				// Each field needs at least one child; example with two fields: "T1|P1@T2|P2"
				// after the final "@" is trimmed.
				strColValue = strColValue + field.fieldValue + "|" + field.getChildFormField( (String) field.childFormFieldsList.elementAt(0)). fieldValue + "@";
			}
			// The string is never empty here, since each field adds at least the "|" and "@"
			// separators.
			if(strColValue.length() > 0) {
                strColValue = strColValue.substring(0, strColValue.length() - 1);
            }
			hInfo.put(strColName, strColValue);
		}// if
	}


    /**
     * Renders a text input, a "..." button calling parent.showDirectoryChooser, and for the
     * Checkin group a Clear button plus a hidden "_Display" input holding the value.
     */
    private String generateHTMLForPopupList(String groupName, IEFFormField field, String strActiveTabName){
        StringBuffer sbHTMLValue = new StringBuffer();
		String strClear = uiObjectHelper.getString("mcadIntegration.Applet.ButtonName.Clear");

        sbHTMLValue.append("<td class=\"label\">");
        sbHTMLValue.append(field.fieldLabel);
        sbHTMLValue.append("</td><td class=\"inputField\">");
        sbHTMLValue.append("<input type=\"editbox\" name=\"");
        sbHTMLValue.append(field.fieldID);
        sbHTMLValue.append("\" value=\"");
        sbHTMLValue.append(escapeHtmlAttribute(field.fieldValue));
        sbHTMLValue.append("\" size=\"25\"");
        // In applet-free mode the input reports edits through parent.changeFormFieldValue and is
        // not made readonly.
        if(isAppletFree) {
            sbHTMLValue.append("\" onchange=\"parent.changeFormFieldValue('");
            sbHTMLValue.append(strActiveTabName);
            sbHTMLValue.append("','");
            sbHTMLValue.append(groupName);
            sbHTMLValue.append("','");
            sbHTMLValue.append(field.fieldID);
            sbHTMLValue.append ("',this)\"");
        }
        // Disabled inputs are disabled in both modes; enabled ones are readonly only when not
        // applet-free, leaving the chooser button as the way to change them.
        if (field.disabled){
            sbHTMLValue.append(" disabled ");
        } else {
            if(! isAppletFree) {
                sbHTMLValue.append (" readonly ");
            }
		}

        //Add a button to show the pop-up
        sbHTMLValue.append(">&nbsp;&nbsp;");
        sbHTMLValue.append("<input type=\"button\" size = \"200\" value=\"...\" title=\"...\"");
        sbHTMLValue.append(" onClick=\"parent.showDirectoryChooser('");
        sbHTMLValue.append(strActiveTabName);
        sbHTMLValue.append("','");
        sbHTMLValue.append(groupName);
        sbHTMLValue.append("','");
        sbHTMLValue.append(field.fieldID);
	    sbHTMLValue.append("')\"");
        if(field.disabled) {
            sbHTMLValue.append(" disabled ");
        }
	    sbHTMLValue.append(">");

		// The Clear handler receives the current value escaped as a script string, and the hidden
		// input carries the same value attribute-escaped.
		if (groupName.equals("Checkin")) {
            sbHTMLValue.append("&nbsp;&nbsp;");
            sbHTMLValue.append("<input type=\"button\" size = \"200\" value=\""+ strClear + "\"\" title=\"" + strClear + "\"");
            sbHTMLValue.append(" Onclick=\"parent.clearSelectedDirectory('");
            sbHTMLValue.append(strActiveTabName);
            sbHTMLValue.append("','");
            sbHTMLValue.append(groupName);
            sbHTMLValue.append("','");
            sbHTMLValue.append(field.fieldID);
            sbHTMLValue.append("','");
            sbHTMLValue.append(escapeJsString(field.fieldValue));
            sbHTMLValue.append("')\"");
            sbHTMLValue.append(">");
            sbHTMLValue.append("<input type=\"hidden\" name=\"");
            sbHTMLValue.append(field.fieldID + "_Display");
            sbHTMLValue.append("\" value=\"" + escapeHtmlAttribute(field.fieldValue) + "\">");
		}
		sbHTMLValue.append("</td>");

        return sbHTMLValue.toString();
    }

    /**
     * Shows the folder name from a "TNR|name" value in a readonly "_Display" input, with chooser
     * and Clear buttons, and keeps the raw value in a hidden input named by the field ID.
     */
    private String generateHTMLForSearchBox(String groupName, IEFFormField field, String strActiveTabName) {
        StringBuffer sbHTMLValue = new StringBuffer();
		String strSelectedFolder = "";
	    String strClear = uiObjectHelper.getString("mcadIntegration.Applet.ButtonName.Clear");

		// A non-empty value is expected to hold at least two "|" tokens; the first is skipped and
		// the second is shown.
		if(field.fieldValue != null && !"".equals(field.fieldValue)) {
            Enumeration st = MCADUtil.getTokensFromString(field.fieldValue, "|");
            st.nextElement();
            strSelectedFolder = (String) st.nextElement();
		}

		// The name is hex-decoded for display; if decoding fails the raw token is shown.
		try {
            strSelectedFolder = MCADUrlUtil.hexDecode(strSelectedFolder);
		} catch (Exception e) {
		}

        sbHTMLValue.append("<td class=\"label\">");
        sbHTMLValue.append(field.fieldLabel);
        sbHTMLValue.append("</td><td class=\"inputField\">");
        sbHTMLValue.append("<input type=\"editbox\" name=\"");
        sbHTMLValue.append(field.fieldID + "_Display");
        sbHTMLValue.append("\" value=\"");
        sbHTMLValue.append(escapeHtmlAttribute(strSelectedFolder));
        sbHTMLValue.append("\" size=\"25\"");
        // Enabled or not, the visible input cannot be edited directly; changes go through the
        // folder chooser or the Clear button.
        if(field.disabled) {
            sbHTMLValue.append(" disabled ");
        } else {
            sbHTMLValue.append(" readonly ");
        }
        sbHTMLValue.append(">&nbsp;&nbsp;");

        sbHTMLValue.append("<input type=\"button\" size = \"200\" value=\"...\" title=\"...\"");
        if(field.disabled) {
            sbHTMLValue.append(" disabled ");
        }
        sbHTMLValue.append(" onClick=\"parent.showFolderChooser('");
        sbHTMLValue.append(strActiveTabName);
        sbHTMLValue.append("','");
        sbHTMLValue.append(groupName);
        sbHTMLValue.append("','");
        sbHTMLValue.append(field.fieldID);
	    sbHTMLValue.append("')\"");
        sbHTMLValue.append(">&nbsp;&nbsp;");

        sbHTMLValue.append("<input type=\"button\" size = \"200\" value=\""+ strClear + "\"\" title=\"" + strClear + "\"");
        if(field.disabled) {
            sbHTMLValue.append(" disabled ");
        }
        sbHTMLValue.append(" Onclick=\"parent.clearSelectedFolder('");
        sbHTMLValue.append(strActiveTabName);
        sbHTMLValue.append("','");
        sbHTMLValue.append(groupName);
        sbHTMLValue.append("','");
        sbHTMLValue.append(field.fieldID);
        sbHTMLValue.append("','");
        sbHTMLValue.append(escapeJsString(field.fieldValue));
        sbHTMLValue.append("')\"");
        sbHTMLValue.append(">");

        // The hidden input keeps the stored "TNR|name" form, separate from the decoded display
        // text.
        sbHTMLValue.append("<input type=\"hidden\" name=\"");
        sbHTMLValue.append(field.fieldID);
        sbHTMLValue.append("\" value=\"" + escapeHtmlAttribute(field.fieldValue) + "\">");

		sbHTMLValue.append("</td>");

        return sbHTMLValue.toString();
    }

    /**
     * Renders a readonly input and a "..." button calling parent.selectGCO with field ID, label
     * and value; no change handler is attached to the input.
     */
    private String generateHTMLForGCOPopupList(IEFFormField field) {
        StringBuffer sbHTMLValue = new StringBuffer();

        sbHTMLValue.append("<td class=\"label\">");
        sbHTMLValue.append(field.fieldLabel);
        sbHTMLValue.append("</td><td class=\"inputField\">");
        sbHTMLValue.append("<input type=\"editbox\" name=\"");
        sbHTMLValue.append(field.fieldID);
        sbHTMLValue.append("\" value=\"");
        sbHTMLValue.append(escapeHtmlAttribute(field.fieldValue));
        sbHTMLValue.append("\" size=\"25\" readonly>&nbsp;&nbsp;");
        sbHTMLValue.append("<input type=\"button\" name=\"btnGCOSelector\" size = \"200\" value=\"...\" title=\"...\"");
        sbHTMLValue.append(" onClick=\"parent.selectGCO('");
        sbHTMLValue.append(field.fieldID);
        sbHTMLValue.append("\',\'");
        sbHTMLValue.append(field.fieldLabel);
        sbHTMLValue.append("\',\'");
        sbHTMLValue.append(escapeJsString(field.fieldValue));
        sbHTMLValue.append("')\">");
        sbHTMLValue.append("</td>");

        return sbHTMLValue.toString();
    }

	/**
	 * Renders a select whose options come from "value|label" entries, or "value" alone, in which
	 * case the label repeats the value; an empty options list returns "", leaving the row without
	 * cells.
	 */
	private String generateHTMLForComboBox(String groupName, IEFFormField field, String strActiveTabName) {
		StringBuffer sbHTMLValue = new StringBuffer();

        Vector vtValueLabel = field.optionsList;
		int nCount = vtValueLabel.size();
		// The onchange handler passes tab, group and field ID, so choosing an option goes through
		// changeFormFieldValue.
		if (nCount > 0) {
            sbHTMLValue.append("<td class=\"label\">");
            sbHTMLValue.append(field.fieldLabel);
            sbHTMLValue.append("</td><td class=\"inputField\">");
            sbHTMLValue.append("<select name=\"");
            sbHTMLValue.append(field.fieldID);
            sbHTMLValue.append("\" onchange=\"parent.changeFormFieldValue('");
            sbHTMLValue.append(strActiveTabName);
            sbHTMLValue.append("','");
            sbHTMLValue.append(groupName);
            sbHTMLValue.append("','");
            sbHTMLValue.append(field.fieldID);
            sbHTMLValue.append("',this)\"");
            if(field.disabled) {
                sbHTMLValue.append(" disabled ");
            }
            sbHTMLValue.append(">&nbsp;&nbsp;");
			for (int m = 0; m < nCount; m++) {
                // Example: "PDF|Portable" gives option value PDF shown as Portable; "PDF" alone
                // shows PDF.
                Enumeration stNVTokens = MCADUtil.getTokensFromString((String)vtValueLabel.elementAt(m), "|");
				String value = (String)stNVTokens.nextElement();
				String strOptionValue = "";
				String label;
				if(stNVTokens.hasMoreElements()) {
					label = (String)stNVTokens.nextElement();
				} else {
					label = value;
				}
                sbHTMLValue.append("<option value=\"");
                sbHTMLValue.append(value);
                sbHTMLValue.append("\"");
                // Selection uses an exact, case-sensitive match against the stored value.
                if(value.equals(field.fieldValue)) {
                    sbHTMLValue.append(" selected ");
                }
                sbHTMLValue.append(">");
                sbHTMLValue.append(label);
                sbHTMLValue.append("</option>");
            }//comboBox values

            sbHTMLValue.append("</select>");
			sbHTMLValue.append("</td>");
		}

        return sbHTMLValue.toString();
	}


	/**
	 * Renders the label cell and then one cell per child: a select when the child has options,
	 * otherwise an input using the child's own UI type, with hidden children styled display: none.
	 */
	private String generateHTMLForHybrid(String groupName, IEFFormField field, String strActiveTabName)
	{
		StringBuffer sbHTMLValue = new StringBuffer();

        Vector vLinks = field.childFormFieldsList;
		sbHTMLValue.append("<td class=\"label\">");
		sbHTMLValue.append(field.fieldLabel);
		sbHTMLValue.append("</td>");

		for (int m = 0; m < vLinks.size(); m++) {
			String strChildFieldID = (String) vLinks.elementAt(m);
			IEFFormField childField = field.getChildFormField(strChildFieldID);
			// A null or empty options list sends the child to the input branch.
			Vector vtComboBoxValues = childField.getOptionsList();

			boolean isHidden = childField.hidden;
			String style = "";
			if(isHidden) {
				style = " style=\"display: none\" ";
			}

            // For selects the option text is the second "|" token and is empty when missing,
            // unlike generateHTMLForComboBox, which falls back to the value.
            if((vtComboBoxValues != null) && (vtComboBoxValues.size() > 0)) {
                sbHTMLValue.append("<td class=\"inputField\"");
                sbHTMLValue.append(style + ">");

                sbHTMLValue.append("<select name=\"");
                sbHTMLValue.append(strChildFieldID);
                sbHTMLValue.append("\" onchange=\"parent.changeFormFieldValue('");
                sbHTMLValue.append(strActiveTabName);
                sbHTMLValue.append("','");
                sbHTMLValue.append(groupName);
                sbHTMLValue.append("','");
                sbHTMLValue.append(strChildFieldID);
                sbHTMLValue.append("',this)\"");

                // Select children take their disabled state from the parent field, while input
                // children use their own flag.
                if(field.disabled) {
                    sbHTMLValue.append(" disabled ");
                }
                sbHTMLValue.append(">&nbsp;&nbsp;");

				for (int l = 0; l < vtComboBoxValues.size(); l++) {
                    Enumeration stTok = MCADUtil.getTokensFromString((String)vtComboBoxValues.elementAt(l), "|");
					String value = (String)stTok.nextElement();
					String strOptionValue = "";
					if(stTok.hasMoreElements()) {
						strOptionValue = (String)stTok.nextElement();
					}
		            sbHTMLValue.append("<option value=\"");
		            sbHTMLValue.append(value);
		            sbHTMLValue.append("\"");
		            if(value.equals(childField.fieldValue)) {
		                sbHTMLValue.append(" selected ");
		            }
		            sbHTMLValue.append(">");
		            sbHTMLValue.append(strOptionValue);
                    sbHTMLValue.append("</option>");
				}//comboBox values

                sbHTMLValue.append("</select></td>");
            } else {
                StringBuffer sbEventHAndler = new StringBuffer();
                String fieldType	= childField.fieldUIType;
                String fieldValue	= childField.fieldValue;
                String fieldID		= childField.fieldID;
                boolean isDisabled  = childField.disabled;

                sbEventHAndler.append("\"parent.changeFormFieldValue('");
                sbEventHAndler.append(strActiveTabName);
                sbEventHAndler.append("','");
                sbEventHAndler.append(groupName);
                sbEventHAndler.append("','");
                sbEventHAndler.append(strChildFieldID);
                sbEventHAndler.append("',this)\">");

                // The input branch repeats the checked and disabled logic of writeRowContent, with
                // the change handler naming the child field ID.
                sbHTMLValue.append("<td class=\"inputField\"");
                sbHTMLValue.append(style + ">");
                sbHTMLValue.append("<input type=\"");
                sbHTMLValue.append(fieldType);
                sbHTMLValue.append("\" name=\"");
                sbHTMLValue.append(fieldID);
                if(fieldValue.equalsIgnoreCase("true")) {
                    if(isDisabled) {
                        sbHTMLValue.append("\" disabled checked>");
                    } else {
                        sbHTMLValue.append("\" checked ");
                        sbHTMLValue.append("onClick=");
                        sbHTMLValue.append(sbEventHAndler.toString());
                    }
                } else {
                    if(isDisabled) {
                        sbHTMLValue.append("\" disabled>");
                    } else {
                        sbHTMLValue.append("\" ");
                        sbHTMLValue.append("onClick=");
                        sbHTMLValue.append(sbEventHAndler.toString());
                    }
                }
                sbHTMLValue.append("</td>");
            }
		} //childs

        return sbHTMLValue.toString();
	}

    /**
     * Builds "label|value" lines joined by newlines for fields with a non-empty value, dropping
     * the final newline, and stores them under the last field's name.
     */
    private void getIntegrationNameToGCOMapping(IEFFormGroup formGroup, Hashtable hInfo) {
		Vector vFormFieldNames = formGroup.formFieldsList;
		String strColName = "";
		StringBuffer sbIntegGCOMapping = new StringBuffer();
		int nVFFieldNameCount = vFormFieldNames.size();
		for (int m = 0; m < nVFFieldNameCount; m++) {
			IEFFormField field = formGroup.getFormField( (String) vFormFieldNames.elementAt(m));
			strColName = field.fieldName;
            String clabel = field.fieldLabel;
            String cvalue = field.fieldValue;
            // Fields with an empty value are left out; if all are empty nothing is stored for the
            // group.
            if(! field.fieldValue.equals("")) {
                sbIntegGCOMapping.append(clabel);
                sbIntegGCOMapping.append("|");
                sbIntegGCOMapping.append(cvalue);
                sbIntegGCOMapping.append("\n");
            }
		}
		// Example: two filled fields labelled X and Y give "X|v1\nY|v2".
		if(sbIntegGCOMapping.length() > 0) {
            hInfo.put(strColName, sbIntegGCOMapping.toString().substring(0, sbIntegGCOMapping.length() - 1));
        }
    }

	/**
	 *Method updatePreferenceTables.
	 * @param integrationName - not used
	 * @return String
	 * @throws MCADException
	 * This method is used to Update the preferences tables.(Design_Template and Config_Table Preferences...)
	 */
	public String updatePreferenceTables(String integrationName) throws MCADException
	{
		// With only the first tab present no handler call is made and FALSE is returned.
		String strResult = FALSE;
		if(tabsList.size()>1)
			strResult = uiObjectHelper.callCommandHandler("","updatePreferenceTables","",true);

		return strResult;
	}


	/**
	 * Joins each field as "customValue$value" with "@" and stores the result under the last
	 * field's name; unlike the type and policy group, an empty group stores "" under the empty
	 * name.
	 */
	private void getDefaultConfigTableSettingsGroupInfo(IEFFormGroup formGroup, Hashtable hInfo)
	{
		Vector vFormFieldNames = formGroup.formFieldsList;
		String strColName = "";
		String strColValue = "";
		int nffNameSize = vFormFieldNames.size();

		for (int m = 0; m < nffNameSize; m++)
		{
			IEFFormField field = formGroup.getFormField((String)vFormFieldNames.elementAt(m));
			strColName = field.getFieldName();
			String fldCustomValue = field.getFieldCustomValue();
			String fldValue = field.getFieldValue();
			// A value equal to defaultConfigTableName, ignoring case, is saved as "Default".
			if(defaultConfigTableName.equalsIgnoreCase(fldValue)) {
                fldValue = "Default";
            }
			//replace the localised prefixes with the stored ones
			fldValue=MCADUtil.replaceString(fldValue,localisedAdminPrefix,ADMIN_PREFIX);
			fldValue=MCADUtil.replaceString(fldValue,localisedUserPrefix,USER_PREFIX);

			// Example with two fields: "c1$Default@c2$Admin:T2" after the trailing "@" is removed.
			strColValue = strColValue + fldCustomValue+ "$" + fldValue + "@";
		}
		if(strColValue.length() > 0) {
            strColValue = strColValue.substring(0, strColValue.length() - 1);
        }
		hInfo.put(strColName, strColValue);
	}

	/**
	 * Same "customValue$value" encoding as the config table group, without the default or prefix
	 * substitutions.
	 */
	private void getDefaultConfigWebformSettingsGroupInfo(IEFFormGroup formGroup, Hashtable hInfo)
	{
		Vector vFormFieldNames = formGroup.formFieldsList;
		String strColName = "";
		String strColValue = "";
		int nffNameSize = vFormFieldNames.size();

		for (int m = 0; m < nffNameSize; m++)
		{
			IEFFormField field = formGroup.getFormField((String)vFormFieldNames.elementAt(m));
			strColName = field.getFieldName();
			String fldCustomValue = field.getFieldCustomValue();
			String fldValue = field.getFieldValue();
			strColValue = strColValue + fldCustomValue+ "$" + fldValue + "@";
		}
		if(strColValue.length() > 0) {
            strColValue = strColValue.substring(0, strColValue.length() - 1);
        }
		hInfo.put(strColName, strColValue);
	}

    /**
     * Renders a button whose onClick calls the function named by fieldEventHandler with the field
     * ID and the script-escaped value; the button text comes from the ClickHere resource.
     */
    private String generateHTMLForHyperLink(String groupName, IEFFormField field, String strActiveTabName) {
        StringBuffer sbHTMLValue = new StringBuffer();

        sbHTMLValue.append("<td class=\"label\">");
        sbHTMLValue.append(field.fieldLabel);
        sbHTMLValue.append("</td><td class=\"inputField\">");

        String strClickHere = uiObjectHelper.getString("mcadIntegration.Applet.AltText.ClickHere");
        sbHTMLValue.append("<input type=\"button\" name=\"btnCueManager\" size = \"200\" value=\""+ strClickHere + "\" title=\"" + strClickHere + "\"");
        // fieldEventHandler is written into the attribute as-is, so it must name a function
        // reachable from the page.
        sbHTMLValue.append(" onClick=\"" + field.fieldEventHandler + "('");
        sbHTMLValue.append(field.fieldID);
        sbHTMLValue.append("','");
        sbHTMLValue.append(escapeJsString(field.fieldValue));
        sbHTMLValue.append("')\">");
        sbHTMLValue.append("</td>");

        return sbHTMLValue.toString();
    }

	/**
	 * For each tab after the first, gives every DefaultConfigTables field the tab's list as its
	 * options and resets any value not in that list to the list's first entry.
	 */
	public void updateTableListInPreferencePage(Hashtable hTableToDesTemplateMapping)
	{
        // Also defaults the inherited activeTabName to the first tab when it is unset or blank.
        if(activeTabName == null || activeTabName.trim().equals("")) {
            activeTabName = (String)tabsList.elementAt(0);
        }

		int nCount = tabsList.size();
		for(int i=1; i<nCount; i++)
		{
			String strTabName = (String)tabsList.elementAt(i);
			// The mapping must hold a non-empty Vector for every tab after the first; a missing
			// tab or empty list throws.
			Vector vDesignTemplates = (Vector)hTableToDesTemplateMapping.get(strTabName);
			// The first entry of the tab's own list is taken as its default table.
			String strDesTemplate = (String) vDesignTemplates.elementAt(0);
			Hashtable hDesPrefPageGroup= (Hashtable)tabsDataTable.get(strTabName);
            Vector vTabPageGData    = (Vector)hDesPrefPageGroup.get("Content");
			for (int m = 0, nvTPGDataCount = vTabPageGData.size(); m < nvTPGDataCount; m++)
			{
				IEFFormGroup formGroup = (IEFFormGroup) vTabPageGData.elementAt(m);
				String strFormGroupName = formGroup.formGroupName;

				if (strFormGroupName.equals("DefaultConfigTables"))
				{
					Vector vFormFieldNames = formGroup.formFieldsList;
					for (int n = 0, vffnCount = vFormFieldNames.size(); n < vffnCount; n++)
					{
						IEFFormField field = formGroup.getFormField((String)vFormFieldNames.elementAt(n));
						// The same Vector object is assigned to every field, so a later change to
						// the list is seen by all of them.
						field.optionsList = vDesignTemplates;
						// Matching is exact, via Vector.contains, which uses equals.
						if (!vDesignTemplates.contains(field.getFieldValue()))
						    field.setFieldValue(strDesTemplate);
					}
				}
			}
		}
	}
	/**
	 * Method getIntegrationsList.
	 * @return Vector
	 * This method is used to get all the Integration names
	 */
    public Vector getIntegrationsList() {
		// Lists tab names from the second tab on, skipping any named "Global" ignoring case; with
		// a single tab the list is empty.
		Vector vIntegrations = new Vector();
		for(int i=1; i<tabsList.size(); i++) {
            String strTabName = (String)tabsList.elementAt(i);
            if(!strTabName.equalsIgnoreCase("Global")) {
                vIntegrations.addElement(strTabName);
            }
        }
		return vIntegrations;
	}

    /**
     * Must be set before rendering and before value changes, since popup list markup, TNR lookup
     * and updatePreferences all branch on it.
     */
    public void setAppletFree(boolean isAppFree) {
        isAppletFree = isAppFree;
    }

    /**
     * Passed as the second argument of the reflective getTNRFromBusID call.
     */
    public void setIntegSessionData(Object integSessionData) {
        this.integSessionData = integSessionData;
    }

    /**
     * Replaces the five characters that could end or alter a quoted attribute, for example a"b
     * becomes a&quot;b; null is returned as null, which StringBuffer.append writes as "null".
     */
    private static String escapeHtmlAttribute(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // The "|" and "@" kept here are the separators used in stored values, so values reach
            // the page scripts in a readable form.
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.' || c == '|' || c == '@' || c == ',' || c == ':') {
                sb.append(c);
            } else {
                // Each char is escaped separately, so characters outside the BMP become two
                // escaped surrogates.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
	 * Method getTNRFromBusID.
	 * @param strIntegName
	 * @return String
	 * @throws Exception
	 * This method will return the tnr for the given BusinessObject ID
	 */
	private String getTNRFromBusID(String strIntegName) throws Exception {
		// Resolves the TNR through a static method looked up by reflection, passing the lookup key
		// and integSessionData; lookup and invocation failures propagate to the caller.
		String strTNR = "";

		// Class.forName throws rather than returning null when the class cannot be loaded.
		Class cls = Class.forName("com.calnera.MCADIntegration.server.beans.util.DSCMxUtil");
		if (cls != null) {
			Method mtd = cls.getMethod("getTNRFromBusID", new Class[] { String.class, Object.class });
			Object args[] = new Object[] { strIntegName, integSessionData };
			// A null target is used because the method is invoked as static; its result is cast to
			// String.
			strTNR = (String) mtd.invoke(null, args);
		}

		return strTNR;
    }

}
