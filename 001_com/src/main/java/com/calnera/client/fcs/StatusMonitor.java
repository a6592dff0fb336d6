package com.calnera.client.fcs;

/**
 * Progress callbacks for transfers. During checkin they are called as start, then startFile and
 * endFile around each file, then end; updateStatus fires per buffer written and may throw to
 * cancel.
 */
public interface StatusMonitor
{
    /**
     * Used to initialze the Progress Monitor
     * in the client that would call the checkin.
     * @param totalBytes the total number of bytes.
     * @param numFiles the number of files.
     */
    public void start(long totalBytes, int numFiles);

    /**
     * Called before a file is transferred.
     *
     * @param fileName a string for the file name
     * @param fileBytes a long value for the number of bytes in file to be sent
     */
    public void startFile(String fileName, long fileBytes);

    /**
     * Called after a file has been transferred.
     */
    public void endFile();

    /**
     * Updates the progress monitor so the user knows if there's still data
     * to be sent to the server. Throwing a RuntimeException cancels the transfer.
     * This method needs to do nothing if there is no progress monitor on the client side.
     *
     * @param bytes an int representing the number of bytes just transferred
     */
    public void updateStatus(int bytes);

    /**
     * Called when the file transfer loop has finished.
     */
    public void end();
}
