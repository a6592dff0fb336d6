package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UITableCommon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class IEFSearchHandler extends MCADBeanThread {

	private MCADIntegrationSessionData _integSessionData = null;
	private String _integrationName = null;

	private MCADServerLogger logger = null;
	private MCADMxUtil mxUtil = null;
	private MCADPreviewUtil previewUtil = null;
	private IEFConfigUIUtil configUIUtil = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADLocalConfigObject localConfigObject = null;

	private String SELECT_ATTR_IS_VEROBJ = null;
	private String SELECT_LATEST_VERSION_ID = null;

	
	private boolean isSystemAttribute(Context context, String name, boolean cadAttribute) throws Exception {
		List unwantedAttributes = null;
		boolean bIsSystemAttribute;

		try {
			// Prepare the unwanted attributes list.
			Map cacheMap = CacheUtil.getCacheMap(context, "DEC_SYSTEM_ATTRIBUTES");
			// The two attribute lists are built only when the cache map lacks the key, and the map
			// is stored back so later calls read the cached lists without resolving the names
			// again.
			if (!cacheMap.containsKey("cad_system_attributes")) {
				unwantedAttributes = new ArrayList();
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Originator"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_MoveFilesToVersion"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_SuspendVersioning"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Source"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_NewlyCreatedinMatrix"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedinMatrix"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_ModifiedCADAttributes"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileSource"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_SLW-SWC-ModifyDateTime"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_SLW-SWC-InternalId"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-CADInstanceInternalID"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_MCADInteg-InstanceStructure"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-Instances"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_MCADInteg-InstanceAttributes"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_MCADInteg-InstanceSpecificAttributes"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_MCADInteg-InstanceNames"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-ObjectBasedConfigurationRevisionMode"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-EBOMExpositionMode"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UUID"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ExcludeFromBOM"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ConnectedECO"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_ProjectNumber"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-Specification"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADLabel"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_MCADInteg-Comment"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_DesignatedUser"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_AccessType"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_CheckinReason"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Language"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_ModelType"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-EBOMSync-PartTypeAttribute"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_DSC-IsReplacementDone"));
				// Originator and Title are added twice; contains() gives the same result, so the
				// duplicates only lengthen the list.
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Originator"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));

				cacheMap.put("cad_system_attributes", unwantedAttributes);

				// For a non-CAD attribute only Originator and Title count as system attributes.
				List objectAttributes = new ArrayList();
				objectAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Originator"));
				objectAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));

				cacheMap.put("other_system_attributes", objectAttributes);

				CacheUtil.setCacheMap(context, "DEC_SYSTEM_ATTRIBUTES", cacheMap);
			}

			if (cadAttribute) {
				// A name is matched exactly, case included, against the resolved actual attribute
				// names.
				bIsSystemAttribute = ((List) cacheMap.get("cad_system_attributes")).contains(name);
			} else {
				bIsSystemAttribute = ((List) cacheMap.get("other_system_attributes")).contains(name);
			}

			return bIsSystemAttribute;

		} catch (Exception e) {
			String msg = new StringBuffer("Error in getUnwantedAttributes() : ").append(e.getMessage()).toString();
			logger.logError(msg);
			logger.printStackTrace(e);
			throw e;
		}
	}
    /**
     * Executes the command 'derivedoutputparamobjlist'. Prepares the derived output parameter objects
     * and the default parameter objects.
     */
    public IEFXmlNode derivedoutputparamobjlist(Context context, IEFXmlNode xmlNode) throws Exception {
        // get the Parent (CommandName) element from the node
        String parentName = xmlNode.getAttribute("name");
  
        // Prepare the map for derived output parameter objects and default parameter objects.
        HashMap derivedOutParamObjMap=new HashMap();
        HashMap defaultParamObjectMap=new HashMap();
    
        Enumeration e = globalConfigObject.getAvailableDepDocForParameterObjectTypes();
        Enumeration d = globalConfigObject.getAvailableDepDocForDefaultParameterObjTypes();
        Hashtable depDocDerivedOutputMap = globalConfigObject.getDerivedOutputParameterObjectTypeMap();
        
        ArrayList deriveOutputParamObjectList = new ArrayList();
        String tNPType;
        String preParameterObjectType;
        String derivedOutputParamObjectType;
        Set derivedOutputParamObjs;
        String parameterObjectTypeList;
        Vector vTNPMap;
        
        // prepare a comma separated list of actual parameter object types
        while (e.hasMoreElements()) 
        {
            tNPType = (String) e.nextElement();
            
            vTNPMap = globalConfigObject.getMappedParameterObjectTypes(tNPType);
            
            // Only the first mapped type of each configured type is used; a type with no mapping
            // adds nothing to the comma-separated list.
            if (vTNPMap != null && vTNPMap.size() > 0)
                deriveOutputParamObjectList.add((String)vTNPMap.elementAt(0));
        }
        
        // convert the actual parameter object types list to a comma separated string.
        parameterObjectTypeList = MCADUtil.getDelimitedStringFromCollection(deriveOutputParamObjectList, ","); 
        
        // get all the parameter objects of the selected types available in enovia
        List types = new ArrayList();
        types.add("read");
        types.add("show");
        types.add("checkout");
                
        // Objects are looked up with the read, show and checkout access rights together.
        Map ParamObjMap = mxUtil.findObjectsOfType(context, parameterObjectTypeList, types) ;        
                
        // map each configured parameter object type to the objects of its first mapped type
        for (Object key : depDocDerivedOutputMap.keySet()) {
			preParameterObjectType = (String) key;
			
            vTNPMap = (Vector)depDocDerivedOutputMap.get(key);
            
            // Only the first element of each mapped vector is used, so every entry in the
            // derived-output map needs at least one element.
            derivedOutputParamObjectType = (String)vTNPMap.get(0);
            
            // get the actual parameter type list and add to the derived parameter object map.
            if (ParamObjMap != null && ParamObjMap.size() > 0)
                {
                    derivedOutputParamObjs = (Set)ParamObjMap.get(derivedOutputParamObjectType);
                    derivedOutParamObjMap.put(preParameterObjectType,derivedOutputParamObjs);
                }
		}
        
     // Retrieve the default parameter object details from global configuration
        while (d.hasMoreElements()) 
        {
            tNPType = (String) d.nextElement();
            defaultParamObjectMap.put(tNPType, globalConfigObject.getDefaultParameterObject(tNPType));
        }  
    
        IEFXmlNode responseNode = prepareResultNodeForParameterObject(context,parentName,defaultParamObjectMap,derivedOutParamObjMap);
    
        return responseNode;
    }

	/*
	 * Executes the command 'tablelist'. Prepares the list of table available
	 * and set a flag to indicate whether these are systmea tables or not. The
	 * search pattern is not actually used in this command.
	 */
	public IEFXmlNode tablelist(Context context, IEFXmlNode xmlNode) throws Exception {
		// get the Parent (CommandName) element from the node
		String parentName = xmlNode.getAttribute("name");

		ArrayList tableNames = new ArrayList();
		MapList majorList = new MapList();
		HashMap tableInfoMap = new HashMap();

		// Get the admin tables
		Vector adminTables = globalConfigObject.getAdminTableNames();

		// 1. from global and local configuration tables
		//----------------------------------------------
		
		// Get the mapped tables at local configuration level
		Hashtable mappedTables = localConfigObject.getDefaultTables(_integrationName);

		for(int i = 0; i < adminTables.size(); i++){

			Hashtable attrObject = new Hashtable();
			String tableName = (String) adminTables.elementAt(i);

			StringBuffer mappedName = new StringBuffer();

			Enumeration tableKeys = mappedTables.keys();
			while (tableKeys.hasMoreElements()) {
				String key = (String) tableKeys.nextElement();
				String value = (String) mappedTables.get(key);


				// get the default table name at global config level
				String defaultTableNameAtGlbConfig = globalConfigObject.getDefaultTableForPage(key);

				// check for preference setting, which by default fetches default value 
				String preference = globalConfigObject.getPagePreferenceType(key + "$" + defaultTableNameAtGlbConfig);
				String defaultPref = "DEFAULTVALUE";
				// ENFORCED and HIDDEN preferences override the locally mapped table with the
				// global default for that page.
				if (preference.equals("ENFORCED")||preference.equals("HIDDEN")) {
					defaultPref = preference;
					value = defaultTableNameAtGlbConfig;
				}

				// Matching uses endsWith, so a mapped value ends in the table name even with a
				// prefix before it; each matching page key is collected into a comma-separated
				// list.
				if (value.endsWith(tableName) && mappedName.length() == 0) {
					mappedName.append(key);
					continue;
				} else if (value.endsWith(tableName)) {
					mappedName.append(',').append(key);
				}
			}

			tableNames.add(tableName);
			attrObject.put("name", tableName);
			attrObject.put("issystem", "true");
			attrObject.put("default", mappedName.toString());
			tableInfoMap.put(tableName, attrObject);

			HashMap attrMap = new HashMap(1);

			attrMap.put("id", tableName);
			majorList.add(attrMap);
		}

		
		// 2. from Matrix datatse
		//-----------------------
		
		StringBuffer commandBuffer = new StringBuffer();
		commandBuffer.append("list $1");

		String arg[] = new String[1];
		arg[0] = "table";

		String listResult = mxUtil.executeMQL(context, commandBuffer.toString(), arg).trim();

		// The MQL result begins with "true" plus a separator, so substring(5) removes those five
		// characters and leaves one table name per line.
		if (listResult.startsWith("true")) {
			String output = listResult.substring(5);
			StringTokenizer stk = new StringTokenizer(output, "\n");
			while (stk.hasMoreTokens()) {
				Hashtable attrObject = new Hashtable();
				String tableName = stk.nextToken().trim();

				// skip names containing '~'
				if(tableName.indexOf("~")!= -1)
					continue;

				StringBuffer mappedName = new StringBuffer();

				Enumeration tableKeys = mappedTables.keys();
				while (tableKeys.hasMoreElements()) {
					String key = (String) tableKeys.nextElement();
					String value = (String) mappedTables.get(key);

					// get the default table name at global config level
					String defaultTableNameAtGlbConfig = globalConfigObject.getDefaultTableForPage(key);

					// check for preference setting, which by default fetches default value 
					String preference = globalConfigObject.getPagePreferenceType(key + "$" + defaultTableNameAtGlbConfig);
					String defaultPref = "DEFAULTVALUE";
					if (preference.equals("ENFORCED")||preference.equals("HIDDEN")) {
						defaultPref = preference;
						value = defaultTableNameAtGlbConfig;
					}

					if (value.endsWith(tableName) && mappedName.length() == 0) {
						mappedName.append(key);
						continue;
					} else if (value.endsWith(tableName)) {
						mappedName.append(',').append(key);
					}
				}

				tableNames.add(tableName);
				attrObject.put("name", tableName);
				attrObject.put("issystem", "false");
				attrObject.put("default", mappedName.toString());
				tableInfoMap.put(tableName, attrObject);

				HashMap attrMap = new HashMap(1);

				attrMap.put("id", tableName);
				majorList.add(attrMap);
			}
		}


		// 3. from local mapping
		//----------------------
		
		// Add the tables mapped at local configuration level which are not listed yet
		Enumeration keys = mappedTables.keys();
		while(keys.hasMoreElements()){
			Hashtable attrObject = new Hashtable();
			
			String objName = (String) keys.nextElement();
			String value = (String) mappedTables.get(objName);

			// Pages mapped to the default placeholder, in either its fixed or its localized
			// spelling, produce no extra entry.
			if (value.equalsIgnoreCase("Default")||value.equals(_integSessionData.getStringResource("mcadIntegration.Server.FieldName.DefaultTableName").trim()))
				continue;

			// check if the value is a system table.
			boolean isSystemTable = configUIUtil.isSystemTable(context,value);
			String bussinessName = configUIUtil.getFilteredMatrixTableName(value,isSystemTable);
			// The flag is the negation of isUserTable, so true here means the table is not a user
			// table; it is also sent as the issystem value.
			boolean isUserTable = !(UITableCommon.isUserTable(context,bussinessName));

			if(isUserTable) { // the value is not a user table
				// check if this table is present in Matrix or not?
				String matrixUserTable = null;
				StringBuffer userTableCommand = new StringBuffer();
				userTableCommand.append("list table $1 $2");	
				String userTableArg[] = new String[2];
				userTableArg[0] = "system";
				userTableArg[1] = bussinessName;
				matrixUserTable = mxUtil.executeMQL(context, userTableCommand.toString(), userTableArg);

				// A non-user table that the system table listing returns empty for does not exist
				// and is skipped.
				if(null != matrixUserTable && matrixUserTable.startsWith("true|") && matrixUserTable.substring(5).trim().length() == 0)
					continue;
			}
			// Tables already listed in steps 1 and 2 are not added again; these entries are keyed
			// as "page|table" so that one table mapped from several pages keeps a separate entry
			// per page.
			if(null != value && !"".equals(value) && !tableNames.contains(bussinessName)){ // To avoid the repetition of tables already listed.
				StringBuffer pageName = new StringBuffer(objName);
				pageName.append("|").append(bussinessName);

				attrObject.put("name", bussinessName); 
				attrObject.put("issystem", String.valueOf(isUserTable)); 
				attrObject.put("default", objName);

				tableInfoMap.put(pageName.toString(), attrObject);

				HashMap attrMap = new HashMap(1);

				attrMap.put("id", pageName.toString());
				majorList.add(attrMap);
			}
		}
		
		return prepareResultNode(context,parentName,null,majorList,null,tableInfoMap,null,null,false);
	}

	/*
	 * Executes the command 'webformlist'. Prepares the list of webforms
	 * available. The search pattern is not actually used in this command.
	 */
	public IEFXmlNode webformlist(Context context, IEFXmlNode xmlNode) throws Exception {
		// get the Parent (CommandName) element from the node
		String parentName = xmlNode.getAttribute("name");
		MapList majorList = new MapList();
		HashMap webformMap = new HashMap();

		// get the list of webforms from the global configuration
		Vector webformNames = globalConfigObject.getWebFormNames();
		
		// Get the mapped web forms at local configuration level
		Hashtable mappedWebforms = localConfigObject.getWebforms(_integrationName);

		for (int i = 0; i < webformNames.size(); i++) {
			Hashtable attrObject = new Hashtable();
			String webformName = (String) webformNames.elementAt(i);

			StringBuffer mappedName = new StringBuffer();

			Enumeration keys = mappedWebforms.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) mappedWebforms.get(key);

				// get the default webform name at global config level
				String defaultWebFormNameAtGlbConfig = globalConfigObject.getDefaultWebformForPage(key);

				// check for preference setting, which by default fetches default value 
				String preference = globalConfigObject.getWebFormPreferenceType(key + "$" + defaultWebFormNameAtGlbConfig);
				String defaultPref = "DEFAULTVALUE";
				// As with tables, an ENFORCED or HIDDEN preference replaces the local mapping with
				// the global default webform before the name is matched.
				if (preference.equals("ENFORCED")||preference.equals("HIDDEN")) {
					defaultPref = preference;
					value = defaultWebFormNameAtGlbConfig;
				}

				if (value.endsWith(webformName) && mappedName.length() == 0) {
					mappedName.append(key);
					continue;
				} else if (value.endsWith(webformName)) {
					mappedName.append(',').append(key);
				}
			}

			// Only webforms from the global configuration are listed, and each one is flagged as a
			// system webform.
			attrObject.put("name", webformName); 
			attrObject.put("issystem", "true"); 
			attrObject.put("default", mappedName.toString());

			webformMap.put(webformName, attrObject);

			HashMap attrMap = new HashMap(1);

			attrMap.put("id", webformName); 
			majorList.add(attrMap);
		}

	
		return prepareResultNode(context,parentName,null,majorList,null,webformMap,null,null,false);
	}

	/*
	 * Executes the command 'versionlist'. Prepares the list of versions
	 * available for the given objects.
	 */
	public IEFXmlNode versionlist(Context context, IEFXmlNode xmlNode) throws Exception {
		// get the Parent (CommandName) element from the node
		String parentName = xmlNode.getAttribute("name");
		IEFXmlNode query = xmlNode.getChildByName("query");
		Enumeration eltParams = query.getChildrenByName("param");
		IEFXmlNode outputElem = (IEFXmlNode) xmlNode.getChildByName("output");

		MapList majorList = new MapList();

		HashMap versionInfoMap = new HashMap();
		HashMap previewFileInfoMap = new HashMap();
		IEFXmlNode ret = null;

		ArrayList nameArray = new ArrayList();
		while (eltParams.hasMoreElements()) {
			IEFXmlNode param = (IEFXmlNode) eltParams.nextElement();
			String name = (String) param.getFirstChild().getContent();
			// The created managed exception is not thrown here, so an empty or null name is still
			// added to nameArray and passed to the bulk select.
			if (null == name || "".equalsIgnoreCase(name)) {
				MCADServerException.createManagedException("IEF0072100247",
						_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072100247"), null);
			}
			nameArray.add(name);
		}
		String[] objName = new String[nameArray.size()];

		for (int i = 0; i < nameArray.size(); i++) {
			objName[i] = (String) nameArray.get(i);
		}
		try {
			String SEL_ATTR_LATEST_VERSION_RELATIONSHIP = MCADMxUtil.getActualNameForAEFData(context, "relationship_LatestVersion");

			//get the revisions
			String SELECT_REVISIONS = "from["+SEL_ATTR_LATEST_VERSION_RELATIONSHIP+"].to.revisions";
			String SELECT_REVISIONS_ID = "from["+SEL_ATTR_LATEST_VERSION_RELATIONSHIP+"].to.revisions.id";
			String SELECT_REVISIONS_TYPE = "from["+SEL_ATTR_LATEST_VERSION_RELATIONSHIP+"].to.revisions.type";
			String SELECT_REVISIONS_NAME = "from["+SEL_ATTR_LATEST_VERSION_RELATIONSHIP+"].to.revisions.name";

			// the following selects are used when the object itself is a version object
			String SELECT_ATTR_IS_VEROBJ_REVISIONS = "revisions";
			String SELECT_ATTR_IS_VEROBJ_REVISIONS_ID = "revisions.id";
			String SELECT_ATTR_IS_VEROBJ_REVISIONS_TYPE = "revisions.type";
			String SELECT_ATTR_IS_VEROBJ_REVISIONS_NAME = "revisions.name";

			String SELECT_TYPE = "type";

			StringList selectArray = new StringList(12);
			selectArray.add(SELECT_REVISIONS); //revision of latest version
			selectArray.add(SELECT_REVISIONS_ID); //revision id
			selectArray.add(SELECT_REVISIONS_TYPE);
			selectArray.add(SELECT_REVISIONS_NAME);

			// the following selects are used when the object itself is a version object
			selectArray.add(SELECT_ATTR_IS_VEROBJ_REVISIONS);
			selectArray.add(SELECT_ATTR_IS_VEROBJ_REVISIONS_ID); //revision id
			selectArray.add(SELECT_ATTR_IS_VEROBJ_REVISIONS_TYPE);
			selectArray.add(SELECT_ATTR_IS_VEROBJ_REVISIONS_NAME);

			selectArray.add(SELECT_LATEST_VERSION_ID);
			selectArray.add(SELECT_TYPE);
			selectArray.add("id");
			selectArray.add(SELECT_ATTR_IS_VEROBJ);
	
			// One bulk select fetches every requested object; both relationship-based and
			// version-object revision selects are requested, and the object type decides which of
			// them is read below.
			BusinessObjectWithSelectList attrBusList = BusinessObject.getSelectBusinessObjectData(context, objName, selectArray);

			for (int k = 0; k < attrBusList.size(); k++) {
				Object selectedRevisionName =null;
				BusinessObjectWithSelect busObjSel = (BusinessObjectWithSelect) attrBusList.get(k);

				String oid = (String) busObjSel.getSelectData("id");
				String type = (String) busObjSel.getSelectData(SELECT_TYPE);

				StringList revisionList = null; 
				String SELECT_REVISIONS_BUS = SELECT_REVISIONS;

				revisionList = (StringList)busObjSel.getSelectDataList(SELECT_REVISIONS);

				boolean isVersionObj = Boolean.valueOf(busObjSel.getSelectData(SELECT_ATTR_IS_VEROBJ)).booleanValue();

				// For a version object the revisions are read from the object itself rather than
				// through the latest-version relationship, and SELECT_REVISIONS_BUS switches to
				// match so the per-revision keys built below use the same prefix.
				if(isVersionObj){
					revisionList = (StringList)busObjSel.getSelectDataList(SELECT_ATTR_IS_VEROBJ_REVISIONS);
					SELECT_REVISIONS_BUS = SELECT_ATTR_IS_VEROBJ_REVISIONS;
				}

				// The reverse-ordered TreeMap yields the highest version number first, so "A.10"
				// comes before "A.9", which plain string order of the labels would not give; two
				// revisions with the same trailing number share one key and only the last one
				// visited survives.
				TreeMap objMap=new TreeMap(Collections.reverseOrder());

				if (revisionList != null && revisionList.size() > 0) 
				{
					String[] revArray = new String[revisionList.size()];
					// The loop walks from the end of the list, but each revArray slot still
					// receives the id at its own index, so revArray keeps the order of
					// revisionList.
					for (int i = revisionList.size()-1; i >=0; i--) 
					{
						Hashtable attrObject = new Hashtable();
						String rev = (String) revisionList.elementAt(i); //get the revision label
						// The per-revision value is read through a key of the form prefix[rev].id,
						// so it relies on the selects above having fetched the whole revisions
						// chain.
						String versionedobjid = (String) busObjSel.getSelectData(SELECT_REVISIONS_BUS + "["+rev+"].id"); //get the versioned object id of each updated revision
						revArray[i] = versionedobjid; 

						// For DENIED Ids returned as part of revision list, we set the oid as majorid to enable versioned object selection by user
						if(rev.contains("DENIED")){
							attrObject.put("oid", oid);
						}
						else{
							attrObject.put("oid", versionedobjid);
						}
						attrObject.put("type", (String) busObjSel.getSelectData(SELECT_REVISIONS_BUS + "["+rev+"].type")); 
						attrObject.put("name", (String) busObjSel.getSelectData(SELECT_REVISIONS_BUS + "["+rev+"].name")); 
						attrObject.put("revision", rev); 
						attrObject.put("latestversion", busObjSel.getSelectData(SELECT_LATEST_VERSION_ID)); 

						versionInfoMap.put(versionedobjid, attrObject);
                        // Entries whose label contains "DENIED" sort under key 0 and share it, so
                        // in objMap a later denied entry replaces an earlier one, while each still
                        // has its own versionInfoMap entry.
                        Integer revisionLabel = new Integer("0");
                        if(rev.contains("DENIED")){
							revisionLabel = 0;
						}
						else{
							// The numeric key is the text after the last dot of the revision
							// label, so a label "A.3" gives 3 and a label without a dot is parsed
							// whole; a non-numeric tail throws NumberFormatException and ends the
							// whole command in the catch block.
							revisionLabel = new Integer(rev.substring(rev.lastIndexOf(".")+1)); 
						}
						objMap.put(revisionLabel, versionedobjid); 
					}

					// get the preview file information of each version
					StringList previewSelectList=new StringList();
					previewSelectList.add("id");

					previewUtil.addPreviewSelectList(previewSelectList, false);

					// Preview data for all versions of this object is fetched in a single call
					// using the ids gathered in revArray.
					BusinessObjectWithSelectList busPreviewList=BusinessObject.getSelectBusinessObjectData(context, revArray, previewSelectList);
					Hashtable attrObject2 = null;
					for(Iterator busPreviewItr=busPreviewList.iterator();busPreviewItr.hasNext();){
						attrObject2 = new Hashtable();
						BusinessObjectWithSelect boSel_1 = (BusinessObjectWithSelect) busPreviewItr.next();
						previewUtil.addPreviewFileInfo(boSel_1, attrObject2);

						String previewobjid = (String) boSel_1.getSelectData("id"); //get the target object id
						// Rows whose id is empty or the denied marker get no preview entry, so
						// only readable versions carry preview information.
						if(null != previewobjid && !previewobjid.equals("") && !("#DENIED!".equalsIgnoreCase(previewobjid)))
							previewFileInfoMap.put(previewobjid,attrObject2);
					}

					// add each version with its major object id, highest version first
					Iterator objItr = objMap.keySet().iterator();
					while(objItr.hasNext()) {
						HashMap attrMap = new HashMap(1);
						Integer i = (Integer)objItr.next();
						String value = (String) objMap.get(i);
						attrMap.put("id",value);
						attrMap.put("majorid",oid);
						majorList.add(attrMap);
					}
				}
			} // end for
			ret = prepareResultNode(context,parentName,outputElem,majorList,versionInfoMap,previewFileInfoMap,null,null,true);

		} catch(Exception e) {
			String msg = "Error while executing the command 'versionlist' : " + e.getMessage();
			// On failure the partial major list and version map collected so far are still
			// returned, with an error child node added instead of an exception being thrown to the
			// caller.
			ret = prepareResultNode(context,parentName,null,majorList,versionInfoMap,null,null,null,false);
			IEFXmlNodeImpl exception = new IEFXmlNodeImpl(1);
			exception.setName("error");
			exception.setContent(msg);
			ret.addNode(exception);

			logger.logError(msg);
			logger.printStackTrace(e);
		}

		return ret;
	}
}
