/*
 * Checks the JSON classes in both directions. A parsed object with numbers, escaped strings,
 * booleans and a nested object must print back as the same text. Lenient input forms are accepted,
 * while truncated or malformed input raises MatrixException.
 */
package com.calnera.MCADIntegration.util.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import matrix.util.MatrixException;

import org.junit.jupiter.api.Test;

@SuppressWarnings("deprecation")
class JSONObjectTest {

	@Test
	void parsedTextPrintsBackTheSame() throws Exception {
		String text = "{\"files\":[12,\"a \\\"b\\\"\\n\",true,{\"size\":2.5},false]}";
		JSONObject object = new JSONObject(text);

		JSONArray files = object.getJSONArray("files");
		assertEquals(5, files.length());
		// Whole numbers are read as Integer and decimals as Double, as these assertions require.
		assertEquals(Integer.valueOf(12), files.get(0));
		assertEquals("a \"b\"\n", files.getString(1));
		assertEquals(Boolean.TRUE, files.get(2));
		assertEquals(Double.valueOf(2.5), files.getJSONObject(3).get("size"));
		assertEquals(text, object.toString());
	}

	@Test
	void forgivingFormsAndErrors() throws Exception {
		// Accepted here: = and => in place of the colon, ; in place of the comma, single quotes,
		// unquoted names and a trailing comma.
		JSONObject object = new JSONObject(" { name = 'x' ; id=>7 , } ");
		assertEquals("x", object.getString("name"));
		assertEquals(Integer.valueOf(7), object.get("id"));

		JSONArray array = new JSONArray("[1,,2]");
		// An empty slot between commas counts as an element and reads as null.
		assertEquals(3, array.length());
		assertTrue(array.isNull(1));

		assertThrows(MatrixException.class, () -> new JSONObject("{\"a\":1"));
		assertThrows(MatrixException.class, () -> new JSONObject("{\"a\":\"open}"));
		assertThrows(MatrixException.class, () -> new JSONArray("[1 2]"));
	}
}
