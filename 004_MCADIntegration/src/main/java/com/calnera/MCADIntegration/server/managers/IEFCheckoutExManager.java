/*
 * Turns an incoming CAD checkout XML packet into a server "command" packet and runs a checkout
 * from it, either in the background or at once. getCheckoutPageExContent builds the packet with
 * getCheckoutPageRequestPacket, then starts a MCADCheckoutPageCreator thread stored in the session
 * under the transaction id. handleCheckoutExExpandMode builds the same packet inside a database
 * transaction and selects children on the resulting page. It then submits the page in quick mode,
 * runs MCADCheckoutHandler, and writes modification stamps into the response before committing.
 * getCheckoutPageRequestPacket resolves each input cadobject to a business object id, using the
 * helper methods below for cadid mapping, active-version lookup, workspace expansion and
 * major-type choice. getCheckoutResponseWithTicket separately enriches a returned packet with
 * file-access data for selected files.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADFolderUtil;
import com.calnera.MCADIntegration.server.beans.MCADGeneralPurposeHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADObjectsIdentificationUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutHandler;
import com.calnera.MCADIntegration.server.beans.checkout.MCADCheckoutPageCreator;
import com.calnera.MCADIntegration.server.beans.client.IEFServerUIObjectHelper;
import com.calnera.MCADIntegration.ui.IEFCheckoutPage;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This Class Check-out data based on input XML packet structure and based on given working directory.
 */
public class IEFCheckoutExManager extends IEFCheckoutManager {
	/**
	 * Holds the "datamodel" attribute of the packet last handled by handleCheckoutExExpandMode;
	 * that method is the only code here that assigns it.
	 */
	private String dataModel = null;
	/**
	 * Used to store the information "isCDMcheckout EX" whether it is CDM checkout Ex happening or not 
	 * 
	 */
	public boolean isCdmCheckoutEx = false;

	/**
	 * isExpandMode used to determine Expand mode
	 */
	boolean isExpandMode = false;
	
	/**
	 * Constructor of IEFCheckoutExManager to initialize all the required information
	 *
	 * @param lookUpObject contains keys values pairs that are needed for operating on data
	 */
	public IEFCheckoutExManager(Hashtable lookUpObject) {
		super(lookUpObject);
		// Set after the parent constructor has run, so it replaces the inherited secondary
		// operation name with IEF_CHECKOUTEX for any inherited code that reads it.
		secondaryOperationName = "IEF_CHECKOUTEX";
	}

	/**
	 * This command is used to create checkout thread
	 *
	 * @param parameters   Request Parameters
	 * @param cadDataObject  Request data-packet
	 * @param sessionData  Session Data Object
	 * @return  returns <code>IEFServerResponse</code> directly.
	 */
	public IEFServerResponse getCheckoutPageExContent(Hashtable parameters,
			Object cadDataObject, MCADIntegrationSessionData sessionData) {
		// Either a "StateNotCompleted" status or an error response is returned; exceptions are
		// never thrown to the caller.
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();
		logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] ...");

		try {

			// The transaction id is the key under which the background thread is stored in the
			// session, so it must match what later requests use to find it.
			String transactionId = getServletParameter(parameters, "TransactionUID");
			String integrationName = getServletParameter(parameters,"IntegrationName");
			String navLevel = getServletParameter(parameters, "ArgCheckoutContent");
			// ArgCheckoutContent is pipe-separated and only its first token is kept as the
			// navigation level, e.g. "all|x" yields "all".
			Enumeration paramList = MCADUtil.getTokensFromString(navLevel, "|");
			navLevel = (String) paramList.nextElement();
			Context context = sessionData.getContext();
			IEFXmlNode inputPacket = (IEFXmlNode) cadDataObject;
			logger.log("[IEFCheckoutExManager.getCheckoutPageContent]"
					+ " XML Stream has been loaded in parser.", MCADLogger.DEBUG);
			// All per-object resolution and validation happens here; any failure raises an
			// exception that the catch below turns into an error response.
			IEFXmlNode actionPacket = getCheckoutPageRequestPacket(context, integrationName, inputPacket, sessionData , navLevel);
			// The creator is run as its own thread, so this request returns before the checkout
			// page is built.
			MCADCheckoutPageCreator chkoutThread = new MCADCheckoutPageCreator(
					context, sessionData, integrationName, actionPacket, null,new Boolean(false), isSilentMode);
			chkoutThread.start();
			// Registering after start lets later requests with the same TransactionUID reach the
			// running creator; the reply below only reports that work has begun.
			sessionData.setOperationThread(transactionId, chkoutThread);
			String statusMessage = "Checkout data creation started";
			response = getResponseObject(statusMessage, "StateNotCompleted");
		} catch (Exception e) {
			// The user-facing text comes from resource key IEF0042200122, while the message key is
			// derived from the exception, so a more specific code from a nested managed exception
			// can win.
			String tempError = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200122");
			String errorMsg = MCADServerException.getErrorMessage(tempError, e);
			String messageKey = MCADServerException.getErrorCode("IEF0042200122", e);
			logger.log("[IEFCheckoutExManager.getCheckoutExPageContent]"
					+ "CRITICAL ERROR: Failed while executing the command. Error :" + errorMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			response = getResponseObject(errorMsg, messageKey);
		}
		return response;
	}

	/**
	 * Checks out the objects provided in the input Xml packet within a single transaction. A checkout page object is
	 * created, all children (or only the required ones) are selected, and the page is submitted in quick mode.
	 * Preview node is added to the checkout page object.
	 *
	 * @param parameters HashTable object contains servlets request information.
	 * @param cadDataObject is input XML packet that contains information about objects that needs to be checked out.
	 * @param sessionData contains the user request information and configuration information.
	 * @return returns checkout data object information which contains all the required information to know further operations on checked-out objects.
	 */
	public IEFServerResponse handleCheckoutExExpandMode(Hashtable parameters,
			Object cadDataObject, MCADIntegrationSessionData sessionData) {
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();
		Context context = sessionData.getContext();
		logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] ...");

		// Becomes true only once the transaction is open, so the catch block aborts only a
		// transaction this method started; failures while reading parameters skip the abort.
		boolean doAbort = false;

