// Stand-in for the integration's server program MCADUndoFinalize (the global config's "UndoFinalize" feature program), which ships outside this tree.
package matrix.db;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import matrix.util.MatrixException;

/**
 * execute (packed table: busId, "GCOObject"): undoes a finalization step of the design the object belongs to: demotes its
 * major (the object itself, or the major it is a VersionOf) one state and, when the major stood in the finalization state
 * the global config names for its policy, its active version out of the finalization state named for its own policy (if
 * it stands there). Answers jpoExecutionStatus "true"/"false", jpoFailedMessages and jpoStatusMessage (the failures), and
 * jpoSelectedObjectsList (a cadobject busid=MAJOR once demoted), as MCADFinalize does.
 */
public class UndoFinalizeProgram {
	public Hashtable execute(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		MCADGlobalConfigObject gco = (MCADGlobalConfigObject) in.get("GCOObject");
		IEFXmlNodeImpl demoted = new IEFXmlNodeImpl(1);
		demoted.setName("cadobjectlist");
		ArrayList<String> failed = new ArrayList<>();
		try {
			KernelStore store = KernelStore.get();
			KernelStore.Obj major = FinalizeProgram.majorOf(store, (String) in.get("busId"));
			boolean finalized = major.current.equals(gco.getFinalizationState(major.policy));
			new BusinessObject(major.id).demote(ctx);
			if (finalized)
				for (KernelStore.Rel r : store.relsOf(major.id, true, false)) {
					KernelStore.Obj version = store.needObj(r.to);
					if (r.type.equals("Active Version") && version.current.equals(gco.getFinalizationState(version.policy)))
						new BusinessObject(version.id).demote(ctx);
				}
			IEFXmlNodeImpl done = new IEFXmlNodeImpl(1);
			done.setName("cadobject");
			done.setAttributes(new Hashtable(Map.of("busid", major.id)));
			demoted.addNode(done);
		} catch (MatrixException x) {
			failed.add(x.getMessage());
		}
		return FinalizeProgram.answer(failed, demoted);
	}
}
