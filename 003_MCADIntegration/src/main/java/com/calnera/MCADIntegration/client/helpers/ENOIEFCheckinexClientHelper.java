/*
 * Fills in the check-in response XML from server data and asks the server for check-in tickets.
 * updateResponseObjInfo walks the cadobjectlist children and calls updateCadObjNode for primary
 * objects, which writes server fields as attributes and adds child nodes, while
 * secondary-output-like types get path and version attributes built on the client.
 * updateResponseRelInfo copies consistency stamps onto relationshiplist nodes. Type checks go
 * through the client global config object fetched for the integration name in the constructor, and
 * the ticket requests send through the shared server communicator.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.model.ENOIEFFileDetailsObj;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a helper class for checkinex operations. It updates the response
 * XML with server object details and requests checkin tickets from the server.
 */

public class ENOIEFCheckinexClientHelper {
	protected DSCClientContext clientContext = null;
	protected MCADLogger clientDebugLog = null;
	protected String integrationName= null;
	protected DSCClientServerCommunicator appletServletCommunicator=null;
	protected ENOIEFClientGlobalConfigObject _objClientGCO = null;

	public ENOIEFCheckinexClientHelper(String cse,
			DSCClientContext cntxt,
			DSCClientServerCommunicator servercommunicator) throws DSCClientException {
		appletServletCommunicator = servercommunicator;
		integrationName = cse;
		clientContext = cntxt;
		clientDebugLog = clientContext.getDebugLogger();
		_objClientGCO = clientContext.getClientGCO(cse);
	}

