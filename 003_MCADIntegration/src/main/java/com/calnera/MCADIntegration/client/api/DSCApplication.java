/*
 * Runs DSC commands for a standalone application from XML request strings and returns the
 * responses as strings. Both constructors build a DSCApplicationClientContext, mark it as an
 * application client, register a DSCApplicationCommandController on it and call connect(). Only
 * then is the context handed to the DSCApplicationCommandManager that executeCommand uses. A
 * request whose root element is named "request" only points to a file: the real request is read
 * from that file, and the response is written to Response.xml in the same directory. Any other
 * root is run directly and its response string is returned.
 */
package com.calnera.MCADIntegration.client.api;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * This class is used to invoke  DSC Commands   
 * 
 */
public class DSCApplication
{
    
    private DSCApplicationClientContext clientContext = null;
    private DSCApplicationCommandManager applicationCommandManager = null; 
    private DSCApplicationListener applicationListener = null;
    
    /**
     * This is the constructor which take input as config file path.
     *  
     * @param configPath
     * @param language 
     * @throws DSCClientException 
     */
    public DSCApplication(String configPath, String language) throws DSCClientException
    {
        // The working directory is user.home, except when os.name contains "Windows"; then the
        // USERPROFILE environment variable is used. If that variable is unset, getenv gives null
        // and that null is what reaches the context.
        String workingDir = System.getProperty("user.home");
        if (System.getProperty("os.name").indexOf("Windows") > -1) 
            workingDir = System.getenv("USERPROFILE");
        clientContext = new DSCApplicationClientContext(configPath, workingDir, language);
        clientContext.setClientType(DSCClientContext.CLIENT_TYPE_APPLICATION);
        // The controller is attached to the context before connect(). The manager gets the context
        // only after connect() returns, so every command it runs sees a connected context.
        DSCApplicationCommandController commandController = new DSCApplicationCommandController(clientContext);
        clientContext.setCommandController(commandController);
        clientContext.connect();
        applicationCommandManager = new DSCApplicationCommandManager();
        applicationCommandManager.setClientContext(clientContext); 
        
    }

    /**
     * Follows the same build and connect sequence as the two-argument constructor, but uses the
     * caller's userDir as the working directory with no operating-system check.
     */
    public DSCApplication(String configPath, String language, String userDir) throws DSCClientException
    {
        clientContext = new DSCApplicationClientContext(configPath, userDir, language);
        clientContext.setClientType(DSCClientContext.CLIENT_TYPE_APPLICATION);
        DSCApplicationCommandController commandController = new DSCApplicationCommandController(clientContext);
        clientContext.setCommandController(commandController);
        clientContext.connect();
        applicationCommandManager = new DSCApplicationCommandManager();
        applicationCommandManager.setClientContext(clientContext); 
    }
    /**
     * @param proxyHost the proxyHost to set
     */
    public  void setProxyHost(String proxyHost)
    {
        // Delegates to the context; by the time any proxy setter can be called, the constructor
        // has already run connect().
        clientContext.setProxyHost(proxyHost);
    }

    /**
     * @param proxyPort the proxyPort to set
     */
    public  void setProxyPort(String proxyPort)
    {
        clientContext.setProxyPort(proxyPort);
    }

    /**
     * @param proxyUser the proxyUser to set
     */
    public  void setProxyUser(String proxyUser)
    {
        clientContext.setProxyUser(proxyUser);
    }

    /**
     * @param proxyPassword the proxyPassword to set
     */
    public  void setProxyPassword(String proxyPassword)
    {
        clientContext.setProxyPassword(proxyPassword);
    }
    
    public void setApplicationListener(DSCApplicationListener applicationListener) {
        this.applicationListener = applicationListener;
    }
    
    public void setDebugEnabled(boolean enabled) {
        clientContext.setDebugEnabled(enabled);
    }
    