		try {
			String integrationName = getServletParameter(parameters,"IntegrationName");
			String applicableQualifierSets = getServletParameter(parameters,"ArgCheckoutContent");
			String transactionId = getServletParameter(parameters, "TransactionUID");
			// As in the threaded path, only the first pipe-separated token of ArgCheckoutContent
			// is used as the navigation level.
			Enumeration paramList = MCADUtil.getTokensFromString(applicableQualifierSets, "|");
			applicableQualifierSets = (String) paramList.nextElement();
			ContextUtil.startTransaction(context, false);
			doAbort = true;
			MCADLocalConfigObject localConfigObject = sessionData.getLocalConfigObject();
			IEFXmlNode inputPacket = (IEFXmlNode) cadDataObject;
			logger.log("[IEFCheckoutExManager.getCheckoutPageContent]"
					+ " XML Stream has been loaded in parser.", MCADLogger.DEBUG);
			// The UI helper is installed as the page listener so page events during selection and
			// submission go to a server-side object rather than a client.
			IEFServerUIObjectHelper guiHelper = new IEFServerUIObjectHelper(sessionData);
			IEFXmlNode actionPacket = getCheckoutPageRequestPacket(context, integrationName, inputPacket, sessionData , applicableQualifierSets);
			// Unlike the threaded path, the creator is never started here; only its page object is
			// taken and driven directly in this thread.
			MCADCheckoutPageCreator page = new MCADCheckoutPageCreator( context, sessionData, integrationName, actionPacket, null,new Boolean(false), isSilentMode);
			IEFCheckoutPage checkoutpage = page.getCheckoutPageObject();
			checkoutpage.setListener(guiHelper);
			// Select-all defaults to true; only a present value other than "true" (ignoring case)
			// turns it off, e.g. missing gives true and "no" gives false.
			String selectAllChi = inputPacket.getAttribute("selectallchildren");
			boolean isSelectAll = true;
			if (selectAllChi != null) {
				if (!"true".equalsIgnoreCase(selectAllChi)) {
					isSelectAll = false;
				}
			}

			String selectRequired = inputPacket.getAttribute("selectrequiredchildren");
			boolean isSelectRequired = MCADUtil.getBoolean(selectRequired);
			// Required-only selection happens only when select-all is off and
			// selectrequiredchildren parses as true; every other combination selects all children.
			if (!isSelectAll && isSelectRequired) {
				checkoutpage.changeSelectionForMust("true");
			} else {
				checkoutpage.changeSelectionForAll("true");
			}
			dataModel = inputPacket.getAttribute("datamodel");
			// The boolean is turned into "true" or "false" text because it travels inside the
			// pipe-joined submit string below.
			String isLoadonCheckoutEnabled = new Boolean(localConfigObject.isLoadonCheckoutEnabled(integrationName)).toString();
			// A missing transactionlevel defaults to "true" and a missing working directory to the
			// empty string, so the submit string always has five fields.
			String transLevel = inputPacket.getAttribute("transactionlevel");
			if (transLevel == null) {
				transLevel = "true";
			}

			String workDir = inputPacket.getAttribute("workingdirectory");
			if (workDir == null) {
				workDir = "";
			}

			// Field order is working directory, load-on-checkout, fixed "true", fixed "false",
			// transaction level; e.g. dir "C:\w", load enabled, no transactionlevel gives
			// "C:\w|true|true|false|true".
			String submitargs = workDir + "|"+ isLoadonCheckoutEnabled + "|" + "true" + "|" + "false"+ "|" + transLevel;
			// These page flags are set before submitPage so that the submission runs in expand,
			// quick mode without a progress bar.
			checkoutpage.isExpandMode = true;
			checkoutpage.disableProgressBar();
			checkoutpage.setIsQuickCheckout(true);
			String revisionVersionSelectInfo = checkoutpage.submitPage(submitargs);
			// Null, empty, "true" (any case) and anything starting "CONFIRM|" count as success;
			// any other text is treated as an error message and raised, which sends control to the
			// catch and aborts the transaction.
			if(revisionVersionSelectInfo != null && !revisionVersionSelectInfo.startsWith("CONFIRM|") && !revisionVersionSelectInfo.equals("") && !revisionVersionSelectInfo.equalsIgnoreCase("true"))
			{
				MCADServerException.createException(revisionVersionSelectInfo,null);
			}
			// Table evaluation details and the preview node are added before the selected data is
			// read, so they are part of the request handed to the handler.
			checkoutpage.addTableEvaluationDetails();
			checkoutpage.addPreviewNode();
			
			IEFXmlNode request = (IEFXmlNode) checkoutpage.getSelectedPageData();
			// The page's selected data becomes the handler's request, so only the children
			// selected above are checked out.
			MCADCheckoutHandler handler = new MCADCheckoutHandler(context,sessionData, integrationName, request, new Boolean(isCdmCheckoutEx).toString(),true);
			IEFXmlNodeImpl resPacket = handler.getCheckouthandlerResponse();
			// Modification stamps are read per object from the handler's response and merged back
			// into that same packet.
			HashMap changedStampValues = handler.getObjectModificationTimeStamp(context, resPacket);
			MCADGlobalConfigObject globalConfigObject = sessionData.getGlobalConfigObject(integrationName, context);
			updateCheckoutResponse(resPacket,changedStampValues,globalConfigObject);
			// With a transaction id the caller gets a Hashtable holding the XML under
			// "xmlresponse" and the page under "pageobject"; without one, only the XML packet is
			// returned.
			if (transactionId != null && transactionId.length() > 0) {
				Hashtable dataObjects = new Hashtable();
				dataObjects.put("xmlresponse", resPacket);
				dataObjects.put("pageobject", checkoutpage);
				response = getResponseObject(dataObjects, "StateSuccessful");
			} else {
				response = getResponseObject(resPacket, "StateSuccessful");
			}

			// Commit comes last, after the response is fully built, so a failure anywhere above
			// leaves the transaction to be aborted in the catch.
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			// doAbort is logged so the log shows whether the failure happened before or after the
			// transaction was opened.
			logger.log("[IEFCheckoutExManager.getCheckoutPageContent] Exception:"+ doAbort, MCADLogger.DEBUG);
			if (doAbort) {
				ContextUtil.abortTransaction(context);
				logger.log("[IEFCheckoutExManager.getCheckoutPageContent] Exception abort completed:",MCADLogger.DEBUG);
			}
			// The failure is reported under key IEF0042200011 as an error response rather than
			// being rethrown.
			String message = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200011");
			String errorMsg = MCADServerException.getErrorMessage(message, e);
			String messageKey = MCADServerException.getErrorCode("IEF0042200011", e);
			logger.log("[IEFCheckoutManager.handleCheckoutCommand]"
					+ "CRITICAL ERROR: Failed while executing the command. Error :" + errorMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			response = getResponseObject(errorMsg,messageKey);
		}
		return response;
	}

	/**
	 * Writes per-object modification data into each cadobject under info/cadobjectlist of the
	 * handler response. Entries are looked up by trimmed busid in changedStampValues, whose values
	 * are maps holding "objectModified" and "updatestamp". Every busid in the packet needs an
	 * entry, since the inner map is read without a null check. The update stamp is copied only
	 * when the global configuration lists modification events; objectmodified is always copied.
	 */
	private void updateCheckoutResponse(IEFXmlNode resPacket, HashMap changedStampValues, MCADGlobalConfigObject globalConfigObject){
		IEFXmlNodeImpl infoNode = (IEFXmlNodeImpl)MCADXMLUtils.getChildNodeWithName(resPacket, "info");
		IEFXmlNodeImpl cadObjectListNode = (IEFXmlNodeImpl)MCADXMLUtils.getChildNodeWithName(infoNode, "cadobjectlist");
		Enumeration childElem = cadObjectListNode.getChildrenByName("cadobject");
		while ((childElem != null) && (childElem.hasMoreElements())) {
			IEFXmlNodeImpl cadobjectNode = (IEFXmlNodeImpl) childElem.nextElement();
			// Trimming keeps surrounding whitespace in the attribute from missing the map key.
			String busId = cadobjectNode.getAttribute("busid").trim();
			HashMap tempMap = (HashMap)changedStampValues.get(busId);
			String objectModified = (String)tempMap.get("objectModified");
			cadobjectNode.setAttributeValue("objectmodified",objectModified);
			if(!globalConfigObject.getModificationEvents().isEmpty()){
				String modifiedStamp = (String)tempMap.get("updatestamp");
				cadobjectNode.setAttributeValue("updatestamp",modifiedStamp);
			}
		}
	}

