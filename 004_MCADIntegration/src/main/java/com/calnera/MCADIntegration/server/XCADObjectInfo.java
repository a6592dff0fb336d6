/*
 * Fetches the selected data for a list of business object IDs, splitting large lists into chunks.
 * A list no longer than the chunk size goes to BusinessObject.getSelectBusinessObjectData in one
 * call. A longer list is reduced to its distinct IDs and cut into arrays of at most chunkSize. A
 * string flag then picks between two paths. Either the arrays go with a thread count to the
 * XCADObjectInfoThreadHelper JPO, or they are fetched one by one and merged. The logger, taken
 * from the session data when given, only records debug lines.
 */
package com.calnera.MCADIntegration.server;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * This class provides the getObjectsInfo method which fetches object info
 * in chunks by segregating the object list, optionally through the
 * XCADObjectInfoThreadHelper JPO.
 */
public class XCADObjectInfo 
{
    /**
     * This flag is compared case-insensitively to "True" before chunked fetches, and no code here
     * changes it, so with this value chunked fetches go through the JPO.
     */
    private String GET_OBJECTINFO_ASYNCHRONOUSLY = "True";
    /**
     * The chunk size applies only through the three-argument getObjectsInfo, while the thread
     * count is passed to the JPO on every chunked call.
     */
    private int DEFAULT_CHUNKSIZE = 100;
    private int DEFAULT_THREAD_COUNT = 2;
    private MCADServerLogger mcadlogger = null;
    
    /**
     * No logger is set here, so getObjectsInfo writes no debug lines for objects built this way.
     */
    public XCADObjectInfo() throws Exception
    {
    }
    
    public XCADObjectInfo(Context context, MCADIntegrationSessionData mcadIntegrationSessionData) throws Exception
    {
        this.mcadlogger = mcadIntegrationSessionData.getLogger();
    }
    
    public XCADObjectInfo(Context context, MCADIntegrationSessionData mcadIntegrationSessionData, int chunkSize, int threadCount) throws Exception
    {
        this.mcadlogger = mcadIntegrationSessionData.getLogger();
        this.DEFAULT_CHUNKSIZE = chunkSize;
        this.DEFAULT_THREAD_COUNT = threadCount;
    }
    
    public BusinessObjectWithSelectList getObjectsInfo(Context context, String[] busIdArray, StringList infoSelectStringList) throws Exception
    {
        return getObjectsInfo(context, busIdArray, infoSelectStringList, DEFAULT_CHUNKSIZE);
    }

    /**
     * This method returns object info, fetched in chunks of the given size.
     * @param context Context object.
     * @param busIdArray ID array for which List info needs to be fetched,
     * @param infoSelectStringList StringList of selectable objects,
     * @param chunkSize maximum number of objects fetched per chunk,
     * @return BusinessObjectWithSelectList of selected data.
     * @throws Exception
     */   
    public BusinessObjectWithSelectList getObjectsInfo(Context context, String[] busIdArray, StringList infoSelectStringList, int chunkSize) throws Exception
    {
    	if(mcadlogger != null)
    	{
			mcadlogger.logDebug("[XCADObjectInfo:getObjectsInfo]: No. of objects to process: " + busIdArray.length);
			mcadlogger.logDebug("[XCADObjectInfo:getObjectsInfo]: ChunkSize: " + chunkSize);
			mcadlogger.logDebug("[XCADObjectInfo:getObjectsInfo]: Get objectInfo Asynchronously: " + this.GET_OBJECTINFO_ASYNCHRONOUSLY);
    	}
        BusinessObjectWithSelectList busObjWithSelectList = new BusinessObjectWithSelectList();
        
        // At or below chunkSize, the input array is passed as it is, with its order and any
        // duplicates; for example, 100 IDs with chunkSize 100 take this path.
        if(busIdArray.length <= chunkSize)
        {
            return BusinessObject.getSelectBusinessObjectData(context, busIdArray, infoSelectStringList); 
        }
        else
        {
            Iterator idIterator ;
            // The set drops duplicate IDs and does not keep input order, so chunked results follow
            // set order and hold each ID once.
            Set<String> remainingObjectIDSet = new HashSet<String>(Arrays.asList(busIdArray));
            ArrayList<String[]> busIdArrayList = new ArrayList<String[]>();
            
            // chunkSize must be positive, because each pass must remove at least one ID for the
            // loop to end. For example, 250 distinct IDs with chunkSize 100 give chunks of 100,
            // 100 and then 50.
            while(!remainingObjectIDSet.isEmpty())
            {
                String[] sChunkedBusIdArray = new String[chunkSize];
                ArrayList<String> processedIdList = new ArrayList<String>();
                idIterator = remainingObjectIDSet.iterator();
                
                int i=0;
                
                if(remainingObjectIDSet.size() > chunkSize)
                {
                    while(idIterator.hasNext() && i < chunkSize)
                    {                        
                        String id = (String)idIterator.next();
                        sChunkedBusIdArray[i] = id;
                        processedIdList.add(id);
                        i++; 
                    }
                }
                else
                {
                    // The last chunk is sized to what remains, so no array carries empty slots.
                    sChunkedBusIdArray = new String[remainingObjectIDSet.size()];
                    remainingObjectIDSet.toArray(sChunkedBusIdArray);
                    processedIdList.addAll(remainingObjectIDSet);
                }
               
                busIdArrayList.add(sChunkedBusIdArray);                
                // IDs are collected during the pass and removed afterwards, because removing from
                // a HashSet while its iterator is live makes that iterator fail.
                remainingObjectIDSet.removeAll(processedIdList);                
            }
            
            if("True".equalsIgnoreCase(GET_OBJECTINFO_ASYNCHRONOUSLY))
            {
                // The keys listOfStrArrays, selectables and threadCount must match what the helper
                // program reads from its packed arguments.
                Hashtable inputs = new Hashtable();
                inputs.put("listOfStrArrays",busIdArrayList );
                inputs.put("selectables", infoSelectStringList );
                inputs.put("threadCount", DEFAULT_THREAD_COUNT);
                
                busObjWithSelectList = (BusinessObjectWithSelectList) JPO.invoke(
                        context,
                        "XCADObjectInfoThreadHelper",
                        null,
                        "mxMain",
                        JPO.packArgs(inputs),
                        BusinessObjectWithSelectList.class);
            }
            else
            {
                for (String chunkedBusIdArray[] : busIdArrayList)
                {
                    // Chunks are fetched one after another; a null result is skipped, and the
                    // others are appended in chunk order.
                    BusinessObjectWithSelectList tempBusObjWSelectList = BusinessObject.getSelectBusinessObjectData(context, chunkedBusIdArray, infoSelectStringList);
                    
                    if(tempBusObjWSelectList != null)
                    {
                        busObjWithSelectList.addAll(tempBusObjWSelectList);
                    }
                    
                }
            }
        }
        
        return busObjWithSelectList;
    }
}
