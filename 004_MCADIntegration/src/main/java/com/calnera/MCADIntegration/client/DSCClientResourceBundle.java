package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * This class is responsible to get Resource Bundle for different clients.
 * 
 */
public class DSCClientResourceBundle {

	/**
	 * Base name used by ResourceBundle.getBundle on the applet path and, with the server folder
	 * prefixed, to build the properties URLs on the application path.
	 */
	private String appletResourceBundleName = "iefAppletStringResource";

	private String resourceBundleName = "/integrations/applet/properties/"
			+ appletResourceBundleName;

	private ResourceBundle appletResourceBundle = null;

	/**
	 * Stays empty unless setlocal parses a language, so a null or blank locale yields a Locale
	 * with empty language and country.
	 */
	private String languageName = "";

	private String countryName = "";

	/**
	 * Constructor.
	 * 
	 * @param appletLocation
	 *            String. Base Location to find root of Applet/Application
	 *            Server Location.
	 * @param locale
	 *            String.
	 * @param clientType
	 *            int. Types 2 and 4 load the bundle from the server, all
	 *            others load it through the applet.
	 * @param clientContext
	 *            DSCClientContext.
	 * @throws DSCClientException
	 */
	public DSCClientResourceBundle(String appletLocation, String locale,
			int clientType, DSCClientContext clientContext)
			throws DSCClientException {

		// Any failure while loading, including an HTTP or parse error, is reported as a managed
		// exception and is not passed to callers raw.
		try {

			// load locale
			Locale localArg = initLocale(locale);

			// load bundle for applet
			if (clientType == DSCClientContext.CLIENT_TYPE_APPLICATION || clientType == DSCClientContext.CLIENT_TYPE_ENGINE) {

				// Clients of type 2 and 4 fetch the properties file over HTTP from appletLocation;
				// every other type uses the class path.
				appletResourceBundle = getResourceBundleForApplication(
						appletLocation, localArg, clientContext);

			} else {
				appletResourceBundle = getResourceBundleForApplet(
						appletLocation, localArg);
			}
		} catch (Exception e) {
			clientContext.getDebugLogger().printStackTrace(e);
			// Throw if user has not provided proxy details
			if ("User has not provided proxy details.".equals(e.getMessage())) {
				// Proxy failures get an empty error code and their own message; if
				// createManagedException throws, the generic error below is never reached.
				DSCClientException
						.createManagedException(
								"",
								"Failed to start Client Workspace Service",
								e);
			}
			DSCClientException
					.createManagedException(
							"IEF0011000019",
							"Error while loading resource file for language "
									+ locale
									+ ", please verify Server URL",
									e);

		}

	}

	/**
	 * Constructor.
	 * 
	 * @param appletResourceBundle
	 *            ResourceBundle. Bundle object for applet.
	 */
	public DSCClientResourceBundle(ResourceBundle appletResourceBundle) {
		this.appletResourceBundle = appletResourceBundle;
	}

	/**
	 * Get String from resource bundle given a key.
	 * 
	 * @param key
	 *            String. Key for String.
	 * @return String. Corresponding Value from resource bundle.
	 */
	public String getString(String key) {
		// On a missing key or other error the empty string is returned and the error is only
		// printed, so callers never see an exception.
		String str = "";
		try {
			str = appletResourceBundle.getString(key);
			// Encoding to UTF-8 and decoding again gives back the same characters; the value is
			// not re-encoded.
			byte[] bytes = str.getBytes("UTF8");
			str = new String(bytes, "UTF8");
		} catch (Exception e) {
			System.out
					.println("Error while getting resource string. Error:"
							+ e.getMessage());
		}
		return str;
	}

	/**
	 * Get String from resource bundle with spaces replaced as "&nbsp;" given a
	 * key.
	 * 
	 * @param key
	 *            String. Key for String.
	 * @return String. Corresponding Value from resource bundle.
	 */
	public String getStringWithHtmlSpaces(String key) {
		return replaceSpacesWithHtmlSpaces(getString(key));
	}

	/**
	 * Get String from resource bundle given a key and Hashtable of tokens and
	 * values.
	 * 
	 * @param key
	 *            String. Key for String.
	 * @param tokensAndVals
	 *            Hastable.
	 * @return String. Corresponding Value from resource bundle.
	 */
	public String getString(String key, Hashtable tokensAndVals) {
		String str = "";
		try {
			str = appletResourceBundle.getString(key);
			// Tokens are replaced before the UTF-8 round trip, so substituted values go through it
			// as well.
			str = replaceTokens(str, tokensAndVals);
			byte[] bytes = str.getBytes("UTF8");
			str = new String(bytes, "UTF8");
		} catch (Exception e) {
			System.out
					.println("Error while getting resource string. Error:"
							+ e.getMessage());
		}
		return str;

	}

