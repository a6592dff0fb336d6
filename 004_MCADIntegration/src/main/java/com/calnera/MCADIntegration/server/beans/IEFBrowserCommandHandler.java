/*
 * Runs one browser-initiated integration command on the server and reports the outcome as a
 * response string. The constructor pulls configuration, logger, resource bundle, cache and working
 * directory from the session data and keeps the context. Then run (as a bean thread) or
 * executeCommand (synchronously) calls execute. execute optionally wraps the work in a
 * transaction, sets RPE variables, lets the subclass pre-process, packs JPOArgsTable into
 * arguments for the feature JPO, checks the returned status and passes the result to the
 * subclass's postProcessResult. Progress and cancellation go through an IEFProgressCounter JPO
 * keyed by this instance's operation UID.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.io.File;
import java.util.Hashtable;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

/**
 * This is a stand alone class and not extended from MCADServerIntegrationBean.
 */

public abstract class IEFBrowserCommandHandler extends MCADBeanThread
{
    //Variables required at the class level
    
    protected MCADIntegrationSessionData    _integSessionData       = null;
    protected MCADServerLogger                  _logger                 = null;
    protected MCADGlobalConfigObject        _globalConfig           = null;
    protected MCADLocalConfigObject            _localConfig            = null;
    protected MCADServerResourceBundle         _serverResourceBundle   = null;
    protected MCADTempDirectory                _tempDirectory          = null;
    protected IEFCache                      _iefCache               = null;
    protected MCADServerGeneralUtil                _generalUtil            = null;
    protected MCADMxUtil                           _util                   = null;
    /**
     * Context captured by the constructor; run takes no arguments, so both run and executeCommand
     * use this one.
     */
    private   Context                _contextForRun          = null;
    
    /**
     * Selects the feature JPO through _globalConfig.getFeatureJPO and names the RPE variables; it
     * stays empty unless something else assigns it.
     */
    protected String  _commandName                                = "";
    /**
     * Goes into every response string and is compared with the rename heading in
     * getServerResponseString.
     */
    protected String  _pageHeader                                = "";
    /**
     * Generated once per instance and sent both inside the JPO arguments and to
     * IEFProgressCounter, so progress and cancel calls refer to the same operation the JPO runs.
     */
    protected String  _operationUID                                = "";
    
    /**
     * The caller's input table, stored as the same object; createArgumentForJPO adds the
     * GCOObject, LanguageName and OperationUID keys to it, so the caller sees those additions.
     */
    protected Hashtable JPOArgsTable                     = null;
    /**
     * Filled by execute from the JPO's return value; run and executeCommand read its
     * jpoStatusMessage once execute returns.
     */
    protected Hashtable JPOResultData                    = null;

    /**
     * When true, execute neither starts, commits nor aborts a transaction and leaves that to
     * whoever supplied the context.
     */
    private boolean  disableTransactionBoundary      = false;
    
    public IEFBrowserCommandHandler(Context context, Hashtable inputData,
                                    MCADIntegrationSessionData sessionData, String runForIntegName,
                                    boolean disableTransactionBound)
        throws Exception
    {
        super();
        
        // Assigned before getGlobalConfigObject, which is given integrationName; _logger,
        // _serverResourceBundle and _iefCache must also be set before the two utility objects are
        // built below. A null sessionData fails at its first dereference with a
        // NullPointerException.
        integrationName       = runForIntegName;

        _integSessionData      = sessionData;
        _globalConfig          = _integSessionData.getGlobalConfigObject(integrationName,context);
        _localConfig           = _integSessionData.getLocalConfigObject();
        _logger                = _integSessionData.getLogger();
        _tempDirectory         = _integSessionData.getUserWorkingDirectory();
        _serverResourceBundle  = _integSessionData.getResourceBundle();
        JPOArgsTable             = inputData;
        _iefCache               = _integSessionData.getGlobalCache();
        _operationUID          = getUUID();
        disableTransactionBoundary = disableTransactionBound;
        _util                 = new MCADMxUtil( context, _logger, _serverResourceBundle, _iefCache );
        _generalUtil              = new MCADServerGeneralUtil( context, _globalConfig, _serverResourceBundle, _iefCache );
        _contextForRun        = context;
    }

