// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.calnera.client.fcs.InputStreamSource;

/** Hands the files of a list (paths on disk) to the file server one after the other. */
public class FileListFcsInputStreamSource implements InputStreamSource {
	private final FileList _files;
	private int _next;

	public FileListFcsInputStreamSource(String format, FileList files) { _files = files; }

	private java.io.File file(int i) { return new java.io.File(_files.get(i).getName()); }

	public InputStream getNextInputStream() throws IOException { return new FileInputStream(file(_next++)); }

	public String getNextFileName() { return file(_next).getName(); }

	public String getFileName(int index) { return file(index).getName(); }

	public boolean hasNext() { return _next < _files.size(); }

	public long getTotalFileBytes() {
		long n = 0;
		for (int i = 0; i < _files.size(); i++) n += file(i).length();
		return n;
	}

	public int getNumberOfFiles() { return _files.size(); }

	/** The size of the file last handed out. */
	public long getCurrentFileSize() { return _next == 0 ? 0 : file(_next - 1).length(); }
}
