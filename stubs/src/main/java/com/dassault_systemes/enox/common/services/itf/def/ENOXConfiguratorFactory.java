// Stand-in for the vendor platform's product-structure configurator: gives the configurator set up in the store.
package com.dassault_systemes.enox.common.services.itf.def;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class ENOXConfiguratorFactory {
	/** The configurator the store's page ENOXConfigurator sets up; without that page there is none, and this throws. */
	public static IENOXConfigurator getConfigurator(Context context) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, "print page $1 select $2 dump", "ENOXConfigurator", "content")) throw new MatrixException(mql.getError());
		Properties settings = new Properties();
		try {
			settings.load(new StringReader(mql.getResult()));
		} catch (IOException e) {
			throw new MatrixException(e.getMessage());
		}
		return new IENOXConfigurator(settings);
	}
}
