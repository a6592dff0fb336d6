// Stand-in for the integration's server program MCADJPOUtils, which ships outside this tree.
package matrix.db;

import java.util.Hashtable;
import java.util.Set;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

/**
 * execute (packed table: busId, jpoMethodName, GCOObject, LanguageName): jpoExecutionResult, the object an operation
 * works on. For "Finalize", "default" (the object that holds a design's files, for Save As, rename and where-used) and
 * "Baseline" that is the integration's own rule (MCADServerGeneralUtil.getValidObjectIdToGetParent): a major itself once
 * finalized, else its active version; a minor its finalized major, else itself. Other operations answer
 * jpoExecutionStatus "false" and why in jpoStatusMessage.
 */
public class JPOUtilsProgram {
	public Hashtable execute(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		String id = (String) in.get("busId");
		Hashtable out = new Hashtable();
		if ("Finalize".equals(in.get("jpoMethodName")) || "default".equals(in.get("jpoMethodName")) || "Baseline".equals(in.get("jpoMethodName"))) {
			MCADServerGeneralUtil util = new MCADServerGeneralUtil(ctx, (MCADGlobalConfigObject) in.get("GCOObject"),
					new MCADServerResourceBundle((String) in.get("LanguageName")), new IEFGlobalCache());
			out.put("jpoExecutionStatus", "true");
			out.put("jpoExecutionResult", util.getValidObjectIdToGetParent(ctx, Set.of(id)).get(id));
		} else {
			out.put("jpoExecutionStatus", "false");
			out.put("jpoStatusMessage", "MCADJPOUtils: no rule here for the operation '" + in.get("jpoMethodName") + "'");
		}
		return out;
	}
}
