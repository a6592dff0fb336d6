/*
 * Parses one CSE's configuration attribute strings into lookup tables and two flags, then answers
 * type, relationship and attribute queries from them. The constructor runs initialize, which calls
 * one setter per attribute in a fixed order. Each setter splits its attribute into lines on
 * newline and then splits each line on "|" or ",". The type-class mapping, the relationship-class
 * mapping and the zip preference are read with no null check. The CAD-to-LRD mapping and the two
 * Mx-to-CAD mappings are skipped when they are absent. Several getters return the stored tables or
 * Vectors themselves rather than copies.
 */
package com.calnera.MCADIntegration.utils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import com.calnera.MCADIntegration.client.DSCClientException;

/*
 * Program = ENOIEFClientGlobalConfigObject.java This Class parses the configuration
 * information and stores them in appropriate data members.
 */

public class ENOIEFClientGlobalConfigObject {

	/**
	 * Every setter uses this to split an attribute into lines. StringTokenizer drops empty tokens,
	 * so blank lines are ignored.
	 */
	private final String stringSeparator = "\n";
	/**
	 * Used to build lookup keys and to split relationship-attribute lines. The other parsers pass
	 * the same "|" as a literal.
	 */
	private final String mappingSeparator = "|";
	private final String cadTypeSeparator = ",";
	private final String attributeSeparator = ",";
	private String _sCSEName = null;


	// Declarations of CSE related Configuration attributes
	private static String ATTR_TYPECLASSMAPPING = "MCADInteg-TypeClassMapping";
	private static String ATTR_ENABLEHASHCODECOMPUTATION = "MCADInteg-EnableHashcodeComputation";
	private static String ATTR_ENABLEFILEMODSTAMP = "MCADInteg-EnableDefaultFileModificationStamp";

	private static String ATTR_CADTOLRDMAPPING = "MCADInteg-CADToLRDMapping";
	private static String ATTR_RELCLASSMAPPING = "MCADInteg-RelationShipClassMapping";
	private static String ATTR_MXTOCADTYPEATTRMAPPING = "MCADInteg-MxToCADAttribMapping";
	private static String ATTR_MXTOCADRELATTRMAPPING = "MCADInteg-MxToCADRelAttribMapping";
	public static String ATTR_USEZIPINCADFILE = "IEF-Pref-MCADInteg-UseZipInCADFileOperations";

	// Data structures used to maintain mapping information of various attributes.
	private HashMap<String,Vector> _typeClassToListCADTypes = new HashMap<String,Vector>();
	/**
	 * Maps a CAD type to a one-element Vector. If a CAD type appears on a later line, that line's
	 * entry replaces the earlier one.
	 */
	private HashMap<String,Vector> _cadtypeToListLRDAttrs = new HashMap<String,Vector>();
	/**
	 * Maps a relationship type to its classes. Repeated lines append to the list, and duplicate
	 * entries are kept.
	 */
	private HashMap<String,Vector> _cadreltypeToClass = new HashMap<String,Vector>();
	/**
	 * The key is the part of a line before its last comma, and the value lists the text after it.
	 * These two tables are Hashtables because they are handed out through the Hashtable-typed
	 * getters.
	 */
	private Hashtable<String,Vector> _mxToListCADAttrsForType = new Hashtable<String,Vector>();
	private Hashtable<String,Vector> _mxToListCADAttrsForRel = new Hashtable<String,Vector>();
	/**
	 * Keyed by preference name. This map holds the optional parenthesised type, and the next map
	 * holds the TRUE/FALSE text.
	 */
	private HashMap<String,String> _booleanAttrToValueType = new HashMap<String,String>();
	private HashMap<String,String> _booleanAttrToValue 	= new HashMap<String,String>();

	private Boolean _bEnableHashcodeComputation;
	private Boolean _bEnableDefaultFileModificationStamp;

	/**
	 * A malformed or missing attribute stops initialize part way and is thrown, so no half-built
	 * object is returned.
	 */
	public ENOIEFClientGlobalConfigObject(	String cseName , HashMap<String,String> configAttributes) throws DSCClientException {
		try{
			initialize( cseName, configAttributes);
		}catch(Exception e) {
			DSCClientException.createException(e.getMessage(), e);

		}
	}

