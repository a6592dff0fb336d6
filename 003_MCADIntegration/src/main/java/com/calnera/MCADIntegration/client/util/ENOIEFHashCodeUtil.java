/*
 * Fills in the "hashcode" attribute of each cadobject node in a request, either with MD5 digests
 * of its files or with random per-file stamps plus modification times, depending on the client
 * configuration object. generateHashCodeForFiles walks the cadobject list and calls
 * setHashCodeAttrToNode for each node, which decides whether a WorkerTask is needed and submits it
 * to a four-thread pool. Futures and their nodes share an index in two parallel arrays. They are
 * read back in order after all submissions, and the results are written to the nodes. When
 * deferred, a progress object is pushed to the client context after each submission and again at
 * the end.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.IEFFileTransferProgress;
import com.calnera.MCADIntegration.utils.IEFMetaDataOperationProgress;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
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

/**
 * Computes MD5 hash codes (or default file stamps) for the files of cadobject nodes.
 */
public class ENOIEFHashCodeUtil
{
	private DSCClientContext clientContext = null;
	private DSCClientResourceBundle clientResourceBundle = null;
	private MCADLogger clientDebugLog = null;

	public ENOIEFHashCodeUtil(DSCClientContext clientContext)
	{
		this.clientContext = clientContext;
		this.clientResourceBundle = this.clientContext.getResourcebundle();
		this.clientDebugLog = this.clientContext.getDebugLogger();
	}

	/**
	 * Same as the four-argument form without deferred progress reporting.
	 */
	public void generateHashCodeForFiles(IEFXmlNode requestNode, String gcoName, boolean isAdd) throws DSCClientException
	{
		generateHashCodeForFiles(requestNode, gcoName, isAdd, false);
	}

