/*
 * Decides which CAD files must be downloaded by comparing hash codes of local files with the hash
 * codes the server sends in cadobject XML nodes, and fills hash codes into outgoing nodes.
 * checkHashcodeForFile stores each node's server hash and working-set directory list in a
 * caller-owned table keyed by bare file name, and adds locally matching files to a shared
 * existing-file list. createFileListToDownload later reads that table and list to prune a map of
 * files to download, first trying to copy a matching file from another working-set directory. When
 * appName is MxPRO, the file actually hashed is the latest revision name resolved by IEFProEUtil,
 * and the feature flags come from the integration's global config object.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.IEFFileMessageDigest;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Computes and compares hash codes of CAD files on the client
 */
public class DSCClientHashCodeUtil {

	/**
	 * Used for logging and for fetching the global config object by integration name; set once in
	 * the constructor.
	 */
	private DSCClientContext clientContext = null;

	/**
	 * Resolves latest-revision file names when appName is MxPRO; built from the same context.
	 */
	private IEFProEUtil proEUtil = null;

	public DSCClientHashCodeUtil(DSCClientContext clientContext){

		this.clientContext = clientContext;
		proEUtil = new IEFProEUtil(clientContext);
	}



	/**
	 * Read the hashcode and filename value from ParsedXML and compares the hash code with the existing file
	 * @param cadObjectNode
	 * @param dirName
	 * @param existingFileList
	 * @param serverHashCodeTable
	 * @param appName
	 * @return true if the hash code of the file matches the server hash code
	 */
	public boolean checkHashcodeForFile(ParsedXML cadObjectNode, String dirName, Vector existingFileList, Hashtable serverHashCodeTable, String appName) {

		String fileName = cadObjectNode.getAttribute("filename");
		String matrixHashcode = cadObjectNode.getAttribute("hashcode");

		String workingSet = cadObjectNode.getAttribute("workingsetdir");

		clientContext.logDebugMessage("[MCADHashCodeUtil.checkHashcodeForFile] Hash code from matrix:"+ matrixHashcode);

		// An entry is stored only when both attributes are present. The stored Vector holds the
		// hash at index 0 and the working-set directory string, possibly null, at index 1, which
		// is the layout createFileListToDownload reads back.
		if ((fileName != null) && (matrixHashcode != null)) {
			Vector objDetails = new Vector(2);
			objDetails.addElement(matrixHashcode);
			objDetails.addElement(workingSet);
			serverHashCodeTable.put(fileName, objDetails);
		}

		// On a match the comparison also appends fileName to existingFileList, which
		// createFileListToDownload later uses to drop that file from the download map.
		return compareHashCodeForFilesInDir(dirName, fileName, matrixHashcode, appName, existingFileList, false);
	}

