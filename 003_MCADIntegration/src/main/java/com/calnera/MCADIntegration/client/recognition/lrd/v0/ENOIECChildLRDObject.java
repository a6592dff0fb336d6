/*
 * Represents a "structure" entry in the local recognition data. It is built either from a request
 * node's attributes or, through the flag constructor, from a saved entry's child elements. It is
 * written back as a structure element that carries its id and the four stamp values. Whether a
 * parent must list it depends on whether its local file exists.
 */
package com.calnera.MCADIntegration.client.recognition.lrd.v0;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.List;

public class ENOIECChildLRDObject extends ENOIECLRDObject {

	protected String id = null;

	/**
	 * Request-side constructor, where the caller supplies the id instead of it being read from the
	 * node.
	 */
	public ENOIECChildLRDObject(final IEFXmlNode xmlNodeReq, String id) {
		super(xmlNodeReq);
		this.id = id;
		// a parent LRD entry is only needed when the file is not present locally
		needEntryInParentLRD = !doesFileExists(xmlNodeReq);
	}

	/**
	 * Saved-data constructor that takes the id from the node's "id" attribute, leaving
	 * needEntryInParentLRD at its default of false.
	 */
	public ENOIECChildLRDObject(final IEFXmlNode xmlNodeReq, boolean flag) {
		super(xmlNodeReq, flag);
		this.id = xmlNodeReq.getAttribute("id");
	}

	@Override
	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> filters) {
		IEFXmlNode structChild = new IEFXmlNodeImpl(1);
		structChild.setName("structure");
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
	public String getId() {
		return id;
	}

	/**
	 * Returns false without touching the disk when the filename attribute is null or empty;
	 * otherwise it checks for a file at dirname joined to filename by the platform separator.
	 */
	private boolean doesFileExists(IEFXmlNode xmlNodeReq) {
		boolean result = false;
		int count = 0;
		String filename = xmlNodeReq.getAttribute("filename");
		String dirname = xmlNodeReq.getAttribute("dirname");
		if (null != filename && !"".equalsIgnoreCase(filename)) {
			result = new File(dirname + File.separator + filename).exists();
		}
		return result;
	}
}
