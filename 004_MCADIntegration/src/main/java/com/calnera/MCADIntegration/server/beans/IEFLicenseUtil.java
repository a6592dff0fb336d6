package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.apps.common.util.ComponentsUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.Context;

/**
 * Utility class for license checks: product license checks, the DesignerCentral check etc.
 * 
 */

public class IEFLicenseUtil {
	/**
	 * These five names make up decProductNames, and every one is reserved together for any
	 * integration not in decLicenseCheckExclusionList.
	 */
	private static final String PRODUCT_NAME_DEC = "DEC";

	private static final String PRODUCT_NAME_DC2 = "DC2";

	private static final String PRODUCT_NAME_ENOXCAD_AP = "ENOXCAD_AP";

	private static final String PRODUCT_NAME_DCF = "DCF";

	private static final String PRODUCT_NAME_ENOUCAD_AP = "ENOUCAD_AP";

	/**
	 * Maps an integration name to the product licenses reserved for it; the first entry is what
	 * getCSEProductName returns, so order within each array matters.
	 */
	private static Map integNameProductNameTable = null;

	/**
	 * Integrations listed here skip every license check, with nothing reserved and nothing cached.
	 */
	private static Set licenseCheckExclusionList = null;

	/**
	 * Integrations listed here skip the DesignerCentral product check but still have their own
	 * mapped products checked.
	 */
	private static Set decLicenseCheckExclusionList = null;

	private static String[] decProductNames = null;

	static {
		integNameProductNameTable = new HashMap();
		integNameProductNameTable.put("SolidWorks", new String[] { "SLW", "ENOSOMA_AP", "O3DSWSH_TP" });
		integNameProductNameTable.put("SolidEdge", new String[] { "SLE", "ENOSOAN_AP" });
		integNameProductNameTable.put("Microstation", new String[] { "MCR", "ENOMIMA_AP" });
		integNameProductNameTable.put("Inventor", new String[] { "INV", "ENONVMA_AP" });
		integNameProductNameTable.put("AutoCAD", new String[] { "AAD", "ENOAUMA_AP", "O3DDRSH_TP" });
		integNameProductNameTable.put("MxPRO", new String[] { "PRO", "ENOPRMA_AP" });
		integNameProductNameTable.put("MxUG", new String[] { "UGR", "ENONXMA_AP" });
		integNameProductNameTable.put("MxCATIAV4", new String[] { "CT4", "ENOCAMA_AP" });
		integNameProductNameTable.put("MxCATIAV5", new String[] { "CD5", "ENOV5MA_AP" });
		integNameProductNameTable.put("CATIAV5UPS", new String[] { "ENOUC5C_AP" });
		integNameProductNameTable.put("SOLIDWORKSUPS", new String[] { "ENOUSWT_AP" });
		integNameProductNameTable.put("SOLIDWORKSConnected", new String[] { "ENOUCAD_AP" });
		integNameProductNameTable.put("AutoCADUPS", new String[] { "ENOUAAC_AP" });
		integNameProductNameTable.put("SolidEdgeUPS", new String[] { "ENOUEGC_AP" });
		integNameProductNameTable.put("InventorUPS", new String[] { "ENOUIVC_AP" });
		integNameProductNameTable.put("AltiumUPS", new String[] { "ENOUALC_AP" });
		integNameProductNameTable.put("REVITUPS", new String[] { "ENOURVC_AP" });
		integNameProductNameTable.put("MachiningUPS", new String[] { "DELNCE_AP" });
		integNameProductNameTable.put("CadenceAllegro", new String[] { "CDA", "ENOCAAN_AP" });
		integNameProductNameTable.put("MentorEE", new String[] { "MEE", "ENOMEMA_AP" });
		integNameProductNameTable.put("Mentor", new String[] { "MGM", "ENOMEAN_AP" });
		integNameProductNameTable.put("ZukenCR5000", new String[] { "ZKC", "ENOZUMA_AP" });
		integNameProductNameTable.put("MCadIGES", new String[] { "CIG", "ENOIGIM_AP" });
		integNameProductNameTable.put("MCadSTEP", new String[] { "CSP", "ENOSTIM_AP" });

		/*********** Single check in tool product names ***********/
		integNameProductNameTable.put("O3DADAC_AP", new String[] { "O3DADAC_TP" });
		// These keys name a tool rather than a CAD system, so the whole array is checked for that
		// single tool.
		integNameProductNameTable.put("eDrawings", new String[] { "O3DEDSH_TP" });

		integNameProductNameTable.put("Altium", new String[] { "DET", "ENOALTI_AP" });

		integNameProductNameTable.put("CadenceAllegroCIS", new String[] { "DEO", "ENOORCA_AP" });

		integNameProductNameTable.put("CREO", new String[] { "ENOUPOC_AP" });

		integNameProductNameTable.put("NX", new String[] { "ENOUUGC_AP" });

		integNameProductNameTable.put("CadenceAllegroUPS", new String[] { "ENOUCOC_AP" });

		licenseCheckExclusionList = new HashSet();
		licenseCheckExclusionList.add("MSProject");
		licenseCheckExclusionList.add("MSOffice");
		licenseCheckExclusionList.add("Adobe Illustrator");
		licenseCheckExclusionList.add("DesignerCentral");

		decLicenseCheckExclusionList = new HashSet();
		decLicenseCheckExclusionList.add("MCadSTEP");
		decLicenseCheckExclusionList.add("MCadIGES");
		decLicenseCheckExclusionList.add("O3DADAC_AP");
		decLicenseCheckExclusionList.add("SOLIDWORKSConnected");
	}

