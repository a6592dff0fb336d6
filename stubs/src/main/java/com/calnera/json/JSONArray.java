// Stand-in for the vendor platform's JSON array: the project's own JSON array, copied from it, under the platform's name.
package com.calnera.json;

/** A JSON array of the platform; it is one of the project's JSON arrays. */
public class JSONArray extends com.calnera.MCADIntegration.util.json.JSONArray {
	private static final long serialVersionUID = 1L;
}
