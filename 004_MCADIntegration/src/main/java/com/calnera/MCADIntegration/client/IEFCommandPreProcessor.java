package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.Base64;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class performs the processing for <i>embeddedfiles</i> section along with <i>cse</i>
 * specific processing of files names and direcotries.
 */
public class IEFCommandPreProcessor {
	
	/**
	 * Maps a command's cname to the '|'-separated path of element names leading from the command
	 * root to its object list; "baseline" for example nests it as baseline, then cadobjectlist. A
	 * command with no entry skips the per-object file and directory processing.
	 */
	private static final Hashtable IEFPreProcessCommandRegistry;
	protected static DSCClientContext clientContext = null;
	private String isOSWindows = "";

	static {        
		IEFPreProcessCommandRegistry = new Hashtable(30);
		IEFPreProcessCommandRegistry.put("checkin", "cadobjectlist");     
		IEFPreProcessCommandRegistry.put("checkforupdatecurrent", "cadobjectlist");               
		IEFPreProcessCommandRegistry.put("attributesynch", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("versions", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("recognizeversion", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("lock-unlock", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("userlockstatus", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("initiatewsm", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("checkinEx", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("checkoutEx", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("modifiedstatus", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("batchcheckinforrename", "cadobjectlist");                     
		IEFPreProcessCommandRegistry.put("cadobjdetails", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("lockunlockEx", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("cdmcheckinEx", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("queryworkingset", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("cdmcheckoutEx", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("createusingtemplate", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("dragdrop", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("checkforupdateEx", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("precheckin", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("postcheckin", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("precheckout", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("postcheckout", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("exploreinenovia", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("cdmlockunlockEx", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("baseline", "baseline|cadobjectlist");		
		IEFPreProcessCommandRegistry.put("workspaceactions", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("favorite", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("cdmattributesynchEx", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("cadnotify", "cadobjectlist");
		IEFPreProcessCommandRegistry.put("getlocalmodificationstatus", "cadobjectlist");                                                         
	}


	/**
	 * Constructs a new pre-processor for the specified client context.
	 *
	 * @param clientContext the client context used by this pre-processor.
	 */
	public IEFCommandPreProcessor(DSCClientContext clientContext) throws DSCClientException {        
		// The context is stored in a static field, so the most recently built pre-processor
		// decides what every caller of the static getModifiedFileName sees.
		this.clientContext = clientContext;
		isOSWindows	= this.clientContext.isOSWindows();
	}


	/**
	 * Performs the <i>embeddedfiles</i> specific processing and sets additional file/directory
	 * names(<i>mxfilename</i> and <i>mxdirname</i> tags) related parameters that are consumed
	 * while executing an MCAD Command.
	 * Subclasses can performs additional Command processing for each Command instance via
	 * <i>extendedPreProcessCommand()</i>
	 * @param command an instance of <i>DSCCommand</i> for which additional processing will be performed.
	 */
	public void preProcessCommand(DSCCommand command) throws DSCClientException {

		//Get the top-level DOM for this command.
		IEFXmlNode commandContent = command.getCommandContent();

		//Get the 'embeddedfilelist' node from command DOM
		IEFXmlNodeImpl embeddedfiles = (IEFXmlNodeImpl)commandContent.
				getChildByName("embeddedfilelist");

		if (embeddedfiles != null) {
			//If <embeddedfilelist> exists, then get all the 'file' nodes from it and process
			//each 'file' node to recreate the file
			processEmbeddedFiles(clientContext.getHomeDirectoryForUser(),
					clientContext.getUserName(),
					embeddedfiles);

		}

		String cse = commandContent.getAttribute("cse");
		String cname = commandContent.getAttribute("cname");

		//Get the element name for 'cadobjectlist' from registry table
		String cmdData = (String)IEFPreProcessCommandRegistry.get(cname);

		if (cmdData != null) {
			//If cmdData is null, that means this command need NOT be processed at all.
			IEFXmlNode temp = commandContent;
			IEFXmlNode cadObjListNode = null;
			//Get the actual 'cadobjectlist' node from command DOM by following the
			//'|'-separated element names
			while (null != temp) {
				// The loop body runs only once, because temp is set to null at its end; each token
				// steps one level down from the command root.
				StringTokenizer st = new StringTokenizer(cmdData, "|");
				while(st.hasMoreTokens()) {
					// If an intermediate element is missing this call is made on null, so every
					// registered path has to exist up to its last element.
					temp = temp.getChildByName(st.nextToken());
				}
				cadObjListNode = temp;
				temp = null;
			}
			//If cadObjListNode is null, that means there is NO 'cadobjectlist' node in
			//command DOM.
			if (null == cadObjListNode) return;

			Enumeration cadObjects = cadObjListNode.elements();

			//Process each file node under cadobjectlist
			while (cadObjects.hasMoreElements()) {
				IEFXmlNode cadObjListChild = (IEFXmlNode)cadObjects.nextElement();
				String mxfilelist = "";
				String mxdirname = "";
				String title = "";

				// mxdirname and mxfilename are always written, and stay empty when dirname or
				// filename is missing or blank, so later code can read them without a null check.
				String dirName = cadObjListChild.getAttribute("dirname");

				//If dirName is null or empty, DON'T assign directories
				if (dirName != null && !dirName.trim().equals("")) {
					mxdirname = getModifiedDirPath(dirName, this.isOSWindows);
				}

				boolean emptyIntegrSupporeted = this.clientContext.getSupportEmptyTitleInteg();

				String fileName = cadObjListChild.getAttribute("filename");
				if (fileName != null && !(fileName.trim().equals(""))) {
					mxfilelist = getModifiedFileName(fileName, cse);
					title = cadObjListChild.getAttribute("title");
					// Without support for empty titles, a blank title takes the processed file
					// name; e.g. filename "a.prt.3" under the matching CSE gives the title
					// "a.prt".
					if (!emptyIntegrSupporeted && (title == null || "".equals(title))) {
						title = mxfilelist;
					}
				}

				cadObjListChild.setAttributeValue("mxdirname", mxdirname);
				cadObjListChild.setAttributeValue("mxfilename", mxfilelist);

				// An existing title is only overwritten by a non-blank value; a blank title is
				// left as it was.
				if (title != null && !title.trim().equals(""))
					cadObjListChild.setAttributeValue("title", title);
			}
		}
		//Do additional processing specific to each command
		extendedPreProcessCommand(command);
	}

	/**
	 * Performs the command specific processing for extended MCAD Commands. Default
	 * implementation does nothing.
	 * @param command an instance of <i>DSCCommand</i> for which additional processing will be performed.
	 */
	protected void extendedPreProcessCommand(DSCCommand command) throws DSCClientException {
	}


	//--------------IMPLEMENTATION STARTS HERE---------------

	/**
	 * Processes each DOM node of "file" under "filelist" node that is identified by its "fileid"
	 * attribute. This file is written to a temporary direcotry that is created under user's
	 * home directory.
	 * Also, sets the "filepath" attribute on "file" node to this temporary file's path.
	 * Children of each node are then removed to free up memory.
	 */ 
	private static void processEmbeddedFiles(String homeDirectory, String userId,
			IEFXmlNode embeddedFiles) throws DSCClientException {

		try {
			//Create a temporary directory under user's home directory
			String fileDumpDirStr = IEFCommandPreProcessor.getFileDumpDirectory(userId,
					homeDirectory);
			embeddedFiles.setAttributeValue("dumpdirectory", fileDumpDirStr);
			// The canonical prefix ends with the separator, so a sibling directory that shares the
			// same name prefix does not pass the containment check below.
			String dumpDirPrefix = new File(fileDumpDirStr).getCanonicalPath() + File.separator;
			//Get all "file" nodes that are children of "filelist"
			Enumeration fileList = embeddedFiles.getChildrenByName("file");

			while (fileList.hasMoreElements()) {
				//Get each node from the list stored above
				IEFXmlNode node = (IEFXmlNode)fileList.nextElement();
				//Find the identifier for the file represented by this node
				String fileid = node.getAttribute("fileid");

				//Get the base64 encoded data from between the file tags as 
				//associated with the node object
				String fileContent = (node.getFirstChild()).getContent();

				//Create a new(temporary) file using identifier as the name
				File tempFile = new File(fileDumpDirStr + File.separatorChar + fileid);
				// A fileid containing ".." or separators could resolve outside the dump directory;
				// such ids are rejected before anything is written.
				if (!tempFile.getCanonicalPath().startsWith(dumpDirPrefix)) {
					throw new IOException("Invalid file id: " + fileid);
				}

				try (FileOutputStream fos = new FileOutputStream(tempFile)) {
					byte[] bytes = Base64.decode(fileContent);
					//Write decoded bytes to the temporary file
					fos.write(bytes);
				}

				//Associate filepath attr of file tag with this file Object.
				node.setAttributeValue("filepath", tempFile.getAbsolutePath());

				//Delete the children from the current node as these are
				//not needed to be attached with IEFXmlDocument Object
				node.deleteChildren();

			}
		} catch (Exception e) {
			// The created exception is not thrown, so any failure here leaves the command to
			// continue with only the files written so far.
			DSCClientException.createException(e.getMessage(), e);
		}
	}


	/**
	 * Provides an untility method for creating a temporary directory.
	 * @param userName used to form the unique name for the temporary direcotry
	 * @param homeDir used to identify the location for the temporary direcotry.
	 */
	private static String getFileDumpDirectory(String userName, String homeDir) {

		String rootDirectory = homeDir;
		File root = new File(rootDirectory);

		Calendar now = Calendar.getInstance();
		// The name has second resolution, so two dumps for the same user within one second share a
		// directory.
		String pattern = "yyyyMMdd_HHmmss";
		SimpleDateFormat formatter =
				(SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.LONG,
						DateFormat.LONG);

		formatter.applyPattern(pattern);

		//Derive the directory name frrom userName and current datetime
		String directoryName = userName + formatter.format(now.getTime());

		//Create a file Object using the directory name
		File fileDumpDir = new File(root, directoryName);
		// The mkdir result is ignored, so an existing directory is reused.
		fileDumpDir.mkdir();

		return fileDumpDir.getAbsolutePath();

	}


	//--------------IMPLEMENTATION ENDS HERE---------------


	public static String getModifiedDirPath(String dirName, String isOSWindows) {
		return MCADUtil.getModifiedDirPath (dirName, isOSWindows);
	}


	/**
	 * Processes the input <i>fileList</i> and, when the CSE value that is passed as input
	 * matches the current environment, keeps only the first two '.'-separated parts
	 * of each name in this list.
	 * @param fileList a listing of files (comman-delimited or | delimited or both)
	 * @param cse a Client Software Element (CSE) name.
	 * @return the processed file listing
	 * */
	public static String getModifiedFileName (String fileList, String cse) {
		String newFileList = "";
		String environment = "CREO";
		// The default environment "CREO" switches to "MxPRO" only when a context exists and
		// isXContext returns exactly "false".
		if (null != clientContext && clientContext.isXContext().compareTo("false") == 0) {
			environment = "MxPRO";
		}
		// A null cse throws here. When the CSE does not match, the list comes back unchanged.
		if (cse.equalsIgnoreCase(environment)) {
			Enumeration filesList = MCADUtil.getTokensFromString (fileList, "|");
			int iter = 0;
			while (filesList.hasMoreElements()) {
				Vector fileVector = MCADUtil.getVectorFromString((String)filesList.nextElement(), ",");
				newFileList = "";
				for(int i=0; i < fileVector.size();i++) {
					String fileName = ((String)fileVector.elementAt(i));
					if (newFileList != null && !"".equals(newFileList)) {
						newFileList += ",";						
					}
					
					// Only the first two '.'-separated parts are kept, e.g. "part.prt.12" becomes
					// "part.prt"; a name without a dot stays as it is.
					Enumeration splitted = MCADUtil.getTokensFromString (fileName, ".");
					String finalName = fileName;
					
					if (splitted.hasMoreElements()) { 
						finalName = (String)splitted.nextElement(); 
					}
					if (splitted.hasMoreElements()) { 
						finalName += ("." + (String)splitted.nextElement()); 
					}
					
					 newFileList += finalName;
				}
				// The first group replaces the input, and each later group is appended with '|',
				// so the result is rebuilt group by group in the same order.
				if ( iter == 0 ) {
					fileList = newFileList;
				} else {
					fileList += ("|" + newFileList);
				}
				iter ++;
			}    
		}
		return fileList;
	}
}
