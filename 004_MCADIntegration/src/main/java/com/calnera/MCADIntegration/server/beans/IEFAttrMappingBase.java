package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * This class is the base class for Attribute Sync Mapping.
 * This base class will define common functonalities and abstract methods for Attribute Sync Mapping bean
 */
public abstract class IEFAttrMappingBase implements IEFAttrMappingInterface
{

    /**
     * Integration Name.
     */
    protected String sIntegrationName  = "";

    /**
     * Mapping Type. Mapping ccan be either CADToENOVIA or ENOVIAToCAD.
     */
    protected String sMappingType      = "";

    /**
     * GlobalConfigObject Name.
     */
    protected String sGCOName          = "";
    /**
     * Error message if any error occurs during any operation.
     */
    protected String sErrorMessage     = "";
    /**
     * This hashTable contains Attribute mapping details.
     */
    private Hashtable attributeDetailsHTable = null;

    /**
     * This Map stores the system related attribute name and its type name.
     */
    protected HashMap attrFrameworkResourceMap = null;
    /**
     * Actial Attribute defined on GlobalConfigObject to hold mapping detail.
     */
    protected String sMappingAttrName  = "";
    /**
     * Actual type of GlobalConfigObject.
     */
    private String sConfigTypeName = "";

    /**
     * MCADMxUtil Object.
     */
    protected MCADMxUtil util = null;

    /**
     * MCADIntegrationSessionData Object.
     */
    protected MCADIntegrationSessionData integSessionData = null;

    /**
     * Action names accepted by executeAction; any other value does nothing and returns false.
     */
    final public String ACTION_ADD     = "add";
    final public String ACTION_ERROR   = "error";
    final public String ACTION_DELETE  = "delete";
    final public String ACTION_READ    = "read";
    final public String ACTION_DEPLOY  = "deploy";


    /**
     * In this method column names of grid in Attribute Mapping which displays mapped data. Implement this method to get only Column Names method.
     */
    public abstract String[] getTableColumnNameMap( );

    /**
     * In this method this method will determine Validation file is associated with Mapping Table or not.
     * @param validationFileName Name of the validation file.
     */
    public abstract boolean isValidationFileExist( String validationFileName );


    /**
     * Constructor for instantiating object
     */
    public IEFAttrMappingBase()
    {

    }

    /**
     * Constructor: It accepts context,MCADIntegrationSessionData,MappingType and GlobalConfigObject Name in the form of string as parameter.
     * @param context Matrix Context object.
     * @param integSessionData MCADIntegrationSessionData object.
     * @param String sMappingType MappingType.
     * @param String sGCOName GlobalConfigObject Name.
     * @exception MCADException, MatrixException
     */
    public IEFAttrMappingBase( Context context, MCADIntegrationSessionData integSessionData, String  sMappingType, String sGCOName )
    throws MCADException,
    MatrixException
    {
        super( );

        // createException is expected to throw. Otherwise construction would go on with an empty
        // GCO name or mapping type.
        if ( null == sGCOName || "".equals( sGCOName ) )
        {
            MCADServerException.createException( integSessionData.getStringResource( "mcadIntegration.Server.Message.FailedToGetGCOName" ), null );
        }
        if ( null == sMappingType || "".equals( sMappingType ) )
        {
            MCADServerException.createException( integSessionData.getStringResource( "mcadIntegration.Server.Message.FailedToGetMappingType" ), null );
        }

        this.sMappingType = sMappingType;
        this.sGCOName = sGCOName;
        this.integSessionData = integSessionData;

        // Created empty here; the framework attribute substitution in addItemToAttrTable stays off
        // until something fills it.
        this.attrFrameworkResourceMap = new HashMap( );

        // initialization
        init( context );

    }

    /**
     * This method initializes member variables of this base class
     * @param context Matrix Context object.
     * @exception MCADException, MatrixException
     */
    private void init( Context context )
    throws MCADException,
    MatrixException
    {
        // initialize MCADMxUtil
        this.util = new MCADMxUtil( context, this.integSessionData.getLogger(), this.integSessionData.getResourceBundle( ), this.integSessionData.getGlobalCache( ) );

        // find integration name
        this.sIntegrationName = getsIntegrationNamefromGCOName( context, this.sGCOName );

        // read configuration type name
        this.sConfigTypeName = MCADMxUtil.getActualNameForAEFData( context, "type_MCADInteg-GlobalConfig" );

        // initializing HashTables

        if( null == attributeDetailsHTable)
        {
            this.attributeDetailsHTable = new Hashtable( );
        }

    }


