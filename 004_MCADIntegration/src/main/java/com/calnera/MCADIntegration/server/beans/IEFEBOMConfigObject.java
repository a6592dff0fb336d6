/*
 * Loads every attribute of one configuration business object, found by type, name and revision,
 * into a table and exposes it for EBOM synchronisation. Values are available as plain strings,
 * delimited lists, key/value tables, and source-to-target attribute mappings for objects and
 * relationships. The constructor loads the attributes first and then resolves the public static
 * ATTR_ names, which callers use as keys into that table. Each mapping attribute is parsed on
 * first request and cached per instance. Each request then merges the entries of the source type
 * and its ancestors, keeping those aimed at the target type or one of its ancestors.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Vault;

public class IEFEBOMConfigObject {

	/**
	 * The ATTR_ names are static and reassigned by every constructor call, so all instances share
	 * them and they hold the names from the most recent construction. They stay empty until the
	 * first object is built.
	 */
	public static String ATTR_GENERATE_COLLAPSED_EBOM = "";
	public static String ATTR_CREATE_NEW_PART = "";
	public static String ATTR_FAIL_ON_NOT_FINDING_PART = "";
	public static String ATTR_OBJECT_ATTR_MAPPING = "";
	public static String ATTR_MAND_OBJECT_ATTR_MAPPING = "";
	public static String ATTR_REL_ATTR_MAPPING = "";
	public static String ATTR_MAND_REL_ATTR_MAPPING = "";
	public static String ATTR_DEFAULT_NEW_PART_TYPE = "";
	public static String ATTR_FIND_MATCHING_PART_JPO = "";
	public static String ATTR_NEW_PART_CREATION_JPO = "";
	public static String ATTR_CONNECT_PARTS_JPO = "";
	public static String ATTR_PART_NUMBER = "";
	public static String ATTR_PART_SERIES = "";
	/**
	 * Fixed option values rather than attribute names, so they are not resolved from the database.
	 */
	public static final String EBOM_PART_NUMBER_CONFIG_AUTONAME = "AUTONAME";
	public static final String EBOM_PART_NUMBER_CONFIG_CADMODELNAME = "CADMODELNAME";
	public static String ATTR_ASSOC_SPEC_INFO_LIST = "";
	public static String ATTR_INVALID_TYPES = "";
	public static String ATTR_REL_DETAILS_TO_NAVIGATE = "";
	public static String ATTR_NEW_PART_POLICY = "";
	public static String ATTR_NEW_PART_REVISION = "";
	public static String ATTR_PART_MATCHING_RULE = "";
	public static String ATTR_DRAWING_RELATION_INFO = "";
	
	public static String ATTR_RELEASE_PART_STATE = "";
	
	public static String ATTR_ASSIGN_PART_TO_MAJOR = "";
	public static String ATTR_NEW_PART_RELEASE_PHASE = "";
	
		
	private String confObjType = null;
	private String confObjName = null;
	private String confObjRev = null;
	/**
	 * Attribute name to value for the configuration object, filled once by init.
	 */
	private Hashtable attrMap = null;
	
	/**
	 * Parsed forms of the four mapping attributes, each null until its getter first needs it.
	 */
	private Hashtable objAttrMap = null;
	private Hashtable relAttrMap = null;
	private Hashtable mandObjAttrMap = null;
	private Hashtable mandRelAttrMap = null;
	
	public IEFEBOMConfigObject(Context context,String type, String name, String rev) throws MCADException {
		confObjType = type;
		confObjName = name;
		confObjRev = rev;
		
		attrMap = new Hashtable();
		// init runs before the ATTR_ names are set. This works because init stores every attribute
		// under its own name without using those names. If init throws, construction fails before
		// the static names are touched.
		init(context);
		
		ATTR_GENERATE_COLLAPSED_EBOM = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-GenerateCollapsedEBOM");
		ATTR_CREATE_NEW_PART = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-CreateNewPart");
		ATTR_FAIL_ON_NOT_FINDING_PART = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-FailOnNotFindingMatchingPart");
		ATTR_OBJECT_ATTR_MAPPING = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-ObjectAttrMapping");
		ATTR_MAND_OBJECT_ATTR_MAPPING = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-MandatoryObjectAttrMapping");
		ATTR_REL_ATTR_MAPPING = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-RelAttrMapping");
		ATTR_MAND_REL_ATTR_MAPPING = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-MandatoryRelAttrMapping");
		ATTR_DEFAULT_NEW_PART_TYPE = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-DefaultNewPartType");
		ATTR_FIND_MATCHING_PART_JPO = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-FindMatchingPartJPO");
		ATTR_NEW_PART_CREATION_JPO = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-NewPartCreationJPO");
		ATTR_CONNECT_PARTS_JPO = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-ConnectPartsJPO");
		ATTR_PART_NUMBER = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartNumber");
		ATTR_PART_SERIES = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartSeries");
		ATTR_ASSOC_SPEC_INFO_LIST = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-AssociatedSpecInfo");
		ATTR_INVALID_TYPES = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-InvalidTypes");
		ATTR_REL_DETAILS_TO_NAVIGATE = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-RelDetailsToNavigate");
		ATTR_NEW_PART_POLICY = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-NewPartPolicy");
		ATTR_NEW_PART_REVISION = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-NewPartRevision");
		ATTR_PART_MATCHING_RULE = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartMatchRule");
		ATTR_DRAWING_RELATION_INFO = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-DrawingRelationInfo");
		
		ATTR_RELEASE_PART_STATE = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartRelState");
		
		ATTR_ASSIGN_PART_TO_MAJOR = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-AssignPartToMajor");
		ATTR_NEW_PART_RELEASE_PHASE = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-NewPartReleasePhase");
	}
	
	//Gets the config object and reads its attribute values into the attribute table
	private void init(Context context) throws MCADServerException {
		try {
			// The empty string is passed as the vault.
			BusinessObject confObj = new BusinessObject(confObjType, confObjName, confObjRev, "");
			confObj.open(context);
			AttributeList attrList = confObj.getAttributeValues(context, true);
			for(int i =0; i < attrList.size(); i++){
				Attribute attr = (Attribute)attrList.elementAt(i);
				String attrName = attr.getName();
				String attrValue = attr.getValue();
				
				attrMap.put(attrName, attrValue);
			}
			
			confObj.close(context);
		} catch (Exception e) {
			// createException throws, so a failed open or read fails the construction.
			MCADServerException.createException(null, e);
		}
	}
	
	public String getConfigAttributeValue(String attrName){
		// Returns null for a name the configuration object does not carry.
		return (String)attrMap.get(attrName);
	}
	
	/*
	 * Attribute mapping for Objects and Relationship should be in following format.
	 * every line should contain the value in this order : 
	 * sourceType|sourceAttrName|targetType|targetAttrName
	 * For eg. :
	 * Publication|Originator|Part|Owner
	 */
	private Hashtable readAttributeMapping(String mappingAttr){
		Hashtable table = new Hashtable();
		String typeMappings = getConfigAttributeValue(mappingAttr);
		
		// A missing or empty mapping attribute yields an empty table.
		if(typeMappings != null && typeMappings.length() > 0){
			StringTokenizer mappingLines = new StringTokenizer(typeMappings, "\n");
			
			while(mappingLines.hasMoreElements()){
				String aMapping = (String) mappingLines.nextElement();
				
				StringTokenizer str = new StringTokenizer(aMapping, "|");
				
				// StringTokenizer skips empty tokens, so a line such as "A||B|C" counts three
				// tokens and is rejected.
				if(str.countTokens() == 4){
					//Now break this to two halves
					int index = aMapping.indexOf("|");
					
					// Splits at the first pipe, so the key is the source type and the stored entry
					// is "sourceAttr|targetType|targetAttr". For example,
					// "Publication|Originator|Part|Owner" gives the key "Publication" and the
					// entry "Originator|Part|Owner". Lines with the same source type accumulate in
					// one Vector in line order.
					String srcPart = aMapping.substring(0, index);
					String targetPart = aMapping.substring(index+1);
					
					Vector listOfMappingsForSrc = (Vector)table.get(srcPart);
					
					if(listOfMappingsForSrc == null){
						listOfMappingsForSrc = new Vector();
					}
					listOfMappingsForSrc.addElement(targetPart);
					
					table.put(srcPart, listOfMappingsForSrc);
				} else {
					System.out.println ("[IEFEBOMConfigObject:readAttributeMapping] Wrong Attribute mapping : " + aMapping);
				}
			}
		}
		return table;
	}
	
	/********
	 * Method to get the mapping for the Objects and Relationships, based on the propagation of the mapping
	 * i.e; for a source type (say Publication), the target type (say Part)
	 * the mappings of the source type and of all its parents are considered
	 */
	private Hashtable getAttributeMapping(Hashtable mappingTable,Vector srcTypes,Vector tgtTypes){
		Hashtable ret = new Hashtable();
		try{
			//get the mappings of all the base types and add it to a Vector
			Vector typsMapping = new Vector();
			// srcTypes runs from the type itself up through its ancestors, so entries are
			// collected child first, which the first-match rule below depends on.
			for(int i =0; i< srcTypes.size(); i++){
				Vector mappingForType = (Vector)mappingTable.get((String)srcTypes.elementAt(i));
				if(mappingForType != null)
					typsMapping.addAll(mappingForType);
			}
			//now check each mapping and see if there is a definition for the type and attribute
			//write it to a hashtable and send it back.
			if(typsMapping != null){
				for(int i =0; i< typsMapping.size(); i++){				
					String aMapping = (String)typsMapping.elementAt(i);
					// Example: srcTypes [Publication, P] and tgtTypes [Part]. Entry
					// "Originator|Part|Owner" from Publication and "Originator|Part|Title" from
					// parent P both match, so the result is {Originator=Owner}.
					if(isTypeIncluded(tgtTypes, aMapping)){
						StringTokenizer str = new StringTokenizer(aMapping, "|");

						// The entry no longer carries the source type, so its first token is the
						// source attribute.
						String srcAttr = (String)str.nextElement(); //sourceAttr
						String targetType = (String)str.nextElement();	 //targetType
						String targetAttr = (String)str.nextElement();  //targetAttr
						
						// The first match for a source attribute is kept, so the child's own
						// mapping wins over a parent type's.
						if(!ret.containsKey(srcAttr))
							ret.put(srcAttr, targetAttr);
					}
				}
			}
		} catch(Exception e){
			// Any exception is printed, and the mappings gathered up to that point are still
			// returned.
			System.out.println ("[IEFEBOMConfigObject:getTypeAttributeMapping] Exception - " + e.getMessage());
		}
		
		return ret;
	}
	
	private boolean isTypeIncluded(Vector typList, String mapping){
		for(int j = 0; j < typList.size(); j++){
			// Wrapping the type in pipes can match only the middle segment of a
			// "sourceAttr|targetType|targetAttr" entry. The type must therefore equal the target
			// type exactly, not merely be part of another name. The index cannot be 0 because
			// every entry starts with a non-empty source attribute.
			int index1 = mapping.indexOf("|" + (String)typList.elementAt(j) + "|");
			if(index1 > 0){
				return true;
			}
		}
		return false;
	}
	
	private Vector getBaseTypesList(Context ctx, String type){
		Vector types = new Vector();
		try{
			String nextParent = type;
			// The result starts with the given type and adds each parent from getParent until that
			// is null or blank. If a lookup throws, the types collected so far are returned.
			while(nextParent != null && !nextParent.trim().equals("")){
				types.addElement(nextParent);
				BusinessType bType = new BusinessType(nextParent, new Vault(""));
				nextParent = bType.getParent(ctx);
			}
		} catch(Exception e){
			//nothing to do
		}
		return types;
	}
	
	private Vector getBaseRelList(String type){
		// Relationships are matched by their own name only; no parent relationships are added.
		Vector rels = new Vector();
		rels.addElement(type);
		return rels; 
	}
	
	public Hashtable getTypeAttributeMapping(Context ctx, String sourceType, String targetType){
		if(objAttrMap == null){
			// Parsed once from the already loaded attribute table and reused on later calls.
			objAttrMap = readAttributeMapping(ATTR_OBJECT_ATTR_MAPPING);
		}
				
		// The type hierarchy is looked up in the database on every call, for both source and
		// target.
		Vector srcTypes = getBaseTypesList(ctx, sourceType);
		Vector tgtTypes = getBaseTypesList(ctx, targetType);
		
		return getAttributeMapping(objAttrMap, srcTypes, tgtTypes);
	}
	
	public Hashtable getRelationAttributeMapping(String sourceRel,String targetRel){
		if(relAttrMap == null){
			relAttrMap = readAttributeMapping(ATTR_REL_ATTR_MAPPING);
		}
		
		Vector srcRels = getBaseRelList(sourceRel);
		Vector tgtRels = getBaseRelList(targetRel);
		
		return getAttributeMapping(relAttrMap, srcRels, tgtRels);
	}
	
	public Hashtable getMandTypeAttributeMapping(Context ctx, String sourceType, String targetType){
		if(mandObjAttrMap == null){
			mandObjAttrMap = readAttributeMapping(ATTR_MAND_OBJECT_ATTR_MAPPING);
		}
				
		Vector srcTypes = getBaseTypesList(ctx, sourceType);
		Vector tgtTypes = getBaseTypesList(ctx, targetType);
		
		return getAttributeMapping(mandObjAttrMap, srcTypes, tgtTypes);
	}
	
	public Hashtable getMandRelationAttributeMapping(String sourceRel,String targetRel){
		if(mandRelAttrMap == null){
			mandRelAttrMap = readAttributeMapping(ATTR_MAND_REL_ATTR_MAPPING);
		}
		
		Vector srcRels = getBaseRelList(sourceRel);
		Vector tgtRels = getBaseRelList(targetRel);
		
		return getAttributeMapping(mandRelAttrMap, srcRels, tgtRels);
	}
	
	public Vector getAttributeAsVector(String attribute, String delimiter){
		Vector ret = new Vector();
		
		String value = getConfigAttributeValue(attribute);
		// Empty tokens are skipped, so "A,,B" with delimiter "," gives [A, B]. The attribute must
		// be present, because a null value cannot be tokenised.
		StringTokenizer str = new StringTokenizer(value, delimiter);
		
		while(str.hasMoreElements()){
			String tokenVal = (String)str.nextElement();
			ret.addElement(tokenVal);
		}
		
		return ret;
	}
	
	public Hashtable getAttributeAsHashtable(String attribute, String delimiter, String keyValSeparator){
		Hashtable ret = new Hashtable();
		
		String value = getConfigAttributeValue(attribute);
		StringTokenizer str = new StringTokenizer(value, delimiter);
		
		while(str.hasMoreElements()){
			String tokenVal = (String)str.nextElement();
			// Each token is split at its first separator, so "a=b,c=d=e" with "," and "=" gives
			// {a=b, c=d=e}. Every token must contain the separator, and a repeated key keeps its
			// last value.
			int index = tokenVal.indexOf(keyValSeparator);
			
			String key = tokenVal.substring(0,index);
			String val = tokenVal.substring(index+1);
			
			ret.put(key, val);
		}
		
		return ret;
	}
	
	/**
	 * Type, name and revision are the ones given to the constructor and identify the object whose
	 * attributes were loaded.
	 */
	public String getTypeName(){
		return confObjType;
	}
	
	public String getName(){
		return confObjName;
	}
	
	public String getRevision(){
		return confObjRev;
	}
}
