/*
 * Adapts a UIForm web form to the DSCUIComponent contract. getDefinition looks up the form named
 * by the request node and writes a definition/fieldlist tree with one field node per form field.
 * getEvaluation computes each field's value for every object in the situations list and returns
 * the values keyed by object id. Both strip whitespace from field names, so the names in the
 * definition match the keys in the evaluation. Both hand failures to
 * MCADServerException.createManagedException with the form name, and the session data given at
 * construction supplies the logger, the localized messages and the evaluation language.
 */
package com.calnera.MCADIntegration.server.dscuicomponent;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIComponent;
import com.calnera.apps.framework.ui.UIForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

public class DSCUIWebForm extends UIForm implements DSCUIComponent {
	/**
	 * Session data shared by all calls; it is the source of the logger, the language name and the
	 * localized error texts.
	 */
	private MCADIntegrationSessionData integData = null;
	private MCADServerLogger logger = null;
	/**
	 * Builds the child content of each field node from the field's settings map; it is created
	 * with the same context, session data and UI type as this component.
	 */
	private DSCUIUtil uiUtil = null;
	
	public DSCUIWebForm(Context context,
			MCADIntegrationSessionData intSessData, String UIType) {
		integData = intSessData;
		logger = integData.getLogger();
	    uiUtil = new DSCUIUtil(context, intSessData, UIType);
	}
	
	/**
	 * Reads the form name from the request node's "name" attribute and appends the definition to
	 * that same node, which is also the return value.
	 */
	public IEFXmlNode getDefinition(Context context, IEFXmlNode definitionInfoNode, Vector situationInfo, HashMap xmlIOMap)  throws Exception {
		 
		// Set before the try so the catch can name the form; it stays empty if reading the
		// attribute fails.
		String UI_NAME = "";
		try {
			UI_NAME = definitionInfoNode.getAttribute("name");
			
			HashMap uiForm = getForm(context, UI_NAME);
		    IEFXmlNode uiDefinitionNode = new IEFXmlNodeImpl(1);
			uiDefinitionNode.setName("definition");
			IEFXmlNode uiFieldListNode = new IEFXmlNodeImpl(1);
			uiFieldListNode.setName( "fieldlist");

			logger.logDebug("[DSCUIWebForm.getDefinition] Processing for form : "+UI_NAME);

			// Handle no such UI
			if (uiForm == null) {
				
				// An unknown form is reported as an "error" attribute on the request node; the
				// empty definition and fieldlist nodes are still appended after this branch.
				Hashtable error = new Hashtable();
				error.put("UITYPE",	"Webform");
				definitionInfoNode.setAttributeValue("error",integData.getStringResource("mcadIntegration.Server.Message.IEF0062000181", error));
			} else {
				// Only the fields that apply to situationInfo are returned; a null or empty list
				// leaves the fieldlist node with no field children.
				MapList fieldsList = getFields(context, UI_NAME, situationInfo);

				if (fieldsList != null && fieldsList.size() != 0) {

				//Start processing UI fields
				int fieldsListSize = fieldsList.size();	
				
				// Whitespace-stripped names seen so far in this form, used to detect two fields
				// that reduce to the same name.
				ArrayList uiComponentNames = new ArrayList();
				HashMap fieldMap = new HashMap();
				for (int i = 0; i < fieldsListSize; i++) {
					fieldMap = (HashMap) fieldsList.get(i);
					
					IEFXmlNode fieldNode = new IEFXmlNodeImpl(1);

					fieldNode.setName("field");

					// <!ATTLIST field
					// name CDATA #REQUIRED
					// fieldorder CDATA #REQUIRED
					// >
					String fieldName = UIComponent.getName(fieldMap);
					
					// Every key of the field's settings map is passed to uiUtil, which adds the
					// matching content under the field node.
					for (Iterator it = fieldMap.keySet().iterator(); it.hasNext();) {
						uiUtil.addNode(context, fieldNode,fieldMap, (String) it.next());					
					}
					
					//strip blanks and add check for uniqueness of the fieldname
					fieldName = MCADStringUtils.replaceAll(fieldName, "\\s","");							
					// Uniqueness is checked after stripping, so "Part Name" and "PartName" count
					// as the same field; a repeat goes to createManagedException with message
					// IEF0062330350 and the form name.
					if (!uiComponentNames.contains(fieldName))
						uiComponentNames.add(fieldName);
					else { 
					  
						 Hashtable error = new Hashtable();
						 error.put("UITYPE",	"Webform");
						 error.put("NAME", UI_NAME);
						 MCADServerException.createManagedException("IEF0062330350",integData.getStringResource("mcadIntegration.Server.Message.IEF0062330350", error), null); 		                		
					 }
					

					Hashtable attributes = new Hashtable();
					attributes.put("name", fieldName);
					// fieldorder is 1-based and follows the list order: (i+1)+"" gives "1" for
					// i=0, not "01".
					attributes.put("fieldorder", i+1 + "");
				
					fieldNode.setAttributes(attributes);

					uiFieldListNode.addNode(fieldNode);
				}
				}
				

			}
			uiDefinitionNode.addNode(uiFieldListNode);
			definitionInfoNode.addNode(uiDefinitionNode);
		} catch (Exception e) {
                // Any exception from the lookups or node building goes to createManagedException
                // as IEF0062200044 with the form name, keeping the original exception as the
                // cause.
                Hashtable error = new Hashtable();
				error.put("UITYPE",	"Webform");
				error.put("NAME", UI_NAME);
                
                MCADServerException.createManagedException("IEF0062200044",integData.getStringResource("mcadIntegration.Server.Message.IEF0062200044", error), e);   
			
		}
		return definitionInfoNode;
		 
	}
	
	

