// Stand-in for the vendor platform's REST services: the base of a service class, which gives the request's user a database context.
package com.dassault_systemes.platform.restServices;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import com.calnera.servlet.Framework;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The user is the one the request's Basic credentials log in, else the one logged in on the
 * request's web session. Each call gives a context of its own, which the caller shuts down.
 */
public abstract class RestService {
	protected Context authenticate(HttpServletRequest request) {
		return getAuthenticatedContext(request, true);
	}

	/**
	 * With withSecurityContext set, the request's SecurityContext header (when there is one)
	 * becomes the context's role. Throws with status 401 when there is no user or the login
	 * fails.
	 */
	protected Context getAuthenticatedContext(HttpServletRequest request, boolean withSecurityContext) {
		try {
			Context context;
			HttpSession session = request.getSession(false);
			String authorization = request.getHeader("Authorization");
			if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
				String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
				int colon = credentials.indexOf(':');
				context = new Context(":bos");
				context.setUser(colon < 0 ? credentials : credentials.substring(0, colon));
				context.setPassword(colon < 0 ? "" : credentials.substring(colon + 1));
				context.connect();
			} else if (session != null) context = Framework.getFrameContext(session);
			else throw new MatrixException("No user is logged in");
			String securityContext = request.getHeader("SecurityContext");
			if (withSecurityContext && securityContext != null && securityContext.length() > 0) context.resetRole(securityContext);
			return context;
		} catch (MatrixException | IllegalArgumentException e) {
			throw new JsonWebApplicationException(401, e.getMessage());
		}
	}
}
