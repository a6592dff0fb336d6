package com.calnera.MCADIntegration.server.beans;

import com.dassault_systemes.enox.common.services.itf.def.IENOXConfigurator;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.definition.MCADAttribute;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryList;
import matrix.util.StringList;

public class IEFSearchHandler extends MCADBeanThread
{

    /** Session data passed 
     */
	private MCADIntegrationSessionData _integSessionData = null;
	private String _integrationName = null;

    /** Server Logger Object
     */
	private MCADServerLogger logger = null;

    /** MX Utility methods object
     */
	private MCADMxUtil mxUtil = null;

    /** Global Configuration object for this integration
     */
	private MCADGlobalConfigObject globalConfigObject = null;

    /// Query Name used to store the search history
    private String searchHistoryQuery = null;

    /**
     * Builds one <row> per saved query visible to the user. Hidden queries, queries with no type
     * and queries whose types include no MCAD type are left out. The "total", "first" and "last"
     * attributes count only the rows that are emitted.
     */
    public IEFXmlNode savedquerylist(Context context,  IEFXmlNode XmlNode) throws Exception {

		String queryCaseSensitive = "true";
        String name=XmlNode.getAttribute("name");
        IEFXmlNode retNode = new IEFXmlNodeImpl(1);
        retNode.setName("searchresult");
        QueryList queryList=Query.getQueries(context);
        Iterator queryIterator=queryList.iterator();
        int count = 0;
		String _queryStr = "";
		// Each query is handled in its own try block, so a query that fails to open or print is
		// logged and skipped, and the rest are still listed.
		while(queryIterator.hasNext())
        {
        	try
        	{
				Query query=(Query)queryIterator.next();
				query.open(context);
				String queryName = query.getName();
				String queryDescription = "";
				// hidden queries (starting with ".") are skipped, except the search history query
				if (null != queryName && (!queryName.startsWith(".") || queryName.equalsIgnoreCase(searchHistoryQuery))) {
					String[] args = new String[3];
					args[0]= queryName;
					args[1]="description";
					args[2]="|";
					// The dump uses "|" as its separator. A typical result is
					// "true|description=...|casesensitive=...", and the code below reads key=value
					// pairs from it.
					_queryStr = mxUtil.executeMQL(context, "print query $1 select $2 dump $3", args);
					// This strips the leading "true|", which is five characters.
					if (_queryStr.startsWith("true"))
						_queryStr = _queryStr.substring(5);
					if (_queryStr == null || _queryStr.equals("null"))
						queryDescription ="";

					// Without a "|" separator, the whole remaining text is taken as the
					// description.
					if (MCADStringUtils.contains(_queryStr,"|")) {
						StringTokenizer stok = new StringTokenizer(_queryStr, "|");
						while (stok.hasMoreTokens()) {
							String property = stok.nextToken();
							StringTokenizer stok2 = new StringTokenizer(property, "=");
		
							while (stok2.hasMoreTokens()) {
								String propName = stok2.nextToken();
								String propValue = "";
								// A property with nothing after "=" gets an empty value instead of
								// taking the next token.
								if (stok2.hasMoreTokens())
									propValue = stok2.nextToken();
		
								if ("description".equals(propName))
									queryDescription = propValue;
								else if ("casesensitive".equals(propName)) {
									queryCaseSensitive = propValue;
								}
							}
						}
					} else {
						queryDescription = _queryStr;
					}

					String queryObject=query.getBusinessObjectType();
					
					String strBusObjects = "";
					if (null == queryObject || queryObject.equals("")) {
						//skip query creation
						continue;
					} else if (queryObject.equals("*")) {
						// get all mcad types having a mapping with mx
						strBusObjects = MCADUtil.getDelimitedStringFromCollection(globalConfigObject.getAllMappedTypes(), ",");
					} else {
						// filter the object types
						Vector returnObjects = MCADUtil.getVectorFromString(queryObject, ",");
						Vector validBOs = new Vector();
						for (int i=0;i<returnObjects.size();i++) {
							String bo = ((String)returnObjects.elementAt(i)).trim();
							if (globalConfigObject.isMCADType(bo))
								validBOs.add(bo);
						}

						if (validBOs.isEmpty())
							continue;

						strBusObjects = MCADUtil.getDelimitedStringFromCollection(validBOs,",");
					}

					
					String queryNamePattern=query.getBusinessObjectName();
					// Empty name, revision, owner and vault patterns are sent as "*", so that the
					// client always receives a pattern it can match.
					if(null == queryNamePattern || queryNamePattern.equals(""))
					{
						queryNamePattern="*";
					}

					String queryRevisionPattern=query.getBusinessObjectRevision();
					if(null == queryRevisionPattern || queryRevisionPattern.equals(""))
					{
						queryRevisionPattern="*";
					}
					
					String queryOwnerPattern=query.getOwnerPattern();
					if(null == queryOwnerPattern || queryOwnerPattern.equals(""))
					{
						queryOwnerPattern="*";
					}
					
					String queryVaultPattern=query.getVaultPattern();
					if(null == queryVaultPattern || queryVaultPattern.equals(""))
					{
						queryVaultPattern="*";
					}
					
					String queryWhereExpression=query.getWhereExpression();
					if(null == queryWhereExpression)
					{
						queryWhereExpression="";
					}	
					query.close(context);
					
					// XML Structure
					// <row rowid="1">
					// <name>QueryName</name>
					// <description>Query Description</description>
					// <criteria casesensitive="true">
					// <type>Type, Document</type>
					// <name>*</name>
					// <revision>001</revision>
					// <owner>*</owner>
					// <vault>*</vault>
					// <advanced>...</advanced>
					// </criteria>
					// </row>
					//rowid is a count of the query(1,2,3...)
					
					IEFXmlNode rowNode = new IEFXmlNodeImpl(1);
					rowNode.setName("row");
					Hashtable rowAttribs = new Hashtable();
					// The rowid is 1-based and only increases for rows that are actually added, so
					// the ids stay contiguous even when queries are skipped.
					rowAttribs.put("rowid",String.valueOf(count+1));
					rowNode.setAttributes(rowAttribs);

					IEFXmlNode queryNameXML = new IEFXmlNodeImpl(1);
					queryNameXML.setName("name");
					queryNameXML.setContent(queryName);

					IEFXmlNode descriptionXML = new IEFXmlNodeImpl(1);
					descriptionXML.setName("description");
					descriptionXML.setContent(queryDescription);

					IEFXmlNode criteriaXML = new IEFXmlNodeImpl(1);
					criteriaXML.setName("criteria");
					criteriaXML.setAttributeValue("casesensitive", queryCaseSensitive);

					IEFXmlNode typeXML = new IEFXmlNodeImpl(1);
					typeXML.setName("type");
					typeXML.setContent(strBusObjects);

					IEFXmlNode nameXML = new IEFXmlNodeImpl(1);
					nameXML.setName("name");
					nameXML.setContent(queryNamePattern);

					IEFXmlNode revisionXML = new IEFXmlNodeImpl(1);
					revisionXML.setName("revision");
					revisionXML.setContent(queryRevisionPattern);

					IEFXmlNode ownerXML = new IEFXmlNodeImpl(1);
					ownerXML.setName("owner");
					ownerXML.setContent(queryOwnerPattern);

					IEFXmlNode vaultXML = new IEFXmlNodeImpl(1);
					vaultXML.setName("vault");
					vaultXML.setContent(queryVaultPattern);

					IEFXmlNode advancedXML = getAdvancedNode(queryWhereExpression);

					criteriaXML.addNode(typeXML);
					criteriaXML.addNode(nameXML);
					criteriaXML.addNode(revisionXML);
					criteriaXML.addNode(ownerXML);
					criteriaXML.addNode(vaultXML);
					criteriaXML.addNode(advancedXML);

					rowNode.addNode(queryNameXML);
					rowNode.addNode(descriptionXML);
					rowNode.addNode(criteriaXML);

					retNode.addNode(rowNode);
					count = count+1;
                }
        	}
        	catch(Exception e)
        	{
        		logger.logError("Error in savedQueryList() method: " + e.getMessage());
        		logger.printStackTrace(e);
        	}
        }

		int first=0;
        // With no rows, "first" is 0. Otherwise the range runs from 1 to count.
        if (count > 0)
            first = 1;

        Hashtable searchresultAttribs = new Hashtable();  
        searchresultAttribs.put("total", String.valueOf(count));
        searchresultAttribs.put("first", String.valueOf(first));
        searchresultAttribs.put("last", String.valueOf(count));
        searchresultAttribs.put("name", name);
        retNode.setAttributes(searchresultAttribs);

        return retNode;
        
    }
	
