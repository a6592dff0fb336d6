// Stand-in for the integration's server program IEFODTUtils, which ships outside this tree.
package matrix.db;

import java.util.Map;
import java.util.stream.Collectors;

import matrix.util.MatrixException;

/**
 * handleMQLWithFiles (packed table: mqlCommand, FileContents the uploaded files, name to text): runs the MQL command,
 * its statements ended by ";". A statement "run FILE" runs the uploaded file FILE, an MQL script of such statements
 * (lines starting with "#" are comments). Answers "success"; the first statement that fails fails the program with the
 * server's message.
 */
public class ODTUtilsProgram {
	public String handleMQLWithFiles(Context ctx, String[] args) throws Exception {
		Map in = (Map) JPO.unpackArgs(args);
		run(ctx, (String) in.get("mqlCommand"), (Map<String, String>) in.get("FileContents"));
		return "success";
	}

	private static void run(Context ctx, String script, Map<String, String> files) throws MatrixException {
		for (String statement : script.split(";")) {
			statement = statement.lines().filter(l -> !l.trim().startsWith("#")).collect(Collectors.joining("\n")).trim();
			if (statement.matches("(?is)run\\s.+")) {
				String file = statement.substring(3).trim().replaceAll("^([\"'])(.*)\\1$", "$2");
				if (files == null || !files.containsKey(file)) throw new MatrixException("run: no file '" + file + "' was uploaded");
				run(ctx, files.get(file), files);
			} else if (!statement.isEmpty()) {
				MQLCommand mql = new MQLCommand();
				if (!mql.executeCommand(ctx, statement)) throw new MatrixException(mql.getError());
			}
		}
	}
}
