package com.calnera.MCADIntegration.server;

import com.calnera.apps.domain.util.i18nNow;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 ** This class will provide localized strings.
 ** This class is instantiated by the server resource in order to get localized strings.
 **
 ** The locale is derived from the accept-language string passed to the constructor.
 **
 */
public class MCADServerResourceBundle {

	private Locale locale = null;

	private String resourceBundleName	= "iefStringResource";
	private String languageName			= "";
	private String countryName			= "";
    private String acceptLanguage		= "";

    /**
	 **  Default Constructor
	 ** @param acceptLanguage:  The accept-language string from which the locale is derived.
     */
	 public MCADServerResourceBundle(String acceptLanguage){	    
	    // The raw string is kept as given, so getLanguageName returns it unparsed, e.g.
	    // "en-us,en;q=0.9" rather than "en-us".
	    this.acceptLanguage = acceptLanguage;
	    // The value may look like 'en-us,en;q=0.9,fr;q=0.8'
	    // Where 0.9 english, 0.8 french
	    try{		
	        // A parse failure is only printed; the object stays usable with whatever languageName
	        // and countryName were set before the failure.
	        initLocale(acceptLanguage);
	    }catch(Exception e){
	        System.out.println( "Error in i18nNow - Bundle=" + resourceBundleName + " Locale=" + acceptLanguage);
		    System.out.println( e );
	    }
	 }

    /**
	 ** This method initializes the locale
	 ** @param language:  The accept-language string.
     */
	 private void initLocale(String language) {
		
	     // Null, empty and the literal text "null" all leave languageName and countryName empty,
	     // giving a Locale with empty language and country.
	     if (language != null && !language.equals("")&& !language.equals("null") )
		    setlocal(language.trim());
		
	     // Built from the fields setlocal filled in; by then languageName may already hold
	     // "language-country", e.g. "en-us" with country "us".
	     locale = new Locale(languageName, countryName);
	 }

	/**
	 ** This method sets the locale.
	 ** @param local: The locale string.
     */
	 private void setlocal ( String local ) {

	     // Only the first dash, comma and semicolon matter; later entries in the list are never
	     // looked at.
	     int firstDash 	   = local.indexOf('-');
	     int commaIndex 	= local.indexOf(',');
	     int semiColonIndex = local.indexOf(';');


	     // A bare tag such as "fr" is used whole as the language.
	     if ( (commaIndex == -1) && (semiColonIndex == -1) && (firstDash == -1) ) {
		    // If there are no comma's or semi-colon's than language is the only information
		    languageName = local;
	     }
	     else if ( firstDash != -1 ){
		    // If there is a dash, than also language and country are present
		    boolean ok = true;
		    // Now lets figure out if the dash comes before the comma. If the dash comes first, than for instance en-us,en;q=0.9 is valid

		   if ( (commaIndex < firstDash) && (commaIndex != -1) && ( (semiColonIndex == -1) || (commaIndex < semiColonIndex) ) ) {
		 	    // A comma before the dash means the first entry has no country, e.g. "en,fr-ca"
		 	    // gives "en".
		 	    processLaguageNoCountry(local,commaIndex);
			    ok = false;
		    }
		   // A semicolon before the dash, with no earlier comma, also means no country, e.g.
		   // "en;q=0.9,fr-ca" gives "en".
		   if ( (ok) && (semiColonIndex < firstDash && (semiColonIndex!=-1)) ) {
			    if ( (commaIndex == -1) || (commaIndex > semiColonIndex) ) {
				    processLaguageNoCountry(local,semiColonIndex);
				    ok = false;
			    }
		    }
		    else if ( ok ) {
			    // Reached only when the dash comes first, e.g. "en-us,en;q=0.9".
			    processLaguageAndCountry(local);
		    }

	     }
	     else {
		    // There is no firstDash; but there may be comma's or semicolon's
		    // Like: "fr;0.10, en;0.5"
		    if ( (commaIndex != -1) && ((commaIndex < semiColonIndex) ||(semiColonIndex == -1)) )
			    processLaguageNoCountry(local,commaIndex);
		    else
			    processLaguageNoCountry(local,semiColonIndex);
	     }
	 }

	/**
	 ** This method retrieves language and country information from a local string.
	 ** @param local The local as a string.
     */
	 private void processLaguageAndCountry( String local ) {

	     StringTokenizer localTokenizer;
	     boolean ok = true;

	     // Splitting on every dash, so only the second piece becomes the country; "en-us,fr-ca"
	     // gives country "us,fr" before the trimming below.
	     localTokenizer = new StringTokenizer( local, "-");
	     if ( localTokenizer.hasMoreTokens() ) {
	        languageName = localTokenizer.nextToken();
		    if ( localTokenizer.hasMoreTokens() ) {
		       countryName = localTokenizer.nextToken();
		    }
		    else
		       ok = false;
	     }
	     else
		    ok = false;

	     // Lets strip the first ',' form the country name.
	     int commaIndex;
	     // Cut at the first comma, so "us,fr" becomes "us".
	     commaIndex = countryName.indexOf( ',' );
	     if ( commaIndex != -1 )
		    countryName = countryName.substring(0, commaIndex );

	     // Lets strip the first ';' form the country name.
	     int semiColonIndex;
	     semiColonIndex = countryName.indexOf( ';' );
	     if ( semiColonIndex != -1 )
		    countryName = countryName.substring( 0, semiColonIndex );

	     // languageName ends up as "language-country", e.g. "en-us"; this combined form is what
	     // getString passes to i18nNow.
	     languageName += "-" + countryName;

	     // A missing country still leaves a trailing dash, e.g. "en-" becomes languageName "en-".
	     if ( !ok )
		    System.out.println( "MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA" );
	    }

