package com.calnera.MCADIntegration.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Class used to get the localized string used in product's applet page.
 * This class will get the localized string from applet or application based on clientType
 * The string is resolved based on the following scenarios
 * 1) If language or country locale is not found then it always defaults to English
 * 2) If locale is English, it always gets the localized string from core properties file
 * 3) If locale is non-English and a resource stream containing localized string is not found
 *    from the core resource bundle then it will be fetched from the English resource bundle
 *  
 */
public class DSCClientResourceBundle
{
	/**
	 * Appended to a path prefix in both loaders: after the last path segment for the applet, after
	 * the whole virtual path for the application.
	 */
	private String resourceBundleName = "/integrations/ief/applet/properties/iefAppletStringResource";

	private ResourceBundle appletResourceBundle = null;
	/**
	 * Empty defaults give new Locale("", ""), which the application loader treats as English.
	 */
	private String languageName = "";
	private String countryName = "";

	/**
	 * Opens the resource bundle containing the string used to display for
	 * a specified applet based on either the default locale or a supplied locale.
	 */ 
	public DSCClientResourceBundle ( String _virtualPath , String _acceptLanguage, int _clientType   )
	{
		// A failure to load the core file leaves appletResourceBundle null; every later getString
		// then fails inside its own catch and returns "".
		try
		{     
			// Get the locale from the user
			Locale currentLocale = initLocale(_acceptLanguage );
			// Based on the clientType , initialize the bundle (2 is the desktop client)
			if (_clientType == 2)
	    	{
			    // The desktop client fetches properties over URLs from the server instead of the
			    // class path.
			    appletResourceBundle  = getResourceBundleForApplication (_virtualPath , currentLocale ) ;
	    	}
			else
			{
			    appletResourceBundle  = getResourceBundleForApplet (_virtualPath , currentLocale ) ;
			}
		}
		catch(Exception ex)
		{
			System.out.println("Error while loading resource string. Error:" + ex.getMessage());
		}
	}

	/**
	 * Gets the resource string corresponding to the input parameter
	 */ 
	public String getString(String stringName)
	{
		// Returned as "" when the key is missing or the bundle never loaded, never null.
		String stringValue = "";

		try
		{
			stringValue = appletResourceBundle.getString(stringName);
			// Encoding and decoding with the same charset gives back the same text for well-formed
			// strings; it does not change the encoding.
			byte[] stringValueBytes = stringValue.getBytes("UTF8");
			stringValue = new String(stringValueBytes,"UTF8");
		}
		catch(Exception ex)
		{
			System.out.println("Error while getting resource string. Error:" + ex.getMessage());
		}

		return stringValue;
	}

	/**
	 * Gets the resource string with all spaces replaced with html spaces 
	 * corresponding to the input parameter
	 */ 
	public String getStringWithHtmlSpaces(String stringName)
	{
		String stringValue = getString(stringName);
		
		return replaceSpacesWithHtmlSpaces(stringValue);
	}

	/**
	 * Gets the resource string corresponding to the key and replaces ${} tokens
	 * in the string with the specified values. If String contains tokens not listed
	 * in our list of replaceable tokens, then the generated string will 
	 * have the unreplaced tokens in the string.<br/><br/>
	 * Token Syntax ${}<br>
	 * EXAMPLE Hello ${User}, welcome to the world of PassPort.<br>
	 * With Token Value <br>
	 * hashMap.put("User","John");<br>
	 * Output Hello John, welcome to the world of PassPort. 
	 */ 
	public String getString(String stringName, Hashtable tokensTable)
	{
		String stringValue = "";

		try
		{
			stringValue = appletResourceBundle.getString(stringName);

			// Tokens are replaced before the UTF8 round trip, so token values pass through it too.
			stringValue = replaceTokens(stringValue, tokensTable);

			byte[] stringValueBytes = stringValue.getBytes("UTF8");
			stringValue = new String(stringValueBytes,"UTF8");
		}
		catch(Exception ex)
		{
			System.out.println("Error while getting resource string. Error:" + ex.getMessage());
		}

		return stringValue;
	}

	/**
	 * Gets the resource string with all spaces replaced with html spaces 
	 * corresponding to the key and replaces ${} tokens
	 * in the string with the specified values. If String contains tokens not listed
	 * in our list of replaceable tokens, then the generated string will 
	 * have the unreplaced tokens in the string.<br/><br/>
	 * Token Syntax ${}<br>
	 * EXAMPLE Hello ${User}, welcome to the world of PassPort.<br>
	 * With Token Value <br>
	 * hashMap.put("User","John");<br>
	 * Output Hello John, welcome to the world of PassPort. 
	 */ 
	public String getStringWithHtmlSpaces(String stringName, Hashtable tokensTable)
	{
		String stringValue = getString(stringName,tokensTable);
		
		return replaceSpacesWithHtmlSpaces(stringValue);
	}

