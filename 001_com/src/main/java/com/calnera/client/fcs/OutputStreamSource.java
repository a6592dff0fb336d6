package com.calnera.client.fcs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface for a class that handles the incoming streams from the FCS Servlet.
 */
public interface OutputStreamSource
{
    /**
     * Get a handle on the next OutputStream for a file.
     * @param name the name to accompany the file output stream
     * @param zipped is this an archive.
     * @return the next OutputStream.
     * @throws IOException on IOException
     */
    public abstract OutputStream getNextOutputStream(
                    final String name,
                    final boolean zipped)   throws IOException;
}