	/**
	 * Setters run in this order. If one throws, the tables filled before it are kept and the later
	 * ones stay empty. Calling initialize again adds to the existing tables rather than clearing
	 * them.
	 */
	public void initialize(String cseName , HashMap<String,String> attributes) throws Exception {
		_sCSEName = cseName;
		// set Preference for MCADInteg-TypeClassMapping attribute
		setTypeClassMapping(attributes);
		// set Preference for MCADInteg-EnableHashcodeComputation attribute
		setEnableHashcodeComputation(attributes);
		// set Preference for MCADInteg-EnableDefaultFileModificationStamp attribute
		setEnableFileModStamp(attributes);
		// set Preference for MCADInteg-CADToLRDMapping attribute
		setCADToLRDMapping(attributes);
		// set Preference for MCADInteg-RelationShipClassMapping  attribute
		setRelClassMapping(attributes);
		// set Preference for MCADInteg-MxToCADAttribMapping attribute
		setMxToCADAttrsForType(attributes);
		// set Preference for MCADInteg-MxToCADRelAttribMapping attribute
		setMxToCADAttrsForRel(attributes);
		// set Preference for boolean attributes
		setBooleanAttributes(attributes);

	}

	/**
	 * Tries four keys from most to least specific and returns the first one present. For type
	 * "Part", cadType "model" and attribute "Name", the order is "Part,model|Name",
	 * "all,model|Name", "Part,model|all", "all,model|all". The result is the stored Vector, or a
	 * new empty Vector when none of the keys is present.
	 */
	private Vector getAttributeNameFromMapping(Hashtable mappings ,String type,String cadType,String mxAttribute) {
		String attributeName = "";
		Vector attrNames = new Vector();

		// These keys match how setMxToCADAttrsForType splits lines. For example, the line
		// "Part,model|Name,CADName" is stored under "Part,model|Name" with the value [CADName].
		String sRule1 = type.trim()+","+cadType.trim() + mappingSeparator + mxAttribute;
		String sRule2 = "all"+","+cadType.trim() + mappingSeparator + mxAttribute;
		String sRule3 = type.trim()+","+cadType.trim() + mappingSeparator + "all";
		String sRule4 = "all"+","+cadType.trim() + mappingSeparator + "all";

		// look for mapping available for the exact type and cadType
		if (mappings.containsKey(sRule1)) {
			attrNames = (Vector)mappings.get(sRule1);
		}
		// look for mapping available for any type and for given cadType 
		else if (mappings.containsKey(sRule2)) {
			attrNames = (Vector) mappings.get(sRule2);				
		}
		// look for mapping available for given type and cadType with any attribute
		else if (mappings.containsKey(sRule3)) {
			attrNames = (Vector)mappings.get(sRule3);				
		}
		// look for mapping available for any type and given cadType with any attribute
		else if (mappings.containsKey(sRule4)) {
			attrNames = (Vector)mappings.get(sRule4);				
		}
		
		return attrNames;
	}

	
	private String getAttributeFromRelMap(Hashtable mappings , String type , String val , String val2) {
		String attributeName = "";
		
		// setMxToCADAttrsForRel keys each line by the text before its last "|". For example, the
		// lines "rel,cls|IEFAttr" and "rel,cls|CADAttr" give "rel,cls" → [IEFAttr, CADAttr], and
		// then val2 "IEFAttr" returns "CADAttr".
		String sRule1 = type.trim() + "," + val.trim();		
		
		// look for mapping available for the exact type and cadType
		if (mappings.containsKey(sRule1)) {
			Vector list = (Vector) mappings.get(sRule1);
			// Expects the list to hold two items, the IEF attribute and the CAD attribute;
			// anything else yields the empty string.
			if(list.size() == 2) {
				if (((String)list.elementAt(0)).equals(val2))
					attributeName = (String)list.elementAt(1); //Value of field at index 1 is set in the sceond property 
			}
		}		
		return attributeName;
	}

	private void setTypeClassMapping(HashMap<String,String> attributes) throws Exception {
		String configValue = attributes.get(ATTR_TYPECLASSMAPPING);
		StringTokenizer mainTokenizer = new StringTokenizer(configValue,stringSeparator);
		while ( mainTokenizer.hasMoreTokens() ) {
			String tokenString = mainTokenizer.nextToken().trim();
			StringTokenizer tokenizer = new StringTokenizer(tokenString,"|");
			// A line that does not split into exactly two non-empty parts is rejected. This
			// includes a line with no "|" at all.
			if (tokenizer.countTokens() != 2){
				throw new Exception("Attribute "+ATTR_TYPECLASSMAPPING+" has more than one \"|\" characters at line : "+tokenString);
			}				
			String className = tokenizer.nextToken();
			String typesList = tokenizer.nextToken();
			StringTokenizer tokenizer1 = new StringTokenizer(typesList, ",");
			Vector listCADTypes = new Vector();
			while(tokenizer1.hasMoreTokens()) {
				listCADTypes.add(tokenizer1.nextToken());
			}
			// If a class name appears on a later line, that line's types replace the earlier list.
			_typeClassToListCADTypes.put(className, listCADTypes);
		}
	}	

