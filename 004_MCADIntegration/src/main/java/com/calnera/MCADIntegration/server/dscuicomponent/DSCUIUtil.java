/*
 * Base of DSCUITableUtil that keeps the session data and integration name, plus routines that copy
 * UI table column data into XML nodes and that evaluate UI component settings over a list of
 * objects. addNode decides per attribute whether to emit a settings list, a translated label,
 * nothing, or the raw value, and addFieldSettingsNode writes the fieldsettinglist shape that
 * DSCUITableUtil reads back. getObjEvaluationMap picks a component type from the evaluation node's
 * first child, runs its evaluation with the size from getNumberOfObjectToEvaluate, then blanks
 * default-column placeholder values.
 */
package com.calnera.MCADIntegration.server.dscuicomponent;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UITable;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import matrix.db.Context;

public class DSCUIUtil {
	
	protected MCADIntegrationSessionData integData = null;
	protected String integrationName = null;
	
    /**
     * The context parameter is not stored; only the session data and integration name are kept for
     * subclasses.
     */
    public DSCUIUtil( Context context, MCADIntegrationSessionData integData, String integrationName) {
    	this.integData = integData;
    	this.integrationName = integrationName;
    }
	
    /**
     * To add node dynamically
     * @param context - user context
     * @param fileContext - XML node to be populated
     * @param columnInformation - column information
     * @param attrName - attribute name
     * @throws Exception
     */
	public void addNode(Context context, IEFXmlNode fileContext, HashMap columnInformation, String attrName) throws Exception {
    	// Settings, label and most skipped names are compared case-insensitively, but description
    	// and expression match by substring through MCADStringUtils.contains, and DB Unit and
    	// _default_ are matched case-sensitively.
    	if ( attrName.equalsIgnoreCase( "settings")) {
    		IEFXmlNode fieldSettingListNode = new IEFXmlNodeImpl( 1);
    		fieldSettingListNode.setName( "fieldsettinglist");
    		addFieldSettingsNode( fieldSettingListNode, UITable.getSettings( columnInformation));
            fileContext.addNode( fieldSettingListNode);
    	} else if ( attrName.equalsIgnoreCase( "label") || MCADStringUtils.contains(attrName,"description")) {
            String labelValue = (String)columnInformation.get( attrName);
            String labelKey = "";
            HashMap colSettings = UITable.getSettings( columnInformation);
            if ( null != colSettings ) {
                // The label is looked up in the resource bundle named by the Registered Suite
                // setting for the session language; an empty result keeps the stored value.
                labelKey = EnoviaResourceBundle.getProperty( context, (String)colSettings.get("Registered Suite"), labelValue, integData.getLanguageName());;
            }
    		
            if ( labelKey.equals( "")) {
            	labelKey = labelValue; 
            }
            MCADXMLUtils.setChildNode(fileContext, attrName, labelKey, true);
    	} else if ( attrName.equalsIgnoreCase( "roles") || attrName.equalsIgnoreCase( "timestamp") ||
    			attrName.equalsIgnoreCase( "children") || attrName.equalsIgnoreCase( "href") ||
    			MCADStringUtils.contains(attrName,"expression") || attrName.equalsIgnoreCase( "properties") || attrName.startsWith("DB Unit") || attrName.equals( "_default_")) {
    		// These attributes are not added to the node
    	} else {
    		// The name is lowercased before both the map lookup and the child element name, so the
    		// value is read under the lowercase key.
    		attrName = attrName.toLowerCase();
    		MCADXMLUtils.setChildNode(fileContext, attrName, (String)columnInformation.get( attrName), true);
    	}
    }

    public void addFieldSettingsNode( IEFXmlNode fieldSettingNode, HashMap colSettings) {
    	IEFXmlNode fieldSetting = null;
    	// Each entry becomes one fieldsetting with name and value children; HashMap iteration
    	// fixes no order, so the order of settings in the XML is unspecified.
    	for (Iterator it = colSettings.keySet().iterator(); it.hasNext();) {
    		fieldSetting = new IEFXmlNodeImpl( 1);
    		fieldSetting.setName( "fieldsetting");
    		String settingName = (String)it.next();
    		String settingValue = (String)colSettings.get(settingName);
    		MCADXMLUtils.setChildNode(fieldSetting, "fieldsettingname", settingName, true);
    		MCADXMLUtils.setChildNode(fieldSetting, "fieldsettingvalue", settingValue, true);
    		fieldSettingNode.addNode( fieldSetting);
    	}
    }

