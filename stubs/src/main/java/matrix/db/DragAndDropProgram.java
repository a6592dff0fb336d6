// Stand-in for the integration's server program emxMSFDragAndDrop, which ships outside this tree.
package matrix.db;

import java.util.Enumeration;
import java.util.Hashtable;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import matrix.util.MatrixException;

/**
 * Made with the packed table of the drop (xmlContent, the CAD tool's dragdrop command; integrationName, lco, ...).
 * DragDrop: for the action "copydoc" each cadobject's document (busid) is put into the folder it was dropped on
 * (targettype, targetname, targetrev) by the folders' Vaulted Objects connection; "movedoc" also takes it out of the
 * folders that held it. Answers a response node whose _message tells how many documents went into which folders.
 * Another action fails, naming it.
 */
public class DragAndDropProgram {
	private final IEFXmlNode drop;

	public DragAndDropProgram(Context ctx, String[] init) throws Exception {
		drop = (IEFXmlNode) ((Hashtable) JPO.unpackArgs(init)).get("xmlContent");
	}

	public IEFXmlNodeImpl DragDrop(Context ctx, String[] args) throws Exception {
		String action = drop.getAttribute("action");
		boolean move = "movedoc".equalsIgnoreCase(action);
		if (!move && !"copydoc".equalsIgnoreCase(action)) throw new MatrixException("emxMSFDragAndDrop: no drag and drop action '" + action + "'");
		RelationshipType vaulted = new RelationshipType(MCADMxUtil.getActualNameForAEFData(ctx, "relationship_VaultedDocuments"));
		java.util.TreeSet<String> folders = new java.util.TreeSet<>();
		int documents = 0;
		for (Enumeration e = drop.getChildByName("cadobjectlist").getChildrenByName("cadobject"); e.hasMoreElements(); documents++) {
			IEFXmlNode dropped = (IEFXmlNode) e.nextElement();
			BusinessObject document = new BusinessObject(dropped.getAttribute("busid"));
			BusinessObject folder = new BusinessObject(dropped.getAttribute("targettype"), dropped.getAttribute("targetname"), dropped.getAttribute("targetrev"), "");
			String folderId = folder.getObjectId(ctx);
			String select = "to[" + vaulted.getName() + "].from.id";
			matrix.util.StringList held = document.select(ctx, new matrix.util.StringList(select)).getSelectDataList(select);
			if (held == null) held = new matrix.util.StringList();
			if (move) for (String other : held)
				if (!other.equals(folderId)) document.disconnect(ctx, vaulted, false, new BusinessObject(other));
			if (!held.contains(folderId)) folder.connect(ctx, vaulted, true, document);
			folders.add(folder.getName());
		}
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");
		response.setAttributes(new Hashtable(java.util.Map.of("_message", documents + " document(s) " + (move ? "moved" : "copied") + " to " + String.join(", ", folders))));
		return response;
	}
}
