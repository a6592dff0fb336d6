/*
 * Resolves the lateral view for where-used navigation. For a set of object ids, the view name is
 * turned into a program name through the registry mapping, and ids already in the inherited
 * lateral cache are answered from it. The rest go in one JPO call to getLatestForObjectIds, whose
 * result table is merged into both the cache and the returned table. The single-id method reads
 * that cache first and falls back to the set method on a miss. Unlike the base class, there is no
 * baseline handling, and the cache is never cleared when the view changes.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * This class will manipulate all the data related to view navigation. It will 
 * return the proper view and backpointer information for any of the views that 
 * the user has to choose from.
 *  
 */
public class DSCWhereUsedPageViews extends DSCPageViews
{
    /**
     * Chains to the base constructor that sets no logger, so logger stays null and the debug
     * branch in the single-id lookup is skipped.
     */
    public DSCWhereUsedPageViews(Context context,
                                 MCADGlobalConfigObject gco,
                                 MCADLocalConfigObject lco, 
                                 String integrationName,
                                 MCADServerResourceBundle serverResourceBundle,
                                 IEFGlobalCache globalCache)
    throws Exception
    {
        super(context, gco, lco, integrationName, serverResourceBundle, globalCache);
    }    
    
    @Override
    public Hashtable getRelatedLateralViewBusObjectIDTable(Context context,
                                                  Set inIdsSet,
                                                  String lateralView)
        throws Exception
    {
        Hashtable relBusObjectIdsTable = new Hashtable(inIdsSet.size());                              
        StringList relatedObjectIds = new StringList(inIdsSet.size());
        
        // Null, "None" and empty view names yield null rather than an empty table.
        if(lateralView != null && !lateralView.equals("None") &&
                      !lateralView.equals(""))
        {
        	Vector progNameVect  = (Vector)this.lateralNavigationProgNameMapping.get(lateralView);
			if(progNameVect != null)
			{
				// The registry entry's first program replaces the view name; a view with no entry
				// is itself used as the program name.
				lateralView = (String)progNameVect.elementAt(0);
			}
        	
            // Cache hits are copied straight in and only misses are gathered for the remote call,
            // so a set that is all hits makes no call.
            for (Iterator itr = inIdsSet.iterator(); itr.hasNext();)
            {
                String objId = (String)itr.next();
                if(this.busIDLateralViewBudIDCache.containsKey(objId))
                {
                    relBusObjectIdsTable.put(objId,busIDLateralViewBudIDCache.get(objId));
                } 
                else
                {
                    relatedObjectIds.addElement(objId);
                }
            }
            if(relatedObjectIds.size() > 0)
            {
                try
                {                                       
                    // The packed global config fills the first two arguments and the language name
                    // fills the third.
                    String[] methodargs = new String[3];                
                    String[] gcoPackedArgs = JPO.packArgs(this.globalConfigObject);               
                    methodargs[0] = gcoPackedArgs[0];
                    methodargs[1] = gcoPackedArgs[1];              
                    methodargs[2] = this.serverResourceBundle.getLanguageName();
                                
                    String[] input = new String[relatedObjectIds.size()];
                    relatedObjectIds.toArray(input);
                                        
                    Hashtable temp = (Hashtable)this.util.executeJPO(context, 
                                                                     lateralView, 
                                                                     methodargs, 
                                                                     "getLatestForObjectIds", 
                                                                     input, 
                                                                     Hashtable.class);
                    if(temp != null)
                    {
                        // Results go to both the shared cache and this call's table, so later
                        // lookups for these ids skip the program.
                        busIDLateralViewBudIDCache.putAll(temp);
                        relBusObjectIdsTable.putAll(temp);
                    }
                } catch(Exception e)
                {
                    // The failure is passed on to the caller.
                    MCADServerException.createException(e.getMessage(), e);
                }
            }
        } else
            return null;
        
        return relBusObjectIdsTable;
    }    
    
    @Override
    public String getRelatedLateralViewBusObjectID(Context context,
                                                  String inId,
                                                  String lateralView)
    throws Exception
	{
		// Reads the cache without checking which view filled it, since this class never clears the
		// cache on a view change.
		String latestBOName = (String)this.busIDLateralViewBudIDCache.get(inId);
		
		Hashtable tempHashtable = null;
		
		if (latestBOName == null)
		{
			if(null != this.logger)
			{
				this.logger.logDebug("DSCWhereUsedPageViews.getRelatedVerticalViewBusObjectIDs " +
				"no lateral view info" + inId);
			}

			// Making expensive calls only if we cannot get the values from the Cache
			
			Set temp = new HashSet(1);
			temp.add(inId);
			// On a miss, the id is looked up as a one-element set through the table method above.
			tempHashtable = this.getRelatedLateralViewBusObjectIDTable(context, temp, lateralView);
			// A null table from an unsupported view leaves the name null.
			if(tempHashtable != null)
			{
				latestBOName = (String)tempHashtable.get(inId);
			}
		}
	    
	    return latestBOName;
	}    
}
