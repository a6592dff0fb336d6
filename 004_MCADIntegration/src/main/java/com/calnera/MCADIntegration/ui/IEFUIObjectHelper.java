package com.calnera.MCADIntegration.ui;

import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import java.util.Hashtable;

/**
 * Callback supplied to IEFUIObject through setListener; it provides logging, configuration
 * lookups, resource strings and server command execution to UI object code.
 */
public interface IEFUIObjectHelper
{
	/**
	 * refreshPageList is passed as a single String, and submitContent chooses whether current page
	 * content is sent along with the command.
	 */
	public String callCommandHandler( String commandName, String pageName, String refreshPageList, boolean submitContent ) throws MCADException;

	/**
	 * Returns global config object
	 * @return global config object
	 * @param 		refreshCache			refresh flag for the global config object
	 * @exception	MCADException
	 */
	public abstract MCADGlobalConfigObject getGCO( String refreshCache ) throws MCADException;

	/**
	 * Returns local config object
	 * @return local config object
	 * @exception DSCClientException
	 */
	public abstract MCADLocalConfigObject getLCO() throws DSCClientException;
	
	/**
	 * Returns the resource value from the property file for the given resource key
	 * @param key Resource key
	 * @return Returns the resource value in string form
	 */
	public abstract String getString( String key );

	/**
	 * Returns the resource value from the property file for the given resource key
	 * and table
	 *
	 * @param key 	Resource key
	 * @param countryCode table used for the resource lookup
	 * @return Returns the resource value in string form
	 */
	public abstract String getString( String key, Hashtable countryCode );

	/**
	 * Substitutes the local path separator in the checkout directory by the '/' 
	 * and checks for its validity
	 * @param	checkOutDir		local checkout directory 
	 * @param 	modifiedDir 	local checkout directory with Path Separator
	 *							consistent with the design file
	 * @return	error:invalid checkout directory
	 * 			ok
	 */ 
	public abstract String isCheckoutDirectoryValid( String checkOutDir, String modifiedDir );

	/**
	 * Takes file path, adds an extra forward slash '/' whereever there is a 
	 * single forward back/forward slash
	 *
	 * @param fileName 	possible valid file path
	 * @return 	File name/path with unique instance of forward slash
	 */ 
	public abstract String getModifiedCheckoutDirectory( String fileName );

	/**
	 * Check if a directory is aliased or not by verifying the
	 * directory string with the checkout directory.
	 *
	 * If the checkoutdir begins with an alias and the directory
	 * begins with the resolved path of the alias, then they are in
	 * the same directory.
	 *
	 *
	 * Return the alias directory
	 * @param  	directory directory to check
	 * @param 	aliasDir    name of the alias
	 * @return aliased directory
	 */
	public abstract String getResolvedPathForAliasDirectory( String aliasDir, String directory );

	/**
	 *
	 * Check if a directory is aliased or not by verifying the
	 * directory string with the checkout directory.
	 *
	 * If the checkoutdir begins with an alias and the directory
	 * begins with the resolved path of the alias, then they are in
	 * the same directory.
	 *
	 * @param     directory			directory to check
	 * @param	  aliasDir  		name of the alias
	 * @return boolean is aliased or not
	 */
	public abstract boolean isDirectoryAliased( String directory, String aliasDir );

	/**
	 * Returns user name in the context on whose behalf this page is drawn
	 * for all tabs.
	 * @return 	user name
	 */ 
	public abstract String getUserName();

	/**
	  * Returns User Hardlink Directory
	  * @return user hardlink directory
	  */
	 public String getUserHardlinkDirectory();
	 
	/**
	 * Indicates that UIObject's code has started execution and it has control on UI objects.
	 *
	 */
	public abstract void uiObjectActivityStarted();

	/**
	 * Indicates that UIObject's code have completed and control is released on UI objects.
	 */
	public abstract void uiObjectActivityEnded();

	/**
	 * Executes the command indicated by the 'cmd' field in hashtable passed as 'params'. Inner objects in this hashtable are sumitted
	 * for current page to server. e.g. if there is a tab named Attributes whose data is A in current page and tab Parts whose data
	 * is B then if we do execCmdOnServer( Attributes, { cmd="getNextPage", Parts=>{} } ) then both A and B data are submitted
	 * to server.
	 *
	 * @param		 params				Command to execute on server and data
	 * @return 		 Object				Return value of command executed on server.
	 * @throws		MCADException Exception from server side if any.
	 */
	public Object executeCommandOnServer( Hashtable params, Object responseQueueObject ) throws MCADException;
	
	/**
	* Logs the debug messages 
	*
	*/
	public void logDebugMessage( String message );

	/**
	* Logs the error messages 
	*
	*/
	public void logErrorMessage( String message );
	
	/**
	* Prints the stack trace of the given throwable
	*
	*/
	public void printStackTrace( Throwable throwable );

	/**
	* Returns the client Type 
	*
	*/
	public int getClientType();
	
	/**
	* Executes a command on the server without user interaction
	*
	*/
	Object executeSilentCommandOnServer(Hashtable params, String methodName);
}
