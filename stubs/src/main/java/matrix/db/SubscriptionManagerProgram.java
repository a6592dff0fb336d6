// Stand-in for the platform's server program emxSubscriptionManager, which ships outside this tree.
package matrix.db;

import com.calnera.apps.common.SubscriptionManager;
import com.calnera.apps.domain.DomainObject;

/**
 * Made with the id of the object the event is on. publishEvent EVENT OBJECTID: no mail or notification service is
 * here to tell the subscribers, so the event goes into the object's history, as the platform's SubscriptionManager
 * stand-in records it.
 */
public class SubscriptionManagerProgram {
	private final String objectId;

	public SubscriptionManagerProgram(Context ctx, String[] init) { objectId = init[0]; }

	public void publishEvent(Context ctx, String[] args) throws Exception {
		new SubscriptionManager(new DomainObject(objectId)).publishEvent(ctx, args[0], args[1]);
	}
}
