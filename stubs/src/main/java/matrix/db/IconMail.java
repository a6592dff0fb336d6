// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

/** A mail between users of the store: send leaves it in each recipient's inbox. */
public class IconMail {
	private StringList _to = new StringList(), _cc = new StringList();
	private String _message = "";

	public void create(Context ctx) throws MatrixException { }

	public void setToList(StringList to) { _to = to; }

	public void setCcList(StringList cc) { _cc = cc; }

	public void setMessage(String message) { _message = message; }

	public void send(Context ctx, String subject) throws MatrixException {
		KernelStore s = KernelStore.get();
		StringList all = new StringList(_to);
		if (_cc != null) all.addAll(_cc);
		for (String p : all) s.need("person", p);
		for (String p : all) s.mail.add(new String[] { ctx.getUser(), p, subject, _message });
	}
}
