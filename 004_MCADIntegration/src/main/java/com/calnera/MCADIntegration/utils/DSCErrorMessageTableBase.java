/*
 * Collects error rows for root objects, plus messages for the whole operation, and renders them
 * either as HTML tables or as a plain text string. Rows are Hashtables keyed by the TYPE, NAME,
 * TITLE, REVISION, VERSION and MESSAGE constants, held in Vectors under a root id in
 * errorMessageTable. Other messages go into a HashSet. Both renderers decide which columns to show
 * by checking membership in columnList. The HTML form reads its header labels from resourceData
 * and alternates row classes through appendRowsToTable.
 */
package com.calnera.MCADIntegration.utils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base abstract class which collects error messages corresponding to a rootObject and gives a html formatted string.
 * It also internally maintains a list of all otherErrorMessages that are global to a operation on various rootObjects.
 */
public abstract class DSCErrorMessageTableBase {

	protected String rootObjectId					= null;
	/**
	 * Maps a root id to a Vector of row Hashtables; both renderers cast keys to String and values
	 * to Vector, so an entry of any other type fails with ClassCastException.
	 */
	protected Hashtable errorMessageTable 			= null;
	/**
	 * Being a set, adding the same message twice keeps one copy; its iteration order is not
	 * defined, so these messages can appear in any order in the output.
	 */
	protected HashSet otherErrorMessages 			= null;
	protected boolean errorsOccured 				= false;

	protected final String TYPE = "Type";
	protected final String NAME = "Name";
	protected final String REVISION = "Revision";
	protected final String VERSION = "Version";
	protected final String TITLE = "Title";
	/**
	 * Placeholder written into each HTML row's class attribute before sorting; appendRowsToTable
	 * passes it to MCADUtil.replaceString with "even" or "odd" for each row.
	 */
	protected final String ODDOREVENTAG = "OddOrEvenTag";
	protected final String OBJECTID	= "ObjectId";
	protected final String MESSAGE = "Message";
	protected final int RESOURCETABLESIZE = 10;

	protected Hashtable resourceData 				= null;
	/**
	 * Starts with all six columns. The list only controls which columns appear; both renderers
	 * emit columns in their own fixed order, whatever the list order.
	 */
	private Vector	columnList	= new Vector();

	public DSCErrorMessageTableBase() {
		errorMessageTable 	= new Hashtable();
		otherErrorMessages 	= new HashSet();
		resourceData		= new Hashtable(RESOURCETABLESIZE);

		this.columnList.addElement(TYPE);
		this.columnList.addElement(NAME);
		this.columnList.addElement(TITLE);
		this.columnList.addElement(REVISION);
		this.columnList.addElement(VERSION);
		this.columnList.addElement(MESSAGE);
	}

	/**
	 * Abstract hook with no caller in this class; the constructor leaves resourceData empty, and
	 * the HTML renderer reads its labels from it.
	 */
	abstract public void fillResourceFileData();

	public void setRootId(String objectId) {
		rootObjectId = objectId;
	}

	public boolean errorsOccured() {
		return errorsOccured;
	}

	public void addOtherErrorMessage(String message) {
		otherErrorMessages.add(message);
	}

	/**
	 * Looks up the messages stored for rootId and compares them ignoring case.
	 */
	public boolean containsErrorMessage(String rootId, String message) {
		boolean contains = false;
		// Returns false when rootId has no rows. Rows without a MESSAGE entry are skipped, and a
		// null message never matches.
		Vector sameObjectErrorLogs = (Vector) this.errorMessageTable.get(rootId);
		if(sameObjectErrorLogs != null) {
			for(int i = 0; i < sameObjectErrorLogs.size(); i++) {
				Hashtable tempHash = (Hashtable) sameObjectErrorLogs.elementAt(i);
				String logMessage = (String) tempHash.get(MESSAGE);
				if((logMessage != null) && (logMessage.equalsIgnoreCase(message))) {
					contains = true;
					break;
				}
			}
		}
		return contains;
	}


	public String getErrorMessageHTMLTable(Vector colList) {

		// A non-null list replaces columnList for this call and for every later call on this
		// object, getErrorMessageString included; null keeps the current list.
		if(colList !=null)
			columnList = colList;

		return getErrorMessageHTMLTable();
	}

