/*
 * Sorts the CAD objects in a checkout reply into files to copy and files to overwrite in the
 * working directory. Each cadobject gets the key busid|full file path. If no local file exists,
 * the object goes into the caller's copy table. If one does, the hashcode stored in the file's
 * local XML record is compared with the reply's hashcode. When the hashes match, the record's
 * object change stamp is compared with the file's last-modified time. Each record lookup builds a
 * new ENOIECLRDXMLHandler and parses the record file again, so a file whose hashes match is parsed
 * twice.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.recognition.xml.ENOIECLRDXMLHandler;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class ENOIEFCheckoutExHelper 
{
	DSCClientContext clientContext = null;
	String integrationName = "";
	MCADLogger clientDebugLog = null;


	public ENOIEFCheckoutExHelper(String intName,DSCClientContext dscClientContext)
	{
		clientContext = dscClientContext;
		integrationName = intName;
		clientDebugLog = clientContext.getDebugLogger();
	}

	/**
	 * Worked cases for an existing file: hashes differ, or either hash is null, so it is
	 * overwritten; hashes equal but the stamps differ, so it is overwritten; hashes and stamps
	 * both equal, so it is left alone. filesToBeCopied is filled in place. Two objects with the
	 * same key leave only the later one in either table.
	 */
	public Hashtable getSyncOverwriteInformation(IEFXmlNode checkoutNode, IEFXmlNode serverResponseNode, Hashtable filesToBeCopied) throws Exception
	{
		Hashtable filesToBeOverWritten = new Hashtable();
		String directoryName = checkoutNode.getAttribute("workingdirectory");
		Enumeration nodeObjects = serverResponseNode.getChildByName("info").getChildByName("cadobjectlist").getChildrenByName("cadobject");
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[ENOIEFCheckoutExHelper.getSyncOverwriteInformation] directoryName" + directoryName);
		while(nodeObjects.hasMoreElements()){
			IEFXmlNodeImpl child = (IEFXmlNodeImpl) nodeObjects.nextElement();	
			if("cadobject".equals(child.getName())){				
				String fileName = child.getAttribute("filename");
				String busId = child.getAttribute("busid");
				String filePath = directoryName+File.separator+fileName;
				// For example, busid B1, directory /w and file a.prt give "B1|/w/a.prt" on a
				// system whose separator is "/".
				String key = busId +"|"+ filePath;
				
				clientDebugLog.logDebug("[ENOIEFCheckoutExHelper.getSyncOverwriteInformation] fileName"+fileName);

				if(isFileExists(directoryName,fileName)){					
					boolean  hashCodeCompare = checkOverWriteConditionWithHashCode(clientContext,directoryName,fileName,child);
					clientDebugLog.logDebug("[ENOIEFCheckoutExHelper.getSyncOverwriteInformation] hashCodeCompare"+hashCodeCompare);
					
					if(hashCodeCompare == true)
					{
						// same content: overwrite only if the local file changed since the last sync
						boolean fileStampCompare = checkOverWriteConditionWithFileStamp(clientContext,directoryName,fileName);
						clientDebugLog.logDebug("[ENOIEFCheckoutExHelper.getSyncOverwriteInformation] fileStampCompare"+fileStampCompare);
						if(fileStampCompare != true)
						{
							filesToBeOverWritten.put(key,child);
						}
					}
					else
					{
						filesToBeOverWritten.put(key,child);
					}
				}
				else{
					filesToBeCopied.put(key,child);	
	}
			}
		}

		return filesToBeOverWritten;
	}
	
	private boolean checkOverWriteConditionWithHashCode(DSCClientContext clientContext,String dirName,String fileName,IEFXmlNodeImpl child) throws Exception{
		
		// When the record file is missing or no GCO is found, this is an empty string rather than
		// null.
		String  lrdHash = readHashCodeFromLRD(clientContext,dirName,fileName);
		String hashCodeFromResponse = readHashCodeFromResponse(child);
		
		return compare(lrdHash,hashCodeFromResponse);
	}
		
	/**
	 * Returns false whenever either value is null, so a missing value counts as a mismatch and
	 * never as equal.
	 */
	private boolean compare(String value1, String value2) {
		boolean objChangeStampsEqual = false;
		if(value1 != null && value2 != null) {
			objChangeStampsEqual = value1.equals(value2);
	}
		return objChangeStampsEqual;
	}
	
	private String readHashCodeFromResponse(IEFXmlNodeImpl child)
	{
		// A null child yields an empty string. Otherwise the result is whatever getAttribute
		// returns for hashcode.
		String hashCodeFromResponse = "";
		if(child != null)
		{
			hashCodeFromResponse = child.getAttribute("hashcode");
	}
		return hashCodeFromResponse;
	}
	
	private String readHashCodeFromLRD(DSCClientContext clientContext,String dirName,String fileName) throws Exception
	{
		String hashCode = "";        
		// The record sits in a hidden folder inside the working directory and is named after the
		// file plus ".xml". For example, a.prt in /w is read from /w/<folder>/a.prt.xml.
		String lrdFile = dirName + File.separator + ".3DEXPERIENCE" + File.separator + fileName + ".xml";
		clientDebugLog.logDebug(  "[ENOIEFCheckoutExHelper.readHashCodeFromLRD] lrdFilePath" + lrdFile);
		File fLrdFile = new File(lrdFile);
		if(fLrdFile.exists()){
			MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
			if(gco != null){
				// The null check is made on getGCO, while the handler is built from getClientGCO
				// for the same integration.
				ENOIECLRDXMLHandler objIECLRDXMLHandler = new ENOIECLRDXMLHandler(clientContext.getClientGCO(integrationName), clientContext);
				hashCode = objIECLRDXMLHandler.readLRDFile(fLrdFile).getHashCode();
				clientDebugLog.logDebug("[ENOIEFCheckoutExHelper.readHashCodeFromLRD] hashCode" + hashCode);
}
		}
		return hashCode;
	}
	
	/**
	 * Equal only when the record's object change stamp is exactly the decimal millisecond string
	 * produced from the file's lastModified.
	 */
	private boolean checkOverWriteConditionWithFileStamp(DSCClientContext clientContext,String dirName,String fileName) throws Exception{
		String  lrdTimeStamp = readObjectChangeFromLRD(clientContext,dirName,fileName);
		String timeStampFromFile = readTimeStampFromFile(dirName,fileName);
		return compare(lrdTimeStamp,timeStampFromFile);
	}
		
	private String readTimeStampFromFile(String fileDirectory,String fileName){
		String fileTimeStampStr = "";
		String fileNameWithPath = fileDirectory+File.separator+fileName;
		clientDebugLog.logDebug(  "[ENOIEFCheckoutExHelper.readTimeStampFromFile] fileNameWithPath" + fileNameWithPath);
		if(null == fileNameWithPath || "".equalsIgnoreCase(fileNameWithPath)){
			fileTimeStampStr = "";
		}
		else{
		File file = new File(fileNameWithPath);
				if (!file.exists()){
					fileTimeStampStr = "";
				}
				else{
					// lastModified gives milliseconds as a long, and it is turned into a plain
					// decimal string for the string comparison.
					fileTimeStampStr = Long.toString(file.lastModified());
				}
		}
		clientDebugLog.logDebug(  "[ENOIEFCheckoutExHelper.readTimeStampFromFile] fileStamp" + fileTimeStampStr);
		return fileTimeStampStr;
	}
	
	private String readObjectChangeFromLRD(DSCClientContext clientContext,String dirName,String fileName) throws Exception
	{
        String objectChangeStampStr = "";
        // Same record path as readHashCodeFromLRD, parsed again to read the object change stamp
        // instead of the hash.
        String lrdFile = dirName + File.separator + ".3DEXPERIENCE" + File.separator + fileName + ".xml";
        clientDebugLog.logDebug(  "[ENOIEFCheckoutExHelper.readObjectChangeFromLRD] lrdFilePath" + lrdFile);
		File fLrdFile = new File(lrdFile);
		if(fLrdFile.exists()){
			MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
			if(gco != null){
				ENOIECLRDXMLHandler objIECLRDXMLHandler = new ENOIECLRDXMLHandler(clientContext.getClientGCO(integrationName), clientContext);
				objectChangeStampStr = objIECLRDXMLHandler.readLRDFile(fLrdFile).getObjectChangeStamp();
				clientDebugLog.logDebug("[ENOIEFCheckoutExHelper.readObjectChangeFromLRD] objectChangeStamp" + objectChangeStampStr);
			}
		}clientDebugLog.logDebug("[ENOIEFCheckoutExHelper.readObjectChangeFromLRD] objectChangeStamp" + objectChangeStampStr);
        return objectChangeStampStr;
	}	
	
	/**
	 * Only for the integration named in the check, a prefix match is used. The first two
	 * dot-separated tokens of the name form a prefix, so "part.prt.3" becomes "part.prt", and any
	 * entry in the directory starting with it counts, including "part.prt.1". For every other
	 * integration, true only when the exact path is an existing regular file.
	 */
	public boolean isFileExists(String dirName,String fileName){
		boolean flag = false;
		if(this.integrationName.equalsIgnoreCase("MxPRO"))
		{
			String strFileName = "";
			Enumeration objStringTokenizer = MCADUtil.getTokensFromString(fileName,".");
			Object token;
			if(objStringTokenizer.hasMoreElements())
			{
				token = objStringTokenizer.nextElement();				
				strFileName = (String)token;
			}
			if(objStringTokenizer.hasMoreElements())
			{
				token = objStringTokenizer.nextElement();
				strFileName = strFileName + "." + (String)token;
			}
			// A missing directory leaves flag false, so the object is treated as not present
			// locally and goes into the copy table.
			File directory = new File(dirName);
			if(directory.exists()){
				String allFiles[] = directory.list();
				for(int j =0;j < allFiles.length;j++)	
				{
					if(allFiles[j].startsWith(strFileName)){
						flag= true;
		}
	}
			}
		}		
		else
		{
		   String filePathName = dirName +File.separator+fileName;
           File rxdFile = new File(filePathName);
           if(rxdFile.isFile()){
                flag = rxdFile.exists();
           }
		}
		return flag;
	}
	
	
}
