/*
 * Manages custom table definitions and turns them into row and header data for display, and it
 * also styles single objects by cue. Listing, reading, adding and deleting tables goes through MQL
 * commands run by MCADMxUtil, and the code splits each result on a leading "true|" or "false|".
 * Admin table names come from global config objects and workspace names come from MQL, each with a
 * display prefix. getFilteredMatrixTableName and isSystemTable later strip and interpret that
 * prefix before evaluateCustomTableRow asks DSCUITable for values. getStyle fills the shared
 * bolist and rellist fields that getBusList and getRelList then return.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUITable;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUITableUtil;
import com.calnera.MCADIntegration.uicomponents.util.IEF_INFBusinessObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UITableCommon;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.IEF_INFApplyCueTask;
import matrix.db.RelationshipList;
import matrix.db.Visuals;
import matrix.util.LineStyle;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This is a util class for UI navigation and display of Custom Tables and page layout
 *
 *
 */

public class IEFConfigUIUtil
{
    /**
     * Logger, resource bundle and cache are taken from the session data in the constructor. The
     * bundle supplies the display prefixes and error texts used throughout.
     */
    private MCADServerLogger logger = null;
    private MCADMxUtil util = null;
    private MCADServerResourceBundle serverResourceBundle = null;
    private IEFCache cache = null;
    private MCADIntegrationSessionData integSessionData = null;
    /**
     * uiComponent evaluates a table's expressions for a list of objects, and uiUtil reads a
     * table's column list. Both are built once per instance with the constructor's trace key.
     */
    private DSCUITable uiComponent = null;
    private DSCUITableUtil uiUtil = null;


    /**
     * Keys of each column Hashtable produced by getTableValues and read back by addOrModifyTable,
     * so both methods depend on the same four names.
     */
    public static final String COLUMN_NAME = "columnName";
    public static final String LABEL = "label";
    public static final String EXPRESSION = "expression";
    public static final String EXPRESSION_TYPE = "expressionType";

    /**
     * Fixed prefixes accepted alongside the localized admin and workspace prefixes when a
     * displayed name is mapped back to a stored table name.
     */
    public static final String ADMIN_PREFIX = "Admin:";
    public static final String USER_PREFIX = "User:";

    /**
     * Captured from the context once at construction.
     */
    private String sLoggedInUser;
    private String strCue_TipName ;
	/**
	 * Hold the single object and the empty relationship list from the latest getStyle call. They
	 * are null until getStyle runs and are replaced on each call.
	 */
	private BusinessObjectList bolist;
	private RelationshipList rellist;
	/**
	 * Map each LineStyle to the tree arrow icon for the from and to direction. Both maps are
	 * filled once in the constructor.
	 */
	private HashMap fromLineStyleMap;
	private HashMap toLineStyleMap;
	private boolean _isRole;



    /**
     * constructor
     * @param context
     * @param integSessionData
     * @param traceKey
     * @throws Exception
     */

    public IEFConfigUIUtil( Context context, MCADIntegrationSessionData integSessionData, String traceKey )
            throws Exception
    {

        // Session data is assigned first because the logger, bundle and cache are all read from
        // it.
        this.integSessionData = integSessionData;
        this.logger = this.integSessionData.getLogger();
        this.serverResourceBundle = this.integSessionData.getResourceBundle();
        this.cache = this.integSessionData.getGlobalCache();

        // The MQL helper is given the same bundle and cache as the session.
        this.util = new MCADMxUtil( context, this.serverResourceBundle, this.cache );
        uiComponent = new DSCUITable( context, integSessionData, traceKey );
        uiUtil = new DSCUITableUtil( context, integSessionData, traceKey );
        this._isRole=false;
        this.bolist=null;
        this.rellist=null;
        fromLineStyleMap=new HashMap();
        toLineStyleMap=new HashMap();
        sLoggedInUser = context.getUser();
        strCue_TipName="cue";
        // Only Bold, Dotted, Dashed and Solid have icons, so any other style looks up null in
        // these maps.
        toLineStyleMap.put(LineStyle.Bold,"iconTreeToArrowBold.gif");
        toLineStyleMap.put(LineStyle.Dotted,"iconTreeToArrowDotted.gif");
        toLineStyleMap.put(LineStyle.Dashed,"iconTreeToArrowDashed.gif");
        toLineStyleMap.put(LineStyle.Solid,"iconTreeToArrow.gif");
        fromLineStyleMap.put(LineStyle.Bold,"iconTreeFromArrowBold.gif");
        fromLineStyleMap.put(LineStyle.Dotted,"iconTreeFromArrowDotted.gif");
        fromLineStyleMap.put(LineStyle.Dashed,"iconTreeFromArrowDashed.gif");
        fromLineStyleMap.put(LineStyle.Solid,"iconTreeFromArrow.gif");
    }

