/*
 * Reads the context user's notification records and returns each one as a pair of physical id and
 * details XML, newest first. A notification record is an object of the notification record type,
 * connected to the user's Person object through one of several event relationships. The
 * constructor resolves symbolic schema names once into fields that every query reuses. Both public
 * entry points look up the Person object and then call getNotifications. That method builds a
 * relationship pattern and a where clause, expands the Person object, optionally narrows records
 * and their XML to requested document ids, and sorts the results. It may also store the current
 * GMT time as a person property, which later limits getNewNotification to records originated at or
 * after that time.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TimeZone;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Names are resolved once from the constructor's Context and reused unchanged by every later call
 * on the instance.
 */
public class IEFNotificationHandler {
	
	/**
	 * Taken from the session data; RecordDetail.compareTo also reads it to log timestamp parse
	 * failures.
	 */
	private MCADServerLogger logger = null;
	/**
	 * Runs the MQL commands that read and write the active record time property on the person.
	 */
	private MCADMxUtil mxUtil = null;
	
	/**
	 * Actual schema names resolved from symbolic keys in the constructor; they stay null until it
	 * runs.
	 */
	private String  iefPersonTypeName								= null;
	private String  iefNotificationRecordTypeName					= null;
	private String  iefNotificationDetailsAttrName					= null;	
	private String  iefNotificationIdsAttrName						= null;
	
	/**
	 * Select expressions built from the resolved names; each one is both requested as a select and
	 * used as the key that reads the value back from a returned row, so both uses must stay
	 * identical.
	 */
	private String  attributeNotificationDetails					= null;	
	private String  attributeNotificationIdsAttrName				= null;
	/**
	 * Select key for the record's origination time; the new-only where clause compares against the
	 * same expression.
	 */
	private String  attributeNotificationTimeStamp					= null;

	/**
	 * Relationship names that make up the default event pattern when the caller names no events.
	 */
	private String  iefNotificationFileUploadedRel					= null;
	private String  iefNotificationFilesLockedUnlockedRel			= null;
	private String  iefNotificationDocumentCommentedRel				= null;
	private String  iefNotificationWorkspaceCommentedRel			= null;
	private String  iefNotificationWorkspaceRoleAssignedRel			= null;
	private String  iefNotificationWorkspaceDeletedRel				= null;
	private String  iefNotificationDocumentFileDeletedRel			= null;
	private String  iefNotificationWorkspaceFilesAddedEvent			= null;
	private String  iefNotificationWorkspaceFilesRemovedEvent		= null;
	private String  iefNotificationWorkspaceCollaboratorWarningRel	= null;
	private String  iefNotificationWorkspacesWarningRel				= null;
	private String  iefNotificationDiskUsageWarningRel				= null;
	
	/**
	 * Key for the record's physical id in each row; it must match the "physicalid" entry in
	 * getBusSelectsList.
	 */
	private static final String sPhysicalId = "physicalid";
	/**
	 * Name of the person property that holds the active record time; the MQL methods below spell
	 * the same name literally.
	 */
	private static final String sActiveRecordIndex = "IEFActiveRecordTime";

