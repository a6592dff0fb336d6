// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

/** Who holds an object's lock ("" when none does). */
public class Locker extends User {
	Locker(String name) { super(name); }
}
