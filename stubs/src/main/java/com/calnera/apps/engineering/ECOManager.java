// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.engineering;

import com.calnera.apps.domain.DomainObject;

/** Links a document to change orders through the given relationship. */
public class ECOManager {
	private final DomainObject object;
	private final String relationship;

	public ECOManager(DomainObject object, String relationship) {
		this.object = object;
		this.relationship = relationship;
	}
}
