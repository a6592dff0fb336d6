package com.calnera.MCADIntegration.server.beans.checkin;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.DECCustomHashMap;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

// This file is one part of a larger class that handles check-in of CAD objects against
// Matrix business objects. This part covers matching unrecognized CAD objects to existing
// business objects, verifying new CAD ids, and generating names for CAD object nodes.
// Members used here but declared elsewhere in the class:
//   private void getAutoNamesforObjects(Context context, Hashtable hashtable, int i, int i1, Vector vector, String s, HashMap map) throws Exception
//   public Vector getMappedBusTypesForCADType(String s) throws MCADException
//   private void recognizedAsLatest(Context context) throws MCADException
//   private String getNameWhereExpression(List list)
//   private List getNameListForQuery(Iterator iterator)
public class MCADCheckinPageMatrixData
{
    protected MCADGlobalConfigObject    globalConfigObject          = null;
    protected MCADIntegrationSessionData integSessionData           = null;
    protected MCADMxUtil                util                        = null;
    
    private boolean                     isSystemCaseSensitive       = true;
    private boolean                     isCaseSensitive             = true;
    
    protected String                    SELECT_ATTR_CADTYPE         = "";
    
    protected String                    integrationName             = "";
    
    private HashSet                     incomingCADTypesListWithoutInfo  = new HashSet();
    private HashSet                     incomingNameListWithoutInfo      = new HashSet();
    private HashSet                     incomingFileListWithoutInfo      = new HashSet();
    
    /**
     * Keys are "cadType|name", or "cadType|name|fileName" in CDM check-in, mapped to CAD ids.
     * Matched entries are removed, so what remains is treated as new.
     */
    private HashMap                     cadTypeNameCADIDWithoutInfoMap   = null;
    private HashMap                     unRecognizedCADIDBusID           = null;
    private HashMap                     busIdFileNameMapForCDM           = null;
    /**
     * Maps an object name to how many incoming CDM entries share it.
     */
    private HashMap                     cadNameDuplicateCntMapForCDM     = null;
    
    protected Hashtable                 CADIDcadTypeNameTable            = null;
    
    /**
     * Accumulates across calls, and no entry is removed here.
     */
    private HashSet                     newCADIDsSet                     = new HashSet();
    protected HashMap                   unRecognizedBusIdCADIDMap        = null;
    protected HashMap                   unRecognizedTypeChangeBusIdCADIDMap = null;
    
    public boolean                       iscdmCheckin                    = false;
    /**
     * Once true, both query loops stop matching.
     */
    private boolean                     isRecognizeasnew                 = false;
    
    private String                      typeCadModel                     = "";
    private String typeCadDrawing    ="";
    
////////////////////////////////////////////////////////////////////////////////////////////////////

