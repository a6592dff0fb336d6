package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.IEFProperties;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Resolves CAD objects from packet data (business id, physical id, logical id, TNR, server path or
 * file name) to ENOVIA business object ids, and validates the matches against name and title.
 */
public class MCADObjectsIdentificationUtil
{

    private MCADMxUtil util = null;
    private MCADLogger logger = null;
    private MCADIntegrationSessionData integSessionData = null;
    private MCADServerResourceBundle serverResourceBundle = null;

    private boolean isCdmCheckoutEx = false;

    /**
     * @param isCdmCheckoutEx the isCdmCheckoutEx to set
     */
    public void setCdmCheckoutEx(boolean isCdmCheckoutEx)
    {
        // When set, getBusIdFromXmlPacket skips file-name identification. getVersionFromBusId then
        // treats dotted times as whole revisions and reads revisions from the object itself.
        this.isCdmCheckoutEx = isCdmCheckoutEx;
    }

    /**
     * This is the constructor.
     * 
     * @param context the ENOVIA <code>Context</code> object.
     * @param integSessionData the <code>MCADIntegrationSessionData</code> object.
     * 
     * @throws MCADException if operation fails
     * 
     */
    
    public MCADObjectsIdentificationUtil(Context context, MCADIntegrationSessionData integSessionData) throws MCADException
    {
        this.integSessionData = integSessionData;
        this.serverResourceBundle = integSessionData.getResourceBundle();
        this.util = new MCADMxUtil(context, this.serverResourceBundle, integSessionData.getGlobalCache());
        this.logger = integSessionData.getLogger();
    }

    /**
     * This is a constructor which accepts object for server resource bundle and global cache
     * 
     * @param context ENOVIA <code>Context</code> object
     * @param serverResourceBundle <code>MCADServerResourceBundle</code>
     * @param cache global cache
     * @throws MCADException if operation fails
     */
    
    public MCADObjectsIdentificationUtil(Context context, MCADServerResourceBundle serverResourceBundle, IEFCache cache) throws MCADException
    {
        // This constructor leaves integSessionData and logger null. Logging is then skipped.
        // getBusIdFromXmlPacket skips local recognition, file-name and server-path identification.
        // getVersionFromBusId cannot resolve "latest".
        this.util = new MCADMxUtil(context, serverResourceBundle, cache);
        this.serverResourceBundle = serverResourceBundle;
    }

    /** 
     * Returns a table of business ids and their logical ids. When an object is a version
     * of another object, the logical id of the object it is a version of is used.
     * 
     * @param context the ENOVIA <code>Context</code> object
     * @param objectIdList List containing business id of objects
     * 
     * @return containing business ids and logical ids as key value pairs
     * 
     * @exception Exception if the operation fails.
     */
    public Map getLogicalIdListFromBusIdList(Context context, List objectIdList) throws Exception
    {
        Hashtable idValuePairsTable = new Hashtable();

        String physicalIdSelect = new StringBuffer("from[").append(
                MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf")).append("].to.logicalid").toString();

        StringList objectSelects = new StringList(1);

        objectSelects.add("logicalid");
        objectSelects.add("id");
        objectSelects.add(physicalIdSelect);

        String[] busObjList = new String[objectIdList.size()];
        objectIdList.toArray(busObjList);

        BusinessObjectWithSelectList busObjWithSelList = BusinessObject.getSelectBusinessObjectData(context, busObjList, objectSelects);

        for (int i = 0; i < busObjWithSelList.size(); i++)
        {
            BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect) busObjWithSelList.getElement(i);

            String logicalId = busObjWithSel.getSelectData("logicalid");

            String busId = busObjWithSel.getSelectData("id");

            String physicalIdLoggId = busObjWithSel.getSelectData(physicalIdSelect);

            // For a version object, the logical id of its VersionOf target replaces its own
            // logical id. All versions of an object therefore map to the same value.
            if (physicalIdLoggId != null && !physicalIdLoggId.equals(""))
            {
                logicalId = physicalIdLoggId;
            }

            idValuePairsTable.put(busId, logicalId);

        }

