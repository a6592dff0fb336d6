// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.common;

/** A document that engineering change requests can name. */
public interface ECRable {
	ECRManager getECRManager();

	String getECRRelationshipType();
}
