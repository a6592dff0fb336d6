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

/**
 * This class provides methods for handling checkin/checkout operations using
 * EFCS tickets requested from the server.
 */
public class IEFEFCSClientHelper {
	
    /**
     * Client side communicator for communicating with server.
     */
    private DSCClientServerCommunicator appletServletCommunicator = null;

    /**
     * Class responsible for file transfer operations.
     */
    private DSCFileTransferHandler      fileTransferHandler       = null;

    /**
     * Client context reference.
     */
    private DSCClientContext            clientContext             = null;

    /**
     * Name of the integration.
     */
    private String                      integrationName           = null;

    /**
     * C'tor
     * 
     * @param integrationName
     * @param appletServletCommunicator
     *            Client side communicator.
     * @param fileTransferHandler
     *            Class responsible for file transfer operations.
     * @param clientContext
     *            Client context reference.
     * @throws DSCClientException
     */
    public IEFEFCSClientHelper(String integrationName, DSCClientServerCommunicator appletServletCommunicator, DSCFileTransferHandler fileTransferHandler, DSCClientContext clientContext) throws DSCClientException {
        this.integrationName = integrationName;
        this.clientContext = clientContext;
        this.appletServletCommunicator = appletServletCommunicator;
        this.fileTransferHandler = fileTransferHandler;
    }

    /**
     * Checkin files using EFCS protocol
     * 
     * @param iefEFCSTicketsMap
     *            Data containing file details to be checked in.
     * @throws Exception
     */
    public void checkinFiles(Hashtable iefEFCSTicketsMap) throws Exception {
        // The server answers with one ticket table per location group; an empty list means there
        // is nothing to upload and nothing is committed.
        ArrayList vector = getMultipleTicketForFCSCheckin(iefEFCSTicketsMap);
        if (vector.size() > 0) {
            ArrayList receipts = fileTransferHandler.uploadFilesArray(vector, integrationName);
            // Receipts are matched to tickets by position, so the upload must return receipts in
            // the same order as the tickets.
            ArrayList efcsCheckinReceipts = getLocationNameObjectDetailsReceiptData(receipts, vector, iefEFCSTicketsMap);
            commitEFCSReceiptsForCheckin(efcsCheckinReceipts);
        }
    }

    /**
     * Commit the EFCS based checkin changes to the server.
     * 
     * @param receipts
     *            Checkin data to be committed.
     * @throws Exception
     */
    public void commitEFCSReceiptsForCheckin(ArrayList receipts)  throws Exception{

        // A new communicator is built from the client context for the commit instead of using the
        // one given to the constructor.
        DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
        Hashtable commandAttrHashtable = new Hashtable();
        commandAttrHashtable.put("Command", "commitEFCSReceiptsForCheckin");
        commandAttrHashtable.put("IntegrationName", integrationName);

        appletServletCommunicator.uploadObjectToServer(null,
                receipts, commandAttrHashtable);
    }

    /**
     * Multiple Checkin operations support .
     * 
     * @param fileDetailsVector
     *            List of files to be taken for checkin .
     * @return Received ticket for the checkin files.
     * @throws DSCClientException
     */
    public Hashtable getMultipleTicketsForCheckin(List<ENOIEFFileDetailsObj> fileDetailsVector) throws DSCClientException {
    	// Each ticket request takes a fresh transaction UID from the client context so the server
    	// can tell requests apart.
    	String transactionUID = clientContext.getNextTransactionUID();

        Hashtable commandAttrHashtable = new Hashtable();
        commandAttrHashtable.put("Command", "getMultipleTicketsForCheckin");
        commandAttrHashtable.put("IntegrationName", integrationName);
        commandAttrHashtable.put("TransactionUID", transactionUID);

        return (Hashtable) appletServletCommunicator.uploadObjectToServer(null, fileDetailsVector, commandAttrHashtable);

    }
    /**
     * Multiple Checkin operations support .
     * 
     * @param fileDetailsVector
     *            Table of files to be taken for checkin .
     * @return Received ticket for the checkin files.
     * @throws DSCClientException
     */
    public Hashtable getMultipleTicketsForCheckinOLD(Hashtable fileDetailsVector) throws DSCClientException {
    	String transactionUID = clientContext.getNextTransactionUID();

        Hashtable commandAttrHashtable = new Hashtable();
        commandAttrHashtable.put("Command", "getMultipleTicketsForCheckinOLD");
        commandAttrHashtable.put("IntegrationName", integrationName);
        commandAttrHashtable.put("TransactionUID", transactionUID);

        return (Hashtable) appletServletCommunicator.uploadObjectToServer(null, fileDetailsVector, commandAttrHashtable);

    }

