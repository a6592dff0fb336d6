package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class will manipulate all the data related to view navigation. It will 
 * return the proper view and backpointer information for any of the views that 
 * the user has to choose from.
 *  
 */
public abstract class DSCPageViews
{
    /**
     * Fields below are filled by the constructors; logger, baselineHelper and integSessionData
     * stay null when the gco/lco constructors are used, so code reading them must not assume they
     * were set.
     */
    protected MCADServerLogger logger = null;
    protected MCADLocalConfigObject localConfigObject = null;
    protected MCADGlobalConfigObject globalConfigObject = null;
    protected MCADIntegrationSessionData integSessionData = null;
    protected MCADServerResourceBundle serverResourceBundle = null;
    protected MCADMxUtil util = null;
    protected MCADServerGeneralUtil serverGeneralUtil = null;        
    protected IEFBaselineHelper baselineHelper = null;
	protected String integrationName = null;
	protected Hashtable lateralNavigationProgNameMapping = null;
	protected Hashtable verticalNavigationProgNameMapping = null;
	/**
	 * Per-instance caches keyed by input object id; the lateral cache is emptied whenever a different
	 * lateral view is asked for, while vertical entries are never evicted.
	 */
	protected Hashtable busIDLateralViewBudIDCache = new Hashtable();
	protected Hashtable busIDVerticalViewDetailsCache = new Hashtable();
	private String cachedLateralView = null;
	
	protected final String getVerticalViewObjectIDsMethod = "getVerticalViewBOIDsForObjectIds";
	protected final String getLateralViewObjectIDMethod = "getLatestForObjectIds";
	
	
    
    /** Stores the Baseline connected objects info in a HashMap for latter use
     * key : Baseline objectId
     * value : Hashtable of objectId of Type+"|"+Name, baselined objectId
     */
	private HashMap baselineStructureDetailsMap  = new HashMap();
	
	/** stores the info of baseline id in a hash map for latter use 
	 * Key : Type+"|"+Name
	 * Value : baselined id
	 */
	private HashMap typeNameBaselinedIdMap = new HashMap();    
	protected boolean isDebugOn = false;
	
    /**
     * Builds everything from the session data; a missing global or local config object is only
     * logged, not thrown, so later calls may still hit a null config.
     */
    public DSCPageViews(Context context,
    	                MCADIntegrationSessionData integSessionData,
    	                String integrationName)
    throws Exception
    {
    	this.integSessionData = integSessionData;
    	this.logger = integSessionData.getLogger();
    	this.serverResourceBundle = integSessionData.getResourceBundle();
    	this.util = new MCADMxUtil(context, 
    			logger, 
    			this.serverResourceBundle,
    			this.integSessionData.getGlobalCache());	
    	this.serverGeneralUtil = new MCADServerGeneralUtil( context, integSessionData, integrationName );
    	this.baselineHelper = new IEFBaselineHelper( context, integSessionData, integrationName );
    	this.integrationName = integrationName;
    	
    	readNavigationProgNameMappings(context, integSessionData.getLocalConfigObject(), integSessionData.getGlobalConfigObject(integrationName, context));
    	
        
        this.globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);
        if(this.globalConfigObject == null)
        {
        	logger.log("[DSCPageViews.MCADCheckinPageHelper] Failed to get Global Config Object", 
        		    MCADLogger.ERROR);        	
        }
        
