/*
 * Collects error records and free-form error messages and renders them as HTML. Each record is a
 * Hashtable keyed by the column constants, and errorMessageTable holds a Vector of such records
 * under an object id. getErrorMessageHTMLTable builds a header from the labels in resourceData,
 * turns each record into a row, sorts the rows and stripes them through appendRowsToTable, then
 * adds a second table for otherErrorMessages. Subclasses supply the labels in
 * fillResourceFileData; that must run before rendering, or StringBuffer prints "null" for each
 * missing label.
 */
package com.calnera.MCADIntegration.utils;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is the base class which implements all interface used by all error reporting entities in DSC.
 */
public abstract class DSCErrorMessageTableBase {

    protected String rootObjectId = null;
  
    /**
     * Maps an object id to a Vector of record Hashtables; the rendering loop casts every key to
     * String.
     */
    protected Hashtable errorMessageTable = null;
    /**
     * A set, so the same message text added twice is stored and shown once.
     */
    protected HashSet otherErrorMessages  = null;  
    protected boolean errorsOccured       = false;    
  
    //Constants
    protected final String TYPE = "Type";
    protected final String NAME = "Name";
    protected final String REVISION = "Revision";
    protected final String VERSION  = "Version";
    protected final String TITLE    = "Title";
    /**
     * Placeholder put in each row's class attribute; it is swapped for "even" or "odd" only after
     * the rows are sorted.
     */
    protected final String ODDOREVENTAG = "OddOrEvenTag";
    protected final String OBJECTID     = "ObjectId";
    protected final String MESSAGE      = "Message";
    
    /**
     * Initial capacity for resourceData only, not a limit.
     */
    protected final int RESOURCETABLESIZE = 10;
    
    protected Hashtable resourceData = null;
  
    /**
     * Selects which columns appear; the order of columns in the output is fixed by the rendering
     * code, not by the order of this Vector.
     */
    private Vector columnList = new Vector(); 
  
    public DSCErrorMessageTableBase() {
        errorMessageTable = new Hashtable();
        otherErrorMessages = new HashSet();
    
        resourceData = new Hashtable(RESOURCETABLESIZE);    
    
        //By default all columns are displayed
        columnList.addElement(TYPE);
        columnList.addElement(NAME);
        columnList.addElement(TITLE);
        columnList.addElement(REVISION);
        columnList.addElement(VERSION);
        columnList.addElement(MESSAGE);    
    }
  
    public void setRootId(String objectId) {
        rootObjectId = objectId;
    }
  
    /**
     * Fill the required data for Error table into the Resource Data Hashtable.
     */
    public abstract void fillResourceFileData();
  
    public boolean errorsOccured() {
        return errorsOccured;
    }

    public void addOtherErrorMessage(String errorMessage) {
        otherErrorMessages.add(errorMessage);
    }
  
    /**
     * Searches only the records stored under rootObjectId and compares their MESSAGE values
     * ignoring case. Hashtable rejects a null key, so setRootId must be called first or get throws
     * NullPointerException.
     */
    public boolean containsErrorMessage(String objectId, String /*IEF_NLS_KEY*/ errorMessage) {
        boolean retVal = false;
        Vector records = (Vector) errorMessageTable.get(rootObjectId);
        if(records != null) {
            for(int i=0; i < records.size(); i++) {
                Hashtable record = (Hashtable) records.elementAt(i);
                String recMsg = (String) record.get(MESSAGE);
                if(recMsg != null && recMsg.equalsIgnoreCase(errorMessage)) {
                    return true;
                }
            }
            //errorMessage doesn't exist
        }
        return retVal;
    }

    /**
     * Returns the error table in html format with the specified column list. 
     * NULL value keeps the current column list.
     */
    public /*IEF_NLS_KEY*/ String getErrorMessageHTMLTable(Vector columnList) {
        if(columnList != null) {
            // The caller's Vector is kept by reference and stays in force for later calls of the
            // no-argument form.
            this.columnList = columnList;
        }
        return getErrorMessageHTMLTable();
    }
     
