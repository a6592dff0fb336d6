package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.util.Hashtable;

/**
 * This is the client DSCCommandResult class that maintains the information about the result
 * of the comamnd execution.
 */

public class DSCCommandResult {

    /**
     * Status codes: 1 for success, 2 for failure, 3 to continue.
     */
    public static final int SUCCESS = 1;
    public static final int FAILURE = 2;
    public static final int CONTINUE= 3;

    private int status = SUCCESS;
    private String response = null;
    private boolean bIsLastCommand=false;

public DSCCommandResult(int status, String response,boolean lastcommand) {
    this.status = status;
    this.response = response;
    this.bIsLastCommand=lastcommand;
}
/**
 * Builds a failure response for the given command with the given reason.
 */
public DSCCommandResult(DSCCommand command, String reason,boolean lastcommand) {
    ParseNode   responseNode = new ParseNode(1);
    responseNode.setName("response");
    // The command content is cast to ParseNode, so this constructor needs the command's parsed
    // content to be a ParseNode.
    ParseNode   commandNode = (ParseNode)command.getCommandContent();
    Hashtable   commandAttributes= commandNode.getAttributes();
    // This puts result="failure" into the command's own attribute table, so the command's
    // getResultValue() also reports "failure" afterwards.
    commandAttributes.put("result","failure");
    // The response node reuses the command's attributes, so it echoes fields such as cname and cse
    // alongside the failure result.
    responseNode.setAttributes(commandAttributes);

    ParseNode   infoNode = new ParseNode(1);
    infoNode.setName("info");

    ParseNode   reasonNode = new ParseNode(1);
    reasonNode.setName("reason");
    reasonNode.setContent(reason);
    infoNode.addNode(reasonNode);

    responseNode.addNode(infoNode);

    // The status is always FAILURE here, whatever the reason text is.
    this.status = FAILURE;
    this.response =responseNode.getXmlString();
    this.bIsLastCommand=lastcommand;
}
/**
 * This method sets the status value.
 *
 * @param     status   the value of the status
 */
public void setStatus(int status) {
    this.status = status;
}
/**
 * This method returns the status value of this DSCCommandResult.
 *
 * @return     the status value of this DSCCommandResult.
 */
public int getStatus() {
    return status;
}
/**
 * This method returns the response value of this DSCCommandResult.
 *
 * @return    the response value of this DSCCommandResult.
 */
public String getResponse() {
    return response;
}
/**
 * This method returns a boolean true when it the last command and false otherwise of this DSCCommandResult.
 *
 * @return     the boolean value of this DSCCommandResult.
 */
public boolean isLastCommand() {
    return bIsLastCommand;
}
/**
 * This method returns the String representation of this DSCCommandResult.
 *
 * @return     the String representation of this DSCCommandResult.
 */
public String toString() {
    String theContent = "Status:"+status+" Response:"+response +" lastCommand:"+bIsLastCommand;
    return theContent;
}
}