	/**
	 * Resolves every symbolic type, attribute and relationship key through getActualNameForAEFData
	 * and wraps the attribute names as attribute[...] selects, so the query methods need no
	 * further lookups.
	 */
	public IEFNotificationHandler(Context context, MCADIntegrationSessionData sessionData, String integrationName) throws MCADException
	{
		this.mxUtil = new MCADMxUtil (context, sessionData.getResourceBundle (), sessionData.getGlobalCache());
		
		/* Debug Logging */
		logger = sessionData.getLogger ();
		
		/* Types */
		iefPersonTypeName 					    = MCADMxUtil.getActualNameForAEFData(context, "type_Person");
		iefNotificationRecordTypeName			= MCADMxUtil.getActualNameForAEFData(context, "type_IEFNotificationRecord");
		iefNotificationDetailsAttrName			= MCADMxUtil.getActualNameForAEFData (context, "attribute_IEFNotificationDetails");
		iefNotificationIdsAttrName				= MCADMxUtil.getActualNameForAEFData (context, "attribute_IEFNotificationRecordIds");
		
		iefNotificationFileUploadedRel		  	= MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-DocumentFilesUploaded");
		iefNotificationFilesLockedUnlockedRel	= MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-DocumentFilesLockedUnlocked");		
		iefNotificationDocumentCommentedRel     = MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-DocumentFileCommented");
	    iefNotificationDocumentFileDeletedRel   = MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-DocumentFilesDeleted");
	    iefNotificationWorkspaceCommentedRel    = MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-WorkspaceCommented");
	    iefNotificationWorkspaceRoleAssignedRel =  MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-WorkspaceRoleAssigned");
	    iefNotificationWorkspaceDeletedRel      = MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-WorkspaceDeleted");
	    iefNotificationWorkspaceFilesAddedEvent = MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-WorkspaceFilesAdded");
	    iefNotificationWorkspaceFilesRemovedEvent = MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-WorkspaceFilesRemoved");
	    iefNotificationWorkspaceCollaboratorWarningRel = MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-AccountCollaboratorsWarning");
	    iefNotificationWorkspacesWarningRel  = MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-AccountWorkspacesWarning");
	    iefNotificationDiskUsageWarningRel   = MCADMxUtil.getActualNameForAEFData(context, "relationship_IEFEvent-AccountDiskSpaceWarning");
	  	    
		/** Attributes **/
		attributeNotificationDetails      = "attribute["+ iefNotificationDetailsAttrName+"]";
		attributeNotificationIdsAttrName  = "attribute["+ iefNotificationIdsAttrName+"]";
		attributeNotificationTimeStamp    = "originated.generic";		
	}
	
	/**
	 * Returns the records originated at or after the stored active record time, without resetting
	 * that time. The maxcount attribute caps the number returned; a null value or "0" means no
	 * cap.
	 */
	public ArrayList getNewNotification(Context context, IEFXmlNode filters) throws Exception
	{
			logger.logDebug("[IEFPDSNotificationHandler.getNewNotification] getPagedNotification Started");
			
			BusinessObject personObject = getPersonObjectId(context, context.getUser());	
			
			ArrayList result = new ArrayList();
			// Integer.parseInt throws NumberFormatException when maxcount is not a decimal
			// integer.
			String maxCount = filters.getAttribute("maxcount");
			int count       = 0; 			
			if(maxCount!= null && !"0".equals(maxCount))
			{
				count = Integer.parseInt(maxCount);
			}
			
			// Without a Person object named after the user, the list stays empty.
			if(personObject!=null){
			   result =
				getNotifications(context, personObject,null,null,"false",1,0,true);
			}
			// size > count-1 means size >= count. Example: maxcount "5" with 7 records returns the
			// first 5; with 3 records all 3 are returned. The sublist is copied into a new
			// ArrayList.
			if(count!=0 && result.size() > count-1){
				logger.logDebug("[IEFPDSNotificationHandler.getNewNotification] maxCount = "+maxCount);
				return new ArrayList (result.subList(0,count));
			}else{
			    logger.logDebug("[IEFPDSNotificationHandler.getNewNotification] returing all newest notification");
				return result;
			}		
		}
	