    private void processCadObjectListWithoutIncomingTNR(Context context) throws Exception
    {
        // Sized for the incoming types plus their type-change targets.
        HashSet integTypeSet = new HashSet(incomingCADTypesListWithoutInfo.size() * 4);
        Iterator typeListItr = incomingCADTypesListWithoutInfo.iterator();
        
        while(typeListItr.hasNext())
        {
            String cadType = (String)typeListItr.next();
            
            // Type-change targets are added so objects stored under another CAD type can still be
            // found by the query.
            Vector mapList = globalConfigObject.getTypeChangeMapList(cadType);
            
            if(mapList != null)
            {
                for(int i = 0; i < mapList.size(); i++)
                {
                    integTypeSet.add((String)mapList.elementAt(i));
                }
            }
        }
        
        integTypeSet.addAll(incomingCADTypesListWithoutInfo);
        
        StringBuffer integTypeBuffer = new StringBuffer();
        
        Iterator integTypeSetItr = integTypeSet.iterator();
        
        while(integTypeSetItr.hasNext())
        {
            String cadType = (String)integTypeSetItr.next();
            
            Vector mappedTypes = getMappedBusTypesForCADType(cadType);
            
            // Builds a comma-separated type pattern with a trailing comma, e.g. mapped types A and
            // B give "A,B,".
            for(int i = 0; i < mappedTypes.size(); i++)
            {
                integTypeBuffer.append((String)mappedTypes.get(i));
                integTypeBuffer.append(",");
            }
        }
        
        StringList selectStmts = new StringList();
        selectStmts.add("id");
        selectStmts.add("name");
        selectStmts.add(SELECT_ATTR_CADTYPE);
        
        Iterator nameListItr = incomingNameListWithoutInfo.iterator();
        while(nameListItr.hasNext())
        {
            // getNameListForQuery must advance nameListItr, or this loop never ends. Each pass
            // queries one batch of names.
            List nameListForQueryList = getNameListForQuery(nameListItr);
            String cadObjNames =   MCADUtil.getDelimitedStringFromCollection(nameListForQueryList, ",");
            
            StringBuffer whereExpBuf = new StringBuffer(64);
            // Case-sensitive: names go into the name pattern, and the where clause keeps only the
            // last revision. Case-insensitive: the name pattern is "*", and names are matched in
            // the where clause instead.
            if(isCaseSensitive)
            {
                whereExpBuf.append("id==last.id");
            }
            else
            {
                cadObjNames = "*";
                whereExpBuf.append("((id==last.id) && (");
                whereExpBuf.append(getNameWhereExpression(nameListForQueryList));
                whereExpBuf.append("))");                
            }
            
            Query query = new Query();
            query.setBusinessObjectType(integTypeBuffer.toString());
            query.setBusinessObjectName(cadObjNames);
            query.setBusinessObjectRevision("*");
            query.setWhereExpression(whereExpBuf.toString());
            
            // Results are fetched in pages of 1000.
            QueryIterator queryIter = query.getIterator(context, selectStmts, (short)1000);
            
            try
            {
                // stop once the cad objects are recognized as new, no need to process latest
                while((queryIter.hasNext()) && (cadTypeNameCADIDWithoutInfoMap.size() > 0) && !isRecognizeasnew)
                {
                    BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)queryIter.next();
                    
                    String objectId = busWithSel.getSelectData("id");
                    String objectName = busWithSel.getSelectData("name");
                    String objectcadType = busWithSel.getSelectData(SELECT_ATTR_CADTYPE);
                    
                    // A CDM name counted N times is processed N times against the same business
                    // object. Each call removes one matching key, so every duplicate incoming
                    // entry can bind to it.
                    if(iscdmCheckin && cadNameDuplicateCntMapForCDM.containsKey(objectName))
                    {
                        int count = (Integer)cadNameDuplicateCntMapForCDM.get(objectName);
                        
                        for(int i=0;i<count;i++)
                        {
                            processCadObjectIdWithoutIncomingTNR(context,objectcadType,objectName,objectId);
                        }
                    }
                    else
                    {
                        processCadObjectIdWithoutIncomingTNR(context,objectcadType,objectName,objectId);
                    }
                }
            }
            finally
            {
                // Closed in finally, so an exception while matching does not leave the iterator
                // open.
                queryIter.close();
            }
        }
        
        // processing unrecognized cad objects as latest
        if((unRecognizedBusIdCADIDMap.size() > 0) || (unRecognizedTypeChangeBusIdCADIDMap.size() > 0))
        {
            // Called only if at least one object was matched, directly or through a type change.
            recognizedAsLatest(context);
        }
        
        // remaining unrecognized objects should be added to newCADIDsSet for further processing
        if(cadTypeNameCADIDWithoutInfoMap.size() > 0)
        {
            // Every CAD id still unmatched is treated as new. verifyNewCADIDs then checks that no
            // hidden object already has its type and name.
            newCADIDsSet.addAll(cadTypeNameCADIDWithoutInfoMap.values());
            verifyNewCADIDs(context);
        }
    }
    
