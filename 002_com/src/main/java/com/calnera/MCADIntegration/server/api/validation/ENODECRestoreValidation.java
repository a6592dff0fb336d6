/*
 * Validates a restore request holding a rootid, a nodes array and a structure array. validate
 * stores the request and hands rootid to the inherited validate(Context, String). validateRule
 * answers four rule names: a nodes presence check, per-node field checks, a check of the structure
 * entries, and a file status check. The file status rule turns selected nodes into target
 * iteration ids plus the revision objects of nodes restored as NEW. It keeps only those whose CAD
 * type is assembly-like and passes their physical ids to the inherited file status check. Each
 * failed check throws MatrixException with a localized message.
 */
package com.calnera.MCADIntegration.server.api.validation;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADNameValidationUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ENODECRestoreValidation extends ENODECValidation {
	public static final String EMPTY_PARAM = "emptyParam";
	public static final String CHECK_NODES = "checkNodes";
	public static final String CHECK_STRUCTURE= "checkStructure";
	public static final String FILE_STATUS = "fileStatus";
	/**
	 * Request stored by validate. Every rule and checkParam read it, so validate(Context,
	 * JSONObject) must run before any rule.
	 */
	private JSONObject jsonObject = null;
	

	public ENODECRestoreValidation(MCADGlobalConfigObject globalConfigObj,java.util.List<String> ruleList) 
	{
		super(globalConfigObj,ruleList);
	}
	
	public void validate(Context context,JSONObject jsonObject) throws MatrixException
	{
		this.jsonObject = jsonObject; 
		validate(context,jsonObject.getString("rootid"));
	}
	
	@Override
	protected void validateRule(Context context,String rule) throws MatrixException {
		// emptyParam only requires that the nodes array is present and non-empty.
		if (rule.equals(EMPTY_PARAM)) {
			checkParam(context);
		} else if (rule.equals(CHECK_NODES)) {
			checkParam(context);
			JSONArray nodes =  jsonObject.getJSONArray("nodes"); 
			List<String> idList = new ArrayList<String>();
			// For each node the checks run in this order: the selected flag, then the target
			// fields it requires, then the duplicate id test. The first failure throws and ends
			// the loop.
			for(int i =0; i < nodes.length(); i++){
				JSONObject node = nodes.getJSONObject(i);
				String selected = node.getString("selected");
				String id = node.getString("id");
				if (null == selected || selected.isEmpty()) {
					String selectedParamErrorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.selectedParam");
					throw new MatrixException(selectedParamErrorMessgae + id);
				}
				// Only the exact lowercase text true or false passes. A value such as TRUE or yes
				// fails with the selectedParamtf message followed by the node id.
				if( !selected.equals("true") && !selected.equals("false")){
					String selectedParamtfErrorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.selectedParamtf");
					throw new MatrixException(selectedParamtfErrorMessgae + id);
				}
				if( selected.equals("true")){
					String target_iter = node.getString("target_iter");
					String target_iterseries = node.getString("target_iterseries");
					String target_iterseries_info = node.getString("target_iterseries_info");
					String target_name = node.getString("target_name");
					// A target_iter of NEW needs only a valid target_name. Any other target_iter,
					// including a missing one, goes to the branch that requires target_iter,
					// target_iterseries and target_iterseries_info all to be non-empty.
					if( target_iter != null && target_iter.equals("NEW")){
						if (null == target_name || target_name.isEmpty()) {
							String paramErrorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.target_nameParam");
							throw new MatrixException(paramErrorMessgae + id);
						}
						// The name must pass the busname rules of the global configuration. On
						// failure, the message is the localized text, then the unsupported
						// characters for busname, then " : " and the node id.
						if( !MCADNameValidationUtil.isValidNameForEntityType(target_name, "busname", globalConfigObj)){
							String invalidCharMsg = globalConfigObj.getUnsupportedCharacters("busname"); 
							String invalidCharErrorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "emxIEFDesignCenter.ErrorMsg.InvalidCharMsg");
							invalidCharErrorMessgae += invalidCharMsg;
							invalidCharErrorMessgae += " : "+id;
							throw new MatrixException(invalidCharErrorMessgae);
						}
					}else{
						if (null == target_iter || target_iter.isEmpty()) {
							String paramErrorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.target_iterParam");
							throw new MatrixException(paramErrorMessgae + id);
						}
						if (null == target_iterseries || target_iterseries.isEmpty()) {
							String paramErrorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.target_iterseriesParam");
							throw new MatrixException(paramErrorMessgae + id);
						}
						if (null == target_iterseries_info || target_iterseries_info.isEmpty()) {
							String paramErrorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.target_iterseries_infoParam");
							throw new MatrixException(paramErrorMessgae + id);
						}
					}
				}
				// Unselected nodes are counted too, and a repeat is caught at its second
				// appearance. With ids A, B, A, the third node fails with the nodeIdParam message
				// plus A.
				if(idList.contains(id)){
					String nodeIdParamError = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.nodeIdParam");
					throw new MatrixException(nodeIdParamError + id);
				}
				idList.add(id);
			}
		} else if (rule.equals(CHECK_STRUCTURE)) {
			checkParam(context);
			JSONArray structure =  jsonObject.getJSONArray("structure");
			// Unlike the node checks, these errors carry no id, so the message does not say which
			// structure entry failed.
			for(int i =0; i < structure.length(); i++){
				JSONObject structureNode = structure.getJSONObject(i);
				String projected = structureNode.getString("projected");
				if (null == projected || projected.isEmpty()) {
					String errorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.projectedParam");
					throw new MatrixException(errorMessgae);
				}
				if( !projected.equals("true") && !projected.equals("false")){
					String errorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.projectedtfParam");
					throw new MatrixException(errorMessgae);
				}
			}
		} else if (rule.equals(FILE_STATUS)) {
			checkParam(context);
			JSONArray jsonArray = new JSONArray();
			StringList targetRevList = new StringList();
			JSONArray nodes =  jsonObject.getJSONArray("nodes");
			for(int i =0; i < nodes.length(); i++){
				JSONObject node = nodes.getJSONObject(i);
				String target_iterseries = node.getString("target_iterseries");
				String target_iterseries_info = node.getString("target_iterseries_info");
				String selected = node.getString("selected");
				String target_iter = node.getString("target_iter");
				String srcObjectId = node.getString("id");
				// Unselected nodes add nothing. A selected node can add to both lists: its own id
				// goes to targetRevList when target_iter is NEW, and a target iteration id is
				// added when target_iterseries is next, current or new.
				if( selected.equals("true")){
					if( target_iter.equals("NEW")){
						targetRevList.add(srcObjectId);
					}
					if( target_iterseries.equals("next") || target_iterseries.equals("current") 
							|| target_iterseries.equals("new")){
						if( null != target_iterseries_info && !target_iterseries_info.isEmpty()){
							// the target iteration id is the first '|' separated field
							String iterInfoArr[] = target_iterseries_info.split("\\|");
							String targetIterId = "";
							if( null != iterInfoArr && iterInfoArr.length > 0){
								// For info it1|x|y the id becomes it1. Text with no '|' is used
								// whole.
								targetIterId = iterInfoArr[0];
								JSONObject jsonObject = new JSONObject().put("id", targetIterId);
								jsonArray.put(jsonObject);
							}
							
						}
					}
				}		
			}
			
			// The ids of nodes restored as NEW are replaced by the physical ids their VersionOf
			// relationship points to. These are appended after the iteration ids.
			if( targetRevList.size() > 0 ){
				StringList revObjectIdList = getRevObjList(context,targetRevList); 
				for(int j=0; j< revObjectIdList.size(); j++){
					String revObjectId = (String)revObjectIdList.get(j);
					JSONObject jsonObject = new JSONObject().put("id", revObjectId);
					jsonArray.put(jsonObject);
				}
			}
			// Only assembly-like objects reach the file status check, and they are passed by
			// physical id rather than by the ids gathered above.
			checkFileStatus(context, filterForAssemblyLike(context, jsonArray));
		}
	}
	
	/**
	 * Reads physicalid and the CAD type attribute for every gathered id in one bulk select.
	 * Returns a new array of id entries holding the physicalid of each object whose CAD type
	 * belongs to the TYPE_ASSEMBLY_LIKE class, and drops all other objects.
	 */
	private JSONArray filterForAssemblyLike(Context context, JSONArray jsonArray) throws MatrixException{
		JSONArray assemblyLikeJsonArray = new JSONArray();
		String[] objectIdArr = new String[jsonArray.length()];
		for(int i = 0; i < jsonArray.length(); i++){
			objectIdArr[i] = jsonArray.getJSONObject(i).getString("id");
		}
		String cadType = "";
		String physicalIdSel = "physicalid";
		try {
			cadType = "attribute["+ MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") +"]";
		} catch (MCADException err) {
			err.printStackTrace();
		}
		StringList busSelectables = new StringList();
		busSelectables.add(physicalIdSel);
		busSelectables.add(cadType);
		BusinessObjectWithSelectList boList = BusinessObject.getSelectBusinessObjectData(context, objectIdArr, busSelectables);
		for(int j = 0; j <  boList.size(); j++){
			BusinessObjectWithSelect boWithSel = (BusinessObjectWithSelect)boList.getElement(j);
			String type = boWithSel.getSelectData(cadType);
			String physicalid = boWithSel.getSelectData(physicalIdSel);
			if( globalConfigObj.isTypeOfClass(type, "TYPE_ASSEMBLY_LIKE")){
				JSONObject jsonObject = new JSONObject().put("id", physicalid);
				assemblyLikeJsonArray.put(jsonObject);
			}
		}
		return assemblyLikeJsonArray;
	}
	
	/**
	 * Shared by every rule. It throws the nodeParam message unless the request holds a nodes array
	 * with at least one entry.
	 */
	private void checkParam(Context context) throws MatrixException {
		jsonObject.getJSONArray("structure");
		JSONArray nodes =  jsonObject.getJSONArray("nodes");
		if (null == nodes || nodes.length() == 0) {
			String errorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.nodeParam");
			throw new MatrixException(errorMessgae);
		}
	}
	
    /**
     * Maps the given object ids, in one bulk select, to the physical id at the far end of each
     * object's VersionOf relationship. The result has one entry per returned business object, in
     * the order the select returns them.
     */
    public StringList getRevObjList(Context context,StringList nodesStrList) throws MatrixException
    {
    	StringList revObjList = new StringList();
		String[] objectIdArr = new String[nodesStrList.size()];
		for(int i = 0; i < nodesStrList.size(); i++){
			objectIdArr[i] = (String)nodesStrList.get(i);
		}
		String versionOfPhysicalIdSel = "relationship[VersionOf].to.physicalid";
		String physicalIdSel = "physicalid";
		StringList busSelectables = new StringList();
		busSelectables.add(physicalIdSel);
		busSelectables.add(versionOfPhysicalIdSel);
		BusinessObjectWithSelectList boList = BusinessObject.getSelectBusinessObjectData(context, objectIdArr, busSelectables);
		for(int j = 0; j <  boList.size(); j++){
			BusinessObjectWithSelect boWithSel = (BusinessObjectWithSelect)boList.getElement(j);
			String revObjectId = boWithSel.getSelectData(versionOfPhysicalIdSel);
			revObjList.add(revObjectId);
		}
		return revObjList;
    }
}
