/*
 * Builds a small product structure in the database and checks that DECVplmExpand.doExpand writes
 * one Path per leaf part. Each Path must lead from the root through the sub-assemblies and their
 * placement texts. add creates each object and links it to its parent, so the structure is a root
 * product with a wheel sub-product holding a spoke, plus a frame directly under the root. The
 * writer's XML is then parsed for its Path elements.
 */
package com.calnera.MCADIntegration.server.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.plmql.cmd.PLMID;
import com.calnera.plmql.cmd.stream.PLMDataSetWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;

import org.junit.jupiter.api.Test;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class DECVplmExpandTest {
	/**
	 * Type names handed to the expand: all three go in the first list, and only INSTANCE goes in
	 * the second.
	 */
	private static final String ASSEMBLY = "VPMDECCT5Assembly/VPMDECCT5Assembly", COMPONENT = "VPMDECCT5Component/VPMDECCT5Component",
			INSTANCE = "VPMDECSubComponent/VPMDECInstance";

	/**
	 * The nanoTime suffix keeps each run's objects distinct from earlier runs.
	 */
	private final String bike = "Bike-" + System.nanoTime();

	private String add(Context context, String type, String name, String parent, String location) throws Exception {
		MqlUtil.mqlCommand(context, "add bus $1 $2 A policy $3", type, name, "Design TEAM Definition");
		if (parent != null)
			MqlUtil.mqlCommand(context, "connect bus CATProduct $1 A relationship $2 to $3 $4 A $5 $6", parent, "CAD SubComponent", type, name, "Spatial Location", location);
		// Answers the new object's physicalid, trimmed of the whitespace around the MQL output.
		return MqlUtil.mqlCommand(context, "print bus $1 $2 A select physicalid dump", type, name).trim();
	}

	@Test
	void aDeepExpandWritesAPathFromTheRootToEachPartThroughTheSubAssemblies() throws Exception {
		Context context = new Context(":bos");
		context.setUser("creator");
		context.setPassword("creator");
		context.connect();
		String root = add(context, "CATProduct", bike, null, null);
		add(context, "CATProduct", bike + "-Wheel", bike, "wheel at 1 0 0");
		add(context, "CATPart", bike + "-Spoke", bike + "-Wheel", "spoke at 0 1 0");
		String frame = add(context, "CATPart", bike + "-Frame", bike, "frame at 0 0 0");

		StringWriter xml = new StringWriter();
		PLMDataSetWriter writer = new PLMDataSetWriter(xml);
		new DECVplmExpand().doExpand(context, writer, new ArrayList(List.of(ASSEMBLY, COMPONENT, INSTANCE)), new ArrayList(List.of(INSTANCE)),
				new ArrayList(List.of(new PLMID(ASSEMBLY, root, root))), 0, new HashMap(), null, null, null);
		// Closing the writer completes the XML before it is parsed.
		writer.close();

		NodeList paths = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml.toString())))
				.getElementsByTagName("Path");
		// There is one Path per part, spoke then frame; the wheel sub-product gets no Path of its
		// own.
		assertEquals(2, paths.getLength());
		String toSpoke = paths.item(0).getTextContent(), toFrame = paths.item(1).getTextContent();
		assertTrue(toSpoke.startsWith(ASSEMBLY + "(" + root), toSpoke);
		// (?s) lets .* span line breaks; the order checked is wheel location, wheel name, spoke
		// location, component type, then spoke name.
		assertTrue(toSpoke.matches("(?s).*wheel at 1 0 0.*" + bike + "-Wheel.*spoke at 0 1 0.*" + COMPONENT + ".*" + bike + "-Spoke.*"), toSpoke);
		assertTrue(toFrame.matches("\\Q" + ASSEMBLY + "(" + root + "\\E.*frame at 0 0 0.*\\Q" + COMPONENT + "(" + frame + "\\E.*" + bike + "-Frame.*"), toFrame);
	}
}
