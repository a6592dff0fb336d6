// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class StateItr extends Itr<State> {
	public StateItr(StateList list) { super(list); }
}