	/**
	 * Copies files with the server hash code from the working set directories to the checkout directory
	 * and removes the existing files from the map
	 * @param fileNameBusObjectDetailsMap
	 * @param existingFileList
	 * @param serverHashCodeTable
	 * @param appName
	 */
	public void createFileListToDownload(Hashtable fileNameBusObjectDetailsMap, Vector existingFileList,
			Hashtable serverHashCodeTable, String appName) throws DSCClientException {

		// Entries are removed from the map inside this loop. Hashtable's key Enumeration, unlike
		// its iterators, is not fail-fast, so the removals do not throw.
		Enumeration fileNameWithElements = fileNameBusObjectDetailsMap.keys();

		while (fileNameWithElements.hasMoreElements()) {

			String fileNameWithPath = (String) fileNameWithElements.nextElement();

			Vector checkOutDetails = (Vector) fileNameBusObjectDetailsMap.get(fileNameWithPath);
			// Check-out file name without path
			String fileName = (String) checkOutDetails.elementAt(2);

			// Both stay empty when the server table has no entry for this name, so the working-set
			// search gets no directories and returns "".
			String workingSetDirList = "";
			String matrixHashCode = "";

			Vector objDetails = (Vector) serverHashCodeTable.get(fileName);

			if (objDetails != null) {
				matrixHashCode = (String) objDetails.elementAt(0);
				workingSetDirList = (String) objDetails.elementAt(1);
			}

			clientContext.logDebugMessage("[IEFAppletHashCodeUtil.createFileListToDownload] Hash code from matrix:"+ matrixHashCode);

			// The flag is read again from the global config for every entry in the map.
			boolean checkInAllDir = isCheckHashcodeInAllDirEnabled(appName);
            if (checkInAllDir)
            { // Look for a file with the server hash code in the other working set directories
            	// Files already known to match locally are skipped here; they are removed from the
            	// map after the loop.
            	if (!existingFileList.contains(fileName))
            	{
		            // The checkout directory is everything before the last separator, e.g.
		            // "C:\w\a.prt" gives "C:\w", so that directory can be excluded from the
		            // working-set search.
		            int index = fileNameWithPath.lastIndexOf(File.separator);
					String checkOutDir = fileNameWithPath.substring(0, index);

					String workingSetFileWithPath = getWorkingSetFileWithSameHashcode(workingSetDirList, checkOutDir, fileName, matrixHashCode, appName, existingFileList);

	            	if ((workingSetFileWithPath != null) && !(workingSetFileWithPath.trim().equals("")))
	            	{
	            		clientContext.logDebugMessage("[IEFAppletHashCodeUtil.createFileListToDownload] : WorkingSet file with path : "
	            				+ workingSetFileWithPath);
	            		clientContext.logDebugMessage("[IEFAppletHashCodeUtil.createFileListToDownload] : File " +
	            				fileName + " exists in working set directory and copied to checkout dir");

	            		// After a successful copy the entry is dropped so the file is not
	            		// downloaded. If the copy throws IOException, the entry stays and the file
	            		// is downloaded as usual.
	            		try
	            		{
							MCADUtil.copyFile(workingSetFileWithPath, fileNameWithPath);
							fileNameBusObjectDetailsMap.remove(fileNameWithPath);
	            		}
	            		catch (IOException ioe)
	            		{
	            			String msg = "Cannot copy file from the working set to the checkout directory";
	            			clientContext.logErrorMessage("[IEFAppletHashCodeUtil.createFileListToDownload] :" +	msg);
	            		}
	            	}
            	}
            }
		}

		// This second pass removes every key that appears in existingFileList, so what remains in
		// the map is the list to download.
		for (int i = 0; i < existingFileList.size(); ++i) {

			String existingFileName = (String) existingFileList.elementAt(i);

			if (fileNameBusObjectDetailsMap.containsKey(existingFileName)) {
				fileNameBusObjectDetailsMap.remove(existingFileName);
			}

		}
		clientContext.logDebugMessage("[IEFAppletHashCodeUtil.createFileListToDownload] Files list to be downloaded from server :"
												+ fileNameBusObjectDetailsMap);
	}


	/**
	 *
	 * @param integrationName
	 * @return hashCodeEnabled
	 * Check for the enable hash code flag in GCO
	 */
	public boolean isHashCodeComputationEnabled(String integrationName) {

		// Returns false when the config lookup throws; the error is logged, not propagated.
		boolean isHashCodeEnabled = false;
		try {

			MCADGlobalConfigObject globalConfig = clientContext.getGCO(integrationName);

			if (globalConfig.isEnableHashcodeComputation()) {
				isHashCodeEnabled = true;
			}

		} catch (DSCClientException exception) {
			clientContext.logErrorMessage(
					"[IEFAppletHashCodeUtil.isHashCodeComputationEnabled] Failed to get the Hashcode computation flag. Error : "
							+ exception.getMessage());
		}
		return isHashCodeEnabled;
	}

	/**
	 * Follows the same pattern as isHashCodeComputationEnabled but reads the
	 * check-in-all-directories flag. It returns false on failure and logs the result at debug
	 * level.
	 */
	public boolean isCheckHashcodeInAllDirEnabled(String integrationName)
	{
		boolean checkInAllDirEnabled = false;

		try
		{
			MCADGlobalConfigObject globalConfig = clientContext.getGCO(integrationName);

			if (globalConfig.isCheckHashcodeInAllDirEnabled())
			{
				checkInAllDirEnabled = true;
			}
		}
		catch (DSCClientException exception)
		{
			clientContext.logErrorMessage("[IEFAppletHashCodeUtil.isCheckHashcodeInAllDirEnabled] Failed to get the Hashcode computation flag. Error : " + exception.getMessage());
		}

		clientContext.logDebugMessage("[MCADHashCodeUtil.checkForFileInWorkingSet] checkHashcodeInAllDir Flag : " + checkInAllDirEnabled);

		return checkInAllDirEnabled;
	}

