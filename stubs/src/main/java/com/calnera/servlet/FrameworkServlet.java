// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.servlet;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.util.MatrixException;

/** Base of the servlets that work on the kernel for a logged-in session. */
public class FrameworkServlet extends HttpServlet {
	/** The host of the kernel the sessions connect to: "", the kernel runs in this process. */
	public String getServerHost() { return ""; }

	public Context getFrameContext(HttpSession session) throws MatrixException { return Framework.getFrameContext(session); }

	/** Disconnects the session's login context and ends the session. */
	public void doLogout(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session == null) return;
		Context context = Framework.getMainContext(session);
		try {
			if (context != null) context.disconnect();
		} catch (MatrixException e) {
			log("Logout: " + e.getMessage());
		}
		session.invalidate();
	}
}
