package com.calnera.MCADIntegration.server.beans.util;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.StringUtil;

import java.util.Hashtable;

import matrix.db.Context;

public class IEFPreferenceValidator {
	/**
	 * Returns bisGeneric unchanged when valid, otherwise "false|" followed by a localized message.
	 * Exceptions are printed and rethrown.
	 */
	public static String validate(Context context, String bisGeneric,
			String isPartorRel, String configname, String type,
			String attribute, String value, String configvalue,
			MCADIntegrationSessionData sessionData) throws Exception {
		try {
			//get Global Configuration Object for error checking
			MCADGlobalConfigObject gco = null;
			gco = sessionData.getGlobalConfigObject(configname, context);

			//create mxUtil 
			MCADMxUtil mxutil = new MCADMxUtil(context, sessionData
					.getLogger(), sessionData.getResourceBundle(), sessionData.getGlobalCache());

			MCADServerGeneralUtil mxUtil = new MCADServerGeneralUtil(context,
					sessionData, configname);

			// returned unchanged when no validation error is found
			String error = bisGeneric;
			String temp = isPartorRel;
			// A value of "true" selects type/attribute checks for parts; any other value selects
			// relationship checks.
			if (temp.equalsIgnoreCase("true")) {
				//check whether it is valid allowed type in MCAD to PLM Mode
				if (!gco.getAllMappedTypes().contains(type) && gco.getCorrespondingType(type).equals("")) {
					Hashtable table = new Hashtable(2);
					table.put("TYPE", type);
					// if type is not present in the configuration file
					error = "false|"
							+ sessionData
							.getStringResource(
							"mcadIntegration.Server.Message.TypeInvalidForIntegration",
							table);
				} else if (!mxUtil.doesAttributeExistsOnType(context, type,
						attribute)
						&& !mxUtil.doesRACEAttrExistOnInterface(context, type,
								attribute)
						&& !attribute.equalsIgnoreCase("$$Description$$")
						&& !attribute.equalsIgnoreCase("$$Owner$$")) {
					Hashtable table = new Hashtable(2);
					table.put("TYPE", type);
					table.put("ATTRNAME", attribute);
					// if attribute is not present on the selected type
					error = "false|"
							+ sessionData
							.getStringResource(
							"mcadIntegration.Server.Message.AttributeDoesNotExistsOnType",
							table);
				} else {
					String partName = MCADMxUtil.getActualNameForAEFData(
							context, "type_Part");
					String partmql = mxutil.executeMQL(context,
							"print type $1 select $2 dump", new String[] {
									configvalue, "kindof" });
					// With a single select and no separator, output starting with "true|" plus the
					// part type name means configvalue derives from that part type.
					if (partmql.startsWith("true|" + partName)) {
						String racePartInterface = "XP_Part_Ext";
						String attributes = MqlUtil.mqlCommand(context,
								"print interface $1 "
										+ "select $2 dump $3", new String[] {
										racePartInterface, "attribute", "|" });
						// For a dotted value, the second segment is the name checked against the
						// XP_Part_Ext interface attributes. For example "XP_Part_Ext.Weight"
						// checks "Weight".
						String attr = StringUtil.split(value, ".").size() > 1
								? (String) StringUtil.split(value, ".").get(1)
								: value;

						if (!mxUtil.doesAttributeExistsOnType(context,
								configvalue, value)
								&& !StringUtil.split(attributes, "|")
										.contains(attr)
								&& !value
										.equalsIgnoreCase("$$Description$$")
								&& !value.equalsIgnoreCase("$$Owner$$")) {

							Hashtable table = new Hashtable(2);
							table.put("TYPE", configvalue);
							table.put("ATTRNAME", value);
							// if attribute is not present on the selected type
							error = "false|"
									+ sessionData
									.getStringResource(
									"mcadIntegration.Server.Message.AttributeDoesNotExistsOnType",
									table);
						}
					} else {
						Hashtable table = new Hashtable(2);
						table.put("TYPE", configvalue);
						error = "false|"
								+ sessionData
								.getStringResource(
								"mcadIntegration.Server.Message.PartTypeisInvalid",
								table);
					}
				}
			} else {
				//check whether it is a valid assembly-like relationship
				if (gco.getRelationshipsOfClass("AssemblyLike").containsKey(type)) {
					//check whether the attribute has selected as the value in the preference 
					if (mxutil.getAllAttributeNamesOnRelationship(context, type).contains(attribute)) {
						String relName = mxutil.executeMQL(context,
								"print relationship $1 select $2 dump",
								new String[] { configvalue, "name" });
						// Output starting with "true|" is taken to mean configvalue names an
						// existing relationship.
						if (relName.startsWith("true|")) {
							if (!mxutil.getAllAttributeNamesOnRelationship(
									context, configvalue).contains(value)) {
								//if value select in preference is not an attribute on the change class relationship
								Hashtable table = new Hashtable(2);
								table.put("TYPE", configvalue);
								table.put("ATTRNAME", value);
								error = "false|"
										+ sessionData
										.getStringResource(
										"mcadIntegration.Server.Message.AttributeDoesNotExistsOnRelType",
										table);

							}

						} else {
							//If the relationship selected in preference value does not exists
							Hashtable table = new Hashtable(2);
							table.put("TYPE", configvalue);
							error = "false|"
									+ sessionData
									.getStringResource(
									"mcadIntegration.Server.Message.RelationshipDoesNotExists",
									table);

						}

					} else {
						//if the attribute selected in preference is not present on the relationship
						Hashtable table = new Hashtable(2);
						table.put("TYPE", type);
						table.put("ATTRNAME", attribute);
						error = "false|"
								+ sessionData
								.getStringResource(
								"mcadIntegration.Server.Message.AttributeDoesNotExistsOnRelType",
								table);

					}
				} else {
					// if the relationship selected in the preference is not allowed
					Hashtable table = new Hashtable(2);
					table.put("NAME", type);
					error = "false|"
							+ sessionData
							.getStringResource(
							"mcadIntegration.Server.Message.RelIsNotValidForEBOM",
							table);

				}
			}
			return error;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
}
