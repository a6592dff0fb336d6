/*
 * Holds one CAD file's recorded state (physical id, change stamps, hash code, selection) and the
 * tree of objects below it, and writes that tree back out as XML. An instance is built either from
 * a client node's attributes, which also locate the file and its companion XML file in a hidden
 * subdirectory, or from the child text of an "object" element as getXMLFormat writes it.
 * Subclasses override getId, getTopNode and getXMLFormat. Serialization recurses through children
 * and passes down the chain of ancestors, so a child already on that chain is skipped.
 */
package com.calnera.MCADIntegration.client.recognition.lrd;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public  class ENOIECLRDObject {
	List<ENOIECLRDObject> children;
	
	String physicalId;
	String objectChangeStamp;
	String ceStamp;
	String cadid;
	String selected;
	String hashCode;
	
	File dir;
	
	public static final String lrdDirName = ".3DEXPERIENCE";
	public static final String lrdFileExt = ".xml";
	private boolean isParentLRD = false;
	private File lrdFile;
	
	private File objectFile;
	

	public ENOIECLRDObject(){
		
	}
	
	/**
	 * Reads the attributes of a client node. objectChangeStamp becomes the file's last-modified
	 * time in milliseconds, or "" if there is no filename or the file is missing. selected is
	 * "true" when either the selected or the download attribute is true, ignoring case.
	 */
	public ENOIECLRDObject(IEFXmlNode objectNode) {
		physicalId = objectNode.getAttribute("phid");
		objectChangeStamp = this.getLocalFileStamp(objectNode);
		ceStamp = objectNode.getAttribute("ceStamp");
		cadid = objectNode.getAttribute("cadid");
		hashCode = objectNode.getAttribute("hashcode");
		String server_isSelected = objectNode.getAttribute("selected");
		String server_isDownloaded = objectNode.getAttribute("download");
		if("true".equalsIgnoreCase(server_isSelected) || "true".equalsIgnoreCase(server_isDownloaded) ){
			selected = "true";
		}else{
			selected="false";
		}
		
		String fileName = objectNode.getAttribute("filename");
		String dirName = objectNode.getAttribute("dirname");
		// With dirname "w" and filename "a.prt" and "/" as separator, dir is w/.3DEXPERIENCE,
		// lrdFile is w/.3DEXPERIENCE/a.prt.xml and objectFile is w/a.prt.
		dir= new File(dirName+File.separator+lrdDirName);
		lrdFile= new File(dir+File.separator+fileName+lrdFileExt);
		objectFile = new File(dirName+File.separator+fileName);
		children = new ArrayList();
	}

	/**
	 * Reads the text of the phid, objectChangeStamp, ceStamp and hashcode child elements,
	 * mirroring getXMLFormat, and ignores the flag. cadid, selected and both file fields stay
	 * unset, so isSelected returns false.
	 */
	public ENOIECLRDObject(IEFXmlNode objectNode,boolean removeThis) {
		physicalId = objectNode.getChildByName("phid").getFirstChild().getContent();
		objectChangeStamp = objectNode.getChildByName("objectChangeStamp").getFirstChild().getContent();
		ceStamp = objectNode.getChildByName("ceStamp").getFirstChild().getContent();
		hashCode = objectNode.getChildByName("hashcode").getFirstChild().getContent();
		children = new ArrayList();
	
	}
	
	public void addChild(ENOIECLRDObject child){
		children.add(child);
	}
	
	
	/**
	 * Returns "" when filename is null or empty or the file does not exist, and otherwise the
	 * lastModified value as a decimal string.
	 */
	private String getLocalFileStamp(IEFXmlNode objectNode){
		String stamp = "";
		String fileName = objectNode.getAttribute("filename");
		String dirName = objectNode.getAttribute("dirname");
		if(null!=fileName && !"".equalsIgnoreCase(fileName)){
			File checkForFile = new File(dirName+File.separator+fileName);
			if(!checkForFile.exists()){
				stamp="";
			}else{
				stamp= Long.toString(checkForFile.lastModified());
			}
		}
		return stamp;
	}
	
	/**
	 * Emits an "object" element with phid, objectChangeStamp, ceStamp and hashcode children, then
	 * appends the XML of eligible children.
	 */
	public IEFXmlNode getXMLFormat(List<ENOIECLRDObject> alreadyProcessed){
		IEFXmlNode itsXML=new IEFXmlNodeImpl(1);
		
		itsXML.setName("object");
		IEFXmlNode physicalIdXMLNode = new IEFXmlNodeImpl(1);
		physicalIdXMLNode.setName("phid");
		physicalIdXMLNode.setContent(this.physicalId);
		itsXML.addNode(physicalIdXMLNode);
		
		IEFXmlNode vplmChangeStampXMLNode = new IEFXmlNodeImpl(1);
		vplmChangeStampXMLNode.setName("objectChangeStamp");
		vplmChangeStampXMLNode.setContent(this.objectChangeStamp);
		itsXML.addNode(vplmChangeStampXMLNode);
		
		IEFXmlNode stampXMLNode = new IEFXmlNodeImpl(1);
		stampXMLNode.setName("ceStamp");
		stampXMLNode.setContent(this.ceStamp);
		itsXML.addNode(stampXMLNode);
		
		IEFXmlNode hashcodeXMLNode = new IEFXmlNodeImpl(1);
		hashcodeXMLNode.setName("hashcode");
		hashcodeXMLNode.setContent(this.hashCode);
		itsXML.addNode(hashcodeXMLNode);
		
		for (ENOIECLRDObject child : children) {
			// Skips a child that is already an ancestor, so a cycle back up the tree cannot
			// recurse forever.
			if(null!=alreadyProcessed && alreadyProcessed.contains(child)) continue;
			
			// Each child gets its own copy of the ancestor list, so entries added for one sibling
			// never show up for another.
			List recursiveList = new ArrayList();
			if(null!=alreadyProcessed){
				recursiveList = new ArrayList(alreadyProcessed);
			}
			// plain ENOIECLRDObject children are not written out
			 if(!child.getClass().getName().equals((ENOIECLRDObject.class.getName()))){
				 recursiveList.add(this);
				 				 
				 IEFXmlNode childNode = child.getXMLFormat(recursiveList);
				 
				 if(null!=childNode)
					 itsXML.addNode(childNode);
			 }
			
		}
		
		return itsXML; 
	}

	public String getCadId() {
		return cadid;
	}
	
	public String getId(){
		return "";
	}

	public String getTopNode() {
		return "";
	}

	public File getLRDDirectory() {
		return dir;
	}

	/**
	 * Depth-first search on getId, ignoring case: a child is tested before its own subtree, and
	 * the first match in child order wins, or null if nothing matches. Plain objects report an id
	 * of "", so an empty childId matches the first plain child.
	 */
	public ENOIECLRDObject getChildObject(String childId) {
		ENOIECLRDObject childObject = null;
		if(null!=children){
			for (ENOIECLRDObject child : children) {
				if(childId.equalsIgnoreCase(child.getId())){
					 childObject=child;break;
				}
				childObject=child.getChildObject(childId);
				if(null!=childObject) break;
			}
		}
		return childObject;
	}
	
	public String getPhysicalId(){
		return this.physicalId;
	}
	
	public String getObjectChangeStamp(){
		return this.objectChangeStamp;
	}
	
	public String getHashCode(){
		return this.hashCode;
	}

	public String getCEStamp() {
		return this.ceStamp;
	}
	
	
	public void setIsParentLRD(boolean isParentLRD){
		this.isParentLRD = isParentLRD;
	}
	
	public boolean isParentLRD(){
		return this.isParentLRD;
	}


	public File getLRDFile() {
		return lrdFile;
	}

	public void setLRDFile(File lrdFile) {
		this.lrdFile = lrdFile;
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

	public boolean isSelected() {
		return "true".equalsIgnoreCase(selected);
	}

}
