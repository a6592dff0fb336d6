package com.calnera.MCADIntegration.client.servercommunication;

import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * File upload and download operations between the client and the server, with cancellation and
 * progress-bar control shared by all of them.
 */
public interface DSCFileTransferHandler
{

	public Hashtable uploadFiles(Hashtable args, String command) throws DSCClientException;

	public ArrayList uploadFilesArray(ArrayList args, String command) throws DSCClientException;

	/**
		Downloads files from the server
		@param args file and folder information of the files to download
	*/
	public Hashtable downloadFiles(Hashtable args, boolean displayStatus, String summaryReport) throws MCADException;

	/**
	 * Variant of the Hashtable form that takes the file descriptions as a Vector.
	 */
	public Hashtable downloadFiles(Vector args, boolean displayStatus, String summaryReport) throws MCADException;
	
	/**
	* Downloads the files from the given location to the local cache
	*
	* @param searchRootDirectory Directory to start search for the files
	* @param targetFolderPath Local cache path where the files are to be downloaded
	* @param fileNames FileNames of files to be downloaded
	* @param versions Versions of the files to be downloaded
	* @param include3DObjects true if 3d Objects should also be downloaded
	* @param vaultNames Available vaults
	* @param targetFolderId target folder id
	* @throws Exception
	*/
	public String downloadFilesFromLocation(String searchRootDirectory, String targetFolderPath, Vector fileNames, Vector versions, boolean include3DObjects, Hashtable vaultNames, String targetFolderId, boolean isPinging) throws Exception;
	
	public void setOperationCancelled();
	
	public void resetOperationCancelled();
	
	public void setProgressBarDisabled(boolean isProgressBarDisabled);
	
	public boolean isProgressBarDisabled();
	
	/**
	 * Reports transfer progress for one file; nothing is expected to be shown when the progress
	 * bar is disabled.
	 */
	public void updateProgressBarStatusForFiles(String fileName, long currentSize, int currentSize2);

	public boolean isOperationCancelled();

	/**
	 * Downloads the given file descriptions with retries and returns a list of strings.
	 */
	public List<String> downloadFilesWithRetry(Vector<Hashtable<String, Object>> files, boolean displayStatus, boolean isManageOperation, String summaryReport) throws MCADException;
	
	/**
	 * Uploads with retries and returns the results grouped by string key; showStatusNotification
	 * controls whether status is displayed.
	 */
	public Map<String, List> uploadFilesArrayRetry(ArrayList args, boolean showStatusNotification, String command) throws DSCClientException;
	

}
