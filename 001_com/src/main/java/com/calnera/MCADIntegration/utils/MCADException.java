package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The class holding information about MCADException.
 *
 * 
 */
public class MCADException extends Exception
{       

   /**
    * Underlying Exception for MCADException
    */
    protected Throwable baseException = null;

    /**
    * Message for MCAD Exception
    */
    protected String errorMessage = null;

    /**
    * Error code for MCAD Exception, for example "IEF0041200186". "StateFailed" stands for no
    * specific code.
    */
    protected String errorCode = "StateFailed";

    /**
    * Extra information sent with the error (for example one entry per failed object), or null.
    */
    protected List extraInformationList = null;

    /**
      * Constructor used in createException method.
      */
    protected MCADException( String errorMessage, Throwable baseException)
    {
        // getMessage is overridden to return this field, so the message passed to Exception is not
        // used.
        this.errorMessage = errorMessage;
        this.baseException = baseException;
    }

    /**
      * Constructor with an error code.
      */
    protected MCADException( String errorCode, String errorMessage, Throwable baseException)
    {
        this(errorCode, errorMessage, null, baseException);
    }

    /**
      * Constructor with an error code and a list of extra information.
      */
    protected MCADException( String errorCode, String errorMessage, List extraInformationList, Throwable baseException)
    {
        this(errorMessage, baseException);
        this.errorCode = errorCode;
        this.extraInformationList = extraInformationList;
    }

    /**
     * Static Method to create and thrown an exception
     *
     * @param errorMessage   MCAD Error Message.
     * @param baseException  Underlying Exception for MCADException.
     */

    public static void createException(String errorMessage, Throwable baseException) throws MCADException
    {
        // An existing MCADException is rethrown with the new message, so its original message is
        // lost and no new wrapper is created.
        if (baseException != null && baseException instanceof MCADException)
        {
            MCADException mcadException = (MCADException)baseException;            
            mcadException.setMessage(errorMessage);
            throw mcadException;
        }
        
        // Any other cause, including null, is wrapped in a new MCADException.
        throw new MCADException (errorMessage, baseException);
    }

    /**
     * Static Method to create and throw an exception with an error code. A base exception that
     * is an MCADException with its own code (not "StateFailed") is passed on with its code,
     * message and extra information; otherwise the error code is used with the message built by
     * getErrorMessage.
     *
     * @param errorCode      MCAD Error Code.
     * @param errorMessage   MCAD Error Message.
     * @param baseException  Underlying Exception for MCADException, or null.
     */
    public static void createManagedException(String errorCode, String errorMessage, Throwable baseException) throws MCADException
    {
        if (baseException instanceof MCADException && !((MCADException)baseException).getErrorCode().equals("StateFailed"))
        {
            MCADException mcadException = (MCADException)baseException;
            throw new MCADException(mcadException.getErrorCode(), mcadException.getMessage(), mcadException.getExtraInformationList(), mcadException);
        }

        throw new MCADException(errorCode, getErrorMessage(errorMessage, baseException), null, baseException);
    }

    /**
     * Returns the message for an error: the message of a base exception that is an MCADException
     * with its own code; otherwise errorMessage and the base exception's message joined by ": ",
     * either one alone when the other is missing ("null" counts as missing), or
     * "Unexpected Error" when both are. Without a base exception errorMessage is returned as is.
     *
     * @param errorMessage   MCAD Error Message.
     * @param baseException  Underlying Exception, or null.
     */
    public static String getErrorMessage(String errorMessage, Throwable baseException)
    {
        if (baseException == null)
            return errorMessage;

        if (baseException instanceof MCADException && !((MCADException)baseException).getErrorCode().equals("StateFailed"))
            return baseException.getMessage();

        String baseMessage = baseException.getMessage();
        boolean hasBaseMessage = baseMessage != null && !baseMessage.equals("null") && !baseMessage.equals("");
        boolean hasMessage = errorMessage != null && !errorMessage.equals("");

        if (hasBaseMessage && hasMessage)
            return errorMessage + ": " + baseMessage;
        if (hasBaseMessage)
            return baseMessage;
        if (hasMessage)
            return errorMessage;
        return "Unexpected Error";
    }
    
