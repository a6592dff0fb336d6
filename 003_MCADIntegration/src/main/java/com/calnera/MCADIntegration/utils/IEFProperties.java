package com.calnera.MCADIntegration.utils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class creates a hash table out of resource bundle properties and provides a method so that user can get
 * a property value based on the key provided.
 * <p>
 * <code>IEFProperties</code>.
 */
public class IEFProperties {
	private static HashMap _properties = null;
	private String languageName = "";
	private String countryName = "";
	
	static {
		// Runs once when the class loads; if the "ief" bundle is missing, the error is only
		// printed and _properties is left holding an empty map.
		loadProperties();
	}

	/**
	 * loadProperties method is used to load properties from resource bundle to hash map
	 */
	private static void loadProperties() {

		try {
			_properties = new HashMap();
			_properties = makeHash(ResourceBundle.getBundle("ief"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static HashMap makeHash(ResourceBundle tableBundle) {
		HashMap result = new HashMap();
		Enumeration ep = tableBundle.getKeys();
		while (ep.hasMoreElements()) {
			String key = (String) ep.nextElement();
			result.put(key, tableBundle.getString(key));
		}
		return result;
	}
	
	/**
	 * getPropertyValue method will return property value based on the property name
	 * @param propertyName as a string param
	 * @return property Value as a String Object
	 */
	static public String getPropertyValue(String propertyName) {
		String propertyValue = null;
		// Gives null for unknown names instead of throwing.
		if (_properties.containsKey(propertyName))
			propertyValue = (String) _properties.get(propertyName);
		return propertyValue;
	}

	/**
	 * initLocale method is used to create Locale Object
	 * @param local as a string
	 * @return Locale Object
	 */
	public Locale initLocale(String local) {
		// A null, empty or literal "null" input leaves the fields as they are, so the default is
		// an empty language and country, or whatever the last call set.
		if(local!=null && !local.equals("") && !local.equals("null"))
    	{  
    		local = local.trim();
			setlocal(local);
    	}
		Locale userLocal = new Locale(languageName, countryName);
		return userLocal;
	}

	/**
	 * setlocal method is used to initialize language and country name from local
	 * @param local as a String 
	 * @return void
	 */
	private void setlocal(String local) {
		// Example: "en-US,q" gives language en and country US; "en,q-US" gives language en only,
		// because the comma comes before the dash.
		int shlIndex		= local.indexOf ('-');
		int commaIndex		= local.indexOf (',');
		int semicolonIndex	= local.indexOf (';');

		// Check if the locale contains any special character like seperators,
		// qulifier, revisor etc. If no special character is found then the 
		// locale string contains only the language name.
		if(shlIndex == -1 && commaIndex == -1 && semicolonIndex == -1 ) 
		{
			languageName = local;
		}
		else if(shlIndex != -1)
		{	
			boolean processAsLaguageAndCountry = true;
			// A qualifier or revisor placed before the '-' means only the
			// language part before it is used.
			if(commaIndex<shlIndex && commaIndex!=-1 && (semicolonIndex ==-1 || commaIndex<semicolonIndex))
			{
				// language with qualifier appended before the country. Ex: en,qualifier-US.
				processLaguageNoCountry(local,commaIndex);
				processAsLaguageAndCountry = false;
			}
			if(semicolonIndex<shlIndex && semicolonIndex!=-1)
			{
				// language with revisor appended before the country. Ex: en;revisor-US.
				//if qualifier is available with revisor for example en,qualifier;revisor 
				//then it will get processed by previous if block. 
				if( commaIndex==-1 || commaIndex>semicolonIndex )
				{
					processLaguageNoCountry(local,semicolonIndex);
					processAsLaguageAndCountry = false;
				}
			}
			if( processAsLaguageAndCountry )
			{
				processLaguageAndCountry(local);
			}
		}
		else
		{
			//no country info is there
			if (commaIndex != -1 && (commaIndex <semicolonIndex || semicolonIndex==-1))
				processLaguageNoCountry(local,commaIndex);
			else
				processLaguageNoCountry(local,semicolonIndex);
		}
	}

	/**
	 * processLaguageAndCountry method is used to initialize language and country name 
	 * from local which contains both language and country 
	 * @param local as a String Param 
	 * @return void
	 */
	private void processLaguageAndCountry(String local) {

		boolean isDataCorrect=true;
		StringTokenizer strTokens= new StringTokenizer(local,"-");
		if(strTokens.hasMoreTokens())
    	{
			languageName=strTokens.nextToken();
    		if(strTokens.hasMoreTokens())
    			countryName=strTokens.nextToken();
    		else
    			isDataCorrect=false;
    	}else
    		isDataCorrect=false;
    		
    	// Any qualifier or revisor after the country, such as "US;r", is cut off.
    	int indexloc = countryName.indexOf(',');
    	if(indexloc != -1)
    	{
    		countryName = countryName.substring(0,indexloc);
    	}
    	
    	indexloc = countryName.indexOf(';');
		
    	if(indexloc != -1)
    	{
    			countryName = countryName.substring(0,indexloc);
    	}
		// Input like "-US" or "en-" gives no country token; the fields are still set as far as
		// they parsed.
		if(!isDataCorrect)
			System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");

	}
	
	/**
	 * processLaguageNoCountry method is used to initialize language from local which having no country information  
	 * @param local as a String Param 
	 * @return void
	 */
	private void processLaguageNoCountry(String local,int indexloc) {
		
		// Keeps only the text before the first separator, and countryName is left unchanged.
		languageName=local.substring(0,indexloc);
	}
}
