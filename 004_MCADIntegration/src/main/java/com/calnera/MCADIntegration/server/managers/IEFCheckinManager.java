/*
 * Serves the server side of a CAD check-in: each public method takes the command parameter table,
 * a request object and the integration session data, and returns an IEFServerResponse built by
 * getResponseObject. Building the check-in page, expanding its nodes and creating objects and
 * structure each start a background thread registered under the TransactionUID, so the client
 * polls for progress. Locking, ticket requests, auto recognition and receipt commits run inline
 * and answer at once. handleCheckinCommand opens a transaction on the session context, and
 * commitEFCSCheckin later commits it through commitCheckin. commitCheckin also merges and prunes
 * the working set and locks designs for background derived output, recording their lockers in
 * idLockerMp for the response. Most public methods turn a failure into an abort response through
 * handleAbortCommand; the two page builders return the error response directly.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADBrowserLockUnlockHandler;
import com.calnera.MCADIntegration.server.beans.MCADBusObjectSessionInfo;
import com.calnera.MCADIntegration.server.beans.MCADGeneralPurposeHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionData;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.server.beans.checkin.MCADCheckinPageCreator;
import com.calnera.MCADIntegration.server.beans.checkin.MCADObjectsAndStructureCreationHandler;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class provides methods to handle different Checkin operation commands
 * The service methods has signature as follows:
 * <CODE>
 * public IEFServerResponse methodName(HashTable requestParametersTable,Object inputObject,MCADIntegrationSessionData mcadIntegrationSessionData)
 * </CODE>
 */
public class IEFCheckinManager extends IEFManager
{
   /**
    * Operation key passed to getBackgroundProcessUserDetails in lockDesignsForBackgroundDepDoc to
    * find the user, if any, who should hold the lock on designs queued for background derived
    * output.
    */
   private final String BACKGROUND_DERIVEDOUTPUT_OPERATION = "BackgroundDerivedOutput";

   // Holds the locker of each object locked for background derived output, keyed by object id
   private HashMap idLockerMp = new HashMap();

    /**
     * Constructor for creating the object of this Manager
     * @param  commandParameters table having command parameters
     */
    public IEFCheckinManager(Hashtable commandParameters)
    {
		  // The private helpers commitCheckin and handleEBOMSynchOnCheckin read IntegrationName,
		  // transactionlevel, IsSilentMode and busId from this stored table, not from the table
		  // passed to each call, so they see the parameters this manager was constructed with.
		  parametersTable = commandParameters;
		  // operationName is the key given to setRPEVariablesForIEFOperation in
		  // handleCheckinCommand and to unsetRPEVariablesForIEFOperation in the finally block of
		  // commitCheckin, so both must use the same value.
		  this.operationName = "IEF_CHECKIN";		
    }

