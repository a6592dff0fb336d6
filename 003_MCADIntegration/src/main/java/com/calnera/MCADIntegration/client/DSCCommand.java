package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <code>DSCCommand</code> class encapsulates all the 
 * string parameters of the start CAD command and other
 * commands passed from server to the client. This class 
 * exposes methods to get the attribute of the command.
 *
 */
public class DSCCommand
{
    /**
     * Stores the command reference of input command
     */
    private IEFXmlNode commandContent;
    
    /**
     * Stores the reference to the debug logger
     */
    private MCADLogger clientLogger;
    
    /**
     * Stores the MCAD application name, read from the cse
     * attribute or, if that is missing, the MCAD attribute.
     */
    private String application;
    
    /**
     * action to be performed by the command
     */
    private String action = "";

    /**
     * Stores the iid of the command.
     */
    private String iid;

    /**
     * Command Name. cname attribute from the command string
     * mapped to cmd name of this class.
     */
    private String commandName;

    /**
     * Stores the value of the MSP attribute.
     */
    private String _source = "";

    /**
     * Stores the datamodel attribute.
     */
    private String dataModel;
    
    /**
     * Stores the version of MCAD application - cse & harness,
     * supplied with the corresponding atributes.
     */
    private String cseVersion;
    private String harnessVersion;
    
    /**
     * Stores the value of focusbrowser attribute.
     */
    private boolean focusBrowser;
    
    /**
     * Stores the initialdir attribute.
     */
    private String initialDir;
    
    /**
     * Stores the logLevel attribute.
     */
    private int logLevel;
    
    /**
     * Stores the client context.
     */
    private DSCClientContext clientContext;
    
    /**
     * Indicates whether synchronous activity
     */
    private boolean isSynchronous = true;
    
    /**
     * Holds the error code
     */
    private String errorCode;
    
    /**
     * Holds isAsynchronousResponseSent
     */
    private boolean isAsynchronousResponseSent;   
    
    /**
     * Holds the '|' separated arguments of a custom client command
     */
    public String[] customCommandArguments;
    
    /**
	 * Constructor.
	 * 
	 * @param commandString command data as a string
	 * @param clientContext client context
	 * @param isCustomClientCommand if true, the string is split at '|' into
	 * 		customCommandArguments instead of being parsed as XML
	 * @exception DSCClientException 
	 * 		In case of any initialization error.
	 */
    public DSCCommand(String commandString,DSCClientContext clientContext, boolean isCustomClientCommand) throws DSCClientException
    {
    	// Reset here so that only the custom branch leaves a non-null array; XML commands keep it
    	// null.
    	customCommandArguments = null; 
        this.clientContext = clientContext;
        // The logger is taken before the try block, so a context without a debug logger fails
        // before any parsing.
        this.clientLogger = clientContext.getDebugLogger();
        
        try {
			this.clientLogger.logDebug("[Command]Before parsing. The commandString is:"+commandString);
			if(!isCustomClientCommand)
			{
      		  // Parsing uses the context charset, so the same command bytes can yield different
      		  // text under another charset.
      		  this.commandContent = MCADXMLUtils.parse (commandString,clientContext.getCharset());
      		  this.clientLogger.logDebug("[Command]Parsed the command String."+commandString); 
		        // init runs only for XML commands; on the custom path every attribute field keeps
		        // its default, and commandName and application stay null.
		        this.init();
			}
			else
			{
				// StringTokenizer skips empty tokens, so "a||b" gives two arguments, not three,
				// and an empty string gives a zero-length array.
				StringTokenizer st = new StringTokenizer(commandString,"|");
				// countTokens is read before any token is consumed, so the array size matches the
				// loop below exactly.
				customCommandArguments = new String[st.countTokens()];
				int count = 0;
				while(st.hasMoreTokens()){
					customCommandArguments[count] = st.nextToken();
					count = count + 1;
				}
			}
		} catch (MCADException e) {
			// The exception from createException is not thrown here, so whether the constructor
			// fails depends on that method; if it does not throw, a half-built command with no
			// content is returned.
			DSCClientException.createException(e.getMessage(),e);
		}        
    }

    /**
	 * Constructor. 
	 * 
	 * @param commandContent command data as a <code>IEFXmlNode</code> instance
	 * @param clientContext client context
	 * @exception DSCClientException 
	 * 		In case of any initialization error.
	 */
    public DSCCommand(IEFXmlNode commandContent,DSCClientContext clientContext) throws DSCClientException
    {
        // This constructor never sets clientLogger, so it stays null for commands built from a
        // node.
        this.clientContext = clientContext;
        this.commandContent =  commandContent ;
        this.init();        
    }    

