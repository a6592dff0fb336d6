// Stand-in for the integration's server program IEFSynchronizeAssignments, which ships outside this tree.
package matrix.db;

import java.util.LinkedHashMap;
import java.util.Map;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;

/**
 * synchAssignmentsForUsers PERSONS ASSIGNMENTS LANGUAGE FLAG: for each person ("|"-separated), makes the person's local
 * config object if it is missing and stores in its IEF-IntegrationToGCOMapping the person's assignments, one
 * "INTEGRATION|GCO" a line: those given ("INTEGRATION|GCO;..."), or with none given the integrations that the person's
 * roles and their ancestors carry in their IEF-IntegrationAssignments property ("INTEGRATION~GCO", the first role
 * naming an integration wins). Answers "true".
 */
public class SynchronizeAssignmentsProgram {
	public String synchAssignmentsForUsers(Context ctx, String[] args) throws Exception {
		String type = MCADMxUtil.getActualNameForAEFData(ctx, "type_MCADInteg-LocalConfig");
		String policy = MCADMxUtil.getActualNameForAEFData(ctx, "policy_MCADInteg-ConfigObjectPolicy");
		String attribute = MCADMxUtil.getActualNameForAEFData(ctx, "attribute_IEF-IntegrationToGCOMapping");
		String revision = MCADMxUtil.getConfigObjectRevision(ctx);
		for (String user : args[0].split("\\|")) {
			KernelStore.Def person = KernelStore.get().need("person", user.trim());
			String mapping = args[1].isEmpty() ? fromRoles(person) : args[1].replace(';', '\n');
			BusinessObject lco = new BusinessObject(type, person.name, revision, person.value("vault"));
			if (!lco.exists(ctx)) lco.create(ctx, policy, null, null, person.name, "");
			lco.setAttributeValue(ctx, attribute, mapping);
		}
		return "true";
	}

	private static String fromRoles(KernelStore.Def person) {
		Map<String, String> assigned = new LinkedHashMap<>();
		for (String name : person.assignments)
			for (KernelStore.Def role = KernelStore.get().def("role", name); role != null; role = KernelStore.get().def("role", role.parent)) {
				String[] value = role.properties.get("IEF-IntegrationAssignments");
				if (value != null && value[0].contains("~")) assigned.putIfAbsent(value[0].substring(0, value[0].indexOf('~')), value[0].replace('~', '|'));
			}
		return String.join("\n", assigned.values());
	}
}