	private void setEnableHashcodeComputation(HashMap<String,String> attributes) {
		String configValue = attributes.get(ATTR_ENABLEHASHCODECOMPUTATION);
		_bEnableHashcodeComputation = new Boolean(configValue);
	}

	private void setEnableFileModStamp(HashMap<String,String> attributes) {
		String configValue = attributes.get(ATTR_ENABLEFILEMODSTAMP);
		_bEnableDefaultFileModificationStamp = new Boolean(configValue);
	}
	private void setCADToLRDMapping(HashMap<String,String> attributes)  throws Exception {
		String configValue = attributes.get(ATTR_CADTOLRDMAPPING);
		if(configValue!=null){
			StringTokenizer mainTokenizer = new StringTokenizer(configValue,stringSeparator);
			while ( mainTokenizer.hasMoreTokens() ) {
				String tokenString = mainTokenizer.nextToken().trim();
				StringTokenizer tokenizer = new StringTokenizer(tokenString,"|");
				// Same two-part rule as the type-class mapping. Each CAD type gets exactly one LRD
				// attribute.
				if (tokenizer.countTokens() != 2){
					throw new Exception("Attribute "+ATTR_CADTOLRDMAPPING+" has more than one \"|\" characters at line : "+tokenString);
				}	
				String cadType = tokenizer.nextToken();
				String lrdAttribute = tokenizer.nextToken();
				Vector listLRDAttrs = new Vector();
				listLRDAttrs.add(lrdAttribute);
				_cadtypeToListLRDAttrs.put(cadType, listLRDAttrs);
			}
		}
	}
	private void setRelClassMapping(HashMap<String,String> attributes) throws Exception {
		String configValue = attributes.get(ATTR_RELCLASSMAPPING);
		StringTokenizer mainTokenizer = new StringTokenizer(configValue,stringSeparator);
		while ( mainTokenizer.hasMoreTokens() ) {
			String tokenString = mainTokenizer.nextToken().trim();
			StringTokenizer tokenizer = new StringTokenizer(tokenString,"|");
			if (tokenizer.countTokens() != 2){
				throw new Exception("Attribute "+ATTR_RELCLASSMAPPING+" has more than one \"|\" characters at line : "+tokenString);
			}	
			String cadType = tokenizer.nextToken();
			String className = tokenizer.nextToken();

			if (_cadreltypeToClass.containsKey(cadType)) {
				_cadreltypeToClass.get(cadType).addElement(className);
			}
			else{
				Vector listClasses = new Vector();
				listClasses.addElement(className);
				_cadreltypeToClass.put(cadType, listClasses);
			}	
		}
	}


	private void setMxToCADAttrsForType(HashMap<String,String> attributes) throws Exception {
		String configValue = attributes.get(ATTR_MXTOCADTYPEATTRMAPPING);
		if(configValue!=null){
			StringTokenizer mainTokenizer = new StringTokenizer(configValue,stringSeparator);
			while ( mainTokenizer.hasMoreTokens() ) {
				String tokenString = mainTokenizer.nextToken().trim();
				// Splits at the last comma, so the key may itself contain commas and "|". A line
				// with no comma makes lastIndexOf return -1, substring then throws, and initialize
				// is aborted.
				String typeClassName = tokenString.substring(0, tokenString.lastIndexOf(attributeSeparator));
				String attributeName = tokenString.substring(tokenString.lastIndexOf(attributeSeparator)+1);			

				if (_mxToListCADAttrsForType.containsKey(typeClassName)){
					_mxToListCADAttrsForType.get(typeClassName).addElement(attributeName);
				}else{
					Vector listAttrs = new Vector();
					listAttrs.addElement(attributeName);
					_mxToListCADAttrsForType.put(typeClassName, listAttrs);
				}	
			}
		}

	}
	private void setMxToCADAttrsForRel(HashMap<String,String> attributes) throws Exception {
		String configValue = attributes.get(ATTR_MXTOCADRELATTRMAPPING);
		if(configValue!=null){
			StringTokenizer mainTokenizer = new StringTokenizer(configValue,stringSeparator);
			while ( mainTokenizer.hasMoreTokens() ) {
				String tokenString = mainTokenizer.nextToken().trim();
				// Splits at the last "|". For example, "rel,cls|IEFAttr" gives key "rel,cls" and
				// value "IEFAttr".
				String relType = tokenString.substring(0, tokenString.lastIndexOf(mappingSeparator));
				String attributeName = tokenString.substring(tokenString.lastIndexOf(mappingSeparator)+1);			

				if (_mxToListCADAttrsForRel.containsKey(relType)){
					_mxToListCADAttrsForRel.get(relType).addElement(attributeName);
				}else{
					Vector listAttrs = new Vector();
					listAttrs.addElement(attributeName);
					_mxToListCADAttrsForRel.put(relType, listAttrs);
				}	
			}
		}
	}

