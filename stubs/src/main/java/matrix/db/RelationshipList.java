// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import com.calnera.jdl.bosRelInstanceSt;

public class RelationshipList extends matrix.util.List<Relationship> {
	public bosRelInstanceSt[] getRelationshipIds() {
		bosRelInstanceSt[] ids = new bosRelInstanceSt[size()];
		for (int i = 0; i < ids.length; i++) ids[i] = new bosRelInstanceSt(get(i).getName());
		return ids;
	}
}
