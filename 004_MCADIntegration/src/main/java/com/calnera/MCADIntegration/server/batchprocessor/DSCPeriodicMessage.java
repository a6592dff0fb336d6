package com.calnera.MCADIntegration.server.batchprocessor;

import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.jdom.Document;
import com.calnera.jdom.JDOMException;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.jdom.output.XMLOutputter;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class captures the periodic behavior of message.
 */

public class DSCPeriodicMessage extends DSCMessage {

  // These variables hold the static data regarding periodicity
  private Date startDate = null;
  /**
   * Each field below is cached from its setter; getters treat null or 0 as not cached and read the
   * attribute.
   */
  private Date lastRun = null;
  private long periodicIntervalInMin = 0;
  private int periodicRunLimit = 0;
  private int periodicRunCount = 0;

  // These attributes hold actual physical names
  private String lastRunAttrName = null;
  private String startDateAttrName = null;
  private String periodicIntervalAttrName = null;
  private String periodicRunLimitAttrName = null;
  private String periodicRunCountAttrName = null;

  // Hold message body
  private String periodicMessageBody = null;

  // Date format
  private SimpleDateFormat formatter = new SimpleDateFormat(eMatrixDateFormat
      .getEMatrixDateFormat(), Locale.US);

  /**
   * This constructor creates DSCPeriodicMessage for given parameters.
   * 
   * @param context
   *          Context
   * @param messageName
   *          Name of the DSCPeriodicMessage
   * @param messageBody
   *          Message body
   * @param startDate
   *          Start date of message.
   * @param periodicIntervalInMin
   *          Periodic interval in minutes
   * @param periodicRunLimit
   *          Limiot on running message.
   */
  public DSCPeriodicMessage(Context context, String messageName,
      String messageBody, Date startDate, long periodicIntervalInMin,
      int periodicRunLimit) throws Exception {

    // The literal type name is mapped to its physical name by the superclass constructor.
    super(context, "DSCPeriodicMessage", messageName, messageBody);

    // This private init sets the periodic names; the superclass init has already run.
    init(context);

    this.startDate = startDate;
    this.periodicIntervalInMin = periodicIntervalInMin;
    this.periodicRunLimit = periodicRunLimit;
    // Kept until create, which writes it through setBody so the isperiodic mark is applied.
    this.periodicMessageBody = messageBody;
  }

  /**
   * This constructor creates DSCPeriodicMessage with the given name.
   * 
   * @param context
   *          Context
   * @param messageName
   *          Name of the DSCPeriodicMessage
   * @param messageBody
   *          Message body
   */
  public DSCPeriodicMessage(Context context, String messageName,
      String messageBody) throws Exception {
    super(context, "DSCPeriodicMessage", messageName, messageBody);
    init(context);
  }

  /**
   * This creates message periodic object. Handles message policy and body.
   * 
   * @see com.calnera.MCADIntegration.server.batchprocessor.DSCMessage
   */
  @Override
  public void create(Context context, String messagePolicy)
      throws MatrixException {
    // The object must exist before attributes can be set, so super.create runs first. With the
    // three-argument or object-id constructor startDate is null, so create fails before the object
    // is made.
    if (startDate == null)
      throw new MatrixException("Start date is not set for periodic message");
    super.create(context, messagePolicy);
    this.setStartDate(context, startDate);
    this.setPeriodicInterval(context, periodicIntervalInMin);
    this.setPeriodicRunLimit(context, periodicRunLimit);
    this.setBody(context, periodicMessageBody);
  }

  /**
   * This is to create DSCPeriodicMessage object based on OID
   * 
   * @param context
   *          Context
   * @param objId
   *          DSC Periodic message ID
   * @see com.calnera.MCADIntegration.server.batchprocessor.DSCMessage
   */
  public DSCPeriodicMessage(Context context, String objId) throws Exception {
    super(context, objId);
    init(context);
  }

