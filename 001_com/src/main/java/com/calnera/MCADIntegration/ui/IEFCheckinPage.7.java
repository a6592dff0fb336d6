/*
 * Generates the HTML table markup for a check-in page, appending each cell to a caller-supplied
 * StringBuffer. For one tree node, setFormData reads the node's value, cell-type and option tables
 * from objectIDNodeDataTable, keyed by its objectID. It writes a selection checkbox, an optional
 * dependent-document link, and then one control cell per column configured for the "Checkin" tab.
 * writeConflictUUIDNodesContent writes complete rows for the object IDs in conflictUUIDNodesList,
 * using the "ConflictUUIDNodes" tab's columns. Both methods share FORM_COUNTER and pass every
 * free-text value through encodeHtml.
 */
package com.calnera.MCADIntegration.ui;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Check-in page table: builds the HTML for the node rows and for the rows of
 * nodes with conflicting UUIDs.
 */
 public class IEFCheckinPage extends IEFTreeTable implements Serializable {

	/**
	 * Keyed by CAD type; if a node's CAD type has a non-null entry, its row gets a link that calls
	 * showDependentDocs, and otherwise it gets an empty cell in that column.
	 */
	public Hashtable cadTypeDependentDocTypesMapping = null;
	
	/**
	 * Used only as the title (tooltip) text on the dependent-document icon.
	 */
	public String dependentDocsColumnName = null;

	/**
	 * Shared by both row writers and advanced once per row, so form names keep counting up across
	 * calls on the same instance, for example form0, form1 and so on.
	 */
	private int FORM_COUNTER = 0;
	/**
	 * Holds object IDs, each used as a key into objectIDNodeDataTable when the conflict rows are
	 * written; its order sets the row order.
	 */
	public Vector conflictUUIDNodesList = new Vector();

	/**
	 * Appends only the cells of one node's row, not the surrounding tr tags, and each content cell
	 * is followed by a vertical-line image cell.
	 */
	public void setFormData(StringBuffer tableDataBuffer,
			IEFTreeTableNode treeTableNode) {
		// In the CustomView tab, the whole row comes from writeCustomViewContent and none of the
		// check-in cells below are written.
		if (activeTabName.trim().equals("CustomView")) {
			writeCustomViewContent(tableDataBuffer, treeTableNode);
			return;
		}
		Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable
				.get(treeTableNode.objectID);
		// Each node's data holds three tables keyed by column ID: "Values" has the cell text,
		// "CellTypes" the control kind, and "Options" the choice lists for select controls.
		Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
		Hashtable cellTypesTable = (Hashtable) nodeDataTable.get("CellTypes");
		Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");
		String cadType = (String) valuesTable.get("CADType");
		String isSelected = (String) valuesTable.get("Selected");
		String type = (String) valuesTable.get("Design");
		String status = (String) valuesTable.get("Status");
		String targetRevision = (String) valuesTable.get("TargetRevision");
		// Localized tooltip text for the lock icon, looked up once per row.
		String lockIconAlt = new String(objectListener.getString("mcadIntegration.Applet.AltText.LockIcon"));
		Vector targetRevisions = (Vector) optionsTable.get("TargetRevision");

		String lockIconStatus = (String) valuesTable.get("LockIconStatus");

		// On a type change, the enforced-attribute check uses the type
		// being changed to
		if (status.endsWith("TYPECHANGE")) {
			type = (String) valuesTable.get("CorrespondingTypeToChange");
		}

		// A null result here selects the empty-cell branch for the dependent-document column.
		Hashtable cadTypDDsFromGCOTable = (Hashtable) cadTypeDependentDocTypesMapping
				.get(cadType);
		// Must run after the type-change substitution above, so that policy locking follows the
		// target type. The result is compared with "true" further down, so it must not be null.
		String isAttrEnforced = isAttributeEnforced(type);

		// Form Name String
		String formName = new StringBuffer().append("form").append(
				FORM_COUNTER++).toString();

		// Checked Or NOT column(Column 1) Data
		tableDataBuffer
				.append(new StringBuffer()
						.append(
								"<td align='center'><input type=\"checkbox\" name=\"picked\" ")
						.append(
								(isSelected.equalsIgnoreCase("true") ? "checked='true'"
										: ""))
						.append(
								" onClick=\"parent.changeNodeSelection('")
						.append(treeTableNode.nodeID).append("',this)\"/></td>")
						.toString());

		// Line
		tableDataBuffer
				.append(new StringBuffer().append("<td><img src=\"").append(
						IEFUIObject.IMG_LINE_VERT).append(
						"\" width=\"16\" height=\"24\" /></td>").toString());
		// Dependent Doc Column(Column 2) Data
		if (cadTypDDsFromGCOTable != null) {
			tableDataBuffer
					.append(new StringBuffer()
							.append(
									"<td align='center'><a href=\"javascript:parent.showDependentDocs('")
							.append(treeTableNode.nodeID).append("','")
							.append(integrationName).append("')\" ><img src=\"")
							.append(IEFUIObject.IMG_ICON_DEPENDENT_DOC)
							.append(
									"\" width=\"16\" height=\"18\" border=\"0\" title=\"")
							.append(dependentDocsColumnName).append(
									"\"/></a></td>").toString());
			// Line
			tableDataBuffer
					.append(new StringBuffer().append("<td><img src=\"").append(
							IEFUIObject.IMG_LINE_VERT).append(
							"\" width=\"25\" height=\"24\" /></td>")
							.toString());
		} // End If

		else {
			tableDataBuffer
					.append("<td align='center'>&nbsp;</td>");

			// Line
			tableDataBuffer
					.append(new StringBuffer().append("<td><img src=\"").append(
							IEFUIObject.IMG_LINE_VERT).append(
							"\" width=\"25\" height=\"24\" /></td>")
							.toString());
		} // End Else

		// The order of the column list configured for this tab sets the order of the cells after
		// the two fixed columns.
		Hashtable tabDataTable = (Hashtable) tabsDataTable.get("Checkin");
		Vector columnsData = (Vector) tabDataTable.get("TableColumnData");

		for (int i = 0; i < columnsData.size(); i++) {

			Hashtable columnDataTable = (Hashtable) columnsData.elementAt(i);
			String columnID = (String) columnDataTable.get("ColumnID");

			String releationshipColumnValue;
			// A non-null relationship value for this column takes precedence over the node's own
			// cell type and is always shown as a centred, encoded label.
			if (treeTableNode.relationshipColumnValues != null
					&& treeTableNode.relationshipColumnValues.size() > 0
					&& (releationshipColumnValue = (String) treeTableNode.relationshipColumnValues
							.get(columnID)) != null) {
				tableDataBuffer
						.append(new StringBuffer().append(
								"<td align='center' nowrap='true'>").append(
								encodeHtml(releationshipColumnValue)).append("</td>")
								.toString());
				// Line
				tableDataBuffer.append(new StringBuffer().append("<td><img src=\"").append(
								IEFUIObject.IMG_LINE_VERT).append(
								"\" width=\"16\" height=\"24\" /></td>")
								.toString());
			} else {
				// Every column ID in the tab configuration needs an entry in the cell-type table,
				// because the type is compared below without a null check.
				String columnType = (String) cellTypesTable.get(columnID);
				String columnValue = (String) valuesTable.get(columnID);

				// Check values carry a status prefix, which is removed. For example, "true|Passed"
				// becomes "Passed", "false|Failed" becomes "Failed", and null or any other form
				// becomes "--".
				if (columnID.equalsIgnoreCase("Check")) {

					if (columnValue != null && columnValue.startsWith("true|")) {
						columnValue = columnValue.substring(5);
					} else if (columnValue != null
							&& columnValue.startsWith("false|")) {
						columnValue = columnValue.substring(6);
					} else {
						columnValue = "--";
					}
				}

				// Checking for the Control type
				if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)) {
					tableDataBuffer.append(new StringBuffer().append(
									"<td align='left' nowrap='true'>").append(
									encodeHtml(columnValue)).append("</td>").toString());
					tableDataBuffer
							.append(new StringBuffer().append("<td><img src=\"")
									.append(IEFUIObject.IMG_LINE_VERT)
									.append(
											"\" width=\"16\" height=\"24\" /></td>")
									.toString());
	
				} else if (columnType
						.equalsIgnoreCase(IEFUIObject.COTROL_EDITBOX_TYPE)) {
					// Edits call changeNodeCellValue with the node ID, so the page can map the
					// change back to this tree node.
					tableDataBuffer
							.append(new StringBuffer().append(
									"<td align='center'><input type=\"text\" name=\"")
									.append(columnID).append("\" value=\"")
									.append(encodeHtml(columnValue)).append(
											"\" size='5' onChange=\"parent.changeNodeCellValue('").append(
											treeTableNode.nodeID).append("',this)\"/></td>")
									.toString());
					// Line
					tableDataBuffer
							.append(new StringBuffer().append("<td><img src=\"").append(
									IEFUIObject.IMG_LINE_VERT).append(
									"\" width=\"16\" height=\"24\" /></td>")
									.toString());
				} else if (columnType
						.equalsIgnoreCase(IEFUIObject.COTROL_COMBOBOX_TYPE)) {

					Vector columnOptions = (Vector) optionsTable
							.get(columnID);
					tableDataBuffer
							.append(new StringBuffer().append(
									"<td align='center'><select name=\"")
									.append(columnID).append(
											"\" onChange=\"parent.changeNodeCellValue('")
									.append(treeTableNode.nodeID).append("',this)\"").toString());

					// Design and version policy selects are rendered disabled when the design type
					// enforces its attributes, which blocks edits to these two columns only.
					if (isAttrEnforced.equals("true")
							&& (columnID.equals("DesignPolicy") || columnID
									.equals("VersionPolicy"))) {
						tableDataBuffer.append(" disabled='true' ");
					}

					tableDataBuffer.append(">");
					// Fills the option list for the select from this column's entry in the options
					// table, using columnValue as the current value.
					setSelectControlOptions(columnValue, columnOptions,
							tableDataBuffer);
					tableDataBuffer.append("</select></td>");
					// Line
					tableDataBuffer
							.append(new StringBuffer().append("<td><img src=\"")
									.append(IEFUIObject.IMG_LINE_VERT)
									.append(
											"\" width=\"16\" height=\"24\" /></td>")
									.toString());
				} else if (columnType
						.equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE)) {

					// The value must be non-null here, because it is compared directly; only
					// "true", in any letter case, renders the box checked.
					tableDataBuffer
							.append(new StringBuffer().append(
									"<td align='center'><input type=\"checkbox\" name=\"")
									.append(columnID)
									.append("\" ")
									.append(
											(columnValue.equalsIgnoreCase("true") ? "checked='true'"
													: ""))
									.append(
											" onClick=\"parent.changeNodeCellValue('").append(
											treeTableNode.nodeID).append("',this)\"/></td>")
									.toString());
					// Line
					tableDataBuffer
							.append(new StringBuffer().append("<td><img src=\"")
									.append(IEFUIObject.IMG_LINE_VERT)
									.append(
											"\" width=\"16\" height=\"24\" /></td>")
									.toString());

				} else if (columnType.equalsIgnoreCase("AssignFolder")) {
					// The folder-assignment cell is written entirely by
					// setAssignFolderCellContent, including any separator it needs.
					setAssignFolderCellContent(tableDataBuffer, treeTableNode,
							valuesTable);
				}

				else if (columnType.equalsIgnoreCase("Icon")) {
					// Maps the lock status to an icon: "locked", "unlocked", "lockedNotActive" and
					// "unlockedNotActive" each have their own image, and null or any other value
					// falls back to the unlocked icon.
					String lockStatusImage = "";
					if (lockIconStatus != null) {

						if (lockIconStatus.equals("locked")) {
							lockStatusImage = IEFUIObject.IMG_ICON_LOCKED;
						} else if (lockIconStatus.equals("unlocked")) {
							lockStatusImage = IEFUIObject.IMG_ICON_UNLOCKED;
						} else if (lockIconStatus.equals("lockedNotActive")) {
							lockStatusImage = IEFUIObject.IMG_ICON_LOCKED_NOT_LATEST;
						} else if (lockIconStatus.equals("unlockedNotActive")) {
							lockStatusImage = IEFUIObject.IMG_ICON_UNLOCKED_NOT_LATEST;
						} else {
							lockStatusImage = IEFUIObject.IMG_ICON_UNLOCKED;
						}

					} else {
						lockStatusImage = IEFUIObject.IMG_ICON_UNLOCKED;
					}
					// Clicking the icon calls lockObject with the node ID.
					tableDataBuffer
							.append(new StringBuffer().append(
									"<td align='center'><a href=\"javascript:parent.lockObject('").append(
											treeTableNode.nodeID).append("')\"><img src=\"")
									.append(lockStatusImage)
									.append("\" border=\"0\" width=\"16\" height=\"16\" title=\"")
									.append(lockIconAlt).append("\"/></a></td>")
									.toString());
					// Line
					tableDataBuffer
							.append(new StringBuffer().append("<td><img src=\"")
									.append(IEFUIObject.IMG_LINE_VERT)
									.append(
											"\" width=\"16\" height=\"24\" /></td>")
									.toString());

				}

			} // End Else
		}// End For
	}

	/**
	 * Writes one full tr per conflicting object, followed by a one-pixel separator row. Controls
	 * identify the row by object ID, not by tree-node ID.
	 */
	private void writeConflictUUIDNodesContent(StringBuffer tableDataBuffer)
	{
		// Any runtime failure, such as a missing map entry or a null list, is printed and stops
		// the output at that point, so rows already appended remain in the buffer.
		try {
			
			// Writes the "no conflicts" message only for an empty list; the loop below then writes
			// nothing.
			if (conflictUUIDNodesList != null && conflictUUIDNodesList.size() == 0) {
				tableDataBuffer.append("<table><tr></tr></table><br><br>");
				tableDataBuffer.append(new StringBuffer().append("<b>").append(objectListener.getString("mcadIntegration.Server.Message.NoNodesAvailableWithUUIDConflicts")).append("</b>").toString());
			}

			for (int i=0; i< conflictUUIDNodesList.size(); i++) {
				String objectID = (String)conflictUUIDNodesList.elementAt(i);
	            Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);

	            Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
	            Hashtable cellTypesTable = (Hashtable) nodeDataTable.get("CellTypes");
	            Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");
	            
	            String name = (String) valuesTable.get("Name");
	            String cadType = (String) valuesTable.get("CADType");
	            // Conflict rows read their own selection and UUID keys from the same values table
	            // used by setFormData.
	            String isSelected = (String) valuesTable.get("MatrixUUIDSelected");
				String mxUUID = (String) valuesTable.get("MatrixUUID");
				String canUserResolveConflict = (String) valuesTable.get("CanResolveConflict");
				String status = (String) valuesTable.get("Status");

				String formName = new StringBuffer().append("form").append(
						FORM_COUNTER++).toString();

				// Unlike setFormData, each conflict row opens and closes its own tr and starts
				// with a line cell, then the encoded name.
				tableDataBuffer.append("<tr>");
				// Line
				tableDataBuffer
					.append(new StringBuffer().append("<td><img src=\"").append(
							IEFUIObject.IMG_LINE_VERT).append(
							"\" width=\"16\" height=\"24\" /></td>")
							.toString());

				tableDataBuffer.append(new StringBuffer().append(
				"<td align='left' nowrap='true'>").append(
						encodeHtml(name)).append("</td>").toString());

				// Line
				tableDataBuffer
					.append(new StringBuffer().append("<td><img src=\"").append(
							IEFUIObject.IMG_LINE_VERT).append(
							"\" width=\"16\" height=\"24\" /></td>")
							.toString());

				// The column list is looked up again for each node, from the "ConflictUUIDNodes"
				// tab.
				Hashtable tabDataTable = (Hashtable) tabsDataTable
						.get("ConflictUUIDNodes");
				Vector columnsData = (Vector) tabDataTable.get("TableColumnData");

				for (int j = 0; j < columnsData.size(); j++) {

					Hashtable columnDataTable = (Hashtable) columnsData.elementAt(j);

					String columnID = (String) columnDataTable.get("ColumnID");
					String columnType = (String) cellTypesTable.get(columnID);
					String columnValue = (String) valuesTable.get(columnID);

					// Checking for the Control type
					if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)) {
						tableDataBuffer.append(new StringBuffer().append(
								"<td align='left' nowrap='true'>").append(
								encodeHtml(columnValue)).append("</td>").toString());
						tableDataBuffer
								.append(new StringBuffer().append("<td><img src=\"")
										.append(IEFUIObject.IMG_LINE_VERT)
										.append(
												"\" width=\"16\" height=\"24\" /></td>")
										.toString());
					} else if (columnType
							.equalsIgnoreCase(IEFUIObject.COTROL_EDITBOX_TYPE)) {
						tableDataBuffer
								.append(new StringBuffer().append(
										"<td align='center'><input type=\"text\" name=\"")
										.append(columnID).append("\" value=\"")
										.append(encodeHtml(columnValue)).append(
												"\" size='5' onChange=\"parent.changeNodeCellValue('").append(
												objectID).append("',this)\"/></td>")
										.toString());
						// Line
						tableDataBuffer
								.append(new StringBuffer().append("<td><img src=\"").append(IEFUIObject.IMG_LINE_VERT)
										.append("\" width=\"16\" height=\"24\" /></td>").toString());
					} else if (columnType
							.equalsIgnoreCase(IEFUIObject.COTROL_COMBOBOX_TYPE)) {
						Vector columnOptions = (Vector) optionsTable.get(columnID);

						// Select changes here go to changeUnrecognizedNodeCellValue, while text
						// and checkbox edits use changeNodeCellValue, all keyed by objectID.
						tableDataBuffer
								.append(new StringBuffer().append(
										"<td align='center'><select name=\"").append(
										columnID).append(
												"\" onChange=\"parent.changeUnrecognizedNodeCellValue('").append(objectID).append("',this)\">")
										.toString());
						setSelectControlOptions(columnValue, columnOptions,tableDataBuffer);
						tableDataBuffer.append("</select></td>");
						// Line
						tableDataBuffer
								.append(new StringBuffer().append("<td><img src=\"")
										.append(IEFUIObject.IMG_LINE_VERT)
										.append("\" width=\"16\" height=\"24\" /></td>").toString());
					} else if (columnType
							.equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE)) {

						// As in setFormData, the value must be non-null, and only "true" in any
						// letter case checks the box.
						tableDataBuffer
								.append(new StringBuffer().append(
										"<td align='center'><input type=\"checkbox\" name=\"").append(
										columnID).append("\" ").append(
										(columnValue.equalsIgnoreCase("true") ? "checked='true'"
												: "")).append(
														" onClick=\"parent.changeNodeCellValue('").append(
														objectID).append("',this)\"/></td>").toString());
						// Line
						tableDataBuffer
								.append(new StringBuffer().append("<td><img src=\"")
										.append(IEFUIObject.IMG_LINE_VERT)
										.append(
												"\" width=\"16\" height=\"24\" /></td>")
										.toString());
					}
				}// End For
				tableDataBuffer.append("</tr>");
				tableDataBuffer.append("<tr><td class=\"line\" colspan='");
				// Each configured column takes two cells, a value and a line image, so the span is
				// twice the column count plus 10; for example, 3 columns give 16.
				tableDataBuffer.append(getColumnCount("ConflictUUIDNodes")*2+10);

				tableDataBuffer.append("' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>");
			}//End for

		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a null input as null, which StringBuffer.append then writes as the text "null". Any
	 * other string comes back as a new string of at least the same length.
	 */
	private static String encodeHtml(String value) {
		if (value == null) {
			return value;
		}
		StringBuffer encoded = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			// Only the five characters significant in HTML markup and quoted attribute values are
			// replaced; everything else is copied unchanged. For example, a<b & "c" becomes a&lt;b
			// &amp; &quot;c&quot;.
			char c = value.charAt(i);
			switch (c) {
			case '<': encoded.append("&lt;"); break;
			case '>': encoded.append("&gt;"); break;
			case '&': encoded.append("&amp;"); break;
			case '"': encoded.append("&quot;"); break;
			case '\'': encoded.append("&#39;"); break;
			default: encoded.append(c);
			}
		}
		return encoded.toString();
	}
}