    /**
     * This method returns IntegartionName from GlobalConfigObject
     * @param context Matrix Context object.
     * @param sGCOName GlobalConfigObject Name.
     * @exception MCADException, MatrixException
     */
    public String getsIntegrationNamefromGCOName( Context context, String sGCOName )
    throws MCADException,
    MatrixException
    {

        String sIntegName = "";

        final String globalConfigID = this.util.getGlobalConfigObjectID( context, MCADMxUtil.getActualNameForAEFData( context, "type_MCADInteg-GlobalConfig" ), sGCOName );
        final BusinessObject globalConfigObj = new BusinessObject( globalConfigID );
        // Reads the integration name from attribute_IEF-SourceDetails. A null attribute gives "".
        Attribute attr = globalConfigObj.getAttributeValues( context, MCADMxUtil.getActualNameForAEFData( context, "attribute_IEF-SourceDetails" ) );

        if( attr != null )
        {
            sIntegName = attr.getValue( );
        }

        return sIntegName;
    }


    /*
     * This method returns true in case specified attribute is attached to GlobalConfigObject.
     * @param context Matrix Context object.
     * @param attributeDetails Hashtable in which attribute value will be populated too.
     * @param attrName Attribute Name.
     * @param typeName Type of the GlobalConfigObject
     * @param gcoName GlobalConfigObject Name.
     * @exception MCADException, MatrixException
     */
    public boolean readAttributeValue( Context context, Hashtable attributeDetails, String attrName, String typeName, String gcoName )
    throws
    MCADException,
    MatrixException
    {
        boolean result = false;

        // Any missing name gives false without touching the database.
        if( ( null == attrName || "".equals( attrName ) ) || ( null == typeName || "".equals( typeName ) ) || ( null == gcoName || "".equals( gcoName ) ) )
        {
            return result;
        }

        // find global Configuration object from type name and global configuration name
        final String globalConfigurationObject = this.util.getGlobalConfigObjectID( context, typeName, gcoName );
        BusinessObject busConfigObject = new BusinessObject( globalConfigurationObject );
        busConfigObject.open( context );

        // read attribute value
        final Attribute configAttribute = busConfigObject.getAttributeValues( context, attrName );
        // Each line of the attribute value becomes one mapping entry. Empty lines are dropped,
        // because StringTokenizer skips empty tokens.
        final String attributeValue = configAttribute.getValue( );

        if( null != attributeValue  && ! "".equals( attributeValue  ) )
        {
            StringTokenizer attributeValues = new StringTokenizer( attributeValue, "\n" );
            while ( attributeValues.hasMoreTokens( ) )
            {
                // Keys are random UUIDs, so one line read twice gives two entries. A read into an
                // already filled table adds lines again; it does not replace them.
                UUID key = UUID.randomUUID( );
                String value = (String)attributeValues.nextToken( );
                attributeDetails.put( key.toString( ), value );
            }
            result = true;
        }

        // close() is reached only when no call above has thrown, so an exception leaves the object
        // open.
        busConfigObject.close( context );

        return  result;
    }

