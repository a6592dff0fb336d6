package com.calnera.MCADIntegration.server.batchprocessor;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;

import java.util.Enumeration;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Class for creating messages based on type policy etc. specified in config
 * objects.
 */

public class DSCMessage extends BusinessObject {

  private String messageBody = null;
  private String errorMsg = null;
  private String success = null;
  private String sequenceNumber = null;
  private String messagePriority = null;

  // These are physical names for attributes and relationships

  private String DSCMessageBody = null;
  private String DSCSequenceNumber = null;
  private String DSCMessagePriority = null;
  private String DSCMessageSuccessDescription = null;
  private String DSCErrorMessage = null;
  private String DSCMessageErrorRelName = null;
  private String DSCMessageSuccessRelName = null;
  private String pendingMessageRelationship = null;
  private String completionStatus = null;

  private String ActiveMessageRelName = null;
  private String FailedMessageRelName = null;
  private String CompletedMessageRelname = null;

  public static final String STATE_SUMBITTED = "Submitted";
  public static final String STATE_RUNNING = "Running";
  public static final String STATE_COMPLETED = "Completed";

  MCADMxUtil mxUtil = null;

  /**
   * This constructor creates DSCMessage object based on existing OID.
   * 
   * @param context
   *          Context
   * @param objId
   *          OID of the DSCMessage
   * @throws Exception
   */
  public DSCMessage(Context context, String objId) throws Exception {
    // The object is only bound to the id here; attribute values are read lazily by the getters,
    // and init resolves the physical names they need.
    super(objId);
    init(context);
  }

  /**
   * This constructor creates DSCMessage object of type DSCMessage with the
   * given name.
   * 
   * @param context
   *          Context
   * @param messageName
   *          Message name
   * @param messageBody
   *          Message body
   * @throws Exception
   */
  public DSCMessage(Context context, String messageName, String messageBody)
      throws Exception {
    // Revision is fixed to "-" and vault left empty, so two messages with the same name resolve to
    // the same business object.
    super(DSCBackgroundProcessorUtil.getActualNameForAEFData(context,
        "type_DSCMessage"), messageName, "-", "");
    init(context);
  }

  /**
   * This constructor creates DSCMessage object of the given type with the
   * given name.
   * 
   * @param context
   *          Context
   * @param messageType
   *          Message type
   * @param messageName
   *          Message name
   * @param messageBody
   *          Message body
   * @throws Exception
   */
  public DSCMessage(Context context, String messageType, String messageName,
      String messageBody) throws Exception {
    // messageType is first mapped to its symbolic name and then back to the physical name, so
    // callers may pass the display type name.
    super(DSCBackgroundProcessorUtil.getActualNameForAEFData(context,
        DSCBackgroundProcessorUtil.getSymbolicName(context, "type", messageType)),
        messageName, "-", "");
    init(context);
  }

  /**
   * Creates persistent message object.
   * 
   * @param context
   *          Context
   * @param messagePolicy
   *          Policy of the message
   * @throws MatrixException
   */
  @Override
  public void create(Context context, String messagePolicy)
      throws MatrixException {
    super.create(context, messagePolicy);
  }

  /**
   * This private method is to initialize string variables with symbolic strings
   * defined to ease change in the the names of objects.
   * 
   * @param context
   *          Context
   * @throws Exception
   */
  private void init(Context context) throws Exception {

    DSCMessageBody = DSCBackgroundProcessorUtil.getActualNameForAEFData(
        context, "attribute_DSCMessageBody");
    DSCSequenceNumber = DSCBackgroundProcessorUtil.getActualNameForAEFData(
        context, "attribute_DSCSequenceNumber");
    DSCMessagePriority = DSCBackgroundProcessorUtil.getActualNameForAEFData(
        context, "attribute_DSCMessagePriority");
    DSCMessageSuccessDescription = DSCBackgroundProcessorUtil
        .getActualNameForAEFData(context,
            "attribute_DSCMessageSuccessDescription");
    DSCErrorMessage = DSCBackgroundProcessorUtil.getActualNameForAEFData(
        context, "attribute_ErrorMessage");
    DSCMessageErrorRelName = DSCBackgroundProcessorUtil
        .getActualNameForAEFData(context, "relationship_DSCMessageError");
    DSCMessageSuccessRelName = DSCBackgroundProcessorUtil
        .getActualNameForAEFData(context, "relationship_DSCMessageSuccess");
    pendingMessageRelationship = DSCBackgroundProcessorUtil
        .getActualNameForAEFData(context, "relationship_PendingMessage");
    completionStatus = DSCBackgroundProcessorUtil.getActualNameForAEFData(
        context, "attribute_CompletionStatus");

    ActiveMessageRelName = DSCBackgroundProcessorUtil.getActualNameForAEFData(
        context, "relationship_ActiveMessage");
    FailedMessageRelName = DSCBackgroundProcessorUtil.getActualNameForAEFData(
        context, "relationship_FailedMessage");
    CompletedMessageRelname = DSCBackgroundProcessorUtil
        .getActualNameForAEFData(context, "relationship_CompletedMessage");

    // Built with null arguments; this class never calls mxUtil itself.
    mxUtil = new MCADMxUtil(context, null, null, null);
  }