    /**
     * This API get the list of Custom Tables in User workspace.
     * @param context
     * @throws MatrixException
     * @throws MCADException
     */

    public Vector getWorkspaceTableNames( Context context )
            throws MatrixException, MCADException
    {
        StringList workspaceTables = new StringList();
        String mqlCommand = "list $1";
        String mqlResult = "";
        // Runs "list table". The code expects one table name per line after the "true|" marker.
        mqlResult = util.executeMQL( context, mqlCommand, new String[] { "table" } );
        mqlResult = mqlResult.trim();

        if( mqlResult.startsWith( "true" ) )
        {
            // The five-character marker is cut before splitting on newlines, so the first name
            // starts right after it. Each name is trimmed before it is kept.
            int startIndex = "true|".length();
            mqlResult = mqlResult.substring( startIndex );
            StringTokenizer mqlResultTokens = new StringTokenizer( mqlResult, "\n" );

            while( mqlResultTokens.hasMoreTokens() )
            {
                String table = mqlResultTokens.nextToken();
                table = table.trim();
                workspaceTables.addElement( table );
            }
        }
        else
        {
            // On a "false|" result, the text after the marker becomes the error message.
            MCADServerException.createException( mqlResult.substring( "false|".length() ), null );
        }

        // Sorted so callers show names in alphabetical order, and the copy into a Vector keeps
        // that order.
        workspaceTables.sort();

        // Convert StringList to Vector
        Vector vecWorkspaceTable = new Vector(workspaceTables.size());

        for(int iCount=0;iCount< workspaceTables.size();iCount++)
        {
        	vecWorkspaceTable.add((String)workspaceTables.elementAt(iCount));
        }
        return vecWorkspaceTable;
    }

    /**
     * This API gets the label, expression and expression type of every column of the given table.
     * @param context
     * @param tableName
     * @throws Exception
     */

    public Vector getTableValues( Context context, String tableName )
            throws Exception
    {
        String mqlCommand = "";
        String mqlResult = "";
        // Holds one Hashtable per column, in the order the first query returns the column names.
        Vector values = new Vector();
        // The first query dumps only the column names, separated by "|", for example
        // "Name|Type|Owner".
        mqlCommand = "print table $1 select $2 dump $3";
        mqlResult = util.executeMQL( context, mqlCommand, new String[] { tableName, "column", "|" } );
        if( mqlResult.startsWith( "true" ) )
        {
            int startIndex = "true|".length();
            mqlResult = mqlResult.substring( startIndex );
            StringTokenizer mqlResultTokens = new StringTokenizer( mqlResult, "|" );

            while( mqlResultTokens.hasMoreTokens() )
            {
                String columnName = mqlResultTokens.nextToken();
                // Each column is queried again for its label, expression and expression type, so
                // this costs one MQL call per column.
                String columnID = " column[" + columnName + "]";
                mqlCommand = "print table $1 select $2 $3 $4 dump $5 ";
                mqlResult = util.executeMQL( context, mqlCommand, new String[] { tableName, columnID + ".label", columnID + ".expression",
                        columnID + ".expressiontype", "|" } );
                String column = mqlResult;
                if( mqlResult.startsWith( "true" ) )
                {
                    startIndex = "true|".length();
                    column = mqlResult.substring( startIndex );
                }
                else
                {
                    String errorMessage = serverResourceBundle.getString( "mcadIntegration.Server.Message.FailedToGetTableDetails" );

                    logger.logError( errorMessage );
                    MCADServerException.createException( errorMessage, null );
                }

                // StringTokenizer drops empty tokens, so an empty label shifts the expression into
                // the label slot and the type into the expression slot. For example, "Part
                // Name|attribute[Title]|businessobject" gives label "Part Name", expression
                // "attribute[Title]" and type "businessobject".
                StringTokenizer tableData = new StringTokenizer( column, "|" );

                Hashtable row = new Hashtable();
                row.put( IEFConfigUIUtil.COLUMN_NAME, columnName );
                String token = "";
                int i = 0;
                while( tableData.hasMoreTokens() )
                {
                    token = tableData.nextToken();
                    // Position alone decides the key, and tokens past the third are ignored.
                    if( i == 0 )
                    {
                        row.put( IEFConfigUIUtil.LABEL, token );
                    }
                    if( i == 1 )
                    {
                        row.put( IEFConfigUIUtil.EXPRESSION, token );
                    }
                    if( i == 2 )
                    {
                        row.put( IEFConfigUIUtil.EXPRESSION_TYPE, token );
                    }
                    i++;
                }
                values.addElement( row );
            }
        }
        else
        {
            // A failed first query is reported as a missing table, with the table name substituted
            // into the message.
            Hashtable objectMap = new Hashtable();
            objectMap.put( "TABLENAME", tableName );
            String errorMessage = serverResourceBundle.getString( "mcadIntegration.Server.Message.TableDoesNotExist", objectMap );

            logger.logError( errorMessage );
            MCADServerException.createException( errorMessage, null );
        }

        return values;
    }

