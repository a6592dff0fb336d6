/*
 * Builds a JSON description of a CAD product structure under one root object. The constructor
 * resolves the integration's global configuration, the actual relationship names and the child
 * types to leave out. The public getObjectList expands the root once through an
 * IEFSimpleObjectExpander, then walks the expanded data recursively, adding an attribute list and
 * a path of physical ids to a shared "results" array for each relationship and child it keeps.
 * Viewable and derived-output files met along the way are collected as BusinessObjectProxy
 * entries; after the walk their image URLs are fetched in one call and written back into the
 * attribute lists. getObjectList must run before any helper that reads the expander, because it
 * creates the expander.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.fcs.common.ImageRequestData;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The instance keeps state between calls: bopList and bopIdList grow with every getObjectList
 * call, and busSelects and relSelects gain entries, so a second call starts with the lists the
 * first call left behind.
 */
public class MCADExpandInJSONStructure
{
    private String localeLanguage;

    private MCADServerResourceBundle serverResourceBundle;

    private MCADMxUtil util;

    private IEFIntegAccessUtil integUtil;

    private MCADGlobalConfigObject globalConfigObject;

    private MCADServerGeneralUtil serverGeneralUtil;

    /**
     * Selectables read into every object attribute list by getBusSelects; getObjectList appends
     * "id" to this same list.
     */
    private StringList busSelects;

    /**
     * Selectables read into every relationship attribute list; getObjectList appends the
     * relationship modification status attribute to it.
     */
    private StringList relSelects;

    /**
     * Format names for which file names are selected and proxies are built; the child filter
     * checks this list for THUMBNAIL, CGR and SVG.
     */
    private StringList derivedOutputSelects;

    /**
     * Formats whose URL goes onto the viewable or derived-output object's own attribute list
     * rather than its owner's. Any non-empty entry also adds the DerivedOutputLike relationships
     * to the default expansion.
     */
    private StringList filterBO;
    
	/**
	 * Entries of derivedOutputSelects that filterBO doesn't hold, filled once in the constructor.
	 */
	private StringList filterSubSet = new StringList();

    private short shExpandLevel;

    /**
     * Created by getObjectList and read by every helper that looks up select data or children.
     */
    private IEFSimpleObjectExpander expander;

    /**
     * Proxies for the files whose URLs are fetched. bopIdList holds, at the same index, the id of
     * the object that owns each file, and updateFileURLs relies on both lists staying aligned with
     * the returned URL array.
     */
    private ArrayList<BusinessObjectProxy> bopList = new ArrayList<BusinessObjectProxy>();

    private ArrayList<String> bopIdList = new ArrayList<String>();

    private MCADIntegrationSessionData integSessionData;

    /**
     * Actual schema names resolved from symbolic relationship names in the constructor.
     */
    private String VIEWABLE;

    private String DERIVED_OUTPUT;

    private boolean showCircularExternalReferences = true;
    
    /**
     * Child types skipped during the walk: each listed type plus its subtypes, and the types whose
     * restricted-feature entry names PRSDExpandExcludeType.
     */
    private StringList excludeTypesWithSubTypes = new StringList();
    
	/**
	 * Compared case-insensitively with "true". When set, the expander computes child counts and
	 * each object attribute list starts with a "count" entry.
	 */
	private String isChildCount ="false";
	
	private boolean showCADRepLinkWhenCyclic = false;
    

