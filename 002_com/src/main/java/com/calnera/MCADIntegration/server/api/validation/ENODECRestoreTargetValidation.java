/*
 * Checks a restore target request whose nodes array lists object ids. validate stores the request
 * and runs the inherited per-id validation once for each node id. Only after that does it run the
 * file status rule over all node ids together, if that rule was configured. The file status rule
 * gathers the non-empty ids and passes the revision objects looked up for them to the inherited
 * file status check.
 */
package com.calnera.MCADIntegration.server.api.validation;

import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ENODECRestoreTargetValidation extends ENODECValidation {
	
	public static final String FILE_STATUS = "fileStatus";
	/**
	 * Set by validate(Context, JSONObject). validateRule and checkParam read it, so they must not
	 * run before validate has stored a request.
	 */
	private JSONObject jsonObject = null; 
	
	public ENODECRestoreTargetValidation(MCADGlobalConfigObject globalConfigObj,java.util.List<String> ruleList) 
	{
		super(globalConfigObj,ruleList);
	}
	
	public void validate(Context context,JSONObject jsonObject) throws MatrixException
	{
		this.jsonObject = jsonObject; 
		// the file status rule runs once after the per-node checks, not for each node
		boolean isFileStatusCheckNeeded = false;
		if( this.rules.contains(FILE_STATUS)){
			// Removing the rule changes this instance's rule list. A later validate call on the
			// same object will no longer find fileStatus and will skip the file status check.
			this.rules.remove(FILE_STATUS);
			isFileStatusCheckNeeded = true;
		}
		JSONArray nodes =  jsonObject.getJSONArray("nodes");
		for(int i =0; i < nodes.length(); i++){
			JSONObject node = nodes.getJSONObject(i);
			this.validate(context,node.getString("id"));
		}
		if( isFileStatusCheckNeeded){
			validateRule(context,FILE_STATUS);
		}
	}
	
	@Override
	protected void validateRule(Context context,String rule) throws MatrixException {
		if (rule.equals(FILE_STATUS)) {
			// Fails with the nodeParam message when nodes is empty, before any revision lookup.
			checkParam(context);
			JSONArray jsonArray = new JSONArray();
			JSONArray nodes =  jsonObject.getJSONArray("nodes");
			for(int i =0; i < nodes.length(); i++){
				JSONObject node = nodes.getJSONObject(i);
				String srcObjectId = node.getString("id");
				if( null != srcObjectId && !srcObjectId.isEmpty()){
					JSONObject jsonObject = new JSONObject().put("id", srcObjectId);
					jsonArray.put(jsonObject);				
				}		
			}
			checkFileStatus(context, getRevisionObjectList(context,jsonArray));
		}
	}
	
	private void checkParam(Context context) throws MatrixException {
		JSONArray nodes =  jsonObject.getJSONArray("nodes");
		if (null == nodes || nodes.length() == 0) {
			String errorMessgae = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), "PRSD.Message.validateInput.nodeParam");
			throw new MatrixException(errorMessgae);
		}
	}

}
