// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class UserList extends matrix.util.List<User> { }