	public void updateResponseObjInfo(DSCClientContext ctx,
			com.calnera.MCADIntegration.utils.xml.IEFXmlNode rootNode,
			Hashtable<String, Map<String, String>> objsMap) {
		try {
			// Any exception in the loop, such as a cvid with no entry in objsMap (a null details
			// map), ends processing of the remaining nodes in the catch below.
			IEFXmlNode objListNode = rootNode.getChildByName("cadobjectlist");
			Map<String, String> objDetailsMap;
			for (Enumeration e = objListNode.elements(); e
					.hasMoreElements();) {
				IEFXmlNode childNode = (IEFXmlNode) e.nextElement();
				String cvid = childNode.getAttribute("cvid");

				String type = childNode.getAttribute("type");
				// MODIFY NODE FOR PRIMARY OUTPUT
				
				if (!MCADStringUtils.isNullOrEmpty(cvid) && !isTypeSecondaryOutputLike(type)) {
					objDetailsMap = objsMap.get(cvid);
					updateCadObjNode(childNode, objDetailsMap);
				}

				if (isTypeSecondaryOutputLike(type)) {
						String dirName = childNode.getAttribute("dirname");
						String file = childNode.getAttribute("filename");
						// Unlike updateCadObjNode, empty dirname and filename are not
						// special-cased here, so the path becomes the separator alone.
						String fullPath = dirName + File.separator + file;
						Hashtable<String, String> objMap = new Hashtable<String, String>();
						objMap.put("filenamepath", fullPath);
						objMap.put("filenamewithpath", fullPath);
						String version = "null" + ".0";
						objMap.put("mxversion", version);
						objMap.put("busrevision", version);
						objMap.put("title", childNode.getAttribute("filename"));
						if ("true".equalsIgnoreCase(childNode.getAttribute("selected"))) {
							objMap.put("status", "EXISTS");
						}
						addAttributestoResponse(childNode, objMap);
					}
				// typeclass is removed only after updateCadObjNode has read it to pick the family
				// and item fields, so this removal must stay last in the loop.
				childNode.removeAttribute("typeclass");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateResponseRelInfo(
			DSCClientContext ctx,
			com.calnera.MCADIntegration.utils.xml.IEFXmlNode rootNode,
			Hashtable<String, Map<String, String>> relsMap){
		try {
			// With an empty map no relationship node is read, so a missing relationshiplist child
			// causes no error in that case.
			if (!relsMap.isEmpty()) {
				IEFXmlNode relListNode = rootNode.getChildByName("relationshiplist");
				Map<String, String> relDetailsMap;
				for (Enumeration e = relListNode.elements(); e
						.hasMoreElements();) {
					IEFXmlNode childNode = (IEFXmlNode) e.nextElement();
					String phid = childNode.getAttribute("phid");
					
					//MODIFY NODE FOR EACH PRIMARY NODE
					if (!MCADStringUtils.isNullOrEmpty(phid)) {
						relDetailsMap = relsMap.get(phid);
						if(null!=relDetailsMap) {
							childNode.setAttributeValue("ceStamp", relDetailsMap.get("KEY_CONS_STMP"));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * True when the type belongs to any of the four document, derived-output, visualization or
	 * BRep classes in the client global config.
	 */
	private boolean isTypeSecondaryOutputLike(String typeName) {
		boolean result = false;
		if (_objClientGCO.isTypeOfClass(typeName, "TYPE_DO_DOCUMENT_LIKE")
				|| _objClientGCO.isTypeOfClass(typeName, "TYPE_DERIVED_OUTPUT_LIKE")
				|| _objClientGCO.isTypeOfClass(typeName, "TYPE_VISUALIZATION_LIKE")
				|| _objClientGCO.isTypeOfClass(typeName, "TYPE_BREP_LIKE")) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Maps server keys onto response attribute names. Several names, such as mx_type, mxtype,
	 * design and bustype, carry the same value. Missing keys give null values, and those
	 * attributes are left out.
	 */
	private void updateCadObjNode(IEFXmlNode node, Map<String, String> objDetailsMap) throws Exception {
		// When both dirname and filename are empty the path stays empty instead of becoming a lone
		// separator; for example "/work" and "a.prt" give "/work/a.prt" on a "/" platform.
		String fullPath = "";
		String dirName = node.getAttribute("dirname");
		String file = node.getAttribute("filename");
		if ("".equals(dirName) && "".equals(file)) {
			fullPath = "";
		} else {
			fullPath = dirName + File.separator + file;
		}

		// Hashtable.put throws NullPointerException on a null value, so this override drops null
		// values; the family and item helpers also write through it and get the same behaviour.
		Hashtable<String, String> objMap = new Hashtable<String, String>() {
			@Override
			public synchronized String put(String key, String value) {
				return value == null ? null : super.put(key, value);
			}
		};

		objMap.put("name", objDetailsMap.get("KEY_EXTID"));
		objMap.put("title", objDetailsMap.get("KEY_DISPLAY_NM"));
		objMap.put("status", objDetailsMap.get("KEY_STATUS"));
		objMap.put("mx_type", objDetailsMap.get("KEY_EXPOSEDTYPE"));
		objMap.put("mxtype", objDetailsMap.get("KEY_EXPOSEDTYPE"));
		objMap.put("design", objDetailsMap.get("KEY_EXPOSEDTYPE"));
		objMap.put("bustype", objDetailsMap.get("KEY_EXPOSEDTYPE"));
		objMap.put("state", objDetailsMap.get("State"));
		objMap.put("filenamepath", fullPath);
		objMap.put("locker", objDetailsMap.get("KEY_RESERVEDBY"));
		objMap.put("islocked", objDetailsMap.get("KEY_RESERVED"));

		// The revision is concatenated, so KEY_REV "3" gives "3.0", and a missing KEY_REV gives
		// "null.0" rather than being skipped.
		String version = objDetailsMap.get("KEY_REV") + ".0";
		objMap.put("mxversion", version);
		objMap.put("busrevision", version);
		objMap.put("owner", objDetailsMap.get("KEY_OWNER"));
		objMap.put("objectcreated", objDetailsMap.get("KEY_CREATE_DT"));
		objMap.put("objectmodified", objDetailsMap.get("KEY_MOD_DT"));
		objMap.put("filenamewithpath", fullPath);
		objMap.put("ceStamp", objDetailsMap.get("KEY_CONS_STMP"));
		objMap.put("islatestrevision", objDetailsMap.get("KEY_ISLATESTREV"));

		objMap.put("organization", objDetailsMap.get("KEY_ORG"));
		objMap.put("project", objDetailsMap.get("KEY_PROJ"));
		objMap.put("macroceStamp", objDetailsMap.get("macroceStamp"));
		
		String className = node.getAttribute("typeclass");
		// split takes a regex, so the pipe is escaped; "TYPE_FAMILY_LIKE|TYPE_FAMILY_ITEM_LIKE"
		// yields both classes, and then both the family and the item fields are added.
		String[] classArray = className.split("\\|");
		Set<String> typeClassMap = new LinkedHashSet<>(Arrays.asList(classArray));
		if (typeClassMap.contains("TYPE_FAMILY_LIKE")) {
			updateFamilyInfo(objMap, objDetailsMap);
		}
		if (typeClassMap.contains("TYPE_FAMILY_ITEM_LIKE")) {
			updateItemInfo(objMap, objDetailsMap);
		}
		// Attributes are written before the child nodes are appended, and existing attributes with
		// the same names take the new values.
		addAttributestoResponse(node, objMap);
		updateNodeForUIEvaluation(node,objDetailsMap);		
		updateNodeForPartNumber(node, objDetailsMap);
	}

	private void addAttributestoResponse(IEFXmlNode node, Hashtable<String, String> objMap) {
		// Hashtable iteration order is not insertion order, so attributes are set in no fixed
		// sequence.
		for(String attrName:objMap.keySet()) {
			node.setAttributeValue(attrName,objMap.get(attrName));
		}

	}
	
	private void updateFamilyInfo(Hashtable<String, String> objMap, Map<String, String> objDetailsMap) throws Exception {
		objMap.put("modelsynchrostatus", objDetailsMap.get("KEY_MODELSYNCSTAT"));
		objMap.put("cadfilename", objDetailsMap.get("KEY_MODELFILENAME"));
		objMap.put("cadfiletype", objDetailsMap.get("KEY_MODELFILETYPE"));
		}

	private void updateItemInfo(Hashtable<String, String> objMap, Map<String, String> objDetailsMap) throws Exception {
		objMap.put("familyname", objDetailsMap.get("KEY_MODELNM"));
		objMap.put("itemname", objDetailsMap.get("KEY_ITEMNM"));
		objMap.put("itemid", objDetailsMap.get("KEY_ITEMID"));
		objMap.put("uuid", objDetailsMap.get("KEY_UUID"));
		}
	
	/**
	 * Appends a LockedbyFullname child node only when the server supplied KEY_RESERVED_FULLNM;
	 * otherwise the node gets no new child.
	 */
	private void updateNodeForUIEvaluation(IEFXmlNode node,Map<String, String> objDetailsMap) {
		Hashtable<String,String> uINodeValues = new Hashtable<String,String>();
		if (objDetailsMap.get("KEY_RESERVED_FULLNM") != null) {
			uINodeValues.put("LockedbyFullname", objDetailsMap.get("KEY_RESERVED_FULLNM"));
		}
		if(uINodeValues!=null) {
			for(String key:uINodeValues.keySet()) {
				String value=uINodeValues.get(key);
				IEFXmlNode newNode = new IEFXmlNodeImpl(8);
				newNode.setName(key);
				newNode.setContent(value);
				node.addNode(newNode);
			}
		}
	}
	/**
	 * A PartNumber child is appended on every call, with the KEY_PART_NUMBER value as its content
	 * even when that key is absent.
	 */
	private void updateNodeForPartNumber(IEFXmlNode node, Map<String, String> objDetailsMap) {
		IEFXmlNodeImpl partNumberNode = new IEFXmlNodeImpl(8);
		partNumberNode.setName("PartNumber");
		partNumberNode.setContent(objDetailsMap.get("KEY_PART_NUMBER"));
		node.addNode(partNumberNode);
	}
	/**
	 * Every call takes a new transaction UID from the client context, and the Command entry tells
	 * the server which handler to run for the uploaded list.
	 */
	public Hashtable getMultipleTicketsForCheckin(
			List<ENOIEFFileDetailsObj> selectedDataList)
			throws DSCClientException {
		String transactionUID = clientContext.getNextTransactionUID();
		Hashtable clientRequestMap = new Hashtable();
		clientRequestMap.put("Command", "getMultipleTicketsForCheckin");
		clientRequestMap.put("IntegrationName", integrationName);
		clientRequestMap.put("TransactionUID", transactionUID);
		Hashtable multipleTicketData = (Hashtable) appletServletCommunicator
				.uploadObjectToServer(null, selectedDataList, clientRequestMap);
		return multipleTicketData;
	}
	
	/**
	 * Same request as getMultipleTicketsForCheckin, but it uploads a Hashtable of selected objects
	 * under a separate command name.
	 */
	public Hashtable getMultipleTicketsForCheckinOLD(Hashtable selectedObjectsData) throws DSCClientException {
		String transactionUID = clientContext.getNextTransactionUID();
		Hashtable clientRequestMap = new Hashtable();
		clientRequestMap.put("Command", "getMultipleTicketsForCheckinOLD");
		clientRequestMap.put("IntegrationName", integrationName);
		clientRequestMap.put("TransactionUID", transactionUID);
		Hashtable multipleTicketData = (Hashtable) appletServletCommunicator
				.uploadObjectToServer(null, selectedObjectsData, clientRequestMap);
		return multipleTicketData;
	}
}
