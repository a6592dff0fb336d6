/*
 * Serves the active modeler info and the authoring layer info from IEFActiveModelerInfo as jakarta
 * JSON objects with a status field. Each method builds a new IEFActiveModelerInfo from the
 * context. On success it returns status success with result. On any exception it returns status
 * failure with errorMessage and aborts any transaction still open on the context.
 */
package com.calnera.MCADIntegration.server.api.impl;

import com.calnera.MCADIntegration.server.api.interfaces.ENOIActiveModelerInfo;
import com.calnera.MCADIntegration.server.beans.IEFActiveModelerInfo;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.util.json.JSONTranslation;
import com.calnera.apps.domain.util.ContextUtil;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ENOActiveModelerInfo implements ENOIActiveModelerInfo{

	/**
	 * Retrieve Active modeler info
	 * @param context
	 * @return status and result, or status and errorMessage on failure
	 */
	@Override
	public JsonObject activeModelerInfo(Context context) {

		JsonObjectBuilder outputJSON = Json.createObjectBuilder();
		JSONObject activeModelerInfo;
		IEFActiveModelerInfo modelerInfo;
		JsonObject modelerInfoValue;
		try {
			modelerInfo = new IEFActiveModelerInfo(context);
			activeModelerInfo = modelerInfo.getActiveModelerInfo();
			// The modeler info comes back in the integration's own JSON type, so it is converted
			// to a jakarta JsonObject before it can be nested under result.
			modelerInfoValue = JSONTranslation.mxJSONTojavaxJson(activeModelerInfo);
			outputJSON.add("status", "success");
			outputJSON.add("result", modelerInfoValue);
		} catch (Exception e) {
			try {
				outputJSON.add("status", "failure");
				// Falls back to the exception's toString when it has no message, so errorMessage
				// always holds text; a bare NullPointerException, for example, gives
				// java.lang.NullPointerException.
				outputJSON.add("errorMessage", e.getMessage() != null ? e.getMessage() : e.toString());
				// Only an open transaction is aborted.
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (MatrixException e1) {
				e1.printStackTrace();
				// If checking or aborting the transaction throws MatrixException, the caller gets
				// null instead of the failure object.
				return null;
			}

		}
		return outputJSON.build();
	
	}

	@Override
	public JsonObject activeAuthoringLayerInfo(Context context) {

		JsonObjectBuilder outputJSON = Json.createObjectBuilder();
		IEFActiveModelerInfo modelerInfo;
		String activeModelerLayerInfo;
		try {
			modelerInfo = new IEFActiveModelerInfo(context);
			// The authoring layer is a plain string, so it is added as result without any JSON
			// conversion.
			activeModelerLayerInfo = modelerInfo.getAuthoringLayer();
			outputJSON.add("status", "success");
			outputJSON.add("result", activeModelerLayerInfo);
		} catch (Exception e) {
			try {
				outputJSON.add("status", "failure");
				outputJSON.add("errorMessage", e.getMessage() != null ? e.getMessage() : e.toString());
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (MatrixException e1) {
				e1.printStackTrace();
				return null;
			}

		}
		return outputJSON.build();
	}

}
