/*
 * Decides which local CAD files already match the server copy, and computes hash codes or
 * modification stamps for local files before an operation. checkHashcodeForFile stores each
 * cadobject node's server values in a table keyed by file path. When the local file matches, it
 * adds that same path to a result vector. createFileListToDownload later looks those paths up and
 * moves their working set files out of the pending download table. generateHashCodeForFiles
 * submits one WorkerTask per qualifying node to a four-thread pool and waits on each Future, so
 * the attributes the tasks write are in place when it returns.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.utils.Base64;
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
import java.io.FileInputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DSCClientHashCodeUtil
{
	private DSCClientContext clientContext 		= null;
	private DSCClientResourceBundle clientResourceBundle = null;
	private MCADLogger clientDebugLog 	 		= null;
	/**
	 * Raw value of the mcadIntegration.localrecognition.integrations property. Each WorkerTask
	 * compares the trimmed value with its integration name to decide whether to read lrd files.
	 */
	private String lrdPropertiesEntry			= null;
	private DSCClientUtil dscClientUtil			= null;
	/**
	 * Set by each checkHashcodeForFile call and read by compareHashCodeForFilesInDir as the
	 * fallback directory when dirName is empty. Concurrent calls on one instance therefore share
	 * this value.
	 */
	protected String workingDirFromNode			= "";

	public DSCClientHashCodeUtil(DSCClientContext clientContext) {
		this.clientContext = clientContext;
		clientResourceBundle = this.clientContext.getResourcebundle();
		clientDebugLog = this.clientContext.getDebugLogger();
		lrdPropertiesEntry = this.clientContext.getMCADProperty("mcadIntegration.localrecognition.integrations");
		dscClientUtil = new DSCClientUtil();
	}
	
	/*
	 * Records the server file information of the cadobject node in fileInfoVector and checks
	 * whether the local file in dirName (or the node's working directory) matches the server
	 * hash code or file modification stamp for the given integration.
	 */
	public boolean checkHashcodeForFile(IEFXmlNode cadobjectNode, String dirName, Vector resultFiles, 
			Hashtable fileInfoVector,String integrationName) {
			
			boolean isHashCodeComputed = false;
			String fileName						= cadobjectNode.getAttribute("filename");				
			String serverHashCode				= cadobjectNode.getAttribute("hashcode");
			String serverFileModificationStamp	= cadobjectNode.getAttribute("filemodificationstamp");
			String serverWSFileNamesList 		= cadobjectNode.getAttribute("workingsetdir");
			String serverWSHashCodeList = cadobjectNode.getAttribute("wshashcode");
			String serverWSFileModifiationStampList = cadobjectNode.getAttribute("wsfilemodificationstamp");
			// Kept in the field rather than a local, because compareHashCodeForFilesInDir reads it
			// to build the same path used as the table key.
			workingDirFromNode = cadobjectNode.getAttribute("workingdirectory");

			if ( workingDirFromNode == null || workingDirFromNode.length() <= 0 )
				workingDirFromNode = "";				

			if ( MCADAppletServletProtocol.DEBUG_BUILD)
				this.clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile] Hash code from matrix:" + 	serverHashCode);
			// Server data is recorded only when the node has both a filename and a hash code. The
			// local comparison below runs in either case.
			if((fileName != null) && (serverHashCode != null))
			{	
				// Index 0 holds the hash code and index 1 the working set list, which
				// createFileListToDownload reads. Later entries shift position because they are
				// added only when present: with no file stamp, index 2 holds the working set hash
				// code list instead.
				Vector vals = new Vector(5);
				vals.addElement(serverHashCode);
				vals.addElement(serverWSFileNamesList);
				if (serverFileModificationStamp != null) {
					vals.addElement(serverFileModificationStamp);
				}

				if (serverWSHashCodeList != null) {
					vals.addElement(serverWSHashCodeList);
				}

				if (serverWSFileModifiationStampList != null) {
					vals.addElement(serverWSFileModifiationStampList);
				}

				// Path precedence is dirName, then the node's working directory, then the bare
				// file name. For example, dirName "C:\ws" and fileName "a.prt" give the key
				// "C:\ws\a.prt" on Windows.
				String fileNameKey = null;

				if(dirName != null && dirName.length() > 0){
					fileNameKey = dirName + File.separator + fileName;
				}else if( this.workingDirFromNode != null && this.workingDirFromNode.length() > 0) {
					fileNameKey = this.workingDirFromNode + File.separator + fileName;
				}
				else {
					fileNameKey = fileName;
				}		
				if(fileNameKey !=null)
				{
					fileInfoVector.put(fileNameKey,vals);
				}
			}			

			// isHashCodeComputed is still false here, so the result is true only when the local
			// file matched.
			isHashCodeComputed = compareHashCodeForFilesInDir(dirName,fileName,serverHashCode, serverFileModificationStamp,integrationName, resultFiles, isHashCodeComputed);
			return isHashCodeComputed;		
	}
	
	/*
	 * Checks the local file in dirName against the server file modification stamp (if the default
	 * file modification stamp is enabled and a server stamp is available) or else against the server
	 * hash code. For Pro/E the latest revision file is checked. If they match, the file path is added
	 * to resultFiles.
	 */		
	private boolean compareHashCodeForFilesInDir(String dirName,String fileName, String serverHashCode, String serverFileModificationStamp, String integrationName, Vector resultFiles, boolean isHashCodeComputed)
	{
		// Stays false when the GCO lookup fails, which sends the comparison down the hash code
		// branch.
		boolean enableDefaultFileModificationStampEnabledFlag = false;
        Object thisObj = null;
		try {
			enableDefaultFileModificationStampEnabledFlag = this.clientContext.getGCO(integrationName).isEnableDefaultFileModificationstamp();
		}
		catch(DSCClientException dsce1){
			// Do nothing and continue with the file stamp comparison, if hash code is enabled
			if ( MCADAppletServletProtocol.DEBUG_BUILD )
				this.clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile]integration GCO not found");
		}

		// This path goes into resultFiles and must equal the key stored by checkHashcodeForFile.
		// The non-Pro/E file tested below uses this same path; the Pro/E file is built from dirName.
		String fileNameWithPath = null;

		if(dirName != null && dirName.length() > 0){
			fileNameWithPath = dirName + File.separator + fileName;
		}else if( this.workingDirFromNode != null && this.workingDirFromNode.length() > 0) {
			fileNameWithPath = this.workingDirFromNode + File.separator + fileName;
		}
		else {
			fileNameWithPath = fileName;
		}

        // For MxPRO the file checked is the name returned by IEFProEUtil.getLatestRevFileName
        // inside dirName. resultFiles still receives fileNameWithPath, so the entry matches the
        // key in fileInfoVector.
        if(integrationName.equalsIgnoreCase("MxPRO"))
        {
        	String newFileName = IEFProEUtil.getLatestRevFileName(fileName,dirName);
			// Built from dirName only, without the working directory fallback used for
			// fileNameWithPath.
			String tempFileName = dirName + File.separator + newFileName;
			if(tempFileName!=null)
			{
				File f = new File(tempFileName);
				if(f.exists()){
					// File.lastModified is in milliseconds and is compared as decimal text. A
					// local stamp of 1234567890123 matches only the identical server string, so
					// touching the file breaks the match even when its content is unchanged.
					String lastModifiedDate = "" + f.lastModified();
					// The stamp is used only when the GCO enables it and the server sent a
					// non-empty stamp. Otherwise the hash of the file contents is compared.
					if( enableDefaultFileModificationStampEnabledFlag && serverFileModificationStamp != null && serverFileModificationStamp.length()>0)
					{
						if(lastModifiedDate.equals(serverFileModificationStamp))
						{
							if ( MCADAppletServletProtocol.DEBUG_BUILD)
								this.clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile] FileModification stamp for the files is same");
							resultFiles.addElement(fileNameWithPath);
                            isHashCodeComputed = true;
						}
					}
					else
					{
						// Reads and hashes the whole local file on every call.
						if(IEFFileMessageDigest.compareFileHash(IEFFileMessageDigest.computeHashCodeForFile(tempFileName),serverHashCode))			
						{
							if ( MCADAppletServletProtocol.DEBUG_BUILD)
								this.clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile] Hash code for the files is same");
							resultFiles.addElement(fileNameWithPath);
                            isHashCodeComputed = true;
						}
					}
				}
			}
        }
        else
        {
			String tempFileName = fileNameWithPath;
			if(tempFileName!=null)
			{
				File f = new File(tempFileName);
				if(f.exists()){
					String lastModifiedDate = "" + f.lastModified();
					// Same stamp-or-hash choice as the MxPRO branch, applied to fileNameWithPath
					// itself.
					if( enableDefaultFileModificationStampEnabledFlag && serverFileModificationStamp != null && serverFileModificationStamp.length()>0)
					{
						if(lastModifiedDate.equals(serverFileModificationStamp))
						{
							if ( MCADAppletServletProtocol.DEBUG_BUILD)
								this.clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile] FileModification stamp for the files is same");
							resultFiles.addElement(fileNameWithPath);
                            isHashCodeComputed = true;
						}
					}
					else
					{
						if(IEFFileMessageDigest.compareFileHash(IEFFileMessageDigest.computeHashCodeForFile(tempFileName),serverHashCode))			
						{
							if ( MCADAppletServletProtocol.DEBUG_BUILD)
								this.clientDebugLog.logDebug("[MCADHashCodeUtil.checkHashcodeForFile] Hash code for the files is same");
							resultFiles.addElement(fileNameWithPath);
                            isHashCodeComputed = true;
						}
					}
				}
			}
		}

		return isHashCodeComputed;
	}

	/*
	 * For each matched result file, looks up its server file information and computes the file paths
	 * of its working set files. Those found in the download list are removed from it and returned.
	*/
		public Vector createFileListToDownload(Hashtable fileList, Vector resultFiles,
				Hashtable fileInfoVector,String workingDirectory) throws DSCClientException
	{
		// Collects paths moved out of fileList. fileList is changed in place, so the caller's
		// table loses every path returned here.
		Vector filesListToDownload	= new Vector();
		Vector serverFileNamesList	= null;
		String fileName				= "";
		String serverFilenameListStr	=null;
		Vector filesHashcode		= null;
		// A result file with no entry in fileInfoVector has no working set list, because
		// serverFilenameListStr is reset inside the loop.
		for(int i = 0;i<resultFiles.size();i++)
		{
			String fileInfoStr			= "";
			serverFilenameListStr		= null;
			String fileNameWithPath		= (String)resultFiles.elementAt(i);
			this.clientDebugLog.logDebug("[IEFAppletHashCodeUtil.createFileListToDownload] existingFileName:"
					+fileNameWithPath);
			
			// Looked up by the exact path string stored by checkHashcodeForFile, so both must come
			// from the same dirName or working directory.
			filesHashcode		=(Vector) fileInfoVector.get(fileNameWithPath);
			// Only the base name is passed on. DSCClientUtil.getFileNameWithPath combines it with
			// each working set entry and with workingDirectory.
			fileName = ( new File(fileNameWithPath)).getName();
			
			if(filesHashcode != null)
			{
				serverFilenameListStr		= (String)filesHashcode.elementAt(1);				
			}					
				if(serverFilenameListStr!=null && serverFilenameListStr.trim().length()!=0)
				{
				// Working set entries are separated by '|'. For example, "d1|d2" yields two
				// entries, and each is mapped to its own download path.
				serverFileNamesList	= MCADUtil.getVectorFromString(serverFilenameListStr,"|");
				
				// configcontextobject might contain different directories of each resultfile so each individual still needs to be checked
                for(int j = 0;j<serverFileNamesList.size();j++)
                {
                    fileInfoStr				= (String)serverFileNamesList.elementAt(j);
					
                    String fileNameForDownloadList  = DSCClientUtil.getFileNameWithPath(fileName,fileInfoStr,workingDirectory);
                    // Removing the key keeps a path from being added twice when several result
                    // files share a working set entry.
                    if(fileList.containsKey(fileNameForDownloadList))
                    {
                        fileList.remove(fileNameForDownloadList);
                        filesListToDownload.add(fileNameForDownloadList);
                    }
                }       
            }
		}

		// Logs what remains in fileList after the removals.
		if ( MCADAppletServletProtocol.DEBUG_BUILD )
			this.clientDebugLog.logDebug("[IEFAppletHashCodeUtil.createFileListToDownload] Files list to be downloaded from server :" 
				+ fileList);
		
		return filesListToDownload;
	}

	/*
	 * This fn checks the value of isEnableHashcodecomputation flag for the integration from GCO.
	 */
	public boolean isHashCodeComputationEnabled(String integrationName){
		boolean isHashCodecomputation;
		isHashCodecomputation = false;

		try{

			boolean isHashCodeComputationEnabled;
			// A DSCClientException from the GCO lookup is logged, and the method returns false.
			isHashCodeComputationEnabled = this.clientContext.getGCO(integrationName).isEnableHashcodeComputation();
			if(isHashCodeComputationEnabled)
			{
				isHashCodecomputation = true;
			}
		}
		catch(DSCClientException dce){
			clientDebugLog.logError("[IEFAppletHashCodeUtil.isHashCodeComputationEnabled] Failed to get the Hashcode computation flag. Error : "
					+ dce.getMessage());
			this.clientDebugLog.printStackTrace(dce);
		}

		return isHashCodecomputation;
	}
	
	/*
	 * This fn checks the value of the default file modification stamp flag for the integration from GCO.
	 */
	public boolean isDefaultFileModificationStampEnabled(String integrationName){
		boolean isDefaultFileModificationStampEnabled;
		isDefaultFileModificationStampEnabled = false;

		try{

			boolean isFileModificationStampEnabled;
			// Same pattern as the hash code check: a failed GCO lookup is logged and gives false.
			isFileModificationStampEnabled = this.clientContext.getGCO(integrationName).isEnableDefaultFileModificationstamp();
			if(isFileModificationStampEnabled)
			{
				isDefaultFileModificationStampEnabled = true;
			}
		}
		catch(DSCClientException dce){
			clientDebugLog.logError("[IEFAppletHashCodeUtil.isHashCodeComputationEnabled] Failed to get the Hashcode computation flag. Error : "
					+ dce.getMessage());
			this.clientDebugLog.printStackTrace(dce);
		}

		return isDefaultFileModificationStampEnabled;
	}
	
	/*
	 * If hash code computation is enabled for the integration, iterates through the cadobject nodes and
	 * computes the hash codes (or file modification stamps) of their files on a pool of 4 threads,
	 * setting the results as attributes of each node.
	 */
        public void generateHashCodeForFiles(IEFXmlNode cadobjectList, String currentIntegrationName,boolean isCheckin) throws DSCClientException
        {
            // Delegates with progress reporting turned off.
            generateHashCodeForFiles(cadobjectList, currentIntegrationName, isCheckin, false);
        }


        /**
         * Does nothing when hash code computation is off in the GCO. Otherwise it reads the
         * embeddedfilelist and cadobjectlist children of cadobjectList.
         */
        public void generateHashCodeForFiles(IEFXmlNode cadobjectList, String currentIntegrationName,boolean isCheckin, boolean progressMonitorRequired) throws DSCClientException
	{			
		try {
				
			IEFMetaDataOperationProgress operationProgress = null;
			MCADGlobalConfigObject gco = clientContext.getGCO(currentIntegrationName);
			if(gco.isEnableHashcodeComputation())
			{
				// Map from fileid to embedded file node. It stays null when there is no
				// embeddedfilelist, and WorkerTask reads it only for nodes that carry fileid
				// values.
				IEFXmlNodeImpl embeddedFilesList = (IEFXmlNodeImpl)cadobjectList.getChildByName("embeddedfilelist");
				Map fileNodeMap = null;
				if(embeddedFilesList != null){
					fileNodeMap = MCADXMLUtils.getMapOfChildNodes("fileid",embeddedFilesList);
				}
				
				IEFXmlNode cadobjectNodes = (IEFXmlNode)cadobjectList.getChildByName("cadobjectlist");			
				
				Enumeration e = cadobjectNodes.getChildrenByName("cadobject");

				if(progressMonitorRequired) {
					operationProgress = new IEFMetaDataOperationProgress();
					operationProgress.setOperationName("CLIENT_PREPROCESSING");
					// The total counts every '|'-separated name across all cadobject nodes, but
					// each submitted node adds only one to the current count. The count therefore
					// reaches the total only when each node lists one file.
					operationProgress.setTotalCount(getTotalNumberOfFiles(cadobjectNodes));
				}

				// Sized by all children of cadobjectlist while only cadobject children are
				// enumerated, so index stays within bounds.
				Future[] futuresHashcode = new Future[cadobjectNodes.getChildCount()];
				IEFXmlNode cadobjectNode[] = new IEFXmlNode[cadobjectNodes.getChildCount()];

				// Four worker threads hash files in parallel, and each task writes attributes only
				// on its own node.
				ExecutorService pool = Executors.newFixedThreadPool(4);
				int index = 0;				

				while(e.hasMoreElements()) {
					IEFXmlNode currentCadObjectNode = ((IEFXmlNode)e.nextElement());
					cadobjectNode[index] = currentCadObjectNode;
					String type 	= currentCadObjectNode.getAttribute("type");
					String selected = currentCadObjectNode.getAttribute("selected");				
					if(selected == null)
						selected = "false";
					String modifiedByApplet = currentCadObjectNode.getAttribute("modified");
					// Nodes whose modified attribute is "unknown" are processed even when their
					// type is derived-output-like.
					if(modifiedByApplet!=null && !modifiedByApplet.equals("") && modifiedByApplet.equals("unknown")){
						setHashCodeAttrToNode(currentCadObjectNode, currentIntegrationName,fileNodeMap, operationProgress, pool, futuresHashcode, index, isCheckin);
					} else {	
						// Derived output like types are skipped
						if(!gco.isTypeOfClass(type, "TYPE_DERIVEDOUTPUT_LIKE"))
							setHashCodeAttrToNode(currentCadObjectNode, currentIntegrationName,fileNodeMap, operationProgress, pool, futuresHashcode, index, isCheckin);
						else
							futuresHashcode[index] = null;
                    }

					index++;
				}				
				
				// shutdown refuses new submissions but lets queued tasks finish.
				pool.shutdown();
				
				// A blocking get on each non-null Future makes the method return only after every
				// task has written its attributes. A failure inside a task surfaces here as an
				// ExecutionException.
				for(int i = 0; i < index; i++) {
					if(futuresHashcode[i] != null) {
						String hashCode = (String) futuresHashcode[i].get();
					}
				}
				
				if(progressMonitorRequired) {
					operationProgress.setOperationComplete(true);
					updateClientContextForMetadata(operationProgress);
				}
			}
		} catch(Throwable e) {
			// Any failure, including one from a worker task, arrives here with message key
			// IEF0001200035.
			DSCClientException.createManagedException("IEF0001200035",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001200035"), e);
		}	
	}

/**
 * Inner class, so each task uses lrdPropertiesEntry, clientContext and dscClientUtil from the
 * enclosing instance. Each task builds hash, stamp and lrd lists for one node's files and writes
 * them as attributes of that node.
 */
public class WorkerTask implements Callable {
	String _filenameWithPath = "";
	IEFXmlNode _cadobjectNode = null;
	Map _fileidFileNodeMap = null;
	String _filelist = "";
	String _fileidlist = "";
	String _dirname = "";
	String _integrationName = "";
	/**
	 * When true, the task records modification stamps instead of content hashes.
	 */
	boolean _isDefaultFileStamp = false;
	boolean _isCheckin = false;
	boolean isLRDOn = false;

	public WorkerTask(IEFXmlNode cadobjectNode, Map fileidFileNode, String filelist, String fileidlist, String dirname, boolean isDefaultFileStamp, boolean isCheckin, String integrationName) {
		_cadobjectNode = cadobjectNode;
		_fileidFileNodeMap = fileidFileNode;
		_filelist = filelist;
		_fileidlist = fileidlist;
		_dirname = dirname;
		_isDefaultFileStamp = isDefaultFileStamp;
		_isCheckin = isCheckin;
		_integrationName = integrationName;
		// lrd reading applies only when the integration name equals the whole trimmed property
		// value, compared case-sensitively.
		if(lrdPropertiesEntry != null && _integrationName.equals(lrdPropertiesEntry.trim())) {
			isLRDOn = true;
		}
	}

	/**
	 * Leaves _isDefaultFileStamp false, so call() computes content hashes.
	 */
	public WorkerTask(IEFXmlNode cadobjectNode, Map fileidFileNode, String filelist, String fileidlist, String dirname, String integrationName) {
		_cadobjectNode = cadobjectNode;
		_fileidFileNodeMap = fileidFileNode;
		_filelist = filelist;
		_fileidlist = fileidlist;
		_dirname = dirname;
		_integrationName = integrationName;
		if(lrdPropertiesEntry != null && _integrationName.equals(lrdPropertiesEntry.trim())) {
			isLRDOn = true;
		}
	}
		
	public String call() throws Exception {										
		String hashCode = "";
		String lrdHashCode = "";
		String filemodificationstampList = "";
		String lrdfileModificationstampList = "";

		// _filelist and _fileidlist are '|'-separated and paired by position. When fileids are
		// given, each file needs a fileid at the same index.
		Vector filelist = MCADUtil.getVectorFromString(_filelist, "|");
		Vector fileidlist = new Vector();
		int count = filelist.size();
		if(!_fileidlist.equals("")){
			fileidlist = MCADUtil.getVectorFromString(_fileidlist, "|");	
		}			
		int numberOfFiles = 0;
		for(int i=0;i<count;i++){
			String lrdFileContent = "";
			String filename = (String)filelist.elementAt(i);
			// _dirname already ends with the separator, which setHashCodeAttrToNode appends.
			String filenameWithPath = _dirname + filename;
			
			if(isLRDOn) {
				lrdFileContent = dscClientUtil.readLRDFile(clientContext, _dirname, filename);
			}

			// With fileids, the path comes from the embedded file node's filepath attribute
			// instead of _dirname.
			if(!fileidlist.isEmpty()){
				String fileID = (String) fileidlist.get(i);
				IEFXmlNode embeddedFileNode = (IEFXmlNode)(_fileidFileNodeMap.get(fileID));
				filenameWithPath = embeddedFileNode.getAttribute("filepath");
				
				if(isLRDOn) {
					// Cuts the path just before the separator that precedes the file name. For
					// example, "/a/b/x.prt" with name "x.prt" gives "/a/b".
					String filedir = filenameWithPath.substring(0, filenameWithPath.lastIndexOf(filename) - 1);
					lrdFileContent = dscClientUtil.readLRDFile(clientContext, filedir, filename);
				}
			}

			File f;
			if(filenameWithPath != null)
			{
				f = new File(filenameWithPath);
				if(filename != null && f.exists() ){
					// A separator is added before each found file after the first, so missing
					// files leave no empty slots. Two found files give "h1;h2".
					if(numberOfFiles>=1){
						hashCode = hashCode+ ";"; 
						filemodificationstampList = filemodificationstampList + ";"; 
						lrdHashCode = lrdHashCode + ";";
						lrdfileModificationstampList = lrdfileModificationstampList + ";";
					}
					if(_isDefaultFileStamp) {
						// At checkin, each found file adds a fresh random UUID to the hash list,
						// and no file content is read.
						if(_isCheckin)
							hashCode = hashCode + UUID.randomUUID().toString();
						filemodificationstampList = filemodificationstampList + f.lastModified();
						// Reads the text of the filemodificationstamp and hashcode children of the
						// parsed lrd content. A missing or empty element yields an empty string.
						if(!(lrdFileContent == null || lrdFileContent.length()<=0)) {
							IEFXmlNode fileDOMObj = MCADXMLUtils.parse(lrdFileContent,"UTF8");
							IEFXmlNodeImpl lrdfileModificationstampNode = (IEFXmlNodeImpl)fileDOMObj.getChildByName("filemodificationstamp");
							if(lrdfileModificationstampNode != null) {
								lrdfileModificationstampNode = (IEFXmlNodeImpl)lrdfileModificationstampNode.getFirstChild();
								if(lrdfileModificationstampNode != null) {
									lrdfileModificationstampList = lrdfileModificationstampNode.getContent();
								} else {
									lrdfileModificationstampList = "";
								}
							} else {
								lrdfileModificationstampList = "";
							}

							IEFXmlNodeImpl lrdhashCodeNode = (IEFXmlNodeImpl)fileDOMObj.getChildByName("hashcode");
							if(lrdhashCodeNode != null) {
								lrdhashCodeNode = (IEFXmlNodeImpl)lrdhashCodeNode.getFirstChild();
								if(lrdhashCodeNode != null) {
									lrdHashCode = lrdhashCodeNode.getContent();
								} else {
									lrdHashCode = "";
								}
							} else {
								lrdHashCode = "";
							}
						}
					}
					else {
						// Appends the Base64 MD5 of the file contents. An unreadable file appends
						// an empty string.
						hashCode = hashCode + computeHashCodeForFile(filenameWithPath);
					}
					numberOfFiles++;					
				}
				else {
					System.out.println("File not found in specified path");
				}
			}				            			
		}
		// In stamp mode, hashcode is written only at checkin. The stamp list, and the lrd values
		// when lrd is on, are written every time. Otherwise only hashcode is written.
		if(_isDefaultFileStamp) {
			if(_isCheckin)
				_cadobjectNode.setAttributeValue("hashcode", hashCode);
            	_cadobjectNode.setAttributeValue("filemodificationstamp", filemodificationstampList);
            	if(isLRDOn) {
            		_cadobjectNode.setAttributeValue("lrdhashcode", lrdHashCode);
            		_cadobjectNode.setAttributeValue("lrdfilemodificationstamp", lrdfileModificationstampList);
            	}
		}
		else {
			_cadobjectNode.setAttributeValue("hashcode", hashCode);
		}
		// This string is the value the enclosing method's Future yields.
		return hashCode;		
    }
        
	/**
	 * Maps the whole file read-only into memory, digests it with MD5 and returns the Base64 text.
	 * Any exception is printed and yields an empty string.
	 */
	public String computeHashCodeForFile(String fileNameWithPath)
	{
		String hashcode = "";
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			FileInputStream fin = new FileInputStream(fileNameWithPath);
			FileChannel ch = fin.getChannel();
	    	digest.update(ch.map(FileChannel.MapMode.READ_ONLY, 0, ch.size()));
			ch.close();
			hashcode = Base64.encodeBytes(digest.digest());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return hashcode;
	}
}

	/**
	 * Sums the '|'-separated entries of each cadobject filename attribute. For example,
	 * "a.prt|b.asm" counts 2, and an empty attribute counts 0.
	 */
	private int getTotalNumberOfFiles(IEFXmlNode cadobjectList) {
		int numberOfFiles = 0;
		Enumeration eEnum = cadobjectList
				.getChildrenByName("cadobject");

		while (eEnum.hasMoreElements()) {
			IEFXmlNode currentCadObjectNode = (IEFXmlNode) eEnum.nextElement();			
			String fileList = currentCadObjectNode
					.getAttribute("filename");

			if (!fileList.equals("")) {
				Vector tempFileList = MCADUtil.getVectorFromString(fileList,
						"|");
				numberOfFiles += tempFileList.size();
			}
		}

		return numberOfFiles;
	}

	/**
	 * Submits a WorkerTask unless the node lacks a filename or dirname, or already has a hash code
	 * while stamps are off. Skipped nodes get a null Future, so the caller's wait loop passes over
	 * them.
	 */
	private void setHashCodeAttrToNode(IEFXmlNode currentCadObjectNode,
			String currentIntegrationName,Map fileidFileNodeMap, IEFMetaDataOperationProgress operationProgress, ExecutorService pool, Future[] futuresHashcode, int index, boolean isCheckin) throws DSCClientException {

		MCADGlobalConfigObject gco = clientContext.getGCO(currentIntegrationName);
				
		String hashCode    		= "";

		String dirName 			= currentCadObjectNode.getAttribute("dirname");
		if(dirName == null)
			dirName = "";

		String fileList    		= currentCadObjectNode.getAttribute("filename");
		if(fileList == null)
			fileList = "";

		String fileidList = currentCadObjectNode.getAttribute("fileid");
		if(fileidList == null)
			fileidList = "";
			
		hashCode 				= currentCadObjectNode.getAttribute("hashcode");
		if(hashCode == null)
			hashCode = "";
		
		String fileModificationStamp 	= currentCadObjectNode.getAttribute("filemodificationstamp");
		if(fileModificationStamp == null){
			fileModificationStamp = "";
		}			
		
		if (!fileList.equals("") && !dirName.equals(""))
		{
			// Splits on ';', the separator WorkerTask places between per-file hashes.
			Vector hashCodeVector = MCADUtil.getVectorFromStringBySplit(hashCode,"\\;");
			int numberOfHashcodeValues = hashCodeVector.size();
			boolean isDefaultFileStampEnabled = gco.isEnableDefaultFileModificationstamp();
			
			// WorkerTask appends file names directly to dirName, so dirName must end with the
			// separator.
			if(!dirName.endsWith(File.separator))
				dirName += File.separator;
			
			// Stamp mode always submits a task, even when the node already has values, so the
			// stamps reflect the current files.
			if(isDefaultFileStampEnabled) {
				futuresHashcode[index] = pool.submit(new WorkerTask(currentCadObjectNode, fileidFileNodeMap, fileList,fileidList,dirName,true,isCheckin, currentIntegrationName));
				if(operationProgress != null) {
					operationProgress.incrementCurrentCount();
					updateClientContextForMetadata(operationProgress);
				}
			} else if(hashCode.equalsIgnoreCase("") || numberOfHashcodeValues < 1) {				
				futuresHashcode[index] = pool.submit(new WorkerTask(currentCadObjectNode, fileidFileNodeMap, fileList,fileidList,dirName, currentIntegrationName));
				if(operationProgress != null) {
					operationProgress.incrementCurrentCount();	
					updateClientContextForMetadata(operationProgress);
				}
			} else {
				futuresHashcode[index] = null;	
			}
			// Joins the directory with the raw filename attribute, so a multi-file list keeps its
			// '|' separators after a single prefix. For example, "/d/" and "a|b" give "/d/a|b".
			currentCadObjectNode.setAttributeValue("filenamewithpath", dirName + fileList);
		} else {
			futuresHashcode[index] = null;	
		}
	}

	/**
	 * Sends the metadata progress to the client context with zeroed plain counters and a new file
	 * transfer progress object.
	 */
	private void updateClientContextForMetadata(IEFMetaDataOperationProgress progress) {		
		Hashtable responseVector = new Hashtable();
		responseVector.put("MetaCurrentCount","0");
		responseVector.put("FileCurrentCount","0");
		responseVector.put("ExtendedMetaCurrentCount",progress);
		responseVector.put("ExtendedFileCurrentCount",new IEFFileTransferProgress());
		clientContext.setProgressStatus(responseVector);
	}
	
}
