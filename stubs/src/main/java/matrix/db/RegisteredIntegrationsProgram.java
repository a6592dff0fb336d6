// Stand-in for the integration's server program IEFGetRegisteredIntegrations, which ships outside this tree.
package matrix.db;

import java.util.Enumeration;
import java.util.StringJoiner;

import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/**
 * getRegisteredIntegrations: "NAME|NAME...", the integrations registered in the store, i.e. the name of each registration
 * that the global registry object (IEF-GlobalRegistry IEF-GlobalRegistry -) holds in its IEF-RegistryData; "" when the
 * store has no registry.
 */
public class RegisteredIntegrationsProgram {
	public String getRegisteredIntegrations(Context ctx, String[] args) throws Exception {
		KernelStore.Obj registry = KernelStore.get().find("IEF-GlobalRegistry", "IEF-GlobalRegistry", "-");
		String data = registry == null ? null : registry.attrs.get("IEF-RegistryData");
		StringJoiner names = new StringJoiner("|");
		if (data != null && !data.isBlank())
			for (Enumeration e = MCADXMLUtils.parse(data, "UTF8").elements(); e.hasMoreElements();)
				names.add(((IEFXmlNode) e.nextElement()).getChildByName("name").getFirstChild().getContent());
		return names.toString();
	}
}
