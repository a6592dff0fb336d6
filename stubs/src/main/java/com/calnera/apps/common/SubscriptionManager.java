// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;

/** Events on an object. There is no mail or notification service here: an event goes into the object's history. */
public class SubscriptionManager {
	private final DomainObject object;

	public SubscriptionManager(DomainObject object) { this.object = object; }

	public void publishEvent(Context context, String event, String objectId) throws FrameworkException {
		MqlUtil.mqlCommand(context, "modify bus $1 add history $2 comment $3", object.getId(context), "event", event + (objectId == null ? "" : " " + objectId));
	}
}
