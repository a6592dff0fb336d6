/*
 * Extends the base global configuration with an XML export of its stored mappings and with a table
 * of relationship extension values read from text. getXmlNode turns each mapping into a string and
 * wraps it as a child of a "gsettings" node named by its resolved attribute name. It then passes
 * the node to getExtendedXmlNode and finally appends any custom attributes. The setters parse
 * newline-separated rows. setCADMxRelAttribString accumulates raw text, and getCADMxRelAttrib
 * later splits the text from getCADMxRelAttribString on the last comma of each row.
 * setCADtoMxRelExtensionMap fills _CADToMxRelExtensionMapping, which getCadToRelExtensionMap and
 * CADMxRelExtensionMapToString expose.
 */
package com.calnera.MCADIntegration.utils;

import com.dassault_systems.MCADIntegration.ENOIEFGlobalConfigObjectItf;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class ENOIEFGlobalConfigObject extends MCADGlobalConfigObject implements ENOIEFGlobalConfigObjectItf
{

    /**
     * Each key holds every value seen for it, in input order, so a key repeated across rows
     * collects several values rather than replacing the earlier one.
     */
    private Hashtable<String, Vector<String>> _CADToMxRelExtensionMapping = null;

    public ENOIEFGlobalConfigObject() {
        super();
        // Created empty here so that lookups and serialisation work before any setter has run.
        _CADToMxRelExtensionMapping = new Hashtable<String, Vector<String>>();
    }

    /**
     *
     * @return IEFXmlNodeImpl
     */
    @Override
    public IEFXmlNodeImpl getXmlNode() {
        // The order of the addNode calls fixes the order of the child nodes. The last argument to
        // createAttributeNode is true for table-shaped mappings and false for single values such
        // as the unsupported-character string and the flags.
        IEFXmlNodeImpl oMainNode = new IEFXmlNodeImpl(1);
        oMainNode.setName("gsettings");

        IEFXmlNode attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-BusTypeMapping"), MCADMxBusTypeMapperToString(), true);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-RelMapping"), MCADTypeRelMapToString(), true);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-TypePolicyMapping"), MxTypePolicyMapToString(), true);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-TypeFormatMapping"), MCADTypeFormatMapToString(), true);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-CADToMxAttribMapping"), CADMxAttributesMapToString(), true);
        oMainNode.addNode(attrNode);
        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-MxToCADAttribMapping"), MxCADAttributesMapToString(), true);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-CADToMxRelAttribMapping"), CADMxRelAttributesMapToString(), true);
        oMainNode.addNode(attrNode);
        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-MxToCADRelAttribMapping"), MxCADRelAttributesMapToString(), true);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-NonSupportedCharacters"), _sNonSupportedCharacters, false);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-RelationShipClassMapping"), relationshipClassMapToString(), true);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-TypeClassMapping"), TypeClassMapToString(), true);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-TypeDerivedOutputMapping"), MxCADTypeDependentDocMapToString(), true);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-EnableHashcodeComputation"), EnableHashcodeComputationToString(), false);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_IEF-AdminTables"), AdminTablesToString(), true);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_IEF-Webforms"), WebformToString(), true);
        oMainNode.addNode(attrNode);

		attrNode = createAttributeNode(getAttrActualName("attribute_IEF-CheckUUIDConflict"), String.valueOf(getCheckUUIDConflict()), false);
        oMainNode.addNode(attrNode);

        attrNode = createAttributeNode(getAttrActualName("attribute_IEF-CheckObsoleteAcrossRevisions"), checkObsoleteAcrossRevisionsToString(), false);
        oMainNode.addNode(attrNode);

        // The raw Hashtable cast lets the map reach HashtableToStringForSingleValue, and it throws
        // ClassCastException if the returned map is any other Map type.
        attrNode = createAttributeNode(getAttrActualName("attribute_IEF-UnsupportedCharacterMapping"), HashtableToStringForSingleValue((Hashtable)getEntityTypeUnsupportedCharacterMapping()), true);
        oMainNode.addNode(attrNode);

        // Unlike the other nodes, this one is given the symbolic attribute key and not a name
        // resolved through getAttrActualName.
        attrNode = createPrefAttributeNode("attribute_IEF-Pref-MCADInteg-SelectedDerivedOutputs");
        oMainNode.addNode(attrNode);

        attrNode = createPrefAttributeNode("attribute_IEF-Pref-IEF-SelectedBackgroundDerivedOutputs");
        oMainNode.addNode(attrNode);
        attrNode = createAttributeNode(getAttrActualName("attribute_MCADInteg-CADToLRDMapping"), MxCADToLRDToString(), true);
        oMainNode.addNode(attrNode);
        attrNode = createAttributeNode(getAttrActualName("attribute_IEF-TypeTemplateMapping"), TypeTemplateMapToString(), true);
        oMainNode.addNode(attrNode);

        // Runs after every standard child is added and before the custom attributes, so anything
        // it adds sits between the two.
        getExtendedXmlNode(oMainNode);

        // The custom group is added only when there is at least one entry, so no empty child node
        // appears.
        if (customAttributesTable.size() > 0) {
            oMainNode.addNode(createCustomAttributeNodes());
        }
        return oMainNode;
    }

   /**
    * @param string
    */
    @Override
    public void setCADMxRelAttribString( String string ) {

        // Each call appends one newline-separated row to the text already stored, so "A,x"
        // followed by "B,y" gives "A,x\nB,y".
        if( !this.cadMxRelAttribMapping.isEmpty() ) {
            this.cadMxRelAttribMapping = this.cadMxRelAttribMapping + "\n" + string ;
        }else {
            this.cadMxRelAttribMapping = string;
        }

    }
   /**
    * @param string
    */
   @Override
   public boolean setCADMxRelAttribMap( String string ) {
	   boolean success = true;
	   // Rows are split on "\n" and "|" is passed as the column separator, with "," as the third
	   // separator. Parsed entries go into _CADMxRelAttributesMap, and success stays true whatever
	   // the parse does.
	   createAttribMapFromString( string, _CADMxRelAttributesMap, "\n", "|", "," );
	   return success;
   }

    /**
     * Inverts the bus type mapper. Every database type mapped from a CAD type, except CAD types of
     * class TYPE_DERIVEDOUTPUT_LIKE, gets that CAD type's class set. If two CAD types map to the
     * same database type, the one iterated later overwrites the earlier one, and iteration order
     * follows the source map.
     */
    public Map<String, Set<String>> getDBTypeToClassification() {
        Map<String, Set<String>> retVal = new HashMap<String, Set<String>>();
        Map<String, Vector<String>> mcadMxBusTypeMapper = getMCADMxBusTypeMapper();
        Set<String> keys = mcadMxBusTypeMapper.keySet();

        for (String eachKey : keys) {
            if (isTypeOfClass(eachKey, "TYPE_DERIVEDOUTPUT_LIKE")) {
                continue;
            }
            Set<String> tempClassifications = getClassForType(eachKey);
            Vector<String> tempTypes = mcadMxBusTypeMapper.get(eachKey);
            for (String eachTempType : tempTypes) {
                // The set from getClassForType is stored as returned, not copied here, so every
                // database type of one CAD type shares that set.
                retVal.put(eachTempType, tempClassifications);
            }
        }

        return retVal;
    }

   /**
    * @param string
    */
    public boolean setCADtoMxRelExtensionMap( String string ) {
    	boolean success = true;
    	// The table is not cleared first, so repeated calls add values to existing keys.
    	getMapFromString( string, "\n", "|" ,_CADToMxRelExtensionMapping );
		return success;
	}
   
    public Hashtable getCadToRelExtensionMap(){
    	return _CADToMxRelExtensionMapping;
    }
   /**
    * @return String
   */
   public String CADMxRelExtensionMapToString(){
      return HashtableToString(_CADToMxRelExtensionMapping);
   }      


   /**
    * @param string
    * @param rowSep
    * @param colSep
    * @param table
   */
   private void getMapFromString( String string , String rowSep , String colSep , Hashtable table )
	{
		// Rows are trimmed, and each row is split at its first colSep, so "Part|ext|x" gives the
		// key "Part" and the value "ext|x".
		Vector 		v  = new Vector();
		createVectorFromString( string , rowSep , v );

		String 		str = null;
		// The try encloses the whole loop, so an exception on one row prints its message and
		// leaves every later row unprocessed. This includes a row without colSep, where indexOf
		// returns -1 and substring throws.
		try{
			for( int i = 0; i < v.size(); i++ ){
				str = (String) v.elementAt(i);
				int       colIndex = str.indexOf( colSep );
				String    key = str.substring( 0 , colIndex );
				String    value = str.substring( colIndex+1 );

				Vector vec = null;
				if( (vec = (Vector) table.get(key)) == null )
					vec =new Vector();

				vec.addElement( value );
				table.put( key , vec );
			}
		} catch( Exception e ){
			System.out.println( e.getMessage() );
		}
	}
	/**
	 * @param string
	 * @param delim
	 * @param vec
	*/
	private void createVectorFromString( String string, String delim, Vector vec ){
		// StringTokenizer treats each character of delim as a separator and drops empty tokens, so
		// blank lines yield no rows.
		StringTokenizer stoke = new StringTokenizer( string, delim );
		while (stoke.hasMoreTokens() ) {
			vec.addElement( stoke.nextToken().trim() );
		}
	}
   
   	/**
    * @return Hashtable
    */
    public Hashtable getCADMxRelAttrib() {
        return createAttribMapFromString( getCADMxRelAttribString() );
    }

    /**
     * @param str
     * @return Hashtable
     */
    private Hashtable createAttribMapFromString (String str) {
        // Each row splits at its last comma, so "Part,Title,Desc" gives the key "Part,Title" and
        // the value "Desc". A row whose value is "Internal" in any case is skipped, and duplicate
        // values for the same key are kept once.
        Hashtable attribTable = new Hashtable();
        String rowDelim = "\n";
        String colDelim = ",";
        ArrayList type = new ArrayList();
        createListFromString( str, rowDelim, type );
        // A row with no comma makes substring throw on index -1. The stack trace is printed, and
        // the rows after it are not read.
        try {
            for( int i = 0 ; i < type.size() ; i++ ) {
                String tmpStr = (String) type.get(i);

                String key  = tmpStr.substring(0,tmpStr.lastIndexOf(colDelim));
                String value = tmpStr.substring(tmpStr.lastIndexOf(colDelim)+1);

                if ( (null==key) ||key.length()<=0 || (null==value) ||value.length()<=0  || value.equalsIgnoreCase("Internal")) {
                    continue;
                }
                Vector vec                = null;
                ArrayList     vecAttribList = null;
                // An existing list is extended in place, and the put below stores the same list
                // again.
                if( (vecAttribList = (ArrayList) attribTable.get(key)) != null ) {
        			if( !vecAttribList.contains(value) ) 
        				vecAttribList.add( value );
                } else {
                	vecAttribList = new ArrayList();
        			vecAttribList.add( value );                           
                }
        		attribTable.put( key, vecAttribList );
            }
        }catch( Exception e ) {
        	e.printStackTrace();
        }

        return attribTable;
    }
    
    private void createListFromString( String string, String delim, ArrayList list )
    {
    	StringTokenizer stoke = new StringTokenizer( string, delim );
    	while (stoke.hasMoreTokens() ) {
    		list.add( stoke.nextToken().trim() );
    	}
    }

}
