/*
 * Fetches an encryption key. execute sends a SYSTEMGetEncryptionKey request through the shared
 * communicator and decrypts the returned string with MCADCryptUtil. It then wraps the key, or an
 * error reason, in a response XML built by createResultActual. A separate static method runs an
 * external ieffocusbrowser.exe on Windows and returns its exit code.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADCryptUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 *  This class is responsible for retrieving the encryption key from the server.
 */
public class EncryptionKeyHandler extends CommandHdlr 
{
    
    public EncryptionKeyHandler(String integrationName , DSCClientContext clientContext) {
        super(integrationName,clientContext);
    }
    

    public DSCCommandResult execute(DSCCommand cmd) {
        
        String errMsg = "";
        DSCCommandResult result = null;
        
        try {
            
            // Stored in the inherited field, because createResultActual reads its content
            // attributes.
            this.command = cmd;
            
            // Params to be passed to server
            Hashtable commandParams = new Hashtable();
            
            commandParams.put("Command" , "SYSTEMGetEncryptionKey");
            commandParams.put("IntegrationName" ,command.getApplication());                        
                        
            // Passes no path or command name; the request is described entirely by the parameter
            // table.
            Object serverResult = appletServletCommunicator.uploadObjectToServer(null, null, commandParams);
                        
            // The server reply is cast to String; a reply of any other type throws
            // ClassCastException and is handled in the catch block.
            String keyString = MCADCryptUtil.decryptString("YOUR_DECRYPTION_KEY", (String)serverResult);
            
            // A null or empty key counts as failure.
            if (keyString != null && keyString.length() > 0) {
                result =  createResultActual(true, keyString);
            }
            else {
                result =  createResultActual(false, "Failed to generate Encryption Key");                
            }
            
        }
        catch(Exception e) {     
            errMsg = "[ExploreInEnoviaHandler.execute]CRITICAL ERROR: Error while executing the command. Error :" + e.getMessage();
            clientDebugLog.logError(errMsg);
            clientDebugLog.printStackTrace(e);
            result =  createResultActual(false, e.getMessage());
        }
        
        return result;
    }


    
    /**
     * Builds the response root from the command content's attribute table, adding a result value;
     * unlike the connect handler, the table is not copied first.
     */
    private DSCCommandResult createResultActual(boolean result, String errorOrKey) {
        
        IEFXmlNodeImpl root = new IEFXmlNodeImpl(1);
        root.setName("response");
        
        Hashtable commandContentAttribs = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();
        if (result)
            commandContentAttribs.put("result" , "success");
        else
            commandContentAttribs.put("result" , "failure");
        root.setAttributes(commandContentAttribs);
        
        IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
        info.setName("info");
        
        String keyOrReason = "key";
        // Success gives response code 1 and a key element; failure gives code 2 and a reason
        // element holding the message.
        int responseCode = 1;
        
        if (result) {
            responseCode = 1;  
        }
        else {
            keyOrReason = "reason";
            responseCode = 2;
        }
        
        IEFXmlNodeImpl keyNode = new IEFXmlNodeImpl(1);
        keyNode.setName(keyOrReason);
        keyNode.setContent(errorOrKey);
        info.addNode(keyNode);
        
        root.addNode(info);
        
        String resultString = root.getXmlString();
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            clientDebugLog.logDebug("[ExploreInEnoviaHandler.createResultActual]Response created for ExploreInEnoviaHandler:" + resultString);
        
        return new DSCCommandResult(responseCode,resultString,false);
    }
    
    
    /**
     * Returns the external program's exit code, or 0 when the OS is not Windows or when starting
     * or waiting fails.
     */
    public static  int bringBrowserToFocus(DSCClientContext clientContext){
        int exitCode =0;
        try {
            // isOSWindows returns a string, compared to "true" ignoring case.
            if (clientContext.isOSWindows().equalsIgnoreCase("true" )){
                
                
                String command = "ieffocusbrowser.exe "+"\"" + "ENOVIA" + "\"";
                
                Process exe = Runtime.getRuntime().exec(command);
                // waitFor blocks the calling thread until the program exits.
                exitCode =exe.waitFor();
                
            }
        } catch (Exception e) {
            // Failures are logged only in debug builds; otherwise they pass silently.
            if(MCADAppletServletProtocol.DEBUG_BUILD) {
                clientContext.getDebugLogger().printStackTrace(e);
                clientContext.getDebugLogger().logError("[ExploreInEnoviaHandler.bringBrowserToFocus] Not able to bring browser to focus. Exception :"+ e.getMessage()  );
            }
            
        }
        return exitCode;
    }
    
}
