/*
 * Turns column and property descriptions read from XML nodes into MQL table-modification clauses,
 * runs them against a system table, and reads a table's columns back into name and label lists.
 * updateColumnBuffer and updateTablePropertiesBuffer fill StringBuffers, and createOrUpdateTable
 * reads four such buffers from a columnData map by fixed keys. That method first copies a source
 * table when not in update mode, then applies each non-empty buffer as its own modify command. The
 * setting nodes parsed here have the fieldsettinglist, fieldsetting, fieldsettingname and
 * fieldsettingvalue shape that DSCUIUtil.addFieldSettingsNode writes.
 * updateUserPreferenceForConfigTable separately rewrites the per-integration feature-to-table
 * mapping stored as a user preference.
 */
package com.calnera.MCADIntegration.server.dscuicomponent;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFPreferencesHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UITable;
import com.calnera.apps.framework.ui.UITableCommon;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;

public class DSCUITableUtil extends DSCUIUtil {
    
	/**
	 * The logger, MQL helper and local configuration are all taken from the session data in the
	 * constructor and shared by the methods below.
	 */
	private MCADServerLogger logger = null;
	private MCADMxUtil mxUtil = null;
	private MCADLocalConfigObject localConfigObject = null;

    public DSCUITableUtil(Context context, MCADIntegrationSessionData integSessionData, String integrationName) {
    	super(context, integSessionData, integrationName);
    	logger = integSessionData.getLogger();
        // All MQL in this class goes through this helper; the executeMQL methods at the end only
        // delegate to it.
        mxUtil = new MCADMxUtil( context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
    	localConfigObject = integSessionData.getLocalConfigObject();
    }

    /**
     * All four keys must map to StringBuffer instances, because each one is dereferenced with
     * length() without a null check; an empty buffer simply skips its step.
     */
    public void createOrUpdateTable( Context context, String sourceUITable, String targetUITable, String mode, HashMap columnData) throws Exception {
    	StringBuffer notSelectSystemColumnBuffer = (StringBuffer)columnData.get("notSelectSystemColumnBuffer");
    	StringBuffer selectSystemColumnBuffer = (StringBuffer)columnData.get("selectSystemColumnBuffer");
    	StringBuffer columnSettingsBuffer = (StringBuffer)columnData.get("columnSettingsBuffer");
    	StringBuffer tablePropertiesBuffer = (StringBuffer)columnData.get("tablePropertiesBuffer");
    	
    	String strMQLCommand = "";
    	String strMQLResult = "";
        
        // Any mode other than "update", compared case-insensitively, first creates the target as a
        // copy of the source table, so the later modify commands have a table to act on.
        if ( !mode.equalsIgnoreCase( "update")) {
	    	strMQLCommand = "copy table \"" + sourceUITable + "\" \"" + targetUITable + "\" fromuser system touser system active";
	    	strMQLResult = executeMQL( context, strMQLCommand);
	    	// The MQL helper reports failure as a result beginning with "false"; the first six
	    	// characters are cut off so only the text after that prefix is logged and wrapped in
	    	// the exception.
	    	if ( strMQLResult.startsWith( "false")) {
	    		strMQLResult = strMQLResult.substring( 6);
	    		logger.logDebug( "[DSCUITableUtil.createOrUpdateTable] Error occured while executing copy table command : " + strMQLResult);
	    		MCADServerException.createException( strMQLResult, new MatrixException(strMQLResult));
	    	}
        }
    	
    	// Properties are added before any column edits; each later step reuses the same failure
    	// check and runs only when its buffer holds text.
    	if (tablePropertiesBuffer.length() > 0) {
    		strMQLCommand = "modify table \"" + targetUITable + "\" system add " + tablePropertiesBuffer.toString().trim();
    		strMQLResult = executeMQL( context, strMQLCommand);
    		if ( strMQLResult.startsWith( "false")) {
    			strMQLResult = strMQLResult.substring( 6);
    			logger.logDebug( "[DSCUITableUtil.createOrUpdateTable] Error occured while modifying table to update properties : " + strMQLResult);
    			MCADServerException.createException( strMQLResult, new MatrixException(strMQLResult));
    		}
    	}
    	
    	// The two visibility buffers run as separate commands in a fixed order: first the
    	// unselected columns, then the selected ones.
    	if (notSelectSystemColumnBuffer.length() > 0) {
    		strMQLCommand = "modify table \"" + targetUITable + "\" system " + notSelectSystemColumnBuffer.toString().trim();
    		strMQLResult = executeMQL( context, strMQLCommand);
    		if ( strMQLResult.startsWith( "false")) {
    			strMQLResult = strMQLResult.substring( 6);
    			logger.logDebug( "[DSCUITableUtil.createOrUpdateTable] Error occured while modifying table to hide unselected columns : " + strMQLResult);
    			MCADServerException.createException( strMQLResult, new MatrixException(strMQLResult));
    		}
    	}
    	
    	if(selectSystemColumnBuffer.length() > 0)
    	 {
            strMQLCommand = "modify table \"" + targetUITable + "\" system " + selectSystemColumnBuffer.toString().trim();
            strMQLResult = executeMQL( context, strMQLCommand);
            if ( strMQLResult.startsWith( "false"))
            {
                strMQLResult = strMQLResult.substring( 6);
                logger.logDebug( "[DSCUITableUtil.createOrUpdateTable] Error occured while modifying table to unhide selected columns : " + strMQLResult);
                MCADServerException.createException( strMQLResult, new MatrixException(strMQLResult));
            }
    	 }
    	
    	// Column settings are applied last, after the visibility and order clauses for the same
    	// table.
    	if (columnSettingsBuffer.length() > 0) {
    		strMQLCommand = "modify table \"" + targetUITable + "\" system " + columnSettingsBuffer.toString().trim();
    		strMQLResult = executeMQL( context, strMQLCommand);
    		if ( strMQLResult.startsWith( "false")) {
    			strMQLResult = strMQLResult.substring( 6);
    			logger.logDebug( "[DSCUITableUtil.createOrUpdateTable] Error occured while modifying table to update columns settings : " + strMQLResult);
    			MCADServerException.createException( strMQLResult, new MatrixException(strMQLResult));
    		}
    	}
    }

    /**
     * For each column child, appends a clause that unhides the column and optionally sets its
     * order, passes any fieldsettinglist to updateColumnSettingsBuffer, and records the column in
     * orderedNameColList. Example: name Title with order 3 appends column modify name "Title"
     * !hidden  order "3" and maps Title to the vector [Title, 3]; with no order the vector is just
     * [Title].
     */
    public void updateColumnBuffer( IEFXmlNode columnListNode, StringBuffer columnBuffer, StringBuffer columnSettingsBuffer, 
			String tableName, Map orderedNameColList) throws Exception {
    	Enumeration colNodes = columnListNode.getChildrenByName( "column");
    	while (colNodes.hasMoreElements()) {
    		IEFXmlNodeImpl colNode = (IEFXmlNodeImpl)colNodes.nextElement();
    		Vector orderedColInfo = new Vector();
    		String colOrder = null;
    		// Both the child element and its text node are checked, so a missing or empty order
    		// element leaves colOrder null instead of failing.
    		if(null != colNode.getChildByName("order") && null != colNode.getChildByName("order").getFirstChild()){
    			colOrder =  colNode.getChildByName("order").getFirstChild().getContent();
    		}
    		String colName = null;
    		if(null != colNode.getChildByName("name") && null != colNode.getChildByName("name").getFirstChild()){
    			colName =  colNode.getChildByName("name").getFirstChild().getContent();
    		}
    		// A column without a name cannot be addressed by a modify clause, so the managed
    		// exception IEF0062200049 is built with the table name for its message.
    		if(null == colName || "".equals(colName)){
    			Hashtable hashTable = new Hashtable();
    			hashTable.put("UITYPE", "Table" );
    			hashTable.put("NAME", tableName );
    			MCADServerException.createManagedException("IEF0062200049", integData.getStringResource("mcadIntegration.Server.Message.IEF0062200049", hashTable), null );
    		}
    		orderedColInfo.add(colName);
    		columnBuffer.append("column modify name \"");
    		columnBuffer.append(colName);
    		columnBuffer.append("\" !hidden ");
    		if(null != colOrder && !"".equals(colOrder)){
	    		orderedColInfo.add(colOrder);
	    		columnBuffer.append(" order \"");
	    		columnBuffer.append(colOrder);
	    		columnBuffer.append("\" ");
    		}

    		IEFXmlNodeImpl columnSettingsNode = colNode.getChildByName("fieldsettinglist");
    		if (null != columnSettingsNode) {
    			updateColumnSettingsBuffer(colName, columnSettingsNode, columnSettingsBuffer);
    		}
    		// Keyed by column name: a repeated name replaces the earlier vector, while both
    		// clauses stay in columnBuffer.
    		orderedNameColList.put(colName, orderedColInfo);
    	}    	
    }
    
    /**
     * Builds clauses of the form column modify name "C" setting "S" "V" from the fieldsetting
     * children and appends them to columnSettingsBuffer.
     */
    private void updateColumnSettingsBuffer(String columnName, IEFXmlNode columnSettingsNode, StringBuffer columnSettingsBuffer) {
        StringBuffer settingsBuffer = new StringBuffer(256);
        settingsBuffer.append("column modify name \"");
        settingsBuffer.append(columnName);
        settingsBuffer.append("\" ");

		Enumeration colSettings = columnSettingsNode.getChildrenByName( "fieldsetting");
    	while (colSettings.hasMoreElements()) {
    		IEFXmlNodeImpl colSetting = (IEFXmlNodeImpl)colSettings.nextElement();
    		
    		String setting = null;
    		if(null != colSetting.getChildByName("fieldsettingname") && null != colSetting.getChildByName("fieldsettingname").getFirstChild()){
    			setting =  colSetting.getChildByName("fieldsettingname").getFirstChild().getContent();
    		}
    		
    		// Do not fail for null settings value.
    		String value = "";
    		if(null != colSetting.getChildByName("fieldsettingvalue") && null != colSetting.getChildByName("fieldsettingvalue").getFirstChild()){
    			value =  colSetting.getChildByName("fieldsettingvalue").getFirstChild().getContent();
    			if (null == value) {
    				value = "";
    			}
    		}
    		
    		// A setting with no name is skipped, while a missing value has already become an empty
    		// string above.
    		if (null == setting || "".equalsIgnoreCase(setting)) {
    			continue;
    		}
    		
    		settingsBuffer.append("setting ");
    		settingsBuffer.append("\""+setting+"\" ");
    		settingsBuffer.append("\""+value+"\" ");
    		
    		columnSettingsBuffer.append(settingsBuffer.toString());
    	}
    }
    
	/**
	 * Appends property "name" value "v" for each named fieldsetting; the leading space lets the
	 * text follow "system add" directly, and createOrUpdateTable trims the whole buffer. Settings
	 * with no name are skipped and a missing value becomes an empty string.
	 */
	public void updateTablePropertiesBuffer(  IEFXmlNode tablePropertiesNode, StringBuffer tablePropertiesBuffer) {
    	Enumeration colSettings = tablePropertiesNode.getChildrenByName( "fieldsetting");
    	while (colSettings.hasMoreElements()) {
    		IEFXmlNodeImpl colSetting = (IEFXmlNodeImpl)colSettings.nextElement();
    		String setting = null;

    		if(null != colSetting.getChildByName("fieldsettingname") && null != colSetting.getChildByName("fieldsettingname").getFirstChild()){
    			setting =  colSetting.getChildByName("fieldsettingname").getFirstChild().getContent();
    		}
        	
 	// Do not fail for null settings value.
    		String value = "";
    		if(null != colSetting.getChildByName("fieldsettingvalue") && null != colSetting.getChildByName("fieldsettingvalue").getFirstChild()){
    			value =  colSetting.getChildByName("fieldsettingvalue").getFirstChild().getContent();
    			if (null == value) {
    				value = "";
    			}
    		}
    		
    		if (null == setting || "".equalsIgnoreCase(setting)) {
    			continue;
    		}
    		
    		tablePropertiesBuffer.append(" property \"");
    		tablePropertiesBuffer.append(setting);
    		tablePropertiesBuffer.append("\" value \"");
    		tablePropertiesBuffer.append(value);
    		tablePropertiesBuffer.append("\" ");
    	}
    }
    
    /**
     * Returns one three-element vector per column: the name after whitespace replacement, the
     * label looked up in the column's Registered Suite resource bundle for the session language,
     * and the CustomViewSupported setting, which defaults to "true". A table with no columns
     * yields an empty vector.
     */
    public Vector getColumnNameLableList( Context context, String strUITable ) throws Exception {
        boolean isUserTable = UITableCommon.isUserTable( context, strUITable);
    	Vector columnList = new Vector();
    	MapList columns = null;
    	int colSize = 0;
    	HashMap column = null;
    	HashMap columnSettings = null;
    	
    	// When the table lookup returns null, only the managed exception IEF0062000181 is built
    	// and no columns are read.
    	if( UITable.getTable( context, strUITable, isUserTable) == null ){
    		 Hashtable hashTable = new Hashtable();
    		 hashTable.put("UITYPE", "Table" );
    		 MCADServerException.createManagedException("IEF0062000181", integData.getStringResource("mcadIntegration.Server.Message.IEF0062000181", hashTable ), null );
    	}else {
	    	columns = UITable.getColumns( context, strUITable, PersonUtil.getAssignments( context), isUserTable);
	    	if ( columns == null || columns.size() == 0) {
	    		return columnList;
	    	}
	    	
	    	// Create the column list
	    	colSize = columns.size();
	    	String colName ="";
	    	String colLabel = "";
	    	String custViewSupported = "";
	    	for ( int iCount = 0; iCount < colSize; iCount++) 
	    	{
	    		Vector  column_List = new Vector(3);
	    		column = (HashMap)columns.get( iCount);
	    		colName = UITable.getName(column);
	    		// A column without a name falls back to its label; the same whitespace replacement
	    		// is applied in both branches.
	    		if ( null == colName || "".equals(colName.trim()) ) {
	    			colName = UITable.getLabel( column); 
	    			colName = MCADStringUtils.replaceAll(colName, "\\s","");
	    		}
	    		else{
	    			colName = MCADStringUtils.replaceAll(colName, "\\s","");
	    		}
	    		colLabel = UITable.getLabel( column);
	    		String colLabelKey = "";
	    		columnSettings = UITable.getSettings( column);
	    		custViewSupported = "true";
	    		if ( null != columnSettings ) {
	    			colLabelKey = EnoviaResourceBundle.getProperty( 
	    					context, (String)columnSettings.get("Registered Suite"), colLabel, integData.getLanguageName());				
	    			custViewSupported = (String) columnSettings.get("CustomViewSupported");
                    if(null == custViewSupported || "".equals(custViewSupported)){
                    	custViewSupported = "true";
                    }
	    		}
	    		// If the bundle lookup gives an empty string, or the column has no settings, the
	    		// raw label is used.
	    		if ( colLabelKey.equals("")) {
	    			colLabelKey = colLabel; 
	    		}
	    		column_List.add(colName);
	    		column_List.add(colLabelKey);
                column_List.add(custViewSupported);
	    		columnList.add(column_List);
	    	}
    	}
    	return columnList;
    }
    
    /**
     * The attribute stores, per integration, feature$table pairs joined by @. Parses this
     * integration's string, sets the given feature's table, rebuilds the string and writes every
     * integration's value back through IEFPreferencesHandler. Example: Checkin$T1@Checkout$T2 with
     * feature Checkin and table T3 becomes Checkin$T3 and Checkout$T2 joined by @, in Hashtable
     * key order, which need not match the original order.
     */
    public void updateUserPreferenceForConfigTable( Context context, String feature, String table) throws Exception {
    	String attributeName = localConfigObject.getAttrActualName("attribute_IEF-DefaultConfigTables");
    	logger.logDebug( "[DSCUITable.updateUserPreferenceForConfigTable] Updating user preference attribute '" 
    			+ attributeName + "' for feature '" + feature + " with table '" + table);
    	Hashtable attributeValueTable = localConfigObject.getAttributeValueTable( attributeName);
    	String featureTableMapping = (String)attributeValueTable.get(integrationName);
        Hashtable temptable = new Hashtable();
        // Mapping format: feature$table@feature$table...
    	StringTokenizer featureTableMapTokenizer = new StringTokenizer( featureTableMapping, "@");
        while (featureTableMapTokenizer.hasMoreTokens()) {
       	    String token = featureTableMapTokenizer.nextToken();
       	    StringTokenizer tokenMap = new StringTokenizer(token, "$");
       	    // Tokens that do not split into exactly two parts are dropped, so malformed entries
       	    // are absent from the rewritten string.
       	    if (tokenMap.countTokens() == 2) {
       	    	temptable.put( tokenMap.nextToken(), tokenMap.nextToken());
       	    }
        }
        // Put after parsing so the new table overrides any existing entry for the same feature.
        temptable.put(feature, table);
    	    	
    	StringBuffer temp = new StringBuffer(256);
        Enumeration featureOrder = temptable.keys();
        while (featureOrder.hasMoreElements()) {
       	    String feat = (String)featureOrder.nextElement();
       	    String tbl = (String)temptable.get(feat);
       	    temp.append(feat);
       	    temp.append("$");
       	    temp.append(tbl);
       	    temp.append("@");
        }
        String tempStr = temp.toString();
        // Removes the trailing @ that the loop leaves after the last pair.
        if (tempStr.length() > 0) {
        	tempStr = tempStr.substring(0, tempStr.length() - 1);
        }
        attributeValueTable.put(integrationName, tempStr );
        
        // Builds a nested table keyed by integration name, each holding only this attribute, so
        // the other integrations' values are written back unchanged next to the updated one.
        Hashtable preferencesTable = new Hashtable();
        Enumeration colPrefs = attributeValueTable.keys();
        while (colPrefs.hasMoreElements()) {
        	Hashtable prefTable  = new Hashtable();
        	String prefTypeName = (String) colPrefs.nextElement();
        	prefTable.put( attributeName, (String) attributeValueTable.get(prefTypeName));
        	preferencesTable.put(prefTypeName,prefTable);
        }
        
        new IEFPreferencesHandler( context, integData).updatePreferences( context, preferencesTable);
        logger.logDebug( "[DSCUITable.updateUserPreferenceForConfigTable] Updated user preference attribute '" 
    			+ attributeName + "' successfully.");
    }

// Helper Methods    

    public String executeMQL( Context context, String strMQL){
    	// Returns the raw result text, which the callers above test for a leading "false".
    	return mxUtil.executeMQL( context, strMQL);
    }
    
    public String executeMQL( Context context, String strMQL, String args[]){
    	return mxUtil.executeMQL( context, strMQL, args);
    }
}
