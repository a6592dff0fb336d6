package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.helpers.CheckoutHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler;
import com.calnera.MCADIntegration.ui.IEFUIObjectHelper;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

/**
 * IEFUIObjectHelper backed by a DSCClientContext; it hands UI requests on to the context, its
 * logger, its resource bundle and the server communicator.
 */
public class DSCClientUIObjectHelper implements IEFUIObjectHelper
{
    protected DSCClientContext clientContext = null;
    protected MCADLogger logger = null;
    protected DSCClientResourceBundle resourceBundle = null;
    protected DSCClientServerCommunicator clientServerCommunicator = null;
    
    
    /**
     * Consructor
     */
    public DSCClientUIObjectHelper(DSCClientContext clientContext)
    {
        this.clientContext = clientContext;   
        
        logger = this.clientContext.getDebugLogger();
        resourceBundle = this.clientContext.getResourcebundle();
        // One communicator is kept here for the CheckoutHelper; executeCommandOnServer creates a
        // new one on each call.
        clientServerCommunicator = new DSCClientServerCommunicator(this.clientContext);
    }
       
    /**
     * invokes the command handler programatically for given command
     */
    public String callCommandHandler(String commandName, 
                                   String context, 
                                   String location,
                                   boolean isRootCall) throws MCADException
    {
        String contextId = clientContext.getCommandController().callCommandHandler(commandName, 
                                                                context, 
                                                                location, 
                                                                isRootCall);
        return contextId;
    }
    
    
    /**
     * Executes the command on the MCAD module
     * @param commandName
     * @param commandObject
     * @return
     */
    public Object executeCommandOnServer(Hashtable commandName, Object commandObject)  throws MCADException
    {     
        DSCClientServerCommunicator serverCommunicator = new DSCClientServerCommunicator(this.clientContext);
     
        //Execute the command
        Object returnObject = serverCommunicator.uploadObjectToServer(null, commandObject, commandName);
        
        return returnObject;
    }
    
    
    /**     
     * @return the global config object for the given integration
     */
    public MCADGlobalConfigObject getGCO(String strientName) throws MCADException
    {
        return this.clientContext.getGCO(strientName);
    }
    
    /**
     * @return the local config object
     */
    public MCADLocalConfigObject getLCO()
    {
       return clientContext.getLCO();    
    }
    
    
    /**
     * @return the checkout directory adjusted for the client OS
     */
    public String getModifiedCheckoutDirectory(String checkoutDirectory)
    {
        return IEFCommandPreProcessor.getModifiedDirPath(checkoutDirectory, clientContext.isOSWindows());   
    }
    
    
    /**
     * Returns the path the given directory is aliased to for the user,
     * or the given path itself if no alias is registered for it.
     */
    public String getResolvedPathForAliasDirectory(String aliasDirectoryName, 
                                                 String resolvedDirPath)    
    {
        String aliasPath = "";
        String aliasDirName = aliasDirectoryName;
        aliasPath =resolvedDirPath;
        
 
        // Falls back to the given resolved path unless an alias map for this directory contains
        // that path as a key.
        if(clientContext.isUserDirAliasRegistered(aliasDirName)) 
        {
            Hashtable userDirAliasMap = clientContext.getUserDirAliasMap(aliasDirName);
            if( userDirAliasMap != null )
            {
                String aliasMapForResolvedPath = "";
                if(userDirAliasMap.size() > 0) 
                {
                    if( userDirAliasMap.containsKey(resolvedDirPath)) 
                    {
                        aliasMapForResolvedPath = (String) userDirAliasMap.get(resolvedDirPath);
                        aliasPath = aliasMapForResolvedPath;
                    }
                }
            }
        }
            
        return aliasPath;
        
    }

    /**
     * Method to fetch the resource bundle tokens
     * @param resourceTokenKey
     * @return
     */
    public String getString(String resourceTokenKey)
    {
        return this.resourceBundle.getString(resourceTokenKey);
    }
 
    /**
     * Method to fetch the resource bundle tokens and replace
     * the same with the string
     * @param resourceTokenKey
     * @param tokenReplacementsMap
     * @return
     */
    public String getString(String resourceTokenKey, Hashtable tokenReplacementsMap)
    {
        return this.resourceBundle.getString(resourceTokenKey, tokenReplacementsMap);
    }
    