    /**
     * Constructor.
     * 
     * @param commandContent command data as a <code>IEFXmlNode</code> instance
     * @exception DSCClientException 
     * 		In case of any initialization error.
     */
    public DSCCommand(IEFXmlNode commandContent) throws DSCClientException
    {
        // Neither clientContext nor clientLogger is set here; both stay null for the life of this
        // instance.
        this.commandContent =  commandContent ;
        this.init();
    }    

    /**
     * This method reads all the XML attributes from
     * the commandContent.
     * 
     */
    private void init() throws DSCClientException
    {
        // One variable is reused for each optional attribute in turn, so each block must read it
        // again before testing it.
        String optionalAttrValue = null;
        /* Retrieve useful values from the Command */

        /* cse/MCAD is a required attribute. */
        this.application = this.commandContent.getAttribute("cse"); 
        // cse takes precedence; MCAD is read only when cse is absent, even if both are present.
        if(this.application == null)
		{			 
        	this.application = this.commandContent.getAttribute("MCAD");      	
        }
		if(this.application == null)
		{
			// As in the constructor, the result of createException is not thrown, so flow may
			// continue with a null application.
			DSCClientException.createException("[Command.init]Exception from Command.init : Application name is null in the command: "+this.commandContent.getXmlString(),null);
		}
		
        /* action defaults to an empty string */
        this.action = this.commandContent.getAttribute("action");
		if(this.action == null)
		{
			// Getters promise an empty string rather than null for a missing action, so callers
			// may compare without a null check.
			this.action = ""; 
		} 	

		/* iid defaults to an empty string */
        this.iid = this.commandContent.getAttribute("iid"); 
		if(this.iid == null)
		{
			this.iid = ""; 
		} 

        /* cname is a required attribute */
        this.commandName = this.commandContent.getAttribute("cname"); 
		if(this.commandName == null)
		{
			// Same pattern as above: a missing cname leaves commandName null unless
			// createException throws by itself.
			DSCClientException.createException("[Command.init]Exception from Command.init : commandName  is null in the command: "+this.commandContent.getXmlString(),null);
		}        
		
        this.cseVersion = this.commandContent.getAttribute("csever");
		if(this.cseVersion == null) 
		{
			// A placeholder text replaces a missing csever, so getCSEVersion never returns null
			// once init has run.
			this.cseVersion = "cse version information not supplied"; 
			System.out.println("[Command.init]Version information of "+this.application+" CSE is not supplied.");
		}    		
		
		this.harnessVersion = this.commandContent.getAttribute("ver");
        if(this.harnessVersion == null) 
        {
		    // Unlike csever, a missing ver is left null; getHarnessVersion can return null.
		    System.out.println("[Command.init]Version information of "+this.application+" Compatible harness is not supplied.");
        }
 
        // A non-numeric loglevel makes Integer.parseInt throw NumberFormatException out of init;
        // when the attribute is absent logLevel stays 0.
        optionalAttrValue = this.commandContent.getAttribute("loglevel");
        if(optionalAttrValue!=null)
        {                
            //parse to int. default to 0
            this.logLevel = Integer.parseInt(optionalAttrValue);
        }

        optionalAttrValue = this.commandContent.getAttribute("focusbrowser");
        if(optionalAttrValue!=null)
        {
            // note that Java is case sensitive for "True" and "False"
            if (optionalAttrValue.equalsIgnoreCase("true"))
            {
                // Any value other than a case-insensitive "true", such as "yes" or "1", sets focus
                // to false.
                this.focusBrowser=true;
            }
            else
            {
                this.focusBrowser=false;                
            }                
        }
        
		optionalAttrValue = this.commandContent.getAttribute("MSP");
		if(optionalAttrValue != null)
		{
			// An empty MSP value is ignored, so _source keeps its empty-string default and is
			// never null.
			if(optionalAttrValue.length() > 0) 
			{
				this._source = optionalAttrValue;
			}
		}        
        
        optionalAttrValue = this.commandContent.getAttribute("initialdir");
		if(optionalAttrValue != null)
        this.initialDir = optionalAttrValue;
        
        optionalAttrValue = this.commandContent.getAttribute("datamodel");
        if(optionalAttrValue != null)
        this.dataModel = optionalAttrValue;
		
        /* synchronous="false" marks the command as asynchronous */
        optionalAttrValue = this.commandContent.getAttribute("synchronous");
        // Only an explicit "false" in any case turns the command asynchronous; any other value or
        // absence keeps it synchronous.
        if(optionalAttrValue != null && optionalAttrValue.equalsIgnoreCase("false"))
            this.isSynchronous = false;
    }
    
    /**
     * This method returns the value of the MSP attribute in the command.
     *
     * @return String.
     */
    public String getSource()
    {
        return this._source;
    }

