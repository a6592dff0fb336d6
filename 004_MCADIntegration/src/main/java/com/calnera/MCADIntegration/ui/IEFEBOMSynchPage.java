package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * EBOM synchronization page: the CAD structure under rootBusID with the part each row maps to and
 * the action planned for it. Rows excluded from BOM are grayed. submitPage hands the root object
 * to the "ebomSynchSelected" command.
 */
public class IEFEBOMSynchPage extends IEFTreeTable implements Serializable {

	public String rootBusID = "";
	public boolean isProgressiveLoadingEnabled = false;

	private boolean isAppletFree = false;

	private static final String FUNCTIONAL_PAGE_NAME = "EBOMSynch";

	public IEFEBOMSynchPage() {
		super();
	}

	/**
	 * True when some row is grayed out, so the footer explains the grayed rows.
	 */
	public boolean isGrayOutMsgRequired() {
		Enumeration nodes = nodeIDtreeTableNodeTable.elements();
		while (nodes.hasMoreElements()) {
			// The scan stops at the first grayed node. An empty node table gives false.
			if (((IEFTreeTableNode) nodes.nextElement()).makeNodeGrayed)
				return true;
		}
		return false;
	}

	public void setAppletFree(boolean isAppletFree) {
		this.isAppletFree = isAppletFree;
	}

	/**
	 * The whole structure under the root is synchronized, so the selected data is the root object.
	 * Outside the applet-free mode the "ebomSynchSelected" command is called with the refresh flag.
	 *
	 * @param refresh "true" to refresh the calling page afterwards
	 * @return TRUE, or the error message
	 */
	public String submitPage(String refresh) {
		String result = TRUE;
		try {
			Hashtable selectedData = new Hashtable(2);
			selectedData.put("busId", rootBusID);
			selectedData.put("IntegrationName", integrationName);
			// This is set even in applet-free mode, where no command is called.
			selectedPageData = selectedData;

			if (!isAppletFree) {
				uiObjectHelper.callCommandHandler(integrationName, "ebomSynchSelected", refresh, false);
			}
		}
		catch (Exception e) {
			// The message of an exception without one is null, so the result can be null.
			result = e.getMessage();
		}
		return result;
	}

	@Override
	public String getTableData(String activeTabName) {

		StringBuffer forms = new StringBuffer();

		this.activeTabName = activeTabName;

		// Each entry maps a CSS declaration (key) to a class name (value) and is written as
		// ".class{declaration}".
		if (this.styleClassTable != null && "CustomView".equals(activeTabName)) {
			Enumeration keys = this.styleClassTable.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				forms.append("<STYLE TYPE=\"text/css\">.");
				forms.append((String) this.styleClassTable.get(key));
				forms.append("{");
				forms.append(key);
				forms.append("}</style>");
			}
		}

		// rowIndx is reset before each of the two walks over the tree: the first counts rows, the
		// second writes them.
		rowIndx = 0;
		totalNumberOfRows = 0;
		for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
			((IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i)).totalNumberOfRows(this);
		}
		// When the row window runs past the last row it is shifted back. For min 40, max 50 over
		// 30 rows: min becomes 40 - 20 = 20 and max becomes 30. For min 10 the new min is -10, and
		// max stays 50.
		if ((maxRowLimit > totalNumberOfRows) && (minRowLimit != 0) && (totalNumberOfRows != 0)) {
			minRowLimit = minRowLimit - (maxRowLimit - totalNumberOfRows);
			if (minRowLimit > 0) {
				maxRowLimit = totalNumberOfRows;
			}
		}
		rowIndx = 0;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < rootTreeTableNode.childNodes.size(); i++) {
			((IEFTreeTableNode) rootTreeTableNode.childNodes.elementAt(i)).writeNodeContent(buffer, this);
		}

		// Spacer rows above and below stand in for rows that are not written. They span two cells
		// per column (value and separator, as setFormData writes them) plus 8: 5 columns give
		// colspan 18.
		forms.append("<tr id='empty'><td bgcolor='" + IEFTreeTable.GRAYED_OUT_COLOR + "' height='" + this.topInvisibleNodeHeight + "' colspan='");
		forms.append(getColumnCount("") * 2 + 8);
		forms.append("'></td></tr>");

		forms.append(buffer);

		forms.append("<tr id='empty'><td bgcolor='" + IEFTreeTable.GRAYED_OUT_COLOR + "' height='" + this.bottomInvisibleNodeHeight + "' colspan='");
		forms.append(getColumnCount("") * 2 + 8);
		forms.append("'></td></tr>");

		return forms.toString();
	}

	/**
	 * Writes the cells of one row: read-only values, localized where the row has a name for them;
	 * the Alert column shows the alert icon when its value is "true".
	 */
	@Override
	public void setFormData(StringBuffer forms, IEFTreeTableNode currentNode) {

		Hashtable values = (Hashtable) ((Hashtable) objectIDNodeDataTable.get(currentNode.objectID)).get("Values");
		// Every tab other than CustomView uses the EBOMSynch column set.
		String tabName = "CustomView".equals(activeTabName.trim()) ? "CustomView" : FUNCTIONAL_PAGE_NAME;
		Vector columnData = (Vector) ((Hashtable) this.tabsDataTable.get(tabName)).get("TableColumnData");

		if (tabName.equals("CustomView")) {
			Vector customTable = (Vector) values.get("CustomTable");
			String cueClass = (String) values.get("CueClass");
			// An empty or missing cue class writes no class attribute.
			String classValue = (cueClass != null && !"".equals(cueClass)) ? "class=\"" + cueClass + "\"" : "";
			// Values are shown only when their count matches the columns; otherwise blank cells
			// keep the row aligned with the header.
			boolean showValues = customTable != null && customTable.size() == columnData.size();
			for (int index = 0; index < columnData.size(); index++) {
				String value = showValues ? MCADUtil.escapeStringForHTML((String) customTable.elementAt(index)) : "";
				forms.append("<td " + classValue + " align='left' nowrap='true'>" + value + "</td>");
				forms.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
			}
			return;
		}

		HashMap nlsTable = (HashMap) values.get("NLSTABLEFORADMINTYPES");
		for (int index = 0; index < columnData.size(); index++) {
			String colID = (String) ((Hashtable) columnData.elementAt(index)).get("ColumnID");
			String value = nlsTable == null ? null : (String) nlsTable.get(colID);
			// An empty localized value falls back to the raw value.
			if (value == null || "".equals(value))
				value = (String) values.get(colID);
			if (value == null)
				value = "";

			if (colID.equals("Alert")) {
				forms.append("<td align='center'>");
				// The Alert cell shows only the icon, never its text. Its value is compared with
				// TRUE ignoring case.
				if (TRUE.equalsIgnoreCase(value))
					forms.append("<img src=\"" + IMG_ICON_ALERT + "\" border=\"0\" />");
				forms.append("</td>");
			} else {
				forms.append("<td align='left' nowrap='true'>" + MCADUtil.escapeStringForHTML(value) + "</td>");
			}
			forms.append("<td><img src=\"" + IMG_LINE_VERT + "\" width=\"16\" height=\"24\" /></td>");
		}
	}

	@Override
	public String getFunctionalPageName() {
		return FUNCTIONAL_PAGE_NAME;
	}
}