    /**
     * Loads everything the expansion needs. Each of the three string flags counts as set only when
     * it equals "true" in any case, and excludeTypes is a comma-separated type list. Any failure
     * while loading the integration's configuration is rethrown as a localized no-access message
     * that names the integration and does not carry the original cause.
     */
    public MCADExpandInJSONStructure(Context context, String integrationName, StringList busSelects,
            StringList relSelects, StringList derivedOutputSelects, StringList filterBO, short shExpandLevel, String excludeTypes, String showCircularExternalReferences, String isChildCount, String showCADRepLinkWhenCyclic) throws Exception
    {
        this.busSelects = busSelects;
        this.relSelects = relSelects;
        this.shExpandLevel = shExpandLevel;
        this.derivedOutputSelects = derivedOutputSelects;
        this.filterBO = filterBO;
        this.isChildCount = isChildCount;
       
        // filterSubSet takes each derived-output format that filterBO lacks. For example, formats
        // [CGR, SVG] with filterBO [SVG] give [CGR].
        for(int i=0;i<this.derivedOutputSelects.size();i++)
	     {
	       String selectable     = (String)derivedOutputSelects.get(i);
	       if(!(this.filterBO).contains(selectable)){
	    	   filterSubSet.add(selectable);
	       }
	     }
        
        String excludeType ="";
		// Each excluded type brings its subtypes from the UI type cache, so excluding a parent
		// type also hides every type derived from it.
		StringList excludeTypeList = FrameworkUtil.split(excludeTypes, ",");
        for(Iterator itr = excludeTypeList.iterator(); itr.hasNext();){
        	excludeType = (String)itr.next();
        	excludeTypesWithSubTypes.add(excludeType) ;
        	excludeTypesWithSubTypes.addAll((List)UINavigatorUtil.getChildrenTypeFromCache(context, excludeType, true));
        }
              
        this.showCircularExternalReferences = "true".equalsIgnoreCase(showCircularExternalReferences);
        this.showCADRepLinkWhenCyclic       = "true".equalsIgnoreCase(showCADRepLinkWhenCyclic);
        VIEWABLE = MCADMxUtil.getActualNameForAEFData(context, "relationship_Viewable");
        DERIVED_OUTPUT = MCADMxUtil.getActualNameForAEFData(context, "relationship_DerivedOutput");
        
        // The platform flag is passed as a string to the session data, which later supplies the
        // file server path used in updateFileURLs.
        String isWindows = "true";
        if (System.getProperty("os.name").indexOf("Windows") < 0)
        {
            isWindows = "false";
        }

        this.localeLanguage = context.getLocale().getLanguage();
        this.serverResourceBundle = new MCADServerResourceBundle(this.localeLanguage);
        // One cache instance is shared by the utilities built here and by the server general
        // utility created below.
        IEFGlobalCache cache = new IEFGlobalCache();
        this.util = new MCADMxUtil(context, this.serverResourceBundle, cache);
        this.integUtil = new IEFIntegAccessUtil(context, this.serverResourceBundle, cache);
        this.integSessionData = new MCADIntegrationSessionData(context, serverResourceBundle, isWindows);
        
        
        IEFSimpleConfigObject simpleGCO = null;
        try
        {
            simpleGCO = IEFSimpleConfigObject.getSimpleGCO(context, integrationName);
            this.globalConfigObject = (new MCADConfigObjectLoader()).createGlobalConfigObject(context,
                    integUtil, simpleGCO.getTypeName(), simpleGCO.getName());
            this.serverGeneralUtil = new MCADServerGeneralUtil(context, this.globalConfigObject,
                    serverResourceBundle, cache);
            // Restricted-feature types join the user's excluded types, so the walk skips both
            // kinds in the same way.
            StringList listOfTypesWithRestctedFeature = getListOfTypesWithRestctedFeature(this.globalConfigObject.TypeRestrictedFeatureMapToString(), "PRSDExpandExcludeType");
            excludeTypesWithSubTypes.addAll(listOfTypesWithRestctedFeature);

        } catch (Exception e)
        {
            Hashtable errorMessage = new Hashtable(1);
            errorMessage.put("INTEGRATION", integrationName);
            String key = "StateFailed";
            String transKey = serverResourceBundle
                    .getString("mcadIntegration.Server.Message.NoAccessToUserForIntegration", errorMessage);
            throw new Exception(transKey);

        }
    }


    /**
     * When relationshipNames is null or empty, the default map of assembly-like relationships is
     * used. Otherwise each non-empty name is paired with the single given end, so every user
     * relationship expands in the same direction.
     */
    private Hashtable<String, String> getRelsAndEnds(StringList relationshipNames, String end)
    {
        Hashtable<String, String> map = new Hashtable<String, String>();
        Hashtable<String, String> relsAndEnds = getRelsAndEnds();
        if (null == relationshipNames || relationshipNames.size() == 0)
        {
            map = relsAndEnds;
        } else
        {
            for (int i = 0; i < relationshipNames.size(); i++)
            {
                String name = (String) relationshipNames.get(i);
                if (!name.equals(""))
                {
                    map.put(name, end);
                }
            }
        }
        return map;
    }


    /**
     * Starts from the configuration's AssemblyLike relationships. When filterBO holds at least one
     * non-empty entry, it adds the DerivedOutputLike ones so derived outputs become children.
     * Returns a typed copy.
     */
    private Hashtable getRelsAndEnds()
    {
        Hashtable assemblyRels = globalConfigObject.getRelationshipsOfClass("AssemblyLike");
        if (filterBO != null && filterBO.size() > 0)
        {
            for (int i = 0; i < filterBO.size(); i++)
            {
                if (!((String) filterBO.get(i)).equals(""))
                {
                    Hashtable derivedOutputRels = globalConfigObject
                            .getRelationshipsOfClass("DerivedOutputLike");
                    assemblyRels.putAll(derivedOutputRels);
                    break;
                }
            }
        }
        return new Hashtable<String, String>(assemblyRels);
    }

    /**
     * Adds "id" so attribute lists carry the object id that addBusinessObjectProxy and
     * updateFileURLs match on.
     */
    private void AppendAdditionalSelects(StringList relationships)
    {
    	relationships.add("id");
    }
    
