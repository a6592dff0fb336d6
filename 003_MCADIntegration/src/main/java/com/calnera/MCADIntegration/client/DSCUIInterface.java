package com.calnera.MCADIntegration.client;

/**
 * Abstraction over the page hosting the client: JavaScript calls, page parameters and string
 * resources.
 */
public interface DSCUIInterface
{
    /**
     * Parameter keys for getUIParameterValue; ROOT is sent as the first argument of gotoNextPage.
     */
    static final String PARAM_ROOT				= "ROOT";
    static final String PARAM_CUSTOM_LIVECONNECT		= "CUSTOMLIVECONNECT";
    static final String PARAM_LOG_LIVECONNECT_TRAFFIC 	= "LOGLIVECONNECTTRAFFIC";
    static final String PARAM_REDIRECT 					= "REDIRECT";
    
    /**
     * Method that does handles all the UI and Java script calls
     */
    public abstract String callJavaScriptMethod(String funcName, Object args[]);
    
    /**
     * Returns the UI Parameter value
     * @param paramName
     * @return parameter value
     */
    public abstract String getUIParameterValue(String paramName);

	/**
	 * Returns the string resource for the given key
	 */
	public abstract String getStringResource(String key);

}
