// Stand-in for the integration's server program MCADFinalize (the global config's "Finalize" feature program), which ships outside this tree.
package matrix.db;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import matrix.util.MatrixException;

/**
 * execute (packed table: "selectedList", the finalization page's command/structure/cadobject tree with each node's
 * selected, majorobjectid, targetstate; "GCOObject"): promotes the major of each selected node to its target state and,
 * when that is the finalization state the global config names for the major's policy, the major's active version to
 * the finalization state named for its own policy (if any). Answers jpoExecutionStatus "true"/"false",
 * jpoFailedMessages and jpoStatusMessage (the failures), and jpoSelectedObjectsList (a cadobject busid=MAJOR per major promoted).
 */
public class FinalizeProgram {
	public Hashtable execute(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		IEFXmlNodeImpl promoted = new IEFXmlNodeImpl(1);
		promoted.setName("cadobjectlist");
		ArrayList<String> failed = new ArrayList<>();
		finalize(ctx, (MCADGlobalConfigObject) in.get("GCOObject"), ((IEFXmlNode) in.get("selectedList")).getChildByName("structure"), promoted, failed);
		return answer(failed, promoted);
	}

	/** The major of the design an object belongs to: the object itself, or the major it is a VersionOf. */
	static KernelStore.Obj majorOf(KernelStore store, String id) throws MatrixException {
		KernelStore.Obj major = store.needObj(id);
		for (KernelStore.Rel r : store.relsOf(major.id, true, false))
			if (r.type.equals("VersionOf")) major = store.needObj(r.to);
		return major;
	}

	/** A feature program's answer: done when nothing failed, the failures, and the objects it worked on. */
	static Hashtable answer(ArrayList<String> failed, IEFXmlNodeImpl done) {
		Hashtable out = new Hashtable();
		out.put("jpoExecutionStatus", String.valueOf(failed.isEmpty()));
		out.put("jpoFailedMessages", failed);
		out.put("jpoStatusMessage", String.join("\n", failed));
		out.put("jpoSelectedObjectsList", done);
		return out;
	}

	private void finalize(Context ctx, MCADGlobalConfigObject gco, IEFXmlNode parent, IEFXmlNodeImpl promoted, ArrayList<String> failed) {
		for (Enumeration e = parent.elements(); e.hasMoreElements();) {
			IEFXmlNode node = (IEFXmlNode) e.nextElement();
			String major = node.getAttribute("majorobjectid");
			if ("true".equalsIgnoreCase(node.getAttribute("selected")) && !promoted.getXmlString().contains("\"" + major + "\"")) {
				try {
					promoteTo(ctx, major, node.getAttribute("targetstate"));
					KernelStore.Obj o = KernelStore.get().needObj(major);
					if (o.current.equals(gco.getFinalizationState(o.policy)))
						for (KernelStore.Rel r : KernelStore.get().relsOf(major, true, false))
							if (r.type.equals("Active Version"))
								promoteTo(ctx, r.to, gco.getFinalizationState(KernelStore.get().needObj(r.to).policy));
					IEFXmlNodeImpl done = new IEFXmlNodeImpl(1);
					done.setName("cadobject");
					done.setAttributes(new Hashtable(java.util.Map.of("busid", major)));
					promoted.addNode(done);
				} catch (MatrixException x) {
					failed.add(x.getMessage());
				}
			}
			finalize(ctx, gco, node, promoted, failed);
		}
	}

	/** Promotes the object until it stands in the state ("": none named, nothing to do). */
	private static void promoteTo(Context ctx, String id, String state) throws MatrixException {
		BusinessObject bo = new BusinessObject(id);
		while (!state.isEmpty() && !KernelStore.get().needObj(id).current.equals(state))
			bo.promote(ctx);
	}
}
