/*
 * Collects error messages found while processing objects and renders them as HTML tables. Call
 * setRootId before addErrorMessage or containsErrorMessage, because each object error is filed
 * under the current root id. addErrorMessage opens the business object to fill in its type, name,
 * revision and version. Free-form messages go in a separate set. getErrorMessageHTMLTable combines
 * the rows of every root into one sorted table, follows it with the free-form messages, and gives
 * the rows alternating odd/even classes.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class DSCErrorMessageTable {

	private String rootObjectId	= null;
	/**
	 * Maps each root object id to a Vector of row Hashtables, each keyed by ObjectId, Message,
	 * Type, Name, Revision and Version.
	 */
	private Hashtable errorMessageTable = null;	
	/**
	 * A HashSet, so repeated free-form messages are kept once and have no fixed order.
	 */
	private HashSet otherErrorMessages	= null;
	/**
	 * Only addErrorMessage sets this, so free-form messages alone leave it false.
	 */
	private boolean errorsOccured = false;
	
	private final String MESSAGE = "Message";
	private final String OBJECTID = "ObjectId";
	private final String TYPE = "Type";
	private final String NAME = "Name";
	private final String REVISION = "Revision";
	private final String VERSION = "Version";
	/**
	 * Written into each row's class attribute as a placeholder; appendRowsToTable swaps it for
	 * "even" or "odd" after sorting, so the class never affects row order.
	 */
	private final String ODDOREVENTAG = "OddOrEvenTag";
	
	private Context context	= null;
	/**
	 * Set only by the second constructor; when present, addErrorMessage picks globalConfig per
	 * object by its integration name.
	 */
	private HashMap integrationNameGCOTable = null;
	
	private MCADGlobalConfigObject globalConfig = null;
	private MCADMxUtil util			= null;
	
	private MCADServerResourceBundle serverResourceBundle = null;
	
	public DSCErrorMessageTable(Context context, MCADGlobalConfigObject globalConfig, MCADMxUtil util, MCADServerResourceBundle serverResourceBundle) {
		this.context		= context;
		this.globalConfig	= globalConfig;
		this.util			= util;
		this.serverResourceBundle = serverResourceBundle;
		errorMessageTable	= new Hashtable();
		otherErrorMessages	= new HashSet();
	}
	
	/**
	 * Starts with globalConfig null, so minor-type handling applies only after a table entry
	 * matches some object's integration.
	 */
	public DSCErrorMessageTable(Context context, HashMap integrationNameGCOTable, MCADMxUtil util, MCADServerResourceBundle serverResourceBundle) {
		this.context				= context;
		this.integrationNameGCOTable= integrationNameGCOTable;
		this.util					= util;
		this.serverResourceBundle 	= serverResourceBundle;
		errorMessageTable			= new Hashtable();
		otherErrorMessages			= new HashSet();
	}
	
	public void setRootId(String objectId) {
		rootObjectId = objectId;
	}
	
	public boolean errorsOccured() {
		return errorsOccured;
	}

	/**
	 * Always records a row, even if the object cannot be opened; the descriptive fields are then
	 * left blank.
	 */
	public void addErrorMessage(String objectId, String message) {
		errorsOccured = true;
		Hashtable errorDetails = new Hashtable(7);
		errorDetails.put(OBJECTID, objectId);
		errorDetails.put(MESSAGE, message);
		
		String type = "";
		String name = "";
		String revision = "";
		String version = "";
		
		try {
			BusinessObject busObject = new BusinessObject(objectId);
			busObject.open(context);
			type = busObject.getTypeName();
			name = busObject.getName();
			revision = busObject.getRevision();
			
			// A matched config stays in the field, so a later object whose integration is not in
			// the table reuses the last config found.
			if(integrationNameGCOTable != null) {
				String integrationName = util.getIntegrationName(context, objectId); 
				if(integrationNameGCOTable.containsKey(integrationName))
					globalConfig = (MCADGlobalConfigObject)integrationNameGCOTable.get(integrationName);
			}
			// For a minor type with a dotted revision such as "B.3", the version becomes "3", the
			// revision becomes MCADUtil.getMajorRevisionFromVersion("B.3"), and the type is
			// swapped for its corresponding type.
			if(revision.indexOf(".")!=-1 && globalConfig != null && globalConfig.isMinorType(type)) {
				type = util.getCorrespondingType(context, type);
				version = revision.substring(revision.lastIndexOf(".") + 1,revision.length());
				revision = MCADUtil.getMajorRevisionFromVersion(revision);
			}
				
			busObject.close(context);	
			
		} catch(Exception exception) {
			type = "";
			name = "";
			revision = "";
			version = "";
			System.out.println("[DSCErrorMessageTable.addErrorMessage] Exception occured: " + exception.getMessage());
		}
		
		errorDetails.put(TYPE, type);
		errorDetails.put(NAME, name);
		errorDetails.put(REVISION, revision);
		errorDetails.put(VERSION, version);
		
		// Hashtable rejects null keys, so rootObjectId must have been set through setRootId before
		// this point.
		Vector errorTables = (Vector)errorMessageTable.get(rootObjectId);
		if(errorTables == null) 
			errorTables = new Vector();
		errorTables.addElement(errorDetails);
		errorMessageTable.put(rootObjectId, errorTables);
	}
	
	public void addOtherErrorMessage(String otherErrorMessage) {
		otherErrorMessages.add(otherErrorMessage);
	}
	
	/**
	 * A row matches when its message equals the given message, ignoring case; only rows under the
	 * current root are searched.
	 */
	public boolean containsErrorMessage(String objectId, String message) {
		boolean containsErrorMessage = false;
		Vector errorTables = (Vector)errorMessageTable.get(rootObjectId);
		if(errorTables != null) {
			for(int i=0; i < errorTables.size(); i++) {
				Hashtable errorMessageDetails = (Hashtable)errorTables.elementAt(i);
				String errorMessage = (String)errorMessageDetails.get(MESSAGE);
				if(errorMessage != null && errorMessage.equalsIgnoreCase(message)) {
					containsErrorMessage = true;
					break;
				}
			}
		}
		return containsErrorMessage;
	}
	
	/**
	 * Returns "" when there are neither object errors nor free-form messages; otherwise the object
	 * table comes first and the free-form table follows.
	 */
	public String getErrorMessageHTMLTable() {
		StringBuffer errorMessageHTMLTable	= new StringBuffer();
		StringBuffer tableHeader			= new StringBuffer();
		if(!errorMessageTable.isEmpty()) {
			tableHeader.append("<table border=\"0\" cellpadding=\"3\" cellspacing=\"2\" width=\"100%\">");
			tableHeader.append("<tr><th>");
			tableHeader.append(serverResourceBundle.getString("mcadIntegration.Server.ColumnName.Type"));
			tableHeader.append("</th><th>");
			tableHeader.append(serverResourceBundle.getString("mcadIntegration.Server.ColumnName.Name"));
			tableHeader.append("</th><th>");
			tableHeader.append(serverResourceBundle.getString("mcadIntegration.Server.ColumnName.Revision"));
			tableHeader.append("</th><th>");
			tableHeader.append(serverResourceBundle.getString("mcadIntegration.Server.ColumnName.Version"));
			tableHeader.append("</th><th>");
			tableHeader.append(serverResourceBundle.getString("mcadIntegration.Server.ColumnName.ErrorMessage"));
			tableHeader.append("</th></tr>");
			Vector cumulativeErrorRows = new Vector();
			// Rows from every root are merged, so the rendered table does not group them by root.
			Enumeration rootObjectList = errorMessageTable.keys();
			while(rootObjectList.hasMoreElements()) {
				String rootObjectId = (String)rootObjectList.nextElement();
				Vector errorTables = (Vector)errorMessageTable.get(rootObjectId);
				cumulativeErrorRows.addAll(errorTables);
			}
			Vector sortedTableRows = new Vector();
			for(int i = 0; i < cumulativeErrorRows.size(); i++) {
				StringBuffer tableRow = new StringBuffer();
				Hashtable errorMessageTable = (Hashtable) cumulativeErrorRows.elementAt(i);
				// Each field is escaped before it goes into a cell, so message text cannot add
				// markup of its own.
				String type = getHtmlSafeString((String)errorMessageTable.get(TYPE));
				String name = getHtmlSafeString((String)errorMessageTable.get(NAME));
				String revision = getHtmlSafeString((String)errorMessageTable.get(REVISION));
				String version = getHtmlSafeString((String)errorMessageTable.get(VERSION));
				String message = getHtmlSafeString((String)errorMessageTable.get(MESSAGE));
				tableRow.append("<tr class=\"");
				tableRow.append(ODDOREVENTAG);
				tableRow.append("\">");
				tableRow.append("<td align=\"center\">");
				tableRow.append(type);
				tableRow.append("</td>");
				tableRow.append("<td align=\"center\">");
				tableRow.append(name);
				tableRow.append("</td>");
				tableRow.append("<td align=\"center\">");
				tableRow.append(revision);
				tableRow.append("</td>");
				tableRow.append("<td align=\"center\">");
				tableRow.append(version);
				tableRow.append("</td>");
				tableRow.append("<td align=\"left\">");
				tableRow.append(message);
				tableRow.append("</td>");
				tableRow.append("</tr>");
				sortedTableRows.add(tableRow.toString());				
			}
			// Rows are sorted as whole HTML strings, and every row starts with the same markup up
			// to the type cell. Order is therefore by escaped type, then name, revision, version
			// and message.
			Collections.sort(sortedTableRows);
			StringBuffer tableBody = new StringBuffer();
			appendRowsToTable(sortedTableRows, tableBody);
			tableBody.append("</table>");
			errorMessageHTMLTable.append(tableHeader.toString());
			errorMessageHTMLTable.append(tableBody.toString());
		}
		// These rows keep the HashSet's iteration order and are not sorted.
		if(!otherErrorMessages.isEmpty()) {
			StringBuffer otherErrorMsgTableHeader = new StringBuffer();
			StringBuffer otherErrorMsgTableBody = new StringBuffer();
			otherErrorMsgTableHeader.append("<table border=\"0\" cellpadding=\"3\" cellspacing=\"2\" width=\"100%\"><tr><th align=\"left\">");
			otherErrorMsgTableHeader.append(serverResourceBundle.getString("mcadIntegration.Server.ColumnName.OtherErrorMessages"));
			otherErrorMsgTableHeader.append(" </th></tr>");
			Vector sortedTableRows = new Vector();
			Iterator otherErrorMsgsItr = otherErrorMessages.iterator();
			while(otherErrorMsgsItr.hasNext()) {
				StringBuffer otherErrorMsgTableRow = new StringBuffer();
				otherErrorMsgTableRow.append("<tr class=\"");
				otherErrorMsgTableRow.append(ODDOREVENTAG);
				otherErrorMsgTableRow.append("\">");
				otherErrorMsgTableRow.append("<td align=\"left\">");
				otherErrorMsgTableRow.append(getHtmlSafeString((String)otherErrorMsgsItr.next()));  
				otherErrorMsgTableRow.append("</td>");
				otherErrorMsgTableRow.append("</tr>");
				sortedTableRows.add(otherErrorMsgTableRow.toString());
			}
			appendRowsToTable(sortedTableRows, otherErrorMsgTableBody);
			otherErrorMsgTableBody.append("</table>");
			// The separator is added even when the object table above is empty.
			errorMessageHTMLTable.append("<br>");
			errorMessageHTMLTable.append(otherErrorMsgTableHeader.toString());
			errorMessageHTMLTable.append(otherErrorMsgTableBody.toString());
		}
			
		return errorMessageHTMLTable.toString();
	}

	/**
	 * Row 0 gets "even", row 1 "odd", and so on, by replacing the placeholder in each row string
	 * in list order.
	 */
	private void appendRowsToTable(Vector sortedTableRows, StringBuffer tableBody) {
		String oddOrEvenTag = "odd";
		for(int i = 0; i < sortedTableRows.size(); i++) {
			if(i % 2 == 0) 
				oddOrEvenTag = "even";
			else 
				oddOrEvenTag = "odd";
			String sortedTableRow = (String)sortedTableRows.elementAt(i);
			sortedTableRow = MCADUtil.replaceString(sortedTableRow, ODDOREVENTAG, oddOrEvenTag);
			tableBody.append(sortedTableRow);
		}
	}
	
	/**
	 * Replaces one character kind at a time, with '&' first so the '&' of entities added later is
	 * not escaped again. For example, "a<b" becomes "a&lt;b", a backslash is doubled and a newline
	 * becomes "<br>".
	 */
	private String getHtmlSafeString(String inputString) {
		char [] htmlEncodedChar = { '&', '"', '<', '>', '\\', '\n' };
		String [] htmlEncodedStr = { "&amp;", "&quot;",  "&lt;",  "&gt;", "\\\\", "<br>"};
		int index = 0;
		StringBuffer strOut = new StringBuffer(inputString);		
		for (int i=0; i < htmlEncodedChar.length; i++) {
			
			index = strOut.toString().indexOf(htmlEncodedChar[i]);
				
			while(index != -1) {
				
				// Escapes in place: the first character of the replacement overwrites the match
				// and the rest is inserted after it.
				strOut.setCharAt(index, htmlEncodedStr[i].charAt(0));
				strOut.insert(index + 1, htmlEncodedStr[i].substring(1));
				
				// Skipping past the inserted text keeps the search from matching the replacement
				// itself, e.g. the '&' in "&amp;".
				index += htmlEncodedStr[i].length();
				index = strOut.toString().indexOf(htmlEncodedChar [i], index);
			}
		}
		return strOut.toString();
	}
	
	
}
