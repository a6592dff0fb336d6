// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class ClientTaskItr extends Itr<ClientTask> {
	public ClientTaskItr(ClientTaskList list) { super(list); }
}