	/**
	 * Unlike the two flag readers, this method lets a failure to get the global config propagate.
	 * It walks every cadobject child of the cadobjectlist node.
	 */
	public void generateHashCodeForFiles(ParsedXML commandPacket, String integrationName) throws DSCClientException
	{
		MCADGlobalConfigObject globalConfigObject = clientContext.getGCO(integrationName);
		ParsedXML cadObjectlistNode = commandPacket.getChildByName ("cadobjectlist");
		Enumeration cadObjectElements = cadObjectlistNode.getChildrenByName("cadobject");

		while (cadObjectElements.hasMoreElements())
		{
			ParsedXML cadObjectNode = (ParsedXML)cadObjectElements.nextElement();

			String type = cadObjectNode.getAttribute("type");
			String isSelected = cadObjectNode.getAttribute("selected");
			String hashcode = cadObjectNode.getAttribute("hashcode");
			String isModified = cadObjectNode.getAttribute("modified");
			if(isSelected==null)
				isSelected = "false";

			// Nodes marked modified="unknown" always get hash codes; otherwise nodes whose type is
			// in the TYPE_DERIVEDOUTPUT_LIKE class are left alone.
			if((isModified != null) && (isModified.equals("unknown"))){
				setHashCodeAttrToNode(cadObjectNode, integrationName);
			}else{
			if (!(globalConfigObject.isTypeOfClass(type,"TYPE_DERIVEDOUTPUT_LIKE")))
			{
				setHashCodeAttrToNode(cadObjectNode, integrationName);
			}
			}
		}
	}

	/**
	 * Build the absolute file path for file from the list of working set directory which matches the hash code
	 * @param workingSetDirList
	 * @param checkOutDir
	 * @param fileName
	 * @param matrixHashCode
	 * @return workingSetFileWithPath
	 */
	private String getWorkingSetFileWithSameHashcode(String workingSetDirList, String checkOutDir,
								String fileName, String matrixHashCode, String appName, Vector existingFileList) {

		// An empty string, not null, means no match; the caller treats null and blank alike.
		String workingSetFileWithPath = "";

		clientContext.logDebugMessage("[IEFAppletHashCodeUtil.getWorkingSetFileWithSameHashcode] : WorkingSet directories list : "
				+ workingSetDirList);

		if ((workingSetDirList != null) && (workingSetDirList.trim().length() != 0)) {

		// Directories are "|"-separated and searched in order, e.g. "D:\ws1|D:\ws2". The first
		// directory holding a file whose hash matches wins.
		Vector workingDirElements = MCADUtil.getVectorFromString(workingSetDirList, "|");

		for (int i = 0; i < workingDirElements.size(); ++i) {

			String workingSetDir = (String)workingDirElements.elementAt(i);

			// The checkout directory itself is skipped, compared case-insensitively.
			if (workingSetDir.equalsIgnoreCase(checkOutDir))
				continue;

			if (appName.equalsIgnoreCase("MxPRO")) {

				// For MxPRO the name is resolved to the latest revision file in each directory
				// before it is hashed.
				String latestFileName = proEUtil.getLatestRevFileName(fileName, workingSetDir);

				clientContext.logDebugMessage("[IEFAppletHashCodeUtil.getWorkingSetFileWithSameHashcode] : Latest file from the directory : "
						+ latestFileName);

				String absFilePath = workingSetDir + File.separator + latestFileName;
				if (new File(absFilePath).exists()) {

					clientContext.logDebugMessage("[IEFAppletHashCodeUtil.getWorkingSetFileWithSameHashcode] : WorkingSet FileName with Path : "
						+ absFilePath);

					String hashCode = IEFFileMessageDigest.computeHashCodeForFile(absFilePath);

					if (IEFFileMessageDigest.compareFileHash(hashCode, matrixHashCode)) {
						workingSetFileWithPath = absFilePath;
						break;
					}
				}

			} else {

				String absFilePath = workingSetDir + File.separator + fileName;

				if (new File(absFilePath).exists()) {

					clientContext.logDebugMessage("[IEFAppletHashCodeUtil.getWorkingSetFileWithSameHashcode] : WorkingSet FileName with Path : "
							+ absFilePath);

					String hashCode = IEFFileMessageDigest.computeHashCodeForFile(absFilePath);

					if (IEFFileMessageDigest.compareFileHash(hashCode, matrixHashCode)) {
						workingSetFileWithPath = absFilePath;
						break;
					}
				}
			}
		}
		}

		clientContext.logDebugMessage("[IEFAppletHashCodeUtil.getWorkingSetFileWithSameHashcode] : Matched WorkingSet FileName with Path : "
						+ workingSetFileWithPath);
		return workingSetFileWithPath;

	}