////////////////////////////////////////////////////////////////////////////////////////////////////

    private void processCadObjectIdWithoutIncomingTNR(Context context, String cadType, String objectName, String busId) throws MCADException
    {
        // In CDM, an object without a CAD type attribute is looked up under "mswin".
        if(iscdmCheckin && (cadType == null || "".equals(cadType)))
        {
            cadType = "mswin";
        }
        
        // Same "cadType|name" form as the keys of cadTypeNameCADIDWithoutInfoMap.
        StringBuffer currentTypeNameBuffer = new StringBuffer();
        currentTypeNameBuffer.append(cadType);
        currentTypeNameBuffer.append("|");
        currentTypeNameBuffer.append(objectName);
        // in CDM check-in the key also carries the file name
        String nameAsKey = "";
        // Keys look like "part|bolt|bolt.prt" here and "part|bolt" otherwise. The first file in
        // incomingFileListWithoutInfo that completes an existing key wins. With several
        // candidates, the choice follows HashSet iteration order.
        if(iscdmCheckin)
        {
            Iterator fileListItr = incomingFileListWithoutInfo.iterator();
            while(fileListItr.hasNext())
            {
                String fileName = (String)fileListItr.next();
                String cadTypeFilIncom = currentTypeNameBuffer.toString() + "|" + fileName;
                
                if(cadTypeNameCADIDWithoutInfoMap.containsKey(cadTypeFilIncom))
                {
                    nameAsKey = cadTypeFilIncom;
                    break;
                }
            }
        }
        else
        {
            nameAsKey = currentTypeNameBuffer.toString();
        }
        if(cadTypeNameCADIDWithoutInfoMap.containsKey(nameAsKey))
        {
            String cadId = (String)cadTypeNameCADIDWithoutInfoMap.get(nameAsKey);
            if(iscdmCheckin)
            {
                // The last "|" token is the file name, e.g. "part|bolt|bolt.prt" gives "bolt.prt".
                Enumeration st = MCADUtil.getTokensFromString(nameAsKey,"|");
                String currentFileName = null;
                while(st.hasMoreElements())
                {
                    currentFileName = (String)st.nextElement();
                }
                
                // A bus id collects every matched file name in the order of matching.
                if(busIdFileNameMapForCDM.containsKey(busId))
                {
                    Vector fileList = (Vector)busIdFileNameMapForCDM.get(busId);
                    fileList.add(currentFileName);
                }
                else
                {
                    Vector fileList = new Vector();
                    fileList.add(currentFileName);
                    
                    busIdFileNameMapForCDM.put(busId,fileList);
                }
                // In CDM the entry is keyed by "busId|fileName", so one business object can take
                // several incoming files. Otherwise the plain busId is the key.
                String keyValue = busId + "|" + currentFileName;
                unRecognizedBusIdCADIDMap.put(keyValue,cadTypeNameCADIDWithoutInfoMap.get(nameAsKey));
            }
            else
            {
                unRecognizedBusIdCADIDMap.put(busId,cadTypeNameCADIDWithoutInfoMap.get(nameAsKey));
            }
            // Removing the key has three effects. It prevents a second match. It lets the caller's
            // loop stop once the map is empty. It leaves only unmatched entries to be treated as
            // new.
            cadTypeNameCADIDWithoutInfoMap.remove(nameAsKey);
            unRecognizedCADIDBusID.put(cadId,busId);
        }
        else
        {
            // The stored CAD type differs from the incoming one, so each type-change alternative
            // is tried. Unlike the direct match, this loop does not stop at the first hit, so
            // several alternatives can each bind an entry to this busId.
            Vector mapList = globalConfigObject.getTypeChangeMapList(cadType);
            
            if(mapList != null)
            {
                for(int i = 0; i < mapList.size(); i++)
                {
                    String integType = (String)mapList.elementAt(i);
                    StringBuffer typeNameBuffer = new StringBuffer();
                    typeNameBuffer.append(integType);
                    typeNameBuffer.append("|");
                    typeNameBuffer.append(objectName);
                    String cadNameKey = "";
                    if(iscdmCheckin)
                    {
                        Iterator fileListItr = incomingFileListWithoutInfo.iterator();
                        while(fileListItr.hasNext())
                        {
                            String fileName = (String)fileListItr.next();
                            String cadTypeFilIncom = typeNameBuffer.toString() + "|" + fileName;
                            
                            if(cadTypeNameCADIDWithoutInfoMap.containsKey(cadTypeFilIncom))
                            {
                                cadNameKey = cadTypeFilIncom;
                                break;
                            }
                        }
                    }
                    else
                    {
                        cadNameKey = typeNameBuffer.toString();
                    }
                    if(cadTypeNameCADIDWithoutInfoMap.containsKey(cadNameKey))
                    {
                        String cadId = (String)cadTypeNameCADIDWithoutInfoMap.get(cadNameKey);
                        if(iscdmCheckin)
                        {
                            Enumeration st = MCADUtil.getTokensFromString(cadNameKey,"|");
                            String currentFileName = null;
                            while(st.hasMoreElements())
                            {
                                currentFileName = (String)st.nextElement();
                            }
                            
                            if(busIdFileNameMapForCDM.containsKey(busId))
                            {
                                Vector fileList = (Vector)busIdFileNameMapForCDM.get(busId);
                                fileList.add(currentFileName);
                            }
                            else
                            {
                                Vector fileList = new Vector();
                                fileList.add(currentFileName);
                                
                                busIdFileNameMapForCDM.put(busId,fileList);
                            }
                            String keyValue = busId + "|" + currentFileName;
                            unRecognizedTypeChangeBusIdCADIDMap.put(keyValue,cadTypeNameCADIDWithoutInfoMap.get(cadNameKey));
                        }
                        else
                        {
                            unRecognizedTypeChangeBusIdCADIDMap.put(busId,cadId);
                        }
                        cadTypeNameCADIDWithoutInfoMap.remove(cadNameKey);
                        unRecognizedCADIDBusID.put(cadId,busId);
                    }
                }
            }
        }
    }
    
