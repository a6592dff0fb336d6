/*
 * Renders the check-in tree table's unrecognized-nodes and obsolete-nodes tabs as HTML table rows
 * appended to a caller's StringBuffer, and records checkbox selections sent back from the page.
 * Each row is built from objectIDNodeDataTable, where every node has Values, CellTypes and Options
 * tables keyed by column ID, while the column list and order come from the tab's entry in
 * tabsDataTable. Controls in the rows call parent-frame JavaScript functions with the node's
 * object ID. changeUnrecognizedNodeSelection writes into the same Values table the renderer reads,
 * so the next render shows the stored choice. Node names, cell values and column IDs written
 * directly into markup pass through escapeHtml, and values placed inside JavaScript string
 * literals pass through escapeJs.
 */
package com.calnera.MCADIntegration.ui;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IEFCheckinPage extends IEFTreeTable implements Serializable {
	/**
	 * When true, the unrecognized tab shows a node's bulkTargetRev in place of its stored revision
	 * and adds a toggle icon beside the revision control.
	 */
	public boolean									isBulkLoadingCheckinEnabled					= false;

	/**
	 * The obsolete-tab writer looks up this map by a node's CADID and uses the first node ID in
	 * the Vector for its Selected checkbox.
	 */
	public Hashtable								sharedPartIdentityNodeIDsArray				= null;							// CADID -> Vector of node IDs

	/**
	 * Object IDs that key into objectIDNodeDataTable; their order here is the order in which rows
	 * are emitted.
	 */
	public Vector									unrecognizedNodesList						= null;

	public Vector									obsoleteNodesList							= null;

	/**
	 * When true, nodes whose RecognizedStatus is RECOGNIZED are left out of the unrecognized tab.
	 */
	public boolean									showOnlyUnrecognizedNodes					= false;

	private int										FORM_COUNTER								= 0;

	/**
	 * Emits two table rows per shown node: a data row with selection checkbox, name, one cell pair
	 * per configured column and a recognize action, followed by a one-pixel divider row.
	 */
	private void writeUnrecognizedNodesContent(StringBuffer tableDataBuffer) {

		for (int i = 0; i < unrecognizedNodesList.size(); i++) {

			String objectID = (String) unrecognizedNodesList.elementAt(i);

			// The node's Values table must hold Name, UnrecognizedSelected and RecognizedStatus,
			// since the code calls string methods on them directly.
			Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);

			Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
			Hashtable cellTypesTable = (Hashtable) nodeDataTable.get("CellTypes");
			Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");

			String name = (String) valuesTable.get("Name");
			String cadType = (String) valuesTable.get("CADType");
			String isSelected = (String) valuesTable.get("UnrecognizedSelected");
			String status = (String) valuesTable.get("RecognizedStatus");

			// Skip nodes without a status, and recognized nodes when only unrecognized ones are shown.
			if (!status.equalsIgnoreCase("") && !(status.equalsIgnoreCase("RECOGNIZED") && showOnlyUnrecognizedNodes)) {

				String formName = "form" + (FORM_COUNTER++);

				tableDataBuffer.append("<tr>");

				tableDataBuffer
						.append("<td align='center' nowrap='true'>&nbsp;<input type=\"checkbox\" name=\"picked\" "
								+ (isSelected.equalsIgnoreCase("true") ? "checked='true'" : "") + " onClick=\"parent.changeUnrecognizedNodeSelection('"
								+ escapeJs(objectID) + "',this)\"/></td>");
				tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
				tableDataBuffer.append("<td align='left' nowrap='true'>" + escapeHtml(name) + "</td>");

				tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");

				// Get the column Data
				Hashtable tabDataTable = (Hashtable) tabsDataTable.get("UnrecognizedNodes");
				// Column order in this Vector decides cell order; each column's ID selects both
				// its cell type from CellTypes and its value from Values.
				Vector columnsData = (Vector) tabDataTable.get("TableColumnData");

				// Generate body based on column data
				for (int j = 0; j < columnsData.size(); j++) {
					Hashtable columnDataTable = (Hashtable) columnsData.elementAt(j);

					String columnID = (String) columnDataTable.get("ColumnID");

					String columnType = (String) cellTypesTable.get(columnID);
					String columnValue = (String) valuesTable.get(columnID);

					String bulkTargetRev = (String) valuesTable.get("bulkTargetRev");

					// Example: with bulk loading on and bulkTargetRev "B", the
					// UnrecognizedRevision column shows "B" even if Values holds "A"; an empty or
					// absent bulkTargetRev keeps "A".
					if (isBulkLoadingCheckinEnabled && bulkTargetRev != null && columnID.equalsIgnoreCase("UnrecognizedRevision")
							&& !bulkTargetRev.equals(""))
						columnValue = bulkTargetRev;

					// Each column yields a control cell plus a separator or toggle cell; a cell
					// type matching none of the four branches writes nothing for that column.
					if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)) {
						tableDataBuffer.append("<td align='left' nowrap='true'>" + escapeHtml(columnValue) + "</td>");
						tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
					}

					else if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_EDITBOX_TYPE)) {

						tableDataBuffer.append("<td align='center'><input type=\"text\" name=\"" + escapeHtml(columnID) + "\" value=\"" + escapeHtml(columnValue)
								+ "\" size='5' onChange=\"parent.changeUnrecognizedNodeCellValue('" + escapeJs(objectID) + "',this)\"/></td>");

						// Toggle icon for the revision field
						if (isBulkLoadingCheckinEnabled && columnID.equalsIgnoreCase("UnrecognizedRevision")) {
							// The edit box's toggle carries the text for switching to a combo box,
							// and the combo box branch below carries the text for switching back.
							String actionString = objectListener.getString("mcadIntegration.Applet.AltText.ClickForComboBox");
							tableDataBuffer.append("<td><a href=\"javascript:parent.toggleRevisionVersionBox('" + escapeJs(columnID) + "','" + escapeJs(objectID)
									+ "')\"><img src=\"" + IEFUIObject.IMG_ICON_TOGGLE + "\" width=\"16\" height=\"24\" border=\"0\" title=\"" + escapeHtml(actionString)
									+ "\"/></td>");
						} else {
							tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
						}
					}

					else if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_COMBOBOX_TYPE)) {
						// Choices for this combo box come from the node's Options table under the
						// same column ID.
						Vector columnOptions = (Vector) optionsTable.get(columnID);

						tableDataBuffer.append("<td align='center'>" + "<select name=\"" + escapeHtml(columnID)
								+ "\" onChange=\"parent.changeUnrecognizedNodeCellValue('" + escapeJs(objectID) + "',this)\">");

						setSelectControlOptions(columnValue, columnOptions, tableDataBuffer);

						tableDataBuffer.append("</select></td>");

						// Toggle icon for the revision field
						if (isBulkLoadingCheckinEnabled && columnID.equalsIgnoreCase("UnrecognizedRevision")) {
							String actionString = objectListener.getString("mcadIntegration.Applet.AltText.ClickForEditBox");
							tableDataBuffer.append("<td><a href=\"javascript:parent.toggleRevisionVersionBox('" + escapeJs(columnID) + "','" + escapeJs(objectID) + "')\"><img src=\""
									+ IEFUIObject.IMG_ICON_TOGGLE + "\" width=\"16\" height=\"24\" border=\"0\" title=\"" + escapeHtml(actionString) + "\"/></td>");
						} else {
							tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
						}
					}
					else if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_CHECKBOX_TYPE)) {
						tableDataBuffer.append("<td align='center'>"
								+ "<input type=\"checkbox\" name=\""
								+ escapeHtml(columnID)
								+ "\" "
								+ (columnValue.equalsIgnoreCase("true") ? "checked='true'" : "")
								+ " onClick=\"parent.changeNodeCellValue('"
								+ escapeJs(objectID)
								+ "',this)\"/>"
								+ "</td>");

						tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
					}
				}

				// Both states link to the same recognizeNode call; only the icon and title differ,
				// so a RECOGNIZED node offers UNRECOGNIZE and any other status offers RECOGNIZE.
				String actionIcon = IEFUIObject.IMG_ICON_RECOGNIZED;
				String actionString = "RECOGNIZE";

				if (status.equalsIgnoreCase("RECOGNIZED")) {
					actionIcon = IEFUIObject.IMG_ICON_UNRECOGNIZED;
					actionString = "UNRECOGNIZE";
				}

				tableDataBuffer.append("<td align='center'><a href=\"javascript:parent.recognizeNode('" + escapeJs(objectID) + "')\" ><img src=\"" + actionIcon
						+ "\" width=\"16\" height=\"18\" border=\"0\" title=\"" + actionString + "\"/></a></td>");
				tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>");

				tableDataBuffer.append("</tr>");
				tableDataBuffer.append("<tr><td class=\"line\" colspan='");
				// The divider spans twice the tab's column count plus ten cells; with 3 columns it
				// spans 16.
				tableDataBuffer.append(((this.getColumnCount("UnrecognizedNodes") * 2) + 10));
				tableDataBuffer.append("' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>");
			}
		}
	}

	/**
	 * Generate HTML content for 'Obsolete' Page.
	 * 
	 * @param tableDataBuffer
	 *            <p>
	 *            StringBuffer to which the HTML rows are appended
	 */

	private void writeObsoleteNodesContent(StringBuffer tableDataBuffer) {
		// Builds the same row layout for obsolete nodes, but only label columns and the special
		// Selected column produce cells, and the trailing action is a checkout link.
		try {
			for (int i = 0; i < obsoleteNodesList.size(); i++) {
				String objectID = (String) obsoleteNodesList.elementAt(i);

				Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);

				Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
				Hashtable cellTypesTable = (Hashtable) nodeDataTable.get("CellTypes");
				Hashtable optionsTable = (Hashtable) nodeDataTable.get("Options");

				String cadID = (String) valuesTable.get("CADID");
				// Nodes sharing a CADID share one entry, so every such row's Selected checkbox
				// reports the same first node ID.
				Vector nodeIDs = (Vector) sharedPartIdentityNodeIDsArray.get(cadID);

				String name = (String) valuesTable.get("Name");
				String obsoleteSelected = (String) valuesTable.get("ObsoleteSelected");

				String formName = "form" + (FORM_COUNTER++);

				tableDataBuffer.append("<tr>");

				tableDataBuffer.append("<td align='center' nowrap='true'>&nbsp;<input type=\"checkbox\" name=\"picked\" "
						+ (obsoleteSelected.equalsIgnoreCase("true") ? "checked='true'" : "") + " onClick=\"parent.changeObsoleteNodeSelection('" + escapeJs(objectID)
						+ "',this)\"/></td>");
				tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
				tableDataBuffer.append("<td align='left' nowrap='true'>" + escapeHtml(name) + "</td>");

				tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");

				// Get the column Data
				Hashtable tabDataTable = (Hashtable) tabsDataTable.get("ObsoleteNodes");
				Vector columnsData = (Vector) tabDataTable.get("TableColumnData");

				// The checkout link targets this ActiveObjectID rather than the row's own object
				// ID.
				String obsoleteObjectMatrixID = (String) valuesTable.get("ActiveObjectID");

				// Generate body based on column data
				for (int j = 0; j < columnsData.size(); j++) {
					Hashtable columnDataTable = (Hashtable) columnsData.elementAt(j);

					String columnID = (String) columnDataTable.get("ColumnID");
					String columnValue = (String) valuesTable.get(columnID);
					String columnType = (String) cellTypesTable.get(columnID);

					// Selected is matched by ID before the type test, so its CellTypes entry is
					// never consulted.
					if (columnID.equalsIgnoreCase("Selected")) {
						tableDataBuffer.append("<td align='left'><input type=\"checkbox\" name=\"" + escapeHtml(columnID));
						tableDataBuffer.append("\" " + (columnValue.equalsIgnoreCase("true") ? "checked='true'" : ""));
						tableDataBuffer.append(" onClick=\"parent.changeDeselectCheckin('" + escapeJs((String) nodeIDs.elementAt(0)) + "',this)\"/>");
						tableDataBuffer.append("</td><td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
					} else if (columnType.equalsIgnoreCase(IEFUIObject.COTROL_LABEL_TYPE)) {
						tableDataBuffer.append("<td align='center' nowrap='true'>" + escapeHtml(columnValue) + "</td>");
						tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
					}
				}

				String actionIcon = IEFUIObject.IMG_ICON_CHECKOUT;
				String checkoutString = "Checkout";
				// integrationName is passed as the second argument so the page can check out
				// through the current integration.
				tableDataBuffer.append("<td align='left'><a href=\"javascript:parent.checkoutObsoleteNode('" + escapeJs(obsoleteObjectMatrixID) + "','"
						+ escapeJs(integrationName) + "')\" ><img src=\"" + actionIcon + "\" width=\"16\" height=\"18\" border=\"0\" title=\"" + checkoutString
						+ "\"/></a></td>");

				tableDataBuffer.append("<td><img src=\"" + IEFUIObject.IMG_LINE_VERT + "\" width=\"25\" height=\"24\" /></td>");

				tableDataBuffer.append("</tr>");
				tableDataBuffer.append("<tr><td class=\"line\" colspan='");
				tableDataBuffer.append(((this.getColumnCount("ObsoleteNodes") * 2) + 10));
				tableDataBuffer.append("' ><img src=\"images/utilSpace.gif\" width=\"1\" height=\"1\" /></td></tr>");
			}
		} catch (Exception ex) {
			// Any exception ends the loop, leaving rows already appended, and possibly part of the
			// current row, in the buffer; only the message is printed to standard output.
			System.out.println("[IEFCheckinPage.writeObsoleteNodesContent] Error while generating obsolete page content. Erorr :" + ex.getMessage());
		}
	}

	/**
	 * Stores the selection state of an unrecognized node in its values table
	 * 
	 * @param selectionDetails
	 *            <p>
	 *            String containing nodeid and checkbox value seperated by pipe
	 * @return String false
	 */
	public String changeUnrecognizedNodeSelection(String selectionDetails) {

		// The reply is the same on every call and does not report whether the update succeeded.
		String responseString = "false";

		// Example: "node42|true" gives object ID "node42" and checkbox value "true"; the order of
		// the two tokens matters.
		Enumeration selectionElements = MCADUtil.getTokensFromString(selectionDetails, "|");

		String objectID = (String) selectionElements.nextElement();

		String isChecked = (String) selectionElements.nextElement();

		Hashtable nodeDataTable = (Hashtable) objectIDNodeDataTable.get(objectID);

		Hashtable valuesTable = (Hashtable) nodeDataTable.get("Values");
		// The renderer checks this value with equalsIgnoreCase("true"), so any other text renders
		// the checkbox unchecked.
		valuesTable.put("UnrecognizedSelected", isChecked);

		return responseString;
	}

	/**
	 * Replaces the five characters with special meaning in HTML text and quoted attributes, so
	 * "a<b" becomes "a&lt;b". A null input returns null, which string concatenation then writes as
	 * the text "null".
	 */
	private static String escapeHtml(String value) {
		if (value == null)
			return null;
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escapeJs(String value) {
		if (value == null)
			return null;
		StringBuffer out = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '.' || c == '-' || c == '_' || c == ':' || c == ',') {
				out.append(c);
			} else {
				String hex = Integer.toHexString(c);
				out.append("\\u").append("0000".substring(hex.length())).append(hex);
			}
		}
		return out.toString();
	}

}
