package com.calnera.MCADIntegration.server.beans;

import com.dassault_systemes.enox.common.services.itf.def.ENOXConfiguratorFactory;
import com.dassault_systemes.enox.common.services.itf.def.IENOXConfigurator;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;

import java.util.StringTokenizer;

import matrix.db.Context;

public class IEFActiveModelerInfo {

    private MCADIntegrationSessionData integSessionData = null;
    private String isOSWindows = "true";

    private MCADServerResourceBundle serverResourceBundle = null;

	private String UPSdatamodel	= "UPS";
	private String activeModelerKey = "activeModeler";

	private Context dbContext = null;
	public IEFActiveModelerInfo(Context context)
	{
		dbContext = context;
		
		// the OS name determines whether we are on a Windows or Unix platform
		if ( System.getProperty("os.name").indexOf("Windows") < 0) {
			isOSWindows = "false";
		}
		
		serverResourceBundle = new MCADServerResourceBundle(dbContext.getSession().getLanguage());
        integSessionData = new MCADIntegrationSessionData(dbContext, serverResourceBundle, isOSWindows);
	}

	/**
	 * Collects the active integrations, from the ENOX configurator or else from the properties
	 *
	 * @return JSONObject holding the active integrations under the UPS data model key
	 */
	public JSONObject getActiveModelerInfo()
	{
		JSONObject json = new JSONObject();
		JSONArray jArray = new JSONArray();
		String activeIntegrations = null;
		try
		{
			// Stays null when the configurator cannot be obtained, which sends the lookup to the
			// properties below.
			IENOXConfigurator dsConfig = null;
			try	{
				dsConfig = ENOXConfiguratorFactory.getConfigurator(dbContext);
				} catch (Exception e) {
					System.out.println("PowerBy specific exception : ENOXConfigurator not found");
				}
			System.out.println("[IEF:getActiveModelerInfo]:ENOXConfiguratorFactory--"+dsConfig);
			if (dsConfig != null ) {
				// Integrations are joined with "|" here, matching the separator the tokenizer below
				// splits on, so each configurator entry reaches the JSON array as its own token.
				activeIntegrations = String.join("|", dsConfig.getAllUPSSupportedIntegrations());
				if (activeIntegrations == null || activeIntegrations.isEmpty()) {
					// An empty join counts as no answer, so the properties value is read instead.
					activeIntegrations = null;
				}
			}
			System.out.println("[IEF:getActiveModelerInfo]:activeIntegrations from configurator--"+activeIntegrations);
			// read mcadIntegration.server.PSUActivatedIntegrations from properties only if we don't get list from ENOXConfiguratorFactory
			if (activeIntegrations == null)
			{
				activeIntegrations = integSessionData.getPropertyValue("mcadIntegration.server.PSUActivatedIntegrations");
			}

			String envName = "PSU_ACTIVE";
			String envValue = System.getenv(envName);
			// PSU_ACTIVE=true in any letter case overrides both sources and leaves only MxCATIAV5
			// active.
			if(envValue!=null) {
				if(envValue.equalsIgnoreCase("true")) 
					activeIntegrations = "MxCATIAV5";
			}

			System.out.println("[IEF:getActiveModelerInfo]: final activeIntegrations--"+activeIntegrations);
			// If both sources gave null, this constructor throws, the catch below logs it, and the
			// returned JSON holds no activeModeler entry.
			StringTokenizer integrationTokens = new StringTokenizer(activeIntegrations, "|");
			while(integrationTokens.hasMoreTokens())
			{
				jArray.put(integrationTokens.nextToken().trim());
			}

			// Result shape: {"activeModeler":{"UPS":[...]}}, e.g. "A | B" from properties gives
			// ["A","B"] after trimming.
			JSONObject	UPSObj = new JSONObject();
			UPSObj.put(UPSdatamodel, jArray);

			json.put(activeModelerKey,UPSObj);
		}

		catch(Exception exp)
		{
			exp.printStackTrace();
		}
		return json;
	}


	 public String getAuthoringLayer()
     {
         String value = "";
         try
         {
        	value = integSessionData.getPropertyValue("mcadIntegration.server.AuthoringLayer");
         }
         catch(Exception e)
         {
        	 e.printStackTrace();
        	 // The failure is printed and then rethrown, so callers still see it.
        	 throw e;
         }
         return value;
     }
}
