/*
 * Wraps a stored business object that represents a parameterized CAD family and lets callers read
 * and write the family's instances, their attributes and their assembly relationships. Instance
 * data is held on the object as a tree of "cadobject" nodes keyed by "cadid". A separate
 * cadid-to-name map turns that tree into names, which nested names such as "A(B(C))" join using
 * configurable open and close characters. Every public method first resolves the nesting
 * characters and most then reduce a nested name to its innermost instance name, which is what
 * storage and relationship filters use. The cadid-to-node index is shared:
 * loadInstStructureInMemory fills it before doesInstNodeExistInStructure and
 * createInstNodeAndAddToStructure read and extend it. Relationship reads filter on "Parent
 * Instance" and "Child Instance" attributes, and writes set those attributes from the configured
 * relationship direction.
 */
package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MatrixWriter;
import matrix.db.Relationship;
import matrix.util.StringList;

/**
 * 
 * Class implementing scheme given by parameterized MCAD model scheme
 * 
 */
public class ParameterizedModel extends BusinessObject {
	
	/**
	 * Global config object built in the constructor; it supplies CAD-to-Matrix type mappings, file
	 * formats, the "AssemblyLike" relationship set, relationship directions and the
	 * expanded-subcomponent setting.
	 */
	private MCADGlobalConfigObject	_gco = null;
	private MigrationUtil			_util = null;
	/**
	 * Default nesting characters, used by every public method when the caller passes an empty
	 * nestingChar string.
	 */
	private String					_openNestingChar	= "(";
	private String					_closeNestingChar	= ")";
	private String					_instanceAttrName	= "";
	private String					_instanctAttributeAttrName		= "";
	private String					_instanceStructureAttrName	= "";
	private String					_parentInstanceAttrName		= "";
	private String					_childInstanceAttrName		= "";
	private String					_mcadLabelAttrName		= "";
	private String					_renamedFromAttrName		= "";
	private String					_cadTypeAttrName		= "";
	/**
	 * Actual name of the instance-of relationship, resolved from the schema by
	 * getActualNamesForSchemaElements and used as the only key in _relsAndEnds.
	 */
	private String					_instanceOfRelName	= "";
	private String					_CADSubComponentRelName	= "";
	private String					_quantityAttrName	= "";
	/**
	 * Maps relationship name to the end to follow; getNestedInstances passes it to restrict
	 * expansion to instance-of connections.
	 */
	private Hashtable				_relsAndEnds		= null;
	/**
	 * Index from cadid to structure node. It is filled by loadInstStructureInMemory and extended
	 * by createInstNodeAndAddToStructure, and it is kept between calls on the same object.
	 */
	private Hashtable				_cadIdInstStrucNode	= null;
	/**
	 * Map from cadid to instance name, reloaded by GetInstances and GetNestedInstances before they
	 * traverse the tree; the traversal methods read this field rather than a parameter.
	 */
	private Hashtable				_cadIdInstNameMap	= null;
	/**
	 * Filled by getNestedInstances with each nested instance business object and the nested-name
	 * string built for it.
	 */
	private HashMap					_instObjNestedInstMap = null;
	private HashMap					_instNameInstObjMap	= null;
	private MatrixWriter			_mxWriter = null;
	
	/**
	 * Leaves _util, _gco and all maps null, so the public methods here work only on objects made
	 * with the three-argument constructor.
	 */
	public ParameterizedModel () {
	}
	
	/**
	 * Constructor to set handle on parameterized MCAD object.
	 * 
	 * @param context context
	 * @param parameterizedObjId
	 * @param gcoId
	 * @throws Exception 
	 */
	public ParameterizedModel (Context context, String parameterizedObjId, String gcoId)
	throws Exception
	{
		// Binds this business object to the family object by its id; all later reads and writes
		// target this object.
		super(parameterizedObjId);
		_util = new MigrationUtil(context);
		_gco = _util.createGlobalConfigObject(context, gcoId);
		_instObjNestedInstMap = new HashMap();
		_instNameInstObjMap = new HashMap();
		_cadIdInstStrucNode = new Hashtable();
		// Must run after _util exists, because the names are resolved through it, and before the
		// next lines, which use the resolved instance-of relationship name as a key.
		getActualNamesForSchemaElements( context );		
		_relsAndEnds = new Hashtable( 1 );
		// A single entry: follow instance-of relationships at their "to" end.
		_relsAndEnds.put( _instanceOfRelName, "to" ); 
		_mxWriter = new MatrixWriter(context);
	}
	
	/**
	 * Resolves symbolic schema names to the names actually defined in the database. The results
	 * become relationship filter keys, requested relationship attributes and attribute keys
	 * written on new connections.
	 */
	private void getActualNamesForSchemaElements (Context context)
	throws Exception
	{
		_parentInstanceAttrName		= _util.getActualNameForAEFData( context, 
					"attribute",
					"Parent Instance" );
		_childInstanceAttrName		= _util.getActualNameForAEFData( context,
					"attribute",
					"Child Instance" );
		_quantityAttrName		= _util.getActualNameForAEFData( context,
					"attribute",
					"Quantity" );
		// Uses the one-key overload, unlike the attribute and relationship lookups around it.
		_instanceOfRelName			= _util.getActualNameForAEFData( context, "relationship_InstanceOf" );
		_CADSubComponentRelName		= _util.getActualNameForAEFData( context, 
					"relationship",
					"CAD SubComponent" );
	}
	
	/**
	 * API to return list of instances of this parameterized object.
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter";
	 * 			For example, this string could be "(,)"
	 * @return StringList list of instance object names.
	 * @throws MCADException
	 */
	public StringList GetInstances (Context context, String nestingChar)
	throws MCADException
	{
		StringList instNamesList = null;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			// nestingChar must not be null. An empty string selects the defaults "(" and ")";
			// otherwise it is split on the comma, so "[,]" gives "[" and "]".
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			//				For each first level instance the instance structure is
			//				traversed till a leaf node is reached.
				ParseNode instStructure = _util.getInstanceStructure(context, this);
				if(instStructure == null) {
					MCADException.createException("Failed to get instances for object '" +
												this.getName() + " " + this.getRevision() +
												"'.No instance structure found on object", 
												null);
				}
				// The list is created only when there is at least one first-level instance;
				// otherwise it stays null and the empty list made at the end is returned.
				Enumeration childNodes = instStructure.getChildrenByName("cadobject");
				if(childNodes.hasMoreElements())
					instNamesList = new StringList();
				
				// The name map must be loaded before the loop, because
				// traverseStructureRecursively reads _cadIdInstNameMap rather than taking it as an
				// argument.
				_cadIdInstNameMap = _util.generateCadIdInstNameMap(context, this);
				if (_cadIdInstNameMap == null) {
					MCADException.createException("Failed to get instances for object '" +
												this.getName() + " " + this.getRevision() +
												"'.No instance information found on object", 
												null);
				}
	
				// Each first-level name is added plain, then every descendant is added in nested
				// form. For A with child B and grandchild C the list becomes "A", "A(B)",
				// "A(B(C))".
				while (childNodes.hasMoreElements()) {
					ParseNode childNode = (ParseNode)childNodes.nextElement();
					String cadId = childNode.getAttribute("cadid");
					String instName = (String)_cadIdInstNameMap.get(cadId);
					StringBuffer nestedInstName = new StringBuffer();
					
					instNamesList.addElement(instName);
					nestedInstName.append(instName);
					traverseStructureRecursively(childNode, instNamesList, nestedInstName.toString(),
												openNestingChar, closeNestingChar);
				}
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		// Callers get an empty list rather than null when there are no instances or the lookup
		// failed.
		if (instNamesList == null) {
			instNamesList = new StringList(1);
		}
		return instNamesList;
	}
	
