/*
 * Reads a configuration business object's attributes once into an in-memory map and offers parsed
 * views of them. Static factories locate the per-user local configuration, the shared
 * unassigned-integration registry, or a global configuration. A global one is found by reading the
 * IEF-IntegrationToGCOMapping attribute of the local config or registry (records split on newline,
 * key and value on '|') and then running an MQL temp query for the mapped name. Construction never
 * throws: a missing object or any load error leaves the map empty and isObjectExists false, so
 * callers check that flag before trusting values.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

public class IEFSimpleConfigObject
{
	private String confObjType = null;
	private String confObjName = null;
	private String confObjRev = null;
	/**
	 * Cleared when exists() returns false or when init fails with an exception.
	 */
	private boolean isObjectExists = true;

	/**
	 * Attribute name to value, written only by init; stays empty when the object is missing or
	 * loading failed.
	 */
	private Hashtable attrMap = null;
	private Hashtable objAttrMap = null;
	private Hashtable relAttrMap = null;

	/**
	 *  Initializes the object with type name and revision 
	 */
	public IEFSimpleConfigObject(Context context, String type, String name, String revision) {
		
		this.confObjType = type;
		this.confObjName = name;
		this.confObjRev = revision;

		this.attrMap = new Hashtable();

		// Must follow the map's creation, because init writes into attrMap.
		init(context);
	}

	/**
	 *  Loads the attribute values of the configuration object, if it exists
	 */
	private void init(Context context) {

		// Any exception empties attrMap and marks the object as missing.
		try{
			BusinessObject confObject = new BusinessObject(this.confObjType,this.confObjName,this.confObjRev,"");
			// The object is opened only after this check; a missing object just clears the flag
			// and leaves the map empty.
			if (confObject.exists(context) )
			{
				confObject.open(context);
				AttributeList attrList = confObject.getAttributeValues(context);
				for (int i=0;i<attrList.size();i++)
				{
					Attribute attr = (Attribute) attrList.elementAt(i);
					String attrName = (String) attr.getName();
					String attrValue = (String) attr.getValue();
					this.attrMap.put(attrName, attrValue);
				}
				confObject.close(context);
			}
			else
			{
				this.isObjectExists = false;
			}
		}catch( Exception ex ) {
			// Drops any attributes stored before the failure, so a partial load is never visible.
			this.attrMap.clear();
			this.isObjectExists = false;
		}
	}

	public static IEFSimpleConfigObject getSimpleLCO(Context context) {

		String lcoType = "MCADInteg-LocalConfig";
		// The local config is keyed by the context's user name, always at revision "1".
		String lcoName = context.getUser();
		String lcoRev = "1";

		IEFSimpleConfigObject simpleLCO
                      = new IEFSimpleConfigObject(context, lcoType, lcoName, lcoRev);

		return simpleLCO;
	}

	/**
	 *  Local configuration object of the given user (the caller passes the logged-in user name)
	 */
	public static IEFSimpleConfigObject getSimpleLCO(Context context, String userName) {

		return new IEFSimpleConfigObject(context, "MCADInteg-LocalConfig", userName, "1");
	}

	public static IEFSimpleConfigObject getSimpleUnassignedIntegRegistry(Context context) {

		String type = "IEF-UnassignedIntegRegistry";
		String name = "IEF-UnassignedIntegRegistry";
		String rev = "-";


		IEFSimpleConfigObject unassignedReg
                      = new IEFSimpleConfigObject(context, type, name, rev);

		return unassignedReg;
	}

	public static IEFSimpleConfigObject getSimpleGCO(Context context, String integrationName) throws Exception {

		IEFSimpleConfigObject simpleLCO = getSimpleLCO(context);

		String gcoType = "MCADInteg-GlobalConfig";

		String attrName = "IEF-IntegrationToGCOMapping";

		// With no local config there is no mapping to read, so null is returned without querying.
		if ( simpleLCO.isObjectExists() ) {

			// Example: the value "A|gco1\nB|gco2" becomes {A=gco1, B=gco2}, so integration B maps
			// to gco1's neighbour gco2.
			Hashtable integNameGcoMapping = simpleLCO.getAttributeAsHashtable(attrName,"\n","|");
			String gcoName = (String)integNameGcoMapping.get(integrationName);
			if (gcoName == null || "".equals(gcoName)) {
				return null;
			}
                        // The name comes from the mapping, but the revision is resolved by the
                        // three-argument overload's query.
                        return getSimpleGCO(context, gcoType, gcoName);
		}
		return null;
	}

	public static IEFSimpleConfigObject getSimpleGCOForUnassginedInteg(Context context, String integrationName) throws Exception {

		IEFSimpleConfigObject unassignedReg = getSimpleUnassignedIntegRegistry(context);

		String gcoType = "MCADInteg-GlobalConfig";

		String attrName = "IEF-IntegrationToGCOMapping";

		// Same lookup as getSimpleGCO, but reads the shared registry instead of the user's local
		// config.
		if ( unassignedReg.isObjectExists() ) {

			Hashtable integNameGcoMapping = unassignedReg.getAttributeAsHashtable(attrName,"\n","|");
			String gcoName = (String)integNameGcoMapping.get(integrationName);
			if (gcoName == null || "".equals(gcoName)) {
				return null;
			}
                        return getSimpleGCO(context, gcoType, gcoName);
		}
		return null;
	}

	public String getConfigAttributeValue(String attrName) {

		// Null when the attribute is absent or nothing was loaded.
		return (String)this.attrMap.get(attrName);
	}

	public Vector getAttributeAsVector(String attrName, String delim) {

		Vector attrValue = new Vector();

		String attrValStr = this.getConfigAttributeValue(attrName);

		// The attribute must be present, since a null value makes the StringTokenizer constructor
		// throw NullPointerException. Consecutive delimiters yield no empty entries: "a,,b" with
		// "," gives [a, b].
		StringTokenizer tokenizer = new StringTokenizer(attrValStr,delim);

		while(tokenizer.hasMoreElements()){
			attrValue.addElement(tokenizer.nextElement());
		}
		return attrValue;
	}

	public Hashtable getAttributeAsHashtable(String attrName,String recordDelim,String keyValDelim) {

		Hashtable attrValue = new Hashtable();
		String attrValStr = this.getConfigAttributeValue(attrName);
		if (attrValStr == null) {
			return attrValue;
		}

		StringTokenizer tokenizer = new StringTokenizer(attrValStr,recordDelim);
		while(tokenizer.hasMoreElements()){

			String keyValPair =(String) tokenizer.nextElement();
			// Splits at the first delimiter only: "K|V|W" gives key K and value "V|W". A record
			// without the delimiter gets index -1 and substring throws; a repeated key keeps its
			// last value.
			int index = keyValPair.indexOf(keyValDelim);
			String key = keyValPair.substring(0,index);
			String value = keyValPair.substring(index+1);
			attrValue.put(key,value);
		}
		return attrValue;

	}

	public String getTypeName() {
		
		return this.confObjType ; 	
	}

	public String getName() {
		
		return this.confObjName ; 	
	}

	public String getRevision() {
		
		return this.confObjRev ; 	
	}	

	public static IEFSimpleConfigObject getSimpleGCO(Context context, String baseType, String gcoName) throws Exception {

		IEFSimpleConfigObject simpleGCO = null;

		// Matches any revision; with "dump |" each result line is "type|name|revision" followed by
		// the selected name.
		String mqlCmd = "temp query bus \""+baseType+"\" \""+gcoName+"\" * select name dump |" ;
		String queryResult = executeMQL(context, mqlCmd);

		if (queryResult.startsWith("true|"))
		{
			// Skips the five-character "true|" status prefix that executeMQL adds.
			StringTokenizer tokens = new StringTokenizer(queryResult.substring(5),"\n");

			while(tokens.hasMoreTokens())
			{
				String gcoDetails = (String)tokens.nextToken();
				StringTokenizer gcoDetailsTokens = new StringTokenizer(gcoDetails,"|");
				String type = "";
				String name = "";
				String revision = "";
				if(gcoDetailsTokens.hasMoreTokens()) type = (String)gcoDetailsTokens.nextToken();
				if(gcoDetailsTokens.hasMoreTokens()) name = (String)gcoDetailsTokens.nextToken();

				// Keeps the first line whose name matches exactly; the revision is read only for
				// that line.
				if (name.equals(gcoName) ) {
					if(gcoDetailsTokens.hasMoreTokens()) revision = (String)gcoDetailsTokens.nextToken();
                                        simpleGCO = new IEFSimpleConfigObject(context,type,name,revision);
					break;
                                }
			}
		}
		else if (queryResult.startsWith("false|"))
		{
			MCADServerException.createException(queryResult.substring(6),null);
		}
		// Null when no result line matched or the query reported an error.
		return simpleGCO;
	}

	/**
	 * Runs an MQL command and encodes the outcome in the text: "true|" plus the output, or
	 * "false|" plus the error. A MatrixException is turned into a "false|" result rather than
	 * thrown.
	 */
	private static String executeMQL(Context context, String mqlCmd) {
		
		String mqlResult = "";

		try {

			MQLCommand mqlCommand = new MQLCommand();
			boolean bRet = mqlCommand.executeCommand(context,mqlCmd);

			if(bRet) {
				mqlResult = mqlCommand.getResult();
				mqlResult = "true|"+mqlResult;
			}
			else {
				mqlResult = mqlCommand.getError();
				mqlResult = "false|"+mqlResult;
			}		

			if (mqlResult.endsWith("\n")) {
				// Removes one trailing newline so the last record carries no terminator.
				mqlResult = mqlResult.substring(0,mqlResult.lastIndexOf("\n"));
			}

		}catch(MatrixException me) {
			mqlResult = "false|"+me.getMessage();
		}

		return mqlResult;
	}

	public boolean isObjectExists() {
		
		return this.isObjectExists ;
	}
}