  /**
   * Initializes the physical names of the periodic attributes.
   * 
   * @param context
   *          Context
   * @throws Exception
   */
  private void init(Context context) throws Exception {

    // initialize physical names

    startDateAttrName = DSCBackgroundProcessorUtil.getActualNameForAEFData(context,
        "attribute_StartDate");
    periodicIntervalAttrName = DSCBackgroundProcessorUtil
        .getActualNameForAEFData(context,
            "attribute_DSCPeriodicMessageInterval");
    periodicRunLimitAttrName = DSCBackgroundProcessorUtil
        .getActualNameForAEFData(context,
            "attribute_DSCPeriodicMessageLimit");
    periodicRunCountAttrName = DSCBackgroundProcessorUtil
        .getActualNameForAEFData(context,
            "attribute_DSCPeriodicMessageRunCount");
    lastRunAttrName = DSCBackgroundProcessorUtil.getActualNameForAEFData(context,
        "attribute_DSCPeriodicMessageLastRun");

  }

  /**
   * This sets body of message. It adds "isperiodic" attribute for message body.
   * If the body cannot be parsed, it is set unchanged.
   * 
   * @param context
   *          Context
   * @param periodicMessageBody
   *          Body of message
   * @throws MatrixException
   */
  @Override
  public void setBody(Context context, String periodicMessageBody)
      throws MatrixException {
    try {

      // Create document builder, without resolving external entities

      SAXBuilder builder = new SAXBuilder();
      // External entities are turned off so parsing the body cannot pull in outside files or URLs.
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      // Create document out of passed periodic message body.

      StringReader periodicMessageBodyReader = new StringReader(
          periodicMessageBody);
      Document doc = builder.build(periodicMessageBodyReader);

      // add "isperiodic" for root element
      doc.getRootElement().setAttribute("isperiodic", "true");

      XMLOutputter xmlOut = new XMLOutputter();
      // On success the stored body is the reserialised XML, so whitespace and attribute layout may
      // differ from the input.
      periodicMessageBody = xmlOut.outputString(doc);

    } catch (JDOMException e) {
      // Parse failures are only printed, and the unchanged body is still stored below without the
      // isperiodic mark.
      System.out.println("JDOM error: " + e.getMessage());
    } catch (IOException e) {
      System.out.println("IO error: " + e.getMessage());
    }
    super.setBody(context, periodicMessageBody);
  }

  /**
   * Sets the informtion on how many times this messages has run.
   * 
   * @param context
   *          Context
   * @param periodicRunCount
   *          Current value of periodicRunCount
   * @throws MatrixException
   */
  public void setPeriodicRunCount(Context context, int periodicRunCount)
      throws MatrixException {
    Integer runCount = new Integer(periodicRunCount);
    Attribute a = new Attribute(new AttributeType(periodicRunCountAttrName),
        runCount.toString());
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    this.periodicRunCount = periodicRunCount;
  }

  /**
   * Sets how many maximum ties this message is going to run
   * 
   * @param context
   *          Context
   * @param periodicRunLimit
   *          Periodic run limit
   * @throws MatrixException
   */
  public void setPeriodicRunLimit(Context context, int periodicRunLimit)
      throws MatrixException {
    Integer runLimit = new Integer(periodicRunLimit);
    Attribute a = new Attribute(new AttributeType(periodicRunLimitAttrName),
        runLimit.toString());
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    this.periodicRunLimit = periodicRunLimit;
  }

  /**
   * Sets start date of message.
   * 
   * @param context
   *          Context
   * @param startDate
   *          Start date of message
   * @throws MatrixException
   */
  public void setStartDate(Context context, Date startDate)
      throws MatrixException {
    // Dates are stored as text in the eMatrix date format with the US locale; getStartDate and
    // getLastRun parse them back with the same formatter.
    Attribute a = new Attribute(new AttributeType(startDateAttrName), formatter
        .format(startDate));
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    this.startDate = startDate;
  }

  /**
   * Sets periodic intervels of message
   * 
   * @param context
   *          Context
   * @param periodicIntervalInMin
   *          Periodic Intervel in minutes
   * @throws MatrixException
   */
  public void setPeriodicInterval(Context context, long periodicIntervalInMin)
      throws MatrixException {
    Long interval = new Long(periodicIntervalInMin);
    Attribute a = new Attribute(new AttributeType(periodicIntervalAttrName),
        interval.toString());
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    this.periodicIntervalInMin = periodicIntervalInMin;
  }