    //BEGIN ::Methods implemented for the MCADBeanThread to support
    // multithreading..
    public void run()
    {
        _logger.log("[IEFBrowserCommandHandler.run]...",MCADLogger.DEBUG);
        try {
            // clearing the client task list
            _util.clearClientTasksList(_contextForRun);

            // Clearing the client task list first means the error text collected on failure comes
            // only from this command.
            execute(_contextForRun);
            
            // A null or blank jpoStatusMessage makes getServerResponseString fall back to the
            // generic success text.
            serverResponse = getServerResponseString( true, (String)JPOResultData.get("jpoStatusMessage"));
            isSuccessful   = true;
        }
        catch( Throwable e ) {
            // Catches any Throwable, Errors included; the failure response joins the exception
            // message with the error text gathered in the client task list.
            isSuccessful   = true;          
            
            // adding the error message, which the matrix client tasks has
            serverResponse = getServerResponseString(false, e.getMessage() +  _util.getErrorMessageFromClientTaskList(_contextForRun));
            _logger.printStackTrace(e);
        }
        finally{
            // Set in finally so completion is flagged even if building the failure response
            // throws.
            isCompleted = true;
        }        
        _logger.logDebug("[IEFBrowserCommandHandler.run] ServerResponse :"+serverResponse);
    }

    // runs the command synchronously and returns the response string
    public String executeCommand()
    {
        // Same steps as run, except the response is returned to the caller rather than stored in
        // serverResponse.
        String  returnResponse  = null;
        _logger.log("[IEFBrowserCommandHandler.run]...",MCADLogger.DEBUG);
        try {
            // clearing the client task list
            _util.clearClientTasksList(_contextForRun);

            execute(_contextForRun);
            
            returnResponse = getServerResponseString( true, (String)JPOResultData.get("jpoStatusMessage"));
            isSuccessful   = true;
        }
        catch( Throwable e ) {
            isSuccessful   = true;
            
            // adding the error message, which the matrix client tasks has
            returnResponse = getServerResponseString(false, e.getMessage() +  _util.getErrorMessageFromClientTaskList(_contextForRun));
            _logger.printStackTrace(e);
        }
        finally
        {
            isCompleted = true;
        }
        
        _logger.logDebug("[IEFBrowserCommandHandler.run] ServerResponse :"+serverResponse);
        
        return returnResponse;
    }

    public Hashtable getProgressBarStatusDetails()
    {
        // Stays "0" when the IEFProgressCounter call fails, so the progress bar still gets a
        // value.
        String metaCount = "0";

        try
        {
            String[] args = {};
            String[] params = new String[1];
            params[0] = _operationUID;

            // The counter is queried through a secondary context from the session rather than
            // _contextForRun.
            Context secondaryContext = _integSessionData.getSecondaryContext( "IEFBrowserCommandHandler" ) ;
            metaCount = (String)JPO.invoke( secondaryContext, "IEFProgressCounter", args,
                                            "getProgressCounter", params, String.class );
            _logger.logDebug("[IEFBrowserCommandHandler.getProgressBarStatusDetails] MetaProgressCount :"+metaCount);
        }
        catch( Exception e )
        {
            _logger.log("[IEFBrowserCommandHandler.getProgressBarStatusDetails]Failed to call IEFProgressCounter. Error :"+e.getMessage(), MCADLogger.ERROR);
            _logger.printStackTrace(e);
        }
        
        Hashtable progressDetails = new Hashtable(3);
        progressDetails.put("MetaCurrentCount", metaCount );
        // The file count comes from the inherited fileCurrentCount field, not from the JPO.
        progressDetails.put("FileCurrentCount", String.valueOf(fileCurrentCount));
        
        return progressDetails;
    }
    
    public void setOperationStatusFromClient(String isOperationCancelledStr) 
    {
        try {
            _logger.logDebug("[IEFBrowserCommandHandler.setOperationStatusFromClient] IsOperationCancelled :"+isOperationCancelledStr);
            
            // Only "true", in any case, counts as a cancel; null or any other value does nothing.
            // The local flag is set before the JPO call, so it holds even if that call fails.
            if("true".equalsIgnoreCase(isOperationCancelledStr) ) {
                isOperationCancelled = true;
                String[] args = {};
                String[] params = new String[1];
                params[0] = _operationUID;

                Context secondaryContext = _integSessionData.getSecondaryContext( "IEFBrowserCommandHandler" ) ;
                // Marking the operation as cancelled in the progress counter
                JPO.invoke( secondaryContext, "IEFProgressCounter", args,
                            "setOperationCancelled", params, String.class );
            }
        } catch( Exception e) {
            _logger.log("[IEFBrowserCommandHandler.setOperationStatusFromClient]Failed to call IEFProgressCounter. Error :"+e.getMessage(), MCADLogger.ERROR);
            _logger.printStackTrace(e);
        }
    }


//  END ::Methods implemented for the MCADBeanThread
    
