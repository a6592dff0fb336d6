/*
 * Holds the outcome of handling a client command: a status code, the response string returned to
 * the server, and whether it is the last command. The second constructor builds a failure
 * response, a response element with the command's attributes plus result="failure" and an
 * info/reason child holding the message.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

public class DSCCommandResult
{
    /**
     * Status codes; CONTINUE is what DSCCommand.createAsynchronousResponse returns once an
     * asynchronous command has started.
     */
    public final static int SUCCESS  = 1;
    public final static int FAILURE  = 2;
    public final static int CONTINUE  = 3;

    private int status  = 1;
    private String response = null;
    private boolean bIsLastCommand = false;
    
    public DSCCommandResult (int status,String response, boolean isLastCommand)
    {
        this.status = status;
        this.response = response;
        this.bIsLastCommand = isLastCommand;
    }
    
    /**
     * Builds a failure response for the given command, with the message
     * as the reason.
     * @param command command the response is for, may be null
     * @param message failure reason
     * @param isLastCommand
     */
    public DSCCommandResult (DSCCommand command, String message,  boolean isLastCommand)
    {
        Hashtable attributes = null;
        IEFXmlNodeImpl responseCommand = new IEFXmlNodeImpl(1);
        responseCommand.setName("response");
        if (command!=null)
        {
            // The cast requires the command content to be an IEFXmlNodeImpl, or a
            // ClassCastException is thrown.
            attributes = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();            
            if(command.getErrorCode()!=null)
			attributes.put("errorcode",command.getErrorCode());
        }
        else
            attributes = new Hashtable();
        // Overwrites any result attribute taken from the command, so a command with cname="open"
        // iid="7" yields a response with cname="open" iid="7" result="failure".
        attributes.put("result","failure");
        responseCommand.setAttributes(attributes);

        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
        reasonNode.setName("reason");
        reasonNode.setContent(message);

        infoNode.addNode(reasonNode);

        responseCommand.addNode(infoNode);
        String responseString = responseCommand.getXmlString();

        // Status is always FAILURE for this constructor, whatever the message.
        this.status = FAILURE;        
        this.response = responseString;
        this.bIsLastCommand = isLastCommand;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * @return Returns the status.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * @return Returns the response.
     */
    public String getResponse()
    {
        return response;
    }
    
    public boolean isLastCommand ()
    {
        return this.bIsLastCommand;
    }

    @Override
    public String toString()
    {
        // Produces text such as "Status:2 Response:<response .../> lastCommand:true" for logging.
        StringBuffer buf = new StringBuffer();
        buf.append("Status:");
        buf.append(this.status);
        buf.append(" Response:");
        buf.append(this.response);
        buf.append(" lastCommand:");
        buf.append(this.bIsLastCommand);
        return buf.toString();
    }

}