	private boolean compareHashCodeForFilesInDir(String dirName, String fileName, String matrixHashCode,
											String appName, Vector existingFileList, boolean copyFlag) {

		boolean isHashCodeSame = false;

		// Checks a single directory the same way getWorkingSetFileWithSameHashcode checks each
		// working-set directory.
		if (appName.equalsIgnoreCase("MxPRO"))
		{
			String latestFileName = proEUtil.getLatestRevFileName(fileName, dirName);
			String absFilePath = dirName + File.separator + latestFileName;

			if (new File(absFilePath).exists()) {

				String hashCode = IEFFileMessageDigest.computeHashCodeForFile(absFilePath);

				if (IEFFileMessageDigest.compareFileHash(hashCode, matrixHashCode)) {
					clientContext.logDebugMessage("[MCADHashCodeUtil.checkHashcodeForFile] Hash code for the files is same");
					// The bare fileName is recorded, not the resolved revision name, because the
					// bare name is the key used in serverHashCodeTable.
					existingFileList.addElement(fileName);
					isHashCodeSame = true;
				}
			}

		} else {
			// Compare hash code for the file in the directory
			String absFilePath = dirName + File.separator + fileName;

			if (new File(absFilePath).exists()) {

				String hashCode = IEFFileMessageDigest.computeHashCodeForFile(absFilePath);
				if (IEFFileMessageDigest.compareFileHash(hashCode, matrixHashCode)) {
					clientContext.logDebugMessage("[MCADHashCodeUtil.checkHashcodeForFile] Hash code for the files is same");
					existingFileList.addElement(fileName);
					isHashCodeSame = true;
				}
			}
		}

		return isHashCodeSame;
	}

	/**
	 * Rebuilds the node's hashcode attribute from the files listed in its filename attribute.
	 * Missing attributes default to "", and the node is left untouched when dirname or filename is
	 * empty.
	 */
	private void setHashCodeAttrToNode(ParsedXML cadobjectNode,String integrationName) throws DSCClientException{

		String hashcode = "";
		String dirname = cadobjectNode.getAttribute("dirname");
		if(dirname==null)
			dirname = "";
		String filelist = cadobjectNode.getAttribute("filename");
		if (filelist==null)
			filelist = "";
		String hashcodeList = cadobjectNode.getAttribute("hashcode");
		if(hashcodeList == null)
			hashcodeList = "";

		if(!(filelist.equals(""))&&!(dirname.equals(""))){

			// File names are "|"-separated and existing hashes ";"-separated; they are paired by
			// position.
			Vector filelistVector = MCADUtil.getVectorFromString(filelist,"|");
			Vector hashCodeVector = MCADUtil.getVectorFromString(hashcodeList,";");

			int vecSize = filelistVector.size();
			int hashCodeVectSize = hashCodeVector.size();
			String filename;
			String filepath;
			// counter counts files found so far; it indexes the existing hashes and decides when
			// to add a ";" separator.
			int counter = 0;
			for(int i =0;i<vecSize;i++){
				filename = (String)filelistVector.elementAt(i);
				filepath = dirname +File.separator+filename;
				// Missing files are skipped and do not advance counter. For example, files "a|b|c"
				// with b missing and existing hashes "h1;h2" give h1 for a and h2 for c, producing
				// "h1;h2".
				if(filename!=null && new File(filepath).exists()){
					if(counter>=1)
						hashcode = hashcode + ";";
					if(hashCodeVectSize>0 && ((hashCodeVectSize-1)>=counter)){
						String existingHashcode = (String)hashCodeVector.elementAt(counter);
						// An existing hash is reused unless it is empty or auto-recognition is on,
						// in which case the file is hashed again. Files beyond the end of the
						// existing list are always hashed. The config lookup here may throw
						// DSCClientException.
						if((existingHashcode == null)||(existingHashcode.equals(""))||(clientContext.getGCO(integrationName).isAutoRecognitionEnable()))
							existingHashcode = IEFFileMessageDigest.computeHashCodeForFile(filepath);
						hashcode = hashcode + existingHashcode;
					}
					else
						hashcode = hashcode + IEFFileMessageDigest.computeHashCodeForFile(filepath);
					counter++;
				}else System.out.println("File not found in specified path");
			}
			// Joins dirname with the whole filename attribute string as given.
			String fileNameWithPath = dirname+File.separator+filelist;
			// Written even when no listed file exists, in which case hashcode is "".
			cadobjectNode.setAttributeValue("hashcode",hashcode);
			cadobjectNode.setAttributeValue("filenamewithpath",fileNameWithPath);

		}

	}

}
