package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Client-side helper that runs FCS checkin and checkout by asking the server for tickets and
 * handing the transfer itself to the file transfer handler.
 */
public class IEFEFCSAppletHelper
{	
	
	private DSCClientServerCommunicator appletServletCommunicator	=	null;
	private DSCFileTransferHandler fileTransferHandler				= 	null;
	private DSCClientContext clientContext							=	null;
	private String integrationName									=	null;
	
	/**
	 * Only stores the given references; none are checked for null, so a null communicator or
	 * handler fails later on first use.
	 */
	public IEFEFCSAppletHelper(String intName, 
								DSCClientServerCommunicator comm,
								DSCFileTransferHandler handler,
								DSCClientContext context) throws DSCClientException
	{   
		integrationName		= intName;
		clientContext 		= context;
		appletServletCommunicator = comm;
		fileTransferHandler = handler;    
	}	
	
	/**
	 * Sends the file details to the server to get the FCS tickets for checkin,
	 * uploads the files to FCS and then commits the received receipts
	 * on the server.
	 */
	public void checkinFiles( Hashtable fileCheckinDetailsTable ) throws Exception 
	{
		//Get the ticket information from the server for all the files for which checkin is requested
		Hashtable locationNameLocationDetailsTable	= getSingleTicketForFCSCheckin(fileCheckinDetailsTable);
		
		// An empty ticket table means the server gave nothing to upload, so no upload or receipt
		// commit happens at all.
		if(locationNameLocationDetailsTable.size() > 0) 
		{
			// Uploads the files
			Hashtable locationNameReceiptInfoTable = fileTransferHandler.uploadFiles(locationNameLocationDetailsTable, integrationName);
			
			/*
			 * Generate body for receipt commit 
			 * locationNameObjectDetailsReceiptData is just like locationNameReceiptInfoData 
			 * except value in place of vector "Receipts" will be vector "ObjectDetails,Receitps"
			 */
			Hashtable locationNameObjectDetailsReceiptData = getLocationNameObjectDetailsReceiptData(locationNameReceiptInfoTable, locationNameLocationDetailsTable, fileCheckinDetailsTable );
			
		   	//Commit Receipt 
	        Hashtable requestParametersTable = new Hashtable();
	        // The commit payload maps each location name to a two-element vector of object details
	        // and receipts, built just above.
	        requestParametersTable.put("Command","commitEFCSReceiptsForCheckin");
			requestParametersTable.put("IntegrationName",integrationName);
						
			// The commit goes through a new communicator built from the client context, not the
			// one passed to the constructor.
			DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator( clientContext );
			appletServletCommunicator.uploadObjectToServer(null, locationNameObjectDetailsReceiptData, requestParametersTable);
		}	
		
	}
	
	/**
	 * Builds, per store location, a vector holding the object details of the
	 * uploaded files and the receipts received for that location.
	 * @param locationNameReceiptInfoData
	 * @param locationNameObjectInfoData
	 * @param fileCheckinDetailsTable
	 * @return mapping from store location name to vector "ObjectDetails,Receipts"
	 */
	private Hashtable getLocationNameObjectDetailsReceiptData(Hashtable locationNameReceiptInfoData, Hashtable locationNameObjectInfoData, Hashtable fileCheckinDetailsTable )
	{
		// Iterates only the locations that returned receipts; a location with tickets but no
		// receipts is left out of the commit.
		Enumeration receiptDataKeys = locationNameReceiptInfoData.keys();
		Hashtable locationNameObjectDetailsReceiptData	= new Hashtable();
		
		while(receiptDataKeys.hasMoreElements())
		{
			String storeLocationName = (String) receiptDataKeys.nextElement();
			// Assumes every receipt location also appears in the ticket table with a
			// "locationFilesList" entry; otherwise this throws NullPointerException.
			Hashtable locationTicketFilesTable = (Hashtable)locationNameObjectInfoData.get(storeLocationName);
			Vector objectList = new Vector();
			Vector locationFilesList = (Vector)locationTicketFilesTable.get("locationFilesList");
			for(int i =0; i<locationFilesList.size(); i++){
				String fileNameWithPath = (String)locationFilesList.get(i);
				// Each listed file must have an entry in the checkin details table, or the
				// contains call below throws NullPointerException.
				Vector objectDetailList	=	(Vector) fileCheckinDetailsTable.get( fileNameWithPath );
				// Only detail vectors that contain the file path itself are sent, so entries
				// without the path in their details are dropped from the commit.
				if(objectDetailList.contains(fileNameWithPath)){
					objectList.addElement(objectDetailList);
				}
			}
			
			Vector receiptsList = (Vector)locationNameReceiptInfoData.get(storeLocationName);
			
			// Order is fixed: index 0 holds the object list, index 1 the receipts, matching what
			// the commit request reads.
			Vector locationNameObjectDetailsReceiptInfo	= new Vector(2);
			locationNameObjectDetailsReceiptInfo.addElement(objectList);
			locationNameObjectDetailsReceiptInfo.addElement(receiptsList);
			locationNameObjectDetailsReceiptData.put(storeLocationName, locationNameObjectDetailsReceiptInfo);
			
		}
		
		return locationNameObjectDetailsReceiptData;
	}
	