    /**
     * Adds the selects that addBusinessObjectProxy reads: the ids of viewable and derived-output
     * objects and, for each format, the file names on those objects. Entry i of an id list is read
     * together with entry i of each file name list.
     */
    private void AppendWithDOSelects(StringList relationships)
    {
        relationships.add("from[" + VIEWABLE + "].to.id");
        relationships.add("from[" + DERIVED_OUTPUT + "].to.id");

        for (int j = 0; j < derivedOutputSelects.size(); j++)
        {
            String selectable = (String) derivedOutputSelects.get(j);
            relationships.add("from[" + VIEWABLE + "].to.id from[" + VIEWABLE + "].to.format==" + selectable);
            relationships.add("from[" + VIEWABLE + "].to.format[" + selectable + "].file.name");
            relationships.add("from[" + DERIVED_OUTPUT + "].to.format[" + selectable + "].file.name");
            
        }
    }

    /**
     * Expands rootId and returns an object whose "result" is SUCCESS and whose "results" array
     * mixes attribute entries and path entries for every relationship and child kept, followed by
     * the root's attributes and a one-element root path. relationshipNames and end choose the
     * relationships to follow, and showDeleted keeps links marked deleted. busSelects must include
     * physicalid, since the root's value seeds every path and pid.get(0) reads it.
     */
    public JSONObject getObjectList(Context context, String rootId, boolean showDeleted, StringList relationshipNames, String end)
            throws Exception
    {
        Hashtable<String, String> userRelsAndEnds = getRelsAndEnds(relationshipNames, end); 
        // expandables is a copy taken before "id" is added to busSelects, and only the copy
        // receives the derived-output selects.
        StringList expandables = new StringList(this.busSelects);
        AppendAdditionalSelects(busSelects);
        AppendWithDOSelects(expandables);
        String relModStatusAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
        String attrRelModStatInMatrix = "attribute[" + relModStatusAttrName + "]";
        // Added so each relationship's modification status is fetched; the walk reads it to drop
        // deleted links.
        relSelects.addElement(attrRelModStatInMatrix);
        

        // Only the root is passed in. The expander fetches all levels down to shExpandLevel in
        // this one call, and the recursive walk reads children and select data from it instead of
        // expanding again.
        expander = new IEFSimpleObjectExpander(new String[] { rootId }, userRelsAndEnds, expandables, this.relSelects,
                shExpandLevel);
        expander.expandInputObjects(context, false);

        // Child counts must exist before getBusSelects runs, because it reads them for the "count"
        // entry.
        if(isChildCount.equalsIgnoreCase("true")){
    		 expander.calculateChildCountForUnexpandedChild(context,globalConfigObject, isShowCircularExternalReferences(), showCADRepLinkWhenCyclic) ;
        }
        
        // The root's own attribute list. Its "id" entry registers the root's files, and its
        // "physicalid" entry starts the path list.
        JSONArray busSelects = getBusSelects(rootId);
        for (int i = 0; i < busSelects.length(); i++)
        {
            JSONObject attr = busSelects.getJSONObject(i);
            if (attr.getString("name").equals("id"))
            {
            	addBusinessObjectProxy(attr.getString("value"));
                break;
            }
        }
        JSONObject view = new JSONObject();
        ArrayList<String> parentIdList = new ArrayList<String>();
        ArrayList<String> processedIdList = new ArrayList<String>();
        ArrayList<String> pid = new ArrayList<String>();
        for (int i = 0; i < busSelects.length(); i++)
        {
            JSONObject attr = busSelects.getJSONObject(i);
            
            if (attr.getString("name").equals("physicalid"))
            {
                pid.add(attr.getString("value"));
            }
        }
   
        // The root counts as the first ancestor, so its direct children get level "1" and a child
        // equal to the root is never walked.
        parentIdList.add(rootId);
        JSONObject result = getObjectList(context, rootId, userRelsAndEnds, globalConfigObject,
                null, parentIdList, processedIdList, util, pid, serverGeneralUtil, showDeleted, null);
		
        if (null == result || result.length() < 0)
        {
            result.put("result", "FAILURE");
            result.put("message", "");
        } else
        {
        	result.put("result", "SUCCESS");
        	updateMainMap(result, view);
        	// The root's attributes and its path are placed after all the child entries.
        	result.getJSONArray("results").put(new JSONObject().put("attributes", busSelects));
            JSONArray pathArr = new JSONArray();
            pathArr.put(pid.get(0));
            result.getJSONArray("results").put(new JSONObject().put("path", pathArr));
            // Shorter paths are pruned before the file URLs are added; attribute entries pass
            // through unchanged.
            removeDuplicate(result);
            updateFileURLs(context, result.getJSONArray("results"));
        }
        
        return result;
    }
       
