package com.calnera.MCADIntegration.utils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import com.calnera.MCADIntegration.client.DSCClientException;

/**
   *
   *  The purpose of this class is to abstract IEF CSE Configuration OID (IEF-ConfigurationObject),
   *  provide access to global configuration attribute values (e.g. mappings) and expose these values
   *  in memory structures optimized for expected usage.
   *
   */
public class ENOIEFClientGlobalConfigObject {
	private final String stringSeparator = "\n";
	private final String mappingSeparator = "|";
	private final String cadTypeSeparator = ",";
	private final String attributeSeparator = ",";
	
    private String _sCSEName = null;
    
    // MCADInteg-TypeClassMapping : <Mapping 3dspace Type Name,Class> | <Mapping CAD Type Name>
    private final String ATTR_TYPECLASSMAPPING = "MCADInteg-TypeClassMapping";

    //MCADInteg-EnableHashcodeComputation : <true/false>
    private final String ATTR_ENABLEHASHCODECOMPUTATION = "MCADInteg-EnableHashcodeComputation";

    // MCADInteg-EnableDefaultFileModificationStamp : <true/false>
    private final String ATTR_ENABLEFILEMODSTAMP = "MCADInteg-EnableDefaultFileModificationStamp";
    
    //MCADInteg-CADToLRDMapping : <CAD Attribute Name> | <LRD Specific Attribute>
    private final String ATTR_CADTOLRDMAPPING = "MCADInteg-CADToLRDMapping";
    
    // MCADInteg-RelationShipClassMapping : <3DS Rel Name> | <3DS Source,3DS Destination> 
    private final String ATTR_RELCLASSMAPPING = "MCADInteg-RelationShipClassMapping";
    
    // MCADInteg-MxToCADAttribMapping : <Mapping 3DS Type> | <Mapping CAD Type> | <3DS Attribute>,<CAD Attribute>
    private final String ATTR_MXTOCADTYPEATTRMAPPING = "MCADInteg-MxToCADAttribMapping";
    
    // MCADInteg-MxToCADRelAttribMapping : <3DS Rel Name> | <3DS Source,3DS Destination> | <3DS Attribute>,<CAD Attribute>
    private final String ATTR_MXTOCADRELATTRMAPPING = "MCADInteg-MxToCADRelAttribMapping";

    // IEF-TypeTemplateMapping : <3dspace Type Name> | <Mapping CAD Template Name> 
    private final String ATTR_TYPETEMPLATEMAPPING = "IEF-TypeTemplateMapping";
		
	// IEF-Pref-MCADInteg-UseZipInCADFileOperations   : <TRUE/FALSE>
    public static String ATTR_USEZIPINCADFILE ="IEF-Pref-MCADInteg-UseZipInCADFileOperations"; 		

	// MCADInteg-TypeClassMapping key is one of Mx3dspace TypeNames, value is a list of available CAD Types for that type name
	private HashMap<String, Vector> _typeClassToListCADTypes = new HashMap<String, Vector>();

	
	// MCADInteg-CADToLRDMapping key is the CAD Type , value is LRD spefic attribute 
	private HashMap<String, Vector> _cadtypeToListLRDAttrs = new HashMap<String, Vector>();

	
	// MCADInteg-RelationShipClassMapping : <3DS Rel Name> | <3DS Source,3DS Destination> 
	// key is 3DS Rel Name, value is a list of the mapped entries 
	private HashMap<String, Vector> _cadreltypeToClass = new HashMap<String, Vector>();
	
	
	private Hashtable<String, Vector> _mxToListCADAttrsForType = new Hashtable<String, Vector>();
	  
	private Hashtable<String, Vector> _mxToListCADAttrsForRel = new Hashtable<String, Vector>();
	
	private Hashtable<String, Vector> _TypeTemplateMap = new Hashtable<String, Vector>();
	
	private HashMap<String, String> _booleanAttrToValueType = new HashMap<String, String>();
	private HashMap<String, String> _booleanAttrToValue = new HashMap<String, String>();
	
	private Boolean _bEnableHashcodeComputation;
	private Boolean _bEnableDefaultFileModificationStamp;
  
  /**
   * The constructor - initializes all structures from the given CSE attribute values
   * @param sCSEName - the name of the IEF CSE
   * @param cseMap - the CSE attribute values keyed by attribute name
   * @throws DSCClientException if an attribute is missing or malformed, so no half-built object is returned
   */
  public ENOIEFClientGlobalConfigObject (String sCSEName,HashMap<String,String> cseMap) throws DSCClientException
  {	
	  try {
		initialize(sCSEName,cseMap);
	} catch (Exception e) {
		DSCClientException.createException(e.getMessage(), e);
	}
  }
  
