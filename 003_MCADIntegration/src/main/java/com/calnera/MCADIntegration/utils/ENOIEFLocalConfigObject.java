/*
 * Client-side config object that changes how preferences are read and stored compared with
 * MCADLocalConfigObject. Reads of two named preferences return fixed values, and all other reads
 * go to the parent. A write to an attribute already in interfaceAttrNameValMap replaces that
 * entry. Other writes are split into lines and, depending on the attribute and on whether the
 * value holds a '|', go to the global preferences, to per-integration preferences keyed by the
 * text before the '|', or to the default type policy and config table settings. Attribute names
 * are always compared against what getAttrActualName returns for a symbolic key.
 */
package com.calnera.MCADIntegration.utils;

import java.util.StringTokenizer;

/**
 * Specifies the Config object class.
 * The client gets its preference values through this config object class.
 *
 */
public class ENOIEFLocalConfigObject extends MCADLocalConfigObject
{
	/**
	 * LocalConfigObject constructor.
	 * Class contains the config values related to Client side.
	 * 
	 * @param interfaceName Specifies the client name
	 */
	public ENOIEFLocalConfigObject(String interfaceName)
	{
		super(interfaceName);
	}

	/**
	 * Returns "0" for the design-changes report interval and "1" for the ping interval, whatever
	 * value was stored; any other name is looked up by the parent.
	 */
	@Override
	public String getGlobalPreferenceValue(String attrName)
	{
		String returnValue = "";
		if( getAttrActualName("attribute_IEF-DesignChangesReportInterval").equals(attrName) )
		{
			returnValue = "0";
		}
		else if(	getAttrActualName("attribute_MCADInteg-PingInterval").equals(attrName) )
		{
			returnValue = "1";
		}
		else
		{
			returnValue = super.getGlobalPreferenceValue(attrName);
		}
		return returnValue;
	}

