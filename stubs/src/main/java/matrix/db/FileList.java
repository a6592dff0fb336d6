// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

/** Files of an object; sort orders them by name. */
public class FileList extends matrix.util.List<File> {
	public void sort() { sort(java.util.Comparator.comparing(File::getName)); }
}