    public void execute( Context context ) throws MCADException
    {
        _logger.log( "[IEFBrowserCommandHandler.execute]...", MCADLogger.GENERAL );
        
        try
        {
            // Starts the transaction only when boundaries are enabled; the matching commit and
            // abort below use the same test.
            if( !disableTransactionBoundary )
            {
                _util.startTransaction( context );
            }
            
            // Set before preProcessCommand so hooks and the JPO run with them; the finally block
            // unsets them on every exit.
            _util.setRPEVariablesForIEFOperation( context, _commandName );
        
            preProcessCommand( context );
        
            // Cancellation is checked before the JPO call, after it, and after post-processing
            // just before the commit, so a cancel seen at any of these points ends in the catch
            // and aborts the transaction.
            checkOperationCancelled();

            String[] argsForJPO = createArgumentForJPO( );
        
            // The JPO program comes from global config for _commandName, and its "execute" method
            // is always the one invoked.
            JPOResultData = executeJPO( context, _globalConfig.getFeatureJPO( _commandName ), 
                                        "execute", argsForJPO );
     
            checkOperationCancelled();
        
            // Returns true only when jpoExecutionStatus equals "true" ignoring case; any other
            // value passes jpoStatusMessage to createException.
            if( isOperationSuccessful( context, JPOResultData ) )
            {
                _logger.log( "[IEFBrowserCommandHandler.execute]JPO execution Successful", MCADLogger.DEBUG );
            
                postProcessResult( context, JPOArgsTable, JPOResultData );
            
                // Re-checks the same table after postProcessResult, which gets it as an argument
                // and can change its status.
                isOperationSuccessful( context, JPOResultData );
            }
        
            checkOperationCancelled();
        
            if( !disableTransactionBoundary )
            {
                _util.commitTransaction( context );
            }
        }
        catch( Exception e )
        {
            _logger.log( "[IEFBrowserCommandHandler.execute] : Exception .." + e.getMessage(), MCADLogger.ERROR );
            if( !disableTransactionBoundary )
            {
                // Rolls back before the message is rewrapped, so nothing from the failed command
                // is committed.
                abortTransaction( context );
            }
            MCADServerException.createException( e.getMessage(), e );
        }
        finally
        {
            // Runs on success and failure alike, after commit or abort.
            _util.unsetRPEVariablesForIEFOperation( context, _commandName );
        }
    }

    private void checkOperationCancelled() throws MCADServerException {

        if ( isOperationCancelled() ) {
            _logger.logDebug( "[IEFBrowserCommandHandler]User cancelled the operation" );
            MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.UserCancelledTheOperation"), null);
        }
        
    }

    protected String[] createArgumentForJPO()  throws MCADException
    {
        // JPO.packArgs returns an array; its first two elements are copied into this two-element
        // array, which is passed to the JPO as its args.
        String argumentForJPO[] = new String[2];
        
        try
        {
            JPOArgsTable.put("GCOObject", _globalConfig );
            JPOArgsTable.put("LanguageName", _serverResourceBundle.getLanguageName() );
            JPOArgsTable.put("OperationUID", _operationUID );
            
            String[] packedArgs     = JPO.packArgs(JPOArgsTable);
            
            argumentForJPO[0] = packedArgs[0];
            argumentForJPO[1] = packedArgs[1];
        }
        catch(Exception e)
        {
            _logger.logError("[createArgumentForJPO] Exception...");
            
            MCADServerException.createException(e.getMessage(), e);
        }
        
        return argumentForJPO;
    }

    /**
     * integName holds the JPO program name; execute passes getFeatureJPO's result here.
     */
    protected Hashtable executeJPO( Context context, String integName, 
                                    String methodName, String[] args )  throws MCADException
    {
        Hashtable  retObject = null;
        
        try
        {
            _logger.log("[IEFBrowserCommandHandler.executeJPO]INVOKING JPO.."+integName, MCADLogger.DEBUG );
            // Invoked with an empty constructor-argument array; only MatrixException is converted
            // below, and other exceptions reach the caller unchanged.
            retObject = (Hashtable) JPO.invoke( context, integName, new String[] {},
                                                methodName, args, Hashtable.class);
        }
        catch(MatrixException e)
        {
            _logger.logError("[IEFBrowserCommandHandler.executeJPO] Exception...");
            MCADServerException.createManagedException(null, null, e);
        }
        
        return retObject;
    }
    
