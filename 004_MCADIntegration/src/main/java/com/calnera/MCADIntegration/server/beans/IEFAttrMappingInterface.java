package com.calnera.MCADIntegration.server.beans;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This interface defines the operations of the Sync Attribute Mapping
 */
public interface IEFAttrMappingInterface
{
    /**
     *  Mapping Type ENOVIA to CAD.
    */
    public static String MAPPINGTYPE_ENOVIATOCAD = "ENOVIAToCAD";

    /**
     *  Mapping Type CAD to ENOVIA.
    */
    public static String MAPPINGTYPE_CADTOENOVIA = "CADToENOVIA";

    /**
     * ENOVIA Basic Type.
     */
    public static String EVOVIATYPE_BASIC       = "Basic";
    /**
     * ENOVIA Attribute Type.
     */
    public static String EVOVIATYPE_ATTRIBUTE   = "Attribute";
    /**
     * ENOVIA Expression Type.
     */
    public static String EVOVIATYPE_EXPRESSION  = "Expression";

    /**
     * ENOVIA Basic Index.
     */
    int EVOVIATYPE_BASIC_INDEX     = 1;
    /**
     * ENOVIA Attribute Index.
     */
    int EVOVIATYPE_ATTRIBUTE_INDEX = 2;
    /**
     * ENOVIA Expression Index
     */
    int EVOVIATYPE_EXPRESSION_INDEX = 3;

    /**
     * ENOVIA TypeChange event
     */
    String EVENT_TYPECHANGE = "TypeChange";

    /**
     * ENOVIA Type Attribute Change event
     */
    String EVENT_ENOVIATYPEATTRIBUTECHANGE = "ENOVIATypeAttributeChange";

    /**
     * In this method get ENOVIATYPE List with respect to specified CAD Type.
     */
    public Map getEnoviaTypeFromCadType( final String cadType );


    /**
     * In this method get CAD Type List with respect to specified ENOVIA Type.
     */
    public Map getCADTypeFromENOVIAType( final String enoviaType );


    /**
     * In this method get ENOVIA Attribute Name List with respect to specified ENOVIA Type and attribute type.
     */
    public List getENOVIAAttributeNameList( Context context, final String enoviaType, final String attributeType );

    /**
     * In this method get ENOVIATYPE map.
     */
    public Map getEnoviaTypeMap( );

    /**
     * In this method get CAD Type map.
     */

    public Map getCadTypeMap( );


    /**
     * In this method get ENOVIA Attribute Type list.
     */
    public List getENOVIAAttrTypeList( );

}
