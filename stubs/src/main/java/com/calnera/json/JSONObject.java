// Stand-in for the vendor platform's JSON object: the project's own JSON object, copied from it, under the platform's name.
package com.calnera.json;

import matrix.util.MatrixException;

/**
 * A JSON object of the platform; it is one of the project's JSON objects, so the project's JSON
 * code (JSONTranslation) takes it as its own.
 */
public class JSONObject extends com.calnera.MCADIntegration.util.json.JSONObject {
	private static final long serialVersionUID = 1L;

	public JSONObject put(String key, Object value) throws MatrixException {
		super.put(key, value);
		return this;
	}

	public JSONArray getJSONArray(String key) throws MatrixException {
		Object value = get(key);
		if (value instanceof JSONArray) return (JSONArray) value;
		throw new MatrixException("JSONObject.getJSONArray<<" + key + ">> is not a JSONArray.");
	}
}
