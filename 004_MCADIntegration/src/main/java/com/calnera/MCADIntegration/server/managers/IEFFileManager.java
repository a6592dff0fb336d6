/*
 * Handles file upload, download and polling requests for one session. Each handler reads its
 * request values from the parameter table given to the constructor and the request body from the
 * input stream, then writes its reply to the output stream. The upload handlers first save the
 * body under the user's working directory, while the checkin and download handlers deserialize it.
 * Each of these then starts an IEFFileOperationHandler thread, stores it in the session under the
 * TransactionUID and replies with a not-completed state. The two response methods later look up
 * that thread by the same ID: they return progress until it completes, then send its result or
 * error and remove it from the session.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.beans.IEFFileOperationHandler;
import com.calnera.MCADIntegration.server.beans.MCADBeanThread;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADServerZipUnzipHandler;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADParamHandler;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Hashtable;

import matrix.db.Context;

public class IEFFileManager extends IEFManager 
{
	/**
	 * Stores the request's parameter table in the inherited parametersTable field. Every handler
	 * reads its values from there, mostly through getServletParameter; the ArgOperationCancelled
	 * value is instead read from the table directly.
	 */
	public IEFFileManager(Hashtable parametersTable)
	{
		this.parametersTable = parametersTable;
	}
	
	/**
	 * Saves the whole request body as FileName in the working directory and hands the absolute
	 * saved path to a background handler under this command name. The outcome is available only
	 * later, through the thread stored under TransactionUID.
	 */
	public void handleFileUploadWithZipCommand(InputStream inputStream, OutputStream outputStream, MCADIntegrationSessionData integSessionData)
	{
	    MCADServerLogger logger = integSessionData.getLogger();
		logger.logDebug("[IEFFileManager.handleFileUploadWithZipCommand]....");

		try
		{
			// Get the servlet parameters
			String transactionUID			= this.getServletParameter(parametersTable, "TransactionUID");
			String integrationName			= this.getServletParameter(parametersTable, "IntegrationName");
			String checkinSynchronous		= this.getServletParameter(parametersTable, "CheckinSynchronous");
			String uploadedFileName			= this.getServletParameter(parametersTable, "FileName");

			// Retrieve the temp directory
			Context context 				= integSessionData.getContext();
			MCADTempDirectory tempDirectory = integSessionData.getUserWorkingDirectory();
			String tempDirectoryName		= tempDirectory.getName();

			// file will be save to disk
			String uploadedFileNameWithPath = saveFileToDisk(inputStream, uploadedFileName, tempDirectoryName, integSessionData);
			
			// Create a thread and start
			IEFFileOperationHandler fileOperationHandler = new IEFFileOperationHandler(context, integSessionData, "handleFileUploadWithZipCommand", checkinSynchronous, null, integrationName, uploadedFileNameWithPath);
			// The thread is started before it is stored under TransactionUID, so it may already be
			// running or even finished when a later poll looks it up.
			fileOperationHandler.start();
			
			// Store the thread in session
			integSessionData.setOperationThread(transactionUID, fileOperationHandler);

			logger.logDebug("[IEFFileManager.handleFileUploadWithZipCommand]FileContent has been written to server.");
			
			// The progress details are read right after start, so they reflect whatever state the
			// thread has reached by then, paired with StateNotCompleted.
			setServletOutput(outputStream, fileOperationHandler.getProgressBarStatusDetails(), "StateNotCompleted");
		}
		catch (Throwable exception)
		{
			String messageString = exception.getMessage();
			logger.log("[IEFFileManager.handleFileUploadWithZipCommand]CRITICAL ERROR: Failed while executing the command. Error :" + messageString, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(exception);

			handleAbortCommand(inputStream, outputStream, integSessionData, messageString);
		 }
	}
	
	/**
	 * Unlike the zip variant, the body may be saved in a per-file subdirectory, and the handler
	 * receives the plain FileName and BusObjectId instead of the saved path.
	 */
	public void handleFileUploadWithOutZipCommand(InputStream inputStream, OutputStream outputStream, MCADIntegrationSessionData integSessionData)
	{
	    MCADServerLogger logger = integSessionData.getLogger();
	    logger.logDebug("[IEFFileManager.handleFileUploadWithOutZipCommand]....");

	    try {
			// Get the servlet parameters
			String transactionUID = this.getServletParameter(parametersTable, "TransactionUID");
			String integrationName = this.getServletParameter(parametersTable, "IntegrationName");
			String checkinSynchronous = this.getServletParameter(parametersTable, "CheckinSynchronous");
			String fileName = this.getServletParameter(parametersTable, "FileName");
			String busObjectId = this.getServletParameter(parametersTable, "BusObjectId");
			String uniqueIdentifier = this.getServletParameter(parametersTable, "FileUniqueIdentifier");
			logger.logDebug("[IEFFileManager.handleFileUploadWithOutZipCommand] File checkin started.");

			// Retrieve the temp directory
			Context context = integSessionData.getContext();
			MCADTempDirectory tempDirectory = integSessionData.getUserWorkingDirectory();
			String tempDirectoryName = tempDirectory.getName();
			String filePath = "";

			// A FileUniqueIdentifier of null, empty or "0" means the file goes straight into the
			// working directory. Any other value, for example "17", places it in <workdir>/17, and
			// that subdirectory name is checked by resolveInDirectory just like a file name.
			if (uniqueIdentifier != null && !uniqueIdentifier.equals("") && !uniqueIdentifier.equals("0")) {
				File fileChildDir = resolveInDirectory(tempDirectoryName, uniqueIdentifier);
				// mkdir is tried when the entry is missing or is not a directory. It creates only
				// this last level, so the working directory itself must already exist.
				if (!fileChildDir.exists() || (fileChildDir.exists() && !fileChildDir.isDirectory())) {
					fileChildDir.mkdir();
				}
				filePath = fileChildDir.getAbsolutePath();
			} else {
				filePath = tempDirectoryName;
			}

			// file will be save to disk
			saveFileToDisk(inputStream, fileName, filePath, integSessionData);

			// Create a thread and start
			IEFFileOperationHandler fileOperationHandler = new IEFFileOperationHandler(context, integSessionData, "handleFileUploadWithOutZipCommand", checkinSynchronous, busObjectId, integrationName, fileName);
			fileOperationHandler.start();

			// Store the thread in session
			integSessionData.setOperationThread(transactionUID, fileOperationHandler);

			logger.logDebug("[IEFFileManager.handleFileUploadWithZipCommand]FileContent has been written to server. Actual checkin started");

			setServletOutput(outputStream, fileOperationHandler.getProgressBarStatusDetails(), "StateNotCompleted");
		} catch (Throwable exception) {
			String messageString = exception.getMessage();
			logger.log("[IEFFileManager.handleFileUploadWithOutZipCommand]CRITICAL ERROR: Failed while executing the command. Error :" + messageString, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(exception);

			handleAbortCommand(inputStream, outputStream, integSessionData, messageString);
		}
	}
	
	/**
	 * A download request carries no file bytes. Its body is a serialized ParsedXML describing the
	 * files, read with the unzip flag false, and the handler is given "true" as its synchronous
	 * flag.
	 */
	public void handleFileDownloadWithZipCommand(InputStream inputStream, OutputStream outputStream, MCADIntegrationSessionData integSessionData)
	{
		MCADServerLogger logger = integSessionData.getLogger();
		logger.logDebug("[IEFFileManager.handleFileDownloadWithZipCommand]...........");
		
		try
		{
			// Get the servlet parameters
			String transactionUID = this.getServletParameter(parametersTable, "TransactionUID");
			String integrationName = this.getServletParameter(parametersTable, "IntegrationName");

			// Retrieve the data 
			Context context = integSessionData.getContext();
			ParsedXML filesNode = (ParsedXML)MCADUtil.readObjectFromStream(inputStream, false);

			// Create a thread and start
			IEFFileOperationHandler fileOperationHandler = new IEFFileOperationHandler(context, integSessionData, "handleFileDownloadWithZipCommand", "true", null, integrationName, filesNode);
			fileOperationHandler.start();

			// Store the thread in session
			integSessionData.setOperationThread(transactionUID, fileOperationHandler);

			logger.logDebug("[IEFFileManager.handleFileDownloadWithZipCommand] Request made to server for FileCheckout");

			// The reply is a fixed text rather than progress details. The file data itself is
			// written by getCheckoutCommandResponse once the thread has completed.
			setServletOutput(outputStream, "Request made to server for FileCheckout", "StateNotCompleted");
		 }
		 catch (Throwable e)
		 {
			String error = e.getMessage();
			logger.log("[IEFFileManager.handleFileDownloadWithZipCommand]CRITICAL ERROR: Failed while executing the command. Error :" + error, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);

			handleAbortCommand(inputStream, outputStream, integSessionData, error);
		 }
	}
	
	/**
	 * Follows the same flow as handleFileDownloadWithZipCommand; only the command name passed to
	 * the handler differs.
	 */
	public void handleFileDownloadWithOutZipCommand(InputStream inputStream, OutputStream outputStream, MCADIntegrationSessionData integSessionData)
	{
		MCADServerLogger logger = integSessionData.getLogger();
		logger.logDebug("[IEFFileManager.handleFileDownloadWithOutZipCommand]...........");
		
		try
		{
			// Retrieve the data 
			Context context = integSessionData.getContext();
			String transactionUID = this.getServletParameter(parametersTable, "TransactionUID");
			String integrationName = this.getServletParameter(parametersTable, "IntegrationName");
			ParsedXML fileNode = (ParsedXML)MCADUtil.readObjectFromStream(inputStream, false);
			
			// Create a thread and start
			IEFFileOperationHandler fileOperationHandler = new IEFFileOperationHandler(context, integSessionData, "handleFileDownloadWithOutZipCommand", "true", null, integrationName, fileNode);
			fileOperationHandler.start();

			// Store the thread in session
			integSessionData.setOperationThread(transactionUID, fileOperationHandler);

			logger.logDebug("[IEFFileManager.handleFileDownloadWithOutZipCommand] Request made to server for FileCheckout");
			
			setServletOutput(outputStream, "Request made to server for FileCheckout", "StateNotCompleted");
		}
		catch (Throwable e)
		{
			String error = e.getMessage();
			logger.log("[IEFFileManager.handleFileDownloadWithOutZipCommand]CRITICAL ERROR: Failed while executing the command. Error :" + error, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);

			 handleAbortCommand(inputStream, outputStream, integSessionData, error);
		}
	}
	
	
	/**
	 * Receives a file in chunks over several requests, steered by FileStatus. FileOpen or
	 * FileOpenClose creates or truncates the file and keeps its stream in the session, and any
	 * other non-empty status appends to the stream kept there. A status ending in Close then
	 * closes that stream and removes it from the session. For example, FileOpen, then a middle
	 * status, then one ending in Close writes three chunks into one file, while FileOpenClose
	 * writes a whole file in a single request.
	 */
	public void handleFileCommand(InputStream inputStream, OutputStream outputStream, MCADIntegrationSessionData integSessionData)
	{
		MCADServerLogger logger = integSessionData.getLogger();
		logger.logDebug("[IEFFileManager.handleFileCommand]....");
		  
		String fileName = this.getServletParameter(parametersTable, "FileName");
		String fileStatus = this.getServletParameter(parametersTable, "FileStatus");
		FileOutputStream fileOutputStream = null;
		
		 try
		 {
			integSessionData.getContext();
			MCADTempDirectory tempDir = integSessionData.getUserWorkingDirectory();
			// The returned File is not kept. The call is here only so that a FileName escaping the
			// working directory throws an IOException before any stream is opened.
			resolveInDirectory(tempDir.getName(), fileName);
			// The path is built by concatenation and names the same location that
			// resolveInDirectory has just checked.
			String fileNameWithPath = new StringBuffer().append(tempDir.getName()).append(File.separator).append(fileName).toString();
	
			// FileEmpty is compared ignoring case, while the open statuses and the Close suffix
			// are compared case-sensitively.
			if(!fileStatus.equalsIgnoreCase("FileEmpty"))
			{
				// A new upload opens the stream and keeps it in session for the following chunks
				if(fileStatus.equals("FileOpen") || fileStatus.equals("FileOpenClose"))
				{
					fileOutputStream = new FileOutputStream(fileNameWithPath);
					integSessionData.setSessionObjectByKey("MCADUploadedFileStream", fileOutputStream);
				}
				else
				{
					// This branch needs an earlier FileOpen request in the same session to have
					// stored the stream under this key.
					fileOutputStream = (FileOutputStream)integSessionData.getSessionObjectByKey("MCADUploadedFileStream");
				}
	
				byte[] buffer = new byte[4096];
				int bytesRead = 0;
	
				// The loop reads to the end of the request body, so each request carries exactly
				// one chunk.
				while((bytesRead = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, bytesRead);
				}
	
				fileOutputStream.flush();

				if(fileStatus.endsWith("Close"))
				{
					fileOutputStream.close();
					integSessionData.removeSessionObjectByKey("MCADUploadedFileStream");
				}
			}
			else
			{
				File emptyFile = new File(fileNameWithPath);
				// createNewFile leaves an existing file untouched, so an empty status never
				// truncates an earlier upload with the same name.
				emptyFile.createNewFile();
			}
	
			// Each chunk is answered at once with StateSuccessful and a localized message; no
			// background thread is involved here.
			setServletOutput(outputStream, integSessionData.getStringResource("mcadIntegration.Server.Message.Successful"), "StateSuccessful");
		}
		catch (Throwable e) 
		{
			String error = e.getMessage();
			logger.log("[IEFFileManager.handleFileCommand]CRITICAL ERROR: Failed while executing the command. Error :" + error, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);

			 handleAbortCommand(inputStream, outputStream, integSessionData, error);
		}
	}
	
	/**
	 * The body is a serialized Hashtable. Whether it is zipped depends on the
	 * UseZipInFileOperations setting for this integration, so the sender must use the same setting
	 * or deserialization fails into the abort path.
	 */
	public void checkinFilesToMatrix(InputStream inputStream, OutputStream outputStream, MCADIntegrationSessionData integSessionData)
	{
		MCADServerLogger logger = integSessionData.getLogger();
		logger.logDebug("[IEFFileManager.checkinFilesToMatrix]....");
		
		try
		{
			// Retrieve the data 
			Context context = integSessionData.getContext();
			String transactionUID = this.getServletParameter(parametersTable, "TransactionUID");
			String integrationName = this.getServletParameter(parametersTable, "IntegrationName");
			String checkinSynchronous = this.getServletParameter(parametersTable, "CheckinSynchronous");
			
			// Check whether Zip is used or not
			MCADLocalConfigObject localConfigObject = integSessionData.getLocalConfigObject();
			boolean isUseZipInFileOperations = localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);
			
			// Retrieve the data 
			Hashtable fileNameBusDetailsTable = (Hashtable)MCADUtil.readObjectFromStream(inputStream, isUseZipInFileOperations);
			
			// Create a thread and start
			IEFFileOperationHandler fileOperationHandler = new IEFFileOperationHandler(context, integSessionData, "checkinFilesToMatrix", checkinSynchronous, null, integrationName, fileNameBusDetailsTable);
			fileOperationHandler.start();

			// Store the thread in session
			integSessionData.setOperationThread(transactionUID, fileOperationHandler);

			logger.logDebug("[IEFFileManager.checkinFilesToMatrix] Actual checkin started.");
			
			setServletOutput(outputStream, fileOperationHandler.getProgressBarStatusDetails(), "StateNotCompleted");
		}
		catch (Throwable exception)
		{
			String messageString = exception.getMessage();
			logger.log("[IEFFileManager.checkinFilesToMatrix]CRITICAL ERROR: Failed while executing the command. Error :" + messageString, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(exception);

			 handleAbortCommand(inputStream, outputStream, integSessionData, messageString);
		 }
	}
	
	/**
	 * Polled with the TransactionUID of a started operation. While the thread is still running, it
	 * passes the client's ArgOperationCancelled value to the thread and replies with progress and
	 * StateNotCompleted. Once the thread is done, it sends the server response or aborts with the
	 * thread's error message, then removes the thread.
	 */
	public void getCheckinCommandResponse(InputStream inputStream, OutputStream outputStream, MCADIntegrationSessionData integSessionData)
	{
		String transactionUID = "";
		MCADBeanThread handlerBean = null;
		
		MCADServerLogger logger = integSessionData.getLogger();
		
		try
		 {
			// Get the servlet parameters
			transactionUID = this.getServletParameter(parametersTable, "TransactionUID");
			this.getServletParameter(parametersTable, "IntegrationName");
			
			handlerBean = (MCADBeanThread)integSessionData.getOperationThread(transactionUID);
			
			if(handlerBean.isCompleted())
			{	
				 if(handlerBean.isSuccessful())
				 {
					setServletOutput(outputStream, handlerBean.getServerResponse(), "StateSuccessful");
				 }
				 else 
				 {
					 handleAbortCommand(inputStream, outputStream, integSessionData, handlerBean.getErrorMessage());
				 }
				
				 // Removal follows the reply for both success and failure, so a later poll with
				 // this ID no longer finds the thread.
				 integSessionData.removeOperationThread(transactionUID);
			}
			else
			{
				// The raw value, which may be null, is passed to the thread on every unfinished
				// poll. The log line below prints it whether or not it signals a cancel.
				String operationStatus = (String)this.parametersTable.get("ArgOperationCancelled");
				handlerBean.setOperationStatusFromClient(operationStatus);
				
				logger.logDebug("[IEFFileManager.getCheckinCommandResponse] Operation cancelled by user. IsOperationCancelled :" + operationStatus);
				
				setServletOutput(outputStream, handlerBean.getProgressBarStatusDetails(), "StateNotCompleted");
			}
		 } 
		 catch (Throwable e) 
		 {
			String error = e.getMessage();
			logger.log("[IEFFileManager.getCheckinCommandResponse]CRITICAL ERROR: Failed while executing the command. Error :" + error, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);

			 handleAbortCommand(inputStream, outputStream, integSessionData, error);
		 }
	}

	/**
	 * Uses the same polling protocol as getCheckinCommandResponse, except that a successful result
	 * is streamed as file data by writeCheckoutFileDataToStream.
	 */
	public void getCheckoutCommandResponse(InputStream inputStream, OutputStream outputStream, MCADIntegrationSessionData integSessionData)
	{
		String transactionUID = "";
		
		MCADServerLogger logger = integSessionData.getLogger();
		
		MCADBeanThread handlerBean = null;

	    try
		{
	    	// Get the servlet parameters
			transactionUID = this.getServletParameter(parametersTable, "TransactionUID");
			this.getServletParameter(parametersTable, "IntegrationName");
			
			handlerBean = (MCADBeanThread)integSessionData.getOperationThread(transactionUID);
			
			if(handlerBean.isCompleted())
			{	
				if(handlerBean.isSuccessful())
				 {
					writeCheckoutFileDataToStream(handlerBean.getServerResponse(), outputStream, integSessionData);
				 }
				 else
				 {
					 handleAbortCommand(inputStream, outputStream, integSessionData, handlerBean.getErrorMessage());
				 }
				
				integSessionData.removeOperationThread(transactionUID);
			}
			else
			{
				String operationStatus = (String)this.parametersTable.get("ArgOperationCancelled");
				handlerBean.setOperationStatusFromClient(operationStatus);
				
				logger.logDebug("[IEFFileManager.getCheckoutCommandResponse] Operation cancelled by user. IsOperationCancelled :" + operationStatus);
				
				setServletOutput(outputStream, handlerBean.getProgressBarStatusDetails(), "StateNotCompleted");
			}
		 } 
		 catch(SocketException exception) 
		 {
			 logger.logDebug("[IEFFileManager.getCheckoutCommandResponse]Stream has been closed abruptly by client. Error :" + exception.getMessage());
		 } 
		 catch (Throwable e) 
		 {
			String error = e.getMessage();
			logger.log("[IEFFileManager.getCheckoutCommandResponse]CRITICAL ERROR: Failed while executing the command. Error :" + error, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);

			handleAbortCommand(inputStream, outputStream, integSessionData, error);
		 }
	}

	/**
	 * Writes the StateSuccessful header first, then a body chosen by the result's type. A
	 * Hashtable of files is written by MCADServerZipUnzipHandler using the session charset, and a
	 * single File is copied raw in 4 KiB blocks. Any other object produces only the header.
	 */
	private void writeCheckoutFileDataToStream(Object checkoutDataObject, OutputStream outputStream, MCADIntegrationSessionData integSessionData) throws Exception
	{
		MCADServerLogger logger = integSessionData.getLogger();
		logger.logDebug("[IEFFileManager.writeCheckoutFileDataToStream]Started writing file content to OutputStream");

		Hashtable responseHeadersTable = new Hashtable();
		responseHeadersTable.put("ResponseState", "StateSuccessful");
		
		MCADParamHandler paramHandler = new MCADParamHandler();
		paramHandler.setParametersOnHTTPPacket(outputStream, responseHeadersTable);
		logger.logDebug("[IEFFileManager.writeCheckoutFileDataToStream]Header data has been written to OutputStream");

		if(checkoutDataObject instanceof Hashtable) 
		{
			Hashtable fileNameFileObjectTable = (Hashtable)checkoutDataObject;

			MCADServerZipUnzipHandler serverZipUnzipHandler = new MCADServerZipUnzipHandler(integSessionData);
			serverZipUnzipHandler.writeFilesToOutputStream(fileNameFileObjectTable, outputStream, integSessionData.getCharset());
		}
		else if(checkoutDataObject instanceof java.io.File) 
		{
			File file = (File)checkoutDataObject;

			// The input stream is closed in the finally block even if copying fails. The output
			// stream belongs to the caller and is only flushed here.
			FileInputStream fileInputStream = new FileInputStream(file);

			try {
				byte[] buffer = new byte[4096];
				int bytesRead = 0;

				while ((bytesRead = fileInputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, bytesRead);
				}

				outputStream.flush();
			} finally {
				fileInputStream.close();
			}
		}

		logger.logDebug("[IEFFileManager.writeCheckoutFileDataToStream]File content has been written to OutputStream");
		logger.logDebug("[IEFFileManager.writeCheckoutFileDataToStream]FileDownload completed");
	}
	
	/**
	 * Copies the whole input stream in 1 MiB blocks and returns the absolute path of the resolved
	 * file. If a stream is already stored under MCADUploadedFileStream, for instance one opened by
	 * handleFileCommand, the bytes go to that stream instead of a newly opened file. On success
	 * the stream is closed and the session key is cleared.
	 */
	private String saveFileToDisk(InputStream inputStream, String fileName, String tempDirectoryName, MCADIntegrationSessionData integSessionData) throws IOException
	{
		MCADServerLogger logger = integSessionData.getLogger();
		logger.logDebug("[IEFFileManager.saveFileToDisk] File is being saved to disk.....");
		
		// Resolving first makes an out-of-directory name fail before any stream is opened or
		// written.
		File uploadedFile = resolveInDirectory(tempDirectoryName, fileName);
		// Reuse a stream already opened in session, if any
		FileOutputStream uploadedFileStream = (FileOutputStream) integSessionData.getSessionObjectByKey("MCADUploadedFileStream");

		if (uploadedFileStream == null) 
		{
			// Opening a new FileOutputStream truncates any existing file with the same name.
			uploadedFileStream = new FileOutputStream(uploadedFile);
		}

		byte[] buffer = new byte[1048576];
		int bytesRead = 0;

		while ((bytesRead = inputStream.read(buffer)) != -1)
		{
			uploadedFileStream.write(buffer, 0, bytesRead);
		}

		uploadedFileStream.flush();
		uploadedFileStream.close();

		integSessionData.removeSessionObjectByKey("MCADUploadedFileStream");

		logger.logDebug("[IEFFileManager.saveFileToDisk] File saved to disk.....");

		return uploadedFile.getAbsolutePath();
	}

	/**
	 * Returns the File for fileName under directoryName, or throws an IOException when its
	 * canonical path falls outside the canonical directory. Symbolic links are followed by
	 * getCanonicalFile before the check. The non-canonical File is returned, so callers get the
	 * path as it was joined.
	 */
	private static File resolveInDirectory(String directoryName, String fileName) throws IOException
	{
		File baseDirectory = new File(directoryName).getCanonicalFile();
		File target = new File(directoryName, fileName);
		// Path.startsWith compares whole name elements. With directory /tmp/u1, the name a/b
		// passes as /tmp/u1/a/b. The name ../u1x/f becomes /tmp/u1x/f and fails, even though its
		// text begins with /tmp/u1.
		if (!target.getCanonicalFile().toPath().startsWith(baseDirectory.toPath()))
		{
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}
}