    /**
     * Returns the error message table in html format, with the error rows sorted,
     * followed by a table of the other error messages.
     */
    public /*IEF_NLS_KEY*/ String getErrorMessageHTMLTable() {

        StringBuffer retval = new StringBuffer();
        StringBuffer messageHeaderBuffer = new StringBuffer();
    
    
        // With no records the error table, header included, is left out entirely.
        if(!errorMessageTable.isEmpty()) {
            //Error messages exist
      
            //Header part for the error table
            messageHeaderBuffer.append("<table border=\"1\" cellpadding=\"3\" cellspacing=\"2\" width=\"100%\">");
            messageHeaderBuffer.append("<tr>").append("<th>");
            // Labels are looked up by the upper-cased constant, so "Type" reads resourceData under
            // "TYPE"; each included column closes its cell and opens the next.
            if(columnList.contains(TYPE)) {
                messageHeaderBuffer.append(resourceData.get((String /*IEF_NLS_KEY*/) TYPE.toUpperCase()));
                messageHeaderBuffer.append("</th>").append("<th>");
            }
            if(columnList.contains(NAME)) {
                messageHeaderBuffer.append(resourceData.get((String /*IEF_NLS_KEY*/) NAME.toUpperCase()));
                messageHeaderBuffer.append("</th>").append("<th>");
            }
            if(columnList.contains(TITLE)) {
                messageHeaderBuffer.append(resourceData.get((String /*IEF_NLS_KEY*/) TITLE.toUpperCase()));
                messageHeaderBuffer.append("</th>").append("<th>");
            }
            if(columnList.contains(REVISION)) {
                messageHeaderBuffer.append(resourceData.get((String /*IEF_NLS_KEY*/) REVISION.toUpperCase()));
                messageHeaderBuffer.append("</th>").append("<th>");
            }
            if(columnList.contains(VERSION)) {
                messageHeaderBuffer.append(resourceData.get((String /*IEF_NLS_KEY*/) VERSION.toUpperCase()));
                messageHeaderBuffer.append("</th>").append("<th>");
            }
            if(columnList.contains(MESSAGE)) {
                // The message column uses the key "ERRORMESSAGE" rather than the upper-cased
                // constant.
                messageHeaderBuffer.append(resourceData.get((String /*IEF_NLS_KEY*/) "ERRORMESSAGE"));
                messageHeaderBuffer.append("</th>").append("</tr>");
            }
    
            Vector errorMessages = new Vector();
      
            // Collect all the messages into the Vector
            for(Enumeration messages = errorMessageTable.keys(); messages.hasMoreElements();) {
                String key = (String) messages.nextElement();
                errorMessages.addAll((Vector) errorMessageTable.get(key));
            }
      
            //Create Error section of HTML Table
            Vector sortedOutput = new Vector();
            for(int i=0; i < errorMessages.size(); i++) {
        
                StringBuffer messageBuffer =  new StringBuffer();
                Hashtable messageData = (Hashtable) errorMessages.elementAt(i);
                // Each value is escaped for HTML before it goes into a cell.
                String /*IEF_NLS_KEY*/ type     = (String /*IEF_NLS_KEY*/) messageData.get(TYPE);
                type = MCADUtil.escapeStringForHTML(type);
                String /*IEF_NLS_KEY*/ name     = (String /*IEF_NLS_KEY*/) messageData.get(NAME);
                name = MCADUtil.escapeStringForHTML(name);
                String /*IEF_NLS_KEY*/ revision = (String /*IEF_NLS_KEY*/) messageData.get(REVISION);        
                revision = MCADUtil.escapeStringForHTML(revision);
                String /*IEF_NLS_KEY*/ version  = (String /*IEF_NLS_KEY*/) messageData.get(VERSION);
                version = MCADUtil.escapeStringForHTML(version);
                String /*IEF_NLS_KEY*/ title    = (String /*IEF_NLS_KEY*/) messageData.get(TITLE);
                title = MCADUtil.escapeStringForHTML(title);
                String /*IEF_NLS_KEY*/ message = (String /*IEF_NLS_KEY*/) messageData.get(MESSAGE);
                message = MCADUtil.escapeStringForHTML(message);
        
                // Every row opens with the same text, so the later sort orders rows by the content
                // of their first displayed cell, normally the type.
                messageBuffer.append("<tr class=\"").append(ODDOREVENTAG).append("\">");
        
                if(columnList.contains(TYPE)) {
                    messageBuffer.append("<td align=\"center\">");
                    messageBuffer.append(type).append("</td>");
                }
                if(columnList.contains(NAME)) {
                    messageBuffer.append("<td align=\"center\">");
                    messageBuffer.append(name).append("</td>");
                }
                if(columnList.contains(TITLE)) {
                    messageBuffer.append("<td align=\"center\">");
                    messageBuffer.append(title).append("</td>");
                }
                if(columnList.contains(REVISION)) {
                    messageBuffer.append("<td align=\"center\">");
                    messageBuffer.append(revision).append("</td>");
                }
                if(columnList.contains(VERSION)) {
                    messageBuffer.append("<td align=\"center\">");
                    messageBuffer.append(version).append("</td>");
                }
                if(columnList.contains(MESSAGE)) {
                    messageBuffer.append("<td align=\"left\">");
                    messageBuffer.append(message).append("</td>");
                }
                messageBuffer.append("</tr>");

                sortedOutput.add(messageBuffer.toString());
            }
      
            // Sorts the finished row strings lexicographically; striping waits until now because a
            // row's class depends on its final position.
            Collections.sort(sortedOutput);
      
            StringBuffer messageBuffer =  new StringBuffer();
            appendRowsToTable(sortedOutput, messageBuffer);
            messageBuffer.append("</table>");
      
            //Combine both the header and messages
            retval.append(messageHeaderBuffer.toString());
            retval.append(messageBuffer.toString());
        }
    
        // Other messages are neither sorted nor escaped as a group; they appear in the set's
        // iteration order, each escaped individually.
        if(!otherErrorMessages.isEmpty()) {
            StringBuffer otherMessagesHeader = new StringBuffer();
            StringBuffer otherMessagesBuffer = new StringBuffer();
      
            otherMessagesHeader.append("<table border=\"0\" cellpadding=\"3\" cellspacing=\"2\" width=\"100%\">");
            otherMessagesHeader.append("<tr><th align=\"left\">");
            otherMessagesHeader.append(resourceData.get((String /*IEF_NLS_KEY*/) "OTHERERRORMESSAGES"));
            otherMessagesHeader.append(" </th></tr>");
      
            //Display Other error messages    
            Vector otherMessages = new Vector();
            for(Iterator msgIter = otherErrorMessages.iterator(); msgIter.hasNext();) {
                StringBuffer curRecord = new StringBuffer();
                curRecord.append("<tr class=\"").append(ODDOREVENTAG).append("\">");
                curRecord.append("<td align=\"left\">");
                String curMsg = (String /*IEF_NLS_KEY*/) msgIter.next();
                curMsg = MCADUtil.escapeStringForHTML(curMsg);
                curRecord.append(curMsg).append("</td>");
                curRecord.append("</tr>");
        
                otherMessages.add(curRecord.toString());
            }
      
            appendRowsToTable(otherMessages, otherMessagesBuffer);
            otherMessagesBuffer.append("</table>");
      
            //Combine the headers and the results
            retval.append("<br>");
            retval.append(otherMessagesHeader.toString());
            retval.append(otherMessagesBuffer.toString());
        }
    
        return retval.toString();
    }
    
    /*
    * Helper method to append the rows to the table, alternating the even/odd row class
    */
    private void appendRowsToTable(Vector rows, StringBuffer tableBuffer) {
    
        // Rows at index 0, 2, 4 become "even" and 1, 3, 5 "odd"; for three rows the classes read
        // even, odd, even.
        String oddOrEven = "odd";
        for(int recCount=0; recCount < rows.size(); recCount++) {
      
            String curRecord = (String) rows.elementAt(recCount);
            //Pick the alternate class for every record for style sheet formatting
            if((recCount % 2) == 0) {
                oddOrEven = "even";
            }
            else {
                oddOrEven = "odd";
            }
            // Fills in the placeholder written when the row was built.
            curRecord = MCADUtil.replaceString(curRecord, ODDOREVENTAG, oddOrEven);
            tableBuffer.append(curRecord);
        }
    
    }
}