	public String getErrorMessageHTMLTable() {
		StringBuffer fullErrorLog = new StringBuffer();

		StringBuffer formatStart = new StringBuffer();

		// With no rows, the main table and its header are left out, so the result is only the
		// other-messages block, or an empty string when there are none.
		if(!errorMessageTable.isEmpty()) {
			formatStart.append("<table border=\"" + 1	 + "\" cellpadding=\"" + 3 + "\" cellspacing=\"" + 2 + "\" width=\"" + "100%" +"\">");
			formatStart.append("<tr><th>");
			// Labels are looked up under upper-case keys, with ERRORMESSAGE used for the message
			// column; a missing key appends the text "null".
			if(this.columnList.contains(TYPE))
			{
				formatStart.append(resourceData.get("TYPE"));
				formatStart.append("</th><th>");
			}
			if(this.columnList.contains(NAME))
			{
				formatStart.append(resourceData.get("NAME"));
				formatStart.append("</th><th>");
			}
			if(this.columnList.contains(TITLE))
			{
				formatStart.append(resourceData.get("TITLE"));
				formatStart.append("</th><th>");
			}
			if(this.columnList.contains(REVISION))
			{
				formatStart.append(resourceData.get("REVISION"));
				formatStart.append("</th><th>");
			}
			if(this.columnList.contains(VERSION))
			{
				formatStart.append(resourceData.get("VERSION"));
				formatStart.append("</th><th>");
			}
			if(this.columnList.contains(MESSAGE))
			{
				formatStart.append(resourceData.get("ERRORMESSAGE"));
				formatStart.append("</th></tr>");
			}

			// Rows from all root objects are merged into one list. Hashtable key order is not
			// defined, so the final order comes from the sort below.
			Vector allRows = new Vector();
			Enumeration errorKeys = this.errorMessageTable.keys();
			while(errorKeys.hasMoreElements()) {
				String key = (String) errorKeys.nextElement();
				Vector sublist = (Vector) this.errorMessageTable.get(key);
				allRows.addAll(sublist);
			}

			Vector colorCodingVector = new Vector();
			int count = allRows.size();
			for(int i = 0; i < count; i++) {
				StringBuffer rowData 		= new StringBuffer();
				Hashtable tempErrorHash = (Hashtable) allRows.elementAt(i);
				String type 	= (String) tempErrorHash.get(TYPE);
				String name 	= (String) tempErrorHash.get(NAME);
				String revision = (String) tempErrorHash.get(REVISION);
				String version 	= (String) tempErrorHash.get(VERSION);
				String title 	= (String) tempErrorHash.get(TITLE);
				// Every cell value is escaped for HTML.
				type = MCADUtil.escapeStringForHTML(type);
				name = MCADUtil.escapeStringForHTML(name);
				revision = MCADUtil.escapeStringForHTML(revision);
				version = MCADUtil.escapeStringForHTML(version);
				title = MCADUtil.escapeStringForHTML(title);

				String message 	= (String) tempErrorHash.get(MESSAGE);
				message = MCADUtil.escapeStringForHTML(message);

				// Every row shares the same prefix up to its first cell's text, so the sort below
				// orders rows by the first shown column, e.g. by type when TYPE is in columnList.
				rowData.append("<tr class=\"");
				rowData.append(ODDOREVENTAG);
				rowData.append("\">");

				if(this.columnList.contains(TYPE)) {
					rowData.append("<td align=\"center\">");
					rowData.append(type);
					rowData.append("</td>");
				}
				if(this.columnList.contains(NAME)) {
					rowData.append("<td align=\"center\">");
					rowData.append(name);
					rowData.append("</td>");
				}
				if(this.columnList.contains(TITLE)) {
					rowData.append("<td align=\"center\">");
					rowData.append(title);
					rowData.append("</td>");
				}
				if(this.columnList.contains(REVISION)) {
					rowData.append("<td align=\"center\">");
					rowData.append(revision);
					rowData.append("</td>");
				}
				if(this.columnList.contains(VERSION)) {
					rowData.append("<td align=\"center\">");
					rowData.append(version);
					rowData.append("</td>");
				}
				if(this.columnList.contains(MESSAGE)) {
					rowData.append("<td align=\"left\">");
					rowData.append(message);
					rowData.append("</td>");
				}
				rowData.append("</tr>");
				colorCodingVector.add(rowData.toString());
			}

			// Sorting happens while rows still carry the ODDOREVENTAG placeholder, so the even/odd
			// classes follow the sorted order, not the insertion order.
			Collections.sort(colorCodingVector);

			StringBuffer formattedErrorMessages 			= new StringBuffer();
			appendRowsToTable(colorCodingVector, formattedErrorMessages);
			formattedErrorMessages.append("</table>");

			fullErrorLog.append(formatStart.toString());
			fullErrorLog.append(formattedErrorMessages.toString());
		}

		if(!otherErrorMessages.isEmpty()) {
			StringBuffer otherMessageHeader = new StringBuffer();
			StringBuffer finalOtherMessages = new StringBuffer();

			otherMessageHeader.append("<table border=\"" + "0" 	+ "\" cellpadding=\"" + "3" + "\" cellspacing=\"" + "2"   + "\" width=\"" + "100%" +"\">");
			otherMessageHeader.append("<tr><th align=\"left\">");
			otherMessageHeader.append(resourceData.get("OTHERERRORMESSAGES"));
			otherMessageHeader.append(" </th></tr>");

			Vector colorCodingVector = new Vector();

			Iterator messages = otherErrorMessages.iterator();
			while(messages.hasNext()) {
				StringBuffer formattedMessage 			= new StringBuffer();
				formattedMessage.append("<tr class=\"");
				formattedMessage.append(ODDOREVENTAG);
				formattedMessage.append("\">");
				formattedMessage.append("<td align=\"left\">");
				// Each message is escaped like the table cells. The whole block is put after a
				// "<br>", so it follows any main table.
				formattedMessage.append(MCADUtil.escapeStringForHTML((String) messages.next()));
				formattedMessage.append("</td>");
				formattedMessage.append("</tr>");
				colorCodingVector.add(formattedMessage.toString());
			}

			appendRowsToTable(colorCodingVector, finalOtherMessages);
			finalOtherMessages.append("</table>");

			fullErrorLog.append("<br>");
			fullErrorLog.append(otherMessageHeader.toString());
			fullErrorLog.append(finalOtherMessages.toString());
		}

		return fullErrorLog.toString();
	}