	/**
	 * Get String from resource bundle with spaces replaced as "&nbsp;" given a
	 * key and Hashtable of tokens and values.
	 * 
	 * @param key
	 *            String. Key for String.
	 * @param tokensAndVals
	 *            Hastable.
	 * @return String. Corresponding Value from resource bundle.
	 */
	public String getStringWithHtmlSpaces(String key, Hashtable tokensAndVals) {
		return replaceSpacesWithHtmlSpaces(getString(key, tokensAndVals));
	}

	/**
	 * Replaces all tokens (given as ${tokenName}) in a string with token values
	 * from a Hashtable.
	 * 
	 * @param str
	 *            String.
	 * @param tokensAndVals
	 *            Hashtable. Tokens and values.
	 * @return String with replaced tokens.
	 */
	private String replaceTokens(String str, Hashtable tokensAndVals) {
		// Each key is checked in Hashtable enumeration order. The search resumes after each
		// inserted value, so placeholder text inside a value is left as it is. Example:
		// "Open ${file}" with file=a.prt gives "Open a.prt".
		String retStr = str;
		Enumeration keys = tokensAndVals.keys();
		while (keys.hasMoreElements()) {
			String tokenName = (String) keys.nextElement();
			// The cast requires every key and value to be a String; a null tokensAndVals throws,
			// and getString catches it and returns "".
			String tokenVal = (String) tokensAndVals.get(tokenName);
			String tokenNameForReplacement = "${" + tokenName + "}";
			retStr = retStr.replace(tokenNameForReplacement, tokenVal);
		}
		return retStr;
	}

	/**
	 * Replaces all spaces with "&nbsp;" in a string.
	 * 
	 * @param str
	 *            String.
	 * @return String with spaces replaced by "&nbsp;"
	 */
	private String replaceSpacesWithHtmlSpaces(String str) {
		String retStr = str;
		// Only ASCII space characters are replaced; tabs and other whitespace stay as they are.
		// "Save As" becomes "Save&nbsp;As".
		int index = retStr.indexOf(" ");
		while (index > -1) {
			retStr = retStr.substring(0, index) + "&nbsp;"
					+ retStr.substring(index + 1);
			index = retStr.indexOf(" ");
		}
		return retStr;
	}

	/**
	 * Initialize Locale using given locale input.
	 * 
	 * @param locale
	 *            String.
	 * @return Locale.
	 */
	private Locale initLocale(String locale) {

		// The literal text "null" is treated the same as no locale, so the empty default language
		// is kept.
		if (locale != null && !locale.equals("") && !locale.equals("null")) {

			locale = locale.trim();
			setlocal(locale);
		}

		Locale localArg = new Locale(languageName, countryName);

		return localArg;
	}

	/**
	 * Set language and country based on input to this method.
	 * 
	 * @param language
	 *            String.
	 */
	private void setlocal(String language) {
		// Accepts Accept-Language style input. "en" sets the language only; "de-DE,en;q=0.8" sets
		// de and DE; "fr,de-DE" sets fr because the comma comes before the dash.
		int dashIndex = language.indexOf('-');
		int commaIndex = language.indexOf(',');
		int semiColonIndex = language.indexOf(';');
		if (commaIndex == -1 && semiColonIndex == -1 && dashIndex == -1) {
			languageName = language;
		} else if (dashIndex != -1) {
			boolean flag = true;
			// A comma before the dash, and before any semicolon, means the first entry has no
			// country, so only the text before the comma is used.
			if ((commaIndex < dashIndex)
					&& (commaIndex != -1)
					&& (semiColonIndex == -1 || commaIndex < semiColonIndex)) {
				processLaguageNoCountry(language, commaIndex);
				flag = false;
			}
			// A semicolon before the dash, with no comma before it, also ends the first entry. If
			// the comma comes first, flag is still true but neither branch runs, so the language
			// stays unset.
			if ((flag) && (semiColonIndex < dashIndex && semiColonIndex != -1)) {
				if (commaIndex == -1 || commaIndex > semiColonIndex) {
					processLaguageNoCountry(language, semiColonIndex);
					flag = false;
				}
			} else if (flag) {
				processLaguageAndCountry(language);
			}
		} else if (commaIndex != -1
				&& (commaIndex < semiColonIndex || semiColonIndex == -1))
			processLaguageNoCountry(language, commaIndex);
		else {
			processLaguageNoCountry(language, semiColonIndex);
		}
	}