////////////////////////////////////////////////////////////////////////////////////////////////////
    
    private void verifyNewCADIDs(Context context) throws Exception
    {
        try
        {
            HashMap cadIDCadTypeNameMap = new DECCustomHashMap(isSystemCaseSensitive, newCADIDsSet.size());
            HashMap cadTypeNameCadIDMap = new DECCustomHashMap(isSystemCaseSensitive, newCADIDsSet.size());
            Set incomingCadTypeSet = new HashSet(10);
            Set incomingCadNameSet = new HashSet(newCADIDsSet.size());
            
            Iterator newCADIDsItr = newCADIDsSet.iterator();
            
            while(newCADIDsItr.hasNext())
            {
                String cadID = (String)newCADIDsItr.next();
                
                // Entries must read "type|name". A value without a second token makes nextToken
                // throw, and a name containing "|" is cut at it.
                String cadTypeName = (String)CADIDcadTypeNameTable.get(cadID);
                
                StringTokenizer stk = new StringTokenizer(cadTypeName,"|");
                
                String cadType = stk.nextToken();
                String cadName = stk.nextToken();
                // Names are joined with commas into the query name pattern, so a comma inside a
                // name would split it into two patterns. "*" takes its place as a wildcard, e.g.
                // "a,b" is queried as "a*b". The map below keeps the original name.
                if(cadName.indexOf(",") != -1)
                {
                    cadName = MCADUtil.replaceString(cadName,",","*");
                }
                
                incomingCadTypeSet.add(cadType);
                incomingCadNameSet.add(cadName);
                
                cadTypeNameCadIDMap.put(cadTypeName,cadID); 
                cadIDCadTypeNameMap.put(cadID,cadTypeName);
            }
            
            StringBuffer integTypeBuffer = new StringBuffer();
            
            Iterator integTypeSetItr = incomingCadTypeSet.iterator();
            
            while(integTypeSetItr.hasNext())
            {
                String cadType = (String)integTypeSetItr.next();
                
                Vector mappedTypes = getMappedBusTypesForCADType(cadType);
                
                for(int i = 0; i < mappedTypes.size(); i++)
                {
                    integTypeBuffer.append((String)mappedTypes.get(i));
                    integTypeBuffer.append(",");
                }
            }
            
            boolean contextPushed = false;
            
            try
            {
                // Runs the name check under the pushed context. A hit whose CAD type and name
                // belong to an id meant to be new is reported as an object the user has no show
                // access to.
                ContextUtil.pushContext(context);
                contextPushed = true;
                
                StringList selectStmts = new StringList();
                selectStmts.add("name");
                selectStmts.add(SELECT_ATTR_CADTYPE);
                
                Iterator nameListItr = incomingCadNameSet.iterator();
                while(nameListItr.hasNext())
                {
                    List nameListForQueryList = getNameListForQuery(nameListItr);
                    String cadObjNames =   MCADUtil.getDelimitedStringFromCollection(nameListForQueryList,",");
                    
                    StringBuffer whereExpBuf = new StringBuffer(64);
                    if(isCaseSensitive)
                    {
                        whereExpBuf.append("id==last.id");
                    }
                    else
                    {
                        cadObjNames = "*";
                        whereExpBuf.append("((id==last.id) && (");
                        whereExpBuf.append(getNameWhereExpression(nameListForQueryList));
                        whereExpBuf.append("))");
                    }
                    
                    Query query = new Query();
                    query.setBusinessObjectType(integTypeBuffer.toString());
                    query.setBusinessObjectName(cadObjNames);
                    query.setBusinessObjectRevision("*");
                    query.setWhereExpression(whereExpBuf.toString());
                    
                    QueryIterator queryIter = query.getIterator(context, selectStmts, (short)1000);
                    
                    try
                    {
                        // skipped once the cad objects are recognized as new
                        if((queryIter.hasNext()) && !isRecognizeasnew)
                        {
                            BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)(BusinessObjectWithSelect)queryIter.next();
                            
                            String currentName = busWithSel.getSelectData("name");
                            String cadType = busWithSel.getSelectData(SELECT_ATTR_CADTYPE);
                            
                            StringBuffer nameKeyBuf = new StringBuffer();
                            nameKeyBuf.append(cadType);
                            nameKeyBuf.append("|");
                            nameKeyBuf.append(currentName);
                            
                            if(cadTypeNameCadIDMap.containsKey(nameKeyBuf.toString()))
                            {
                                Hashtable htble = new Hashtable(2,1.0f);
                                htble.put("NAME",currentName);
                                String errMsg = integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsNoShowAccess",htble);
                                MCADServerException.createException(errMsg,null);    
                            }
                        }
                    }
                    finally
                    {
                        queryIter.close();
                    }
                }
            }
            finally
            {
                // Pop only after a successful push, so a failed push does not unbalance the
                // context stack.
                if(contextPushed)
                {
                    ContextUtil.popContext(context);
                }
            }
        }
        catch(Exception e)
        {
            MCADServerException.createManagedException("IEF0032200055",
                                                       integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200055"),e);
        }
    }

