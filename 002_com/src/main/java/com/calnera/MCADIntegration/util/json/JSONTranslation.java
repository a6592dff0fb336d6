package com.calnera.MCADIntegration.util.json;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.Iterator;

@Deprecated
public class JSONTranslation {
	private static int InitObject = 0;
	private static int InitArray = 0;
	public static int embeddedObject = 0;
	public static int embeddedArray = 0;
	
	public static JsonObject mxJSONTojavaxJson(JSONObject obj) {
		
		// Create a javax.json.Json Object
		JsonObjectBuilder jdoBuilder = Json.createObjectBuilder();
		Iterator<String> keys = obj.keys();
		
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = null;
			// A failure on one key is printed and skipped, so the returned object may hold fewer
			// keys than the input without the caller being told.
			try {
			// The switch keys on the runtime class name, so any value type not listed (Long,
			// Float, BigDecimal, other JSON classes) falls to the default branch and the key is
			// omitted from the result.
			String obj_name = obj.get(key).getClass().getName();
			
			switch (obj_name) {
				case "java.lang.String": {
					// Empty strings are written as JSON null
					if(obj.get(key).equals("")) {
						jdoBuilder.addNull(key);
						break;
					}
					
					value = (String) obj.get(key);
					jdoBuilder.add(key, (String)value);
					break;
				}
	
				// Unboxing through the cast requires the value to be exactly Double; the
				// class-name check guarantees that.
				case "java.lang.Double": {
					value = (double) obj.get(key);
					jdoBuilder.add(key, (double)value);
					break;
				}
	
				case "java.lang.Integer": {
					value = (int) obj.get(key);
					jdoBuilder.add(key, (int)value);
					break;
				}
	
				case "java.lang.Boolean": {
					value = (Boolean) obj.get(key);
					jdoBuilder.add(key, (Boolean)value);
					break;
				}
	
				case "com.calnera.MCADIntegration.util.json.JSONObject": {
					value = obj.getJSONObject(key);
					jdoBuilder.add(key, mxJSONTojavaxJson((JSONObject)value));
					break;
				}
				case "com.calnera.json.JSONObject": {
					value = obj.getJSONObject(key);
					jdoBuilder.add(key, mxJSONTojavaxJson((JSONObject)value));
					break;
				}
	
				case "com.calnera.MCADIntegration.util.json.JSONArray": {
					value = (JSONArray) obj.getJSONArray(key);
					jdoBuilder.add(key, mxArrayTojavaxArray((JSONArray) value));
					break;
				}
				case "com.calnera.json.JSONArray": {
					value = (JSONArray) obj.getJSONArray(key);
					jdoBuilder.add(key, mxArrayTojavaxArray((JSONArray) value));
					break;
				}
				default:	System.out.println("[JSONTranslation]Warning : Inserting incorrect datatype in javax.jsonObject");
			}//switch
			
			}//try
			catch (Exception e) {
				System.out.println("[JSONTranslation]" +"Error Message JSONObject : "  + e.getMessage() );
				e.printStackTrace();
			}//catch
		}// while
		// Nested objects and arrays are converted recursively before being added, so the built
		// object contains no source JSON types.
		return jdoBuilder.build();
	}
	
	@SuppressWarnings("static-access")
	private static JsonArray mxArrayTojavaxArray(JSONArray arr) throws Exception {
	
		// Create Arrays Object for javax.json
		JsonArrayBuilder jArray = Json.createArrayBuilder();
		for (int i = 0; i < arr.length(); i++) {
		
			// Each element is converted inside its own try so that a null slot can be kept as a
			// null entry and the output keeps the same indexes as the input.
			try {
				Object arr_obj = arr.get(i);
				
				String obj_name = arr_obj.getClass().getName();
				
				switch (obj_name) {
				
					case "java.lang.String": {
						jArray.add((String) arr_obj);
						break;
					}
	
					case "java.lang.Integer": {
						jArray.add((int) arr_obj);
						break;
					}
	
					case "java.lang.Boolean": {
						jArray.add((Boolean) arr_obj);
						break;
					}
	
					case "java.lang.Double": {
						jArray.add((double) arr_obj);
						break;
					}
	
					case "com.calnera.MCADIntegration.util.json.JSONArray": {
						jArray.add(mxArrayTojavaxArray(arr.getJSONArray(i)));
						break;
					}
					
					case "com.calnera.json.JSONArray": {
						jArray.add(mxArrayTojavaxArray(arr.getJSONArray(i)));
						break;
					}
	
					case "com.calnera.MCADIntegration.util.json.JSONObject": {
						jArray.add(mxJSONTojavaxJson(arr.getJSONObject(i)));
						break;
					}
					case "com.calnera.json.JSONObject": {
						jArray.add(mxJSONTojavaxJson(arr.getJSONObject(i)));
						break;
					}
					default: System.out.println("[JSONTranslation]Warning : Inserting incorrect datatype in javax.jsonArray");
							
				}// switch
			} catch (Exception e) {
				System.out.println("[JSONTranslation]" +"Error Message JSONArray : "  + e.getMessage() +
				                   "\n Element found at index : " + i + " maybe Null");
				// A missing element inside the array bounds is written as JSON null
				if(e.getMessage().contains("JSONArray<<" + i +">> not found.")) {
					  if(i >= 0 && i < arr.length()) {
					    System.out.println("[JSONTranslation]Element Found at "+ i +" is Null");
					    System.out.println("Inserting Null at "+ i +" in javax.jsonArray");
					    jArray.addNull();
					  }
					  else {
					    throw new Exception("Array out of bound Exception");
					  }
				}
				else {
				    throw new Exception("Array out of bound Exception");
				}
			}
		}//for
		return jArray.build();
	}//end - mxArrayTojavaxArray
	
	@SuppressWarnings("deprecation")
	public static JSONObject javaxJsonTomxJSON(JsonObject jsonObj) {
		JSONObject toMxJSON = new JSONObject();
		try {
			// The full object text is printed on every call, which can be large for big payloads.
			System.out.println("[JSONTranslation]JsonObject(toString) : " + jsonObj.toString());
			toMxJSON = new JSONObject(jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return toMxJSON;
	}//end - javaxJsonTomxJSON()

}//end -JSONTranslation