    /**
     * After performing CUD operations, it writes into GlobalConfigObject.
     * It return true on successful write otherwise false.
     * @param context Matrix Context object.
     * @param attributeDetails HashTable will attribute details.
     * @param attrName Attribute name.
     * @param typeName Actual type
     * @param gcoName GlobalConfigObject name.
     * @exception MCADException
     */
    public boolean writeAttributeValue( Context context, Hashtable attributeDetails, String attrName, String typeName, String gcoName )
    throws
    MCADException
    {
        boolean result = false;

        if( ( null == attrName ||  "".equals( attrName ) ) || ( null == typeName || "".equals( typeName ) ) || ( null == gcoName || "".equals( gcoName ) ) )
        {
            return result;
        }

        final String globalConfigurationObject = this.util.getGlobalConfigObjectID( context, typeName, gcoName );
        // add hashTable values to String
        if( attributeDetails != null )
        {
            String attrDetailsValueString = new String( "" );
            Set keys = attributeDetails.keySet( );
            Iterator attrDetailsKeyItr = keys.iterator( );
            // Hashtable iteration order is not insertion order, so the written line order can
            // differ from the order of reading or adding.
            while ( attrDetailsKeyItr.hasNext( ) )
            {
                String value = (String)attributeDetails.get( attrDetailsKeyItr.next( ) );
                if( "".equals( attrDetailsValueString ) )
                {
                    // Joins the values with "\n", the same separator readAttributeValue splits on.
                    // An empty table writes an empty value.
                    attrDetailsValueString = value;
                }
                else
                {
                    attrDetailsValueString = attrDetailsValueString + "\n" + value;
                }
            }

            // Set attribute
            String[] args = new String[ 3 ];
            args[ 0 ] = globalConfigurationObject;
            args[ 1 ] = attrName;
            args[ 2 ] = attrDetailsValueString;
            // Values are passed as $1..$3 arguments, not built into the MQL text. The reply has
            // the form "true|message" on success; otherwise the text after the first "|" is
            // appended to the error.
            String sReturn = util.executeMQL( context, "modify bus $1 $2 $3", args );
            if( sReturn.startsWith( "true|" ) )
            {
                String sMessage = sReturn.substring( 5 );
                result = true;
            }
            else
            {
                result = false;
                // Local table used only as message parameters. It shadows the field of the same
                // name.
                Hashtable attributeDetailsHTable = new Hashtable( 3 );
                attributeDetailsHTable.put( "ATTRNAME", typeName );
                attributeDetailsHTable.put( "NAME", attrName );
                MCADServerException.createException( this.integSessionData.getStringResource( "mcadIntegration.Server.Message.FailedToSetAttribute", attributeDetailsHTable ) + sReturn.substring( sReturn.indexOf( "|" ) + 1, sReturn.length( ) ), null );
            }
        }

        // clearing cached map.

        final IEFCache globalCache = this.integSessionData.getGlobalCache( );
        final String cacheName = "UserGCODefinition";
        globalCache.clearCache( context, cacheName );

        final String fullCacheName = "UserFullGCODefinition";
        globalCache.clearCache( context, fullCacheName );

        return result;

    }


