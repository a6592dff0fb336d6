/*
 * Runs desktop file-browser commands sent as XML. execute reads the request's action or iefaction
 * attribute and routes it to refresh, lock/unlock, or, through executeCommand, to directory
 * listing, checkout, copy, move, delete, open and revert. The handlers share instance state:
 * request, result, commandStatus, status, responseAttributes, displayFailureMessage and
 * targetDirName. execute resets that state at the start of each call, and the create*Result
 * methods read it at the end to build the response XML. An operation that needs user input returns
 * an intermediate response with status PROGRESS, naming the attribute the client must send back,
 * so copy, delete, revert and checkout can take two round trips. Local files are handled with
 * java.io, and the server-side working set is updated afterwards through the applet-servlet
 * communicator.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.helpers.InitiateWSMHelper;
import com.calnera.MCADIntegration.client.helpers.RefreshHelper;
import com.calnera.MCADIntegration.client.util.IEFProEUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADFileUtils;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides the functionality to handle the commands used to navigate or    
 * perform operations in windows explorer.
 * E.g getdirectorycontents, move, copy etc.
 * The method execute calls different methods depending upon the action/iefaction attribute.
 */

public class IEFDesktopCommandHdlr extends CommandHdlr {
	
	/**
	 * The command currently being executed. The result builders read its content node again to
	 * copy the request's attributes onto the response node.
	 */
	DSCCommand requestCommand = null;
	
	
	//The action to be performed
	IEFXmlNode request = null;
	
	
	/**
	 * The status of the command to be returned to client (1 = success,
	 * 2 = failure), defaulted to success.
	 */
	private int commandStatus = 1;
	
	/**
	 * The result string to be sent to client.
	 */
	private String result = "";
	
	/**
	 * Destination directory for copy and move. doCopyMoveFile sets it, then handleCopyMove,
	 * getExistingFileNames and updateWorkingSetForCopyMove read it, so it must be set before any
	 * of those run.
	 */
	private String targetDirName = "";
	
	/**
	 * Helper for file-name work: collecting the files that match a name, stripping the version
	 * part from a name, and deleting groups of files.
	 */
	private IEFProEUtil proEUtil = null;
	
	/**
	 * Extra attributes for the response node. getIntermediateResponse fills it, and several
	 * methods replace it with a new empty table. The result builders apply it after the request
	 * attributes.
	 */
	private Hashtable responseAttributes  =  null;
	
	/**
	 * When true and the command failed, the result builders put displaymessage="true" on the
	 * reason node. execute clears it at the start of every call.
	 */
	private boolean displayFailureMessage = false;
	
	/**
	 * Constructor.
	 * @param integrationName The integration name.
	 * @param contextObject Instance of DSCClientContext.
	 * @throws DSCClientException If this Constructor fails due to some reasons.
	 */
	
	public IEFDesktopCommandHdlr(String integrationName, DSCClientContext contextObject) throws DSCClientException {
		
		super(integrationName, contextObject);
		// The utility is created once per handler and kept for every later command, because copy,
		// move and delete all use it.
		proEUtil = new IEFProEUtil(contextObject);
		
		// Progress bars are turned off on both inherited transfer objects for every command this
		// handler runs. Changing this affects all desktop actions, not just one.
		appletServletCommunicator.setProgressBarDisabled(true);
		fileTransferHandler.setProgressBarDisabled(true);
		
	}
   
	/**
     * Executes the command.
     * @param command Command object to be executed.
     * @return the result of the command.
     */
	
	public DSCCommandResult execute( DSCCommand command ) {
		    	
		// The handler object is reused across commands, so this line and the next five reset all
		// per-call state. Without them, a failure status or leftover response attributes from an
		// earlier command would leak into this one.
		requestCommand = command;
    	String action = "";
    	commandStatus = 1;
    	responseAttributes = new Hashtable();
    	status = CommandHdlr.START;    	
    	displayFailureMessage = false;
    	
    	IEFXmlNode  contentXMLNode = null;
    	
    	DSCCommandResult dscResult = null;
    	
    	try {
    		   		
    		// Get the XML from CommandTemplate
    		contentXMLNode = requestCommand.getCommandContent();  
    		request = contentXMLNode;
    		
    		// Get action
    		action = request.getAttribute("action");
    		// A request may name its operation in either attribute. action wins when it is
    		// non-empty, otherwise iefaction is used. If both are missing, action is null and the
    		// equals calls below fail into the catch block.
    		if (action == null || action.equals("")) {
    			action = request.getAttribute("iefaction");
    		}
    		
    		// Refresh, revert and open require all selected objects to belong to one integration.
    		if(action.equals("refresh") || action.equals("revert") || action.equals("open")){
    			validateMulitpleSelection();
    		}
    		
    		// Refresh and lock/unlock build their own DSCCommandResult with their own result
    		// builders. Every other action returns a plain string, and createResult turns that
    		// string into the response.
    		if ( action.equals("refresh")) {
    			dscResult = doRefresh();
    		}else if (action.equals("lock") || action.equals("unlock")) {
    			dscResult = doLockUnLock(action);
    		}else{
    			String resultFromServer = executeCommand(action);
        		dscResult = createResult(resultFromServer);
    		}
    		
    		
    	}catch( Exception e) {
    		// Any exception becomes a failure response. Its message is placed in the reason node,
    		// and the displaymessage flag is set on it.
    		String sResultXML = e.getMessage();
    		commandStatus = 2;
    		displayFailureMessage = true;
    		dscResult = createResult(sResultXML);
    				
    	}
    	
        return dscResult;
		
	}
	
	
	
	
	/**
	 * Validate incoming multiple selection of objects to be of the same integration.
	 * 
	 * @throws DSCClientException
	 *             in case of error.
	 */
	private void validateMulitpleSelection() throws DSCClientException {

		// Selected objects are checked one after another against the first non-empty
		// integrationname. For example, the names A, A, B fail on the third object, and a missing
		// name on any object also fails. When no cadobjectlist exists, the check passes.
		IEFXmlNode cadObjectList = request.getChildByName("cadobjectlist");

		if (cadObjectList != null) {

			Enumeration enumerator = cadObjectList.getChildrenByName("cadobject");

			String integrationNameTemp = "";

			while (enumerator.hasMoreElements()) {

				IEFXmlNode tempNode = (IEFXmlNode) enumerator.nextElement();

				String nodeIntName = tempNode.getAttribute("integrationname");
				
				// The reference name is only taken from a non-empty value. If the first objects
				// carry an empty name, the reference stays empty and they still match until a real
				// name appears.
				if (nodeIntName != null && !nodeIntName.equals("") && integrationNameTemp.equals("")) {
					integrationNameTemp = nodeIntName;
				}

				if (nodeIntName == null || !nodeIntName.equals(integrationNameTemp)) {
					// Cannot multiple select objects across different integrations
					String MULTISELECTION_ERROR = this.clientResourceBundle.getString("mcadIntegration.Applet.Message.CannotSelectMultipleIntegrationObjects");
					// The error text comes from the client resource bundle and is reported through
					// DSCClientException.createException with no cause attached.
					DSCClientException.createException(MULTISELECTION_ERROR,null);
				}
			}
		}
	}

	 /**
     * Performs various local file handling operation depending upon action.
     *
     * @param action The action to be performed.
     * @return the result message, or the error message if the operation failed.
     */
	
	private String executeCommand(String action) {
		
		// This local variable hides the result field. It holds only what the chosen operation
		// returns, or the exception message from the catch below.
		String result = "";
		
		try {			   
			
			// An action that matches none of these branches falls through and returns an empty
			// string. That string then becomes the content of a success response.
			if (action.equals("getdirectorycontents")) {
				result = getDirectoryContents();

			} else if (action.equals("checkout")) {
				
				result = doCheckout();
			} else if (action.equals("copy")) {
				
				// Copy and move share one path. doCopyMoveFile reads the iefaction attribute again
				// to tell them apart.
				result = doCopyMoveFile(); 
			
			} else if (action.equals("move")) {
				
				result = doCopyMoveFile();
				
			} else if (action.equals("delete")) {		
				
				// The vector starts empty, and deleteFile fills it with the full paths of files
				// that could not be deleted.
				result = deleteFile(new Vector());

			} else if (action.equals("open")) {
				
				result = openFile();
			
			} else if (action.equals("revert")) {								
           								
				result =  wsmDownloadFiles();
				
			} 
		}catch (Exception e) {
			// Errors from any operation are logged and turned into a failure status. The exception
			// message is returned as the text of the result.
			clientDebugLog.printStackTrace(e);    		
    		commandStatus = 2;
    		displayFailureMessage = true;
    		status = CommandHdlr.COMPLETE;
    		result = e.getMessage();
        }
		
		return result;

	}
	