	/**
	 * Returns the objects recently accessed for the CAD type given in the first child of the
	 * "param" node. The caller's "output" node is passed on to prepareResultNode to choose the
	 * returned details.
	 */
	public IEFXmlNode recentlyaccessed(Context context, IEFXmlNode parent) throws Exception
	{
		// parsing
		String attrName = "name";
		
		String name = parent.getAttribute(attrName);

		IEFXmlNode input = parent.getChildByName("query");
		IEFXmlNode output = parent.getChildByName("output");//get the reference to output childnode
		IEFXmlNode param = input.getChildByName("param");

		IEFXmlNode vidNode = param.getFirstChild();
		String cadType = vidNode.getContent();

		MCADRecentlyAccessedPartsHelper recAccHelper = new MCADRecentlyAccessedPartsHelper(_integSessionData, cadType);

		MapList finalRecentlyAccessedObjList = recAccHelper.getRecentlyAccessedBusObjectList(context, cadType,globalConfigObject);

		HashMap objDetailedInfoMap = new HashMap();
		HashMap requestedFinalInfoMap = new HashMap();
		
		getObjDetails(context,
				finalRecentlyAccessedObjList,
				objDetailedInfoMap,
				requestedFinalInfoMap);
		IEFXmlNode retNode = prepareResultNode(context, name, output, finalRecentlyAccessedObjList, objDetailedInfoMap, requestedFinalInfoMap, null, null, true);
		return retNode;
	}
	
