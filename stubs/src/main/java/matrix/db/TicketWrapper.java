// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.ArrayList;

/** A file server ticket: the text to send and the address to send it to. */
public class TicketWrapper {
	private final String _exportString, _actionURL;
	private final boolean _syncNeeded;
	private final ArrayList _bopsToSync;

	public TicketWrapper(String exportString, String actionURL, boolean syncNeeded, ArrayList bopsToSync) {
		_exportString = exportString; _actionURL = actionURL; _syncNeeded = syncNeeded; _bopsToSync = bopsToSync;
	}

	public String getExportString() { return _exportString; }

	public String getActionURL() { return _actionURL; }

	public boolean isSyncNeeded() { return _syncNeeded; }

	public ArrayList getBopsToSync() { return _bopsToSync; }
}
