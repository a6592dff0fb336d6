/*
 * Static helpers that run MQL against a matrix.db Context and wrap common database tasks. Both
 * executeMQL variants turn a command into a status string: "true|" plus the output, or "false|"
 * plus the error. The lookup, connect and disconnect helpers test that "true" prefix and otherwise
 * throw MatrixException carrying the text after "false|". The shadow-agent variants wrap
 * executeMQL between ContextUtil.pushContext and popContext. Other helpers find an object's
 * current state, send IconMail, convert between strings, vectors and quoted attribute pairs, and
 * resolve symbolic admin names.
 */
package com.calnera.MCADIntegration.server.batchprocessor;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.IconMail;
import matrix.db.MQLCommand;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Utility class
 *
 */
public class DSCBackgroundProcessorUtil {

    /**
     * Runs the eServicecommonLookupSchemaName.tcl program with the symbolic name as its argument
     * and reads the answer after the "true|" prefix. Only output starting with "0|" yields a name.
     * For example, "true|0|Foo" gives "Foo" after five and then two characters are dropped, while
     * "true|1|x" gives "".
     */
    public static String getActualNameForAEFData(Context context,String symbolicAttributeName) throws MatrixException{

        String results = "";
        String args[] = new String[2];
        args[0] = "eServicecommonLookupSchemaName.tcl";
        args[1] = symbolicAttributeName;

        String result = executeMQL(context, "execute program $1 $2", args);

        if (result.startsWith("true")){
            String output = result.substring(5);
            if (output.startsWith("0|")){
                results = output.substring(2, output.length());
            }
            return results;
        }else{
            // A failed run throws with the text after the six-character "false|" prefix.
            throw new MatrixException(result.substring(6));
        }
    }

    public static State getCurrentState(Context context, BusinessObject bus) throws MatrixException{
        // Walks the object's states in list order and returns the first one marked current, or
        // null when none is.
        StateList busStates = bus.getStates(context);
        StateItr busStatesItr = new StateItr(busStates);
        State currentState = null;
        while (busStatesItr.next()) {
            currentState = (State) busStatesItr.obj();
            if (currentState.isCurrent()) {
              return currentState;
            }
        }
        return null;
    }

    public static String executeMQL(Context context, String command) {
        String results = "";
        String returnString  = "";
        try {
            // A null context skips the database and returns a bare "false", with no separator.
            if (context != null) {
                 MQLCommand mql = new MQLCommand();
                 boolean complete = mql.executeCommand(context, command);
                 if (complete) {
                 results = mql.getResult();
                    if (results != null && results.length() == 0){
                         results = "";
                    }
                 // Success gives "true|" plus the output, and failure gives "false|" plus the MQL
                 // error. Exceptions from the command are caught and reported the same way, so
                 // MatrixException does not escape this method.
                 returnString = "true|" + results;
                 } else {
                 returnString = "false|" + mql.getError();
                 }
                 // Only the final newline is cut: "true|a\nb\n" becomes "true|a\nb".
                 if (returnString.endsWith("\n")) {
                  returnString = returnString.substring(0, returnString.lastIndexOf("\n"));
                 }
            } else {
                 returnString = "false";
            }
        } catch (MatrixException e) {
            returnString = "false|" + e.getMessage();
        }
        return returnString;

    }

    /**
     * Same status-string contract as the single-string form, but the command's $1, $2 ...
     * placeholders are filled from args in order.
     */
    public static String executeMQL(Context context, String command,String args[]) {
        String results = "";
        String returnString  = "";
        try {
            if (context != null) {
                 MQLCommand mql = new MQLCommand();
                 boolean complete = mql.executeCommand(context, command, args);
                 if (complete) {
                 results = mql.getResult();
                    if (results != null && results.length() == 0){
                         results = "";
                    }
                 returnString = "true|" + results;
                 } else {
                 returnString = "false|" + mql.getError();
                 }
                 if (returnString.endsWith("\n")) {
                  returnString = returnString.substring(0, returnString.lastIndexOf("\n"));
                 }
            } else {
                 returnString = "false";
            }
        } catch (MatrixException e) {
            returnString = "false|" + e.getMessage();
        }
        return returnString;

    }

