// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.servlet;

import java.io.IOException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.util.MatrixException;

/** The kernel context of a web session: the login keeps it in the session as "ematrix.context", and frame contexts are made from it. */
public class Framework {
	/** The session's login context, null before login. */
	static Context getMainContext(HttpSession session) { return (Context) session.getAttribute("ematrix.context"); }

	/** A new connected context for the session's user. */
	public static Context getFrameContext(HttpSession session) throws MatrixException {
		Context main = getMainContext(session);
		if (main == null) throw new MatrixException("No user is logged in on this session");
		return main.getFrameContext();
	}

	/** The address of the web application as the client reaches it, with the path after it. */
	public static String getFullClientSideURL(HttpServletRequest request, HttpServletResponse response, String path) throws IOException {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/" + path;
	}
}
