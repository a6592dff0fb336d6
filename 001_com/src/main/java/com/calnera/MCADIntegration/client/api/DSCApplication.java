package com.calnera.MCADIntegration.client.api;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

//This API Class provides a straight forward layer for web applications to
//interact with MxCAD. They call this API by passing in XML strings representing the various commands and
//data required. The API then returns a response per the command's requirement.
public class DSCApplication {

    private DSCClientContext        clientContext               = null;
    private DSCApplicationCommandManager   applicationCommandManager          = null;
    private DSCApplicationListener applicationListener         = null;

    
    //Constructor. The XML commands that need to be sent to the API for processing
    //are sent in the form of a String input parameter to executeCommand.
    //The output returned by the API is an XML string representing the output
    //from the command.
    public DSCApplication(String serverURL, String acceptLanguage) 
    {
        // The user's home directory is passed to the client context along with the server URL and
        // language.
        String userHomeDirectory = System.getProperty("user.home");   
        this.clientContext = new DSCClientContext(serverURL,userHomeDirectory,acceptLanguage);
        clientContext.setClientType(2);
        this.clientContext.connect();       
        // The manager gets the same context object, so proxy and debug settings made through this
        // class reach command execution.
        this.applicationCommandManager = new DSCApplicationCommandManager();
        applicationCommandManager.setClientContext(clientContext);
    }
    
    //If the client (applications, using this API) needs the communication 
    //between themselves and MCAD components to go through a proxy, the 
    //applications should set the proxy settings in this API call.
    //This must be executed before the execute API is called.
    public void setProxyHost(String proxyHost)
    {
        this.clientContext.setProxyHost(proxyHost);
    }
    
    //If the client (applications, using this API) needs the communication 
    //between themselves and MCAD components to go through a proxy, the 
    //applications should set the proxy settings in this API call.
    //This must be executed before the execute API is called.
    public void setProxyPort(String proxyPort)
    {
        this.clientContext.setProxyPort(proxyPort);
    }

    //If the client (applications, using this API) needs the communication 
    //between themselves and MCAD components to go through a proxy, the 
    //applications should set the proxy settings in this API call.
    //This must be executed before the execute API is called.
    public void setProxyUser(String proxyUser)
    {
        this.clientContext.setProxyUser(proxyUser);
    }
    
    //If the client (applications, using this API) needs the communication 
    //between themselves and MCAD components to go through a proxy, the 
    //applications should set the proxy settings in this API call.
    //This must be executed before the execute API is called.
    public void setProxyPassword(String proxyPassword)
    {
        this.clientContext.setProxyPassword(proxyPassword);
    }

    
    //Stores the listener supplied by the client application.
    public void setApplicationListener(DSCApplicationListener applicationListener)
    {
        this.applicationListener = applicationListener;
    }
    
    //This method sets or resets the debugMode.
    public void setDebugEnabled(boolean isDebugEnabled)
    {
        this.clientContext.setDebugEnabled(isDebugEnabled);
    
    }
    
    //This is main which processes the commands. The output parameter is an XML string representing
    //the output parameter object.
    //null is returned when an error occurs.
    public String executeCommand(String commandContent)
    {
        String commandResponse = null;
        boolean isFileBasedCommand = false;
        String commandDirectory = null;
        
        // Any failure, including malformed XML, an unreadable request file or a handler error, is
        // caught below. The caller then gets null rather than an exception.
        try {
        
            ParsedXML commandPacket = MCADXMLUtils.parse(commandContent, clientContext.getCharset());
            
            // Any root name other than request is treated as a command packet.
            isFileBasedCommand = isFileBasedCommunication(commandPacket);
            
            if(isFileBasedCommand)
            {
                // The directory is taken from the pilot packet before it is replaced by the file's
                // content. The response is later written to that same directory.
                commandDirectory = getCommandDirectory(commandPacket);
                commandPacket = readRequestFromFile(commandPacket);
            }
        
            //create command from the parsed packet
            DSCCommand command = new DSCCommand(commandPacket, clientContext);
                
            //Execute command
            DSCCommandResult commandResult = applicationCommandManager.executeCommand(command);
        
            if(isFileBasedCommand)
            {
                // In file mode the caller gets only a small response element that points to the
                // response file, not the command output itself.
                commandResponse = writeResponseToFile(commandResult,commandDirectory); 
            }
            else
            {
                commandResponse = commandResult.getResponse();
            }

        } catch(Throwable exception) 
        {
            System.out.println("Error while executing the command. Error: " + exception.getMessage());
            exception.printStackTrace();
        }   
        return (commandResponse);
    }

    
    private ParsedXML readRequestFromFile(ParsedXML pilotCommandContent) throws MCADException
    {
        ParsedXML commandContent = null;
    	try {
            String commandDirectory = pilotCommandContent.getAttribute("dirname");
            String fileName = pilotCommandContent.getAttribute("filename");            
            
        	// The request is read from the file named by the pilot packet's filename attribute,
        	// inside its dirname directory.
        	FileInputStream fileInputStream = new FileInputStream(new File(commandDirectory,fileName));
    	    commandContent = MCADXMLUtils.parse(fileInputStream, clientContext.getCharset());
    	    
    	} catch (Exception exception) {
    		MCADException.createException("Exeption while parsing the request string. Error :", exception);
    	}
    	
        return (commandContent);
    }

    
    /**
     * Writes the command output to Response.xml in the given directory, replacing any earlier file
     * of that name. Returns an XML element whose dirname and filename attributes tell the caller
     * where to read the output.
     */
    private String writeResponseToFile(DSCCommandResult result, String applicationDirectory) throws IOException
    {
        ParseNode responseNode = new ParseNode(1);
        responseNode.setName("response");

        Hashtable commandAttributes = new Hashtable();
        commandAttributes.put("dirname",applicationDirectory);
        commandAttributes.put("filename","Response.xml");
        responseNode.setAttributes(commandAttributes);
        responseNode.setContent("SomeThing");
        
        
        FileOutputStream fileOutputStream = new FileOutputStream(new File(applicationDirectory,"Response.xml"));
        String outputLine = result.getResponse();
        // The output is encoded with the same charset that was used to parse the request.
        fileOutputStream.write(outputLine.getBytes(clientContext.getCharset()));
                
        fileOutputStream.flush();
        fileOutputStream.close();
        
        return (responseNode.getXmlString());   
    }

    private boolean isFileBasedCommunication(ParsedXML rootPacket)
    {
        boolean isFileBasedCommunication = false;
        
		String rootNodeName = rootPacket.getName();
           
        if(rootNodeName.equalsIgnoreCase("request")) { //the root node of the packet will be request when it is file based communication and command when it is Command based communication. 
        	isFileBasedCommunication = true;
		} else {
			isFileBasedCommunication = false; 
		}
		
        return (isFileBasedCommunication);
    }

    private String getCommandDirectory(ParsedXML commandContent) throws Exception
    {
        String commandDirectory = commandContent.getAttribute("dirname"); 
        return (commandDirectory);
    }

    
}
