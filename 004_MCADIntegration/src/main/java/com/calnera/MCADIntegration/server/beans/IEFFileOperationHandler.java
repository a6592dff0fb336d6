/*
 * Runs one file-transfer command for an integration session and records the outcome in inherited
 * state: run picks a handler by commandName, stores its result in serverResponse and sets the
 * completion and success flags. Upload commands check files that already sit in the user's working
 * directory into business objects through attachMCADFile. Download commands check files out of
 * business objects into that directory through getFile and return File objects. The type of
 * inputObject depends on the command, and a table kept in the session decides whether a checkin
 * appends or replaces. A client can cancel through setOperationStatusFromClient, and the
 * multi-file loops test that flag before each file.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class IEFFileOperationHandler extends MCADBeanThread 
{

	private MCADIntegrationSessionData integSessionData	= null;
	private String commandName							= null;
	/**
	 * Compared case-insensitively with "true" by both upload commands; any other value skips the
	 * checkin step, and a null value throws once either upload command runs.
	 */
	private String isSynchFileTransfer					= null;
	private String busObjectId							= null;
	/**
	 * Holds a String path to the uploaded zip, a String file name for a single upload, a ParsedXML
	 * for either download, or a Hashtable for checkinFilesToMatrix; each handler casts it to the
	 * type it expects.
	 */
	private Object inputObject							= null;
	
	private MCADServerLogger logger						= null;
	private MCADLocalConfigObject localConfigObject		= null;
	private MCADGlobalConfigObject globalConfigObject	= null;
	private MCADMxUtil util								= null;
	private MCADServerGeneralUtil serverGeneralUtil		= null;
	private MCADServerZipUnzipHandler serverZipUnZipHandler    = null;
	/**
	 * The context given at construction; run passes it to every handler, utility and checkin call.
	 */
	private Context contextForRun = null;
	/**
	 * Passed as the host argument of every checkinFile call in attachMCADFile.
	 */
	private final String HOST_NAME = "localhost";

	/**
	 * Only stores its arguments and builds the logger and zip handler; config objects and
	 * utilities are built later in run.
	 */
	public IEFFileOperationHandler(Context context,MCADIntegrationSessionData integSessionData,String commandName,String isSynchFileTransfer,String busObjectId,	String integrationName,Object inputObject)
	{
		this.commandName			= commandName;
		this.isSynchFileTransfer	= isSynchFileTransfer;
		this.busObjectId			= busObjectId;
		this.integrationName		= integrationName;
		this.inputObject			= inputObject;

		this.integSessionData		= integSessionData;

		this.logger			= integSessionData.getLogger();
        // Built here rather than in run, so a cancellation that arrives before run starts still
        // reaches the zip handler.
        serverZipUnZipHandler = new MCADServerZipUnzipHandler(integSessionData);
		this.contextForRun = context;
	}


	public void run() 
	{
		try 
		{
			globalConfigObject	= integSessionData.getGlobalConfigObject(integrationName, contextForRun);
			// A missing config object is only logged, and run goes on to build the utilities.
			if(globalConfigObject == null) {
				String errorMessage = "[IEFFileOperationHandler.run] Failed to get Global Config Object";

				logger.log(errorMessage, MCADLogger.ERROR);
			}
			
			localConfigObject = integSessionData.getLocalConfigObject();
			if(localConfigObject == null) {
				String errorMessage = "[IEFFileOperationHandler.run] Failed to get Local Config Object";

				logger.log(errorMessage, MCADLogger.ERROR);
			}

			util				= new MCADMxUtil(contextForRun, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
			serverGeneralUtil	= new MCADServerGeneralUtil(contextForRun, integSessionData, integrationName);
			
			// Clears the task list first, so the list that the catch block reads back starts empty
			// for this run.
			util.clearClientTasksList(contextForRun);
			
			// Command names match case-insensitively; a name matching none of the five leaves
			// serverResponse unchanged and still ends with isSuccessful set to true.
			if(commandName.equalsIgnoreCase("handleFileUploadWithZipCommand"))
				serverResponse	= handleFileUploadWithZipCommand(contextForRun);
			else if(commandName.equalsIgnoreCase("handleFileUploadWithOutZipCommand"))
				serverResponse	= handleFileUploadWithOutZipCommand(contextForRun);

			else if(commandName.equalsIgnoreCase("handleFileDownloadWithZipCommand"))
				serverResponse	= handleFileDownloadWithZipCommand(contextForRun);
			else if(commandName.equalsIgnoreCase("checkinFilesToMatrix")) 
				serverResponse	= checkinFilesToMatrix(contextForRun);

			else if(commandName.equalsIgnoreCase("handleFileDownloadWithOutZipCommand"))
				serverResponse	= handleFileDownloadWithOutZipCommand(contextForRun);

			logger.logDebug("[IEFFileOperationHandler.run] FileOperation completed successfully");
			// Both flags are set on success and on failure, so a poller can test isCompleted first
			// and then isSuccessful.
			isCompleted		= true;
			isSuccessful	= true;

		} 
		catch (Throwable exception) 
		{
			logger.log("[IEFFileOperationHandler.run] Failed while doing FileOperation. Error :"+exception.getMessage(), MCADLogger.ERROR);

			this.errorMessage	= exception.getMessage();		
			// util is null when the failure happens before it is built, and the client task
			// messages are then skipped.
			if(util != null)
				this.errorMessage	= errorMessage + util.getErrorMessageFromClientTaskList(contextForRun);
			isCompleted		= true;
			isSuccessful	= false;
			logger.printStackTrace(exception);			
		}		
	}

	
	//ZIPFILE UPLOAD OPERATION
	private String handleFileUploadWithZipCommand(Context context) throws Exception 
	{
		String uploadedFileNameWithPath	= null;
		
		logger.logDebug("[IEFFileOperationHandler.handleFileUploadWithZipCommand]Reading data for WorkingSet from session .....");

		// Unlike the command flags, this session flag must equal "true" exactly; "TRUE" leaves
		// lockOnCheckin false.
		String strLockOnCheckin = (String)integSessionData.getSessionObjectByKey("MCAD_LOCK_ON_CHECKIN_FLAG");
		boolean lockOnCheckin = false;
		if(strLockOnCheckin != null && strLockOnCheckin.equals("true"))
			lockOnCheckin = true;

		MCADTempDirectory tempDirectory	= integSessionData.getUserWorkingDirectory();
		String tempDirectoryName				= tempDirectory.getName();
		
		// inputObject is the path of the uploaded zip; its entries are written into the user's
		// working directory.
		uploadedFileNameWithPath = (String)inputObject;

		FileInputStream fileInputStream		= new FileInputStream(uploadedFileNameWithPath);		
		// The returned table maps each extracted path to a '|'-separated detail string that the
		// loop below takes apart.
		Hashtable fileNameWithPathBusDetailsTable = serverZipUnZipHandler.saveFilesToDirectory(fileInputStream, tempDirectoryName);
		
		// When the value is not "true", the files are only extracted and nothing is checked in.
		if(isSynchFileTransfer.equalsIgnoreCase("true")) 
		{
			Enumeration fileNameElements = fileNameWithPathBusDetailsTable.keys();		
			while(fileNameElements.hasMoreElements()) 
			{
				if(isOperationCancelled) 
				{
					logger.logDebug("[IEFFileOperationHandler.handleFileUploadWithZipCommand]User cancelled the operation");
					String errorMessage	= integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
					MCADServerException.createException(errorMessage,null);
				}
			
				
				String fileNameWithPath	= (String)fileNameElements.nextElement();
				String busDetails		= (String)fileNameWithPathBusDetailsTable.get(fileNameWithPath);
				
				// For a detail string "a.prt|1.2|generic|S1|/w/x", fileName is "a.prt" and busID
				// is "1.2|generic|S1|/w/x"; attachMCADFile later reads only the first three tokens
				// of busID. With no '|' at all, substring(0, -1) throws.
				String fileName			= busDetails.substring(0, busDetails.indexOf('|'));
				String busID			= busDetails.substring(busDetails.indexOf('|')+1, busDetails.length());
				// Takes the text after the last '|', "/w/x" in the example above; a string ending
				// in '|' gives an empty path and falls back to the working directory.
				String filePath			= busDetails.substring(busDetails.lastIndexOf('|')+1, busDetails.length());
				if(filePath == null || filePath.equals(""))
					filePath	= tempDirectoryName;
				
				attachMCADFile(context, busID, fileName, filePath,lockOnCheckin);
			}
		}
		return integSessionData.getStringResource("mcadIntegration.Server.Message.Successful");		
	}
	
	
	//SINGLE FILE UPLOAD OPERATION
	private String handleFileUploadWithOutZipCommand(Context context)
	throws Exception 
	{
		logger.logDebug("[IEFFileOperationHandler.handleFileUploadWithOutZipCommand]....");		

		if(isSynchFileTransfer.equalsIgnoreCase("true")) 
		{
			logger.logDebug("[IEFFileOperationHandler.handleFileUploadWithOutZipCommand] File checkin started.");
			
			// Here inputObject is only the file name; the file is expected to be in the working
			// directory already.
			String fileName							= (String)inputObject;
			MCADTempDirectory tempDirectory			= integSessionData.getUserWorkingDirectory();
			String tempDirectoryName				= tempDirectory.getName();
			
			String strLockOnCheckin = (String)integSessionData.getSessionObjectByKey("MCAD_LOCK_ON_CHECKIN_FLAG");
			boolean lockOnCheckin = false;
			if(strLockOnCheckin != null && strLockOnCheckin.equals("true"))
				lockOnCheckin = true;

			// The busObjectId field is passed as the whole object-info string, so it must hold the
			// id, format and store tokens that attachMCADFile reads.
			attachMCADFile(context, busObjectId, fileName, tempDirectoryName,lockOnCheckin);
			
			logger.logDebug("[IEFFileOperationHandler.handleFileUploadWithOutZipCommand] File checked-in successfully .");
		} 
		else 
		{
			logger.logDebug("[IEFFileOperationHandler.handleFileUploadWithOutZipCommand] File transferred successfully .");
		}
		return integSessionData.getStringResource("mcadIntegration.Server.Message.Successful");
	}

	
	//ZIPFILE DOWNLOAD OPERATION
    private Hashtable handleFileDownloadWithZipCommand(Context context) throws Exception 
    {
		// Shadows the field with the session logger, the same object the constructor stored.
		MCADServerLogger logger	= integSessionData.getLogger();
		logger.logDebug("[IEFFileOperationHandler.handleFileDownloadWithZipCommand]...........");

		Hashtable fileNameFileObjectTable	= new Hashtable();
		
		// Each element of the parsed XML is one file node with busid, formatname, filename and
		// filenamewithpath children.
		ParsedXML filesNode 	= (ParsedXML) inputObject;
		Enumeration fileNodeElements	= filesNode.elements();
		
		while(fileNodeElements.hasMoreElements()) 
		{			
			if(isOperationCancelled) 
			{
				logger.logDebug("[IEFFileOperationHandler.handleFileDownloadWithZipCommand]User cancelled the operation");
				String errorMessage	= integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");
				MCADServerException.createException(errorMessage,null);
			}
			
			
			ParsedXML fileNode		= (ParsedXML)fileNodeElements.nextElement();
						
			ParseNode busIDNode		= fileNode.getChildByName("busid");
			String busID			= busIDNode.getFirstChild().getContent();
						
			ParseNode formatNameNode	= fileNode.getChildByName("formatname");
			String formatName			= formatNameNode.getFirstChild().getContent();
			
			ParseNode fileNameNode		= fileNode.getChildByName("filename");
			String fileName				= fileNameNode.getFirstChild().getContent();
			
			ParseNode fileNameWithPathNode	= fileNode.getChildByName("filenamewithpath");
			String fileNameWithPath			= fileNameWithPathNode.getFirstChild().getContent();
			
			logger.logDebug("[IEFFileOperationHandler.handleFileDownloadWithZipCommand]FormatName:"+formatName+" FileName:"+fileName);
			
			File file	= getFile(context, busID, formatName, fileName, integSessionData);
			// Keyed by the client-side path, so two nodes with the same filenamewithpath leave
			// only the later File. Two nodes with the same filename point at the same file in the
			// working directory.
			fileNameFileObjectTable.put(fileNameWithPath, file);
		}		
		return fileNameFileObjectTable;
	}
    
    //SINGLE FILE DOWNLOAD OPERATION
	private File handleFileDownloadWithOutZipCommand (Context context) throws Exception 
	{
	    logger.logDebug("[IEFFileOperationHandler.handleFileDownloadWithOutZipCommand]...........");
		
		File file				= null;
		// Only busid, formatname and filename are read here; there is no filenamewithpath and no
		// cancellation check for this single file.
		ParsedXML fileNode 		= (ParsedXML)inputObject;
		
		ParseNode busIDNode	= fileNode.getChildByName("busid");
		String busID		= busIDNode.getFirstChild().getContent();		
		
		ParseNode formatNameNode	= fileNode.getChildByName("formatname");
		String formatName			= formatNameNode.getFirstChild().getContent();
		
		ParseNode fileNameNode	= fileNode.getChildByName("filename");
		String fileName			= fileNameNode.getFirstChild().getContent();
		logger.logDebug("[MCADCheckoutServlet.handleFileDownloadWithOutZipCommand]FormatName:"+formatName+" FileName:"+fileName);
		
		file = getFile(context, busID, formatName, fileName, integSessionData);
		return file;
	}
	
	
	//CHECKIN OF ALREADY TRANSFERRED FILES
	private String checkinFilesToMatrix(Context context) throws Exception 
	{
		logger.logDebug("[IEFFileOperationHandler.checkinFilesToMatrix]Reading data for WorkingSet from session .....");

		String strLockOnCheckin = (String)integSessionData.getSessionObjectByKey("MCAD_LOCK_ON_CHECKIN_FLAG");
		boolean lockOnCheckin = false;
		if(strLockOnCheckin != null && strLockOnCheckin.equals("true"))
			lockOnCheckin = true;

		MCADTempDirectory tempDirectory	= integSessionData.getUserWorkingDirectory();
		String tempDirectoryName				= tempDirectory.getName();
		
		// Each value is a Vector of object id, format, store and file name, optionally followed by
		// a unique file identifier at index 4.
		Hashtable fileNameBusDetailsTable = (Hashtable) inputObject;
		Enumeration fileNameElements = fileNameBusDetailsTable.keys();		
		while(fileNameElements.hasMoreElements()) 
		{
			if(isOperationCancelled) 
			{
				logger.logDebug("[IEFFileOperationHandler.checkinFilesToMatrix]User cancelled the operation");
				String errorMessage	= integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation");

				MCADServerException.createException(errorMessage,null);
			}

			String fileNameWithPath = (String)fileNameElements.nextElement();
			String uniqueFileIdentifier = "";	
			Vector busDetailsVector = (Vector)fileNameBusDetailsTable.get(fileNameWithPath);

			String busID			= (String)busDetailsVector.elementAt(0);
			String formatName		= (String)busDetailsVector.elementAt(1);
			String storeName		= (String)busDetailsVector.elementAt(2);
			String fileName			= (String)busDetailsVector.elementAt(3);
			
			
			if(busDetailsVector.size() > 4) {
				uniqueFileIdentifier = (String)busDetailsVector.elementAt(4);
			}
			
			String filePath = null;
			// A non-empty identifier other than "0" selects a subfolder: identifier "17" gives the
			// working directory name followed by the separator and "17"; otherwise the working
			// directory itself is used.
			if(uniqueFileIdentifier != null && !uniqueFileIdentifier.equals("") && !uniqueFileIdentifier.equals("0"))
				filePath	= tempDirectoryName + File.separator + uniqueFileIdentifier;
			else
				filePath	= tempDirectoryName;

			
			// Rebuilds the id|format|store string that attachMCADFile expects, the same shape the
			// zip upload produces.
			String busObjectInfo = busID+"|"+formatName+"|"+storeName;

			attachMCADFile(context, busObjectInfo, fileName, filePath,lockOnCheckin);
		}
		return integSessionData.getStringResource("mcadIntegration.Server.Message.Successful");		
	}


	/**
	 * Checks one file into one format of a business object and records the pair in the session, so
	 * the first checkin of that pair in a session replaces and every later one appends. It returns
	 * true or throws.
	 */
	public boolean attachMCADFile(Context context,String busObjectInfo, String fileName, String filePath, boolean maintainLock) 
     throws MatrixException 
    {
    	// The first three tokens must be the object id, format and store, in that order.
    	Enumeration busObjectInfoElements = MCADUtil.getTokensFromString(busObjectInfo, "|");
        String busObjectId	= (String) busObjectInfoElements.nextElement();
        String busObjectFormat = (String) busObjectInfoElements.nextElement();
        String busObjectStore = (String) busObjectInfoElements.nextElement();

		boolean appendFlag =  false;
		Hashtable busIdCheckedInFileTable = (Hashtable) integSessionData.getSessionObjectByKey("MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO");
		// The id and format are joined with no separator; the stored value is the last file name
		// checked in for that pair.
		String key = busObjectId + busObjectFormat;	//This key will make sure that we are using append flag TRUE only after the very first checkin operation on a file
		if(busIdCheckedInFileTable == null) 
		{
			// Stored in the session on first use, so append decisions carry across handler
			// instances of the same session.
			busIdCheckedInFileTable = new Hashtable();
			integSessionData.setSessionObjectByKey("MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO", busIdCheckedInFileTable);
		}
		else if(busIdCheckedInFileTable.containsKey(key)) 
		{
			appendFlag = true;
			logger.logDebug("[IEFFileOperationHandler.attachMCADFile]: Going to checkin with Append Flag TRUE, for file: " + fileName);
		}
		
		BusinessObject busObject = new BusinessObject(busObjectId);

		// The store-specific overload is used only when a non-empty store name was supplied;
		// otherwise the shorter overload without a store runs.
		if(busObjectStore != null && !"".equals(busObjectStore))
			busObject.checkinFile(context, !maintainLock, appendFlag,HOST_NAME,busObjectFormat,busObjectStore,fileName, filePath);
		else
			busObject.checkinFile(context, !maintainLock, appendFlag,HOST_NAME,busObjectFormat,fileName, filePath);


		// The pair is recorded only after checkinFile returns, so a failed checkin leaves the next
		// attempt on the same pair without the append flag.
		busIdCheckedInFileTable.put(key, fileName);
		// Advances the inherited file counter once per checked-in file; getFile does the same for
		// each checkout.
		incrementFileCurrentCount();

        return true;
    }


	/**
	 * Checks one named file of a format out of a business object into the user's working
	 * directory. It returns a File for that path, and any failure is passed to
	 * MCADServerException.createException with the original exception as cause.
	 */
	private File getFile(Context context, String busID, String formatName, String fileName, MCADIntegrationSessionData integSessionData) throws MCADException
    {
		File file	= null;
		logger.logDebug("[IEFFileOperationHandler.getFile]: Before getting the file content. FileName: " + fileName);

    	try
    	{	
			BusinessObject busObject = new BusinessObject(busID);			
			busObject.open(context);
			logger.logDebug("[IEFFileOperationHandler.getFile]: Just Before Checkout operation");
			String userWorkingDirectory = integSessionData.getUserWorkingDirectory().getName();
			// The target is the working directory name itself, matching the File built on the next
			// line.
			busObject.checkoutFile(context, false, formatName, fileName, userWorkingDirectory);
			file = new File(userWorkingDirectory,fileName);

			logger.logDebug("[IEFFileOperationHandler.getFile]: Checkout operation is OVER");

			busObject.close(context);
			// The counter moves only after the checkout and close both return.
			incrementFileCurrentCount();
			
			logger.logDebug("[IEFFileOperationHandler.getFileInputStream]: After getting the file content. FileName: " + fileName);
		}
		catch(Exception exception)
		{
			logger.logDebug("[IEFFileOperationHandler.getFile]: Failed ro checkout: "+exception.getMessage());
			MCADServerException.createException(exception.getMessage(),(Throwable)exception);
		}
		return file;
    }
	
	//Cancel the operation
	public void setOperationStatusFromClient(String operationStatus)
	{
		// Only "true", in any case, cancels; any other value, including null, changes nothing, and
		// a cancel cannot be undone through this method.
		if("true".equalsIgnoreCase(operationStatus)) 
		{
			this.isOperationCancelled = true;
			
			// Also tells the zip handler, so extraction in saveFilesToDirectory can see the
			// cancellation as well as the per-file loops here.
			serverZipUnZipHandler.setOperationCancelled(); 
		}
	}

}
