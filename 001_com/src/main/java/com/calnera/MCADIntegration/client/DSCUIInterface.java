package com.calnera.MCADIntegration.client;

/* DSCUIInterface defines the methods that are used to access the UI functionality
* from Harness classes
*/
public interface DSCUIInterface {
    /* below static strings are parameter names */

    /**
    * The virtual gateway to which the servlet is mapped.
    */

    static final String PARAM_VIRTUAL_PATH 			= "VIRTUALPATH";
    /**
     * Parameter name used to read the accept-language value through getParameter.
     */
    static final String PARAM_ACCEPT_LANGUAGE   		= "ACCEPTLANGUAGE";
     /**
     * ROOT coming as a parameter
     */
    static final String PARAM_ROOT                              = "ROOT";
    /**
     * Port to which DSC server connects
     */
    static final String PARAM_PORT                             = "PORT";

    /**
     * is enabled to use multiple ports for cadintegrations.
     */
    static final String PARAM_MULTI_PORT_RANGE_ENABLED         = "MULTIPORTRANGEENABLED";

    /**
     * max port to use multiple ports for cadintegrations.
     */
    static final String PARAM_MULTI_PORT_RANGE_MAX              = "MULTIPORTRANGEMAX";

    /**
     * min port to use multiple ports for cadintegrations.
     */
    static final String PARAM_MULTI_PORT_RANGE_MIN             = "MULTIPORTRANGEMIN";

    /**
     * User logged in status.
     */
    static final String PARAM_USER_LOGGED_IN                   ="USERLOGGEDIN";

    /**
     * Parameter name for the charset, read through getParameter.
     */
    static final String PARAM_MCAD_CHARSET                      ="MCADCHARSET";

    /**
     * Parameter name for the debug setting, read through getParameter.
     */
    static final String PARAM_DEBUG				 	  ="DEBUG";

    /**
     * Parameter name for the custom LiveConnect setting.
     */
    static final String PARAM_CUSTOM_LIVECONNECT		  ="CUSTOMLIVECONNECT";

    /**
     * Parameter name for the setting that logs LiveConnect traffic.
     */
    static final String PARAM_LOG_LIVECONNECT_TRAFFIC         ="LOGLIVECONNECTTRAFFIC";

    /**
     * This method calls specified method with given parameter
     *
     * @param     methodName is a name of method that is to be executed
     * @param      parameter will contain all information that's needed to
     *             execute the method with given method name
     * @return     String result of the execution of the given method.
     */
    String callJavaScriptMethod(String methodName,Object[] parameter);

    /**
     * This method returnes value for specified parameter
     *
     * @param     paramName is the name of the parameter
     * @return     String value of the given parameter.
     */
    String getParameter( String paramName);
    /**
     * This method returns String representation of String Resource
     *
     * @param     key the resource key
     * @return     String
     */
    String getStringResource( String key);

}
