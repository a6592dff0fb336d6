/*
 * Declares snapshot operations against a database Context: create, list, expand, delete, restore
 * target lookup, restore and a connection check. Each is offered for jakarta JsonObject and for
 * the project's JSONObject. Every method in both forms declares Exception, so callers must catch
 * or rethrow it.
 */
package com.calnera.MCADIntegration.server.api.interfaces;

import com.calnera.MCADIntegration.util.json.JSONObject;

import jakarta.json.JsonObject;

import matrix.db.Context;

public interface ENOIDECSnapshot {



    /**
     * The parameter names differ between overloads (newnodeIdMap, docId, json), but each method
     * still takes a single JSON object as its request.
     */
    public JsonObject create(Context context, JsonObject newnodeIdMap) throws Exception;
    
    public JsonObject list(Context context, JsonObject docId) throws Exception;
    
    public JsonObject expand(Context context, JsonObject jsonObject) throws Exception;
   
    public JsonObject delete(Context context, JsonObject jsonObject) throws Exception;
   
    public JsonObject getRestoreTargets(Context context, JsonObject jsonobject) throws Exception;
    
    public JsonObject restore(Context context,JsonObject jsonObject) throws Exception;
    
	public JsonObject isSnapshotConnected(Context context,JsonObject args) throws Exception;

	public JSONObject create(Context context, JSONObject json) throws Exception;
    
    public JSONObject list(Context context, JSONObject json) throws Exception;
    
    public JSONObject expand(Context context, JSONObject json) throws Exception;
   
    public JSONObject delete(Context context, JSONObject json) throws Exception;
   
    public JSONObject getRestoreTargets(Context context, JSONObject json) throws Exception;
    
    public JSONObject restore(Context context,JSONObject json) throws Exception;
    
	public JSONObject isSnapshotConnected(Context context,JSONObject json) throws Exception;
	
}
