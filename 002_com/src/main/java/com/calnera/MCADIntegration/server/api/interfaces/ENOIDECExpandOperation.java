/*
 * Declares expand and logical restore expand, each overloaded for jakarta JsonObject and for the
 * project's own JSONObject. Only the logicalRestoreExpand overloads declare Exception.
 */
package com.calnera.MCADIntegration.server.api.interfaces;

import com.calnera.MCADIntegration.util.json.JSONObject;

import jakarta.json.JsonObject;

import matrix.db.Context;

public interface ENOIDECExpandOperation {

    public JsonObject expand(Context context, JsonObject jsonData);

	public JsonObject logicalRestoreExpand(Context context, JsonObject jsonObject) throws Exception;

	public JSONObject expand(Context context, JSONObject jsonData);

    public JSONObject logicalRestoreExpand(Context context, JSONObject jsondData) throws Exception;
	
}