	/**
	 * Fetches notifications for the context user across the requested event relationships and
	 * returns [physicalid, details XML] pairs, newest first. A resetnewcount of "true", in any
	 * letter case, also stores the current time as the active record time.
	 */
	public ArrayList getPagedNotification(Context context, IEFXmlNode filters) throws Exception{		
		
		logger.logDebug("[IEFPDSNotificationHandler.getPagedNotification] getPagedNotification Started");

		
		/* 
		 * <filters>
		 *  <events>Attribute_name_1,Attribute_name_2,Attribute_name_3</events>
		 *  <filterid>NOTIFICATION_ATTRIBUTE_FILTER_ID</filterid>
		 * </filters>
		 * 
		 * <output pagination="true" />
		 */

		IEFXmlNode filterNode = filters.getChildByName("filters");
		
		// The filters child is dereferenced below without a null check, so the request must
		// contain it.
		IEFXmlNode outputNode  = filters.getChildByName("output");
		
		String userName = context.getUser();
		String resetNewCount = "false";
		String events   = null;
		String filterId = null;
		
		// pageStart ends as 0 and pageEnd as 1 on every path, whatever the output node holds.
		int pageStart  = 0; //Start/Default batch from zero
		int pageEnd    = 1; //Default page size;
		boolean isGetNewOnly  = false;
		
		// resetNewCount keeps its "false" default unless the attribute reads "true" in any case;
		// getNotifications also compares it case-insensitively.
		if("true".equalsIgnoreCase(filters.getAttribute("resetnewcount")))
		{
			resetNewCount = filters.getAttribute("resetnewcount");
		}

		logger.logDebug("[IEFPDSNotificationHandler.getPagedNotification] resetCount ="+resetNewCount);
				
		IEFXmlNode eventsNode   = filterNode.getChildByName("events"); 
		IEFXmlNode filterIdNode = filterNode.getChildByName("filterid");
		
		// Takes the content of the first child node. An element without content leaves the value
		// null, which means all default events or no id filtering.
		if(null!=eventsNode && null!=eventsNode.getFirstChild()){
			 events = eventsNode.getFirstChild().getContent();
	    }
		
		if(null!=filterIdNode && null!=filterIdNode.getFirstChild()){
			filterId = filterIdNode.getFirstChild().getContent();			
		}
		logger.logDebug("[IEFPDSNotificationHandler.getPagedNotification] filterId ="+filterId);
		
		if(null != outputNode)
		{
			// The pagination flag only re-assigns the same defaults, so it does not change what is
			// fetched.
			if("true".equals(outputNode.getAttribute("pagination")))
			{
                pageEnd     = 1;
                pageStart   = 0;
			}
			else
			{
				pageStart   = 0;
			}

		}

		BusinessObject personObject = getPersonObjectId(context, userName);	
		ArrayList result = new ArrayList();
		
		// isGetNewOnly is false here, so records are returned regardless of the stored active
		// record time.
		if(personObject!=null){
		   result =
			getNotifications(context, personObject,filterId,events,resetNewCount,pageEnd,pageStart,isGetNewOnly);
		}
		
		return result;
	}