    /**
     * To evaluate number of objects to apply evaluation on based on the context
     * @param evaluationNode - evaluationNode object which will be parsed
     * @return number of objects to evaluate
     */
	private int getNumberOfObjectToEvaluate( IEFXmlNode evaluationNode) {
		// Stays -1 when the node is null or the chosen attribute is absent. Example: pagination
		// true with pagesize 50 gives 50; pagination false with evaluationcount 200 gives 200. A
		// non-numeric value makes Integer.parseInt throw NumberFormatException.
		int nObjectsToEvaluate = -1; 
		if ( evaluationNode != null) {
			// If pagination is TRUE, the objects are evaluated in pages of the given size
			if ( MCADUtil.getBoolean( evaluationNode.getAttribute( "pagination"))) {
				String strObjectsToEvaluate = (String) evaluationNode.getAttribute( "pagesize");
				if ( strObjectsToEvaluate != null) {
					nObjectsToEvaluate = Integer.parseInt( strObjectsToEvaluate);
				}
			} else { 
				String strObjectsToEvaluate = (String) evaluationNode.getAttribute( "evaluationcount");
				if ( strObjectsToEvaluate != null) {
					nObjectsToEvaluate = Integer.parseInt( strObjectsToEvaluate);
				}
			}
		}
		return nObjectsToEvaluate;
	}

	/**
	 * To evaluate UI component settings with objects and returns the objectId to evaluation values map
	 * @param context - user context
	 * @param evaluationNode - evaluationNode object which will be parsed
	 * @param objectsMapList - objects to evaluate on
	 * @param matrixProperties - properties passed to the evaluation
	 * @return objectId to evaluation values map
	 * @throws Exception
	 */
    public HashMap getObjEvaluationMap(Context context, IEFXmlNode evaluationNode, MapList objectsMapList, HashMap matrixProperties) throws Exception {
    	// Stays null when the node is null or empty, when the first child's name matches none of
    	// the five component types, or when the component returns null.
    	HashMap objEvaluationMap = null;
    	DSCUIComponent uiComponent = null;
    	if ( null != evaluationNode && !evaluationNode.isEmpty()) {
    		
    		// Get the number of objects to be evaluated
    		Vector assignments = PersonUtil.getAssignments( context);
    		int nObjectsToEvaluate = getNumberOfObjectToEvaluate( evaluationNode);
    		// Only the first child is examined; its element name, matched case-insensitively,
    		// decides the component class.
    		IEFXmlNode fileContentNode = (IEFXmlNode)evaluationNode.getFirstChild();
    		String fileContentName = fileContentNode.getName();
    		if (null != fileContentName ) {
	    		if ( fileContentName.equalsIgnoreCase( "table")) {
	    			uiComponent = new DSCUITable(context, integData, integrationName);
	    		} else if ( fileContentName.equalsIgnoreCase( "menu")) {
	    			uiComponent = new DSCUIMenu(context, integData, integrationName);
	    		} else if ( fileContentName.equalsIgnoreCase( "webform")) {
	    			uiComponent = new DSCUIWebForm(context, integData, integrationName);
	    		} else if ( fileContentName.equalsIgnoreCase( "command")) {
	    			uiComponent = new DSCUICommand(context, integData, integrationName);
	    		} else if ( fileContentName.equalsIgnoreCase( "custom")) {
	    			uiComponent = new DSCUICustom(context, integData, integrationName);
	    		}
    		}
    		if(null != uiComponent){
        		objEvaluationMap = uiComponent.getEvaluation(context, fileContentNode, objectsMapList, assignments, matrixProperties, nObjectsToEvaluate);
    		}
    		// Placeholder cleanup runs only on a non-null result.
    		if(null != objEvaluationMap){
    			updateEvaluationMapForDefaultColumns(objectsMapList, objEvaluationMap);
    		}
    	}
    	return objEvaluationMap;
    }
    
    // Clears evaluated values that are default column placeholders
    private void updateEvaluationMapForDefaultColumns(MapList objectsMapList, HashMap objEvaluationMap){
		for(Iterator objectListItr=objectsMapList.iterator();objectListItr.hasNext();){
			HashMap objMap = (HashMap) objectListItr.next();
			// The evaluation map is keyed by each object's id; objects with no entry or an empty
			// table are skipped.
			Hashtable columnSettingsMap = (Hashtable)objEvaluationMap.get((String)objMap.get("id"));
			if(null != columnSettingsMap && !columnSettingsMap.isEmpty()){
				Enumeration enumKey = columnSettingsMap.keys();
				while(enumKey.hasMoreElements()){
					String keyVal = (String)enumKey.nextElement();
		            Object keyValue = columnSettingsMap.get(keyVal);
		            String eval = "";
		            // Only String values starting with DEC_Default_Col_ are replaced, by an empty
		            // string under the same key, so the key set being enumerated does not change.
		            if(keyValue instanceof String && (null != keyValue && ((String)keyValue).startsWith("DEC_Default_Col_"))){
		            	columnSettingsMap.put(keyVal, eval);
		            }
				}
			} 
		}
    }
}
