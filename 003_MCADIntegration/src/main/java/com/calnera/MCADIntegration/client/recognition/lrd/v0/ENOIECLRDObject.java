/*
 * Base record of LRD data for one CAD object: physical id, change stamps, hash code, and the
 * locations of the object file and of its XML file in the lrdDirName subfolder beside it. A record
 * is built from a request node's attributes, from a saved entry's child elements, or copied from
 * another record. Records link into a graph through children and the parent, relation and
 * structure lists. getXMLFormat walks that graph depth-first to build an "object" element, and
 * getChildObject searches it by id; both keep either of them from revisiting an object on the same
 * walk.
 */
package com.calnera.MCADIntegration.client.recognition.lrd.v0;

import com.calnera.MCADIntegration.utils.ENOIEFLRDVersionUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ENOIECLRDObject {

	/**
	 * LRD files live in this subfolder of the object's directory and are named after the object
	 * file plus lrdFileExt, for example dirname/.3DEXPERIENCE/part.prt.xml.
	 */
	public static final String lrdDirName = ".3DEXPERIENCE";
	public static final String lrdFileExt = ".xml";
	/**
	 * These are the edges walked by getXMLFormat, getChildObject and toString; the list is null
	 * only after the no-arg constructor.
	 */
	protected List<ENOIECLRDObject> children;
	/**
	 * parentRels, relObjects and structureObjects are filled only through their add methods and
	 * are not carried over by the copy constructor.
	 */
	protected List<ENOIECLRDObject> parentRels = new ArrayList<ENOIECLRDObject>();
	protected List<ENOIECLRDObject> relObjects = new ArrayList<ENOIECLRDObject>();
	protected List<ENOIECLRDObject> structureObjects = new ArrayList<ENOIECLRDObject>();

	protected String physicalId;
	protected String objectChangeStamp;
	protected String ceStamp;
	/**
	 * The package-private fields below are set by the request constructor. After the saved-XML
	 * constructor they stay null, except that mxType keeps "" and classification is an empty list.
	 */
	String cadid;
	String selected;
	protected String hashCode;
	String mxType = "";
	String cadType;
	List<String> classification;
	File dir;
	private boolean isParentLRD = false;
	private File lrdFile;
	private File objectFile;
	/**
	 * Set by subclasses; the base getXMLFormat writes only those children for which this is true.
	 */
	boolean needEntryInParentLRD = false;
	/**
	 * When false, computeObjectChangeStamp keeps whatever stamp was read or set.
	 */
	boolean computeChangeStamp = true;

	public ENOIECLRDObject() {
	}

	public ENOIECLRDObject(final IEFXmlNode xmlNodeReq) {
		this.physicalId = xmlNodeReq
				.getAttribute("phid");
		// The change stamp comes from the local file's modification time, not from any value in
		// the request.
		this.objectChangeStamp = getLocalFileStamp(xmlNodeReq);
		this.ceStamp = xmlNodeReq
				.getAttribute("ceStamp");
		this.cadid = xmlNodeReq
				.getAttribute("cadid");
		this.hashCode = xmlNodeReq
				.getAttribute("hashcode");
		String selectedValue = xmlNodeReq
				.getAttribute("selected");

		String downloadValue = xmlNodeReq
				.getAttribute("download");
		this.mxType = xmlNodeReq
				.getAttribute("mxtype");
		this.cadType = xmlNodeReq
				.getAttribute("type");
		// Either flag marks the object as selected; the value is stored as the string "true" or
		// "false", which isSelected compares case-insensitively.
		if ("true".equalsIgnoreCase(selectedValue)
				|| "true".equalsIgnoreCase(downloadValue)) {
			selected = "true";
		} else {
			selected = "false";
		}

		String filename = xmlNodeReq
				.getAttribute("filename");
		String dirname = xmlNodeReq
				.getAttribute("dirname");
		// dir is dirname plus the LRD subfolder, lrdFile is filename plus ".xml" inside it, and
		// objectFile is the object itself.
		this.dir = new File(dirname + File.separator + lrdDirName);
		this.lrdFile = new File(dir + File.separator + filename + lrdFileExt);
		this.objectFile = new File(dirname + File.separator + filename);
		this.children = new ArrayList<ENOIECLRDObject>();
		classification = new ArrayList<String>();
	}

	/**
	 * Expects phid, objectChangeStamp, ceStamp and hashcode elements, each with a content-bearing
	 * first child. cadid, type, the file paths and the selection are not restored.
	 */
	public ENOIECLRDObject(final IEFXmlNode xmlNodeReq, boolean flag) {
		this.physicalId = xmlNodeReq
				.getChildByName("phid").getFirstChild()
				.getContent();
		this.objectChangeStamp = xmlNodeReq.getChildByName("objectChangeStamp")
				.getFirstChild().getContent();
		this.ceStamp = xmlNodeReq
				.getChildByName("ceStamp").getFirstChild()
				.getContent();
		this.hashCode = xmlNodeReq
				.getChildByName("hashcode").getFirstChild()
				.getContent();
		this.children = new ArrayList<ENOIECLRDObject>();
		classification = new ArrayList<String>();
	}
	
	/**
	 * Shallow copy: the children and classification lists are shared with the source, so adding to
	 * one shows in both. isParentLRD and computeChangeStamp take their defaults.
	 */
	public ENOIECLRDObject(ENOIECLRDObject clone) {
		this.physicalId = clone.getPhysicalId();
		this.objectChangeStamp = clone.getObjectChangeStamp();
		this.ceStamp = clone.getCEStamp();
		this.cadid = clone.getCadId();
		this.hashCode = clone.getHashCode();
		this.mxType = clone.getMxType();
		this.cadType = clone.getCadType();
		this.dir = clone.getLRDDirectory();
		this.lrdFile = clone.getLRDFile();
		this.objectFile = clone.getObjectFile();
		this.needEntryInParentLRD = clone.isNeedEntryInParentLRD();
		this.children = clone.getChildren();
		this.classification = clone.getClassification();
		if (clone.isSelected()) {
			selected = "true";
		} else {
			selected = "false";
		}
	}

	public void addChild(ENOIECLRDObject lrdObject) {
		this.children.add(lrdObject);
	}

	/**
	 * Returns "" when filename is empty or the file is absent; otherwise it returns lastModified
	 * as a decimal string of milliseconds.
	 */
	private String getLocalFileStamp(IEFXmlNode xmlNodeReq) {
		String result = "";
		File fileObject = null;
		String filename = xmlNodeReq.getAttribute("filename");
		String dirname = xmlNodeReq.getAttribute("dirname");
		if (null != filename && !"".equalsIgnoreCase(filename)) {
			fileObject = new File(dirname + File.separator + filename);
		} else {
			return result;
		}
		if (!fileObject.exists())
			result = "";
		else
			result = Long.toString(fileObject.lastModified());
		return result;
	}

	/**
	 * Refreshes the stamp from objectFile, which must have been set by the request constructor,
	 * the copy constructor or setObjectFile.
	 */
	public void computeObjectChangeStamp() {
		if (computeChangeStamp) {
			if (!objectFile.exists()) {
				objectChangeStamp = "";
			} else {
				objectChangeStamp = Long.toString(objectFile.lastModified());
			}
		}
	}

	/**
	 * Writes phid, the stamps and the hash, then recurses into each child that needs an entry in
	 * its parent; a child already in filters is skipped, so a cycle A to B to A stops when B
	 * reaches A again.
	 */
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
		// filters holds the objects already on the path, to avoid cycles
		Iterator<ENOIECLRDObject> iterator = children.iterator();
		while (iterator.hasNext()) {
			ENOIECLRDObject child = iterator.next();
			if (null != filters && filters.contains(child)) {
				continue;
			}
			IEFXmlNode item = null;
			// A fresh list for each child keeps one sibling's path from leaking into the next.
			List<ENOIECLRDObject> subList = new ArrayList<ENOIECLRDObject>();
			if (filters != null) {
				subList = new ArrayList<ENOIECLRDObject>(filters);
			}
			if (child.isNeedEntryInParentLRD()) {
				subList.add(this);
				item = child.getXMLFormat(subList);
				if (null != item) {
					lrdObject.addNode(item);
				}
			}
		}
		return lrdObject;
	}

	public String getCadId() {
		return cadid;
	}

	public String getId() {
		return "";
	}

	public String getTopNode() {
		return "";
	}

	public File getLRDDirectory() {
		return dir;
	}

	/**
	 * Starts the search with an identity-based visited set, so objects are compared by reference
	 * rather than equals and each is expanded at most once.
	 */
	public ENOIECLRDObject getChildObject(String id) {
		return getChildObject(id, Collections.newSetFromMap(new IdentityHashMap<ENOIECLRDObject, Boolean>()));
	}

	/**
	 * Depth-first search that matches ids case-insensitively, testing each child before descending
	 * into it and returning the first hit or null. Because the base getId returns "", a search for
	 * "" matches base-class children.
	 */
	private ENOIECLRDObject getChildObject(String id, Set<ENOIECLRDObject> visited) {
		ENOIECLRDObject result = null;
		if (children != null && visited.add(this)) {
			Iterator<ENOIECLRDObject> iterator = children.iterator();
			while (iterator.hasNext()) {
				ENOIECLRDObject child = iterator.next();
				if (id.equalsIgnoreCase(child.getId())) {
					result = child;
					break;
				} else {
					result = child.getChildObject(id, visited);
					if (null != result) {
						break;
					}
				}
			}
		}
		return result;
	}

	public String getPhysicalId() {
		return physicalId;
	}

	public void setObjectChangeStamp(String objectChangeStamp) {
		this.objectChangeStamp = objectChangeStamp;
	}

	public String getObjectChangeStamp() {
		return objectChangeStamp;
	}

	public String getHashCode() {
		return hashCode;
	}

	public String getCEStamp() {
		return ceStamp;
	}

	public void setIsParentLRD(boolean value) {
		this.isParentLRD = value;
	}

	public boolean isParentLRD() {
		return this.isParentLRD;
	}

	public File getLRDFile() {
		return lrdFile;
	}

	/**
	 * The directory is taken from the file's parent, which keeps dir and lrdFile consistent.
	 */
	public void setLRDFile(File file) {
		dir = file.getParentFile();
		lrdFile = file;
	}

	public File getObjectFile() {
		return objectFile;
	}

	public void setObjectFile(File objectFile) {
		this.objectFile = objectFile;
	}

	public void setPhysicalId(String physicalId) {
		this.physicalId = physicalId;
	}

	public void setCEStamp(String ceStamp) {
		this.ceStamp = ceStamp;
	}

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	public boolean isSelected() {
		return "true".equalsIgnoreCase(selected);
	}

	public String getMxType() {
		return mxType;
	}

	public void setMxType(String mxType) {
		this.mxType = mxType;
	}

	public String getCadType() {
		return cadType;
	}

	public List<String> getCompositionIds() {
		return null;
	}

	public List<ENOIECLRDObject> getChildren() {
		return children;
	}

	public void addClassification(String classificationValue) {
		classification.add(classificationValue);
	}

	public List<String> getClassification() {
		return classification;
	}

	public boolean isNeedEntryInParentLRD() {
		return needEntryInParentLRD;
	}

	/**
	 * Copies only the phid and ceStamp from the source; the change stamp and hash are kept.
	 */
	public void updateLRDObject(ENOIECLRDObject lrdObject) {
		String updatedPhysicalId = lrdObject.getPhysicalId();
		String updatedCEStamp = lrdObject.getCEStamp();
		setPhysicalId(updatedPhysicalId);
		setCEStamp(updatedCEStamp);
	}

	/**
	 * The version comes from a shared utility, not from this object's data.
	 */
	public String getVersion() {
		return ENOIEFLRDVersionUtil.getLRDVersionDefaultRead();
	}

	public String getMacroCEStamp() {
		return "";
	}

	public String getChildPhid() {
		return "";
	}
	
	public String getCadorigin() {
		return null;
	}

	public void addParentRel(ENOIECLRDObject relObject) {
		parentRels.add(relObject);
	}

	public List<ENOIECLRDObject> getParentRels() {
		return parentRels;
	}

	public void addRelObject(ENOIECLRDObject relObject) {
		relObjects.add(relObject);
	}

	public List<ENOIECLRDObject> getRelObjects() {
		return relObjects;
	}

	public void addStructureObject(ENOIECLRDObject structObject) {
		structureObjects.add(structObject);
	}

	public List<ENOIECLRDObject> getStructureObjects() {
		return structureObjects;
	}

	public void setComputeChangeStamp(boolean computeChangeStamp) {
		this.computeChangeStamp = computeChangeStamp;
	}
	
	/**
	 * Builds a bracketed, semicolon-separated summary that skips empty values and recurses into
	 * children; any exception closes the bracket and returns what was built so far.
	 */
	@Override
	public String toString() {
		String result = "[";
		try {
			result += getClass().getName() + ";";
			if(physicalId != null && !"".equalsIgnoreCase(physicalId))
				result += "CVID:" + physicalId + ";";
			if(cadid != null && !"".equalsIgnoreCase(cadid))
				result += "CADID:" + cadid + ";";
			if(cadType != null && !"".equalsIgnoreCase(cadType))
				result += "TYPE:" + cadType + ";";
			if(objectFile != null)
				result += "OBJECTFILE:" + objectFile + ";";
			if(lrdFile != null)
				result += "LRDFILE:" + lrdFile + ";";
			if(children != null && !children.isEmpty()) {
				result += "CHILDLRDOBJECTS:" + "[";
				for(ENOIECLRDObject lrdObject : children) {
					result += lrdObject.toString();
				}
				result += "]";
			}
			result += "]";
		} catch (Exception e) {
			result += "]";
		}
		
		return result;
	}
}
