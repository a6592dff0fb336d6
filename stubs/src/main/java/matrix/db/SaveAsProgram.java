// Stand-in for the integration's server program MCADSaveAs (the global config's "SaveAs" feature program), which ships outside this tree.
package matrix.db;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import matrix.util.MatrixException;

/**
 * execute (packed table: "selectedList", the Save As page's selected rows ID|INSTANCE|NEWNAME|TARGETREV|… each followed by
 * "@"; busId, the page's root): copies the design of each row (its major: the object itself, or the major it is a
 * VersionOf) under NEWNAME into revision TARGETREV, and every version of that major (revision TARGETREV and the version's
 * own suffix), with their files and MCADInteg-ClonedFrom the original's physicalid|updatestamp; each copy is connected as
 * its original is, to the copy of the other end where that is copied too. Answers jpoExecutionStatus "true" with busId
 * and jpoStatusMessage (the copy of the root's major), originalClonedObjectMap (each original's physical id to its
 * copy's) and jpoExecutionResult (objectRenameDetails: COPY|OLDNAME|NEWNAME per copy); "false" and why in
 * jpoStatusMessage when a name is taken or an object is gone.
 */
public class SaveAsProgram {
	public Hashtable execute(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		Hashtable out = new Hashtable();
		Hashtable<String, String> copies = new Hashtable<>(), clones = new Hashtable<>();
		Vector<String> renames = new Vector<>();
		try {
			KernelStore store = KernelStore.get();
			for (String row : ((String) in.get("selectedList")).split("@")) {
				String[] cell = row.split("\\|", -1);
				KernelStore.Obj major = FinalizeProgram.majorOf(store, cell[0]);
				if (copies.containsKey(major.id)) continue;
				ArrayList<KernelStore.Obj> design = new ArrayList<>();
				design.add(major);
				for (KernelStore.Rel r : store.relsOf(major.id, false, true))
					if (r.type.equals("VersionOf")) design.add(store.needObj(r.from));
				for (KernelStore.Obj o : design) {
					KernelStore.Obj copy = store.needObj(new BusinessObject(o.id).clone(ctx, cell[2], cell[3] + o.revision.substring(major.revision.length()), o.vault).getObjectId());
					new BusinessObject(copy.id).setAttributeValue(ctx, "MCADInteg-ClonedFrom", o.physicalid + "|" + o.updatestamp);
					copies.put(o.id, copy.id);
					clones.put(o.physicalid, copy.physicalid);
					renames.add(copy.id + "|" + o.name + "|" + cell[2]);
				}
			}
			for (Map.Entry<String, String> c : copies.entrySet())
				for (KernelStore.Rel r : store.relsOf(c.getKey(), true, false))
					store.newRel(ctx, r.type, c.getValue(), copies.getOrDefault(r.to, r.to)).attrs.putAll(r.attrs);
			String root = copies.getOrDefault(FinalizeProgram.majorOf(store, (String) in.get("busId")).id, "");
			out.put("jpoExecutionStatus", "true");
			out.put("jpoStatusMessage", root);
			out.put("busId", root);
		} catch (MatrixException e) {
			out.put("jpoExecutionStatus", "false");
			out.put("jpoStatusMessage", e.getMessage());
		}
		out.put("originalClonedObjectMap", clones);
		out.put("jpoExecutionResult", new Hashtable(Map.of("objectRenameDetails", renames)));
		return out;
	}
}