	/**
	 * Lists a local directory in two server round trips. The first gets the raw file and
	 * subdirectory lists for the folder. The second formats them, after the file list has been
	 * enriched with WSM data by InitiateWSMHelper.
	 */
	private String getDirectoryContents()throws Exception{
		
		String result = "";
		
		// Only the first cadobject is read, so a directory listing always describes a single
		// selected folder.
		IEFXmlNode commandNode = request.getChildByName("cadobjectlist").getChildByName("cadobject");

		String dirName = commandNode.getAttribute("directoryPath");
        /*For windows eg c:/, for solaris eg /. When no object is
        selected the dirName is null and an empty string is used.*/				        

         String objectName = commandNode.getAttribute("name");
         String fetchContentCmd = commandNode.getAttribute("_fetchContentCmd");
         String iefAction = commandNode.getAttribute("iefaction");
				
        String endUserViewWithViewListFileData = "";
        String dirNameForComparison;
        
        Hashtable commandTag = new Hashtable();
        // The command name in the tag picks the server-side operation. The directory data goes in
        // the separate object table.
        commandTag.put("Command","getDirectoryAndFilesInformation");//view files and subdirectories
        
        if(dirName ==null)
		   dirNameForComparison = "";
	   else		
		   dirNameForComparison = IEFCommandPreProcessor.getModifiedDirPath(dirName,clientContext.isOSWindows());
       
       
	   
       Hashtable viewDirectoryObject = new Hashtable();
	   viewDirectoryObject.put("directoryName", dirNameForComparison);
	   
	   // An empty path means the root view. The user's directory alias maps are sent too, so the
	   // server can list aliased folders in place of real ones.
	   if (dirNameForComparison.equals("")) //no object is selected in explorer
		    viewDirectoryObject.put("dirAliasMaps",clientContext.getAllUserDirAliasMaps());
       
       
       
		// The server reply must hold a Vector under "files" and a Hashtable under "directories".
		// The size check below relies on the file list being non-null.
		Hashtable dirDetailHashTable = ( Hashtable ) appletServletCommunicator.uploadObjectToServerWithPinging(null, viewDirectoryObject, commandTag, false);
		Vector viewList = (Vector) dirDetailHashTable.get("files");
		Hashtable viewDirs = (Hashtable) dirDetailHashTable.get("directories");
		
		if(viewList.size() > 0)
		{
		      
		      StringBuffer tempBuffer = new StringBuffer();
		      // The directory and its entries are joined with "|". For example, directory c:/work
		      // with files a.prt and b.asm becomes "c:/work|a.prt|b.asm", which is passed to the
		      // WSM helper.
		      String dirEntries = MCADUtil.getDelimitedStringFromCollection( viewList, "|" );
		      tempBuffer.append(dirNameForComparison).append("|").append(dirEntries);
		      endUserViewWithViewListFileData = new InitiateWSMHelper(integrationName, command, clientContext).getWSMDirectoryContents(tempBuffer.toString());		      			      
		  
		}	    	
			
		// When the selected name is a directory alias for this very path, the subdirectory table
		// is replaced with an empty one, so no child folders are listed under the alias.
		if(isDirAlias(objectName, dirNameForComparison)){
		      
		      viewDirs = new Hashtable();
		}
		
		String filesInSession = "";//always blank here
		
		Hashtable commandTagForResult = new Hashtable();
	    commandTagForResult.put("Command","getDirectoryTableOutput");//file/ folder output
		
		
		// This table is what the server uses to render the listing. It carries the path, the
		// WSM-enriched contents, the child directories, the original command attributes and the
		// fetch-content command, so the output can be tied back to the request.
		Hashtable viewDirResultObject = new Hashtable();
		viewDirResultObject.put("dirPath",dirNameForComparison);
		viewDirResultObject.put("dirContents",endUserViewWithViewListFileData);					  
		viewDirResultObject.put("childDirectoryInfo",viewDirs);
		viewDirResultObject.put("filesInSession",filesInSession);
		viewDirResultObject.put("isCSECommand","false");
		viewDirResultObject.put("fetchContentCmd",fetchContentCmd);	
		viewDirResultObject.put("action",iefAction);
		viewDirResultObject.put("commandAttributes",commandNode.getAttributes());
		
		// The formatted listing from the server is returned as the result string. execute wraps it
		// in a success response.
		result =  (String)appletServletCommunicator.uploadObjectToServerWithPinging(null, viewDirResultObject, commandTagForResult, false);
		
		return result;				
	}
	
	
	/**This method is used to perform the copy or move of files
	 * present in windows explorer. The files are copied or moved locally.
	 * This function calls the handleCopyMove function to get the 
	 * result.
	 * 
	 * @throws Exception if this method fails due to some reasons.
	 */
	private String doCopyMoveFile()throws Exception{
		
		// The selected objects are handed on unchanged to handleCopyMove, which walks their
		// cadobject children.
		IEFXmlNodeImpl cadObjectList = request.getChildByName("cadobjectlist");
		
		//the action attribute can either be copy or move
		String action = request.getAttribute("iefaction");
		
		// Response attributes are cleared here, so only the intermediate request below, if any,
		// adds attributes to the response.
		responseAttributes = new Hashtable();
		targetDirName = request.getAttribute("targetdirectoryPath");
					
		// targetdirectoryPath has three states. Missing means the client is asked to choose a
		// folder. Empty means the user cancelled. Any other value is the destination to use.
		if(targetDirName == null){
			
			// there is no directory path given so we ask the user to select
			// the directory through a Directory Chooser dialog.
			result = getIntermediateResponse("true", "getdestfolder");
			
		}else {
			
			if(targetDirName.equals("")){
				
				// empty directory path given, and thereby the command is
				// cancelled.
				result = clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.OperationCancelled");
				// A cancelled copy or move is reported as success with an information message, not
				// as a failure.
				commandStatus = 1;
		    	status = CommandHdlr.COMPLETE;
				
			}else{
				
				// directory paths (not file names) are lowercased unless running as ODT
				if (! clientContext.IsAnODT()) {
					// Lowercasing keeps the later comparison of source and target consistent with
					// the lowercased paths used elsewhere. ODT sessions keep the path exactly as
					// given.
					targetDirName = targetDirName.toLowerCase();
				}

				result = handleCopyMove(cadObjectList, action);
			}
		}	
		
		return result;
	}	
	
	/**
	 * This method is used to handle Copy or move command in a selected directory.
	 * 
	 * @param moveAndCopyList IefXmlNode which contains the list of moveAndCopyList
	 * data to be sent over from CPP.
	 * @param action The action attribute which can be copy or move
	 * @throws DSCClientException If the copy or move operation fails.
	 */
	private String handleCopyMove(IEFXmlNode moveAndCopyList,String action)throws DSCClientException{
		
		// After the loop below, dirName holds the directoryPath of the last cadobject. That single
		// directory is then used as the source for every collected file.
		String dirName = "";
		String fileName = "";
		String operation = "";
		String objId = "";
		Collection successfilelist = null;
		Collection allfilelist = new ArrayList();
		Vector objIDs = new Vector();
		Collection matchingFileList = new ArrayList();
       
		Enumeration enumerator = moveAndCopyList.getChildrenByName("cadobject");
		
		operation = action;
		
		while(enumerator.hasMoreElements()){
			
			IEFXmlNode moveAndCopyDetail = (IEFXmlNode) enumerator.nextElement();
			
			dirName = moveAndCopyDetail.getAttribute("directoryPath");//dir name here can be c:/test1/test11 or can be null
			
			fileName = moveAndCopyDetail.getAttribute("FileName");
			
			objId = moveAndCopyDetail.getAttribute("id"); // ObjectId will be absolute path.
	    	
			// matchingFileList collects every file on disk that proEUtil matches to each selected
			// name, and these are the files actually copied or moved. allfilelist keeps only the
			// selected names, which are used for the overwrite check.
			matchingFileList.addAll(proEUtil.collectMatchingFileNames(dirName, fileName));			
    		
			allfilelist.add(fileName);
			objIDs.add(objId);
			
			
		}
		
		// The source must be an existing directory and at least one object must have been
		// selected, otherwise nothing happens and the current result field is returned.
		File source_dir = new File(dirName);
		
		//If the copy operation is perfomed on the same directory.
		if(dirName.equalsIgnoreCase(targetDirName)){
			
			// Copying or moving into the source folder is refused with a failure response. The
			// comparison ignores case, so c:/Work and c:/work count as the same folder.
			result = this.clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.SameDirectory");
			commandStatus = 2;
			status = CommandHdlr.COMPLETE;
			displayFailureMessage = true;
			
			if(MCADAppletServletProtocol.DEBUG_BUILD)
	    		clientDebugLog.logDebug("[IEFDestopCommandHdlr.handleCopyMove] Source Directory and Target Directory are the same = " + dirName);	
			
		}else{
			
			// source directory exists and files are there for the operation
			if(source_dir.isDirectory() && allfilelist.size() > 0){					
				
				try{
					
					// confirmaction is missing on the first pass. If any selected name already
					// exists in the target, the user is asked to confirm overwriting it. If none
					// exist, the operation continues at once with overwriting allowed.
					String overWriteFiles = request.getAttribute("confirmaction");
					if(overWriteFiles == null){
						
						String overRiteFileList = getExistingFileNames(allfilelist);
						if(overRiteFileList.length() > 0){
							
							
							Hashtable msgParamFile = new Hashtable(2);
							msgParamFile.put("FILENAME", overRiteFileList);
							
							String message = clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.FileOverRite", msgParamFile);
							
							// The returned message lists the clashing names, one per line. The
							// client re-sends the command with confirmaction set to the user's
							// answer, which then becomes the overwrite flag passed to copyFiles or
							// moveFiles.
							result = getIntermediateResponse(message,"confirmaction");
							
							return result;
							
						}else{
							
							overWriteFiles = "true";
						}
					}
					
					
					if(operation.equalsIgnoreCase("copy")){
						
						// Both helpers return the names of the files they handled, with the
						// version part stripped, and those names are what is reported to the
						// server.
						successfilelist =  copyFiles(dirName, matchingFileList, targetDirName, clientContext, overWriteFiles);
					}else{
						
						successfilelist =  moveFiles(dirName, matchingFileList, targetDirName, clientContext, overWriteFiles);
					}
					
					// The server's working set is updated only when at least one file succeeded.
					// When nothing was copied or moved, result keeps whatever message the helpers
					// set.
					if(successfilelist != null && successfilelist.size() > 0){
				    	
				    	result = updateWorkingSetForCopyMove(operation, dirName, successfilelist, objIDs);
				    }								
					
				}catch(Exception e){
					
					//Undo the operation: move the files back, or delete the copied files.
					
					if(operation.equalsIgnoreCase("move") && successfilelist != null && successfilelist.size() > 0){
						
						moveFiles(targetDirName, matchingFileList, dirName, clientContext, "true");
						
					}else if(operation.equalsIgnoreCase("copy") && successfilelist != null && successfilelist.size() > 0){
						
						for(Iterator ite = successfilelist.iterator() ; ite.hasNext() ; ){
							
							String fnm = (String) ite.next();
							File f = new File(targetDirName + File.separator + fnm);
							
							f.delete();
						}
					}
					
					// The original exception message is passed on through
					// DSCClientException.createException, after the undo step above.
					DSCClientException.createException(e.getMessage(),e);
				}						
			}
			
		}
		
		return result;
		
	}
	
	
	/**
	 * Reports a finished copy or move to the server as an ordered vector: operation, source
	 * directory, target directory, the handled file names, and the object ids. The server must
	 * read it in that same order.
	 */
	private String updateWorkingSetForCopyMove(String operation, String dirName, Collection successfilelist, Vector objIDs )throws DSCClientException{
		
		
		String result = "";
		
		Hashtable commandTag = new Hashtable();
		commandTag.put("Command","wsmCompleteCopyMove");
		
		Vector fileList = new Vector();
		fileList.add(operation);
		fileList.add(dirName);
		fileList.add(targetDirName);
		// The collection is copied into a new Vector, so the server receives a Vector whatever
		// collection type the helper returned.
		fileList.add(new Vector(successfilelist));//list of files
		fileList.add(objIDs);
			
		result = (String) appletServletCommunicator.uploadObjectToServer(null,fileList,commandTag);
		
		// A reply of "true" in any case becomes the localised success message for copy or move.
		// Any other reply is returned as the result text unchanged.
		if(result != null && result.equalsIgnoreCase("true")){
			
			if(operation.equalsIgnoreCase("copy"))
	    		result = clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.CopyOperationSuccesful");
	    	else
	    		result = clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.MoveOperationSuccesful");

		}
		
		return result;
		
	}
	
	
	/**
	 * Returns the names from the collection that already exist as regular files in targetDirName,
	 * separated by newlines. If the target is not a directory, it returns an empty string, which
	 * handleCopyMove reads as no clashes.
	 */
	private String getExistingFileNames(Collection fileCollections){
		
    	StringBuffer fileBuffer = new StringBuffer();    	
    	
    	File f = new File(targetDirName);
    	if(f.isDirectory()){
    		
    		for(Iterator ite = fileCollections.iterator() ; ite.hasNext() ;){
        		
        		String fn = (String) ite.next();
        		
        		File file = new File(targetDirName + File.separator + fn);
        		if(file.exists() && file.isFile()){
        			
        			fileBuffer.append(fn);
        			
        			// A newline follows a name whenever more names remain to be checked. For
        			// example, with a.prt and b.prt both present, the result is "a.prt\nb.prt".
        			if(ite.hasNext())
        				fileBuffer.append("\n");
        		}
        	}
    	}
    	
    	return fileBuffer.toString();
    }
	
	
	   /**
     * This method copies the files from source_dir to destination_dir.
     *
     * @param sourceDirName the source directory
     * @param fileCollection contains the list of the files to be copied
     * @param targetDirName the destination directory
     * @param lDSCClientContextObject instance of DSCClientContext object used to
     *        read messages
     * @param overWriteFiles contains the value 'true' or 'false'.
     * @return List of files successfully copied  
     */
    
