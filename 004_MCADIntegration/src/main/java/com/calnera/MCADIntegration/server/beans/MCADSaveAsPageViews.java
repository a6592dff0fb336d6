/*
 * Extends the page views of the Save As page with a reverse table from view program name to view
 * name, so lateral lookups accept either a view name or a program name. Lateral lookups map
 * As-Built ids to themselves and hand all other ids to the superclass. Vertical lookups serve ids
 * from busIDVerticalViewDetailsCache and send only the uncached ones to the view's JPO. The JPO's
 * answer is stored in that cache for later calls.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class MCADSaveAsPageViews extends DSCPageViews {
	
	// Maps each view program name to its view name
	private Hashtable viewProgramViewName = new Hashtable();
	
	/**
	 * init reads the inherited navigation mappings, so it must run after the superclass
	 * constructor.
	 */
	public MCADSaveAsPageViews(Context context,MCADIntegrationSessionData integSessionData,String strPageName) throws Exception 
	{
		super(context,integSessionData,strPageName);
		init();
	}
	
	/**
	 * Each mapping value is a Vector whose first element is the program name. Vertical entries are
	 * written after lateral ones, so a program used by both kinds of view maps to the vertical
	 * view name.
	 */
	private void init() {
		Enumeration enumeration = lateralNavigationProgNameMapping.keys();
		String strViewName;
		String strViewProgName;
		while (enumeration.hasMoreElements()) {
			strViewName = (String) enumeration.nextElement();
			strViewProgName = (String) ((Vector) lateralNavigationProgNameMapping.get(strViewName)).elementAt(0);
			viewProgramViewName.put(strViewProgName, strViewName);
		}
		Enumeration enumeration2 = verticalNavigationProgNameMapping.keys();
		String strViewName2;
		String strViewProgName2;
		while (enumeration2.hasMoreElements()) {
			strViewName2 = (String) enumeration2.nextElement();
			strViewProgName2 = (String) ((Vector) verticalNavigationProgNameMapping.get(strViewName2)).elementAt(0);
			viewProgramViewName.put(strViewProgName2, strViewName2);
		}
	}

	/**
	 * Returns null for As-Built and for any view that is neither a lateral view name nor a known
	 * program name. A program name is first translated to its view name.
	 */
	public Hashtable getRelatedLateralViewBusObjectIDTable(Context context,Set slAllObjectIdsOfFSInfo,String strView) throws Exception {
		HashSet slObjectsForOtherProgramView = new HashSet(slAllObjectIdsOfFSInfo.size());
		StringList slObjectsForAsBuiltView = new StringList(slAllObjectIdsOfFSInfo.size());
		Hashtable hsRelatedLateralViewBusObjectIDTableForAsBuilt = new Hashtable(slAllObjectIdsOfFSInfo.size());
		Hashtable hsRelatedLateralViewBusObjectIDTableForNonAsBuilt = new Hashtable(slAllObjectIdsOfFSInfo.size());
    	if(strView.equals("As-Built")) {
			// Nothing to do for the As-Built view
			return null;
		} else if (lateralNavigationProgNameMapping.get(strView) == null && viewProgramViewName.containsKey(strView) == false) {
			// No Lateral Navigation is needed
			return null;
		}
		Set setKeys = slAllObjectIdsOfFSInfo;
	    String strObjId = null;
	    Iterator itr = setKeys.iterator();
	    // Translation happens after the As-Built check, so a program whose view is As-Built still
	    // reaches the loop below.
	    if(viewProgramViewName.containsKey(strView)) {
	    	strView = (String) viewProgramViewName.get(strView);
	    }
        // strView does not change inside this loop, so all ids land in the same collection. If the
        // translated view is As-Built, each id maps to itself; otherwise all ids are sent to the
        // superclass lookup together.
        while(itr.hasNext())
        {
        	strObjId = (String) itr.next();
        	if(!strView.equals("As-Built"))
        	{
        		slObjectsForOtherProgramView.add(strObjId);
        	}
        	else 
        	{
        		slObjectsForAsBuiltView.add(strObjId);
        	}
        }
        if(slObjectsForAsBuiltView.size() > 0) 
        {
        	for(int i = 0; i<slObjectsForAsBuiltView.size(); i++) 
        	{
        		String strObjectBusId = (String) slObjectsForAsBuiltView.get(i);
        		hsRelatedLateralViewBusObjectIDTableForAsBuilt.put(strObjectBusId, strObjectBusId);
        		// The identity entries are also stored in the shared lateral cache.
        		busIDLateralViewBudIDCache.put(strObjectBusId, strObjectBusId);
        	}
        }
        if(slObjectsForOtherProgramView.size() > 0) 
        {    
        	hsRelatedLateralViewBusObjectIDTableForNonAsBuilt = super.getRelatedLateralViewBusObjectIDTable(context, slObjectsForOtherProgramView, strView);
        }
        // An empty id set gives an empty table without calling the superclass.
        hsRelatedLateralViewBusObjectIDTableForAsBuilt.putAll(hsRelatedLateralViewBusObjectIDTableForNonAsBuilt);
        return hsRelatedLateralViewBusObjectIDTableForAsBuilt;
	}
	
    /**
     * strViewName must be None, which returns null, or a key of the vertical mapping; the first
     * element of that key's value names the JPO to run.
     */
    public Hashtable getRelatedVerticalViewBusObjectIDs(Context context,Hashtable extendedtable,String strViewName) throws MCADException
    {
        Hashtable tempTable = new Hashtable(extendedtable.size());
        Hashtable cacheFetchedVerticalViewOids = new Hashtable(extendedtable.size());
        if(strViewName.equals("None")) {            
            return null;
        } 
        String strProgramNameForView = (String)((Vector)verticalNavigationProgNameMapping.get(strViewName)).elementAt(0);
        Enumeration busIds = extendedtable.keys();
    	String busId;
        while (busIds.hasMoreElements()) {
            busId = (String) busIds.nextElement();
        	// Example: with ids A and B where only A is cached, A's cached value goes straight
        	// into the result. Only B, with its extendedtable value, is sent to the JPO.
        	if(busIDVerticalViewDetailsCache.containsKey(busId)) {
                cacheFetchedVerticalViewOids.put(busId, busIDVerticalViewDetailsCache.get(busId));
            } else {
            	tempTable.put(busId, extendedtable.get(busId));
            }
        }
        if(tempTable.size() > 0) {
        	try {
                Hashtable hsArgValues = new Hashtable();
                hsArgValues.put("GCO", globalConfigObject);
                hsArgValues.put("language", serverResourceBundle.getLanguageName());

                String masterJPOArgs[] = JPO.packArgs(hsArgValues);
        		Vector vJPOArgValues = new Vector(2);
                vJPOArgValues.addElement(tempTable);
                // The JPO receives the uncached table and the text false as its two packed
                // arguments.
                vJPOArgValues.addElement("false");
                String jpoPackedArgs[] = JPO.packArgs(vJPOArgValues);
                Hashtable jpoResultData = (Hashtable)util.executeJPO(context, strProgramNameForView, masterJPOArgs, "getVerticalViewBOIDsForObjectIds", jpoPackedArgs, java.util.Hashtable.class);
                if(jpoResultData != null) 
                {
                	// Results go into the shared cache as well as the returned table, so later
                	// calls for the same ids skip the JPO. A null result leaves the uncached ids
                	// out of the answer.
                	busIDVerticalViewDetailsCache.putAll(jpoResultData);
                    cacheFetchedVerticalViewOids.putAll(jpoResultData);
                }
            } catch(Exception e) {
                MCADServerException.createException(e.getMessage(),e);
            }
        }
        return cacheFetchedVerticalViewOids;            
    }
}