    /**
     * This method deletes Custom Table.
     * @param context
     * @param strTableName
     */

    public String deleteTable( Context context, String strTableName )
    {
        String success = "true|";
        String mqlCommand = "delete table $1";
        // Returns the raw MQL result, so callers check it for a leading "false".
        return util.executeMQL( context, mqlCommand, new String[] { strTableName } );
    }

    /**
     * This method modifies a Workspace Custom Table by deleteing it and then adding it.
     * @param context
     * @param name
     * @param oldName
     * @param action
     * @param rows
     */

    public String addOrModifyTable( Context context, String name, String oldName, String action, Vector rows )
    {
        String success = "true|";
        // The duplicate check runs for every add and for a rename during modify. A modify that
        // keeps the same name skips it, because the old table is deleted before the new one is
        // added.
        if( ( !name.equals( oldName ) && action.equals( "modify" ) ) || ( action.equals( "add" ) ) )
        {
            String[] methodargs = new String[1];
            methodargs[0] = "table";
            String mqlResult = util.executeMQL( context, "list $1", methodargs );
            mqlResult = mqlResult.trim();
            if( !mqlResult.startsWith( "true" ) )
            {
                return success;
            }

            int startIndex = "true|".length();
            mqlResult = mqlResult.substring( startIndex );
            StringTokenizer mqlResultTokens = new StringTokenizer( mqlResult, "\n" );
            String tableName = "";

            while( mqlResultTokens.hasMoreTokens() )
            {
                tableName = mqlResultTokens.nextToken();
                tableName = tableName.trim();
                // Names are compared exactly after trimming. A match ends the method with a
                // "false|" message, and nothing is changed.
                if( !tableName.equals( name ) )
                {
                    continue;
                }

                Hashtable objectMap = new Hashtable();
                objectMap.put( "TABLENAME", name );
                String errorMessage = serverResourceBundle.getString( "mcadIntegration.Server.Message.TableAlreadyExists", objectMap );

                return "false|" + errorMessage;
            }
        }

        // The command gains one placeholder per argument, and columnList holds the matching values
        // in the same order, with $1 bound to the table name.
        String mqlCommand = "add table $1";
        List columnList = new ArrayList();
        columnList.add( name );

        if( rows == null )
        {
            String errorMessage = serverResourceBundle.getString( "mcadIntegration.Server.Message.TableDataNull" );

            return "false|" + errorMessage;
        }

        int i = 1;
        String mqlNextToken = ""; // for dynamic mql formation
        // Example: a row with label "Title", expression "attribute[Title]" and type
        // "businessobject" appends " $2 label $3 $4 $5" with the arguments "column", "Title",
        // "businessobject", "attribute[Title]". A second row with only the expression pair then
        // appends " $6 $7 $8". Null rows add nothing.
        for( int j = 0; j < rows.size(); j++ )
        {
            Hashtable row = (Hashtable) rows.elementAt( j );

            if( row != null )
            {
                mqlCommand = mqlCommand + " $";
                i++;
                mqlCommand = mqlCommand + Integer.toString( i );
                columnList.add( "column" );
                mqlNextToken = IEFConfigUIUtil.LABEL;

                if( row.containsKey( mqlNextToken ) )
                {
                    String columnName = (String) row.get( mqlNextToken );
                    mqlCommand = mqlCommand + " " + mqlNextToken + " $";
                    i++;
                    mqlCommand = mqlCommand + Integer.toString( i );
                    columnList.add( columnName );
                }

                mqlNextToken = IEFConfigUIUtil.EXPRESSION;

                // Expression and type are emitted only when both are present, with the type placed
                // before the expression text.
                if( row.containsKey( mqlNextToken ) && row.containsKey( IEFConfigUIUtil.EXPRESSION_TYPE ) )
                {
                    String columnValue = (String) row.get( mqlNextToken );
                    String columnExprType = (String) row.get( IEFConfigUIUtil.EXPRESSION_TYPE );
                    mqlCommand = mqlCommand + " $";
                    i++;
                    mqlCommand = mqlCommand + Integer.toString( i );
                    columnList.add( columnExprType );
                    mqlCommand = mqlCommand + " $";
                    i++;
                    mqlCommand = mqlCommand + Integer.toString( i );
                    columnList.add( columnValue );
                }
            }
        }

        String mqlResult = success;

        // For modify, the old table is deleted first. If the delete returns a "false" result, that
        // result is returned and no add runs.
        if( action.equals( "modify" ) )
        {
            mqlResult = deleteTable( context, oldName );
        }

        String[] methargs = (String[]) columnList.toArray( new String[0] );

        if( !mqlResult.startsWith( "false" ) )
        {
            mqlResult = util.executeMQL( context, mqlCommand, methargs );
        }

        return mqlResult;
    }

