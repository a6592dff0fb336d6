/*
 * Declares structure edit operations on a database Context: insert new or existing, reparent,
 * remove, replace, reorder, a move access check and a file status read. Each exists once for
 * jakarta JsonObject and once for the project's JSONObject, and no method declares a checked
 * exception.
 */
package com.calnera.MCADIntegration.server.api.interfaces;

import com.calnera.MCADIntegration.util.json.JSONObject;

import jakarta.json.JsonObject;

import matrix.db.Context;

public interface ENOIDECStructureEditOperation {
	
	/**
	 * In both forms, insertNew and remove take an extra String flag, checkout and
	 * fromStructureEditor respectively, ahead of the JSON request.
	 */
	public JsonObject insertNew(Context context, String checkout, JsonObject jsonObject);
	
	public JsonObject reParent(Context context, JsonObject jsonObject);
	
	public JsonObject insertExisting(Context context, JsonObject jsonObject);
	
	public JsonObject remove(Context context, String fromStructureEditor, JsonObject jsonObject);
	
	public JsonObject replace(Context context, JsonObject jsonObject);
	
	public JsonObject hasMoveAccess(Context context, JsonObject jsonObject);
	
	public JsonObject reorder(Context context, JsonObject jsonObject);
	
	public JsonObject getFileStatus(Context context, JsonObject jsonObject);
	
	public JSONObject insertNew(Context context, String checkout, JSONObject jsondData);
	
	public JSONObject reParent(Context context, JSONObject jsondData);
	
	public JSONObject insertExisting(Context context, JSONObject jsondData);
	
	public JSONObject remove(Context context, String fromStructureEditor, JSONObject jsondData);
	
	public JSONObject replace(Context context, JSONObject jsondData);
	
	public JSONObject hasMoveAccess(Context context, JSONObject jsondData);
	
	public JSONObject reorder(Context context, JSONObject jsondData);
	
	public JSONObject getFileStatus(Context context, JSONObject jsondData);
	
	
}
