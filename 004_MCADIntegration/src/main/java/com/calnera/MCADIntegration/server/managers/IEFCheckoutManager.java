/*
 * Serves the checkout requests of a CAD integration server. Each public method takes the request
 * parameter table, a payload object and the integration session data, and returns an
 * IEFServerResponse holding either a result with a state string or an error message with a code.
 * The page methods build an MCADCheckoutPageCreator through the custom class factory, start it as
 * a thread, register it on the session under the request's TransactionUID and answer at once with
 * "StateNotCompleted". A checkout can run in steps: handleCheckoutMetadataAndTickets caches the
 * handler's XML response under the TransactionUID, and commitCheckoutCommand later reads and
 * removes it, locks objects, updates the working set and commits the transaction. Every method
 * catches Throwable, logs it with a stack trace and turns it into a response.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADGeneralPurposeHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionData;
import com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutHandler;
import com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageCreator;
import com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageHelper;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import matrix.db.Context;

/**
 * Fields and helpers used here but not declared here (parametersTable, isSilentMode,
 * operationName, secondaryOperationName, getServletParameter, getResponseObject,
 * handleAbortCommand) come from the IEFManager hierarchy. One instance keeps its silent-mode flag
 * and operation names across every call made on it.
 */
public class IEFCheckoutManager
    extends IEFManager
{
        
    /**
     * Reads the silent-mode flag once, so every page creator and transaction started by this
     * instance uses the same value. The commit methods treat a null flag as not silent, and
     * compare it to "true" without regard to case. operationName is the RPE operation that both
     * commit methods set when they open a transaction and unset before they answer.
     */
    public IEFCheckoutManager(Hashtable imParametersTable)
    {
        parametersTable = imParametersTable;    
        isSilentMode    = getServletParameter(imParametersTable,"IsSilentMode");
        operationName   = "IEF_CHECKOUT";
    }

    /**
     * Starts building the first checkout page. The selected table is passed as an empty string and
     * the version-page flag as false, which sets this call apart from the lateral navigation call.
     * The response returns before the page is built; the running creator stays reachable on the
     * session under the TransactionUID.
     */
    public IEFServerResponse getCheckoutPageContent(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        try
        {
            Context context                     = sessionData.getContext();
            String strTransactionUID            = getServletParameter(inParameters,"TransactionUID"); 
            String strIntegrationName           = getServletParameter(inParameters,"IntegrationName"); 
            MCADServerGeneralUtil serverGenUtil = null;
            // The payload must already be a parsed IEFXmlNode; any other type throws
            // ClassCastException, which the catch below turns into an error response.
            IEFXmlNode xmlData                  = (IEFXmlNode)inXmlDataObj;
            logger.log("[IEFCheckoutManager.getCheckoutPageContent]"
                       + " XML Stream has been loaded in parser.",MCADLogger.DEBUG);
            
            // The argument order must match createMCADCheckoutPageCreator: context, session,
            // integration, XML, selected table, version-page flag, silent-mode flag.
            MCADCheckoutPageCreator creator         = createMCADCheckoutPageCreator(context,sessionData,strIntegrationName,xmlData,"",new Boolean(false),isSilentMode);
            // The thread is registered only after start returns. If construction or start throws,
            // nothing is stored under the TransactionUID and the caller gets the error response.
            creator.start();
            sessionData.setOperationThread(strTransactionUID,creator);
                       
            // "StateNotCompleted" tells the caller that the work is still running in the
            // registered thread and that this response holds no page yet.
            response = getResponseObject("Checkout page creation started","StateNotCompleted");
        }
        catch(Throwable ex)
        {
            String objectId                  = null;
            // The resource key and the code given to getErrorCode carry the same identifier, and
            // each method in this class uses its own identifier, so the caller can tell which step
            // failed.
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200122"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200122",ex);
            logger.log("[IEFCheckoutManager.getCheckoutPageContent]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            // Page methods answer a failure with a plain error response. The checkout and commit
            // methods further down use handleAbortCommand instead.
            response = getResponseObject(strErrorMessage, sErrorCode);
        }
        return response;
    }

    /**
     * Finds the object to check out from the "ArgCheckoutContent" argument and joins the three
     * fields of the helper's result into one '|'-separated string. Unlike the page methods, this
     * runs in the request thread and answers "StateSuccessful" with the final value.
     */
    public IEFServerResponse getValidCheckoutObjectID(Hashtable inParameters,
                                                Object  inXmlDataObj,
                                                MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        // Declared outside the try block so the catch block can pick the download-structure
        // message when the flag was read before the failure.
        boolean isDownstructure     = false;
        try
        {
            Context context                     = sessionData.getContext();
            String strIntegrationName           = getServletParameter(inParameters,"IntegrationName"); 
            String strCheckoutContentAgrs       = getServletParameter(inParameters,"ArgCheckoutContent");
            String strIsDS                      = getServletParameter(inParameters,"isdownloadstructure");
            // Only the exact lowercase string "true" turns the flag on. "TRUE", null or any other
            // value leave it false.
            if(null != strIsDS && "true".equals(strIsDS))
            {
                isDownstructure = true;
            }
            logger.logDebug("[IEFCheckoutManager.getValidCheckoutObjectID]"
                         +" Checkout Content Args:"
                         +strCheckoutContentAgrs);
            // The helper must return at least three entries: alert message, business object id,
            // number of files. A shorter array throws ArrayIndexOutOfBoundsException, and the
            // catch block reports it.
            String sValidCheckoutObjectIDDetails[] = (new MCADServerGeneralUtil(context,sessionData,strIntegrationName)).getValidObjctIdForCheckout(context,strCheckoutContentAgrs);
            String sAlertMessage                   = sValidCheckoutObjectIDDetails[0];
            String sBusObjectId                    = sValidCheckoutObjectIDDetails[1];
            String sNoOfFiles                      = sValidCheckoutObjectIDDetails[2];
            // Example: an alert "A", an id "B" and a count "3" give "A|B|3". An empty alert still
            // keeps its slot, so the result is "|B|3".
            String strValidCheckoutDetails         = sAlertMessage+"|"+sBusObjectId+"|"+sNoOfFiles;

            logger.log("[IEFCheckoutManager.getValidCheckoutObjectID]"
                         +" ValidCheckoutDetails :"+strValidCheckoutDetails
                         ,MCADLogger.DEBUG);
            
            response = getResponseObject(strValidCheckoutDetails,"StateSuccessful");
        }
        catch(Throwable ex)
        {
            String objectId                  = null;
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200197"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200197",ex);
            // When the request came from a download-structure operation, both the message and the
            // code are replaced by the download-structure variants. Otherwise the plain checkout
            // variants are kept.
            if(isDownstructure)
            {
                strErrorMessage = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200203"),ex);
                sErrorCode      = MCADServerException.getErrorCode("IEF0042200203",ex);                
            }

            logger.log("[IEFCheckoutManager.getCheckoutPageContent]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            response = getResponseObject(strErrorMessage, sErrorCode);
        }
        return response;
    }

    /**
     * Starts building a page for lateral navigation between versions. It passes the selected table
     * and sets the version-page flag to true, the only difference from the view and expanded-node
     * page calls.
     */
    public IEFServerResponse getCheckoutPageLateralNavigationContent(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        try
        {
            Context context                     = sessionData.getContext();
            String strTransactionUID            = getServletParameter(inParameters,"TransactionUID"); 
            String strIntegrationName           = getServletParameter(inParameters,"IntegrationName");
            String strSelectedTableName         = getServletParameter(inParameters,"ArgSelectedTable");

            IEFXmlNode xmlData                  = (IEFXmlNode)inXmlDataObj;
            logger.log("[IEFCheckoutManager.getCheckoutPageLateralNavigationContent]"
                       + " XML Stream has been loaded in parser.",MCADLogger.DEBUG);

            // The Boolean true marks a version page. getCheckoutResolvedRevisionConflictContent
            // passes exactly the same arguments.
            MCADCheckoutPageCreator creator      = createMCADCheckoutPageCreator(context,sessionData,strIntegrationName,xmlData,strSelectedTableName,new Boolean(true),isSilentMode);
                        
            creator.start();
            
            // Registering under the TransactionUID replaces whatever thread the session held for
            // that id, if setOperationThread overwrites by key. A repeated id therefore points to
            // the newest creator.
            sessionData.setOperationThread(strTransactionUID,creator);
            logger.log("[IEFCheckoutManager.getCheckoutPageLateralNavigationContent]"
                    + " Checkout page for version creation started" 
                       ,MCADLogger.DEBUG);
            
            response = getResponseObject("Checkout page creation for version started","StateNotCompleted");
        }
        catch(Throwable ex)
        {
            String objectId                  = null;
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200194"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200194",ex);

            logger.log("[IEFCheckoutManager.getCheckoutPageLateralNavigationContent]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            response = getResponseObject(strErrorMessage, sErrorCode);
        }
        return response;
    }

    /**
     * Rebuilds the version page once a revision conflict is resolved. The creator arguments match
     * getCheckoutPageLateralNavigationContent exactly, so both requests produce the same kind of
     * page. The two differ only in the error identifier reported on failure.
     */
    public IEFServerResponse getCheckoutResolvedRevisionConflictContent(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        try
        {
            Context context                     = sessionData.getContext();
            String strTransactionUID            = getServletParameter(inParameters,"TransactionUID"); 
            String strIntegrationName           = getServletParameter(inParameters,"IntegrationName");
            String strSelectedTableName         = getServletParameter(inParameters,"ArgSelectedTable");

            IEFXmlNode xmlData                  = (IEFXmlNode)inXmlDataObj;
            logger.log("[IEFCheckoutManager.getCheckoutPageLateralNavigationContent]"
                       + " XML Stream has been loaded in parser.",MCADLogger.DEBUG);

            // The version-page flag is true here as well, and the selected table comes from
            // "ArgSelectedTable".
            MCADCheckoutPageCreator creator      = createMCADCheckoutPageCreator(context,sessionData,strIntegrationName,xmlData,strSelectedTableName,new Boolean(true),isSilentMode);
                        
            creator.start();
            
            sessionData.setOperationThread(strTransactionUID,creator);
            logger.log("[IEFCheckoutManager.getCheckoutPageLateralNavigationContent]"
                    + " Checkout page for version creation started" 
                       ,MCADLogger.DEBUG);
            
            response = getResponseObject("Checkout page creation for version started","StateNotCompleted");
        }
        catch(Throwable ex)
        {
            String objectId                  = null;
            // The error identifier is the only thing that makes a failure here distinguishable
            // from a lateral navigation failure.
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200196"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200196",ex);

            logger.log("[IEFCheckoutManager.getCheckoutPageLateralNavigationContent]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            response = getResponseObject(strErrorMessage, sErrorCode);
        }
        return response;
    }

    /**
     * Starts building the checkout page for a selected view table. The version-page flag is false
     * and the table name is passed through, so the creator renders the chosen table and not a
     * version page.
     */
    public IEFServerResponse getCheckoutPageViewContent(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        logger.log("[IEFCheckoutManager.getCheckoutPageViewContent]"
                 + "InputStream received for checkout page for view creation...",
                   MCADLogger.DEBUG);         
        try
        {
            Context context                     = sessionData.getContext();
            String strTransactionUID            = getServletParameter(inParameters,"TransactionUID"); 
            String strIntegrationName           = getServletParameter(inParameters,"IntegrationName"); 
            String strTableName                 = getServletParameter(inParameters,"ArgSelectedTable");
            MCADServerGeneralUtil serverGenUtil = null;
            IEFXmlNode xmlData                  = (IEFXmlNode)inXmlDataObj;
            logger.log("[IEFCheckoutManager.getCheckoutPageViewContent]"
                       + " XML Stream has been loaded in parser.",MCADLogger.DEBUG);

            // Unlike getCheckoutPageContent, the table name from "ArgSelectedTable" is passed on,
            // and may be null if the parameter is absent.
            MCADCheckoutPageCreator creator         = createMCADCheckoutPageCreator(context,sessionData,strIntegrationName,xmlData,strTableName,new Boolean(false),isSilentMode);
                        
            creator.start();
            
            sessionData.setOperationThread(strTransactionUID,creator);
            logger.log("[IEFCheckoutManager.getCheckoutPageViewContent]"
                     + " Checkout page creation for view started" 
                       ,MCADLogger.DEBUG);
            
            // The response text names the view case, so the caller can tell which page job was
            // started.
            response = getResponseObject("Checkout page creation for view started","StateNotCompleted");
        }
        catch(Throwable ex)
        {
            String objectId                  = null;
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200193"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200193",ex);

            logger.log("[IEFCheckoutManager.getCheckoutPageViewContent]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            response = getResponseObject(strErrorMessage, sErrorCode);
        }
        return response;
    }

    /**
     * Starts building the page for a node expanded in the checkout tree. It can optionally take
     * baseline arguments, which switch the creator to opening from a given baseline.
     */
    public IEFServerResponse getCheckoutPageExpandedNodeContent(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        logger.log("[IEFCheckoutManager.getCheckoutPageExpandedNodeContent]"
                 + "InputStream received for checkout page for view creation...",
                   MCADLogger.DEBUG);         
        try
        {            
            Context context                         = sessionData.getContext();
            String strTransactionUID                = getServletParameter(inParameters,"TransactionUID"); 
            String strIntegrationName               = getServletParameter(inParameters,"IntegrationName"); 
            String strTableName                     = getServletParameter(inParameters,"ArgSelectedTable");
            // Both baseline arguments are read every time, but they are used only when
            // "ArgIsOpenFromBaseline" is exactly "true".
            String isOpenFromBaseline               = getServletParameter(inParameters,"ArgIsOpenFromBaseline");
            String strSelectedBaseline              = getServletParameter(inParameters,"ArgBaselineId");
            MCADServerGeneralUtil serverGenUtil     = null;
            IEFXmlNode xmlData                      = (IEFXmlNode)inXmlDataObj;
            logger.log("[IEFCheckoutManager.getCheckoutPageExpandedNodeContent]"
                       + " XML Stream has been loaded in parser.",MCADLogger.DEBUG);

            MCADCheckoutPageCreator creator         = createMCADCheckoutPageCreator(context,sessionData,strIntegrationName,xmlData,strTableName,new Boolean(false),isSilentMode);
            // The baseline settings must be applied before start(). The creator runs as its own
            // thread, and values set after start could arrive after it has already read them. With
            // a null or "false" flag the creator keeps its defaults and the baseline id is
            // ignored.
            if("true".equals(isOpenFromBaseline))
            {
                creator.setOpenFromBaseline(true);
                creator.setsBaselineid(strSelectedBaseline);
            }

            
            // The thread is started only after all setters have run, so it begins with the final
            // configuration.
            creator.start();
        
            sessionData.setOperationThread(strTransactionUID,creator);
            logger.log("[IEFCheckoutManager.getCheckoutPageExpandedNodeContent]"
                     + " Checkout page creation for view started" 
                       ,MCADLogger.DEBUG);
            
            // As with the other page methods, the page is not in this response. The running
            // creator is reached later through the session using the TransactionUID.
            response = getResponseObject("Checkout page creation for expanded node started","StateNotCompleted");
        }
        catch(Throwable ex)
        {
            String objectId                  = null;
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200195"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200195",ex);

            logger.log("[IEFCheckoutManager.getCheckoutPageExpandedNodeContent]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            response = getResponseObject(strErrorMessage, sErrorCode);
        }
        return response;
    }


    /**
     * Starts the first checkout step (performCheckout) as a background MCADCheckoutHandler thread.
     * It answers "StateNotCompleted" at once. On failure it hands the message and code to
     * handleAbortCommand instead of building a plain error response.
     */
    public IEFServerResponse handleCheckoutCommand(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        try
        {
            String strTransactionUID  = getServletParameter(inParameters,"TransactionUID");
            String strIntegrationName = getServletParameter(inParameters,"IntegrationName");
            String isCDMCommand = getServletParameter(inParameters,"IsCDMCommand");
            String strIsDS      = getServletParameter(inParameters,"isdownloadstructure");
            IEFXmlNode xmlData        = (IEFXmlNode)inXmlDataObj;
            Context context           = sessionData.getContext();
            
            // The final false argument and isCDMCommand are passed as received. isCDMCommand may
            // be null here, because only commitDownloadCommand defaults it to "false".
            MCADCheckoutHandler checkoutHandler       = new MCADCheckoutHandler(context,sessionData,strIntegrationName,xmlData,isCDMCommand,false);
            // The download-structure flag must be set before start(), because the handler thread
            // begins running as soon as it is started.
            if(null != strIsDS && "true".equals(strIsDS))
            {
                checkoutHandler.setDownloadStructure(true);
            }
            checkoutHandler.start();
            // The handler is stored under the TransactionUID so later requests in the same
            // transaction can find the running thread.
            sessionData.setOperationThread(strTransactionUID,checkoutHandler);
            logger.log("[IEFCheckoutManager.handleCheckoutCommand]"
                    + " Checkout First request processing (performCheckout) started" 
                       ,MCADLogger.DEBUG);
            response = getResponseObject("Checkout First request processing (performCheckout) started","StateNotCompleted");
           
        }
        catch(Throwable ex)
        {
            String objectId                  = null;
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200011"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200011",ex);

            logger.log("[IEFCheckoutManager.handleCheckoutCommand]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            // handleAbortCommand gets the original parameters and payload, so the abort path sees
            // the same request that failed.
            response = handleAbortCommand(inParameters,inXmlDataObj,sessionData,strErrorMessage,sErrorCode);
        }
        return response;
    }

    /**
     * Runs the checkout handler directly, without starting it as a thread. It returns the
     * handler's XML response together with download tickets in one "StateSuccessful" answer. It
     * also caches that XML under the TransactionUID for commitCheckoutCommand to pick up.
     */
    public IEFServerResponse handleCheckoutMetadataAndTickets(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        try
        {
            String strTransactionUID        = getServletParameter(inParameters,"TransactionUID");
            String strIntegrationName       = getServletParameter(inParameters,"IntegrationName");
            String isCDMCommand = getServletParameter(inParameters,"IsCDMCommand");
            String strIsDS      = getServletParameter(inParameters,"isdownloadstructure");
            // The payload must be a Hashtable with "xmldata" holding an IEFXmlNode and
            // "downloadablefiles" holding a Hashtable of file details. "downloadablefiles" may be
            // missing, but "xmldata" is needed for the handler.
            Hashtable xmlDataTicketsHash    = (Hashtable)inXmlDataObj;
            IEFXmlNode xmlData              = (IEFXmlNode)xmlDataTicketsHash.get("xmldata");
            Hashtable hashtableOfTicketIds  = (Hashtable)xmlDataTicketsHash.get("downloadablefiles");
            Context context                 = sessionData.getContext();
            
            Hashtable hashResult            = new Hashtable();
            // hashTicket acts as a small parameter table for getSingleTicketForCheckout. It holds
            // only the integration name, which is the one parameter that method reads.
            Hashtable hashTicket            = new Hashtable();
            hashTicket.put("IntegrationName",strIntegrationName);
            
            
            MCADCheckoutHandler checkoutHandler      = new MCADCheckoutHandler(context,sessionData,strIntegrationName,xmlData,isCDMCommand,false);
            if(null != strIsDS && "true".equals(strIsDS))
            {
                checkoutHandler.setDownloadStructure(true);
            }
            // getCheckouthandlerResponse is called on the handler without start(), so its response
            // is ready before the tickets are requested below.
            IEFXmlNodeImpl xmlDataResponse  = checkoutHandler.getCheckouthandlerResponse();
            
            // Tickets are requested only for a non-empty file table. With no files, the result has
            // no "ticket" key and the caller gets only "xmlresponse".
            if(hashtableOfTicketIds != null && hashtableOfTicketIds.size() > 0)
            {
                // getSingleTicketForCheckout throws instead of catching, so a ticket failure
                // aborts this whole request through the catch block below.
                Hashtable hashticketData   = getSingleTicketForCheckout(hashTicket,hashtableOfTicketIds,sessionData);
                hashResult.put("ticket",hashticketData);
            }

            hashResult.put("xmlresponse",xmlDataResponse);
            // The response is cached only for a non-empty TransactionUID. A commit without a UID
            // must then send the XML itself as its payload.
            if(strTransactionUID!=null && !strTransactionUID.equals(""))
            {
                // commitCheckoutCommand reads this entry with the same "Session"/"Request"/UID
                // keys and removes it, so the two calls must use the same TransactionUID.
                sessionData.addToCache("Session", "Request",strTransactionUID,xmlDataResponse);
            }

            logger.log("[IEFCheckoutManager.handleCheckoutMetadataAndTickets]"
                    + " Checkout First request processing (performCheckout) started" 
                       ,MCADLogger.DEBUG);            
            response = getResponseObject(hashResult,"StateSuccessful");            
        }
        catch(Throwable ex)
        {
            String objectId                  = null;
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200011"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200011",ex);

            logger.log("[IEFCheckoutManager.handleCheckoutMetadataAndTickets]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            response = handleAbortCommand(inParameters,inXmlDataObj,sessionData,strErrorMessage,sErrorCode);
        }
        return response;
    }
    
    
    /**
     * Finishes a checkout. It gets the checkout XML, locks the objects and records checkout
     * history, adds file modification stamps to the session's working set entries and updates and
     * saves the working set. It then commits the transaction and returns object modification
     * timestamps. The "transactionlevel" parameter decides whether this method opens and commits
     * its own transaction.
     */
    public IEFServerResponse commitCheckoutCommand(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        try
        {
            String strTransactionUID        = getServletParameter(inParameters,"TransactionUID");
            String strIntegrationName       = getServletParameter(inParameters,"IntegrationName");
            String strTransactionLevel      = getServletParameter(inParameters,"transactionlevel");
            String isIgnoreLockFailuer      = getServletParameter(inParameters,"IGNORELOCKFAILUER");
            String isCDMCommand = getServletParameter(inParameters,"IsCDMCommand");
            String strIsDS      = getServletParameter(inParameters,"isdownloadstructure");
            Context context                 = sessionData.getContext();
            MCADGeneralPurposeHelper helper = new MCADGeneralPurposeHelper(sessionData);
            MCADSessionData sData           = sessionData.getSessionData();
            MCADMxUtil mxUtil                 = new MCADMxUtil(context,logger,sessionData.getResourceBundle(),sessionData.getGlobalCache());
            
            MCADServerGeneralUtil serverGeneralUtil = null;
            IEFXmlNode xmlData = null;
            // Stays null when the XML comes straight from the payload. The stamp-merging step
            // below then keeps whatever stamps the XML already carries.
            Hashtable hashOfFilenameAndFmodstamp = null;
            // With a TransactionUID, the XML comes from the cache filled by
            // handleCheckoutMetadataAndTickets, and the payload is a Hashtable of file stamps
            // keyed by directory and file name. Without one, the payload itself must be the
            // checkout XML.
            if(strTransactionUID!=null && !strTransactionUID.equals(""))
            {
                xmlData = (IEFXmlNode)sessionData.getFromCache("Session", "Request",strTransactionUID, true);
                // This transaction's cached response is removed right after the read, so it can be
                // committed at most once; other checkouts' cached responses stay.
                sessionData.removeFromCache("Session", "Request", strTransactionUID);
                hashOfFilenameAndFmodstamp = (Hashtable)inXmlDataObj;
            }
            else
            {
                xmlData   = (IEFXmlNode)inXmlDataObj;
            }
            MCADCheckoutHandler checkoutHandler = new MCADCheckoutHandler(context,sessionData,strIntegrationName,isCDMCommand);
            if(null != strIsDS && "true".equals(strIsDS))
            {
                checkoutHandler.setDownloadStructure(true);
            }
            // Preprocessing runs before any transaction is opened. Its ticket and path map is what
            // the locking step below works on.
            TreeMap hashTableForTicketsAndPaths = checkoutHandler.preprocessCheckoutObjects(context,xmlData);

            // A null, empty or "true" (any case) level means this method owns the transaction: it
            // starts it here, commits it below, and sets the RPE variables that mark the
            // operation.
            if(strTransactionLevel == null || strTransactionLevel.equalsIgnoreCase("") || strTransactionLevel.equalsIgnoreCase("true"))
            {
                mxUtil.startTransaction(context);
                mxUtil.setRPEVariablesForIEFOperation(context, operationName);
                
                if(isSilentMode != null && isSilentMode.equalsIgnoreCase("true")){
	                // In silent mode a second operation name is also set as an RPE variable. The
	                // value is kept in the instance field, so the unset step near the end sees it
	                // and clears it as well.
	                secondaryOperationName = "IEF_CHECKOUTEX";
	                mxUtil.setRPEVariablesForIEFOperation(context, secondaryOperationName);
                }
            }   
            
            // Locking happens after the transaction has started, when this method owns one, so the
            // locks and history changes are committed or rolled back together with the working set
            // update.
            checkoutHandler.lockObjectsAndMaintainCheckoutHistory(context,hashTableForTicketsAndPaths,isIgnoreLockFailuer);
            
            // A null level is made "true" only after the transaction decision. This lets the
            // equalsIgnoreCase calls below run without a null check.
            if(strTransactionLevel == null)
            {
                strTransactionLevel = "true";    
            }
            int isWorkingSetValid = 0;
                   
            logger.logDebug("[IEFCheckoutManager.commitCheckoutCommand]Reading data for WorkingSet from session .....");            
            // The session object holds working set entries keyed by business object id. It is read
            // here, extended below, and removed from the session later in this method in every
            // path that gets that far.
            Hashtable htForCheckoutWS    = (Hashtable)sessionData.getSessionObjectByKey("MCADHashtableForCheckoutWS");
            
            // Only direct children of info/cadobjectlist are visited. If either node is missing,
            // the enumeration stays null and the loop body never runs.
            IEFXmlNodeImpl infoNode = (IEFXmlNodeImpl)xmlData.getChildByName("info");
            IEFXmlNodeImpl cadObjectlistNode = null;
            if(infoNode != null)
                cadObjectlistNode = (IEFXmlNodeImpl)infoNode.getChildByName("cadobjectlist");
            
            Enumeration cadObjectElemsEnum = null;
            if(cadObjectlistNode != null)
                cadObjectElemsEnum = cadObjectlistNode.elements();
            
            // Append each object's file modification stamp to its working set entry
            while(cadObjectElemsEnum != null && cadObjectElemsEnum.hasMoreElements()){
            	
            		IEFXmlNode cadobjNode = (IEFXmlNode)cadObjectElemsEnum.nextElement();
            		String strBusId = cadobjNode.getAttribute("busid");
            		if(hashOfFilenameAndFmodstamp != null){
            			String dirName = cadobjNode.getAttribute("dirname");
            			String fileName = cadobjNode.getAttribute("filename");
            			if(dirName != null && fileName!=null){
	            			// The key is the directory and file name joined by one backslash. For
	            			// example, dirname "D1" and filename "f.prt" give "D1\f.prt". A file
	            			// with no entry gets an empty stamp, so the attribute is always set
	            			// when both names are present.
	            			String fileModifiedStamp = (String)hashOfFilenameAndFmodstamp.get(dirName+"\\"+fileName);
	            			if(fileModifiedStamp == null)
	            				fileModifiedStamp = "";
	            			cadobjNode.setAttributeValue("filemodificationstamp",fileModifiedStamp);
            			}
            		}
            		// Read back after the optional set above, so this picks up either the stamp
            		// just written or one already present in the XML.
            		String strFmodTimeStamp = cadobjNode.getAttribute("filemodificationstamp");
            		if(strBusId != null && strFmodTimeStamp != null && htForCheckoutWS != null){
            			String oldStr =(String) htForCheckoutWS.get(strBusId);
            			// Only an existing, non-empty entry is extended, by plain string
            			// concatenation. For example, entry "E" with stamp "123" becomes "E123".
            			// Objects with no entry get no new one.
            			if(oldStr != null && oldStr.length() > 0){
            				String newStr = oldStr + strFmodTimeStamp;
            				htForCheckoutWS.put(strBusId,newStr);
            			}
            		}
            }
            // Only when the session table is missing or empty and the request is a CDM command
            // (case-insensitive "true") are entries built from the XML instead. A non-CDM request
            // with no table skips the working set update.
            if((htForCheckoutWS == null || htForCheckoutWS.size() == 0) && null != isCDMCommand && "true".equalsIgnoreCase(isCDMCommand))
            {
            	htForCheckoutWS = new Hashtable();
            	logger.logDebug("[IEFCheckoutManager.commitCheckoutCommand]Creating data for workingset updation for CDM Checkout .....");
            	checkoutHandler.addWorkingsetEntriesForCDM(context,logger,xmlData,htForCheckoutWS);
            }
           
            // The update needs both a non-empty table and the MCADSessionData. If either is
            // missing, only a debug line is logged and the commit goes on without a working set
            // update.
            if(htForCheckoutWS != null && htForCheckoutWS.size() > 0 && sData != null )
            {
                isWorkingSetValid = 1;  
                logger.logDebug("[IEFCheckoutManager.commitCheckoutCommand]Read data for WorkingSet from session  SUCCESSFULLY.....");
            }
            else
            {
                logger.logDebug("[IEFCheckoutManager.commitCheckoutCommand]ERROR: Data hashtable for Working set is corrupt.......");
            }
                
            boolean ignoreTransaction = false;
            // Only "false" (any case) sets ignoreTransaction. It then skips saving the working set
            // and committing, and passes the flag into updateWorkingSet.
            if(strTransactionLevel.equalsIgnoreCase("false"))
            {
                ignoreTransaction = true;
            }
            if(isWorkingSetValid != 0)
            {
                // The latest working set is loaded before updating, so the update applies to
                // current data and not to an older copy kept in the helper.
                helper.loadLatestWorkingset();
                // A new handler without XML is used for the update. It is built the same way as
                // the handler above, with only context, session, integration and CDM flag.
                MCADCheckoutHandler checkoutWSHandler = new MCADCheckoutHandler(context,sessionData,strIntegrationName,isCDMCommand);
                checkoutWSHandler.updateWorkingSet(context,htForCheckoutWS,sData,ignoreTransaction);                
            }    
            // The session entry is dropped whether or not the update ran, so a later checkout
            // cannot reuse entries from this one.
            sessionData.removeSessionObjectByKey("MCADHashtableForCheckoutWS");
            if(!ignoreTransaction)
            {
                helper.saveWorkingSet();
            }
            
            logger.logDebug("[IEFCheckoutManager.commitCheckoutCommand] Transaction committing.....TransactionLevel" + strTransactionLevel);
            if(!ignoreTransaction)
            {
                logger.logDebug("[IEFCheckoutManager.commitCheckoutCommand] Transaction committing.....");
                mxUtil.commitTransaction(context);
            }
           HashMap hmResult = new HashMap();
           // Modification timestamps are collected only when the request is not a download
           // structure (exact "true" check). A download-structure commit answers with an empty
           // map.
           if(null == strIsDS || !"true".equals(strIsDS))
           {
               hmResult = checkoutHandler.getObjectModificationTimeStamp(context,xmlData);                
           }

           // Here the RPE variables are unset whatever the transaction level.
           // commitDownloadCommand unsets them only when it set them.
           mxUtil.unsetRPEVariablesForIEFOperation(context, operationName); 
           if(secondaryOperationName.length() > 0)
        	   mxUtil.unsetRPEVariablesForIEFOperation(context, secondaryOperationName);
           sessionData.clearUserWorkingDirectory();  
           response = getResponseObject(hmResult,"StateSuccessful");
           
        }
        catch(Throwable ex)
        {
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200015"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200015",ex);

            logger.log("[IEFCheckoutManager.commitCheckoutCommand]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            // On failure the original payload goes to handleAbortCommand. In the cached mode that
            // payload is the stamp table, not the XML.
            response = handleAbortCommand(inParameters,inXmlDataObj,sessionData,strErrorMessage,sErrorCode);
        }
        return response;
    }

/**
 * Returns every "cadobject" node under the payload's "structure" child. The recursive overload
 * below walks the tree depth-first, adding each parent before its children.
 */
protected Enumeration     getCadobjectNodes (IEFXmlNode imNode)
   {
      Vector vector = new Vector();
      getCadobjectNodes(imNode.getChildByName("structure"), vector);
      return vector.elements();
   }

  /**
   * Appends the "cadobject" children of a node to the vector, recursing into each one right after
   * adding it. For example, with A containing B, followed by a sibling C, the order is A, B, C.
   * Recursion depth equals the nesting depth of the structure.
   */
  protected void            getCadobjectNodes (IEFXmlNode imNode, Vector vector)
   {
      Enumeration childrens   = imNode.getChildrenByName("cadobject");
      while(childrens.hasMoreElements())
       {
         IEFXmlNode child = (IEFXmlNode) childrens.nextElement();
         vector.add(child);
         getCadobjectNodes(child, vector);
      }
   }

    /**
     * Commits a download-style checkout from the structure XML in the payload. It locks the
     * cadobject nodes and records their history, gathers working set candidates from the same
     * nodes and updates and saves the working set. It commits when this method owns the
     * transaction, and always answers with an empty result map.
     */
    public IEFServerResponse commitDownloadCommand(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        try
        {
        	String strIntegrationName       = getServletParameter(inParameters,"IntegrationName");
        	String isCDMCommand = getServletParameter(inParameters,"IsCDMCommand");
            String strTransactionLevel      = getServletParameter(inParameters,"transactionlevel");
            
            // A missing CDM flag becomes "false", so the handler and addCandidateNodeInfo get a
            // non-null string here, unlike in the other checkout methods.
            if(isCDMCommand == null)
            	isCDMCommand = "false";
            
            String isIgnoreLockFailuer      = getServletParameter(inParameters,"IGNORELOCKFAILUER");
            
            Context context                 = sessionData.getContext();
                        
            MCADGeneralPurposeHelper helper = new MCADGeneralPurposeHelper(sessionData);
            MCADSessionData sData           = sessionData.getSessionData();
            MCADMxUtil mxUtil                 = new MCADMxUtil(context,logger,sessionData.getResourceBundle(),sessionData.getGlobalCache());
            
            MCADServerGeneralUtil serverGeneralUtil = null;
            IEFXmlNode xmlData                      = (IEFXmlNode)inXmlDataObj;
            MCADCheckoutHandler checkoutHandler     = new MCADCheckoutHandler(context,sessionData,strIntegrationName,xmlData,isCDMCommand,false);
            Vector vFilePaths                       = null; 
            // The payload must hold a "structure" child. The enumeration comes from a Vector built
            // in depth-first order by getCadobjectNodes.
            Enumeration cadobjElemsEnum             = getCadobjectNodes(xmlData);
            
            // Same rule as commitCheckoutCommand: a null, empty or any-case "true" level opens a
            // transaction here and sets the RPE operation variables.
            if(strTransactionLevel == null || strTransactionLevel.equalsIgnoreCase("") || strTransactionLevel.equalsIgnoreCase("true"))
            {
                mxUtil.startTransaction(context);
                mxUtil.setRPEVariablesForIEFOperation(context, operationName);
                
                if(isSilentMode != null && isSilentMode.equalsIgnoreCase("true")){
    	            secondaryOperationName = "IEF_CHECKOUTEX";
    	            mxUtil.setRPEVariablesForIEFOperation(context, secondaryOperationName);
                }
            }
            
            // lockObjectList turns the cadobject nodes into the input that the lock-and-history
            // step needs. The same enumeration is then walked again by the candidate loop below.
            checkoutHandler.lockObjectsAndMaintainCheckoutHistory(context,checkoutHandler.lockObjectList(context,cadobjElemsEnum),isIgnoreLockFailuer);
                
            
            // The null default comes after the transaction decision, so the later equalsIgnoreCase
            // calls cannot throw on a missing parameter.
            if(strTransactionLevel == null)
            {
                strTransactionLevel = "true";    
            }
            int isWorkingSetValid = 0;
                   
            logger.logDebug("[IEFCheckoutManager.commitDownloadCommand]Reading data for WorkingSet from session .....");            
            
            Hashtable hashForCheckoutObjects = new Hashtable();
            while(cadobjElemsEnum != null && cadobjElemsEnum.hasMoreElements())
            {
                IEFXmlNode cadobjElem   = (IEFXmlNode)cadobjElemsEnum.nextElement();
                String familyId         = cadobjElem.getAttribute("familyid");
                
                // Each node's familyid attribute and the CDM flag go with it into the candidate
                // table, which becomes the working set update data below.
                checkoutHandler.addCandidateNodeInfo(context,cadobjElem,hashForCheckoutObjects,familyId,isCDMCommand);
            }
            
            
            // The update runs only when at least one candidate was collected and MCADSessionData
            // is present. Otherwise only a debug line is logged.
            if(hashForCheckoutObjects != null && hashForCheckoutObjects.size() > 0 && sData != null )
            {
                isWorkingSetValid = 1;  
                logger.logDebug("[IEFCheckoutManager.commitDownloadCommand]Read data for WorkingSet from session  SUCCESSFULLY.....");
            }
            else
            {
                logger.logDebug("[IEFCheckoutManager.commitDownloadCommand]ERROR: Data hashtable for Working set is corrupt.......");
            }
            
            boolean ignoreTransaction = false;
            if(strTransactionLevel.equalsIgnoreCase("false"))
            {
                ignoreTransaction = true;
            }
            if(isWorkingSetValid != 0)
            {
                // The latest working set is loaded first so the update changes current data.
                helper.loadLatestWorkingset();
                MCADCheckoutHandler checkoutWSHandler = new MCADCheckoutHandler(context,sessionData,strIntegrationName,isCDMCommand);
                checkoutWSHandler.updateWorkingSet(context,hashForCheckoutObjects,sData,ignoreTransaction);                
            }
            
            // With level "false", neither the working set save nor the commit happens here.
            if(!ignoreTransaction)
            {
                helper.saveWorkingSet();
            }
            
            logger.logDebug("[IEFCheckoutManager.commitDownloadCommand] Transaction committing.....TransactionLevel" + strTransactionLevel);
            if(!ignoreTransaction)
            {
                logger.logDebug("[IEFCheckoutManager.commitDownloadCommand] Transaction committing.....");
                mxUtil.commitTransaction(context);
            }
           // No timestamps are gathered in this method, so a successful download commit always
           // returns an empty map.
           HashMap hmResult = new HashMap();

            // Unsetting follows the same condition as setting above. Because a null level was
            // replaced by "true", only "" or "true" reach this block.
            if(strTransactionLevel == null || strTransactionLevel.equalsIgnoreCase("") || strTransactionLevel.equalsIgnoreCase("true"))
            {
    	        mxUtil.unsetRPEVariablesForIEFOperation(context, operationName); 
    	        if(secondaryOperationName.length() > 0)
    	        	mxUtil.unsetRPEVariablesForIEFOperation(context, secondaryOperationName);
            }
           
           sessionData.clearUserWorkingDirectory();  
           response = getResponseObject(hmResult,"StateSuccessful");
           
        }
        catch(Throwable ex)
        {
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200015"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200015",ex);

            logger.log("[IEFCheckoutManager.commitDownloadCommand]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            response = handleAbortCommand(inParameters,inXmlDataObj,sessionData,strErrorMessage,sErrorCode);
        }
        return response;
    }

    /**
     * For every entry of the payload table, asks the helper to add captured file names for that
     * object's details. All results go into one shared table, which is returned with
     * "StateSuccessful".
     */
    public IEFServerResponse getObjectsCheckoutEFCSCapturedFilesData(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        logger.logDebug("[IEFCheckoutManager.getObjectsCheckoutEFCSCapturedFilesData]"
                + " Request received for getting CheckoutTicketData.....");    
        try
        {
            String strIntegrationName            = getServletParameter(inParameters,"IntegrationName"); 
            Hashtable fileNameWithPathObjectDetailsTable = (Hashtable)inXmlDataObj;
            logger.log("[IEFCheckoutManager.getObjectsCheckoutEFCSCapturedFilesData]"
                        + " FileNameWithPathObjectDetailsTable: " +fileNameWithPathObjectDetailsTable
                        ,MCADLogger.DEBUG);
            MCADGeneralPurposeHelper helper      = new MCADGeneralPurposeHelper(sessionData);
            Vector vectorObjectDetails           = null;
            Hashtable capturedFileNamesTable     = new Hashtable();
            
            // Keys are cast to String and values to Vector, so the payload must map strings to
            // vectors. The helper fills capturedFileNamesTable in place, and an empty payload
            // returns an empty table.
            for(Enumeration enumObjectDetails = fileNameWithPathObjectDetailsTable.keys(); enumObjectDetails.hasMoreElements();)
            {
                vectorObjectDetails = (Vector)fileNameWithPathObjectDetailsTable.get((String)enumObjectDetails.nextElement());
                helper.getObjectCheckoutEFCSCapturedFileName(vectorObjectDetails,strIntegrationName,capturedFileNamesTable);
            }
            logger.log("[IEFCheckoutManager.getObjectsCheckoutEFCSCapturedFilesData]"
                        + " CapturedFileNamesFileNamesTable: " +capturedFileNamesTable
                        ,MCADLogger.DEBUG);
            
            
            response = getResponseObject(capturedFileNamesTable,"StateSuccessful");
        }
        catch(Throwable ex)
        {
            String objectId                  = null;
            // No string resource is given here, so the message comes from the exception alone.
            // "StateFailed" is the code given to getErrorCode.
            String strErrorMessage           = MCADServerException.getErrorMessage(null,ex);
            String sErrorCode                = MCADServerException.getErrorCode("StateFailed",ex);

            logger.log("[IEFCheckoutManager.getObjectsCheckoutEFCSCapturedFilesData]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            response = handleAbortCommand(inParameters,inXmlDataObj,sessionData,strErrorMessage,sErrorCode);
        }
        return response;
    }

    /**
     * Resolves family version conflicts through an MCADCheckoutPageHelper obtained from the custom
     * class factory, and returns the resolved choices with "StateSuccessful".
     */
    public IEFServerResponse resolveFamilyVersionConflict(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();     
        logger.logDebug("[IEFCheckoutManager.resolveFamilyVersionConflict]"
                + ".....");    
        try
        {
            Context context                    = sessionData.getContext();
            String strIntegrationName          = getServletParameter(inParameters,"IntegrationName"); 

            // The conflict data is read straight from the parameter table as an object, not
            // through getServletParameter. It must be a Vector whose element 0 holds the conflict
            // selections and element 1 the previous resolution types. A shorter vector throws, and
            // the catch block reports it.
            Vector familyConflictServerData           = (Vector)inParameters.get("FamilyConflictServerData");
            Hashtable conflictSelectionsTable         = (Hashtable)familyConflictServerData.elementAt(0);
            Hashtable prevConflictResolutionTypeTable = (Hashtable)familyConflictServerData.elementAt(1);


            // The type names must list the constructor's parameters in order. The values below are
            // placed at the same positions.
            String[] argumentTypes                   = new String[3];
            argumentTypes[0]                         = "matrix.db.Context";
            argumentTypes[1]                         = "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData";
            argumentTypes[2]                         = "java.lang.String";

            Object[] argumentValues                  = new Object[3];
            argumentValues[0]                        = context;
            argumentValues[1]                        = sessionData;
            argumentValues[2]                        = strIntegrationName;
            
            // The factory gets the class name, the argument description and the server registry,
            // and returns the instance that the pageHelper variable is cast to.
            MCADCheckoutPageHelper pageHelper   = (MCADCheckoutPageHelper) DSCCustomClassFactory.getCustomClassInstance
                                                                        ("com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageHelper",
                                                                         argumentTypes,
                                                                         argumentValues,
                                                                         sessionData.getServerRegistry());
            Hashtable resolvedChoices                = pageHelper.resolveFamilyVersionConflict(context,conflictSelectionsTable,prevConflictResolutionTypeTable) ;
           
            logger.logDebug("[IEFCheckoutManager.resolveFamilyVersionConflict]"
                    + " conflictResolutionData: " +resolvedChoices.toString());    
            
            response = getResponseObject(resolvedChoices,"StateSuccessful");
        }
        catch(Throwable ex)
        {
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200012"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200012",ex);

            logger.log("[IEFCheckoutManager.resolveFamilyVersionConflict]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            response = handleAbortCommand(inParameters,inXmlDataObj,sessionData,strErrorMessage,sErrorCode);
        }
        return response;
    }

    /**
     * Request entry point for FCS checkout tickets. It delegates to getSingleTicketForCheckout and
     * wraps the table in a "StateSuccessful" response. Any exception goes through
     * handleAbortCommand.
     */
    public IEFServerResponse getSingleTicketForFCSCheckout(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)
    {
        IEFServerResponse response  = null;
        MCADServerLogger logger     = sessionData.getLogger();
        logger.logDebug("[IEFCheckoutManager.getSingleTicketForFCSCheckout]"
                + " Request received for getting CheckoutTicketData.....");    
        try
        {
            // The parameters and payload are passed on unchanged, so the payload here must be the
            // file table that getSingleTicketForCheckout expects.
            Hashtable hashResult     = getSingleTicketForCheckout(inParameters,inXmlDataObj,sessionData);
            
            response = getResponseObject(hashResult,"StateSuccessful");
        }
        catch(Throwable ex)
        {
            String objectId                  = null;
            String strErrorMessage           = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200013"),ex);
            String sErrorCode                = MCADServerException.getErrorCode("IEF0042200013",ex);

            logger.log("[IEFCheckoutManager.getSingleTicketForFCSCheckout]"
                       + "CRITICAL ERROR: Failed while executing the command."
                       + " Error :"
                       +strErrorMessage
                       ,MCADLogger.CRITICAL_ERROR);

            logger.printStackTrace(ex);
            response = handleAbortCommand(inParameters,inXmlDataObj,sessionData,strErrorMessage,sErrorCode);
        }
        return response;
    }

    /**
     * Builds a table whose one key, "ticketinfolist", holds the Vector of tickets from the helper
     * for the given file table. It throws instead of catching, so each caller decides how to
     * report a failure. handleCheckoutMetadataAndTickets calls it with a one-entry parameter table
     * that holds only IntegrationName.
     */
    public Hashtable getSingleTicketForCheckout(Hashtable inParameters,
                                                  Object  inXmlDataObj,
                                                  MCADIntegrationSessionData sessionData)throws Exception
    {
        MCADServerLogger logger     = sessionData.getLogger();
        logger.logDebug("[IEFCheckoutManager.getSingleTicketForCheckout]"
                + " Request received for getting CheckoutTicketData.....");    
        Hashtable hashResult     = new Hashtable();
        String strIntegrationName            = getServletParameter(inParameters,"IntegrationName"); 
        // The payload must be a Hashtable of file and path details. A different type throws
        // ClassCastException, which goes to the caller.
        Hashtable fileNameWithPathObjectDetailsTable = (Hashtable)inXmlDataObj;
        logger.log("[IEFCheckoutManager.getSingleTicketForCheckout]"
                    + " FileNameWithPathObjectDetailsTable: " +fileNameWithPathObjectDetailsTable
                    ,MCADLogger.DEBUG);
        MCADGeneralPurposeHelper helper      = new MCADGeneralPurposeHelper(sessionData);
        // Only the integration name is read from the parameters, which is why a small table
        // holding just that key is enough for the callers.
        Vector ticketHash                    = helper.getMultipleTicketForFCSCheckout(fileNameWithPathObjectDetailsTable,strIntegrationName);
        hashResult.put("ticketinfolist",ticketHash);
       
        return hashResult;
    }

    /**
     * Creates a MCADCheckoutPageCreator using the custom class factory.
     */
    private MCADCheckoutPageCreator createMCADCheckoutPageCreator( Context context, MCADIntegrationSessionData sessionData,
                                                                  String strIntegrationName,IEFXmlNode xmlData,
						  String strSelectedTableName,Boolean isVersionPage, String strIsSilentMode)
        throws Exception
    {
        // The type names must match the creator's constructor parameters in order. The Boolean
        // flag is listed as java.lang.Boolean, so callers pass a boxed value.
        String[] argumentTypes                   = new String[7];

        argumentTypes[0]                         = "matrix.db.Context";
        argumentTypes[1]                         = "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData";
        argumentTypes[2]                         = "java.lang.String";
        argumentTypes[3]                         = "com.calnera.MCADIntegration.utils.xml.IEFXmlNode";
        argumentTypes[4]                         = "java.lang.String";
        argumentTypes[5]                         = "java.lang.Boolean";
        argumentTypes[6]                         = "java.lang.String";

        // Each value sits at the same index as its type above. strSelectedTableName may be "" or
        // null depending on the caller.
        Object[] argumentValues                  = new Object[7];
        argumentValues[0]                        = context;
        argumentValues[1]                        = sessionData;
        argumentValues[2]                        = strIntegrationName;
        argumentValues[3]                        = xmlData;
        argumentValues[4]                        = strSelectedTableName;
        argumentValues[5]                        = isVersionPage;
        argumentValues[6]                        = strIsSilentMode;

        // The custom class factory gets the class name, argument types and values, and the server
        // registry, and returns the object cast to MCADCheckoutPageCreator. The creator is
        // returned unstarted; callers set any options and then call start().
        MCADCheckoutPageCreator creator   = (MCADCheckoutPageCreator) DSCCustomClassFactory.getCustomClassInstance
        ("com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageCreator", argumentTypes,
         argumentValues, sessionData.getServerRegistry());
        return (creator);
    }


}