  /**
   * Opens message object for modification
   * 
   * @param context
   *          Context
   * @throws MatrixException
   */
  @Override
  public void open(Context context) throws MatrixException {
    super.open(context);
  }

  /**
   * Sets Message body
   * 
   * @param context
   *          Context
   * @param messageBody
   *          Body to be set
   * @throws MatrixException
   */
  public void setBody(Context context, String messageBody)
      throws MatrixException {
    Attribute a = new Attribute(new AttributeType(DSCMessageBody), messageBody);
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    // The cached body is updated only after setAttributes succeeds, so a failed write leaves the
    // old cached value in place.
    this.messageBody = messageBody;
  }

  /**
   * Sets message priority
   * 
   * @param context
   *          Context
   * @param messagePriority
   * @throws MatrixException
   */
  public void setPriority(Context context, String messagePriority)
      throws MatrixException {
    // Concatenating with an empty string turns a null priority into the text "null" rather than
    // failing.
    Attribute a = new Attribute(new AttributeType(DSCMessagePriority), ""
        + messagePriority);
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    this.messagePriority = messagePriority;
  }

  /**
   * Sets error message for delivery
   * 
   * @param context
   *          Context
   * @param queue
   *          which was source of the message
   * @param errorMsg
   *          Error message to be set
   * @throws MatrixException
   */
  public void setError(Context context, DSCQueue queue, String errorMsg)
      throws MatrixException {
    Attribute a = new Attribute(new AttributeType(DSCErrorMessage), errorMsg);
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    this.errorMsg = errorMsg;
    // Order matters: the pending link is removed before the error link is made, so the message is
    // never linked to the queue by both relationships at once.
    DSCBackgroundProcessorUtil.disconnectBusObjects(context, getObjectId(context), queue
        .getObjectId(context), pendingMessageRelationship, false);
    // If connectBusObjects throws, the message is left linked to the queue by neither
    // relationship, while the error text is already stored.
    DSCBackgroundProcessorUtil.connectBusObjects(context, getObjectId(context), queue
        .getObjectId(context), DSCMessageErrorRelName, false, null);
  }

  /**
   * This sets status of the message
   * 
   * @param context
   *          Context
   * @param status
   *          Status to be set
   * @throws MatrixException
   */
  public void setCompletionStatus(Context context, String status)
      throws MatrixException {
    // Unlike the other setters, this value is not cached, so no getter here returns it.
    Attribute a = new Attribute(new AttributeType(completionStatus), status);
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
  }

  /**
   * This method sets success message
   * 
   * @param context
   *          Context
   * @param queue
   *          Queue which was source of the message
   * @param success
   *          Success description to be set
   * @throws MatrixException
   */
  public void setSuccess(Context context, DSCQueue queue, String success)
      throws MatrixException {
    Attribute a = new Attribute(new AttributeType(
        DSCMessageSuccessDescription), success);
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    // Same disconnect-then-connect order as setError, but with the success relationship; the
    // success text is not cached, so getSuccess always reads the database.
    DSCBackgroundProcessorUtil.disconnectBusObjects(context, getObjectId(context), queue
        .getObjectId(context), pendingMessageRelationship, false);
    DSCBackgroundProcessorUtil.connectBusObjects(context, getObjectId(context), queue
        .getObjectId(context), DSCMessageSuccessRelName, false, null);
  }

