/*
 * Exercises the design API's duplicate, advancedDuplicate and getClonedObjects on an assembly
 * checked in with a bolt and a nut component, each test under a fresh nanosecond-suffixed name.
 * Objects are addressed by physical id, selected by type, name and revision. call wraps the given
 * rows in a {"data":[...]} object, runs the chosen operation through the factory's object
 * operation and keeps only the status. After duplicating, the first test reads back every MCAD*
 * object of that name with MQL, reduces each to its components and file names, and compares the
 * whole map; both tests also check that no transaction is left open.
 */
package com.calnera.MCADIntegration.server.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.StringReader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.calnera.MCADIntegration.WebApp;
import com.calnera.MCADIntegration.server.api.interfaces.ENODECAPIFactory;
import com.calnera.MCADIntegration.server.api.interfaces.ENOIDECObjectOperation;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.managers.IEFCheckinExManagerTest;
import com.calnera.MCADIntegration.server.managers.IEFCheckoutExManagerTest;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/** The design API's duplicate and advancedDuplicate of a checked-in assembly, called through the factory with the caller's context. */
class ENODECObjectOperationDuplicateTest {

	/**
	 * Selects only physicalid, and getSelectData returns it as a string.
	 */
	private static String physicalId(Context context, String type, String name, String revision) throws Exception {
		return new BusinessObject(type, name, revision, "").select(context, new StringList(new String[] { "physicalid" })).getSelectData("physicalid");
	}

	private static String call(Context context, String operation, String data) {
		ENOIDECObjectOperation operations = ENODECAPIFactory.instance().getENODECObjectOperation();
		JsonObject input = Json.createReader(new StringReader("{\"data\":[" + data + "]}")).readObject();
		// Any operation name other than duplicate runs advancedDuplicate.
		return (operation.equals("duplicate") ? operations.duplicate(context, input) : operations.advancedDuplicate(context, input)).getString("status");
	}

	@Test
	void duplicatesAreCopiesWithTheirFilesAndStructure(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "gear-" + System.nanoTime();
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);
		Context context = client.data.getContext();
		String assembly = physicalId(context, "MCAD Assembly", name, "A"), bolt = physicalId(context, "MCAD Component", name + "-bolt", "A");

		// advancedDuplicate's operations name the objects of the Save As page's rows: the designs' versions
		assertEquals("success", call(context, "advancedDuplicate", "{\"physicalid\":\"" + assembly + "\",\"operation\":\"duplicate\",\"isRootNode\":\"true\",\"suffix\":\"-adv\"},"
				+ "{\"physicalid\":\"" + physicalId(context, "MCADVersionedComponent", name + "-nut", "A.0") + "\",\"operation\":\"reuse\"}"));
		// Two rows in one call: the whole assembly under -dup and the bolt alone under -x, which
		// is why the expected map has -bolt-dup and -nut-dup from the first row and -bolt-x from
		// the second.
		assertEquals("success", call(context, "duplicate", "{\"physicalid\":\"" + assembly + "\",\"suffix\":\"-dup\",\"wholeStructure\":\"true\"},"
				+ "{\"physicalid\":\"" + bolt + "\",\"suffix\":\"-x\",\"wholeStructure\":\"false\"}"));
		// An id that matches no object is answered with a failure status, not an exception.
		assertEquals("failure", call(context, "duplicate", "{\"physicalid\":\"0123456789ABCDEF0123456789ABCDEF\",\"suffix\":\"-no\",\"wholeStructure\":\"true\"}"));