    /**
     * This API get the list of Custom Tables in given Admin and User workspace.
     * @param context
     * @param strOID
     * @param sessionDataForThread
     * @throws MatrixException
     * @throws MCADException
     */
    public Vector getAdminAndWorkspaceTableNames( Context context, String strOID, MCADIntegrationSessionData sessionDataForThread )
            throws MatrixException, MCADException
    {
        // The order is the localized default table name, then the admin names as the config object
        // holds them, then the sorted workspace names. None of them carry prefixes.
        Vector tables = new Vector();
        MCADGlobalConfigObject globalConfigObject = sessionDataForThread.getGlobalConfigObject( strOID, context );
        tables.addElement( sessionDataForThread.getStringResource("mcadIntegration.Server.FieldName.DefaultTableName") );
        tables.addAll( this.getAdminTableNames(globalConfigObject) );
        tables.addAll( this.getWorkspaceTableNames( context ) );

        return tables;
    }

    /**
     * This API get the list of Custom Tables in given Admin and User workspace.
     * @param context
     * @param strOID
     * @param sessionDataForThread
     * @throws MatrixException
     * @throws MCADException
     */
    public Vector getAdminAndWorkspaceTableNamesWithPrefix( Context context, String strOID, MCADIntegrationSessionData sessionDataForThread )
            throws MatrixException, MCADException
    {
        // Same order as the unprefixed variant, but admin and workspace names carry their display
        // prefixes, and workspace names containing "~" are left out.
        Vector tables = new Vector();
        MCADGlobalConfigObject globalConfigObject = sessionDataForThread.getGlobalConfigObject( strOID, context );
        tables.addElement( sessionDataForThread.getStringResource("mcadIntegration.Server.FieldName.DefaultTableName") );
        tables.addAll( this.getAdminTableNamesWithPrefix(globalConfigObject) );
        tables.addAll( this.getWorkspaceTableNamesWithPrefix( context ) );
        return tables;
    }


    /**
     * This API get the list of Custom Tables in all workspaces.
     * @param context
     * @param sessionDataForThread
     * @throws MatrixException
     * @throws MCADException
     */
    public Vector getAdminAndWorkspaceTableNamesWithPrefix( Context context, MCADIntegrationSessionData sessionDataForThread )
            throws MatrixException, MCADException
    {
        Vector tables = new Vector();
        Vector tableNames = new Vector();
        Vector tab;
        // Merges admin tables across every integration in the local config mapping. Each prefixed
        // name is added once even when several global config objects list it, while workspace
        // names are appended without that check.
        Vector workspaceTables = this.getWorkspaceTableNamesWithPrefix( context );
        Enumeration enumeration = sessionDataForThread.getLocalConfigObject().getIntegrationNameGCONameMapping().keys();

        // The enumeration order of the mapping decides how admin names are grouped, so names are
        // sorted within each config object but not across them.
        while( enumeration.hasMoreElements() )
        {
            String gcoName = (String) enumeration.nextElement();
            MCADGlobalConfigObject gco = sessionDataForThread.getGlobalConfigObject( gcoName, context );
            tab = this.getAdminTableNamesWithPrefix(gco);

            for( int i = 0; i < tab.size(); i++ )
            {
                String tabName = (String) tab.elementAt( i );
                if( !tableNames.contains( tabName ) )
                {
                    tableNames.addElement( tabName );
                }
            }
        }
        tables.addElement( sessionDataForThread.getStringResource("mcadIntegration.Server.FieldName.DefaultTableName") );
        tables.addAll( tableNames );
        tables.addAll( workspaceTables );

        return tables;
    }


    /**
     * This method return the workspace Tables.
     * @param context
     * @throws MatrixException
     * @throws MCADException
     */

