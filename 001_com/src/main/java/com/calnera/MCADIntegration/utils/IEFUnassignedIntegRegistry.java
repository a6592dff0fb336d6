/*
 * Keeps two lookups filled from delimited text: a map from integration names to GCO names, parsed
 * from lines of "name|gco", and a list of allowed feature names, parsed from a comma-separated
 * string. Setters add to what earlier calls stored rather than replacing it.
 */
package com.calnera.MCADIntegration.utils;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class IEFUnassignedIntegRegistry
{
    private Hashtable integrationNameGCONameMapping = null;
    private Hashtable integrationNameGCOObjectTable = null;
    private Vector allowedFeatures = null;
    
    public IEFUnassignedIntegRegistry()
    {
        integrationNameGCONameMapping = new Hashtable();
        integrationNameGCOObjectTable = new Hashtable();
        allowedFeatures = new Vector();
    }   
    
    public String getGCONameForIntegration(String integrationName)
    {
        // An unknown integration name yields an empty string rather than null.
        String gcoNameForIntegrationMapping = "";
        
        if(integrationNameGCONameMapping.containsKey(integrationName))
        {
            gcoNameForIntegrationMapping = (String) integrationNameGCONameMapping.get(integrationName);
        }
        
        return gcoNameForIntegrationMapping;
    }
    
    public boolean setIntegrationNameGCONameMapping(String integrationNameGCONameMappingValue)
    {
        boolean bRet = true;
        String token1 = "\n";
        String token2 = "|";
        StringTokenizer st = new StringTokenizer(integrationNameGCONameMappingValue, token1);
        while(st.hasMoreTokens())
        {
            String s1 = st.nextToken();
            // Empty tokens are skipped, so "A||g" still maps A to g, while a line with no second
            // token adds nothing; a repeated name keeps its last value, e.g. "A|g1\nA|g2" maps A
            // to g2.
            StringTokenizer st1 = new StringTokenizer(s1, token2);
            if(st1.hasMoreTokens())
            {
                String integratioName = st1.nextToken().trim();
                if(st1.hasMoreTokens())
                {
                    String gcoName = st1.nextToken().trim();
                    integrationNameGCONameMapping.put(integratioName, gcoName);
                }
            }
        }        
        // The result is true on every path.
        return bRet;
    }

    public boolean setAllowedFeatures(String features)
    {
        boolean bRet = true;
        String token1 = ",";
        StringTokenizer st = new StringTokenizer(features, token1);
        while(st.hasMoreTokens())
        {
            String featureName = st.nextToken().trim();
            // Duplicates are kept, which is harmless since lookups only test presence.
            allowedFeatures.addElement(featureName);
        }        
        return bRet;
    }

    public boolean isFeatureAllowed(String featureName)
    {
        boolean bRet = true;

        // Stored names were trimmed when added, so " Foo " matches a stored "Foo".
        bRet = allowedFeatures.contains(featureName.trim());

        return bRet;
    }
}