	static {

		// Built in a separate static block after the constants; checkLicenseReserved receives this
		// shared array for every call.
		decProductNames = new String[] {
		PRODUCT_NAME_DEC, PRODUCT_NAME_DC2, PRODUCT_NAME_ENOXCAD_AP, PRODUCT_NAME_DCF, PRODUCT_NAME_ENOUCAD_AP };
	}

	/**
	 * Checks whether DesignerCentral is installed and, if so, that the user has the product licenses for the integration.
	 * 
	 * @param context
	 *            the Matrix Context object
	 * @param header
	 *            the client header from the request - this is of the form:<br>
	 * 
	 * <code><pre>
	 * Hashtable header = new Hashtable();
	 * header.put(&quot;IntegrationName&quot;,<IntegrationName>);
	 * header.put(&quot;Accept-Language&quot;, <Language>);
	 * </pre></code>
	 */
	public static void checkLicenseForDesignerCentral(Context context, Hashtable header) throws Exception {
		// Passing a null session forces the MQL lookup for DesignerCentral and disables caching of
		// successful checks.
		checkLicenseForDesignerCentral(context, header, null);
	}

	/**
	 * Checks the DesignerCentral and integration product licenses for the user. When a session is given, DesignerCentral is
	 * assumed to be installed, and the integrations whose licenses were checked successfully are kept in the session cache so
	 * that the check is not repeated during the session.
	 * 
	 * @param context
	 *            the Matrix Context object
	 * @param header
	 *            the client header from the request - this is of the form:<br>
	 * 
	 * @param session
	 *            - MCADIntegrationSessionData - The current session from which we access the Cache
	 * <code><pre>
	 * Hashtable header = new Hashtable();
	 * header.put(&quot;IntegrationName&quot;,<IntegrationName>);
	 * header.put(&quot;Accept-Language&quot;, <Language>);
	 * </pre></code>
	 */
	public static void checkLicenseForDesignerCentral(Context context, Hashtable header,
			MCADIntegrationSessionData session) throws Exception {
		String integrationName = "";
		MCADMxUtil util = null;
		String language = "";
		Vector existingIntegrationsLicenses = null;

		// The cached Vector is shared across calls in the same session, so additions below persist
		// for later requests.
		if (session != null) {
			existingIntegrationsLicenses = (Vector) session.getFromCache("Session", "Session",
					"assignedIntegrationsLicenses", false);
		}

		if (existingIntegrationsLicenses == null) {
			existingIntegrationsLicenses = new Vector();

			if (session != null) {
				// The new empty Vector is stored before any check, so later calls in this session
				// reuse the same instance even if this check throws.
				session.addToCache("Session", "Session", "assignedIntegrationsLicenses",
						existingIntegrationsLicenses);
			}
		}

		if (header != null && header.get("IntegrationName") != null) {
			integrationName = (String) header.get("IntegrationName");
		}
		if (header != null && header.get("Accept-Language") != null) {
			language = (String) header.get("Accept-Language");
		}
		// An absent or empty IntegrationName means no license is checked at all.
		if (integrationName != null && !integrationName.equals("")) {
			/* Check whether the integration Name is specific to DesignerCentral.*/
			if (!licenseCheckExclusionList.contains(integrationName)) {
				/* Check if an integration has been previously checked for the license */
				if (!existingIntegrationsLicenses.contains(integrationName)) {
					String mxVersion = "";
					boolean designerCentralInstalled = false;

					if (null != session) {
						// A session implies DesignerCentral is present, so the MQL query is
						// skipped.
						designerCentralInstalled = true;
					} else {
						util = new MCADMxUtil(context, (MCADServerResourceBundle) null, new IEFGlobalCache());
						// DesignerCentral counts as installed when the printed
						// appVersionDesignerCentral property contains the text "DesignerCentral";
						// any other output skips all checks.
						mxVersion = util.executeMQL(context, "print prog $1 select $2 dump", new String[] {
								"eServiceSystemInformation.tcl", "property[appVersionDesignerCentral]" });
						if (mxVersion.indexOf("DesignerCentral") != -1) {
							designerCentralInstalled = true;
						}
					}

					if (designerCentralInstalled) {
						if (!decLicenseCheckExclusionList.contains(integrationName)) {
							// A missing license makes this throw, so the integration-specific
							// check below is never reached and nothing is cached.
							ComponentsUtil.checkLicenseReserved(context, decProductNames, language);
						}
						String[] cSEProduct = getCSEProductLicenses(integrationName);
						// An integration with no mapping is never added to the cache, so the
						// DesignerCentral check repeats on each call for it.
						if ((cSEProduct != null) && cSEProduct.length > 0) {
							ComponentsUtil.checkLicenseReserved(context, cSEProduct, language);

							/*
							 * Here it is ensured that only if the license check for the integrationName has been successful is it added
							 * to the vector.
							 */
							existingIntegrationsLicenses.addElement(integrationName);
						}
					}
				}
			}
		}
	}

	/**
	 * Get the product names that should be checked for license for a particular integration.
	 * 
	 * @param licNls
	 *            - A String refering to the integration name.
	 * @return the product names, or null if none are mapped
	 */
	private static String[] getCSEProductLicenses(String licNls) {

		return (String[]) integNameProductNameTable.get(licNls);
	}

	/**
	 * This returns the first product licence name mapped to the integration.
	 * 
	 * @param integrationName
	 *            The integration name.
	 * @return the product licence name, or an empty string if none is mapped
	 */
	public static String getCSEProductName(String integrationName) {
		String productName = "";
		// For example "SolidWorks" gives "SLW", while "CREO" gives "ENOUPOC_AP" since it has a
		// single entry.
		String[] productNames = (String[]) integNameProductNameTable.get(integrationName);
		if (null != productNames && productNames.length > 0) {
			productName = productNames[0];
		}
		return productName;
	}
}