	/**
	 * Process language and country data.
	 * 
	 * @param locale
	 *            String.
	 */
	private void processLaguageAndCountry(String locale) {
		boolean error = false;
		// An input such as "-" has no tokens. The error is only printed and the fields keep their
		// earlier values.
		StringTokenizer tokens = new StringTokenizer(locale, "-");
		if (tokens.hasMoreTokens()) {
			languageName = tokens.nextToken();
			if (tokens.hasMoreTokens()) {
				countryName = tokens.nextToken();

			} else {
				error = true;
			}
		} else {
			error = true;
		}

		// Removes list or quality suffixes that follow the country. "US,en" becomes "US", and
		// "US;q=0.9" becomes "US".
		int index = countryName.indexOf(',');
		if (index != -1) {
			countryName = countryName.substring(0, index);
		}

		index = countryName.indexOf(';');
		if (index != -1) {
			countryName = countryName.substring(0, index);
		}
		if (error) {
			System.out
					.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");
		}
	}

	/**
	 * Process language data.
	 * 
	 * @param language
	 *            String
	 * @param commaIndex
	 *            int
	 */
	private void processLaguageNoCountry(String language, int commaIndex) {
		// The parameter holds the index of whichever separator ended the language, comma or
		// semicolon.
		languageName = language.substring(0, commaIndex);
	}

	/**
	 * Get resource bundle for client through applet.
	 * 
	 * @param appletLocation
	 *            String.
	 * @param locale
	 *            Locale.
	 * @return ResourceBundle.
	 */
	private ResourceBundle getResourceBundleForApplet(String appletLocation,
			Locale locale) {
		ResourceBundle bundle = null;
		// appLocation is computed but never used. A location with no '/' still works, since
		// lastIndexOf returns -1 and substring(-1) is not called with a bad index... substring(-1)
		// would throw, so appletLocation must contain no such case or the constructor's catch
		// takes it.
		int index = appletLocation.lastIndexOf('/');
		String appLocation = appletLocation.substring(index);

		bundle = ResourceBundle.getBundle(appletResourceBundleName, locale);

		return bundle;
	}