	/**
	 * Expands the Person object through the event pattern to notification records, applying the id
	 * and new-only where clauses. It then checks ids in Java, sorts, may reset the active record
	 * time, and returns a list of two-element lists. pageStart is passed as the final argument of
	 * getRelatedObjects.
	 */
	private ArrayList getNotifications(Context context, BusinessObject person,
										String filterId,
										String events,
										String resetCount,
										int pageEnd,
										int pageStart,
										boolean isGetNewOnly ) throws MCADException
	{
		ArrayList result = new ArrayList();
		
		DomainObject pobj = new DomainObject(person);
		
		Pattern typePattern    = new Pattern(iefNotificationRecordTypeName);
		// When events is non-null it must hold at least one name. Otherwise getRelPattern returns
		// null and relPattern.getPattern() below throws NullPointerException.
		Pattern relPattern     = getRelPattern(events);
		
		StringList objSelects = getBusSelectsList();
		StringList relSelects = getRelSelectsList();
		String objWhereOutBusSelectsList = null;
		String relWhereOutRelSelectsList = null;
		
		
		
		logger.logDebug("[IEFPDSNotificationHandler.getNotifications] filterid for sort "+filterId);
		
		// Builds an OR of ~~ matches on the ids attribute, one per comma-separated id. Example:
		// "d1,d2" gives (attribute[ids] ~~ "d1")  || (attribute[ids] ~~ "d2"). Each id is quoted
		// through quoteWhereValue.
		if(null !=filterId){
			//checking for more than one id in filter;
			if(MCADStringUtils.contains(filterId, ","))
			{			
				StringBuffer where = new StringBuffer();
				StringTokenizer token = new StringTokenizer(filterId, ",");
				if(token.hasMoreTokens())
				{
					where.append("("+ "attribute["+ iefNotificationIdsAttrName+"] ~~ "+  quoteWhereValue(token.nextToken())+ ")"+ " ");					
				}				
				while(token.hasMoreTokens())
				{
					where.append( " || (" + "attribute["+ iefNotificationIdsAttrName+"] ~~ "+ quoteWhereValue(token.nextToken())+ ")");
				}
				objWhereOutBusSelectsList = where.toString();
			}
			else
			{			
				objWhereOutBusSelectsList 		= "("+ "attribute["+ iefNotificationIdsAttrName+"] ~~ "+ quoteWhereValue(filterId)+ ")";
			}
		}
		
		//Filter new records based on the active record timestamp of the person.
		
		if(isGetNewOnly)
		{
			// In new-only mode, adds a condition that the origination time is not earlier than the
			// stored active record time, joined with && to any id clause. An empty stored time
			// adds nothing, so every record matches.
			logger.logDebug("[IEFPDSNotificationHandler.getNotifications] isGetNewOnly "+isGetNewOnly);
			
			String activeIndexTimestamp = null;
			try
			{
				activeIndexTimestamp = getActiveRecordIndexForPerson(context);
			}
			catch(Exception e)
			{
				 MCADException.createException("Problem occured while reading active record index attribute",e);
			}
			logger.logDebug("[IEFPDSNotificationHandler.getNotifications] activeIndexTimestamp "+activeIndexTimestamp);
			
			if(null != activeIndexTimestamp && !"".equals(activeIndexTimestamp))
			{
				System.out.println("IEFNotificationHandler.getNotifications() .....New where clause.........");
				
				if(null == objWhereOutBusSelectsList)
				{
					objWhereOutBusSelectsList = "("+attributeNotificationTimeStamp +"  >= \"" + activeIndexTimestamp + "\" )";
				}
				else
				{
					objWhereOutBusSelectsList += " && ("+attributeNotificationTimeStamp +"  >= \"" + activeIndexTimestamp + "\" )";
				}
			}
		}
		
		// Starts empty, so a FrameworkException from the expansion, which is only printed, yields
		// an empty result rather than a failure.
		MapList relatedobjects = new MapList();
		try
		{
		relatedobjects = pobj.getRelatedObjects(context,
												relPattern.getPattern(),
												typePattern.getPattern(),
												objSelects,
												relSelects,		        
												false,
												true,
												(short)1,
												objWhereOutBusSelectsList, //where object													
												relWhereOutRelSelectsList,
												(short)pageStart);
		}
		catch(FrameworkException fe)
		{
			fe.printStackTrace();
		}
		Object dynamicAttrObject   = null;
		ArrayList details = new ArrayList();
		for (Iterator iter = relatedobjects.iterator(); iter.hasNext();)
		{
			// Each row is a Hashtable keyed by the select strings from getBusSelectsList.
			Hashtable each = (Hashtable)iter.next();
			dynamicAttrObject          = each.get(attributeNotificationIdsAttrName);	
			
			// With a filter, the database ~~ match is followed by an exact token comparison, and
			// the details XML is cut down to the matching Document nodes.
			if(filterId!=null){
					if(isNotificationDetailContainsFilterId(filterId,(String)dynamicAttrObject)){					
						RecordDetail rd = new RecordDetail();
					   	rd.setTimeStamp((String)each.get(attributeNotificationTimeStamp));
					   	rd.setXmlDetails(getFilteredXML(filterId,(String)dynamicAttrObject,(String)each.get(attributeNotificationDetails)));
					   	rd.setPhysicalid((String)each.get(sPhysicalId));
					   	details.add(rd);					   
					}
				
			}else{				
			   RecordDetail rd = new RecordDetail();
			   rd.setTimeStamp((String)each.get(attributeNotificationTimeStamp));
			   rd.setXmlDetails((String)each.get(attributeNotificationDetails));
			   rd.setPhysicalid((String)each.get(sPhysicalId));
			   details.add(rd);
			}

		  }	
		logger.logDebug("[IEFPDSNotificationHandler.getNotifications] going to sort records.Newest on top");
		 // RecordDetail.compareTo orders later times first, so index 0 holds the newest record.
		 Collections.sort(details);
		logger.logDebug("[IEFPDSNotificationHandler.getNotifications] sort completed");
		
		// Reset timestamp at the end once all records have been fetched. 
		if("true".equalsIgnoreCase(resetCount) && details.size() >0){			
			RecordDetail rd = (RecordDetail)details.get(0);
			logger.logDebug("[IEFPDSNotificationHandler.getNotifications] reseting ActiveRecordIndex to "+rd.getTimeStamp());
			setActiveRecordIndexonPersonObject(context, getTimeStamp());
		}
		
		// The output keeps the sorted order; each entry is [physicalid, details XML].
		for(Iterator iter=details.iterator(); iter.hasNext();)
		{			
			RecordDetail rd = (RecordDetail)iter.next();
			ArrayList innerList = new ArrayList(2);
			 
			innerList.add(rd.getPhysicalid());	
			innerList.add(rd.getXmlDetails());			
			
			result.add(innerList);
		  }
		
		return result;
	}	
	