  /**
   * This method sets sequence number of the message within the queue
   * 
   * @param context
   *          Context
   * @param sequenceNumber
   *          Sequence number to be set
   * @throws MatrixException
   */
  public void setSequenceNumber(Context context, String sequenceNumber)
      throws MatrixException {
    Attribute a = new Attribute(new AttributeType(DSCSequenceNumber),
        sequenceNumber);
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    this.sequenceNumber = sequenceNumber;
  }

  /**
   * This method gets message body
   * 
   * @param context
   *          Context
   * @return message body
   * @throws MatrixException
   */
  public String getBody(Context context) throws MatrixException {
    if (messageBody != null)
      return messageBody;

    messageBody = this.getAttributeValues(context, DSCMessageBody).getValue();
    return messageBody;
  }

  /**
   * This method gets message sequence number
   * 
   * @param context
   *          Context
   * @return message sequence number
   * @throws MatrixException
   */
  public String getSequenceNumber(Context context) throws MatrixException {

    // Always read from the database, even after setSequenceNumber, so another process's change is
    // seen.
    sequenceNumber = this.getAttributeValues(context, DSCSequenceNumber)
        .getValue();
    return sequenceNumber;
  }

  /**
   * This method gets error associated to the message
   * 
   * @param context
   *          Context
   * @return messages
   * @throws MatrixException
   */
  public String getError(Context context) throws MatrixException {
    // Returns the cached value once set; a null attribute value is read again on each call, and
    // changes made by another process are not seen.
    if (errorMsg != null)
      return errorMsg;

    errorMsg = this.getAttributeValues(context, DSCErrorMessage).getValue();
    return errorMsg;
  }

  /**
   * This method gets message success description
   * 
   * @param context
   *          Context
   * @return messages
   * @throws MatrixException
   */
  public String getSuccess(Context context) throws MatrixException {

    // Not cached, matching setSuccess, which also does not store the value.
    success = this.getAttributeValues(context,
        DSCMessageSuccessDescription).getValue();
    return success;
  }

  /**
   * This gets message priority
   * 
   * @param context
   *          Context
   * @return messages
   * @throws MatrixException
   */
  public String getPriority(Context context) throws MatrixException {
    if (messagePriority != null)
      return messagePriority;

    messagePriority = this
        .getAttributeValues(context, DSCMessagePriority).getValue();
    return messagePriority;
  }

  /**
   * This gets queue which connected to this message.
   * 
   * @param context
   *          Context
   * @return the connected queue, or null if there is none
   * @throws Exception
   */
  public DSCQueue getRelatedQueue(Context context) throws Exception {

    DSCQueue queue = null;

    // The object is opened for the expansion and closed on the way out; if the expansion throws,
    // close is skipped.
    this.open(context);

    // no object selects are needed
    StringList selectList1 = new StringList();

    // relationship select for the id of the queue on the from side
    StringList relSelects = new StringList();
    // The queue sits on the from side of every relationship in the pattern, so from.id is its
    // object id.
    relSelects.addElement("from.id");

    // pattern of all the relationships connecting a message to a queue
    String relPattern = pendingMessageRelationship + ","
        + DSCMessageErrorRelName + "," + DSCMessageSuccessRelName;

    // get the all the queues to of this message
    ExpansionWithSelect selectStmts = this.expandSelect(context, relPattern,

    DSCBackgroundProcessorUtil.getActualNameForAEFData(context, "type_DSCQueue"), selectList1,
        relSelects, true, true, (short) 1,

        "", "", true);

    // Only the first relationship found is used; if the message is linked to several queues, which
    // one is returned depends on expansion order.
    RelationshipWithSelectList relStmts = selectStmts
        .getRelationships();

    Enumeration e = relStmts.elements();

    if (e.hasMoreElements()) {

      RelationshipWithSelect rel = (RelationshipWithSelect) e
          .nextElement();
      // Each relationship is opened before its select data is read and closed after the queue is
      // built.
      rel.open(context);

      String fromId = rel.getSelectData("from.id");

      queue = new DSCQueue(context, fromId);

      rel.close(context);
    }

    this.close(context);

    return queue;
  }

