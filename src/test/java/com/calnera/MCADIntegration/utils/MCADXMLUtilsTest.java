/*
 * Tests `MCADXMLUtils.sortXMLChildNodes` on parsed XML through both of its forms. One form sorts a
 * named child list of a parent node. The other sorts a list node directly with both flags false.
 * The `order` helper lists each child's sort attribute with its `tag`, which tells apart nodes
 * that share a key.
 */
package com.calnera.MCADIntegration.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

class MCADXMLUtilsTest {

	/** The ATTRIBUTE|tag values of the list's children, in order. */
	private static List<String> order(IEFXmlNode list, String attribute) {
		List<String> values = new ArrayList<>();
		for (Object child : Collections.list(list.elements()))
			values.add(((IEFXmlNode) child).getAttribute(attribute) + "|" + ((IEFXmlNode) child).getAttribute("tag"));
		return values;
	}

	@Test
	void sortByBusidKeepsObjectsWithTheSameBusid() throws Exception {
		// as the move/rename and workspace jobs sort their lists once each object's busid is known
		IEFXmlNode command = MCADXMLUtils.parse("<command><objectlist><object busid=\"2.2\" tag=\"first\"/><object busid=\"1.1\" tag=\"one\"/>"
				+ "<object busid=\"2.2\" tag=\"second\"/></objectlist></command>", "UTF8");
		// The result is read back from `command` itself, so this sort has to reorder the tree in
		// place.
		MCADXMLUtils.sortXMLChildNodes(command, "busid", "objectlist", false);
		// The two `2.2` objects keep their input order, `first` before `second`, so equal keys
		// must not be swapped.
		assertEquals(List.of("1.1|one", "2.2|first", "2.2|second"), order(command.getChildByName("objectlist"), "busid"));
	}

	@Test
	void sortWithoutGeneratedKeysOrdersByTheKeysThemselves() throws Exception {
		IEFXmlNode list = MCADXMLUtils.parse("<objectlist><object name=\"a0\" tag=\"x\"/><object name=\"a\" tag=\"y\"/></objectlist>", "UTF8");
		// `a` is a prefix of `a0` and therefore sorts before it, reversing the input order; here
		// the returned node is what gets checked.
		assertEquals(List.of("a|y", "a0|x"), order(MCADXMLUtils.sortXMLChildNodes(list, "name", false, false), "name"));
	}
}
