// Stand-in for the integration's server program IEFPreferencesPageLayout (the global config's IEF-PreferencesPageLayoutJPO), which ships outside this tree.
package matrix.db;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * getPreferencesPageLayout LANGUAGE CREATEVERSIONS: the preferences page's groups and fields, from the schema, as
 * &lt;layout&gt;&lt;group name="G" uselocale="false"&gt;&lt;field name="A"&gt;&lt;label&gt;L&lt;/label&gt;&lt;uitype&gt;U&lt;/uitype&gt;[&lt;options&gt;O|O&lt;/options&gt;]&lt;/field&gt;...
 * A field for each attribute A of the local config type whose preference attribute IEF-Pref-A is defined, but those the
 * page lays out in groups of its own (derived outputs, type and policy settings, default tables and webforms) and, when
 * CREATEVERSIONS is "false", MCADInteg-CreateVersionOnCheckin. Its group is the operation its name tells (Checkin,
 * Checkout, else General), its label the name after its prefix; a CheckBox when A ranges over true and false, a ComboBox
 * over its other ranges, else an EditBox.
 */
public class PreferencesPageLayoutProgram {
	private static final List<String> OWN_GROUPS = List.of("MCADInteg-SelectedDerivedOutputs", "IEF-SelectedManualDerivedOutputs",
			"IEF-SelectedBackgroundDerivedOutputs", "MCADInteg-DefaultTypePolicySettings", "IEF-DefaultConfigTables", "IEF-DefaultWebforms");

	public String getPreferencesPageLayout(Context ctx, String[] args) {
		KernelStore store = KernelStore.get();
		Map<String, StringBuilder> groups = new LinkedHashMap<>();
		for (String group : new String[] { "Checkin", "Checkout", "General" }) groups.put(group, new StringBuilder());
		for (String attribute : store.attributesOf("type", "MCADInteg-LocalConfig", null)) {
			KernelStore.Def def = store.def("attribute", attribute);
			if (store.def("attribute", "IEF-Pref-" + attribute) == null || OWN_GROUPS.contains(attribute)
					|| "false".equalsIgnoreCase(args[1]) && attribute.equals("MCADInteg-CreateVersionOnCheckin")) continue;
			List<String> ranges = def.ranges;
			boolean flag = !ranges.isEmpty() && ranges.stream().allMatch(r -> r.equalsIgnoreCase("true") || r.equalsIgnoreCase("false"));
			String group = attribute.contains("Checkin") ? "Checkin" : attribute.contains("Checkout") ? "Checkout" : "General";
			groups.get(group).append("<field name=\"").append(attribute).append("\"><label>").append(attribute.substring(attribute.indexOf('-') + 1))
					.append("</label><uitype>").append(flag ? "CheckBox" : ranges.isEmpty() ? "EditBox" : "ComboBox").append("</uitype>")
					.append(flag || ranges.isEmpty() ? "" : "<options>" + String.join("|", ranges) + "</options>").append("</field>");
		}
		StringBuilder layout = new StringBuilder("<layout>");
		for (Map.Entry<String, StringBuilder> group : groups.entrySet())
			if (group.getValue().length() > 0) layout.append("<group name=\"").append(group.getKey()).append("\" uselocale=\"false\">").append(group.getValue()).append("</group>");
		return layout.append("</layout>").toString();
	}
}
