/*
 * Reads and rewrites comment data kept on comment-holder objects linked from queried objects, and
 * gets file-store tickets for checking comment files in and out. Comment XML is read from the
 * holder's data attribute into a map from sequence number to comment node, highest number first.
 * updateCommentObject writes such a map back as a rebuilt commentlist. For check-in, each
 * requested file gets a stored name from getMxFileName and an entry in a keyed table; the
 * general-purpose helper turns that table into tickets, and getTicketResponse renders them as a
 * ticketlist XML tree.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class IEFCommentActionsHelper
{
	private String integrationName                                  = null;
	private MCADServerLogger  logger                               = null;
	private MCADGeneralPurposeHelper genPurposeHelper               = null;
	private MCADMxUtil mxUtil                                       = null;
	private MCADGlobalConfigObject globalConfigObject  = null;
    /**
     * Real schema names, resolved from their symbolic names in the constructor; the select
     * expressions, ticket file details and attribute updates below are built from them.
     */
    private String actualName_typeIEFCommentsHolder                 = null;
    private String actualName_relIEFComments                        = null;
    private String actualName_attrIEFCommentsData                   = null;
    private String actualName_policyIEFCommentsPolicy               = null;

    //constructors
	public IEFCommentActionsHelper(Context context,MCADIntegrationSessionData sessionData,String iName) throws Exception
	{
		this.integrationName = iName;
		genPurposeHelper      = new MCADGeneralPurposeHelper(sessionData);
		logger                = sessionData.getLogger();
		globalConfigObject    = sessionData.getGlobalConfigObject(integrationName);
		mxUtil                = new MCADMxUtil(context, sessionData.getResourceBundle(), sessionData.getGlobalCache());

        actualName_typeIEFCommentsHolder    = MCADMxUtil.getActualNameForAEFData(context,"type_IEFCommentsHolder");
        actualName_relIEFComments           = MCADMxUtil.getActualNameForAEFData(context,"relationship_IEFComments");
        actualName_attrIEFCommentsData      = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEFCommentsData");
        actualName_policyIEFCommentsPolicy  = MCADMxUtil.getActualNameForAEFData(context,"policy_IEFCommentsPolicy");

	}

	//public methods

	public HashMap getExitingCommentObjectDetails(Context context, String[] mxObjectIds) throws Exception
	{
		// Maps each queried object id that has a holder to a map with up to three entries: "id"
		// for the holder, plus the parsed XML and the sequence map when the data attribute is
		// non-empty. Objects without a holder get no entry at all.
		HashMap exitingCommentDetails 	= new HashMap();

        // Both selects follow the comments relationship to the holder, so the holder id and its
        // XML data come back for all ids from the single getSelectBusinessObjectData call.
        String commentIdSelectable =  "from["+actualName_relIEFComments+"].to.id";
        String commentXMLDataSelectable =  "from["+actualName_relIEFComments+"].to.attribute["+actualName_attrIEFCommentsData+"].value";

        StringList selectables = new StringList();
        selectables.add(DomainObject.SELECT_ID);
        selectables.add(commentIdSelectable);
        selectables.add(commentXMLDataSelectable);

		BusinessObjectWithSelectList objList = BusinessObject.getSelectBusinessObjectData(context, mxObjectIds, selectables);

		for (int i=0; i < objList.size(); i++)
            {
                BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect) objList.get(i);
                String mxObjectId = objectWithSelect.getSelectData(DomainObject.SELECT_ID);
                HashMap 	temp 					    = new HashMap(2);
                // Reverse ordering makes iteration run from the highest sequence number down: keys
                // 1, 3, 2 come out as 3, 2, 1.
                TreeMap 	commentIdComment       	    = new TreeMap(Collections.reverseOrder());
                String commentObjectId      =  objectWithSelect.getSelectData(commentIdSelectable);

                String commentDataAttr  = objectWithSelect.getSelectData(commentXMLDataSelectable);

                // An empty or missing holder id is treated as no holder, and the object is left
                // out of the result.
                if(null != commentObjectId && !"".equalsIgnoreCase(commentObjectId))
                {
                    temp.put("id",commentObjectId);
                     if (null != commentDataAttr && !"".equalsIgnoreCase(commentDataAttr))
                        {

                            IEFXmlNode node = MCADXMLUtils.parse(commentDataAttr, "UTF8");
                            updateCommentIdCommentNodeMap(node,commentIdComment);
                            temp.put("commentDataAttrXML", node);
                            temp.put("commentIdCommentNodeMap",commentIdComment);
                        }
                        exitingCommentDetails.put(mxObjectId, temp);
                }


            }
            return exitingCommentDetails;
	}


	private void updateCommentIdCommentNodeMap(IEFXmlNode root,TreeMap commentIdComment)
	{
        Enumeration comments = root.getChildrenByName("comment");
        while(comments.hasMoreElements())
        {
        	IEFXmlNode commentNode = (IEFXmlNode) comments.nextElement();
        	// Only direct comment children are indexed. Integer.parseInt throws
        	// NumberFormatException when sequencenumber is missing or not numeric, and a repeated
        	// number replaces the earlier node in the map.
        	String seq = commentNode.getAttribute("sequencenumber");
        	int index = Integer.parseInt(seq);
        	commentIdComment.put(new Integer(index), commentNode);
        }

	}

	public IEFXmlNode getConsolidatedTicketNodeForCommentFileCheckin(Context context,String objectIndicator,IEFXmlNode ticketRequestParam) throws Exception
	{
        logger.logDebug("[IEFCommentActionsHelper.getConsolidatedTicketNodeForCommentFileCheckin]"+"Getting Consolidated ticket for comment files");
		// Keyed by dirname plus "/" plus name; a repeated path overwrites the earlier entry in the
		// Hashtable, although index still advances for it.
		Hashtable 	fileTable 		 = new Hashtable();
		ArrayList   objectIdKeyList = new ArrayList(10);
		int index=0;


			Enumeration childEnums = ticketRequestParam.getChildrenByName("file");
			Vector fileDetails;
			while(childEnums.hasMoreElements())
			{
				// Positional details passed to getSingleTicketForFCSCheckin: stored file name,
				// index as text, an empty string, holder policy, index as Integer, holder type and
				// the format "generic".
				fileDetails = new Vector();
				IEFXmlNode childNode = (IEFXmlNode) childEnums.nextElement();
				String fileName  = childNode.getAttribute("name");
				String filePath = childNode.getAttribute("dirname");
				fileDetails.addElement(getMxFileName(fileName,objectIndicator));
				fileDetails.addElement(String.valueOf(index));
				fileDetails.addElement("");
				fileDetails.addElement(actualName_policyIEFCommentsPolicy);
				fileDetails.addElement(new Integer(index));
				fileDetails.addElement(actualName_typeIEFCommentsHolder);
				fileDetails.addElement("generic");
				
				index++;

				// Example: dirname "/tmp" and name "a.txt" with indicator "123" give the key
				// "/tmp/a.txt" and the stored name "a.txt.123".
				String key = filePath + "/" + fileName;
				objectIdKeyList.add(key);

				fileTable.put(key, fileDetails);

			} // end of while childEnums.hasMoreElements()

			Hashtable 	commentFileTicket 	= genPurposeHelper.getSingleTicketForFCSCheckin(fileTable, integrationName);
			IEFXmlNode 	ticketNode        	= getTicketResponse(commentFileTicket);
			logger.logDebug("[IEFCommentActionsHelper.getConsolidatedTicketNodeForCommentFileCheckin]"+"got Consolidated ticket for comment files : " + objectIdKeyList);
			return ticketNode;
	}


	/**
	 * Appends the indicator after a dot: "note.txt" and "77" give "note.txt.77". A null argument
	 * shows up as the text "null", because StringBuffer.append writes it that way.
	 * deleteCommentFiles builds names with the same rule, so the names it deletes match the ones
	 * stored at check-in.
	 */
	public String getMxFileName(String fileName, String objectID)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(fileName);
		buffer.append(".");
		buffer.append(objectID);
		return buffer.toString();
	}


    /**
     * Formats the current time in the local zone and parses it back, which drops the milliseconds.
     * It then formats that instant again in UTC with the same pattern. For example, 10:15:30.250
     * at UTC+2 comes out as 08:15:30 with a UTC zone suffix. On a ParseException the trace is
     * printed and the empty string is returned.
     */
    public String getTimeStampUTC()
    {
        String strDate = "";
        try
        {
        	Date date = null;
        	Calendar calendar =null;
        	String formatString = "yyyy/MM/dd@HH:mm:ss:z";
        	calendar =  Calendar.getInstance();
        	date = calendar.getTime();

        	SimpleDateFormat sdf = null;
        	sdf = new SimpleDateFormat(formatString);
        	sdf.applyPattern(formatString);
        	date = sdf.parse(sdf.format(date));

        	sdf = new SimpleDateFormat(formatString);
        	sdf.setTimeZone(TimeZone.getTimeZone("UTC")); 
        	strDate = sdf.format(date);

        }
        catch (ParseException e)
        {
             e.printStackTrace();
        }

        return strDate;
    }

	/**
	 * Renders every ticket as a store node (store name) holding a location node (location name).
	 * The location node carries locationurl, ticketinfo and a filelist of file elements. Each
	 * ticket gets its own store node, even when store names repeat.
	 */
	private IEFXmlNode getTicketResponse(Hashtable tickets)
	{
		IEFXmlNodeImpl mainNode = new IEFXmlNodeImpl(1);
		mainNode.setName("ticketlist");

		Enumeration keys = tickets.keys();
		Hashtable ticket = null;

		int i=0;

		while(keys.hasMoreElements())
		{
			ticket = (Hashtable)tickets.get(keys.nextElement());

			IEFXmlNodeImpl 	newNode 		= null;
			IEFXmlNodeImpl 	childNode 		= null;
			IEFXmlNodeImpl 	grandChildNode 	= null;
			IEFXmlNodeImpl 	fileList 		= null;
			IEFXmlNodeImpl 	node 			= null;

			String 			locationURL 	= (String)ticket.get("locationURL");
			String 			ticketInfo 		= (String)ticket.get("locationTicketInfo");
			Vector			fileList1 		= (Vector)ticket.get("locationFilesList");
			Vector			fileList2 		= (Vector)ticket.get("locationMxFilesList");
			String 			storeName 		= (String)ticket.get("storeName");
			String 			locationName 	= (String)ticket.get("locationName");
			Vector			formatVector	= (Vector)ticket.get("locationFileFormatsList");

			childNode = new IEFXmlNodeImpl(1);
			childNode.setName("store");

			Hashtable storeAttrs = new Hashtable();
			storeAttrs.put("name", storeName);
			childNode.setAttributes(storeAttrs);
			mainNode.addNode(childNode);

			grandChildNode = new IEFXmlNodeImpl(1);
			grandChildNode.setName("location");

			Hashtable locationAttrs = new Hashtable();
			locationAttrs.put("name", locationName);
			grandChildNode.setAttributes(locationAttrs);
			childNode.addNode(grandChildNode);

			node = new IEFXmlNodeImpl(1);
			node.setName("locationurl");
			node.setContent(locationURL);
			grandChildNode.addNode(node);

			node = new IEFXmlNodeImpl(1);
			node.setName("ticketinfo");
			node.setContent(ticketInfo);
			grandChildNode.addNode(node);

			fileList = new IEFXmlNodeImpl(1);
			fileList.setName("filelist");
			grandChildNode.addNode(fileList);

			// The stored-name and format vectors are read by the same index as locationFilesList,
			// so they must be at least as long as it, or elementAt throws
			// ArrayIndexOutOfBoundsException.
			for (int newIndex=0; newIndex < fileList1.size(); newIndex++)
			{

				newNode = new IEFXmlNodeImpl(1);
				newNode.setName("file");

				Hashtable fileAttrs = new Hashtable();
				fileAttrs.put("filename",   fileList1.elementAt(newIndex));
				fileAttrs.put("mxfilename", fileList2.elementAt(newIndex));
				fileAttrs.put("format", formatVector.elementAt(newIndex));

				newNode.setAttributes(fileAttrs);

				fileList.addNode(newNode);
			}

			i++;
		}

		return mainNode;
	}

  	/**
  	 * Returns the object for the given id unchanged unless it is a kind of CAD Model or CAD
  	 * Drawing that isMajorObject rejects.
  	 */
  	public BusinessObject getModifiedBusinessObject(Context context,String objectId) throws Exception
	{
		BusinessObject	modifiedObj     = new BusinessObject(objectId);
		DomainObject obj = DomainObject.newInstance(context, objectId);
		String strAEFTypeCADModel   = MCADMxUtil.getActualNameForAEFData(context,"type_CADModel");
		String strAEFTypeCADDrawing =  MCADMxUtil.getActualNameForAEFData(context,"type_CADDrawing");
        boolean objectIsInstance = false;
        boolean objectIsModelOrDrawing = false;

		 // objectIsInstance holds the CAD Model kind test and objectIsModelOrDrawing the CAD
		 // Drawing kind test; either one sends the object to the major check.
		 objectIsInstance= obj.isKindOf(context, strAEFTypeCADModel);
         objectIsModelOrDrawing = obj.isKindOf(context, strAEFTypeCADDrawing);
		if(objectIsInstance || objectIsModelOrDrawing)
		{
			// The flag holds the result of isMajorObject despite its name; when that is false, the
			// object from getMajorObject is returned in place of the original.
			boolean booleanMinorInstance = mxUtil.isMajorObject(context, objectId);
			if (!booleanMinorInstance)
			{
				modifiedObj = mxUtil.getMajorObject(context, obj);
			}
		}

		return modifiedObj;
	}

	public Hashtable getConsolidatedTicketNodeForCommentFileCheckout(Context context,Hashtable fileTable) throws Exception
	{
        Hashtable ticketList = new Hashtable();
		// The result comes straight from the general-purpose helper for the given file table and
		// this integration name.
		ticketList = genPurposeHelper.getSingleTicketForFCSCheckout(fileTable, integrationName);
		return ticketList;
     }

   public void sortXMLChildNodes(IEFXmlNode nodetoSort, String sequenceAttribute,String nodeToSortName, boolean descending)
   {
     int sequence = -1;
     // The named child must exist; when it is absent, childNode is null and getName below throws
     // NullPointerException.
     IEFXmlNodeImpl childNode =  (IEFXmlNodeImpl)MCADXMLUtils.getChildNodeWithName(nodetoSort,nodeToSortName);
     TreeMap sortedChildren = null;
     Object objectTobeSort = null;
     if(descending)
     {
         sortedChildren = new TreeMap(Collections.reverseOrder());
     }
     else
     {
         sortedChildren = new TreeMap();
     }
     String childName = childNode.getName();
     Enumeration xmlElements = childNode.elements();
     String strSequencenumber = "";

     //Populate tree Nodes
    while(null != xmlElements && xmlElements.hasMoreElements())
     {
        IEFXmlNodeImpl nextchild = (IEFXmlNodeImpl)xmlElements.nextElement();
        strSequencenumber = nextchild.getAttribute(sequenceAttribute);
        // Sequence values are trimmed and parsed as integers; a repeated value keeps only the last
        // child with it, so that child's duplicates are dropped from the rebuilt node.
        sequence = Integer.parseInt(strSequencenumber.trim());
        objectTobeSort = (Object)nextchild;
        sortedChildren.put(new Integer(sequence),objectTobeSort);
     }

     //Delete the child Node from Parent
    nodetoSort.deleteChild(childNode);
    objectTobeSort =null;
    //Add sorted child Nodes in sorted order
        IEFXmlNodeImpl sortedChild = new IEFXmlNodeImpl(1);
        sortedChild.setName(childName);
        Iterator itr = sortedChildren.keySet().iterator();
         while(null != itr && itr.hasNext())
         {
            objectTobeSort = sortedChildren.get((Integer)itr.next());
            sortedChild.addNode((IEFXmlNodeImpl)objectTobeSort);
         }
         nodetoSort.addNode(sortedChild);
   }
    /**
     * Copies the map's nodes into a new commentlist root in the map's own key order, skipping null
     * values, and stores the XML string as the data attribute, replacing its previous value. A map
     * from getExitingCommentObjectDetails writes the highest sequence number first.
     */
    public void updateCommentObject(Context context,String commentObjectId,TreeMap commentIdCommentNode,String userName) throws Exception
    {
        BusinessObject boCommentHolder = new BusinessObject(commentObjectId);
        boCommentHolder.open(context);
        String xmlString = "";

        IEFXmlNode commentDataAttr = new IEFXmlNodeImpl(1);
        commentDataAttr.setName("commentlist");

        Iterator itr = commentIdCommentNode.keySet().iterator();
        IEFXmlNode commentNode = null;
         while(null != itr && itr.hasNext())
         {
             commentNode = (IEFXmlNode)commentIdCommentNode.get((Integer)itr.next());
             if(null != commentNode)
                 commentDataAttr.addNode(commentNode);
         }

            xmlString = commentDataAttr.getXmlString();

            // store the rebuilt comment list in the 'IEF Comments Data' attribute.
            boCommentHolder.setAttributeValue(context, actualName_attrIEFCommentsData, xmlString);

            if(boCommentHolder.isOpen())
                      boCommentHolder.close(context);

    }

        /**
         * Takes the first-child text of each filename entry under filelist, skips empty ones, and
         * maps each through getMxFileName with mxFileName. All resulting names are then deleted
         * with one MQL call. Every exception is caught and logged, so nothing reaches the caller.
         */
        public void deleteCommentFiles(Context context, IEFXmlNode fileListNode,String mxFileName,String commentCADObjType)
    {
        logger.logDebug("[IEFCommentActionsHelper.deleteCommentFiles] Deleting comment files...");
    	List filesToBeDeleted = new ArrayList();
        try {
	    	IEFXmlNode	filelistNode = fileListNode.getChildByName("filelist");
	    	if(filelistNode!=null)
	    	{
	    		Enumeration elements = filelistNode.getChildrenByName("filename");
				while(elements.hasMoreElements()) {
					IEFXmlNode  filenameNode = (IEFXmlNode)elements.nextElement();
					IEFXmlNode  filenameLeaf = (IEFXmlNode) filenameNode.getFirstChild();
				    String localName = filenameLeaf.getContent();
				    if(null==localName||"".equals(localName)) continue;
				    filesToBeDeleted.add(getMxFileName(localName, mxFileName));
				}
	    	}

		if (!filesToBeDeleted.isEmpty()) {
			StringBuffer sbuf = new StringBuffer();
			// $1 to $4 carry the type and the fixed words format, generic and file. Each file name
			// then takes the next number, so two files give "delete bus $1 $2 $3 $4 $5 $6".
			sbuf.append("delete bus");
			sbuf.append((new StringBuilder()).append(" $").append("1").toString());
			sbuf.append((new StringBuilder()).append(" $").append("2").toString());
			sbuf.append((new StringBuilder()).append(" $").append("3").toString());
			sbuf.append((new StringBuilder()).append(" $").append("4").toString());
			Iterator fileObjects = filesToBeDeleted.iterator();
			List fileBusParams = new ArrayList();
			fileBusParams.add(commentCADObjType);
			fileBusParams.add("format");
			fileBusParams.add("generic");
			fileBusParams.add("file");
			int count = 5;
			do {
				if (!fileObjects.hasNext())
					break;
				sbuf.append((new StringBuilder()).append(" $").append(Integer.toString(count++)).toString());
				fileBusParams.add((String) fileObjects.next());
			} while (true);
			String result = mxUtil.executeMQL(context, sbuf.toString(), (String[]) fileBusParams.toArray(new String[0]));
			// A result that does not start with "true" is logged with its first six characters cut
			// off as the reason.
			if (!result.startsWith("true")) {
				logger.logDebug(
						(new StringBuilder()).append("[IEFCommentActionsHelper.deleteCommentFiles] Deletion of comment files failed. Reason : ")
								.append(result.substring(6)).toString());
			}
		}
		logger.logDebug("[IEFCommentActionsHelper.deleteCommentFiles] Comment files deleted...");
	} catch (Exception e) {
		logger.logDebug((new StringBuilder())
				.append("[IEFCommentActionsHelper.deleteCommentFiles] Exception occurred while deleting comment files . Reason : ")
				.append(e.getMessage()).toString());
	}
     }    // End of method.
}
