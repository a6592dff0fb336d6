/*
 * Runs a drag-and-drop command on the server as a bean thread. The constructor captures the
 * session's context, logger and configuration objects and resolves four check-in/check-out options
 * up front. run() then packs those options with the XML request into an argument table and passes
 * it to a database program. The outcome is reported only through inherited fields: serverResponse
 * and isSuccessful on success, errorMessage on failure, and isCompleted in every case. run() reads
 * only state that the constructor set.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.HashMap;
import java.util.Hashtable;

import matrix.db.Context;
import matrix.db.JPO;

public class IEFDragDropHandler extends MCADBeanThread
{
	private MCADServerLogger _logger                  = null;
	
	private Context    context = null;
	private MCADGlobalConfigObject	_GlobalConf 	  = null;
	private MCADLocalConfigObject	_LocalConf  	  = null;
	private MCADIntegrationSessionData _integSessionData = null;
	/**
	 * Request XML handed unchanged to the database program under the key "xmlContent".
	 */
	private IEFXmlNode xmlContent = null;
    /**
     * Private and never reassigned in this class, so run() always sends an empty working
     * directory.
     */
    private String sWorkingDirectory = "";
    /**
     * Filled once by the constructor under the keys autoname, maintainlock, deletefiles and lock,
     * then passed whole to the database program.
     */
    private Hashtable checkinCheckoutOptions = new Hashtable();
    
    protected String iid = "";
	/**
	 *This is the constructor for the IEFDragDropHandler class
	 */
	public IEFDragDropHandler(MCADIntegrationSessionData integSessionData, IEFXmlNode xmlContent, String integrationName, String iid) throws MCADException
    {
		_integSessionData	= integSessionData;
    	_logger				= integSessionData.getLogger();
    	this.integrationName = integrationName;
    	this.iid = iid;
        context = integSessionData.getContext();
    	_GlobalConf			= integSessionData.getGlobalConfigObject(integrationName);
        _LocalConf 			= integSessionData.getLocalConfigObject();
        this.xmlContent = xmlContent;
        // Options are resolved here on the constructing thread, so run() sends a fixed snapshot.
        // _GlobalConf and _LocalConf must already be set, because every lookup uses both.
        readCheckinCheckoutOptions(context, checkinCheckoutOptions);
    }
	
	/**
	 * Reads values of the AutoName, MaintainLock, DeleteLocalFileOnCheckin and Lock checkin/checkout options
	 * @param context
	 * @param checkinCheckoutOptions
	 */
	private void readCheckinCheckoutOptions(Context context, Hashtable checkinCheckoutOptions)
	{
		// Each option starts as "false" and keeps that value when its global preference attribute
		// name resolves to null or empty, or when its lookup throws. The four blocks below are
		// independent, so one failing leaves the others unaffected.
		String autoname = "false", maintainlock = "false", deletefiles = "false", lock = "false";

		// Auto Name
		try
		{
			String globalOptionName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-IEF-UseAutoNameOption");			
			if(globalOptionName != null && globalOptionName.length() != 0){
				// Any preference type other than ENFORCED or HIDDEN, including null, falls through
				// to the value stored in the local configuration for this integration under a
				// separate local attribute name.
				String globalOptionValue = _GlobalConf.getPreferenceType(globalOptionName);
				// ENFORCED and HIDDEN preferences are read from the global configuration
				if("ENFORCED".equalsIgnoreCase(globalOptionValue) || "HIDDEN".equalsIgnoreCase(globalOptionValue)){
					autoname = _GlobalConf.getPreferenceValue(globalOptionName);
				} else {
					String localOptionName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UseAutoNameOption");				
					autoname = _LocalConf.getPreferenceValueForIntegration(this.integrationName, localOptionName);
				}
			}
		}
		catch(Exception e)
		{
			_logger.logDebug("[IEFDragDropHandler.readCheckinCheckoutOptions] Exception while reading AutoName Option : " + e.getMessage());
			_logger.printStackTrace(e);
		}
		
		// Maintain Lock on Checkin
		try
		{
			// Same global-or-local resolution as AutoName, using the lock-on-checkin attribute
			// names.
			String globalOptionName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-MCADInteg-LockObjectOnCheckin");
			if(globalOptionName != null && globalOptionName.length() != 0){
				String globalOptionValue = _GlobalConf.getPreferenceType(globalOptionName);
				if("ENFORCED".equalsIgnoreCase(globalOptionValue) || "HIDDEN".equalsIgnoreCase(globalOptionValue)){
					maintainlock = _GlobalConf.getPreferenceValue(globalOptionName);
				} else {
					String localOptionName = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-LockObjectOnCheckin");
					maintainlock = _LocalConf.getPreferenceValueForIntegration(this.integrationName, localOptionName);
				}
			}
		}
		catch(Exception e)
		{
			_logger.logDebug("[IEFDragDropHandler.readCheckinCheckoutOptions] Exception while reading Lock Object On Checkin " + e.getMessage());
			_logger.printStackTrace(e);
		}
		
		// Delete Local Files On Checkin
		try
		{
			String globalOptionName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-MCADInteg-DeleteLocalFileOnCheckin");
			if(globalOptionName != null && globalOptionName.length() != 0){
				String globalOptionValue = _GlobalConf.getPreferenceType(globalOptionName);
				if("ENFORCED".equalsIgnoreCase(globalOptionValue) || "HIDDEN".equalsIgnoreCase(globalOptionValue)){
					deletefiles = _GlobalConf.getPreferenceValue(globalOptionName);
				} else {
					String localOptionName = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-DeleteLocalFileOnCheckin");
					deletefiles = _LocalConf.getPreferenceValueForIntegration(this.integrationName, localOptionName);
				}
			}	
		}
		catch(Exception e)
		{
			_logger.logDebug("[IEFDragDropHandler.readCheckinCheckoutOptions] Exception while reading Delete Local File On Checkin " + e.getMessage());
			_logger.printStackTrace(e);
		}
		
		// Lock On Checkout
		try
		{
			// Same resolution again, using the lock-on-checkout attribute names.
			String globalOptionName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Pref-MCADInteg-LockObjectOnCheckout");
			if(globalOptionName != null && globalOptionName.length() != 0){
				String globalOptionValue = _GlobalConf.getPreferenceType(globalOptionName);
				if("ENFORCED".equalsIgnoreCase(globalOptionValue) || "HIDDEN".equalsIgnoreCase(globalOptionValue)){
					lock = _GlobalConf.getPreferenceValue(globalOptionName);
				} else {
					String localOptionName = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-LockObjectOnCheckout");
					lock = _LocalConf.getPreferenceValueForIntegration(this.integrationName, localOptionName);
				}
			}
		}
		catch(Exception e)
		{
			_logger.logDebug("[IEFDragDropHandler.readCheckinCheckoutOptions] Exception while reading Lock Object On Checkout " + e.getMessage());
			_logger.printStackTrace(e);
		}
		
		// Each value is the resolved option string, or "false" where resolution did not happen.
		checkinCheckoutOptions.put("autoname", autoname);
		checkinCheckoutOptions.put("maintainlock", maintainlock);
		checkinCheckoutOptions.put("deletefiles", deletefiles);
		checkinCheckoutOptions.put("lock", lock);
	}
	
    public void run()
    {
    	
		IEFXmlNodeImpl _serverResponse = null; 
    	try
    	{
    		String[] args = new String[5];
    		String hyperlink = "";
    		// GCO table, local configuration and integration name are added only when non-null,
    		// because Hashtable rejects null values. The other entries are put unconditionally.
    		HashMap gcoMap = _integSessionData.getIntegrationNameGCOTable(context);
			Hashtable argumentsMap = new Hashtable(); 
			if(gcoMap != null){
				argumentsMap.put("gcoTable", gcoMap);
			}
			if(_LocalConf != null){
				argumentsMap.put("lco", _LocalConf);
			}
			if(integrationName != null){
				argumentsMap.put("integrationName", integrationName);
			}
			argumentsMap.put("xmlContent", xmlContent);
			argumentsMap.put("sWorkingDirectory", sWorkingDirectory);
			argumentsMap.put("checkinCheckoutOptions", checkinCheckoutOptions);
			argumentsMap.put("acceptLanguage", _integSessionData.getLanguageName());
			if(hyperlink != null){
				argumentsMap.put("hyperlink", hyperlink);
			}
			argumentsMap.put("mcadCharset", "UTF-8");
			// packArgs serialises the table into the String[] form that JPO methods take,
			// replacing the placeholder array.
			args = JPO.packArgs(argumentsMap);
			// Calls method DragDrop of program emxMSFDragAndDrop with the packed arguments and
			// casts the result to IEFXmlNodeImpl. The second array holds five nulls.
			_serverResponse = (IEFXmlNodeImpl) JPO.invoke(context, "emxMSFDragAndDrop", args, "DragDrop", new String[5], IEFXmlNodeImpl.class);
			// The response is stored before the success flag is raised, so a successful result
			// always has its response in place.
			this.serverResponse = _serverResponse;
    		this.isSuccessful = true;
    	}
    	catch(Throwable e)
    	{		
   		 // Catching Throwable, not just Exception, means errors are also recorded as a failure
   		 // message.
   		 _logger.log("[IEFDragDropHandler.run] Failed while processing drag drop command. Error :"+e.getMessage(), MCADLogger.ERROR);

   		 
    		_logger.printStackTrace(e);
    		this.isSuccessful = false;
    		this.errorMessage = e.getMessage();
    	}
    	finally
    	{
    		// Set in finally, so completion is signalled on both success and failure. It is the
    		// last write run() makes.
    		this.isCompleted = true;
   		 
    	}
    }

}