    /**
     * Rebuilds "results" by keeping every attribute entry, dropping entries that have neither key,
     * and keeping a path entry only when no other entry's text contains it. For example,
     * {"path":["a","b"]} trims to {"path":["a","b", which begins {"path":["a","b","c","d"]}, so
     * the shorter path is dropped and only the fuller path remains. A MatrixException stops the
     * rebuild and leaves "results" as it was.
     */
    private void removeDuplicate(JSONObject result)
    {
        try
        {
        	JSONArray resultsArray = result.getJSONArray("results");
        	JSONArray newArray = new JSONArray();
        	for(int i=0; i < resultsArray.length(); i++){
        		boolean duplicate = false;
        		JSONObject obj = resultsArray.getJSONObject(i);
        		String str = "";
        		if(obj.contains("attributes")){
        			newArray.put(obj);
        		}else{
        			if(obj.contains("path")){
        				str = obj.toString();
        			}else{
        				continue;
        			}
        			// a path is dropped when another entry's text already contains it (without its closing "]}")
        			String result2 = str.substring(0,str.length()-2); 
        			
        			for(int j=0;j<resultsArray.length();j++){
        				if(j==i){
        					continue;
        				}
        				if(resultsArray.getJSONObject(j).toString().contains(result2))
        				{
        					duplicate = true;
        					break;
        				}
        			}
        			if(!duplicate){
            			newArray.put(obj);
            		}
        		}      
        		
        	}
        	result.put("results", newArray);	
        	
        }catch (MatrixException e)
        {	
            e.printStackTrace();
        }
    }
    