  /**
   * Order matters only for failures: setTypeClassMapping and setRelClassMapping throw on a missing
   * attribute, and setBooleanAttributes throws if the zip preference is absent, stopping every
   * setter after it.
   */
  public void initialize(String sCSEName, HashMap<String,String> cseMap) throws Exception
  {
	  _sCSEName = sCSEName;
	  setTypeClassMapping(cseMap);
	  setEnableHashcodeComputation(cseMap);
	  setEnableFileModStamp(cseMap);
	  setCADToLRDMapping(cseMap);
	  setRelClassMapping(cseMap);
	  setMxToCADAttrsForType(cseMap);
	  setMxToCADAttrsForRel(cseMap);
	  setBooleanAttributes(cseMap);
	  setTypeTemplateMapMapping(cseMap);
  }
  

  
  /** Helper method;
    * returns the attribute list of the most specific matching key, otherwise an empty list
    * @param mapTable - the mapping table to search in
    * @param typeName
    * @param className
    * @param cadType
    * @return Vector
    */
private Vector getAttributeNameFromMapping (
    	Hashtable mapTable,
    	String typeName,
    	String className,
        String cadType) {

    String CADAttribute = "";
    Vector vList = new Vector();

    // Keys are "<type>,<class>|<cadType>" with "all" as wildcard; e.g. type "Part", class "Comp",
    // CAD type "prt" tries "Part,Comp|prt", then "all,Comp|prt", "Part,Comp|all", "all,Comp|all".
    // The CAD type is not trimmed.
    String key1 = typeName.trim()+","+className.trim()+this.mappingSeparator+cadType;
    String key2 = "all"+","+className.trim()+this.mappingSeparator+cadType;
    String key3 = typeName.trim()+","+className.trim()+this.mappingSeparator+"all";
    String key4 =  "all"+","+className.trim()+this.mappingSeparator+"all";
   
    
    // priority 1
    if (mapTable.containsKey(key1)) {
    	vList = (Vector)mapTable.get(key1);
    }// 2
    else if (mapTable.containsKey(key2)) {
    	vList = (Vector)mapTable.get(key2);
    }//3
    else if (mapTable.containsKey(key3)) {
    	vList = (Vector)mapTable.get(key3);
    }//4
    else if (mapTable.containsKey(key4)) {
    	vList = (Vector)mapTable.get(key4);
    }
  
    // The empty Vector is a fresh instance, but a found Vector is the live table entry, so callers
    // mutating it change the mapping.
    return vList;
  }

// This method process one attribute at a time, it does not do anything with other source or destination related rels.
  /** Helper method;
    * returns the second mapped attribute if the first one matches relAttribute, otherwise an empty string
    * @param mapTable - the mapping table to search in
    * @param relName
    * @param source
    * @param relAttribute
    * @return String
    */
private String getAttributeFromRelMap (
    	Hashtable mapTable,
    	String relName,
    	String source,
    	String relAttribute) 
{
    String result = "";
    // The third field of a rel mapping line is stored whole as one element; the size check below
    // expects two elements, which needs two lines with the same rel and source key.
    String key1 = relName.trim()+","+source.trim();
    if (mapTable.containsKey(key1)) {
    	Vector vList = (Vector)mapTable.get(key1);
       	if (vList.size() != 2) {
      		// bad config 
      		return result;
      	}
       	// Only the first stored element is compared with relAttribute; the exact, case-sensitive
       	// match decides whether the second element is returned.
       	if (!((String)vList.elementAt(0)).equals(relAttribute)) {
       		// no match between CAD Attribute and one that is in list
       		return result;
       	}
        result = (String) vList.elementAt(1);
    }  
    
    return result;
  }

private void setTypeClassMapping(HashMap<String,String> cseMap) throws Exception {
    // A null value here makes the StringTokenizer constructor throw NullPointerException, so this
    // attribute must be present.
    String typeClassMapping = cseMap.get(this.ATTR_TYPECLASSMAPPING);
    
    // MCADInteg-TypeClassMapping : <Mapping Type Name>,<Class> | <Mapping CAD Type Name>
    StringTokenizer strTokenizer =
      new StringTokenizer(typeClassMapping , this.stringSeparator);
    while (strTokenizer.hasMoreTokens()) {
      String currentToken = strTokenizer.nextToken().trim();
      StringTokenizer tempTokenizer =
        new StringTokenizer(currentToken,this.mappingSeparator);
      // countTokens ignores empty tokens, so "a||b" counts as two and passes, while a line with no
      // "|" also fails with the same "more than one" message.
      if (tempTokenizer.countTokens() != 2) {
         throw new Exception("Attribute "+this.ATTR_TYPECLASSMAPPING+" has more than one \"|\" characters at line : "+currentToken);
      }
      String key = tempTokenizer.nextToken(); // type name, class
      String strCADTypeNames = tempTokenizer.nextToken();
      StringTokenizer cadTypeTokenizer =
          new StringTokenizer(strCADTypeNames, this.cadTypeSeparator);
      Vector tList = new Vector();
      while (cadTypeTokenizer.hasMoreTokens()) {
        tList.add(cadTypeTokenizer.nextToken());
      }

      // A repeated key replaces the earlier line's CAD type list instead of merging it.
      _typeClassToListCADTypes.put(key, tList);
    }
  }

private void setMxToCADAttrsForType(HashMap<String,String> cseMap) throws Exception
{
	String mxCadAttr = cseMap.get(this.ATTR_MXTOCADTYPEATTRMAPPING);
	
	if ( mxCadAttr != null) {
	    StringTokenizer strTokenizer =
	        new StringTokenizer(mxCadAttr, this.stringSeparator);
	      while (strTokenizer.hasMoreTokens()) {
	        String currentToken = strTokenizer.nextToken().trim();
	      
	        // Splits at the last "," so "Part,Comp|prt|Name,CADName" gives key
	        // "Part,Comp|prt|Name" and attr "CADName"; a line without "," makes lastIndexOf return
	        // -1 and substring throw.
	        String key = currentToken.substring(0, currentToken.lastIndexOf(this.attributeSeparator));
	        String attr = currentToken.substring(currentToken.lastIndexOf(this.attributeSeparator)+1);	        

	        // Repeated keys accumulate attributes in line order rather than replacing them.
	        if (_mxToListCADAttrsForType.containsKey(key)) {
	        	(_mxToListCADAttrsForType.get(key)).addElement(attr);
	        }
	        else {
	        	Vector vAttr = new Vector();
	        	vAttr.addElement(attr);
	        	_mxToListCADAttrsForType.put(key, vAttr);
	        }
	       
	      }
		 }
	}// end 

private void setMxToCADAttrsForRel(HashMap<String,String> cseMap) throws Exception
{
	String mxCadAttr = cseMap.get(this.ATTR_MXTOCADRELATTRMAPPING);
	
	if (mxCadAttr != null) {
	    StringTokenizer strTokenizer =
	        new StringTokenizer(mxCadAttr, this.stringSeparator);
	      while (strTokenizer.hasMoreTokens()) {
	        String currentToken = strTokenizer.nextToken().trim(); // SolidRepresentation, Part|Representation
	      
	        // Splits at the last "|"; a line without "|" makes substring throw
	        // StringIndexOutOfBoundsException.
	        String key = currentToken.substring(0, currentToken.lastIndexOf(this.mappingSeparator));  // SolidRepresentation, Part
	        String attr = currentToken.substring(currentToken.lastIndexOf(this.mappingSeparator)+1);  // Representation	        

	        if (_mxToListCADAttrsForRel.containsKey(key)) {
	        	(_mxToListCADAttrsForRel.get(key)).addElement(attr);
	        }
	        else {
	        	Vector vAttr = new Vector();
	        	vAttr.addElement(attr);
	        	_mxToListCADAttrsForRel.put(key, vAttr);
	        }
	        
	      }
		 }
	
	}// end 
  
  
private void setEnableHashcodeComputation(HashMap<String,String> cseMap) {
    String enableHash= cseMap.get(this.ATTR_ENABLEHASHCODECOMPUTATION);
    // Boolean.valueOf accepts null and any non-"true" text (case-insensitive) as false, so a
    // missing attribute disables the feature.
    _bEnableHashcodeComputation = Boolean.valueOf(enableHash).booleanValue(); 
}
  
private void setEnableFileModStamp(HashMap<String,String> cseMap) {
    String enableFileModStamp = cseMap.get(this.ATTR_ENABLEFILEMODSTAMP);
    _bEnableDefaultFileModificationStamp = Boolean.valueOf(enableFileModStamp).booleanValue();
    
}
  
private void setCADToLRDMapping(HashMap<String,String> cseMap) throws Exception 
{
	String cadToLRD = cseMap.get(this.ATTR_CADTOLRDMAPPING);
	if (cadToLRD != null) 
	{		
		StringTokenizer strTokenizer = new StringTokenizer(cadToLRD , this.stringSeparator);
		while (strTokenizer.hasMoreTokens()) {
			String currentToken = strTokenizer.nextToken().trim();
			StringTokenizer tempTokenizer = new StringTokenizer(currentToken, this.mappingSeparator);
			if (tempTokenizer.countTokens() != 2) {
				throw new Exception("Attribute "+this.ATTR_CADTOLRDMAPPING+" has more than one \"|\" characters at line : "+currentToken);
			}
			String cadAttrName = tempTokenizer.nextToken(); 
			String lrdAttrName = tempTokenizer.nextToken();
			Vector tList = new Vector();
			tList.add(lrdAttrName);
			// A later line for the same CAD attribute replaces the earlier one, so each list holds
			// exactly one LRD name.
			_cadtypeToListLRDAttrs.put(cadAttrName, tList);
		}
	}
}
 
private void setRelClassMapping(HashMap<String,String> cseMap) throws Exception {
    // No null check, unlike the optional mappings: a missing attribute throws from the tokenizer.
    String relClassMapping = cseMap.get(this.ATTR_RELCLASSMAPPING);
    
    // MCADInteg-RelationShipClassMapping : <3DS Rel Name> | <3DS Source,3DS Destination> 
    StringTokenizer strTokenizer =new StringTokenizer(relClassMapping , this.stringSeparator);
    while (strTokenizer.hasMoreTokens()) {
      String currentToken = strTokenizer.nextToken().trim();
      StringTokenizer tempTokenizer =new StringTokenizer(currentToken,this.mappingSeparator);
      if (tempTokenizer.countTokens() != 2) {
         throw new Exception("Attribute "+this.ATTR_RELCLASSMAPPING+" has more than one \"|\" characters at line : "+currentToken);
      }
      String key = tempTokenizer.nextToken(); // rel name
      String source = tempTokenizer.nextToken();
            
      // Duplicate rel names accumulate every source/destination pair, which isRelationshipOfClass
      // searches.
      if (_cadreltypeToClass.containsKey(key)) {
    	  
    	  (_cadreltypeToClass.get(key)).addElement(source);
      }
      else {
        Vector tList = new Vector();
        tList.addElement(source);
        _cadreltypeToClass.put(key, tList);
      }
      
    }
  }

private void setBooleanAttributes(HashMap<String,String> cseMap) throws Exception {
	setBooleanAttrDetails(cseMap,this.ATTR_USEZIPINCADFILE);
}

private void setBooleanAttrDetails(HashMap<String,String> cseMap, String attrName) throws Exception {
	String valueType = null;
	// A missing attribute leaves value null and the contains call throws NullPointerException.
	String value    =  cseMap.get(attrName);
	
	// optional "(<type>)" prefix before the boolean value
	if (value.contains("(")) {
		// Assumes the "(" is the first character: "(bool)TRUE" gives type "bool" and value "TRUE";
		// a "(" without ")" throws.
		valueType = value.substring(1, value.indexOf(")"));
		value = value.substring(value.indexOf(")")+1);
	}
	if ( !("TRUE".equalsIgnoreCase(value) ||  "FALSE".equalsIgnoreCase(value))) { 	
		throw new Exception("The value of attribute "+attrName+" must be boolean either TRUE or FALSE value Type : "+valueType+" value : "+value);   			   			
	}
	else {
		// Stored with its original case, so callers must compare case-insensitively.
		_booleanAttrToValue.put(attrName, value);
		_booleanAttrToValueType.put(attrName, valueType);
	}
}

