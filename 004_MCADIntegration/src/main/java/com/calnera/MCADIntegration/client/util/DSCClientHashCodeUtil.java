package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.utils.IEFFileMessageDigest;
import com.calnera.MCADIntegration.utils.IEFFileTransferProgress;
import com.calnera.MCADIntegration.utils.IEFMetaDataOperationProgress;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Reads and writes file hashcodes on cad object XML nodes, and compares them with files in local
 * directories.
 */
public class DSCClientHashCodeUtil {
	private DSCClientContext clientContext = null;

	private DSCClientResourceBundle clientResourceBundle = null;
	
	private MCADLogger clientDebugLog = null;
	
	/**
	 * Constructor for DSCClientHashCodeUtil. 
	 * @param context client context.
	 */
	public DSCClientHashCodeUtil(DSCClientContext context)
	{
		clientContext = context;
		clientResourceBundle = clientContext.getResourcebundle();
		clientDebugLog = clientContext.getDebugLogger();
	}
	
	
	/**
	 * This method records the hashcode and working set dir of the cad object's file in the
	 * file entry table and compares the hashcode of the file in the input dir with it.
	 * @param cadObjNode
	 * @param dirPath
	 * @param infoVector
	 * @param fileEntryTable
	 * @param cadName
	 * @return true if hashcode is matching 
	 */
	public boolean checkHashcodeForFile(IEFXmlNode cadObjNode, String dirPath, Vector infoVector, Hashtable fileEntryTable, String cadName)  {
		Vector locationInfoVector;
		
		boolean recalculateHashcode = false;
			
		String fileName = cadObjNode.getAttribute("filename");
		String hashCode = cadObjNode.getAttribute("hashcode");
		String workingDir = cadObjNode.getAttribute("workingsetdir");
		if(MCADAppletServletProtocol.DEBUG_BUILD)
		{
			clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile] Hash code from matrix:"+ hashCode);
		}
		if(fileName != null && hashCode != null)
		{
			locationInfoVector = new Vector(2);
			// The entry is [hashcode, workingsetdir] in that order, and createFileListToDownload
			// reads indexes 0 and 1. A null working dir is stored as it is.
			locationInfoVector.addElement(hashCode);// add hashcode
			locationInfoVector.addElement(workingDir);
			
			// put the locationInfoVector to the downLoadedHashTable
			fileEntryTable.put(fileName, locationInfoVector);
		}
		