    /**
     * @param cmdRequest
     * @return String 
     */
    public String executeCommand(String cmdRequest)
    {
        // response is only assigned on success, so a null return tells the caller the command
        // failed somewhere in parsing, execution or writing.
        String response = null;
        IEFXmlNode requestNode;
        String commandDirectory = null;
        boolean fileBasedCommunication = false;
        DSCCommandResult result=null;          
        try{
            // The incoming string is parsed with the context charset, the same charset used later
            // to read the request file and to encode the response file.
            requestNode = MCADXMLUtils.parse(cmdRequest, clientContext.getCharset() );
            /* There can be two types of communication
              * 1. Through XML string
              * 2. Throughe file
              */
             fileBasedCommunication = isFileBasedCommunication(requestNode);
             if(fileBasedCommunication){
                 // The directory must be read from the pointer node here, before requestNode is
                 // replaced by the file's contents; the file's own root need not carry a dirname
                 // attribute.
                 commandDirectory = getCommandDirectory(requestNode);
                 requestNode = readRequestFromFile(requestNode);
             }
             // In file mode the command is built from the request loaded from disk, not from the
             // pointer node.
             DSCCommand command = new DSCCommand(requestNode,clientContext);
             result = applicationCommandManager.executeCommand(command);
             if(fileBasedCommunication){
                 // In file mode the caller gets back a small pointer XML naming Response.xml, not
                 // the response text itself.
                 response= writeResponseToFile(result, commandDirectory);
             }else{
                 response= result.getResponse();
             }
        }
        catch (Throwable th) {
            // Every Throwable, including Errors, stops here: the message goes to standard output,
            // the stack trace to standard error, and the method returns null instead of
            // propagating.
            System.out.println("Error while executing the command. Error: "+th.getMessage());
            th.printStackTrace();
            
        }
       return response; 
    }

    /**
     * This method is used to read the request string from a file
     * 
     * @param requestNode
     * @return IEFXmlNode
     * @throws MCADException
     */
    private IEFXmlNode readRequestFromFile(IEFXmlNode requestNode)throws MCADException    
    {
        IEFXmlNode parsedNode = null;
        try{
            String fileDirectory = requestNode.getAttribute("dirname");
            String fileName = requestNode.getAttribute("filename");
            // Opens the file named by the filename attribute inside the directory named by
            // dirname, and parses its contents as the real request.
            parsedNode = MCADXMLUtils.parse(new FileInputStream(new File(fileDirectory,fileName)) , clientContext.getCharset());
        }catch(Exception exp){
            String message = "Exception while parsing the request string";
            // The fixed English text is used unless the context and its resource bundle both
            // exist; then the localized text for the parse-error key is used.
            if(clientContext!=null && clientContext.getResourcebundle()!=null){
                message = clientContext.getResourcebundle().getString("mcadIntegration.Applet.Message.ParseError");
            }
            // The message and the original exception are passed to createManagedException under
            // the state name "StateFailed".
            DSCClientException.createManagedException("StateFailed",
                    message,exp);
        }
        return parsedNode;
    }
    
    /**
     * This method is used to write to output to the response file.
     * 
     * @param result
     * @param commandDirectory
     * @return XMLString
     * @throws IOException
     */
    private String writeResponseToFile(DSCCommandResult result, String commandDirectory) throws IOException{        
        // Builds the pointer returned to the caller. For example, with commandDirectory "C:\cmd"
        // it is a "response" element with dirname="C:\cmd" and filename="Response.xml", while the
        // response text itself goes to C:\cmd\Response.xml.
        IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
        rootNode.setName("response");
        Hashtable attrByKeyName = new Hashtable();
        attrByKeyName.put("dirname", commandDirectory);
        attrByKeyName.put("filename", "Response.xml");
        rootNode.setAttributes(attrByKeyName);
        rootNode.setContent("SomeThing");
        // Any Response.xml already in that directory is overwritten. The response is encoded with
        // the context charset so the caller can decode it the same way.
        FileOutputStream out = new FileOutputStream(new File(commandDirectory , "Response.xml"));
        out.write(result.getResponse().getBytes(clientContext.getCharset()));
        out.flush();
        out.close();
        return rootNode.getXmlString(); 
    }
    /**
     * This method is used to check if the communication is file based.
     * 
     * @param requestNode
     * @return
     */
    private boolean isFileBasedCommunication(IEFXmlNode requestNode){
        int rc = 0;
        boolean isFileBased = false;
        // Only the root element name decides the mode. "request" in any letter case, such as
        // "REQUEST", selects file mode; any other root is handled as an inline request.
        if(requestNode.getName().equalsIgnoreCase("request")){
            isFileBased = true;
        }
        return isFileBased;
    }
    
    /**
     * This method is used to get command directory name
     * 
     * @param requestNode
     * @return String
     * @throws Exception
     */
    private String getCommandDirectory(IEFXmlNode requestNode) throws Exception {
        // Returns the dirname attribute exactly as given, so relative paths resolve against the
        // process's current directory when the files are opened.
        return requestNode.getAttribute("dirname");            
    }
}
