/*
 * Applies a user's preference edits, grouped by tab name, to a clone of the session's local config
 * object and then stores that clone through the session, and also builds per-tab lists of admin
 * and workspace table names. The constructor resolves the real names of three preference
 * attributes and, outside cloud and POD environments, checks whether the user holds the bulk
 * loader role. updatePreferences compares each incoming key against those resolved names to pick
 * how it is written. Every tab except "Global" feeds integration-specific values, "Global" feeds
 * global values, and the business object update runs only after both have been merged.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.Context;

public class IEFPreferencesHandler
{

	private MCADServerLogger logger = null;
	
	private MCADIntegrationSessionData integSessionData = null;
	
	private MCADMxUtil util = null;

	private String bulkLoadingAttrName = null;
	private String defaultTypePolicySettingsAttrName = null;
	private String integrationToGCOMapping = null;

	private String bulkLoaderRoleName = null;
	/**
	 * Stays false unless the role check below runs, so in cloud or POD environments the
	 * bulk-loading attribute is always skipped by updatePreferences.
	 */
	private boolean isBulkLoaderRoleAssigned = false;
	
	public IEFPreferencesHandler(Context context, MCADIntegrationSessionData integSessionData) throws Exception
	{
		this.integSessionData = integSessionData;

		this.logger = integSessionData.getLogger();
		
		this.util = new MCADMxUtil(context, this.logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());

		// Resolved once here so that each incoming preference key can be matched with a plain
		// equals against the actual attribute names.
		this.defaultTypePolicySettingsAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-DefaultTypePolicySettings");
		this.integrationToGCOMapping = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-IntegrationToGCOMapping");
		this.bulkLoadingAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UseBulkLoading");
		
		if(!(MCADMxUtil.isCloudEnvironment() || MCADMxUtil.isPODEnvironment())){
			this.bulkLoaderRoleName = "role_IEFBulkLoader";
			this.isBulkLoaderRoleAssigned = util.isRoleAssigned(context, this.bulkLoaderRoleName);
		}
	}
	
	public void updatePreferences(Context context, Hashtable preferences) throws MCADException
	{
		try
		{
			// Every edit goes to the object returned by clone, and the session is handed that
			// object only at the end through updateMatrixLocalConfigObject.
			MCADLocalConfigObject localConfig = (MCADLocalConfigObject) ((MCADLocalConfigObject)this.integSessionData.getLocalConfigObject()).clone();
		
			// A null table changes nothing and skips the business object update.
			if(preferences != null)
			{
				Enumeration tabNames = preferences.keys();

				while(tabNames.hasMoreElements())
				{
					String tabName = (String)tabNames.nextElement();
					// "Global" is skipped in this loop and applied separately after all other
					// tabs.
					if(!tabName.equals("Global"))
					{
						logger.logDebug("[IEFPreferencesHandler.updatePreferences]TabName = " + tabName);
						
						Hashtable tabPreferences = (Hashtable)preferences.get(tabName);
						
						if(tabPreferences != null)
						{
							Enumeration attrNames = tabPreferences.keys();
							while(attrNames.hasMoreElements())
							{
								String attrName = (String)attrNames.nextElement();
								String attrValue = (String)tabPreferences.get(attrName);
								
								// Empty keys are ignored; a bulk-loading key from a user without
								// the role matches the first branch, which writes nothing, so the
								// stored value stays as it was.
								if(!attrName.isEmpty())
								{
									/* Donot change the attribute value if the user is hacking in UI */
									if(attrName.equals(this.bulkLoadingAttrName) && !this.isBulkLoaderRoleAssigned){
										String bulkLoadingValue = "false";
									}else if(attrName.equals(this.defaultTypePolicySettingsAttrName))
									{
										// The default type policy attribute is stored twice: as
										// the tab's default type policy settings and as an
										// ordinary preference value for that tab.
										localConfig.setDefaultTypePolicySettings(tabName, attrValue);
										logger.log("[IEFPreferencesHandler.updatePreferences]Updating Default Type Policy Settings : " + attrValue, MCADLogger.DEBUG);
										
										localConfig.setPreferenceValueForIntegration(tabName, attrName, attrValue);										
									}else
									{
										localConfig.setPreferenceValueForIntegration(tabName, attrName, attrValue);
									}
								}
							}
						}
					}
				}
				
				Hashtable globalPreferences = (Hashtable)preferences.get("Global");
				if(globalPreferences != null)
				{
					Enumeration globalKeys = globalPreferences.keys();
					while(globalKeys.hasMoreElements())
					{
						String key = (String)globalKeys.nextElement();
						String value = (String)globalPreferences.get(key);
						
						if(!key.isEmpty())
							localConfig.setGlobalPreferenceValue(key, value);
					}
				}
								
				logger.logDebug("[IEFPreferencesHandler.updatePreferences]Updated preferences in memory. Going to update local config business object");			
				
				this.integSessionData.updateMatrixLocalConfigObject(context, localConfig);
								
				logger.logDebug("[IEFPreferencesHandler.updatePreferences]Local config business object updated successfully");
			}
		}catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(), e);
		}
	}
	
	/**
	 * Maps each tab name to the prefixed admin and workspace table names from a fresh
	 * IEFConfigUIUtil; an empty Vector gives an empty table and a repeated tab name keeps only its
	 * last result.
	 */
	public Hashtable getUpdatedTablesList(Context context, Vector tabNames) throws Exception
	{
		Hashtable tableList = new Hashtable();
		for(int i = 0; i < tabNames.size(); i++)
		{
			String tabName = (String)tabNames.elementAt(i);

			tableList.put(tabName, new IEFConfigUIUtil(context, this.integSessionData, tabName).getAdminAndWorkspaceTableNamesWithPrefix(context, tabName, this.integSessionData));
		}
		return tableList;
	}

}
