package com.calnera.MCADIntegration;

import matrix.db.Context;
import matrix.util.MatrixException;

/** The seed's user, logged in as the server's login does (ENOIEFCreateContext). */
public class SeedUser {
	public static Context login() throws MatrixException {
		return login("creator", "creator");
	}

	/** Another user of the seed, logged in the same way. */
	public static Context login(String user, String password) throws MatrixException {
		Context context = new Context("");
		context.setUser(user);
		context.setPassword(password);
		context.setVault("eService Production");
		context.connect();
		return context;
	}
}
