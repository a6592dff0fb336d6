// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.engineering;

/** A document that engineering change orders can name. */
public interface ECOable {
	ECOManager getECOManager();

	String getECORelationshipType();
}