    private Collection copyFiles(String sourceDirName,Collection fileCollection, String targetDirName,
                               DSCClientContext lDSCClientContextObject, String overWriteFiles) {
    	
        // Each file is copied byte for byte, and a failure on one file does not stop the others.
        // The returned vector holds the version-stripped names of the files that were copied.
        Vector fileListReturned =  new Vector();
        File source_dir = new File(sourceDirName);
        File destination_dir = new File(targetDirName);
        // This also clears any response attributes set earlier in the same call. handleCopyMove
        // and deleteFile both call this method after building their own state.
        responseAttributes = new Hashtable();
        
        if (source_dir.isDirectory() && destination_dir.isDirectory()) {        	
        	
        	for(Iterator ite = fileCollection.iterator() ; ite.hasNext() ; ){
            	
            	String fn = (String) ite.next();
            	File f = new File(sourceDirName + File.separator + fn);
            	File dest = new File(targetDirName + File.separator + fn);
            	
	            try {
	            	
	            	// The overwrite flag has three cases when the destination exists. "true"
	            	// overwrites. "false" skips the file and sets the cancelled message. Any other
	            	// value, such as null from the client, is not allowed here because
	            	// equalsIgnoreCase needs a non-null string.
	            	if (!overWriteFiles.equalsIgnoreCase("true") && dest.exists()) { // file exists and overwritefiles is not true
	
	                    if (overWriteFiles.equalsIgnoreCase("false")) {
	                    	
	                    	result = lDSCClientContextObject.getResourcebundle().
                            getString("mcadIntegration.Applet.Message.OperationCancelled");
	                    	commandStatus = 1;
	            			status = CommandHdlr.COMPLETE;
	                    }
                		// The file is skipped rather than ending the loop, so other files that do
                		// not clash are still copied.
                		continue;                			
	            	}
	            	
	            	//set the dest to write permission.
	    			if(!dest.canWrite())
	    				MCADFileUtils.setWritable(dest, true, true);
	    			
	    			FileInputStream source = new FileInputStream(f);
	    			FileOutputStream destination = new FileOutputStream(dest);
	    			
	    			int bytes = 0;
	    			byte[] buffer = new byte[8192];
	    			
	    			
	    			synchronized(source){
	    				
	    				synchronized(destination){
	    					
	    					// The loop writes the previous chunk and then reads the next one. The
	    					// first pass writes zero bytes, and the loop stops when read returns
	    					// -1, so every chunk read is written once.
	    					do{				
	    						destination.write(buffer, 0, bytes);
	    						bytes = source.read(buffer, 0, buffer.length);
	    						
	    					}while(bytes != -1);
	    				}
	    			}
	    			
	    			// The streams are closed only on the success path. An IOException during the
	    			// copy goes straight to the catch below.
	    			source.close();
	    			destination.close();
	    			
	    			//if source is read only then set destination to readonly
	    			if(!f.canWrite())		    					
	    				MCADFileUtils.setWritable(dest, false, false);
	    			
	    			// The name is recorded without its version part. For example, a source a.prt.3
	    			// is reported as the base name that proEUtil returns for it.
	    			String fileWithOutVersion = proEUtil.filenameWithoutVersion(fn);
	                
	                fileListReturned.add(fileWithOutVersion);
	                commandStatus = 1;
	        		status = CommandHdlr.COMPLETE;
	                
	            } catch (IOException e) {
	            	// A failed file sets failure status and a message naming the file and the
	            	// exception. Later successful files set commandStatus back to 1, so the final
	            	// status reflects the last file handled.
	            	clientDebugLog.printStackTrace(e); 	            	
	            	commandStatus = 2;
	        		status = CommandHdlr.COMPLETE;
	        		displayFailureMessage = true;
	                Hashtable paramTable2 = new Hashtable(2);
	                paramTable2.put("FILENAME",fn);
	                paramTable2.put("EXCEPTION",e.getMessage());
	                result = clientResourceBundle.getString("mcadIntegration.Applet.Message.ExceptionInCopyFileFromWSM",paramTable2);

	                if(MCADAppletServletProtocol.DEBUG_BUILD)
	    	        	clientDebugLog.logDebug("[IEFDestopCommandHdlr.copyFiles] of File "+ fn +" Exception "+e.getMessage());
	            }
	            
            }
        }
        return fileListReturned;
    }
	
    /**
     * Moves each file with File.renameTo and returns the version-stripped names of the files
     * moved. It follows the same overwrite rules as copyFiles, except that an existing target is
     * deleted first when overwriting is allowed.
     */
    private Collection moveFiles(String sourceDirName,Collection fileCollection, String targetDirName,
            DSCClientContext lDSCClientContextObject, String overWriteFiles) {

    	Vector listReturned = new Vector();
    			
    	String fileWithOutVersion = "";	    	 	

    	File source_dir = new File(sourceDirName);
    	File destination_dir = new File(targetDirName);

    	if (source_dir.isDirectory() && destination_dir.isDirectory()) {				

    		for(Iterator ite = fileCollection.iterator() ; ite.hasNext() ; ){

    			String fn = (String) ite.next();
    			boolean makefileWritable = false;
    			File f = new File(sourceDirName + File.separator + fn);
    			File dest = new File(targetDirName + File.separator + fn);
    		
    			//remove an existing target file when overwriting is allowed
    			if(dest.exists() && overWriteFiles.equalsIgnoreCase("true")){    				
    				// The existing target is removed first, because renameTo generally does not
    				// replace an existing file. If the delete fails, renameTo fails and the file
    				// is reported as not moved.
    				dest.delete(); 
    			}

    			// This check is only reached for a non-"true" flag. As in copyFiles, "false" sets
    			// the cancelled message, and any other value just skips the file.
    			if (!overWriteFiles.equalsIgnoreCase("true") && dest.exists()) {
    				
    				if (overWriteFiles.equalsIgnoreCase("false")) {

    					result = lDSCClientContextObject.getResourcebundle()
    							.getString("mcadIntegration.Applet.Message.OperationCancelled");
    					commandStatus = 1;
    					status = CommandHdlr.COMPLETE;
    				}
    				
    				continue;
    			}
    			//set the source to write permission.
    			if(!f.canWrite()){
    				
    				// A read-only source is made writable so the rename can go ahead. The flag
    				// remembers to restore read-only on the moved file.
    				MCADFileUtils.setWritable(f, true, true);
    				makefileWritable = true;
    			}
    				
    			// renameTo returns false rather than throwing when the move does not happen. That
    			// case only sets a failure message in result and leaves commandStatus unchanged.
    			if(f.renameTo(dest)){ 
    				
    				//set the destination to read only if a source file was read only
					if(makefileWritable)
						MCADFileUtils.setWritable(dest, false, false);
  					
  					fileWithOutVersion = proEUtil.filenameWithoutVersion(fn);
  					listReturned.add(fileWithOutVersion);
  					
  					commandStatus = 1;
  					status = CommandHdlr.COMPLETE;  					
				}else{
    				
    				Hashtable paramTable2 = new Hashtable(1);
    				paramTable2.put("FILENAME",fn);
    				result = clientResourceBundle
    				.getString("mcadIntegration.Applet.Message.FailedToMoveFileFromWSM",
							paramTable2);
    			}
    		}
    	}
    	return listReturned;
    	
    }
	