	/**
	 * Maps object ids to the id on the "from" side of their ActiveVersion relationship, recording
	 * every queried id in scannedObjToRevIdMap. With busIdToVersionMap null it returns a new table
	 * mapping each input id to that "from" id, or to itself when there is none; e.g. A with an
	 * ActiveVersion from M gives {A: M}, with none {A: A}. With a map given, it rewrites that
	 * map's values in place and returns null.
	 */
	private Hashtable getRevisionIdFromId(Context context ,HashMap scannedObjToRevIdMap,Hashtable busIdToVersionMap , String[] busIds) throws Exception {
		String activeVersionSel = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
		// Builds the selectable "to[<ActiveVersion>].from.id", read alongside "id" for every input
		// id in one query.
		activeVersionSel = "to[" + activeVersionSel + "].from.id";
		StringList selectStringList = new StringList(2);
		selectStringList.add("id");
		selectStringList.add(activeVersionSel);
		BusinessObjectWithSelectList latestRevBOList = BusinessObject.getSelectBusinessObjectData(context, busIds, selectStringList);
		for (int k = 0; k < latestRevBOList.size(); k++) {
			BusinessObjectWithSelect busSel = (BusinessObjectWithSelect)latestRevBOList.getElement(k);
			String busRevision = busSel.getSelectData("id");
			String selLatestRevision = busSel.getSelectData(activeVersionSel);
			// Keyed by the id read back from the database, so lookups below use the same id
			// strings that were queried.
			scannedObjToRevIdMap.put(busRevision, selLatestRevision);
		}
		if(busIdToVersionMap == null)
		{
			Hashtable busIdToRevLatestRev = new Hashtable();
			for (int index = 0; index < busIds.length; index++)
			{
				String objectId = busIds[index];
				String latestRevId = (String)scannedObjToRevIdMap.get(objectId);
				// A null or empty "from" id means no active-version link, so the id maps to
				// itself.
				if(!MCADStringUtils.isNullOrEmpty(latestRevId))
				{
					busIdToRevLatestRev.put(objectId, latestRevId);
				}
				else
				{
					busIdToRevLatestRev.put(objectId, objectId);
				}
			}
			return busIdToRevLatestRev;
		}
		
		// Keys stay unchanged; a value is replaced only when a non-empty active-version "from" id
		// was found for it, otherwise the original id remains.
		for(Object key : busIdToVersionMap.keySet())
		{
			String objectId = (String)busIdToVersionMap.get((String)key);
			String latestRevId = (String)scannedObjToRevIdMap.get(objectId);
			if(!MCADStringUtils.isNullOrEmpty(latestRevId))
			{
				busIdToVersionMap.put((String)key, latestRevId);
			}
		}
		return null;
	}
	