	/**
	 * API to return list of nested instances of the given rootInst object.
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param parentInstName name of parent or any first level instance
	 * @return StringList list of nested instance names
	 * @throws MCADException
	 */
	public StringList GetNestedInstances (Context context, String nestingChar, String parentInstName)
	throws MCADException
	{
		StringList childInstNamesList = null;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			ParseNode instStructure = _util.getInstanceStructure(context, this);
			if(instStructure == null) {
				MCADException.createException("Failed to get instances for object '" +
											this.getName() + " " + this.getRevision() +
											"'.No instance structure found on object", 
											null);
			}
			Enumeration childNodes = instStructure.getChildrenByName("cadobject");
			if(childNodes.hasMoreElements())
				childInstNamesList = new StringList();
			
			_cadIdInstNameMap = _util.generateCadIdInstNameMap(context, this);
			if (_cadIdInstNameMap == null) {
				MCADException.createException("Failed to get instances for object '" +
											this.getName() + " " + this.getRevision() +
											"'.No instance information found on object", 
											null);
			}

				// Starts with an empty prefix; the search below locates the node named
				// parentInstName and lists its descendants prefixed by that name alone. For parent
				// B with child C the result is "B(C)", without B itself or any of B's ancestors.
				StringBuffer nestedInstName = new StringBuffer();
				
				traverseStructureForGivenParentInstName(instStructure, parentInstName, 
											childInstNamesList, nestedInstName.toString(),
											openNestingChar, closeNestingChar);
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		if (childInstNamesList == null) {
			childInstNamesList = new StringList(1);
		}
		return childInstNamesList;
	}
	
	/**
	 * API to return instance attibute names. 
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param nestedInstName name of instance object 
	 * @return StringList list of names of all attributes of given instance
	 * @throws MCADException
	 */
	public StringList GetInstanceAttrNames (Context context, String nestingChar, String nestedInstName)
	throws MCADException
	{
		StringList attrNamesList = null;
		Hashtable attrNameValMap = null;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			// Only the innermost name identifies the stored instance, so "A(B(C))" is looked up as
			// "C".
			String instName = getInstNameFromNestedInstName(nestedInstName, openNestingChar, closeNestingChar);
			
			attrNameValMap = _util.getAttributesForInstance(context, this, instName);
			// A null or empty attribute map leaves the list null, and an empty list is returned;
			// names come out in the map's key iteration order.
			if(attrNameValMap != null && attrNameValMap.size() > 0) {
				attrNamesList = new StringList(attrNameValMap.size());
				Iterator attrItr = attrNameValMap.keySet().iterator();
				while(attrItr.hasNext()) {
					String attrName = (String)attrItr.next();
					attrNamesList.addElement(attrName);
				}
			}
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		if (attrNamesList == null) {
			attrNamesList = new StringList(1);
		}
		return attrNamesList;
	}
	
	/**
	 * API to get/return instance attribute value. 
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param nestedInstName name of instance object from which attribute value to be fetched
	 * @param attributeName name of attribute whose value to be retrieved
	 * @return String retrieved instance attribute value.
	 * @throws MCADException
	 */
	public String GetInstanceAttrValue (Context context, String nestingChar, String nestedInstName, String attributeName)
	throws MCADException
	{
		String attrValue	= "";
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			String instName = getInstNameFromNestedInstName(nestedInstName, openNestingChar, closeNestingChar);
			
			Hashtable attrNameValMap = _util.getAttributesForInstance(context, this, instName);
			if(attrNameValMap != null && attrNameValMap.size() > 0) {
				// An attribute missing from the map yields null here, which is turned into an
				// empty string below.
				attrValue = (String)attrNameValMap.get(attributeName);
			}
			
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		if (attrValue == null) {
			attrValue = "";
		}
		return attrValue;
	}
	
	/**
	 * API to return all instance attribute name-values. 
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param nestedInstName name of instance object from which attribute value to be fetched.
	 * @return HashMap hashmap of instance attributes and values.
	 * @throws MCADException
	 */
	public HashMap GetInstanceAttrNameValues (Context context, String nestingChar, String nestedInstName)
	throws MCADException
	{
		HashMap instAttrNameValMap = null;
		Hashtable attrNameValMap = null;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			String instName = getInstNameFromNestedInstName(nestedInstName, openNestingChar, closeNestingChar);
			
			attrNameValMap = _util.getAttributesForInstance(context, this, instName);
			if(attrNameValMap != null && attrNameValMap.size() > 0) {
				// The entries are copied into a new HashMap, so changes the caller makes to the
				// returned map do not alter the map obtained from _util.
				instAttrNameValMap = new HashMap(attrNameValMap.size());
				instAttrNameValMap.putAll(attrNameValMap);
			}
			
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		if (instAttrNameValMap == null) {
			instAttrNameValMap = new HashMap(1);
		}
		return instAttrNameValMap;
	}
	