	/**
	 * Deletes the selected files, grouped by directory, after the user confirms. Each group is
	 * backed up to a temp folder, deleted, and then reported to the server so it can clean up the
	 * working set. Files that fail to delete are collected into failedFiles and listed in the
	 * result.
	 */
	private String deleteFile(Vector failedFiles)throws DSCClientException{

    	IEFXmlNode commandNodeList = request.getChildByName("cadobjectlist");

		Enumeration AllObjects = commandNodeList.getChildrenByName("cadobject");
		
		responseAttributes = new Hashtable();

		Map dirAndFiles = new HashMap();
		
		while(AllObjects.hasMoreElements()){
			
			IEFXmlNode commandNode = (IEFXmlNode) AllObjects.nextElement();
			
			// Both attribute spellings are accepted. directoryPath and FileName take priority over
			// dirname and filename.
			String dirName = commandNode.getAttribute("directoryPath") != null ? commandNode.getAttribute("directoryPath") : commandNode.getAttribute("dirname");            
			
			String fileName = commandNode.getAttribute("FileName") != null ? commandNode.getAttribute("FileName") : commandNode.getAttribute("filename");            
			String id = commandNode.getAttribute("id");  
			
		
			// Paths are normalised before grouping, so two spellings of the same folder on this OS
			// end up in one group.
			dirName = IEFCommandPreProcessor.getModifiedDirPath(dirName, clientContext.isOSWindows());            
		
	
			updateDirNameFileAndObjMap(dirAndFiles, dirName, fileName, id);
			
		}	
			
			String confirmationMessage = clientContext.getResourcebundle().getString("mcadIntegration.Applet.Title.DeleteConfirmDialog");        		
			
			String confirmAction  =  request.getAttribute( "confirmaction");
			// Only a missing attribute triggers the confirmation prompt. A present value that does
			// not parse as true cancels the delete.
			boolean bConfirmAction = MCADBooleanUtils.parseBoolean( confirmAction );
			
	    	if(confirmAction == null){    		
	    			    		
	    		result = getIntermediateResponse(confirmationMessage, "confirmaction");		
	    		
	    	}else{
	    		
	    		if(bConfirmAction){	
	    						

	    			//delete files for each directory.
					for(Iterator ite = dirAndFiles.keySet().iterator() ; ite.hasNext() ; ){
						
						// The fileMap is a Map with each key being the directory name and the value
						//containing map of files and object ids.
						//Map : {dir1} => { [filenames]:[f1,f2,f3..], [objIds] : [ObjId1,ObjId1...]
						
						
						String currentdirName = (String) ite.next();
						// Each group maps "filenames" to the selected names and "objIds" to the
						// matching object ids, in the same order, as built by
						// updateDirNameFileAndObjMap.
						Map fileMap = (Map) dirAndFiles.get(currentdirName);
						Collection fileList = (Collection) fileMap.get("filenames");
						Vector objIds = (Vector) fileMap.get("objIds");
						
						if(new File(currentdirName).isDirectory() && fileList.size() > 0){
							
							// A backup area ief/temp is created under the user's home directory.
							// Files are copied there before deletion so they can be restored if a
							// later step fails.
							String userold_dir_str = clientContext.getHomeDirectoryForUser();
							
							File userold_dir = new File(userold_dir_str, "ief");
		
		    				if( !userold_dir.exists() ){
		    					userold_dir.mkdir();
		    				}
		    				
		    				File tempDir = new File( userold_dir.getAbsolutePath(), "temp" );
		    				tempDir.mkdir();
		    				
		    				try{
		    					
		    					// For the user's hardlink directory, deletion goes through
		    					// InitiateWSMHelper's RFA handling with a copy of the name list,
		    					// and the local temp backup is not used.
		    					if ( currentdirName.equals(clientContext.getUserHardlinkDirectory())) { // delete here in case of RFA enable directory

									clientDebugLog.logDebug("[IEFDestopCommandHdlr.deleteFile] Deleting files from RFA directory. " + "FileList: " + fileList);

									Hashtable confirmParams = new Hashtable();
									Vector fileList2 = new Vector(fileList);
									new InitiateWSMHelper(integrationName,
											command, clientContext)
											.sendRequestForRapidFileAccessFileHandling(
													confirmParams, fileList2);

									clientDebugLog.logDebug("[IEFDestopCommandHdlr.deleteFile]  Deleted files from RFA directory.");

								} else {

				    				// Every on-disk file matching each selected name is collected,
				    				// so all versions of a name are backed up and deleted
				    				// together.
				    				Collection fileColl = new ArrayList();
					    			for(Iterator siter = fileList.iterator() ; siter.hasNext() ;) {
					    				fileColl.addAll(proEUtil.collectMatchingFileNames(currentdirName,(String) siter.next()));
					    			}

				    				//Before deleting the files we copy it to temp folder and if the operation 
						    	    //fails we move the files in temp folder back to the users dir. 
					    			copyFiles(currentdirName, fileColl, tempDir.getAbsolutePath(), clientContext, "true");
					    			
					    			proEUtil.deleteFiles(currentdirName, fileColl, failedFiles); 
								}

		    					//Files that could not be deleted are left out of the working set clean-up
		    					for(int i = 0; i < failedFiles.size() ; i++){
		    						
		    						String failedFile = (String) failedFiles.elementAt(i);
		    						String fn = failedFile.substring(failedFile.lastIndexOf(File.separator) + 1, failedFile.length());
		    						
		    						if(fileList.contains(fn)){
		    							
		    							fileList.remove(fn);		    						
		    						}
		    					}

								clientDebugLog
								.logDebug("[IEFDestopCommandHdlr.deleteFile] Sending request to server for WorkingSet clean-up. "
										+ "FileList: " + fileList);
	    					
		    					// The cleanup request is an ordered vector of directory, file
		    					// names, and object ids. Its reply is kept in result and checked
		    					// for "true" below.
		    					Hashtable commandTag = new Hashtable();
		    					commandTag.put("Command", "wsmCompleteDelete");

		    					Vector fileList1 = new Vector();
		    					fileList1.add(currentdirName);
		    					fileList1.add(new Vector(fileList));
		    					
		    					fileList1.add(objIds);

		    					result = (String) appletServletCommunicator
		    							.uploadObjectToServer(null, fileList1,
		    									commandTag);

								clientDebugLog
								.logDebug("[IEFDestopCommandHdlr.deleteFile] WorkingSet cleaned successfully.");

		    				}catch( Exception ex ){

		    					//move all the files from the temp folder back to the user folder.
		    					
		    					if(tempDir.list().length > 0)
		    						moveFiles(tempDir.getAbsolutePath(), fileList, currentdirName, clientContext, "true");    					
		    				
		    					DSCClientException.createException(ex.getMessage(),ex);
		    				}finally{
		    					
		    					//we delete all the files from the temp folder.
		    					String tempFileLists[] = tempDir.list();			
		    					
		    					// The temp folder is always emptied and removed, whether the
		    					// deletion succeeded or not, so backups never build up between
		    					// commands.
		    					for(int i = 0 ; i < tempFileLists.length ; i++){
		    						
		    						File tmpFile = new File(tempDir + File.separator + tempFileLists[i]);
		    						tmpFile.delete();			
		    					}
		    					
		    					tempDir.delete();
		    				}
						}
					}
	    		}else{
	    			
	    			result = clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.OperationCancelled");
	    		}			
	    	
	    		// A server reply of "true" becomes the localised delete-success message. Other
	    		// replies are shown as they are.
	    		if((result.equalsIgnoreCase("true")) && !result.equals(""))
	    			result = clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.DeleteOperation");    	
	    	
	    	
	    		// Any file that failed to delete replaces the result with a dialog text: a title
	    		// line followed by one full path per line.
	    		if(failedFiles != null && !failedFiles.isEmpty()){
	        	
	    			String dialogMessage = clientResourceBundle.getString("mcadIntegration.Applet.Title.WSMDeleteRevertOperationFailed")+"\r\n";
	        
	    			for(int i = 0 ; i < failedFiles.size() ; i++){
	        		
	    				dialogMessage += failedFiles.elementAt(i) + "\n";
	    			}
	        	
	    			result = dialogMessage;
	    		}
	    
	    		// The delete is reported as success even when some files failed. The failures
	    		// appear only in the message text.
	    		commandStatus = 1;
	    		status = CommandHdlr.COMPLETE; 
	    	}
	    	
	    	return result;
	}
	
	
	 /**
	  * Adds one file name and object id to the group for its directory, creating the group if it
	  * is new. For example, adding (c:/w, a.prt, id1) and then (c:/w, b.prt, id2) gives {c:/w:
	  * {filenames: [a.prt, b.prt], objIds: [id1, id2]}}.
	  */
	 private void updateDirNameFileAndObjMap(Map dirAndFiles,String dirName,String fileName,String objectId){
		   
		   Map fileMap = null;
		   Collection filenames = null;
		   Collection objIds = null;
		   
		   if(!dirAndFiles.containsKey(dirName)){
			   
			   fileMap = new HashMap();
			   filenames = new ArrayList();
			   objIds = new Vector();
			   fileMap.put("filenames", filenames);
			   fileMap.put("objIds", objIds);
			   
			   dirAndFiles.put(dirName, fileMap);
			   
		   }else{
				
				fileMap = (Map)dirAndFiles.get(dirName);						
				filenames = (Collection) fileMap.get("filenames");
				objIds = (Collection) fileMap.get("objIds");
			}
			
			filenames.add(fileName);
			objIds.add(objectId);
	  }
	
