/*
 * Runs an indexed full-text search for the integration session and returns a taxonomy tree as JSON
 * text plus the ids of the matching objects. constructIndexSearchQuery first builds one array of
 * SearchRefinement objects from attribute values, taxonomy nodes, the user's member organizations
 * and free text. It passes that same array to the record search, to the taxonomy query and to
 * attribute counting. Taxonomy dimensions are walked recursively through buildDynaTaxonomyTree.
 * Attribute facets come from getAttributeCounts, which chains generateAttributeCounts (value
 * counts per field) into buildJSONAttributes (translated facet descriptors), and then commits the
 * context transaction. Shared helpers such as filterExists, canUse, getTranslatedValue and
 * sortJsonArrayOfObjects serve both paths, and the session data supplies the language and logger
 * used throughout.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.VaultUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UISearchUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;
import com.calnera.search.AccessRefinement;
import com.calnera.search.AttributeDimension;
import com.calnera.search.AttributeRefinement;
import com.calnera.search.AutonomySearch;
import com.calnera.search.CaseSensitiveAttributeRefinement;
import com.calnera.search.RecordCount;
import com.calnera.search.Search;
import com.calnera.search.SearchRecord;
import com.calnera.search.SearchRefinement;
import com.calnera.search.SearchResult;
import com.calnera.search.TagDimension;
import com.calnera.search.Taxonomy;
import com.calnera.search.TaxonomyDimension;
import com.calnera.search.TaxonomyRefinement;
import com.calnera.search.TextRefinement;
import com.calnera.search.XLSearch;
import com.calnera.search.index.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class provides the index search helper functionalities.
 */
public class IEFIndexSearchHelper {

	/**
	 * Set once by the constructor; its getLanguageName value drives every locale and translation
	 * lookup in this class.
	 */
	private MCADIntegrationSessionData _integSessionData = null;
	private Context contextForRun = null;
   /**
    * Taken from the session data in the constructor; the refinements, records, taxonomies and JSON
    * built during a search are logged through it at debug level.
    */
   private MCADServerLogger logger = null;
	/**
	 * Resource bundle name for every translated label lookup; keys are built as FTS_RES_KEY_PREFIX
	 * plus a field, taxonomy or label name, for example FTS_RES_KEY_PREFIX + "Between".
	 */
	private static final String LANG_RESOURCE_FILE = "emxFrameworkStringResource";
	private static final String FTS_RES_KEY_PREFIX = "emxFramework.FullTextSearch.";
	/**
	 * Indent passed to JSONObject.toString for the returned taxonomy text and for debug output.
	 */
	private static final int JSON_INDENT_FACTOR = 2;	

    /**
     * Index field names; they serve both as Config field names and as keys in the filter JSON that
     * filterExists inspects.
     */
    public static final String FIELDNAME_NAME 				= "NAME";
    public static final String FIELDNAME_VAULT 				= "BOVAULT";
    public static final String FIELDNAME_REVISION 			= "REVISION";
    public static final String FIELDNAME_OWNER 				= "OWNER";
    public static final String FIELDNAME_ISVERSIONOBJ 		= "isVersionObject";
    /**
     * "TYPES" is both a taxonomy name and the attrMap key holding a comma-separated list of
     * requested type names.
     */
    public static final String TAXONOMYNAME_TYPE          	= "TYPES";
    public static final String TAXONOMYNAME_WORKSPACE     	= "WORKSPACES";
    public static final String BASICFIELDNAME_CURRENT     	= "CURRENT";
    public static final String BASICFIELDNAME_DESC        	= "DESCRIPTION";  
    public static final String BASICFIELDNAME_ORIGINATED  	= "ORIGINATED";
    public static final String BASICFIELDNAME_MODIFIED    	= "MODIFIED";
    /**
     * Keys of the map returned by constructIndexSearchQuery: the taxonomy JSON text and the
     * StringList of object ids.
     */
    public static final String	KEY_TAXONOMYCLASSIFICATION 	= "Taxonomy";
	public static final String KEY_RESULTLIST = "ResultList";	
	
	/**
	 * iSessionData must be non-null, because its logger is read at once and its language is read
	 * by later searches.
	 */
	public IEFIndexSearchHelper (Context contextForRun_, MCADIntegrationSessionData iSessionData)
	{
		contextForRun = contextForRun_;
		_integSessionData = iSessionData;
		logger = iSessionData.getLogger();
	}

	/**
	 * construct Index search query and do run parametric search
	 * 
	 * @param context
	 * @param attrMap attribute refinements (field name to value)
	 * @param taxMap taxonomy refinements (taxonomy name to node name)
	 * @param freeText
	 * @param caseSensitive
	 * @param pageSize number of records per result page
	 * @return map with the taxonomy tree (JSON) and the list of found object ids
	 * @throws MatrixException
	 * @throws Exception
	 * @throws FrameworkException
	 */
	public HashMap constructIndexSearchQuery(Context context, HashMap attrMap, HashMap taxMap,
			String freeText, boolean caseSensitive, int pageSize) throws MatrixException, Exception, FrameworkException {
		
		logger.logDebug("[IEFIndexSearchHandler.constructIndexSearchQuery] run index search: ");
		HashMap results = new HashMap();
		
    	StringList slResultsList = new StringList();
				
    	JSONObject jsonFinalObj = new JSONObject();
		JSONArray jsonTaxonomyObj = new JSONArray();
    	Object JSON_Tree = null;
    	        
		// Config for this context; it supplies taxonomy names and the per-taxonomy hidden flag
		// checked below.
		Config config = Config.getInstance(context);

    	getTaxonomyNames(context, config);
    	
	    ArrayList refinements = new ArrayList();
	    //adding attribute refinements
		for (Iterator itr = attrMap.keySet().iterator(); itr.hasNext();) {
			String fieldName 	= (String)itr.next();
			String attrValue 	= (String)attrMap.get(fieldName);
			
			// Empty or "*" values act as wildcards, so no refinement is added for them and the
			// field does not narrow the search.
			if ( "".equals(attrValue) || "*".equals(attrValue) ) {
				continue;
			}
			
			SearchRefinement attrRefine = null;
			
			// The case-sensitive refinement is used only when the caller asked for it; both kinds
			// get the field name, the value and 0.
			if ( caseSensitive ) {
				 attrRefine = new CaseSensitiveAttributeRefinement(fieldName, attrValue, 0, caseSensitive);
			} else {
				 attrRefine = new AttributeRefinement(fieldName, attrValue, 0);
			}
			
			refinements.add(attrRefine);
		}
		
		//collect the requested types into the type filter
		String typeAttr = (String)attrMap.get(TAXONOMYNAME_TYPE);
		// The TYPES entry of attrMap, for example "Part,Document", becomes ["Part","Document"];
		// the same entry was also added as an attribute refinement above unless it was empty or
		// "*".
		StringList slTypes 		= FrameworkUtil.split(typeAttr, ",");
		JSONObject jsonTypes 	= new JSONObject();
		JSONArray jsonArrayTypes = new JSONArray();
		
        // Each requested type name goes into the TYPES array without an operator prefix;
        // filterExists compares such entries directly against tree node names to decide selection.
        for (int i = 0; i < slTypes.size(); i++) {
        	
        	String ti = (String)slTypes.get(i);			        		
    		StringBuffer sb = new StringBuffer("Equals|").append(ti);
    		jsonArrayTypes.put(ti.toString());
    	}
        
        jsonTypes.put(TAXONOMYNAME_TYPE, jsonArrayTypes);
		
        // A second object holding the same TYPES array; it is the filter that buildJSONAttributes
        // consults when marking selected facet values.
        JSONObject jsonAttrCountInputObj = new JSONObject();
		jsonAttrCountInputObj.put(TAXONOMYNAME_TYPE, jsonArrayTypes);
		
		//adding refinements for each taxonomy
		for (Iterator itr = taxMap.keySet().iterator(); itr.hasNext();) {
			String taxName 	 	= (String)itr.next();
			String taxNodeName 	= (String)taxMap.get(taxName);
			
			// Same wildcard rule as for attributes: a taxonomy mapped to "" or "*" adds no
			// refinement.
			if ( "".equals(taxNodeName) || "*".equals(taxNodeName) ) {
				continue;
			}
			
			// One refinement per taxonomy that names a concrete node; the taxonomy name and node
			// name come straight from taxMap.
			TaxonomyRefinement taxRefine = new TaxonomyRefinement(taxName, taxNodeName, true);			
			refinements.add(taxRefine);
		}
		
		//adding refinements for context access
		String[] orgList 	= PersonUtil.getMemberOrganizations(context);
		AccessRefinement acccessRefinement = new AccessRefinement(orgList);
		refinements.add(acccessRefinement);
		
		//adding Free Text
		if ( freeText!=null && !"*".equals(freeText) ) {
			TextRefinement textRefinement = new TextRefinement(freeText);
			refinements.add(textRefinement);
		}

		// The order is attributes, taxonomies, access, then text; this one array is reused by the
		// record search, getTaxonomies and getAttributeCounts, so all three see identical filters.
		SearchRefinement refinementArray[] = (SearchRefinement[]) refinements.toArray(new SearchRefinement[refinements.size()]);
		
		// START - Print the refinements for debugging
		  logger.logDebug("[IEFIndexSearchHandler.constructIndexSearchQuery] Refinements: ");
		  // Debug listing of the refinements by position, for example "  0: ...".
		  for (int index = 0; index < refinementArray.length; index++) {
		      logger.logDebug("  " + index + ": "
		          + refinementArray[index].toString().trim());
		  }
		// END - Print the refinements for debugging
		
		String lang = _integSessionData.getLanguageName();
		// The search runs in the session language, and pageSize caps how many records one page
		// returns.
		Search search = new XLSearch(context);
		((XLSearch) search).setLanguage(new Locale(lang));
		search.setPageSize(pageSize);
    	
		String pageStr = "";
		int nPageNo = 1; //setting by default to first page
		// pageStr starts empty, so this sets it to "1" and nPageNo becomes 1; the search call
		// below takes a 0-based index, so it receives 1 - 1 = 0.
		if ( pageStr == null || "".equals(pageStr) || "0".equals(pageStr) )  {
			pageStr = "1";
		}
		
		nPageNo = Integer.parseInt(pageStr);
		Taxonomy[] taxonomies = null;
		SearchResult result = null;
		result = search.search(context, refinementArray, nPageNo - 1); //0based page no
		logger.logDebug("result-->"+result);
		// Only the object id of each returned record is kept, in record order, and it becomes the
		// ResultList entry.
		SearchRecord records[] = result.getRecords();
		for (SearchRecord r: records) {
			slResultsList.addElement(r.getMXId());
		}
		logger.logDebug("slResultsList-->"+slResultsList);
		
		taxonomies = null;
		// Taxonomies are fetched with the same refinements, so each node count reflects the
		// current filters.
		taxonomies = search.getTaxonomies(context, refinementArray, true);
		logger.logDebug("taxonomies-->"+taxonomies);
		logger.logDebug("iterating taxonomies-->");
		// this is the Taxonomy list 
		
		for (int i = 0; i < taxonomies.length; i++) {
			Taxonomy t = taxonomies[i];
			logger.logDebug("t-->"+t);
			String taxonomyName 				= t.getName();						
			TaxonomyDimension[] dimensions 		= t.getDimensions();

			if ( !isTaxonomyHidden(config, context, taxonomyName) && dimensions!=null ) {
				UISearchUtil uiSearchUtil 	= new UISearchUtil();
				StringList selectedTypes 	= new StringList();
				
				// Only the TYPES taxonomy fills selectedTypes from the request; for other
				// taxonomies the list stays empty, so the hide-checkbox branch below never applies
				// to them.
				if( "TYPES".equals(taxonomyName)  ) {
					selectedTypes = FrameworkUtil.split(typeAttr, ",");
				}
				
				JSONArray jsonArray = new JSONArray();	
				for( int j=0; j<dimensions.length; j++ ) {
					
					JSONObject jsonObject = new JSONObject();
					TaxonomyDimension td 	= dimensions[j];
					
					String tn 				= td.getTaxonomy().getName();
					jsonObject.put("type", tn);
					
					// Example: with TYPES "Part", a dimension "Document" has its checkbox hidden
					// and is shown expanded and unselected; a dimension "Part" goes to the else
					// branch, where filterExists finds "Part" in jsonTypes and marks it selected
					// and expanded.
					if( selectedTypes.size() > 0 && !selectedTypes.contains(tn) ) {
						jsonObject.put("hideCheckbox", true);
						jsonObject.put("expand", true);
						jsonObject.put("select", false);
					} else {
						boolean isSelected = Boolean.valueOf(filterExists(jsonTypes, taxonomyName, tn, "string", false));
						jsonObject.put("select", isSelected);
						jsonObject.put("expand", isSelected);
					}
					
					// Add into taxonomy json
					StringBuffer sbChild = new StringBuffer();

					// A TYPES node is labelled with its translated type name plus its count, for
					// example "Part(12)"; other taxonomies use the name that MQL prints for the
					// node.
					if ( taxonomyName.equals(TAXONOMYNAME_TYPE) ) {
						sbChild.append(i18nNow.getTypeI18NString(tn, lang))
						.append("(").append(td.getCount()).append(")");
					} else {
						try{
							// A node whose type no longer exists, or whose MQL print fails, is
							// skipped before anything is added to jsonArray.
							if( !doesTypeExist(context, tn) ) {//some one deleted this but taxonomy data still exists. 
								//moving to next node
								continue;
							}
							String typeName = MqlUtil.mqlCommand(context, "print type $1 select $2 dump ", new String[] {tn, "name"});   
							sbChild.append(typeName)
							.append("(").append(td.getCount()).append(")");
						}catch(MatrixException me) {
							//some one deleted this but taxonomy data still exists. 
							//moving to next node
							continue; 
						}
					}

					// title, taxonomyType and an empty children array are set before the recursive
					// call, because buildDynaTaxonomyTree reads "select" and appends into
					// "children" on this object.
					jsonObject.put("title", sbChild.toString());

					jsonObject.put("taxonomyType", taxonomyName);
					jsonObject.put("children", new JSONArray());
					jsonArray.put(jsonObject);
					
					// Sub-nodes are attached under jsonObject's children; the recursion ends at
					// dimensions that have no further dimensions.
					buildDynaTaxonomyTree(context, td, refinementArray, t.getId(), taxonomyName, jsonTypes, jsonObject, jsonArray, selectedTypes, lang);
				}
				
				// A taxonomy whose nodes were all skipped is left out; the title key replaces
				// spaces with underscores, so "My Lib" is looked up as FTS_RES_KEY_PREFIX +
				// "My_Lib".
				if (jsonArray.length() > 0) {
					JSONObject jsonTaxonomyObj1 = new JSONObject();
					
					// now set the translated taxonomy title
					String taxoName = FrameworkUtil.findAndReplace(taxonomyName, " ", "_");
					jsonTaxonomyObj1.put("title", EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, new Locale(lang), FTS_RES_KEY_PREFIX+taxoName));
					jsonTaxonomyObj1.put("taxonomy", taxonomyName);
					jsonTaxonomyObj1.put("children", jsonArray);
					jsonTaxonomyObj.put(jsonTaxonomyObj1);
				}
			}
		}
		