        this.localConfigObject = integSessionData.getLocalConfigObject();        
        if(this.localConfigObject == null)
        {
        	logger.log("[DSCPageViews.MCADCheckinPageHelper] Failed to get Local Config Object", 
        		    MCADLogger.ERROR);        	
        } else{
        	// Debug logging follows the local config flag only when that object exists.
        	this.isDebugOn = localConfigObject.isTurnDebugOn();
        }
    }
    
    public DSCPageViews(Context context,
						MCADGlobalConfigObject gco,
	                    MCADLocalConfigObject lco, 
	                    String integrationName,
	                    MCADServerResourceBundle serverResourceBundle,
	                    IEFGlobalCache globalCache)
	throws Exception
	{
    	// Session data is not available here, so baselineHelper and logger stay null; baseline
    	// lateral views and the error paths that read integSessionData cannot work from this
    	// constructor.
    	this.globalConfigObject = gco;
    	this.localConfigObject = lco;
    	this.integrationName = integrationName;
    	this.serverResourceBundle = serverResourceBundle;
    	this.util = new MCADMxUtil( context, serverResourceBundle, globalCache );
    	this.serverGeneralUtil = new MCADServerGeneralUtil( context, gco, serverResourceBundle, globalCache );
    	
    	readNavigationProgNameMappings(context, this.localConfigObject, this.globalConfigObject);
	}
    
    public DSCPageViews(Context context,
			MCADGlobalConfigObject gco,
            MCADLocalConfigObject lco, 
            String integrationName,
            MCADServerResourceBundle serverResourceBundle,
            IEFGlobalCache globalCache,
            MCADServerLogger logger)
		throws Exception
	{
		this.globalConfigObject = gco;
		this.localConfigObject = lco;
		this.integrationName = integrationName;
		this.serverResourceBundle = serverResourceBundle;
		this.util = new MCADMxUtil( context, serverResourceBundle, globalCache );
		this.serverGeneralUtil = new MCADServerGeneralUtil( context, gco, serverResourceBundle, globalCache );
		// A supplied logger alone switches debug output on, since there is no local config flag to
		// consult here.
		this.logger = logger;
		if(null!=this.logger)
			this.isDebugOn = true;
		
		readNavigationProgNameMappings(context, this.localConfigObject, this.globalConfigObject);
	}    

    /**
     * Both navigation program mappings come from one view registry: the one the local config
     * names, or with no local config, the global config's preference (gco must then be non-null).
     */
    private void readNavigationProgNameMappings(Context context, MCADLocalConfigObject lco, MCADGlobalConfigObject gco) throws Exception
    {
    	String viewRegistryName;
    	if(lco != null)
    		viewRegistryName = lco.getViewRegistryName(this.integrationName);
    	else
    		viewRegistryName = gco.getPreferenceValue(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-MCADInteg-ViewRegistryName"));
    	this.verticalNavigationProgNameMapping = this.util.readVerticalNavigationProgNameMapping(context, viewRegistryName);
    	this.lateralNavigationProgNameMapping = this.util.readLateralNavigationProgNameMapping(context, viewRegistryName);
    }
    
    /**
     * Returns a table of input id to lateral-view id. Returns null for "As-Built", "As-Saved", or
     * a view with no mapped program, so callers must null-check. Cached ids are answered without a
     * program call; only the rest are sent on.
     */
    public Hashtable getRelatedLateralViewBusObjectIDTable(Context context,
                                                  Set inIdsSet,
                                                  String lateralView)
    throws Exception
    {
    	Hashtable relBusObjectIdsTable = new Hashtable(inIdsSet.size());    	    	       
		StringList relatedObjectIds = new StringList(inIdsSet.size());
		
		if(lateralView.equals("As-Built"))
			return null;
		else if(lateralView.equals("As-Saved"))
			return null;
		else
		{
						
			// For non-baseline views the first entry of the mapped program list is the program to
			// run.
			String BO_LATEST_PROG_NAME = "";
			if( lateralView.startsWith("Baseline"))
			{
				// For baseline views the view name itself carries the baseline id
				BO_LATEST_PROG_NAME = lateralView;
			}
			else
			{
				Vector progNameVect  = (Vector)lateralNavigationProgNameMapping.get(lateralView);
				if(progNameVect != null)
				{
					BO_LATEST_PROG_NAME = (String)progNameVect.elementAt(0);
				}
			}
			
			// An unmapped view yields an empty name and is treated like an unsupported view.
			if (BO_LATEST_PROG_NAME == null || BO_LATEST_PROG_NAME.equals(""))
			{
				return null;
			}
	    	
	    	if(!lateralView.equals(cachedLateralView))
	    	{
	    		busIDLateralViewBudIDCache.clear();
	    		cachedLateralView = lateralView;
	    	}
	    	for (Iterator itr = inIdsSet.iterator(); itr.hasNext();)
			{
	    		String objId = (String)itr.next();
	    		if(busIDLateralViewBudIDCache.containsKey(objId))
	    		{
	    			relBusObjectIdsTable.put(objId, busIDLateralViewBudIDCache.get(objId));
	    		} else{
	    			relatedObjectIds.addElement(objId);
	    		}
			}
	        // Nothing to fetch when every id was already cached.
	        if(relatedObjectIds.size() > 0)
	        {
		        try
		        {                       	
		            if(lateralView.startsWith("Baseline"))
	            	{
		            	// Baseline lookups resolve ids locally through the baseline structure
		            	// rather than running a program.
		            	Hashtable baselineNameIdMap = getBaselineIdDetails(context, lateralView, relatedObjectIds);
		            	if(baselineNameIdMap != null)
		            	{
		            		busIDLateralViewBudIDCache.putAll(baselineNameIdMap);
			            	relBusObjectIdsTable.putAll(baselineNameIdMap);
		            	}
	            	}
		            else
		            {        
			            // The packed global config takes the first two slots and the language name
			            // the third, matching the argument layout the program is called with.
			            String[] methodargs = new String[3];                
			            String[] gcoPackedArgs = JPO.packArgs(this.globalConfigObject);               
			            methodargs[0] = gcoPackedArgs[0];
			            methodargs[1] = gcoPackedArgs[1];              
			            methodargs[2] = this.serverResourceBundle.getLanguageName();
			                        
			            String[] input = new String[relatedObjectIds.size()];
			            relatedObjectIds.toArray(input);
			            Hashtable latestBONamesTable = (Hashtable)this.util.executeJPO(context, BO_LATEST_PROG_NAME, methodargs, "getLatestForObjectIds", input, Hashtable.class);
			            if(latestBONamesTable != null)
			            {
			            	busIDLateralViewBudIDCache.putAll(latestBONamesTable);
			            	relBusObjectIdsTable.putAll(latestBONamesTable);
			            }
		            }
		            		            
		        } catch(Exception exp)
		        {
		        	// createManagedException always throws; it needs session data, so without it the
		        	// original exception is thrown instead.
		        	if(integSessionData != null)
		        		MCADServerException.createManagedException("IEF0042200200", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200200"), exp);
		        	throw exp;
		        }
	        }
    	}
        return relBusObjectIdsTable;
    }
    
	/**
	 * This method will return the details of the baseline Ids
	 * @param BO_LATEST_PROG_NAME
	 * @param relatedObjectIds
	 * @return Hashtable containing the current baseline id as key and 
	 * baselined id as value.
	 * object id, baseline view id
	 */
	private Hashtable getBaselineIdDetails(Context context,
			String BO_LATEST_PROG_NAME, StringList relatedObjectIds)
			throws MatrixException
	{
		Hashtable baselineIdDetailsTable = new Hashtable();
		Enumeration elements = MCADUtil.getTokensFromString(BO_LATEST_PROG_NAME, "@");
		elements.nextElement();
		String baselineId = (String) elements.nextElement();
		
		Hashtable baselineObjectIdTypeNameMap = null;
		// Each baseline's connected-object map is fetched once and kept for later calls.
		if(!baselineStructureDetailsMap.containsKey(baselineId))
		{													
			String baseId[] = {baselineId};
			HashMap tempHashMap = baselineHelper.getBaselineConnectedObjectMap(context, baseId);
			this.baselineStructureDetailsMap.putAll(tempHashMap);
			baselineObjectIdTypeNameMap = (Hashtable)this.baselineStructureDetailsMap.get(baselineId);
		}
		else
		{								
			baselineObjectIdTypeNameMap = (Hashtable)this.baselineStructureDetailsMap.get(baselineId);
		}
		
		// Rebuilds the Type|Name index from this baseline only, so a Type|Name seen in an earlier
		// baseline cannot match here.
		this.typeNameBaselinedIdMap.clear();
		if(null != baselineObjectIdTypeNameMap)
			this.typeNameBaselinedIdMap.putAll(baselineObjectIdTypeNameMap);
		
		for(int i=0;i<relatedObjectIds.size();i++)
		{
			String objectId = (String) relatedObjectIds.elementAt(i);
			// Added in case if no related BaseLine ID found										
			String bObjectId = objectId;
			
			String StrArr[] = new String[1];
			StrArr[0] = objectId;
			StringList selectStmts = new StringList(2);
			selectStmts.add("type");
			selectStmts.add("name");
							
			// Reads type and name per id in a single-element query; if nothing comes back the key
			// becomes "|" and no match is found.
			BusinessObjectWithSelectList busObjWithSelectList = BusinessObject.getSelectBusinessObjectData(context, StrArr, selectStmts);
			String BSType="";
			String BSName="";
			for(int lp = 0;lp<busObjWithSelectList.size();lp++)
			{
				BusinessObjectWithSelect currBusObjWithSelect = (BusinessObjectWithSelect)busObjWithSelectList.elementAt(lp);
				BSType = currBusObjWithSelect.getSelectData("type");
				BSName = currBusObjWithSelect.getSelectData("name");					
			}
			String objectIdKey = BSType+"|"+BSName;
			if(typeNameBaselinedIdMap.containsKey(objectIdKey))
			{
				// Stored value is "id|..." and only the first token is used as the baselined id.
				Enumeration cLocalMainElements = MCADUtil.getTokensFromString((String)this.typeNameBaselinedIdMap.get(objectIdKey),"|");
				while(cLocalMainElements.hasMoreElements())
				{
					bObjectId = (String)cLocalMainElements.nextElement();
					break;
				}								
			}
			if(isDebugOn)
			{
				logger.logDebug("[DSCPageViews.getBaselineIdDetails] inputId: " + objectId + " --> outputId: " + bObjectId);
			}
			baselineIdDetailsTable.put(objectId, bObjectId);
		}
		return baselineIdDetailsTable;
	}

    /**
     * Returns input id to vertical-view node; returns null for "None". An unknown view name causes
     * a NullPointerException on the mapping lookup.
     */
    public Hashtable getRelatedVerticalViewBusObjectIDs(Context context, 
                                                    Hashtable inIdsHash,  
                                                    String verticalView)
    throws MCADException
    {
    	Hashtable relBusObjectIdsTable = new Hashtable(inIdsHash.size());
    	
    	Hashtable relBusObjectIdsHash = new Hashtable(inIdsHash.size());
       
		if(verticalView.equals("None"))
			return null;		
		
		String BO_VERTICAL_PROG_NAME = (String)((Vector)this.verticalNavigationProgNameMapping.get(verticalView)).elementAt(0);
				
		Enumeration enu = inIdsHash.keys();
    	while(enu.hasMoreElements())
    	{
    		String objId = (String)enu.nextElement();
    		if(busIDVerticalViewDetailsCache.containsKey(objId))
    		{
    			relBusObjectIdsTable.put(objId, busIDVerticalViewDetailsCache.get(objId));
    		} else{
    			// The value for each uncached id is passed on unchanged to the program.
    			relBusObjectIdsHash.put(objId, inIdsHash.get(objId));
    		}
		}
        if(relBusObjectIdsHash.size() > 0)
        {
	        try
	        {                       	
	            Hashtable paramsHashTable = new Hashtable();
	            paramsHashTable.put("GCO", this.globalConfigObject);
	            paramsHashTable.put("language", this.serverResourceBundle.getLanguageName());
	            String[] methodargs = JPO.packArgs(paramsHashTable);
	            
	            Vector args = new Vector(2);
	            args.addElement(relBusObjectIdsHash);
				// The second packed argument is the string "true", passed alongside the id table.
				args.addElement( "true" );
	            String[] input = JPO.packArgs(args);

	            Hashtable temp = (Hashtable)this.util.executeJPO(context, BO_VERTICAL_PROG_NAME, methodargs, "getVerticalViewBOIDsForObjectIds", input, Hashtable.class);
	            if(temp != null)
	            {
	            	busIDVerticalViewDetailsCache.putAll(temp);
	            	relBusObjectIdsTable.putAll(temp);
	            }
	        } catch(Exception exp)
	        {
	        	// As with the lateral lookup, createManagedException always throws; without session
	        	// data the original exception is passed on instead.
	        	if(integSessionData != null)
	        		MCADServerException.createManagedException("IEF0042200201", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200201"), exp);
	        	MCADServerException.createException(exp.getMessage(), exp);
	        }
        }
        
        return relBusObjectIdsTable;
    }

    /**
     * Single-id form of the table lookup; the table call can return null for unsupported views, in
     * which case null is returned.
     */
    public String getRelatedLateralViewBusObjectID(Context context,
                                                  String inId,
                                                  String lateralView)
    throws Exception
	{
	    //Checking in the cache to see if the objects lateral view
	    //has been calculated earlier or not.
		String latestBOName = (cachedLateralView != null && cachedLateralView.equals(lateralView)) ? (String)this.busIDLateralViewBudIDCache.get(inId) : null;
		Hashtable tempHashtable = null;
		
		if (latestBOName == null)    // Making expensive call only if we cannot get the value from Cache
		{
			if(isDebugOn)
			{
				this.logger.logDebug("DSCPageViews.getRelatedLateralViewBusObjectIDs " +
			"no lateral view info" + inId);
				this.logger.logDebug("[DSCPageViews.getRelatedLateralViewBusObjectIDs] busIDLateralViewBudIDCache : " +
			this.busIDLateralViewBudIDCache);
			}

			Set keys = new HashSet(1);
			keys.add(inId);
			tempHashtable = this.getRelatedLateralViewBusObjectIDTable(context, keys, lateralView); 
			
			if(tempHashtable != null)
				latestBOName = (String)tempHashtable.get(inId);
		}
		
	    return latestBOName;
	}
    
    /**
     * Returns the vertical navigation node for the given object id, using the cache
     * and falling back to getRelatedVerticalViewBusObjectIDs(Context, Hashtable, String)
     * only when the cache has no entry for it.
     *  
     * @param context
     * @param inId
     * @param verticalView
     * @param internalV6Ids
     * @return the vertical view node for inId
     * @throws MCADException
     */
    public IEFXmlNode getRelatedVerticalViewBusObjectIDs(Context context,
									                    String inId,
									                    String verticalView,
									                    HashSet internalV6Ids)
    throws MCADException
	{
	    //Checking in the cache to see if the objects vertical view
	    //has been calculated earlier or not.
		IEFXmlNode node = (IEFXmlNode)this.busIDVerticalViewDetailsCache.get(inId);
		Hashtable tempHashtable = null;
	    
	    if (node == null)
	    {
	    	if(isDebugOn)
			{
				this.logger.logDebug("DSCPageViews.getRelatedVerticalViewBusObjectIDs " +
			"no vertical view info" + inId);
			}
	
	        Hashtable v6Ids = new Hashtable(1);
	        v6Ids.put(inId, internalV6Ids);
	        // internalV6Ids travels as the value for inId in the table sent to the program.
	        tempHashtable = this.getRelatedVerticalViewBusObjectIDs(context, v6Ids, verticalView);
	        
	        if(tempHashtable != null)
	        	node = (IEFXmlNode)tempHashtable.get(inId);
	    }
	    
	    return node;
	}

}