	/**
	 * API to set/create instances on this model.
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param instDetails map containing keys as instance names to be created and
	 * 					  values should contain the details for CADObject.This 
	 * 					  value mapped to key must be of type matrix.util.StringList
	 * 					  containing following information -
	 * 					  cadType
	 * 					  contentDataFile
	 * 					  renamedFrom		
	 * @return int status code of the operation performed. 0 - success, 1 - failure.
	 * @throws MCADException
	 */
	public int SetInstances (Context context, String nestingChar, HashMap instDetails)
	throws MCADException
	{
		Hashtable instanceDetails = new Hashtable();
		// Stays 1 unless every step below completes; a null or empty instDetails skips all work
		// and still returns 0.
		int retVal = 1;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			//load existing instance structure in memory
			ParseNode existingInstStructure = null;
			if(instDetails != null && instDetails.size() > 0) {
				existingInstStructure = _util.getInstanceStructure(context, this);
				// Indexes every existing structure node by cadid; when the object has no stored
				// structure, a fresh root whose cadid is the object's name hash is registered
				// instead.
				loadInstStructureInMemory(existingInstStructure);
				// Structure cadids are hash strings: the root is
				// String.valueOf(getName().hashCode()), and an instance appends its own name's
				// hash. A name hash of 123 and an instance hash of -45 give "123-45".
				String rootNodeCadId = String.valueOf(this.getName().hashCode());
				ParseNode rootNode = (ParseNode)_cadIdInstStrucNode.get(rootNodeCadId);
				Iterator itr = instDetails.keySet().iterator();
				while(itr.hasNext()) {
					String nestedInstName = (String)itr.next();
					String instName = getInstNameFromNestedInstName(nestedInstName, openNestingChar, closeNestingChar);
					// The details are looked up by the key as given, whether it is a nested
					// name or a plain instance name.
					StringList instBasicDetails = (StringList)instDetails.get(nestedInstName);
					
					// The StringList must have at least three elements in the order cadType,
					// content file name, renamedFrom; a shorter list throws and ends the whole
					// call in the catch block.
					String cadType		= (String)instBasicDetails.elementAt(0);
					String fileName		= (String)instBasicDetails.elementAt(1);
					String renamedFrom	= (String)instBasicDetails.elementAt(2);
					
					//get mapped MxTypes
					Vector mappedMxTypes = _gco.getMappedBusTypes(cadType);
					// Only the first business type mapped to the CAD type is used to look up the
					// file format.
					String mxType = (String)mappedMxTypes.elementAt(0);
					
					String formatName	= _gco.getFormatsForType(mxType, cadType);
					// Null values become empty strings, because Hashtable rejects null values in
					// the put calls below.
					formatName			= (formatName == null) ? "" : formatName;
					fileName			= (fileName == null) ? "" : fileName;
					renamedFrom			= (renamedFrom == null) ? "" : renamedFrom;
	
					String instCadId = String.valueOf(this.getName().hashCode()) +
											String.valueOf(instName.hashCode());
					
					// This node carries the instance information (file, type, format, rename
					// source); it is separate from the bare structure node created for the same
					// cadid.
					ParseNode instNode = new ParseNode(1);
					instNode.setName("cadobject");
					
					Hashtable attrNameVal = new Hashtable();
					attrNameVal.put("filename", fileName);
					attrNameVal.put("type", cadType);
					attrNameVal.put("cadid", instCadId);
					attrNameVal.put("format", formatName);
					attrNameVal.put("renamedfrom", renamedFrom);
					attrNameVal.put("clonedfrom", "");
					instNode.setAttributes(attrNameVal);
					
					//load all instances in Hashtable map for later processing
					instanceDetails.put(instName, instNode);
					//add new created instances to structure
					if(!doesInstNodeExistInStructure(instName))
						createInstNodeAndAddToStructure(rootNode, nestedInstName, openNestingChar, openNestingChar);
					
				}
				// Instance information is written first and then the whole structure tree;
				// rootNode was extended in place by the loop above.
				_util.setInstanceInfoOnFamilyObj(context, this, instanceDetails);
				_util.setInstanceStructureOnFamilyObj(context, this, rootNode);
				
			}
			retVal = 0;
		} catch (Throwable t) {
			retVal = 1;
			MCADException.createException(t.getMessage(), t);
		}
		return retVal;
	}
	
	/**
	 * API to create instances on this model and set attribute values.
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param instAttrDetails is a map containing keys as instance names. The value 
	 * 						  mapped to key must be of type matrix.util.StringList 
	 * 						  containing following information -
	 * 						  cadType
	 * 						  contentDataFile
	 * 						  renamedFrom	
	 * @param AttrNameValues is a map of instance attributes and its values.
	 * @return int status code of the operation performed. 0 - success, 1 - failure.
	 * @throws MCADException
	 */
	public int SetInstanceWithAttributes (Context context, String nestingChar, HashMap instAttrDetails, HashMap AttrNameValues)
	throws MCADException
	{
		
		int retVal = 1;
		Hashtable instanceAttrDetails = new Hashtable();
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			// Passes the raw nestingChar string on, so SetInstances parses it again itself.
			SetInstances(context, nestingChar, instAttrDetails);
			// With a null attribute map only the instances are created; otherwise the same
			// attribute map is applied to every instance.
			if(AttrNameValues != null) {
				Iterator itr = instAttrDetails.keySet().iterator();
				while(itr.hasNext()) {
					// Keys are used exactly as given, so a nested key reaches
					// setAttributesOnInstance unreduced.
					String instName = (String)itr.next();
					ParseNode instAttrNode = _util.setAttributesOnInstance(instName, AttrNameValues);
					instanceAttrDetails.put(instName, instAttrNode);
				}
				_util.setInstanceAttrInfoOnFamilyObject(context, this, instanceAttrDetails);
			}
			retVal = 0;
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		return retVal;
	}
	
	/**
	 * API to set attributes on the given instance.
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param instanceName instance name on which attributes are to be set
	 * @param AttrNameValues HashMap containing attribute names and values
	 * @return int status code of the operation performed. 0 - success, 1 - failure.
	 * @throws MCADException
	 */
	public int SetInstanceAttributes (Context context, 
									String nestingChar, 
									String instanceName,
									HashMap AttrNameValues)
	throws MCADException
	{
		
		int retVal = 1;
		Hashtable instAttrDetails = new Hashtable();
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			// The instance name is passed as given, without reduction to its innermost name.
			ParseNode instAttrNode = _util.setAttributesOnInstance(instanceName, AttrNameValues);
			instAttrDetails.put(instanceName, instAttrNode);
			_util.setInstanceAttrInfoOnFamilyObject(context, this, instAttrDetails);
			retVal = 0;
		} catch(Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		return retVal;
	}
	
	/**
	 * API to get/return the children of given instance.
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param nestedInstName name of instance object from which children are to be returned
	 * @return StringList containing quantity and ids of children
	 */
	public StringList GetInstanceChildren (Context context, String nestingChar, String nestedInstName)
	throws MCADException
	{
		StringList instChildrenList = null;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			String instName = getInstNameFromNestedInstName(nestedInstName, openNestingChar, closeNestingChar);
			
			// Only relationships whose Parent Instance attribute equals this instance name are
			// returned.
			Hashtable relAttrNameValForFilter = new Hashtable(1);
			relAttrNameValForFilter.put(this._parentInstanceAttrName, instName);
			// The relationships searched are those the global config assigns to the "AssemblyLike"
			// class.
			Hashtable relsAndEnds = _gco.getRelationshipsOfClass("AssemblyLike");
			Vector relAttrNames = new Vector(2);
			relAttrNames.addElement(_childInstanceAttrName);
			relAttrNames.addElement(_quantityAttrName);
			// Passes true for the isParent flag, where GetInstanceParents passes false, and asks
			// for the Child Instance and Quantity values of each matching relationship.
			Hashtable objAndRelInfo = getFirstLevelConnectedObjAndRelInfo(context, relsAndEnds, relAttrNameValForFilter, 
																			true, relAttrNames, false, null);						
			if(objAndRelInfo.size() > 0)
				instChildrenList = new StringList(objAndRelInfo.size());
			
			Iterator itr = objAndRelInfo.keySet().iterator();
			while(itr.hasNext()) {
				String key = (String)itr.next();
				String val = (String)objAndRelInfo.get(key);
				// Each entry is "quantity:objectId,relName[,instanceName]", with the quantity
				// truncated to an integer, so "2.0" gives "2:..." and "1.5" gives "1:...". An
				// empty quantity makes new Float throw, which ends in the catch block.
				instChildrenList.addElement(new Float(val).intValue() + ":" + key);
			}
			
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		if (instChildrenList == null) {
			instChildrenList = new StringList(1);
		}
		return instChildrenList;
	}
	
	/**
	 * Same search as GetInstanceChildren, but each result key also carries the relationship id and
	 * maps to all attribute names and values of that relationship.
	 */
	public HashMap GetInstanceChildrenWithRelInfo (Context context, String nestingChar, String nestedInstName)
	throws MCADException
	{
		HashMap instChildrenIdsAndRelInfo = null;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			String instName = getInstNameFromNestedInstName(nestedInstName, openNestingChar, closeNestingChar);
			
			Hashtable relAttrNameValForFilter = new Hashtable(1);
			relAttrNameValForFilter.put(_parentInstanceAttrName, instName);
			Vector relAttrNames = new Vector(2);
			relAttrNames.addElement(_childInstanceAttrName);
			relAttrNames.addElement(_quantityAttrName);
			Hashtable relsAndEnds = _gco.getRelationshipsOfClass("AssemblyLike");
			HashMap relIdAttrNameValueMap = new HashMap();
			// With getAllRelAttr true, keys take the form "objectId,relName,instanceName,relId"
			// and relIdAttrNameValueMap is filled under those same keys, which is why the loop
			// below looks it up by the unprefixed key.
			Hashtable objAndRelInfo = getFirstLevelConnectedObjAndRelInfo(context, relsAndEnds, relAttrNameValForFilter, 
																			true, relAttrNames, true, relIdAttrNameValueMap);						
			if(objAndRelInfo.size() > 0) {
				instChildrenIdsAndRelInfo = new HashMap(objAndRelInfo.size());
			}
			
			Iterator itr = objAndRelInfo.keySet().iterator();
			while(itr.hasNext()) {
				String key = (String)itr.next();
				String val = (String)objAndRelInfo.get(key);
				// The returned key gains the integer quantity prefix, for example
				// "1:objectId,relName,inst,relId", while its value is the attribute map for that
				// relationship.
				instChildrenIdsAndRelInfo.put(new Float(val).intValue() + ":" + key,
											relIdAttrNameValueMap.get(key));
			}
			
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		if (instChildrenIdsAndRelInfo == null) {
			instChildrenIdsAndRelInfo = new HashMap(1);
		}
		return instChildrenIdsAndRelInfo;
	}
	
	/**
	 * API to return parents of given instance.
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param nestedInstName name of instance object whose parents are to be returned
	 * @return StringList containing quantity and ids of parents
	 * @throws MCADException
	 */
	public StringList GetInstanceParents (Context context, 
											String nestingChar, 
											String nestedInstName)
	throws MCADException
	{
		StringList instParentsList = null;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			String instName = getInstNameFromNestedInstName(nestedInstName, openNestingChar, closeNestingChar);
			
			Hashtable relAttrNameValForFilter = new Hashtable(1);
			// Reverses the GetInstanceChildren filter: relationships whose Child Instance
			// attribute equals this instance, returning each one's Parent Instance name and
			// Quantity.
			relAttrNameValForFilter.put(this._childInstanceAttrName, instName);
			Vector relAttrNames = new Vector(2);
			relAttrNames.addElement(_parentInstanceAttrName);
			relAttrNames.addElement(_quantityAttrName);
			Hashtable relsAndEnds = _gco.getRelationshipsOfClass("AssemblyLike");
			Hashtable objAndRelInfo = getFirstLevelConnectedObjAndRelInfo(context, relsAndEnds, relAttrNameValForFilter, 
																			false, relAttrNames, false, null);						
			if(objAndRelInfo.size() > 0)
				instParentsList = new StringList(objAndRelInfo.size());
			
			Iterator itr = objAndRelInfo.keySet().iterator();
			while(itr.hasNext()) {
				String key = (String)itr.next();
				String val = (String)objAndRelInfo.get(key);
				instParentsList.addElement(new Float(val).intValue() + ":" + key);
			}
		
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		if (instParentsList == null) {
			instParentsList = new StringList(1);
		}
		return instParentsList;
	}
	
	/**
	 * Parent-side counterpart of GetInstanceChildrenWithRelInfo, keyed the same way with the
	 * relationship id and mapped to all attributes of each relationship.
	 */
	public HashMap GetInstanceParentsWithRelInfo (Context context, 
											String nestingChar, 
											String nestedInstName)
	throws MCADException
	{
		HashMap instParentsIdsAndRelInfo = null;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			String instName = getInstNameFromNestedInstName(nestedInstName, openNestingChar, closeNestingChar);
			
			Hashtable relAttrNameValForFilter = new Hashtable(1);
			relAttrNameValForFilter.put(this._childInstanceAttrName, instName);
			Vector relAttrNames = new Vector(2);
			relAttrNames.addElement(_parentInstanceAttrName);
			relAttrNames.addElement(_quantityAttrName);
			Hashtable relsAndEnds = _gco.getRelationshipsOfClass("AssemblyLike");
			HashMap relIdAttrNameValueMap = new HashMap();
			Hashtable objAndRelInfo = getFirstLevelConnectedObjAndRelInfo(context, relsAndEnds, relAttrNameValForFilter, 
																			false, relAttrNames, true, relIdAttrNameValueMap);						
			if(objAndRelInfo.size() > 0) {
				instParentsIdsAndRelInfo = new HashMap(objAndRelInfo.size());
			}
			
			Iterator itr = objAndRelInfo.keySet().iterator();
			while(itr.hasNext()) {
				String key = (String)itr.next();
				String val = (String)objAndRelInfo.get(key);
				instParentsIdsAndRelInfo.put(new Float(val).intValue() + ":" + key,
											relIdAttrNameValueMap.get(key));
			}
		
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		if (instParentsIdsAndRelInfo == null) {
			instParentsIdsAndRelInfo = new HashMap(1);
		}
		return instParentsIdsAndRelInfo;
	}
	
	/**
	 * API to set given list of objects as children of the given parent instance.
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param nestedParentInstName object name of the parent instance 
	 * @param objIds StringList of entries in the format
	 * 				 "count:objectId,relName,instanceName"
	 * @return int status code of the operation performed. 0 - success, 1 - failure.
	 * @throws MCADException
	 */
	public int SetInstanceChildren(Context context, 
									String nestingChar, 
									String nestedParentInstName,
									StringList objIds)
	throws MCADException
	{
		int retVal = 1;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			String parentInstName = getInstNameFromNestedInstName(nestedParentInstName, openNestingChar, closeNestingChar);
			if(objIds != null) {
				int size = objIds.size();
				for(int i=0; i<size; i++) {
					String childId = "";
					String childInstName = "";
					String relName = "";
					String idAndInstanceName = (String)objIds.elementAt(i);
					// Entries look like "2:childObjectId,relName,childInstName": the text before
					// the first colon is the count. An entry without a colon makes substring throw
					// and ends the call in the catch block, after earlier entries have already
					// been connected.
					int index = idAndInstanceName.indexOf(":");
					String relCount = idAndInstanceName.substring(0, index);
					// StringTokenizer skips empty tokens, so an empty field such as in
					// "1:id,,inst" shifts the later values into earlier fields.
					StringTokenizer tokens = new StringTokenizer(idAndInstanceName.substring(index + 1), ",");
					if(tokens.hasMoreElements())
						childId = (String)tokens.nextElement();
					if(tokens.hasMoreElements())
						relName = (String)tokens.nextElement();
					if(tokens.hasMoreElements())
						childInstName = (String)tokens.nextElement();
					
					Hashtable relAttrNameValMap = new Hashtable(2);
					// The configured direction decides which end's name goes into Parent Instance;
					// when the child sits on the "from" side of the relationship, the parent and
					// child names are swapped.
					if(isChildOnToSideOfRelationship(relName)) {
						// Each attribute is set only if the relationship type defines it, checked
						// with one MQL query per attribute and entry.
						if(attributeExistsOnRel(context, relName, _parentInstanceAttrName))
							relAttrNameValMap.put(_parentInstanceAttrName, parentInstName);
						if(attributeExistsOnRel(context, relName, _childInstanceAttrName))
							relAttrNameValMap.put(_childInstanceAttrName, childInstName);
					} else {
						if(attributeExistsOnRel(context, relName, _parentInstanceAttrName))
							relAttrNameValMap.put(_parentInstanceAttrName, childInstName);
						if(attributeExistsOnRel(context, relName, _childInstanceAttrName))
							relAttrNameValMap.put(_childInstanceAttrName, parentInstName);
						
					}
					
					// In expanded mode the count becomes that many separate connections, so "3:"
					// makes three relationships and writes no Quantity. Otherwise one connection
					// carries the count string as Quantity. Integer.parseInt requires a whole
					// number here, so "2.0" throws.
					if(_gco.isExpandedSubComponent()) {
						int count = Integer.parseInt(relCount);
						for(int j=0; j<count; j++) {
							// This family object's id is passed first and the child id second, the
							// reverse of SetInstanceParents.
							_util.connectBusObjects(context, this.getObjectId(), childId, relName, 
													true, relAttrNameValMap);
						}
					} else {
						if(attributeExistsOnRel(context, relName, _quantityAttrName))
							relAttrNameValMap.put(_quantityAttrName, relCount);
						_util.connectBusObjects(context, this.getObjectId(), childId, relName, 
												true, relAttrNameValMap);
					}
				}
			}
		
			retVal = 0;
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		return retVal;
	}
	
	/**
	 * Like SetInstanceChildren, but the entries are the map's keys and each value is a map of
	 * extra relationship attributes.
	 */
	public int SetInstanceChildrenWithRelInfo(Context context, 
									String nestingChar, 
									String nestedParentInstName,
									HashMap objIds)
	throws MCADException
	{
		int retVal = 1;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			String parentInstName = getInstNameFromNestedInstName(nestedParentInstName, openNestingChar, closeNestingChar);
			if(objIds != null && objIds.size() > 0) {
				Iterator itr = objIds.keySet().iterator();
				while(itr.hasNext()) {
					String childId = "";
					String childInstName = "";
					String relName = "";
					HashMap attrNameValMap = null;
					String idAndInstanceName = (String)itr.next();
					int index = idAndInstanceName.indexOf(":");
					String relCount = idAndInstanceName.substring(0, index);
					StringTokenizer tokens = new StringTokenizer(idAndInstanceName.substring(index + 1), ",");
					if(tokens.hasMoreElements())
						childId = (String)tokens.nextElement();
					if(tokens.hasMoreElements())
						relName = (String)tokens.nextElement();
					if(tokens.hasMoreElements())
						childInstName = (String)tokens.nextElement();
					attrNameValMap = (HashMap)objIds.get(idAndInstanceName);
					
					// Extra attributes are copied first, so the Parent Instance, Child Instance
					// and Quantity values computed afterwards replace any entries with the same
					// names.
					Hashtable relAttrNameValMap = new Hashtable();
					if(attrNameValMap != null && attrNameValMap.size() > 0) {
						relAttrNameValMap.putAll(attrNameValMap);
					}
					
					if(isChildOnToSideOfRelationship(relName)) {
						if(attributeExistsOnRel(context, relName, _parentInstanceAttrName))
							relAttrNameValMap.put(_parentInstanceAttrName, parentInstName);
						if(attributeExistsOnRel(context, relName, _childInstanceAttrName))
							relAttrNameValMap.put(_childInstanceAttrName, childInstName);
					} else {
						if(attributeExistsOnRel(context, relName, _parentInstanceAttrName))
							relAttrNameValMap.put(_parentInstanceAttrName, childInstName);
						if(attributeExistsOnRel(context, relName, _childInstanceAttrName))
							relAttrNameValMap.put(_childInstanceAttrName, parentInstName);
					}
					
					if(_gco.isExpandedSubComponent()) {
						int count = Integer.parseInt(relCount);
						for(int j=0; j<count; j++) {
							_util.connectBusObjects(context, this.getObjectId(), childId, relName, 
													true, relAttrNameValMap);
						}
					} else {
						if(attributeExistsOnRel(context, relName, _quantityAttrName))
							relAttrNameValMap.put(_quantityAttrName, relCount);
						_util.connectBusObjects(context, this.getObjectId(), childId, relName, 
												true, relAttrNameValMap);
					}
				}
			}
			retVal = 0;
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		return retVal;
	}
	
	/**
	 * API to set given list of objects as parents of the given 
	 * child instance.
	 * 
	 * @param context context
	 * @param nestingChar string in the format - "openNestingCharacter,closeNestingCharacter"
	 * 			For example, this string could be "(,)"
	 * @param nestedChildInstName object name of child instance
	 * @param objIds StringList of entries in the format
	 * 				 "count:objectId,relName,instanceName"
	 * @return int status code of the operation performed. 0 - success, 1 - failure.
	 * @throws MCADException
	 */
	public int SetInstanceParents(Context context, 
									String nestingChar, 
									String nestedChildInstName,
									StringList objIds)
	throws MCADException
	{
		int retVal = 1;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			// The instance name of this object's side is reduced to its innermost name; each
			// parent's instance name comes from the entry itself.
			String childInstName = getInstNameFromNestedInstName(nestedChildInstName, openNestingChar, closeNestingChar);
			if(objIds != null) {
				int size = objIds.size();
				for(int i=0; i<size; i++) {
					String parentId = "";
					String parentInstName = "";
					String relName = "";
					String idAndInstanceName = (String)objIds.elementAt(i);
					int index = idAndInstanceName.indexOf(":");
					String relCount = idAndInstanceName.substring(0, index);
					StringTokenizer tokens = new StringTokenizer(idAndInstanceName.substring(index + 1), ",");
					if(tokens.hasMoreElements())
						parentId = (String)tokens.nextElement();
					if(tokens.hasMoreElements())
						relName = (String)tokens.nextElement();
					if(tokens.hasMoreElements())
						parentInstName = (String)tokens.nextElement();
					
					Hashtable relAttrNameValMap = new Hashtable(2);
					if(isChildOnToSideOfRelationship(relName)) {
						if(attributeExistsOnRel(context, relName, _parentInstanceAttrName))
							relAttrNameValMap.put(_parentInstanceAttrName, parentInstName);
						if(attributeExistsOnRel(context, relName, _childInstanceAttrName))
							relAttrNameValMap.put(_childInstanceAttrName, childInstName);
					} else {
						if(attributeExistsOnRel(context, relName, _parentInstanceAttrName))
							relAttrNameValMap.put(_parentInstanceAttrName, childInstName);
						if(attributeExistsOnRel(context, relName, _childInstanceAttrName))
							relAttrNameValMap.put(_childInstanceAttrName, parentInstName);
					}
					if(_gco.isExpandedSubComponent()) {
						int count = Integer.parseInt(relCount);
						for(int j=0; j<count; j++) {
							// The parent id is passed first and this family object's id second.
							_util.connectBusObjects(context, parentId, this.getObjectId(), relName, 
													true, relAttrNameValMap);
						}
					} else {
						if(attributeExistsOnRel(context, relName, _quantityAttrName))
							relAttrNameValMap.put(_quantityAttrName, relCount);
						_util.connectBusObjects(context, parentId, this.getObjectId(), relName, 
												true, relAttrNameValMap);
					}
				}
			}
		
			retVal = 0;
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		return retVal;
	}
	
	/**
	 * Parent-side counterpart of SetInstanceChildrenWithRelInfo: map keys are
	 * "count:parentId,relName,parentInstName" and values are extra relationship attributes.
	 */
	public int SetInstanceParentsWithRelInfo(Context context, 
									String nestingChar, 
									String nestedChildInstName,
									HashMap objIds)
	throws MCADException
	{
		int retVal = 1;
		Vector vec = null;
		String openNestingChar = "";
		String closeNestingChar = "";
		try {
			if (!nestingChar.equals("")) {
				vec = getNestingCharacters(nestingChar);
				openNestingChar = (String)vec.elementAt(0);
				closeNestingChar = (String)vec.elementAt(1);
			} else {
				openNestingChar = _openNestingChar;
				closeNestingChar = _closeNestingChar;
			}
			
			String childInstName = getInstNameFromNestedInstName(nestedChildInstName, openNestingChar, closeNestingChar);
			if(objIds != null && objIds.size() > 0) {
				Iterator itr = objIds.keySet().iterator();
				while(itr.hasNext()) {
					String parentId = "";
					String parentInstName = "";
					String relName = "";
					HashMap attrNameValMap = null;
					String idAndInstanceName = (String)itr.next();
					int index = idAndInstanceName.indexOf(":");
					String relCount = idAndInstanceName.substring(0, index);
					StringTokenizer tokens = new StringTokenizer(idAndInstanceName.substring(index + 1), ",");
					if(tokens.hasMoreElements())
						parentId = (String)tokens.nextElement();
					if(tokens.hasMoreElements())
						relName = (String)tokens.nextElement();
					if(tokens.hasMoreElements())
						parentInstName = (String)tokens.nextElement();
					attrNameValMap = (HashMap)objIds.get(idAndInstanceName);
					
					// Caller-supplied attributes go in first, so the instance and quantity
					// attributes set below take precedence.
					Hashtable relAttrNameValMap = new Hashtable();
					if(attrNameValMap != null && attrNameValMap.size() > 0)
						relAttrNameValMap.putAll(attrNameValMap);
					
					if(isChildOnToSideOfRelationship(relName)) {
						if(attributeExistsOnRel(context, relName, _parentInstanceAttrName))
							relAttrNameValMap.put(_parentInstanceAttrName, parentInstName);
						if(attributeExistsOnRel(context, relName, _childInstanceAttrName))
							relAttrNameValMap.put(_childInstanceAttrName, childInstName);
					} else {
						if(attributeExistsOnRel(context, relName, _parentInstanceAttrName))
							relAttrNameValMap.put(_parentInstanceAttrName, childInstName);
						if(attributeExistsOnRel(context, relName, _childInstanceAttrName))
							relAttrNameValMap.put(_childInstanceAttrName, parentInstName);
					}
					if(_gco.isExpandedSubComponent()) {
						int count = Integer.parseInt(relCount);
						for(int j=0; j<count; j++) {
							_util.connectBusObjects(context, parentId, this.getObjectId(), relName, 
													true, relAttrNameValMap);
						}
					} else {
						if(attributeExistsOnRel(context, relName, _quantityAttrName))
							relAttrNameValMap.put(_quantityAttrName, relCount);
						_util.connectBusObjects(context, parentId, this.getObjectId(), relName, 
												true, relAttrNameValMap);
					}
				}
			}
			retVal = 0;
		} catch (Throwable t) {
			MCADException.createException(t.getMessage(), t);
		}
		return retVal;
	}
	
	/**
	 * Splits "open,close" on the comma and always returns two elements; a missing part stays
	 * empty, so "[" gives "[" and "". A comma cannot itself serve as a nesting character.
	 */
	private Vector getNestingCharacters (String nestingChar)
	{
		String openNestingChar = "";
		String closeNestingChar = "";
		Vector vec = new Vector(2);
		StringTokenizer tok = new StringTokenizer(nestingChar, ",");
		if (tok.hasMoreElements()) {
			openNestingChar = (String)tok.nextElement();
		}
		if (tok.hasMoreElements()) {
			closeNestingChar = (String)tok.nextElement();
		}
		vec.add(0, openNestingChar);
		vec.add(1, closeNestingChar);
		return vec;
	}
	
	/**
	 * Follows instance-of relationships from instBusObj depth-first, appending each nested
	 * object's name inside the nesting characters to the shared instName buffer and recording a
	 * string per nested object in _instObjNestedInstMap.
	 */
	private StringBuffer getNestedInstances (Context context, 
											BusinessObject instBusObj, 
											StringBuffer instName, 
											String openNestChar, 
											String closeNestChar) 
	throws Exception 
	{
		// _relsAndEnds limits the expansion to instance-of relationships at their "to" end.
		Hashtable instanceBusAndRelIds = _util.getFirstLevelChildAndRelIds(context,
																			instBusObj.getObjectId(), 
																			true, 
																			_relsAndEnds, 
																			null);
		Enumeration instanceBusIds = instanceBusAndRelIds.keys();
		instName.append(openNestChar);
		while (instanceBusIds.hasMoreElements()) {
			StringBuffer strBuff = new StringBuffer();
			String instanceBusId = (String)instanceBusIds.nextElement();
			BusinessObject nestedInstBusObj = new BusinessObject(instanceBusId);
			// Each nested object is opened before its name is read and closed only after its own
			// subtree has been expanded.
			nestedInstBusObj.open(context);
			String nestedInstName = nestedInstBusObj.getName();
			instName.append(nestedInstName);
			strBuff.append(nestedInstName);
			getNestedInstances(context, nestedInstBusObj, instName, openNestChar, closeNestChar);
			strBuff.append(instName);
			_instObjNestedInstMap.put(nestedInstBusObj, strBuff.toString());
			instName.append(closeNestChar);
			instName.append(",");
			nestedInstBusObj.close(context);
		}
		instName.substring(0, instName.length()-1);
		instName.append(closeNestChar);
		
		int lastCloseCharIdx = instName.toString().lastIndexOf(closeNestChar);
		int lastOpenCharIdx = instName.toString().lastIndexOf(openNestChar);
		if ((lastCloseCharIdx - lastOpenCharIdx) == 1) {
			instName.substring(0, instName.length()-2);
		}
		return instName;
	}
	
	private void getChildInstanceNames(String parentInstName, 
										String nestedInstNames, 
										String openNestingChar,
										String closeNestingChar,
										StringList childNamesList)
	{
		// Returns without adding anything unless both nesting characters occur in the nested
		// string.
		if (nestedInstNames.indexOf(openNestingChar) < 0 || nestedInstNames.indexOf(closeNestingChar) < 0) {
			return;
		} else {
			int index1 = nestedInstNames.indexOf(parentInstName);
			int index2 = index1 + nestedInstNames.length() + 1;
			String tempStr = nestedInstNames.substring(index2);
			String childInstName = tempStr.substring(0, tempStr.indexOf(openNestingChar));
			childNamesList.addElement(childInstName);
			getChildInstanceNames(childInstName, tempStr, openNestingChar, closeNestingChar, childNamesList);
		}
	}
	
	/**
	 * Peels one nesting level per call until neither character remains: "A(B(C))" becomes "B(C)",
	 * then "C". When either character is present the else branch runs, and it assumes the string
	 * ends with the close character.
	 */
	private String getInstNameFromNestedInstName (String nestedInstName, 
												String openNestingChar,
												String closeNestingChar)
	{
		String instName = "";
		int index1 = nestedInstName.indexOf(openNestingChar);
		int index2 = nestedInstName.indexOf(closeNestingChar);
		
		if(index1 < 0 && index2 < 0) {
			instName = nestedInstName;
		} else {
			// Drops everything up to the first open character and the final character, leaving the
			// content of the outermost pair.
			String tempStr = nestedInstName.substring(index1 + 1, nestedInstName.length() - 1);
			instName = getInstNameFromNestedInstName(tempStr, openNestingChar, closeNestingChar);
		}
		
		return instName;
	}
	
	/**
	 * Runs one filtered first-level query from this object and returns a map from connection key
	 * to quantity string. When getAllRelAttr is set it also fills relIdAttrNameValMap with each
	 * relationship's full attribute map under the same key.
	 */
	private Hashtable getFirstLevelConnectedObjAndRelInfo(Context context, 
														Hashtable relsAndEnds,
														Hashtable relAttrNameValForFilter,
														boolean isParent,
														Vector relAttrNames,
														boolean getAllRelAttr,
														HashMap relIdAttrNameValMap)
	throws Exception
	{
		Hashtable objIdQuantityMap = new Hashtable();
		String queryResult = _util.getFilteredFirstLevelChildAndRelIds(context,
																	this.getObjectId(), 
																	isParent,
																	relsAndEnds,
																	relAttrNameValForFilter,
																	true,
																	relAttrNames);
		// The query result has one row per line with "|"-separated fields: level, relationship
		// name, direction, object id, relationship id, then the requested attribute values in the
		// order of relAttrNames.
		StringTokenizer strTok = new StringTokenizer(queryResult, "\n");
		while (strTok.hasMoreTokens()) {
			String row = strTok.nextToken();
			Enumeration rowElements = MCADUtil.getTokensFromString(row, "|");
			String level = (String)rowElements.nextElement();
			String relName = (String)rowElements.nextElement();
			String direction = (String)rowElements.nextElement();
			String childObjectId = (String)rowElements.nextElement();
			String relId = (String)rowElements.nextElement();
			String instanceName = "";
			String quantity = "";
			if (rowElements.hasMoreElements())
				instanceName = (String)rowElements.nextElement();
			if (rowElements.hasMoreElements())
				quantity = (String)rowElements.nextElement();
			// The key is "objectId,relName" plus ",instanceName" when an instance name is present,
			// or "objectId,relName,instanceName,relId" when all relationship attributes are requested.
			// Including the relationship id keeps every connection separate in that second form.
			StringBuffer key = new StringBuffer(childObjectId);
			if(!getAllRelAttr) {
				key.append(",");
				key.append(relName);
				if(!instanceName.equals("")) {
					key.append(",");
					key.append(instanceName);
				}
			} else {
				key.append(",");
				key.append(relName);
				key.append(",");
				key.append(instanceName);
				key.append(",");
				key.append(relId);
			}
			// The first row for a key keeps its quantity as read, possibly "". A repeated key adds
			// 1.0 to the stored value and treats an empty value as 1.0, so two rows with "" give
			// "2.0" and a repeat of "3.0" gives "4.0".
			if(!objIdQuantityMap.containsKey(key.toString())) {
				objIdQuantityMap.put(key.toString(), quantity);
			} else {
				String qty = (String)objIdQuantityMap.get(key.toString());
				qty = (qty == null || qty.equals("")) ? "1.0" : qty;
				qty = String.valueOf(Float.parseFloat(qty) + 1.0);
				objIdQuantityMap.put(key.toString(), qty);
			}
			// Callers that set getAllRelAttr pass a non-null map, which this fills; each row costs
			// one more relationship open and attribute read.
			if(getAllRelAttr) {
				if(relIdAttrNameValMap == null)
					relIdAttrNameValMap = new HashMap();
				HashMap relAttrNameValMap = getRelAttrNameAndValues(context, relId);
				relIdAttrNameValMap.put(key.toString(), relAttrNameValMap);
			}
		}
		return objIdQuantityMap;
	}
	
	/**
	 * Reads every attribute of the relationship into a new map, or returns null when no attribute
	 * list comes back.
	 */
	private HashMap getRelAttrNameAndValues (Context context, String relId)
	throws Exception
	{
		HashMap relAttrNameVal = null;
		Relationship rel = new Relationship(relId);
		rel.open(context);
		AttributeList attrList = rel.getAttributes(context);
		// The relationship is closed before the loop, which only iterates the list already
		// fetched.
		rel.close(context);
		if(attrList != null) {
			relAttrNameVal = new HashMap(attrList.size());
			AttributeItr itr = new AttributeItr(attrList);
			while(itr.next()) {
				Attribute attribute = itr.obj();
				String attrName = attribute.getName();
				String attrVal = attribute.getValue();
				relAttrNameVal.put(attrName, attrVal);
			}
		}
		return relAttrNameVal;
	}
	
	/**
	 * Uses the same cadid formula as SetInstances and createInstNodeAndAddToStructure. It gives
	 * correct answers only after loadInstStructureInMemory has filled the index.
	 */
	private boolean doesInstNodeExistInStructure (String instName)
	{
		boolean bRet = false;
		String cadId = String.valueOf(this.getName().hashCode()) +
							String.valueOf(instName.hashCode());
		if(_cadIdInstStrucNode.containsKey(cadId))
			bRet = true;
		return bRet;
	}
		
	/**
	 * Builds the root node used when the family has no stored structure; its cadid is the object
	 * name's hash, the same value SetInstances uses to look up the root.
	 */
	private ParseNode getRootStructureNode ()
	{
		ParseNode rootNode = new ParseNode(1);
		rootNode.setName("cadobject");
		Hashtable attValues = new Hashtable();
		attValues.put("cadid", String.valueOf(this.getName().hashCode()));
		rootNode.setAttributes(attValues);
		return rootNode;
	}
	
	/**
	 * Walks a nested name from outer to inner, reusing or creating one node per level under the
	 * previous one. For "A(B)" it finds or adds A under strucNode, then recurses with "B" under A.
	 * A name already indexed anywhere in the tree is reused where it is and not added again under
	 * a different parent.
	 */
	private void createInstNodeAndAddToStructure (ParseNode strucNode, 
												String nestedInstName,
												String openNestingChar,
												String closeNestingChar) 
	{
		int index1 = nestedInstName.indexOf(openNestingChar);
		int index2 = nestedInstName.indexOf(closeNestingChar);
		// Only when neither character appears is the string a single name, which becomes a leaf
		// under strucNode.
		if(index1 < 0 && index2 < 0) {
			String instNodeCadId = String.valueOf(this.getName().hashCode()) +
	        						String.valueOf(nestedInstName.hashCode());
			ParseNode instNode = (ParseNode)_cadIdInstStrucNode.get(instNodeCadId);
			if(instNode == null) {
				instNode = new ParseNode(1);
				instNode.setName("cadobject");
				Hashtable attrNameVal = new Hashtable();
				attrNameVal.put("cadid", instNodeCadId);
				instNode.setAttributes(attrNameVal);
				strucNode.addNode(instNode);
				// Registering the new node lets later names in the same SetInstances call find it
				// instead of creating a duplicate.
				_cadIdInstStrucNode.put(instNodeCadId, instNode);
			}
			return;
		}
		String instName = nestedInstName.substring(0, index1);
		String instNodeCadId = String.valueOf(this.getName().hashCode()) +
        						String.valueOf(instName.hashCode());
		ParseNode instNode = (ParseNode)_cadIdInstStrucNode.get(instNodeCadId);
		if(instNode == null) {
			instNode = new ParseNode(1);
			instNode.setName("cadobject");
			Hashtable attrNameVal = new Hashtable();
			attrNameVal.put("cadid", instNodeCadId);
			instNode.setAttributes(attrNameVal);
			strucNode.addNode(instNode);
			_cadIdInstStrucNode.put(instNodeCadId, instNode);
		}
		// The remainder is the content of the outermost pair, as in getInstNameFromNestedInstName.
		String tempStr = nestedInstName.substring(index1 + 1, nestedInstName.length() - 1);
		createInstNodeAndAddToStructure(instNode, tempStr, openNestingChar, closeNestingChar);
	}
		
	/**
	 * Indexes every node of the stored tree by cadid, recursing through all "cadobject" levels and
	 * including the root itself.
	 */
	private void loadInstStructureInMemory(ParseNode instanceStructure)
	{
		
		if(instanceStructure != null) {
			Enumeration childNodes = instanceStructure.getChildrenByName("cadobject");
			_cadIdInstStrucNode.put(instanceStructure.getAttribute("cadid"), instanceStructure);
			while(childNodes.hasMoreElements()) {
				ParseNode childNode = (ParseNode)childNodes.nextElement();
				String childNodeCadId = childNode.getAttribute("cadid");
				_cadIdInstStrucNode.put(childNodeCadId, childNode);
				loadInstStructureInMemory(childNode);
			}
		} else {
			ParseNode rootNode = getRootStructureNode();
			String cadId = rootNode.getAttribute("cadid");
			_cadIdInstStrucNode.put(cadId, rootNode);
		}
		
	}
	
	/**
	 * Adds one nested name for every descendant of instStructure. Each child's name is inserted
	 * with its own nesting characters just before the first close character of the parent's nested
	 * name, which is the innermost position.
	 */
	private void traverseStructureRecursively(ParseNode instStructure, 
						StringList instNamesList, 
						String parentName,
						String openNestingChar, 
						String closeNestingChar)
	throws Exception
	{
		Enumeration childNodes = instStructure.getChildrenByName("cadobject");
		while(childNodes.hasMoreElements()) {
			ParseNode childNode = (ParseNode)childNodes.nextElement();
			String cadId = childNode.getAttribute("cadid");
			String instName = (String)_cadIdInstNameMap.get(cadId);
			StringBuffer nestedInstName = new StringBuffer();
			// For parent "A(B)" the split gives "A(B" and ")", so child C becomes "A(B(C))"; a
			// plain parent "A" has no close character and gives "A(C)".
			int index = parentName.indexOf(closeNestingChar);
			String str1 = "";
			String str2 = "";
			if(index >= 0) {
				str1 = parentName.substring(0, index);
				str2 = parentName.substring(index, parentName.length());
			} else {
				str1 = parentName;
			}
			
			nestedInstName.append(str1);
			nestedInstName.append(openNestingChar);
			nestedInstName.append(instName);
			nestedInstName.append(closeNestingChar);
			nestedInstName.append(str2);
			instNamesList.addElement(nestedInstName.toString());
			traverseStructureRecursively(childNode,instNamesList, nestedInstName.toString(),
										openNestingChar, closeNestingChar);
		}
	}
	
	/**
	 * Searches the tree depth-first for a node whose name equals parentInstName. At the first
	 * match it lists that node's descendants through traverseStructureRecursively with the plain
	 * parent name as prefix.
	 */
	private void traverseStructureForGivenParentInstName(ParseNode instStructure,
						String parentInstName,
						StringList instNamesList, 
						String nestedParentName,
						String openNestingChar,
						String closeNestingChar)
	throws Exception
	{
		Enumeration childNodes = instStructure.getChildrenByName("cadobject");
		while(childNodes.hasMoreElements()) {
			ParseNode childNode = (ParseNode)childNodes.nextElement();
			String cadId = childNode.getAttribute("cadid");
			String instName = (String)_cadIdInstNameMap.get(cadId);
			StringBuffer nestedInstName = new StringBuffer("");
			if(!instName.equals(parentInstName)) {
				traverseStructureForGivenParentInstName(childNode, parentInstName, instNamesList, 
														nestedInstName.toString(), openNestingChar,
														closeNestingChar);
			} else {
				nestedInstName.append(instName);
				traverseStructureRecursively(childNode, instNamesList, nestedInstName.toString(), 
												openNestingChar, closeNestingChar);
				// The break stops scanning the remaining siblings at this level only; the callers'
				// loops go on with their own later siblings.
				break;
			}
		}
	}
	
	/**
	 * Asks the database, through MQL, whether the named relationship type defines the attribute,
	 * and returns false on any other outcome.
	 */
	private boolean attributeExistsOnRel(Context context, String relName, String attrName)
	{
		boolean attrExistsOnRel = false;
		// The relationship name is placed between double quotes in the MQL command, so names
		// containing a double quote or backslash return false without running it.
		if(relName == null || relName.indexOf('"') >= 0 || relName.indexOf('\\') >= 0) {
			return attrExistsOnRel;
		}
		StringBuffer mqlCmd = new StringBuffer();
		mqlCmd.append("print rel \"");
		mqlCmd.append(relName);
		mqlCmd.append("\" select attribute[");
		mqlCmd.append(attrName);
		mqlCmd.append("].name dump |");
		String sResult = _util.executeMQL(context, mqlCmd.toString());
		// A successful result starts with "true"; substring(5) drops those four characters plus
		// the one that follows, and the remainder must equal attrName exactly.
		if(sResult.startsWith("true")) {
			String result = sResult.substring(5);
			if(result.equals("")) {
				attrExistsOnRel = false;
			} else if(result.equals(attrName)) {
				attrExistsOnRel = true;
			}
		} else {
			attrExistsOnRel = false;
		}
		return attrExistsOnRel;
	}
		
	/**
	 * Maps the Matrix relationship to its CAD relationship and returns true when the configured
	 * child direction is "to", ignoring case; any other direction returns false.
	 */
	private boolean isChildOnToSideOfRelationship(String mxRelName)
	{
		boolean isChildOnToSide = true;
		String cadRelName = _gco.getCADRelFromMxRel(mxRelName);
		String childDirection = _gco.getRelationshipDirection(cadRelName);
		
		if(childDirection.equalsIgnoreCase("to")) {
			isChildOnToSide = true;
		} else {
			isChildOnToSide = false;
		}
		return isChildOnToSide;
	}
}