    /**
     * Adds the error entries (tables with "cadid" or "rid", "errorcode", "message", "shortmsg" and
     * an optional "parameter" list) to the node, grouped by object under "cadobjectlist" and by
     * relationship under "relationshiplist". A null or empty list adds nothing.
     */
    public static void addExceptionInfoToNode(IEFXmlNodeImpl node, List errorInfoList)
    {
        if (errorInfoList == null || errorInfoList.isEmpty())
            return;

        String[][] groups = { {"cadobjectlist", "cadobject", "cadid"}, {"relationshiplist", "relationship", "rid"} };
        for (int g = 0; g < groups.length; g++)
        {
            // Entries without the group's id are left out; one with both ids appears in both lists.
            Map groupedErrors = new LinkedHashMap();
            for (int i = 0; i < errorInfoList.size(); i++)
            {
                Map errorTable = (Map) errorInfoList.get(i);
                String id = (String) errorTable.get(groups[g][2]);
                if (id == null || id.isEmpty())
                    continue;
                if (!groupedErrors.containsKey(id))
                    groupedErrors.put(id, new ArrayList());
                ((List) groupedErrors.get(id)).add(errorTable);
            }

            IEFXmlNodeImpl listNode = new IEFXmlNodeImpl(1);
            listNode.setName(groups[g][0]);
            for (Iterator ids = groupedErrors.keySet().iterator(); ids.hasNext();)
            {
                String id = (String) ids.next();
                IEFXmlNodeImpl objectNode = new IEFXmlNodeImpl(1);
                objectNode.setName(groups[g][1]);
                objectNode.setAttributeValue(groups[g][2], id);
                List errors = (List) groupedErrors.get(id);
                for (int i = 0; i < errors.size(); i++)
                {
                    Map errorTable = (Map) errors.get(i);
                    List parameters = (List) errorTable.get("parameter");
                    IEFXmlNodeImpl errorNode = new IEFXmlNodeImpl(8);
                    errorNode.setName("error");
                    // The id is the error's position inside its object's group, starting at 0.
                    errorNode.setAttributeValue("id", String.valueOf(i));
                    errorNode.setAttributeValue("errorcode", (String) errorTable.get("errorcode"));
                    IEFXmlNodeImpl detailNode = new IEFXmlNodeImpl(8);
                    detailNode.setName("detailmsg");
                    detailNode.setAttributeValue("parameter", parameters == null || parameters.isEmpty() ? "" : parameters.toString());
                    detailNode.setContent((String) errorTable.get("message"));
                    IEFXmlNodeImpl shortNode = new IEFXmlNodeImpl(8);
                    shortNode.setName("shortmsg");
                    shortNode.setContent((String) errorTable.get("shortmsg"));
                    errorNode.addNode(detailNode);
                    errorNode.addNode(shortNode);
                    objectNode.addNode(errorNode);
                }
                listNode.addNode(objectNode);
            }
            node.addNode(listNode);
        }
    }

    /**
     * Returns the error message for the exception
     *
     */

    public String getMessage()
    {
        // Returns the message set here or by setMessage, never the one held by Exception.
        return errorMessage;
    }

    /**
     * Returns the base exception
     *
     */

    public Throwable getBaseException()
    {
        return baseException;
    }

    /**
     * Returns the error code, "StateFailed" when none was given
     *
     */

    public String getErrorCode()
    {
        return errorCode;
    }

    /**
     * Returns the list of extra information, or null
     *
     */

    public List getExtraInformationList()
    {
        return extraInformationList;
    }

    /**
      * Sets the Message
      *
      * @param errorMessage Sets error message.
      */
    public void setMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    /**
      * Sets the base exception
      *
      * @param baseException Base Exception .
      */
    public void setBaseException (Throwable baseException)
    {
        this.baseException = baseException;
    }

    /**
      * Prints Stack trace for the exception
      *
      */
    public void printStackTrace()
    {
        // The trace printed is that of the base exception when one is set, not the trace of this
        // exception.
        if(baseException != null)
        {
            baseException.printStackTrace();
        }
        else
        {
            super.printStackTrace();
        }
    }

    /**
      * Prints Stack trace for the exception
      *
      * @param printWriter PrintWriter to print exception.
      */
    public void printStackTrace(PrintWriter printWriter)
    {
        // Same rule as printStackTrace(): the base exception's trace is printed when one is set.
        if(baseException != null)
        {
            baseException.printStackTrace(printWriter);
        }
        else
        {
            super.printStackTrace(printWriter);
        }
    }

}