	/**
	 * Replaces tokens in a string with specified values. If String contains tokens not listed
	 * in our list of replaceable tokens, then the generated string will
	 * have the unreplaced tokens in the string.<br>
	 * Token Syntax ${}<br>
	 * EXAMPLE Hello ${User}, welcome to the world of File Directory.<br>
	 * With Token Value <br>
	 * hashMap.put("User","John");<br>
	 * Output Hello John, welcome to the world of File Directory.
	 */

	private String replaceTokens(String stringValue, Hashtable tokensTable)
	{
		String replacedStringValue = stringValue;
		// A null table throws here; the caller's catch then returns "".
		Enumeration tokenElements = tokensTable.keys();
		
		while(tokenElements.hasMoreElements())
		{
			String tokenName = (String)tokenElements.nextElement();
			// A non-String value throws ClassCastException and the whole lookup returns "".
			String tokenValue = (String)tokensTable.get(tokenName);
			
			tokenName = "${" + tokenName + "}";

			// Every occurrence is replaced once; a value that contains its own token is left as it is.
			replacedStringValue = replacedStringValue.replace(tokenName, tokenValue);
		}
		
		return replacedStringValue;
	}
	
	private String replaceSpacesWithHtmlSpaces(String stringValue)
	{
		String stringValueWithHtmlSpaces = stringValue;
		
		int index = stringValueWithHtmlSpaces.indexOf(" ");
		
		// Searching from the start again is fine because "&nbsp;" has no space; "a b c" becomes
		// "a&nbsp;b&nbsp;c".
		while(index > -1)
		{
			stringValueWithHtmlSpaces = stringValueWithHtmlSpaces.substring(0, index) + "&nbsp;" + 
														stringValueWithHtmlSpaces.substring(index + 1);
				
			index = stringValueWithHtmlSpaces.indexOf(" ");
		}	
		
		return stringValueWithHtmlSpaces;
	}
	
	/**
	 * Helper function to determine the Locale from its Language and Country name
	 */
	private Locale initLocale (String _acceptLanguage)
	{
		// The literal text "null" is treated as absent, keeping the empty defaults.
		if (_acceptLanguage != null && !_acceptLanguage.equals("") && !_acceptLanguage.equals("null"))
		{
			_acceptLanguage = _acceptLanguage.trim();
			setlocal(_acceptLanguage);
		}

		Locale lLocale = new Locale(languageName,countryName);
		return lLocale;
	}

	/**
	 * Get the language and country name from the locale string
	 */
	private void setlocal (String _acceptLanguage)
	{
		boolean uselocal = true;
		// The order of the first '-', ',' and ';' decides the branch; only the first language in
		// the list is used.
		int firstdashelement = _acceptLanguage.indexOf('-');
		int firstcommaelement = _acceptLanguage.indexOf(',');
		int firstsemicolonelement = _acceptLanguage.indexOf(';');

		if ((firstcommaelement == -1) && (firstsemicolonelement == -1) && (firstdashelement == -1))
		{
			// A bare tag such as "fr" is the language with no country.
			languageName = _acceptLanguage;
		}
		else if (firstdashelement != -1)
		{
			boolean unprocessed = true;
			// A comma before the dash means the first entry has no country, e.g. "fr,en-US" gives
			// "fr".
			if( (firstcommaelement < firstdashelement) && (firstcommaelement != -1) )
			{
				if((firstsemicolonelement == -1) || (firstcommaelement < firstsemicolonelement) )
				{
					// String is e,dd,cccc, x-dd-ccccc,.....
					processLaguageNoCountry(_acceptLanguage, firstcommaelement);
					unprocessed = false;
				}
			}

			// A ';' before the dash, e.g. "fr;q=0.8,en-US", also gives "fr". When the comma is
			// first but a ';' comes before it, neither branch applies and nothing is set.
			if((unprocessed) && (firstsemicolonelement < firstdashelement) && (firstsemicolonelement != -1) )
			{
				if((firstcommaelement == -1) || (firstcommaelement > firstsemicolonelement) )
				{
					// String is es;dd;ccc, x-dd-ccccc,.....
					processLaguageNoCountry(_acceptLanguage, firstsemicolonelement);
					unprocessed = false;
				}
			}
			else if (unprocessed)
			{
				// Dash first, e.g. "en-US,fr" gives language "en" and country "US".
				processLaguageAndCountry(_acceptLanguage);
			}
		}
		else
		{
			// No dash: the text before the first ',' or ';' is the language, e.g. "fr;q=0.5" gives
			// "fr".
			if( (firstcommaelement != -1) && ((firstcommaelement < firstsemicolonelement) || (firstsemicolonelement == -1)) )
			{
				// String is dd,ccccc;tttt other variants
				processLaguageNoCountry(_acceptLanguage, firstcommaelement);
			}
			else
			{
				// this will be invalid unless it's the first short Language string
				processLaguageNoCountry(_acceptLanguage, firstsemicolonelement);
			}
		}
	}

