/*
 * Top-level object entry that keeps a separate list of reflection objects, meaning composition and
 * child entries tied to it. Serialization writes its own stamps and then every child that is not
 * already on the current path. An update pushes the new physical id and ceStamp into each
 * reflection object as well. Lookups for the composition or child reflection return the first
 * entry whose runtime class matches exactly.
 */
package com.calnera.MCADIntegration.client.recognition.lrd.v0;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ENOIECFullLRDObject extends ENOIECLRDObject {
	/**
	 * Separate from children: these objects are never serialized by getXMLFormat, only updated and
	 * searched.
	 */
	protected List<ENOIECLRDObject> reflectionLRDObjects = null;
	/**
	 * Set only by the request constructor and stays null when the object is read from saved XML.
	 */
	String cadorigin = null;

	public ENOIECFullLRDObject(IEFXmlNode xmlNodeReq) {
		super(xmlNodeReq);
		cadorigin = xmlNodeReq.getAttribute("cadorigin");
		reflectionLRDObjects = new ArrayList<ENOIECLRDObject>();
	}

	@Override
	public String getCadorigin() {
		return cadorigin;
	}

	/**
	 * cadorigin is not read here, so getCadorigin returns null for objects loaded this way.
	 */
	public ENOIECFullLRDObject(final IEFXmlNode xmlNodeReq, boolean flag) {
		super(xmlNodeReq, flag);
		reflectionLRDObjects = new ArrayList<ENOIECLRDObject>();
	}

	@Override
	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> filters) {
		IEFXmlNode lrdObject = new IEFXmlNodeImpl(1);
		lrdObject.setName("object");
		IEFXmlNode chidNode = new IEFXmlNodeImpl(1);
		chidNode.setName("phid");
		chidNode.setContent(physicalId);
		lrdObject.addNode(chidNode);
		
		IEFXmlNode objectChangeStampNode = new IEFXmlNodeImpl(1);
		objectChangeStampNode.setName("objectChangeStamp");
		objectChangeStampNode.setContent(objectChangeStamp);
		lrdObject.addNode(objectChangeStampNode);
		
		IEFXmlNode ceStampNode = new IEFXmlNodeImpl(1);
		ceStampNode.setName("ceStamp");
		ceStampNode.setContent(ceStamp);
		lrdObject.addNode(ceStampNode);
		
		IEFXmlNode hashCode = new IEFXmlNodeImpl(1);
		hashCode.setName("hashcode");
		hashCode.setContent(this.hashCode);
		lrdObject.addNode(hashCode);
		
		// unlike the base class, every child is written regardless of needEntryInParentLRD
		Iterator<ENOIECLRDObject> iterator = children.iterator();
		while (iterator.hasNext()) {
			ENOIECLRDObject child = iterator.next();
			if (null != filters && filters.contains(child)) {
				continue;
			}
			IEFXmlNode item = null;
			// Each child receives its own copy of the path plus this object, so sibling branches
			// do not see each other's entries; for example, with filters [A], child B is passed
			// [A, this].
			List<ENOIECLRDObject> subList = new ArrayList<ENOIECLRDObject>();
			if (filters != null) {
				subList = new ArrayList<ENOIECLRDObject>(filters);
			}
			subList.add(this);
			item = child.getXMLFormat(subList);
			if (null != item) {
				lrdObject.addNode(item);
			}
		}
		return lrdObject;
	}

	public void addReflectionLRDObject(ENOIECLRDObject reflectionLRDObject) {
		this.reflectionLRDObjects.add(reflectionLRDObject);
	}

	/**
	 * Compares exact class names, so a subclass of ENOIECCompositionLRDObject would not match;
	 * returns null when no such entry was added.
	 */
	public ENOIECLRDObject getCompositionLRDObject() {
		ENOIECLRDObject refObject = null;
		Iterator<ENOIECLRDObject> iterator = reflectionLRDObjects.iterator();
		while (iterator.hasNext()) {
			ENOIECLRDObject next = iterator.next();
			if (next.getClass().getName()
					.equals(ENOIECCompositionLRDObject.class.getName())) {
				refObject = next;
				break;
			}
		}
		return refObject;
	}

	/**
	 * Uses the same exact-class match for child entries and returns null if there is none.
	 */
	public ENOIECLRDObject getChildLRDObject() {
		ENOIECLRDObject refOBject = null;
		Iterator<ENOIECLRDObject> iterator = reflectionLRDObjects.iterator();
		while (iterator.hasNext()) {
			ENOIECLRDObject next = iterator.next();
			if (next.getClass().getName()
					.equals(ENOIECChildLRDObject.class.getName())) {
				refOBject = next;
				break;
			}
		}
		return refOBject;
	}

	@Override
	public void updateLRDObject(ENOIECLRDObject lrdObject) {
		super.updateLRDObject(lrdObject);
		Iterator<ENOIECLRDObject> iterator = reflectionLRDObjects.iterator();
		while (iterator.hasNext()) {
			ENOIECLRDObject child = iterator.next();
			child.updateLRDObject(lrdObject);
		}

	}

	/**
	 * Reads attributes rather than child elements and leaves the change stamp and hash code
	 * untouched.
	 */
	public void updateLRDObjectFromXml(IEFXmlNode xmlNodeReq) {
		physicalId = xmlNodeReq.getAttribute("phid");
		ceStamp = xmlNodeReq.getAttribute("ceStamp");
	}
}
