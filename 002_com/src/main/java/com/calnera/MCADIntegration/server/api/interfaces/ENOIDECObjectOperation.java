/*
 * Declares object-level operations on a database Context: create, revise, duplicate, delete,
 * property reads, advanced duplicate, and the simulate and physical steps of logical delete. Each
 * operation is offered once for jakarta JsonObject and once for the project's JSONObject, and the
 * two lists match in order and parameters. In each form, only the two logical delete methods
 * declare Exception.
 */
package com.calnera.MCADIntegration.server.api.interfaces;

import com.calnera.MCADIntegration.util.json.JSONObject;

import jakarta.json.JsonObject;

import matrix.db.Context;

public interface ENOIDECObjectOperation {

    /**
     * Both createNew overloads take isDryRun as a String rather than a boolean, so the
     * implementation decides how to read its text.
     */
    public JsonObject createNew(Context context, String isDryRun, JsonObject jsonObject);
    
    public JsonObject revise(Context context, JsonObject jsonObject);
	
    public JsonObject duplicate(Context context, JsonObject jsonObject);
    
    public JsonObject delete(Context context, JsonObject jsonObject);
    
    public JsonObject getProperties(Context context, JsonObject jsonObject);
    
    public JsonObject advancedDuplicate(Context context, JsonObject jsonObject);

	public JsonObject simulateLogicalDelete(Context context, JsonObject jsonObject) throws Exception;

	public JsonObject phyDeleteOfLogicalDeleted(Context context, JsonObject jsonObject) throws Exception;
	
    public JSONObject createNew(Context context, String isDryRun, JSONObject jsondData);
    
    public JSONObject revise(Context context, JSONObject jsondData);
    
    public JSONObject duplicate(Context context, JSONObject jsondData);
    
    public JSONObject delete(Context context, JSONObject jsondData);
    
    public JSONObject getProperties(Context context, JSONObject jsondData);
    
    public JSONObject advancedDuplicate(Context context, JSONObject jsondData);
    
    public JSONObject simulateLogicalDelete(Context context, JSONObject jsondData) throws Exception;

	public JSONObject phyDeleteOfLogicalDeleted(Context context, JSONObject jsondData) throws Exception;
}
