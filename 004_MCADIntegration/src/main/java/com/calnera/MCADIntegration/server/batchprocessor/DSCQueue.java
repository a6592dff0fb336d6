/*
 * Keeps a queue business object to which background job messages are attached through the
 * pending-message relationship, and hands those messages out in sequence order. addPendingMessage
 * promotes a message, draws a number from the number generator program and, through
 * connectMessageAndQueue, attaches the message with that number stored on the relationship.
 * getNextPendingMessage expands the same relationship and walks the Submitted messages from the
 * lowest number up. It skips messages whose CAD objects are missing, logically deleted,
 * inaccessible or meant for another integration, and sets the first one that passes to Running.
 * These two methods are synchronized on the instance, and init runs in both constructors so the
 * relationship name and _util are set before either is called.
 */
package com.calnera.MCADIntegration.server.batchprocessor;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DSCQueue extends BusinessObject
{

	/**
	 * Actual name of the pending-message relationship, resolved once in init; addPendingMessage
	 * connects with it and getNextPendingMessage expands it.
	 */
	private String pendingMessageRelationship = null;
	/**
	 * Optional; while it is null, getNextPendingMessage writes no debug lines and logs no
	 * exceptions.
	 */
	private MCADServerLogger logger = null;
	/**
	 * Optional; while it is null, the type attribute of a BackgroundDerivedOutput node is used as
	 * the business object type without mapping.
	 */
	private MCADGlobalConfigObject globalConfigObject = null;
	public void setGlobalConfigObject(MCADGlobalConfigObject gblConfigObject){
		this.globalConfigObject = gblConfigObject;
	}
	public void setLogger(MCADServerLogger log){
		
		this.logger = log;
		return;
	}
	
	/**
	 * Built in init; used for the generator call, the logical-deletion and access checks, and the
	 * locker lookup.
	 */
	private MCADMxUtil _util = null;

	/**
	 * Addresses the queue by type, name and revision "-"; queueType is turned into its symbolic
	 * name and then into the actual type name passed to the superclass.
	 */
	public DSCQueue(Context context, String queueType, String queueName) throws Exception
	{
		super(DSCBackgroundProcessorUtil.getActualNameForAEFData(context, DSCBackgroundProcessorUtil.getSymbolicName(context, "type", queueType)), queueName, "-", "");
		init(context);
	}

	/**
	 * Wraps an existing queue by object id instead of by type, name and revision.
	 */
	public DSCQueue(Context context, String queueID) throws Exception
	{
		super(queueID); 
		init(context);
	}

	private void init(Context context) throws MatrixException
	{

		pendingMessageRelationship = DSCBackgroundProcessorUtil.getActualNameForAEFData(context, "relationship_PendingMessage");
		_util = new MCADMxUtil(context, null,null);
	}

	public void open(Context context) throws MatrixException
	{
		super.open(context);
	}

	public void create(Context context, String policy) throws MatrixException
	{
		super.create(context, policy);
	}

	public void addPeriodicMessage(Context context, DSCPeriodicMessage periodicMessage) throws Exception
	{
	}

	private void setPeriodicMessageIndex(Context context) throws MatrixException
	{
	}

	/**
	 * The method is synchronized so that promoting the message, drawing a sequence number and
	 * connecting it to the queue happen as one step for each queue instance. Any failure is
	 * printed and thrown on, so the caller learns that the message was not queued.
	 */
	public synchronized void addPendingMessage(Context context, DSCMessage dscMessage) throws Exception
	{
		try
		{
			String sequenceNumber = "";

			if (isPeriodicMessage(context, dscMessage.getObjectId()))
			{
				String strRetState = DSCBackgroundProcessorUtil.getCurrentState(context, dscMessage).getName();
				if (strRetState.equals("Completed"))
				{
					// a completed periodic message is demoted twice to run again
					dscMessage.demote(context);
					dscMessage.demote(context);
				}
				else
					dscMessage.promote(context);
			}
			else
				dscMessage.promote(context);

			// the sequence number of the message in the queue comes from the number generator program
			String TCL_COMM_GEN = "";
			String TYPE_MESSAGE = "type_DSCMessage";
			String A_SIZE = "A Size";
			String FAMILY = "";
			String nullObjName = "NULL";
			String NUMERIC = "";
			String DIR = "_";
			String sequenceCheck = "Yes";
			
			// The nine values fill $1 to $9 in order, so the program name is $1; passing them as
			// $n arguments keeps each one a separate token rather than splicing it into the
			// command text.
			String[] args = { "eServicecommonNumberGenerator.tcl", TYPE_MESSAGE, A_SIZE,FAMILY, nullObjName, NUMERIC, DIR, TCL_COMM_GEN, sequenceCheck};

			String result = _util.executeMQL(context,"execute program $1 $2 $3 $4 $5 $6 $7 $8 $9", args);

			// If the generator does not report true, the message is still connected, but with an
			// empty sequence number, which getNextPendingMessage reads as 0.
			if (result.startsWith("true")) {
				// Skips the four letters of "true" and the one character after them, then takes
				// the second |-separated token: "true|a|42" gives "a|42" and then "42". A result
				// with fewer than two tokens after the prefix makes nextElement throw, and the
				// catch below prints and rethrows it.
				String sequenceNumberResult = result.substring(5);
				StringTokenizer st = new StringTokenizer(sequenceNumberResult, "|");
				st.nextElement();
				sequenceNumber = (String) st.nextElement();

			}
			// With toSide true the message sits on the to end, which is where
			// getNextPendingMessage reads it through its to.id and to.current selects.
			connectMessageAndQueue(context, this, dscMessage, pendingMessageRelationship, true, sequenceNumber);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			System.out.println("\n [DSCQueue : addPendingMessage]***Error Occured******** ");
			throw ex;
		}

	}
	
	public void removePeriodicMessage(Context context, DSCMessage dscMessage) throws MatrixException
	{
	}

	/**
	 * Returns the first Submitted message, in ascending numeric sequence order, that passes every
	 * check, after setting it to Running; returns null when none passes. Because the method is
	 * synchronized and DSCQueueFactory hands out one instance per name, calls through that
	 * instance run one at a time, so one caller's move to Running finishes before the next
	 * caller's expand.
	 */
	public synchronized DSCMessage getNextPendingMessage(Context context, String integrationName) throws Exception
	{
		DSCMessage dscMessage = null;

		try
		{
			// Builds attribute[<name>] from the resolved DSCSequenceNumber name, the relationship
			// attribute that connectMessageAndQueue sets.
			String SELECT_DSCSEQUENCENUMBER = "attribute[" + DSCBackgroundProcessorUtil.getActualNameForAEFData(context,"attribute_DSCSequenceNumber")+ "]"; 
			
			StringList objectSelects = new StringList();
			StringList objectSelectsActualNames = new StringList();
			// Only relationships whose message end is in Submitted are read, so a message already
			// set to Running is not offered again.
			String whereExp = "to.current==Submitted";
			String relationshipPattern = pendingMessageRelationship;
			String objectPattern = DSCBackgroundProcessorUtil.getActualNameForAEFData(context, "type_DSCMessage");
			
			objectSelects.addElement("to.id");
			objectSelects.addElement("id");
			objectSelects.addElement(SELECT_DSCSEQUENCENUMBER);

			// Expands one level from the queue, filtered by whereExp; the values are then read
			// from each relationship through getSelectData.
			ExpansionWithSelect outerList =expandSelect(context,relationshipPattern,objectPattern,objectSelectsActualNames,objectSelects,true,true,(short) 1,"",whereExp,true);
			 
			Enumeration enumeranrelWithselects = outerList.getRelationships().elements();
			ArrayList sequenceNumbers = new ArrayList();
			String sequenceNumber;
			Hashtable sequenceObjectHashtable = new Hashtable();

			if (enumeranrelWithselects.hasMoreElements())
			{
				while (enumeranrelWithselects.hasMoreElements())
				{
					RelationshipWithSelect relWithSelect = (RelationshipWithSelect) enumeranrelWithselects.nextElement();
					relWithSelect.open(context);
					String msgObjectID = relWithSelect.getSelectData("to.id");
					relWithSelect.getSelectData("id");
					String sequenceNumber1 = relWithSelect.getSelectData(SELECT_DSCSEQUENCENUMBER);
					// A message queued without a sequence number (the generator did not report
					// success) counts as 0. A non-numeric value throws, and the whole call then
					// returns null.
					if (MCADStringUtils.isNullOrEmpty(sequenceNumber1)) sequenceNumber1 = "0";
					sequenceNumbers.add(Integer.parseInt(sequenceNumber1));
					// Keyed by the number as text; for a duplicate number only the last message id
					// is kept, and the list then holds that number twice.
					sequenceObjectHashtable.put(sequenceNumber1, msgObjectID);
					relWithSelect.close(context);
				}
			}
			// Sorting Integer values orders them numerically, so for the numbers 12, 3 and 7 the
			// loop checks 3, then 7, then 12; as text, "12" would sort before "3".
			Collections.sort(sequenceNumbers);
			
			int size = sequenceNumbers.size();
			if(!sequenceNumbers.isEmpty()) {
			String msgObjectID = null;
			for (int i = 0; i < size; i++)
			{
				sequenceNumber=Integer.toString((Integer)sequenceNumbers.get(i));
				msgObjectID = (String) sequenceObjectHashtable.get(sequenceNumber);
				// A number with no id in the table is passed over.
				if(MCADStringUtils.isNullOrEmpty(msgObjectID)) continue;
				dscMessage = new DSCMessage(context, msgObjectID);
				String xmlDocument = dscMessage.getBody(context);

				IEFXmlNode rootNode = MCADXMLUtils.parse(xmlDocument, "UTF8");

				// Both children are read for every message; integrationNameInXml is matched
				// against the caller's integrationName further down.
				String integrationNameInXml = rootNode.getChildByName("integrationname").getFirstChild().getContent();
				String operationName = rootNode.getChildByName("operationname").getFirstChild().getContent();
				
				IEFXmlNode messageBodyNode;
				Enumeration cadObjectsEnum=  null;
				Object  cadobjEnumobj= null;
				// Only these two operations set cadObjectsEnum. A message of any other operation
				// names no CAD objects to check, and only the integration rules below apply to it.
				if (operationName.equalsIgnoreCase("BackgroundUpdateStructure")){
					messageBodyNode = rootNode.getChildByName("messagebody");
					cadObjectsEnum = messageBodyNode.getChildByName("cadobjectlist").elements();
				}else if(operationName.equalsIgnoreCase("BackgroundDerivedOutput")){
					messageBodyNode = rootNode.getChildByName("messagebody");
					cadObjectsEnum = messageBodyNode.getChildByName("derivedoutputlist").elements();
				}
				
				// Collects the ids of the CAD objects that were found, for the logical-deletion
				// and access checks that follow.
				List<String> ids = new ArrayList<String>();
			
				if(null != logger){
					logger.logDebug("[DSCQueue:getNextPendingMessage]: " + "Getting all the connected Ids of a message object ");
				}
				IEFXmlNode currentNode = null;
				while (null != cadObjectsEnum && cadObjectsEnum.hasMoreElements())
				{
					currentNode = (IEFXmlNode) cadObjectsEnum.nextElement();

					String type = currentNode.getAttribute("type");
					// For derived output the node's type is a CAD type, replaced by the first
					// business type the global configuration maps it to; other operations use the
					// type attribute as it is.
					if(operationName.equalsIgnoreCase("BackgroundDerivedOutput") && null!=globalConfigObject){
						Vector v = globalConfigObject.getMatrixTypeForCADType(type);
						String internalTypeName = (String) v.elementAt(0); // only the first mapped type is used
				
						type = internalTypeName; 
					}
					
					String name = currentNode.getAttribute("name");
					String rev = currentNode.getAttribute("revision");
					
					// The object is looked up by type, name and revision only.
					BusinessObject sourceObject = new BusinessObject(type, name, rev, "");

					// After a miss the loop still visits the remaining nodes, so ids may be filled
					// although dscMessage is already null.
					if(sourceObject.exists(context)){
						sourceObject.open(context);
						ids.add(sourceObject.getObjectId(context));
						sourceObject.close(context);
					}
					else
					{
						// A single missing object disqualifies the whole message, which stays Submitted.
						dscMessage = null;
						if(null != logger){
							StringBuffer sb = new StringBuffer();
							sb.append("[DSCQueue:getNextPendingMessage]");
							sb.append(" Business object does not exist : ");
							sb.append(type);
							sb.append(" " + name);
							sb.append(" " + rev);
							logger.logDebug(sb.toString());
							BusinessObject dscmessage = new BusinessObject(msgObjectID);
							dscmessage.open(context);
							logger.logDebug("[DSCQueue:getNextPendingMessage]"+" Skipping message : "+dscmessage.getName());
							dscmessage.close(context);
						}				
					}
				}
				// Each id is checked in list order, first for logical deletion and then for
				// access; the first id that fails either check nulls the message and ends the
				// loop.
				if(!ids.isEmpty())
				{
					if(logger != null)
					{
						logger.logDebug("[DSCQueue:getNextPendingMessage]"+" Ids Connected to Message Object: " + Arrays.toString(ids.toArray()));
					}
					
					String idarr[] = new String[ids.size()];
					idarr = ids.toArray(new String[ids.size()]);
				
					// Answers for the whole array at once, keyed by id; each id must be a key in
					// the returned map, or unboxing the null entry throws.
					Map map = _util.isLogicallyDeleted(context, idarr);
						
					for(int j=0;j<ids.size();j++){
						String id = (String)ids.get(j);
						if((Boolean)map.get(id)) {
							dscMessage = null;
							if(null != logger){
								StringBuffer sb = new StringBuffer();
								BusinessObject currentObject = new BusinessObject(id);
								sb.append("\n[DSCQueue:getNextPendingMessage]");
								sb.append(" Business object is logically deleted : ");
								currentObject.open(context);
								sb.append(currentObject.getTypeName());
								sb.append(" " + currentObject.getName());
								sb.append(" " + currentObject.getRevision());
								currentObject.close(context);
								logger.logDebug(sb.toString());
								BusinessObject dscmessage = new BusinessObject(msgObjectID);
								dscmessage.open(context);
								logger.logDebug("[DSCQueue:getNextPendingMessage]" + " Skipping message : "+dscmessage.getName() );
								dscmessage.close(context);
								}
							break;
							}
							Map accessmap = _util.isObjectAccessible(context, idarr);
							// An id whose access entry is false skips the message in the same way
							// as a deleted one.
							if(!(Boolean)accessmap.get(id)) {
								dscMessage = null;
								if(null != logger){
									StringBuffer sb = new StringBuffer();
									BusinessObject currentObject = new BusinessObject(id);
									sb.append("\n [DSCQueue:getNextPendingMessage]");
									sb.append(" Business object does not have access : ");
									currentObject.open(context);
									sb.append(currentObject.getTypeName());
									sb.append(" " + currentObject.getName());
									sb.append(" " + currentObject.getRevision());
									currentObject.close(context);
									logger.logDebug(sb.toString());
									BusinessObject dscmessage = new BusinessObject(msgObjectID);
									dscmessage.open(context);
									logger.logDebug("[DSCQueue:getNextPendingMessage]" +" Skipping message : "+dscmessage.getName());
									dscmessage.close(context);
							}
							break;
						}
					}
				}
				else if (null != cadObjectsEnum)
				{
					// Reached when the operation lists CAD objects but none was found, including
					// an empty list; an operation without a list leaves dscMessage unchanged.
					dscMessage = null;
				}
				Integer byPassLock = (Integer) null;
				// When an ignoreLock element is present, the integration name matters only if its
				// value is "false" and getLockerName finds a locker, and then a different
				// integration skips the message. Any other ignoreLock value keeps the message
				// whatever its integration.
				if(null != dscMessage && null !=rootNode.getChildByName("ignoreLock")){
					 String ignoreLock = rootNode.getChildByName("ignoreLock").getFirstChild().getContent(); 
					 if(null != ignoreLock && ignoreLock.length()>0 && ignoreLock.equalsIgnoreCase("false")) 
					 {
						if(null != getLockerName(context, dscMessage) && !integrationName.equalsIgnoreCase(integrationNameInXml)) 
							dscMessage = null; 
					 } 
				}
				else if ( null != dscMessage && !integrationName.equalsIgnoreCase(integrationNameInXml) ) 
				 {
					 // Without an ignoreLock element, the message must name the caller's
					 // integration, compared ignoring case.
					 dscMessage = null; 
				 } 
						
				// The first message still standing ends the search; skipped messages with lower
				// numbers stay Submitted for later calls.
				if (dscMessage != null) 
					break;
			  }
				
			if (dscMessage != null)
			{
				// setState sets the message directly to Running instead of promoting it.
				DomainObject msgObject = DomainObject.newInstance(context,dscMessage.getObjectId(context));
				msgObject.setState(context,"Running");
			}
		}
		}
		catch (Exception e)
		{
			// Exceptions end the search and are not rethrown; the method returns dscMessage as it
			// was when the exception occurred, and it logs only when a logger is set.
			if(null != logger){
				logger.logDebug("[DSCQueue:getNextPendingMessage] : " + "Exception Occurred");
				logger.printStackTrace(e);
			}
		}
		
		return dscMessage;

	}

	public Vector getPeriodicMessages(Context context) throws Exception
	{
		Vector periodicMessagesVector = new Vector(1);

		return periodicMessagesVector;

	}

	/**
	 * The message is first detached from whatever queue holds it, so it ends up on exactly one
	 * queue. Errors are printed and thrown on.
	 */
	private void connectMessageAndQueue(Context context, DSCQueue dscQueue,DSCMessage dscMessage, String relName, boolean toSide, String sequenceNumber) throws Exception
	{
		try
		{

			dscMessage.disconnectFromQueue(context);
			RelationshipType pendingRelType = new RelationshipType(relName);
			pendingRelType.open(context);
			Relationship pendingRel = dscQueue.connect(context, pendingRelType, toSide, dscMessage);
			pendingRel.open(context);
			// The sequence number is kept on the relationship, not on the message, as the
			// DSCSequenceNumber attribute that getNextPendingMessage selects; an empty number is
			// stored as it is.
			AttributeType typeAttrDSCSequenceNumber = new AttributeType(DSCBackgroundProcessorUtil.getActualNameForAEFData(context,"attribute_DSCSequenceNumber"));
			Attribute attrDSCSequenceNumber = new Attribute(typeAttrDSCSequenceNumber, sequenceNumber);
			AttributeList attrList = new AttributeList();
			attrList.addElement(attrDSCSequenceNumber);
			pendingRel.setAttributes(context, attrList);
			pendingRel.close(context);

			pendingRelType.close(context);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}

	public boolean isPeriodicMessage(Context context, String messageID) throws Exception
	{
		boolean bRet = false;
		return bRet;
	}

	public DSCMessage[] getErrorMessages()
	{
		return null;
	}

	public DSCMessage[] getSuccessMessages()
	{
		
		return null;
	}

	public Boolean removeErrorMessage(DSCMessage message)
	{
		return null;
	}

	public Boolean removeSuccessMessage(DSCMessage message)
	{
		return null;
	}

	/**
	 * Takes the first relationship that _util.getFromRelationship lists for the message and
	 * returns the name of the locker of the object at its to end; returns null when no list comes
	 * back or the list is empty.
	 */
	private String getLockerName(Context context, DSCMessage mqMessage) throws Exception
	{
		RelationshipList messageRelList = _util.getFromRelationship(context,mqMessage,(short) 0,false);
		if( messageRelList != null)
		{
			RelationshipItr relItr = new RelationshipItr(messageRelList);
			
			while(relItr.next()) {
				
				Relationship relObjTemp = (Relationship) relItr.obj();
				relObjTemp.open(context);
				String ACTIVEMESSAGE = "ActiveMessage";
				if(relObjTemp.getTypeName().equals(ACTIVEMESSAGE)) {
				
				}
				BusinessObject busObjParent = relObjTemp.getTo();
				
				return busObjParent.getLocker(context).getName();
				
	
			}
		}

		return null;
	}

}
