package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFAttrMapping extends IEFAttrMappingBase
{
	//Mapping of sequence number to the names of the ENOVIA types
	//used in the CAD type mapping
	private Map enoviaTypeMap				= null;

	//Mapping to hold all the ENOVIA type names associated with
	//each CAD type
	private Map cadTypeToMxTable			= null;

	//Variable to hold the config. Attributes
	private String[] filterListENOVIAAttr 	= new String[0];
	private String[] listMxToCADENOVIAAttrType = new String[0];
	private String[] listCADToMxENOVIAAttrType 		= new String[0];

	//Reference to the IEFAttrFilterList bean
	private IEFAttrFilterList objIEFAttrFilterList = null;

	private MCADServerLogger logger = null;

	/**
	 * Index 0 is an empty entry so that a selection list can start blank.
	 */
	private String[] strArrayENOVIAAttrType = {"", "Basic", "Attribute", "Expression"};

	/**
	 * Default constructor
	 */
	public IEFAttrMapping() {
	}

	/**
	 * Constructor
	 * @param context
	 * @param data
	 * @param sMappingTypeArg
	 * @param sGCONameArg
	 * @throws MCADException
	 * @throws MatrixException
	 */
	public IEFAttrMapping(Context context, MCADIntegrationSessionData data,
		String sMappingTypeArg, String sGCONameArg) throws MCADException, MatrixException
	{
		super(context, data, sMappingTypeArg, sGCONameArg);
		logger = data.getLogger();
		init(context);
	}

	private void init(Context context) throws MCADException
	{
		
		// For any other mapping type sMappingAttrName is not set here.
		if ("ENOVIAToCAD".equals(sMappingType))
		{
			sMappingAttrName = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-MxToCADAttribMapping");
		}
		else if ("CADToENOVIA".equals(sMappingType))
		{
			sMappingAttrName = MCADMxUtil.getActualNameForAEFData(context,"attribute_MCADInteg-CADToMxAttribMapping");
		}
		// The maps are created before fillTypeMapData runs, because that method fills them.
		enoviaTypeMap				= new HashMap();
		cadTypeToMxTable			= new HashMap();

		// The filter list bean must exist before fillTypeMapData, which reads its derived type
		// list.
		objIEFAttrFilterList = new IEFAttrFilterList(context, util);

		filterListENOVIAAttr = objIEFAttrFilterList.getFilterListENOVIAAttr(sMappingType);

		listMxToCADENOVIAAttrType 	= objIEFAttrFilterList.getListMxToCADENOVIAAttrType();

		listCADToMxENOVIAAttrType 	= objIEFAttrFilterList.getListCADToMxENOVIAAttrType();

		fillTypeMapData(context);
	}

	/**
	 * Checks whether the attribute mapping validation script of the
	 * integration exists in the given directory.
	 *
	 * @param directoryPath
	 * @return boolean
	 */
	@Override
	public boolean isValidationFileExist(String directoryPath)
	{
		boolean isExist	= false;
		// A null or empty directory always yields false without touching the file system.
		if ((directoryPath != null) && (!"".equals(directoryPath))) {
			// The file name is built from the integration name, e.g. integration "X" gives
			// dir/IEFAttrMapValidationX.js.
			String validationFile = directoryPath +"/IEFAttrMapValidation"+ sIntegrationName + ".js";
		
			File filePath	= new File(validationFile);
			isExist			= filePath.exists();
		}
		return isExist;
	}    // end of method

	/**
         * This method will return the map of mxTypes
         * for the given cadType
         *
         * @param cadType
         * @return Map of enoviaTypes
         */
	@Override
	public Map getEnoviaTypeFromCadType(String cadType)
	{
		// This returns null for a CAD type that has no valid mapping.
		return (Map) cadTypeToMxTable.get(cadType);
	}    // end of method

	/**
         * This method will return list of cadType (value)
         * for the given ENOVIAType(key) passed.
         * A Map with sequence no.(counter) as a key to the list
	 * of cadTypes will be given as output.
	 *
         * @param enoviaType
         * @return Map of cadTypes
         */
	@Override
	public Map getCADTypeFromENOVIAType(String enoviaType)
	{
		Map returnMap 	= new HashMap();
		int counter		= 0;
		// A null or empty type returns an empty map, not null.
		if (enoviaType != null && !"".equals(enoviaType)) {
			Iterator iterator = cadTypeToMxTable.keySet().iterator();
			while (iterator.hasNext()) {
				String tempKey 			= (String)iterator.next();
				Map tempinnerMap	= (Map)cadTypeToMxTable.get(tempKey);
				Set tempinnerSet	= tempinnerMap.keySet();
				Iterator iter		= tempinnerSet.iterator();
				while (iter.hasNext()) {
					Object tempObj = iter.next();
					if (enoviaType.equals(tempinnerMap.get(tempObj))) {
						// Keys are Integers from 0 upward. A CAD type is added once for every
						// inner entry that matches, so it appears twice if it maps the same ENOVIA
						// type twice.
						returnMap.put(counter++, tempKey);
					}
				}
			}
		}
		return returnMap;
	}   // end of method

	/**
	 * This method will return attribute names or attribute type list
	 * for specific CAD Type or it returns List of BasicType List.
	 * this method will fill the required list with framework resource and also fill the hashmap with
	 * attribute name as key and value as framework resource.
	 *
	 * @param context
	 * @param enoviaType
	 * @param mappingTypeFlag
	 * @return List
	 */
	@Override
	public List getENOVIAAttributeNameList(Context context, String enoviaType,
			String mappingTypeFlag)
	{
		List list = new ArrayList();;
		try
		{
			if ((enoviaType != null) && (!"".equals(enoviaType))) {

				if ("Basic".equals(enoviaType)) {
					list = getENOVIAttrBasicTypeList(mappingTypeFlag, context);
				} else if ("Attribute".equals(enoviaType) && mappingTypeFlag != null
						&& !"".equals(mappingTypeFlag)) {
					list = getENOVIATypeAttributeList(context, mappingTypeFlag);
				}
			}

		} catch (MCADServerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * This method will return attribute types for specific CAD Type
	 * or it returns List of BasicType List.
	 * @param type
	 * @return listOfEnoviaAttrType
	 */
	public List getENOVIAttrBasicTypeList(String type, Context context)
			throws MCADServerException {
		String[] ENOVIAAttrBasicTypeListArray = null;

		if ("ENOVIAToCAD".equals(sMappingType)) {
			// The field arrays are cloned so that replacing entries with translated names below
			// does not change them for later calls.
			ENOVIAAttrBasicTypeListArray = (String[]) listMxToCADENOVIAAttrType
					.clone();

		} else if ("CADToENOVIA".equals(sMappingType)) {
			ENOVIAAttrBasicTypeListArray = (String[]) listCADToMxENOVIAAttrType
					.clone();
		}
		String strAttrBasicType = "";
		String strAttributeFrameWorkResource = "";
		for (int iLoop = 0; iLoop < ENOVIAAttrBasicTypeListArray.length; iLoop++) {
			strAttrBasicType = ENOVIAAttrBasicTypeListArray[iLoop];
			if (!strAttrBasicType.equals("")) {
				strAttributeFrameWorkResource = util
						.getStringResourceFromFrameworkBundle(
								strAttrBasicType, "Basic", context);
			}
			// An entry is replaced only when a translation exists and differs from the raw name;
			// the raw name is remembered as the key in attrFrameworkResourceMap.
			if (!"".equals(strAttributeFrameWorkResource)
					&& !strAttrBasicType.equals(strAttributeFrameWorkResource)) {
				ENOVIAAttrBasicTypeListArray[iLoop] = strAttributeFrameWorkResource;

				HashMap hashMap = new HashMap();
				hashMap.put("TYPE", type);
				hashMap.put("ATTRIBUTE", strAttrBasicType);
				attrFrameworkResourceMap.put(hashMap,
						strAttributeFrameWorkResource);

			}
		}
		// Arrays.asList gives a fixed-size list, so callers cannot add to or remove from it.
		return Arrays.asList(ENOVIAAttrBasicTypeListArray);
	}
	
	/**
	 * Checks whether any entry of valueList is contained in lookupList.
	 *
	 * @param valueList
	 * @param lookupList
	 * @return true if a common entry exists
	 */
	private boolean contains(StringList valueList, StringList lookupList)
	{
		boolean found = false;
		for(int i=0; i<valueList.size(); i++) {
			if(lookupList.contains((String)valueList.get(i))) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * The method will return attribute names for specific ENOVIA Type.
	 * this method will fill the required list with Types framework resource
	 * and also fill the hashmap with attribute name as key and value as framework resource.
	 *
	 * @param context
	 * @param type 
	 * 	the type from which the attributes to be fetched
	 * @return listCadToMxAttrNames
	 * @throws Exception
	 */
	public List getENOVIATypeAttributeList(Context context, String type) throws Exception
	{
		// A null or empty type yields null rather than an empty list; the caller in
		// getENOVIAAttributeNameList only passes non-empty values.
		if (null == type || "".equals(type)) {
			return null;
		}

		List listCadToMxAttrNames = new ArrayList();

		try {
			if (filterListENOVIAAttr.length > 0) {
				for (int iLoop = 0; iLoop < filterListENOVIAAttr.length; iLoop++) {
					String strAttributeFrameWorkResource = util
							.getStringResourceFromFrameworkBundle(
									filterListENOVIAAttr[iLoop], "Attribute",
									context);
					if ((null != strAttributeFrameWorkResource)
							&& (!"".equals(strAttributeFrameWorkResource))
							&& !filterListENOVIAAttr[iLoop]
									.equals(strAttributeFrameWorkResource)) {
						// The filter array is overwritten in place with the translated names.
						// Later calls, and callers of getFilterListENOVIAAttr, therefore see
						// display names rather than the raw attribute names.
						filterListENOVIAAttr[iLoop] = strAttributeFrameWorkResource;
					}
				}
			}

			List filterListENOVIAAttrList = Arrays.asList(filterListENOVIAAttr);

			// First add an empty object value
			listCadToMxAttrNames.add("");

			String relAttrVal = "";
			String solutionRelAttrVal = "";
			String interfaceAttrVal = "";
			String strGCOAttrVal = "";
			String strENOVIAFormatVal = "";
			StringTokenizer ST = null;
			String delim = "|";

			if(MCADMxUtil.isSolutionBasedEnvironment(context))
			{
				String [] strMQLCmd_SolBase = new String[7];
				strMQLCmd_SolBase[0] = type;
				strMQLCmd_SolBase[1] = "derived";
				strMQLCmd_SolBase[2] = "derived.derived";
				strMQLCmd_SolBase[3] = "derived.derived.derived";
				strMQLCmd_SolBase[4] = "derived.derived.derived.derived";
				strMQLCmd_SolBase[5] = "derived.derived.derived.derived.derived";
				strMQLCmd_SolBase[6] = delim; // to differentiate between derived and interface (ex: IEF-GSRenderSpec@PartSpecification|List,director,designWorkflow,master) 
				strENOVIAFormatVal = "print type $1 select $2 $3 $4 $5 $6 dump $7";
				String strDerivedandInterface = util.executeMQL(context,strENOVIAFormatVal, strMQLCmd_SolBase);
				
				// A successful MQL result is prefixed with "true|", and substring(5) strips
				// exactly those five characters. On failure, the text after the first "|" is the
				// error message.
				if (strDerivedandInterface.startsWith("true|")) {
					// MQL command performed successfully
					solutionRelAttrVal = strDerivedandInterface.substring(5);			
				} else {
					// MQL command failed
					Hashtable errorTable = new Hashtable(2);
					errorTable.put("NAME", type);
		
					String errStr = integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToValidateBO", errorTable);

					int errorIndex = strDerivedandInterface.indexOf("|");
					String strErrorMessage = strDerivedandInterface.substring(
							errorIndex + 1, strDerivedandInterface.length());
		
					MCADServerException.createException(errStr + strErrorMessage,null);
				}	
				StringList totalTypes = null;
				// totalTypes holds the type itself and up to five levels of ancestors, as returned
				// by the derived selects.
				totalTypes = FrameworkUtil.split(solutionRelAttrVal,delim);
				
				//Get the types to interface map				
				Hashtable envParamTable2 = new Hashtable();
				envParamTable2.put("Context", context);
				envParamTable2.put("KEY", "getRACEParamTypesAndInterface");
				
				HashMap typesAndInterface = (HashMap) integSessionData.getFromCache("Application", "KeyCache", envParamTable2, true);				
				String typeString = new StringBuffer(type).append(delim).append("type").toString();
				
				//Get the types to subtypes map
				Hashtable envParamTable3 = new Hashtable();
				envParamTable3.put("Context", context);
				envParamTable3.put("KEY", "getTypesAndSubtypes");
				
				HashMap typesAndSubtypes = (HashMap) integSessionData.getFromCache("Application", "KeyCache", envParamTable3, false);
				Iterator iterator = typesAndSubtypes.keySet().iterator();
				String iterator_val;
				while(iterator.hasNext())
				{
					iterator_val = (String)iterator.next();
					// The first cached entry whose subtype list shares any type with totalTypes
					// supplies the interface. The cache's key order decides which entry wins when
					// several match.
					if(contains((StringList)typesAndSubtypes.get(iterator_val), totalTypes))
					{
						// The cached value has the form name@interface, and only the part after
						// "@" is used.
						interfaceAttrVal = (String)FrameworkUtil.split((String)typesAndInterface.get(iterator_val),"@").get(1);
						break;
					}
				}
			}

			// Get Attributes from GCO, if value exists
			BusinessObject objGCO = getGCOObjectFromName(context,sGCOName);
			if (objGCO != null) {
				strGCOAttrVal = objGCO.getAttributeValues(
						context,
						MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-MappedInterfaceAttributes")).getValue();
				// GCO attributes are stored comma separated; converting them to "|" lets one
				// tokenizer split all sources the same way.
				strGCOAttrVal = strGCOAttrVal.replaceAll(",", "|");
			}

			strENOVIAFormatVal = "print type $1 select $2 dump $3";

			String[] inputParams = new String[3];
			inputParams[0] = type;
			inputParams[1] = "attribute";
			inputParams[2] = delim;

			String strAttributeListVal = util.executeMQL(context,
					strENOVIAFormatVal, inputParams);

			if (strAttributeListVal.startsWith("true|")) {
				// MQL command performed successfully
				relAttrVal = strAttributeListVal.substring(5);
			} else {
				// MQL command failed
				Hashtable errorTable = new Hashtable(2);
				errorTable.put("NAME", type);

				String errStr = integSessionData.getStringResource(
						"mcadIntegration.Server.Message.FailedToValidateBO",
						errorTable);

				int errorIndex = strAttributeListVal.indexOf("|");
				String strErrorMessage = strAttributeListVal.substring(
						errorIndex + 1, strAttributeListVal.length());

				MCADServerException.createException(errStr + strErrorMessage,
						null);
			}

			StringBuffer attrList = new StringBuffer(1000);
			attrList.append(relAttrVal);

			// Interface and GCO attributes are appended only when relAttrVal does not already end
			// with the delimiter.
			if ((null != interfaceAttrVal) && (!"".equals(interfaceAttrVal))
					&& !relAttrVal.endsWith(delim)) {
				attrList.append(delim);
				attrList.append(interfaceAttrVal);
			}

			if ((strGCOAttrVal != null) && (!"".equals(strGCOAttrVal))
					&& !relAttrVal.endsWith(delim)) {
				attrList.append(delim);
				attrList.append(strGCOAttrVal);
			}

			// StringTokenizer skips empty tokens, so adjacent "|" characters add no blank names.
			ST = new StringTokenizer(attrList.toString(), delim);

			while (ST.hasMoreTokens()) {
				String strAttrVal = ST.nextToken();

				String strAttributeFrameWorkResource = util
						.getStringResourceFromFrameworkBundle(strAttrVal,
								"Attribute", context);

				if ((null != strAttributeFrameWorkResource)
						&& (!"".equals(strAttributeFrameWorkResource))
						&& !strAttrVal.equals(strAttributeFrameWorkResource)) {
					// The key pairs type and raw attribute name, so the same attribute on two
					// types keeps separate entries in attrFrameworkResourceMap.
					HashMap hashMap = new HashMap();
					hashMap.put("TYPE", type);
					hashMap.put("ATTRIBUTE", strAttrVal);
					listCadToMxAttrNames.add(strAttributeFrameWorkResource);
					attrFrameworkResourceMap.put(hashMap,
							strAttributeFrameWorkResource);
				} else {
					listCadToMxAttrNames.add(strAttrVal);
				}

			}
			// The removal runs after translation so that filter entries and list entries are
			// compared in the same display form. If the filter contains "", the leading empty
			// entry added above is removed too.
			listCadToMxAttrNames.removeAll(filterListENOVIAAttrList);
		} catch(MCADException objMCADException){
			MCADServerException.createException(objMCADException.getMessage(),null);
		}

		return listCadToMxAttrNames;
	}   // end of method

	/**
	 * This method is used to fill the type and cad type data.
	 *
	 * @param context
	 * @throws MCADException
	 */
	void fillTypeMapData(Context context) throws MCADException
	{
		HashMap tempListMap 			= new HashMap();
		StringTokenizer stringToken	= null;
		String typeAttr					= "";
		String tempStrBusinessType		= "";

		//Name of the Type to query and fill the map
		String strName = "type_MCADInteg-GlobalConfig";
		String strAEFDataName 	= MCADMxUtil.getActualNameForAEFData(context,strName);

		
		String[] listDerivedType = objIEFAttrFilterList.getlistDerivedType();

		try
		{
			for(int count=0; count < listDerivedType.length; count ++) {
				String tempTypeList = "";
				//Use MQL command to get the list of Derived Object.
				//This list is to be used in to select the MxTypes from
				//those for derived objects only
				String strMQL = "print type $1 select $2 dump;";
				// The result must start with "true|" to count as a success. A failed base type is
				// only logged, so the remaining base types are still processed.
				String typeListString = util.executeMQL(context,strMQL,new String[]{listDerivedType[count],"derivative"});

				if (typeListString.startsWith("true|")) {
					tempTypeList = typeListString.substring(5);
					StringTokenizer tokens = new StringTokenizer(tempTypeList, ",");
					while (tokens.hasMoreTokens()) {
						String tempToken = tokens.nextToken();
						// The same subtype can come back from several base types; the map keeps
						// one copy and serves as a lookup set.
						if (!tempListMap.containsKey(tempToken)) {
							tempListMap.put(tempToken, tempToken);
						}
					}
				} else {
					// MQL command failed
					Hashtable errorTable = new Hashtable(2);
					errorTable.put("NAME", listDerivedType[count]);

					String errorString = integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToValidateBO", errorTable);

					// log the failure and move on
					int errorIndex = typeListString.indexOf("|");
					String strErrorMessage = typeListString.substring(errorIndex + 1,typeListString.length());

					errorString = errorString + strErrorMessage;
					logger.logDebug("[IEFAttrMapping:fillTypeMapData] Error : " + errorString);
				}
			}
			// Type mappings are read only when the GCO object id is found; otherwise both maps
			// stay empty.
			String strBOId=util.getGlobalConfigObjectID(context, strAEFDataName, sGCOName);
			if (strBOId!=null && !strBOId.equals("")) {
				BusinessObject gcoObject=new BusinessObject(strBOId);
				String attr ="attribute_MCADInteg-BusTypeMapping";
				typeAttr = gcoObject.getAttributeValues(context,
													MCADMxUtil.getActualNameForAEFData(context,attr)).getValue();
				StringTokenizer TKNIZR =new StringTokenizer(typeAttr, "\n");


				String strToken = "";
				String cadType ="";
				Map tempMap = null;
				String tempToken = "";

				// Each line of the mapping attribute has the form cadType|mxType1,mxType2. The CAD
				// type is everything before the last "|", so it may itself contain "|". mxCount
				// restarts at 0 for every line, while iCounter keeps counting across all lines.
				// For example, "Part|A, B" with both A and B derived gives the inner map {0=A,
				// 1=B}.
				for (int iCounter=0,mxCount=0;TKNIZR.hasMoreTokens(); mxCount ++) {
					//Each line holds the CAD type and its ENOVIA types: cadType|mxType1,mxType2,...
					strToken			= TKNIZR.nextToken();
					cadType 			= strToken.substring(0, strToken.lastIndexOf("|"));
					tempStrBusinessType = strToken.substring(strToken.lastIndexOf("|")+1, strToken.length());

					stringToken = new StringTokenizer(tempStrBusinessType, ",");
					mxCount = 0;
					tempMap = new HashMap();
					boolean validTypeFlag = false;
					while(stringToken.hasMoreTokens()) {
						tempToken = stringToken.nextToken();
						tempToken = tempToken.trim();

						// Only ENOVIA types collected from the derived-type query are kept, so
						// unknown or misspelled names are dropped silently.
						if (tempListMap.containsKey(tempToken)) {
							tempMap.put(mxCount++, tempToken);
							// enoviaTypeMap holds each ENOVIA type once, keyed by the order it was
							// first seen. A type shared by two CAD types does not take a second
							// sequence number.
							if (!enoviaTypeMap.containsValue(tempToken)) {
								enoviaTypeMap.put(iCounter++, tempToken);
							}
							validTypeFlag = true;
						}
					}
					// A CAD type with no valid ENOVIA type is left out of cadTypeToMxTable
					// entirely, not stored with an empty map.
					if (validTypeFlag) {
						cadTypeToMxTable.put(cadType, tempMap);
					}
				}
			}
		}
		catch(MatrixException matrixException1)
		{
			matrixException1.printStackTrace();
		}
		catch(MCADException mcadException1)
		{
			mcadException1.printStackTrace();
		}
	}
	
/**
         * This method returns the mxTypeMap(Key values are sequence nos.)
         *
         * @return mxTypeMap
         */
	@Override
	public Map getEnoviaTypeMap() {
		return enoviaTypeMap;
	}   // end of method

	/**
         * This method returns the cadTypeMap(Key values are CAD types,
	 * values are maps of the ENOVIA types mapped to it)
         *
         * @return cadTypeMap
         */
	@Override
	public Map getCadTypeMap() {
		return cadTypeToMxTable;
	}   // end of method

	/**
         * This method returns the string array of filerListENOVIAAttr
         *
         * @return strAttributeTypeList
         */
	public String[] getFilterListENOVIAAttr() {
		return filterListENOVIAAttr;
	}

	/**
	 * This method returns the ENOVIA Attribute Type List
	 * @return List of ENOVIA attribute types
	 */
	@Override
	public List getENOVIAAttrTypeList() {
		return Arrays.asList(strArrayENOVIAAttrType);
	}

	/**
	 * This method returns the table column names in the order of the mapping type
	 * @return array of column names
	 */
	@Override
	public String[] getTableColumnNameMap()
	{
		// If the mapping type is neither of the two known values, all four entries stay null.
		String[] strTableColumName = new String[4];

		String strENOVIATypeColName = integSessionData
				.getStringResource("mcadIntegration.Server.ColumnName.ENOVIAType");

		String strENOVIAAttributeColName = integSessionData
				.getStringResource("mcadIntegration.Server.ColumnName.ENOVIAAttribute");

		String strCADTypeColName = integSessionData
				.getStringResource("mcadIntegration.Server.ColumnName.CADType");

		String strCADAttributeColName = integSessionData
				.getStringResource("mcadIntegration.Server.ColumnName.CADAttribute");

		// Column order follows the mapping direction: the source side comes first and the target
		// side second.
		if ("ENOVIAToCAD".equals(sMappingType)) {
			strTableColumName[0] = strENOVIATypeColName;
			strTableColumName[1] = strENOVIAAttributeColName;
			strTableColumName[2] = strCADTypeColName;
			strTableColumName[3] = strCADAttributeColName;

		} else if ("CADToENOVIA".equals(sMappingType)) {
			strTableColumName[0] = strCADTypeColName;
			strTableColumName[1] = strCADAttributeColName;
			strTableColumName[2] = strENOVIATypeColName;
			strTableColumName[3] = strENOVIAAttributeColName;
		}
		return strTableColumName;
	}

	/**
	 * Method to get GCO Object from GCO Name
	 * @param context
	 * @param sGCOName
	 * @return the GCO object, or null if none was found
	 * @throws Exception
	 */
	private BusinessObject getGCOObjectFromName(Context context, String sGCOName) throws Exception
	{
    	BusinessObject	objGCO = null;
		MQLCommand	mqlCommand = new MQLCommand();

		String searchQuery = "temp query bus $1 $2 $3 select $4 dump $5";

		// Type and revision are wildcards, so any object with the GCO name matches.
		String[] args = { "*", sGCOName, "*", "id", "|"};


		mqlCommand.executeCommand(context, searchQuery, args);

		String strResult = mqlCommand.getResult();

		// An empty result leaves the method returning null, which the caller checks before reading
		// GCO attributes.
		if(strResult != null && strResult.length() > 0)
		{
			// The id is the text after the last "|" of the whole result. With several matching
			// objects, only the id of the last line is used.
			strResult = strResult.substring(strResult.lastIndexOf("|") + 1);
			objGCO = new BusinessObject(strResult);
		}
		return objGCO;
	}//end of method
}
