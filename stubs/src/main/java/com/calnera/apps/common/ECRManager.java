// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;

/** Links a document to change requests through the given relationship. */
public class ECRManager {
	private final DomainObject object;
	private final String relationship;

	public ECRManager(DomainObject object, String relationship) {
		this.object = object;
		this.relationship = relationship;
	}
}
