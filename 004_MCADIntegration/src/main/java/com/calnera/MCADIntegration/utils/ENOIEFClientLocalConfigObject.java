/*
 * Parses two preference attributes, each a newline-separated list of "integration|value" lines,
 * into one table per preference keyed by integration name, then answers per-integration boolean
 * questions. The constructor runs initialize, and any exception raised while parsing is printed
 * and swallowed. The object then keeps whatever entries were parsed before the failure.
 */
package com.calnera.MCADIntegration.utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ENOIEFClientLocalConfigObject {
	private final String KEYVALUEPAIR_SEP = "\n";
	private final String KEYVALUE_SEP= "|";
	
    //Pref Name: MCADInteg-UseZipInCADFileOperations   Pref Value: TRUE FALSE
    private final String ATTR_USEZIPINCADFILE           = "MCADInteg-UseZipInCADFileOperations";
    
    //Pref Name: MCADInteg-WarnForFileOverwrite     Pref Value: TRUE FALSE
    private final String ATTR_WARNFILEOVERWRITE         = "MCADInteg-WarnForFileOverwrite";
	
    /**
     * Preference name maps to a Hashtable of integration name to raw value string.
     */
    private Hashtable preferenceNameValMap = new Hashtable();	

    public ENOIEFClientLocalConfigObject(HashMap<String,String> values)
	  {	
		  try {
			initialize(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
	  
	  public void initialize(HashMap<String,String> cseMap) throws Exception
	  {
		  getValueForAllIntegrationsForAttrs(cseMap);
			  
	  }
	  
	  
	  private  void getValueForAllIntegrationsForAttrs(HashMap<String,String> cseMap){
	  
		  updatePreferenceValueForAttr(cseMap,ATTR_USEZIPINCADFILE);
		  updatePreferenceValueForAttr(cseMap,ATTR_WARNFILEOVERWRITE);
	  }
	  /**
	   * Internal method used internally by this class to initialize the memory structures.
	   *
	   * @param attrName String
	   */
	private void updatePreferenceValueForAttr(HashMap<String,String> cseMap, String attrName) {
		String attrValue = cseMap.get(attrName);

		StringTokenizer attrTokenizer = new StringTokenizer(attrValue,KEYVALUEPAIR_SEP);
    	while (attrTokenizer.hasMoreElements()) {
	    	String tok = (String)attrTokenizer.nextElement();
	    	// For example, the line "IntA|TRUE" gives integrationName "IntA" and defaultValue
	    	// "TRUE". A line without "|" keeps the whole line as the name with value "". Any
	    	// tokens after the second are ignored.
	    	StringTokenizer strTokenizer2 = new StringTokenizer(tok,KEYVALUE_SEP);
	    	String integrationName="";
	    	String defaultValue="";
	    	if(strTokenizer2.hasMoreElements()) {
	    		integrationName = (String)strTokenizer2.nextElement();
	    	}
	    	if(strTokenizer2.hasMoreElements()) {
		    			defaultValue = (String)strTokenizer2.nextElement();
		    	}
	    	// The first line seen for a preference creates its inner table. Later lines add to it,
	    	// and a repeated integration name overwrites the earlier value.
	    	if(!(preferenceNameValMap.containsKey(attrName))) {
	    		
	    		Hashtable tempMap = new Hashtable();
	    		tempMap.put(integrationName, defaultValue);
	    		preferenceNameValMap.put(attrName,tempMap);
	    	}
	    	else {
	    		  Hashtable prefMap = (Hashtable)preferenceNameValMap.get(attrName);
	    		  prefMap.put(integrationName,defaultValue);
		    }
    	}
	
	}
	    	
	private String getPreferenceValueForIntegration(String integrationName, String prefrenceName) {
			
			Hashtable mapTable = null;
			String prefValue = null;
			if(preferenceNameValMap.containsKey(prefrenceName)) {
				mapTable = (Hashtable)preferenceNameValMap.get(prefrenceName);
				if(mapTable != null&& mapTable.containsKey(integrationName) ) {
					prefValue= (String)mapTable.get(integrationName);
				}	
			}
			// A missing preference or integration becomes "", so the flag methods can call
			// equalsIgnoreCase without a null check.
			if(prefValue == null ) {
				prefValue = "";
			}
				return prefValue;
			}
	
	public boolean isUseZipInCADFileOperationsFlagOn(String integrationName) {
		String s = getPreferenceValueForIntegration(integrationName,ATTR_USEZIPINCADFILE);
		// The match ignores case, so "TRUE" and "true" both count. Any other value, including "",
		// gives false.
		if(s.equalsIgnoreCase("true")) {
			return true;
		}
		else {
			return false;
		}
	}
	  
	public boolean isWarnOnFileOverwriteEnabled(String integrationName) {		
		String s = getPreferenceValueForIntegration(integrationName,ATTR_WARNFILEOVERWRITE);
		if(s.equalsIgnoreCase("true")) {
			return true;
		}
		else {
			return false;
		}
	}
	


}