	  /**
	   * Method used to retrive the Type List.
	   * Returns only those types which have a mapping in the global configuration 
	   * @param context Context
	   * @param inputXmlNode Root Node
	   * @exception Exception 
	   */
	  public IEFXmlNode typelist(Context context, IEFXmlNode inputXmlNode) throws Exception
	  {
		// parsing
		String attrName = "name";
		String name = inputXmlNode.getAttribute(attrName);
		IEFXmlNode input = inputXmlNode.getChildByName("query");
		IEFXmlNode param = input.getChildByName("param");
		IEFXmlNode vidNode = param.getFirstChild();
		String includeVersionType = vidNode.getContent();
		// "true" in the param requests the versioning type of each mapped type
		boolean addVersionType = false;
		if (null != includeVersionType && "true".equalsIgnoreCase(includeVersionType)) {
			addVersionType = true;
		}

		MapList finalObjList 		= new MapList();
		HashMap objDetailsMap 		= new HashMap();

		Hashtable objInfoTable;
		IEFXmlNode retNode;

		try
	    {
			Hashtable mcadMxBusTypeHashTable = globalConfigObject.getMCADMxBusTypeMapper();
			
			IENOXConfigurator iENOXConfigurator = (IENOXConfigurator)_integSessionData.getConfigurator();
			
			// To check if UPS Integration
			boolean isUPSIntegration = false;
			if(null!= iENOXConfigurator){
				isUPSIntegration = iENOXConfigurator.isUPSSpecificIntegration(_integrationName);
			}
			// To check if PSU Integration
			if(!isUPSIntegration){
				isUPSIntegration = MCADMxUtil.isPSUIntegrationActive(_integrationName);
			}
			
			if (null != mcadMxBusTypeHashTable) {
				Enumeration mcadVidKeys = mcadMxBusTypeHashTable.keys();
				//iterating thru keys
				while(mcadVidKeys.hasMoreElements()) {
					
					String mcadVid = (String)mcadVidKeys.nextElement();// cadType
					
					Vector vctMxBusTypes = (Vector)mcadMxBusTypeHashTable.get(mcadVid);
					
					///	Filtering Document Class like DO Document, Visualization and BREP for UPS
					// Condition for UPS Specific Integration
					if(isUPSIntegration){
					if(globalConfigObject.isTypeOfClass(mcadVid, "TYPE_DERIVED_OUTPUT_LIKE") || 
							globalConfigObject.isTypeOfClass(mcadVid, "TYPE_DO_DOCUMENT_LIKE") || 
							globalConfigObject.isTypeOfClass(mcadVid, "TYPE_VISUALIZATION_LIKE") ||
							globalConfigObject.isTypeOfClass(mcadVid, "TYPE_BREP_LIKE")){
						continue;
					}
					}
					else if (globalConfigObject.isTypeOfClass(mcadVid, "TYPE_DERIVEDOUTPUT_LIKE")) {
						// skip derived outputs
						continue;
					}
					
					if(vctMxBusTypes != null) {
						//mapping of one configured Vid to n number of Mx Types possible.
						for(int k=0;k<vctMxBusTypes.size();k++) {
							
							objInfoTable = new Hashtable();
							String mxBusType = (String)vctMxBusTypes.elementAt(k);//from vector, get the Mx Type
						
							// If mapped type already exists then no action needs to be taken.
							if(!objDetailsMap.containsKey(mxBusType)) {
								String parentType = mxUtil.getParentType(context, mxBusType);
								objInfoTable.put("name", mxBusType);//Mx type is saved here
								objInfoTable.put("parenttype", parentType); //parent Mx type is saved here
								objInfoTable.put("cadtype", mcadVid);// cad type is saved here, take this value when dropdown selection will be done.
								// add the versioning type when requested
								if(addVersionType) {
									objInfoTable.put("versiontype", globalConfigObject.getCorrespondingType(mxBusType));
								}
								objDetailsMap.put(mxBusType, objInfoTable);// this saves name and parenttype
								Map idmap = new HashMap(1);
								idmap.put("id", mxBusType);
								finalObjList.add(idmap);
							}//end-if
						}// end-for
					}//end-if
				}//end-while
			}
			retNode = prepareResultNode(context, name, null, finalObjList, null, objDetailsMap, null, null, false);
	    }
	    catch(Exception e) 
	    {
			// On failure, the types gathered so far are still returned, with an <error> child
			// appended, rather than the exception being thrown.
			String errMsg = "Error while executing the command 'typelist' : "+e.getMessage();	
			retNode = prepareResultNode(context, name, null, finalObjList, null, objDetailsMap, null, null, false);
			IEFXmlNode errNode = new IEFXmlNodeImpl(1);
			errNode.setName("error");
			errNode.setContent(errMsg);
			retNode.addNode(errNode);
			
		     	logger.logError(errMsg);
		     	logger.printStackTrace(e);
	    }

		return retNode;
	  }