    /**
     * Method to create lockedList and show model list in checkinPage.
     * @param  commandParameters table having command parameters
     * @param  inObject  IEFXmlNode with the checkin data
     * @param  mcadIntegrationSessionData  an instance of MCADIntegrationSessionData, to keep integration session data related
     *                                     utility functions
     * @return IEFServerResponse having checkin state information
     */
   public IEFServerResponse getCheckinPageContent(Hashtable commandParameters,Object inObject,MCADIntegrationSessionData mcadIntegrationSessionData)
    {
        IEFServerResponse returnObject=null;
        MCADCheckinPageCreator checkinPageCreator = null;
        MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
        serverLogger.log("[IEFCheckinManager.getCheckinPageContent]InputStream received for checkin page creation...", MCADLogger.DEBUG);
        try
        {
            Context context = mcadIntegrationSessionData.getContext();

        // The TransactionUID is the key under which the creator thread is registered below, so
        // later requests carrying the same id can reach the running page creation.
        String eventKey = getServletParameter(commandParameters,"TransactionUID");
        String integrationName = getServletParameter(commandParameters, "IntegrationName");

        IEFXmlNode xmlRoot = (IEFXmlNode) inObject;
        serverLogger.log("[IEFCheckinManager.getCheckinPageContent] XML Stream has been loaded in parser.",MCADLogger.DEBUG);
        // The creator gets the checkin XML it builds the page from; lockObject and
        // getAutoRecognitionData build the same class with a null node because they call one
        // method on it directly instead of starting it.
        checkinPageCreator = createMCADCheckinPageCreator(context, mcadIntegrationSessionData, integrationName, xmlRoot);

        // The creator runs as a separate thread, so this method returns before the page is built
        // and the client must poll for the result.
        checkinPageCreator.start();

        // Registration happens only after start succeeds; if creation or start throws, nothing is
        // registered and the catch block answers with an error.
        mcadIntegrationSessionData.setOperationThread(eventKey, checkinPageCreator);
        serverLogger.log("[IEFCheckinManager.getCheckinPageContent] Checkin page creation started",MCADLogger.DEBUG);

        // StateNotCompleted tells the client the work is still running and the page content will
        // come from a later request.
        returnObject = getResponseObject("Checkin page creation started","StateNotCompleted");
        }
        catch(Throwable ex)
        {
            // Any Throwable, errors included, becomes an error response built from the message
            // resource and the exception; this method opens no transaction and does not call
            // handleAbortCommand.
            String errorMessage = MCADServerException.getErrorMessage(mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200042"),ex);
            String errorCode = MCADServerException.getErrorCode("IEF0032200042", ex);
            serverLogger.log("[IEFCheckinManager.getCheckinPageContent]CRITICAL ERROR: Failed while executing the command. Error :"+errorMessage,MCADLogger.CRITICAL_ERROR);
            serverLogger.printStackTrace(ex);
            returnObject = getResponseObject(errorMessage,errorCode);
        }

        return returnObject;
    }
   
   /**
    * Method to create the checkin page content for expanded nodes.
    * @param  commandParameters table having command parameters
    * @param  inObject  Vector holding the checkin XML node, the expanded object ids table, the expanded object ids
    *                   status table and the assigned folder information table
    * @param  mcadIntegrationSessionData  an instance of MCADIntegrationSessionData, to keep integration session data related
    *                                     utility functions
    * @return IEFServerResponse having checkin state information
    */
  public IEFServerResponse getCheckinPageExpandedNodesContent(Hashtable commandParameters,Object inObject,MCADIntegrationSessionData mcadIntegrationSessionData)
   {
       IEFServerResponse returnObject=null;
       MCADCheckinPageCreator checkinPageCreator = null;
       MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
       serverLogger.log("[IEFCheckinManager.getCheckinPageExpandedNodesContent]InputStream received for checkin page creation...", MCADLogger.DEBUG);
       try
       {
           Context context = mcadIntegrationSessionData.getContext();

           String transactionUid = getServletParameter(commandParameters,"TransactionUID");
           String integrationName = getServletParameter(commandParameters, "IntegrationName");
           String selectedTableNameInThePage = getServletParameter(commandParameters, "ArgSelectedTable");

           MCADLocalConfigObject localConfig = mcadIntegrationSessionData.getLocalConfigObject();

     // inObject must be a Vector whose four elements come in a fixed order: the checkin XML node,
     // the expanded object ids table, their status table and the assigned folder table; a wrong
     // type or a shorter Vector throws here and the catch block answers with an error.
     IEFXmlNode xmlRoot = (IEFXmlNode) ((Vector)inObject).elementAt(0);
          // The whole XML is serialised into the log only when debug is switched on in the local
          // config object.
          if(localConfig.isTurnDebugOn()){
             serverLogger.log("[IEFCheckinManager.getCheckinPageExpandedNodesContent] XML Stream has been loaded in parser. XML Content :"+xmlRoot.getXmlString(),MCADLogger.DEBUG);
          }

          Hashtable expandedObjIDsTable = (Hashtable)((Vector)inObject).elementAt(1);
          // The message says count but the log prints the whole table as text.
          serverLogger.log("[IEFCheckinManager.getCheckinPageExpandedNodesContent] Expanded ObjectIDs count: "+expandedObjIDsTable,MCADLogger.DEBUG);

          Hashtable expandedObjIDsStatusTable = (Hashtable)((Vector)inObject).elementAt(2);
          serverLogger.log("[IEFCheckinManager.getCheckinPageExpandedNodesContent] Expanded ObjectIDsStatus table: "+expandedObjIDsStatusTable,MCADLogger.DEBUG);

          Hashtable assignedFolderInfoTable = (Hashtable)((Vector)inObject).elementAt(3);
          serverLogger.log("[IEFCheckinManager.getCheckinPageExpandedNodesContent] Assigned Folder Information Table: "+assignedFolderInfoTable,MCADLogger.DEBUG);

          // Each entry of argTypes matches the value at the same position in argValues; adding or
          // reordering one list without the other breaks the lookup of the eight-argument
          // constructor.
          String[] argTypes = new String[] {"matrix.db.Context", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String", "com.calnera.MCADIntegration.utils.xml.IEFXmlNode", "java.util.Hashtable", "java.util.Hashtable", "java.lang.String", "java.util.Hashtable" };
          Object[] argValues = new Object[] {context, mcadIntegrationSessionData, integrationName, xmlRoot, expandedObjIDsTable, expandedObjIDsStatusTable, selectedTableNameInThePage, assignedFolderInfoTable };

          // The factory gets the class name, the parameter type names, the values and the server
          // registry, and returns the instance cast to MCADCheckinPageCreator.
          checkinPageCreator = (MCADCheckinPageCreator) DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.beans.checkin.MCADCheckinPageCreator", argTypes, argValues, mcadIntegrationSessionData.getServerRegistry());

          // As in getCheckinPageContent, the creator runs on its own thread and this method
          // answers straight away with StateNotCompleted.
          checkinPageCreator.start();

          // Registered under TransactionUID so the client can poll this expansion by the same id
          // it sent.
          mcadIntegrationSessionData.setOperationThread(transactionUid, checkinPageCreator);
          serverLogger.log("[IEFCheckinManager.getCheckinPageExpandedNodesContent] Checkin page creation started",MCADLogger.DEBUG);

          returnObject = getResponseObject("Checkin page expanded node creation started","StateNotCompleted");
       }
      catch(Throwable ex)
        {
           // Errors here use their own message key and code, returned directly without
           // handleAbortCommand.
           String errorMessage = MCADServerException.getErrorMessage(mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200149"),ex);
           String errorCode = MCADServerException.getErrorCode("IEF0032200149", ex);
           serverLogger.log("[IEFCheckinManager.getCheckinPageExpandedNodesContent]CRITICAL ERROR: Failed while executing the command. Error :"+errorMessage,MCADLogger.CRITICAL_ERROR);
           serverLogger.printStackTrace(ex);
           returnObject = getResponseObject(errorMessage,errorCode);
        }
       return returnObject;
   }


    /**
     * Method to process First Request for checkin command. This method performs Business Object
     * and Structure Creation Handling
     * @param  commandParameters table having command parameters
     * @param  inObject  IEFXmlNode with the checkin data
     * @param  mcadIntegrationSessionData  an instance of MCADIntegrationSessionData, to keep integration session data related
     *                                     utility functions
     * @return IEFServerResponse containing the progress bar status details
     */
    public IEFServerResponse handleCheckinCommand(Hashtable commandParameters,Object inObject,MCADIntegrationSessionData mcadIntegrationSessionData)
    {
        IEFServerResponse returnObject=null;
        MCADObjectsAndStructureCreationHandler b2SHandler = null;
        MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
        try
        {
            Context context = mcadIntegrationSessionData.getContext();

            String transactionUid = getServletParameter(commandParameters, "TransactionUID");
            String integrationName = getServletParameter(commandParameters, "IntegrationName");
            // IsOSWindows is passed on to the creation handler as the raw string from the request.
            String isClientMachineWindows = getServletParameter(commandParameters, "IsOSWindows");
            serverLogger.log("[IEFCheckinManager.handleCheckinCommand]The client OS is WindowsOrNot. If Windows, it is true:"+isClientMachineWindows,MCADLogger.DEBUG);

            // A new MCADMxUtil is built per call from the session context, logger, resource bundle
            // and global cache.
            MCADMxUtil mxUtil = new MCADMxUtil(context, serverLogger, mcadIntegrationSessionData.getResourceBundle(),mcadIntegrationSessionData.getGlobalCache());

            IEFXmlNode xmlRoot = (IEFXmlNode) inObject;

            // The transaction is opened before the handler thread is built, so the objects and
            // structure it creates belong to this transaction until commitEFCSCheckin commits it
            // through commitCheckin.
            mxUtil.startTransaction(context);
            // commitCheckin unsets these RPE variables for the same operationName in its finally
            // block.
            mxUtil.setRPEVariablesForIEFOperation(context, operationName);
            // The five argument types line up by position with argValues below; both lists must
            // change together.
            String[] argTypes = new String[] {"matrix.db.Context", "com.calnera.MCADIntegration.utils.xml.IEFXmlNode", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String", "java.lang.String" };
            Object[] argValues = new Object[] {context, xmlRoot, mcadIntegrationSessionData, integrationName, isClientMachineWindows };
            b2SHandler = (MCADObjectsAndStructureCreationHandler)DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.beans.checkin.MCADObjectsAndStructureCreationHandler", argTypes, argValues, mcadIntegrationSessionData.getServerRegistry());

            // The handler runs as a thread; the timer from createClientExistanceCheckTimer is tied
            // to this handler once it has started.
            b2SHandler.start();
            createClientExistanceCheckTimer(mcadIntegrationSessionData, b2SHandler);
            // Registered under TransactionUID so later requests for this checkin reach the same
            // handler.
            mcadIntegrationSessionData.setOperationThread(transactionUid, b2SHandler);
            serverLogger.log("[IEFCheckinManager.handleCheckinCommand] Checkin First request processing (BO Creation) started",MCADLogger.DEBUG);

            // The first progress details are read right after start and sent with
            // StateNotCompleted while creation goes on.
            returnObject =getResponseObject(b2SHandler.getProgressBarStatusDetails(), "StateNotCompleted");
        }
        catch(Throwable ex)
        {
            String errorMessage = MCADServerException.getErrorMessage(mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200009"),ex);
            String errorCode = MCADServerException.getErrorCode("IEF0032200009", ex);
            serverLogger.log("[IEFCheckinManager.handleCheckinCommand]CRITICAL ERROR: Failed while executing the command. Error : "+errorMessage,MCADLogger.CRITICAL_ERROR);
            serverLogger.printStackTrace(ex);
            // By this point a transaction may already be open, and the failure is passed to
            // handleAbortCommand together with the message and code.
            returnObject = this.handleAbortCommand(commandParameters,inObject,mcadIntegrationSessionData,errorMessage,errorCode);
        }
        return returnObject;
    }
    
    /**
     * Method to lock object.
     * @param  commandParameters table having command parameters
     * @param  inObject  request object, passed on when the command is aborted
     * @param  mcadIntegrationSessionData  an instance of MCADIntegrationSessionData, to keep integration session data related
     *                                     utility functions
     * @return IEFServerResponse having the result of locking
     */
    public IEFServerResponse lockObject(Hashtable commandParameters,Object inObject,MCADIntegrationSessionData mcadIntegrationSessionData)
    {
		IEFServerResponse returnObject = null;
        MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
        MCADCheckinPageCreator checkinPageCreator = null;
        try
        {
            Context context = mcadIntegrationSessionData.getContext();
            String integrationName = getServletParameter(commandParameters,"IntegrationName");
            String nodeDetails = getServletParameter(commandParameters, "NodeDetails");
            serverLogger.log("[IEFCheckinManager.lockObject] integrationName: "+integrationName,MCADLogger.DEBUG);
            // Only lockObject is called on this creator, so it gets no XML node.
            checkinPageCreator = createMCADCheckinPageCreator(context, mcadIntegrationSessionData, integrationName, null);
            // NodeDetails is passed on unchanged and the returned table is sent back as is; a null
            // table fails on toString in the log line and reaches the catch block.
            Hashtable returnTable = checkinPageCreator.lockObject(context, integrationName, nodeDetails);
            serverLogger.log("[IEFCheckinManager.lockObject] locking of selected business object : "+returnTable.toString(), MCADLogger.DEBUG);
            returnObject = getResponseObject(returnTable,"StateSuccessful");
            }
        catch(Throwable ex)
        {
            String errorMessage = MCADServerException.getErrorMessage(mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200010"),ex);
            String errorCode = MCADServerException.getErrorCode("IEF0032200010", ex);
            serverLogger.log("[IEFCheckinManager.lockObject]CRITICAL ERROR: Failed while executing the command. Error :"+errorMessage,MCADLogger.CRITICAL_ERROR);
            serverLogger.printStackTrace(ex);
        	// A locking failure goes through handleAbortCommand like the other inline commands.
        	returnObject = this.handleAbortCommand(commandParameters,inObject,mcadIntegrationSessionData,errorMessage,errorCode);
		}

        return returnObject;
    }

    /**
     * Method to handle Final receipt of Checkin protocol. It commits the file receipts and the checkin
     * transaction and updates the response packet
     * @param  commandParameters table having command parameters
     * @param  inObject  Vector holding the file receipt and, when no transaction id is given, the checkin XML node
     * @param  mcadIntegrationSessionData  an instance of MCADIntegrationSessionData, to keep integration session data related
     *                                     utility functions
     * @return IEFServerResponse containing status information and the updated checkin data
     */
    public IEFServerResponse commitEFCSCheckin(Hashtable commandParameters,Object inObject,MCADIntegrationSessionData mcadIntegrationSessionData)
    {
        IEFServerResponse returnObject = null;
        MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
        Object receiptObject = null;
        Vector returnSet = new Vector();
        IEFXmlNode checkinData = null;

        Context context = mcadIntegrationSessionData.getContext();
        try
        {
            boolean isCDMCommand = false;
            boolean createdoforfinalized = false;

            // Each flag is true only for a case-insensitive "true"; a missing parameter casts to
            // null and equalsIgnoreCase(null) returns false, so it counts as false.
            if("true".equalsIgnoreCase((String)commandParameters.get("IsCDMCommand")))
            {
                isCDMCommand = true;
            }

            boolean isRevisionMode = false;
            if("true".equalsIgnoreCase((String)commandParameters.get("isReviseMode")))
            {
                isRevisionMode = true;
            }
            // inObject must be a Vector whose first element is the file receipt.
            Vector inVector = (Vector)inObject;
            String transactionUid = getServletParameter(commandParameters, "TransactionUID");
            receiptObject = inVector.elementAt(0);
            // Without a TransactionUID the checkin XML arrives as the second element of the
            // request; with one, it was cached under that id and the entry is removed right after
            // reading, so a second commit with the same id finds nothing there.
            if(transactionUid==null || transactionUid.equals(""))
            {
                checkinData = (IEFXmlNode)inVector.elementAt(1);
            }
            else
            {
                checkinData = (IEFXmlNode)mcadIntegrationSessionData.getFromCache("Session", "Request", transactionUid,true);
                mcadIntegrationSessionData.removeFromCache("Session", "Request", transactionUid);
            }

            // In revision mode no receipts are committed and no EBOM synchronization runs here;
            // only commitCheckin and the response update follow.
            if(!isRevisionMode)
            {
              if("true".equalsIgnoreCase((String)commandParameters.get("createdoforfinalized")))
                 {
                       serverLogger.log("[IEFCheckinManager.commitEFCSCheckin] createdoforfinalized = true ", MCADLogger.DEBUG);
                         createdoforfinalized = true;
                 }

                // switch context and commit receipts
                if(createdoforfinalized)
                {
                    // When createdoforfinalized is set, the receipts are committed inside a pushed
                    // context by switchContextAndCommitReceipts; otherwise they are committed
                    // under the current context with timing entries around them.
                    switchContextAndCommitReceipts(context, receiptObject, mcadIntegrationSessionData, isCDMCommand, "");
                }
                else
                {
                      MCADUtil.logTimeForOperation("Start File Commit");
                      readAndCommitReceipts(receiptObject, mcadIntegrationSessionData, isCDMCommand, "");
                      MCADUtil.logTimeForOperation("End File Commit");
                }

                // EBOM synchronization runs after the files are committed and before the
                // transaction is committed in commitCheckin, so a failure here reaches the catch
                // block before any commit.
                handleEBOMSynchOnCheckin(mcadIntegrationSessionData);
            }

            // Attributes removed from the response nodes
            StringList updateAttrsList = new StringList(8);
            updateAttrsList.addElement("changedmajormxtype");
            updateAttrsList.addElement("versionpublished");
            updateAttrsList.addElement("toberevisedid");
            updateAttrsList.addElement("maintainlock");
            updateAttrsList.addElement("obsolete");
            // The size is read once; the loop below removes these five names from every node of
            // the cadobjectlist.
            int updateAttrsListSize = updateAttrsList.size();

            /* Commit the transaction once the business objects are created successfully */
            MCADUtil.logTimeForOperation("Start Checkin Commit");
            // commitCheckin must run before the node loop: it fills idLockerMp through
            // lockDesignsForBackgroundDepDoc, and the loop reads that map to set lockedby.
            commitCheckin(mcadIntegrationSessionData, isRevisionMode, checkinData);
            MCADUtil.logTimeForOperation("End Checkin Commit");

            MCADUtil.logTimeForOperation("Start update response packet");
            // The global config object is needed only for the modification events check after the
            // loop.
            MCADGlobalConfigObject gco = mcadIntegrationSessionData.getGlobalConfigObject(getServletParameter(commandParameters, "IntegrationName"), context);
            // The cadobjectlist child of the checkin XML holds one node per CAD object, each
            // updated in place and returned to the client.
            IEFXmlNode interfaceNode = checkinData.getChildByName("cadobjectlist");

            Enumeration e  = interfaceNode.elements();
            while(e.hasMoreElements())
            {
                IEFXmlNode node = (IEFXmlNode)e.nextElement();
                // An obsolete node gets status OBSOLETE first, so the NEW or MODIFIED check below
                // no longer matches it and its status stays OBSOLETE.
                String obsolete = node.getAttribute("obsolete");
                if ((obsolete!=null) && obsolete.equalsIgnoreCase("true"))
                {
                    node.setAttributeValue("status", "OBSOLETE");

                }
                // set the lockedby attribute from the locker recorded for the object id
                String oid = node.getAttribute("oid");
                // idLockerMp is an instance field and nothing here removes its entries, so any id
                // stored in it on this instance sets lockedby on a node with that oid.
                if(idLockerMp.containsKey(oid))
                    node.setAttributeValue("lockedby", (String) idLockerMp.get(oid));


                // Status is read after the obsolete step; for example status NEW with no selected
                // attribute becomes EXISTS, while status NEW with selected="false" stays NEW.
                String status = node.getAttribute("status");
                String cadSelected = node.getAttribute("selected");
                boolean isCadSelected = true;
                if((null!=cadSelected) && cadSelected.equalsIgnoreCase("false")){
                    isCadSelected = false;
                }
                // Only NEW or MODIFIED nodes that were not unselected turn into EXISTS; a missing
                // selected attribute counts as selected.
                if((status!= null) && (status.equalsIgnoreCase("NEW") || status.equalsIgnoreCase("MODIFIED")) && isCadSelected)
                {
                    node.setAttributeValue("status","EXISTS");
                }

                for(int i=0;i<updateAttrsListSize;i++)
                {
                    node.removeAttribute((String)updateAttrsList.get(i));
                }
            }

            // The updatestamp of each node is refreshed from the database only when the global
            // config object lists modification events.
            if(!gco.getModificationEvents().isEmpty()){
                updateServerResponseAfterCommit(commandParameters, mcadIntegrationSessionData, checkinData);
            }

            MCADUtil.logTimeForOperation("End update response packet");
            // The response Vector holds the success message at index 0 and the updated checkin XML
            // at index 1.
            returnSet.add(mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.Successful"));
            returnSet.add(checkinData);
            returnObject = getResponseObject(returnSet,"StateSuccessful");
        }
            catch(Throwable ex)
            {
                // The caught Throwable may come from the file commit, EBOM synchronization or
                // commitCheckin, and all three end in handleAbortCommand.
                String errorMessage = MCADServerException.getErrorMessage(mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200006"),ex);
                String errorCode = MCADServerException.getErrorCode("IEF0032200006", ex);
                serverLogger.log("[IEFCheckinManager.commitEFCSCheckin]CRITICAL ERROR: Failed while executing the command. Error :"+errorMessage,MCADLogger.CRITICAL_ERROR);
                serverLogger.printStackTrace(ex);
                returnObject = this.handleAbortCommand(commandParameters,inObject,mcadIntegrationSessionData,errorMessage,errorCode);
            }
        return returnObject;
    }

    /**
     * Reads id and updatestamp for every object named in the cadobjectlist with one
     * getSelectBusinessObjectData call, then writes each updatestamp onto the node that carries
     * that id.
     */
    private void updateServerResponseAfterCommit(Hashtable commandParameters, MCADIntegrationSessionData mcadIntegrationSessionData, IEFXmlNode xmlRootNode)throws MatrixException, MCADException{
        Context context = mcadIntegrationSessionData.getContext();
        StringList objSelects = new StringList();
        objSelects.add("id");
        objSelects.add("updatestamp");
        HashMap busnodeMap = new HashMap();
        HashSet busSet = new HashSet();
        // A null root leaves the response untouched.
        if(null != xmlRootNode){
            IEFXmlNode cadObjList= xmlRootNode.getChildByName("cadobjectlist");
            HashSet nodeIdSet = new HashSet();
            Enumeration enumeration  = cadObjList.elements();
            while(enumeration.hasMoreElements())
            {
                IEFXmlNode node = (IEFXmlNode)enumeration.nextElement();
                String busid = node.getAttribute("oid");
                // The oid attribute is preferred and busid is used only when oid is missing or
                // empty; a node with neither is skipped and gets no updatestamp.
                if(null == busid || "".equals(busid))
                    busid = node.getAttribute("busid");
                if(null != busid && !"".equals(busid))
                {
                    // The set removes duplicate ids, and the map keeps the last node seen for an
                    // id; with two nodes both carrying oid X, only the later node gets the
                    // updatestamp.
                    nodeIdSet.add(busid);
                    busnodeMap.put(busid, node);
                }
            }
            String busids[] = new String[nodeIdSet.size()];
            nodeIdSet.toArray(busids);
            // One batched query for all ids, asking only for the two selects in objSelects.
            BusinessObjectWithSelectList bosList = BusinessObject.getSelectBusinessObjectData(context, busids, objSelects);
            for (int i=0; i<bosList.size() ; i++)
            {
                BusinessObjectWithSelect bridgBusObj = (BusinessObjectWithSelect) bosList.getElement(i);
                // The node is found by the id read back from the database, so that value must
                // match the oid or busid string stored on the node.
                IEFXmlNode node = (IEFXmlNode)busnodeMap.get(bridgBusObj.getSelectData("id"));
                node.setAttributeValue("updatestamp", bridgBusObj.getSelectData("updatestamp")); 
            }
        }
    }

    /**
     * Method to commit the file receipts of the Checkin protocol
     * @param  commandParameters table having command parameters
     * @param  inObject  file receipt to be committed
     * @param  mcadIntegrationSessionData  an instance of MCADIntegrationSessionData, to keep integration session data related
     *                                     utility functions
     * @return IEFServerResponse containing status information
     */
    public IEFServerResponse commitEFCSReceiptsForCheckin(Hashtable commandParameters,Object inObject,MCADIntegrationSessionData mcadIntegrationSessionData)
    {
        IEFServerResponse returnObject = null;
        MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
        Context context = mcadIntegrationSessionData.getContext();
        try
        {
            // These flags are read the same way as in commitEFCSCheckin, but here inObject is the
            // receipt itself rather than a Vector.
            boolean isCDMCommand = false;
            boolean createdoforfinalized = false;

            if("true".equalsIgnoreCase((String)commandParameters.get("IsCDMCommand")))
            {
                isCDMCommand = true;
            }

            if("true".equalsIgnoreCase((String)commandParameters.get("createdoforfinalized")))
               {
                   createdoforfinalized = true;
               }
            /* Read the file receipts and commit them */
            if(createdoforfinalized){
                switchContextAndCommitReceipts(context, inObject, mcadIntegrationSessionData, isCDMCommand, "");
            }else{
                    readAndCommitReceipts(inObject, mcadIntegrationSessionData, isCDMCommand, "");
               }
            returnObject = getResponseObject(mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.Successful"),"StateSuccessful");
        }
            catch(Throwable t)
            {
                // The error message is built with a null resource string and the code falls back
                // to StateFailed; the log line carries the commitEFCSCheckin tag.
                String errorMessage = MCADServerException.getErrorMessage(null,t);
                String errorCode = MCADServerException.getErrorCode("StateFailed", t);
                serverLogger.log("[IEFCheckinManager.commitEFCSCheckin]CRITICAL ERROR: Failed while executing the command. Error :"+errorMessage,MCADLogger.CRITICAL_ERROR);
                serverLogger.printStackTrace(t);
                returnObject = this.handleAbortCommand(commandParameters,inObject,mcadIntegrationSessionData,errorMessage,errorCode);
            }
        return returnObject;
    }

    /**
     * Method to handle for Getting One Ticket from the client to transfer the file from one space to another
     * @param  commandParameters table having command parameters
     * @param  inObject  Hashtable with the object details of the files to be transferred
     * @param  mcadIntegrationSessionData  an instance of MCADIntegrationSessionData, to keep integration session data related
     *                                     utility functions
     * @return IEFServerResponse containing the ticket details
     */
    public IEFServerResponse getSingleTicketForFCSCheckin(Hashtable commandParameters,Object inObject,MCADIntegrationSessionData mcadIntegrationSessionData)
    {
        IEFServerResponse returnObject = null;
        MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
        serverLogger.logDebug("[IEFCheckinManager.getSingleTicketForFCSCheckin] Request received for getting CheckinTicketData.....");
        try
        {
            String integrationName = getServletParameter(commandParameters, "IntegrationName");
            // inObject must be a Hashtable of object details; any other type fails the cast and
            // goes to handleAbortCommand.
            Hashtable objDetails = (Hashtable)inObject;
       serverLogger.log("[IEFCheckinManager.getSingleTicketForFCSCheckin] FileNameWithPathObjectDetailsTable: "+objDetails,MCADLogger.DEBUG);
            MCADGeneralPurposeHelper genHelper = new MCADGeneralPurposeHelper(mcadIntegrationSessionData);
            // MCADGeneralPurposeHelper does the ticket work and returns a Hashtable that is sent
            // back unchanged.
            Hashtable processingFileResultList = genHelper.getSingleTicketForFCSCheckin(objDetails,integrationName);
            returnObject = getResponseObject(processingFileResultList,"StateSuccessful");
        }
            catch(Throwable t)
            {
                String errorMessage = MCADServerException.getErrorMessage(mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200007"),t);
                String errorCode = MCADServerException.getErrorCode("IEF0032200007", t);
                serverLogger.log("[IEFCheckinManager.getSingleTicketForFCSCheckin]CRITICAL ERROR: Failed while executing the command. Error :"+errorMessage,MCADLogger.CRITICAL_ERROR);
                serverLogger.printStackTrace(t);
                returnObject = this.handleAbortCommand(commandParameters,inObject,mcadIntegrationSessionData,errorMessage,errorCode);
            }

        return returnObject;
    }

    /**
     * Works like getSingleTicketForFCSCheckin, except that the helper returns an ArrayList of
     * results; its log lines and error code are the same as the single-ticket method's.
     */
    public IEFServerResponse getMultipleTicketForFCSCheckin(Hashtable commandParameters,Object inObject,MCADIntegrationSessionData mcadIntegrationSessionData)
    {
        IEFServerResponse returnObject = null;
        MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
        serverLogger.logDebug("[IEFCheckinManager.getSingleTicketForFCSCheckin] Request received for getting CheckinTicketData.....");
        try
        {
            String integrationName = getServletParameter(commandParameters, "IntegrationName");
            Hashtable objDetails = (Hashtable)inObject;
       serverLogger.log("[IEFCheckinManager.getSingleTicketForFCSCheckin] FileNameWithPathObjectDetailsTable: "+objDetails,MCADLogger.DEBUG);
            MCADGeneralPurposeHelper genHelper = new MCADGeneralPurposeHelper(mcadIntegrationSessionData);
            // The ArrayList from the helper is sent back as is with StateSuccessful.
            ArrayList processingFileResultList = genHelper.getMultipleTicketForFCSCheckin(objDetails,integrationName);
            returnObject = getResponseObject(processingFileResultList,"StateSuccessful");
        }
            catch(Throwable t)
            {
                String errorMessage = MCADServerException.getErrorMessage(mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200007"),t);
                String errorCode = MCADServerException.getErrorCode("IEF0032200007", t);
                serverLogger.log("[IEFCheckinManager.getSingleTicketForFCSCheckin]CRITICAL ERROR: Failed while executing the command. Error :"+errorMessage,MCADLogger.CRITICAL_ERROR);
                serverLogger.printStackTrace(t);
                returnObject = this.handleAbortCommand(commandParameters,inObject,mcadIntegrationSessionData,errorMessage,errorCode);
            }

        return returnObject;
    }


    /* ***************************** private methods  ****************************************/

    /**
     * Handles Transaction Commiting and also does Working Set Related Operations
     *
     * @param  mcadIntegrationSessionData  an instance of MCADIntegrationSessionData, to keep integration session data related
     *                                     utility functions
     * @param  isRevisionMode flag for handling Revision Checkin/Bulk Checkin
     * @param  xmlRoot checkin data holding the batch process object id list
     * @return void
     */
    private void commitCheckin(MCADIntegrationSessionData mcadIntegrationSessionData, boolean isRevisionMode, IEFXmlNode xmlRoot)
                               throws MCADException, MatrixException, Exception{

      // Called by commitEFCSCheckin after the receipts are committed; the checkin XML is needed
      // for its batchprocessOidlist.
      MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
      Context context = mcadIntegrationSessionData.getContext();
      MCADMxUtil mxUtil = new MCADMxUtil(context, serverLogger, mcadIntegrationSessionData.getResourceBundle(),mcadIntegrationSessionData.getGlobalCache());

      try
      {
         // These values come from the table given to the constructor, not from the table of the
         // current call.
         String integrationName = getServletParameter(parametersTable, "IntegrationName");
         String isTransactionLevelService = getServletParameter(parametersTable, "transactionlevel");
         // Stored in the isSilentMode field so the finally block can read it even when the try
         // block fails early.
         isSilentMode = getServletParameter(parametersTable, "IsSilentMode");
         // A missing transactionlevel means the commit below runs; only an explicit "false" skips
         // it.
         if(isTransactionLevelService == null)
         {
          isTransactionLevelService = "true";
         }
         // The working set is adjusted only outside revision mode, when the transaction is not
         // aborting and bulk loading is disabled for the integration.
         boolean isTransactionAborted = mxUtil.isTransactionAborting(context);
         // Adjust WorkingSet
         if(!isRevisionMode && !isTransactionAborted && !mcadIntegrationSessionData.getLocalConfigObject().isUseBulkLoadingEnabled(integrationName))
         {
    // When no working set table was stored in the session under this key, the whole merge and
    // prune step is skipped.
    Hashtable workingSetTable = (Hashtable)mcadIntegrationSessionData.getSessionObjectByKey("MCAD_HASHTABLE_FOR_CHECKIN_WS");
           if(workingSetTable!=null)
           {
             // Add new entries to the working set
             MCADSessionData sessionData = mcadIntegrationSessionData.getSessionData();
             // New entries are merged first, so the deletions below see the session data with the
             // new entries already added.
             mergeWorkingSet(sessionData, mcadIntegrationSessionData, workingSetTable, integrationName);

             // Delete checked-in entries from the working set
             if((((String)mcadIntegrationSessionData.getSessionObjectByKey("MCAD_DELETE_ON_CHECKIN_FLAG")).equals("true")))
             {
                removeEntriesFromWorkingSet(context, mcadIntegrationSessionData, sessionData, workingSetTable, integrationName);

               //Remove the unselected BOs
                Hashtable workingSetfOBjectsForUnSelectedItems = (Hashtable) mcadIntegrationSessionData.getSessionObjectByKey("MCAD_HASHTABLE_FOR_CHECKIN_UNSELECTED_ITEMS");
                // The unselected items table is used only when present and not empty, and it is
                // removed from the session after use.
                if (workingSetfOBjectsForUnSelectedItems != null && workingSetfOBjectsForUnSelectedItems.size() > 0) {
                  removeEntriesFromWorkingSetForUnselectedItems(context, mcadIntegrationSessionData, sessionData, workingSetfOBjectsForUnSelectedItems, integrationName);
                  mcadIntegrationSessionData.removeSessionObjectByKey("MCAD_HASHTABLE_FOR_CHECKIN_UNSELECTED_ITEMS");
                }
             }

             // The three session keys are removed and the working set is saved only inside this
             // branch, after merging and pruning.
             mcadIntegrationSessionData.removeSessionObjectByKey("MCAD_HASHTABLE_FOR_CHECKIN_WS");
             mcadIntegrationSessionData.removeSessionObjectByKey("MCAD_DELETE_ON_CHECKIN_FLAG");
             mcadIntegrationSessionData.removeSessionObjectByKey("MCAD_LOCK_ON_CHECKIN_FLAG");
             new MCADGeneralPurposeHelper(mcadIntegrationSessionData).saveWorkingSet();
           }
         }

     // This key is removed whether or not the working set branch ran.
     mcadIntegrationSessionData.removeSessionObjectByKey("MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO");
     // Lock the designs listed for background derived output creation, unless batch DO creation runs without lock
     if(!mxUtil.isBatchDOCreationWithoutLock(context, integrationName) ){
          // Locking runs inside the try before the commit, so an exception while locking skips the
          // commit and reaches the catch block.
          lockDesignsForBackgroundDepDoc(context, mcadIntegrationSessionData, mxUtil, integrationName, xmlRoot);
         }
                // commit the transaction
          if (!isTransactionLevelService.equalsIgnoreCase("false"))
          {
             serverLogger.logDebug("[IEFCheckinManager.commitCheckin] Transaction committing.....");
             mxUtil.commitTransaction(context);
          }

        }
       catch(Exception e)
         {
            // Any failure is passed to createManagedException with code IEF0032200121, after which
            // the finally block still runs.
            MCADServerException.createManagedException("IEF0032200121", mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200121"),e);
         }
         finally
         {
          // The RPE variables are unset whether the commit succeeded or not; in silent mode the
          // ones for IEF_CHECKINEX are unset as well, through the secondaryOperationName field.
          mxUtil.unsetRPEVariablesForIEFOperation(context, operationName);
          if(isSilentMode!=null && isSilentMode.equalsIgnoreCase("true"))
          {
              secondaryOperationName = "IEF_CHECKINEX";
              mxUtil.unsetRPEVariablesForIEFOperation(context, secondaryOperationName);
          }
         /* Clear User Working Directory */
          mcadIntegrationSessionData.clearUserWorkingDirectory();
         }

        return;

    }
    // Locks the designs listed in batchprocessOidlist, as the background derived output user when one is configured
    private void lockDesignsForBackgroundDepDoc(Context context, MCADIntegrationSessionData mcadIntegrationSessionData, MCADMxUtil mxUtil, String integrationName, IEFXmlNode xmlRoot) throws Exception {
     // xmlRoot must contain a batchprocessOidlist child; it is read without a null check.
     MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
  serverLogger.log("[lockDesignsForBackgroundDepDoc] start: ",MCADLogger.DEBUG);
     MCADServerResourceBundle serverResourceBundle = mcadIntegrationSessionData.getResourceBundle();
     try{
    MCADBrowserLockUnlockHandler lockUnlockHandler = new MCADBrowserLockUnlockHandler(context, mcadIntegrationSessionData, integrationName);
    IEFXmlNode batchprocOidList = xmlRoot.getChildByName("batchprocessOidlist");
        serverLogger.log("[lockDesignsForBackgroundDepDoc] batchprocOidList: "+batchprocOidList,MCADLogger.DEBUG);
    // The content is a list of object ids joined by "|"; for "id1|id2" the loop below runs twice,
    // and null or empty content locks nothing.
    String sBatchOidValues = batchprocOidList.getContent();
        serverLogger.log("[lockDesignsForBackgroundDepDoc] sBatchOidValues: "+sBatchOidValues,MCADLogger.DEBUG);
    if(sBatchOidValues != null && !sBatchOidValues.isEmpty()){
        serverLogger.log("[lockDesignsForBackgroundDepDoc] in if: ",MCADLogger.DEBUG);
      StringList slBatchOids = FrameworkUtil.split(sBatchOidValues, "|");
          serverLogger.log("[lockDesignsForBackgroundDepDoc] slBatchOids: "+slBatchOids,MCADLogger.DEBUG);
      for(int i=0; i< slBatchOids.size();i++){
       String sEachOid = (String)slBatchOids.get(i);
           serverLogger.log("[lockDesignsForBackgroundDepDoc] sEachOid: "+sEachOid,MCADLogger.DEBUG);
       BusinessObject tempBO =new BusinessObject(sEachOid);
        // The object is opened only if it is not already open, and it is closed at the end of each
        // pass.
        if (!tempBO.isOpen())
        {
         tempBO.open(context);
        }
        // When the current user already holds the lock, the object is unlocked first so the lock
        // below can be taken again, possibly by the background user.
        String _lockerCheck = tempBO.getLocker(context).getName();
        String _lockerName = "";
        if(_lockerCheck != null && _lockerCheck.equalsIgnoreCase(context.getUser())){
         String _status = lockUnlockHandler.doLockUnlock(context,sEachOid, false );
         // doLockUnlock reports success with a status beginning with "true"; any other status
         // raises an error naming the current user as locker.
         if(!_status.startsWith("true")){
          Hashtable params = new Hashtable(2);
          params.put("LOCKER",context.getUser());
          MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToUnlockDesign",params),null);
         }
        }

        // The details array holds the background user name at index 0 and the password at index 1.
        String[] userDetails = mxUtil.getBackgroundProcessUserDetails(context,BACKGROUND_DERIVEDOUTPUT_OPERATION);
        String userName = userDetails[0];
        String userPassword = userDetails[1];
        String userVault = "";
        String status = "";

        // With a configured background user the lock is taken under that user's pushed context;
        // with a null or empty name it is taken as the current user.
        if(userName!=null && !userName.equals(""))
           {
               boolean pushContext = false;
               try
               {
                 // pushContext is set only after the push succeeds, so the finally block pops the
                 // context only when a push really took place.
                 ContextUtil.pushContext(context, userName, userPassword, null);
                 pushContext = true;

                 status = lockUnlockHandler.doLockUnlock(context,sEachOid, true );
           // The locker name is read while the context is pushed, so it is the background user's
           // name, not the session user's.
           _lockerName = context.getUser();
           serverLogger.log("[lockDesignsForBackgroundDepDoc] result: "+status,MCADLogger.DEBUG);
               }
               finally
               {
                 if(pushContext)
                  ContextUtil.popContext(context);
               }
           }
        else {
           status = lockUnlockHandler.doLockUnlock(context,sEachOid, true );
            _lockerName = context.getUser();
        }
        if(!status.startsWith("true")){
         Hashtable params = new Hashtable(2);
         params.put("LOCKER",context.getUser());
         MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToUnlockDesign",params),null);
        }else if(status.startsWith("true"))
       {
        // Only a successful lock with a non-empty locker name is recorded; commitEFCSCheckin later
        // copies it into the lockedby attribute of the node with this oid.
        if(_lockerName!= null && !_lockerName.equals("")){
       idLockerMp.put(sEachOid ,_lockerName);
        }
       }

        if(tempBO.isOpen())
        {
         tempBO.close(context);
        }
      }
    }
     }catch(Exception ex){
      // Every exception in the loop, including those raised above for failed status, is passed on
      // with code IEF0032200071, which stops the locking of the remaining ids.
      MCADServerException.createManagedException("IEF0032200071", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200071"),ex);
     }
    }

    /**
     * Merges CAD objects data put in checkin (working)set into stored session data of integration
     * @param  sessionData session data of integration
     * @param  mcadIntegrationSessionData an instance of MCADIntegrationSessionData, to keep integration session data related
     *                                     utility functions
     * @param  newWorkingSetEntries New Entries in CheckIn Working Set
     * @param  integName Name of Integration
     * @return void
     */
    private void mergeWorkingSet(MCADSessionData sessionData,MCADIntegrationSessionData mcadIntegrationSessionData,
                                 Hashtable newWorkingSetEntries,String integName) throws MCADException{

       try{
            Context context = mcadIntegrationSessionData.getContext();

      // When sessionData is null nothing is merged and no error is raised.
      boolean newEntries = (newWorkingSetEntries!=null && newWorkingSetEntries.size()>0)?true:false;
      boolean sessionDataExists = (sessionData != null)?true:false;
           if (sessionDataExists)
           {
         // addSessionDataForCheckin answers with a string shaped like "status|description".
         String result = (new MCADSessionDataManager(context, mcadIntegrationSessionData, integName)).addSessionDataForCheckin(context , newWorkingSetEntries);
       StringTokenizer stringTokenizer = new StringTokenizer(result,"|");
       String status="";String statusDescription="";

       if(stringTokenizer.hasMoreTokens()){
         status =(String) stringTokenizer.nextToken();
       }


       // For example "false|reason" raises an error with the text reason; a status beginning with
       // anything else, or an empty result, is taken as success.
       if(status.startsWith("false")){
         if(stringTokenizer.hasMoreTokens()){
                       statusDescription =(String) stringTokenizer.nextToken();
         }
         MCADServerException.createException(statusDescription,null);
       }

           }

       }catch(Exception ex){
         // Any failure, including the one raised above, is passed on under code IEF0032200048.
         MCADServerException.createManagedException("IEF0032200048", mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200048"),ex);
       }

   }

    /**
     * Removes the entries from Working Set, which are not selected and belong to the list which is checkedIn
     * @param  context Matrix Context
     * @param  sessionData session data of integration
     * @param  workingSetEntries CheckIn Working Set
     * @param  integrationName Name of Integration
     * @return void
     */
    private void removeEntriesFromWorkingSet(Context context,MCADIntegrationSessionData mcadIntegrationSessionData,MCADSessionData sessionData,
                                             Hashtable workingSetEntries,String integrationName) throws MCADException{
       try{
         Hashtable objectIdsTable = new Hashtable();

        MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
        MCADMxUtil mxUtil = new MCADMxUtil(context, serverLogger, mcadIntegrationSessionData.getResourceBundle(),mcadIntegrationSessionData.getGlobalCache());

         // Each working set value is one string of at least five parts split by UNIT_SEPERATOR,
         // read in order as type, name, bus id, revision and drive; fewer parts throw and reach
         // the catch block.
         Enumeration itr = workingSetEntries.keys();
         while (itr.hasMoreElements())
         {
              String key = (String) itr.nextElement();
              String entry = (String)workingSetEntries.get(key);
    StringTokenizer stringTokenizer = new StringTokenizer(entry,MCADAppletServletProtocol.UNIT_SEPERATOR);
          String cadType = (String)stringTokenizer.nextElement();
          String cadName = (String)stringTokenizer.nextElement();
          String busId = (String)stringTokenizer.nextElement();
          String cadRevision = (String)stringTokenizer.nextElement();
          String cadDrive= (String)stringTokenizer.nextElement();
          String cadFormat="";
          ArrayList busIdList = null;
          // Bus ids are grouped by drive; two entries on the same drive put both ids into one list
          // under that drive key.
          if(objectIdsTable.containsKey(cadDrive))
             {
                  busIdList = (ArrayList) objectIdsTable.get(cadDrive);
             }else{
                busIdList = new ArrayList();
              objectIdsTable.put(cadDrive, busIdList);
                 }
    busIdList.add(busId);

         }

         // The client machine table maps the current machine name to a table of drives, and each
         // drive maps to a table of session units.
         Hashtable workingSetTable = sessionData.getClientMachineIDsTable();
         String currentClientMachineName = sessionData.getClientMachineName();
       Hashtable tempTable = null;
         if((tempTable= (Hashtable) workingSetTable.get(currentClientMachineName)) !=null)
         {
            //Update the working set table
             Enumeration enum2 = tempTable.keys();
             while(enum2.hasMoreElements())
             {
                 String driveKeyName = (String) enum2.nextElement();
                 // Only drives that appear in the checked-in entries are scanned, and each unit on
                 // them is passed to cleanSessionData, which removes it only if its object id is
                 // in that drive's list.
                 if(objectIdsTable.containsKey(driveKeyName))
                 {
                     ArrayList objList = (ArrayList)objectIdsTable.get(driveKeyName);
                     Hashtable unitTable = (Hashtable) tempTable.get(driveKeyName);
                     Enumeration enum3 = unitTable.keys();
                     while(enum3.hasMoreElements())
                    {
                      cleanSessionData(context, mcadIntegrationSessionData, sessionData, integrationName, serverLogger, mxUtil, objList, unitTable, (String) enum3.nextElement());
            }
                 }
             }

         }
       //Now take care of the shared drives as well
         Vector sharedDrivesVec = sessionData.getSharedDrivesVector();
         // Shared drives are handled the same way, but their units come from the shared drive
         // table and do not depend on the client machine name.
         Hashtable sharedIdTable = sessionData.getSharedDriveTable();
         for(int k=0; k< sharedDrivesVec.size(); k++)
         {
             String driveKeyName = (String) sharedDrivesVec.elementAt(k);
             if(objectIdsTable.containsKey(driveKeyName))
             {
                ArrayList objList = (ArrayList)objectIdsTable.get(driveKeyName);
                Object object = null; Hashtable table = null;
                // A shared drive with no table in sharedIdTable is skipped.
                if((table = (Hashtable) sharedIdTable.get(driveKeyName))!= null)
                {
                    Enumeration enum4 = table.keys();
                    while(enum4.hasMoreElements())
                   {
                    cleanSessionData(context, mcadIntegrationSessionData, sessionData, integrationName, serverLogger, mxUtil, objList, table, (String) enum4.nextElement());
            }
                }
             }
         }

       }catch(Exception ex){
        // Failures in either pass are passed on under code IEF0032200049.
        MCADServerException.createManagedException("IEF0032200049", mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200049"),ex);
       }
    }

    /**
     * Looks up one session unit by key and, when its object id is in objList, rebuilds its key
     * string from the stored type, name, revision, format, file name and directory and removes
     * that entry from the session data.
     */
    private void cleanSessionData(Context context, MCADIntegrationSessionData mcadIntegrationSessionData, MCADSessionData sessionData, String integrationName, MCADServerLogger serverLogger, MCADMxUtil mxUtil, ArrayList objList, Hashtable unitTable, String key) throws MCADServerException, MCADException {
    MCADBusObjectSessionInfo busObjSessInfo = (MCADBusObjectSessionInfo)unitTable.get(key);
         String cadbusobjid = busObjSessInfo.getObjectId();
         if(objList.contains(cadbusobjid))
         {
             String cadName = busObjSessInfo.getType();
             String cadBusName = busObjSessInfo.getName();
             String cadRevision = busObjSessInfo.getRevision();
             String cadFormat = busObjSessInfo.getFormat();
             String cadFileName = busObjSessInfo.getFileName();
             String cadDir = busObjSessInfo.getDirName();
             // The value from getType goes into the first position of the key, and isCADModelLike
             // is asked about that same value.
             String cadIdStr = sessionData.getKeyString(cadName, cadBusName, cadRevision, cadFormat, cadFileName, cadDir, mcadIntegrationSessionData.getSessionData().isCADModelLike(cadName));
       String cadTypeFromMxUtil = "";

       // The CAD type is read from the server at run time by opening the object, and decides below
       // whether the entry belongs to a without-file class.
       try{
              //To Get the CadType from the server at run time.
              BusinessObject cadObject = new BusinessObject(cadbusobjid);
              cadObject.open(context);
              cadTypeFromMxUtil = mxUtil.getCADTypeForBO(context, cadObject);
              cadObject.close(context);
            }catch(Exception ex)
            {
              serverLogger.logError("[MCADServerGeneralUtil.removeEntriesFromWorkingSet] Exception:While getting cadtype for business object. "+ex.getMessage());
              // A failure to read the type raises an error with the exception's own message, so
              // the entry is not removed.
              MCADServerException.createException(ex.getMessage(), ex);
            }

       boolean isWithoutFileObjectClass = false;

       MCADGlobalConfigObject gco = mcadIntegrationSessionData.getGlobalConfigObject(integrationName, context);
     if(gco.isTypeOfClass(cadTypeFromMxUtil , "TYPE_OBJECT_WITHOUTFILE_LIKE"))
     {
      isWithoutFileObjectClass = true;
     }
             // The directory passed to removeEntry is the one stored on the session unit.
             sessionData.removeEntry(cadIdStr,cadDir, isWithoutFileObjectClass);
       }
    }

  /**
     * Remove the BOs from Working Set which are unselected on the checkin page.
     *
     * @param  context Matrix Context
     * @param  sessionData session data of integration
     * @param  workingSetEntries CheckIn Working Set
     * @param  integrationName Name of Integration
     * @return void
     */
    private void removeEntriesFromWorkingSetForUnselectedItems(Context context,MCADIntegrationSessionData mcadIntegrationSessionData,MCADSessionData sessionData,
                                             Hashtable workingSetEntries,String integrationName) throws MCADException{
       try{
         // Here the table is already grouped by drive: each value is a list of five-element lists
         // holding name, business name, revision, file name and CAD type in that order.
         Hashtable objectIdsTable = workingSetEntries;

         Hashtable workingSetTable = sessionData.getClientMachineIDsTable();
         String currentClientMachineName = sessionData.getClientMachineName();
     Hashtable tempTable = null;
         if((tempTable= (Hashtable) workingSetTable.get(currentClientMachineName)) !=null)
         {
            //Update the working set table
             Enumeration enum2 = tempTable.keys();
             while(enum2.hasMoreElements())
             {
                 String driveKeyName = (String) enum2.nextElement();

                 // Only drives of the current client machine that appear in the unselected table
                 // are handled.
                 if(objectIdsTable.containsKey(driveKeyName))
                 {
                     ArrayList objList = (ArrayList)objectIdsTable.get(driveKeyName);
                     for(int i=0;i<objList.size();i++){
                                  ArrayList busIdItr = (ArrayList)objList.get(i);
                                  String cadName = (String)busIdItr.get(0);
                                  String cadBusName = (String)busIdItr.get(1);
                                  String cadRevision = (String)busIdItr.get(2);
                          String cadFileName = (String)busIdItr.get(3);
                          String cadType = (String)busIdItr.get(4);
                          // The key string is built with an empty format and the drive name
                          // standing in the directory position, and the drive name is passed to
                          // removeEntry as well.
                          String cadIdStr = sessionData.getKeyString(cadName, cadBusName, cadRevision, "", cadFileName, driveKeyName, mcadIntegrationSessionData.getSessionData().isCADModelLike(cadName));
                  boolean isWithoutFileObjectClass = false;

                           MCADGlobalConfigObject gco = mcadIntegrationSessionData.getGlobalConfigObject(integrationName, context);
                           // The CAD type comes from the list itself, so no database object is
                           // opened here, unlike in cleanSessionData.
                           if(gco.isTypeOfClass(cadType , "TYPE_OBJECT_WITHOUTFILE_LIKE"))
                           {
                            isWithoutFileObjectClass = true;
                           }

                          sessionData.removeEntry(cadIdStr,driveKeyName, isWithoutFileObjectClass);

                            }
                 }
             }

         }

       //Now take care of the shared drives as well.
         Vector sharedDrivesVec = sessionData.getSharedDrivesVector();
         // Shared drives are matched by name against the same unselected table; the shared drive
         // table is not consulted.
         for(int k=0; k< sharedDrivesVec.size(); k++)
         {
             String driveKeyName = (String) sharedDrivesVec.elementAt(k);
             if(objectIdsTable.containsKey(driveKeyName))
             {
                ArrayList objList = (ArrayList)objectIdsTable.get(driveKeyName);
                for(int i=0;i<objList.size();i++){
                                  ArrayList busIdItr = (ArrayList)objList.get(i);
                                  String cadName = (String)busIdItr.get(0);
                                  String cadBusName = (String)busIdItr.get(1);
                                  String cadRevision = (String)busIdItr.get(2);
                          String cadFileName = (String)busIdItr.get(3);
                          String cadType = (String)busIdItr.get(4);
                          String cadIdStr = sessionData.getKeyString(cadName, cadBusName, cadRevision, "", cadFileName, driveKeyName, mcadIntegrationSessionData.getSessionData().isCADModelLike(cadName));
                  boolean isWithoutFileObjectClass = false;

                            MCADGlobalConfigObject gco = mcadIntegrationSessionData.getGlobalConfigObject(integrationName, context);
                            if(gco.isTypeOfClass(cadType , "TYPE_OBJECT_WITHOUTFILE_LIKE")) {
                             isWithoutFileObjectClass = true;
                            }
                          sessionData.removeEntry(cadIdStr,driveKeyName, isWithoutFileObjectClass);

                            }
             }
         }


       }catch(Exception ex){
        // Failures here use the same code IEF0032200049 as removeEntriesFromWorkingSet.
        MCADServerException.createManagedException("IEF0032200049", mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200049"),ex);
       }
    }


    /*
     * Method to handle for Getting Auto Recognition Data of selected CadObjectList
     * @param  commandParameters table having command parameters
     * @param  inObject  IEFXmlNode with the selected CAD object list
     * @param  mcadIntegrationSessionData  an instance of MCADIntegrationSessionData, to keep integration session data related
     *                                     utility functions
     * @return IEFServerResponse containing the auto recognition data
     */
    public IEFServerResponse getAutoRecognitionData(Hashtable commandParameters, Object inObject, MCADIntegrationSessionData mcadIntegrationSessionData){
      IEFServerResponse returnObject = null;
    MCADCheckinPageCreator checkinPageCreator = null;
        IEFXmlNode xmlNode = null;
        MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
        try{
          Context context = mcadIntegrationSessionData.getContext();
          String integrationName = getServletParameter(commandParameters, "IntegrationName");
     serverLogger.log("[IEFCheckinManager.getAutoRecognitionData] integrationName: "+integrationName,MCADLogger.DEBUG);

            // inObject must be the XML node of the selected CAD objects.
            xmlNode = (IEFXmlNode)inObject;
    if(mcadIntegrationSessionData.getLocalConfigObject().isTurnDebugOn()){
        serverLogger.log("[IEFCheckinManager.getAutoRecognitionData] XML Stream has been loaded in parser. xmlDocument: "+xmlNode.getXmlString(),MCADLogger.DEBUG);
    }
    // The creator gets a null node because only generateTNRForTargetObjects is called on it, and
    // that call receives the request node itself.
    checkinPageCreator = createMCADCheckinPageCreator(context, mcadIntegrationSessionData, integrationName, null);
    // The node returned by generateTNRForTargetObjects replaces the request node and is sent back
    // with StateSuccessful.
    xmlNode =  checkinPageCreator.generateTNRForTargetObjects(context, xmlNode);

             if(mcadIntegrationSessionData.getLocalConfigObject().isTurnDebugOn()){
                    serverLogger.log("[IEFCheckinManager.getAutoRecognitionData] Getting Auto Recognition Data of selected CadObject List : "+xmlNode.getXmlString(),MCADLogger.DEBUG);
             }
        returnObject = getResponseObject(xmlNode,"StateSuccessful");
      }catch(Throwable ex){
        
        String errorMessage = MCADServerException.getErrorMessage(mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200008"),ex);
                String errorCode = MCADServerException.getErrorCode("IEF0032200008", ex);
                serverLogger.log("[IEFCheckinManager.getAutoRecognitionData]CRITICAL ERROR: Failed while executing the command. Error : "+errorMessage,MCADLogger.CRITICAL_ERROR);
                serverLogger.printStackTrace(ex);
            // On failure the original inObject, not the partly processed node, is handed to
            // handleAbortCommand.
            returnObject = this.handleAbortCommand(commandParameters,inObject,mcadIntegrationSessionData,errorMessage,errorCode);
        }
      return returnObject;
    }


    /**
     * Method to synchronize EBOM data of the checked-in CAD designs by invoking the EBOM proxy JPO
     * @param mcadIntegrationSessionData an instance of MCADIntegrationSessionData, to keep integration session data related
     *                                   utility functions
     * @exception throws MCADException in case of failure in processing
     */
    private void handleEBOMSynchOnCheckin(MCADIntegrationSessionData mcadIntegrationSessionData)throws MCADException
    {
        MCADServerLogger serverLogger = mcadIntegrationSessionData.getLogger();
        Context context = mcadIntegrationSessionData.getContext();
        MCADMxUtil mxUtil = new MCADMxUtil(context, serverLogger, mcadIntegrationSessionData.getResourceBundle(),mcadIntegrationSessionData.getGlobalCache());

        try
        {
          // Both values are read from the constructor's parameter table.
          String integrationName = getServletParameter(parametersTable, "IntegrationName");
          String objectIDs = getServletParameter(parametersTable, "busId");
          String[] args = null;
          serverLogger.log("[IEFCheckinManager.handleEBOMSynchOnCheckin] objectIDs for EBOM Synchronization"+objectIDs, MCADLogger.DEBUG);

      // Synchronization is skipped when busId is null, empty or the literal text "null" in any
      // case.
      if(objectIDs !=null && !"".equals(objectIDs) && !"null".equalsIgnoreCase(objectIDs))
      {
          MCADGlobalConfigObject gco = mcadIntegrationSessionData.getGlobalConfigObject(integrationName);
          MCADServerResourceBundle serverResourceBundle = mcadIntegrationSessionData.getResourceBundle();
          // A fresh operation id is created for every call and packed with the config object and
          // language name.
          String operationUID      = MCADUtil.getUUID();
          String ebomProxyJPOName  = gco.getEBOMProxyJPOName();
          String jpoToBeInvoked = "createEBOMSynchronization";
          Hashtable tempTable = new Hashtable(4);
          tempTable.put("GCOObject",gco);
          tempTable.put("LanguageName",serverResourceBundle.getLanguageName());
          tempTable.put("OperationUID",operationUID);
          // JPO.packArgs turns the table into the string arguments the JPO constructor expects,
          // while the object ids go as the single method argument.
          args = JPO.packArgs(tempTable);
          String[] methodargs = new String[1];
          methodargs[0]  = objectIDs;
          serverLogger.log("[IEFCheckinManager.handleEBOMSynchOnCheckin]INVOKING JPO.."+ebomProxyJPOName, MCADLogger.DEBUG);
          // createEBOMSynchronization on the configured EBOM proxy JPO returns a Hashtable with
          // its status and message.
          Hashtable returnTable =  (Hashtable)mxUtil.executeJPO(context, ebomProxyJPOName, args, jpoToBeInvoked, methodargs, Hashtable.class);

          String jpoExecutionStatus = (String)returnTable.get("jpoExecutionStatus");
          // A status of "false" in any case raises an error; "<br>" tags in the message are
          // replaced by new lines first.
          if(jpoExecutionStatus.equalsIgnoreCase("false"))
          {
            String errMsg =(String)returnTable.get("jpoStatusMessage");
            if(errMsg!=null){
                        errMsg = MCADUtil.replaceString(errMsg,"<br>", "\n");
                    }
            serverLogger.logError("[IEFCheckinManager.handleEBOMSynchOnCheckin]Error: "+errMsg);
            MCADServerException.createException(errMsg,null);
          }

          serverLogger.log("[IEFCheckinManager.handleEBOMSynchOnCheckin]JPO Invoked successfully: "+returnTable, MCADLogger.DEBUG);
      }
    }catch(Exception ex)
    {
      serverLogger.logError("[IEFCheckinManager.handleEBOMSynchOnCheckin]Error: "+ex.getMessage());
    // Every failure, including the one raised above, is passed on under code IEF0032200046 after
    // being logged.
    MCADServerException.createManagedException("IEF0032200046", mcadIntegrationSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200046"),ex);
    }

    return;
  }


    /**
     * Creates an MCADCheckinPageCreator through DSCCustomClassFactory with the four-argument
     * constructor of context, session data, integration name and XML node; the node may be null
     * when the caller only needs a direct method call on the creator.
     */
    private MCADCheckinPageCreator createMCADCheckinPageCreator(Context iContext, MCADIntegrationSessionData iMCADIntegrationSessionData, String iIntegrationName, IEFXmlNode iXmlNode)
                                                               throws Exception 
    {
      String[] argTypes = new String[] { "matrix.db.Context", "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData", "java.lang.String", "com.calnera.MCADIntegration.utils.xml.IEFXmlNode" };

      Object[] argValues = new Object[] { iContext, iMCADIntegrationSessionData, iIntegrationName, iXmlNode };

      return (MCADCheckinPageCreator) DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.server.beans.checkin.MCADCheckinPageCreator", argTypes, argValues, iMCADIntegrationSessionData.getServerRegistry());

    }
  /**
   * Commits the receipts of commitEFCSCheckin or commitEFCSReceiptsForCheckin inside a context
   * pushed by ContextUtil.pushContext and pops that context in the finally block, whether the
   * commit succeeds or throws; the transaction id argument is not passed on and an empty string is
   * used instead.
   */
  private void switchContextAndCommitReceipts(Context iContext, Object iReceipt, MCADIntegrationSessionData iMCADIntegrationSessionData, boolean isCDMCommand, String iTransactionUID) throws Exception 
  {
      boolean pushContext = false;
      try
      {
             System.out.println("IEFCheckinManager.commitEFCSCheckin() ### #### ### Pushing context..");
             pushContext = true;
             ContextUtil.pushContext(iContext);
             readAndCommitReceipts(iReceipt, iMCADIntegrationSessionData, isCDMCommand, "");
         }
         finally
         {
             if(pushContext)
         {
               ContextUtil.popContext(iContext);
         }
      }

  }

}