	/**
	 * Wraps the value in double quotes and puts a backslash before each backslash or double quote,
	 * so the id stays a single quoted literal in the where clause. Example: a"b becomes "a\"b".
	 * The value must be non-null.
	 */
	private static String quoteWhereValue(String value)
	{
		StringBuffer quoted = new StringBuffer(value.length() + 2);
		quoted.append('"');
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' || c == '"')
			{
				quoted.append('\\');
			}
			quoted.append(c);
		}
		quoted.append('"');
		return quoted.toString();
	}

	/**
	 * Returns true as soon as any comma-separated filter id equals any comma-separated entry of
	 * the ids attribute. Example: filter "d1,d2" against attribute "d3,d2" returns true, while
	 * "d1" against "d10" returns false because tokens are compared whole. The attribute string is
	 * tokenized again for each filter id.
	 */
	private boolean isNotificationDetailContainsFilterId(String filterId, String notificationIdsAttrValue)
	{						
	    boolean isEntryPresentForFilterId = false;
		StringTokenizer filterIdsToken = new StringTokenizer(filterId,","); 
		while(filterIdsToken.hasMoreTokens()){
			 String filterIdElement = filterIdsToken.nextToken();			 	 		
			 StringTokenizer notifyIdToken = new StringTokenizer(notificationIdsAttrValue,",");		 		  		
			 while(notifyIdToken.hasMoreTokens()){	
				String notificationIdsAttrElement = notifyIdToken.nextToken();
				if(notificationIdsAttrElement.equals(filterIdElement)){
					isEntryPresentForFilterId = true;
					break;
				}
			 }
			 if(isEntryPresentForFilterId){
				break; //Found
			 }
			
		}// end of outer while();		
		
		return isEntryPresentForFilterId;
	}

	//
	// if filter id has comma then there can be more than one id, in those case filteredxml will have more than one Document node.
	//
	private String getFilteredXML(String filterId,String notificationIdsAttrValue,String notificationDetailsAttrValue){	

		IEFXmlNode rootNode     = null; 
		String originalNotificationDetailsXML = notificationDetailsAttrValue;
		
		try{	
			rootNode = MCADXMLUtils.parse(notificationDetailsAttrValue, "UTF-8") ;	  
			IEFXmlNode documentsTag = rootNode.getChildByName("Documents");
		
		
			if(documentsTag !=null){
						
			// The enumeration is taken before the Documents node is removed. The matching Document
			// nodes are added to a new Documents node, which is appended at the end of the root.
			Enumeration docTag = documentsTag.getChildrenByName("Document");
			
			//Replace the Documents node by one holding only the documents matching the filter id
			rootNode.deleteChild(rootNode.getChildByName("Documents"));
			
			IEFXmlNode immRchild    = new IEFXmlNodeImpl(1); 
			immRchild.setName("Documents");
			
			while(docTag.hasMoreElements()){			
				
				IEFXmlNode documentNode = (IEFXmlNode)docTag.nextElement();
				IEFXmlNode docIDFromDocTag = documentNode.getChildByName("DocumentId");				
				
				StringTokenizer tokenizer =  new StringTokenizer(filterId,","); 
				// With two or more ids, each Document is checked against every id and added once,
				// at its first match; this break leaves only the id loop.
				if(tokenizer.countTokens()>1){
										
					while(tokenizer.hasMoreElements()){
						String elementOnPosition = tokenizer.nextToken();
						
						if(docIDFromDocTag!=null && docIDFromDocTag.getFirstChild()!=null){
							if(elementOnPosition.equals(docIDFromDocTag.getFirstChild().getContent())){
								  immRchild.addNode(documentNode);
								  break;
								}
						 }
					}
					
					
				
				}else{			
					// With a single id, this break leaves the loop over Document nodes, so only
					// the first matching Document is kept. Example: id "d1" with two Documents
					// whose id is d1 keeps just the first.
					if(docIDFromDocTag!=null && docIDFromDocTag.getFirstChild()!=null){
						if(filterId.equals(docIDFromDocTag.getFirstChild().getContent())){
								  immRchild.addNode(documentNode);
							      break;
						}	  
					}
				}
				
			
				
						
			}	// end of whle loop
				
			// If nothing matched, the root still receives an empty Documents element.
			rootNode.addNode(immRchild);		
										
			return (rootNode.getXmlString()); 
		  
		   }
		   //no Documents tag found
		   else{
			 return originalNotificationDetailsXML;			
		   }			
	  }
	  catch(Exception e){		  
		  // Any parse or build failure is printed to standard error, and the unfiltered XML is
		  // returned.
		  System.err.println("IEFNotificationHandler.getFilteredXML() ERROR while breaking of xml for filterid."+e.getMessage());
		  return originalNotificationDetailsXML;		  
	  }
	
	}// End of function getFilteredXML();
	
	
	//get person object for logged in user.
	
	private BusinessObject getPersonObjectId(Context context, String userId) throws MatrixException
	{	
		// Looks up the person-type object named after the user, with revision "-" and an empty
		// vault. The method returns null when that object does not exist, and callers then return
		// an empty list.
		BusinessObject bo = new BusinessObject(iefPersonTypeName,userId, "-","");
		if(!bo.exists(context)) bo = null;
		return bo;
	}

	
	/**
	 * Selects requested for each record; the attribute selects double as the keys read from each
	 * row.
	 */
	private StringList getBusSelectsList()
	{
		StringList result = new StringList();
		result.add("id");
		result.add("physicalid");						
		result.add("name");		
		result.add(attributeNotificationDetails);
		result.add(attributeNotificationIdsAttrName);
		result.add(attributeNotificationTimeStamp);		
		return result;
	}
	
	private StringList getRelSelectsList()
	{
		// No relationship selects are requested, so the rows carry only object data.
		return new StringList();
	}
	/**
	 * Builds a pattern from a comma-separated list of relationship names. When events is null it
	 * uses all twelve default event relationships instead. Names given in events are used as they
	 * stand and are not resolved through getActualNameForAEFData.
	 */
	private Pattern getRelPattern(String events)
	{
	   Pattern result = null;
	   if(events!=null){
		   StringTokenizer str = new StringTokenizer(events,","); 
			while(str.hasMoreTokens()){
				 String eventName = str.nextToken();
				 System.out.println("Test.getRelPattern() str  "+eventName);
				 if(result==null){
					 result = new Pattern(eventName);
				 }else{
					 result.addPattern(eventName);	 
				 }
			}
	   }else{
		 
			 if (result == null) {				
				result = new Pattern(iefNotificationFileUploadedRel);
				result.addPattern(iefNotificationFilesLockedUnlockedRel);
				result.addPattern(iefNotificationDocumentCommentedRel);
				result.addPattern(iefNotificationWorkspaceCommentedRel);
				result.addPattern(iefNotificationWorkspaceRoleAssignedRel);
				result.addPattern(iefNotificationWorkspaceDeletedRel);
				result.addPattern(iefNotificationDocumentFileDeletedRel);
				result.addPattern(iefNotificationWorkspaceFilesAddedEvent);			
				result.addPattern(iefNotificationWorkspaceFilesRemovedEvent);
				result.addPattern(iefNotificationWorkspaceCollaboratorWarningRel);
				result.addPattern(iefNotificationWorkspacesWarningRel);
				result.addPattern(iefNotificationDiskUsageWarningRel);
			 }	     
			
		   
	   }
			return result;
	}
	
	private String getTimeStamp(){
		   // current time formatted in GMT
			Date date = Calendar.getInstance().getTime();
			
			// Formats the current time in GMT with the same pattern compareTo parses. The result
			// is stored as the active record time and later compared against originated.generic in
			// the new-only where clause.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd@HH:mm:ss:z");
			
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			
			return formatter.format(date);
	   
        
	}
	
	/* Utility to hold informaiton about each notification record */
	class RecordDetail implements  Serializable,Comparable {
		
		/**
		 * Values copied from one expanded row; timeStamp holds the originated.generic text.
		 */
		String xmlDetails = null;
		String timeStamp  = null;
		String physicalid  = null;
		
		
		public String getXmlDetails() {
			return xmlDetails;
		}
		public void setXmlDetails(String xmlDetails) {
			this.xmlDetails = xmlDetails;
		}
		public String getTimeStamp() {
			return timeStamp;
		}
		public void setTimeStamp(String timeStamp) {
			this.timeStamp = timeStamp;
		}
		
		public String getPhysicalid() {
			return physicalid;
		}
		public void setPhysicalid(String physicalid) {
			this.physicalid = physicalid;
		}
		
		
		/**
		 * Orders records by parsed timestamp in reverse: it returns 1 when this record is earlier
		 * and -1 when it is later, so sorting puts the newest first. Equal times, a
		 * non-RecordDetail argument or a parse failure all give 0. The inner class reaches the
		 * outer handler's logger to record failures.
		 */
		public int compareTo(Object rd)
		{
			int result= 0;
			try{
				
				if(rd!=null && rd instanceof RecordDetail)
				  {
					DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd@HH:mm:ss:z");			
					Date  firstEleDate = formatter.parse(getTimeStamp());
					Date  secondEleDate  = formatter.parse(((RecordDetail)rd).getTimeStamp());
					
					if(firstEleDate.before(secondEleDate))
					{
						result = 1;
					}
					else if(firstEleDate.after(secondEleDate))
					{
						result = -1;
					}
				 }
           }
			catch(ParseException pe)
			{
				if(logger!= null)
		        logger.logDebug("[RecordDetails.compare] Exception "+pe.getMessage());
				result = 0;
			}
			catch (Exception e) {
				if(logger!= null)
				logger.logDebug("[RecordDetails.compare] Exception "+e.getMessage());
				result = 0;
			}

			return result;
         }

         
         //It is handy to have overrided toString method in debug.
         
         public String toString()
         {
        	// Returns only the timestamp, which is enough to read the sort order in logs.
        	return getTimeStamp();
         }     

	}
	
	/**
	 * Checks whether the context user already carries the IEFActiveRecordTime property by
	 * selecting its name. An empty name means the property is absent and gets added; otherwise its
	 * value is modified. On a "false|" reply, the text after the prefix is passed to
	 * MCADServerException.createException.
	 */
	private void setActiveRecordIndexonPersonObject(Context context, String newTimeStamp) throws MCADException
	{		
		String personName = context.getUser();
		
		String[] args = new String[2];
		args[0] = personName;	  
		args[1] = "property[IEFActiveRecordTime].name";
		
		// The reply of executeMQL begins with "true|" or "false|", and the rest is the selected
		// value or the error text.
		String result = mxUtil.executeMQL(context, "print person $1 select $2 dump", args);
		
		if (result.startsWith("true|"))
		{	
			String value = result.substring("true|".length());
			if (value.equals(""))
			{
				addActiveRecordIndexonForPersonObject(context, newTimeStamp);
			}else
			{
				 // just modify now
				modifyActiveRecordIndexonForPersonObject(context, newTimeStamp);				
				
			}

		} 
		else if (result.startsWith("false"))
		{
			MCADServerException.createException(result.substring("false|".length()), null);
		}
	}
	
	/**
	 * Adds the property with the given time by running as the shadow agent, with $1 to $3 bound to
	 * the person, the property name and the time.
	 */
	private void addActiveRecordIndexonForPersonObject(Context context, String newTimeStamp) throws MCADException
	{
		String personName = context.getUser();
		String cmd = "modify person \"" + personName + "\" add property \"IEFActiveRecordTime\" value \"" + newTimeStamp + "\"";
		
		String[] args = new String[3];
		args[0] = personName;	  
		args[1] = "IEFActiveRecordTime";
		args[2] =  newTimeStamp;
		
		String result = mxUtil.executeMQLAsShadowAgent(context, "modify person $1 add property $2 value $3", args);
		
		System.out.println("IEFNotificationHandler.addActiveRecordIndexonForPersonObject() ........... adding property..............");
		System.out.println(result);
		
		if (result.startsWith("false|"))
		{
			MCADServerException.createException(result.substring("false|".length()), null);
		}
		
	}
	
	/**
	 * Reads the current value first, only to check that the read succeeds, then overwrites it with
	 * the new time through the shadow agent.
	 */
	private void modifyActiveRecordIndexonForPersonObject(Context context, String newTimeStamp) throws MCADException
	{
		
		String personName = context.getUser();
		
		String[] args = new String[2];
		args[0] = personName;	  
		args[1] = "property[IEFActiveRecordTime].value";
		
		String result = mxUtil.executeMQL(context, "print person $1 select $2 dump", args);
		
		if (result.startsWith("false|"))
		{
			MCADServerException.createException(result.substring("false|".length()), null);
		}
		    
		String[] modifyArgs = new String[3];
		modifyArgs[0] = personName;	  
		modifyArgs[1] = "IEFActiveRecordTime";
		modifyArgs[2] = newTimeStamp;
		
		result = mxUtil.executeMQLAsShadowAgent(context, "modify person $1 property $2 value $3", modifyArgs);
		System.out.println("IEFNotificationHandler.modifyActiveRecordIndexonForPersonObject() ........... modify property..............");
		System.out.println(result);
		
		if (result.startsWith("false|"))
		{
			MCADServerException.createException(result.substring("false|".length()), null);
		}
		
	}
	
	/**
	 * Returns the stored active record time, or "" when the MQL read fails. getNotifications
	 * treats "" as no stored time, so every record then counts as new.
	 */
	private String getActiveRecordIndexForPerson(Context context)throws MCADException
	{
			String personName = context.getUser();
			String[] args     = new String[2];
			args[0] = personName;	  
			args[1] = "property[IEFActiveRecordTime].value";
			String result = mxUtil.executeMQL(context, "print person $1 select $2 dump", args);
			
			if (result.startsWith("true|"))
			{	
				return result.substring("true|".length());
			}
			else 
			{
				return "";
			}
	}
	
}