  /**
   * This is to set up last run of message
   * 
   * @param context
   *          Context
   * @param lastRun
   *          Last run of message
   * @throws MatrixException
   */
  public void setLastRun(Context context, Date lastRun)
      throws MatrixException {
    Attribute a = new Attribute(new AttributeType(lastRunAttrName), formatter
        .format(lastRun));
    AttributeList aList = new AttributeList();
    aList.addElement(a);
    setAttributes(context, aList);
    this.lastRun = lastRun;
  }

  /**
   * gets start date of message, if not set earlier
   * 
   * @param context
   *          Context
   * @return DSCPeriodicMessage start date.
   * @throws MatrixException
   * @throws ParseException
   */
  public Date getStartDate(Context context) throws MatrixException,
      ParseException {

    if (startDate != null)
      return startDate;

    String sDate = this.getAttributeValues(context, startDateAttrName)
        .getValue();
    // The parsed date is not cached, so each call reparses the attribute.
    return (Date) formatter.parse(sDate);
  }

  /**
   * gets periodic interval if not set earlier
   * 
   * @param context
   *          Context
   * @return PeriodicIntervalInMin
   * @throws MatrixException
   */
  public long getPeriodicInterval(Context context) throws MatrixException {

    // A zero interval counts as not set, so a stored interval of 0 is read from the database every
    // time. A non-number there makes parseLong throw.
    if (periodicIntervalInMin != 0)
      return periodicIntervalInMin;

    return Long.parseLong(this.getAttributeValues(context,
        periodicIntervalAttrName).getValue());
  }

  /**
   * gets last run stamp of message, if not set elarlier
   * 
   * @param context
   *          Context
   * @return Last Run date, or null if it has never run
   * @throws Exception
   */
  public Date getLastRun(Context context) throws Exception {

    if (lastRun != null)
      return lastRun;

    StringList list = new StringList();
    list.add(lastRunAttrName);

    AttributeList aList = this.getAttributeValues(context, list, true);

    Attribute a = (Attribute) aList.get(0);

    String sDate = a.getValue();
    Date d = null;

    // An empty or blank attribute means the message has never run, so null is returned instead of
    // a parse error.
    if (!sDate.trim().equals("")) {
      try {
        d = (Date) formatter.parse(sDate);
      } catch (ParseException e) {
        throw new Exception("Exception while getting last run stamp: "
            + e.getMessage());
      }
    }
    return d;
  }

  /**
   * gets message periodic run limit from DSCPeriodicMessage
   * 
   * @param context
   *          Context
   * @return RunLimit
   * @throws MatrixException
   */
  public int getPeriodicRunLimit(Context context) throws MatrixException {

    // As with the interval, a limit of 0 is read again each time; an empty attribute makes
    // parseInt throw NumberFormatException.
    if (periodicRunLimit != 0)
      return periodicRunLimit;
    AttributeList aList = null;
    StringList list = new StringList();
    list.add(periodicRunLimitAttrName);

    aList = this.getAttributeValues(context, list, true);
    Attribute a = (Attribute) aList.get(0);
    String limit = a.getValue();
    return Integer.parseInt(limit);
  }

  /**
   * get message priodic run count
   * 
   * @param context
   *          Context
   * @return periodicRunCount
   * @throws MatrixException
   */
  public int getPeriodicRunCount(Context context) throws MatrixException {

    // A count of 0 is indistinguishable from not cached, so before the first run the value always
    // comes from the database.
    if (periodicRunCount != 0)
      return periodicRunCount;
    AttributeList aList = null;
    StringList list = new StringList();
    list.add(periodicRunCountAttrName);

    aList = this.getAttributeValues(context, list, true);
    Attribute a = (Attribute) aList.get(0);
    String count = a.getValue();
    return Integer.parseInt(count);
  }
}