	/**
	 * Builds one text run per row as "type name revision.version:message\n", e.g. Part, P1, A, 3
	 * and "locked" give "Part P1 A.3:locked\n". TITLE has no part here, values are not escaped,
	 * and rows keep Hashtable order, since nothing sorts them. The newline comes only with the
	 * message part, so without MESSAGE in columnList the rows run together.
	 */
	public String getErrorMessageString() {
		StringBuffer completeErrorMessage = new StringBuffer();
		StringBuffer otherErrorMessageBuf = new StringBuffer();

		Enumeration errorKeys = this.errorMessageTable.keys();
		Vector allRows = new Vector();
		while(errorKeys.hasMoreElements()) {
			String key = (String) errorKeys.nextElement();
			Vector sublist = (Vector) this.errorMessageTable.get(key);
			allRows.addAll(sublist);
		}

		int count = allRows.size();
		for(int i = 0; i < count; i++) {
			Hashtable tempErrorHash 	= (Hashtable) allRows.elementAt(i);
			String type 	= (String) tempErrorHash.get(TYPE);
			String name 	= (String) tempErrorHash.get(NAME);
			String revision = (String) tempErrorHash.get(REVISION);
			String version 	= (String) tempErrorHash.get(VERSION);
			String title 	= (String) tempErrorHash.get(TITLE);
			String message 	= (String) tempErrorHash.get(MESSAGE);

			if(this.columnList.contains(TYPE))
				completeErrorMessage.append(type + " ");
			if(this.columnList.contains(NAME))
				completeErrorMessage.append(name + " ");
			if(this.columnList.contains(REVISION))
				completeErrorMessage.append(revision + ".");
			if(this.columnList.contains(VERSION))
				completeErrorMessage.append(version);
			if(this.columnList.contains(MESSAGE))
				completeErrorMessage.append(":" +  message + "\n");
		}

		// Each other message is followed by ":", and the group gets a leading ":", so "a" and "b"
		// give ":a:b:\n", in HashSet order.
		if(!otherErrorMessages.isEmpty()) {
			Iterator messages = otherErrorMessages.iterator();
			while(messages.hasNext()) {
				otherErrorMessageBuf.append((String) messages.next());
				otherErrorMessageBuf.append(":");
			}
			completeErrorMessage.append(":" +  otherErrorMessageBuf + "\n");
		}

		return completeErrorMessage.toString();

	}

	/**
	 * Counting from zero, even indexes get "even" and odd indexes get "odd", so three rows come
	 * out even, odd, even. The initial value of colorNotation is replaced before it is ever read.
	 */
	private void appendRowsToTable(Vector rows, StringBuffer tableNotation) {
		String colorNotation = "odd";
		for(int i = 0; i < rows.size(); i++) {
			if((i % 2) == 0)
				colorNotation = "even";
			else
				colorNotation = "odd";
			tableNotation.append(MCADUtil.replaceString((String) rows.elementAt(i), ODDOREVENTAG, colorNotation));
		}
	}

}