	/**
	 * Checks out a single selected object. It asks the server for checkout info, asks the user to
	 * confirm when the server reports a blocking status, and then calls the object's integration
	 * to run a silent checkout.
	 */
	private String doCheckout() throws Exception{
		
		IEFXmlNode commandNodeList = request.getChildByName("cadobjectlist");
		// Only the first cadobject is used, so checkout always works on one object.
		IEFXmlNode cadobjectNode = commandNodeList.getChildByName("cadobject");
		    	
        String objectid = cadobjectNode.getAttribute("_objectId");
	   	String objectIntegrationName = cadobjectNode.getAttribute("integrationname");	   	
	   	String RFA_Enabled = "false";
	   	
	   	String launchBinaryDetails = null;
        Hashtable objectTags = new Hashtable();
        objectTags.put("objectid",objectid);
        objectTags.put("integrationname",objectIntegrationName);
        
        Hashtable commandTag = new Hashtable();
        commandTag.put("Command","getObjectInfoForDesktopCheckoutCommand");
        
		Hashtable objectResult;
        
        try {
        	
    		objectResult = (Hashtable)appletServletCommunicator.uploadObjectToServerWithPinging(null, objectTags, commandTag, false);
            MCADGlobalConfigObject gco = clientContext.getGCO(objectIntegrationName);
            
            // RFA is treated as enabled for this integration when its global config has non-empty
            // CSE launch-binary details.
            if (gco != null) {
            	launchBinaryDetails = gco.getCSELaunchBinaryDetails();
            }
   
            if (launchBinaryDetails != null && launchBinaryDetails.length() > 0) {
            	RFA_Enabled = "true";
            }
        }
        catch(Exception e) {
        	 // A server error is shown to the user through the showAlert JavaScript method and
        	 // returns "false". commandStatus is not set to failure, so the response is built as a
        	 // success.
        	 clientDebugLog.printStackTrace(e);
        	 String errorMsg = e.getMessage();
        	 
        	 String[] args = new String[2];
        	 args[0] = errorMsg;
        	 args[1] = "false";
        	 uiManager.callJavaScriptMethod("showAlert",args);
        	 return "false";
        }
        
		// The default of "true" means the checkout goes ahead at once, without a prompt, whenever
		// the server's checkoutStatus is not "false".
		String confirmaction = "true";
        String checkoutStatus = (String)objectResult.get("checkoutStatus");
        String objectInfo = (String)objectResult.get("objectsInfo");

        if( checkoutStatus.equalsIgnoreCase("false")) { //ask the user to confirm the checkout

        	String message = MCADUtil.replaceString(checkoutStatus,"|","\n");
        	String[] args = new String[2];
        	args[0] = message;
        	args[1] = "false";
        	// On the second pass, confirmaction holds the user's answer, and only "true" (any
        	// case) goes on to the checkout below.
        	confirmaction = request.getAttribute("confirmaction");
        	if(confirmaction == null)//show the intermediate response when the "confirmaction" attribute is null.
        		return getIntermediateResponse(message, "confirmaction");		
        }

        if(confirmaction.equalsIgnoreCase("true")) {
			// plugin call
			String argument = integrationName + "|None|" + objectInfo + "@" + RFA_Enabled;

			clientContext.getCommandController().callCommandHandler(objectIntegrationName, "doSilentCheckout", argument, false);
				
			commandStatus = 1;    	
			status = CommandHdlr.COMPLETE;
        }
		
		// "true" is returned whether or not the user confirmed, and it becomes the content of the
		// response.
		return "true";
    }
	/**
	 * Opens each selected file with the desktop's default application. Each failure is logged, and
	 * result ends up holding the outcome of the last file.
	 */
	private String openFile() throws Exception {
		
		IEFXmlNode commandNodeList = request.getChildByName("cadobjectlist");
		
		Enumeration fileNameEnum = commandNodeList.getChildrenByName("cadobject");	
		
		while(fileNameEnum.hasMoreElements()) {
			
			IEFXmlNode commandNode = (IEFXmlNode) fileNameEnum.nextElement() ;
			
			String dirName = commandNode.getAttribute( "directoryPath" );
			String fileKey = commandNode.getAttribute("fileKey"); //fileKey = fileName|...
            // This assigns the handler's integrationName field, not a local variable, so later
            // code in the same handler instance sees the last object's integration.
            integrationName = commandNode.getAttribute( "integrationname" );
            // fileKey must contain "|". The file name is the text before the first "|", so
            // "part.prt|abc" gives "part.prt". Without a "|", substring throws and the command
            // fails.
            String fileName = fileKey.substring(0, fileKey.indexOf("|"));
            
            if( integrationName.equals("MxPRO") ){ //open the version one below the next revision file name
								
				StringBuffer fileNameBuffer = new StringBuffer(); 
				
				// For MxPRO, the file opened is the one just below the next revision name. For
				// example, a next revision name of part.prt.5 gives the numeric extension 5, which
				// is lowered to 4, so part.prt.4 is opened.
				String updatedFN= IEFProEUtil.getNewRevFileName(fileName, dirName);
				int lastIndex = updatedFN.lastIndexOf('.');
				String tempExt = updatedFN.substring(lastIndex + 1);
				// The text after the last dot must be an integer. Any other value throws
				// NumberFormatException, which executeCommand turns into a failure response.
				Integer integer = new Integer(tempExt);
				
				int versionNumber = integer.intValue();
				versionNumber--;
				
				fileNameBuffer.append(updatedFN.substring(0 , updatedFN.lastIndexOf('.') + 1));
				fileNameBuffer.append(new Integer(versionNumber).toString());
				
				fileName = fileNameBuffer.toString();
            }

           String fileNamefullpath =  dirName + File.separator + fileName;
           
           try {
        	   
        	   // Desktop.open uses the platform's file association. The error message it throws
        	   // becomes the result for this file.
        	   Desktop.getDesktop().open(new File(fileNamefullpath));
        	   
        	   result = "";
           } catch(Exception e) {
        	   
        	   result = e.getMessage();
        	   // A failure here sets the failure status but not displayFailureMessage, so the
        	   // reason node does not get the displaymessage flag.
        	   commandStatus = 2;
        	   status = CommandHdlr.COMPLETE;
        	   
        	   clientDebugLog.printStackTrace(e);
      		   if(MCADAppletServletProtocol.DEBUG_BUILD)
		    		clientDebugLog.logDebug("[IEFDesktopCommandHdlr:openFile] exception occured : " + result );
           }
		}
		
		return result;
	}

	/**
     * Handles the lock/unlock operations on the server. For a lock in an RFA enabled
     * hardlink directory the files are downloaded; objects whose download failed are
     * moved from the success list to the failure list with a reason node.
	 * @param action the action to be performed (lock or unlock)
	 * @return the result of the lock/unlock operation.
	 */
	
