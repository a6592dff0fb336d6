/*
 * Declares promote, demote, newRevisionFrom and getClonedObjects, each taking a database Context
 * plus a JSON request and returning a JSON result. Every method exists twice, once for jakarta
 * JsonObject and once for the project's JSONObject, so an implementation must handle both forms.
 * No method declares a checked exception.
 */
package com.calnera.MCADIntegration.server.api.interfaces;

import com.calnera.MCADIntegration.util.json.JSONObject;

import jakarta.json.JsonObject;

import matrix.db.Context;

public interface ENOIDECLifeCycleOperation {

    public JsonObject promote(Context context, JsonObject jsonObject);
    
    public JsonObject demote(Context context, JsonObject jsonObject);
    
    public JsonObject newRevisionFrom(Context context, JsonObject jsonObject);
    
    public JsonObject getClonedObjects(Context context, JsonObject jsonObject);

	public JSONObject promote(Context context, JSONObject jsondData);

    public JSONObject demote(Context context, JSONObject jsondData);

    public JSONObject newRevisionFrom(Context context, JSONObject jsondData);

    public JSONObject getClonedObjects(Context context, JSONObject jsondData);
}
