/*
 * Contract for two lookups that each take a database Context and return a jakarta JSON object.
 */
package com.calnera.MCADIntegration.server.api.interfaces;

import jakarta.json.JsonObject;

import matrix.db.Context;

public interface ENOIActiveModelerInfo {
    public JsonObject activeModelerInfo(Context context);

	public JsonObject activeAuthoringLayerInfo(Context context);
}