	  /**
	   * Method used to retrive the Attribute List.
   	   * @param context Context
	   * @param inputXmlNode Root node
     	   * @exception Exception 
	   */
	  public IEFXmlNode attributelist(Context context, IEFXmlNode inputXmlNode) throws Exception {

		String language = context.getLocale().getLanguage();
		
		// When the context locale has no language, the session locale is used for the display
		// names.
		if (_integSessionData!=null && (language==null || language.equals("")))
			language = _integSessionData.getLocale().getLanguage();

		String name = inputXmlNode.getAttribute("name");
        IEFXmlNode input = inputXmlNode.getChildByName("query");
		
		Map typeNames = new HashMap();
		Map readOnlyAttributes = new HashMap();
		Map ioOCDXAttributeMap = new HashMap();
		
		// Params named "actualbustypename" carry real type names. Params named
		// "symbolicbustypename" carry symbolic names that must be resolved first. Both are
		// comma-separated lists.
		Enumeration params = input.getChildrenByName("param");
		while (params.hasMoreElements()) {
			IEFXmlNode param = (IEFXmlNode)params.nextElement();
			String attrNameXML = param.getAttribute("name");
			if(attrNameXML.equalsIgnoreCase("actualbustypename"))
			{
				String attrValueXML = param.getFirstChild().getContent();
				
				if(null!=attrValueXML)
				{
				    String attrValueXMLArr[] = attrValueXML.split(",");
					updateAttributeAndTypesMap(context, typeNames, readOnlyAttributes, ioOCDXAttributeMap, attrValueXMLArr, false);
				}
			}
			else if(attrNameXML.equalsIgnoreCase("symbolicbustypename"))
			{
				String attrValueXML = param.getFirstChild().getContent();
				
				if(null!=attrValueXML)
				{
				    String attrValueXMLArr[] = attrValueXML.split(",");
					updateAttributeAndTypesMap(context, typeNames, readOnlyAttributes, ioOCDXAttributeMap, attrValueXMLArr, true);
				}
			}
		}		
		
		MapList finalObjList 			 	= new MapList();
		HashMap objDetailsMap 			 	= new HashMap();
		HashMap requestedObjDetailedInfoMap	= new HashMap();

		Iterator attrIter = typeNames.keySet().iterator();
		
		// Attribute rows get ids counted from 1, in the iteration order of the HashMap keys. Those
		// keys also link objDetailsMap and requestedObjDetailedInfoMap to each row.
		int counter = 1;
		
		while(attrIter.hasNext()) 
		{
			String attributeName 			 = (String)attrIter.next();
			boolean isNameInSymbolicForm = false;
			// Attributes that came from the cached extension parameters are looked up by their
			// symbolic name.
			if (ioOCDXAttributeMap.containsKey(attributeName))
				isNameInSymbolicForm = true;
			
			MCADAttribute attribute 		 = (MCADAttribute)mxUtil.getAttributeDefinition(
				context, attributeName, isNameInSymbolicForm);

			String attributeType 			 = attribute.getType(); 
			String defaultMxValue 			 = attribute.getDefaultValue();
			//When the defaultvalue is not set in master attribute it returns null.setting it to an empty string.
			if(null==defaultMxValue)
			{
				defaultMxValue ="";
			}
			Map objBasicDetailsTable 	 	 = new HashMap(1);
			String id =	(counter++)+"";
			objBasicDetailsTable.put("id", id);
			finalObjList.add(objBasicDetailsTable);
			Hashtable requestedObjInfoTable	 = new Hashtable();
			requestedObjInfoTable.put("typelist", typeNames.get(attributeName));
			String attributePropName = null;
			String attributeRealName = attribute.getName();
			if (attributeRealName!=null && !attributeRealName.trim().isEmpty())
			{
				attributePropName = attributeRealName.trim();
				requestedObjInfoTable.put("name", attributePropName);
				logger.logDebug("[IEFSearchHandler.attributelist] attributeRealName : \"" + attributeRealName + "\"");
				logger.logDebug("[IEFSearchHandler.attributelist] Added attributePropName : \"" + attributePropName + "\" to objBasicDetailsTable : \"" + requestedObjInfoTable + "\"");
			}
			else
			{
				attributePropName = attributeName;
				requestedObjInfoTable.put("name", attributeName);
				logger.logDebug("[IEFSearchHandler.attributelist] attributeRealName : \"" + attributeRealName + "\"");
				logger.logDebug("[IEFSearchHandler.attributelist] Added attributeName : " + attributeName + " to objBasicDetailsTable : \"" + requestedObjInfoTable + "\"");
			}

			String attrDisplayName = attributeName;
			// Spaces become underscores in the resource key. For example, "ABC LMN" is looked up
			// as "emxFramework.Attribute.ABC_LMN".
			String symbolicName = "emxFramework.Attribute." + attributePropName.replace(' ', '_');// If there is space in name such as 'ABC LMN'
				String attrNameL18N	= UINavigatorUtil.getI18nString(symbolicName, "emxFrameworkStringResource", language);
				// If the lookup returns nothing, or returns the key unchanged, there is no
				// translation and the plain attribute name is shown.
				if (attrNameL18N!=null && !attrNameL18N.equals("") && !attrNameL18N.equals(symbolicName)) {
					attrDisplayName = attrNameL18N;
				}
				requestedObjInfoTable.put("displayName", attrDisplayName);
				requestedObjInfoTable.put("type", attributeType);
				logger.logDebug("[IEFSearchHandler.attributelist] Added type : \"" + attributeType + "\" to objBasicDetailsTable : \"" + requestedObjInfoTable + "\"");
				//Adding the hidden attribute to the table.
				requestedObjInfoTable.put("hidden", attribute.isHidden()+"");
				logger.logDebug("[IEFSearchHandler.attributelist] Added attribute.isHidden() : \"" + attribute.isHidden() + "\" to objBasicDetailsTable : \"" + requestedObjInfoTable + "\"");
				//Code to set the editable option for the attribute.
				String editableValue = (String)readOnlyAttributes.get(attributeName);
				//Set it to false if it is hidden
				if(attribute.isHidden())
				{
					editableValue = "false";
				}
				
				requestedObjInfoTable.put("editable", editableValue);
				//Adding the multiline option for string.
				if(attributeType.equalsIgnoreCase("string"))
				{
				requestedObjInfoTable.put("multiline", attribute.isMultiline()+"");
				}
				
				objDetailsMap.put(id, requestedObjInfoTable);
				
				Hashtable prefObjInfoTable = new Hashtable();
				prefObjInfoTable.put("defaultvalue", defaultMxValue);
				requestedObjDetailedInfoMap.put(id, prefObjInfoTable);		
		}

		IEFXmlNode retNode = prepareResultNode(context, name, null, finalObjList, objDetailsMap,requestedObjDetailedInfoMap, null, null, false);
		return retNode;
		
	  }
	  