    /**
     * Adds into temporary HashTable & returns true if no conflict is detected for adding a new Unique entity in the attributes's table  otherwise shows
     * a error by setting error message and finally returns false.
     * @param sSelectedValueFromComboBox String
     * @param attrMappingHTable Hashtable to which mapping details to be added.
     */
    public boolean addItemToAttrTable( String sSelectedValueFromComboBox, Hashtable attrMappingHTable )
    {
        boolean result = false;
        String errorMessageCode = "";
        if( null != sSelectedValueFromComboBox && ! "".equals( sSelectedValueFromComboBox ) )
        {
            // Selected ENOVIA Type
            Hashtable attrMapMapping = new Hashtable( );
            Hashtable attrMapMatrixMapMapping = new Hashtable( );

            // Parse the selected mapping string to popilate attrMapMatrixMapMapping Hash Table
            parseAttributeMappingString( sSelectedValueFromComboBox, attrMapMatrixMapMapping );

            // First time attrFrameworkResourceMap will be empty, so this check will always fail
            if( this.attrFrameworkResourceMap.size( ) > 0 )
            {
                // Read through the HashMap of attributes which are assigned to types as a part of ENOVIA Framework
                for ( Iterator iter = this.attrFrameworkResourceMap.keySet( ).iterator( ); iter.hasNext( ); )
                {
                    // Get the attribute name from the MAP
                    HashMap attributeMap = (HashMap) iter.next( );
                    String sValueFromAttributeMap = (String) this.attrFrameworkResourceMap.get( attributeMap );

                    // On comparison of attribute present in ENOVIA Default Map, with the attribute being used for mapping
                    if( sValueFromAttributeMap.equals( attrMapMatrixMapMapping.get( "ENOVIAATTRIBUTE" ) ) && ( (String) attributeMap.get( "TYPE" ) ).equals( attrMapMatrixMapMapping.get( "ENOVIATYPE" ) ) )
                    {
                        // Mapping string has a different attribute name assigned
                        // For E) Effectvity Expression -> Effectivity Expression $
                        // Replacement E) Effectivity Expression ->ENOVIA Attribute 1 $

                        String sDefaultEnoviaAttr = sValueFromAttributeMap;
                        String sTempAttrName = (String) attributeMap.get( "ATTRIBUTE" );

                        if( this.sMappingType.equals( "CADToENOVIA" ) )
                        {
                            // Replacing the last occurence of Matrix Name in Mapping String
                            int iLastIndexOfMatrixName = sSelectedValueFromComboBox.lastIndexOf( sDefaultEnoviaAttr );
                            sSelectedValueFromComboBox = sSelectedValueFromComboBox.substring( 0, iLastIndexOfMatrixName ) + sTempAttrName + sSelectedValueFromComboBox.substring( iLastIndexOfMatrixName + sDefaultEnoviaAttr.length( ), sSelectedValueFromComboBox.length( ) );
                        }
                        else if( this.sMappingType.equals( "ENOVIAToCAD" ) )
                        {
                            // Replacing the first occurence of Matrix Name in Mapping String
                            sSelectedValueFromComboBox = sSelectedValueFromComboBox.replaceFirst( sDefaultEnoviaAttr, sTempAttrName );
                        }

                        // Updating attribute name in Hash so that it gets removed from Drop Down List
                        attrMapMatrixMapMapping.put( "ENOVIAATTRIBUTE", sTempAttrName );
                    }
                }
            }

            // Compare the selected value with every key-value pair in Hashmap
            if( attrMappingHTable.contains( sSelectedValueFromComboBox ) )
            {
                errorMessageCode = "IEF0341130360";// Similar Key-Value Pair Occurs
            }
            else
            {
                // Comparison needs to be only if the string is same
                for ( Iterator iter1 = attrMappingHTable.keySet( ).iterator( ); iter1.hasNext( ); )
                {
                    // Parse the Key-Value Pair String of Hash Map
                    String stringToComparePair = (String) attrMappingHTable.get(  iter1.next( ) );
                    parseAttributeMappingString( stringToComparePair, attrMapMapping );
                    // Comparison for mapping type- CAD to ENOVIA
                    if( this.sMappingType.equals( "CADToENOVIA" ) && attrMapMapping.get( "CADTYPE" ).equals( attrMapMatrixMapMapping.get( "CADTYPE" ) ) )
                    {
                        if( attrMapMapping.get( "ENOVIATYPE" ).equals( attrMapMatrixMapMapping.get( "ENOVIATYPE" ) ) )
                        {
                            if( attrMapMapping.get( "ENOVIAATTRIBUTE" ).equals( attrMapMatrixMapMapping.get( "ENOVIAATTRIBUTE" ) ) )
                            {
                                // Code and parameter are joined with "~"; getErrorCodeString
                                // splits them again into PARAM1.
                                errorMessageCode = "IEF0341130362" + "~" + attrMapMapping.get( "ENOVIAATTRIBUTE" );
                            }
                        }
                    }
                    // Comparison for mapping type- ENOVIA to CAD
                    else if( this.sMappingType.equals( "ENOVIAToCAD" ) && attrMapMapping.get( "CADTYPE" ).equals( attrMapMatrixMapMapping.get( "CADTYPE" ) ) )
                    {
                        if( attrMapMapping.get( "ENOVIATYPE" ).equals( attrMapMatrixMapMapping.get( "ENOVIATYPE" ) ) )
                        {
                            if( attrMapMapping.get( "CADATTRIBUTE" ).equals( attrMapMatrixMapMapping.get( "CADATTRIBUTE" ) ) )
                            {
                                errorMessageCode = "IEF0341130363" + "~" + attrMapMapping.get( "CADATTRIBUTE" );
                            }
                        }
                    }
                    // attrMapMapping is reused across the loop, so it must be cleared before the
                    // next string is parsed into it.
                    attrMapMapping.clear( );
                }
            }
            if( ! errorMessageCode.equals( "" ) )
            {
                this.setsErrorMessage( getErrorCodeString( errorMessageCode ) );
                return result;
            }

            String value =   sSelectedValueFromComboBox ;
            UUID key = UUID.randomUUID( );
            // A new random key is returned to the caller only through the table. Delete later
            // needs this key, not the value.
            attrMappingHTable.put( key.toString( ), value );
            result = true;
        }

        return result;
    }


     /**
     * This method deletes from temporary hashTable on based of keys names passed on as a parameter.
     * if successful it return true otherwise false.
      * @param keysValueAsStringFormat Key to be removed from keys string.
      * @param attrMappingHTable attrMappingHTable
     */
    public boolean deleteItemsFromAttrTable( String keysValueAsStringFormat, Hashtable attrMappingHTable )
    {

        boolean result = false;
        if( null != keysValueAsStringFormat && ! "".equals( keysValueAsStringFormat ) )
        {
            // Keys are comma separated. Unknown keys are ignored, and the result is true whenever
            // input was given, even if nothing was removed.
            StringTokenizer attributeValues = new StringTokenizer( keysValueAsStringFormat, "," );
            while ( attributeValues.hasMoreTokens( ) )
            {
                String keyToRemove = (String)attributeValues.nextToken( );
                if( null != keyToRemove && ! "".equals( keyToRemove ) )
                {
                    attrMappingHTable.remove( keyToRemove );
                }
            }
            result =true;
        }
        return result;
    }

