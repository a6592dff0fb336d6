package com.calnera.client.fcs;

import java.io.IOException;
import java.io.InputStream;

/**
 * Cursor form of InputStreamSource: the getters describe the current file, next() moves to the
 * following one and reset() goes back to the first. Each file also carries its format and a
 * correlation id that the receipt uses to match the file.
 */
public interface InputStreamSource_3
{
    public boolean hasNext();

    public int getNumberOfFiles();

    /** Name under which the current file is sent. */
    public String getFileName();

    public long getFileSize();

    public String getFormat();

    /** Opens a new stream on the current file; the caller closes it. */
    public InputStream getInputStream() throws IOException;

    /**
     * After this call every getter, getInputStream included, describes the following file.
     */
    public void next();

    public void reset();

    /**
     * Given per file like the other getters, so it changes with next() and reset().
     */
    public String getCorelationID();
}