    /**
     * Combines the upload receipts with the file details of each location.
     * 
     * @param receipts
     *            Upload receipts, one table per ticket.
     * @param efcsticketsVector
     *            Tickets, one table per ticket.
     * @param iefEFCSTicketsMap
     *            File details mapped to file name.
     * @return One table per ticket mapping location name to receipt data.
     */
    public ArrayList getLocationNameObjectDetailsReceiptData(ArrayList receipts , ArrayList efcsticketsVector , Hashtable iefEFCSTicketsMap) {
        
        ArrayList finalReceipt = new ArrayList();
        Hashtable locationName_checkInReceiptData = null;
        // receipts and efcsticketsVector are walked in parallel; efcsticketsVector must have at
        // least as many entries as receipts.
        for (int i = 0; i < receipts.size(); i++) {
            locationName_checkInReceiptData = (Hashtable) receipts.get(i);
            Hashtable ticketInfoTable = (Hashtable)efcsticketsVector.get(i);
            Enumeration locationEnum = locationName_checkInReceiptData.keys();

            // Result maps location name to a two-element vector of file info list and checkin
            // receipt.
            Hashtable locationName_transactionReceipt               = new Hashtable();
            // Created anew for each location of this ticket
            Vector    tempInfo                                      = null;

            Vector    tempCheckinReceiptVector                      = null;
            Vector    tempCheckinFileInfoVector                     = null;
            String    tempLocationName                              = null;
            while (locationEnum.hasMoreElements()) {
                tempLocationName                                    = (String) locationEnum.nextElement();
                // Every location in a receipt must also be in the ticket table with a
                // "locationFilesList", otherwise a NullPointerException is thrown.
                Hashtable fileInfoForLoation                        = (Hashtable) ticketInfoTable.get(tempLocationName);
                Vector fileInfoList                                 = new Vector();
                Vector fileList = (Vector)fileInfoForLoation.get("locationFilesList");
                for(int count = 0; count < fileList.size(); count++){
                    String fileName                                 = (String)fileList.get(count);
                // Every file listed for a location must have an entry in iefEFCSTicketsMap holding
                // at least eight elements; the entry is only used if it contains the file name
                // itself.
                Vector transactionFileInfo                          = (Vector) iefEFCSTicketsMap.get(fileName);
                if (transactionFileInfo.contains(fileName)) {
                    tempCheckinFileInfoVector                           = new Vector();
                    
                    // Elements 0 to 3 are copied in order, then element 7 before element 6; the
                    // receiving side depends on this order.
                    tempCheckinFileInfoVector.addElement(transactionFileInfo.elementAt(0));
                    tempCheckinFileInfoVector.addElement(transactionFileInfo.elementAt(1));
                    tempCheckinFileInfoVector.addElement(transactionFileInfo.elementAt(2));
                    tempCheckinFileInfoVector.addElement(transactionFileInfo.elementAt(3));
                    tempCheckinFileInfoVector.addElement(transactionFileInfo.elementAt(7));
                    tempCheckinFileInfoVector.addElement(transactionFileInfo.elementAt(6));

                    fileInfoList.addElement(tempCheckinFileInfoVector);
                }
            }

                tempCheckinReceiptVector = (Vector) locationName_checkInReceiptData.get(tempLocationName);
                // Each location gets its own two-element vector.
                tempInfo = new Vector(2);
                tempInfo.addElement(fileInfoList);
                tempInfo.addElement(tempCheckinReceiptVector);
                locationName_transactionReceipt.put(tempLocationName, tempInfo);
            }
            // Adding at index i keeps the output in the same order as the receipts.
            finalReceipt.add(i, locationName_transactionReceipt);
        }
        return finalReceipt;
    }

    /**
     * Checkout a single file.
     * 
     * @param cadName
     *            Name of cad object.
     * @param path
     *            File path.
     * @param locationInfo
     *            Location information.
     * @param cadObjectID
     *            Cad object ID of cad object.
     * @throws Exception
     */
    public void checkoutFile(String cadName, String path, String locationInfo, String cadObjectID) throws Exception {
        // A single checkout never overwrites a file that is already present locally.
        boolean isLocalFile = false;
        Vector cad_info_vector_objtable_vector = new Vector();

        // The vector order (name, path, location) is the layout the checkout ticket request
        // expects for each object ID.
        cad_info_vector_objtable_vector.addElement(cadName);
        cad_info_vector_objtable_vector.addElement(path);
        cad_info_vector_objtable_vector.addElement(locationInfo);

        Hashtable hash = new Hashtable();
        hash.put(cadObjectID, cad_info_vector_objtable_vector);

        checkoutFiles(hash, isLocalFile);
    }

