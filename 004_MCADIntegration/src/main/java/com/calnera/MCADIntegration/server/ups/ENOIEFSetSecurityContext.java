/*
 * Decides after login whether the client must still pick a security context or a physical country,
 * and if so writes an XML list of the choices to the servlet response.
 * CheckToContinueAfterSecurityContext is the entry point: it calls isContinueAfterSecurityContext,
 * which fills one storage table through createSecurityContextData and then turns that table into
 * XML through the getResponseFor builders. Every builder appends under the "info" child made by
 * getResponseXMLNode, so that root must exist first. An exception anywhere in that path is turned
 * into a failure response from createFailureResponse, and doLogout is set.
 */
package com.calnera.MCADIntegration.server.ups;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.convertor.ENOIEFCommandInOpProcessor;
import com.calnera.MCADIntegration.server.servlet.ENOIEFPLMCSACmdProcessor;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.common.Issue;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.i18nNow;

import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.Context;

public class ENOIEFSetSecurityContext {

	Context context;

	/**
	 * Request parameters. The flags "issecuritycontextrequired", "iscountryselection" and
	 * "IsUseZipOn" are read from this table, and createFailureResponse takes its attribute table
	 * from the "commandNodeAttr" entry.
	 */
	Hashtable<String, Object> parametersTable = null;

	HttpServletResponse response = null;

	/**
	 * Set to true when the check fails with an exception.
	 */
	boolean doLogout = false;

	MCADServerResourceBundle serverResourceBundle = null;

	ENOIEFCommandInOpProcessor cmdPreProcessor = null;// NOPMD

	String acceptLanguage = null;

	/**
	 * Constructor method to receive variable from login in operation servlet processer
	 *
	 * @param context
	 * @param htParameters
	 * @param response
	 * @param doLogout
	 * @param serverResourceBundle
	 * @param cmdPreProcessor
	 * @param acceptLanguage
	 */
	public ENOIEFSetSecurityContext(Context context, Hashtable<String, Object> htParameters,
			HttpServletResponse response, boolean doLogout, MCADServerResourceBundle serverResourceBundle,
			ENOIEFCommandInOpProcessor cmdPreProcessor, String acceptLanguage) {
		this.context = context;
		this.parametersTable = htParameters;
		this.response = response;
		this.doLogout = doLogout;
		this.serverResourceBundle = serverResourceBundle;
		this.cmdPreProcessor = cmdPreProcessor;
		this.acceptLanguage = acceptLanguage;

	}

