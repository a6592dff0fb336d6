/*
 * Computes uncached values for a cache by running MQL queries, JPO calls and registry reads
 * against the Matrix database. getUncachedData picks a loader by a string key. Each loader reads a
 * Context and its own entries from the Hashtable in KeyData1, and the key "KeyCache" dispatches a
 * second time on that table's "KEY" entry. Results are policy, type, attribute and interface
 * metadata parsed from dump output split on "|", "," or newlines, or configuration objects built
 * from the global registry or the local config object. Most loaders catch exceptions and return
 * "", an empty collection or null, so a failure reaches the caller as a missing value rather than
 * an error.
 */
package com.calnera.MCADIntegration.server.cache;

import com.calnera.MCADIntegration.server.beans.IEFSimpleConfigObject;
import com.calnera.MCADIntegration.server.beans.MCADConfigObjectLoader;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.definition.MCADAttribute;
import com.calnera.MCADIntegration.utils.DECCustomVector;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.ServerVersion;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFMqlCacheDataManager extends IEFCacheDataManager{
	/**
	 * Dispatches on sKey to one loader and returns its result. An unrecognized key yields null.
	 * Every loader casts KeyData1 to a Hashtable that must hold the Matrix Context under
	 * "Context", plus its own entries such as "PolicyName" or "TypeName". Most loaders receive
	 * KeyData2, but none of them reads it. Keys are compared case-sensitively with equals, so
	 * "relatedPolicy" would fall through to null.
	 */
	public Object getUncachedData(String sKey, Object KeyData1, Object KeyData2) {
		Object rtnObject = null;
		if(sKey.equals("RelatedPolicy")) {
			rtnObject = getRelatedPolicy((Hashtable) KeyData1, KeyData2);
		} else if(sKey.equals("PolicyRevision")) {
			rtnObject = getTargetRevision((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("KeyCache")) {
			rtnObject = getKeyRelatedData((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("PolicyStore")) {
			rtnObject = getStoreNameFromPolicy((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("PolicyLocationsList")) {
			rtnObject = getLocationListFromPolicy((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("AttrListFromInterface")) {
			rtnObject = getAttrListFromInterface((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("AllAttributeNamesOnTypeName")) {
			rtnObject = getAllAttributeNamesOnTypeName((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("AttributeDefinition")) {
			rtnObject = getAttributeDefinition((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("RelatedType")) {
			rtnObject = getRelatedType((Hashtable) KeyData1);
		} else if (sKey.equals("ParentTypeDefinition")) {
			rtnObject = getParentTypesDefinition((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("UserGCODefinition")) {
			rtnObject = getUserGCODefinition((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("UserFullGCODefinition")) {
			rtnObject = getUserFullGCODefinition((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("PolicyStateList")) {
			rtnObject = getSateListFromPolicy((Hashtable) KeyData1, KeyData2);
		} else if (sKey.equals("CorrespondingType")) {
			rtnObject = getCorrespondingType((Hashtable) KeyData1);
		}
		return rtnObject;
	}

	/**
	 * Reads the RelatedType property target of a type: the minor type of a major type and the
	 * other way round. Returns "" when the type has none.
	 */
	private Object getCorrespondingType(Hashtable htInput) {
		String sCorrespondingType = "";
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");
		try {
			// The dump output is expected to start with "type ". For example, "type Foo Minor"
			// becomes "Foo Minor" once the prefix is cut and the rest trimmed. Output without that
			// prefix, or an exception, leaves the result "".
			String mqlResult = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[]{(String)htInput.get("BusType"), "property[RelatedType].to"});
			if (mqlResult.startsWith("type ")) {
				sCorrespondingType = mqlResult.substring("type ".length()).trim();
			}
		} catch (Exception e) {
		}
		return sCorrespondingType;
	}

	/**
	 * Returns the RelatedPolicy property target of the named policy, or "" when the command fails,
	 * the output lacks the "policy " prefix, or an exception occurs.
	 */
	private Object getRelatedPolicy(Hashtable htInput, Object NotUsedVar) {
		String sRelateTypeName = "";

		matrix.db.MQLCommand mqlCommand = new matrix.db.MQLCommand();

		String sPolicyName = (String)htInput.get("PolicyName");
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");

		try {
			if (mqlCommand.executeCommand(context, "print policy $1 select $2 $3", new String[]{sPolicyName, "property[RelatedPolicy].to", "dump"})) {
				String mqlResult = mqlCommand.getResult();

				if (mqlResult.startsWith("policy ")) {
					// Besides the "policy " prefix, the final character of the output is dropped,
					// so "policy Target\n" gives "Target".
					sRelateTypeName = mqlResult.substring("policy ".length(), mqlResult.length() - 1);
				}
			}
		} catch (Exception e) {
		}
		return sRelateTypeName;
	}

	/**
	 * Maps each MCAD type name to the actual names of the attributes listed
	 * in its attribute group in emxIEFDesignCenter.
	 *
	 * @param context
	 *            the Matrix context
	 * @return HashMap containing {type name : StringList of attribute names}
	 */
	private Object getTypesAndSubtypes(matrix.db.Context context) {
		HashMap returnMap = new HashMap();
		StringList options = new StringList();
		String sComponent, sDrawing, sAssembly, sRep;
		sComponent = sDrawing = sAssembly = sRep = null;

		// All four names are resolved before any is added to options. If one resolution throws,
		// options stays empty and the method returns an empty map.
		try {
			sComponent = MCADMxUtil.getActualNameForAEFData(context, "type_MCADComponent");
			sAssembly = MCADMxUtil.getActualNameForAEFData(context, "type_MCADAssembly");
			sDrawing = MCADMxUtil.getActualNameForAEFData(context, "type_MCADDrawing");
			sRep = MCADMxUtil.getActualNameForAEFData(context, "type_MCADRepresentation");
			options.addElement(sComponent);
			options.addElement(sAssembly);
			options.addElement(sDrawing);
			options.addElement(sRep);
		} catch (MCADException e) {
		}

		ResourceBundle rb = ResourceBundle.getBundle("emxIEFDesignCenter");
		String sAttributeGroupPrefix = "OCDX.Parameterization.AttributeGroup.";
		try {
			for (int k = 0; k < options.size(); k++) {
				sComponent = (String) options.get(k);
				// Bundle keys replace spaces with underscores, so a type named "MCAD Component" is
				// looked up as "OCDX.Parameterization.AttributeGroup.MCAD_Component". Its value is
				// a "|"-separated list of symbolic attribute names.
				String sComponentKey = sComponent.replace(" ", "_");
				StringList attrGroup = FrameworkUtil.split(rb.getString(new StringBuffer().append(sAttributeGroupPrefix).append(sComponentKey).toString()), "|");
				StringList aefAttrNameList = new StringList();
				for (int l = 0; l < attrGroup.size(); l++) {
					String attrName = (String) attrGroup.get(l);
					// Empty entries, such as the one produced by a trailing "|", are skipped
					// before resolution.
					if (attrName != null && !"".equals(attrName)) {
						aefAttrNameList.addElement(MCADMxUtil.getActualNameForAEFData(context, attrName));
					}
				}
				returnMap.put(sComponent, aefAttrNameList);
			}
		} catch (MCADException e) {
			// An MCADException while resolving any attribute ends the whole loop, so the map keeps
			// only the types finished before it.
			e.printStackTrace();
		}
		return returnMap;
	}

	/**
	 * Maps each MCAD type name to its XP_ extension interface together with
	 * the interface attributes.
	 *
	 * @param context
	 *            the Matrix context
	 * @return HashMap containing {type name : Interface_name@Attribute1|Attribute2...}
	 */
	private Object getRACEParamTypesAndInterface(matrix.db.Context context) {
		HashMap returnMap = new HashMap();
		String sComponent, sDrawing, sAssembly, sRep;
		sComponent = sDrawing = sAssembly = sRep = null;
		// If any resolution throws, the remaining type variables stay null, and the map entries
		// below are then keyed by null.
		try {
			sComponent = MCADMxUtil.getActualNameForAEFData(context, "type_MCADComponent");
			sAssembly = MCADMxUtil.getActualNameForAEFData(context, "type_MCADAssembly");
			sDrawing = MCADMxUtil.getActualNameForAEFData(context, "type_MCADDrawing");
			sRep = MCADMxUtil.getActualNameForAEFData(context, "type_MCADRepresentation");
		} catch (MCADException e) {
		}

		StringList options = new StringList();
		options.addElement(sComponent);
		options.addElement(sAssembly);
		options.addElement(sDrawing);
		options.addElement(sRep);

		String sICPrefix = "XP_";
		String sICComponent, sICDrawing, sICAssembly, sICRep;
		sICComponent = sICPrefix + "MCADComponent_Ext";
		sICAssembly = sICPrefix + "MCADAssembly_Ext";
		sICDrawing = sICPrefix + "MCADDrawing_Ext";
		sICRep = sICPrefix + "MCADRepresentation_Ext";

		// These entries are replaced by the loop below, which puts new values under the same keys.
		returnMap.put(sComponent, sICComponent);
		returnMap.put(sAssembly, sICAssembly);
		returnMap.put(sDrawing, sICDrawing);
		returnMap.put(sRep, sICRep);
		StringList sPSTypeArray = new StringList();
		sPSTypeArray.addElement(sICComponent);
		sPSTypeArray.addElement(sICAssembly);
		sPSTypeArray.addElement(sICDrawing);
		sPSTypeArray.addElement(sICRep);
		StringBuffer sInterface;
		// Index k pairs sPSTypeArray with options, so both lists must keep the same order:
		// component, assembly, drawing, representation. A value looks like
		// "XP_MCADComponent_Ext@A|B", or "XP_MCADComponent_Ext@" when no attributes were found.
		for (int k = 0; k < sPSTypeArray.size(); k++) {
			String sTypeName = (String) sPSTypeArray.get(k);
			sInterface = new StringBuffer(200);
			sInterface.append(sTypeName);
			sInterface.append("@");
			String sTemp = getInterfaceAttrs(context, sTypeName, sICPrefix);
			if (sTemp != null) {
				sTemp = sTemp.trim();
				if (sTemp != null && !"".equals(sTemp)) {
					sInterface.append(sTemp);
				}
			}
			returnMap.put(options.get(k), sInterface.toString());
		}
		return returnMap;
	}

	/**
	 * Maps schema names to their resolvedTo schema names, read from the page
	 * of each integration in the global registry.
	 */
	private Object getRelatedType(Hashtable htInput) {
		HashMap mAllRegistries = new HashMap();
		try {
			Context ctx = (Context) htInput.get("Context");
			String mxRegistry = MCADMxUtil.getActualNameForAEFData(ctx, "type_IEF-GlobalRegistry");
			String attrName = MCADMxUtil.getActualNameForAEFData(ctx, "attribute_IEF-RegistryData");
			MCADMxUtil util = new MCADMxUtil(ctx, null, null, null);
			// The registry business object has both its type and its name equal to the resolved
			// registry type name, with revision "-".
			BusinessObject mxRegistryBO = new BusinessObject(mxRegistry, mxRegistry, "-", "");
			String strRegistryXML = util.getAttributeForBO(ctx, mxRegistryBO.getObjectId(ctx), attrName);
			if (strRegistryXML != null && !strRegistryXML.trim().equals("")) {
				// Each top-level node of the registry XML describes one integration. Its "name"
				// child is used as both the integration name and the page name.
				Vector aveRegistryNode = MCADXMLUtils.parse(strRegistryXML, "UTF8");
				for (Enumeration ntrRegistryNode = aveRegistryNode.elements(); ntrRegistryNode.hasMoreElements();) {
					IEFXmlNodeImpl xml = (IEFXmlNodeImpl) ntrRegistryNode.nextElement();
					String strIntegrationName =  xml.getChildByName("name").getFirstChild().getContent();
					try {
						String sCommand = "list page $1";
						String mqlRes = "";
						String sResult = "";								
						String[] strArry = new String[1];
						strArry[0] = strIntegrationName;
						mqlRes = util.executeMQL(ctx, sCommand, strArry);	
						// The output of executeMQL starts with a "true" status and one separator
						// character, so substring(5) is the listed page name. The page is read
						// only when that name equals the integration name, ignoring case and
						// surrounding spaces.
						if ((mqlRes.startsWith("true")) && ((mqlRes.substring(5)).trim().equalsIgnoreCase(strIntegrationName))) {
							  sResult = mqlRes.substring(5);
							  StringTokenizer st = new StringTokenizer(sResult, "|");
							  
							  String mqlCommand = "print page $1 select content dump";
							  String sPageContent = MqlUtil.mqlCommand(ctx, mqlCommand, new String[] {strIntegrationName});
							  
							  // The page content is parsed as Java properties. For a key such as
							  // "type_A.resolvedTo" with value "type_B", the key loses its last
							  // "." segment to give "type_A", and both sides are resolved through
							  // PropertyUtil.getSchemaProperty. The pair is stored only if both
							  // resolve to non-empty names. A key found on several pages keeps the
							  // value from the last page processed.
							  byte[] buf = sPageContent.getBytes("UTF-8");
							  ByteArrayInputStream fis = new ByteArrayInputStream(buf);
							  Properties prop = new Properties();
							  prop.load(fis);

							  for (Enumeration e = prop.keys(); e.hasMoreElements();) {
								  String keyProp = (String) e.nextElement();
								  if (keyProp.contains(".resolvedTo")) {
										  String value = prop.getProperty(keyProp);
										  value = PropertyUtil.getSchemaProperty(ctx, value);
										  keyProp = keyProp.substring(0, keyProp.lastIndexOf("."));
										  keyProp = PropertyUtil.getSchemaProperty(ctx, keyProp);
										  if (value != null && (!value.isEmpty()) && keyProp != null && (!keyProp.isEmpty())) {
											  mAllRegistries.put(keyProp, value);
										  }
								  }
							  }		
						}		  
						}
						catch(Exception ex) {
							// A failure for one integration is printed, and the loop continues
							// with the next registry node.
							ex.printStackTrace();
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mAllRegistries;

	}

	/**
	 * Builds a "|"-joined list of attribute names for an interface. doesAdminObjectExist first
	 * confirms the interface and returns its name as the server spells it. For each attribute of
	 * the interface, "list attribute" is run, and every listed name is kept if it starts with the
	 * interface name, or if it neither starts with sICPrefix nor contains "."; all other names are
	 * skipped.
	 */
	private String getInterfaceAttrs(matrix.db.Context context, String interfaceName, String sICPrefix) {
		String interfaceAttrs = "";
		String sInstanceName = null;
		String sAdminType = "interface";
		// Verify the interface Exists
		MQLCommand command = new MQLCommand();
		try {
			sInstanceName = doesAdminObjectExist(context, sAdminType, interfaceName);
			if (sInstanceName != null) {
				command.executeCommand(context, "print interface $1 select $2 dump $3", new String[] { sInstanceName, "attribute", "|" });
			}
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		String sAllAttrList = command.getResult().trim();
		StringBuilder sTempBuffer = new StringBuilder();
		for (Object i : FrameworkUtil.split(sAllAttrList, "|")) {
			// A "|" goes before the output for each interface attribute once the buffer already
			// holds something, so the first entry has no leading separator.
			if (!"".equals(sTempBuffer.toString())) {
				sTempBuffer.append("|");
			}
			// substring(5) strips the leading "true" status and the separator after it. What
			// remains may hold several names, one per line.
			String sAttrList = ((new MCADMxUtil(context, null, new IEFGlobalCache())).executeMQL(context, "list attribute $1", new String[] { i.toString() })).substring(5).trim();
			StringTokenizer tok = new StringTokenizer(sAttrList, "\n");
			while (tok.hasMoreTokens()) {
				String sAttr = tok.nextToken();
				if (sAttr != null) {
					// With interfaceName "XP_MCADComponent_Ext", the name
					// "XP_MCADComponent_Ext.Mass" is kept, "XP_Other_Ext.Mass" is skipped, and
					// "Weight" is kept.
					if (sAttr.startsWith(interfaceName)) {
						// The attribute is of this interface only. Include
						// this attribute
						sTempBuffer.append(sAttr);
					} else {
						// This is not the correct attr, it either starts with
						// the prefix or contains a "." ignore this attribute
						if (sAttr.startsWith(sICPrefix) || sAttr.contains(".")) {
							continue;
						} else {
							sTempBuffer.append(sAttr);
						}
					}
				}
			}
		}
		interfaceAttrs = sTempBuffer.toString();
		return interfaceAttrs;
	}

	/**
	 * Lists all format names, one per line, into a Vector. Empty output, a failed command or an
	 * exception gives an empty Vector.
	 */
	private Vector getFormatsList(matrix.db.Context context) {
		Vector formatsList = new Vector();

		MQLCommand command = new MQLCommand();
		try {
			if (command.executeCommand(context, "list $1", new String[] { "format" })) {
				String x = command.getResult().trim();
				if (!x.equals("")) {
					formatsList = getVectorFromString(x, "\n");
				}
			}
		} catch (Exception e) {
		}

		return formatsList;
	}

	/**
	 * Returns "<integration> User Settings" names for the registered integrations whose settings
	 * interface appears in the interface listing. The listing is dumped with "|" separators into
	 * pattern, and the registered integration names come "|"-separated from the
	 * IEFGetRegisteredIntegrations JPO. An exception ends the scan and returns the names collected
	 * so far.
	 */
	private Object getIntegrationInterfaceList(matrix.db.Context context) {
		Vector interfaceList = new Vector();
		MQLCommand command = new MQLCommand();
		String pattern = "";

		try {
			if (command.executeCommand(context, "list interface $1 $2 dump $3", new String[] { "*", " User Settings", "|" })) {
				pattern = command.getResult().trim();
			}
			String interfaceName = "";
			String interfaceNamesStr = (String) JPO.invoke(context, "IEFGetRegisteredIntegrations", null, "getRegisteredIntegrations", null, String.class);
			StringTokenizer tokenizer = new StringTokenizer(interfaceNamesStr, "|");
			while (tokenizer.hasMoreTokens()) {
				interfaceName = tokenizer.nextToken();

				StringBuffer interfaceNameBuffer = new StringBuffer(interfaceName);
				interfaceNameBuffer.append(" User Settings");
				
				// Whether a settings interface counts as present is decided by
				// MCADStringUtils.contains against the whole dumped listing, not against single
				// entries.
				if (MCADStringUtils.contains(pattern, interfaceNameBuffer.toString())) {
					interfaceList.addElement(interfaceNameBuffer.toString());
				}
			}
		} catch (Exception e) {
		}
		return interfaceList;
	}

	/**
	 * Splits on any character of strDelim and drops empty tokens, so "a\n\nb" gives [a, b]. A line
	 * without the delimiter becomes a single element, so "a" gives [a].
	 */
	private static Vector getVectorFromString(String sLine, String strDelim) {
		StringTokenizer tok = new StringTokenizer(sLine, strDelim);
		Vector vecResult = new Vector();
		if (sLine.indexOf(strDelim) != -1) {
			while (tok.hasMoreTokens()) {
				vecResult.addElement(tok.nextToken());
			}
		} else {
			vecResult.addElement(sLine);
		}
		return vecResult;
	}

	/**
	 * Returns the first revision in the policy's sequence.
	 */
	private String getTargetRevision(Hashtable htInput, Object NotUsedVar) {
		String sTargetRevision = "";
		String sPolicyName = (String) htInput.get("PolicyName");
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");

		try {
			// Any exception while building the policy or reading its sequence leaves the result
			// "".
			Policy policy = new Policy(sPolicyName);
			sTargetRevision = policy.getFirstInSequence(context);
		} catch (Exception e) {
		}

		return sTargetRevision;
	}

	/**
	 * Second-level dispatch for the "KeyCache" key, on the table's "KEY" entry; each branch needs
	 * only the context. The first three keys return Strings, the next two return Vectors and the
	 * last two return HashMaps. An unknown key returns "".
	 */
	private Object getKeyRelatedData(Hashtable htInput, Object NotUsedVar) {
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");
		String sKey = (String) htInput.get("KEY");
                if (sKey.equals("isCDMInstalled"))
                        return isCDMInstalled(context);
                if (sKey.equals("isSystemCaseSensitive"))
                        return isSystemCaseSensitive(context);             
                if (sKey.equals("getMatrixServerVersion"))
                        return getMatrixServerVersion(context);
                if (sKey.equals("getFormatsList"))
                        return getFormatsList(context);
                if (sKey.equals("getIntegrationInterfaceList"))
                        return getIntegrationInterfaceList(context);
                if (sKey.equals("getRACEParamTypesAndInterface"))
                        return getRACEParamTypesAndInterface(context);
                if (sKey.equals("getTypesAndSubtypes"))
                        return getTypesAndSubtypes(context);
		return "";
	}

        /**
         * Runs the eServiceHelpAbout.tcl program and scans its "|"-separated output for a
         * "CommonComponents" token. The token after it is a version whose first two "-"-separated
         * numbers decide the answer: "true" for 10.5 or later, otherwise "false". A failed program
         * run leaves printval empty, which also gives "false".
         */
        public String isCDMInstalled(matrix.db.Context context) {
                MQLCommand command = new MQLCommand();
                String printval = "";
                String sCCVersion = "";

                try {
                         if (command.executeCommand(context, "exec program $1", new String[] { "eServiceHelpAbout.tcl" })) {
                        	 printval = command.getResult();
                            } 
                         // Only one trailing newline is removed, so the last "|" token does not
                         // carry it.
                         if (printval.endsWith("\n")) {
                                 int index = printval.lastIndexOf("\n");
                                 printval = printval.substring(0, index);
                         }
                } catch (Exception e) {
                }
                StringTokenizer st = new StringTokenizer(printval, "|");
                try {
                while (st.hasMoreElements()) {
                	String value =  (String)st.nextElement();
                        if ("CommonComponents".equals(value)) {
                        	// Assumes a version token follows "CommonComponents". If it does not,
                        	// nextElement throws, and the method returns "false".
                        	sCCVersion =  (String)st.nextElement();
                        	// For "10-5 SP2", first is 10, and the second part "5 SP2" is cut at
                        	// the space to "5", so second is 5 and the result is "true". "10-4"
                        	// gives "false" and "11-0" gives "true". Non-numeric parts raise
                        	// NumberFormatException, which is caught below and gives "false".
                        	StringTokenizer periods = new StringTokenizer(sCCVersion, "-");
                                int first=0,second=0,third=0;
                                String fourth="";
                                if(periods.hasMoreElements()) 
                                        first = Integer.parseInt((String)periods.nextElement());
                                if(periods.hasMoreElements()) {
                                        fourth = (String)periods.nextElement();
                                        int index = fourth.indexOf(" ");
                                        if(index > -1) {
                                                fourth = fourth.substring(0,index);
                                        }
                                        second = Integer.parseInt(fourth);
                                }
                                // A version with one part leaves second at 0, so "11" gives "true"
                                // and "10" gives "false".
                                if(first > 10 || (first == 10 && second >= 5)){
                                        return "true";
                                }
                                else {
                                        return "false";
                                }
                        }
                }
                } catch (RuntimeException e) {
                }
                return "false";
        }

    /**
     * Asks the MCADIntegGetCaseSensitiveFlag JPO with the locale argument "en-US" and returns its
     * flag as "true" or "false". If the call throws, the default "true" is kept.
     */
    private String isSystemCaseSensitive(Context context){
    	Boolean b = new Boolean(true);
    	try {
         //get case sensitive flag
         String jpoName="MCADIntegGetCaseSensitiveFlag";
         String methodName="getCaseSensitiveFlag";
         String[] jpoArgs = new String[0];
         String[] methodArgs = new String[1];
         methodArgs[0] = "en-US";
         b = (Boolean) JPO.invoke(context, jpoName, jpoArgs, methodName, methodArgs, Boolean.class);
    		
    	} catch (Exception e) {
    	}
    	return b.toString();
    }

	/**
	 * Opens a ServerVersion, reads the version and closes it. An exception at any step returns "".
	 */
	private String getMatrixServerVersion(Context context){
		String result = "";

		try {
                        ServerVersion serverVersion = new ServerVersion();
                        serverVersion.open(context);
                        result = serverVersion.getVersion(context);
                        serverVersion.close(context);
		} catch (Exception e) {
		}
		return result;
	}

	private String getStoreNameFromPolicy(Hashtable htInput, Object NotUsedVar) {
		String sStoreName = "";

		MQLCommand mqlCommand = new MQLCommand();
		String sPolicyName = (String)htInput.get("PolicyName");
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");
		try {
			// Returns the trimmed store name of the policy, or "" when the command fails or
			// throws.
			if (mqlCommand.executeCommand(context, "print policy $1 select $2 dump", new String[]{sPolicyName, "store"})) {
				sStoreName = mqlCommand.getResult();
				sStoreName = sStoreName.trim();
			}
		} catch (Exception t) {
		}
		return sStoreName;
	}

	private String getLocationListFromPolicy(Hashtable htInput, Object NotUsedVar) {
		String sLocationsList = "";

		MQLCommand mqlCommand = new MQLCommand();
		String sPolicyName = (String)htInput.get("PolicyName");
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");
		try {
			// The store locations come back as one "|"-separated string, which is trimmed but not
			// split. On failure the result is "".
			if (mqlCommand.executeCommand(context, "print policy $1 select $2 dump $3", new String[]{sPolicyName, "store.location", "|"})) {
				sLocationsList = mqlCommand.getResult();
				sLocationsList = sLocationsList.trim();
			}
		} catch (Exception t) {
		}

		return sLocationsList;
	}

	private Object getAttrListFromInterface(Hashtable htInput, Object NotUsedVar) {
		Vector vecAttlist = new Vector();
		String sAttrList = null;
		MQLCommand mqlCommand = new MQLCommand();

		String sInterfaceName = (String)htInput.get("InterfaceName");
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");

		try {
			// Attribute names are dumped with "|" and split into the Vector. Empty tokens are
			// dropped, and a failure gives an empty Vector.
			if (mqlCommand.executeCommand(context, "print interface $1 select $2 dump $3", new String[]{sInterfaceName, "attribute", "|"})) {
				sAttrList = mqlCommand.getResult().trim();
				StringTokenizer tok = new StringTokenizer(sAttrList, "|");
				while (tok.hasMoreTokens()) {
					vecAttlist.addElement(tok.nextToken());
				}
			}
		} catch (Exception t) {
		}

		return vecAttlist;
	}

	/**
	 * Builds an MCADAttribute from a single MQL print of the attribute. The table needs
	 * "AttributeName" and a Boolean "IsOCDXAttr". The flag is unboxed outside the try block, so it
	 * must be present.
	 */
	public Object getAttributeDefinition(Hashtable htInput, Object NotUsedVar) {
		Object attrObj = null;
		String sAttributeName = (String)htInput.get("AttributeName");
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");
		boolean isOCDXAttr = (Boolean)htInput.get("IsOCDXAttr");
		MQLCommand mqlCommand = new MQLCommand();
		String attribute_name = "";
		String associatedProperty = "";
		String type = "";
		String defaultValue = "";
		String multiLine = "";
		String isVisible = "";
		String commandResult = "";
		String delim = "|";
		String attrRange = "";
		String xpAttributeName = "";

		try {
			xpAttributeName = new String();
			// OCDX attributes are used as named without a lookup; all other names are used only
			// after doesAttributeExist confirms them.
			if(true == isOCDXAttr){
				xpAttributeName = sAttributeName;
			}
			else if(doesAttributeExist(context,sAttributeName)){
				xpAttributeName = sAttributeName;
			}
			if(null == xpAttributeName){
				return "";
			}
			String mqlCommStr = "print attribute $1 select $2 $3 $4 $5 $6 $7 dump $8";
			// The "| " separator makes an empty value still produce a token. In "string| FALSE|
			// FALSE| | V| TRUE", the empty default yields " ", which trims to "", so the later
			// values keep their positions. Empty values at the end disappear when the result is
			// trimmed, which is why the last three reads check hasMoreTokens.
			if (mqlCommand.executeCommand(context, mqlCommStr, new String[]{xpAttributeName, "type", "hidden", "multiline", "default", "property[IPML.CustoUserAccess].value", "property[Mandatory].value", "| "})) {
			}
			if((mqlCommand.getResult()) == null)
			{
				return "";
			}
			commandResult = mqlCommand.getResult().trim();
			StringTokenizer tokens = new StringTokenizer(commandResult, delim);
			attribute_name = xpAttributeName;
			type = tokens.nextToken().trim();
			isVisible = tokens.nextToken().trim(); //actually this is isHidden
			multiLine = tokens.nextToken().trim();
			if (tokens.hasMoreTokens())
				defaultValue = tokens.nextToken().trim();
			// The fifth token, the IPML.CustoUserAccess property value, goes into attrRange, and
			// the sixth, the Mandatory property value, goes into associatedProperty. They reach
			// the constructor in that order.
			if(tokens.hasMoreTokens())
				attrRange = tokens.nextToken().trim();
			if (tokens.hasMoreTokens())
				associatedProperty = tokens.nextToken().trim();
			MCADAttribute attrDefn = new MCADAttribute(attribute_name, type, defaultValue, isVisible, multiLine, attrRange, associatedProperty);
			attrObj = attrDefn;
		} catch (Exception t) {
			// Any failure, including fewer than three tokens, returns "" instead of an
			// MCADAttribute, so callers must check the type of the result.
			return "";
		}
		return attrObj;
	}

	/**
	 * "BusinessType" gives the admin kind bound to $1 and "TypeName" gives its name. The
	 * "|"-dumped attribute names fill a DECCustomVector built with the table's case-sensitivity
	 * flag. Returns null when the command fails or throws.
	 */
	private Object getAllAttributeNamesOnTypeName(Hashtable htInput, Object NotUsedVar) {
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");
		boolean m_isSystemCaseSensitive = (Boolean)htInput.get("IsSystemCaseSensitiveFlag");
		String sTypeName = (String)htInput.get("TypeName");
		String sType = (String)htInput.get("BusinessType");
		DECCustomVector allAttributesByTypeNameVec = null;

		MQLCommand mqlCommand = new MQLCommand();

		String sResult;

		try {
			if (mqlCommand.executeCommand(context, "print $1 $2 select $3 dump $4", new String[]{sType, sTypeName, "attribute", "|"})) {
				sResult = mqlCommand.getResult().trim();
				allAttributesByTypeNameVec = new DECCustomVector(m_isSystemCaseSensitive);
				allAttributesByTypeNameVec.addAll(MCADUtil.getVectorFromString(sResult, "|"));
			}
		} catch (Exception e) {
		}
		return allAttributesByTypeNameVec;
	}

	public Object getParentTypesDefinition(Hashtable htInput, Object NotUsedVar) {
		Object parentObj = null;
		String sTypeName = (String)htInput.get("TypeName");
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");
		MQLCommand mqlCommand = new MQLCommand();

		try {

			String mqlCommStr = "print type $1 select $2 $3 $4 $5 $6 dump $7";
			// Each added ".derived" goes one level further up the type hierarchy, up to five
			// levels. All levels come back as one "|"-dumped string that is returned unparsed, or
			// null on failure.
			if (mqlCommand.executeCommand(context, mqlCommStr, new String[]{sTypeName, "derived", "derived.derived", "derived.derived.derived", "derived.derived.derived.derived", "derived.derived.derived.derived.derived", "|"})) {
				parentObj = mqlCommand.getResult();
			}
		}

		catch (Exception t) {
		}
		return parentObj;
	}

	/**
	 * "IntegName_Rev" is "|"-separated, and only its first part is used as the integration name.
	 * getSimpleGCO is tried by integration name first. If it returns null, the registry XML is
	 * searched for the node whose "name" matches exactly, and the GCO is loaded by config type and
	 * that node's defaultGCOName. An exception returns whatever gco holds, possibly null.
	 */
	public Object getUserGCODefinition(Hashtable htInput, Object NotUsedVar) {
		String strIntegNameAndRev = (String)htInput.get("IntegName_Rev");
		String sIntegrationName = "";
		StringList strListIntegNameAndRev = FrameworkUtil.split(strIntegNameAndRev, "|");
		sIntegrationName = (String) strListIntegNameAndRev.get(0);
		IEFSimpleConfigObject gco = null;
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");

		try {
			String mxRegistry = MCADMxUtil.getActualNameForAEFData(context, "type_IEF-GlobalRegistry");
			String mxRegistryName = "IEF-GlobalRegistry";
			String sNameRevSep = "-";
			String sAttributeName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-RegistryData");
			String sEncoding = "UTF-8";
			String sType = MCADMxUtil.getActualNameForAEFData(context, "type_MCADInteg-GlobalConfig");
			String sDefaultGCOName = "";

			gco = IEFSimpleConfigObject.getSimpleGCO(context, sIntegrationName);
			if (null == gco) {
				BusinessObject mxRegistryBO = new BusinessObject(mxRegistry, mxRegistryName, sNameRevSep, "");
				String strRegXML = mxRegistryBO.getAttributeValues(context, sAttributeName).getValue();
				Vector avecRegistries = MCADXMLUtils.parse(strRegXML, sEncoding);
				for (Enumeration vecRegistryNode = avecRegistries.elements(); vecRegistryNode.hasMoreElements();) {
					IEFXmlNode node = (IEFXmlNode) vecRegistryNode.nextElement();

					String str_DefaultGCO_value = node.getChildByName("defaultGCOName").getFirstChild().getContent();
					String strIntegName = node.getChildByName("name").getFirstChild().getContent();
					if (sIntegrationName.equals(strIntegName)) {
						sDefaultGCOName = str_DefaultGCO_value;
						// The first matching registry node wins, and later nodes are not read.
						break;
					}
				}

				gco = IEFSimpleConfigObject.getSimpleGCO(context, sType, sDefaultGCOName);
			}

		}

		catch (Exception t) {
		}

		return gco;
	}

	// Loads the full GCO mapped to the integration in the LCO

	public Object getUserFullGCODefinition(Hashtable htInput, Object NotUsedVar) {
		// The integration name is taken from the first "|"-separated part of "IntegName_Rev". An
		// empty name skips loading and returns null.
		String strIntegNameAndRev = (String)htInput.get("IntegName_Rev");
		String sIntegrationName = "";
		StringList strListIntegNameAndRev = FrameworkUtil.split(strIntegNameAndRev, "|");
		sIntegrationName = (String) strListIntegNameAndRev.get(0);
		MCADGlobalConfigObject gco = null;
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");
		MCADMxUtil util = new MCADMxUtil(context, null, new IEFGlobalCache());
		try {
			if (sIntegrationName != null && sIntegrationName.length() > 0) {
				IEFSimpleConfigObject simpleBSG = IEFSimpleConfigObject.getSimpleLCO(context);
				String policy = MCADMxUtil.getActualNameForAEFData(context, "type_MCADInteg-GlobalConfig");
				// The LCO mapping attribute is read as a table, with rows split on "\n" and
				// columns on "|". The row for this integration gives the mapping string passed to
				// the loader together with the resolved GCO type held in policy.
				String sMappings = (String) simpleBSG.getAttributeAsHashtable(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-IntegrationToGCOMapping"), "\n", "|").get(sIntegrationName);
				MCADConfigObjectLoader loader = new MCADConfigObjectLoader(null);
				gco = loader.createGlobalConfigObject(context, util, policy, sMappings);
			}
		}

		catch (Exception t) {
		}

		return gco;
	}

	/**
	 * Tells whether an attribute with exactly this name exists. For an XP_ name containing ".",
	 * only the part after the last "." is looked up, so "XP_MCADComponent_Ext.Mass" becomes
	 * "Mass". Any exception gives false.
	 */
	private boolean doesAttributeExist(matrix.db.Context context, String attributeName) {
		boolean doesExist = false;
		String sAttrName = null;
		String strErrMsg = null;

		try {
			// For an XP_ name containing ".", look up the last segment of the name
			if (attributeName != null && attributeName.startsWith("XP_") && attributeName.contains(".")) {

				String[] attrSplitArr = attributeName.split("\\.");
				sAttrName = attrSplitArr[attrSplitArr.length-1];

			} else {

				sAttrName = attributeName;

			}

			strErrMsg = MCADMxUtil.executeMQL("list attribute $1", context, new String[] { sAttrName });

			if (strErrMsg != null) {
				if (strErrMsg.startsWith("true")) {
					// This is to verify that if the user passes attribute_name
					// then it should be found
					// eg. if the user gives FIENAME it shouldnt find FILENAME
					// as FILENAME starts with FIL,
					// so this code would filter this immediately.
					StringList sLAllsubAttribute = new StringList(strErrMsg.substring(5).split("\n"));
					// The match is case-sensitive and must cover the whole listed name.
					for (Iterator iterator = sLAllsubAttribute.iterator(); iterator.hasNext();) {
						String sSub = (String) iterator.next();
						if (sAttrName.equals(sSub)) {
							doesExist = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return doesExist;
	}

	/**
	 * Runs "list <objectType> <name>" and returns the listed name when the output after the "true"
	 * status and its separator equals objectName, ignoring case. Otherwise it returns null.
	 * objectType is joined into the command text, while the name is bound as a parameter.
	 */
	private String doesAdminObjectExist(matrix.db.Context context, String objectType, String objectName) {
		String adminObjectName = null;
		String strErrMsg = "";

		String sCommand = "list " + objectType + " $1";
		String strArry[] = new String[1];
		strArry[0] = objectName;
		strErrMsg = MCADMxUtil.executeMQL(sCommand, context, strArry);
		if (strErrMsg != null) {
			if (strErrMsg.startsWith("true")) {
				String str = strErrMsg.substring(5);
				// Output listing several names does not equal a single name, so it gives null.
				if (objectName.equalsIgnoreCase(str)) {
					adminObjectName = str;
				}
			}
		}
		return adminObjectName;
	}

	// get the policy state list on the fly
	private StringList getSateListFromPolicy(Hashtable htInput, Object NotUsedVar) {
		// The dumped state names are split on ",", so "A,B,C" gives [A, B, C]. A failed or
		// throwing command returns null. Empty output gives one empty element, because
		// "".split(",") returns [""].
		StringList slStateList = null;
		MQLCommand mqlCommand = new MQLCommand();
		matrix.db.Context context = (matrix.db.Context) htInput.get("Context");
		String sPolicyName = (String)htInput.get("PolicyName");
		try {
			if (mqlCommand.executeCommand(context, "print policy $1 select $2 dump", new String[]{sPolicyName, "state"})) {
				String sStateList = mqlCommand.getResult().trim();
				String []sStates = sStateList.split(",");
				slStateList = new StringList(sStates);
			}
		} catch (Exception t) {
		}
		return slStateList;
	}
}
