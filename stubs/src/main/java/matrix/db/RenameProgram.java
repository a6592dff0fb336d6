// Stand-in for the integration's server program MCADRename (the global config's "Rename" feature program), which ships outside this tree.
package matrix.db;

import java.util.ArrayList;
import java.util.Hashtable;

import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;

import matrix.util.MatrixException;

/**
 * execute (packed table: busId, newName): gives the design the object belongs to the new name: every revision of its
 * major (the object itself, or the major it is a VersionOf) and every version of those revisions. Answers
 * jpoExecutionStatus "true" with ObjectIDList (the objects renamed), newName and jpoExecutionResult (for renaming files:
 * SEP2, then ID SEP1 OLDNAME for each renamed object holding files, each pair followed by SEP2); "false" and why in
 * jpoStatusMessage when a name is taken or the object is gone.
 */
public class RenameProgram {
	public Hashtable execute(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		String newName = (String) in.get("newName");
		Hashtable out = new Hashtable();
		out.put("newName", newName);
		ArrayList<String> renamed = new ArrayList<>();
		StringBuilder files = new StringBuilder(MCADAppletServletProtocol.IEF_SEPERATOR_TWO);
		try {
			KernelStore store = KernelStore.get();
			KernelStore.Obj major = FinalizeProgram.majorOf(store, (String) in.get("busId"));
			ArrayList<KernelStore.Obj> design = new ArrayList<>();
			for (KernelStore.Obj revision : store.revisions(major)) {
				design.add(revision);
				for (KernelStore.Rel r : store.relsOf(revision.id, false, true))
					if (r.type.equals("VersionOf")) design.add(store.needObj(r.from));
			}
			for (KernelStore.Obj o : design) {
				String oldName = o.name;
				new BusinessObject(o.id).change(ctx, o.type, newName, o.revision, o.vault, o.policy);
				renamed.add(o.id);
				if (!o.files.isEmpty())
					files.append(o.id).append(MCADAppletServletProtocol.IEF_SEPERATOR_ONE).append(oldName).append(MCADAppletServletProtocol.IEF_SEPERATOR_TWO);
			}
			out.put("jpoExecutionStatus", "true");
		} catch (MatrixException e) {
			out.put("jpoExecutionStatus", "false");
			out.put("jpoStatusMessage", e.getMessage());
		}
		out.put("ObjectIDList", renamed);
		out.put("jpoExecutionResult", files.toString());
		return out;
	}
}