	/**
	 * Builds the "command" packet for the checkout page. Command attributes come from the input
	 * packet's attributes, and one cadobject child is added under a new cadobjectlist per input
	 * cadobject node. Each node's id is resolved from busid, id or cadid, then adjusted for
	 * version, baseline view, CDM minor/major and active-version rules. Any failure is rethrown as
	 * a managed exception. In CDM mode, files with unsupported extensions are collected and
	 * reported together after all nodes are built.
	 */
	private IEFXmlNode getCheckoutPageRequestPacket(Context context,
			String integrationName, IEFXmlNode inputPacket,
			MCADIntegrationSessionData sessionData, String checkoutInput)
	throws Exception {
		MCADServerLogger logger = sessionData.getLogger();
		IEFXmlNodeImpl actionPacket = new IEFXmlNodeImpl(1);
		actionPacket.setName("command");
		boolean isCDMCheckoutEx = false;
		// Collects CDM file names with unsupported extensions so one error can list them all at
		// the end instead of failing on the first.
		Vector failedFileNames = new Vector();
		MCADMxUtil mxUtil = new MCADMxUtil(context, sessionData
				.getLogger(), sessionData.getResourceBundle(), sessionData
				.getGlobalCache());
		String directory = inputPacket.getAttribute("workingdirectory");
		try {
			MCADMxUtil util = new MCADMxUtil(context, logger, sessionData
					.getResourceBundle(), sessionData.getGlobalCache());
			MCADServerGeneralUtil mxutil = new MCADServerGeneralUtil(context, sessionData,integrationName);
			MCADGlobalConfigObject globalConfigObject = sessionData.getGlobalConfigObject(integrationName, context);
			MCADObjectsIdentificationUtil idUtil = new MCADObjectsIdentificationUtil(context, sessionData);
			MCADFolderUtil folderUtil = new MCADFolderUtil(context, sessionData.getResourceBundle(),sessionData.getGlobalCache());
			// These selectables read, per object: the IsVersionObject attribute, whether an
			// ActiveVersion link points to it, the major object id over VersionOf, and the type;
			// they are used for every resolved id below.
			String versionReln = MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion");
			String versionOfReln = MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
			String sel_activeVersion = "to["+versionReln+"]";
			String sel_isVersionObject = "attribute["+MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject")+"]";
			String sel_majorOjectID = "from["+versionOfReln+"].to.id";

			StringList busSelects = new StringList(1);
			busSelects.addElement(sel_isVersionObject);
			busSelects.addElement(sel_activeVersion);
			busSelects.addElement(sel_majorOjectID);
			busSelects.addElement("type");

			Hashtable commandParams = new Hashtable(15);
			// The working directory is stored lower-cased in the command attributes.
			if (directory != null) {
				commandParams.put("workingDirectory", directory.toLowerCase());
			}

			String cname = inputPacket.getAttribute("cname");
			String datamodel = inputPacket.getAttribute("datamodel");
			String failifnotlatest = inputPacket.getAttribute("failifnotlatest");
			// CDM mode is chosen when cname is "cdmcheckoutEx" or datamodel equals "cdm" in any
			// case; it changes the command name and, later, how each node's id, file name and
			// locker are found.
			if ("cdmcheckoutEx".equals(cname) || (null != datamodel && !"".equals(datamodel)&& ("cdm".equalsIgnoreCase(datamodel)))) {
				commandParams.put("name", "cdmcheckoutEx");
				isCDMCheckoutEx = true;
			} else {
				commandParams.put("name", "checkout");
			}
			idUtil.setCdmCheckoutEx(isCDMCheckoutEx);
			// These three attributes are fixed for every request built here, whatever the input
			// packet says.
			commandParams.put("operation", "GetCheckoutContent");
			commandParams.put("isfirstrequest", "true");
			commandParams.put("revisionversionlistrequired", "false");

			// Each optional attribute is copied only when present and non-empty, so absent values
			// never reach the command.
			String processGenericInstances = inputPacket.getAttribute("processgenericinstance");
			if (processGenericInstances != null && !"".equals(processGenericInstances))
			{
				commandParams.put("processgenericinstance", processGenericInstances);
			}

			String expandRel = inputPacket.getAttribute("expandrel");
			if (expandRel != null && !"".equals(expandRel))
			{
				commandParams.put("expandrel", expandRel);
			}

			String filesync = inputPacket.getAttribute("returnfilesyncinfo");
			if (filesync != null && !"".equals(filesync))
			{
				commandParams.put("returnfilesyncinfo", filesync);
			}

			String download = inputPacket.getAttribute("download");
			if(download != null && !"".equals(download))
			{
				commandParams.put("download",download);
			}

			String checkoutMode = inputPacket.getAttribute("mode");
			if (checkoutMode != null && !checkoutMode.equals(""))
			{
				commandParams.put("mode", checkoutMode);
			}

			String checkoutImagedir = inputPacket.getAttribute("imagedir");
			if (checkoutImagedir != null && !checkoutImagedir.equals(""))
			{
				commandParams.put("imagedir", checkoutImagedir);
			}

			String previewMode = inputPacket.getAttribute("previewmode");
			if (previewMode != null && !previewMode.equals(""))
			{
				commandParams.put("previewmode", previewMode);
			}

			// Null, empty or "all" (any case) all become "all"; any other value, e.g. "1", is
			// passed through unchanged.
			if ((checkoutInput == null) || (checkoutInput.equalsIgnoreCase(""))|| (checkoutInput.equalsIgnoreCase("all"))) {
				commandParams.put("navigationlevel", "all");
			} else {
				commandParams.put("navigationlevel", checkoutInput);
			}
			// Unlike the attributes above, these three are copied whenever present, even if empty;
			// processallinstances is stored under the name processInactiveIns.
			String viewToChildren = inputPacket.getAttribute("applyviewtochildrenonly");
			if(viewToChildren != null)
			{
				commandParams.put("applyviewtochildrenonly",viewToChildren);
			}
			String enableWSPath = inputPacket.getAttribute("enableworkspacepath");
			if(enableWSPath != null)
			{
				commandParams.put("enableworkspacepath",enableWSPath);
			}
			String processAllInstances = inputPacket.getAttribute("processallinstances");
			if(processAllInstances != null)
			{
				commandParams.put("processInactiveIns",processAllInstances);
			}
			String dateFormat = inputPacket.getAttribute("dateformat");
			
			if(!MCADStringUtils.isNullOrEmpty(dateFormat))
			{
				commandParams.put("dateformat", dateFormat);
			}
			
			// The cadobjectlist is attached first and filled with one cadobject per resolved input
			// node in the loop below.
			IEFXmlNodeImpl rootActionNode = new IEFXmlNodeImpl(1);
			rootActionNode.setName("cadobjectlist");
			actionPacket.addNode(rootActionNode);

			IEFXmlNode cadObjectList = inputPacket.getChildByName("cadobjectlist");
			Hashtable versionToNodeMappingHash = new Hashtable();
			boolean isLateralAsSave = false;
			if (cadObjectList != null) {
				// Normalizes names and bus* attributes on each node and collects the cadid nodes
				// that need id lookup before anything reads them.
				addCADIDToNodes(globalConfigObject, cadObjectList,versionToNodeMappingHash);
				Enumeration cadObjectEnum = cadObjectList.elements();
				while (cadObjectEnum.hasMoreElements()) {
					IEFXmlNode tempNode = (IEFXmlNode) cadObjectEnum.nextElement();
					if (tempNode.getName().equals("cadobject")) {
						String lateralViewValue = tempNode.getAttribute("lateralView");
						// A single node asking for the As-Saved lateral view switches As-Saved
						// handling on for every node in the packet.
						if(lateralViewValue != null && lateralViewValue.equalsIgnoreCase("As-Saved"))
							isLateralAsSave = true;
					}
				}

			}
			// Resolves the collected cadid nodes to business ids; the table is keyed by cadid, as
			// the lookups by chiId below show.
			Hashtable busIdFromXmlPacket = idUtil.getBusIdFromXmlPacket( context, versionToNodeMappingHash, integrationName, null, null, null, false,true);
			HashMap scannedObjToRevIdMap = new HashMap(busIdFromXmlPacket.size());
			String[] busIds = new String[busIdFromXmlPacket.values().size()];
			busIdFromXmlPacket.values().toArray(busIds);
			// In non-CDM, non-As-Saved mode the table's values are replaced in place by their
			// active-version "from" ids; the method's null return is not needed here.
			if(!isCDMCheckoutEx && !isLateralAsSave)
			{
				getRevisionIdFromId(context ,scannedObjToRevIdMap,busIdFromXmlPacket, busIds);
			}

			if (cadObjectList != null) {
				// Done after id resolution because workspace nodes may be identified only by
				// cadid, which this table maps to a bus id.
				convertWorkspaceNodesToCADObjectNodes(context,
						globalConfigObject, folderUtil, cadObjectList, busIdFromXmlPacket);
			}
			if (null != cadObjectList) {
				// An empty list here, for example when a workspace held no CAD documents, raises
				// IEF0042200351.
				if (cadObjectList.getChildCount() <= 0) {
					String message = sessionData
							.getStringResource("mcadIntegration.Server.Message.IEF0042200351");
					String errKey = "IEF0042200351";
					if (null != logger) {
						logger
						.logDebug("[IEFCheckoutExManager:getCheckoutPageRequestPacket]"
								+ " Exception : " + message);
					}
					MCADServerException.createManagedException(errKey, message,null);
				}
			}
			if(cadObjectList != null){

				Enumeration nodeEnum = cadObjectList.elements();

				while (nodeEnum.hasMoreElements()) {
					IEFXmlNode tempNode = (IEFXmlNode) nodeEnum.nextElement();
					// A fresh attribute table per node; it becomes the attributes of that node's
					// output cadobject.
					Hashtable chkinhashtable = new Hashtable();
					if (tempNode.getName().equals("cadobject")) {
						String chiType = tempNode.getAttribute("type");
						String mxType = tempNode.getAttribute("mx_type");
						String chiName = tempNode.getAttribute("name");
						String chiRev = tempNode.getAttribute("revision");
						String chiId = tempNode.getAttribute("cadid");
						String localCheckout = tempNode.getAttribute("localcheckout");

						String logicalId = tempNode.getAttribute("lid");
						String phyId = tempNode.getAttribute("phid");
						String inputversion = tempNode.getAttribute("version");

						// Get id from cad object
						String cad_id = tempNode.getAttribute("busid");
						// Id precedence: busid first, then the "id" attribute when busid is
						// missing, "null" or empty, and a resolved cadid overrides both whenever
						// cadid is given.
						String objectId = cad_id;
						boolean isDerivedOutPut = false;
						if(chiType != null &&chiType.length() > 0){
							isDerivedOutPut = globalConfigObject.isTypeOfClass(chiType, "TYPE_DERIVEDOUTPUT_LIKE");
						}
						if(null == cad_id || "null".equalsIgnoreCase(cad_id) || cad_id.length() == 0){
							objectId = tempNode.getAttribute("id");
						}
						if(null != chiId && !"".equals(chiId)){
							objectId = (String) busIdFromXmlPacket.get(chiId);
						}
						// Asking by logical or physical id but ending with no object id is an
						// error (IEF0042200326 is for a different case below).
						if(((null != logicalId && !"".equals(logicalId))|| (null != phyId && !"".equals(phyId))) && (null == objectId || "".equals(objectId))){
							String message = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0002110308");
							String errKey = "IEF0002110308";
							if (null != logger) {
								logger.logDebug("[IEFCheckoutExManager:getCheckoutPageRequestPacket]"+ " Exception : " + message);
							}
							MCADServerException.createManagedException(errKey, message,null);
						}
						// A version is appended to the revision, e.g. revision "A" and version "3"
						// give "A.3"; a version without a revision raises IEF0042200326.
						if (null != inputversion && !"".equals(inputversion)) {

							if ((null == chiRev || "".equals(chiRev))) {
								String message = sessionData
								.getStringResource("mcadIntegration.Server.Message.IEF0042200326");
								String errKey = "IEF0042200326";
								if (null != logger) {
									logger.logDebug("[IEFCheckoutExManager:getCheckoutPageRequestPacket]"+ " Exception : "+ message);
								}
								MCADServerException.createManagedException(errKey, message,null);
							}
							StringBuffer sbrevision = new StringBuffer(chiRev);
							sbrevision.append(".");
							sbrevision.append(inputversion);
							chiRev = sbrevision.toString();
						}

						Hashtable tempBusIdversionHash = new Hashtable();
						// With both revision and id known, the id is mapped to the object for that
						// revision, then through getRevisionIdFromId to its active-version "from"
						// id, or kept when none exists; a missing mapping raises IEF0042200327.
						if (null != chiRev && !"".equals(chiRev) && null != objectId && !"".equals(objectId)){
							tempBusIdversionHash.put(objectId, chiRev);
							tempBusIdversionHash = idUtil.getVersionFromBusId(context, tempBusIdversionHash, integrationName);
							if (tempBusIdversionHash.containsKey(objectId)){
								String robjectid = (String) tempBusIdversionHash.get(objectId);
								HashMap cad_idHash = new HashMap(tempBusIdversionHash);
								tempBusIdversionHash = getRevisionIdFromId(context ,cad_idHash,null, new String[]{robjectid});

								objectId = (String) tempBusIdversionHash.get(robjectid);
							}else{
								String message = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200327");
								String errKey = "IEF0042200327";
								if (null != logger) {
									logger.logDebug("[IEFCheckoutExManager:getCheckoutPageRequestPacket]"+ " Exception : "+ message);
								}
								MCADServerException.createManagedException(errKey, message,null);
							}
						}

						// Instance name and session alias are always sent empty; the
						// representation is copied only when given.
						String chibomInstance = "";
						String rep = "";
						String repNode = tempNode.getAttribute("representation");
						if (repNode != null && !repNode.equals("")) {
							rep = repNode;
						}
						String dmucdmAlias ="";

						// A missing, "null" or blank vertical view becomes "None".
						String vertView = tempNode.getAttribute("verticalView");
						if (vertView == null || "null".equalsIgnoreCase(vertView)){
							vertView = "";
						}
						String isRootMinor = "true";
						String isActiveVersion = "false";
						String majorOjectID = "";
						String revIdentificationProg = tempNode.getAttribute("rev_identificationprog");
						if ("null".equalsIgnoreCase(vertView) || vertView.trim().length() == 0)
						{
							vertView = "None";
						}
						String latView = tempNode.getAttribute("lateralView");
						// A missing or blank lateral view defaults to "As-Built".
						if(null == latView || "".equalsIgnoreCase(latView.trim())){
							latView = "As-Built";
						}
						else
						{
							if(latView.equalsIgnoreCase("Baseline"))
							{
								// Writing to the shared commandParams means one Baseline node
								// forces navigation level "all" and applyviewtochildrenonly
								// "false" for the whole command, not only this node.
								commandParams.put("navigationlevel", "all");
								String baselineId = tempNode.getAttribute("baselineid");
								if(null != baselineId && !"".equals(baselineId))
								{
									StringBuffer sbAptdLatView = new StringBuffer();
									sbAptdLatView.append("Baseline");
									sbAptdLatView.append("@");
									sbAptdLatView.append(baselineId);
									latView = sbAptdLatView.toString();
									commandParams.put("applyviewtochildrenonly","false");
									// The text after the first "|" is used as the baseline object
									// id, e.g. "x|123" gives "123"; with no "|", indexOf returns
									// -1 and the whole string is used.
									String baselineIdToTypeName = baselineId.substring(baselineId.indexOf("|")+ 1);
									StringList selectList = new StringList(1);
									String rootNodeAttributeRel = MCADMxUtil.getActualNameForAEFData(context,"attribute_RootNodeDetails");
									rootNodeAttributeRel = "attribute[" + rootNodeAttributeRel+ "].value";
									selectList.add(rootNodeAttributeRel);
									BusinessObjectWithSelectList baselineTNRList = BusinessObject.getSelectBusinessObjectData(context,new String[]{baselineIdToTypeName},selectList);
									BusinessObjectWithSelect baseLineObj = (BusinessObjectWithSelect)baselineTNRList.elementAt(0);
									String baselineRootDetails = baseLineObj.getSelectData(rootNodeAttributeRel);
									// Root details without "|" are an object id whose type, name
									// and revision are read; otherwise they are read as
									// type|name|revision triples, e.g. "Part|P1|A", with the last
									// triple winning.
									if(baselineRootDetails.indexOf("|") == -1)
									{
										BusinessObject baselineObj = new BusinessObject(baselineRootDetails);
										baselineObj.open(context);
										mxType = baselineObj.getTypeName();
										chiName = baselineObj.getName();
										chiRev = baselineObj.getRevision();
										baselineObj.close(context);
									}
									else
									{
										StringTokenizer st = new StringTokenizer(baselineRootDetails,"|");
										while (st.hasMoreElements())
										{
											mxType = st.nextToken();
											chiName = st.nextToken();
											chiRev = st.nextToken();
										}
									}
								}
								else
								{
									// Choosing the Baseline view without a baselineid raises
									// IEF0042200202.
									logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent]Error while applying basline view : No baseline id is specified for baseline view");
									MCADServerException.createManagedException("IEF0042200202", sessionData.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0042200202"),null);
								}
							}
						}

						// With an id in hand the type and version flags come from the database;
						// Boolean.valueOf turns anything but "true" (any case) into "false" for
						// isRootMinor.
						if (null != objectId && !"null".equalsIgnoreCase(objectId) && objectId.length() != 0){
							String [] objectIds = {objectId};
							BusinessObjectWithSelectList busWithSelList = BusinessObject.getSelectBusinessObjectData(context, objectIds, busSelects);
							BusinessObjectWithSelect busSel = (BusinessObjectWithSelect)busWithSelList.elementAt(0);
							isRootMinor = String.valueOf(Boolean.valueOf(busSel.getSelectData(sel_isVersionObject)).booleanValue());
							isActiveVersion = busSel.getSelectData(sel_activeVersion);
							majorOjectID = busSel.getSelectData(sel_majorOjectID);
							mxType = busSel.getSelectData("type");
						}else{

							// Without a type or id, the type is chosen from the types mapped to
							// the CAD type, using getMajorType when several match.
							if (null == mxType ||"null".equalsIgnoreCase(mxType) || mxType.length() == 0){
								Vector mappedTypes = globalConfigObject.getMappedBusTypes(chiType);
								if(mappedTypes != null && mappedTypes.size() > 0){
									String majorType = getMajorType(context,util,chiName,mappedTypes);
									// A revision with a dot after its first character, e.g. "A.2",
									// names a version, so the version type is tried first.
									if(chiRev !=null && chiRev.indexOf(".") > 0)
									{
										mxType = util.getCorrespondingType(context, majorType);
										if(!util.doesBusinessObjectExist(context, mxType, chiName, chiRev)){
											// When no version object matches, the major object at
											// the major revision is found and its VersionOf
											// sources are scanned for one whose revision equals
											// chiRev.
											String majorRevision = MCADUtil.getMajorRevisionFromVersion(chiRev);
											BusinessObject majorObject = new BusinessObject(majorType, chiName , majorRevision, "");
											if(majorObject.exists(context)){
												objectId = majorObject.getObjectId(context).toString();
												logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] Major Id  of TNR: "+objectId);

												StringList revisionSelects = new StringList(2);
												String versionOf = MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
												String typeChanged = MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType");
												String newObjectId="";
												revisionSelects.add("to[" + versionOf + "].from.revision");
												revisionSelects.add("to[" + versionOf + "].from.id");
												BusinessObjectWithSelectList busWithSelList = BusinessObject.getSelectBusinessObjectData(context, new String[]{objectId}, revisionSelects);
												BusinessObjectWithSelect busSel = (BusinessObjectWithSelect)busWithSelList.elementAt(0);
												StringList versionsSL = busSel.getSelectDataList("to[" + versionOf+ "].from.revision");
												StringList objectidSL = busSel.getSelectDataList("to[" + versionOf + "].from.id");
												for(int index=0;index<versionsSL.size();index++){
													if(((String)versionsSL.elementAt(index)).equals(chiRev)){
														newObjectId=(String)objectidSL.elementAt(index);
														break;
													}
												}
												StringList typeSelects = new StringList(2);
												typeSelects.add("attribute[" + typeChanged + "]");
												busWithSelList = BusinessObject.getSelectBusinessObjectData(context, new String[]{newObjectId}, typeSelects);
												busSel = (BusinessObjectWithSelect)busWithSelList.elementAt(0);
												String intType = busSel.getSelectData("attribute[" + typeChanged + "]");
												// That version is adopted only if its CAD type
												// attribute maps, through the type-change list, to
												// the requested CAD type.
												if(intType != null && !intType.equals("")
														&& globalConfigObject.getTypeChangeMapList(intType).contains(chiType)){
													objectId=newObjectId;
													logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] Object Id  of with Type Change: "+objectId);
												}
											}
										}
									}
									else
									{
										mxType = majorType;
									}
								}
							}
							// With no revision, the latest revision comes from the
							// getLatestRevisionString method of the program named by
							// rev_identificationprog (arguments type and name), or from the
							// default utility when none is named.
							if (chiRev == null || "null".equalsIgnoreCase(chiRev) || chiRev.length() == 0){
								if (null != revIdentificationProg && !"null".equalsIgnoreCase(revIdentificationProg) && revIdentificationProg.length() != 0){
									String[] executeProgArgs = {mxType,chiName};
									chiRev = util.executeJPO(context,revIdentificationProg,"getLatestRevisionString",JPO.packArgs(executeProgArgs));
								}else{
									chiRev = util.getLatestRevisionString(context,mxType,chiName);
								}
							}
							logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] TNR : "+mxType+ " "+chiName+" "+chiRev);

							// If no object matches this type, name and revision, objectId keeps
							// whatever value it had; a MatrixException raises IEF0042200125 naming
							// the object.
							try{
								BusinessObject busObject = new BusinessObject(mxType, chiName , chiRev, "");
								if(busObject.exists(context)){
									busObject.open(context);
									objectId = busObject.getObjectId().toString();
									busObject.close(context);
									String [] objectIds = {objectId};
									BusinessObjectWithSelectList busWithSelList = BusinessObject.getSelectBusinessObjectData(context, objectIds, busSelects);
									BusinessObjectWithSelect busSel = (BusinessObjectWithSelect)busWithSelList.elementAt(0);
									isRootMinor = String.valueOf(Boolean.valueOf(busSel.getSelectData(sel_isVersionObject)).booleanValue());
									isActiveVersion = busSel.getSelectData(sel_activeVersion);
									majorOjectID = busSel.getSelectData(sel_majorOjectID);
									logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] boid of TNR: "+objectId);
								}
							}catch(MatrixException ex){
								Hashtable clientHash = new Hashtable(1);
								clientHash.put("NAME",chiName);
								String message = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200125",clientHash);
								logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] MatrixException :: "+ex.getMessage().toString());
								MCADServerException.createManagedException("IEF0042200125", message,ex);
							}
						}

						String cdmCheckoutFileName = null;
						String cdmLockedBy = null;
						String cdmMinorName= "";
						String[] objIds;
						
						if(isCDMCheckoutEx)
						{
							// CDM nodes are never sent as root minor, and their type must be one
							// of the integration's mapped types.
							isRootMinor = "false";
							if(!globalConfigObject.getAllMappedTypes().contains(mxType))
							{
								MCADServerException.createException(sessionData.getStringResource("mcadIntegration.Server.Message.InvalidTypeForOperation"),null);
							}
							logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] minor object id is = "+util.isCDMMinorObject(context, objectId));
							// For a CDM minor, the file name comes from its Title, the locker and
							// name from the minor itself, and the id is then moved to the major
							// object.
							if(util.isCDMMinorObject(context, objectId)){
								String sel_title = MCADMxUtil.getActualNameForAEFData(context,"attribute_Title");
								BusinessObject cdmMinorObject = new BusinessObject(objectId);
								StringList cdmSelects = new StringList();
								cdmSelects.addElement(sel_title);
								cdmMinorObject.open(context);
								cdmCheckoutFileName = cdmMinorObject.getAttributeValues(context,sel_title).getValue();
								cdmLockedBy= cdmMinorObject.getLocker(context).getName();
								cdmMinorName = cdmMinorObject.getName();
								cdmMinorObject.close(context);
								logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] cdmCheckoutFileName 1 = "+cdmCheckoutFileName);

								logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] major object objID sbQuery = print bus"
										+ objectId + "select relationship[" + versionReln + "].from.id dump");
								String sbMajorObjectQuery1 = "relationship["+versionReln +"].from.id";
								String[] argsmql={objectId,sbMajorObjectQuery1};
								String MajorObjId = MCADMxUtil.executeMQL("print bus $1 select $2 dump",context,argsmql);
								logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] major object mql result = "+ MajorObjId);
								
								// executeMQL's result is used only when it starts with "true"; the
								// text after its first five characters is taken as the related
								// object id, and an empty remainder keeps the current id.
								if(MajorObjId.startsWith("true") && !"".equals(MajorObjId.substring(5))){
									objectId = MajorObjId.substring(5);
								}
								logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] major object objID = "+objectId);
							}
                            else
							{
								// For a non-minor CDM object the node's filename is used, or else
								// the Title of its active minor, when there is one.
								cdmCheckoutFileName = tempNode.getAttribute("filename");
								logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] cdmCheckoutFileName 2 = "+cdmCheckoutFileName);
								if(cdmCheckoutFileName == null || "".equals(cdmCheckoutFileName))
								{
								String sel_title = MCADMxUtil.getActualNameForAEFData(context,"attribute_Title");
								if(objectId != null){
									BusinessObject cdmMinorObject = new BusinessObject(objectId);
									cdmMinorObject.open(context);
									BusinessObject activeMinor = util.getActiveMinorForCDM(context,cdmMinorObject);
									if(activeMinor != null){
										activeMinor.open(context);
										StringList cdmSelects = new StringList();
										cdmSelects.addElement(sel_title);
										cdmCheckoutFileName = activeMinor.getAttributeValues(context,sel_title).getValue();
										activeMinor.close(context);
									}
									cdmMinorObject.close(context);
								}
								}
								// The locker is read from the "to" side of the ActiveVersion link,
								// falling back to the object itself when the query gives nothing.
								String rootObjectId = objectId;
								String sbSelectIdQuery = "relationship["+versionReln +"].to.id";
								String[] argsmql={objectId,sbSelectIdQuery};
								String rootObjectIdMql = MCADMxUtil.executeMQL("print bus $1 select $2 dump",context,argsmql);
								if(rootObjectIdMql.startsWith("true") && !"".equals(rootObjectIdMql.substring(5))){
									rootObjectId = rootObjectIdMql.substring(5);
								}
								if(rootObjectId != null){
									BusinessObject cdmRootObject = new BusinessObject(rootObjectId);
									cdmRootObject.open(context);
									cdmLockedBy = cdmRootObject.getLocker(context).getName();
									cdmRootObject.close(context);
								}
							}
							// The extension is the text after the last dot, e.g. "a.b.prt" gives
							// "prt"; a name without a dot is checked whole.
							String unsupportedExtension = cdmCheckoutFileName == null ? "" : cdmCheckoutFileName.substring(cdmCheckoutFileName.lastIndexOf(".")+1);
							if(cdmCheckoutFileName != null && globalConfigObject.isUnsupportedExtension(unsupportedExtension)){
								failedFileNames.add(cdmCheckoutFileName);
							}
							// Built in the same layout as getValidObjctIdForCheckout's result:
							// index 0 is the success flag, 1 the id to check out, 2 an error
							// message.
							objIds = new String[]{"true",objectId,"true",null};
						}
						else
						{
							// Outside As-Saved mode, an object that is an active version is
							// replaced by its major object id.
							if(Boolean.parseBoolean(isActiveVersion) && !isLateralAsSave)
							{
								objectId = majorOjectID;
							}
							// In As-Saved mode, a major object that is not a derived output is
							// replaced by its active version.
							if(!isDerivedOutPut && isLateralAsSave && mxUtil.isMajorObject(context, objectId)){
								objectId = mxUtil.getActiveVersionObject(context,objectId);
							}
							objIds = mxutil.getValidObjctIdForCheckout(context,objectId);

							// A "false" flag raises IEF0042200011 with the returned message, or
							// the default message when none was returned.
							if(objIds[0].equalsIgnoreCase("false"))
							{
								String errorMessage = objIds[2];
								if (errorMessage == null)
									errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200011");
								MCADServerException.createManagedException("IEF0042200011", errorMessage,null);
							}
						}

						// With failifnotlatest "true", the resolved id must be its own latest
						// version, otherwise IEF0042200328 is raised.
						if ("true".equalsIgnoreCase(failifnotlatest)) {
							String[] latestArgs = {objIds[1]};
							String latestRevID = (String) mxutil.getBusIdLatestVersion(context, latestArgs,false).get(objIds[1]);
							if (!latestRevID.equals(objIds[1]))
							{
								String message = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200328");
								String errKey = "IEF0042200328";
								if (null != logger){
									logger.logDebug("[IEFCheckoutExManager:getCheckoutPageRequestPacket]"+ " Exception : "+ message);
								}
								MCADServerException.createManagedException(errKey, message,null);
							}
						}
						String targetFileName = tempNode.getAttribute("targetfilename");
						String nodeDownload = tempNode.getAttribute("download");
						logger.logDebug("[IEFCheckoutExManager.getCheckoutExPageContent] Object ID for checkout ="+ objIds[1]);
						// The output node is attached now and given its attributes at the end of
						// this iteration.
						IEFXmlNodeImpl cadobjectnode = new IEFXmlNodeImpl(1);
						cadobjectnode.setName("cadobject");
						rootActionNode.addNode(cadobjectnode);

						chkinhashtable.put("objectid", objIds[1]);
						chkinhashtable.put("instancename", chibomInstance);
						chkinhashtable.put("representationname", rep);
						chkinhashtable.put("dmusessionname", dmucdmAlias);
						chkinhashtable.put("appliedlateralview", latView);
						chkinhashtable.put("appliedverticalview", vertView);
						// isrootminor is always "true" or "false" here; it stays "true" only when
						// no object was found to read it from.
						chkinhashtable.put("isrootminor", isRootMinor);

						if (null != localCheckout ) {
							chkinhashtable.put("localcheckout", localCheckout);
						}
						// cadid is always present in the output, empty when the input node had
						// none.
						if(null != chiId && !chiId.equals("")){
							chkinhashtable.put("cadid", chiId);
						}else{
							chkinhashtable.put("cadid", "");
						}
						if (null != targetFileName && !targetFileName.equals("")){
							chkinhashtable.put("targetfilename", targetFileName);
						}

						String dirName = tempNode.getAttribute("dirname");
						if (null != dirName && !dirName.equals("")) {
							// The directory path is rewritten for the client's operating system
							// before being sent.
							chkinhashtable.put("dirname", MCADUtil.getModifiedDirPath(dirName,Boolean.toString(sessionData.getClientOSIsWindows())));
						}

						if (null != nodeDownload && !nodeDownload.equals("")){
							chkinhashtable.put("download", nodeDownload);
						}

						if(isCDMCheckoutEx == true){
							// In CDM mode this replaces the OS-adjusted dirname set above with the
							// raw attribute, and empty strings stand in for missing CDM values.
							chkinhashtable.put("dirname", tempNode.getAttribute("dirname") == null ? "": tempNode.getAttribute("dirname"));
							chkinhashtable.put("filename",cdmCheckoutFileName == null ? "": cdmCheckoutFileName);
							chkinhashtable.put("cdmLockedBy",cdmLockedBy == null ? "": cdmLockedBy);
							chkinhashtable.put("cdmlock",tempNode.getAttribute("lock") == null ? "": tempNode.getAttribute("lock"));
							chkinhashtable.put("cdmMinorObjName",cdmMinorName);
						}
						cadobjectnode.setAttributes(chkinhashtable);
					}
				}
			}
			// Command attributes are set only after the loop because Baseline nodes may change
			// navigationlevel and applyviewtochildrenonly while it runs.
			actionPacket.setAttributes(commandParams);
			// Any "output" child of the input is carried over into the command packet.
			IEFXmlNodeImpl outputPacket = (IEFXmlNodeImpl) inputPacket.getChildByName("output");
			if (null != outputPacket) {
				actionPacket.addNode(outputPacket);
			}
		} catch (Exception e) {
			String errorMessage = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200011"),e);
			String messageKey = MCADServerException.getErrorCode("IEF0042200011", e);
			// In CDM mode the wrapping message is blanked and the message key comes from the
			// original exception.
			if(isCDMCheckoutEx == true){
				errorMessage = "";
			}
			logger.log("[IEFCheckoutExManager.getCheckoutPageRequestPacket]"+ "CRITICAL ERROR: Failed while executing the command. Error : "+ errorMessage, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			MCADServerException.createManagedException(messageKey, errorMessage,e);
		}
		// Reached only when nothing above failed; one error lists every CDM file with an
		// unsupported extension.
		if(isCDMCheckoutEx && failedFileNames.size() > 0){
			Hashtable argValues = new Hashtable(1);
			argValues.put("FILENAMES",failedFileNames.toString());
			String errorMessage = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200124",argValues);
			MCADServerException.createManagedException("IEF0042200124", errorMessage,null);
		}
		return actionPacket;
	}
	/**
	 * Returns the first mapped type, unless there are several and the utility names a non-empty
	 * actual type for this object name.
	 */
	private String getMajorType(Context context,MCADMxUtil util,String objectName,Vector mappedTypes) throws Exception{
		String mxType = mappedTypes.get(0).toString();
		if(mappedTypes.size() > 1){
			String resultType = util.getActualMxTypeForObject(context,objectName,mxType,mappedTypes);
			if(!"".equals(resultType) && null != resultType){
				mxType = resultType;
			}
		}
		return mxType;
	}  

	/**
	 * Replaces each workspace or workspacefolder node with one cadobject per CAD document in it,
	 * skipping documents whose CAD type is TYPE_INSTANCE_LIKE. New nodes carry only busid and the
	 * workspace node's lateral and vertical views. Removals and additions are collected first and
	 * applied after the scan, so the list is not changed while it is being enumerated; new nodes
	 * go at the end.
	 */
	private void convertWorkspaceNodesToCADObjectNodes(Context context, MCADGlobalConfigObject globalConfig, MCADFolderUtil util, IEFXmlNode cadObjectList, Hashtable busIdFromXmlPacket)throws Exception, MCADException, MatrixException{
		Enumeration cadObjectElem = cadObjectList.elements();
		Vector newCadObjNodes = new Vector();
		Vector wsNodesToRemove = new Vector();
		while (cadObjectElem.hasMoreElements()) {
			IEFXmlNode cadObjectNode = (IEFXmlNode) cadObjectElem.nextElement();
			if (cadObjectNode.getName().equals("cadobject")) {
				String objType = cadObjectNode.getAttribute("type");
				String cadid = cadObjectNode.getAttribute("cadid");
				String encodedId = cadObjectNode.getAttribute("busid");
				String logicalId = cadObjectNode.getAttribute("lateralView") == null ? ""
						: cadObjectNode.getAttribute("lateralView");
				String usage = cadObjectNode.getAttribute("verticalView") == null ? ""
						: cadObjectNode.getAttribute("verticalView");
				String busKey = encodedId;
				// A cadid overrides busid, using the table of ids resolved earlier.
				if (null != cadid && !"".equals(cadid)) {
					busKey = (String) busIdFromXmlPacket.get(cadid);
				}
				if ("workspace".equalsIgnoreCase(objType)|| "workspacefolder".equalsIgnoreCase(objType)) {
					ArrayList wsId = new ArrayList();
					wsId.add(busKey);
					HashMap docMap = util.getDocumentListForWorkspaces(context,
							wsId,globalConfig.getAllMappedTypes(), "");
					ArrayList cadObjIds = new ArrayList();
					ArrayList foundIds = null;
					Collection iterObjIds = docMap.values();
					// Document lists from every workspace entry in the result are merged into one
					// id list for a single attribute query.
					for (Object foundObj : iterObjIds) {
						foundIds = (ArrayList) foundObj;
						if (null != foundIds && !foundIds.isEmpty()) {
							cadObjIds.addAll(foundIds);
						}
					}
					String[] cadObjIdArr = new String[cadObjIds.size()];
					cadObjIds.toArray(cadObjIdArr);
					String typeName = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
					StringList selectable = new StringList(2);
					selectable.addElement("id");
					selectable.addElement("attribute[" + typeName+ "]");
					BusinessObjectWithSelectList busObjList = BusinessObject.getSelectBusinessObjectData(context,cadObjIdArr, selectable);
					for (int i = 0; i < busObjList.size(); i++) {
						BusinessObjectWithSelect object = (BusinessObjectWithSelect) busObjList.elementAt(i);
						String busId = object.getSelectData("id");
						String cadType = object.getSelectData("attribute["+ typeName + "]");
						boolean isOutputType = globalConfig.isTypeOfClass(cadType,"TYPE_INSTANCE_LIKE");
						if (!isOutputType) {
							Hashtable attributes = new Hashtable();
							IEFXmlNodeImpl newCadObjectNode = new IEFXmlNodeImpl(1);
							newCadObjectNode.setName("cadobject");
							attributes.put("busid", busId);
							attributes.put("lateralView", logicalId);
							attributes.put("verticalView", usage);
							newCadObjectNode.setAttributes(attributes);
							newCadObjNodes.add(newCadObjectNode);
						}
					}
					wsNodesToRemove.add(cadObjectNode);
				}
			}
		}
		Enumeration wsNodes = wsNodesToRemove.elements();
		while (wsNodes.hasMoreElements()) {
			cadObjectList.deleteChild((IEFXmlNode) wsNodes.nextElement());
		}
		Enumeration newCadObjNodeEnum = newCadObjNodes.elements();
		while (newCadObjNodeEnum.hasMoreElements()) {
			cadObjectList.addNode((IEFXmlNode) newCadObjNodeEnum.nextElement());
		}
	}
	/**
	 * Copies mx_type, name and revision into bustype, busname and busrevision on every cadobject
	 * node, rewriting name to the instance name when familyname is set. Nodes with a cadid and no
	 * baselineid are recorded in versionToNodeMappingHash keyed by cadid, so the id lookup that
	 * follows skips baseline nodes. The renamed "name" attribute is what later code reads.
	 */
	private void addCADIDToNodes(MCADGlobalConfigObject globalConfigObject, IEFXmlNode cadObjectList, Hashtable versionToNodeMappingHash){
		Enumeration cadObjectEnum = cadObjectList.elements();
		IEFXmlNode cadObjectNode = null;
		String cadidName = null;
		String baseLineIdValue = null;
		String chiType = null;
		String chiName = null;
		String chiRev = null;
		String familyName = null;
		while (cadObjectEnum.hasMoreElements()) {
			cadObjectNode = (IEFXmlNode) cadObjectEnum.nextElement();
			if (cadObjectNode.getName().equals("cadobject")) {
				cadidName = cadObjectNode.getAttribute("cadid");
				baseLineIdValue = cadObjectNode.getAttribute("baselineid");
				chiType = cadObjectNode.getAttribute("mx_type");
				chiName = cadObjectNode.getAttribute("name");
				chiRev = cadObjectNode.getAttribute("revision");
				familyName = cadObjectNode.getAttribute("familyname");
				if(familyName!=null && !familyName.equals("")){
					chiName = MCADUtil.getNameForInstance(globalConfigObject,familyName,chiName);
				}
				cadObjectNode.setAttributeValue("name", chiName);
				cadObjectNode.setAttributeValue("bustype", chiType);
				cadObjectNode.setAttributeValue("busname", chiName);
				cadObjectNode.setAttributeValue("busrevision", chiRev);
				if((null == baseLineIdValue || "".equals(baseLineIdValue)) && (null != cadidName && !"".equals(cadidName))){
					versionToNodeMappingHash.put(cadidName,cadObjectNode);
				}
			}
		}

	}
	/**
	 * Adds file-access data to each top-level cadobject that is selected and has a non-empty
	 * filename, using busid, formatname and filename. The attributes localcheckout and
	 * capturedfilename are dropped from every node. The selected and filename attributes must be
	 * present, since both are dereferenced. The same packet is returned with "StateSuccessful";
	 * failures return IEF0042200126 instead.
	 */
	public IEFServerResponse getCheckoutResponseWithTicket(Hashtable hashtable , Object inputPacket , MCADIntegrationSessionData sessionData){

		IEFXmlNode xmlNode = null;
		IEFServerResponse response = null;
		MCADServerLogger logger = sessionData.getLogger();
		try {
			String integrationName = getServletParameter(hashtable,"IntegrationName");
			logger.log("[IEFCheckoutExManager.getCheckoutResponseWithTicket]"+ " XML Stream has been loaded in parser.", MCADLogger.DEBUG);
			xmlNode = (IEFXmlNode) inputPacket;
			Enumeration cadObjectElements = xmlNode.getChildrenByName("cadobject");
			MCADGeneralPurposeHelper generalPurposeHelper = new MCADGeneralPurposeHelper(sessionData);
			while (cadObjectElements.hasMoreElements()) {
				String formatName = null;
				String fileName = null;
				String selected = null;
				String busId = null;
				IEFXmlNode cadobject = (IEFXmlNode)cadObjectElements.nextElement();
				Hashtable attributes =  cadobject.getAttributes();
				formatName = (String)attributes.get("formatname");
				fileName = (String)attributes.get("filename");
				selected = (String)attributes.get("selected");
				busId =(String)attributes.get("busid");
				attributes.remove("localcheckout");
				attributes.remove("capturedfilename");
				if(selected.equalsIgnoreCase("true")&&!fileName.equals(""))
				{
					Vector vector = new Vector(6);
					vector.addElement(busId);
					vector.addElement(formatName);
					vector.addElement(fileName);
					attributes.putAll(generalPurposeHelper.getObjectCheckoutEFCSData(vector , integrationName));
				}
				// Attributes are written back after editing so the changes reach the node whether
				// or not getAttributes returned a copy.
				cadobject.setAttributes(attributes);
			}
			response = getResponseObject(xmlNode, "StateSuccessful");
		} catch (Exception e) {
			String message = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200126");
			String errorMsg = MCADServerException.getErrorMessage(message, e);
			String messageKey = MCADServerException.getErrorCode("IEF0042200126", e);
			logger.log("[IEFCheckoutExManager.getCheckoutResponseWithTicket]CRITICAL ERROR: Failed while executing the command. Error :"+ errorMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(e);
			response = getResponseObject(errorMsg, messageKey);
		}
		return response;
	}
}