////////////////////////////////////////////////////////////////////////////////////////////////////

    private void generateNamesForCadObjectNodes(Context context, Hashtable cadObjectNodesTable, IEFXmlNode eachNode)
            throws Exception
    {
        // collect the keys of objects that should be auto named
        Vector toBeAutoNamedVector = new Vector();
        // count no of objects being recognized as drawing
        int noOfDrawings=0;
        // count no of objects being recognized as model
        int noOfModels=0;

        // Entries are separated by commas and only the part before "|" is kept. For example,
        // "symA|x,symB|y" yields symA and symB, each starting at count 0.
        String sAutoNameSeries = eachNode.getAttribute("autonameseries");
        StringList slist = FrameworkUtil.split(sAutoNameSeries, ",");
        StringList slAutoNameSeries= new StringList();
        HashMap hashmap = new HashMap();
        for(int i=0;i < slist.size() ; i++)
        {
            // element before the '|' is the symbolic name
            String symName=(String)FrameworkUtil.split((String)slist.get(i), "|").get(0);
            slAutoNameSeries.addElement(symName);
            hashmap.put(symName, new Integer(0));
        }

        Enumeration keys = cadObjectNodesTable.keys();
        while (keys.hasMoreElements())
        {
            String nodeKey = (String) keys.nextElement();
            IEFXmlNode objectNode = (IEFXmlNode) cadObjectNodesTable
            .get(nodeKey);

            // if the object need not be autonamed
            String objAutoName = objectNode.getAttribute("objautoname");
            // A node marked objautoname "false", in any case, keeps its name here. It still gets
            // its family name in the second pass.
            if(objAutoName != null && objAutoName.equalsIgnoreCase("false"))
            {
                continue;
            }

            String cadType = objectNode.getAttribute("type");

            String busType = objectNode.getAttribute("bustype");
            String busName = objectNode.getAttribute("busname");
            String busRevision = objectNode.getAttribute("busrevision");
            String curName = objectNode.getAttribute("title");
            String cadName=objectNode.getAttribute("name");
            String strmxtype = objectNode.getAttribute("mx_type");
            String symType=MCADMxUtil.getSymbolicName(context, "type", strmxtype);

            String objectName = curName;

            String namingStrategy = globalConfigObject
            .getNamingStrategy();

            boolean toBeChanged = false;

            // An object already bound to a business object keeps that business name, whatever the
            // naming strategy.
            if (busType != null && busName != null && busRevision != null
                    && !busType.equals("") && !busName.equals("")
                    && !busRevision.equals("")) // recognized as inc or type
                // change
            {
                objectName = busName;
                toBeChanged = true;
            }
            else if (!MCADStringUtils.isNullOrEmpty(namingStrategy)
                    && namingStrategy
                    .equals("AlwaysFromFile") == true)
            {
                // With no explicit name, the title minus its last extension becomes the name, e.g.
                // "a.b.prt" gives "a.b". Instance-like types keep the whole title, and the flag is
                // set even when there is no ".".
                if ((cadName == null || cadName.equals("")))
                {
                    if (curName.contains(".")
                            && !globalConfigObject.isTypeOfClass(cadType,
                            "TYPE_INSTANCE_LIKE"))
                    {
                        objectName = objectName.substring(0, objectName
                                .lastIndexOf("."));

                    }

                    toBeChanged = true;
                }
            }
            // AlwaysFromFileExceptInstances
            else if (!MCADStringUtils.isNullOrEmpty(namingStrategy)
                    && namingStrategy
                    .equals("AlwaysFromFileExceptInstances") == true
                    && (cadName == null || cadName.equals("")))// if
                // name
                // not
                // given
                // explicitly
            {
                // A non-instance title without "." falls through both branches, so its name is
                // left unchanged.
                if (curName.contains(".")
                        && !globalConfigObject.isTypeOfClass(cadType,
                        "TYPE_INSTANCE_LIKE"))
                {
                    objectName = objectName.substring(0, objectName
                            .lastIndexOf("."));
                    toBeChanged = true;
                }
                else if (globalConfigObject.isTypeOfClass(cadType,
                        "TYPE_INSTANCE_LIKE"))
                {
                    // Apply autonaming series
                    if( null != sAutoNameSeries && !"".equals(sAutoNameSeries))
                    {
                        // Only the first Matrix type mapped to the CAD type decides whether the
                        // object counts as model or drawing, by substring match on its parent type
                        // definition. An object matching neither is still queued but not counted.
                        Vector busTypes=globalConfigObject.getMatrixTypeForCADType(cadType);
                        String sSuperTypeDef= (String) util.getParentTypesDefinition(context, (String)busTypes.firstElement());
                        if(sSuperTypeDef.contains(typeCadModel))
                        {
                            if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
                            {
                                // An instance-like object whose symbolic mx_type is a listed
                                // series adds to that series' count instead of the model count.
                                if(slAutoNameSeries.contains(symType))
                                {
                                    Integer countval = (Integer) hashmap.get(symType);
                                    hashmap.put(symType, countval +1);
                                }
                                else
                                {
                                    noOfModels++;
                                }
                            }
                            else
                            {
                                noOfModels++;
                            }
                        }
                        else if(sSuperTypeDef.contains(typeCadDrawing))
                        {
                            noOfDrawings++;
                        }
                        // Queued nodes are named later in one batch by getAutoNamesforObjects, so
                        // no name is written for them now.
                        toBeAutoNamedVector.add(nodeKey);
                    }
                    else
                    {
                        // Without an autoname series, the object gets a generated unique name.
                        objectName = MCADMxUtil.getUniqueObjectName(integrationName);
                        toBeChanged = true;
                    }
                }
            }
            else if ((cadName == null || cadName.equals("")))// if name not given
            // explicitly
            {
                // Apply autonaming series
                if( null != sAutoNameSeries && !"".equals(sAutoNameSeries) )
                {
                    // Same counting and queuing as the except-instances branch, here for any type
                    // without an explicit name.
                    Vector busTypes=globalConfigObject.getMatrixTypeForCADType(cadType);
                    String sSuperTypeDef= (String) util.getParentTypesDefinition(context, (String)busTypes.firstElement());
                    if(sSuperTypeDef.contains(typeCadModel))
                    {
                        if(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
                        {
                            if(slAutoNameSeries.contains(symType))
                            {
                                Integer countval = (Integer) hashmap.get(symType);
                                hashmap.put(symType, countval + 1);
                            }
                            else
                            {
                                noOfModels++;
                            }
                        }
                        else
                        {
                            noOfModels++;
                        }
                    }
                    else if(sSuperTypeDef.contains(typeCadDrawing))
                    {
                        noOfDrawings++;
                    }
                    toBeAutoNamedVector.add(nodeKey);
                }
                else
                {
                    objectName = MCADMxUtil.getUniqueObjectName(integrationName);
                    toBeChanged = true;
                }
            }

            // write the computed name back to the node
            if(toBeChanged)
            {
                objectNode.setAttributeValue("name", objectName);
            }
        }

        if(!toBeAutoNamedVector.isEmpty() && toBeAutoNamedVector.size() > 0)
        {
            // Runs after the naming loop, so it receives the final drawing, model and per-series
            // counts.
            this.getAutoNamesforObjects(context,cadObjectNodesTable, noOfDrawings, noOfModels, toBeAutoNamedVector,sAutoNameSeries,hashmap);
        }

        // This pass must follow getAutoNamesforObjects, so each family name reads the family
        // node's final name.
        Enumeration allkeyen = cadObjectNodesTable.keys();
        while (allkeyen.hasMoreElements())
        {
            String key = (String) allkeyen.nextElement();
            IEFXmlNode objectNode = (IEFXmlNode) cadObjectNodesTable.get(key);
            String cadType = objectNode.getAttribute("type");
            // update family names
            if (globalConfigObject.isTypeOfClass(cadType,
                    "TYPE_INSTANCE_LIKE"))
            {
                String familyId = objectNode.getAttribute("familyid");
                // When familyid is empty, parentid is used instead. The resulting id must be a key
                // of cadObjectNodesTable, or familyNode is null and reading its name throws.
                if (familyId == null
                        || (familyId != null && familyId.equals("")))
                    familyId = objectNode.getAttribute("parentid");

                IEFXmlNode familyNode = (IEFXmlNode) cadObjectNodesTable
                .get(familyId);
                String familyName = familyNode.getAttribute("name");
                objectNode.setAttributeValue("familyname", familyName);
            }
        }
    }
}