		// The comparison runs even when no entry was recorded. cadName acts as the type: "MxPRO",
		// in any case, first looks up the latest revision file name in the dir.
		return compareHashCodeForFilesInDir(dirPath, fileName, hashCode, cadName, infoVector, recalculateHashcode); 
			
			
	}
	

	/**
	 * This method selectively adds the files to the filelist that needs to be downloaded.
	 * This method looks up the corresponding files in the working set dir locations
	 * and then removes the same from the fileList 
	 * @param fileList
	 * @param fileNamesVector
	 * @param downLoadedHashTable 
	 * @param cadName
	 * @return the list of files to be downloaded from server
	 */
	public Vector createFileListToDownload(Hashtable fileList, Vector fileNamesVector, Hashtable downLoadedHashTable, String cadName) throws DSCClientException
	{
		Vector fileListTodownload = new Vector();
		String fileID = ""; //$NON-NLS-1$
		String workingSetDir = ""; //$NON-NLS-1$
		String embFileName = null;
		String fList = "";
		String hashcode = "";
		Vector locationInfoVector;
		
		for (Enumeration type = fileList.keys(); type.hasMoreElements();) {
			String filePath = (String)type.nextElement();

			Vector fileNameVector = (Vector)fileList.get(filePath);

			// Each fileList value must hold at least three elements. Index 2 is the file id used
			// as the key into downLoadedHashTable.
			fileID = (String) fileNameVector.elementAt(2);

			hashcode =  "";
			locationInfoVector = (Vector) downLoadedHashTable.get(fileID);
			if (locationInfoVector != null)
			{
				hashcode = (String)locationInfoVector.elementAt(0);
				String entryDir = (String)locationInfoVector.elementAt(1);
				if(entryDir != null && entryDir.trim().length() > 0)
					workingSetDir = workingSetDir.length() == 0 ? entryDir : workingSetDir + "|" + entryDir;
			}
			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				clientDebugLog.logDebug("[IEFAppletHashCodeUtil.createFileListToDownload] Hash code from matrix:"+ hashcode);
			}
			
		}
		
		//get the files which needs to be downloaded
		for (int cntr=0; cntr < fileNamesVector.size(); cntr++)
		{
			embFileName = (String)fileNamesVector.elementAt(cntr);
			clientDebugLog.logDebug("[IEFAppletHashCodeUtil.createFileListToDownload] existingFileName:"+ embFileName);

			// With no working dir collected, nothing matches and the returned vector stays empty.
			if(workingSetDir == null || workingSetDir.trim().length() == 0){
				continue;
			}
			Vector workingsetDirList = MCADUtil.getVectorFromString(workingSetDir, "|");
			for(int i=0; i < workingsetDirList.size(); i++){
				fList = DSCClientUtil.getFileNameWithPath(embFileName, (String)workingsetDirList.elementAt(i), cadName);
				// fileList is changed in place. A path found under any working dir is removed from
				// it, and its base name is added to the result.
				if(fileList.containsKey(fList)){
					fileList.remove(fList);
					fileListTodownload.add(new File(fList).getName());
				}
			}
		}
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				clientDebugLog.logDebug("[IEFAppletHashCodeUtil.createFileListToDownload] Files list to be downloaded from server :"+ fileList);	
			}
		return fileListTodownload;
		
	}


	

	/**
	 * This method is responsible for checking if hashcode computation is enabled
	 */
	public boolean isHashCodeComputationEnabled (String typeName)
	{
		 boolean isHashCodeCPTenabled = false;
		 try
		 {
		 MCADGlobalConfigObject mgco = clientContext.getGCO(typeName);
		 // A failed config lookup is logged and treated as disabled.
		 if (mgco.isEnableHashcodeComputation()) 		//returns configuration from global config object
		 {
			 isHashCodeCPTenabled = true;
		 }
		
		 }
		 catch(DSCClientException e)
		 {
			clientDebugLog.logError("[IEFAppletHashCodeUtil.isHashCodeComputationEnabled] Failed to get the Hashcode computation flag. Error : " + e.getMessage() );
			clientDebugLog.printStackTrace(e);
		 }
		 
		return isHashCodeCPTenabled;
		
	}


	/**
	 * This method checks the default file modification stamp flag for the integration from GCO.
	 */
	public boolean isDefaultFileModificationStampEnabled(String integrationName)
	{
		boolean isStampEnabled = false;
		try
		{
			// A failed config lookup is logged and the flag stays false.
			isStampEnabled = clientContext.getGCO(integrationName).isEnableDefaultFileModificationstamp();
		}
		catch(DSCClientException e)
		{
			clientDebugLog.logError("[IEFAppletHashCodeUtil.isDefaultFileModificationStampEnabled] Failed to get the file modification stamp flag. Error : " + e.getMessage() );
			clientDebugLog.printStackTrace(e);
		}
		return isStampEnabled;
	}

	/**
	 * @param cadObjectList
	 * @param integrationName
	 * @throws DSCClientException
	 */
	public void generateHashCodeForFiles(IEFXmlNode cadObjectList, String integrationName) throws DSCClientException
	{
		generateHashCodeForFiles(cadObjectList, integrationName, false);
	}

	/**
	 * Checkin form. This class always computes real hash codes (it has no file modification
	 * stamp mode), so isCheckin does not change the work; isUpdateProgress as in the
	 * three-argument form.
	 */
	public void generateHashCodeForFiles(IEFXmlNode cadObjectList, String integrationName, boolean isCheckin, boolean isUpdateProgress) throws DSCClientException
	{
		generateHashCodeForFiles(cadObjectList, integrationName, isUpdateProgress);
	}

	/**
	 * @param cadObjectList
	 * @param integrationName
	 * @param isUpdateProgress
	 * @throws DSCClientException
	 */
	public void generateHashCodeForFiles(IEFXmlNode cadObjectList, String integrationName, boolean isUpdateProgress) throws DSCClientException
	{
		try {
			IEFMetaDataOperationProgress metaDataProgress = null;
			
			// Read from GCO
			MCADGlobalConfigObject mgco = clientContext.getGCO(integrationName);
			Map contentMap = null;
			
			IEFXmlNodeImpl embeddedfilelist = cadObjectList.getChildByName("embeddedfilelist");
			if(embeddedfilelist != null)
			{
				// Maps each embedded file's fileid to its node. Without an embedded list the map
				// stays null, so nodes carrying a fileid attribute depend on this list being
				// present.
				contentMap = MCADXMLUtils.getMapOfChildNodes("fileid", embeddedfilelist);
			}		
			
			// The "cadobjectlist" child must be present.
			IEFXmlNode temp=cadObjectList.getChildByName("cadobjectlist");	
			Enumeration enumeration =  temp.getChildrenByName("cadobject");
			
			if(isUpdateProgress)
			{
				// The total is the count of "|"-separated file names. setHashCodeAttrToNode
				// increments once per name, whether or not the file is found.
				metaDataProgress = new IEFMetaDataOperationProgress();
				metaDataProgress.setOperationName("CLIENT_PREPROCESSING");
				metaDataProgress.setTotalCount(getTotalNumberOfFiles(temp));
			}
		   
			while (enumeration.hasMoreElements()) {
			IEFXmlNode node = (IEFXmlNode)enumeration.nextElement();
			String type = node.getAttribute("type");
			String selected = node.getAttribute("selected");
			if(selected == null)
				selected = "false";
			
			String modified = node.getAttribute("modified");		
			
			// A modified state of "unknown" is always hashed. Otherwise, types of the
			// derived-output-like class are skipped.
			if(modified != null && modified.equals("unknown"))
			{				
				setHashCodeAttrToNode(node, integrationName, contentMap, metaDataProgress);
			}	
			else
			{
				
				if(!mgco.isTypeOfClass(type, "TYPE_DERIVEDOUTPUT_LIKE"))
					setHashCodeAttrToNode(node, integrationName, contentMap, metaDataProgress);
			}
			
			
			
		 };
		 if(isUpdateProgress)
		 {
			 metaDataProgress.setOperationComplete(true);
			 updateClientContextForMetadata(metaDataProgress);
		 }
				
		}
		catch (Throwable t) {
			DSCClientException.createManagedException(
				"IEF0001200035",
				clientResourceBundle.getString(
					"mcadIntegration.Client.Message.IEF0001200035"),
				t);
		}
	}

	
