// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class FileItr extends Itr<File> {
	public FileItr(FileList list) { super(list); }
}