	/**
	 ** This method processes a language string .
	 ** @param local  The locale string.
	 ** @param end    The position in local where to end looking for the language string.
     */
	 private void processLaguageNoCountry( String local, int end ) {

	     // end must be a valid index; a value of -1 would make substring throw, and the
	     // constructor would only print the error.
	     languageName = local.substring( 0, end );
	}

	/**
	 ** This method returns a value for a key from the specified resource bundle
	 ** @param key  The key for which we want the value
	 ** @return String containing the value of the specified key.
     */
	 public String getString ( String key ) {

	    String value = "";

	    try {
	       // Any lookup failure yields an empty string, never an exception.
	       value = i18nNow.getI18nString(key,resourceBundleName,languageName);
	    }
	    catch (Exception e ) {
	       value = "";
	    }

	    return value;
	 }

    /**
     ** This method returns a value for a key from the specified resource bundle.
     ** If a blank contained in that value, it will be replaced with a '&nbsp' and returned.
     ** @param key  The key for which we want the value
     ** return String containing the value of the specified key.
	 */
	public String getStringWithHtmlSpaces( String key ) {
	       return replaceSpacesWithHtmlSpaces( getString(key) );
    }
    
    /**
	 ** This method returns a value for a key from the specified resource bundle with the specified filter values
	 ** @param key  The key for which we want the value
	 ** @param filter   The filter applied to this Hashtable is such that
	 **                 the key specifies the value to be replaced by the given value.
	 ** @return String containing the value of the specified key.
     */
	 public String getString ( String key, Hashtable filter ) {

	    // If replaceTokens throws, the unfiltered text from the lookup is returned instead.
	    String value = "";

	    try {
		    value = i18nNow.getI18nString(key,resourceBundleName,languageName);
		    // Lets filter the text with the filter parameters.
		    value = replaceTokens( value, filter );
	    }
	    catch (Exception e ) {
	       // Keep whatever value was retrieved so far.
	    }

	    return value;
	 }

    /**
     ** This method returns a value for a key from the specified resource bundle with the specified filter values.
     ** If a blank contained in that value, it will be replaced with a '&nbsp' and returned.
     ** @param key  The key for which we want the value
     ** @param filter   The filter applied to this Hashtable is such that
     **                 the key specifies the value to be replaced by the given value.
     ** return String containing the value of the specified key.
	 */
	public String getStringWithHtmlSpaces( String key, Hashtable filter ) {
	   return replaceSpacesWithHtmlSpaces( getString( key, filter) );
    }

	/**
	 ** This method takes in a Hashtable. The contents of this table specify which
	 ** of the keywords in the input are to be replaced by the require value.
	 ** For entry, if the filter contains entry/HPBC123 and the value is "The value of ${entry} is X-Z"
	 ** it will return "The value of HPBC123 is X-Z".
	 ** @param input input text
	 ** @param filter   The filter applied to this Hashtable is such that
     **                 the key specifies the value to be replaced by the given value.
	 ** @return String containing the value of the specified key.
     */
	private static String replaceTokens( String input, Hashtable filter ) {

	    String key;
		String value;
		String token;
		String output = input;

		// Each key is replaced everywhere before the next key; a value that contains another key's
		// token may be replaced again, depending on Hashtable order.
		for ( Enumeration keys = filter.keys(); keys.hasMoreElements(); ){
			  key = (String) keys.nextElement();
			  value = (String) filter.get(key);
			  // Tokens take the form ${key}, e.g. key "entry" matches "${entry}".
			  token = "$" + '{' + key + '}';

	          // Every occurrence is replaced once, so a value that contains its own token is not
	          // replaced again.
	          output = output.replace( token, value );
	     }

	     return output;
	 }
	 
     /**
      ** This method takes in a String value which is a regular string and fills in the blanks with &nbsp.
      ** @param input String Object for which blanks need to be replaced by "&nbsp;"  
      ** @return String The new string which contains escape values.
	  */
	 private String replaceSpacesWithHtmlSpaces( String input ) {
	  
	     String output = input;
	     // Only the plain space character is replaced; tabs and other whitespace are left as they
	     // are.
	     int pos = output.indexOf( " " );
	   
	     while ( pos > -1 ) {	
	        output = output.substring(0, pos ) + "&nbsp;" + output.substring( pos + 1 );
	        pos = output.indexOf( " " );	      	
	     }
	   
	     return output;
     }
	 
    /**
     * Returns the local specified in constructor
     * @return String The local.
     */
    public String getLanguageName(){
        return acceptLanguage;
    }

    /**
     * Returns the locale specified in constructor
     * @return Locale object.
     */
	public Locale getLocale() {
		return this.locale;
	}

 
}