	private DSCCommandResult doLockUnLock( String action ) {
		
		// The whole request node is sent to the server with directoryPath normalised for each
		// object. The server replies with a success list and a failure list.
		Hashtable commandTag = new Hashtable();
		commandTag.put( "Command","handleDesktopLockUnlockExCommand" );		
		IEFXmlNode commandNodeList = request.getChildByName("cadobjectlist");


		Enumeration AllObjects = commandNodeList.getChildrenByName("cadobject");
		String dirNameComparison = "";
		
		while ( AllObjects.hasMoreElements() ){
			
			IEFXmlNode commandNode = (IEFXmlNode)AllObjects.nextElement();    		
			String dirName = commandNode.getAttribute( "directoryPath" );
			
			if(dirName ==null)		
				dirNameComparison = "";
		    else	
		    	dirNameComparison = IEFCommandPreProcessor.getModifiedDirPath(dirName, clientContext.isOSWindows());
			
			// dirNameComparison is overwritten on each pass, so after the loop it holds the last
			// object's normalised path. It is used below for the hardlink-directory test.
			commandNode.setAttributeValue( "directoryPath", dirNameComparison );
			
		}
		
		
    	IEFXmlNode lDSCOssPLMResultXMLNodeObject;
		try {
			lDSCOssPLMResultXMLNodeObject = (IEFXmlNode) appletServletCommunicator.uploadObjectToServerWithPinging( null, request,commandTag, false );
			clientDebugLog.logDebug( "lockUnlockDetailXML in desktop--  " + lDSCOssPLMResultXMLNodeObject.getXmlString());
		} catch (Exception e) {
			// An upload error returns a failure response straight away, built by createResult
			// rather than the lock/unlock builder.
			result = e.getMessage();
        	   commandStatus = 2;
        	   displayFailureMessage = true;
        	   status = CommandHdlr.COMPLETE;
        	   
        	   clientDebugLog.printStackTrace(e);
      		
      		DSCCommandResult dscCommandResultObj = createResult(result);
      		clientDebugLog.logDebug("dscResult in cmd hdlr " + dscCommandResultObj);
      		return dscCommandResultObj;
		}
		
		
		if (lDSCOssPLMResultXMLNodeObject != null) {
			IEFXmlNode successlist = (IEFXmlNode) lDSCOssPLMResultXMLNodeObject.getChildByName("successlist");
			IEFXmlNode failurelist = (IEFXmlNode) lDSCOssPLMResultXMLNodeObject.getChildByName("failurelist");      
			Enumeration objList = successlist.getChildrenByName("cadobject");
			if(objList != null){
				String userHardlinkDirectory = clientContext.getUserHardlinkDirectory();
				while( objList.hasMoreElements()) {
					IEFXmlNode localWorkSpaceObject = (IEFXmlNode)objList.nextElement();
					String objName = localWorkSpaceObject.getName();			
					String isRFAEnabled = localWorkSpaceObject.getAttribute("isrfaenabled");
					String localCheckoutData = localWorkSpaceObject.getAttribute("localcheckoutdata");
					String defaultCheckOutDir = localWorkSpaceObject.getAttribute("defaultcheckoutdir");
					
					String workingSetLocationList = localWorkSpaceObject.getAttribute("workingsetlocationlist");
					String makeFileReadOnly = localWorkSpaceObject.getAttribute("makefilereadonly");
					String fileName = localWorkSpaceObject.getAttribute("filename");

					// Files are downloaded only when locking an RFA-enabled object whose folder
					// lies under the user's hardlink directory. isrfaenabled must be present on
					// every successful object, because equalsIgnoreCase is called on it.
					if(isRFAEnabled.equalsIgnoreCase("true") && dirNameComparison != null && !dirNameComparison.equals("") && dirNameComparison.startsWith(userHardlinkDirectory) && action.equalsIgnoreCase("lock"))		{
						String reason = wsmDownloadFilesAndRemoveHardlinks( localCheckoutData, localWorkSpaceObject.getAttribute( "integrationname" ) );
						if (!reason.equalsIgnoreCase("true"))
						{
							// A failed download turns a server-side success into a client failure.
							// The object is moved to the failure list and given a reason child
							// holding the error text.
							successlist.deleteChild(localWorkSpaceObject);
							failurelist.addNode(localWorkSpaceObject);
							// create a failure info element and add it under the
							// object.
							IEFXmlNodeImpl xNode = new IEFXmlNodeImpl(1);
							xNode.setName("reason");
							IEFXmlNodeImpl xTextNode = new IEFXmlNodeImpl(8);
							xTextNode.setContent(reason);
							xNode.addNode(xTextNode);
							localWorkSpaceObject.addNode(xNode);
						}
					}
				}
			}
		}
    	
    	
    	
    	// Lock and unlock always finish with success status. Individual failures are carried per
    	// object in the failure list of the returned XML.
    	commandStatus = 1;
		status = CommandHdlr.COMPLETE;
		DSCCommandResult dscCommandResultObj = createLockUnlockResult(lDSCOssPLMResultXMLNodeObject);
		clientDebugLog.logDebug("dscResult in cmd hdlr " + dscCommandResultObj);
		return dscCommandResultObj;
	}
	

	/**
     * Downloads files in an RFA enabled hardlink directory, overwriting files in it if
     * present. At the same time, remove hardlinks from WSM.
     * 
     * @param downloadData
     *            The download data XML.
     * @param integrationName
     *            The integration name.
     * @return "true" or the server result on success, otherwise an error message.
     */
	private String wsmDownloadFilesAndRemoveHardlinks(String downloadData, String integrationName)
	{
        // Downloads the files in the parsed download data. On success it also removes the WSM
        // hardlinks and reports the move from source to destination to the server. It returns
        // "true" or the server's reply on success, and an error message otherwise.
        String returnCommand = "";

		try {
			IEFXmlNode rootNode = MCADXMLUtils.parse(downloadData,
					clientContext.getCharset());
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog
						.logDebug("[IEFDesktopCommandHdlr.wsmDownloadFilesAndRemoveHardlinks]....");
			RefreshHelper helper = new RefreshHelper(integrationName,
					appletServletCommunicator, fileTransferHandler,
					clientContext);
			
				returnCommand = helper.downloadFilesForWSM(rootNode);

				// Hardlinks are removed and the server is told only after every download
				// succeeded. Any other helper result becomes the FailedToCheckoutFiles message.
				if (returnCommand.equalsIgnoreCase("true")) {
					helper.removeHardlinks(downloadData);


					
					Vector filelist = new Vector();
					Vector objectid = new Vector();
								
					String srcdir = "";
					String destdir = "";
					
					// Each session-file child must have filename, busid, srcdir and destdir
					// children with text content. srcdir and destdir are taken from the last child
					// and apply to all files.
					Enumeration sessionFiles = rootNode.elements();
					while (sessionFiles.hasMoreElements()) {
						IEFXmlNodeImpl currentSessionFile = (IEFXmlNodeImpl) sessionFiles.nextElement();
						
						String fileName = currentSessionFile.getChildByName("filename").getFirstChild().getContent();
						filelist.addElement(fileName);
						
						String objId = currentSessionFile.getChildByName("busid").getFirstChild().getContent();
						objectid.addElement(objId);
						srcdir = currentSessionFile.getChildByName("srcdir").getFirstChild().getContent();
						destdir = currentSessionFile.getChildByName("destdir").getFirstChild().getContent();

					}
					
					// The move is reported with the same ordered vector format used for copy and
					// move: operation, source, target, names, and ids.
					Hashtable commandTag = new Hashtable();
			    	commandTag.put("Command","wsmCompleteCopyMove");
			    	Vector fileList = new Vector();
			    	fileList.add( "move" );
			    	fileList.add(srcdir);
			    	fileList.add(destdir);			    	
			    	fileList.add(filelist);
			    	fileList.add(objectid);			    	
					  	  	   
					returnCommand = (String)  appletServletCommunicator.uploadObjectToServer(null,fileList, commandTag);					
					
				} else {
					returnCommand = clientResourceBundle
							.getString("mcadIntegration.Applet.Message.FailedToCheckoutFiles");
				}
            
		} catch (Exception e) {
			// Errors become the FailedToCheckoutFiles message with "Error : " and the exception
			// text appended. doLockUnLock then stores this text as the reason for the object.
			returnCommand = clientResourceBundle
					.getString("mcadIntegration.Applet.Message.FailedToCheckoutFiles")
					+ "Error : " + e.getMessage();
			clientDebugLog.printStackTrace(e);
		}

		return returnCommand;
	}
	

    /**
     * Refreshes files and data model with latest versions available in WSM and
     * in the object's native environment, respectively.
     * 
     * @return the result of the refresh operation.
     */
	
	private DSCCommandResult doRefresh() {

		String refreshStatus = "";
		// Each selected object gets the type, cadid, filename and dirname attributes that
		// RefreshHelper reads. They are derived from the cadType, id, fileKey and directoryPath
		// attributes already on the node.
		IEFXmlNode darwinWFInputs = request.getChildByName("cadobjectlist");
		
		Enumeration AllObjects = darwinWFInputs.getChildrenByName("cadobject");
		String dirName = "";
		String integrationName = "";
		
		while ( AllObjects.hasMoreElements() ){
			
			
			IEFXmlNode commandNode = (IEFXmlNode)AllObjects.nextElement();
			
			String busId = commandNode.getAttribute( "id" );
			String cadType = commandNode.getAttribute("cadType");
			// integrationName is local here and holds the last object's value. execute has already
			// run validateMulitpleSelection for refresh, so every object shares the same
			// integration.
			integrationName = commandNode.getAttribute("integrationname");
			String directoryPath  = commandNode.getAttribute("directoryPath");
			String fileKey = commandNode.getAttribute("fileKey");
			// fileKey must contain "|"; the name is the text before the first one.
			String fileName = fileKey.substring(0, fileKey.indexOf("|"));
						
			if(directoryPath == null)		
		   		 dirName = "";
			else	
		   		 dirName = IEFCommandPreProcessor.getModifiedDirPath(directoryPath, clientContext.isOSWindows());
			
			
			IEFXmlNode cadobjectNode = commandNode;
			cadobjectNode.setAttributeValue("type",cadType);
			cadobjectNode.setAttributeValue("cadid",busId);		
			cadobjectNode.setAttributeValue("filename", fileName);
			cadobjectNode.setAttributeValue("dirname", dirName);
		}	

		DSCCommandResult lDSCCommandResultObject;
    	
		try {			
			// Interactive mode is used and files are downloaded in place rather than to a temp
			// location. The helper is marked as working for a browser operation.
			RefreshHelper helper = new RefreshHelper(integrationName,appletServletCommunicator , fileTransferHandler, clientContext);
			helper.setInteractiveRefresh(true);
			helper.setDownloadFilesToTempLocation(false);
			helper.setIsBrowserOperation(true);			
			String resultFromIO = helper.doSilentRefresh(request,"false",false);          
			// The helper's result is expected as status#failureXml. For example, "true#" gives
			// status "true" and no file read-only data.
			String[] messages = MCADStringUtils.split(resultFromIO ,"#");
            refreshStatus = messages[0];
            String failureNodesXMLString = messages[1];
            Hashtable fileToependingCommandMap = new Hashtable();
            
            // The text after "#" carries file read-only data, which is parsed into a map keyed by
            // filename|makefilereadonly.
            if(failureNodesXMLString != null && failureNodesXMLString.length() > 0){                
                fileToependingCommandMap = processFileReadOnlyNode(failureNodesXMLString);                
            }
            
            // Only the exact value "true" counts as success and is replaced with the localised
            // message. Any other status is shown as failure text with the displaymessage flag.
            if ("true".equals(refreshStatus)) {
            	String msg = clientResourceBundle.getString("mcadIntegration.Applet.Message.RefreshSuccessful");
        		refreshStatus = msg;
        		commandStatus = 1;
        	} else {
        		commandStatus = 2;
        		displayFailureMessage = true;
        	}
        	lDSCCommandResultObject = createRefreshOperationResult( refreshStatus,fileToependingCommandMap);
        	
        	
		}catch(Exception e) {        	
        	
        	// An exception becomes a failure response with no file read-only data.
        	String message = e.getMessage();    		
    		commandStatus = 2;
    		displayFailureMessage = true;
    		
    		lDSCCommandResultObject = createRefreshOperationResult(message, null);
    		clientDebugLog.printStackTrace(e);        	
        }
		       
		return lDSCCommandResultObject; 
	}
	