    /**
     * It returns error message using resourcebundle
     * @param errorCode type of error encountered
     */
    public String getErrorCodeString( String errorCode )
    {
        String errorMsg = "";
        if( errorCode != null && ! "".equals( errorCode ) )
        {
            // trim() result is discarded, so spaces around "~" parts stay in the key and
            // parameters.
            errorCode.trim( );
            StringTokenizer tokens = new StringTokenizer( errorCode, "~" );
            // First token is the message key suffix and the rest become PARAM1, PARAM2, and so on.
            // Example: "IEF0341130362~Weight" gives key IEF0341130362 and PARAM1=Weight.
            int noOfTokens = tokens.countTokens( ) - 1;
            Hashtable table = new Hashtable( noOfTokens );
            boolean firstToken = true;
            String token = "";
            int next = 1;
            String key = "";
            String value = "";
            while ( tokens.hasMoreTokens( ) )
            {
                if( firstToken )
                {
                    key = tokens.nextToken( );
                    firstToken = false;
                }
                else
                {
                    value = tokens.nextToken( );
                    table.put( "PARAM" + next, value );
                    next = next + 1;
                }
            }
            token = "mcadIntegration.Server.Message." + key;
            errorMsg = this.integSessionData.getStringResource( token, table );
        }

        return errorMsg;
    }

    /**
     * It returns Header name
     * @return dialogHeading String object
     */
    public String getDialogHeaderString( )
    {
        String dialogHeading = new String( "" );
        // An unknown mapping type gives an empty heading.
        if( "ENOVIAToCAD".equals( this.sMappingType ) )
        {
            dialogHeading = this.integSessionData.getStringResource( "mcadIntegration.Server.Title.ENOVIAToCADAttribMapping" );
        }
        else if( "CADToENOVIA".equals( this.sMappingType ) )
        {
            dialogHeading = this.integSessionData.getStringResource( "mcadIntegration.Server.Title.CADToENOVIAAttribMapping" );
        }
        return dialogHeading;
    }