    public Vector getWorkspaceTableNamesWithPrefix( Context context )
            throws MatrixException, MCADException
    {

        Vector tables = new Vector();
        String sPrefix = "";
        sPrefix = serverResourceBundle.getString( "mcadIntegration.Server.FieldName.WorkspaceTablePrefix" );
        Vector workspaceTables = this.getWorkspaceTableNames( context );
        for( int i = 0; i < workspaceTables.size(); i++ )
        {
            String tabName = (String) workspaceTables.elementAt( i );
            // Names containing "~" are skipped. The rest get the localized workspace prefix
            // prepended, so "MyParts" becomes that prefix followed by "MyParts".
            if( tabName.indexOf( "~" ) == -1 )
            {

                tables.addElement( sPrefix + tabName );
            }
        }
        return tables;
    }

    /**
     * This method returns the Admin Tables.
     * @param globalConfigObject
     */

    public Vector getAdminTableNames( MCADGlobalConfigObject globalConfigObject )
    {
        // No prefix is added here, unlike in getAdminTableNamesWithPrefix.
        return globalConfigObject.getAdminTableNames();
    }

    /**
     * This method returns the Admin Tables with Prefix.
     * @param globalConfigObject
     */

    public Vector getAdminTableNamesWithPrefix( MCADGlobalConfigObject globalConfigObject )
    {
        StringList strTab = new StringList();
        Vector vtable = globalConfigObject.getAdminTableNames();
        String sPrefix = "";
        sPrefix = serverResourceBundle.getString( "mcadIntegration.Server.FieldName.AdminTablePrefix" );
        String tabName = "";

        // A null list from the config object yields an empty result rather than an error.
        if( vtable != null )
        {
            for( int i = 0; i < vtable.size(); i++ )
            {
                strTab.addElement( sPrefix + (String) vtable.elementAt( i ) );

            }
        }
        // Every entry carries the same prefix, so sorting after prefixing gives the same order as
        // sorting the bare names.
        strTab.sort();


        // Convert StringList to Vector
        Vector vecColumns = new Vector(strTab.size());

        for(int iCount=0;iCount< strTab.size();iCount++)
        {
            vecColumns.add((String)strTab.elementAt(iCount));
        }

        return vecColumns;

    }

    /**
     * This method returns table details
     * @param context
     * @param theTabName
     * @throws Exception
     */

    public Vector getCustomTableColumnNames( Context context, String theTabName )
            throws Exception
    {
        // Each element is a Vector whose first entry is read below as the column ID and second as
        // the label. A third entry, when present, is read as the visibility flag.
        return uiUtil.getColumnNameLableList( context, theTabName );
    }

    /**
     * This fuction evaluates the table columns for all objects in the list,
     * keyed by their "cadid" value.
     *
     * @param context
     * @param table
     * @param objList
     * @param systemTable
     *
     * @throws Exception
     */
    public Hashtable evaluateCustomViewTableRow( Context context, String table, MapList objList, boolean systemTable )
            throws Exception
    {
        // Re-keys the rows from evaluateCustomTableRow by each object's "cadid" instead of its
        // "id".
        Hashtable returnHash = new Hashtable();
        Hashtable dataHash = evaluateCustomTableRow(context, table, objList);
        for( int i=0; i<objList.size(); i++){

            HashMap obj = (HashMap)objList.get(i);
            String sId = (String)obj.get("id");
            // Hashtable rejects null keys and values, so every object needs a "cadid" and an
            // evaluated row for its id, or put throws NullPointerException. When two objects share
            // a cadid, only the later row is kept.
            returnHash.put((String)obj.get("cadid"), (Vector)dataHash.get(sId));
        }

        return returnHash;
    }