	/**
	 * Get resource bundle for client through application. - If resource bundle
	 * for current software language is not found,
	 * getResourceBundleForApplication() falls back defaults to load en
	 * (English) resource bundle.
	 * 
	 * @param appletLocation
	 * @param locale
	 * @param clientContext
	 * @return ResourceBundle.
	 * @throws IOException
	 * @throws Exception
	 */
	private ResourceBundle getResourceBundleForApplication(
			String appletLocation, Locale locale, DSCClientContext clientContext)
			throws IOException, Exception {

		clientContext
				.getDebugLogger()
				.logDebug(
						"[DSCClientResourceBundle.getResourceBundleForApplication()] --->");
		ResourceBundle bundle = null;
		String language = locale.getLanguage();// current software Language
		// Builds the URLs, for example
		// base+"/integrations/applet/properties/iefAppletStringResource_de_DE.properties" for
		// de-DE. The English file has no suffix.
		String resourceBundlePathEn = appletLocation + resourceBundleName
				+ ".properties";
		String resourceBundlePath = appletLocation + resourceBundleName + "_"
				+ language + ".properties";
		// countryName is an instance field set by setlocal, not taken from the locale argument.
		if (null != countryName && !countryName.equalsIgnoreCase("")) {
			resourceBundlePath = appletLocation + resourceBundleName + "_"
					+ language + "_" + countryName + ".properties";// for
																	// Country
																	// specific
																	// locale
		}
		clientContext
				.getDebugLogger()
				.logDebug(
						"[DSCClientResourceBundle.getResourceBundleForApplication()] context.getUnifiedLoginCookieList() set: "
								+ (clientContext.getUnifiedLoginCookieList() != null));
		clientContext
				.getDebugLogger()
				.logDebug(
						"[DSCClientResourceBundle.getResourceBundleForApplication()]  default resource bundle path: "
								+ resourceBundlePathEn);
		clientContext
				.getDebugLogger()
				.logDebug(
						"[DSCClientResourceBundle.getResourceBundleForApplication()]  locale resource bundle path: "
								+ resourceBundlePath);
		clientContext
				.getDebugLogger()
				.logDebug(
						"[DSCClientResourceBundle.getResourceBundleForApplication()]  language: "
								+ language);
		boolean foundBundle = false;
		// English is never requested with a suffix; it goes straight to the default file.
		if (null != language && !language.isEmpty()
				&& !language.equalsIgnoreCase("en")) {// if software Locale is
			// not English (en)
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientContext
						.getDebugLogger()
						.logDebug(
								"DSCClientResourceBundle.getResourceBundleForApplication() getting locale resource bundle: "
										+ resourceBundlePath);
			}
			// Throwable is caught so that even Errors during the localized fetch fall back to
			// English.
			try {
				bundle = getResourceBundle(resourceBundlePath, clientContext);
			} catch (Throwable e) {// catch Throwable so any problem falls
									// back to the default bundle
				bundle = null;// if there's any exception set bundle to null
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientContext
							.getDebugLogger()
							.logDebug(
									"[DSCClientResourceBundle.getResourceBundleForApplication] Exception while getting bundle for locale. setting to default locale : "
											+ e.getMessage());
					clientContext.getDebugLogger().printStackTrace(e);
				}
			}
		}

		String testResourceString = null;
		if (null != bundle) {
			try {
				// The probe key must be present and non-empty; otherwise the localized bundle
				// counts as unusable and is replaced.
				testResourceString = bundle
						.getString("Integration.Applet.Message.Test");
				if (MCADAppletServletProtocol.DEBUG_BUILD) {

					clientContext
							.getDebugLogger()
							.logDebug(
									"[DSCClientResourceBundle.getResourceBundleForApplication()] After getting locale resource bundle, testResourceString: "
											+ testResourceString);
				}
			} catch (Exception ex) {
				clientContext.getDebugLogger().printStackTrace(ex);
			}
		}

		if (null == bundle || testResourceString == null
				|| testResourceString.isEmpty()) {// if locale resource bundle
													// not loaded
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientContext
						.getDebugLogger()
						.logDebug(
								"[DSCClientResourceBundle.getResourceBundleForApplication()] locale Resource Bundle  not found.");
			}
			// Unlike the localized fetch, a failure here is thrown to the constructor. A null
			// result is returned as null.
			bundle = getResourceBundle(resourceBundlePathEn, clientContext);
		}
		clientContext
				.getDebugLogger()
				.logDebug(
						"[DSCClientResourceBundle.getResourceBundleForApplication()] <---");
		return bundle;
	}

	/**
	 * Get Resource Bundle from path.
	 * 
	 * @param resourceBundlePath
	 * @param context
	 * @return ResourceBundle, or null if it could not be fetched.
	 * @throws IOException
	 * @throws Exception
	 * : Exception encountered if key:value pair is not in correct format
	 * 
	 */
	private ResourceBundle getResourceBundle(String resourceBundlePath,
			DSCClientContext context) throws Exception {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			context.getDebugLogger().logDebug(
					"DSCClientResourceBundle.getResourceBundle() --->");
			context.getDebugLogger().logDebug(
					"DSCClientResourceBundle.getResourceBundle() resourceBundlePath: " + resourceBundlePath);
		}

		PropertyResourceBundle propertyResourceBundle = null;
		HttpURLConnection connection = null;
		int reponse = 0;
		// Only unified-login and SSO sessions send a request. In any other mode reponse stays 0
		// and null is returned.
		if (context.getIsUnifiedLogin()) {
			context.getDebugLogger().logDebug(
					"DSCClientResourceBundle.getResourceBundle(): Unified Login");
			connection = DSCClientUtil.setUnifiedLoginCookieOnConnection(
					context, resourceBundlePath);
			// Redirects are not followed, so a redirect to a login page gives a non-200 code and
			// not a login page parsed as properties.
			connection.setInstanceFollowRedirects(false);
			reponse = connection.getResponseCode();
		} else if (context.isSSOLogin()) {
			context.getDebugLogger().logDebug(
					"DSCClientResourceBundle.getResourceBundle(): SSO Login");
			connection = (HttpURLConnection) (new URL(resourceBundlePath))
					.openConnection();
			connection.setRequestProperty("Cookie", context.getSSOHelper()
					.getSSOCookie());
			reponse = connection.getResponseCode();
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			context.getDebugLogger()
					.logDebug(
							"DSCClientResourceBundle.getResourceBundleForApplication() After getting resource bundle, "
									+ "Http Response Code ..." + reponse);
		}
		// Only status 200 is read; every other status returns null without throwing.
		if (reponse == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = connection.getInputStream();
			propertyResourceBundle = new PropertyResourceBundle(inputStream);

		}
		if (null != connection) {
			// Runs after the stream has been parsed, since the connection is cleaned for reuse.
			MCADUtil.cleanConnectionForReuse(connection);
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			if (null == propertyResourceBundle) {
				context.getDebugLogger()
						.logDebug(
								"DSCClientResourceBundle.getResourceBundle() "
										+ "FAILED!! (This can happen when the connection is launched from Connector)");
			}
			context.getDebugLogger().logDebug(
					"DSCClientResourceBundle.getResourceBundle() <---");
		}
		return propertyResourceBundle;
	}

	/**
	 * PropertyResourceBundle that exposes setting its parent bundle.
	 * 
	 */
	private class ClientResourceBundle extends PropertyResourceBundle {
		public ClientResourceBundle(InputStream inputStream) throws IOException {

			super(inputStream);
		}

		public void setParentBundle(ResourceBundle parentBundle) {
			super.setParent(parentBundle);
		}
	}

}