/**
 * Compares the hashcode of the file in the given dir with the given hashcode and
 * adds the file name to the vector if they match.
 * @param dirName
 * @param fileOrFilesName
 * @param hashCode
 * @param type
 * @param fileNamesVector
 * @param calculateHashCodeForAllRevisions
 * @return true if hashcode is matching
 */
	private boolean compareHashCodeForFilesInDir(String dirName, String fileOrFilesName, String hashCode, String type, Vector fileNamesVector,  boolean calculateHashCodeForAllRevisions) 
	{
		String buffer = "";
		String filePath = "";
		String newFileName = "";
		boolean hashCodeIsSame = false;
		File file;
		
		if (type.equalsIgnoreCase("MxPRO"))
		{
			newFileName = IEFProEUtil.getLatestRevFileName(fileOrFilesName, dirName);
			filePath = dirName + File.separator + newFileName ;
				
			// A missing file returns false without hashing.
			file = new File(filePath);
			if(file.exists())
			{
				buffer = IEFFileMessageDigest.computeHashCodeForFile(filePath);
				hashCodeIsSame = IEFFileMessageDigest.compareFileHash(buffer, hashCode);
				if ( hashCodeIsSame == true )
				{
					if(MCADAppletServletProtocol.DEBUG_BUILD)
					{
						clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile] Hash code for the files is same");
					}

					// Only a match adds the name. A different hash leaves the vector unchanged.
					fileNamesVector.addElement(fileOrFilesName);
					hashCodeIsSame = true;							
				}
			}
		}
		else
		{
			filePath = dirName + File.separator + fileOrFilesName ;
			file = new File(filePath);
			if(file.exists())
			{	
				buffer = IEFFileMessageDigest.computeHashCodeForFile(filePath);
				hashCodeIsSame = IEFFileMessageDigest.compareFileHash(buffer, hashCode);

				if (hashCodeIsSame == true)
				{
					if(MCADAppletServletProtocol.DEBUG_BUILD)
					{
						clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile] Hash code for the files is same");
					}
					fileNamesVector.addElement(fileOrFilesName);
					hashCodeIsSame = true;		
				}
			}
			
		}

		return hashCodeIsSame;

	}
	
	
	/**
	 * This method gives total number of files
	 * @param cadObjectList
	 */
	private int getTotalNumberOfFiles (IEFXmlNode cadObjectList)
	{
		int fileCount = 0;
		Enumeration enumeration = cadObjectList.getChildrenByName("cadobject");
		
		while (enumeration.hasMoreElements()) {
			IEFXmlNode node = (IEFXmlNode)enumeration.nextElement();
			String dirname = node.getAttribute("filename");
			if(dirname == null || dirname.equals(""))
				continue;						
		
			// For example, "a.prt|b.drw" counts 2. A missing or empty filename counts 0.
			Vector fileNameVector = MCADUtil.getVectorFromString(dirname,"|");						
			fileCount = fileCount + fileNameVector.size();

		}
		
		
		return fileCount;
	}
	
	/**
	 * Computes the hashcodes of the files of the cad object node and sets them on the node
	 * together with the file name with path.
	 * @param cadObjectNode
	 * @param integName
	 * @param fileIDContentMap
	 * @param metaDataProgress
	 * @throws DSCClientException
	 */
	private void setHashCodeAttrToNode(IEFXmlNode cadObjectNode,
								   String integName,
								   Map fileIDContentMap,
								   IEFMetaDataOperationProgress metaDataProgress) throws DSCClientException {
								   	
		String modifiedHashCodeStr = "";		

		String dirname = cadObjectNode.getAttribute("dirname");
		if(dirname == null) {
			dirname = "";
		}
	
		String fileNamesString = cadObjectNode.getAttribute("filename");
		if(fileNamesString == null) {
			fileNamesString = "";
		}
		
		String fileIDs = cadObjectNode.getAttribute("fileid");
		if(fileIDs == null) {
			fileIDs = "";
		}	
		
		String oldHashcode = cadObjectNode.getAttribute("hashcode");
		if(oldHashcode == null) {
			oldHashcode = "";
		}
		// get the file names in an Vector & fileids
		if(!fileNamesString.equals("") && !dirname.equals("") ){

			Vector fileNamesVector = MCADUtil.getVectorFromString(fileNamesString,"|");
			Vector fileIDsVector = new Vector();
			Vector oldHashcodeVector = MCADUtil.getVectorFromString(oldHashcode, ";");
			int noOfOldHashCodes = 0;
			int noFileNames = fileNamesVector.size();
			int noOfHashCodes = oldHashcodeVector.size();
			if(!fileIDs.equals("")) {
				fileIDsVector = MCADUtil.getVectorFromString(fileIDs,"|");
				
			}

			for (int fileName_NodeCnt=0; fileName_NodeCnt < noFileNames; fileName_NodeCnt++) {
				if(metaDataProgress != null)
				{
					metaDataProgress.incrementCurrentCount();
					updateClientContextForMetadata(metaDataProgress);
				}

				String localOrBaseFileName = (String)fileNamesVector.elementAt(fileName_NodeCnt);
				// The separator is appended once. Later iterations find dirname already ending
				// with it.
				if(!dirname.endsWith(File.separator))
				{
					dirname = dirname + File.separator;
				}
				String fileNameWithPath = dirname + localOrBaseFileName;
				if(!fileIDsVector.isEmpty())
				{
					// When file ids are present, the path comes from the embedded file's
					// "filepath" attribute instead of dirname. The id list needs an entry at each
					// file position, and each id needs a node in the map.
					String fileID = (String)fileIDsVector.get(fileName_NodeCnt);
					IEFXmlNode conentNode = (IEFXmlNode)fileIDContentMap.get(fileID);
					fileNameWithPath = conentNode.getAttribute("filepath");
				}
				File file = null;
				if(localOrBaseFileName != null && (file = new File(fileNameWithPath)).exists()) {

					// Hashes of found files are joined with ";", so two found files give "h1;h2".
					// A missing file adds nothing, so later hashes move up one position.
					if(noOfOldHashCodes>=1)
					{
						modifiedHashCodeStr = modifiedHashCodeStr + ";";
					}	


					// Both branches hash the file on disk. The old hashcode list only decides
					// which branch runs.
					if ( noOfHashCodes > 0 && (noOfHashCodes-1) >= noOfOldHashCodes)  {
						String tempString = (String)oldHashcodeVector.elementAt(noOfOldHashCodes);
						modifiedHashCodeStr = modifiedHashCodeStr + IEFFileMessageDigest.computeHashCodeForFile(fileNameWithPath);
					}
					else {
						String tempString = IEFFileMessageDigest.computeHashCodeForFile(fileNameWithPath);						
						modifiedHashCodeStr = modifiedHashCodeStr + tempString;
					}



					noOfOldHashCodes++;
				}	
				else
				{
					System.out.println("File not found in specified path");
				}

			}

			String filenamewithpath = dirname + fileNamesString;
			cadObjectNode.setAttributeValue("hashcode",modifiedHashCodeStr);
			cadObjectNode.setAttributeValue("filenamewithpath",filenamewithpath);
		}

	}

	/**
	 * This method updates the client context with extended progress information
	 * @param progress
	 */
	private void updateClientContextForMetadata(IEFMetaDataOperationProgress progress)
	{
		Hashtable mapValues = new Hashtable();
		// The plain counters are reset to "0". The extended entries carry the metadata progress
		// and a new, empty file transfer progress.
		mapValues.put("MetaCurrentCount", "0");
		mapValues.put("FileCurrentCount", "0");
		mapValues.put("ExtendedMetaCurrentCount", progress);
		mapValues.put("ExtendedFileCurrentCount",new IEFFileTransferProgress());
		clientContext.setProgressStatus(mapValues);
	}	

}