		// each design's major: its components, and its file and its active version's (sorted: the components come in no set order)
		Map<String, String> designs = new TreeMap<>();
		// For each MCAD* object at revision A whose name starts with the test's name, the dump
		// gives type, name and revision, then its subcomponents' names, its file names and its
		// active version's file names, all joined by bars.
		String found = new MCADMxUtil(context, client.data.getResourceBundle(), client.data.getGlobalCache()).executeMQL(context,
				"temp query bus $1 $2 $3 select $4 $5 $6 dump $7", "MCAD*", name + "*", "A", "from[CAD SubComponent].to.name", "format.file.name",
				"from[Active Version].to.format.file.name", "|");
		// substring(5) drops the output's first five characters before it is split into lines. The
		// name is taken between the first bar and the last "|A|", and the fields after it are
		// sorted and rejoined; for example, gear-1-bolt, gear-1-nut, gear-1.SLDASM and
		// gear-1.SLDASM come out in that order because '-' sorts before '.', which matches the
		// expected strings.
		for (String line : found.substring(5).split("\n")) designs.put(line.substring(line.indexOf('|') + 1, line.lastIndexOf("|A|")), String.join("|", Arrays.stream(line.substring(line.lastIndexOf("|A|") + 3).split("\\|")).sorted().toList()));
		String assemblyFiles = name + ".SLDASM|" + name + ".SLDASM", boltFiles = name + "-bolt.SLDPRT|" + name + "-bolt.SLDPRT", nutFiles = name + "-nut.SLDPRT|" + name + "-nut.SLDPRT";
		// advancedDuplicate's -adv copy has a copied bolt but reuses the original nut, so no
		// -nut-adv exists, while the whole-structure -dup copy has both components copied. Every
		// copy keeps the original's file names.
		assertEquals(new TreeMap<>(Map.of(name, name + "-bolt|" + name + "-nut|" + assemblyFiles, name + "-bolt", boltFiles, name + "-nut", nutFiles,
				name + "-adv", name + "-bolt-adv|" + name + "-nut|" + assemblyFiles, name + "-bolt-adv", boltFiles,
				name + "-dup", name + "-bolt-dup|" + name + "-nut-dup|" + assemblyFiles, name + "-bolt-dup", boltFiles, name + "-nut-dup", nutFiles, name + "-bolt-x", boltFiles)), designs);

		// the bolt's cloned objects are its three copies, and the call leaves no transaction open
		JsonObject cloned = ENODECAPIFactory.instance().getENODECLifeCycleOperation().getClonedObjects(context,
				Json.createReader(new StringReader("{\"data\":{\"physicalid\":\"" + bolt + "\"}}")).readObject());
		Set<String> copies = new TreeSet<>();
		for (String copy : new String[] { "-bolt-adv", "-bolt-dup", "-bolt-x" }) copies.add(physicalId(context, "MCAD Component", name + copy, "A"));
		// The cloned ids are compared as sets, so the order they are returned in does not matter.
		assertEquals(copies, new TreeSet<>(cloned.getJsonArray("result").getJsonObject(0).getJsonArray("clonedobjid").getValuesAs(JsonString::getString)));
		assertFalse(context.isTransactionActive());
	}

	@Test
	void duplicateOfAnAnalysisLikeRootCommitsWhatItCopied(@TempDir Path dir) throws Exception {
		WebApp client = WebApp.behindTheCheck("SolidWorks");
		String name = "rotor-" + System.nanoTime();
		IEFCheckoutExManagerTest.storeFiles(client, IEFCheckinExManagerTest.checkIn(client, name), dir);
		Context context = client.data.getContext();
		// The SolidWorks global config object; the test edits its type-class mapping and restores
		// it in finally, so the change does not carry over to later tests in the same database.
		BusinessObject gco = new BusinessObject("MCADInteg-GlobalConfig", "SolidWorks-GlobalConfig", "1", "");
		String classes = gco.getAttributeValues(context, "MCADInteg-TypeClassMapping").getValue();
		try {
			// the integration counts assemblies as analysis-like too, so duplicate hands the assembly to advancedDuplicate
			gco.setAttributeValue(context, "MCADInteg-TypeClassMapping", classes + "\nTYPE_ANALYSIS_LIKE|assembly");
			assertEquals("success", call(context, "duplicate", "{\"physicalid\":\"" + physicalId(context, "MCAD Assembly", name, "A") + "\",\"suffix\":\"-an\",\"wholeStructure\":\"true\"}"));
			assertFalse(context.isTransactionActive());
		} finally {
			// Puts back the value read before the edit, even when the call or an assertion fails.
			gco.setAttributeValue(context, "MCADInteg-TypeClassMapping", classes);
		}
	}
}