	private void setBooleanAttributes(HashMap<String,String>  attributes) throws Exception {
		setBooleanAttrDetails(attributes, ATTR_USEZIPINCADFILE);
	}
	// Reads a boolean preference value, optionally prefixed by its type in parentheses
	private void setBooleanAttrDetails(HashMap<String,String> attributes, String prefName) throws Exception {
		String type = null;
		
		String value = attributes.get(prefName);
		// An optional "(type)" prefix is peeled off. For example, "(boolean)TRUE" gives type
		// "boolean" and value "TRUE". The prefix is assumed to start at the first character.
		// Without a prefix, the type stays null.
		if(value.contains("(")) {
			type = value.substring(1,value.indexOf(")"));
			value = value.substring(value.indexOf(")")+1);
		}
		// Only TRUE or FALSE, in any case, passes. The value is stored with its original case, so
		// callers reading it through getPreferenceValue must compare it ignoring case.
		if ("TRUE".equalsIgnoreCase(value) || "FALSE".equalsIgnoreCase(value)) {
			
		}else{
			throw new Exception("The value of attribute "+prefName+" must be boolean either TRUE or FALSE value Type : "+type+" value : "+value);
		}
		_booleanAttrToValue.put(prefName, value);
		_booleanAttrToValueType.put(prefName, type);
	}
	
	public String getCSEName(){
		return _sCSEName;
	}

	public Vector getTypeListForClass(String typeClassName) {
		// An unknown class gives a new empty Vector. A known class gives the stored Vector itself,
		// so changing it changes this configuration.
		Vector list = new Vector();
		if (_typeClassToListCADTypes.containsKey(typeClassName))		
			list = _typeClassToListCADTypes.get(typeClassName);
		return list;
	}
	public boolean isEnableHashcodeComputation(){
		return _bEnableHashcodeComputation;
	}
	public boolean isEnableDefaultFileModificationstamp(){
		return _bEnableDefaultFileModificationStamp;
	}
	/**
	 * Compares the type against the class's list ignoring case. An unknown class yields false.
	 */
	public boolean isTypeOfClass(String IEFType , String className) {
		Vector list = getTypeListForClass(className);
		boolean bType = false;

		Enumeration e2 = list.elements();
		while(e2.hasMoreElements()){
			String type = (String)e2.nextElement();
			if(IEFType.equalsIgnoreCase(type)){
				bType = true;
				break;
			}
		}
		return bType;
	}
	/**
	 * Returns null for an unmapped CAD type; otherwise it returns the stored one-element Vector.
	 */
	public Vector getCadToLRDMap(String cadType){
		return _cadtypeToListLRDAttrs.get(cadType);
	}
	/**
	 * True only when the relationship type is mapped and its list holds the class name exactly,
	 * with case counted.
	 */
	public boolean isRelationshipOfClass(String relType, String className) {
		boolean bIsRel = false;
		if (_cadreltypeToClass.containsKey(relType) && _cadreltypeToClass.get(relType).contains(className)) {
			bIsRel = true;	
		}
		return bIsRel;
	}

	/**
	 * Returns the live table that getCADAttribute searches.
	 */
	public Hashtable getMxCADAttributesMap() {
		return _mxToListCADAttrsForType;
	}

	public Vector getCADAttribute(String type ,String cadType,String IEFAttribute) {

		return getAttributeNameFromMapping(_mxToListCADAttrsForType,type, cadType , IEFAttribute);
	}

	public Hashtable getMxCADRelAttributesMap() {
		return _mxToListCADAttrsForRel;
	}

	/**
	 * Returns "" when there is no key, the list does not hold exactly two items, or its first item
	 * differs from IEFAttribute.
	 */
	public String getCADRelAttribute(String relType,String sClassNamess,String IEFAttribute) {
		return getAttributeFromRelMap(_mxToListCADAttrsForRel , relType , sClassNamess,IEFAttribute);
	}

	/**
	 * Only ATTR_USEZIPINCADFILE is parsed into these maps, so any other name yields null. The type
	 * is also null when the value had no parenthesised prefix.
	 */
	public String getPreferenceType(String attrName) {
		return _booleanAttrToValueType.get(attrName);
	}
	public String getPreferenceValue(String attrName) {
		return _booleanAttrToValue.get(attrName);
	}

}