	/**
	 * Get the language and local string in the localestring (xx-yy or xx-yy,zzzzz or xx-yy;vvvvvv) format
	 */
	private void processLaguageAndCountry (String _acceptLanguage)
	{

		boolean lInfoValid = true;

		StringTokenizer stringtokenizer = new StringTokenizer(_acceptLanguage,"-");
		if(stringtokenizer.hasMoreTokens())
		{
			languageName = stringtokenizer.nextToken();
			if (stringtokenizer.hasMoreTokens())
			{
				countryName = stringtokenizer.nextToken();
			}
			else
			{
				// Language string without country code
				lInfoValid = false;
			}
		}
		else
		{
			lInfoValid = false;
		}

		// The second token can carry the rest of the list, e.g. "US,fr" or "US;q=0.8", so it is
		// cut at the first ',' and then the first ';'.
		int cindex = countryName.indexOf(',');
		if (cindex != -1)
		{
			countryName = countryName.substring(0,cindex);
		}

		int sindex = countryName.indexOf(';');
		if (sindex != -1)
		{
			countryName = countryName.substring(0,sindex);
		}

		// Invalid input is only reported; whatever language was read is kept.
		if (!lInfoValid)
		{
			System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");
		}
	}

	/**
	 * Get the language string in the localestring (x or xx or xxx) format
	 */
	private void processLaguageNoCountry (String _acceptLanguage, int lenindex)
	{
		// Requires lenindex >= 0; callers pass the index of a separator that was found.
		languageName = (_acceptLanguage.substring(0,lenindex));
	}

	/**
	 * Gets the resource bundle for the applet scenario.
	 */
	private ResourceBundle getResourceBundleForApplet ( String _virtualPath, Locale currentLocale )
	{
		// The last segment of the virtual path (including its leading '/') is used as the bundle prefix.
		String applicationName = _virtualPath.substring(_virtualPath.lastIndexOf('/'));

		// Uses the normal ResourceBundle fallback, so a missing locale falls back to the default
		// bundle; a missing base bundle throws, which the constructor catches.
		ResourceBundle localeResourceBundle = ResourceBundle.getBundle(applicationName + resourceBundleName, currentLocale);

		return localeResourceBundle;
	}
	/**
	 * Get the resource bundle for application scenario
	 */
	private ResourceBundle getResourceBundleForApplication ( String _virtualPath, Locale currentLocale ) throws IOException
	{
		ResourceBundle localeResourceBundle = null;
		ResourceBundle coreResourceBundle = null;
		// Only the language selects the file; the country is ignored for the desktop client.
		String languageName = currentLocale.getLanguage();
		// Read the resource from the server incase of desktop client
		String clientCoreResourePath = _virtualPath + resourceBundleName + ".properties";
		String clientLocalePath = _virtualPath + resourceBundleName + "_" + languageName + ".properties";

		// assign the core resource bundle for the current locale 
		URL coreresourceURL;
		// The virtual path must be a full URL, or this throws and the constructor leaves the
		// bundle null.
		coreresourceURL = new URL(clientCoreResourePath);
		URLConnection coreResourceConn =coreresourceURL.openConnection();
		InputStream coreInputStream = coreResourceConn.getInputStream();

		// Create the Resource bundle from the Stream
		coreResourceBundle =   new PropertyResourceBundle(coreInputStream);
		// For English, or no language, the core file is the only file read.
		if (languageName.equals("") || languageName.equalsIgnoreCase("en"))
		{
			// we do not need to read the common resource for English : assign the core resource bundle as English resource bundle
			localeResourceBundle = coreResourceBundle ;
		}
		else
		{
			// read the locale resource from the server
			URL resourceURL;
			try
			{
				resourceURL = new URL(clientLocalePath);
				URLConnection resourceConn =resourceURL.openConnection();
				// A missing locale file throws here; the core bundle is then used on its own.
				InputStream inputStream = resourceConn.getInputStream();

				// Create the Resource bundle from the Stream
				localeResourceBundle =   new ClientResourceBundle(this,inputStream);
				((ClientResourceBundle)localeResourceBundle).setParentBundle( coreResourceBundle ) ;
			}
			catch(IOException ex)
			{
				System.out.println("Error while loading locale resource string. Error:" + ex.getMessage());
				localeResourceBundle = coreResourceBundle ;
			}
		}
		return localeResourceBundle;
	}

	/**
	 * Resource bundle sub class for application scenarios - This sub class is
	 * needed mainly to set the parent core Resource for the current
	 * user defined language specific Resource.
	 */
	private static class ClientResourceBundle extends PropertyResourceBundle  {
		private final DSCClientResourceBundle outerBundle;

		/**
		 * The outer reference is stored but not read in this class.
		 */
		public ClientResourceBundle(DSCClientResourceBundle outerBundle, InputStream inputStream) throws IOException {
			super(inputStream);
			this.outerBundle = outerBundle;
		}

		/**
		 * set the parent resource
		 */
		public void setParentBundle( ResourceBundle res )
		{
			// Keys missing from the locale file are looked up in the core bundle.
			super.setParent(res);
		}
	}
}