		/**
		 * Method used to update the attribute and type map.
	   	 * @param context Context
		 * @param typeNames Attribute and type mapping
		 * @param readOnlyAttributes Attribute and readonly value mapping
		 * @param ioOCDXAttributeMap Attribute and OCDX attribute mapping
		 * @param attrValueXMLArr Type names
		 * @param useSymbolicNames true if using symbolic type names
		 * @exception Exception 
		 */
	private void updateAttributeAndTypesMap(Context context, Map typeNames, Map readOnlyAttributes, Map ioOCDXAttributeMap, String attrValueXMLArr[], boolean useSymbolicNames) throws Exception {
		Hashtable htParams = null;
		
		htParams = new Hashtable();
		htParams.put("Context", context);
		htParams.put("KEY", "getRACEParamTypesAndInterface");
		// Both cache maps share keys. The types map lists the Mx types for each key, and the
		// values map holds an "@"-separated string for the same key.
		HashMap mapAppKeyValues = (HashMap)_integSessionData.getFromCache("Application","KeyCache",htParams, false);

		htParams = new Hashtable();
		htParams.put("Context", context);
		htParams.put("KEY", "getTypesAndSubtypes");
		HashMap mapAppKeyTypes = (HashMap)_integSessionData.getFromCache("Application","KeyCache",htParams, false);

		String archType = "";					
		String sDerived = "derived";
		String sDerDer =  "derived.derived";
		// The select asks for up to five levels of supertypes ("derived", "derived.derived" and so
		// on), so the type can be matched against cached types higher in its hierarchy.
		String sDerDerDer =  sDerDer +".derived";
		String sDerDerDerDer =  sDerDerDer +".derived";
		String sDerDerDerDerDer =  sDerDerDerDer +".derived";
		String sDelimiter = "|";		
		
		for (int i=0; i<attrValueXMLArr.length; i++)
		{
			String bustype = attrValueXMLArr[i].trim();
			String displayName = attrValueXMLArr[i].trim();
			if (useSymbolicNames)
			{
				bustype = MCADMxUtil.getActualNameForAEFData(context, displayName);
			}

			Vector attributeList = mxUtil.getAllAttributeNamesOnType(context,bustype);
			String objType = bustype;
			String mqlValueStr =mxUtil.executeMQL(context, "print type $1 select $2 $3 $4 $5 $6 dump $7", new String[] {objType,sDerived,sDerDer,sDerDerDer,sDerDerDerDer,sDerDerDerDerDer,sDelimiter});
			
			// This drops the "true|" prefix, leaving the "|"-separated list of supertypes.
			if(mqlValueStr.startsWith("true|"))
				archType = mqlValueStr.substring(5);
				
			String arce=null;
			StringList MQLValueList;
			StringList arceParamList;
			MQLValueList = FrameworkUtil.split(archType, sDelimiter);
		    arceParamList = new StringList();
		    
			for (Iterator itrMapAppKeyTypes = mapAppKeyTypes.keySet().iterator(); itrMapAppKeyTypes.hasNext();)
			{
				String sCacheKey = (String) itrMapAppKeyTypes.next();
				StringList MxTypeList = (StringList) mapAppKeyTypes.get(sCacheKey);
				
				// Only the first cache key whose types meet the supertype list is used, because of
				// the break below.
				if (contains(MxTypeList, MQLValueList)) // true means the given type is of interest
				{
					String sCacheValue = (String) mapAppKeyValues
							.get(sCacheKey);
					// The second "@" field holds a "|"-separated list of extra attribute names.
					// These are added to the type's attributes and marked in ioOCDXAttributeMap.
					arceParamList = FrameworkUtil.split(sCacheValue, "@");
					arce = (String) arceParamList.get(1); // this parses out
															// the arbitrary
															// extension param
					if (arce != null && !arce.equals("")) {
						StringTokenizer st = new StringTokenizer(arce, "|");
						while (st.hasMoreTokens()) {
							String arceParam = st.nextToken();
							if (arceParam != null && !arceParam.equals("")) {
								attributeList.addElement(arceParam);

								if (!ioOCDXAttributeMap.containsKey(arceParam)) {
									logger.logDebug("[IEFSearchHandler.updateAttributeAndTypesMap] Adding token : "
											+ arceParam + " to ioOCDXAttributeMap :" + ioOCDXAttributeMap + "\n");
									ioOCDXAttributeMap.put(arceParam, "true");
								}
							}
						}
					}
					// only the first matching cache entry is used
					break;
				}
			}
						
			boolean isMCADObject;
			 // A type counts as an MCAD object if it is configured as an MCAD type, or if its base
			 // type is CAD Model, CAD Drawing or Office Document. The result decides how
			 // isSystemAttribute treats each attribute.
			 if (globalConfigObject.isMCADType(bustype))
			{
				isMCADObject = true;
			} else {
				String baseType = mxUtil.getBaseType(context, bustype);
				// shouldn't use mxUtil.getParentType() because we are
				// interested in the base type not intermediate supertype.
				String baseTypes[] = new String[3];
				baseTypes[0] = MCADMxUtil.getActualNameForAEFData(context, "type_CADModel");
				baseTypes[1] = MCADMxUtil.getActualNameForAEFData(context, "type_CADDrawing");
				baseTypes[2] = MCADMxUtil.getActualNameForAEFData(context, "type_OfficeDocument");
				logger.logDebug("[IEFSearchHandler.updateAttributeAndTypesMap] basetype = \"" + baseType + "\"");
				isMCADObject = (baseType.equals(baseTypes[0])					    							 ||
				baseType.equals(baseTypes[1]) ||
				baseType.equals(baseTypes[2]));
			}
			
			Iterator attrIter = attributeList.iterator();
			while (attrIter.hasNext())
			{
				String attrName = (String)attrIter.next();
				// The same attribute on several types builds up a list. For example, types A then
				// B give "A,B".
				if (typeNames.containsKey(attrName)) 
				{
					String strTypeName = (String)typeNames.get(attrName);
					typeNames.put(attrName, strTypeName + "," + displayName);
				} 
				else 
				{
					typeNames.put(attrName, displayName);//when attrName doesnt exists it is added with Type
				}
			
				//compute if the attribute the readonly value here as we need to do it only once per attribute.
				if(!readOnlyAttributes.containsKey(attrName))
				{
					if(isSystemAttribute(context, attrName, isMCADObject)) 
					{
						readOnlyAttributes.put(attrName, "false"); 
					}
					else 
					{
						readOnlyAttributes.put(attrName, "true");
					}
				}
			}
		}
	}
	
	//returns true if any entry of the first list is also in the second list
	private boolean contains(StringList mapAppKeyTypes, StringList MQLValueList) { 
		boolean bFoundVal = false;	
		
		for (int i=0; i<mapAppKeyTypes.size(); i++)
		{
			String strTemp = (String) mapAppKeyTypes.get(i);
			if ( MQLValueList.contains(strTemp) )
			{
				bFoundVal = true;
				break;
			}
		}
		
		return bFoundVal;
	}

}