		// The final shape is {children:[{title, taxonomy, children:[node…]}]}, with each node
		// holding type, title, select, expand, taxonomyType and children.
		jsonFinalObj.put("children", jsonTaxonomyObj);
		
		// Now construct the Attributes Tree
		getAttributeCounts(context, refinementArray, jsonAttrCountInputObj);
		logger.logDebug("at the end .. finalResultobj TOSTRING->"+jsonFinalObj.toString(JSON_INDENT_FACTOR));
		// Taxonomy holds the indented JSON text, and ResultList holds the object ids from the
		// requested page.
		results.put(KEY_TAXONOMYCLASSIFICATION, jsonFinalObj.toString(JSON_INDENT_FACTOR));
		results.put(KEY_RESULTLIST, slResultsList);

		// Now, finalize the return result
		
		return results;
		
	}


	/**
	 * This will return all configured taxonomy names.
	 * 
	 * @param context
	 * @param config
	 * @return
	 * @throws Exception
	 */
	public StringList getTaxonomyNames(Context context, Config config) throws Exception {
		// Names are returned in Config order; with no configured taxonomies the list is empty.
		StringList lst = new StringList();
		Config.Taxonomy taxonomies[] = config.taxonomies();
		
		for (int i = 0; i < taxonomies.length; i++) {
			lst.add(taxonomies[i].name);
		}
		
		return lst;
	}
	
	/**
	 * builds the attribute counts information and returns it as a JSON string.
	 * 
	 * @param context
	 * @param refinementArray
	 * @param jsonAttrCountInputObj
	 * @return
	 * @throws FrameworkException
	 */
	private String getAttributeCounts(Context context, SearchRefinement[] refinementArray, JSONObject jsonAttrCountInputObj) throws FrameworkException {
		String jsonOutputStr = null;
		logger.logDebug("---getAttributeCounts--->");
		try {
				// The request map is fixed here: language, TagsView "false", queryType "Indexed"
				// and viewFormBased "false". Entries such as singleField, field, default and
				// firstRequest are absent, so those lookups read null further down.
				String lang = _integSessionData.getLanguageName();		
				// prepare the list of fields to include in search attributes and refinement count
				StringList includeFields = getFieldInclusionList(context);
				
				logger.logDebug("---includeFields--->"+includeFields);
				
				HashMap requestMap = new HashMap();
				requestMap.put("languageStr", lang);
				requestMap.put("TagsView", "false");
				requestMap.put("queryType", "Indexed");
				requestMap.put("viewFormBased", "false");
				// Returns field name → value/count maps; buildJSONAttributes then turns each entry
				// into a JSON facet descriptor filtered against jsonAttrCountInputObj.
				HashMap attributeCounts = generateAttributeCounts(context, refinementArray, includeFields, requestMap);
		
				logger.logDebug("---attributeCounts--->"+attributeCounts);
				
				JSONObject jsonNestedObj = new JSONObject();
				JSONArray jsonAttrCountOutputArray = buildJSONAttributes(context, attributeCounts, includeFields, requestMap, jsonAttrCountInputObj);
				
				logger.logDebug("---jsonAttributes--->"+jsonAttrCountOutputArray);
				logger.logDebug("---jsonNestedObj--->"+jsonNestedObj);
				
		// Building a JSONObject with a JSONObject Data				
		JSONObject JSONObject = new JSONObject().put("obj", jsonNestedObj);

		// Printing the JSONObject as String
		jsonOutputStr = JSONObject.toString(JSON_INDENT_FACTOR);
		
		} catch (Throwable e) {
			// Any Throwable is printed and not rethrown, so the method then returns null; the
			// finally block commits the context transaction in both the success and failure cases.
			e.printStackTrace();
		} finally {
			ContextUtil.commitTransaction(context);
		}
		
		return jsonOutputStr;
	}

	/**
	 * A label is resolved in this order: the bundle key FTS_RES_KEY_PREFIX + field name; then, by
	 * field kind, the attribute's i18n name, the same key again, or the basic-field label; then
	 * field.name. A "fieldLabels" entry in map overrides the result.
	 */
	private String getTranslatedFieldLabel(Context context, Config.Field field, HashMap map) throws Exception {
		String lang 	= (String)map.get("languageStr");
		String fieldType = "";
		String translatedFieldLabel	= "";
		String fieldName = field.name;
		
		String selectable = "";
		translatedFieldLabel 	= "";
		String fieldSelectable 	= field.selectable;
		
		// check to find the fieldType
		if ( UOMUtil.isSimpleAttributeExpression(fieldSelectable) ) {
			//attribute field
			selectable = UOMUtil.getAttrNameFromSelect(fieldSelectable);
			fieldType = "attribute";
		} else if ( UOMUtil.isAttributeExpression(fieldSelectable) ) {
			selectable = UOMUtil.getAttrNameFromSelect(fieldSelectable);
			fieldType = "attribute";
		} else {
			if ( UISearchUtil.getBasics(context).contains(fieldSelectable.toLowerCase()) )
				fieldType = "basic";
			else 
				fieldType = "other";
		}
		
		// translatedFieldLabel was just set to "", so this bundle lookup always runs.
		if ( translatedFieldLabel == null || "".equals(translatedFieldLabel) || translatedFieldLabel.startsWith("emxFramework.") )
			translatedFieldLabel = EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, new Locale(lang), FTS_RES_KEY_PREFIX+fieldName);
		
		// A value that still starts with "emxFramework." is treated as an unresolved key, so it is
		// nulled and the kind-specific fallback below takes over.
		if ( translatedFieldLabel != null && translatedFieldLabel.startsWith("emxFramework.") )
			translatedFieldLabel = null;

		if ( UOMUtil.isSimpleAttributeExpression(fieldSelectable) ) {
			//attribute field
			selectable = UOMUtil.getAttrNameFromSelect(fieldSelectable);
			
			if ( translatedFieldLabel==null )
				translatedFieldLabel =  i18nNow.getAttributeI18NString(selectable, lang);
			
			fieldType = "attribute";
		} else if ( UOMUtil.isAttributeExpression(fieldSelectable) ) {
			selectable = UOMUtil.getAttrNameFromSelect(fieldSelectable);
			
			if( translatedFieldLabel==null )
				translatedFieldLabel =  EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, 
								new Locale(lang), FTS_RES_KEY_PREFIX+fieldName);
			
			fieldType = "attribute";
		} else {
			if ( UISearchUtil.getBasics(context).contains(fieldSelectable.toLowerCase()) ) {
				//basic field
				if( translatedFieldLabel==null ) {
					// Basic fields such as "modified" fall back to the emxFramework.Basic.* label
					// built by getBasicFieldI18nName.
					translatedFieldLabel = getBasicFieldI18nName(field.selectable, lang);
				}
				
				fieldType = "basic";
			} else {
				//extended or legacy fields
				fieldType = "other";
			}
		}
		
		// set back to the field name, if not able to find the translated field label
		if( translatedFieldLabel==null || translatedFieldLabel.startsWith("emxFramework.") )
			translatedFieldLabel = field.name;
		
		// fieldLabels is a comma list of "FIELD:bundleKey"; with "NAME:emxFramework.Label.Name",
		// field NAME matches at index 0 and the key after the 5-character "NAME:" is looked up.
		// The colon keeps "NAMEX:..." from matching NAME.
		String fldLabels = (String)map.get("fieldLabels");
		
		if( canUse(fldLabels) ) {
			StringList slFldLabels = FrameworkUtil.split(fldLabels, ",");
			
			for (Iterator itr= slFldLabels.iterator(); itr.hasNext();) {
				String ti = (String)itr.next();
				
				if (ti.indexOf(fieldName+":")==0) {
					translatedFieldLabel =  EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, 
									new Locale(lang), ti.substring(fieldName.length()+1));
					
					break;
				}
			}
		}
		
		// The override lookup above may return null, so the field name is the final fallback.
		if ( translatedFieldLabel==null ) {
			translatedFieldLabel = fieldName;
		}
		
		return translatedFieldLabel;
	}

	/**
	 * get translated and formatted Basic field names (like MODIFIED, MODIFY, etc).
	 * @param basicName
	 * @param lang
	 * @return
	 * @throws Exception
	 */
	protected String getBasicFieldI18nName(String basicName, String lang) throws Exception {
		// The key is formed by lower-casing and then capitalising the first letter: "MODIFIED"
		// becomes "emxFramework.Basic.Modified". basicName must be non-empty, because ch[0] is
		// read.
		String basicNameI18nKey = "emxFramework.Basic.";
		
		char[] ch = basicName.toLowerCase().toCharArray();
		ch[0] = Character.toUpperCase(ch[0]);
		
		String basicNameI18n = i18nNow.getI18nString(basicNameI18nKey + new String(ch), LANG_RESOURCE_FILE, lang);
		
		return basicNameI18n;
	}
	
	/**
	 * With a null value, filterExists only checks whether the field has any filter entry at all.
	 */
	protected boolean filterExists(JSONObject filterObject, String fieldName) throws Exception {
		return filterExists(filterObject, fieldName, null, null, false);
	}
	
	
	/**
	 * This method gets translated value of the given state name, 
	 * if not found corresponding resource bundle value then, it will return the
	 * state string with spaces replaced by underscores.
	 * 
	 * @param state
	 * @param lang
	 * @return
	 * @throws Exception
	 */
	public String getStateI18NString(String state, String lang) throws Exception {
		// Spaces become underscores before the lookup: "In Work" uses key FTS_RES_KEY_PREFIX +
		// "State.In_Work", and when that is untranslated the result is "In_Work", not the original
		// text.
		state = FrameworkUtil.findAndReplace(state, " ", "_");
		//Getting the translated state value
		String i18nState = i18nNow.getI18nString(FTS_RES_KEY_PREFIX + "State." + state, LANG_RESOURCE_FILE, lang);
		
		if ( i18nState.startsWith("emxFramework.") )
			i18nState = state;
		return i18nState;
	}

	/**
	 * This method gets translated field values.
	 * @param context
	 * @param requestMap
	 * @param field
	 * @param fieldValue
	 * @param lang
	 * @return
	 * @throws Exception
	 */
	private String getTranslatedValue(Context context, HashMap requestMap, Config.Field field, String fieldValue, String lang) throws Exception {
		// Translates one raw facet value. The branches are tested in a fixed order: current,
		// policy, type, vault, a "user" format, attribute range, USERROLE, then everything else.
		// So an attribute field with format "user" shows a person's full name rather than a range
		// label.
		String fieldType = "";
		String attrName = "";
		
		String strSelectable = field.selectable;
		String fieldName	 = field.name;		
		
		// check to find the fieldType
		if ( UOMUtil.isSimpleAttributeExpression(strSelectable) ) {
			//attribute field
			attrName = UOMUtil.getAttrNameFromSelect(strSelectable);
			// Only the "attribute" outcome of this classification is used below, to select the
			// attribute range-value branch.
			fieldType = "attribute";
		} else if ( UOMUtil.isAttributeExpression(strSelectable) ) {
			attrName = UOMUtil.getAttrNameFromSelect(strSelectable);
			fieldType = "attribute";
		} else {		
			if ( UISearchUtil.getBasics(context).contains(strSelectable.toLowerCase()) )
				fieldType = "basic";
			else 
				fieldType = "other";
		}

		// now get the translated value
		String translatedValue = "";
		String fieldFormat = (String)field.attributes.get("format");
		
		if( strSelectable.equalsIgnoreCase("current") || strSelectable.toLowerCase().endsWith(".current") ) {
			// state values get no translation here; the result stays empty
		} else if (strSelectable.equalsIgnoreCase("policy") || strSelectable.toLowerCase().endsWith(".policy")) {
			String xString = fieldValue;
			UISearchUtil.getActualNames(context, xString);
			translatedValue = UINavigatorUtil.getAdminI18NString("Policy", xString, lang);
		} else if (strSelectable.equalsIgnoreCase("type") ) {
			String xString = fieldValue;
		
			translatedValue = UINavigatorUtil.getAdminI18NString("Type", xString, lang);
		} else if ( strSelectable.equalsIgnoreCase("vault") ) {
			String xString = fieldValue;	
			
			translatedValue = UINavigatorUtil.getAdminI18NString("Vault", xString, lang);
		} else if ( fieldFormat!=null && fieldFormat.equalsIgnoreCase("user") ) {
			String xString = fieldValue;
			try {
				// When the person lookup fails, the raw name is shown in braces, for example
				// "{xyz}", and the failure is logged at debug level.
				translatedValue = PersonUtil.getFullName(context, xString);
			} catch (MatrixException me) {
				logger.logDebug("PersonUtil.getFullName("+xString+"): "+me.getMessage());
				translatedValue = "{" + xString + "}"; 
			}
		} else if (fieldType.equals("attribute")) {
		
			translatedValue = i18nNow.getRangeI18NString(attrName, fieldValue, lang);
		} else if (fieldName.equalsIgnoreCase("USERROLE") && !"".equalsIgnoreCase(fieldValue)) {
			String role = fieldValue;
			
			// Role labels use the session language of the context rather than the lang argument.
			translatedValue = i18nNow.getRoleI18NString(role, context.getSession().getLanguage());
		} else {
			String	xString = fieldValue;
						
			translatedValue = UISearchUtil.getActualNames(context, xString);
		}

		// Escaped commas are unescaped, so a stored "a\,b" is displayed as "a,b".
		translatedValue = FrameworkUtil.findAndReplace(translatedValue, "\\,", ",");

		return translatedValue;
	}

	/**
	 * check to see - type has sub-types or not.
	 * @param context
	 * @param type
	 * @return
	 * @throws MatrixException
	 */
	private boolean hasSubTypes(Context context, String type) throws MatrixException {
		boolean hasSubTypes = false;
		
		// The type is looked up in the context's vault, and it counts as having sub-types when it
		// has at least one child type.
		BusinessType bt = new BusinessType(type, context.getVault());
		
		if ( bt.getChildren(context).size() > 0 )
			hasSubTypes = true;
		
		return hasSubTypes;
	}
	
	public boolean isRevisionField(String fieldName, String selectable) throws Exception {
		boolean isRevisionField = false;
			
			// True when the selectable is "revision" or ends in ".revision", or when the field is
			// named REVISION, all ignoring case; selectable must be non-null.
			if ( "revision".equalsIgnoreCase(selectable) || selectable.toLowerCase().endsWith(".revision") || FIELDNAME_REVISION.equalsIgnoreCase(fieldName) ) {
				isRevisionField = true;
			}
		
		return isRevisionField;		
	}

	/**
	 * build JSON tree for Attribute refinements.
	 * 
	 * @param context
	 * @param countMap
	 * @param includeFields
	 * @param requestMap
	 * @param filterObject
	 * @return
	 * @throws Exception
	 */
	protected JSONArray buildJSONAttributes(Context context, HashMap countMap, StringList includeFields, HashMap requestMap, JSONObject filterObject) throws Exception {

		UISearchUtil uiSearchUtil = new UISearchUtil();
		String lang 			= (String)requestMap.get("languageStr");
		String tagsView 			= (String)requestMap.get("TagsView");
		// The separator used to join multiple selected or default values for display; it defaults
		// to "," when the property is empty.
		String refinementSeparator = EnoviaResourceBundle.getProperty(context, "emxFramework.FullTextSearch.RefinementSeparator");
		if ( refinementSeparator == null || "".equals(refinementSeparator) ) {
			refinementSeparator = ",";
		}

		JSONArray jsonFieldObj = new JSONArray(); //returned finally

		// Each countMap key yields at most one descriptor. A key is skipped when it is an
		// unconfigured non-tag field, hidden or view-restricted, an attribute without an admin
		// alias, or a sparse parametric field.
		for (Iterator itrMap = countMap.keySet().iterator(); itrMap.hasNext();) {
			JSONObject jsonSubObj = null;
			String fieldName 		= (String)itrMap.next();
			
			boolean isUOMAttribute = false;
			String type = "string";

			String format 	= null;

			jsonSubObj = new JSONObject();
			String attrName = null;
			
			String fieldValueRangeSeparator = "";
			String fieldSeparator 			= "";
			String fieldType 				= "";
			String valuesSeparator 			= "";
			String rangefieldSeparator 		= "";
			
			Config.Field field = null;
			
			// START - Reverse mapping to indexed custom field
			
			boolean reverseMapping = false;
			
			// Config lookup of the indexed field; the result stays null for names the index does
			// not define, such as generated tag names.
			Config config = Config.getInstance(context);
			
			// Here the field name will be "TYPE" but in the request there is only "TYPES"
			field = config.indexedAllBOField(fieldName);
			
			// The index field is TYPE while the filter JSON uses TYPES; reverseMapping tells later
			// steps to read the selected values from the TYPES key instead.
			if ( !UISearchUtil.isAutonomySearch(context, requestMap) && field != null && "TYPE".equalsIgnoreCase(field.name) && filterObject.contains(TAXONOMYNAME_TYPE) ) {
				reverseMapping = true;
			}
			// END - Reverse mapping to indexed custom field
			
			StringList taxonomyNames = getTaxonomyNames(context, config);
			
			// A key that names a taxonomy gets only a plain string descriptor; the config-driven
			// handling in the else branch is skipped for it.
			if (taxonomyNames.contains(fieldName)) {
				jsonSubObj.put("attribute", fieldName);
				jsonSubObj.put("displayValue", EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, new Locale(lang), FTS_RES_KEY_PREFIX + fieldName));
				jsonSubObj.put("dataType", "string");
				fieldType = "other";
			} else {
				
				if ( field == null ) {
					// Tag facets are built only when TagsView is "true" and the name contains
					// "ExplicitTags", which is the form generateAttributeCounts gives unconfigured
					// tag dimensions.
					if ( tagsView!=null && "true".equals(tagsView) && fieldName!=null && fieldName.indexOf("ExplicitTags")>=0 ) {
						
						JSONObject jsonTagsSubObj = new JSONObject();
						HashMap vMap = (HashMap) countMap.get(fieldName);
						Iterator vIt = vMap.keySet().iterator();
						JSONArray jsonVAttributes = new JSONArray();
		        		JSONArray jsonVArray = new JSONArray();
		           		JSONObject jsonSubTagObj = new JSONObject();

		           		JSONObject jsonNullTagObj = new JSONObject();	  
		           		// The same empty object is placed twice at the start of the values array,
		           		// before the real tag values.
		           		jsonVArray.put(jsonNullTagObj);
		           		jsonVArray.put(jsonNullTagObj);
						
						while ( vIt.hasNext() ) {
							String vK = (String)vIt.next();
							// The keys sixwDisplay, sixw, dataTypetag and fieldName carry metadata
							// rather than tag values; only sixw and sixwDisplay are copied onto
							// the tag object.
							if (!("sixwDisplay".equals(vK) || "sixw".equals(vK) || "dataTypetag".equals(vK) || "fieldName".equals(vK))) {
						 		jsonTagsSubObj.put(vK,Integer.toString(((Integer)vMap.get(vK)).intValue()));
						 		jsonTagsSubObj.put("attribute", " ");

						 		jsonSubTagObj.put("value", vK);
						 		jsonSubTagObj.put("count",Integer.toString(((Integer)vMap.get(vK)).intValue()));
						 		jsonSubTagObj.put("displayValue", vK);
						 		jsonVArray.put(jsonSubTagObj);
							} else if ("sixwDisplay".equals(vK) || "sixw".equals(vK)) {
								jsonTagsSubObj.put(vK, (String)vMap.get(vK));
							}
							jsonVAttributes.put(jsonTagsSubObj);
						}
				 		jsonTagsSubObj.put("values", jsonVArray);
						jsonTagsSubObj.put("explicitTag", "true");
						jsonFieldObj.put(jsonTagsSubObj);
					}
					
					// Every field without Config metadata leaves here, whether it produced a tag
					// facet or not.
					continue;
				}
			
				format 			  = (String)field.attributes.get("format"); 
				String selectable = field.selectable;
			
				// read field metadata
				fieldType = (String)field.attributes.get("fieldType");
			
				if ( fieldType==null ) {
				
					fieldType = "";
				}
			
				// fieldSeparator marks hierarchical values; when present it is passed to the
				// client and later used to count the levels.
				fieldSeparator = (String)field.attributes.get("fieldSeparator");
			
				if ( fieldSeparator != null ) {
					jsonSubObj.put("fieldSeparator", fieldSeparator);
				}
			
				String hidden 	= (String)field.attributes.get("hidden");
				String viewInOnly = (String)field.attributes.get("viewInOnly");			
				boolean isIndexedFacet = false;
				boolean isAutonomyFacet = false;
	
				// Hidden fields are dropped. So is viewInOnly "indexed" in a non-autonomy request,
				// and viewInOnly "realTime" in an autonomy request. For example, "indexed" with
				// isAutonomySearch false sets isIndexedFacet and skips the field.
				if ( !"true".equalsIgnoreCase(hidden) ) {
					isIndexedFacet = (!UISearchUtil.isAutonomySearch(context, requestMap)) && ("indexed".equalsIgnoreCase(viewInOnly));
					isAutonomyFacet = (UISearchUtil.isAutonomySearch(context, requestMap)) && ("realTime".equalsIgnoreCase(viewInOnly));
				}

				if (  "true".equalsIgnoreCase(hidden) ||
					isIndexedFacet ||
					isAutonomyFacet ) {
				
					continue;
				}
			
				int fieldDataType = field.type; 			
				// The label follows getTranslatedFieldLabel's fallback chain, so it is never null.
				String labelValue  = getTranslatedFieldLabel(context, field, requestMap);
				jsonSubObj.put("displayValue", labelValue);
				jsonSubObj.put("attribute", fieldName);
				
				if ( field.parametric ) {
					jsonSubObj.put("parametric", true);
				}
				
				jsonSubObj.put("refinementSeparator", refinementSeparator);
				
				// Outside autonomy search, a chooserURL becomes a parsed "chooser" link, otherwise
				// a "user" format gets the person search page; chooserJPO is passed through in
				// either case. In autonomy search only non-parametric form-mode fields get a
				// customChooser.
				if ( !UISearchUtil.isAutonomySearch(context, requestMap) ) {
					//check if the field is a chooser; if it is, then add switch to set the attribute substitutes for chooser
					
					String chooserURL 	= (String)field.attributes.get("chooserURL");
					String chooserJPO 	= (String)field.attributes.get("chooserJPO");
					
					if ( chooserURL!=null && !"".equals(chooserURL) ) {
						String parseHREF = UINavigatorUtil.parseHREF(context, chooserURL, null);
						jsonSubObj.put("chooser",parseHREF);
					} else if ( format!=null && format.equalsIgnoreCase("user") ) {
						jsonSubObj.put("UserChooser", "../common/emxSearch.jsp?defaultSearch=APPSearchForPerson&helpMarker=emxhelpselectuser");
					}
					
					if ( chooserJPO!=null && !"".equals(chooserJPO) ) {
						jsonSubObj.put("chooserJPO", chooserJPO);
					}
				} else { 
					String chooserURL = (String)field.attributes.get("chooserURL");
					
					if (!field.parametric && UISearchUtil.isAutonomySearch(context, requestMap) && UISearchUtil.isFormMode(requestMap) && chooserURL!=null && chooserURL.length()!=0 ) {
						String parseHREF = UINavigatorUtil.parseHREF(context, chooserURL, null);
						jsonSubObj.put("customChooser", parseHREF);
						jsonSubObj.put("disabled", "false");
							
						if ( chooserURL.startsWith("${COMMON_DIR}/emxFullSearch.jsp?") ) {
							jsonSubObj.put("isFullSearch", "true");
						} else {
							jsonSubObj.put("isFullSearch", "false");
						}
					}
				}
					
				// check for default value; if fieldValue is not there, then take that default value
				String fieldInURL = (String)requestMap.get("field");				
					
				if ( canUse(fieldInURL) ) {
					fieldInURL = FrameworkUtil.findAndReplace(fieldInURL, "+", XSSUtil.encodeForURL("+"));
					fieldInURL = XSSUtil.decodeFromURL(fieldInURL);
				}
					
				String defaultInURL = (String)requestMap.get("default");
				if ( canUse(defaultInURL) ) {
					defaultInURL = FrameworkUtil.findAndReplace(defaultInURL, "+", XSSUtil.encodeForURL("+"));
					defaultInURL = XSSUtil.decodeFromURL(defaultInURL);
				}
					
				// Default markers for the revision facet are passed through as flags when present
				// in the default parameter.
				if ( defaultInURL!=null && defaultInURL.contains("LASTREVISION=true") ) {
					jsonSubObj.put("defaultLastRev", "true");
				}
						
				if ( defaultInURL!=null && defaultInURL.contains("LATESTREVISION=true") ) {
					jsonSubObj.put("defaultLatestRev", "true");
				}
					
					
				// check for conditions when to take default values (in case when there are some field values selected)
 				Hashtable outputHashTable = uiSearchUtil.getFields(fieldInURL, UISearchUtil.getFieldSeperator(context, requestMap));
					
				String fieldValue = (String)outputHashTable.get(field.name);
					
				// A type field with no value of its own takes the TYPES value, unless a TYPE
				// filter already exists.
				if ( !canUse(fieldValue) && "type".equalsIgnoreCase(field.selectable) ) {
					if ( canUse((String)outputHashTable.get(TAXONOMYNAME_TYPE)) && !filterExists(filterObject, "TYPE") ) {
						fieldValue = (String)outputHashTable.get(TAXONOMYNAME_TYPE);
					}
				}

				//invoked from form
				//in this case disable the field if one value is selected
			 	if( canUse(fieldValue) && UISearchUtil.isFormMode(requestMap) ) {
					// In form mode, "Equals|Part,Document" yields tmpVal "Part,Document", whose
					// two translated values are joined with the separator; the value must contain
					// "|", because index 1 is read.
					StringList fVal = FrameworkUtil.split(fieldValue, "|");
					String tmpVal = (String)fVal.get(1);
					StringList tmpList = FrameworkUtil.split(tmpVal, ",");
					StringList retList = new StringList();
						
					for( int i=0; i<tmpList.size(); i++ ) {
						String xx = (String)tmpList.get(i);
						String yy = getTranslatedValue(context, requestMap, field, xx, lang);
						retList.add(yy);
					}
						
					jsonSubObj.put("selectedValue", FrameworkUtil.join(retList,refinementSeparator));//covers case of user before form was launched		
						
					// A single value locks the field, except for a type that has sub-types or the
					// current field, which stay editable.
					if( tmpVal.indexOf(",")==-1 ) {
						if("type".equalsIgnoreCase(field.selectable) && hasSubTypes(context, tmpVal)) {
							jsonSubObj.put("disabled", "false");
						} else if ( field.selectable.equalsIgnoreCase("current") ) {
							jsonSubObj.put("disabled", "false");
						} else {
							jsonSubObj.put("disabled", "true");
						}
					}
				} else {
					// Outside form mode, the selected values come from the filter JSON: each entry
					// "Op|value" contributes its text after the first "|", and only entries that
					// filterExists confirms are included.
					if( filterObject.contains(field.name) || reverseMapping ) {
						//covers case when type is selected on form using javascript
						//for autonomy, nothing is selected in form 
						String selectedValues = "";	
						String selectOperator = "";
							
						JSONArray typesObj = new JSONArray();
						String fieldName_ = !reverseMapping ? field.name : TAXONOMYNAME_TYPE; // for reverse mapping, we have filter key as "TYPES"
							
						typesObj = filterObject.getJSONArray(fieldName_);

						for( int i=0; i<typesObj.length(); i++ ) {
							String selectedValue = (String)FrameworkUtil.split(typesObj.getString(i), "|").get(1);

							if ( filterExists(filterObject, fieldName_, selectedValue, type, isUOMAttribute) ) {
								String translatedValue = getTranslatedValue(context, requestMap, field, selectedValue, lang);
								if ( "".equals(selectedValues) ) {
									selectedValues = translatedValue;
								} else {
									selectedValues = selectedValues + refinementSeparator + translatedValue;
								}
							}
						}
						
						jsonSubObj.put("selectedValue", selectedValues);
						jsonSubObj.put("disabled", "false");
					}
				}

				// Creation and modification dates are always timestamps; for other fields the
				// Config type code decides between real, timestamp and string.
				if ( field.selectable.equalsIgnoreCase("originated") || field.selectable.equalsIgnoreCase("modified") ) { //treat MODIFIED and ORIGINATED "timestamp" fields
					type = "timestamp";
				} else if (UOMUtil.isAttributeExpression(selectable)) {
					
					// field type codes 1, 2 and 13 are numeric, 3 and 4 are dates
					if ( fieldDataType==2 || fieldDataType==1  || fieldDataType==13 ) {
						type = "real";
					} else if ( fieldDataType==4 || fieldDataType==3 ) {
						type = "timestamp";
					} else {
						type = "string";				 
					}

					// For attribute selectables, the attribute name is taken out for the alias and
					// unit checks below.
					if ( UOMUtil.isSimpleAttributeExpression(selectable) || UOMUtil.isAttributeExpression(selectable) ) {
						attrName = UOMUtil.getAttrNameFromSelect(selectable);
					}

					if ( attrName!=null )  {
						String aliasName =  PropertyUtil.getAliasForAdmin(context, "attribute", attrName,true);

						// skip attributes without a registered admin alias
						if (UIUtil.isNullOrEmpty(aliasName)) {
							continue;
						}

						// Attributes with a unit dimension get their unit list in sorted order,
						// plus the database unit as the default.
						if ( UOMUtil.isAssociatedWithDimension(context, attrName) ) {
							isUOMAttribute = true;
							StringList dimensionUnits = UOMUtil.getDimensionUnits(context, attrName);
							Collections.sort(dimensionUnits);

							JSONArray jsonArray = new JSONArray();
							for( int j=0; j<dimensionUnits.size(); j++ ) {
								jsonArray.put(dimensionUnits.get(j));
							}

							jsonSubObj.put("uomList", jsonArray);

							String UOM = UOMUtil.getDBunit(context, attrName);
							jsonSubObj.put("defaultunit", UOM);
						}
					}
				} else if( fieldDataType == 2 || fieldDataType == 1 || fieldDataType == 13 ) {
					type = "real";
				} else if( fieldDataType == 4 || fieldDataType == 3 ) {
					type = "timestamp";
				} else {
					type = "string";
				}
					
				// Timestamp facets get between/on/before/after labels, while real facets get only
				// the between label.
				if(type.equals("timestamp")) {
					jsonSubObj.put("label-between", EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE,  
									new Locale(lang), FTS_RES_KEY_PREFIX+"Between"));
		            jsonSubObj.put("label-on", EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, 
									new Locale(lang), FTS_RES_KEY_PREFIX+"DateField.On"));
		            jsonSubObj.put("label-on-or-before", EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, 
									new Locale(lang), FTS_RES_KEY_PREFIX+"DateField.OnOrBefore"));            
		            jsonSubObj.put("label-on-or-after", EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE,
									new Locale(lang), FTS_RES_KEY_PREFIX+"DateField.OnOrAfter"));
				} else if(type.equals("real")) { 
				    jsonSubObj.put("label-between", EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, 
									new Locale(lang), FTS_RES_KEY_PREFIX+"Between"));    	 		
				 }  
					
				jsonSubObj.put("dataType", type);
				
				
				String fieldInURL2 = defaultInURL;
					
				// The default parameter is parsed in the same way as the field parameter, to find
				// a default for this field.
				Hashtable outputHashTable2 = uiSearchUtil.getFields(fieldInURL2, UISearchUtil.getFieldSeperator(context, requestMap));
					
				String tmpValue = (String)outputHashTable2.get(field.name);
					
				boolean exploreDefaultValue = false;
					
				// A default is used only when one exists and the field has no explicit value.
				if (canUse(tmpValue) && !canUse(fieldValue)) {
					exploreDefaultValue = true;
				}
					
				// On a first request, a parametric field applies its default only if it is a
				// NOTEQUALS default or one of its values has a count above 0. Example: a default
				// "Equals|A,B" with counts {A:0, C:5} leaves doFilter false, so no default is
				// written.
				boolean doFilter = true;
				if ( field.parametric ) {
					if( "true".equals(requestMap.get("firstRequest")) ) {
						doFilter = false;
					}
				}
					
				if( exploreDefaultValue && field.parametric && "true".equals(requestMap.get("firstRequest")) ) {
					StringList list = FrameworkUtil.split(tmpValue, "|");
					String op = (String)list.get(0);
					StringList tmpList = FrameworkUtil.split((String)list.get(1), ",");
					HashMap vMap = (HashMap) countMap.get(field.name);					
						
					if ( vMap != null && vMap.size() > 0 ) {
						Iterator vIt = vMap.entrySet().iterator();
						
						while ( vIt.hasNext() ) {
							Map.Entry vPairs = (Map.Entry) vIt.next();
							int count = (Integer) vPairs.getValue();
													
							if ( tmpList != null ) {
								if( "NOTEQUALS".equalsIgnoreCase(op) ) {		
									doFilter = true;
									break;
								} else if (tmpList.contains(vPairs.getKey()) && count > 0) {				
									doFilter = true;
									break;
								}
							}
						}
					}
				}
					
				boolean forceFilter = false;
				// a default value is only shown if it was not filtered out above
				boolean applyDefault = exploreDefaultValue ? doFilter : true;
					
				// This branch handles either a form-mode value or an explored default; both arrive
				// as "OPERATOR|values".
				if ( (canUse(fieldValue) && UISearchUtil.isFormMode(requestMap)) || (exploreDefaultValue && !forceFilter) ) {
					String tmpFieldValue = "";
					if ( exploreDefaultValue ) {
						tmpFieldValue = tmpValue;
					}
					else {
						tmpFieldValue = fieldValue;
					}
						
					StringList operatorAndValue = FrameworkUtil.split(tmpFieldValue, "|");
						
					String operator = (String)operatorAndValue.get(0);
					tmpValue = UISearchUtil.getActualNames(context, (String)operatorAndValue.get(1));
						
					StringList tmpValueList = FrameworkUtil.split(tmpValue, ",");
					StringList translatedValueList = new StringList();
						
					for ( int vi=0; vi<tmpValueList.size(); vi++ ) {
						String xx = (String)tmpValueList.get(vi);
						String yy = getTranslatedValue(context, requestMap, field, xx, lang);
						translatedValueList.add(yy);
					}
						
					// Raw values are joined with the separator, and NOTEQUALS prefixes both the
					// value and the display text with "!", for example "!A".
					String tempDefaultFieldValue = FrameworkUtil.findAndReplace(tmpValue, ",", refinementSeparator);
					String defaultDisplayValue = FrameworkUtil.join(translatedValueList, refinementSeparator);
						
					// Single quotes are escaped with a backslash: "it's" becomes "it\'s".
					String tempDefaultDisplayValue = FrameworkUtil.findAndReplace(defaultDisplayValue, "'", "\\'");
						
					if ( "NOTEQUALS".equalsIgnoreCase(operator) ) {
						tempDefaultFieldValue = "!" + tmpValue;
						tempDefaultDisplayValue = "!" + tempDefaultDisplayValue;
					}
						
					if ( applyDefault ) {
						jsonSubObj.put("defaultFieldValue", tempDefaultFieldValue);
						jsonSubObj.put("defaultDisplayValue", tempDefaultDisplayValue);
					}
						
					String fieldValue_ = "";
					String firstOperator = operator;
						
					StringBuffer xValue = new StringBuffer(tmpValue.length());
										
					boolean isDate = "timestamp".equalsIgnoreCase(jsonSubObj.getString("dataType"));
						
					// A single EQUALS value that did not come from a default locks the field and
					// is shown translated, unless it names a type with sub-types.
					if ( "EQUALS".equalsIgnoreCase(operator) && tmpValue.indexOf(",")<0 && !exploreDefaultValue ) {
						if( "type".equalsIgnoreCase(field.selectable) && hasSubTypes(context, tmpValue)) {
							jsonSubObj.put("disabled", "false");
						} else {
							jsonSubObj.put("disabled", "true");	
						}
							
						tmpValue = getTranslatedValue(context, requestMap, field, tmpValue, lang);
					} else if( filterObject.contains(field.name) && "TYPE".equals(field.name) || "type".equalsIgnoreCase(field.selectable) ) {
						
						if ( filterObject.contains(TAXONOMYNAME_TYPE) ) {
							fieldValue_ = filterObject.getString(TAXONOMYNAME_TYPE);
						} else if ( filterObject.contains(field.name) ) {
							fieldValue_ = filterObject.getString(field.name);
						} else {
							tmpValue = tempDefaultDisplayValue.toString();
						}
						
						// The filter is read as JSON text such as ["Equals|A","Equals|B"]. The
						// brackets are stripped, the text is split on commas, the quotes are
						// stripped and each entry is split on "|". The first entry's operator is
						// kept, and the translated values are joined with the separator.
						if ( fieldValue_.length()>2 && !isDate ) {
							StringList types = FrameworkUtil.split(fieldValue_.substring(1, fieldValue_.length()-1), ",");
							
							for ( int i=0; i<types.size(); i++ ) {
								String typeEntry = (String)types.get(i);
								StringList operatorAndName = FrameworkUtil.split(typeEntry.substring(1, typeEntry.length()-1), "|");
								
								if( i==0 ) {
									firstOperator = (String)operatorAndName.get(0);
								} else {
									xValue.append(refinementSeparator);
								}
								
								String translatedValue = getTranslatedValue(context, requestMap, field, (String)operatorAndName.get(1), lang);
								xValue.append(translatedValue);
							}
						} else if ( isDate ) {
							// Date filters are combined from their entries:
							// ["GREATER|D1","LESS|D2"] gives "> D1, < D2", and an EQUALS entry
							// replaces the text accumulated so far.
							JSONArray dateArray = filterObject.getJSONArray(field.name);
							String fieldValue1="";
							for(int i=0;i<dateArray.length();i++){
								StringList operatorAndDate = FrameworkUtil.split(dateArray.get(i).toString(), "|");
								String operatorName = (String)operatorAndDate.get(0);
								
					    	 	if("EQUALS".equalsIgnoreCase(operatorName))
					    	 		fieldValue1 =  (String)operatorAndDate.get(1);
					    	 	else if("GREATER".equalsIgnoreCase(operatorName)) {
					    			if(i == 0)
					    	 			fieldValue1 = fieldValue1 + "> " + operatorAndDate.get(1);
					    			else
					    				fieldValue1 = fieldValue1 + ", > " + operatorAndDate.get(1);
					    	 	}
					    	 	else if("LESS".equalsIgnoreCase(operatorName)) {
					    			if(i == 0)
					    				fieldValue1 = fieldValue1 + "< " + operatorAndDate.get(1);
					    			else
					    				fieldValue1 = fieldValue1 + ", < " + operatorAndDate.get(1);
					    	 	}
							}
							tmpValue = fieldValue1;
						}
						
						if ( xValue.length() > 0 ) {
							operator = firstOperator;
							tmpValue = xValue.toString();
						}
					}
						
					// Non-date values get operator prefixes; NOTEQUALS shows the joined display
					// values rather than tmpValue.
					if (!isDate) {
						if( "NOTEQUALS".equalsIgnoreCase(operator) ) {
							tmpValue = "!" + defaultDisplayValue;
						} else if( "GREATER".equalsIgnoreCase(operator) ) {
							tmpValue = "> " + tmpValue;
						} else if( "LESS".equalsIgnoreCase(operator) ) {
							tmpValue = "< " + tmpValue;
						}
					}					
					
					if ( applyDefault ) {					
						if( "EQUALS".equalsIgnoreCase(operator) ) {
							jsonSubObj.put("selectedValue", defaultDisplayValue);
						} else {
							jsonSubObj.put("selectedValue", tmpValue);
						}
					}
					
					if( applyDefault ) {
						jsonSubObj.put("hasDefault", "true");	
					}
				} else {
						
					// Without a value or default, the selection shown is taken from the filter
					// JSON, under the TYPES key when reverseMapping is set.
					if( filterObject.contains(field.name) || reverseMapping ) {
						String tmpValue1 = "";
						String operator1 = "";
						String dTmpValue = "";
						
						String fieldName_="";
						if ( !reverseMapping ) {
							// normal mapping
							fieldName_ = field.name;
						} else {
							fieldName_ = TAXONOMYNAME_TYPE; // reverse mapping
						}
							
						String typesValue = filterObject.getString(fieldName_);
							
						// Timestamp filters are parsed as text after their first two characters.
						// ["Less|D"] gives "< D". ["Greater|D1","Less|D2"] gives "> D1, < D2",
						// where indexOf("Less")-3 drops the "," between the entries, and the last
						// 2 characters remove the closing quote and bracket.
						if ( type.equalsIgnoreCase("timestamp") && typesValue.length()>2 ) {
							typesValue = typesValue.substring(2);
							if ( typesValue.startsWith("Equals") ) {
								dTmpValue = typesValue.substring(typesValue.indexOf("|")+1, typesValue.length()-2);
							} else if (typesValue.startsWith("Less")) {
								dTmpValue = "< "+typesValue.substring(typesValue.indexOf("|")+1, typesValue.length()-2);
							} else if (typesValue.indexOf("Less") > 0) {
								dTmpValue = "> "+typesValue.substring(typesValue.indexOf("|")+1, typesValue.indexOf("Less")-3);
								dTmpValue = dTmpValue+", < "+typesValue.substring(typesValue.lastIndexOf("|")+1, typesValue.length()-2);
							} else {
								dTmpValue = "> "+typesValue.substring(typesValue.indexOf("|")+1, typesValue.length()-2);
							}
						} else {
							JSONArray typesArray = filterObject.getJSONArray(fieldName_);
							for( int i=0; i<typesArray.length(); i++ ) {
								String selectedValue = (String)FrameworkUtil.split(typesArray.getString(i), "|").get(1);
								if ( filterExists(filterObject, fieldName_, selectedValue, type, isUOMAttribute) ) {
									tmpValue1 =  getTranslatedValue(context, requestMap, field, selectedValue, lang);
									if ("".equals(dTmpValue)) {
										dTmpValue = tmpValue1;
									} else {
										dTmpValue = dTmpValue + refinementSeparator + tmpValue1;
									}
								}
							}
						}
							
						if( !forceFilter ) {
							jsonSubObj.put("selectedValue", dTmpValue);							
						}
						
						jsonSubObj.put("disabled", "false");
					}
				}
					
				String key 	= "";
				String value 	= "";
										
				String selectedValue = "";
				
				// A LATESTREVISION filter "x|true" marks the revision facet latest, and it is
				// locked when a field parameter is present. LASTREVISION is checked below only
				// when latest was not selected.
				if ( isRevisionField(field.name, selectable) ) { 
					if ( filterObject.contains("LATESTREVISION") ) {
						String selectedValue_ = filterObject.getString("LATESTREVISION");
						StringList fNameArray = FrameworkUtil.split(selectedValue_, "|");
						if ( fNameArray.size()>1 ) {
							selectedValue = (String)fNameArray.get(1);
						}
								
						if ( selectedValue.startsWith("true") || selectedValue.startsWith("TRUE") ) {
							jsonSubObj.put("latest", "true");
						}
						if(canUse(fieldInURL)){
							jsonSubObj.put("disabled", "true");
						}					
					}
				}
					
				if ( isRevisionField(field.name, selectable) && !selectedValue.startsWith("true") ) {
					if ( filterObject.contains("LASTREVISION") ) {
						String selectedValue_ = filterObject.getString("LASTREVISION");
						StringList fNameArray = FrameworkUtil.split(selectedValue_, "|");
						if ( fNameArray.size()>1 ) {
							selectedValue = (String)fNameArray.get(1);
						}
						
						if ( selectedValue.startsWith("true") || selectedValue.startsWith("TRUE") ) {
							jsonSubObj.put("last", "true");
						}
						
						if(canUse(fieldInURL)){
							jsonSubObj.put("disabled", "true");
						}
					}
				}				
					
				if ( isRevisionField(field.name, selectable) ) {
					String Highest = EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, 
							new Locale(lang), FTS_RES_KEY_PREFIX + "Highest");
					String ByState = EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, 
							new Locale(lang), FTS_RES_KEY_PREFIX + "ByState");
							
					String HighestTitle = EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, 
							new Locale(lang), FTS_RES_KEY_PREFIX + "HighestTitle");
					String ByStateTitle = EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE, 
							new Locale(lang), FTS_RES_KEY_PREFIX + "ByStateTitle");
						
					// With neither revision filter present, the property defaults apply: when both
					// are "true" only latest is set, otherwise both flags are copied.
					String DisplayType = "";
					//decide display type
					if ( !filterObject.contains("LASTREVISION") && 
					     !filterObject.contains("LATESTREVISION") ) {
						String LASTREVISION 	= EnoviaResourceBundle.getProperty(context, FTS_RES_KEY_PREFIX + "LASTREVISION");
						String LATESTREVISION 	= EnoviaResourceBundle.getProperty(context, FTS_RES_KEY_PREFIX + "LATESTREVISION");
						
						if ( "true".equalsIgnoreCase(LASTREVISION) && "true".equalsIgnoreCase(LATESTREVISION) ) {												
							jsonSubObj.put("latest", LATESTREVISION);
						} else {
							jsonSubObj.put("last", LASTREVISION);							
							jsonSubObj.put("latest", LATESTREVISION);						
						}
					} 

					// Outside autonomy search the revision facet is a text box, a parametric field
					// in autonomy search uses a chooser, and any other case gets "".
					if ( !UISearchUtil.isAutonomySearch(context, requestMap) ) { 
						DisplayType = "TextBox";
					} else if ( field.parametric ) {
						DisplayType = "Chooser";
					}
					
					jsonSubObj.put("DisplayType", DisplayType);
					jsonSubObj.put("Highest", Highest);
					jsonSubObj.put("ByState", ByState);
					jsonSubObj.put("HighestTitle", HighestTitle);
					jsonSubObj.put("ByStateTitle", ByStateTitle);
				}
			}

			// In form mode the position in includeFields is stored, and the final sort orders
			// fields by it; a field not in the list gets -1.
			if ( UISearchUtil.isFormMode(requestMap) ) {
				jsonSubObj.put("includePos", new Integer(includeFields.indexOf(fieldName)));
			}					
			
			JSONArray jsonValues = new JSONArray();
			HashMap vMap = (HashMap) countMap.get(fieldName);
			
			//If its Vault Field, then add the vault selection options
			if ("VAULT".equals(fieldName)) {
				StringList slOptions = new StringList();
				
		    	slOptions.addElement("DEFAULT_VAULT");
		    	slOptions.addElement("LOCAL_VAULTS");
		    	slOptions.addElement("ALL_VAULTS");
		    	slOptions.addElement("SELECTED_VAULTS");

		    	StringList slOptionLabels = new StringList();
		    	
		    	slOptionLabels.addElement(EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE,  new Locale(lang), "emxFramework.Preferences.UserDefaultVault"));
		    	slOptionLabels.addElement(EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE,  new Locale(lang), "emxFramework.Preferences.LocalVaults"));
		    	slOptionLabels.addElement(EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE,  new Locale(lang), "emxFramework.Preferences.AllVaults"));
		    	slOptionLabels.addElement(EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE,  new Locale(lang), "emxFramework.Preferences.SelectedVaults"));
		    	
		    	JSONArray jsonVaultOptions = new JSONArray();
				
		    	for ( int j=0; j<slOptions.size(); j++ ) {
		    		JSONObject jsonSubValuesObj = new JSONObject();
		    		String option 	 	  = (String)slOptions.get(j);
		    		String optionDisplay  = (String)slOptionLabels.get(j);
		    		
		    		jsonSubValuesObj.put("value", option.toString());	
		    		jsonSubValuesObj.put("displayValue", optionDisplay);
		    		
		    		jsonVaultOptions.put(jsonSubValuesObj); 
		    	}
		    	jsonSubObj.put("vaultOptions", jsonVaultOptions);				
				
				if( UISearchUtil.isAutonomySearch(context, requestMap) )
					jsonSubObj.put("isAutonomySearch", "true");
				else
					jsonSubObj.put("isAutonomySearch", "false");
			}

			jsonSubObj.put("ResetFieldTitle", EnoviaResourceBundle.getProperty(context, LANG_RESOURCE_FILE,  
												new Locale(lang), FTS_RES_KEY_PREFIX+"ResetFieldTitle"));
						
			// A parametric facet with at most one value is dropped unless it is the current or
			// single field, is in the include list, has a filter, or form mode is on.
			if  (!UISearchUtil.isFormMode(requestMap) && vMap.size()<=1 && field.parametric && !fieldName.equalsIgnoreCase((String)requestMap.get("currentField")) 
					&& !fieldName.equalsIgnoreCase((String)requestMap.get("singleField")) 
					&& !includeFields.contains(fieldName) && !UISearchUtil.isFormMode(requestMap) && !filterExists(filterObject, fieldName)) {
				continue;
			}
			
			jsonFieldObj.put(jsonSubObj);
			
			// Value lists are built only for non-timestamp fields, and only in autonomy search or
			// when the field is the requested singleField.
			if ( !"timestamp".equals(type) ) {
				if ( UISearchUtil.isAutonomySearch(context, requestMap) || fieldName.equalsIgnoreCase((String)requestMap.get("singleField")) ) {
					int levels 					= 0;
					
					int nFieldLevel;
			
					for (Iterator itrV = vMap.entrySet().iterator(); itrV.hasNext();) {
						Map.Entry vPairs = (Map.Entry) itrV.next();
						String key 		= (String) vPairs.getKey();
						
						int count 		= -1;
				
						JSONObject jsonValueObj = new JSONObject();
						// Metadata keys produce no value entry; sixw and sixwDisplay are copied
						// onto the field object instead, and their count stays -1, so no count is
						// written for them.
						boolean isSixwKey = "sixwDisplay".equals(key) || "sixw".equals(key)
						 || "dataTypetag".equals(key) || "fieldName".equals(key);
					
						if (!isSixwKey) {
							count 		= (Integer) vPairs.getValue();
							jsonValueObj.put("value", key);
						} else if ("sixwDisplay".equals(key) || "sixw".equals(key)) {
							//SIXW data is copied onto the field object
							jsonSubObj.put(key, vPairs.getValue());
						}
					
						String translatedValue = "";
					
						// Values of a chooserJPO field outside autonomy search are shown raw,
						// because the chooser supplies its own labels.
						if ( !UISearchUtil.isAutonomySearch(context, requestMap) && field.attributes.get("chooserJPO") != null )
							translatedValue = key;
						else if ( !isSixwKey )
							translatedValue = getTranslatedValue(context, requestMap, field, key, lang);
						else 
							translatedValue = key;
						
						if (!isSixwKey) {
							jsonValueObj.put("displayValue", translatedValue);
						}
						
						if(count!=-1) {
							jsonValueObj.put("count", new Integer(count));
						}						
						
						jsonValues.put(jsonValueObj);
						
						// levels records the deepest value in the hierarchy: "A/B/C" split on "/"
						// gives 3.
						if ( fieldSeparator!=null ) {
							nFieldLevel = FrameworkUtil.split(key.toString(), fieldSeparator).size();
							if ( levels < nFieldLevel ) {
								levels = nFieldLevel;
							}
						}
					}
					
					if ( !UISearchUtil.isAutonomySearch(context, requestMap) ) {
						String currentFieldName0 = (String)requestMap.get("currentField");
				
						//This check is done to handle situation when Current Chooser is on
						if ( !(currentFieldName0==null||"".equalsIgnoreCase(currentFieldName0)) ) {
							if ( fieldName.equalsIgnoreCase(currentFieldName0) ) {
								Map fieldChoosers0 = null;
							
								String className = "";
								String methodName = "";
						
								String chooserJPO 	= (String)field.attributes.get("chooserJPO");
								if ( chooserJPO!=null && !"".equals(chooserJPO) ) {
									StringList sl0 = FrameworkUtil.split(chooserJPO, ":");
									className = (String)sl0.get(0);
									methodName = (String)sl0.get(1);
								
									HashMap paramMapChooser = new HashMap();
									paramMapChooser.put("requestMap", requestMap);
									paramMapChooser.put("currentField", currentFieldName0);
								
									fieldChoosers0 = (HashMap)JPO.invoke(context, className, null, methodName, JPO.packArgs(paramMapChooser), HashMap.class);
								
									jsonValues = new JSONArray();
								
									if ( fieldChoosers0!=null && fieldChoosers0.size()>0 ) {
										for( Iterator itr3=fieldChoosers0.keySet().iterator(); itr3.hasNext(); ) {
											String xx = (String)itr3.next();
											String yy1 = (String) fieldChoosers0.get(xx);
											StringList twoTokens = FrameworkUtil.split(yy1, "~");

											for(int k=0; k<twoTokens.size(); k++){ 
												JSONObject jsonValuesSubObj = new JSONObject();
												jsonValuesSubObj.put("value", xx);
												jsonValuesSubObj.put("displayValue", twoTokens.get(k));
												jsonValues.put(jsonValuesSubObj);
											}
											if ( fieldSeparator!=null ) {
												nFieldLevel = FrameworkUtil.split(xx, fieldSeparator).size();
												if ( levels < nFieldLevel ) {
													levels = nFieldLevel;
												}
											}
										}
									}
								}
							}
						}
					}
				
					jsonSubObj.put("levels", new Integer(levels));
				
					// Values are sorted ascending by their display text, using the facet's data
					// type for the comparison.
					sortJsonArrayOfObjects(jsonValues,"displayValue", "ascending", type);
					
					jsonSubObj.put("values", jsonValues);
				}
			}
		}

		// Form mode keeps the configured include order through includePos; otherwise the fields
		// are sorted by their labels.
		if ( UISearchUtil.isFormMode(requestMap) ) {
			sortJsonArrayOfObjects(jsonFieldObj,"includePos","ascending", "integer");
		} else {
			sortJsonArrayOfObjects(jsonFieldObj, "displayValue");
		}
		
		return jsonFieldObj;
	}

	public void sortJsonArrayOfObjects(JSONArray fieldList, String sortKeyName) throws Exception {
		sortJsonArrayOfObjects(fieldList, sortKeyName, "ascending", "string");
	}
		
	/**
	 * Each object is wrapped with its sort key, where a missing key counts as "". The MapList is
	 * sorted and the objects are written back by index, so the array is reordered in place and
	 * keeps its length.
	 */
	public void sortJsonArrayOfObjects(JSONArray fieldList, String sortKeyName, String sortOrder, String sortType) throws Exception { 
		MapList sortList = new MapList();
		
    	for (int j=0; j<fieldList.length(); j++) {
    		JSONObject field =  (JSONObject)fieldList.getJSONObject(j);
    		HashMap tmpMap = new HashMap();
    		
    		try {
    			String keyValue = field.getString(sortKeyName);//throws exception if null
    			tmpMap.put("key", keyValue);
    		} catch (Exception ex) {
    			tmpMap.put("key", "");
    		}
    		
    		tmpMap.put("data", field);
    		sortList.add(tmpMap);
    	}
	
    	sortList.sort("key", sortOrder, sortType);
	
    	for (int j=0; j<sortList.size(); j++) {
    		HashMap map = (HashMap)sortList.get(j);
    		JSONObject field = (JSONObject)map.get("data");
    		fieldList.put(j, field);
    	}
	}

	/**
	 * Returns the value of the first taxonomy refinement on one of the configured search libraries, or null.
	 */
	protected String getSearchClassificationRefinmenent(Context context,
			SearchRefinement[] refinementArray) {
		try {
			// Libraries come from a comma-separated property; if reading it fails, the error is
			// printed and null is returned.
			StringList lGetSearchLibraries = FrameworkProperties.getTokenizedProperty(context,"emxFramework.FullTextSearch.Libraries",",");
			for (int i = 0; i < refinementArray.length; i++) {
				if (refinementArray[i] instanceof TaxonomyRefinement) {
					TaxonomyRefinement taxonomyRefinement = (TaxonomyRefinement) refinementArray[i];					
					if (lGetSearchLibraries.contains(taxonomyRefinement.getName())) {
						return taxonomyRefinement.getValue();
					}
				}
			}
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the type value of the search: the "TYPES" taxonomy refinement if present,
	 * otherwise the "TYPE" attribute refinement, or null.
	 */
	protected String getSearchTypeRefinement(SearchRefinement[] refinementArray) {
		// A TYPES taxonomy refinement takes precedence; the TYPE attribute refinement is consulted
		// only when no TYPES refinement exists.
		for (int i = 0; i < refinementArray.length; i++) {
			if (refinementArray[i] instanceof TaxonomyRefinement) {
				TaxonomyRefinement taxonomyRefinement = (TaxonomyRefinement) refinementArray[i];					
				if (taxonomyRefinement.getName().equals("TYPES")) {
					return taxonomyRefinement.getValue();
				}
			}
		}

		for (int i = 0; i < refinementArray.length; i++) {
			if (refinementArray[i] instanceof AttributeRefinement) {
				AttributeRefinement typeRefinement = (AttributeRefinement) refinementArray[i];					
				if (typeRefinement.getName().equals("TYPE")) {
					return typeRefinement.getValue();
				}
			}
		}
		
		return null;
	}
	
	protected boolean canUse(String str) {
		// Rejects null, blank text, the exact text "null" and "undefined" in any case; "NULL"
		// therefore counts as usable.
		if (str == null || "".equals(str.trim())|| "null".equals(str) || "undefined".equalsIgnoreCase(str)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns field name → HashMap of value → Integer count; tag entries also carry sixw strings.
	 * An empty map marks a field that should appear without counts.
	 */
	protected HashMap generateAttributeCounts(Context context, SearchRefinement[] searchRefinementArray, StringList includeFields, HashMap requestMap) throws Exception {

		AttributeDimension dimensions[] = null;
		RecordCount recordCount[] = null;
		Search search = null;
		Config.Field field = null;                  
		Config config = Config.getInstance(context);                  
		HashSet includeFieldsHashSet = new HashSet(includeFields);
		
		String classification = getSearchClassificationRefinmenent(context, searchRefinementArray);
		String TYPE = getSearchTypeRefinement(searchRefinementArray);
		String lookForField = (String)requestMap.get("singleField");
		String tagsView = (String)requestMap.get("TagsView");
		
		// TYPE may list several types, for example "A,B". Outside form mode each type's attribute
		// fields are added to the include set, and afterwards TYPE holds the last type ("B"),
		// which the autonomy branch uses.
		StringList typeObjs = FrameworkUtil.split(TYPE, ",");
		if ( !UISearchUtil.isFormMode(requestMap) ) {
			for ( Iterator itrType=typeObjs.iterator(); itrType.hasNext(); ) {
				
				TYPE = (String)itrType.next();
				
				if ( TYPE!=null ) {
					includeFieldsHashSet.addAll(UISearchUtil.getFieldsForTypeAttributes(context, TYPE, false, false, true));
				}
			}
			
			if ( classification!=null ) {
				includeFieldsHashSet.addAll(UISearchUtil.getFieldsForClassificationAttributes(context, classification, false, false, true));
			}
		}
		
		StringList currentFields = FrameworkUtil.split((String)requestMap.get("field"), ":");
		
		HashMap attributeCounts = new HashMap();
		String lang = _integSessionData.getLanguageName();				
		search = new XLSearch(context);
		
		// All fields are requested when autonomy search asks for counts, or when a COLLECTION
		// parameter is usable.
		boolean getAllFields = UISearchUtil.isAutonomySearch(context, requestMap) && UISearchUtil.includeCounts(requestMap);
		 if(canUse((String)requestMap.get("COLLECTION"))) {
			 getAllFields = true;
		 }
		 
		 TagDimension tagdimensions[] = new TagDimension[] {};
		 
		// In autonomy search, a requested singleField is counted only if it is parametric.
		// Otherwise attribute dimensions are fetched unless TagsView is on, in which case only tag
		// dimensions are fetched.
		if (UISearchUtil.isAutonomySearch(context, requestMap)) {
			
			StringList lookForAttributes = new StringList();
			
			if ( TYPE!=null && !TYPE.equals("") && !UISearchUtil.isFormMode(requestMap) ) {
				StringList typeAttributeFields = UISearchUtil.getFieldsForTypeAttributes(context, TYPE, true, false, false);
				includeFieldsHashSet.addAll(typeAttributeFields);
				lookForAttributes.addAll(typeAttributeFields);
			}
			
			if ( classification!=null && !UISearchUtil.isFormMode(requestMap) ) {
				StringList classificationAttributeFields = UISearchUtil.getFieldsForClassificationAttributes(context, classification, true, false, false);
				includeFieldsHashSet.addAll(classificationAttributeFields);
				lookForAttributes.addAll(classificationAttributeFields);
			}
			
			if ( canUse(lookForField) ) {
				//check if the field is Parametric, as we want to get values only for Parametric fields
				if ( config.indexedBOField(lookForField).parametric ) {
					dimensions = search.getAttributeDimensions(context, searchRefinementArray, (String[]) lookForAttributes.toArray(new String[lookForAttributes.size()]), new String[] {lookForField}, getAllFields);
				} else {
					dimensions 		 = new AttributeDimension[] {}; //do not call it
				}
			} else {
				
				if ( !"true".equals(tagsView) ) {  //TagsView
					if (search instanceof XLSearch) {						
						dimensions 		= ((XLSearch)search).getAttributeDimensions(context, searchRefinementArray, (String[]) lookForAttributes.toArray(new String[lookForAttributes.size()]), null, getAllFields, 2);
					} else {
						dimensions 		= ((AutonomySearch)(Object)search).getAttributeDimensions(context, searchRefinementArray, (String[]) lookForAttributes.toArray(new String[lookForAttributes.size()]), null, getAllFields, 2);
					}
				} else {
					dimensions 		 = new AttributeDimension[] {}; //do not call it
				}
				
				XLSearch xlsearch = new XLSearch(context);
				xlsearch.setLanguage(new Locale(lang));
				if ( "true".equals(tagsView) ) {
					tagdimensions = xlsearch.getTagDimensions(context, searchRefinementArray, true);
				}
			}
		} else {
			// Outside autonomy search, the dimensions come from the plain refinement-based call.
			dimensions = search.getAttributeDimensions(context, searchRefinementArray, getAllFields);
		}
		
		// getRolesList here returns null, so the USERROLE filter below adds nothing, and the
		// fallback fills every role value.
		StringList finalRolesVal = getRolesList(context, requestMap);				
		
		// A tag dimension keeps its name only when it is configured and non-empty; otherwise it is
		// stored as "ExplicitTags" + i, the name buildJSONAttributes recognises.
		for (int i=0; i<tagdimensions.length; i++){
    		String name 	= tagdimensions[i].getName();
    		String sixw 	= tagdimensions[i].get_sixw();
    		String sixwDisplay = tagdimensions[i].get_sixwDisplay();
    		tagdimensions[i].getType();
    		field = config.indexedBOField(name);	     
    		recordCount = tagdimensions[i].getRecordCount();	
    		HashMap attrValues = new HashMap();
    		for(int cntr=0; cntr<recordCount.length ; cntr++) {
    			attrValues.put(recordCount[cntr].getValue(), new Integer(recordCount[cntr].getCount()));
    		}
    		attrValues.put("sixw", sixw);
    		attrValues.put("sixwDisplay", sixwDisplay);
    		if ((field == null) || ("".equals(name))) {
    			name = "ExplicitTags" + i;
    		}
    		attributeCounts.put(name, attrValues);
    	}
		
		// When TagsView is "true" this loop does not run, so only tag counts are returned.
		for ( int i=0; i<dimensions.length&&!"true".equals(tagsView); i++ ) {//TagsView
			
			if (dimensions[i] != null) {
    	 		String name = dimensions[i].getName();
    	 		field = config.indexedBOField(name);
	    			    		
    	  		// Object ids and the revision flag fields are never turned into facets.
    	  		if ("OBJECTID".equalsIgnoreCase(name)) {
    	  			continue;
    	  		}
	    			    		
    	  		if (("LASTREVISION".equalsIgnoreCase(name) || "LATESTREVISION".equalsIgnoreCase(name))) {
    	  			continue;
    	  		}
	    			    		
    	  		// In form mode only included fields are kept. Each handled name is removed from
    	  		// the set, so whatever remains has no dimension and gets an empty entry below.
    	  		if (UISearchUtil.isFormMode(requestMap) && !includeFieldsHashSet.contains(name)) {
    	  			includeFieldsHashSet.remove(name); 
    	  			continue;
    	  		}					
    	  		includeFieldsHashSet.remove(name);

    	  		recordCount = dimensions[i].getRecordCount();
    			
    	  		// The requested singleField gets its full value counts, or for USERROLE the values
    	  		// limited to the role list, and it is stored only if non-empty. Other parametric
    	  		// fields get counts, and non-parametric fields get an empty map.
    	  		if(name.equals(lookForField)){
    	  			HashMap attrValues = new HashMap();

    	  			if ( "USERROLE".equalsIgnoreCase(name) ) {
    	  				for(int cntr=0; cntr<recordCount.length ; cntr++) {
    	  					if ( finalRolesVal != null && finalRolesVal.contains(recordCount[cntr].getValue()) ) {
    	  						attrValues.put(recordCount[cntr].getValue(), new Integer(recordCount[cntr].getCount()));
    	  					}
    	  				}	 	
    	  			}
						
    	  			if ( attrValues.size() == 0 ) {
    	  				for(int cntr=0; cntr<recordCount.length ; cntr++) {
    	  					attrValues.put(recordCount[cntr].getValue(), new Integer(recordCount[cntr].getCount()));
    	  				}	        		
    	  			}
						
    	  			if( attrValues.size() > 0 ) {
    	  				attributeCounts.put(name, attrValues);
    	  			}	 	
    	  		} else if ( field!=null && field.parametric ) {
    	  			HashMap attrValues = new HashMap();
    	  			for(int cntr=0; cntr<recordCount.length ; cntr++) {
    	  				attrValues.put(recordCount[cntr].getValue(), new Integer(recordCount[cntr].getCount()));
    	  			}
    	  			attributeCounts.put(name, attrValues);
    	  		} else {        		
    	  			attributeCounts.put(name, new HashMap());
    	  		}
    	  	}
    	}
	    			    	
	 	// Included fields that no dimension covered are added as empty entries, but only when no
	 	// single field was requested.
	 	if(includeFieldsHashSet != null && !canUse(lookForField) && !"true".equals(tagsView)) {//TagsView
	 		Iterator itr = includeFieldsHashSet.iterator();
	 		
	 		while ( itr.hasNext() ) {
	 			String name = (String)itr.next();	
	 			attributeCounts.put(name, new HashMap());
	 		}
	    }

		// A requested singleField that is still missing gets an entry. For VAULT outside autonomy
		// search it lists every vault with count -1, and buildJSONAttributes omits -1 counts.
		if ( canUse(lookForField) ) {											
			if ( !attributeCounts.containsKey(lookForField) && !"true".equals(tagsView) ) { //TagsView
				HashMap attrValues = new HashMap();
				
				String languageStr = (String)requestMap.get("languageStr");
				
				if( "VAULT".equals(lookForField) ) {
					if ( !UISearchUtil.isAutonomySearch(context, requestMap) ) {
						MapList listVaults = new MapList();
						listVaults = VaultUtil.getVaults(context);
						
						Iterator vaultItr = listVaults.iterator();
						while(vaultItr.hasNext()) {
							Map vaultMapObj = (Map)vaultItr.next();
							String vaultValObj = (String)vaultMapObj.get("name");
							attrValues.put(vaultValObj, new Integer(-1));
						}
					}
				}
				
				attributeCounts.put(lookForField, attrValues);
			}
		}

		// Every field name of each requested type is added as an empty entry when it is absent and
		// its selectable is not a leading part of the text "attribute[".
		if( !UISearchUtil.isFormMode(requestMap) && !"true".equals(tagsView) ) {//TagsView
			for ( Iterator itrType = typeObjs.iterator(); itrType.hasNext(); ) {
				
				TYPE = (String)itrType.next();
				
				String typeAttrs[] =  Search.getFieldNames(context, TYPE);
				for ( int ti=0; ti < typeAttrs.length; ti++ ) {
					if ( !attributeCounts.containsKey(typeAttrs[ti]) && "attribute[".indexOf(config.indexedBOField(typeAttrs[ti]).selectable) != 0 ) {
						attributeCounts.put(typeAttrs[ti], new HashMap()); //empty fields
					}
				}
			}
		}
	    
	    return attributeCounts;	
	}
	
	/**
	 * Hook for restricting the USERROLE values; this implementation returns null.
	 * @param context
	 * @param requestMap
	 * @return StringList of roles, or null
	 * @throws Exception
	 */
	protected StringList getRolesList(Context context, HashMap requestMap) throws Exception {
		//not implemented!
		return null;
	}

	protected StringList getFieldInclusionList(Context context) throws Exception {
		
		StringList includeFields = new StringList();
				
		// Field names come from a comma-separated navigation-view property.
		StringList includeFieldsProp = FrameworkProperties.getTokenizedProperty(context, "emxFramework.FullTextSearch.NavigationView.IncludeFields", ",");
		
		return includeFieldsProp;
	}

	/**
	 * This method is used to check whether a given taxonomy is configured as hidden or not
	 * @param config
	 * @param context
	 * @param taxonomyName
	 * @return
	 * @throws Exception
	 */
	protected boolean isTaxonomyHidden(Config config, Context context, String taxonomyName) throws Exception {
		String hidden = "";
		
		Config.Taxonomy[] taxonomies = config.taxonomies();
		
		// If several entries share the name, the last one wins; an unknown taxonomy, or one
		// without the attribute, is not hidden.
		for (int i=0; i < taxonomies.length; i++) {
			if (taxonomyName.equals(taxonomies[i].name)) {
				hidden = (String)taxonomies[i].attributes.get("hidden");
			}
		}
		
		boolean isHidden = "true".equalsIgnoreCase(hidden)?true:false;
		return isHidden;
	}
	
	/**
	 * Example: the filter {"TYPES":["Equals|Part"]} with fieldName TYPES and value "Part" strips
	 * the text before "|" and matches. For real or integer types, "1.0" matches "1". With
	 * skipType, "5 mm" is cut to "5". Entries that cannot be parsed as numbers are skipped.
	 */
	protected boolean filterExists(JSONObject filterObject, String fieldName, String value, String fieldType, boolean skipType) throws Exception {
		if ( filterObject == null ) {
			return false;
		}
		
		String key = null;
		boolean found = false;
		Iterator itr = filterObject.keys();
		String filedValue = "";
		while ( itr.hasNext() ) {
			key = (String)itr.next();
			
			// An attribute expression is reduced to its attribute name so it can match the filter
			// key; the filter's value for that key must be a JSON array.
			if ( UOMUtil.isAttributeExpression(fieldName) )
				fieldName = UOMUtil.getAttrNameFromSelect(fieldName);
			
			if ( key.equals(fieldName) ) {
				JSONArray fieldValue = filterObject.getJSONArray(key);

				if ( value==null ) {
					found=true;
					break;
				}

				if ( fieldValue.length()>0 ) {
				
					for ( int i=0; i<fieldValue.length(); i++ ) {
						filedValue = fieldValue.getString(i);
						if(filedValue.indexOf("|") != -1) {
							filedValue = filedValue.substring(filedValue.indexOf("|")+1,filedValue.length());				 
							if (skipType && filedValue.indexOf(" ") > 0){
								filedValue = filedValue.substring(0,filedValue.indexOf(" "));
							}
						}
										
						if("real".equals(fieldType) || "integer".equals(fieldType)) {
							try {
								Double d1 = new Double(value);
								Double d2 = new Double(filedValue);
								
								if ( d1.doubleValue() != d2.doubleValue() )
									continue;
								else {
									found = true;
									break;
								}
							} catch (NumberFormatException nfe) {
								//just ignore
							}
						} else if(filedValue.equals(value)){
							found=true;
							break;
						}
					}
				}
			}
			
			if ( found )
				break;
		}
		
		return found;
	}

	/**
	 * Recursively attaches the sub-dimensions of td under jsonObject's children, one level per
	 * call, stopping at nodes without dimensions.
	 */
	protected void buildDynaTaxonomyTree(Context context, TaxonomyDimension td,
			SearchRefinement[] searchRefinementArray, String cTaxonomyId,
			String taxonomyName, JSONObject jsonAttrCountInputObj,
			JSONObject jsonObject, JSONArray jsonArray, StringList selectedTypes, String lang) throws Exception {
		
        	TaxonomyDimension[] dimensions = td.getTaxonomy().getDimensions();
			
        		for ( int j=0; dimensions !=null && j<dimensions.length; j++ ) {
        			
        			JSONObject jsonObjectChild 		= new JSONObject();
        			TaxonomyDimension tdChild 	= dimensions[j];
					
        			String tcn 					= tdChild.getTaxonomy().getName();
        			
        			jsonObjectChild.put("type", tcn);
					
        			// A child whose parent is selected never has its checkbox hidden. A selected
        			// parent also makes every child selected, while a child expands only when it
        			// matches the filter itself.
        			if( selectedTypes.size() > 0 && !selectedTypes.contains(tcn) && !((Boolean)jsonObject.get("select"))) {
        				jsonObjectChild.put("hideCheckbox", true);
        				jsonObjectChild.put("expand",true);
        				jsonObjectChild.put("select", false);
        			} else {
        				boolean isSelected = Boolean.valueOf(filterExists(jsonAttrCountInputObj, taxonomyName, tcn, "string", false));
        				jsonObjectChild.put("select", ((Boolean)jsonObject.get("select"))||isSelected);
        				jsonObjectChild.put("expand", isSelected);
        			}
					
        			StringBuffer sbChild = new StringBuffer();
				   		
				   	// Labels follow the same rules as the top level: translated type name plus
				   	// count for TYPES, otherwise the name printed by MQL; missing types are
				   	// skipped.
				   	if ( taxonomyName.equals(TAXONOMYNAME_TYPE) ) { //Type
				   		sbChild.append(i18nNow.getTypeI18NString(tcn, lang))
				   		.append("(").append(tdChild.getCount()).append(")");
				   	} else {
						try{
							if( !doesTypeExist(context, tcn) ) { //some one deleted this but taxonomy data still exists.
								continue;
							}
				   			String typeName = MqlUtil.mqlCommand(context, "print type $1 select $2 dump ", new String[] {tcn, "name"});
			    			sbChild.append(typeName)
			    			.append("(").append(tdChild.getCount()).append(")");
						}catch(MatrixException me){
							continue; 	//some one deleted this but taxonomy data still exists.
						}
				   	}

					jsonObjectChild.put("title", sbChild.toString());
					
					jsonObjectChild.put("taxonomyType", taxonomyName);
					
					jsonObjectChild.put("children", new JSONArray());
					
					TaxonomyDimension[] moreTaxonomyDimensions 	= tdChild.getTaxonomy().getDimensions();
					
					// A child with its own dimensions becomes the parent for the next level; in
					// both cases it is appended to the current node's children.
					if ( moreTaxonomyDimensions!=null && moreTaxonomyDimensions.length>0 ) {
						((JSONArray)jsonObject.get("children")).put(jsonObjectChild);

						buildDynaTaxonomyTree(context, tdChild, searchRefinementArray,
									td.getTaxonomy().getId(), taxonomyName, jsonAttrCountInputObj,
									jsonObjectChild, jsonArray, selectedTypes, lang);
					} else //no further taxonomy dimensions below this node
						((JSONArray)jsonObject.get("children")).put(jsonObjectChild);
				}
	}
	
	/**
	 * This method tells whether a type exists with given name.
	 * @param context
	 * @param tn Type Name
	 * @return
	 */
	private boolean doesTypeExist(Context context, String tn) {
		boolean bool = false;
		// A reply beginning with "true" counts as a hit, and the name is read from index 5 on,
		// just after one separator character; the type exists only when that name equals tn
		// exactly.
		String val = MCADMxUtil.executeMQL("list type $1", context, new String[] {tn});

		if(val.startsWith("true")) {
			String typeName = val.substring(5);		
			
			if(tn.equals(typeName)) {
				bool = true;
			}
		}
		return bool;
	}	

}