    /**
     * Reverts the selected files by downloading them from the working set again,
     * after the user has confirmed the operation.
     * 
     * @return the result message.
     */
	
	public String wsmDownloadFiles(){		
		
		// Reverts the selected files by downloading them again from the working set. The server
		// packet is fetched on every call, but the download happens only on the confirmed second
		// pass.
		String message = "";
		String makefileReadOnly = null;
		String workingsetlocationlist = null;
			
		
		IEFXmlNode commandNodeList = request.getChildByName("cadobjectlist");
		
		Enumeration AllObjects = commandNodeList.getChildrenByName("cadobject");
		String integrationName = null;
		
		
		while ( AllObjects.hasMoreElements() ){						
			
			IEFXmlNode commandNode = (IEFXmlNode)AllObjects.nextElement();
			
			integrationName = commandNode.getAttribute( "integrationname" );			
			String dirName = commandNode.getAttribute("directoryPath");
            
            String dirNameComparison = "";
            
            if(dirName ==null)		
		   		 dirNameComparison = "";
			 else	
		   		 dirNameComparison = IEFCommandPreProcessor.getModifiedDirPath(dirName, clientContext.isOSWindows());
			
			// Each directoryPath is normalised in place, so the request node sent to the server
			// carries OS-consistent paths.
			commandNode.setAttributeValue("directoryPath", dirNameComparison);
		}
		
		responseAttributes = new Hashtable();
		
		Hashtable commandTag = new Hashtable();
    	commandTag.put("Command","getObjectPacketForRevert");
    	
    	 try {
	    	
    		// The server returns the revert packet as an XML string. It is parsed only after the
    		// user has confirmed.
    		String sResultXML = (String) appletServletCommunicator.uploadObjectToServerWithPinging(null, request,commandTag, false);
    		    		
	    		String confirmaction = request.getAttribute("confirmaction");
	    		String confirmationMessage = clientContext.getResourcebundle().getString("mcadIntegration.Applet.WorkspaceMgmt.RefreshConfirmDialog");


	 			if(confirmaction == null)
		            result = getIntermediateResponse(confirmationMessage, "confirmaction");
		        else {

		    		boolean bConfirmAction = false;
		            if(MCADAppletServletProtocol.DEBUG_BUILD)
		            	clientDebugLog.logDebug("[IEFDesktopCommandHdlr.wsmDownloadFiles]....");
				
		            // Only "true" (any case) confirms. Any other value cancels and returns the
		            // cancelled message.
		            if(confirmaction != null && confirmaction.equalsIgnoreCase("true")){
		            	bConfirmAction = true;
		            }	
		    		
				//If the operation is not cancelled
				if(bConfirmAction){
					
					RefreshHelper helper = new RefreshHelper(integrationName,appletServletCommunicator , fileTransferHandler, clientContext);

					IEFXmlNode darwinWFInputs = MCADXMLUtils.parse(sResultXML,
							clientContext.getCharset());
					MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
					
					helper.setIsBrowserOperation(true);
					result = helper.downloadFilesForWSM(darwinWFInputs);
					Enumeration sessionFiles = darwinWFInputs.elements();

					while (sessionFiles.hasMoreElements()) {
						IEFXmlNodeImpl currentSessionFile = (IEFXmlNodeImpl) sessionFiles
								.nextElement();
						// The read-only values are kept only when the integration's config enables
						// read-only behaviour. When several session files carry them, the values
						// of the last one are used.
						if(gco.isFileReadOnlyBehaviour() && currentSessionFile.getChildByName("makefilereadonly") != null && currentSessionFile.getChildByName("makefilereadonly").getFirstChild().getContent() != null )
						makefileReadOnly = currentSessionFile.getChildByName("makefilereadonly").getFirstChild().getContent();		
						
						if(gco.isFileReadOnlyBehaviour() && currentSessionFile.getChildByName("workingsetlocationlist")  != null && currentSessionFile.getChildByName("workingsetlocationlist").getFirstChild().getContent() != null)							
						workingsetlocationlist = currentSessionFile.getChildByName("workingsetlocationlist").getFirstChild().getContent();
					}
					
					// Any files the helper failed to download replace the result with a dialog
					// text: a title followed by one file per line.
					Vector errorList = helper.getErrorFileList();
					
					if(errorList != null && !errorList.isEmpty()){
			        	
			        	String dialogMessage = clientResourceBundle.getString("mcadIntegration.Applet.Title.WSMDeleteRevertOperationFailed")+"\r\n";
			        
			        	for(int i = 0 ; i < errorList.size() ; i++){
			        		
			        		dialogMessage += errorList.elementAt(i) + "\r\n";
			        	}
			        	result = dialogMessage;
			        }
				}
				else{
					String msg = this.clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.OperationCancelled");
					result = msg;
				}
				
				// A plain "true" from the helper becomes the localised revert-success message.
				if((result.equalsIgnoreCase("true")) && !result.equals("")){
					String msg = this.clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.RevertOperation");        		
					result = msg;        	
				}

				// The read-only data is appended after markers. For example, "Reverted" with
				// values R and L becomes "Revertedmakefilereadonly=Rworkingsetlocationlist=L",
				// which createResult splits back into response attributes.
				if ((makefileReadOnly != null) && (makefileReadOnly.length() > 0)) {
					result = result + "makefilereadonly=" + makefileReadOnly + "workingsetlocationlist=" + workingsetlocationlist;
				}
				
		        commandStatus = 1;
				status = CommandHdlr.COMPLETE;
		    	
	    	}
    	 }catch(Exception e){
    		
    		// Any error becomes a failure response with the FailedToCheckoutFiles message and the
    		// exception text.
    		message = clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToCheckoutFiles") + "Error : " + e.getMessage();
    		clientDebugLog.printStackTrace(e);
    		commandStatus = 2;
    		status = CommandHdlr.COMPLETE;
    		displayFailureMessage = true;
    		result =  message;
    	}
    	
    	return result;
		
	}
	
    /**
     * This method is used to prompt a user for confirmation while navigating in 
     * the windows explorer.
     *
     * @param message the message shown to the user.
     * @param action the attribute the client is asked to supply.
     * @throws DSCClientException if this method fails
     */
	
	private String getIntermediateResponse(String message,String action) throws DSCClientException{
		
		// cse and iefcname are copied from the request so the client can send the same command
		// again with the requested attribute filled in. Hashtable does not accept null values, so
		// both must be present on the request.
		String cse = request.getAttribute("cse");
		String iefcname = request.getAttribute("iefcname");
		
		// result=request marks the response as a question, not an answer. action names the
		// attribute the client must supply, for example confirmaction or getdestfolder.
		responseAttributes.put( "result","request" );
		responseAttributes.put( "cname","iefdesktopaction" );
		responseAttributes.put( "action",action );
		responseAttributes.put( "cse",cse );
		responseAttributes.put( "iefcname",iefcname );
		
		result = message;
		commandStatus = 1;
		// PROGRESS status, together with success, tells the caller that the command is waiting for
		// more input rather than finished.
		status = CommandHdlr.PROGRESS;
		
		return result;
	}
	
	
	 /**
     * This method is used to create the proper DSCCommandResult which can be 
     * sent to CPP for display.
     *  
     * @param windowdata the result in string format
     * @return the command result.
     */
	
	private DSCCommandResult createResult(String windowdata){
		
		// commandStatus is read once. The response's result attribute becomes failure for 2 and
		// success for any other value.
		int correctStatus = commandStatus;
		
		// Create the Response node.
		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		IEFXmlNodeImpl lCommandNode = (IEFXmlNodeImpl)requestCommand.getCommandContent();
		
		
			// The request's own attributes are reused as the response attributes, so the response
			// carries everything the client sent with it.
			Hashtable commandAttributes = lCommandNode.getAttributes();
			if(correctStatus == 2){
				commandAttributes.put("result","failure" );
			}else{
				commandAttributes.put("result","success" );
	
	            /* A revert result may carry "makefilereadonly=...workingsetlocationlist=...";
	             * these values are split off into response attributes.
	             */ 
	            if(MCADStringUtils.contains(windowdata,"workingsetlocationlist")){
	            
	            	// The text before makefilereadonly= is kept as the message. The rest is split
	            	// at workingsetlocationlist=, with the first part becoming makefilereadonly
	            	// and the second workingsetlocationlist.
	            	// "Rmakefilereadonly=truworkingsetlocationlist=c:/w" gives message R,
	            	// makefilereadonly tru, and workingsetlocationlist c:/w.
	            	String[] makeFileReadOnly = MCADStringUtils.split(windowdata,"makefilereadonly=");
	            		
	            	String[] fileNameAndWorkingSetValue = MCADStringUtils.split(makeFileReadOnly[1],"workingsetlocationlist=");
	            	windowdata = makeFileReadOnly[0];
	            	commandAttributes.put("workingsetlocationlist",fileNameAndWorkingSetValue[1]);
	            	commandAttributes.put("makefilereadonly", fileNameAndWorkingSetValue[0]);
			    }
			}

		// Response attributes set by the operation are applied after the request attributes.
		responseNode.setAttributes(commandAttributes);
		//Add the attributes returned by methods in the response.
        if(responseAttributes != null && !responseAttributes.isEmpty()){
        	responseNode.setAttributes(responseAttributes);
        }
		
		IEFXmlNodeImpl lInfoNode = new IEFXmlNodeImpl(1);
		lInfoNode.setName("info");
				
		// On failure, the text goes into a reason element. On success, it goes into a content node
		// directly under info.
		if(correctStatus == 2){
			IEFXmlNodeImpl lReasonNode = new IEFXmlNodeImpl(1);
			lReasonNode.setName("reason");
			lReasonNode.setContent(windowdata);
			if(displayFailureMessage){
				Hashtable props = new Hashtable();
				props.put("displaymessage","true");
				lReasonNode.setAttributes(props);
			}
			lInfoNode.addNode(lReasonNode);
		}else{
			IEFXmlNodeImpl lContentNode = new IEFXmlNodeImpl(8);
			lContentNode.setContent(windowdata);				
			lInfoNode.addNode(lContentNode);
		}
    	responseNode.addNode(lInfoNode);
    	String sXML = responseNode.getXmlString();
    	
    	if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[IEFDesktopCommandHdlr.createResult]Response created for LocalWorkspaceCommandHandler:"
							+ sXML);
    	
