// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.util.MatrixException;

/** Sends one MQL command: executeCommand says whether it ran; getResult holds its output, getError the server's message. */
public class MQLCommand {
	private String _result = "", _error = "";

	public void open(Context ctx) throws MatrixException { }

	public void close(Context ctx) throws MatrixException { }

	public boolean executeCommand(Context ctx, String command, String... params) throws MatrixException {
		return run(ctx, command, params == null ? null : Arrays.asList(params));
	}

	public boolean executeCommand(Context ctx, String command, List params) throws MatrixException {
		List<String> l = new ArrayList<>();
		for (Object p : params) l.add(p == null ? null : p.toString());
		return run(ctx, command, l);
	}

	/** When trim is set the output comes without its ending newline. */
	public boolean executeCommand(Context ctx, String command, boolean trim) throws MatrixException {
		boolean ok = run(ctx, command, null);
		if (trim && _result.endsWith("\n")) _result = _result.substring(0, _result.length() - 1);
		return ok;
	}

	private boolean run(Context ctx, String command, List<String> params) {
		_result = "";
		_error = "";
		try {
			_result = new MqlInterpreter(ctx).run(command, params);
			return true;
		} catch (MatrixException e) {
			_error = e.getMessage();
			return false;
		}
	}

	public String getResult() { return _result; }

	public String getError() { return _error; }
}
