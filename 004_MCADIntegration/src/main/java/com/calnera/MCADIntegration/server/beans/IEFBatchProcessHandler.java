/*
 * Serves batch-processor queue requests that arrive as XML command packets: it hands out the next
 * pending message body, records a message's outcome, and reads or writes a message's attributes.
 * The constructor marks the context as having a started batch processor and keeps the session
 * data, logger and local config. run() only loads the global config and builds a utility, then
 * sets the inherited success and completion flags. getNextMessageForQueue can leave a transaction
 * open on its context, and updateMessageForQueue commits or aborts whatever transaction is active
 * on the context it receives. Each public method first rebuilds the shared util field from its own
 * context.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.batchprocessor.DSCBackgroundProcessorUtil;
import com.calnera.MCADIntegration.server.batchprocessor.DSCMessage;
import com.calnera.MCADIntegration.server.batchprocessor.DSCPeriodicMessage;
import com.calnera.MCADIntegration.server.batchprocessor.DSCQueue;
import com.calnera.MCADIntegration.server.batchprocessor.DSCQueueFactory;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;

import java.util.Enumeration;
import java.util.Hashtable;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 *
 * This class represents a Object, which will be used to do Batch Process related operations on Server side.
 *  
 */
public class IEFBatchProcessHandler extends MCADBeanThread {

    // Instance Variables
    private MCADIntegrationSessionData integSessionData         = null;
    /**
     * Taken from the session data in the constructor and used by every method for debug and error
     * output.
     */
    private MCADServerLogger           logger                   = null;
    private MCADLocalConfigObject      localConfigObject        = null;
    private MCADGlobalConfigObject     globalConfigObject       = null;
    /**
     * Rebuilt at the start of each public method and in run() from that call's context, so
     * sendIconMail sees whichever context was used most recently.
     */
    private MCADMxUtil                 util                     = null;
    /**
     * Built once in the constructor without a logger or resource bundle; only getConnectedBusObj
     * uses it.
     */
    private MCADMxUtil                 _util                    = null;

    /**
     * The constructor's context, kept because run() takes no arguments.
     */
    private Context                contextForRun = null;
    
    /**
     * Construct the Object with the Context and MCADSessionData object.
     *
     * @param  context
     * @param  mcadSessionData
     */
    public IEFBatchProcessHandler(Context context, MCADIntegrationSessionData mcadSessionData, String integrationName, String processorName) {
    	// Marks the context through custom data; if this fails, the stack trace is printed and
    	// construction still continues.
    	try{
    		context.setCustomData("isBatchprocessorStarted", "true");
    	}catch(MatrixException mx){
    		mx.printStackTrace();	    		
    	}
        // integrationName, isSuccessful, isCompleted and errorMessage are not declared here and
        // come from MCADBeanThread.
        this.integrationName = integrationName; 
        this.integSessionData = mcadSessionData;
        this.logger = integSessionData.getLogger();
        this.contextForRun = context;
        localConfigObject = mcadSessionData.getLocalConfigObject();
        // Created before the null check below, so it exists even when the local config is missing.
        _util = new MCADMxUtil(context, null, null);
        // A missing local config is only logged; the constructor still completes.
        if (localConfigObject == null) {
            logger.log("[IEFFileOperationHandler.run] Failed to get Local Config Object",
                MCADLogger.ERROR);
        }
    }