    public static boolean disconnectBusObjects(Context context,String fromObjectId, String toObjectId, String relName,boolean fromObject) throws MatrixException{
        boolean result = true;
        String results = "";

        // fromObject decides which id is the bus being disconnected. For example, with true, ids A
        // and B and relation R, the command becomes "disconnect bus A relationship R preserve to
        // B"; false swaps A and B.
        if (fromObject){
            String args[] = new String[5];
            args[0] = fromObjectId;
            args[1] = "relationship";
            args[2] = relName;
            args[3] = "preserve";
            args[4] = toObjectId;

            results = executeMQL(context, "disconnect bus $1 $2 $3 $4 to $5",args);
        }else{
            String args[] = new String[5];
            args[0] = toObjectId;
            args[1] = "relationship";
            args[2] = relName;
            args[3] = "preserve";
            args[4] = fromObjectId;

            results = executeMQL(context, "disconnect bus $1 $2 $3 $4 to $5",args);
        }
        // Any result that does not start with "true" throws with its text from index six; success
        // always returns true.
        if (!results.startsWith("true")){
            throw new MatrixException(results.substring(6));
        }else{
            return result;
        }
    }

    public static boolean connectBusObjects(Context context,String fromObjectId,String toObjectId,String relName,boolean fromObject,Hashtable attribs) throws MatrixException{
        boolean result = true;
        StringBuffer connectMQL = new StringBuffer();
        Vector mqlArgs = new Vector();

        try{
            BusinessObject fromObj = new BusinessObject(fromObjectId);
            BusinessObject toObj = new BusinessObject(toObjectId);

            // Access is checked with code 22 on fromObjectId and code 23 on toObjectId, both as
            // passed whatever fromObject says. A denial throws a message key rather than text.
            boolean fromConnectAccess =fromObj.checkAccess(context, (short) 22);

            if (!fromConnectAccess){
                throw new MatrixException("mcadIntegration.Server.Message.NoFromConnectAccess");
            }

            boolean toConnectAccess  =  toObj.checkAccess(context, (short) 23);

            if (!toConnectAccess){
                throw new MatrixException("mcadIntegration.Server.Message.NoToConnectAccess");
            }
        }catch (Exception e){
            throw new MatrixException(e.getMessage());
        }
        // As in disconnectBusObjects, fromObject picks which id comes first. The three values fill
        // $1 to $3.
        if (fromObject){
            mqlArgs.addElement(fromObjectId);
            mqlArgs.addElement(relName);
            mqlArgs.addElement(toObjectId);
        }else{
            mqlArgs.addElement(toObjectId);
            mqlArgs.addElement(relName);
            mqlArgs.addElement(fromObjectId);
        }
        connectMQL.append("connect bus $1 relationship $2 preserve to $3");

        // attribute names and values are passed as parameters as well
        if (attribs != null && attribs.size() > 0){
            Enumeration keys = attribs.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                mqlArgs.addElement(key);
                mqlArgs.addElement(String.valueOf(attribs.get(key)));
                // Each attribute adds a name and a value, then appends placeholders numbered from
                // the vector size. The first pair makes the size 5, giving " $4 $5", and the next
                // gives " $6 $7". Pairs follow the Hashtable's enumeration order, and values pass
                // through String.valueOf.
                connectMQL.append(" $").append(mqlArgs.size() - 1).append(" $").append(mqlArgs.size());
            }
        }
        String args[] = new String[mqlArgs.size()];
        mqlArgs.copyInto(args);

        // The connect runs as the shadow agent, but only after both access checks have passed for
        // the caller's context.
        String results = executeMQLAsShadowAgent(context,connectMQL.toString(),args);