  /**
   * This disconnects message from the queue
   * 
   * @param context
   *          Context
   * @throws Exception
   */
  public void disconnectFromQueue(Context context) throws Exception {

    // This lookup opens and closes the object before it is opened again below.
    DSCQueue queue = this.getRelatedQueue(context);

    // With no linked queue this does nothing, so it is harmless on an unlinked message.
    if (queue != null) {

      this.open(context);

      // no object selects are needed
      StringList selectList1 = new StringList();

      // relationship select for the id of the queue on the from side
      StringList relSelects = new StringList();
      relSelects.addElement("from.id");

      // pattern of all the relationships connecting a message to a queue
      String relPattern = pendingMessageRelationship + ","
          + DSCMessageErrorRelName + "," + DSCMessageSuccessRelName;

      // get the all the queues to of this message
      ExpansionWithSelect selectStmts = this.expandSelect(context, relPattern,
          DSCBackgroundProcessorUtil.getActualNameForAEFData(context,
              "type_DSCQueue"), selectList1, relSelects, true, true,
          (short) 1, "", "", true);

      RelationshipWithSelectList relStmts = selectStmts
          .getRelationships();

      Enumeration e = relStmts.elements();

      // Removes every pending, error and success link, not just the first one that getRelatedQueue
      // used.
      while (e.hasMoreElements()) {
        queue.disconnect(context, (Relationship) e.nextElement());
      }

      this.close(context);
    }
  }

  /**
   * This sets the connection in the completed queue
   * 
   * @param context
   *          Context
   * @param completedQueue
   *          queue where this message completed
   * @param success
   *          success description
   * @throws MatrixException
   */
  public void setCompletedMessage(Context context,
      BusinessObject completedQueue, String success) throws MatrixException,
      Exception {
    // The success text is stored before relinking, so it persists even if moving the message to
    // the completed queue fails.
    Attribute a = new Attribute(new AttributeType(
        DSCMessageSuccessDescription), success);
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    // The last argument is true here but false in setError/setSuccess, so the
    // active/completed/failed relationships may run in a different mode from the
    // pending/error/success ones.
    DSCBackgroundProcessorUtil.disconnectBusObjects(context, getObjectId(context),
        completedQueue.getObjectId(context), ActiveMessageRelName, true);
    DSCBackgroundProcessorUtil.connectBusObjects(context, getObjectId(context),
        completedQueue.getObjectId(context), CompletedMessageRelname, true,
        null);
  }

  /**
   * This method sets the conection in the failed queue
   * 
   * @param context
   *          Context
   * @param failedQueue
   *          queue where this message failed
   * @param errorMsg
   * @throws MatrixException
   */
  public void setFailedMessage(Context context, BusinessObject failedQueue,
      String errorMsg) throws MatrixException {
    Attribute a = new Attribute(new AttributeType(DSCErrorMessage), errorMsg);
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    this.errorMsg = errorMsg;
    // Same order as setCompletedMessage: the active link is dropped first, then the failed link is
    // added.
    DSCBackgroundProcessorUtil.disconnectBusObjects(context, getObjectId(context),
        failedQueue.getObjectId(context), ActiveMessageRelName, true);
    DSCBackgroundProcessorUtil.connectBusObjects(context, getObjectId(context),
        failedQueue.getObjectId(context), FailedMessageRelName, true, null);
  }

  /**
   * This method gets Error associated with this message
   * 
   * @param context
   *          Context
   * @return messages
   * @throws MatrixException
   */
  public String getCompletedMessage(Context context) throws MatrixException {

    // Despite its name, this returns the error message attribute and shares the errorMsg cache
    // with getError.
    if (errorMsg != null)
      return errorMsg;

    errorMsg = this.getAttributeValues(context, DSCErrorMessage).getValue();
    return errorMsg;
  }

  /**
   * This method gets success description for this mesage
   * 
   * @param context
   *          Context
   * @return messages
   * @throws MatrixException
   */
  public String getFailedMessage(Context context) throws MatrixException {

    // Despite its name, this returns the success description, like getSuccess.
    success = this.getAttributeValues(context,
        DSCMessageSuccessDescription).getValue();
    return success;
  }
}