  /** Returns the name of the CSE
    * @return String
    */
public String getCSEName()
{
	return _sCSEName;	
}

  
public Vector getTypeListForClass(String typeName) {
    Vector sCadTypeList = new Vector();
    // Lookup key is the full "<type>,<class>" text before "|", not a bare class name.
    if(_typeClassToListCADTypes.containsKey(typeName)) {
        sCadTypeList = _typeClassToListCADTypes.get(typeName);
     }
    return sCadTypeList;
  }

public boolean isEnableHashcodeComputation() {
	return _bEnableHashcodeComputation.booleanValue();
}

public boolean isEnableDefaultFileModificationstamp() {
	return _bEnableDefaultFileModificationStamp.booleanValue();
}
 
  /** The method determines if a type is a child of a class
    * @param sTypeName - the DesignSync type to be considered
    * @param sClassName - the 3DSpace class that the type is a child of
    * @return boolean
    */
public boolean isTypeOfClass(String sTypeName, String sClassName )
  {
    boolean isTypeOfClass = false;
    Enumeration test = getTypeListForClass(sClassName).elements();
    while (test.hasMoreElements()) {
      String s1 = (String)test.nextElement();
      // CAD type comparison ignores case, but the class key lookup does not.
      if (sTypeName.equalsIgnoreCase(s1)) {
        isTypeOfClass = true;
        break;
      }
    }

    return isTypeOfClass;
    }
 
public Vector getCadToLRDMap(String cadType)
{
	// Returns null, not an empty list, for an unmapped CAD type.
	Vector vLRD = null;
	vLRD = _cadtypeToListLRDAttrs.get(cadType);
	
	return vLRD;
	
}
  /** The method determines if a relationship is a child of a class
   *
   * @param sRelType - the DesignSync type to be considered
   * @param sClassName - the 3DSpace class that the type is a child of
   * @return boolean
   */
public boolean isRelationshipOfClass(String relTypeName, String sourceClass)
  {
	// relType is the key for this table
	// return true if it maps to sourceClass, else false
    boolean isTypeOfClass = false;
    if (_cadreltypeToClass.containsKey(relTypeName))
     {
        Vector vlist = _cadreltypeToClass.get(relTypeName);
    	
        // Matches the whole "<source>,<destination>" text exactly as written in the mapping line.
        if (vlist.contains(sourceClass))
          isTypeOfClass = true;
        else
          isTypeOfClass = false;
     }
 
    return isTypeOfClass;
  }
 
public Hashtable getMxCADAttributesMap()
 {
   // Returns the live table; changes made by callers affect later lookups.
   return _mxToListCADAttrsForType;
 }

public Vector getCADAttribute( String typeName,String className,String cadType) {
	return getAttributeNameFromMapping(_mxToListCADAttrsForType,  typeName, className, cadType);
}

public Hashtable getMxCADRelAttributesMap()
 {
   return _mxToListCADAttrsForRel;
 }

public String getCADRelAttribute( String relName,String className,String rel3DSAttribute) {
	return getAttributeFromRelMap(_mxToListCADAttrsForRel,  relName, className,rel3DSAttribute); 
}

public String getPreferenceType(String attrName) {
	return _booleanAttrToValueType.get(attrName);
}

public String getPreferenceValue(String attrName) {
	return _booleanAttrToValue.get(attrName);
}
  
public String getCADTypeForTemplateType(String templateType) {
  	String cadtype = "";
  	// Hashtable key order is unspecified, so if a template appears under several types, which type
  	// is returned is not fixed.
  	Enumeration<String> test = _TypeTemplateMap.keys();	  
  	while (test.hasMoreElements()) {
  	  	String key = (String)test.nextElement();
  	  	if ((_TypeTemplateMap.get(key)).contains(templateType)) {
  	  		cadtype = key;
  	  		break;
  	  	}
  	}
  	return cadtype;
  }

private void setTypeTemplateMapMapping(HashMap<String,String> cseMap) throws Exception {
	// <3dspace Type Name> | <Mapping CAD Template Name>
	// The template name thats mapped to 3dspace type name is unique across CAD Types. 
    String typeTemplateMapping = cseMap.get(this.ATTR_TYPETEMPLATEMAPPING);
    // This mapping is optional: null or empty leaves the table empty and lookups return "".
    if (typeTemplateMapping != null && !typeTemplateMapping.isEmpty()) {
	    StringTokenizer strTokenizer =
	      new StringTokenizer(typeTemplateMapping , this.stringSeparator);
	    while (strTokenizer.hasMoreTokens()) {
	      String currentToken = strTokenizer.nextToken().trim();
	      StringTokenizer tempTokenizer =
	        new StringTokenizer(currentToken,this.mappingSeparator);
	      if (tempTokenizer.countTokens() != 2) {
	         throw new Exception("Attribute "+this.ATTR_TYPETEMPLATEMAPPING+" has more than one \"|\" characters at line : "+currentToken);
	      }
	      String key = tempTokenizer.nextToken(); // 3dspace type name
	      String strCADTemplateNames = tempTokenizer.nextToken();
	      StringTokenizer cadTypeTokenizer =
	          new StringTokenizer(strCADTemplateNames, this.cadTypeSeparator);
	      Vector tList = new Vector();
	      while (cadTypeTokenizer.hasMoreTokens()) {
	        tList.add(cadTypeTokenizer.nextToken());
	      }
	              
	      _TypeTemplateMap.put(key, tList);
	    }
    }
  }

} // class