    /**
     * This function evaluates each visible column of the Table for all objects in the list.
     *
     * @param context
     * @param table
     * @param objList
     */
    public Hashtable evaluateCustomTableRow( Context context, String table, MapList objList )
            throws Exception
    {
        logger.logDebug( "[IEFConfigUIUtil.evaluateCustomTableRow] Evaluating table : " + table );
        Hashtable rowData = new Hashtable();

        Vector columnDataList = this.getCustomTableColumnNames( context, table );
        // The evaluator takes an XML node, so an "output" root with a single "element" child
        // holding the table name describes which table to evaluate.
        IEFXmlNode outputNode = new IEFXmlNodeImpl(1);

        outputNode.setName( "output" );

        MCADXMLUtils.setChildNode( outputNode, "element", table, true );
        IEFXmlNode oElementNode = outputNode.getChildByName( "element" );

        // Evaluation runs with the user's assignments. The loop below reads the result as object
        // id mapped to a Hashtable of values keyed by column ID.
        HashMap evalData = uiComponent.getEvaluation( context,
                oElementNode,
                objList,
                PersonUtil.getAssignments(context),
                null,-1);

        for( String sId : (Set<String>) evalData.keySet()){

            Hashtable hData = (Hashtable)evalData.get(sId);
            Vector vResultData = new Vector();

            for( int j = 0; j < columnDataList.size(); j++ )
            {
                Vector cDetails = (Vector) columnDataList.elementAt( j );
                String columnID = (String) cDetails.elementAt( 0 );
                String columnviewstatus = "true";
                // A column details Vector without a third entry throws on elementAt(2), which is
                // caught and treated as visible. Any value other than "true", ignoring case, hides
                // the column.
                try{
                    columnviewstatus = (String)cDetails.elementAt(2);
                }catch(Exception e){
                    columnviewstatus = "true";
                }
                if("true".equalsIgnoreCase(columnviewstatus))
                {

                    // Values are added in column order and only for visible columns, so each row
                    // Vector lines up with the list from getCustomTableHeaderData. A column
                    // missing from hData adds null.
                    vResultData.add(hData.get(columnID));
                }
            }

            rowData.put(sId, vResultData);
        }
        logger.logDebug( "[IEFConfigUIUtil.evaluateCustomTableRow] Evaluated table : " + table );
        return rowData;
    }



    /**
     * Turns a displayed table name back into the stored table name. The localized prefix is tried
     * before the fixed one, so with isAltTable true, "Admin:Parts" becomes "Parts". Only the
     * prefixes matching isAltTable are checked, so a name with the other kind of prefix, or with
     * none, is returned unchanged.
     */
    public String getFilteredMatrixTableName( String oldTabName, boolean isAltTable )
    {
        Object oValue = null;
        StringBuffer sbMatrixTableName = new StringBuffer();
        String sPrefixToBeRemoved = "";
        String sPrefixDESC = "";

        if( isAltTable )
        {
            sPrefixDESC = IEFConfigUIUtil.ADMIN_PREFIX;
            sPrefixToBeRemoved = serverResourceBundle.getString( "mcadIntegration.Server.FieldName.AdminTablePrefix" );
        }
        else
        {
            sPrefixDESC = IEFConfigUIUtil.USER_PREFIX;
            sPrefixToBeRemoved = serverResourceBundle.getString( "mcadIntegration.Server.FieldName.WorkspaceTablePrefix" );
        }

        if( oldTabName.startsWith( sPrefixToBeRemoved ) )
        {
            sbMatrixTableName.append( oldTabName.substring( sPrefixToBeRemoved.length() ) );
        }
        else if( oldTabName.startsWith( sPrefixDESC ) )
        {
            sbMatrixTableName.append( oldTabName.substring( sPrefixDESC.length() ) );
        }
        else
        // no known prefix, the name is already the matrix table name
        {
            sbMatrixTableName.append( oldTabName );
        }

        return ( ( sbMatrixTableName != null ) ? sbMatrixTableName.toString() : null );
    }

    /**
     * Prefixes decide first: an admin prefix means a system table and a workspace prefix means a
     * user table. For example, "User:Mine" gives false.
     */
    public boolean isSystemTable( Context context, String sTableName )
            throws Exception
    {
        boolean isSystemTable = true;
        String sAdminTablePrefix = serverResourceBundle.getString( "mcadIntegration.Server.FieldName.AdminTablePrefix" );
        String sUserTablePrefix = serverResourceBundle.getString( "mcadIntegration.Server.FieldName.WorkspaceTablePrefix" );
        if( sTableName.startsWith( sAdminTablePrefix ) || sTableName.startsWith( IEFConfigUIUtil.ADMIN_PREFIX ) )
        {
            isSystemTable = true;
        }
        else if( sTableName.startsWith( sUserTablePrefix ) ||
                sTableName.startsWith( USER_PREFIX ) )
        {
            isSystemTable = false;
        }
        else
        {
            // Unprefixed names are looked up through UITableCommon, and any name that is not a
            // user table counts as a system table.
            isSystemTable = !UITableCommon.isUserTable(context,sTableName);
        }
        return isSystemTable;
    }


    /**
     * This API get the Default Custom Table name for a given PageName
     * @param connectionName
     * @param pageName
     * @param sessionDataForThread
     * @throws MatrixException
     * @throws MCADException
     */