    	// The command result carries the numeric status and the XML string.
    	return new DSCCommandResult(commandStatus, sXML , false);	
	}
	
	   /**
     * This method is used to create the proper DSCCommandResult for a refresh
     * operation which can be sent to CPP for display.
     *  
     * @param windowdata the result in string format
     * @param lockUnlockData map of "filename|makefilereadonly" to working set location list
     * @return the command result.
     */
	
	private DSCCommandResult createRefreshOperationResult(String windowdata,Hashtable lockUnlockData){
		
		// Builds the same response structure as createResult, but without splitting read-only
		// markers. Instead it turns the refresh's read-only map into file elements.
		int correctStatus = commandStatus;
		
		// Create the Response node.
		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		IEFXmlNodeImpl lCommandNode = (IEFXmlNodeImpl)requestCommand.getCommandContent();
		
		
			Hashtable commandAttributes = lCommandNode.getAttributes();
			if(correctStatus == 2){
				commandAttributes.put("result","failure" );
			}else{
				commandAttributes.put("result","success" );
			}
			
		
			
		// Each map key filename|makefilereadonly is split at "|" into the filename and
		// makefilereadonly attributes, and the map value becomes workingsetlocationlist. For
		// example, "a.prt|true" mapped to "c:/w" gives a file element with those three attributes.
		IEFXmlNodeImpl fileReadOnlyNode =  new IEFXmlNodeImpl(1);
		fileReadOnlyNode.setName("filereadonlynode");	
		
		if(lockUnlockData != null && lockUnlockData.size() > 0){
			
			for ( Iterator ite = lockUnlockData.keySet().iterator() ; ite.hasNext() ; ) {
				
				String key = (String) ite.next();			
				String workingSetLocations = (String)lockUnlockData.get(key);						
				IEFXmlNodeImpl fileNode = new IEFXmlNodeImpl(1);
				fileNode.setName("file");
				StringTokenizer keySt = new StringTokenizer(key, "|");
				
				String fileName = keySt.nextToken();
				String readOnly = keySt.nextToken();
				
				
				Hashtable nodeAttributes = new Hashtable();				
				nodeAttributes.put("workingsetlocationlist", workingSetLocations);
				nodeAttributes.put("makefilereadonly",readOnly);
				nodeAttributes.put("filename",fileName);
								
				fileNode.setAttributes(nodeAttributes);
				fileReadOnlyNode.addNode(fileNode);				
			}
		}
        
        	
		responseNode.setAttributes(commandAttributes);
        if(responseAttributes != null && !responseAttributes.isEmpty()){
        	responseNode.setAttributes(responseAttributes);
        }
		
		IEFXmlNodeImpl lInfoNode = new IEFXmlNodeImpl(1);
		lInfoNode.setName("info");
				
		// The filereadonlynode element is attached only to failure responses. On success, it is
		// built but not added to the response.
		if(correctStatus == 2){
			IEFXmlNodeImpl lReasonNode = new IEFXmlNodeImpl(1);
			lReasonNode.setName("reason");
			lReasonNode.setContent(windowdata);
			if(displayFailureMessage){
				Hashtable props = new Hashtable();
				props.put("displaymessage","true");
				lReasonNode.setAttributes(props);
			}
			lInfoNode.addNode(lReasonNode);
			lInfoNode.addNode(fileReadOnlyNode);
		}else{
			IEFXmlNodeImpl lContentNode = new IEFXmlNodeImpl(8);
			lContentNode.setContent(windowdata);				
			lInfoNode.addNode(lContentNode);
		}
    	responseNode.addNode(lInfoNode);
    	String sXML = responseNode.getXmlString();
    	
    	if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[IEFDesktopCommandHdlr.createResult]Response created for LocalWorkspaceCommandHandler:"
							+ sXML);
    	
    	return new DSCCommandResult(commandStatus, sXML , false);	
	}
	
    /**
     * This method is used to create the proper DSCCommandResult for a lock/unlock
     * operation which can be sent to CPP for display.
     *  
     * @param windowdata the lock/unlock result node
     * @return the command result.
     */
	
	private DSCCommandResult createLockUnlockResult(IEFXmlNode windowdata){
		
		// Unlike the other builders, this one places the server's result node under info as it is,
		// so success and failure lists reach the client unchanged.
		int correctStatus = commandStatus;
		
		// Create the Response node.
		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		IEFXmlNodeImpl lCommandNode = (IEFXmlNodeImpl)requestCommand.getCommandContent();
		
		
			Hashtable commandAttributes = lCommandNode.getAttributes();
			if(correctStatus == 2){
				commandAttributes.put("result","failure" );
			}else{
				commandAttributes.put("result","success" );
	
			}

		responseNode.setAttributes(commandAttributes);
		//Add the attributes returned by methods in the response.
        if(responseAttributes != null && !responseAttributes.isEmpty()){
        	responseNode.setAttributes(responseAttributes);
        }
		
		IEFXmlNodeImpl lInfoNode = new IEFXmlNodeImpl(1);
		lInfoNode.setName("info");
		
		responseNode.addNode(lInfoNode);
		lInfoNode.addNode(windowdata);
    	String sXML = responseNode.getXmlString();
    	
    	if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog
					.logDebug("[IEFDesktopCommandHdlr.createResult]Response created for LocalWorkspaceCommandHandler:"
							+ sXML);
    	
    	return new DSCCommandResult(commandStatus, sXML , false);	
	}
	
	/**
	  * Returns true if the given name maps to the given directory in any of the
	  * user's directory alias maps, otherwise false.
	  * @param integName The alias name
	  * @param dir The directory to be searched if its alias
	  */
    
    private boolean isDirAlias(String integName, String dir){
    	
    	boolean bReturn = false;
    	
    	Hashtable allUserdirAliasMaps = clientContext.getAllUserDirAliasMaps();
    	
    	if(allUserdirAliasMaps != null && allUserdirAliasMaps.size() > 0){
    		
    		// The outer map is keyed by integration name, and each value maps alias names to
    		// directories. The first integration where the given name is an alias for exactly this
    		// directory returns true.
    		for(Iterator ite = allUserdirAliasMaps.keySet().iterator() ; ite.hasNext() ;){
    			
    			String intName = (String) ite.next();
    			
    			Hashtable dirAlias = (Hashtable) allUserdirAliasMaps.get(intName);
    		
    			// The alias must resolve to the directory string exactly, so the comparison relies
    			// on dir being normalised the same way as the stored value.
    			if(dirAlias.containsKey(integName) && ((String)dirAlias.get(integName)).equals(dir)){
    				bReturn = true;
    				break;
    			}
    		}
    	}
    	
    	return bReturn;
    }
/**
     * Parses the file read-only data returned by a refresh into a map of
     * "filename|makefilereadonly" to the working set location list.
     *
     * @param failureNodesXMLString The file read-only data
     * @return the parsed map, empty if nothing could be parsed
     * @throws DSCClientException if this method fails
     */
    private Hashtable processFileReadOnlyNode(String failureNodesXMLString) throws DSCClientException{
    	
       Hashtable fileNameToFileReadOnly = new Hashtable();  		
    	
    	try{
    		
    		IEFXmlNode childNode = null;
    		IEFXmlNode readOnlyInfo = null;
    		String childData = null;
    		String childCommandData = null;
    		// The data must contain an XML declaration. The first 21 characters, the length of
    		// that declaration, are dropped and the rest is wrapped in a single xmlnode root,
    		// because the data may hold several sibling file elements.
    		if (failureNodesXMLString != null && failureNodesXMLString.length() > 0 && failureNodesXMLString.indexOf("<?xml version=\"1.0\"?>") > -1) {
    			
    			childNode = MCADXMLUtils.parse("<?xml version=\"1.0\"?><xmlnode>" + failureNodesXMLString.substring(21) + "</xmlnode>", "UTF8");
    			
    			Enumeration fileNodeEnum = childNode.getChildrenByName("file");
    			
    			while(fileNodeEnum.hasMoreElements()){
    				
    				readOnlyInfo = (IEFXmlNode) fileNodeEnum.nextElement();    				
    				
    				// Each file element needs workingsetlocationlist, makefilereadonly and
    				// filename children with text. The key is filename|makefilereadonly and the
    				// value is the location list.
    				childData = ((IEFXmlNodeImpl)readOnlyInfo.getChildByName("workingsetlocationlist"). elements().nextElement()).getContent();
    				
    				childCommandData = ((IEFXmlNodeImpl)readOnlyInfo.getChildByName("makefilereadonly").
    						elements().nextElement()).getContent();

    				fileNameToFileReadOnly.put(((IEFXmlNodeImpl)readOnlyInfo.getChildByName("filename").
    						elements().nextElement()).getContent() + "|"+ childCommandData, childData);
    			}
    		}
    	}catch(Exception e){
    		// Parse or structure errors are only logged. The entries gathered before the error are
    		// still returned, so a partly bad string gives a partial map.
    		clientDebugLog.printStackTrace(e);
    	}
    	
    	return fileNameToFileReadOnly;
    }
    
    
}
