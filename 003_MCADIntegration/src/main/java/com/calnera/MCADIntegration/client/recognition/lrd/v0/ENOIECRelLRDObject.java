/*
 * Relation entry identified by a relation uuid, with the relation's rid stored as cadid and a
 * top-node attribute. When built from a request it is marked to be listed in its parent. It
 * serializes as a "rel" element that holds only its id and phid.
 */
package com.calnera.MCADIntegration.client.recognition.lrd.v0;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.List;

public class ENOIECRelLRDObject extends ENOIECLRDObject {
	protected String id = null;
	protected String topNode = null;

	public ENOIECRelLRDObject(final IEFXmlNode xmlNodeReq) {
		super(xmlNodeReq);
		this.id = xmlNodeReq
				.getAttribute("reluuid");
		this.cadid = xmlNodeReq
				.getAttribute("rid");
		this.topNode = xmlNodeReq
				.getAttribute("topnode");
		this.needEntryInParentLRD = true;
	}

	/**
	 * Does not call the flag-based base constructor, so only id and phid are restored and children
	 * stays null, which getChildObject and toString allow for.
	 */
	public ENOIECRelLRDObject(final IEFXmlNode xmlNodeReq, boolean flag) {
		this.id = xmlNodeReq.getAttribute("id");
		this.physicalId = xmlNodeReq.getChildByName("phid").getFirstChild()
				.getContent();
		this.objectChangeStamp = null;
		this.ceStamp = null;
	}

	@Override
	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> filters) {
		IEFXmlNode relChild = new IEFXmlNodeImpl(1);
		relChild.setName("rel");
		relChild.setAttributeValue("id", id);
		IEFXmlNode chidNode = new IEFXmlNodeImpl(1);
		chidNode.setName("phid");
		chidNode.setContent(physicalId);
		relChild.addNode(chidNode);
		return relChild;
	}

	@Override
	public String getTopNode() {
		return topNode;
	}

	@Override
	public String getId() {
		return id;
	}

	/**
	 * Each tag is inserted at index 1, just after the opening bracket, so RID ends up before
	 * RELUUID, for example "[RID:r;RELUUID:u;" followed by the base summary.
	 */
	@Override
	public String toString() {
		try {
			StringBuilder result = new StringBuilder(super.toString());
			if (id != null && !"".equalsIgnoreCase(id))
				result.insert(1, "RELUUID:" + id + ";");
			if (cadid != null && !"".equalsIgnoreCase(cadid))
				result.insert(1, "RID:" + cadid + ";");
			return result.toString();
		} catch (Exception e) {
			return super.toString();
		}
	}
}