    //Checks the JPO execution status; a failure is reported with the JPO status message.
    protected boolean isOperationSuccessful( Context context, Hashtable jpoReturnTable ) throws MCADException
    {
        boolean isOperationSuccessful    = false;
        
        // A table without jpoExecutionStatus makes this line throw a NullPointerException.
        if( ( ( String )jpoReturnTable.get("jpoExecutionStatus")).equalsIgnoreCase("true") )
        {
            isOperationSuccessful = true;
        }
        else
        {
            MCADServerException.createException( ( String )jpoReturnTable.get("jpoStatusMessage"), null );
        }
        return isOperationSuccessful;
    }

    /**
     * Default hook that does nothing; it runs inside the transaction after the RPE variables are
     * set and before the JPO arguments are packed.
     */
    protected void preProcessCommand( Context context ) throws MCADException
    {
        //Do nothing
        return;
    }

    /**
     * Called only after the JPO reports success; it receives the same tables held in JPOArgsTable
     * and JPOResultData.
     */
    public abstract void postProcessResult( Context context, Hashtable JPOArgsTable, 
                                            Hashtable JPOResultData ) throws MCADException;

    protected void abortTransaction( Context context  )  throws MCADException
    {
        try
        {
            // Aborts only when a transaction is active, so a failure before startTransaction
            // finishes does not try to abort nothing.
            if( context.isTransactionActive() )
            {
                _logger.logError( "Aborting transaction.." );
                context.abort();
            }
        }
        catch( Exception e )
        {
            _logger.logError( "IEFBrowserCommandHandler.abortTransaction]:Error in aborting the transaction" );
            MCADServerException.createException(_serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToAbortTransaction"),e);
        }
    }
  
    protected String getDirectoryForFileOperations() throws Exception{
    
        String absolutePathToSend = "";
        try{
            String tempDirectoryName = _tempDirectory.getName();
            // A relative temp directory name resolves against the process working directory when
            // getAbsolutePath is called.
            File directory = new File( tempDirectoryName );
    
            // Creates the directory and any missing parents before its path is returned for file
            // operations.
            if ( !directory.exists() ) {
                directory.mkdirs();
            }
            absolutePathToSend =  directory.getAbsolutePath();
    
            _logger.logDebug(" [IEFBrowserCommandHandler.getDirectoryForFileOperations] : Absolute path to send is : " +  absolutePathToSend );
        }
        catch( Exception ex ){
            MCADServerException.createException(_serverResourceBundle.getString("mcadIntegration.Server.Message.CannotGetTempDir"), ex);
        } 
        return absolutePathToSend;
    }
  
  private String getServerResponseString(boolean isSuccess, String statusMsg) {
    String serverResponseStr = null;
    // Example: header "Checkin" with an empty statusMsg gives "|true|Checkin|" plus the
    // OperationSuccessful text and "|". A failure with message "X" gives "|false|Checkin|" plus
    // the OperationFailed text, " X" and "|".
    String headingStr  = "|" + _pageHeader + "|";
    Hashtable headingArgs = new Hashtable(2);
    headingArgs.put("NAME", _pageHeader);
  
    if( isSuccess ) {
        String renameOpHeading = "";
        String renameHeading = _serverResourceBundle.getStringWithHtmlSpaces("mcadIntegration.Server.Heading.Rename");
        
        // When the header matches the HTML-spaced rename heading and batch rename is enabled, the
        // scheduled-job message is used and statusMsg is ignored.
        if( _pageHeader.equalsIgnoreCase( renameHeading ) && _globalConfig.isBatchProcessorForRenameEnabled() ) {

            renameOpHeading = _serverResourceBundle.getStringWithHtmlSpaces("mcadIntegration.Server.Message.RenameJobScheduledForBatchProcessor");
        }
        else {
            renameOpHeading = getStringResource("mcadIntegration.Server.Message.OperationSuccessful", headingArgs);
            if(statusMsg != null && !statusMsg.trim().equals("")) {
                renameOpHeading = statusMsg;
            }
        }

        serverResponseStr = "|true" + headingStr + renameOpHeading + "|";
    }
    else {
        serverResponseStr = "|false" + headingStr + getStringResource("mcadIntegration.Server.Message.OperationFailed", headingArgs) + " " + statusMsg + "|";
    }
    return serverResponseStr;
  }

  
  private String getStringResource( String resourceKey, Hashtable resourceArgs ) {
    String resourceStr = null;
  
    // Looks the text up through the session data when it is present and falls back to the resource
    // bundle only when it is null; both get the NAME argument.
    if( _integSessionData != null ) {
        resourceStr = _integSessionData.getStringResource( resourceKey, resourceArgs );
    }
    else {
        resourceStr =_serverResourceBundle.getString( resourceKey, resourceArgs );
    }
    return resourceStr;
  }
}