    public String getDefaultCustomTableName( String connectionName, String pageName, MCADIntegrationSessionData sessionDataForThread )
            throws MatrixException, MCADException
    {
        // Stays "Default" when the configured value for the page is empty.
        String tableName = "Default";
        String tempTbl = "";

        // Connections using an unassigned global config take the page default from that config
        // object. The others read it from the local config entry for the connection.
        if( sessionDataForThread.useUnassignedIntegGCO( connectionName ) )
        {
            tempTbl = sessionDataForThread.getGlobalConfigObject( connectionName ).getDefaultTableForPage( pageName );
        }
        else
        {
            tempTbl = sessionDataForThread.getLocalConfigObject().getDefaultTableNameForPage( connectionName, pageName );
        }
        // HANDLE EMPTY VALUE FROM ADMIN PAGE
        if( !tempTbl.equals( "" ) )
        {
            tableName = tempTbl;
        }

        return tableName;
    }

    /**
     * This API get the CustomViewTable Data
     * @param originalMapList
     * @param tableName
     * @param context
     * @throws Exception
     */
    public Hashtable getCustomTableViewData( MapList originalMapList, String tableName, Context context )
            throws Exception
    {
        Hashtable hCustomObjectData = new Hashtable();

        // SKIP THE DEFAULT TABLE
        if( !tableName.equalsIgnoreCase( "Default" ) && !tableName.equals( serverResourceBundle.getString("mcadIntegration.Server.FieldName.DefaultTableName").trim() ) )
        {
            // The displayed name decides system versus user, and that choice picks which prefix is
            // stripped before evaluation.
            boolean isSystemTable = isSystemTable( context, tableName );
            String sMatrixTblName = getFilteredMatrixTableName( tableName, isSystemTable );
            hCustomObjectData = evaluateCustomViewTableRow( context, sMatrixTblName, originalMapList, isSystemTable );

        } // EVALUATING CUSTOM OBJECT DATA

        return hCustomObjectData;

    }


    /**
     * This function evaluates each column/field of the specified row in the Table.
     *
     * @param id
     * @param connectionid
     * @param tableName
     * @param context
     */
    public Vector getCustomViewData( String id, String connectionid,String tableName, Context context )
            throws Exception
    {
        Vector vResultData = new Vector();

        // SKIP THE DEFAULT TABLE
        if(!tableName.equalsIgnoreCase( "Default" ) && !tableName.equals( serverResourceBundle.getString("mcadIntegration.Server.FieldName.DefaultTableName").trim() ) )
        {
            // Builds a one-object list so the single-row case can reuse evaluateCustomTableRow.
            // The connection id is stored under "id[connection]" only when it is non-empty.
            MapList sortedObjList = new MapList();
            HashMap obj = new HashMap(2);
            obj.put( "id", id );
            if( null != connectionid && !"".equalsIgnoreCase(connectionid) )
            {
                obj.put("id[connection]" , connectionid);
            }
            sortedObjList.add( obj );
            boolean isSystemTable = isSystemTable( context, tableName );
            String sMatrixTblName = getFilteredMatrixTableName( tableName, isSystemTable );
            Hashtable hCustomObjectData = evaluateCustomTableRow( context, sMatrixTblName, sortedObjList );
            // The result is keyed by object id, so the lookup uses the id passed in. It gives null
            // if evaluation produced no row for that id.
            vResultData = (Vector)hCustomObjectData.get(id);
        } // EVALUATING CUSTOM OBJECT DATA

        return vResultData;
    }

    /**
     * This API get Non Supported Characters List For All Assigned GlobalConfigObjects
     * @param context
     * @param sessionDataForThread
     * @throws MCADException
     */
    public String getNonSupportedCharactersForAllAssignedIntegrations( Context context, MCADIntegrationSessionData sessionDataForThread )
            throws MCADException
    {
        String nonSupportedCharacters = "";
        String gcoName = null;
        MCADGlobalConfigObject gco = null;
        Enumeration enumeration = sessionDataForThread.getLocalConfigObject().getIntegrationNameGCONameMapping().keys();

        while( enumeration.hasMoreElements() )
        {
            gcoName = (String) enumeration.nextElement();
            gco = sessionDataForThread.getGlobalConfigObject( gcoName, context );
            // Each assigned integration's characters are appended after a space, so the result
            // starts with a space and may repeat characters. For example, configs giving "#" and
            // "%" yield " # %".
            nonSupportedCharacters += " " + gco.getNonSupportedCharacters();
        }
        return nonSupportedCharacters;
    }

	public BusinessObjectList getBusList()
	{
		// Returns the list built by the most recent getStyle call, or null if getStyle has not
		// run.
		return bolist;
	}