    /**
     * Executes action of different type. It gets the parameter which defines type of action to be executed. i.e. add,delete,deploy,read and error. & returns true
     * if successful in executing action otherwise it returns false.
      * @param context Matrix Context object.
      * @param actionValue ActionValue
      * @param keysValueAsStringFormat Key to be removed from keys string.
      * @param errorCode Generated error code.
      * @return done flag for successful completion of an action.
      * @throws MCADServerException.
     */
    public boolean executeAction( Context context, String actionValue, String keysValueAsStringFormat, String errorCode )
    throws  MCADServerException
    {
        boolean done = false;

        try
        {
            if( actionValue == null || "".equals( actionValue ) )
            {
                return false;
            }

            else if( ACTION_ADD.equals( actionValue ) )
            {
                // With "||" this condition is true for every input. An empty or null value reaches
                // addItemToAttrTable, which returns false for it.
                if( null != keysValueAsStringFormat || ! "".equals( keysValueAsStringFormat ) )
                {
                    done =  addItemToAttrTable( keysValueAsStringFormat, this.attributeDetailsHTable );
                }
            }

            else if( ACTION_DELETE.equals( actionValue ) )
            {
                if( null != keysValueAsStringFormat || ! "".equals( keysValueAsStringFormat ) )
                {
                    done =  deleteItemsFromAttrTable( keysValueAsStringFormat, this.attributeDetailsHTable );
                }
            }

            else if( ACTION_DEPLOY.equals( actionValue ) )
            {
                // Deploy writes the in-memory table, so it must follow a read or adds to hold the
                // full mapping. sMappingAttrName is "" unless a subclass sets it, and then the
                // write returns false.
                done = writeAttributeValue( context, this.attributeDetailsHTable, this.sMappingAttrName, this.sConfigTypeName, this.sGCOName );
            }
            else if( ACTION_READ.equals( actionValue ) )
            {
                done = readAttributeValue( context, this.attributeDetailsHTable, this.sMappingAttrName, this.sConfigTypeName, this.sGCOName );
            }
            else if( ACTION_ERROR.equals( actionValue ) )
            {
                this.setsErrorMessage( getErrorCodeString( errorCode ) );
                done = true;
            }

        }
        catch ( MCADException e )
        {
            e.printStackTrace();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return done;
    }

    /**
     * This method is used to store the mapping details passed to a HashTable in a particular format.
     * @param sMappingISDType to be parsed.
     * @param hTableMapping HashTable in which attribute mapping details populated.
     */
    public void parseAttributeMappingString( String sMappingISDType, Hashtable hTableMapping )
    {

        if( sMappingISDType != null && !sMappingISDType.equals( "" ) )
        {
            // Splits at the last "|" and then each side at its last ",", so a type name may itself
            // hold "|" or ",". Example: "A,B|C,D" gives left "A,B" (type "A", attribute "B") and
            // right "C,D". If "|" or "," is missing, lastIndexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            String    sLeftSide = sMappingISDType.substring( 0, sMappingISDType.lastIndexOf( "|" ) );
            String    sRightSide = sMappingISDType.substring( sMappingISDType.lastIndexOf( "|" ) + 1, sMappingISDType.length( ) );
            String    sLeftType = sLeftSide.substring( 0, sLeftSide.lastIndexOf( "," ) );
            String    sLeftAttrName = sLeftSide.substring( sLeftSide.lastIndexOf( "," ) + 1, sLeftSide.length( ) );
            String    sLeftAttrType = "Attribute";

            // A name wrapped in "$$" marks a basic property rather than an attribute. Example:
            // "$$owner$$" becomes "owner" with type "Basic".
            if( sLeftAttrName.startsWith( "$$" ) && ( sLeftAttrName.endsWith( "$$" ) ) )
            {
                sLeftAttrName = sLeftAttrName.substring( 2, sLeftAttrName.length( ) - 2 );
                sLeftAttrType = "Basic";
            }

            String    sRightType = sRightSide.substring( 0, sRightSide.lastIndexOf( "," ) );
            String    sRightAttrName = sRightSide.substring( sRightSide.lastIndexOf( "," ) + 1, sRightSide.length( ) );


            if( sRightAttrName.startsWith( "$$" ) && ( sRightAttrName.endsWith( "$$" ) ) )
            {
                sRightAttrName = sRightAttrName.substring( 2, sRightAttrName.length( ) - 2 );
                // Only sLeftAttrType is kept, so a "$$" name on either side marks the single
                // ENOVIATYPE attribute type as "Basic".
                sLeftAttrType = "Basic";
            }

            // The side that is CAD and the side that is ENOVIA depend on the mapping type. Any
            // other mapping type leaves hTableMapping untouched, and later get() calls on it
            // return null.
            if( sMappingType.equals( "CADToENOVIA" ) )
            {
                hTableMapping.put( "CADTYPE", sLeftType );
                hTableMapping.put( "CADATTRIBUTE", sLeftAttrName );
                hTableMapping.put( "ENOVIATYPE", sRightType );
                hTableMapping.put( "ENOVIAATTRIBUTETYPE", sLeftAttrType );
                hTableMapping.put( "ENOVIAATTRIBUTE", sRightAttrName );
                hTableMapping.put( "CADATTRMAP", sLeftSide );
                hTableMapping.put( "ENOVIAATTRMAP", sRightSide );
            }
            else if( sMappingType.equals( "ENOVIAToCAD" ) )
            {
                hTableMapping.put( "ENOVIATYPE", sLeftType );
                hTableMapping.put( "ENOVIAATTRIBUTETYPE", sLeftAttrType );
                hTableMapping.put( "ENOVIAATTRIBUTE", sLeftAttrName );
                hTableMapping.put( "CADTYPE", sRightType );
                hTableMapping.put( "CADATTRIBUTE", sRightAttrName );
                hTableMapping.put( "ENOVIAATTRMAP", sLeftSide );
                hTableMapping.put( "CADATTRMAP", sRightSide );
            }
        }

    }

    /**
     * Sets a error message.
     * @param errorMsg String object containing Error-Message String
     */
    public void setsErrorMessage( final String errorMsg )
    {
        this.sErrorMessage = errorMsg;
    }

    /**
     * It gets a error message.
     * @return errorMsg String object containing Error-Message String
     */
    public String getsErrorMessage( )
    {
        return this.sErrorMessage;
    }

    /**
     * It returns attributeDetailsHTable HashTable
     * @return attributeDetailsHTable HashTable which holds attribute mapping details.
     */
    public Hashtable getAttributeDetailsHTable( )
    {
        return this.attributeDetailsHTable;
    }


    public String getsMappingType( )
    {
        return this.sMappingType;
    }

    public String getsGCOName( )
    {
        return this.sGCOName;
    }

    public String getsIntegrationName( )
    {
        return this.sIntegrationName;
    }
}