	@Override
	public void setAttributeValue(String attrName, String attrValue)
	{
		// Attributes already present in interfaceAttrNameValMap are stored raw, without line or
		// '|' parsing.
		if(	interfaceAttrNameValMap.containsKey(attrName)	)
		{
		    interfaceAttrNameValMap.put(attrName, attrValue);
		}
		else
		{
			// The value may hold several entries, one per line; each line is handled on its own
			// below, though some checks test the whole value rather than the current line.
			StringTokenizer attrValTokens = new StringTokenizer(attrValue,"\n");
			while (attrValTokens.hasMoreElements())
			{
			    String strTemp = (String)attrValTokens.nextElement();
			    StringTokenizer attrVals = new StringTokenizer(strTemp,"|");
		        // The integration-to-GCO mapping, and any value with no '|' at all, is stored
		        // globally as the full unsplit value; this runs once per line, so a three-line
		        // value is stored three times with the same text.
		        if( attrName.equals( getAttrActualName("attribute_IEF-IntegrationToGCOMapping")	) || attrValue.indexOf("|") < 0 ) {
					setGlobalPreferenceValue(attrName, attrValue);
		        }
				// Only values containing a '|' (other than the ping interval) reach the
				// per-integration branches; a line whose attribute matches none of them is not
				// stored by this step.
				if( !attrName.equals(	getAttrActualName("attribute_MCADInteg-PingInterval")	) && attrValue.indexOf("|") >= 0 )
				{
					if( attrName.equals( getAttrActualName("attribute_MCADInteg-DefaultTypePolicySettings") ) )
					{
						// The line is split at its first '|': for "Integ1|TypeA|PolicyB" the key
						// is "Integ1" and the value "TypeA|PolicyB", which is kept both as a
						// default type policy setting and as the integration's preference.
						int index = strTemp.indexOf("|");
						String strKey = strTemp.substring(0, index);
						String strVal = strTemp.substring(index + 1);
						setDefaultTypePolicySettings(strKey, strVal);
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
					else if( attrName.equals(	getAttrActualName("attribute_IEF-DefaultConfigTables")	) )
					{
						int index = strTemp.indexOf("|");
						String strKey = strTemp.substring(0, index);
						String strVal = strTemp.substring(index + 1);
						// The config table settings are built from the whole multi-line value, not
						// just the current line, and the result replaces
						// defaultConfigPageTableMap; the current line's text after its first '|'
						// is also stored for the integration.
						defaultConfigPageTableMap = setDefaultConfigTableValueSettings(strKey, setDefaultConfigTableSettings( attrValue));
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
					else if( attrName.equals( getAttrActualName("attribute_MCADInteg-UseZipInCADFileOperations")
							) || attrValue.indexOf("|") < 0 )
					{
						// Same split at the first '|' as above, so everything after it, including
						// further '|' characters, is kept as the value.
						int index = strTemp.indexOf("|");
						String strKey = strTemp.substring(0, index);
						String strVal = strTemp.substring(index + 1);
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
					else if( attrName.equals( getAttrActualName("attribute_MCADInteg-UseZipInFileOperations")
							) || attrValue.indexOf("|") < 0 )
					{
						int index = strTemp.indexOf("|");
						String strKey = strTemp.substring(0, index);
						String strVal = strTemp.substring(index + 1);
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
					else if( attrName.equals( getAttrActualName("attribute_MCADInteg-UseZipInFileOperations")
							) || attrValue.indexOf("|") < 0 )
					{
						int index = strTemp.indexOf("|");
						String strKey = strTemp.substring(0, index);
						String strVal = strTemp.substring(index + 1);
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
					else if( attrName.equals( getAttrActualName("attribute_MCADInteg-WarnForFileOverwrite")
							) || attrValue.indexOf("|") < 0 )
					{
						int index = strTemp.indexOf("|");
						String strKey = strTemp.substring(0, index);
						String strVal = strTemp.substring(index + 1);
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
					else if( attrName.equals( getAttrActualName("attribute_IEF-Pref-MCADInteg-DefaultTypePolicySettings")
							) || attrValue.indexOf("|") < 0 )
					{
						int index = strTemp.indexOf("|");
						String strKey = strTemp.substring(0, index);
						String strVal = strTemp.substring(index + 1);
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
					else if( attrName.equals( getAttrActualName("attribute_IEF-DefaultFolder")
							)  )
					{
						// Here the line is tokenised instead: only the first two tokens are used
						// and empty tokens are skipped, so "Integ1|/work|extra" gives key "Integ1"
						// and value "/work", and "Integ1||x" gives value "x".
						String strKey = "";
						String strVal = "";
						if(attrVals.hasMoreElements()) {
							strKey = (String)attrVals.nextElement();
						}
						if(attrVals.hasMoreElements()) {
							strVal = (String)attrVals.nextElement();
						}
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
	                else if( attrName.equals( getAttrActualName("attribute_MCADInteg-CopyRelAttribOnCheckin")
							)  )
					{
						String strKey = "";
						String strVal = "";
						if(attrVals.hasMoreElements()) {
							strKey = (String)attrVals.nextElement();
						}
						if(attrVals.hasMoreElements()) {
							strVal = (String)attrVals.nextElement();
						}
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
	                else if( attrName.equals( getAttrActualName("attribute_MCADInteg-CopyRelAttribOnCheckout")
							)  )
					{
						String strKey = "";
						String strVal = "";
						if(attrVals.hasMoreElements()) {
							strKey = (String)attrVals.nextElement();
						}
						if(attrVals.hasMoreElements()) {
							strVal = (String)attrVals.nextElement();
						}
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
	                else if( attrName.equals( getAttrActualName("attribute_MCADInteg-CopyRelAttribOnCheckout")
							)  )
					{
						String strKey = "";
						String strVal = "";
						if(attrVals.hasMoreElements()) {
							strKey = (String)attrVals.nextElement();
						}
						if(attrVals.hasMoreElements()) {
							strVal = (String)attrVals.nextElement();
						}
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
	                else if( attrName.equals( getAttrActualName("attribute_IEF-DefaultWebforms")
	                		)  )
	               {
	                   // A line with a single token stores an empty value under that key, and a
	                   // line of just "|" stores an empty value under an empty key.
	                   String strKey = "";
	                   String strVal = "";
	                   if( attrVals.hasMoreElements() ) {
	                       strKey = (String)attrVals.nextElement();
	                   } 
	           
	                   if( attrVals.hasMoreElements() ) {
	                       strVal = (String)attrVals.nextElement();
	                   } 
	                   setPreferenceValueForIntegration(strKey, attrName, strVal);     
	               }
					else if( attrName.equals( getAttrActualName("attribute_MCADInteg-TurnOnDebug"))
				   )
					{
						String strKey = "";
						String strVal = "";
						if(attrVals.hasMoreElements()) {
							strKey = (String)attrVals.nextElement();
						}
						if(attrVals.hasMoreElements()) {
							strVal = (String)attrVals.nextElement();
						}
					    setPreferenceValueForIntegration(strKey, attrName, strVal);
					}
				}
				else
				{
					// The ping interval, and any value without a '|', is stored globally as the
					// full value; for the no-'|' case this repeats the store already made above.
					setGlobalPreferenceValue(attrName, attrValue);
				}
			}
		}
	}

}