	/**
	 * Checks out a single file by constructing a Vector metadata whose 1st element is bus ID, 2nd
	 * element is Object file format name e.g. Generic, 3rd element is the file name on the server.
	 * This information is then communicated to the server which returns the FCS ticket details. These
	 * are then used to download the file data from FCS to the client location
	 * @param busID
	 * @param formatName
	 * @param fileName
	 * @param filePathAndName
	 * @throws Exception
	 */
	public void checkoutFile(String busID, String formatName, String fileName, String filePathAndName) throws Exception
	{
		//Create metadata
		Vector tempVec					= new Vector();
		// Element order is bus ID, format, file name; the server reads the vector by position.
		tempVec.addElement( busID );
		tempVec.addElement( formatName );
		tempVec.addElement( fileName );
		
		//Set the vector
		Hashtable fileCheckoutDetailsTable	= new Hashtable();
		// Keyed by the local path, so the downloaded data lands at filePathAndName.
		fileCheckoutDetailsTable.put(filePathAndName, tempVec);
		//Download files
		checkoutFiles(fileCheckoutDetailsTable, false);
	}
	
	/**
	 * Checks out the specified files. fileCheckoutDetailsTable is 
	 * mapping from fileNameWithPath to ObjectDetails. 
	 * ObjectDatails is a vector which contains 3 elements, 1-BusID 2-ObjectFormat  3-RefFileName
	 * This information is then communicated to the server which returns the FCS ticket details. These
	 * are then used to download the file data from FCS to the client location
	 * @param fileCheckoutDetailsTable
	 * @param allowPartialDownload
	 * @return details of the failed files, or null if there was nothing to download
	 * @throws Exception
	 */
	public Hashtable checkoutFiles(Hashtable fileCheckoutDetailsTable, boolean allowPartialDownload) throws Exception
	{
		Hashtable failedFilesDetailsTable = null;
		Hashtable fcsURLTicketInfoTable					= getSingleTicketForFCSCheckout( fileCheckoutDetailsTable );
		// With no tickets nothing is downloaded and the method returns null rather than an empty
		// table, so callers must check for null.
		if (fcsURLTicketInfoTable.size() > 0 ) 
		{
			failedFilesDetailsTable = fileTransferHandler.downloadFiles(fcsURLTicketInfoTable, allowPartialDownload, integrationName);
		}
		
		return failedFilesDetailsTable;
	}
		
	/**
	 * Sends all file details in one request and returns the server's location-to-ticket table as
	 * is.
	 */
	public Hashtable getSingleTicketForFCSCheckin(Hashtable fileNameWithPathObjectDetailsTable) throws DSCClientException
	{
		
		Hashtable ticketReqParametersTable	= new Hashtable();
		ticketReqParametersTable.put("Command","getSingleTicketForFCSCheckin");
    	ticketReqParametersTable.put("IntegrationName",integrationName);
		
		Hashtable fcsURLTicketInfoTable = (Hashtable)this.appletServletCommunicator.uploadObjectToServer(	null, 
															fileNameWithPathObjectDetailsTable, 
															ticketReqParametersTable);
		return fcsURLTicketInfoTable;
	}
	
	/**
	 * get Tickets for checkout of all files in fileNameWithPathObjectDetailsTable 
	 * @param fileNameWithPathObjectDetailsTable
	 * @return
	 * @throws DSCClientException
	 */
	public Hashtable getSingleTicketForFCSCheckout(Hashtable fileNameWithPathObjectDetailsTable) throws DSCClientException
	{
		
		Hashtable ticketReqParametersTable	= new Hashtable();
		ticketReqParametersTable.put("Command","getSingleTicketForFCSCheckout");
    	ticketReqParametersTable.put("IntegrationName",integrationName);
		
		Hashtable fcsURLTicketInfoTable = (Hashtable)this.appletServletCommunicator.uploadObjectToServer(	null, 
															fileNameWithPathObjectDetailsTable, 
															ticketReqParametersTable);
		return fcsURLTicketInfoTable;
	}
	
