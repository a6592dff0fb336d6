/*
 * Holds a "composition" entry, which is an id plus a list of composition ids handed in by the
 * caller. It is serialized as a composition element with the same four stamp values as a structure
 * entry. Objects built from request data always ask to be listed in their parent. Objects read
 * back from saved XML do not, and carry no composition ids.
 */
package com.calnera.MCADIntegration.client.recognition.lrd.v0;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.List;

public class ENOIECCompositionLRDObject extends ENOIECLRDObject {

	/**
	 * The list is held by reference, not copied, and is null after the flag constructor.
	 */
	List<String> compositionIds;
	protected String id = null;

	public ENOIECCompositionLRDObject(final IEFXmlNode xmlNodeReq, String id,
			List<String> compositionIds) {
		super(xmlNodeReq);
		this.compositionIds = compositionIds;
		this.id = id;
		needEntryInParentLRD = true;
	}

	public ENOIECCompositionLRDObject(final IEFXmlNode xmlNodeReq, boolean flag) {
		super(xmlNodeReq, flag);
		this.id = xmlNodeReq.getAttribute("id");
	}

	@Override
	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> lrdObjects) {
		IEFXmlNode structChild = new IEFXmlNodeImpl(1);
		structChild.setName("composition");
		structChild.setAttributeValue("id", id);
		IEFXmlNode chidNode = new IEFXmlNodeImpl(1);
		chidNode.setName("phid");
		chidNode.setContent(physicalId);
		IEFXmlNode chObjectChangeStampNode = new IEFXmlNodeImpl(1);
		chObjectChangeStampNode.setName("objectChangeStamp");
		chObjectChangeStampNode.setContent(objectChangeStamp);
		IEFXmlNode chCeStampNode = new IEFXmlNodeImpl(1);
		chCeStampNode.setName("ceStamp");
		chCeStampNode.setContent(ceStamp);
		IEFXmlNode chHashCode = new IEFXmlNodeImpl(1);
		chHashCode.setName("hashcode");
		chHashCode.setContent(hashCode);
		structChild.addNode(chidNode);
		structChild.addNode(chObjectChangeStampNode);
		structChild.addNode(chCeStampNode);
		structChild.addNode(chHashCode);
		return structChild;
	}

	@Override
	public List<String> getCompositionIds() {
		return compositionIds;
	}

	@Override
	public String getId() {
		return id;
	}

}