    /**
     * Called when a UI object activity starts; nothing to do here.
     */
    public void uiObjectActivityStarted()
    {
    }

    /**
     * Called when a UI object activity ends; nothing to do here.
     */
    public void uiObjectActivityEnded()
    {
    }
    
    /**
     * @return the user's hardlink directory
     */
    public String getUserHardlinkDirectory()
    {
        return clientContext.getUserHardlinkDirectory();
    }

	/**
	 * Returns the validation result as a string, "false" on client errors. The check runs on the
	 * context's worker thread.
	 */
	public String isCheckoutDirectoryValid(String context, String checkoutDir)
	{
        String returnStr = "false";
        CheckoutHelper chkObj=null;
        
        IEFWorkerThread workerThread = clientContext.getWorkerThread();
        try 
        {
            //Create File transfer Handler
            DSCFileTransferHandler fileTransferhandler = this.clientContext.createFileTransferHandler();
            
          //get instance of custom CheckoutHelper
            try 
            {   	
            	
                // These type names must match a CheckoutHelper constructor (String, communicator,
                // file transfer handler, context) in the same order, for lookup through the client
                // registry.
                String [] constructArgType = new String[4];
                constructArgType[0] = "java.lang.String";
                constructArgType[1] = "com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator";
                constructArgType[2] = "com.calnera.MCADIntegration.client.servercommunication.DSCFileTransferHandler";
                constructArgType[3] = "com.calnera.MCADIntegration.client.DSCClientContext";
                

                Object [] constructArgs = new Object[4];
                constructArgs[0] = context;
                constructArgs[1] = clientServerCommunicator;
                constructArgs[2] = fileTransferhandler;
                constructArgs[3] = clientContext;
                chkObj= (CheckoutHelper) DSCCustomClassFactory.getCustomClassInstance("com.calnera.MCADIntegration.client.helpers.CheckoutHelper",constructArgType,constructArgs,clientContext.getClientRegistry());    	
            }
            catch (Exception e) 
            {
                // A creation failure is only logged, so chkObj stays null and is still passed to
                // the worker thread.
                String  errorMessage = "[DSCClientUIObjectHelper.isCheckoutDirectoryValid]" +
                                       "CRITICAL ERROR: Error while creating CheckoutHelper. Error :" + e.getMessage();
                
                logger.logError(errorMessage);
                
                logger.printStackTrace(e);
            }                     
            Object argArray[] = new Object[1];
            argArray[0] = checkoutDir;
            workerThread.executeTask(chkObj,"validateCheckoutDirectory",argArray, true);

            // Unless the task succeeds, the result stays "false".
            if(workerThread.isTaskSuccessful(  ))
            {
                returnStr = (String)workerThread.taskResult(  );
            }                    
        }
        catch(DSCClientException clientexception)
        {        
            printStackTrace(clientexception);
            
            returnStr = "false";
        }
        
        return returnStr;	
	}
    
    /**
     * Returns the user name 
     * @return
     */
    public String getUserName()
    {
       return clientContext.getUserName();    
    }

    
    /**
     * Logs the debug message to the debug log file
     * @param debugMessage
     */
    public void logDebugMessage(String debugMessage)
    {
        logger.logDebug(debugMessage);
    }
    
    
    /**
     * Logs the error message in the error log file
     * @param errorMessage Log message
     */
    public void logErrorMessage(String errorMessage)
    {
        logger.logError( errorMessage);    
    }
    
    /**
     *  Prints the trace
     * @param throwable
     */
    public void printStackTrace(Throwable throwable) 
    {
        logger.printStackTrace(throwable);
    }
	
    public int getClientType() 
    {	
      return clientContext.getClientType();
    }
    
	public Object executeSilentCommandOnServer( Hashtable params, String str) 
	{
		// Always returns null and runs nothing on the server.
		return null;
	}
	
	
	public boolean isDirectoryAliased(String context ,String path){
		return clientContext.isDirectoryAliased(context,path);
	}
    
    
}