	public RelationshipList getRelList()
	{
		// Returns the relationship list from the most recent getStyle call, or null if getStyle
		// has not run.
		return rellist;
	}

	/**
	 * This API gets the cues active for the logged-in user, comma-separated
	 * @param context
	 * @throws MatrixException
	 */
	public String getSelectedCues( Context context )
	        throws MatrixException
	{
	    // Reads the cues currently set on the context's default visuals.
	    StringList cues = context.getDefaultVisuals().getCues();
	    StringBuffer selectedCues = new StringBuffer();

	    for( int i = 0; i < cues.size(); i++ )
	    {
	        // A comma goes before every name except the first, so cues "A" and "B" give "A,B", and
	        // no cues give "".
	        if( i > 0 )
	        {
	            selectedCues.append( "," );
	        }
	        selectedCues.append( (String) cues.elementAt( i ) );
	    }
	    return selectedCues.toString();
	}

	/**
	 * This API applies the given comma-separated cues to the object and returns the
	 * inline style (colour and font) they give it; "" when no cue applies.
	 * @param context
	 * @param selectedCues
	 * @param objectId
	 * @throws MatrixException
	 */
	public String getStyle( Context context, String selectedCues, String objectId )
	        throws MatrixException
	{
	    StringList cues = new StringList();
	    // Splits on commas and trims each name, so "A, B" yields cues "A" and "B". These are then
	    // set on the default visuals taken from the context.
	    StringTokenizer cueTokens = new StringTokenizer( selectedCues, "," );
	    while( cueTokens.hasMoreTokens() )
	    {
	        cues.addElement( cueTokens.nextToken().trim() );
	    }
	    Visuals visuals = context.getDefaultVisuals();
	    visuals.setCues( cues );

	    IEF_INFBusinessObject busObject = new IEF_INFBusinessObject( objectId );
	    // The object goes into a fresh list together with an empty relationship list. Both are
	    // stored in fields, so getBusList and getRelList return them after this call.
	    bolist = new BusinessObjectList();
	    bolist.addElement( busObject );
	    rellist = new RelationshipList();
	    // Applying the cues is expected to set colour and font on busObject itself, and both are
	    // read back from it below.
	    new IEF_INFApplyCueTask( context, visuals, bolist, rellist ).applyVisuals( bolist, rellist );

	    StringBuffer style = new StringBuffer();
	    // A colour is written only when a foreground is set, while the font text is appended in
	    // every case.
	    if( busObject.getForeground() != null )
	    {
	        style.append( "color:" ).append( busObject.getForeground() ).append( "; " );
	    }
	    style.append( busObject.INFGetFont() );
	    return style.toString();
	}

	/**
     * This API get the CustomTableHeader Data
     * @param context
     * @param tableName
     * @throws Exception
     */
	public Vector getCustomTableHeaderData( Context context, String tableName)
	        throws Exception
	{
	    Vector vColumnHeaderData = new Vector();

	    // SKIP THE DEFAULT TABLE
	    if( !tableName.equalsIgnoreCase( "Default" ) && !tableName.equals( integSessionData.getStringResource( "mcadIntegration.Server.FieldName.DefaultTableName" ) ) )
	    {
	        boolean isSystemTable = isSystemTable( context, tableName );
	        String sMatrixTblName = getFilteredMatrixTableName( tableName, isSystemTable );
	        Vector customTableColumnNames = getCustomTableColumnNames(context,sMatrixTblName);

	        for(int j=0;j<customTableColumnNames.size();j++)
	        {
	            Vector columns = (Vector)customTableColumnNames.elementAt(j);
	            // Each visible column gives ColumnID and ColumnName from the first two entries of
	            // its details Vector.
	            Hashtable hColumnDetails =  new Hashtable(3) ;

	            hColumnDetails.put("ColumnID",columns.elementAt(0));
	            hColumnDetails.put("ColumnName",columns.elementAt(1));
	            String columnviewstatus = "true";
	            try{
	                // A missing third entry counts as visible, as it does in
	                // evaluateCustomTableRow, so header and row Vectors keep the same length and
	                // order.
	                columnviewstatus = (String)columns.elementAt(2);
	            }catch(Exception e){
	                columnviewstatus = "true";
	            }
	            // Every column gets the same width, read from the property for custom columns.
	            hColumnDetails.put("ColumnWidth", MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CustomColumn"));
	            if("true".equalsIgnoreCase(columnviewstatus))
	            {
	                vColumnHeaderData.addElement(hColumnDetails);
	            }
	        }

	    } // HEADER EVALUATION

	    return vColumnHeaderData;

	}

}