	/**
	 * Returns a map from each situation's "id" to a Hashtable of field name to value; the form
	 * name is the content of the request node's first child.
	 */
	public HashMap getEvaluation(Context context, IEFXmlNode evaluateInfoNode, MapList situations, Vector situationInfo, HashMap narrowConditions, int evaluationType) throws Exception{
		 
		HashMap uiFieldValuesForAllObjects = new HashMap();
		String UI_NAME = "";
		try
		{
	    UI_NAME = evaluateInfoNode.getFirstChild().getContent();
	    
			
		String strLang = integData.getLanguageName();
		// A missing or empty session language falls back to "en", so every field evaluation
		// receives a language.
		if(strLang == null || strLang.length() == 0){
			strLang = "en";
		}
		
		
		// Fields are fetched once and reused for every object; their values are recomputed per
		// object by setFieldsValues below.
		MapList fieldsList = getFields(context, UI_NAME, situationInfo);
		
		
		for (Iterator situationsIt = situations.iterator(); situationsIt.hasNext();) {
			HashMap oneSituationMap = (HashMap)situationsIt.next();
			String objectId = (String) oneSituationMap.get("id");
			Hashtable objectFieldValuesMap = new Hashtable();			
			
			String existingDenyAccessColumnName = null;

			// The situation's "readaccess" entry marks objects the user cannot read; it decides
			// below whether a field shows "No Access".
			existingDenyAccessColumnName = (String) oneSituationMap.get("readaccess");
			HashMap hashMapContainingSharedProperties = new HashMap();
			hashMapContainingSharedProperties.put("objectId", objectId);
			hashMapContainingSharedProperties.put("languageStr", strLang);
			
			// putAll runs after the two puts, so a narrowConditions entry named "objectId" or
			// "languageStr" replaces the value set here.
			if(narrowConditions != null)
				hashMapContainingSharedProperties.putAll(narrowConditions);
						
			// Must run for each object before the field loop: the values read by getFieldValues
			// come from the field maps after this call.
			setFieldsValues(context, hashMapContainingSharedProperties, fieldsList, false);
			
			
			if (fieldsList != null && fieldsList.size() != 0) {

			//Start processing UI fields
			int fieldsListSize = fieldsList.size();
			HashMap fieldMap = new HashMap();
			for (int i = 0; i < fieldsListSize; i++) {
				fieldMap = (HashMap) fieldsList.get(i);

				StringList fieldValuesList = getFieldValues(fieldMap);
				
				String fieldName = UIComponent.getName(fieldMap);
		
				boolean isMulti = false;
				String tempTargetFieldVal = "";
				//strip blanks 				
				fieldName = MCADStringUtils.replaceAll(fieldName, "\\s","");
			    // An empty value list makes elementAt(0) throw, and a null list makes size()
			    // throw; both are caught here, so the field is stored as an empty string.
			    try {  
						// More than one value keeps the whole StringList; a single value is stored
						// as a plain string.
						if(fieldValuesList.size()>1){
							isMulti = true;
					        
						}
						else{
							tempTargetFieldVal = (String)fieldValuesList.elementAt(0);
							// A value becomes "No Access" only when the object is denied and the
							// value is empty or itself contains "#DENIED!"; a non-empty value on a
							// denied object is kept.
							if (existingDenyAccessColumnName != null && existingDenyAccessColumnName.contains("#DENIED!")) {
								/* Setting preference value to "No Access" in case of no access to object and if 
                                   tempTargetFieldVal == #DENIED! or "" */
								if (tempTargetFieldVal.contains("#DENIED!")||tempTargetFieldVal.equals(""))
							    {	
									   tempTargetFieldVal = "No Access";
							    }
							}

						}
					
			    } catch (Exception ex) {
					//fieldValuesList has no element.
					tempTargetFieldVal = "";					
				}
				// The stored value type differs per field, a String for one value and a StringList
				// for several, so callers must check which they get.
				if (!isMulti)
					 objectFieldValuesMap.put(fieldName,tempTargetFieldVal); 
				else
					objectFieldValuesMap.put(fieldName,fieldValuesList); 
			 	
			 }//for
			}
			//Put the map holding the field names and values for this object in another map keyed by the object id
			uiFieldValuesForAllObjects.put(objectId,objectFieldValuesMap);

		}//for
		}//try
		catch(Exception e)
		{

			// Any failure during evaluation goes to createManagedException as IEF0062200076 with
			// the form name and the original exception as the cause.
			Hashtable error = new Hashtable();
					error.put("UITYPE",	"Webform");
					error.put("NAME", UI_NAME);

                    MCADServerException.createManagedException("IEF0062200076",integData.getStringResource("mcadIntegration.Server.Message.IEF0062200076", error), e); 
			
		}
		
		return uiFieldValuesForAllObjects;
		
	}

	public IEFXmlNode executeAction(Context context,
			IEFXmlNode executeInfoNode, IEFXmlNode UIInputInfoNode, Vector situationInfo) throws Exception{
		 return null;
	}
}
