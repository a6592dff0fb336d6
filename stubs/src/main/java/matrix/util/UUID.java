// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.util;

public class UUID {
	public static String getNewUUIDHEXString() {
		return java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
