package com.calnera.client.fcs;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for a class that handles InputStreams coming from the File Client
 */
public interface InputStreamSource
{
    /**
     * Gets the input stream for the element that is next in the InputStreamSource.
     * @return the next InputStream for the next element in the InputStreamSource
     * @throws IOException on IO exception.
     */
    public abstract InputStream getNextInputStream() throws IOException;

    /**
     * Gets the name of the next file whose input stream is going to be sent.
     *
     * @return a String representing the name of the next file
     */
    public abstract String getNextFileName();

    /**
     * Returns a handle on the name of the ith file.
     * @param iIndex the current index in the collection
     *
     * @return a String containing the current filename
     */
    public abstract String getFileName(int iIndex);

    /**
     * Returns a boolean which tells whether or not
     * the collection of streams has more streams
     * to be sent to FCS Servlet (it has not reached the end).
     * @return true/false, true if there are more streams
     */
    public abstract boolean hasNext();

    /**
     * Returns the number of bytes to send to the server.
     *
     * @return a long value which represents the number
     * of bytes to send to server.
     */
    public abstract long getTotalFileBytes();

    /**
     * Returns the number of files that are going to be sent.
     *
     * @return an int which contains the numbers of files to send to server.
     */
    public abstract int getNumberOfFiles();

    /**
     * Returns the size of current file.
     *
     * @return a long value which contains the size of current file.
     */
    public abstract long getCurrentFileSize();

}