	/**
	 * Checking continuation to set security context
	 *
	 * @throws MCADServerException
	 * @throws IOException
	 */
	public boolean CheckToContinueAfterSecurityContext() throws MCADServerException, IOException {
		// A true result means login goes on with nothing written. A false result means a response
		// has already been written: either a selection list or a failure.
		try
		{
			return isContinueAfterSecurityContext(response.getOutputStream());
		} catch (Exception ex) { // NOPMD
			// Any exception from the check, including an output stream failure, ends here. The
			// failure response uses error code IEF0012200314, and the output stream is requested
			// again to write it.
			doLogout = true;
			boolean result = false;
			String errorMsg = MCADServerException.getErrorMessage(
					serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012200314"),ex);
			IEFServerResponse serverResponse = getResponseObject(
					createFailureResponse((MCADServerException.getErrorCode("IEF0012200314", ex)), errorMsg),
					"StateFailed");
			String sResponseString = cmdPreProcessor.getResponseString(serverResponse);
			setServletOutput(response.getOutputStream(), sResponseString, parametersTable);
			return result;
		}

	}

	/**
	 * Checking continuation to set security context
	 *
	 * @param os
	 */
	private boolean isContinueAfterSecurityContext(OutputStream os) throws Exception {
		// Here false means the user still has a choice to make, so a response must be sent instead
		// of continuing.
		boolean result = true;
		Hashtable<String, Object> fStorageTable = new Hashtable();// NOPMD
		Hashtable config = new Hashtable();// NOPMD

		result = createSecurityContextData(fStorageTable, os);

		// The response XML is built when the client asked for security context support or a
		// selection is pending; otherwise config stays empty.
		if (isSupportSecuirtyContext(parametersTable) || !result) {
			// The XML is built from the storage table filled just above, so
			// createSecurityContextData must run before this line.
			config.put("Login_xmlResponse", getResponseForSecurityContextAndCountryList(fStorageTable));
			config.put("Login_Extrainfo", new Hashtable());
		}

		// Only a pending selection is written, with state "StateSuccessful". When result is true,
		// any config built above is dropped, and the caller continues.
		if (!result) {
			IEFServerResponse serverResponse = getResponseObject(config, "StateSuccessful");
			String sResponseString = cmdPreProcessor.getResponseString(serverResponse);
			setServletOutput(os, sResponseString, parametersTable);
		}

		return result;
	}

	/**
	 * Creating SecurityContext Data Table
	 *
	 * @param data
	 * @param os
	 */
	private boolean createSecurityContextData(Hashtable<String, Object> data, OutputStream os)
			throws FrameworkException, MCADServerException {
		// Gives false when the user has security context assignments or a non-empty country list,
		// and true otherwise. Keys written here are read back by the XML builders.
		boolean result = true;

		if (isSupportSecuirtyContext(parametersTable)) {
			Vector securityContextList = PersonUtil.getSecurityContextAssignments(context);
			String defaultSecurityContext = null;
			// With no assignments, result stays true, so login goes on without asking for a
			// context. The list and default keys are not stored, and the builders below check for
			// that.
			if ((securityContextList == null) || (securityContextList.isEmpty())) {
				MCADServerException.createManagedException("IEF0012200314",

						serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012200314"), (Throwable) null);
				result = true;

			} else {
				// A list such as [A, B] with default B is stored, and the later XML marks B as the
				// default. Returning false makes the caller send the choices.
				defaultSecurityContext = PersonUtil.getDefaultSecurityContext(context);
				data.put("securitycontextlist", securityContextList);
				data.put("defaultsecuritycontext", defaultSecurityContext);
				result = false;
			}

			// The data table passed here already holds the security context entries stored above.
			data.put("roledisplaynamelist", MCADServerGeneralUtil.getRoleNameDisplayName(context, data));
			data.put("LIN_SCPRJDET", MCADServerGeneralUtil.getProjectNameDisplayName(context)); // NOPMD
			data.put("LIN_SCORGDET", MCADServerGeneralUtil.getOrgNameDisplayName(context, data));
			data.put("LIN_MODE", "MODE_SUPPORTSC");
		} else {
			result = true;
		}
		try {
		// Country selection needs both an installed "ExportClassification" application and a true
		// "iscountryselection" parameter. Only a non-empty list forces a selection.
		if (FrameworkUtil.getApplicationVersion(context, "ExportClassification") != null &&MCADUtil.getBoolean(ENOIEFPLMCSACmdProcessor
				.getServletParameter(parametersTable, "iscountryselection"))) {
			Vector countryList = isContinueAfterCountryList(context, parametersTable, os);
			if (!(countryList.isEmpty())) {
				data.put("countrylist", countryList);
				result = false;
			}
		}
		// Message texts are looked up in the client's Accept-Language. The builders write empty
		// elements when these keys are absent.
		final String securityMessage = i18nNow.getI18nString("emxExportControl.Login.SecurityMessage",
				"emxExportControlStringResource", acceptLanguage);
		final String securityReminder = i18nNow.getI18nString("emxExportControl.Login.SecurityReminder",
				"emxExportControlStringResource", acceptLanguage);
		data.put("securitymessage", securityMessage);
		data.put("securityreminder", securityReminder);
		}catch (Exception e) {
		}

		return result;
	}

	/**
	 * Collecting the physical country location choices
	 *
	 * @param context
	 * @throws Exception
	 */
	private Vector isContinueAfterCountryList(Context context, Hashtable hashtable, OutputStream os)
			throws Exception {

		// Country names collected in the order the attribute choices list them. The list may come
		// back empty, which the caller reads as no country selection needed.
		Vector vResult = new Vector(); // NOPMD

		try {
			// getAttributeChoices takes an array of symbolic names, so the single attribute name
			// goes into a one-element array.
			String[] arrSymbolicNames = { null };

			Class CLS = null;
			Field field = null;

			// Looked up by reflection so the export control classes stay optional
			CLS = Class.forName("com.calnera.apps.exportcontrol.ExportControlConstants");
			field = CLS.getField("ATTRIBUTE_PHYSICAL_COUNTRY_LOCATION");
			arrSymbolicNames[0] = (String) field.get(CLS);

			Map mapAttributeChoices = Issue.getAttributeChoices(context, arrSymbolicNames);
			MapList mlPhysicalLocationCountryNames = null;

			// Choices come back keyed by the same symbolic name, as a list of maps. Each map's
			// "name" entry is one country.
			mlPhysicalLocationCountryNames = (MapList) mapAttributeChoices.get(arrSymbolicNames[0]);

			for (int i = 0; i < mlPhysicalLocationCountryNames.size(); i++) {
				Map mapItem = (Map) mlPhysicalLocationCountryNames.get(i);
				String sValue = (String) mapItem.get("name");
				vResult.addElement(sValue);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return vResult;
	}

	/**
	 * @param htParameters
	 * @return
	 */
	private boolean isSupportSecuirtyContext(Hashtable htParameters) {
		// True only when the "issecuritycontextrequired" request parameter parses as true. Both
		// createSecurityContextData and isContinueAfterSecurityContext read this flag.
		return MCADUtil.getBoolean(ENOIEFPLMCSACmdProcessor.getServletParameter(htParameters, "issecuritycontextrequired"));
	}


	/**
	 * Pairs the payload, either an XML node or a config table, with a state string such as
	 * "StateSuccessful" or "StateFailed". The command processor serializes the pair.
	 */
	private IEFServerResponse getResponseObject(Object object, String state) {
		IEFServerResponse serverResponse;
		serverResponse=new IEFServerResponse(object, state);
		return serverResponse;
	}

	private void setServletOutput(OutputStream os, String data, Hashtable<String, Object> parametersTable) {
		try {
			// The "IsUseZipOn" parameter decides whether writeStringToStream compresses the
			// output. A write error is only printed, so callers cannot tell that the client got
			// nothing.
			MCADUtil.writeStringToStream(data, os, MCADBooleanUtils.parseBoolean(
					ENOIEFPLMCSACmdProcessor.getServletParameter(parametersTable,"IsUseZipOn")));
			os.flush();
		} catch (Exception e) {
			System.out.println("Error while writing output to response.\n Error :" + e.getMessage());//NOPMD
		}
	}
	/**
	 * @param fStorageTable
	 * @return
	 */
	private IEFXmlNode getResponseForSecurityContextAndCountryList(Hashtable<String, Object> fStorageTable) {
		// Children end up under "info" in this order: security contexts, role names, countries,
		// projects, organizations, message, reminder. Every builder returns the same root it was
		// given.
		IEFXmlNode responseNode = getResponseXMLNode();
		responseNode = getResponseForSecurityContextList(fStorageTable, responseNode);
		responseNode = getResponseForRoleDisplayNameList(fStorageTable, responseNode);

		responseNode = getResponseForCountryList(fStorageTable, responseNode);
		responseNode = getResponseForProjDisplayNameList(fStorageTable, responseNode);
		responseNode = getResponseForOrgDisplayNameList(fStorageTable, responseNode);
		responseNode = getResponseForSecurityMessageAndSecurityReminder(fStorageTable, responseNode);

		return responseNode;
	}


	private static IEFXmlNode getResponseXMLNode() {
		// Root "response" element with fixed attributes. The empty "info" child is what each
		// builder later finds with getChildByName.
		IEFXmlNodeImpl parentNode = new IEFXmlNodeImpl(1);
		parentNode.setName("response");
		Hashtable attrHT = new Hashtable();// NOPMD
		attrHT.put("cname", "loginEx");
		attrHT.put("iid", "1");
		attrHT.put("result", "success");
		attrHT.put("displayversion", "3DEXPERIENCE R2024x.HF03");
		parentNode.setAttributes(attrHT);

		IEFXmlNodeImpl childNodeInfo = new IEFXmlNodeImpl(1);
		childNodeInfo.setName("info");
		parentNode.addNode(childNodeInfo);
		return parentNode;
	}

	/**
	 * @param ipStorageTable
	 * @param respNode
	 * @return
	 */
	private IEFXmlNode getResponseForSecurityContextList(Hashtable<String, Object> ipStorageTable, IEFXmlNode respNode) {
		// The "securitycontextlist" element is always added, even when it has no entries. With no
		// stored list it stays empty.
		IEFXmlNode parentNode = respNode.getChildByName("info");

		IEFXmlNodeImpl childNodeSecContextList = new IEFXmlNodeImpl(1);
		childNodeSecContextList.setName("securitycontextlist");
		parentNode.addNode(childNodeSecContextList);

		IEFXmlNodeImpl childNodeSecContext = null;
		String defaultSecurityContext = (String) ipStorageTable.get("defaultsecuritycontext");
		Vector securityContextList = (Vector) ipStorageTable.get("securitycontextlist");

		if (securityContextList != null) {
			for (int i = 0; i < securityContextList.size(); i++) {
				String sc = (String) securityContextList.get(i);
				childNodeSecContext = new IEFXmlNodeImpl(1);
				childNodeSecContext.setName("securitycontext");
				childNodeSecContext.setAttributeValue("name", sc);

				// The default is matched by string equality, so at most the equal entries get
				// isdefault="true". A null default marks none.
				if (sc.equals(defaultSecurityContext)) {
					childNodeSecContext.setAttributeValue("isdefault", "true");
				}
				childNodeSecContextList.addNode(childNodeSecContext);
			}
		}

		return respNode;
	}

	/**
	 * @param fStorageTable
	 * @param respNode
	 * @return
	 */
	private IEFXmlNode getResponseForRoleDisplayNameList(Hashtable<String, Object> fStorageTable, IEFXmlNode respNode) {

		IEFXmlNode parentNode = respNode.getChildByName("info");
		Hashtable roleDisplayNameList = (Hashtable) fStorageTable.get("roledisplaynamelist");
		// The role element is always added. It stays empty when no security context list was
		// stored.
		parentNode.addNode((IEFXmlNodeImpl) getRoleDisplayNameListNode(fStorageTable, roleDisplayNameList));

		return respNode;
	}

	private IEFXmlNode getRoleDisplayNameListNode(Hashtable<String, Object> fStorageTable,
			Hashtable<String, Object> rlNameDisplayNameList) {
		IEFXmlNode parentNode = new IEFXmlNodeImpl(1);
		parentNode.setName("roledisplaynamelist");
		Vector securityContextList = (Vector) fStorageTable.get("securitycontextlist");

		// Without stored security contexts, no role entries are written. Hashtable key order is
		// not fixed, so the order of the children can vary between calls.
		if (securityContextList != null) {
			String rlName;
			String rlDisplayName;
			IEFXmlNodeImpl node = null;
			Set set = rlNameDisplayNameList.keySet();
			Iterator itr = set.iterator();
			while (itr.hasNext()) {
				rlName = (String) itr.next();
				rlDisplayName = (String) rlNameDisplayNameList.get(rlName);
				node = new IEFXmlNodeImpl(1);
				node.setName("roledisplayname");
				node.setAttributeValue("rolename", rlName);
				node.setAttributeValue("displayname", rlDisplayName);
				parentNode.addNode(node);
			}
		}

		return parentNode;
	}

	/**
	 * @param fStorageTable
	 * @param respNode
	 * @return
	 */
	private IEFXmlNode getResponseForProjDisplayNameList(Hashtable<String, Object> fStorageTable, IEFXmlNode respNode) {
		IEFXmlNode parentNode = respNode.getChildByName("info");

		Hashtable projectDisplayNameList = (Hashtable) fStorageTable.get("LIN_SCPRJDET");
		IEFXmlNodeImpl childNode = null;
		childNode = (IEFXmlNodeImpl) getProjDisplayNameListNode(fStorageTable, projectDisplayNameList);
		// The project element is skipped when the builder returns null, which happens when no
		// project table was stored (the security-context branch did not run), or when the node
		// reports itself empty.
		if (childNode != null && !childNode.isEmpty()) {
			parentNode.addNode(childNode);
		}

		return respNode;
	}

	private IEFXmlNode getProjDisplayNameListNode(Hashtable<String, Object> fStorageTable,
			Hashtable<String, Object> projectNameDisplayNameList) {
		IEFXmlNode node = null;

		// Returns null for a missing table. For a table with no stored security context list, it
		// returns an element with no children.
		if (projectNameDisplayNameList != null) {
			node = new IEFXmlNodeImpl(1);
			node.setName("projectdisplaynamelist");
			String projectName;
			String projDisplayName;
			IEFXmlNodeImpl childNode = null;
			Vector securityContextList = (Vector) fStorageTable.get("securitycontextlist");

			if (securityContextList != null) {

				Set set = projectNameDisplayNameList.keySet();
				Iterator itr = set.iterator();
				while (itr.hasNext()) {
					projectName = (String) itr.next();
					projDisplayName = (String) projectNameDisplayNameList.get(projectName);
					childNode = new IEFXmlNodeImpl(1);
					childNode.setName("projectdisplayname");
					childNode.setAttributeValue("projectname", projectName);
					childNode.setAttributeValue("displayname", projDisplayName);
					node.addNode(childNode);
				}
			}
		}

		return node;
	}




	/**
	 * @param fStorageTable
	 * @param respNode
	 * @return
	 */
	private IEFXmlNode getResponseForOrgDisplayNameList(Hashtable<String, Object> fStorageTable, IEFXmlNode respNode) {
		IEFXmlNode parentNode = respNode.getChildByName("info");

		Hashtable orgDisplayNameList = (Hashtable) fStorageTable.get("LIN_SCORGDET");
		IEFXmlNodeImpl childNode = null;
		childNode = (IEFXmlNodeImpl) getOrgDisplayNameListNode(fStorageTable, orgDisplayNameList);
		// The organization element follows the same rule as projects: it is added only when the
		// builder returns a non-null node that is not empty.
		if (childNode != null && !childNode.isEmpty()) {
			parentNode.addNode(childNode);
		}

		return respNode;
	}

	private IEFXmlNode getOrgDisplayNameListNode(Hashtable<String, Object> fStorageTable,
			Hashtable<String, Object> organizationNameDisplayNameList) {
		IEFXmlNode node = null;

		// Null for a missing table. Children are written only when a security context list was
		// stored, one per organization name, with its display name.
		if (organizationNameDisplayNameList != null) {
			node = new IEFXmlNodeImpl(1);
			node.setName("organizationdisplaynamelist");
			String orgName;
			String orgDisplayName;
			IEFXmlNodeImpl childNode = null;
			Vector securityContextList = (Vector) fStorageTable.get("securitycontextlist");

			if (securityContextList != null) {

				Set set = organizationNameDisplayNameList.keySet();
				Iterator itr = set.iterator();
				while (itr.hasNext()) {
					orgName = (String) itr.next();
					orgDisplayName = (String) organizationNameDisplayNameList.get(orgName);
					childNode = new IEFXmlNodeImpl(1);
					childNode.setName("organizationdisplayname");
					childNode.setAttributeValue("organizationname", orgName);
					childNode.setAttributeValue("displayname", orgDisplayName);
					node.addNode(childNode);
				}
			}
		}

		return node;
	}



	/**
	 * @param fStorageTable
	 * @param respNode
	 * @return
	 */
	private IEFXmlNode getResponseForCountryList(Hashtable<String, Object> fStorageTable, IEFXmlNode respNode) {
		IEFXmlNode parentNode = respNode.getChildByName("info");

		// The "countrylist" element is always added. It is filled only when
		// createSecurityContextData stored a non-empty country list.
		IEFXmlNodeImpl childNodeCountryList = new IEFXmlNodeImpl(1);
		childNodeCountryList.setName("countrylist");
		parentNode.addNode(childNodeCountryList);
		IEFXmlNodeImpl childNodeCountry = null;

		Vector countryList = (Vector) fStorageTable.get("countrylist");

		if (countryList != null) {
			for (int i = 0; i < countryList.size(); i++) {
				String cn = (String) countryList.get(i);
				childNodeCountry = new IEFXmlNodeImpl(1);
				childNodeCountry.setName("country");
				childNodeCountry.setAttributeValue("name", cn);
				childNodeCountryList.addNode(childNodeCountry);
			}
		}

		return respNode;
	}

	/**
	 * @param ipStorageTable
	 * @param respNode
	 * @return
	 */
	private IEFXmlNode getResponseForSecurityMessageAndSecurityReminder(Hashtable<String, Object> ipStorageTable, IEFXmlNode respNode) {
		IEFXmlNode parentNode = respNode.getChildByName("info");

		// Both elements are always added. Text is set only when the lookup stored a value, so a
		// failed message lookup leaves them empty.
		IEFXmlNodeImpl xmlNode = new IEFXmlNodeImpl(8);// NOPMD
		String securityMessage = (String) ipStorageTable.get("securitymessage");
		String securityReminder = (String) ipStorageTable.get("securityreminder");
		xmlNode.setName("securitymessage");
		parentNode.addNode(xmlNode);
		if (securityMessage != null) {
			xmlNode.setContent(securityMessage);
		}
		xmlNode = new IEFXmlNodeImpl(8);
		xmlNode.setName("securityreminder");
		parentNode.addNode(xmlNode);
		if (securityReminder != null) {
			xmlNode.setContent(securityReminder);
		}

		return respNode;
	}

	/**
	 *
	 * @param errorCode
	 * @param errMsg
	 * @return
	 */
	public IEFXmlNode createFailureResponse(String errorCode, String errMsg) {
		// The "commandNodeAttr" table from the request is changed in place: "result" becomes
		// "failure" and an error code may be added. The entry must be present, or the put fails.
		Hashtable attributes = (Hashtable) parametersTable.get("commandNodeAttr");
		attributes.put("result", "failure");
		// An error code is added only when it is non-null, not empty, and not "StateFailed".
		if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")) {
			attributes.put("errorcode", errorCode);
		}
		IEFXmlNodeImpl serverSuccessRespNode = new IEFXmlNodeImpl(1);
		serverSuccessRespNode.setName("response");
		serverSuccessRespNode.setAttributes(attributes);
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		IEFXmlNodeImpl serverResponseElement = new IEFXmlNodeImpl(1);
		serverResponseElement.setName("reason");
		// The reason text sits in response/info/reason, the same "info" nesting the success
		// response uses.
		serverResponseElement.setContent(errMsg);
		infoNode.addNode(serverResponseElement);
		serverSuccessRespNode.addNode(infoNode);
		return serverSuccessRespNode;
	}
}
