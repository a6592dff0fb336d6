package com.calnera.MCADIntegration.utils;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents an Unassigned Integration Registry. 
 * Registry contains the Integration name to GCO mapping and the list of allowed features.
 */
public class IEFUnassignedIntegRegistry 
{
	private Hashtable integrationNameGCONameMapping = null;
	private Vector allowedFeatures = null;
	
	public IEFUnassignedIntegRegistry()
	{
		this.integrationNameGCONameMapping = new Hashtable(); // <integrationName, GCONAme>
		this.allowedFeatures = new Vector(); // allowed feature List
	}
	
	/**
	 * return the GCO name for the Integration name given
	 * @param integrationName name of the integration for which the GCO name is needed.
	 * @return gCO name, if found, otherwise empty string returned
	 */
	public String getGCONameForIntegration( String integrationName )
	{
		// Unknown names give "" rather than null, so callers can compare without a null check.
		String gCO = "";
		if( integrationNameGCONameMapping.containsKey( integrationName ) )
		{
			gCO = (String) integrationNameGCONameMapping.get( integrationName );
		}
		return gCO;
	}
	
	/**
	 * Populates the integration name to gco name mapping. Each line holds "integrationName|GCOName";
	 * entries are added to the existing ones.
	 *
	 * @param integrationNameGCONameMapping
	 * @return always true.
	 */
	public boolean setIntegrationNameGCONameMapping( String integrationNameGCONameMapping ) {
		boolean success = true;
		String listSeparator = "\n";
		String fieldSeparator = "|";

		// Lines with no '|' or with only one field are skipped, and a repeated name overwrites the
		// earlier GCO name.
		StringTokenizer strTokens = new StringTokenizer( integrationNameGCONameMapping, listSeparator );
		while( strTokens.hasMoreTokens() )
		{
			String mapStr = strTokens.nextToken();
			// StringTokenizer skips empty fields, so "|X" yields X as the integration name with no
			// GCO name, and the line is skipped.
			StringTokenizer tempToken = new StringTokenizer( mapStr, fieldSeparator );
			if( tempToken.hasMoreTokens() )
			{
				// look for integration Name
				String integName = tempToken.nextToken().trim();
				if( tempToken.hasMoreTokens() )
				{
					// look for GCO name
					String GCOname = tempToken.nextToken().trim();
					this.integrationNameGCONameMapping.put( integName, GCOname );
				}
			}
		}
		return success;
	}
	
	/**
	 * Adds the comma separated features to the list of allowed features.
	 * @param allowedFeatures
	 * @return always true.
	 */
	public boolean setAllowedFeatures( String allowedFeatures ) {
		boolean success = true;
		String listSeparator = ",";
		StringTokenizer strTokens = new StringTokenizer( allowedFeatures, listSeparator );
		while( strTokens.hasMoreTokens() )
		{
			String feature = strTokens.nextToken().trim();
			// Features are appended without removing duplicates; empty items between commas are
			// skipped by the tokenizer.
			this.allowedFeatures.addElement( feature );
		}
		return success;
	}
	
	/**
	 * method tells, whether the feature is allowed/supported by Integration.
	 * @param feature name of the feature to check. case-senitive!!
	 * @return <code>true</code>, if the feature is supported, otherwise false.
	 */
	public boolean isFeatureAllowed( String feature ) {
		boolean isAllowed = true;
		// Only the argument is trimmed here, and stored features were trimmed when added; the
		// match is case-sensitive and a null feature throws.
		isAllowed = this.allowedFeatures.contains( feature.trim() );
		return isAllowed;
	}
}