	/**
	 * Returns at once when the configuration object disables hash computation. Each cadobject that
	 * has both a dirname and a filename is hashed on a pool thread, and the result is written to
	 * its "hashcode" attribute. Any Throwable, including one raised inside a task, is rethrown as a
	 * DSCClientException (IEF0001200035), so the caller does not go on with missing hash codes.
	 */
	public void generateHashCodeForFiles(IEFXmlNode requestNode, String gcoName, boolean isAdd, boolean isDeferredProcess) throws DSCClientException
	{
		try
		{
			// Stays null unless deferred; setHashCodeAttrToNode checks for null before touching
			// progress.
			IEFMetaDataOperationProgress metabatch = null;
			ENOIEFClientGlobalConfigObject gco = this.clientContext.getClientGCO(gcoName);
			if(!gco.isEnableHashcodeComputation()) {
				return;
			}
			
			// Optional file list keyed by fileid; it lets a worker resolve each file id to a node
			// with its own "filepath".
			IEFXmlNodeImpl filelistNode = (IEFXmlNodeImpl)requestNode.getChildByName("embeddedfilelist");
			Map fileIdNodeMap = null;
			if(filelistNode != null) {
				fileIdNodeMap = MCADXMLUtils.getMapOfChildNodes("fileid", filelistNode);
			}
			IEFXmlNode cadobjectList = (IEFXmlNode)requestNode.getChildByName("cadobjectlist");
			Enumeration cadobjectsList = cadobjectList.getChildrenByName("cadobject");
			
			if(isDeferredProcess) {
				metabatch = new IEFMetaDataOperationProgress();
				metabatch.setOperationName("CLIENT_PREPROCESSING");
				// The total counts pipe-separated file names across all cadobjects, while the
				// current count below rises once per submitted node.
				metabatch.setTotalCount(getTotalNumberOfFiles(cadobjectList));
			}
			

			// Both arrays are sized by the list's child count and indexed by counter, so slot i
			// pairs a future with its node; a slot stays null when no task was submitted.
			Future<String>[] workersList = (Future<String>[])new Future[cadobjectList.getChildCount()];
			IEFXmlNode[] xmlNodesList = new IEFXmlNode[cadobjectList.getChildCount()];
			
			ExecutorService executor = Executors.newFixedThreadPool(4);
			int counter = 0;
			while (cadobjectsList.hasMoreElements()) {
				IEFXmlNode node = (IEFXmlNode)cadobjectsList.nextElement(); 
				
				xmlNodesList[counter] = node;

				String type = node.getAttribute("type");
				String isSelected = node.getAttribute("selected");
				String fileModified = node.getAttribute("modified");
				if(isSelected==null) {
					isSelected="false";
					
				}

				     
				setHashCodeAttrToNode(node, gcoName, fileIdNodeMap, metabatch, executor, workersList, counter, isAdd);
				counter++;
			}
			clientDebugLog.logDebug(this, "IEF: MD5 computation: # of nodes:" + counter);
			// shutdown only stops new submissions; queued tasks still run, and the get calls below
			// wait for them.
			executor.shutdown();
		
			/*  Get HashCode value from future object and set to node */
			for (int i=0; i < counter; i++) {
				if (workersList[i] != null) 
				{
					// get blocks until the task finishes; an exception thrown in call comes back
					// wrapped in ExecutionException and jumps to the catch, so later results are
					// not read.
					String attrVal = workersList[i].get();
						if(attrVal!=null)
						{
							// The worker has already set this attribute on the same node; it is
							// set again here from the calling thread after the task completes.
							xmlNodesList[i].setAttributeValue("hashcode", attrVal);
						}
				}
			 } 
			if (isDeferredProcess) {
				metabatch.setOperationComplete(true);
				updateClientContextForMetadata(metabatch);
			}
		}
		catch(Throwable th)
		{
			DSCClientException.createManagedException("IEF0001200035", clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001200035"), th);
		}
	}
	
	/**
	 * Counts files, not nodes; for example filename "a.prt|b.drw" adds 2, and a missing or empty
	 * filename adds 0.
	 */
	private int getTotalNumberOfFiles(IEFXmlNode cadobjectList) {
		
		int fileCount = 0;
		Enumeration cadobjectsList = cadobjectList.getChildrenByName("cadobject");
		while (cadobjectsList.hasMoreElements()) {
			IEFXmlNode fileListNode = (IEFXmlNode)cadobjectsList.nextElement(); 
			String filelist = fileListNode.getAttribute("filename");
			if (filelist != null && !filelist.equals("")) {
				Vector flist = MCADUtil.getVectorFromString(filelist, "|");
				fileCount += flist.size();
			}
		}
		return fileCount;
	}
	
	
	/**
	* Set HashCode attribute value
	*/
	
	private void setHashCodeAttrToNode(IEFXmlNode node, String gcoName, Map fileIdNodeMap, IEFMetaDataOperationProgress metabatch, 
									   ExecutorService executor, Future<String>[] workersList, int counter,  boolean isAdd) throws DSCClientException
	{
		ENOIEFClientGlobalConfigObject gco = this.clientContext.getClientGCO(gcoName);
		String filemodificationstamp = "", filename="", fileid = "", hashcode = "";

		
		String dirname = node.getAttribute("dirname");		
		if(dirname == null)
		{
			dirname="";
		}
		
		filename = node.getAttribute("filename");
		if(filename == null)
		{
			filename="";
		}

		fileid = node.getAttribute("fileid");
		if(fileid == null)
		{
			fileid="";
		}
		
		hashcode = node.getAttribute("hashcode");
		if(hashcode == null)
		{
			hashcode="";
		}
		
		filemodificationstamp = node.getAttribute("filemodificationstamp");
		if(filemodificationstamp == null)
		{
			filemodificationstamp="";
		}
		
		// Without both a file name and a directory there is nothing to hash, so the slot is left
		// null and no "filenamewithpath" is set.
		if(filename.equals("") || dirname.equals(""))
		{
			workersList[counter] = null;
			return;
		}
		
		// Number of ';'-separated entries already in the node's hashcode, used below to decide
		// whether it must be recomputed.
		int prevSize = MCADUtil.getVectorFromStringBySplit(hashcode, "\\;").size();
		
		// Ensures the directory ends with the separator so it can be joined directly with each
		// file name.
		if (!dirname.endsWith(File.separator)) {
			dirname  = dirname + File.separator;
		}
		
		// Default-stamp mode always submits a task, replacing any hashcode the node already
		// carries.
		if (gco.isEnableDefaultFileModificationstamp())
		{
			workersList[counter] = executor.submit(new WorkerTask(node, fileIdNodeMap, filename, fileid, dirname, true, isAdd)); 
			if (metabatch != null) {
				metabatch.incrementCurrentCount();
				updateClientContextForMetadata(metabatch);
			}
		}
		else if ( hashcode.equalsIgnoreCase("") || prevSize < 1 )
		{
			workersList[counter] = executor.submit(new WorkerTask(node, fileIdNodeMap, filename, fileid, dirname ));
			if (metabatch != null) {
				metabatch.incrementCurrentCount();
				updateClientContextForMetadata(metabatch);
			}
		}
		else
		{
			workersList[counter] = null;
		}
		// Set for every node that reaches here, including nodes that keep their old hashcode.
		node.setAttributeValue("filenamewithpath", dirname + filename );
	}
	
	
	/**
	 * Publishes the metadata progress with plain counters at "0" and a new file-transfer progress
	 * object, so the client context sees only metadata progress.
	 */
	private void updateClientContextForMetadata(IEFMetaDataOperationProgress mbp) {
		
		Hashtable ht = new Hashtable();
		ht.put("MetaCurrentCount", "0");
		ht.put("FileCurrentCount", "0");
		ht.put("ExtendedMetaCurrentCount", mbp);
		ht.put("ExtendedFileCurrentCount", new IEFFileTransferProgress());
		this.clientContext.setProgressStatus(ht);
	}
	
	/* Task used to generate the hash code string.
	 * A single task processes one cadobject node.
	 */
	
	public class WorkerTask implements Callable<String>  {

		String _filenameWithPath = "";
		IEFXmlNode _cadobjectNode = null;
		Map _fileidFileNodeMap = null;
		String _filelist = "";
		String _fileidlist = "";
		String _dirname = ""; 
		boolean _isDefaultFileStamp = false;
		boolean _isCheckin = false;
		
		public WorkerTask(IEFXmlNode cadobject, Map fileIdNodeMap, String filelist, String fileidlist, String dirname, boolean isDefaultFileStamp, boolean isAdd) {
			_cadobjectNode = cadobject;
			_fileidFileNodeMap = fileIdNodeMap;
			_filelist = filelist;
			_fileidlist = fileidlist;
			_dirname = dirname;
			_isDefaultFileStamp = isDefaultFileStamp;
			_isCheckin = isAdd;
		}
		
		/**
		 * The flags keep their false defaults, so call computes MD5 digests rather than default
		 * stamps.
		 */
		public WorkerTask(IEFXmlNode cadobject, Map fileIdNodeMap, String filelist, String fileidlist, String dirname) {
			_cadobjectNode = cadobject;
			_fileidFileNodeMap = fileIdNodeMap;
			_filelist = filelist;
			_fileidlist = fileidlist;
			_dirname = dirname;
		}

		@Override
		public java.lang.String call() throws Exception
		{
			
			//do operation here on filename, return the hashcode string.
			String hashcode = "";
			String fileModificationStamp = "";
			// Names and ids are both pipe-separated and matched by position: the i-th id resolves
			// the path of the i-th name.
			Vector fileNames = MCADUtil.getVectorFromString(_filelist, "|");
			Vector fileIds = new Vector();
			int size = fileNames.size();
			
			if (!_fileidlist.equals("")) {
				fileIds = MCADUtil.getVectorFromString(_fileidlist, "|");
			}

			int filecount = 0;
			for(int i = 0; i < size; i++) {
				String fileName =  (String)fileNames.elementAt(i);
				String filePath = _dirname + fileName;
				if (!fileIds.isEmpty()) {
					String fileId = (String)fileIds.get(i);
					IEFXmlNode fileNode = (IEFXmlNode) _fileidFileNodeMap.get(fileId);
					// With ids present, the path comes from the file node's "filepath" instead of
					// dirname plus name; a null path skips that file.
					filePath = fileNode.getAttribute("filepath");
				}
				if (filePath == null) {
					continue;
				}
				File file = new File(filePath);
				// Missing files add no entry and no separator, so the result has one entry per
				// existing file; for "a|b|c" with b missing it has two entries.
				if(fileName!=null && file.exists())
				{	
					if(filecount >= 1) {
						hashcode = hashcode + ";";
						fileModificationStamp = fileModificationStamp + ";";
					}
					
					if(_isDefaultFileStamp){
						// Default mode uses a fresh random UUID per file instead of a digest, and
						// records the file's lastModified milliseconds as its stamp.
						hashcode = hashcode + UUID.randomUUID().toString();
						fileModificationStamp = fileModificationStamp + file.lastModified();
					}
					else
					{
						byte[]  bytes = ENOIEFHashCodeUtil.getFileDigest(filePath);
						hashcode = hashcode + ENOIEFHashCodeUtil.bytesToHex(bytes);
					}
					++filecount;
				} else {
					System.out.println("File not found in specified path");
				} 
			} 
			// Results are written onto the node and also returned, so the caller can read them
			// from the future.
			if(_isDefaultFileStamp) {
				_cadobjectNode.setAttributeValue("hashcode", hashcode);
				_cadobjectNode.setAttributeValue("filemodificationstamp", fileModificationStamp);
			} else {
				_cadobjectNode.setAttributeValue("hashcode", hashcode);
			}
			return  hashcode;
		}
		
	}
	
	/**
	 * Function to get the MD5 digest for the given file.
	 *
	 * @param filePath
	 * @return byte[]
	 * @throws Exception 
	 */
	
	private static byte[] getFileDigest(String filePath) throws Exception {

	    // A new MessageDigest per call, because concurrent tasks call this method and a
	    // MessageDigest instance keeps state between updates.
	    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
	    messageDigest.reset();
	    byte[] bytes = new byte[4096];

        int byteCount;
        DigestInputStream digestInputStream = null;

        try{
        	FileInputStream fileInputStream  = new FileInputStream(filePath);
        	digestInputStream = new DigestInputStream(fileInputStream, messageDigest);

            // The loop body is empty because DigestInputStream feeds every byte it reads into the
            // digest; reading to end of file in 4096-byte chunks is all that is needed.
            while ((byteCount = digestInputStream.read(bytes)) != -1) {
            }
        }finally{
        // Closing the digest stream also closes the file stream under it; if opening the file
        // throws, there is nothing to close.
        if(digestInputStream != null){
          digestInputStream.close();
        }

      }
      // An MD5 digest is 16 bytes, which bytesToHex turns into 32 uppercase hex characters.
      return messageDigest.digest();
   }
	
	private static final char[] mHexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Function to convert a byte array to Hex.
	 *
	 * @param bytes
	 * @return String
	 */
	private static String bytesToHex(byte[] bytes) {

	    char[] hexChars = new char[bytes.length * 2];

	    for (int j = 0; j < bytes.length; j++) {
	        // The mask stops sign extension; for example byte -81 becomes 175, giving 'A' from 175
	        // >>> 4 = 10 and 'F' from 175 & 0x0F = 15.
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = mHexArray[v >>> 4];
	        hexChars[j * 2 + 1] = mHexArray[v & 0x0F];
	    }
	    return new String(hexChars);
    }


}