    /**
     * Checkout number of files
     * 
     * @param iefEFCSTicketsMap
     *            Table containing the files to be checked out.
     * @param toOverWriteLocalFiles
     *            Flag denoting whether to check out files even if locally
     *            present or not.
     * @return Result of the download, or null if there were no tickets.
     * @throws Exception
     */
    public Hashtable checkoutFiles(Hashtable iefEFCSTicketsMap, boolean toOverWriteLocalFiles) throws Exception {

        // The server reply must contain "ticketinfolist"; if it is missing, a NullPointerException
        // is thrown here.
        Vector ticketInfoVector = (Vector)getSingleTicketForFCSCheckout(iefEFCSTicketsMap).get("ticketinfolist");
                
        Hashtable status = null;
            // status stays null when the server returns no tickets, so callers must handle a null
            // result.
            if (ticketInfoVector.size() > 0) {
                status = fileTransferHandler.downloadFiles(ticketInfoVector, toOverWriteLocalFiles, integrationName);
            }
        return status;
    }

    /**
     * Requests a single ticket for FCS checkin.
     * 
     * @param fileAttributesVector
     * @return Ticket data received from the server.
     * @throws DSCClientException
     */
    public Hashtable getSingleTicketForFCSCheckin(Hashtable fileAttributesVector) throws DSCClientException {
        Hashtable commandAttrHashtable = new Hashtable();
        commandAttrHashtable.put("Command" , "getSingleTicketForFCSCheckin");
        commandAttrHashtable.put("IntegrationName", integrationName);

        return (Hashtable) appletServletCommunicator.uploadObjectToServer(null, fileAttributesVector, commandAttrHashtable);
    }

    /**
     * Requests multiple tickets for FCS checkin.
     * 
     * @param fileAttributesVector
     * @return Tickets received from the server.
     * @throws DSCClientException
     */
    public ArrayList getMultipleTicketForFCSCheckin(Hashtable fileAttributesVector) throws DSCClientException {
        Hashtable commandAttrHashtable = new Hashtable();
        commandAttrHashtable.put("Command",
                "getMultipleTicketForFCSCheckin");
        commandAttrHashtable.put("IntegrationName", integrationName);

        return (ArrayList) appletServletCommunicator.uploadObjectToServer(null,
                fileAttributesVector, commandAttrHashtable);
    }
    
    /**
     * Requests a single ticket for FCS checkout.
     * 
     * @param fileAttributesVector
     * @return Ticket data received from the server.
     * @throws DSCClientException
     */
    public Hashtable getSingleTicketForFCSCheckout(Hashtable fileAttributesVector) throws DSCClientException{
        return getSingleTicketForFCSCheckout(fileAttributesVector, false);
    }

    public Hashtable getSingleTicketForFCSCheckout(Hashtable fileAttributesVector, boolean resolveLatestAction) throws DSCClientException {
        Hashtable commandAttrHashtable = new Hashtable();
        commandAttrHashtable.put("Command", "getSingleTicketForFCSCheckout");
        commandAttrHashtable.put("IntegrationName", integrationName);
        // Only the latest-action resolution skips the license check on the server; the
        // one-argument overload never does.
        if(resolveLatestAction){
        	commandAttrHashtable.put("IgnoreLicenseCheck", "true");
        }
            
        return (Hashtable) appletServletCommunicator.uploadObjectToServer(null,fileAttributesVector, commandAttrHashtable);
    }

    /**
     * Gets the captured files data for checkout of the given objects from
     * the server.
     * 
     * @param fileAttributesVector
     *            Table describing the objects.
     * @return Table received from the server.
     * @throws DSCClientException
     */
    public Hashtable getCapturedFileNamesFileNamesTable(Hashtable fileAttributesVector) throws DSCClientException {

        Hashtable commandAttrHashtable = new Hashtable();
        commandAttrHashtable.put("Command", "getObjectsCheckoutEFCSCapturedFilesData");
        commandAttrHashtable.put("IntegrationName", integrationName);

        return (Hashtable) appletServletCommunicator.uploadObjectToServer(null,fileAttributesVector, commandAttrHashtable);
    }

}
