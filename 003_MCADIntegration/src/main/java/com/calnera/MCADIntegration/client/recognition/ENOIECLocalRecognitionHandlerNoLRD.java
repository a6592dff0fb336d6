/*
 * Marks each cadobject node under the root's "cadobjectlist" with a recognition status, using only
 * the node's own attributes. recognize gathers the nodes by cadid and passes each one to
 * recognizePerNode, which writes status, phid, default stamps and lrdversion back onto the node.
 * No LRD data is read or kept, so every map-returning method gives back a new empty map and the
 * other methods do nothing.
 */
package com.calnera.MCADIntegration.client.recognition;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.ENOIEFLRDVersionUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This handler is used when LRD is disabled for the integration. It only sets
 * the recognition status on the request nodes and keeps no LRD.
 */
public class ENOIECLocalRecognitionHandlerNoLRD implements
		ENOIECRecognitionHandlerItf {

	String integrationName = null;
	DSCClientContext clientContext = null;

	public ENOIECLocalRecognitionHandlerNoLRD(String IntegrationName,
			DSCClientContext p_clientContext) {
		integrationName = IntegrationName;
		clientContext = p_clientContext;
	}

	@Override
	public Map<String, ENOIECLRDObject> recognize(IEFXmlNode p_rootNode) {
		IEFXmlNode cadObjectListNode = p_rootNode
				.getChildByName("cadobjectlist");
		// Nodes that share a cadid collapse to the last one put, so only that node gets a status.
		Map<String, IEFXmlNode> cadidCadObjectNodeMap = getCadIdObjectNodeMap(cadObjectListNode);

		for (IEFXmlNode cadobject : cadidCadObjectNodeMap.values()) {
			recognizePerNode(p_rootNode, cadobject);
		}

		// The result is always empty because this handler builds no LRD objects. The recognition
		// outcome lives only in the attributes written onto the request nodes.
		return new HashMap<String, ENOIECLRDObject>();
	}

	/**
	 * Example: phid "abc" with modified "TRUE" gives MODIFIED, since that check ignores case. The
	 * same node with recognizeasnew "true" ends up UNKNOWN with phid "", but that check needs
	 * lowercase "true" exactly.
	 */
	public void recognizePerNode(IEFXmlNode p_rootNode, IEFXmlNode cadObjectNode) {
		String cestamp = "";
		String macrocestamp = "";
		String lrdVersionDefaultWrite = ENOIEFLRDVersionUtil
				.getLatestLRDVersionDefaultWrite(p_rootNode);

		// 1. First get the physical ID from the request/download file
		String physicalid = cadObjectNode
				.getAttribute("phid");
		// If recognition was forced from the Ui,
		if ("true".equals((cadObjectNode
				.getAttribute("recognizeasnew")))) {
			// Clearing the id sends the node into the UNKNOWN branch below, and the blank phid is
			// also written back to the node.
			physicalid = "";
		}

		String status;
		if (physicalid == null || "".equalsIgnoreCase(physicalid)) {
			// A missing phid is turned into "" so the attribute written below is never null.
			physicalid = "";
			status = "UNKNOWN";
		} else {
			// In case the file has changed after download
			if ("true"
					.equalsIgnoreCase((String) cadObjectNode
							.getAttribute("modified"))) {
				status = "MODIFIED";
			} else {
				status = "EXISTS";
			}
		}
		cadObjectNode.setAttributeValue(
				"status", status);
		cadObjectNode.setAttributeValue("phid",
				physicalid);
		// Stamps get an empty default only when absent, and existing values are kept.
		if (cadObjectNode.getAttribute("ceStamp") == null) {
			cadObjectNode.setAttributeValue(
					"ceStamp", "");
		}
		if (cadObjectNode
				.getAttribute("macroceStamp") == null) {
			cadObjectNode.setAttributeValue(
					"macroceStamp", "");
		}
		// Every node gets the same version, read once from the root.
		cadObjectNode.setAttributeValue(
				"lrdversion", lrdVersionDefaultWrite);
	}

	private Map<String, IEFXmlNode> getCadIdObjectNodeMap(
			IEFXmlNode cadObjectListNode) {
		Map<String, IEFXmlNode> cadidCadObjectNodeMap = new HashMap<String, IEFXmlNode>();
		// The raw Enumeration is cast per element, which assumes every child of the list is an
		// IEFXmlNode.
		Enumeration enumInstance = cadObjectListNode.elements();
		while (enumInstance.hasMoreElements()) {
			IEFXmlNode cadObject = (IEFXmlNode) enumInstance.nextElement();
			cadidCadObjectNodeMap.put(
					cadObject.getAttribute("cadid"),
					cadObject);
		}

		return cadidCadObjectNodeMap;
	}

	/**
	 * Like recognize, the lookups below return fresh empty maps, and the void methods make no
	 * change.
	 */
	@Override
	public Map<String, ENOIECLRDObject> getLRDMap(IEFXmlNode p_rootNode) {
		return new HashMap<String, ENOIECLRDObject>();
	}

	@Override
	public void createOrUpdateLRD(IEFXmlNode p_rootNode,
			Map<String, ENOIECLRDObject> lrdObjectListNode) {

	}

	@Override
	public void createOrUpdateLRD(List<ENOIECLRDObject> objectList) {
	}

	@Override
	public Map<String, ENOIECLRDObject> getPhIdLRDMap(IEFXmlNode p_rootNode) {
		return new HashMap<String, ENOIECLRDObject>();
	}

	@Override
	public void updateInformationFromCache(IEFXmlNode p_rootNode,
			Map<String, ENOIECLRDObject> lrdObjectListNode) {
	}

	@Override
	public void createAndHideLRDFolder(List<ENOIECLRDObject> lrdObjectAarray)
			throws IOException {

	}

	@Override
	public Map<String, ENOIECLRDObject> getCadidLRDMap(
			Map<String, ENOIECLRDObject> lrdObjects, IEFXmlNode lrdDomRootNode) {
		return new HashMap<String, ENOIECLRDObject>();
	}

	@Override
	public void updateRequestAndLRDObjs(IEFXmlNode rootNode,
			Map<String, ENOIECLRDObject> lrdObjects,
			Map<String, Map<String, String>> requestMap) {

	}

	@Override
	public Map<String, ENOIECLRDObject> getCadidLRDMapForCache(
			IEFXmlNode lrdDomRootNode, Map<String, ENOIECLRDObject> cadidLrdMap) {
		return new HashMap<String, ENOIECLRDObject>();
	}

	@Override
	public void updateLRDObjs(Map<String, ENOIECLRDObject> lrdObjects,
			IEFXmlNode lRDStorageRealDom) {
	}
}
