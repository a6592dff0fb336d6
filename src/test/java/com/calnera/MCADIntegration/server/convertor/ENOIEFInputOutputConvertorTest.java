/*
 * Checks that the convertor turns a successful server response whose output is a Hashtable into a
 * JSON-like answer string. A Long and a Boolean come out as quoted strings, and a nested TreeMap
 * comes out as a nested object.
 */
package com.calnera.MCADIntegration.server.convertor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.utils.IEFServerResponse;

/** The command processor's answer to a command whose server output is a table. */
class ENOIEFInputOutputConvertorTest {

	@Test
	void numbersFlagsAndSortedMapsInTheOutputBecomeJson() {
		TreeMap<String, Object> attributes = new TreeMap<>();
		attributes.put("Title", "bolt");
		Hashtable<String, Object> output = new Hashtable<>();
		output.put("size", 1024L);
		output.put("locked", Boolean.TRUE);
		output.put("attributes", attributes);
		String answer = new ENOIEFInputOutputConvertor().getParseServerResponse(new IEFServerResponse(output, "StateSuccessful"), "getStreamAttributes",
				new Hashtable<>(), new Hashtable<>(), null);
		// Only containment is checked, because Hashtable iteration fixes no member order in the
		// answer. The whole answer is the failure message.
		for (String member : new String[] { "\"size\":\"1024\"", "\"locked\":\"true\"", "\"attributes\":{\"Title\":\"bolt\"}" })
			assertTrue(answer.contains(member), answer);
	}
}