	/**
	 * Asks the server which captured file names correspond to the given files; the result is
	 * returned without change.
	 */
	public Hashtable getCapturedFileNamesFileNamesTable(Hashtable fileNameWithPathObjectDetailsTable) throws DSCClientException
	{
		
		Hashtable ticketReqParametersTable	= new Hashtable();
		ticketReqParametersTable.put("Command","getObjectsCheckoutEFCSCapturedFilesData");
    	ticketReqParametersTable.put("IntegrationName",integrationName);
		
		Hashtable capturedFileNamesFileNamesTable = (Hashtable)this.appletServletCommunicator.uploadObjectToServer(	null, 
															fileNameWithPathObjectDetailsTable, 
															ticketReqParametersTable);
		return capturedFileNamesFileNamesTable;
	}
	
	/**
	 * get Ticket and ActionURL. append those to ObjectDetails Vector and return
	 * @param fileNameWithPathObjectDetailsTable
	 * @return
	 * @throws DSCClientException
	 */
	private Hashtable getFileNameBusObjectDetailsTable(Hashtable fileNameWithPathObjectDetailsTable) throws DSCClientException
	{
		
		Hashtable ticketReqParametersTable	= new Hashtable();
		ticketReqParametersTable.put("Command","getObjectsCheckoutEFCSData");
    	ticketReqParametersTable.put("IntegrationName",integrationName);
		
		Hashtable ticketData = (Hashtable)this.appletServletCommunicator.uploadObjectToServer(	null, 
															fileNameWithPathObjectDetailsTable, 
															ticketReqParametersTable);
		
		// Mutates the caller's detail vectors in place, appending ticket then action URL after the
		// existing elements.
		Enumeration fileNameWithPathElements = fileNameWithPathObjectDetailsTable.keys();
		while(fileNameWithPathElements.hasMoreElements()){
			String fileNameWithPath = (String)fileNameWithPathElements.nextElement();
			Vector fileCheckoutDetails = (Vector)fileNameWithPathObjectDetailsTable.get(fileNameWithPath);
			// Every requested path must have ticket data in the reply, or the get calls below
			// throw NullPointerException.
			Hashtable ticketDataTable = (Hashtable)ticketData.get(fileNameWithPath);
			String ticketStr = (String)ticketDataTable.get("ticket");
			String actionURL = (String)ticketDataTable.get("actionURL");
			fileCheckoutDetails.addElement(ticketStr);
			fileCheckoutDetails.addElement(actionURL);
		}
		
		return fileNameWithPathObjectDetailsTable;
	}

	
	/**
	 * get Ticket and ActionURL. append those to ObjectDetails Vector and return
	 * @param fileNameWithPathObjectDetailsTable
	 * @return
	 * @throws DSCClientException
	 */
	private Hashtable getFileNameBusObjectDetailsTableForCheckin(Hashtable fileNameWithPathObjectDetailsTable) throws DSCClientException
	{
		
		Hashtable ticketReqParametersTable	= new Hashtable();
		ticketReqParametersTable.put("Command","getObjectsCheckinEFCSData");
    	ticketReqParametersTable.put("IntegrationName",integrationName);
		
		Hashtable ticketData = (Hashtable)this.appletServletCommunicator.uploadObjectToServer(	null, 
															fileNameWithPathObjectDetailsTable, 
															ticketReqParametersTable);

		// Same in-place append as the checkout variant: ticket, then action URL, at the end of
		// each detail vector.
		Enumeration fileNameWithPathElements = fileNameWithPathObjectDetailsTable.keys();
		while(fileNameWithPathElements.hasMoreElements()){
			String fileNameWithPath = (String)fileNameWithPathElements.nextElement();
			Vector fileCheckinDetails = (Vector)fileNameWithPathObjectDetailsTable.get(fileNameWithPath);
			Hashtable ticketDataTable = (Hashtable)ticketData.get(fileNameWithPath);
			String ticketStr = (String)ticketDataTable.get("ticket");
			String actionURL = (String)ticketDataTable.get("actionURL");
			fileCheckinDetails.addElement(ticketStr);
			fileCheckinDetails.addElement(actionURL);
		}
		
		return fileNameWithPathObjectDetailsTable;
	}
	

}
