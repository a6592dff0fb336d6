package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Query;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADServerGeneralUtil
{
    private MCADServerLogger _logger = null;
    private MCADMxUtil _util = null;
    private MCADGlobalConfigObject _GlobalConf = null;
    private MCADLocalConfigObject _LocalConf = null;
    private MCADIntegrationSessionData _integSessionData = null;
    MCADServerResourceBundle serverResourceBundle = null;
    protected String SELECT_EXPRESSION_ATTR_CAD_TYPE = "";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION = "";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_FROM_MINOR = "";
    protected String SELECT_EXPRESSION_MAJOR_REVISION = "";
    protected String SELECT_EXPRESSION_MAJOR_REVISIONS = "";


    /*********************************************************************************************************************************
     **
     **  Method - isDesignExpandable - does an evaluation in the database to determine whether or not the
     **                                design objects associated with the parent object,
     **                                have design objects as well.
     **
     **********************************************************************************************************************************/
    public boolean isDesignExpandable(Context context, String strObjectId, Hashtable relSelectKeys)
    {
        // The result stays false when the select fails, when no relationship has a known
        // direction, or when no value reads "true".
        boolean isExpandable = false;
        boolean isOneWay = true;

        // generate the select string
        Enumeration e = relSelectKeys.keys();
        StringList selectables = new StringList();
        while (e.hasMoreElements())
        {
            String relName = (String)e.nextElement();
            String direction = (String)relSelectKeys.get(relName);
            // Direction is inverted in the selectable: a "to" entry queries from[rel] and a "from"
            // entry queries to[rel]. Any other direction value is skipped.
            if ("to".equals(direction))
            {
                if (isOneWay)
                {
                    isOneWay = false;
                }
                selectables.addElement("from["+relName+"]");
            }
            else if ("from".equals(direction))
            {
                if (isOneWay)
                {
                    isOneWay = false;
                }
                selectables.addElement("to["+relName+"]");
            }
        }

        String levelList[] = new String[1];
        levelList[0] = strObjectId;

        try
        {
            BusinessObjectWithSelectList bomData = BusinessObject.getSelectBusinessObjectData(context,
                    levelList,
                    selectables);

            // Only one id is queried, so only the first row is read.
            BusinessObjectWithSelect bws = (BusinessObjectWithSelect) bomData.elementAt(0);
            StringList selectValues = bws.getSelectValues();
            for (Iterator iterator = selectValues.iterator(); iterator.hasNext();)
            {
                String value = (String) iterator.next();
                if (value.equalsIgnoreCase("true"))
                {
                    isExpandable = true;
                    break;
                }
            }
        }
        catch (matrix.util.MatrixException me)
        {
            me.printStackTrace();
        }

        return isExpandable;
    }

    public BusinessObject getBusinessObjectForAutoRecognition(
            Context context,
            String type,
            String name,
            String revision,
            String objId)
    {
        String busType=null,busName=null,busRevision=null;
        BusinessObject latest = null;
        BusinessObject objs = null;
        
        try
        {
            // A full type, name and revision takes precedence over an id. An empty string counts
            // as missing.
            if (null != type && null != name && null != revision &&
                    !type.equals("") && !name.equals("") && !revision.equals(""))
            {
                busType = type;
                busName = name;
                busRevision = revision;
                objs = new BusinessObject(busType, busName, busRevision, "");
            }
            else if (null != objId && !objId.equals(""))
            {
                objs = new BusinessObject(objId);
            }
            // neither type/name/revision nor an id given: nothing to recognize
            if(objs != null && objs.exists(context))
                latest = objs;
        }
        catch (MatrixException e)
        {
            _logger.logError("[MCADServerGeneralUtil.getBusinessObjectForAutoRecognition] Failed to get AutoRecogniztion object. Reason:" + e.getMessage());
        }

        return latest;
    }

    /**
     * Looks for one non-version last revision by name across all bus types mapped to the CAD type.
     * It then returns the id that the get-latest JPO reports for it, or null if nothing was found.
     */
    public String getRecognizedLatestRevisionBusId(Context context, String objType, String objName) throws MCADException
    {
        String latestRevBusId = null;
        String busId = null;
        Object obj = null;
        Hashtable checkFlags = null;
        BusinessObject lastRevObject = null;
    	 String isMajor = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
        Vector vRecognizedObjects = new Vector();
        Vector vRecognizedTypes = new Vector();
        Vector vIds = new Vector();

        Vector vMappedBusType = _GlobalConf.getMappedBusTypes(objType);
        if (vMappedBusType.size() == 1)
        {
            objType = (String)vMappedBusType.firstElement();
        }

        if (vMappedBusType != null)
        {
            for(int busCounter = 0; busCounter < vMappedBusType.size(); busCounter++)
            {
                String strType = (String)vMappedBusType.elementAt(busCounter);
                {
                	Query queryObj = new Query();
    				queryObj.setBusinessObjectType(strType);
    				//Setting the Name 
    				queryObj.setBusinessObjectName(objName);
    				//Setting the Revision
    				queryObj.setBusinessObjectRevision("*");
    				// Restricts the query to non-version objects that are the last revision of
    				// their sequence.
    				String queryWhereExpression = "attribute["+isMajor+"]==False && id==last.id";
    				queryObj.setWhereExpression(queryWhereExpression);
    				try {
    					BusinessObjectList result = queryObj.evaluate(context);
    					// Zero or several hits for a type are ignored, and only a single hit
    					// counts as a recognition.
    					if(result.size() == 1){
    						lastRevObject = (BusinessObject)result.getElement(0);
    						busId = (String)lastRevObject.getObjectId(context);
    						// The same object found under two mapped types is counted once.
    						if (!vIds.contains(busId))
    						{
    							vRecognizedObjects.add(lastRevObject);
    							vIds.add(busId);
    							vRecognizedTypes.add(strType);
    						}
    					}
    				} catch(Exception exe) {
    					MCADServerException.createException(exe.getMessage(), exe);
    				}
                }
            }
        }

        // if multiple objects were recognized, then throw an exception stating this
        if (vRecognizedObjects.size() > 1)
        {
        	Hashtable hTable = new Hashtable(2);
        	hTable.put("RECOGNIZEDTYPES", vRecognizedTypes.toString());
        	hTable.put("OBJNAME", objName);
        	MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.CanNotRecognizedObjectMultipleTypesWithSameObjectName",hTable), new Exception());
        }

        if(null!=lastRevObject){
   			try{
   				lastRevObject.open(context);
				BusinessObject latestObj = lastRevObject;
   				
   				busId = latestObj.getObjectId();
				
				lastRevObject.close(context);
				
   				String latestRevBusIds[] = new String[1];
   				latestRevBusIds[0] = busId;

				// Passes false as the get-latest flag. The result is looked up by the id found
				// last, because lastRevObject keeps the last match.
				checkFlags = getBusIdLatestVersion(context, latestRevBusIds,false);
   				
			}catch(Exception exe){
				MCADServerException.createException(exe.getMessage(), exe);
			}
        }
        
        if(null!=checkFlags)
        	latestRevBusId = (String) checkFlags.get(busId);

        return latestRevBusId;
    }

    /**
	 * Get last version of the object
	 */
    public Hashtable getBusIdLatestVersion(Context context, String busIds[],boolean isGetLatest) throws MCADException
    {
        Hashtable getLatestForIds = null;
        try
        {
        	// The JPO expects the packed global config in its first two arguments, then the
        	// language, then the get-latest flag as "true" or "false".
        	String JPOargs[] = JPO.packArgs(_GlobalConf);			
            String value[] = new String[4];

            value[0] = JPOargs[0];
            value[1] = JPOargs[1];
            value[2] = _integSessionData.getLanguageName();
            if(isGetLatest){
            	value[3] = "true";
            }
            else{
            	value[3] = "false";
            }

            // calling JPO method
            getLatestForIds = (Hashtable)_util.executeJPO(context,
                    "MCADIntegGetLatestVersion",
                    value,
                    "getLatestForObjectIds",
                    busIds,
                    Hashtable.class);

        }
        catch(Exception excep)
        {
            MCADServerException.createException("[MCADServerGeneralUtil.getBusIdLatestVersion] Exception:While calling GenerateName JPO: " + excep.getMessage(), excep);
        }

        // Keyed by the input ids. The value is null if the JPO call fails.
        return getLatestForIds;
    }

    /*
     * returns the type of the file path seperator
     */
    public String getFilePathSeperator()
    {
        String OS;
        // The separator follows the client OS, not the server's.
        boolean isWindows = _integSessionData.getClientOSIsWindows();
        if(isWindows)
        {
            OS = "\\";
        }
        else
        {
            OS = "/";
        }
        return OS;
    }

    public Hashtable getLatestAmongIds(final Context context, final Collection ids) throws Exception
    {
        Hashtable resultMap = new Hashtable();
        Hashtable resultSelectsIdsToId = new Hashtable();
        
        String selectables[] = new String[ids.size()];
        
        ids.toArray(selectables);
        
        StringList busSelects = new StringList(13);
        busSelects.addElement("id");
        busSelects.addElement("name");
        busSelects.addElement("type");
        busSelects.addElement(SELECT_EXPRESSION_ATTR_CAD_TYPE);
        busSelects.addElement("revision");
        busSelects.addElement("revisions");
        busSelects.addElement(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
        busSelects.addElement(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_FROM_MINOR);
        busSelects.addElement(SELECT_EXPRESSION_MAJOR_REVISION);
        busSelects.addElement(SELECT_EXPRESSION_MAJOR_REVISIONS);
        
        // Maps each current winner id to every input id that resolved to it, so a displaced
        // winner's earlier ids can all be re-pointed at once.
        Hashtable bomIdsToRevisedIds = new Hashtable();

        BusinessObjectWithSelectList resultObjs = BusinessObject.getSelectBusinessObjectData(context, selectables, busSelects);	
        for (int i = 0; i < resultObjs.size(); i++)
        {
            BusinessObjectWithSelect currObj = (BusinessObjectWithSelect) resultObjs.getElement(i);
            String currId = currObj.getSelectData("id");
            String currName = currObj.getSelectData("name");
            
            // Rows are grouped by CAD type attribute plus name, so different revisions or versions
            // of one design share a key and compete for a single winner.
            String currKey = currObj.getSelectData(SELECT_EXPRESSION_ATTR_CAD_TYPE) + "|" + currName;

            if (resultMap.containsKey(currKey)) /* if the key is already present, do the necessary changes */
            {
                BusinessObjectWithSelect oldObj = (BusinessObjectWithSelect) resultMap.get(currKey);
                BusinessObjectWithSelect winningObj = resolveConflictBetweenTwoSelects(context, currObj, oldObj);

                String winId = winningObj.getSelectData("id");

                // Example: A (rev 1) arrives first, giving A->A. B (rev 2) with the same key then
                // wins, A is re-pointed to B and B->B is added. The result is {A:B, B:B}.
                if (winId.equals(currId)) /* if there is a new winner */
                {
                    resultMap.put(currKey, winningObj); /* replace the old one with the current one */

                    String loserId = oldObj.getSelectData("id");
                    ArrayList loserOccurrences = (ArrayList) bomIdsToRevisedIds.get(loserId);
                    for (int j = 0; j < loserOccurrences.size(); j++) /* for each of the earlier occurrences of the loser */
                    {
                        resultSelectsIdsToId.put((String) loserOccurrences.get(j), winId); /* put the winner id  */
                    }
                    bomIdsToRevisedIds.remove(loserId); /* remove this loser id from the list */
                }

                ArrayList newOccurrences;
                if (bomIdsToRevisedIds.containsKey(winId)) /* if we have a datum for this winId */
                {
                    newOccurrences = (ArrayList) bomIdsToRevisedIds.get(winId); /* get the winner occurrence holder */
                } else /* if there is no entry for this winId */
                {
                    newOccurrences = new ArrayList(); /* create a fresh one */
                    bomIdsToRevisedIds.put(winId, newOccurrences); /* store it in the map */
                }
                newOccurrences.add(currId); /* add the latest occurrence of this object to it */
                resultSelectsIdsToId.put(currId, winId); /* append it to the current select list */
            } else /* if there is no entry in the resultMap for the "current" key */
            {
                resultMap.put(currKey, currObj); /* put the current object into the map using the current key */
                resultSelectsIdsToId.put(currId, currId); /* append it to the current select list */

                ArrayList list = new ArrayList(); /* create a new BOMidsToRevisedIds entry */
                list.add(currId);
                bomIdsToRevisedIds.put(currId, list);
            }
        }
        
        // Every id returned by the select maps to the latest id within its CAD type and name
        // group, and winners map to themselves.
        return resultSelectsIdsToId;
    }

    
    /**
     * Picks the newer of two selects of the same design. A higher index in the revisions list
     * counts as newer. Because indexOf gives -1 for an absent revision, an unlisted revision ranks
     * below every listed one.
     */
    private BusinessObjectWithSelect resolveConflictBetweenTwoSelects(final Context context, final BusinessObjectWithSelect o1, final BusinessObjectWithSelect o2) 
    {
        String id1 = o1.getSelectData("id");
        String id2 = o2.getSelectData("id");
        boolean  isMajor1 = _util.isMajorObject(context, id1);
        boolean isMajor2 = _util.isMajorObject(context, id2);
        
        // Both are minor versions. Within one major revision the active minor wins, otherwise the
        // later revision wins. Across major revisions, the later major decides.
        if(!isMajor1 && !isMajor2)
        {
        	String o1MajorRev = o1.getSelectData(SELECT_EXPRESSION_MAJOR_REVISION);
        	String o2MajorRev = o2.getSelectData(SELECT_EXPRESSION_MAJOR_REVISION);
        	if(o1MajorRev.equals(o2MajorRev)){
        		StringList allRevisionList = o1.getSelectDataList("revisions");
           		String o1ActiveRev = o1.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_FROM_MINOR);
           		String o1Rev = o1.getSelectData("revision");
           		String o2Rev = o2.getSelectData("revision");
        		if(o1ActiveRev.equals(o1Rev))
        			return o1;
        		else if(o1ActiveRev.equals(o2Rev))
        			return o2;
        		else if(!(allRevisionList.indexOf(o1Rev) < allRevisionList.indexOf(o2Rev))){
        			return o1;
        		}else{
        			return o2;
        		}
        	} else{
        		StringList majorRevisionList = o1.getSelectDataList(SELECT_EXPRESSION_MAJOR_REVISIONS);
        		if(majorRevisionList.indexOf(o1MajorRev) < majorRevisionList.indexOf(o2MajorRev)){
        			return o2;
        		}else{
        			return o1;
        		}
        	}
        }
        else if(isMajor1 && isMajor2) 
        {
            String rev1 = o1.getSelectData("revision");
            String rev2 = o2.getSelectData("revision");
            if (rev1.equals(rev2))
                return o1;
            StringList allRevisionList = o1.getSelectDataList("revisions");
            if (allRevisionList.indexOf(rev1) < allRevisionList.indexOf(rev2))
                return o2;
            return o1;
        } 
        else if(isMajor1 && !isMajor2) 
        {
            String rev1 = o1.getSelectData("revision");
            String majorRev1 = o2.getSelectData(SELECT_EXPRESSION_MAJOR_REVISION);
            if (rev1.equals(majorRev1))
                return o1;
            StringList majorRevisionList = o1.getSelectDataList("revisions");
            if (majorRevisionList.indexOf(rev1) < majorRevisionList.indexOf(majorRev1))
                return o2;
            return o1;
        }
        else /* (!isMajor1 && isMajor2)*/ 
        {
            String majorRev1 = o1.getSelectData(SELECT_EXPRESSION_MAJOR_REVISION);
            String rev1 = o2.getSelectData("revision");
            if(majorRev1.equals(rev1))
                return o2;
            StringList majorRevisionList = o2.getSelectDataList("revisions");
            if(majorRevisionList.indexOf(majorRev1) < majorRevisionList.indexOf(rev1))
                return o2;
            return o1;
        }
    }
    
    
    /** 
     * Sets security context for given user.
     * Default security context will be set first when available.
     * Otherwise, the only assigned security context will be set.
     * Otherwise default context set will not be changed
     * @param context 
     * @param bAsDefault value=true set this as defaul context
     * @exception MatrixException if error occurs
     */    
    public static void setSecurityContext(Context context, boolean bAsDefault) throws MatrixException
    {
        String securityContext = null;
        Vector vSecurityContexts = PersonUtil.getSecurityContextAssignments(context);
        String strDefaultContext = PersonUtil.getDefaultSecurityContext(context);
        // A single assignment is used even if it is not the default. With several, the default is
        // used only when it is among them. Otherwise null is passed and nothing changes.
        int size = vSecurityContexts.size();
        if (size == 1)
            securityContext = (String)vSecurityContexts.get(0);
        else if (size > 1 && strDefaultContext != null && !strDefaultContext.equals("") && vSecurityContexts.contains(strDefaultContext))
            securityContext = strDefaultContext;
        setSecurityContext(context, securityContext, bAsDefault);
    }
        
    /** 
     * Sets security context for given user.
     * Default security context will be set first when available.
     * Otherwise, the only assigned security context will be set.
     * Otherwise default context set will not be changed
     * @note This method is a convenient method 
     * of <link>setSecurityContext(Context,boolean)</link>
     * @param context 
     * @exception MatrixException if error occurs
     */    
    public static void setSecurityContext(Context context) throws MatrixException
    {
        setSecurityContext(context, true);
    }
    
    /** 
     * Sets security context for given user.
     * If security context is empty or null, current context set will not be changed.
     * @param context 
     * @param bAsDefault value=true set this as default context.
     * @return boolean value=true when successfully set context,
     *                 value=false when provided context is not set
     * @exception MatrixException if error occurs
     */    
    public static boolean setSecurityContext(Context context, String securityContext, boolean bAsDefault) throws MatrixException
    {
        boolean isContextSet = false;
        if (securityContext != null && !securityContext.equals(""))
        {
            // The default is stored before the prefix is added, so it keeps the form the caller
            // passed.
            if (bAsDefault)
                PersonUtil.setDefaultSecurityContext(context, securityContext);
            // resetRole needs the "ctx::" form, and the prefix is added only when it is missing.
            if (!securityContext.startsWith("ctx::"))
                securityContext = "ctx::" + securityContext;
            context.resetRole(securityContext);
            isContextSet = true;
        }
        return isContextSet;
    }
    
    /** 
     * Sets given security context as current context and default context.
     * If security context is empty or null, current context set will not be changed.
     * @param context 
     * @return boolean value=true when successfully set context,
     *                 value=false when provided context is not set
     * @exception MatrixException if error occurs
     * @note This method is a convenient method 
     * of <link>setSecurityContext(Context,String,boolean)</link>
     */    
    public static boolean setSecurityContext(Context context, String securityContext) throws MatrixException
    {
        return setSecurityContext(context, securityContext, true);
    }


    /**
     * This method is used to Run the JPO configured for Pre Checkout
     * @param context the eMatrix <code>Context</code> object
     * @param preCheckoutJPO - String JPO name to be executed
     * @return success or failure message as String
     */
    public String executePreCheckOutEvalJPO(Context context, String userName, String oUserName, String oUserVal, String oRecognizedParentType, String oParentName, String oParentRev, String oParentVersion, String preCheckoutJPO, boolean bIsAllowCheckinOfWithDrawn)
    {
        String sError = "";
        if ((null == preCheckoutJPO) || (preCheckoutJPO.equals("")))
        {
            _logger.logDebug("[MCADCheckoutPageMatrixData:executePreCheckOutEvalJPO] PreCheckOutEvaluation JPO name is null.");
            return sError;
        }
        // An absent parent version is sent as "false".
        if((oParentVersion == null) || (oParentVersion.length() == 0))
        {
        	oParentVersion = "false";
        }
        // Positional contract with checkCheckoutObject. Reordering these entries changes what the
        // JPO reads.
        String[] args = new String[8];
        args[0] = userName;
        // Falls back to oUserVal when oUserName is null or empty.
        if((oUserName == null) || (oUserName.length() == 0))
            args[1] = oUserVal;
       else
           args[1] = oUserName;
        args[2] = oRecognizedParentType;
        if(bIsAllowCheckinOfWithDrawn)
            args[3] = "true";
        else
            args[3] = "false";
        args[4]= _integSessionData.getResourceBundle().getLanguageName();
        args[5]= oParentVersion;
        args[6]= oParentName;
        args[7]= oParentRev;
        try
        {
            // An empty string means no error. It is also returned when no JPO is configured or the
            // call throws.
            sError = (String)JPO.invoke(context,
                preCheckoutJPO, new String[0], "checkCheckoutObject", args, String.class);
        }
        catch(Exception ex)
        {
            String strMessage = "[MCADCheckoutPageMatrixData.executePreCheckOutEvalJPO]... Exception: " + ex.getMessage();
            System.out.println(strMessage);
        }
        return sError;
    }
    
    
    /**
     * Resolves each cadobject node to an object id, writes that id back into the node's busid
     * attribute and returns all ids sorted.
     */
    public StringList getBusinessObjectIdListFromCADObjectListNode(Context context, IEFXmlNode theCADObjectListNode, boolean designBasedOnCAXObjGetLatest, String preCheckOutjpoName) throws Exception
    {
        StringList idsList = new StringList();
        Enumeration objects = null;
        try
        {
            objects = theCADObjectListNode.getChildrenByName("cadobject");
            while (objects.hasMoreElements())
            {
                BusinessObject partBusObj = null;
                IEFXmlNode currNode = (IEFXmlNode) objects.nextElement();
                String busType        = (String)currNode.getAttribute("bustype");
                String busName        = (String)currNode.getAttribute("busname");
                String busRevision    = (String)currNode.getAttribute("busrevision");
                String busId         = (String)currNode.getAttribute("busid");

                // Auto recognition is tried only when the node carries a full bus type, name and
                // revision or a bus id.
                if ( (busType != null && busName != null && busRevision != null &&
                ((!busType.equals("")) && (!busName.equals("")) && (!busRevision.equals(""))))
                   || ( (null != busId) && (!busId.equals("")) ) )
                {
                    partBusObj = getBusinessObjectForAutoRecognition(context, busType, busName, busRevision, busId);
                }
                // If we fail to Finding Business Object based on RE-Cognition given by CAD Node.

                 if(partBusObj == null)
                {
                    // if the CAD Node does not have sufficient attributes(bustype,busname,busrevision,busId) to find the Integration Object then Try with
                    // name and Type to find the object in ENOVIA
                    Hashtable attributes = currNode.getAttributes();
                    // Falls back to a lookup by CAD type and name, plus file and directory, when
                    // auto recognition finds nothing.
                    if (attributes.containsKey("type") && attributes.containsKey("name"))
                    {
                        String strType = currNode.getAttribute("type");
                        String strName = getObjectNameFromCADObjectNode(currNode);
                        String fileName = MCADUtil.getFileNameFromCadObjectNode(currNode);
                        String dirName = MCADUtil.getDirNameFromCadObjectNode(currNode);
                        partBusObj = new MCADSessionDataManager(context, _integSessionData,preCheckOutjpoName).identifyBusinessObjectWithName(context, strType, strName,dirName, fileName, _integSessionData.getSessionData(), true);
                    }
                }
               String txnOid = "";
                if (partBusObj != null)
                {
                   
                    // With get-latest on a CAX design, a minor version is replaced by the id of
                    // its major object.
                    if(designBasedOnCAXObjGetLatest) {
                        partBusObj.open(context);
                    if (_util.isMajorObject(context, partBusObj.getObjectId(context))){
                        txnOid = partBusObj.getObjectId(context);
                    } else{
                        BusinessObject boMajorObj = _util.getMajorObject(context, partBusObj);
                        txnOid = boMajorObj.getObjectId(context);
                        }
                        partBusObj.close(context);
                    }else{
                        txnOid = partBusObj.getObjectId(context);
                    }
                } else
                {
                // if we fail to find Business Object based on CAD Node
                  // log the node and throw an exception
                  logDebug("[MCADServerGeneralUtil:getBusinessObjectIdListFromCADObjectListNode]Failed to identify the Object : "+ currNode.getXmlString());
                  // Any node that cannot be identified aborts the whole list, which is reported as
                  // managed exception IEF0002200250.
                  throw new Exception();
                }
                currNode.setAttributeValue("busid",txnOid);
                idsList.add(txnOid);
            }
            // Sorting means the returned order does not follow the node order.
            Collections.sort(idsList);
        }
        catch (Exception e)
        {
            MCADServerException.createManagedException("IEF0002200250", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002200250"),e);
        }
        return idsList;
    }
    private String getObjectNameFromCADObjectNode(IEFXmlNode cadOBjNode) {
        String objabstractName = cadOBjNode.getAttribute("name");
        String objspecType = cadOBjNode.getAttribute("type");
        String familyName = cadOBjNode.getAttribute("familyname");

        // Instance-like types with a family name get a name built from the family and instance
        // names.
        if(_GlobalConf.isTypeOfClass(objspecType, "TYPE_INSTANCE_LIKE") && familyName!=null && !familyName.equals("")){
            objabstractName = getNameForInstance(familyName, objabstractName);
        }
        return objabstractName;
    }

    public boolean isPreCheckOutEvaluationEnabled(Context context, String userName) throws MCADException
    {
        boolean isPreCheckOutEvalEnabled = false;
        String preferenceName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-MCADInteg-PreCheckOutEvaluation");
        String preferenceType = _GlobalConf.getPreferenceType(preferenceName);

        // ENFORCED and HIDDEN preferences take the global value, and any other preference type
        // defers to the user's local setting.
        if(preferenceType.equals("ENFORCED") || preferenceType.equals("HIDDEN"))
        {
            String preferneceValue = _GlobalConf.getPreferenceValue(preferenceName);
            isPreCheckOutEvalEnabled = preferneceValue.equalsIgnoreCase("TRUE");
        }
        else
        {
            isPreCheckOutEvalEnabled = _LocalConf.isPreCheckOutEvaluationEnabled(userName);
        }
        return isPreCheckOutEvalEnabled;
    }
}