        return idValuePairsTable;

    }

    /** 
     * Method to get Physical id of Objects from their Business object id list
     * exception is thrown in case of failure.
     * 
     * @param context the ENOVIA <code>Context</code> object
     * @param objectIdList List containing business id of the objects
     * 
     * @return containing business ids and Physical ids as key value pairs
     * 
     * @throws Exception if the operation fails.
     */
    public Map getPhysicalIdListFromBusIdList(Context context, List objectIdList) throws Exception
    {
        Hashtable idValuePairsTable = new Hashtable();

        StringList objectSelects = new StringList(1);

        objectSelects.add("physicalid");
        objectSelects.add("id");

        String[] busObjList = new String[objectIdList.size()];
        objectIdList.toArray(busObjList);

        BusinessObjectWithSelectList busObjWithSelList = BusinessObject.getSelectBusinessObjectData(context, busObjList, objectSelects);

        for (int i = 0; i < busObjWithSelList.size(); i++)
        {
            BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect) busObjWithSelList.getElement(i);

            String busId = busObjWithSel.getSelectData("id");

            String physicalId = busObjWithSel.getSelectData("physicalid");

            idValuePairsTable.put(busId, physicalId);

        }

        return idValuePairsTable;

    }

    /**
     * Takes a list of physical ids as input and returns a hashtable containing the physical id values 
     * as the keys and the busid's as the values (only for objects that exist in the system).
     * If a JPO program and method are given, the JPO is invoked with the found busid's and the
     * busid it returns for an object replaces the found one.
     * @param context ENOVIA context object
     * @param objectIdList List containing the Physical Ids of the objects 
     * @param callerJPOProgram JPO program name for getting the visible object id. Can be null
     * @param callerJPOMethodName JPO method name for getting the visible object id. Can be null
     * @param callerJPOArgs Arguments to the JPO method. Can be null
     * @return java.util.Hashtable containing the physical id value as the key 
     * and the corresponding busid as the value 
     * @throws java.lang.Exception
     */
    public Map getOidListFromPhysicalidList(Context context, Collection objectIdList, String callerJPOProgram, String callerJPOMethodName, String[] callerJPOArgs) throws Exception
    {
        // The following will store the return value:
        Hashtable oidLIdValuePairsTable = new Hashtable();

        // The following will save the oids to be extracted later for visible phid
        ArrayList objIdList = new ArrayList();

        // Extract the physical ids and extract the BOs with these phid
        String[] busObjList = new String[objectIdList.size()];
        objectIdList.toArray(busObjList);

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getOidListFromPhysicalidList] Physicalid List : " + objectIdList);
        }

        StringList objectSelects = new StringList();
        objectSelects.add("id");
        objectSelects.add("physicalid");

        // Physical ids are passed where object ids are expected. The selects return each object's
        // id and physicalid.
        BusinessObjectWithSelectList busObjWithSelList = BusinessObject.getSelectBusinessObjectData(context, busObjList, objectSelects);

        for (int i = 0; i < busObjWithSelList.size(); i++)
        {
            BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect) busObjWithSelList.elementAt(i);

            String oid = busObjWithSel.getSelectData("id");
            String phId = busObjWithSel.getSelectData("physicalid");

            // Enter into oidList only if both phid and oid are present
            if ((null != phId) && !"".equals(phId) && (null != oid) && !"".equals(oid))
            {
                oidLIdValuePairsTable.put(phId, oid);
                objIdList.add(oid);
            }
        }

        // Now process the visible phid of the extracted objects
        if (null != callerJPOProgram && !"".equals(callerJPOProgram) && null != callerJPOMethodName && !"".equals(callerJPOMethodName))
        {
            // The JPO runs only when at least one object was found.
            if (!objIdList.isEmpty())
            {
                String[] objectIDs = new String[objIdList.size()];
                objIdList.toArray(objectIDs);

                if (null == callerJPOArgs)
                {
                    callerJPOArgs = new String[0];
                }

                // The JPO result maps each found busid to the busid to use in its place.
                Hashtable oidVPhIdTbl = (Hashtable) util.executeJPO(context, callerJPOProgram, callerJPOArgs, callerJPOMethodName, objectIDs, Hashtable.class);

                // Iterate through oidLIdValuePairsTable and update the phid values
                Enumeration elements = oidLIdValuePairsTable.keys();
                while (elements.hasMoreElements())
                {
                    String origPhIdValue = (String) elements.nextElement();
                    String oldId = (String) oidLIdValuePairsTable.get(origPhIdValue);
                    String visPhId = (String) oidVPhIdTbl.get(oldId);

                    // Replace only if visPhId is not empty
                    if (null != visPhId && !"".equals(visPhId))
                    {
                        oidLIdValuePairsTable.put(origPhIdValue, visPhId);
                    }
                }
            }
        }

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getOidListFromPhysicalidList] output : " + oidLIdValuePairsTable);
        }

        return oidLIdValuePairsTable;
    }

    /**
     * Takes a list of logical ids as input and returns a hashtable containing the logical id values 
     * as the keys and the busid's of the last revisions as the values (only for objects that exist in
     * the system). If enabled by property, the last minor versions are looked up for logical ids that
     * were not found. If a JPO program and method are given, the JPO is invoked with the found busid's
     * and the busid it returns for an object replaces the found one.
     * @param context ENOVIA context object
     * @param objectIdList List containing the Logical Ids of the objects 
     * @param objectTypes List containing the CAD type names of the objects, if available 
     * @param callerJPOProgram JPO program name for getting the visible object id. Can be null
     * @param callerJPOMethodName JPO method name for getting the visible object id. Can be null
     * @param callerJPOArgs Arguments to the JPO method. Can be null
     * @return java.util.Hashtable containing the logical id value as the key 
     * and the corresponding busid as the value 
     * @throws java.lang.Exception
     */
    public Map getOidListFromLogicalidList(Context context, Collection objectIdList, Collection objectTypes, String callerJPOProgram, String callerJPOMethodName, String[] callerJPOArgs) throws Exception
    {
        // The following will store the return value:
        Hashtable oidLIdValuePairsTable = new Hashtable();

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getOidListFromLogicalidList] Logicalid List : " + objectIdList);
        }

        // Type pattern precedence is: the given objectTypes, then the
        // SearchCriteriaForLIDBasedRecognition property, then "*" for all types.
        String typeMql = "*";
        // Default search is on all types, if a specific type is available get it from props
        String propTypes = "";

        propTypes = IEFProperties.getPropertyValue("mcadIntegration.Server.SearchCriteriaForLIDBasedRecognition");
        if (null != propTypes && !propTypes.equals(""))
        {
            typeMql = propTypes;
            if (null != this.logger)
            {
                this.logger.logDebug("[MCADObjectsIdentificationUtil:getOidListFromLogicalidList] typePattern : " + typeMql);
            }
        }

        // The following will save the oids to be extracted later for visible lid
        ArrayList objIdList = new ArrayList();

        // Given object types take precedence over the property
        if (null != objectTypes && !objectTypes.isEmpty())
        {
            // Types with quotes would break out of the quoted MQL type pattern
            List typeList = new ArrayList();
            for (Object objectType : objectTypes)
            {
                String typeName = (String) objectType;
                if (typeName != null && (typeName.indexOf('\'') >= 0 || typeName.indexOf('"') >= 0))
                {
                    continue;
                }
                typeList.add(typeName);
            }

            // When every given type contains a quote, no query runs and an empty table is
            // returned. There is no fallback to the property or to all types.
            if (typeList.isEmpty())
            {
                return oidLIdValuePairsTable;
            }

            typeMql = MCADUtil.getDelimitedStringFromCollection(typeList, ",");
        }

        int llim = 0;
        int listSize = objectIdList.size();

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getOidListFromLogicalidList] Started executing MQL Query !! ");
        }

        int maxObjects = 500;

        while (llim < listSize)
        {

            // Ids are queried in batches of at most 500. With 1200 ids the windows are [0,500),
            // [500,1000) and [1000,1200). llim advances to ulim, so every id falls into exactly
            // one batch.
            int ulim = Math.min(listSize, llim + maxObjects);

            // The cast means objectIdList must be a List. Any other Collection fails here with a
            // ClassCastException.
            List sublogicalIdList = ((List) objectIdList).subList(llim, ulim);

            StringBuilder logicalids = null;

            for (String logicalId : (List<String>) sublogicalIdList)
            {
                // Ids with quotes would break out of the MQL where clause
                if (logicalId != null && (logicalId.indexOf('\'') >= 0 || logicalId.indexOf('"') >= 0))
                {
                    continue;
                }
                if (null == logicalids)
                {
                    logicalids = new StringBuilder(logicalId);
                }
                else
                {
                    logicalids.append(",");
                    logicalids.append(logicalId);
                }
            }
            llim = ulim;

            // Check logicalIds instance is valid:
            if (null != logicalids && !logicalids.equals(""))
            {
                StringBuffer query = new StringBuffer("temp query bus ");
                // All ids of the batch go into one matchlist with "," as separator. revision==last
                // keeps only the last revision per logical id.
                query.append("'" + typeMql + "' * * where 'logicalid matchlist \"");
                query.append(logicalids);
                query.append("\" \",\" && revision==last' select id logicalid dump");

                if (null != this.logger)
                {
                    this.logger.logDebug("[MCADObjectsIdentificationUtil:getOidListFromLogicalidList] mqlQuery : " + query);
                }

                // Execute the query buffer
                MQLCommand mqlcmd = new MQLCommand();
                boolean success = mqlcmd.executeCommand(context, query.toString());

                String result = null;
                if (success)
                {
                    result = mqlcmd.getResult();
                }

                if ((result != null) && (!result.equals("")))
                {

                    List objectList = Arrays.asList(result.split("\n"));
                    Iterator itr = objectList.iterator();

                    while (itr.hasNext())
                    {
                        String rowResult = (String) itr.next();
                        String[] objectAttributes = rowResult.split(",");
                        // we have to check also to avoid to break the
                        // ArrayOutOfBound exception
                        if (objectAttributes.length == 5)
                        {
                            oidLIdValuePairsTable.put(objectAttributes[4], objectAttributes[3]);
                            objIdList.add(objectAttributes[3]);
                        }
                    }

                }
            }
        }

        // Now look for lasts regardless of revision only if SLW is enabled
        if (isGetLastVisibleObjectIDEnabledForSLW())
        {
            // This runs after the revision-based lookup, so only logical ids still missing from
            // the table are searched among minor versions. Ids found here are added to the table
            // and also queued for the JPO step below.
            Hashtable objectList = getLastVisibleObjectIDForSLW(context, objectIdList, oidLIdValuePairsTable, typeMql);

            if (!objectList.isEmpty())
            {
                // Iterate through oidLIdValuePairsTable and update the lid values
                Enumeration elements = objectList.keys();
                while (elements.hasMoreElements())
                {
                    String origLIdValue = (String) elements.nextElement();
                    String oid = (String) objectList.get(origLIdValue);

                    // Enter into oidList only if both origLIdValue and oid are present
                    if ((null != origLIdValue) && !"".equals(origLIdValue) && (null != oid) && !"".equals(oid))
                    {
                        oidLIdValuePairsTable.put(origLIdValue, oid);
                    }

                    objIdList.add(oid);
                }
            }
        }

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getOidListFromLogicalidList] MQL Query Successful - objIdList = " + objIdList);
        }

        // Now process the visible lid of the extracted objects
        if (null != callerJPOProgram && !"".equals(callerJPOProgram) && null != callerJPOMethodName && !"".equals(callerJPOMethodName))
        {
            // The JPO is invoked here even when no object was found; it then receives an empty id
            // array.
            String[] objectIDs = new String[objIdList.size()];
            objIdList.toArray(objectIDs);

            if (null == callerJPOArgs)
            {
                callerJPOArgs = new String[0];
            }

            Hashtable oidVLidTbl = (Hashtable) util.executeJPO(context, callerJPOProgram, callerJPOArgs, callerJPOMethodName, objectIDs, Hashtable.class);

            // Iterate through oidLIdValuePairsTable and update the lid values
            Enumeration elements = oidLIdValuePairsTable.keys();
            // Values are replaced while the keys are enumerated. A put on an existing key leaves
            // the key set unchanged, so the enumeration stays valid. Logical ids the JPO does not
            // map keep the busid found by the query.
            while (elements.hasMoreElements())
            {
                String origLIdValue = (String) elements.nextElement();
                String oldId = (String) oidLIdValuePairsTable.get(origLIdValue);
                String visLId = (String) oidVLidTbl.get(oldId);

                // Replace only if visLId is not empty
                if (null != visLId && !"".equals(visLId))
                {
                    oidLIdValuePairsTable.put(origLIdValue, visLId);
                }
            }
        }

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getOidListFromLogicalidList] output : " + oidLIdValuePairsTable);
        }

        return oidLIdValuePairsTable;

    }

    /** 
     * This method obtains the objectId for an object if negotiation is needed based on
     * the businessId or physicalId or logicalId.
     * 
     * @param context ENOVIA <code>Context</code> object
     * @param businessId busObjectId of the CAD Object
     * @param physicalId ENOVIA physical Id of the CAD Object
     * @param logicalId ENOVIA logical Id of the CAD Object
     * @param objectTypes List of CAD types
     * 
     * @return String obj Id
     * 
     * @throws Exception if operation fails
     */
    public String getObjectId(Context context, String businessId, String physicalId, String logicalId, Collection objectTypes) throws Exception
    {
        String objectID = null;
        try
        {
            //if the ENOVIA Uid provided in XML exists then use the same.
            if ((businessId != null && !businessId.equals("")) && util.doesBusinessObjectExist(context, businessId))
            {
                objectID = businessId;
            }

            //if physicalId is provided then try negotiation with physicalID
            if ((objectID == null) && physicalId != null && !"".equals(physicalId))
            {
                String objectPhysicalId = null;
                List list = new ArrayList();
                list.add(physicalId);
                Map objectList = getOidListFromPhysicalidList(context, list, null, null, null);
                objectPhysicalId = (String) objectList.get(physicalId);
                // objectPhysicalId is null when nothing was found. The check lets null through,
                // which leaves objectID null, so the logical id is still tried.
                if (!"".equals(objectPhysicalId))
                {
                    objectID = objectPhysicalId;
                }
            }

            //if logicalId is provided then try negotiation with logicalID
            if ((objectID == null) && logicalId != null && !"".equals(logicalId))
            {
                String objectLogicalId = null;
                List list = new ArrayList();
                list.add(logicalId);
                Map objectList = getOidListFromLogicalidList(context, list, objectTypes, null, null, null);
                objectLogicalId = (String) objectList.get(logicalId);
                if (!"".equals(objectLogicalId))
                {
                    objectID = objectLogicalId;
                }
            }

            // A missing id is only logged here, and the method then returns null.
            if (objectID == null || objectID.equals(""))
            {

                String errMsg = this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002110308");

                if (null != this.logger)
                {
                    this.logger.logDebug("[MCADObjectsIdentificationUtil:getObjectId] Exception : " + errMsg);
                }
            }
        }
        catch (Exception e)
        {
            if (null != this.logger)
            {
                this.logger.logDebug("MCADObjectsIdentificationUtil:getObjectId] Exception : " + e.getMessage());
            }

            MCADServerException.createManagedException("IEF0002110308", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002110308"), e);
        }

        return objectID;
    }

    /** 
     * This method obtains the objectIds for objects if negotiation is needed based on
     * the businessIds or physicalIds or logicalIds.
     * @param context ENOVIA <code>Context</code> object
     * @param businessIds list of objectId of the CAD Objects
     * @param physicalIds list of ENOVIA physical Ids of the CAD Objects
     * @param logicalIds list of ENOVIA logical Ids of the CAD Objects
     * @param objectTypes List of CAD types
     * 
     * @return Map obj Ids, with the flag "trackDeleted"
     * 
     * @throws Exception if operation fails
     */
    public Map getObjectId(Context context, ArrayList businessIds, ArrayList physicalIds, ArrayList logicalIds, Collection objectTypes) throws Exception
    {
        Map objectIds = new HashMap();
        String objectID = null;
        boolean trackDeleted = false;
        try
        {
            //if the ENOVIA Uid provided in XML exists then use the same.
            if ((businessIds != null) && businessIds.size() > 0)
            {
                for (int i = 0; i < businessIds.size(); i++)
                {
                    String busId = (String) businessIds.get(i);
                    if (util.doesBusinessObjectExist(context, busId))
                    {
                        objectID = busId;
                        // Existing business ids map to themselves. Ids that do not exist are left
                        // out of the map.
                        objectIds.put(busId, busId);
                    }
                    else
                    {
                        objectID = null;
                    }
                }
            }

            //if physicalId is provided then try negotiation with physicalID
            if ((physicalIds != null) && physicalIds.size() > 0)
            {
                Map objectList = getOidListFromPhysicalidList(context, physicalIds, null, null, null);
                if (objectList.isEmpty())
                {
                    objectID = null;
                }
                Set set = objectList.entrySet();
                Iterator iterator = set.iterator();
                int counter = 0;
                while (iterator.hasNext())
                {
                    objectID = (String) objectList.get(physicalIds.get(counter));
                    iterator.next();
                    counter++;
                }
                objectIds.putAll(objectList);
            }

            //if logicalId is provided then try negotiation with logicalID
            if ((logicalIds != null) && logicalIds.size() > 0)
            {
                Map objectList = getOidListFromLogicalidList(context, logicalIds, objectTypes, null, null, null);
                if (objectList.isEmpty())
                {
                    objectID = null;
                }
                Set set = objectList.entrySet();
                Iterator iterator = set.iterator();
                int counter = 0;
                while (iterator.hasNext())
                {
                    objectID = (String) objectList.get(logicalIds.get(counter));
                    iterator.next();
                    counter++;
                }
                objectIds.putAll(objectList);
            }

            // trackDeleted reflects only the value left in objectID by the last step that ran, not
            // whether every given id was found.
            if (objectID == null || objectID.equals(""))
            {
                String errMsg = this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002110308");

                if (null != this.logger)
                {
                    this.logger.logDebug("[MCADObjectsIdentificationUtil:getObjectId] Exception : " + errMsg);
                }
                trackDeleted = true;
            }
            // The result map mixes the id pairs with one Boolean stored under the key
            // "trackDeleted", so callers reading the ids must skip that key.
            objectIds.put("trackDeleted", trackDeleted);
        }
        catch (Exception e)
        {
            if (null != this.logger)
            {
                this.logger.logDebug("MCADObjectsIdentificationUtil:getObjectId] Exception : " + e.getMessage());
            }

            MCADServerException.createManagedException("IEF0002110308", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002110308"), e);
        }

        return objectIds;
    }

    /** 
     * method that returns family node from familyIdNodeTable,
     * which contains node for ONLY supplied familyId's
     * 
     * @param context the ENOVIA <code>Context</code> object
     * @param cadobjectNode <code>IEFXmlNode</code> of the CAD Object
     * @param familyIdNodeTable <code>Hashtable</code> of family id node for all family in the packet
     * 
     * @return family <code>IEFXmlNode</code> for the CAD Object
     * 
     */
    private IEFXmlNode getFamilyNode(Context context, IEFXmlNode cadobjectNode, Hashtable familyIdNodeTable)
    {
        String familyId = cadobjectNode.getAttribute("familyid");
        if (familyId == null || familyId.equals(""))
        {
            familyId = cadobjectNode.getAttribute("parentid");
        }
        // The family is looked up by familyid, or by parentid when familyid is empty. The table
        // must hold a node for that id.
        IEFXmlNode familyNode = (IEFXmlNode) familyIdNodeTable.get(familyId);
        String name = familyNode.getAttribute("name");//when the CAD packet will have the name
        if (null != logger) logger.logDebug("DEC-[MCADObjectsIdentificationUtil.getFamilyNode] getting attribute name from familyNode:" + name);

        // The name falls back in order: name, busname, familyname, then the name of the business
        // object given by busid. A failed database read leaves the name null or empty.
        if (null == name || "".equals(name))
        {//when the CAD packet is not having the name get it from the busname attribute of the family node.
            name = familyNode.getAttribute("busname");
            if (null != logger) logger.logDebug("DEC-[MCADObjectsIdentificationUtil.getFamilyNode] attribute name is null so getting the same from attribute busname:" + name);
            if (null == name || "".equals(name))
            {
                name = familyNode.getAttribute("familyname");
                if (null != logger) logger.logDebug("DEC-[MCADObjectsIdentificationUtil.getFamilyNode] attribute busname is null so getting the same from attribute familyName:" + name);
                if (null == name || "".equals(name))
                {
                    String busId = familyNode.getAttribute("busid");
                    if (null != logger) logger.logDebug("DEC-[MCADObjectsIdentificationUtil.getFamilyNode] attribute familyName is null so getting the attribute busid:" + busId);
                    if (null != busId && !"".equals(busId))
                    {
                        try
                        {
                            BusinessObject familyObject = new BusinessObject(busId);
                            familyObject.open(context);
                            name = familyObject.getName();
                            familyObject.close(context);
                            if (null != logger) logger.logDebug("DEC-[MCADObjectsIdentificationUtil.getFamilyNode] attribute name is fetched from BO:" + name);
                        }
                        catch (MatrixException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        if (null != logger) logger.logDebug("DEC-[MCADObjectsIdentificationUtil.getFamilyNode] setting attribute name to familyNode object as :" + name);
        // The resolved name is written back onto the family node, so later calls find it directly
        // in "name".
        familyNode.setAttributeValue("name", name);
        return familyNode;
    }

    /** 
     * If CAD_OBJECT has attributes cad_busid, cad_phid,
     * (type,name/serverpath,revision) or lid, then check for 
     * above object in ENOVIA. If found, get the object id and
     * set it to the corresponding CAD_OBJECT cad id in table
     * return containing cad id and corresponding object ID 
     * exception is thrown in case of failure.
     * 
     * @param context the ENOVIA <code>Context</code> object
     * @param refIdCadIdTable key refId / cadid value refNode table
     * @param integName the integration to connect to
     * @param jpoProg name of the JPO to get the latest version
     * @param jpoMethod name of the JPO method to get the latest version
     * @param jpoArgs args of the JPO method to get the latest version
     * @param isAutoInstance flag indicating autoinstance
     * @param isCreateMode flag which is true for creation mode
     * 
     * @return cadid and corresponding object id table
     * 
     * @exception Exception if the operation fails.
     */
    public Hashtable getBusIdFromXmlPacket(Context context, Hashtable refIdCadIdTable, String integName, String jpoProg, String jpoMethod, String[] jpoArgs, boolean isAutoInstance, boolean isCreateMode) throws Exception
    {
        Hashtable busIdCadIdList = new Hashtable(); //save busid as key and cadid value pairs
        Hashtable phyIdCadIdList = new Hashtable(); //save physicalid as key and cadid value pairs
        Hashtable logIdCadIdList = new Hashtable(); //save logicalid as key and cadid value pairs
        Hashtable TNRCadIdList = new Hashtable(); //save TNR info as key and cadid value pairs
        Hashtable serverPathCadIdList = new Hashtable(); // save serverPath and corresponding cadid

        Hashtable retCadIdBusIdList = new Hashtable(); //to return Table containing cadid and busId pair
        Hashtable cadIdFamilyIdList = new Hashtable(); // cadId as key and cadid of the family as value
        Hashtable tnrFamilyObjectCadIdList = new Hashtable(); // first cadid of a TNR as key, list of other cadids with the same TNR as value
        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getBusIdFromXmlPacket] entered inside method .... ");
        }

        boolean isLRDEnabled = false;
        try
        {
            String lidRecTypeStr = "";
            if (null != this.integSessionData)
            {
                lidRecTypeStr = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.localrecognition.integrations");
            }

            if (lidRecTypeStr != null && lidRecTypeStr.length() > 0)
            {
                // Local recognition is on only when the property equals the integration name,
                // ignoring case. Any error while reading the property leaves it off.
                if (lidRecTypeStr.equalsIgnoreCase(integName))
                {
                    isLRDEnabled = true;
                }
            }
        }
        catch (Exception e)
        {
            if (null != this.logger)
            {
                this.logger.logDebug("[MCADObjectsIdentificationUtil:getBusIdFromXmlPacket] mcadIntegration.localrecognition.integrations not found. (False positive for Designer Central)");
            }
        }

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getBusIdFromXmlPacket] isLRDEnabled .... " + isLRDEnabled);
        }

        Enumeration refIdCadNodeItr = refIdCadIdTable.keys();
        while (refIdCadNodeItr.hasMoreElements())
        {
            String cadId = (String) refIdCadNodeItr.nextElement();

            IEFXmlNode cadObject = (IEFXmlNode) refIdCadIdTable.get(cadId);

            String recognizeAsNew = cadObject.getAttribute("recognizeasnew");
            // Objects flagged recognizeasnew are skipped entirely, so they get no entry in the
            // result.
            if (!MCADStringUtils.isNullOrEmpty(recognizeAsNew) && recognizeAsNew.equalsIgnoreCase("true"))
            {
                continue;
            }

            String busId = cadObject.getAttribute("busid");
            String physicalId = cadObject.getAttribute("phid");
            String type = cadObject.getAttribute("bustype");
            String name = cadObject.getAttribute("busname");
            String revision = cadObject.getAttribute("busrevision");
            String logicalId = cadObject.getAttribute("lid");
            String serverFilePath = cadObject.getAttribute("serverpath");

            String displayName = cadObject.getAttribute("name");

            String cadType = cadObject.getAttribute("type");

            String cadDir = MCADUtil.getDirNameFromCadObjectNode(cadObject);
            String cadFile = MCADUtil.getFileNameFromCadObjectNode(cadObject);

            if (null != busId && !"".equals(busId))
            {
                busIdCadIdList.put(busId, cadId);
            }

            if (null != physicalId && !"".equals(physicalId))
            {
                phyIdCadIdList.put(physicalId, cadId);
            }

            MCADGlobalConfigObject globalConfigObject = null;
            if (null != this.integSessionData)
            {
                globalConfigObject = this.integSessionData.getGlobalConfigObject(integName);
            }

            if ((null != type && null != name) && (null != revision && !"".equals(type) && !"".equals(name) && !"".equals(revision)))
            {

                if (null != globalConfigObject)
                {
                    // For instance-like types in auto-instance mode, the TNR name is built from
                    // the family's busname. getFamilyNode also writes the family's "name"
                    // attribute as a side effect.
                    if (isAutoInstance && globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
                    {
                        IEFXmlNode familyNode = getFamilyNode(context, cadObject, refIdCadIdTable);
                        String familyName = familyNode.getAttribute("busname");
                        if (familyName != null)
                        {
                            name = MCADUtil.getNameForInstance(globalConfigObject, familyName, name);
                        }
                        else
                        {
                            //without a family name the instance is not looked up by TNR
                            name = null;
                            cadIdFamilyIdList.put(cadId, familyNode.getAttribute("cadid"));
                        }

                    }
                }

                if (name != null)
                {
                    StringBuffer tnrstr = new StringBuffer();
                    // The key format is type|name|revision, e.g. "CAD Part|A-100|B". It is split
                    // back on "|" below, so the parts must not contain "|".
                    tnrstr.append(type).append("|").append(name).append("|").append(revision);
                    String tnrObjectCadId = (String) TNRCadIdList.get(tnrstr.toString());
                    // Only the first cadid per TNR is queried. Later cadids with the same TNR are
                    // listed under the first one and receive its busid at the end.
                    if (tnrObjectCadId == null)
                    {
                        TNRCadIdList.put(tnrstr.toString(), cadId);
                    }
                    else
                    {
                        StringList _duplicateFamilyChildObject = (StringList) tnrFamilyObjectCadIdList.get(tnrObjectCadId);
                        if (_duplicateFamilyChildObject == null)
                        {
                            _duplicateFamilyChildObject = new StringList();
                            tnrFamilyObjectCadIdList.put(tnrObjectCadId, _duplicateFamilyChildObject);
                        }
                        _duplicateFamilyChildObject.add(cadId);
                    }

                }
            }

            // The logical id is used only when the node has no busid.
            if (null != logicalId && !"".equals(logicalId) && (busId == null || "".equals(busId)))
            {
                logIdCadIdList.put(logicalId, cadId);

            }

            if (null != serverFilePath && !"".equals(serverFilePath))
            {
                String serverFileName = cadObject.getAttribute("title");
                if (null != serverFileName && !"".equals(serverFileName))
                {
                    // The key is the server path, a backslash and the title, e.g. "dir" and
                    // "a.prt" give "dir\a.prt". The server path lookup below answers with busids
                    // under the same keys.
                    serverPathCadIdList.put(serverFilePath + "\\" + serverFileName, cadId);
                }

            }
            /*when object name and file name are different, file name is required to search objects. so below code is added.*/
            boolean isObjAndFileNameDiff = false;
            if (null != globalConfigObject)
            {
                isObjAndFileNameDiff = globalConfigObject.isObjectAndFileNameDifferent();
            }
            // File-name identification runs only when object and file names differ, local
            // recognition is off for this integration, session data is present and CDM checkout is
            // not set.
            if (!isLRDEnabled && isObjAndFileNameDiff && null != this.integSessionData && !isCdmCheckoutEx)
            {
                // This continue only skips the file-name step, which is the last step in the loop
                // body.
                if (MCADStringUtils.isNullOrEmpty(cadFile) || MCADStringUtils.isNullOrEmpty(cadDir))
                    continue;

                MCADSessionDataManager integSessDataManager = new MCADSessionDataManager(context, this.integSessionData, integName);

                BusinessObject busObj = null;
                if (!MCADStringUtils.isNullOrEmpty(displayName))
                {
                    busObj = integSessDataManager.identifyBusinessObjectWithName(context, cadType, displayName, cadDir, cadFile, this.integSessionData.getSessionData(), true);
                }
                else
                {
                    busObj = integSessDataManager.identifyBusObjForFilenameInDir(cadDir, cadFile);
                }
                if (busObj != null && busObj.exists(context))
                {
                    retCadIdBusIdList.put(cadId, busObj.getObjectId(context));
                }
            }

        } //while

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getBusIdFromXmlPacket] serverPathCadIdList : " + serverPathCadIdList);
        }

        // Lookups run in this order: file name (inside the loop above), server path, logical id,
        // TNR, physical id, business id. Each one writes into retCadIdBusIdList, so a later match
        // for the same cadid overrides an earlier one. The business id therefore has the highest
        // precedence.
        if (!serverPathCadIdList.isEmpty() && null != this.integSessionData)
        {
            MCADServerGeneralUtil serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integName);
            Hashtable serverPathBusIdList = serverGeneralUtil.getBusIdFromServerPath(context, serverPathCadIdList, isCreateMode);
            if (!serverPathBusIdList.isEmpty())
            {
                Enumeration serverPathEnum = serverPathCadIdList.keys();
                while (serverPathEnum.hasMoreElements())
                {
                    String serverPath = (String) serverPathEnum.nextElement();

                    if (serverPathBusIdList.containsKey(serverPath))
                    {
                        retCadIdBusIdList.put((String) serverPathCadIdList.get(serverPath), (String) serverPathBusIdList.get(serverPath));
                    }
                }
            }
        }

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getBusIdFromXmlPacket] logIdCadIdList : " + logIdCadIdList);
        }

        if (!logIdCadIdList.isEmpty())
        {
            // Logical ids go through the caller's JPO, which may replace the last-revision busid
            // with another one.
            Hashtable logIdBusIdList = (Hashtable) getOidListFromLogicalidList(context, new ArrayList(logIdCadIdList.keySet()), null, jpoProg, jpoMethod, jpoArgs);
            Enumeration logIdEnum = logIdBusIdList.keys();
            while (logIdEnum.hasMoreElements())
            {
                String logicalid = (String) logIdEnum.nextElement();
                String busId = (String) logIdBusIdList.get(logicalid);
                String cadId = (String) logIdCadIdList.get(logicalid);
                // values().remove takes one entry holding this cadid out of the backing table.
                serverPathCadIdList.values().remove(cadId);
                retCadIdBusIdList.put(cadId, busId);
            }
        }

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getBusIdFromXmlPacket] TNRCadIdList : " + TNRCadIdList);
        }

        if (!TNRCadIdList.isEmpty())
        {
            ArrayList TNRList = new ArrayList();
            Iterator tNRCadIdListIter = TNRCadIdList.keySet().iterator();
            while (tNRCadIdListIter.hasNext())
            {
                String tnrInfo = (String) tNRCadIdListIter.next();
                StringTokenizer strTokens = new StringTokenizer(tnrInfo, "|");
                while (strTokens.hasMoreElements())
                {
                    String[] TNRInfoArr = new String[3];
                    TNRInfoArr[0] = (String) strTokens.nextElement();
                    TNRInfoArr[1] = (String) strTokens.nextElement();
                    TNRInfoArr[2] = (String) strTokens.nextElement();
                    TNRList.add(TNRInfoArr);
                }
            }

            StringList busObjSelects = new StringList();
            busObjSelects.add("id");
            busObjSelects.add("type");
            busObjSelects.add("name");
            busObjSelects.add("revision");

            // The loop below relies on the result keys being the same type|name|revision strings
            // held in TNRCadIdList.
            Hashtable tNRBusIdTable = util.getTNRObjectInfo(context, TNRList, busObjSelects);

            Enumeration tNRBusIdTableElem = tNRBusIdTable.keys();
            while (tNRBusIdTableElem.hasMoreElements())
            {
                String tNRKey = (String) tNRBusIdTableElem.nextElement();
                BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect) tNRBusIdTable.get(tNRKey);
                String busId = busObjWithSel.getSelectData("id");
                String cadId = (String) TNRCadIdList.get(tNRKey);
                // Entries are removed as they match, so the loop stops as soon as every queued TNR
                // has a busid.
                TNRCadIdList.remove(tNRKey);
                logIdCadIdList.values().remove(cadId);
                serverPathCadIdList.values().remove(cadId);
                retCadIdBusIdList.put(cadId, busId);
                if (TNRCadIdList.isEmpty())
                {
                    break;
                }

            }

        }

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getBusIdFromXmlPacket] phyIdCadIdList : " + phyIdCadIdList);
        }

        if (!phyIdCadIdList.isEmpty())
        {
            //Retrieve Oids from physical ids without JPO handling
            Hashtable phyIdBusIdList = (Hashtable) getOidListFromPhysicalidList(context, phyIdCadIdList.keySet(), null, null, null);
            Enumeration phyIdEnum = phyIdBusIdList.keys();
            while (phyIdEnum.hasMoreElements())
            {
                String physicalId = (String) phyIdEnum.nextElement();
                String busId = (String) phyIdBusIdList.get(physicalId);
                String cadId = (String) phyIdCadIdList.get(physicalId);
                TNRCadIdList.values().remove(cadId);
                logIdCadIdList.values().remove(cadId);
                serverPathCadIdList.values().remove(cadId);
                cadIdFamilyIdList.remove(cadId);
                retCadIdBusIdList.put(cadId, busId);
            }

        }

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getBusIdFromXmlPacket] busIdCadIdList : " + busIdCadIdList);
        }

        if (!busIdCadIdList.isEmpty())
        {
            String[] objIdList = new String[busIdCadIdList.keySet().size()];
            busIdCadIdList.keySet().toArray(objIdList);
            StringList objectSelects = new StringList();
            objectSelects.add("exists");
            objectSelects.add("id");
            BusinessObjectWithSelectList busObjWithSelList = BusinessObject.getSelectBusinessObjectData(context, objIdList, objectSelects);
            for (int i = 0; i < busObjWithSelList.size(); i++)
            {
                BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect) busObjWithSelList.getElement(i);
                // Only ids whose "exists" select parses as true are taken. The cadid is looked up
                // by the id the select returns.
                boolean exists = MCADBooleanUtils.parseBoolean(busObjWithSel.getSelectData("exists"));
                if (exists)
                {
                    String busId = busObjWithSel.getSelectData("id");
                    String cadId = (String) busIdCadIdList.get(busId);
                    phyIdCadIdList.values().remove(cadId);
                    TNRCadIdList.values().remove(cadId);
                    logIdCadIdList.values().remove(cadId);
                    serverPathCadIdList.values().remove(cadId);
                    cadIdFamilyIdList.remove(cadId);
                    retCadIdBusIdList.put(cadId, busId);
                }
            }
        }
        if (!tnrFamilyObjectCadIdList.isEmpty())
        {
            Enumeration duplicateFC_enumKeys = tnrFamilyObjectCadIdList.keys();
            while (duplicateFC_enumKeys.hasMoreElements())
            {
                String duplicateFC_key = (String) duplicateFC_enumKeys.nextElement();
                // This runs after all lookups, so duplicates copy whatever busid their first cadid
                // finally got, whichever step found it. If that cadid was not found, its
                // duplicates get no entry either.
                String busid = (String) retCadIdBusIdList.get(duplicateFC_key);
                StringList stringList = (StringList) tnrFamilyObjectCadIdList.get(duplicateFC_key);

                if (busid != null && stringList != null)
                {
                    Iterator listItr = stringList.iterator();
                    while (listItr.hasNext())
                    {
                        String cadid = (String) listItr.next();
                        retCadIdBusIdList.put(cadid, busid);
                    }
                }

            }
        }
        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getBusIdFromXmlPacket] retCadIdBusIdList : " + retCadIdBusIdList);
        }

        return retCadIdBusIdList;

    }

    /** 
     * This method validates the object ID found from the MQL CALL with name and 
     * title. If they are not equal, then we will make the Business Id null
     * so we can create new object.
     * 
     * @param context the ENOVIA <code>Context</code> object
     * @param refIdCadIdTable key value pairs of reference id/object node
     * @param retCadIdBusIdList table obtained by negotiation
     * @param globalConfigObject the IEFGlobalConfigObject
     * @param isCreateMode true when in create mode
     * 
     * @exception Exception if the operation fails.
     */
    public void validateBusId(Context context, Hashtable refIdCadIdTable, Hashtable retCadIdBusIdList, MCADGlobalConfigObject globalConfigObject, boolean isCreateMode) throws Exception
    {
        //busId's which needs to be regenerated
        HashSet regenBusIdList = new HashSet();

        //this list holds the cadids of instances as the key and the selects of object as its value
        Hashtable autoInstanceCad = new Hashtable();

        // This is the inverse map busid -> cadid. When two cadids share a busid, only one of them
        // is kept here.
        Hashtable busIdCadIdList = new Hashtable();
        Enumeration retCadIdBusIdListEnum = retCadIdBusIdList.keys();
        while (retCadIdBusIdListEnum.hasMoreElements())
        {
            String cadId = (String) retCadIdBusIdListEnum.nextElement();
            String busId = (String) retCadIdBusIdList.get(cadId);
            busIdCadIdList.put(busId, cadId);
        }

        boolean objectAndFileNameDifferent = globalConfigObject.isObjectAndFileNameDifferent();

        Collection values = retCadIdBusIdList.values();

        String[] objIdList = new String[values.size()];
        values.toArray(objIdList);

        StringList busObjSelects = new StringList();

        busObjSelects.add("id");
        busObjSelects.add("name");

        String attrCadType = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";

        busObjSelects.add(attrCadType);
        if (objectAndFileNameDifferent)
        {
            // The title is selected only when object and file names differ; that is the only
            // branch that reads it.
            String attrTitle = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_Title") + "]";
            busObjSelects.add(attrTitle);
        }
        BusinessObjectWithSelectList busObjWithSelList = BusinessObject.getSelectBusinessObjectData(context, objIdList, busObjSelects);

        for (int i = 0; i < busObjWithSelList.size(); i++)
        {
            BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect) busObjWithSelList.elementAt(i);
            String busId = busObjWithSel.getSelectData("id");
            String name = busObjWithSel.getSelectData("name");
            String cadType = busObjWithSel.getSelectData(attrCadType);
            String cadId = (String) busIdCadIdList.get(busId);
            IEFXmlNode cadObjectNode = (IEFXmlNode) refIdCadIdTable.get(cadId);
            String cadName = cadObjectNode.getAttribute("name");
            String cadTitle = cadObjectNode.getAttribute("title");
            String cadRecognizedFromJPO = cadObjectNode.getAttribute("recognizedFromJPO");

            //To check if the object is recognized in LID level in order to apply changes of auto instance specific to that
            boolean isRecognizedFromJPO = false;
            if (null != cadRecognizedFromJPO && "true".equalsIgnoreCase(cadRecognizedFromJPO))
            {
                isRecognizedFromJPO = true;
            }
            String familyNodeName = null;
            if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
            {
                String namingStrategy = globalConfigObject.getNamingStrategy();//this could be AlwaysFromFile,newAlwaysUserInput etc
                //if naming strategy is AlwaysFromFile and name passed in the objectNode is empty then
                //assign the title to cadName
                if (MCADStringUtils.isNullOrEmpty(cadName) && !MCADStringUtils.isNullOrEmpty(namingStrategy) && namingStrategy.equals("AlwaysFromFile"))
                    cadName = cadTitle;

                IEFXmlNode familyNode = getFamilyNode(context, cadObjectNode, refIdCadIdTable);
                if (null != logger) logger.logDebug("DEC_TRACES: [MCADObjectsIdentificationUtil:getLastVisibleObjectIDForSLW] familyNode = : \n====\n" + familyNode.getXmlString() + "\n====");
                String familyTitle = familyNode.getAttribute("title");
                familyNodeName = familyNode.getAttribute("name");

                if (familyTitle != null && cadTitle != null)
                {
                    // The extension is cut at the last dot, e.g. "Bracket.prt" becomes "Bracket".
                    if (familyTitle.contains("."))
                    {
                        familyTitle = familyTitle.substring(0, familyTitle.lastIndexOf("."));
                    }

                    if (objectAndFileNameDifferent)
                    {
                        //get the new name using the Individual instance name for display
                        cadTitle = MCADUtil.getDisplayNameForInstance(familyTitle, cadTitle);
                    }
                    else
                    {
                        //get the new name using the Individual instance name
                        cadTitle = MCADUtil.getNameForInstance(globalConfigObject, familyTitle, cadTitle);
                    }

                }

                if (!MCADStringUtils.isNullOrEmpty(cadName))
                {
                    //set an attribute as instance new name
                    cadObjectNode.setAttributeValue("instancenewname", cadName);
                    // The object is recorded for the post-pass below, which runs once all node
                    // names have been set.
                    autoInstanceCad.put(cadId, busObjWithSel);
                    if (!MCADStringUtils.isNullOrEmpty(familyNodeName))
                    {
                        cadName = MCADUtil.getNameForInstance(globalConfigObject, familyNodeName, cadName);
                    }
                }

            }
            if (objectAndFileNameDifferent && cadTitle != null)
            {

                boolean isTitleUniquenessAllowed = true;
                try
                {
                    // A missing bundle or key throws and is caught, leaving title uniqueness
                    // checked. Only the value "false", in any case, turns the check off.
                    ResourceBundle resourceBundle = ResourceBundle.getBundle("emxIEFDesignCenter");
                    String allowTitleUniquenessStr = resourceBundle.getString("PRSD.ObjectFilenameDifferentTRUE.CheckTitleUniqueness");
                    if (allowTitleUniquenessStr != null)
                    {
                        if ("false".equalsIgnoreCase(allowTitleUniquenessStr))
                        {
                            isTitleUniquenessAllowed = false;
                        }
                    }
                }
                catch (Exception e)
                {
                    //title uniqueness stays checked when the setting is missing
                }
                // Titles compare case-insensitively outside create mode and exactly in create
                // mode. Instance-like types are never reset by the title check.
                String actualTitle = busObjWithSel.getSelectData("attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_Title") + "]");
                //if check title uniqueness and title from CAD packet and title from ENOVIA are not equal
                //if the object is an auto instance then title is not validated
                if (isTitleUniquenessAllowed && ((!isCreateMode && !cadTitle.equalsIgnoreCase(actualTitle)) || (isCreateMode && !cadTitle.equals(actualTitle)))
                        && !globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
                {
                    //clear the following 2 attributes so that a new object is created on the ENOVIA server side
                    //instead of the existing object
                    cadObjectNode.setAttributeValue("busid", "");
                    cadObjectNode.setAttributeValue("busname", "");

                    //record the cadid for which the business id was reset.
                    regenBusIdList.add(cadId);

                    //clear the name when it is the name of the existing object
                    if (null != cadName && cadName.equals(name))
                    {
                        cadObjectNode.setAttributeValue("name", "");
                    }
                }
                else
                {
                    if (globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
                    {
                        if (null != logger) logger.logDebug("DEC-[MCADObjectIdentificationUtil.validateBusId] familyName:" + familyNodeName);
                        name = MCADUtil.getIndivisualInstanceName(globalConfigObject, name, familyNodeName);
                    }
                    // When the title matches, the node's name and busname are overwritten with the
                    // database name. For instance-like types that name is first converted with
                    // getIndivisualInstanceName using the family name.
                    cadObjectNode.setAttributeValue("name", name);
                    cadObjectNode.setAttributeValue("busname", name);
                }
            }
            //objects recognized using the jpo are not validated by name
            else if (!isRecognizedFromJPO && null != cadName && ((isCreateMode && !cadName.equals(name)) || (!isCreateMode && !cadName.equalsIgnoreCase(name))))
            {
                // Outside the title branch, a name mismatch resets the node the same way. The
                // comparison is exact in create mode and case-insensitive otherwise.
                cadObjectNode.setAttributeValue("busid", "");
                cadObjectNode.setAttributeValue("busname", "");
                regenBusIdList.add(cadId);
            }

        }//for

        if (!autoInstanceCad.isEmpty())
        {
            Enumeration processCadList = autoInstanceCad.keys();
            IEFXmlNode tempCadObjNode = null;
            while (processCadList.hasMoreElements())
            {
                String key = (String) processCadList.nextElement();
                tempCadObjNode = (IEFXmlNode) refIdCadIdTable.get(key);

                String instanceNewName = (String) tempCadObjNode.getAttribute("instancenewname");
                String instanceName = (String) tempCadObjNode.getAttribute("name");
                // instancenewname is kept only when it differs from the current name, and it is
                // then rebuilt with getNameForInstance from the family name. Otherwise it is
                // removed.
                if (!MCADStringUtils.isNullOrEmpty(instanceNewName) && !MCADStringUtils.isNullOrEmpty(instanceName)
                        && !instanceNewName.equals(instanceName))
                {
                    IEFXmlNode familyNode = getFamilyNode(context, tempCadObjNode, refIdCadIdTable);
                    String familyName = familyNode.getAttribute("name");
                    if (!MCADStringUtils.isNullOrEmpty(familyName))
                    {
                        tempCadObjNode.setAttributeValue("instancenewname", MCADUtil.getNameForInstance(globalConfigObject, familyName, instanceNewName));
                    }
                }
                else
                {
                    tempCadObjNode.removeAttribute("instancenewname");
                }
            }
        }
        // regenBusIdList holds cadids, not busids, so this drops every reset object from the
        // caller's negotiation table.
        retCadIdBusIdList.keySet().removeAll(regenBusIdList);

    }

    /** 
     * This method obtains a version specifier based on the business
     * ids of objects. exception is thrown in case of failure.
     * 
     * @param context the ENOVIA <code>Context</code> object
     * @param busIdList id list
     * @param cadSysType type of CAD
     * 
     * @return cadid and version in context id table
     * 
     * @exception Exception if the operation fails.
     */
    public Hashtable getVersionFromBusId(Context context, Hashtable busIdList, String cadSysType) throws Exception
    {
        Hashtable busIdVersionIdPairsTable = new Hashtable();
        ArrayList specialVersionBusIdList = new ArrayList();
        ArrayList objectIdList = new ArrayList();

        Enumeration idEnum = busIdList.keys();
        while (idEnum.hasMoreElements())
        {
            String busId = (String) idEnum.nextElement();
            String time = (String) busIdList.get(busId);

            //do jpo only if "latest" is the time field
            if ("latest".equals(time))
            {
                // Ids whose time is "latest" are resolved by the JPO below. All other ids are
                // resolved through selects.
                specialVersionBusIdList.add(busId);
            }
            else
            {
                objectIdList.add(busId);
            }
        }

        if (!objectIdList.isEmpty())
        {
            String[] objectIds = new String[objectIdList.size()];
            objectIdList.toArray(objectIds);

            String versionOfRelName = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
            String activeVersionRelName = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");

            String versionReg = "from[" + versionOfRelName + "].to.";
            String activeVersionReg = "from[" + activeVersionRelName + "].to.";
            StringList objectselect = new StringList();
            objectselect.add("id");
            objectselect.add("type");
            objectselect.add("revisions.id");
            objectselect.add("revisions." + activeVersionReg + "revisions.id");
            objectselect.add(versionReg + "revisions.id");
            objectselect.add(versionReg + "revisions." + activeVersionReg + "revisions.id");
            BusinessObjectWithSelectList objWithSelList = BusinessObject.getSelectBusinessObjectData(context, objectIds, objectselect);
            for (int i = 0; i < objWithSelList.size(); i++)
            {
                BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect) objWithSelList.getElement(i);

                String objectId = objectWithSelect.getSelectData("id");
                String objectType = objectWithSelect.getSelectData("type");
                String time = (String) busIdList.get(objectId);
                String latestVersion = "";
                String objVersion = "";
                boolean isMajor = true;

                // A dotted time is a minor version spec. For "B.2" the major revision is "B", and
                // "B.2" is looked up among the active-version revisions of B. For MSOffice, or
                // with CDM checkout, the whole time is used as the revision.
                if (MCADStringUtils.contains(time, ".")
                        && !cadSysType.equalsIgnoreCase("MSOffice")
                        && !isCdmCheckoutEx)
                {
                    isMajor = false;
                    objVersion = time.substring(0, time.indexOf("."));
                }
                else
                {
                    objVersion = time;
                }

                // For a minor object, revisions are reached through its VersionOf target. With CDM
                // checkout the object's own revisions are always used.
                if (!this.util.isMajorObject(context, objectId) && !isCdmCheckoutEx)
                {
                    if (isMajor)
                    {
                        // A single revision is read out of the revisions selects requested above,
                        // e.g. revisions[B].id.
                        latestVersion = objectWithSelect.getSelectData(versionReg + "revisions[" + objVersion + "].id");
                    }
                    else
                    {
                        latestVersion = objectWithSelect.getSelectData(versionReg + "revisions[" + objVersion + "]." + activeVersionReg + "revisions[" + time + "].id");
                    }
                }
                else
                {
                    if (isMajor)
                    {
                        latestVersion = objectWithSelect.getSelectData("revisions[" + objVersion + "].id");
                    }
                    else
                    {
                        latestVersion = objectWithSelect.getSelectData("revisions[" + objVersion + "]." + activeVersionReg + "revisions[" + time + "].id");

                    }
                }

                // Ids whose version cannot be resolved get no entry in the result.
                if (!(null == latestVersion) && !"".equals(latestVersion))
                {
                    busIdVersionIdPairsTable.put(objectId, latestVersion);
                }
            }
        }

        if (!specialVersionBusIdList.isEmpty())
        {
            String[] objectIDs = new String[specialVersionBusIdList.size()];
            specialVersionBusIdList.toArray(objectIDs);

            // This needs integSessionData, so only an instance built with the session-data
            // constructor can resolve "latest". The JPO arguments are the two packed global config
            // strings, the language name and "false".
            String[] integConfigData = JPO.packArgs(this.integSessionData.getGlobalConfigObject(cadSysType));
            String[] callerJPOArgs = new String[] { integConfigData[0], integConfigData[1],
                    this.integSessionData.getLanguageName(), "false" };

            //invoking JPO to get the latest version of CAD objects
            Hashtable busIdLatestVerList = (Hashtable) util.executeJPO(context, "MCADIntegGetLatestVersion", callerJPOArgs, "getLatestForObjectIds", objectIDs, Hashtable.class);

            for (int i = 0; i < specialVersionBusIdList.size(); i++)
            {
                String busId = (String) specialVersionBusIdList.get(i);
                String versionedBusId = (String) busIdLatestVerList.get(busId);
                if (!(null == versionedBusId) && !"".equals(versionedBusId))
                {
                    busIdVersionIdPairsTable.put(busId, versionedBusId);
                }
            }
        }

        return busIdVersionIdPairsTable;

    }

    /**
     * This method checks if the node has show access
     * @param cadId - Cad Id of XMLNode
     * @param topLevelShowAccessFlagTable - Hashtable containing Top Level Node Identifier & its Show Access Flag
     * @param showAccessFlagTable  - Hashtable containing Identifier & its Show Access Flag
     * @return - boolean : false if the show access flags of both tables differ
     */
    public boolean hasShowAccess(String cadId, Hashtable topLevelShowAccessFlagTable, Hashtable showAccessFlagTable)
    {
        boolean nodeHasShowAccess = true;

        String topLevelShowAccess = (String) topLevelShowAccessFlagTable.get(cadId);
        String showAccess = (String) showAccessFlagTable.get(cadId);

        // Access is granted when both flags are absent. A flag present only in
        // showAccessFlagTable, or differing flags, deny it; e.g. top level "true" and node "false"
        // gives false.
        if (topLevelShowAccess == null && showAccess != null)
        {
            nodeHasShowAccess = false;
        }

        if (topLevelShowAccess != null && !topLevelShowAccess.equals(showAccess))
        {
            nodeHasShowAccess = false;
        }

        return nodeHasShowAccess;
    }

    /** 
     * Checks whether the lookup of the last visible minor versions (SLW) is enabled,
     * i.e. the property mcadIntegration.Server.EnableGetLastVisibleObjectIDForSLW is TRUE.
     * 
     * @return boolean
     */

    private boolean isGetLastVisibleObjectIDEnabledForSLW()
    {
        boolean returnVal = false;

        try
        {
            String getLastVisibleObjectIDForSLW = IEFProperties.getPropertyValue("mcadIntegration.Server.EnableGetLastVisibleObjectIDForSLW");

            // Surrounding whitespace and case are ignored, so " true " enables the lookup. A read
            // error leaves it off.
            if (null != getLastVisibleObjectIDForSLW && 0 == getLastVisibleObjectIDForSLW.trim().compareToIgnoreCase("TRUE"))
            {
                returnVal = true;
            }

        }
        catch (Exception e)
        {
            returnVal = false;
        }

        return returnVal;
    }

    /** 
     * Get the latest visible minor version for the objects with the given logical ids
     * that are not yet found in the given table.
     * 
     * @param context the ENOVIA <code>Context</code> object
     * @param objectIdList Logical Id list for which the latestMinor Versions is needed
     * @param objectIdTable Hashtable which has the  Logical Id vs. Object ID map 
     * @param objectTypes types of the objects with the above logical ids .
     * @return Hashtable which has the  Logical Id vs. Minor Version Objet ID map 
     * @throws Exception if operation fails.
     */
	 private Hashtable getLastVisibleObjectIDForSLW(Context context,
            Collection objectIdList, Hashtable objectIdTable, String objectTypes) throws Exception
    {
        Hashtable LogicalIdVsMinorVersionID = new Hashtable();
        StringBuilder logicalids = null;

        /**
         * Retrieve the minor-version id for objects
         */
        
        for (String logicalId : (Collection<String>) objectIdList)
        {
            String objectId = (String) objectIdTable.get(logicalId);

            // Process only if the object was not obtained earlier based on lid
            if (null == objectId || objectId.equals(""))
            {
                // Ids with quotes would break out of the MQL where clause
                if (logicalId != null && (logicalId.indexOf('\'') >= 0 || logicalId.indexOf('"') >= 0))
                {
                    continue;
                }
                if (null == logicalids)
                {
                    logicalids = new StringBuilder(logicalId);
                }
                else
                {
                    logicalids.append(",");
                    logicalids.append(logicalId);
                }

            }

        }

        if (logicalids == null || logicalids.equals(""))
        {
            return LogicalIdVsMinorVersionID;
        }

        // This MQL gets the last minor version of each object
        StringBuffer query = new StringBuffer("temp query bus ");
        query.append("'" + objectTypes + "' * * where 'logicalid matchlist \"");
        query.append(logicalids);
        // minorrevision==lastminor.minorrevision picks the last minor of each logical id
        // regardless of revision. Rows use the same type,name,revision,id,logicalid layout as the
        // caller's query.
        query.append("\" \",\" && minorrevision==lastminor.minorrevision' select id logicalid dump");

        if (null != this.logger)
        {
            this.logger.logDebug("[MCADObjectsIdentificationUtil:getLastVisibleObjectIDForSLW] mqlQuery : " + query);
        }

        MQLCommand mqlcmd = new MQLCommand();
        boolean success = mqlcmd.executeCommand(context, query.toString());

        // A failed query yields an empty table instead of an error.
        if (true == success)
        {
            String result = mqlcmd.getResult();
            if ((result != null) && (!result.equals("")))
            {

                List objectList = Arrays.asList(result.split("\n"));
                Iterator itr = objectList.iterator();

                while (itr.hasNext())
                {
                    String rowResult = (String) itr.next();
                    String[] objectAttributes = rowResult.split(",");
                    // we have to check also to avoid to break the ArrayOutOfBound exception
                    if (objectAttributes.length == 5)
                    {
                        LogicalIdVsMinorVersionID.put(objectAttributes[4], objectAttributes[3]);
                    }
                }
            }

        }

        return LogicalIdVsMinorVersionID;
    }
}
