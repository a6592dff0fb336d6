package com.calnera.MCADIntegration.client.servercommunication;

import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Interface that defines the contract for the classes that will be used to
 * transport the data (files) between the client and the server.
 */
public interface DSCFileTransferHandler {
	/**
	 * This method will be used by client to store the files on the server.
	 * 
	 * @param argInfoHash
	 *            - information about the files to upload.
	 * @param argzipDirInfoHashtable
	 *            - additional upload information.
	 * @throws DSCClientException
	 */
	public Hashtable uploadFiles(Hashtable argInfoHash,
			String argzipDirInfoHashtable) throws DSCClientException;

	/**
	 * Parallel form of uploadFiles: one location table per element, one receipts table per element.
	 */
	public ArrayList uploadFilesArray(ArrayList locationInfoArray, String language) throws DSCClientException;

	/**
	 * Same as uploadFilesArray; with isRetryEnabled, files whose ticket has expired are collected
	 * (by CAD id) for a retry instead of failing the upload.
	 */
	public Map<String, List> uploadFilesArrayRetry(ArrayList locationInfoArray, boolean isRetryEnabled, String language) throws DSCClientException;

	/**
	 * This method will be used by client to retrieve the files from the server.
	 * 
	 * @param argzipDirName
	 *            - information about the files to download.
	 * @param argIsDocMgmt
	 *            - flag for document management clients.
	 * @param argUserAtWSName
	 *            - user and workstation name.
	 * @throws MCADException
	 */
	public Hashtable downloadFiles(Hashtable argzipDirName,
			boolean argIsDocMgmt, String argUserAtWSName) throws MCADException;

	/**
	 * Parallel form of downloadFiles: one location table per element, results merged.
	 */
	public Hashtable downloadFiles(Vector args, boolean keepFiles, String language) throws MCADException;

	/**
	 * Parallel download of the Vector form; with isExpiredRerun, the CAD ids of files whose ticket
	 * has expired are returned for a retry instead of failing.
	 */
	public List<String> downloadFilesWithRetry(Vector<Hashtable<String, Object>> files, boolean keepFiles, boolean isExpiredRerun, String language) throws MCADException;

	/**
	 * This method is used to download the files from the server into the
	 * given location.
	 */
	public String downloadFilesFromLocation(String argtmpDir,
			String argzipDirName, Vector argFileNameVector,
			Vector argFileSizeVector, boolean argIsReplaceAll,
			Hashtable argFileInfoSet, String argFileTransferAction,
			boolean isSPIUpload) throws Exception;

	/**
	 * Set a flag indicating an operation is being cancelled.
	 */
	public void setOperationCancelled();

	/**
	 * Reset the flag indicating that an operation is being cancelled.
	 */
	public void resetOperationCancelled();

	/**
	 * Method to disable the progress bar display.
	 * 
	 * @param isProgressBarDisabled
	 *            - Flag indicating progress bar is to be disabled or not.
	 */
	public void setProgressBarDisabled(boolean isProgressBarDisabled);

	/**
	 * Checks whether the progress bar display is disabled.
	 * 
	 * @return - flag indicating progress bar is disabled or not.
	 */
	public boolean isProgressBarDisabled();

	/**
	 * Method to set the file copy progress status information.
	 * 
	 * @param currentFileName
	 *            - name of the file currently being copied.
	 * @param fileSize
	 *            - size of the file in bytes.
	 * @param bytesWritten
	 *            - number of bytes written to the file.
	 */
	public void updateProgressBarStatusForFiles(String currentFileName,
			long fileSize, int bytesWritten);

	/**
	 * Checks to see if the client has cancelled an operation.
	 * 
	 * @return - flag to indicate whether operation is cancelled or not.
	 */
	public boolean isOperationCancelled();
}