  protected boolean isShowCircularExternalReferences() {
		return showCircularExternalReferences;
	}

    
    /**
     * Walks the expander's children of busId. The returned view's "results" holds, for each child
     * kept, the relationship's attributes, the path to the child and, the first time that child's
     * physical id appears, the child's attributes, followed by all entries from deeper levels.
     * parentIdList, pid and processedIdList are shared with the caller, pushed before and popped
     * after each recursive call, so they describe the current path. dwgHolderTab is passed along
     * without being read here.
     */
    private JSONObject getObjectList(Context context, 
    								 String busId,
                                     Hashtable relsAndEnds,
                                     MCADGlobalConfigObject globalConfigObject,
                                     Hashtable dwgHolderTab, 
                                     ArrayList parentIdList,
                                     ArrayList processedIdList, 
                                     MCADMxUtil util,
                                     ArrayList pid, 
                                     MCADServerGeneralUtil serverGeneralUtil, 
                                     boolean showDeleted, 
                                     StringList pidList) 
    														throws Exception
    {
        // attrTab lists the children already added under this busId, so addToResult can recognize
        // repeats.
        JSONObject attrTab = new JSONObject().put("attributes", new JSONArray());
        JSONObject view = new JSONObject();
        view.put("results", new JSONArray());
        String level = "";
        String quantity = "";
        String relName = "";
        String relId = "";
        String childId = "";
        String modStatus = "";
        boolean bCurrentChildGen = false;

        // The top-level call passes null. The list made here is handed to every recursive call, so
        // a child's attribute entry appears once in the whole result even when the child is
        // reached along several paths.
        if (pidList == null)
        {
            pidList = new StringList();
        }
        HashMap relAndBusIdList = expander.getRelidChildBusIdList(busId);

        // When the expander has no child map for busId, this branch ends with an empty results
        // array.
        if (relAndBusIdList == null)
        {
            return view;
        }
        String physicalId = "";
        String did = "";
        String bsPhysicalId = "";
        String didbsel = "";
        for (Iterator iterRelIds = relAndBusIdList.keySet().iterator(); iterRelIds.hasNext();)
        {
            relId = (String) iterRelIds.next();

            if (relId != null && !relId.equals(""))
            {
                childId = (String) relAndBusIdList.get(relId);
                RelationshipWithSelect relationshipObject = expander.getRelationshipWithSelect(relId);
                BusinessObjectWithSelect childObjectObject = expander
                        .getBusinessObjectWithSelect(childId);
                relName = relationshipObject.getSelectData("name");
                quantity = (String) relationshipObject.getSelectData("attribute["
                        + MCADMxUtil.getActualNameForAEFData(context, "attribute_Quantity") + "]");
                // A missing or blank Quantity counts as one.
                if (null == quantity || "".equals(quantity.trim()))
                {
                    quantity = "1";
                }

                modStatus = (String)relationshipObject.getSelectData("attribute["
    					+ MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix") + "]");
                
                String childType = (String) childObjectObject.getSelectData("type");
                String childName = (String) childObjectObject.getSelectData("name");
                // Excluded types are dropped before any other check, and their subtrees are not
                // walked.
                if(excludeTypesWithSubTypes.contains(childType)){
                	continue;
                }

                // The level is the depth of the current path: children of the root get "1" and
                // grandchildren get "2".
                level = String.valueOf(parentIdList.size());
                  
                String CADANALYSIS_REP = MCADMxUtil.getActualNameForAEFData(context,"relationship_CADAnalysisRepresentation");
                // Because && binds tighter than ||, a child is skipped in three cases: its
                // relationship is marked deleted while showDeleted is false; its relationship is
                // CircularExternalReferenceLike but not AnalysisLike while circular references are
                // hidden; or its link is a CAD analysis representation while
                // showCADRepLinkWhenCyclic is false.
                if(!showDeleted && modStatus.equalsIgnoreCase("deleted") ||
                		!isShowCircularExternalReferences() && !globalConfigObject.isRelationshipOfClass(relName, "AnalysisLike") && globalConfigObject.isRelationshipOfClass(relName, "CircularExternalReferenceLike") ||
                	relName.equalsIgnoreCase(CADANALYSIS_REP) && !showCADRepLinkWhenCyclic ){
                	continue;
                }

                String excludeFromTreeAttr = MCADMxUtil
                        .getActualNameForAEFData(context,"attribute_IEF-ExcludeFromBOM");
                String nonDisplayInTreeAttr = MCADMxUtil
                        .getActualNameForAEFData(context,"attribute_MustInStructure");
                Relationship relIdObj = new Relationship(relId);
				
				// A relationship whose MustInStructure attribute reads "false" in any case keeps
				// the child out of the structure.
				if (relIdObj.getAttributeValues(context,nonDisplayInTreeAttr).getValue().equalsIgnoreCase("false")){
					continue;
				}
                
                BusinessObject currentChildGeneralObject = new BusinessObject(childId);
                currentChildGeneralObject.open(context);
                String chidTypeName = currentChildGeneralObject.getTypeName();

                // Viewable and derived-output children stay only when both derivedOutputSelects
                // and filterBO name their format. ThumbnailViewable needs THUMBNAIL, CgrViewable
                // needs CGR and Derived Output needs SVG; any other type passes this check.
                if(chidTypeName.equalsIgnoreCase("ThumbnailViewable")){
                	if(!derivedOutputSelects.contains("THUMBNAIL") || !filterBO.contains("THUMBNAIL")){
                		continue;
                	}
                }else if(chidTypeName.equalsIgnoreCase("CgrViewable")){
                	if(!derivedOutputSelects.contains("CGR") || !filterBO.contains("CGR")){
                		continue;
                	}
                }else if(chidTypeName.equalsIgnoreCase("Derived Output")){
                	if(!derivedOutputSelects.contains("SVG") || !filterBO.contains("SVG")){
                		continue;
                	}
                }
                
                currentChildGeneralObject.close(context);
                
                bCurrentChildGen = false;               

                // Repeats are merged only when the configuration doesn't expand subcomponents;
                // otherwise every occurrence is walked separately.
                if (!globalConfigObject.isExpandedSubComponent())
                {
	                // attrTab's "attributes" holds the children already added under this parent; a
	                // repeat of one (same level, id and relationship) only raises its quantity.
	                bCurrentChildGen = addToResult(attrTab.getJSONArray("attributes"), level, childId, relName);
                }
                // A merged repeat is not walked again, so its subtree appears only once under this
                // parent.
                if (bCurrentChildGen)
                {
                	continue;
                }
                

                // A child that is already an ancestor on the current path is skipped, which stops
                // cycles from recursing forever; such a child adds no entries.
                if (!parentIdList.contains(childId))
                {
                    JSONArray childAttrTab = getBusSelects(childId);
	                JSONArray relAttrTab = getRelSelects(relId);
	                String parentPhysicalId = "";
	    			String physicalIdRel = "";
	    			// physicalIdRel comes from the relationship's physicalid entry and
	    			// parentPhysicalId from the child's. Either stays empty when physicalid isn't
	    			// among the selects.
	    			for (int i=0; i < relAttrTab.length(); i++)
	    			{
	    				JSONObject ro = relAttrTab.getJSONObject(i);
	    				if ("physicalid".equals(ro.getString("name")))
	    				{
	    					physicalIdRel = ro.getString("value");
	    					break;
	    				}
	    			}
	    			
	    			for (int i=0; i < childAttrTab.length(); i++)
	    			{
	    				JSONObject co = childAttrTab.getJSONObject(i);
	    				if ("physicalid".equals(co.getString("name")))
	    				{
	    					parentPhysicalId = co.getString("value");
	    					break;
	    				}
	    			}
	    			
	    			// physicalidloop holds the child's "id" value, under which
	    			// addBusinessObjectProxy registers the child's files.
	    			String physicalidloop = "";
	    			for (int i=0; i < childAttrTab.length(); i++)
	    			{
	    				JSONObject cl = childAttrTab.getJSONObject(i);
	    				if ("id".equals(cl.getString("name")))
	    				{
	    					physicalidloop = cl.getString("value");
	    					break;
	    				}
	    			}
	    			
	    			addBusinessObjectProxy(physicalidloop);
	    			
                    // The path is the current pid list plus this relationship and child. Under
                    // root R, a child C reached through relationship L gets [R, L, C], and C's
                    // child D reached through M gets [R, L, C, M, D].
                    JSONArray pathArr = new JSONArray();
                    for(int i=0; i < pid.size(); i++){
                    	pathArr.put((String) pid.get(i));
                    }
                    view.getJSONArray("results").put(new JSONObject().put("attributes", relAttrTab));
                    view.getJSONArray("results").put(new JSONObject().put("path", pathArr.put(physicalIdRel).put(parentPhysicalId)));
                                        
                    if(!pidList.contains(parentPhysicalId)){
                    	view.getJSONArray("results").put(new JSONObject().put("attributes", childAttrTab));
                        pidList.add(parentPhysicalId);
                    }
	                    
                    
                    JSONObject dwgAttrTab = new JSONObject();
                    dwgAttrTab.put("id", childId);
                    dwgAttrTab.put("quantity", quantity);
                    dwgAttrTab.put("relationship", relName);
                    dwgAttrTab.put("level", level);
                    attrTab.getJSONArray("attributes").put(dwgAttrTab);


                    // The relationship and child are pushed before the recursive call and popped
                    // after it, so each sibling starts from the same path prefix.
                    pid.add(physicalIdRel);
                    pid.add(parentPhysicalId);
                    parentIdList.add(childId);
                    processedIdList.add(relId);
                    
                    JSONObject viewUpdater = getObjectList(context, 
                    		childId, 
                    		relsAndEnds, 
                    		globalConfigObject,
                    		dwgHolderTab, 
                    		parentIdList,
                    		processedIdList,
                    		util,
                    		pid, 
                    		serverGeneralUtil, 
                    		showDeleted, 
                    		pidList);
                    // Entries from the subtree follow this child's own entries in the results
                    // array.
                    updateMainMap(view,viewUpdater);
                    pid.remove(physicalIdRel);
                    pid.remove(parentPhysicalId);
                    parentIdList.remove(childId);
                    processedIdList.remove(relId);
                }
            }
        }

        return view;

    }