        if (!results.startsWith("true")){
            String errorMsg = results.substring(6);
            throw new MatrixException(errorMsg);
        }else{
            return result;
        }
    }

    /**
     * Wraps each key and each value in double quotes, separates them with spaces and trims the
     * trailing space, so {a=1} gives "a" "1". Pair order follows the Hashtable's enumeration. An
     * empty table gives "", and a value that is not a String throws ClassCastException.
     */
    public static String getStringFromHashTable(Hashtable attributeTable) {
         StringBuffer attributeString = new StringBuffer();
            Enumeration keys = attributeTable.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) attributeTable.get(key);
                attributeString.append("\"");
                attributeString.append(key);
                attributeString.append("\"");
                attributeString.append(" ");
                attributeString.append("\"");
                attributeString.append(value);
                attributeString.append("\"");
                attributeString.append(" ");
            }
        return attributeString.toString().trim();
    }


    public static String executeMQLAsShadowAgent(Context context, String mqlCommand) throws MatrixException {

        String results = "";
        boolean isContextPushed = false;

        try {
            // The context is popped in finally, but only if the push succeeded. Failures of the
            // command itself come back in the result string. If popping throws, that exception
            // replaces any earlier one.
            ContextUtil.pushContext(context);
            isContextPushed = true;
            results = executeMQL(context,mqlCommand);
        } catch (Exception e) {
             throw new MatrixException(e.getMessage());
        } finally {
            if(isContextPushed){
                try {
                     ContextUtil.popContext(context);
                } catch (Exception e) {
                   throw new MatrixException(e.getMessage());
                }
              }
         }

          return results;
     }

    public static String executeMQLAsShadowAgent(Context context, String mqlCommand, String args[]) throws MatrixException {

        String results = "";
        boolean isContextPushed = false;

        try {
            ContextUtil.pushContext(context);
            isContextPushed = true;
            // Same push, run and pop sequence as the single-string form, with placeholders filled
            // from args.
            results = executeMQL(context,mqlCommand,args);
        } catch (Exception e) {
             throw new MatrixException(e.getMessage());
        } finally {
            if(isContextPushed){
                try {
                     ContextUtil.popContext(context);
                } catch (Exception e) {
                   throw new MatrixException(e.getMessage());
                }
              }
         }

          return results;
     }

    public static Vector getVectorFromString(String dataInStringTokens, String separator) {
        StringTokenizer strTok = new StringTokenizer(dataInStringTokens, separator);
        Vector allTokens = new Vector();
        // The whole separator string is searched for first, and if it does not occur the input
        // becomes one element, even when empty. Otherwise StringTokenizer splits on any of the
        // separator's characters and skips empty tokens, so "a||b" with "|" gives [a, b].
        if (dataInStringTokens.indexOf(separator) != -1) {
            while (strTok.hasMoreTokens()) {
                allTokens.addElement(strTok.nextToken());
            }
        } else {
            allTokens.addElement(dataInStringTokens);
        }
        return allTokens;
    }

    public static void sendIconMail(Context contextObj, StringList receipentNameList, StringList ccList, String message,  String subject) throws Exception {
        IconMail mailObj = null;
        mailObj = new IconMail();
        // The mail is created in the context before its lists and message are set, and send takes
        // the subject. Any failure propagates to the caller.
        mailObj.create(contextObj);
        mailObj.setToList(receipentNameList);
        mailObj.setCcList(ccList);
        mailObj.setMessage(message);
        mailObj.send(contextObj, subject);
    }

    public static String getSymbolicName(Context ctx, String attrName, String attrValue) throws FrameworkException{
        String symbolicName = attrValue;
        try {
            // If the alias lookup throws FrameworkException, the given value is returned
            // unchanged; otherwise the lookup's result is returned.
            symbolicName = FrameworkUtil.getAliasForAdmin(ctx, attrName, attrValue, true);
        } catch (FrameworkException e) {
            // keep the given value
        }
        return symbolicName;
    }
}