    /**
     * This method is to retrieve value of mcad attribute stored
     * in this class instance.
     * 
     * @return String.
     */
    public String getApplication()
    {
        return this.application;
    }

    /**
     * This method is to retrieve action attribute stored in this class instance.
     * 
     * @return String. empty string if the attribute is not supplied
     */
    public String getAction()
    {
        return this.action;
    }

    /**
     * This method returns the instance id associated with the command
     * 
     * @return String.
     */
    public String getInstanceID()
    {
        return this.iid;
    }

    /**
     * This method returns the command name stored with this command.
     * 
     * @return String.
     */
    public String getCommandName()
    {
        return this.commandName;
    }
    
    /**
     * This method returns the datamodel attribute.
     * 
     * @return String.
     */
    public String getDataModel()
    {
        return this.dataModel;
    }

    /**
     * This method returns the CSE version stored with this command.
     * 
     * @return String.
     */
    public String getCSEVersion()
    {
        return this.cseVersion;
    }
    
    /**
     * This method returns the CSE Harness version stored with this command.
     * 
     * @return String.
     */
    public String getHarnessVersion()
    {
        return this.harnessVersion;
    }
    
    /**
     * This method returns the content of InitialDir tag mentioned in the xml content.
     * 
     * @return String.
     */
    public String getInitialDir()
    {
        return this.initialDir;
    }
    
    /**
     * This method returns the int flag for debug logging status.
     * 
     * @return int.
     */
    public int getLogLevel()
    {
        return this.logLevel;
    }
    
    /**
     * This method returns the user preference for whether browser 
     * should be in focus or not. 
     * 
     * @return boolean.
     */
    public boolean bringBrowserToFocus()
    {
        return this.focusBrowser;
    }

    /**
     * Accessor to check whether command is synchronous or asynchronous
     * 
     * @return true if command is synchronous else false
     */
	public boolean isSynchronous() 
	{
		return this.isSynchronous;
	}

	/**
     * This method returns the result attribute of the command.
     * 
     * @return String
     */
    public String getResultValue()
    {
        // Read live from the node on each call rather than cached by init, so it returns null when
        // there is no result attribute.
        return this.commandContent.getAttribute("result");
    }
        
    /**
     * Access method to get command string
     *
     * @return String
     */
    public String getCommandString()
    {
        return commandContent.getXmlString();
    }
    
    /**
     * Access method to get command node
     *
     * @return IEFXmlNode
     */
    public IEFXmlNode getCommandContent()
    {
        return this.commandContent;
    }
    
    /**
     * Access method to set error code
     */
    public void setErrorCode( String errorCode )
    {
    	this.errorCode = errorCode;
    }
    
    /**
     * Access method to get error code
     *
     * @return String
     */
    public String getErrorCode()
    {
    	return this.errorCode;
    }
    
	/**
	 * Access method to set isAsynchronousResponseSent
	 */
	public void setIsAsynchronousResponseSent( boolean isAsynchronousResponseSent )
	{
		this.isAsynchronousResponseSent = isAsynchronousResponseSent;
	}

	/**
	 * Access method to get isAsynchronousResponseSent
	 *
	 * @return boolean
	 */
	public boolean isAsynchronousResponseSent()
	{
		return this.isAsynchronousResponseSent;
	}
	
    /**
     * This creates a response to send to server 
     * from asynchronous command"
     *
     */	
	public DSCCommandResult createAsynchronousResponse() throws DSCClientException
	{
		String strResult = null;
		// With a null commandName the reason reads "Command null started" and cname is put into a
		// Hashtable, which throws NullPointerException for null values.
		String strReason = "Command " + this.commandName + " started";
		String strCommandName = this.commandName;

		// create response instance
		IEFXmlNodeImpl responseNode 	= new IEFXmlNodeImpl(1);
		responseNode.setName("response");

		// add attributes
		Hashtable  hashtable = new Hashtable();
		hashtable.put("cname", strCommandName);
		// The iid is fixed at "1" rather than copied from this command's iid.
		hashtable.put("iid", "1");
		hashtable.put("result", "success");
		responseNode.setAttributes(hashtable);

		// create info node
		IEFXmlNodeImpl childNode 		= new IEFXmlNodeImpl(1);
		childNode.setName("info");

		// add reason node
		IEFXmlNodeImpl grandChildNode 	= new IEFXmlNodeImpl(1);
		grandChildNode.setName("reason");
		grandChildNode.setContent(strReason);

		// add child to parent
		childNode.addNode(grandChildNode);
		responseNode.addNode(childNode);

		// get response
		strResult = responseNode.getXmlString();

		// CONTINUE status with isLastCommand false tells the caller the command is still running.
		return new DSCCommandResult(DSCCommandResult.CONTINUE, strResult, false);
	}   
}