	/**
	 * Reads the configuration's type-to-feature text one line at a time. Each line is split on
	 * "|", and its first field is kept when its second field contains featureName as a substring,
	 * so a line TypeA|PRSDExpandExcludeType yields TypeA. Any exception ends the reading and
	 * returns the types collected so far.
	 */
	private StringList getListOfTypesWithRestctedFeature(String typeRestrictedFeatureToString, String featureName) {
		
		StringList features = new StringList();
		
		 try {
			 
	        	BufferedReader oBR = new BufferedReader(new StringReader(typeRestrictedFeatureToString));
	        	
	        	String oLineString = "";
	        	
	            while((oLineString = oBR.readLine()) !=null)
	            {
	            	StringList oSL = FrameworkUtil.split(oLineString, "|");
	

	                	if(((String)oSL.get(1)).contains(featureName)){
	                		features.add(((String)oSL.get(0)).toString());
	                	}
	
	            }
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		
		return features;
	}

	/**
	 * Looks for an earlier child with the same level, id and relationship. If one is found, its
	 * quantity string is raised by one through float arithmetic and true is returned, so a second
	 * link starting from "1" gives "2.0". Returns false when nothing matches; a MatrixException on
	 * one entry skips that entry.
	 */
	private boolean addToResult(JSONArray array, String level,
			String childId, String relName) {

		boolean flag = false;
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				String levls = (String) obj.get("level");
				String custId = (String) obj.get("id");
				String relShp = (String) obj.get("relationship");
				float currentQuant = Float.parseFloat((String) obj.get("quantity"));
				if (levls.equals(level) && custId.equals(childId) && relShp.equals(relName)) {
					currentQuant = currentQuant + 1;
					obj.put("quantity", "" + currentQuant);

					return true;
				}
				
			} catch (MatrixException e) {
				e.printStackTrace();
			}
		}

