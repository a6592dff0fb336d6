// Stand-in for the VPLM/PLMQL host that loads the VPLM plug-ins (007) and the IDF write handler (004): it logs in to the kernel, makes the user's context known to the plug-ins by name, and calls each as it would.
package host;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.calnera.MCADIntegration.server.beans.idf.DECIDFWriteHandler;
import com.calnera.MCADIntegration.server.vplm.DECPLMIDWriter;
import com.calnera.MCADIntegration.server.vplm.DECVPMIDFUtil;
import com.calnera.MCADIntegration.server.vplm.DECVplmExpand;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.plmql.cmd.PLMID;
import com.calnera.plmql.cmd.stream.PLMDataSetWriter;
import com.dassault_systemes.vplm.modeler.PLMSessionManager;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Logs in as the seed's user (-Duser, -Dpassword), checks in a small CATIA design (a product with
 * two parts) as a user would, then: expands it with DECVplmExpand, writes its PLM id with
 * DECPLMIDWriter, asks DECVPMIDFUtil whether the integration is installed, and hands an IDF to
 * DECIDFWriteHandler. Each result is printed.
 */
public class PlmqlHost {
	static final String M1 = "M1";

	public static void main(String[] args) throws Exception {
		Context context = new Context(":bos");
		context.setUser(System.getProperty("user", "creator"));
		context.setPassword(System.getProperty("password", "creator"));
		context.connect();
		PLMSessionManager.getPLMSessionManager().setM1Context(M1, context);

		String product = "Bike-" + System.currentTimeMillis();
		add(context, "CATProduct", product);
		for (String part : new String[] { product + "-Wheel", product + "-Frame" }) {
			add(context, "CATPart", part);
			MqlUtil.mqlCommand(context, "connect bus $1 $2 $3 relationship $4 to $5 $6 $7 $8 $9", "CATProduct", product, "A", "CAD SubComponent",
					"CATPart", part, "A", "Spatial Location", "1 0 0 0 1 0 0 0 1 0 0 0");
		}
		String[] ids = MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select $4 $5 $6 dump $7", "CATProduct", product, "A", "id", "physicalid", "logicalid", "|").trim().split("\\|");

		String assembly = "VPMDECCT5Assembly/VPMDECCT5Assembly", component = "VPMDECCT5Component/VPMDECCT5Component", instance = "VPMDECSubComponent/VPMDECInstance";
		StringWriter xml = new StringWriter();
		PLMDataSetWriter writer = new PLMDataSetWriter(xml);
		new DECVplmExpand().doExpand(context, writer, new ArrayList(List.of(assembly, component, instance)), new ArrayList(List.of(instance)),
				new ArrayList(List.of(new PLMID(assembly, ids[1], ids[2]))), 0, new HashMap(), null, null, null);
		writer.close();
		System.out.println("DECVplmExpand:\n" + xml);

		BusinessObjectWithSelect root = BusinessObject.getSelectBusinessObjectData(context, new String[] { ids[0] }, new StringList("type")).getElement(0);
		StringWriter plmId = new StringWriter();
		new DECPLMIDWriter().writePLMID(root, plmId);
		System.out.println("DECPLMIDWriter: " + plmId);

		System.out.println("DECVPMIDFUtil: " + new DECVPMIDFUtil().doInvoke(M1, new Object[0], new boolean[0])[0]);

		try {
			String board = "<IDF id=\"" + ids[1] + "\" idfversion=\"3.0\" boardfile=\"" + product + ".emn\" libraryfile=\"" + product + ".emp\"/>";
			Object[] idf = new DECIDFWriteHandler().doInvoke(M1, new Object[] { new String[] { "", "", "en", board } }, new boolean[0]);
			System.out.println("DECIDFWriteHandler: " + MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 $4 $5 $6 dump $7", (String) idf[0], "type",
					"attribute[IDF Version]", "attribute[IDF Board File]", "attribute[IDF Library File]", "to[Derived Output].from.name", " | ").trim());
		} catch (Exception e) {
			System.out.println("DECIDFWriteHandler: " + e.getMessage());
		}
	}

	private static void add(Context context, String type, String name) throws Exception {
		MqlUtil.mqlCommand(context, "add bus $1 $2 $3 policy $4 vault $5", type, name, "A", "Design TEAM Definition", context.getVault().getName());
	}
}
