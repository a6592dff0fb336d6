package com.calnera.MCADIntegration.client;

/**
 * <code>DSCSocketBasedClient</code> interface defines the methods
 * to communicate port number to CSE using ping call and closing
 * the client on error. 
 *
 */
public interface DSCSocketBasedClient
{
    /**
     * Keys passed to getParameter; each names a parameter supplied by the hosting page.
     */
    static final String PARAM_VIRTUAL_PATH			=	"VIRTUALPATH";
    static final String	PARAM_ACCEPT_LANGUAGE		=	"ACCEPTLANGUAGE";
    static final String PARAM_PORT					=	"PORT";
    /**
     * The three multi-port keys work together: enabled switches range use on, and MIN and MAX
     * bound the ports that may be tried.
     */
    static final String PARAM_MULTI_PORT_RANGE_ENABLED	=	"MULTIPORTRANGEENABLED";
    static final String PARAM_MULTI_PORT_RANGE_MAX		=	"MULTIPORTRANGEMAX";
    static final String PARAM_MULTI_PORT_RANGE_MIN		=	"MULTIPORTRANGEMIN";
    static final String PARAM_USER_LOGGED_IN			=	"USERLOGGEDIN";
    static final String PARAM_MCAD_CHARSET				=	"MCADCHARSET";    
    static final String PARAM_DEBUG						=	"DEBUG";
    /**
     * Unlike the other keys this one is mixed case, so lookups that are case sensitive must use it
     * exactly.
     */
    static final String PARAM_SESSION_ID				=	"sessionId";

    /**
     * Returns parameter value from web page for specified key.
     * It is dependent on implementation to return appropriate value.
     * These parameters are provided by the calling html page.
     * 
     * @param	key	key whose value is to be obtained.
     * @return	value for specified key.
     */
    public String getParameter(String key);
    
    /**
     * Communicates port number to CSE using ping call.
     * 
     * @param hostPort	port of host on which the client server 
     * 					is running.
     * @exception Exception. Implementation class may throw
     * 					excception as required.
     * @return String 
     * 					throws exception in case of error.
     */
    public String communicatePortNumberToCSE(int hostPort)
    throws Exception;
    
    /**
     * This method is called by client server if there is any
     * error while creating server socket to listen or get
     * message from CSE. 
     * 
     * @param message		message for the error.
     * @exception Exception. Implementation class may throw
     * 					excception as required.
     */
    public void handleSocketCreationError(String message)
    throws Exception;

    /**
     * This method is used to show error when Client Software Major
     * and Minor Version does not matches with CAD version. 	
     * 
     * @param clientVersion		Client Software version
     * @param serverVerion     server software version			
     */ 
    public void handleVersionMismatchError(String clientVersion, String serverVerion) throws Exception;
    
	/**
	 * Returns the name of MCADDefaultCommandManager implementation for use in 
	 * accessing IEF functionality
	 */
	public String getDefaultCommandManger();
}
