/*
 * Handles the client side of file check-in and check-out through server-issued tickets and the
 * file transfer handler. For check-in, checkinFiles asks the server for a list of tickets. It
 * uploads the files with those tickets and pairs each receipt with its file details through
 * getLocationNameObjectDetailsReceiptData. It then sends the combined data back to be committed.
 * For check-out, checkoutFiles requests one ticket table and downloads the files its ticket list
 * names. Every server call sends a header table carrying "Command" and "IntegrationName" to
 * uploadObjectToServer and casts the reply to the type the caller expects.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.model.ENOIEFFileDetailsObj;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class IEFEFCSClientHelper
{
    private DSCClientServerCommunicator appletServletCommunicator = null;
    private DSCFileTransferHandler  fileTransferHandler = null;
    private DSCClientContext clientContext   = null;
    private String           integrationName = null;

    public IEFEFCSClientHelper(String integrationName,
                               DSCClientServerCommunicator appletServletCommunicator,
                               DSCFileTransferHandler fileTransferHandler,
                               DSCClientContext clientContext) throws
            DSCClientException
    {
        this.integrationName      = integrationName;
        this.clientContext        = clientContext;
        this.appletServletCommunicator = appletServletCommunicator;
        this.fileTransferHandler  = fileTransferHandler;

    }


    /**
     * Nothing is uploaded or committed when the server returns an empty ticket list. The reply
     * must be a non-null ArrayList for the size check to run.
     */
    public void checkinFiles(Hashtable objectDetails) throws Exception
    {
        ArrayList ticketsArray = getMultipleTicketForFCSCheckin(objectDetails);

        if (ticketsArray.size() > 0)
        {
            ArrayList receiptsArray = fileTransferHandler.uploadFilesArray(ticketsArray,  integrationName);
            // Receipts and tickets are matched by list index, so the handler must return one
            // receipt table per ticket table, in the same order.
            ArrayList locNameObjDetailsAndReceiptData = getLocationNameObjectDetailsReceiptData(receiptsArray, ticketsArray, objectDetails);
            commitEFCSReceiptsForCheckin(locNameObjDetailsAndReceiptData);
        }
    }

    public void commitEFCSReceiptsForCheckin(ArrayList locNameObjDetailsAndReceiptData) throws Exception
    {
        Hashtable requestHeaders  = new Hashtable();
        requestHeaders.put("Command", "commitEFCSReceiptsForCheckin");
        requestHeaders.put("IntegrationName", integrationName);
        // This call uses a new communicator built from the client context rather than the stored
        // one, and its reply is ignored.
        DSCClientServerCommunicator dscfcscomm = new DSCClientServerCommunicator(clientContext);
        dscfcscomm.uploadObjectToServer(null, locNameObjDetailsAndReceiptData, requestHeaders);
    }

    /**
     * Each call takes a new transaction UID from the context and sends it as a header.
     * checkinFiles does not use this request; it uses the Hashtable-based
     * getMultipleTicketForFCSCheckin instead.
     */
    public Hashtable getMultipleTicketsForCheckin(List<ENOIEFFileDetailsObj> objectDetails) throws DSCClientException
    {
        String transactionUID = clientContext.getNextTransactionUID();

        Hashtable requestHeaders  = new Hashtable();
        requestHeaders.put("Command", "getMultipleTicketsForCheckin");
        requestHeaders.put("IntegrationName", integrationName);
        requestHeaders.put("TransactionUID", transactionUID);

        Object reverseTicketInfo = appletServletCommunicator.uploadObjectToServer(null, (Object) objectDetails, requestHeaders);
        return (Hashtable)reverseTicketInfo;
    }

    // ArrayList maintains a set of objects (Hashtables) This method combines file details in
    // receiptsArray and objectDetailsTable to be displayed
    public ArrayList getLocationNameObjectDetailsReceiptData(ArrayList receiptsArray, ArrayList ticketsArray, Hashtable objectDetailsTable)
    {
        // The loop count comes from the receipts list, so ticketsArray needs at least that many
        // entries, and entry i of both lists must describe the same batch.
        int count = receiptsArray.size();
        ArrayList locNameObjDetailsAndReceiptDataArray = new ArrayList();

        for (int i = 0; i < count; i++)
        {
            Hashtable currLocNameReceipts = (Hashtable)receiptsArray.get(i);
            Hashtable currLocNameTickets  = (Hashtable)ticketsArray.get(i);
            Enumeration locNames = currLocNameReceipts.keys();
            Hashtable resultantLocNameObjDetailsAndReceiptData = new Hashtable();

            while (locNames.hasMoreElements())
            {
                // Each location of entry i gets its own vector holding its file details and
                // receipts as a pair.
                Vector resultantDetailsVector = new Vector(2);
                String currLocationName = (String)locNames.nextElement();

                // Every location that has receipts must also have a ticket, and that ticket must
                // hold a "locationFilesList" Vector of names that are keys in objectDetailsTable.
                Hashtable currLocNameTicket = (Hashtable)currLocNameTickets.get(currLocationName);

                Vector currLocNameFileDetails = new Vector();
                Vector locationFileNames = (Vector)currLocNameTicket.get("locationFilesList");
                for (int j = 0; j < locationFileNames.size(); j++)
                {
                    String currFileName = (String)locationFileNames.get(j);
                    Vector currFileDetails = (Vector)objectDetailsTable.get(currFileName);
                    // A file's details are kept only when its own details vector holds the file
                    // name as an element. Kept vectors must have at least eight elements.
                    if (currFileDetails.contains(currFileName))
                    {
                        // Copies elements 0 to 3 in order, then 7, then 6, which gives six
                        // elements. For example, [a,b,c,d,e,f,g,h] becomes [a,b,c,d,h,g].
                        Vector fileDetailsQE = new Vector();
                        fileDetailsQE.addElement(currFileDetails.elementAt(0));
                        fileDetailsQE.addElement(currFileDetails.elementAt(1));
                        fileDetailsQE.addElement(currFileDetails.elementAt(2));
                        fileDetailsQE.addElement(currFileDetails.elementAt(3));
                        fileDetailsQE.addElement(currFileDetails.elementAt(7));
                        fileDetailsQE.addElement(currFileDetails.elementAt(6));
                        currLocNameFileDetails.addElement(fileDetailsQE);
                    }
                }

                Vector receiptVector = (Vector)currLocNameReceipts.get(currLocationName);


                resultantDetailsVector.addElement(currLocNameFileDetails);
                resultantDetailsVector.addElement(receiptVector);

                // Each location name maps to a two-element vector: first the list of file detail
                // vectors, then that location's receipt vector.
                resultantLocNameObjDetailsAndReceiptData.put(currLocationName, resultantDetailsVector);
            }

            // The list grows in step with i, so inserting at index i appends to the end.
            locNameObjDetailsAndReceiptDataArray.add(i, resultantLocNameObjDetailsAndReceiptData);
        }

        return locNameObjDetailsAndReceiptDataArray;
    }

    /**
     * Method to checkout a single file
     * @param fileName
     * @param filePath
     * @param userName
     * @param objectId
     * @throws Exception
     */
    public void checkoutFile(String fileName, String filePath, String userName, String objectId) throws Exception
	{
		// The details vector holds name, path and user in that order, keyed by object id. The
		// license check is kept and the downloaded files table is discarded.
		Vector fileDetails = new Vector();
		fileDetails.addElement(fileName);
		fileDetails.addElement(filePath);
		fileDetails.addElement(userName);

		Hashtable fileDetailsTable = new Hashtable();
		fileDetailsTable.put(objectId, fileDetails);
		checkoutFiles(fileDetailsTable,false);
	}

    public Hashtable checkoutFiles(Hashtable fileDetailsHT,boolean ignoreLicenseCheck) throws Exception
    {
        // The ticket request always goes without the IgnoreLicenseCheck header; ignoreLicenseCheck
        // only reaches downloadFiles. The reply must contain a "ticketinfolist" Vector.
        Hashtable deliveryInfoTable = getSingleTicketForFCSCheckout(fileDetailsHT);
        Vector ticketInfoList = (Vector)deliveryInfoTable.get("ticketinfolist");
		Hashtable downloadedFiles = null;
		
		// When the ticket list is empty no download happens and the method returns null.
		if (ticketInfoList.size() > 0)
		{
			downloadedFiles = fileTransferHandler.downloadFiles(ticketInfoList, ignoreLicenseCheck, integrationName);
		}
		
		return downloadedFiles;
    }

	
	public Hashtable getSingleTicketForFCSCheckin(Hashtable fileDetails) throws DSCClientException {
		Hashtable requestHeaders = new Hashtable();
		requestHeaders.put("Command", "getSingleTicketForFCSCheckin");
		requestHeaders.put("IntegrationName", integrationName);


		Object deliveryInfoTable = appletServletCommunicator.uploadObjectToServer(null, (Object) fileDetails, requestHeaders);
		
		return (Hashtable) deliveryInfoTable;
	}

	public ArrayList getMultipleTicketForFCSCheckin(Hashtable fileDetailsHT) throws DSCClientException {
		Hashtable requestHeaders = new Hashtable();
		requestHeaders.put("Command", "getMultipleTicketForFCSCheckin");
		requestHeaders.put("IntegrationName", integrationName);
		
		Object deliveryInfoTable = appletServletCommunicator.uploadObjectToServer(null, fileDetailsHT, requestHeaders);
		
		return (ArrayList) deliveryInfoTable;
	}

	public Hashtable getSingleTicketForFCSCheckout(Hashtable fileDetails) throws DSCClientException
    {
        // Defaults to keeping the license check, so no IgnoreLicenseCheck header is sent.
        return getSingleTicketForFCSCheckout(fileDetails,false);
    }
    public Hashtable getSingleTicketForFCSCheckout(Hashtable fileDetails, boolean ignoreLicense) throws DSCClientException
    {
        Hashtable requestHeaders = new Hashtable();
        requestHeaders.put("Command", "getSingleTicketForFCSCheckout");
		requestHeaders.put("IntegrationName", integrationName);
        
        // The header is only added when ignoring is requested; otherwise it is left out rather
        // than sent as "false".
        if (ignoreLicense)
        {
        	requestHeaders.put("IgnoreLicenseCheck", "true");
        	
        }
        
        Object deliveryInfoTable = appletServletCommunicator.uploadObjectToServer(null, fileDetails, requestHeaders);
                
        return (Hashtable)deliveryInfoTable;
    }

    public Hashtable getCapturedFileNamesFileNamesTable(Hashtable fileNamesTable) throws DSCClientException
    {
    	Hashtable requestHeaders = new Hashtable();
        // The command name sent here differs from the method's name.
        requestHeaders.put("Command", "getObjectsCheckoutEFCSCapturedFilesData");
		requestHeaders.put("IntegrationName", integrationName);
		Object capturedFileNamesList =  appletServletCommunicator.uploadObjectToServer(null, (Object)fileNamesTable, requestHeaders);
        return (Hashtable)capturedFileNamesList;
    }
}
