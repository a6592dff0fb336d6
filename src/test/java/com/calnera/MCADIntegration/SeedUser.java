package com.calnera.MCADIntegration;

import matrix.db.Context;
import matrix.util.MatrixException;

/** The seed's user, logged in as the server's login does (ENOIEFCreateContext). */
public class SeedUser {
	public static Context login() throws MatrixException {
		Context context = new Context("");
		// The same user and password as behindTheCheck's default loginEx command.
		context.setUser("creator");
		context.setPassword("creator");
		context.setVault("eService Production");
		context.connect();
		return context;
	}
}