		return flag;
	}

	/**
	 * Appends each array of updateMap into view under the same key. When view lacks a key, it
	 * takes updateMap's own array object, and only if that array is non-empty. A MatrixException
	 * on a key leaves that key unmerged and the loop continues.
	 */
	private void updateMainMap(JSONObject view, JSONObject updateMap) {
		String key = "";
		Iterator iter = updateMap.keys();
		while (iter.hasNext()) {
			key = (String) iter.next();
			try {
				if (view.contains(key))
				{
					for (int i=0; i < updateMap.getJSONArray(key).length(); i++)
					{
						view.getJSONArray(key).put(updateMap.getJSONArray(key).getJSONObject(i));
					}
				}
				else
				{
					for (int i=0; i < updateMap.getJSONArray(key).length(); i++)
					{
						view.put(key, updateMap.getJSONArray(key));
					}
				}
			} catch (MatrixException e) {
				
			}

		}
	}
    
    /**
     * Registers the files of the object childId. For each viewable id at index i and each format,
     * the i-th file name of that format is paired with that id, and a proxy is added only when the
     * name is non-empty. childId is recorded alongside, so URLs can later be grouped by owning
     * object. Nothing is added when the expander has no data for childId.
     */
    private void addBusinessObjectProxy(String childId)
    {
        BusinessObjectWithSelect childObjectObject = expander.getBusinessObjectWithSelect(childId);
        String viewableId = "";
        String fileName = "";        
        String doID = "";
        String fName = "";        
        
        if (childObjectObject != null)
        {
            StringList viewbles = childObjectObject.getSelectDataList("from[" + VIEWABLE + "].to.id");
            for (int i = 0; viewbles != null && i < viewbles.size(); i++)
            {
                for (int j = 0; j < derivedOutputSelects.size(); j++)
                {
                    String selectable = (String) derivedOutputSelects.get(j);
                    StringList fileNames = childObjectObject.getSelectDataList("from[" + VIEWABLE
                            + "].to.format[" + selectable + "].file.name");
                    viewableId = "";
                    fileName = "";
                    if (null != viewbles && viewbles.size() > 0)
                    {
                        viewableId = (String) viewbles.get(i);
                    }
                    if (null != fileNames && fileNames.size() > i)
                    {
                        fileName = (String) fileNames.get(i);
                    }

                    if (!fileName.equalsIgnoreCase(""))
                    {
                        BusinessObjectProxy bop = new BusinessObjectProxy(viewableId,selectable, fileName, false,
                                false);
                        bopIdList.add(childId);
                        bopList.add(bop);
                    }
                }
            }
            // Derived outputs are handled the same way as viewables and add to the same two lists.
            StringList dos = childObjectObject.getSelectDataList("from[" + DERIVED_OUTPUT + "].to.id");
            for (int i = 0; dos != null && i < dos.size(); i++)
            {
                for (int j = 0; j < derivedOutputSelects.size(); j++)
                {
                    String selectable = (String) derivedOutputSelects.get(j);
                    StringList dofileNames = childObjectObject.getSelectDataList("from["
                            + DERIVED_OUTPUT + "].to.format[" + selectable + "].file.name");
                    doID = "";
                    fName = "";
                    if (null != dos && dos.size() > 0)
                    {
                        doID = (String) dos.get(i);
                    }
                    if (null != dofileNames && dofileNames.size() > i)
                    {
                        fName = (String) dofileNames.get(i);
                    }
                    if (!fName.equalsIgnoreCase(""))
                    {
                        BusinessObjectProxy dobop = new BusinessObjectProxy(doID, selectable, fName, false, false);
                        bopIdList.add(childId);
                        bopList.add(dobop);
                    }
                }
            }
        }

    }

    /**
     * Fetches the URL for every proxy in one call and reads urls[i] as the URL for bopList entry
     * i. Groups them as owner id, then format, then {id, fileLocation}; a later file with the same
     * owner and format replaces the earlier one. Attribute lists whose "id" is in that map then
     * receive the URLs. On any exception the stack trace is printed and the array is returned as
     * far as it was updated.
     */
    private JSONArray updateFileURLs(Context context, JSONArray array)
    {
        JSONObject map = new JSONObject();
        try
        {
            HashMap mapArgs = new HashMap();
            mapArgs.put("MCSURL", integSessionData.geteFCSMCSPath());
            // MCSURL carries the file server path taken from the session data.
            String[] urls = ImageRequestData.getImageURLS(context, bopList, mapArgs);
            for (int i = 0; i < urls.length; i++)
            {
                if (map.contains(bopIdList.get(i)))
                {
                		String oid = bopList.get(i).getOID();
                    map.getJSONObject(bopIdList.get(i)).put(bopList.get(i).getFormat(), new JSONObject().put("id", oid)
                    										.put("fileLocation", urls[i]));
                } else
                {                		
                    String oid = bopList.get(i).getOID();
                    map.put(bopIdList.get(i), new JSONObject().put(bopList.get(i).getFormat(), new JSONObject().put("id", oid)
                        .put("fileLocation", urls[i])));
                }	
            }
            MCADObjectsIdentificationUtil identUtil = new MCADObjectsIdentificationUtil(context,this.serverResourceBundle, new IEFGlobalCache());

            JSONArray filterCustomFormat = new JSONArray();
            JSONObject jA;
            JSONArray attrTab ;
            JSONObject jAf;
            JSONArray attrTabAtIndex;
  
            for (int j = 0; j < array.length(); j++)
            {
                jA = array.getJSONObject(j);
                if (jA.contains("attributes"))
                {
                    attrTab = jA.getJSONArray("attributes");
                    for (int a = 0; a < attrTab.length(); a++)
                    {
                        jAf = attrTab.getJSONObject(a);
                        if (jAf.getString("name").equals("id"))
                        {
                            String boId = jAf.getString("value");
                            if (map.contains(boId))
                            {
                                JSONObject boData = map.getJSONObject(boId);
                                Iterator boDataIterKeys = boData.keys();
                                while (boDataIterKeys.hasNext())
                                {
                                    String formatKey = (String) boDataIterKeys.next();
                                    // A format outside filterBO is appended to the owner's own
                                    // attribute list as a name/value pair holding the URL.
                                    if (!filterBO.contains(formatKey))
                                    {
                                        attrTab.put(new JSONObject().put("name", formatKey).put("value", 
                                        		(String)boData.getJSONObject(formatKey).get("fileLocation")));
                                    } else
                                    {
                                    	// A format in filterBO goes instead to the attribute list
                                    	// whose id equals the derived object's id. That list
                                    	// exists only when the derived object was itself walked as
                                    	// a child; otherwise the URL is not written.
                                    	filterCustomFormat = new JSONArray();
                                    	String toRemoveId = (String)boData.getJSONObject(formatKey).get("id");
                                    	for (int k = 0; k < array.length(); k++)
                                        {
                                            jAf = array.getJSONObject(k);
                                            if (jAf.contains("attributes"))
                                            {                                            	
                                                attrTabAtIndex = jAf.getJSONArray("attributes");
                                                for (int m = 0; m < attrTabAtIndex.length(); m++)
                                                {
                                                    jAf = attrTabAtIndex.getJSONObject(m);
                                                    if (jAf.getString("name").equals("id"))
                                                    {
                                                    	String val = jAf.getString("value");                                                        
                                                        if(toRemoveId.equals(val)){
                                                        	attrTabAtIndex.put(new JSONObject().put("name", formatKey).put("value", 
                                                        		(String)boData.getJSONObject(formatKey).get("fileLocation")));                                                        	
                                                        }
                                                        // Only the first "id" entry of each attribute list
                                                        // is compared.
                                                        break;
                                                    }
                                                }                                                
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return array;

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return array;

    }
    
    /**
     * Builds busId's name/value attribute list in busSelects order, starting with a "count" entry
     * when child counts are on; physicalid is also repeated under the name "did". The expander
     * must hold select data for busId.
     */
    private JSONArray getBusSelects(String busId)
    {
    	JSONArray array = new JSONArray();
        BusinessObjectWithSelect busObjectWithSel = expander.getBusinessObjectWithSelect(busId);
        try {
        	if(isChildCount.equalsIgnoreCase("true")){
        		Integer childCount = expander.getRelidChildCount(busId);
        		array.put(new JSONObject().put("name", "count").put("value", childCount.toString()));
        	}
		} catch (MatrixException e1) {
			e1.printStackTrace();
		}
        
        for (int i = 0; i < busSelects.size(); i++)
        {
            String selectable = (String) busSelects.get(i);
            String returnable = busObjectWithSel.getSelectData(selectable);
            try
            {
                array.put(new JSONObject().put("name", selectable).put("value", returnable));
                if (selectable.equals("physicalid"))
                {
                     array.put(new JSONObject().put("name", "did").put("value", returnable));
                }
                
            } catch (MatrixException e)
            {
                e.printStackTrace();
            }
        }
        return array;
    }
    
    /**
     * Works like getBusSelects for a relationship, without the count entry.
     */
    private JSONArray getRelSelects(String relId)
    {
    	JSONArray array = new JSONArray();
        RelationshipWithSelect busObjectWithSel = expander.getRelationshipWithSelect(relId);
        for (int i = 0; i < relSelects.size(); i++)
        {
            String selectable = (String) relSelects.get(i);
            String returnable = busObjectWithSel.getSelectData(selectable);
            try
            {
                array.put(new JSONObject().put("name", selectable).put("value", returnable));
                if (selectable.equals("physicalid"))
                {
                    array.put(new JSONObject().put("name", "did").put("value", returnable));
                }                
            } catch (MatrixException e)
            {
                e.printStackTrace();
            }
        }
        return array;
    }
	
}
