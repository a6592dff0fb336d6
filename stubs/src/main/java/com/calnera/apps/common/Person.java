// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PersonUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

/** A person's business object ("Person" NAME "-"). */
public class Person extends DomainObject {
	public static Person getPerson(Context context) throws FrameworkException { return getPerson(context, context.getUser()); }

	public static Person getPerson(Context context, String name) throws FrameworkException {
		Person person = new Person();
		person.setId(PersonUtil.getPersonObjectID(context, name));
		try {
			person.open(context);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
		return person;
	}

	/** The person is read from the store at each call, so there is nothing kept to refresh. */
	public static void refreshPerson(Context context) { }

	public boolean hasRole(Context context, String role) throws FrameworkException { return PersonUtil.getChildrenUser(context, getName()).contains(role); }
}