    /**
     * This method is used to perform the batch process.
     */
    @Override
    public void run() {
        try {
            // Looked up with the context captured at construction, because run() is given none.
            globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, contextForRun);
            // A null global config is only logged, so run() still goes on to report success.
            if (globalConfigObject == null) {
                logger.log("[IEFFileOperationHandler.run] Failed to get Global Config Object",
                    MCADLogger.ERROR);
            }

            // Unlike _util, this instance gets the logger, resource bundle and global cache.
            util = new MCADMxUtil(contextForRun, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());

            logger.logDebug("[IEFBatchProcessHandler.run] Batch process completed successfully");
            // Reached only if nothing above threw.
            this.isSuccessful = true; 
        } catch (Throwable e) {
            // Catching Throwable means Errors are also logged and turned into a failure result
            // instead of ending the thread.
            logger.log("[IEFBatchProcessHandler.run] "
                + "Failed while doing batch process. Error :" + e.getMessage(), MCADLogger.ERROR);
            
            // The message becomes the base of errorMessage; client task messages are appended
            // below when util exists.
            errorMessage = e.getMessage();
            // util is still null if the exception happened before it was assigned, and the
            // client task messages are then skipped.
            if (util != null)
                errorMessage = errorMessage + util.getErrorMessageFromClientTaskList(contextForRun);
            this.isSuccessful = false; 
            logger.printStackTrace(e);
        }
        finally
        {
        	// Set on both the success path and the failure path, so isCompleted is true after
        	// run() returns either way.
        	this.isCompleted = true; 
        }

    }

    /**
     * @param context
     * @param commandPacket
     * @throws exception
     */
    public String getNextMessageForQueue(Context context, IEFXmlNode commandPacket) throws Exception {

        // The whole command packet is logged only when the local config has debugging enabled.
        if (localConfigObject.isTurnDebugOn()) {
            logger.logDebug("[IEFBatchProcessHandler.getNextMessageForQueue]::commandPacket: " + commandPacket.getXmlString());
        }

        // Replaces the shared util so the transaction and query calls below run against this
        // call's context.
        this.util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
        String returnObject = "";

        // get queu name 
        String queueName = commandPacket.getChildByName("queuename").getFirstChild().getContent();

        // get the queue
        DSCQueue queue = DSCQueueFactory.getInstance(context, queueName);
        // When the factory returns no queue, no message is read and no transaction is started.
        if (queue == null) {
            return "";
        }

        if (!queue.exists(context)) {
            // The queue name fills the NAME placeholder in the localized "queue does not exist"
            // text.
            Hashtable queueNameHashtable = new Hashtable();
            queueNameHashtable.put("NAME", queueName);
            MCADException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.BatchProcessQueueDoesNotExist",
                queueNameHashtable), null);
            // A missing queue gives the same empty result as a null queue.
            return "";
        }

        // The logger and the global config are set before open(), so the queue has both while it
        // is open.
        queue.setLogger(logger);
        queue.setGlobalConfigObject(integSessionData.getGlobalConfigObject(integrationName));
        queue.open(context);

        // This handler's integrationName is passed along with the context; a null result skips
        // straight to closing the queue.
        DSCMessage message = queue.getNextPendingMessage(context, integrationName);
        if (message != null) {

            // A pending message that no longer exists is only logged, and the caller gets an empty
            // string.
            if (message.exists(context)) {
                
                logger.logDebug("[IEFBatchProcessHandler.getNextMessageForQueue]::message exists: " + message);
                message.open(context);

                // The body is XML; its integrationname element decides below whether the body is
                // handed out.
                String body = message.getBody(context);
               
                //----------Following code is to process messages for ignoring the lock
                // Get IntegrationName packet
                String messageIntegrationName = (MCADXMLUtils.parse(body, "UTF8")).getChildByName("integrationname").getFirstChild().getContent();
                // Now get all integrationnames registered to queue
                IEFXmlNode integrationlistPacket = commandPacket.getChildByName("integrationlist");
                // Every entry in integrationlist is compared ignoring case. For example, entries
                // "A" and "B" with a message integrationname of "b" match on the second entry.
                boolean isValidIntegration = false;
                Enumeration integrationnameArray = integrationlistPacket.getChildrenByName("integrationname");
                while (integrationnameArray.hasMoreElements()) {
                    IEFXmlNode intPacket = (IEFXmlNode)integrationnameArray.nextElement();
                    String intName = intPacket.getFirstChild().getContent();
                    if (intName.equalsIgnoreCase(messageIntegrationName)) {
                        isValidIntegration = true;
                    }
                }
                // The transaction is left open when the method returns; updateMessageForQueue
                // later commits or aborts it on its context.
                if (isValidIntegration == true) {
                    util.startTransaction(context);
                } else {
                    // The body of a message for an unlisted integration is blanked, and no
                    // transaction is started.
                    body = "";
                }
                //----------
                
                message.close(context);

                // Runs "print" with the argument "trans" only to log the current transaction
                // state.
                String cmd = "print $1";
                String[] args = new String[1];
                args[0] = "trans";

                String transactionStatus = util.executeMQL(context, cmd, args);
                logger.logDebug("[IEFBatchProcessHandler.getNextMessageForQueue]::Transaction Status: " + transactionStatus);

                // Return body of message (empty if the message belongs to another integration)
                returnObject = body;
            } else {
                logger.logDebug("[IEFBatchProcessHandler.getNextMessageForQueue]::message does not exist: " + message);
            }
        }
        // Reached whenever a queue was opened, including when no pending message was found.
        queue.close(context);

        return returnObject;
    }

    /**
     * @param context
     * @param commandPacket
     * @throws exception
     */
    public String updateMessageForQueue(Context context, IEFXmlNode commandPacket) throws Exception {

        if (localConfigObject.isTurnDebugOn()) {
            logger.logDebug("[IEFBatchProcessHandler.updateMessageForQueue]::commandPacket: " + commandPacket.getXmlString());
        }

        // Everything up to the commit sits in this try, so any exception aborts the active
        // transaction before it is rethrown.
        try
        {
            this.util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
            //Extract queue name
            String queueName = commandPacket.getChildByName("queuename").getFirstChild().getContent();
            // The packet must contain queuename, message/messagename and message-response with
            // messagestatus and messagedescription.
            String messageName = commandPacket.getChildByName("message").getChildByName("messagename").getFirstChild().getContent();
            // isperiodic is optional; null or any value other than "true" (ignoring case) treats
            // the message as non-periodic.
            String isPeriodicVal = commandPacket.getChildByName("message").getAttribute("isperiodic");

            // Only "true", ignoring case, counts as success; any other status string is handled as
            // a failure.
            String messageStatus = commandPacket.getChildByName("message-response").getChildByName("messagestatus").getFirstChild().getContent();
            String messageDescription = commandPacket.getChildByName("message-response").getChildByName("messagedescription").getFirstChild().getContent();

            DSCQueue queue = DSCQueueFactory.getInstance(context, queueName);
            // For a null queue nothing is updated or committed, but the method still prints the
            // transaction state and returns SUCCESS.
            if (queue != null) {

                queue.open(context);

                //Extract message name
                DSCMessage message = null;
                boolean forceRemoveMessage = false;
                boolean isPeriodic = false;

                if (isPeriodicVal != null && isPeriodicVal.equalsIgnoreCase("true")) {
                    isPeriodic = true;
                }

                if (isPeriodic) {
                    // Periodic messages are handled through DSCPeriodicMessage, which changes how
                    // the message is recorded and whether it is removed later.
                    message = new DSCPeriodicMessage(context, messageName, "");
                } else {
                    message = new DSCMessage(context, messageName, "");
                }

                boolean messageExists = message.exists(context);

                if (messageExists) {

                    logger.logDebug("[IEFBatchProcessHandler.updateMessageForQueue]::Messsage exists: " + message);
                    // open message object
                    message.open(context);

                    // Check if Message status is true
                    if (messageStatus.equalsIgnoreCase("true")) {
                        // Marked Succeeded before the state change, which can still turn the
                        // outcome into a failure.
                        message.setCompletionStatus(context, "Succeeded");
                    }

                    // Set state of message as complete
                    try{
			// Moving the message to Completed can fail. On a reported success, the failure flips
			// the outcome: with status "true" and an exception message "X", the status becomes
			// "false" and the description becomes "X", so the rest of the method records an error,
			// sets Failed and sends a failure mail.
			DomainObject DOMsg = DomainObject.newInstance(context, message.getObjectId(context));
			DOMsg.setState(context,"Completed");
		    }
		    catch(Exception e)
		    {
			// On a reported failure, a state-change exception is swallowed and the caller's
			// description is kept.
			if(messageStatus.equalsIgnoreCase("true"))
			{
			   messageStatus = "false";
			   messageDescription = e.getMessage();
			}
		    }

                    // The values logged here are the ones left after any rewrite by the catch
                    // above.
                    logger.logDebug("[IEFBatchProcessHandler.updateMessageForQueue]::queueName: " + queueName);
                    logger.logDebug("[IEFBatchProcessHandler.updateMessageForQueue]::messageName: " + messageName);
                    logger.logDebug("[IEFBatchProcessHandler.updateMessageForQueue]::messageStatus: " + messageStatus);
                    logger.logDebug("[IEFBatchProcessHandler.updateMessageForQueue]::messageDescription: " + messageDescription);

                    String cmd = "print $1";
                    String[] args = new String[1];
                    args[0] = "trans";

                    // Logs the transaction state before any abort.
                    String transactionStatus = util.executeMQL(context, cmd, args);
                    logger.logDebug("[IEFBatchProcessHandler.updateMessageForQueue]::Transaction Status: " + transactionStatus);

                    // On failure, the open transaction is aborted, which discards all work it
                    // holds, including changes made earlier in this method.
                    if (!messageStatus.equalsIgnoreCase("true") && context.isTransactionActive()) {
                        logger.logDebug("[IEFBatchProcessHandler.updateMessageForQueue] Aborting transaction...");
                        context.abort();
                    }
                
                    // Makes sure a transaction is active for the recording steps that follow; it
                    // is committed after the queue is closed.
                    if (!context.isTransactionActive()) {
                        util.startTransaction(context);
                    }

                    // Get connected object here
                    BusinessObject connectedBusObj = getConnectedBusObj(context, message);
                    if(connectedBusObj==null)
                    {
                     System.out.println("No bus object connected");
                    }

                    if (messageStatus.equalsIgnoreCase("true")) {
                        // The success record is written to both the message and the queue with the
                        // description.
                        message.setSuccess(context,queue,messageDescription);

                        //----------Following code is to process messages for ignoring the lock
                        IEFXmlNode body1 = MCADXMLUtils.parse(message.getBody(context), "UTF8");
                        // Only the presence of an ignoreLock element in the message body matters,
                        // not its content.
                        IEFXmlNode ignoreLockNode = body1.getChildByName("ignoreLock");
                        if(ignoreLockNode != null)
                        {
                           message.setCompletedMessage(context , connectedBusObj , messageDescription);
                        }
                    } else {
                        // The failure record is written to both the message and the queue, then
                        // completion is set to Failed.
                        message.setError(context,queue,messageDescription);

                        //----------Following code is to process messages for ignoring the lock
                        IEFXmlNode body2 = MCADXMLUtils.parse(message.getBody(context), "UTF8");
                        IEFXmlNode ignoreLockErrorNode = body2.getChildByName("ignoreLock");
                        if(ignoreLockErrorNode != null)
                        { 
                           message.setFailedMessage(context , connectedBusObj , messageDescription );
                        } 
                        //----------

                        message.setCompletionStatus(context,"Failed");
                    }

                    // Complete the message if it is still running
                    if (util.getCurrentState(context, message.getObjectId(context)).equals("Running")) {
                        // The state is read again, so a message still in Running is moved to
                        // Completed even when the earlier attempt failed.
                        DomainObject.newInstance(context, message.getObjectId(context)).setState(context, "Completed");
                    }

                    // A mail is sent for both outcomes, using the status and description after any
                    // rewrite.
                    sendIconMail(context, message, messageStatus, messageDescription);

                    // Successful non-periodic messages are removed from the queue
                    if (forceRemoveMessage) {
                        message.remove(context);
                    } else if (messageStatus.equalsIgnoreCase("true") && !isPeriodic) {
                        // Only successful non-periodic messages are removed. Failed messages and
                        // periodic messages stay on the queue.
                        message.remove(context);
                    }

                    // The message is closed before the queue is closed and the transaction is
                    // committed.
                    message.close(context);

                } // message not exists
                else {
                    logger.logDebug("[IEFBatchProcessHandler.updateMessageForQueue]::Messsage DOES NOT exist: " + message);
                }

                // Close Queue
                queue.close(context);

                //commit changes
                util.commitTransaction(context);
            }
        }catch (Exception exp)
        {
           // Logs the failure, aborts any active transaction, and rethrows the same exception so
           // the caller sees the original error.
           logger.logError("[IEFBatchProcessHandler.updateMessageForQueue] Exception occured, aborting transaction..." + exp.getMessage());
           // Rollback the command
           if (context.isTransactionActive()) 
           {
              context.abort();
           }
           throw exp;
        }
        String cmd = "print $1";
        String[] args = new String[1];
        args[0] = "trans";

        // Runs after the commit, so the logged state shows the result of committing.
        String transactionStatus = util.executeMQL(context, cmd, args);
        logger.logDebug("[IEFBatchProcessHandler.updateMessageForQueue]::Transaction Status: " + transactionStatus);

        // SUCCESS is returned only when the update did not fail; a failed update is rolled back,
        // logged and rethrown to the caller.
        return "SUCCESS";
    }
     /**
     * @param Context
     * @param Message
     * @throws Exception
     */
    private BusinessObject getConnectedBusObj(Context context, DSCMessage message) throws Exception {
        // Gets the message's from-side relationships through _util, which was created in the
        // constructor, not the per-call util.
        RelationshipList connRelList = _util.getFromRelationship(context, message, (short) 0, false);
        if (connRelList != null) {
            // The loop returns on its first pass, so only the first relationship is opened. Its
            // to-side object is the result; a null or empty list gives null.
            RelationshipItr relItr = new RelationshipItr(connRelList);
            while (relItr.next()) {
                Relationship rel = relItr.obj();
                rel.open(context);
                if (rel.getTypeName().equals("ActiveMessage")) {
                }
                BusinessObject boConnBO = rel.getTo();
                return boConnBO;
            }
        }
        return null;
    }

    /**
     * Builds the mail subject and body from localized resource strings and sends it through
     * DSCBackgroundProcessorUtil.
     */
    private void sendIconMail(Context context, DSCMessage message, String messageStatusVal, String messageDescriptionVal) throws Exception {
        // Need to send an icon mail to the message owner with details of the message and its status
        String messageNameVal = message.getName();
        // The message's Title attribute fills the OPERATION placeholder in both the subject and
        // the body.
        String messageType = util.getAttributeForBO(context, message, MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));
        Hashtable hashtable1;
        Hashtable hashtable2;

        // The mail goes to the message owner, with the current context user on copy.
        StringList toList = new StringList(message.getOwner(context).getName());
        StringList ccList = new StringList(context.getUser());

        // Subject parameters are OPERATION, NAME and STATUS, where STATUS is the localized
        // Successful or Failed text.
        hashtable1 = new Hashtable(3);
        hashtable1.put("OPERATION", messageType);
        hashtable1.put("NAME", messageNameVal);
        if (messageStatusVal.equalsIgnoreCase("true")) {
            hashtable1.put("STATUS", integSessionData.getStringResource("mcadIntegration.Server.Message.Successful"));
        } else {
            hashtable1.put("STATUS", integSessionData.getStringResource("mcadIntegration.Server.Message.Failed"));
        }

        // Body parameters replace STATUS with REASON, the message description. For example, status
        // "false" with description "X" selects the fail-description resource with X as the REASON.
        hashtable2 = new Hashtable(3);
        hashtable2.put("OPERATION", messageType);
        hashtable2.put("NAME", messageNameVal);
        hashtable2.put("REASON", messageDescriptionVal);

        // The subject has the same template for both outcomes; only its STATUS value changes.
        String subject = integSessionData.getStringResource("mcadIntegration.Server.Message.IconMailSubject", hashtable1);
        String mailMessage = "";

        if (messageStatusVal.equalsIgnoreCase("true")) {
            mailMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.IconMailSuccessDescription", hashtable2);
        } else {
            mailMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.IconMailFailDescription", hashtable2);
        }

        DSCBackgroundProcessorUtil.sendIconMail(context, toList, ccList, mailMessage, subject);

    }

    /**
     * Handles the Periodic Message monitoring.
     *
     * @param  context
     * @param  commandPacket
     * @return XML string with the requested attribute values
     */
    public String monitorMessage(Context context, IEFXmlNode commandPacket) throws Exception {
        // The concrete message class is chosen from the packet's isperiodic attribute, as in
        // updateMessageForQueue.
        DSCMessage message;

        if (localConfigObject.isTurnDebugOn()) {
            logger.logDebug("[IEFBatchProcessHandler.monitorMessage]::commandPacket: " + commandPacket.getXmlString());
        }

        // Both isperiodic and messageName are read as attributes of the root packet and trimmed.
        String isPeriodicVal = commandPacket.getAttribute("isperiodic").trim();
        boolean isPeriodic = false;

        String messageName = commandPacket.getAttribute("messageName").trim();

        this.util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());

        // updateList holds the attributes to write and requestList the attributes to read back;
        // writes happen first, so a requested attribute that is also updated returns its new
        // value.
        IEFXmlNode updateList = commandPacket.getChildByName("updateList");
        IEFXmlNode requestList = commandPacket.getChildByName("requestList");

        if (isPeriodicVal != null && isPeriodicVal.equalsIgnoreCase("true")) {
            isPeriodic = true;
        }

        if (isPeriodic) {
            message = new DSCPeriodicMessage(context, messageName, "");
        } else {
            message = new DSCMessage(context, messageName, "");
        }

        // The message is opened by name without an existence check.
        message.open(context);

        // All updates are collected into one list and applied with a single setAttributes call.
        AttributeList attributeList = new AttributeList(1);
        Enumeration attributeArray = updateList.getChildrenByName("attribute");
        while (attributeArray.hasMoreElements()) {
            IEFXmlNodeImpl currentNode = (IEFXmlNodeImpl)attributeArray.nextElement();
            String attrName = currentNode.getChildByName("name").getFirstChild().getContent().trim();

            // Each packet name is mapped to its symbolic attribute name and then to the actual
            // attribute name before it is used.
            String busAttrName = MCADMxUtil.getActualNameForAEFData(context, MCADMxUtil.getSymbolicName(context,
                "attribute", attrName));
            String attrValue = currentNode.getChildByName("value").getFirstChild().getContent().trim();
            // Values are trimmed, so leading and trailing spaces sent in the packet are not
            // stored.
            attributeList.addElement(new Attribute(new AttributeType(busAttrName), attrValue));
        }
        message.setAttributes(context, attributeList);

        attributeList = null;
        // Requested names go through the same symbolic-to-actual mapping as the updated ones.
        StringList attributenameList = new StringList(1);
        attributeArray = requestList.getChildrenByName("attribute");
        while (attributeArray.hasMoreElements()) {
            IEFXmlNodeImpl currentNode = (IEFXmlNodeImpl)attributeArray.nextElement();
            String attributeName = currentNode.getChildByName("name").getFirstChild().getContent().trim();
            attributenameList.addElement(MCADMxUtil.getActualNameForAEFData(context,
                MCADMxUtil.getSymbolicName(context, "attribute", attributeName)));
        }
        attributeList = message.getAttributes(context, attributenameList);

        // Builds the reply as attributeValues containing one attribute element per returned
        // attribute, each with a name and a value child.
        IEFXmlNodeImpl attributeValuesNode = new IEFXmlNodeImpl(1);
        attributeValuesNode.setName("attributeValues");

        AttributeItr attributeItr = new AttributeItr(attributeList);
        while (attributeItr.next()) {
            Attribute attributeObj = attributeItr.obj();

            IEFXmlNodeImpl attributeNode = new IEFXmlNodeImpl(1);
            attributeNode.setName("attribute");

            IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(1);
            nameNode.setName("name");
            // The name returned is the actual attribute name from the message, not the name sent
            // in the packet.
            nameNode.setContent(attributeObj.getName());

            IEFXmlNodeImpl valueNode = new IEFXmlNodeImpl(1);
            valueNode.setName("value");
            valueNode.setContent(attributeObj.getValue());

            attributeNode.addNode(nameNode);
            attributeNode.addNode(valueNode);

            attributeValuesNode.addNode(attributeNode);
        }

        // The message is closed before the reply is serialized; the values have already been
        // copied into the nodes.
        message.close(context);

        return attributeValuesNode.getXmlString();
    }
 
}
