/*
 * Builds a linked tree of LRD objects from a parsed recognition XML tree, and also reads and
 * writes single LRD files on disk. getLRDObjects first loads the "cadobjectlist" and
 * "relationshiplist" children into maps keyed by cad id, skipping nodes the configuration classes
 * as derived-output-like. It then walks the "structure" section, where buildStructureUnderNode and
 * build call each other to reach nested "cadobject" nodes depth-first. createRelationship then
 * hangs each relationship object and its child objects under the parent. The configuration object
 * given to the constructor is used only to classify types and relationships.
 */
package com.calnera.MCADIntegration.client.recognition.xml;

import com.calnera.MCADIntegration.client.recognition.lrd.ENOIECLRDFactory;
import com.calnera.MCADIntegration.client.recognition.lrd.ENOIECLRDObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ENOIECLRDXMLHandler {

	/**
	 * Used only by isDerivedOutputLike, so it must be set before any list is read.
	 */
	MCADGlobalConfigObject gco = null;
	public ENOIECLRDXMLHandler(MCADGlobalConfigObject gco){
		this.gco = gco;
	}
	
	/**
	 * Both maps must be filled before prepareStrucure runs, because linking only looks up ids in
	 * them; the returned map holds the same objects, now carrying their children.
	 */
	public Map<String, ENOIECLRDObject> getLRDObjects(IEFXmlNode pRootNode) {
		
		Map<String, ENOIECLRDObject> cadObjectList = readCadObjNode(pRootNode);
		Map<String, ENOIECLRDObject> relationshipList = readRelashionshipListNode(pRootNode);
		
		prepareStrucure(pRootNode,cadObjectList,relationshipList);
	
		return cadObjectList;
		
	}
		
	
	/**
	 * With no "active" node, every child of "structure" is walked; otherwise the active children
	 * are linked before the family children. Exceptions are printed and swallowed, so any links
	 * made before a failure remain.
	 */
	protected void prepareStrucure(IEFXmlNode pRootNode,Map<String, ENOIECLRDObject> pCadObjectList,Map<String, ENOIECLRDObject> pRelationList)
	{
		IEFXmlNode lParentNode = MCADXMLUtils.getChildNodeWithName(pRootNode,"structure");
		IEFXmlNode lActiveStructureNode = MCADXMLUtils.getChildNodeWithName(lParentNode,"active");
		IEFXmlNode lFamilyStructureNode = MCADXMLUtils.getChildNodeWithName(lParentNode,"family");
			
		try {
			
//				First One is the Active CAD Object 
			if(null == lActiveStructureNode){
				for (Enumeration<IEFXmlNode> zzStructureNodes = lParentNode.elements(); zzStructureNodes.hasMoreElements();) {
					IEFXmlNode zzCadNodeUnder = zzStructureNodes.nextElement();
					buildStructureUnderNode(zzCadNodeUnder,pRootNode,pCadObjectList,pRelationList); 
				}
			}else{
					
				for (Enumeration<IEFXmlNode> zzStructureNodes = lActiveStructureNode.elements(); zzStructureNodes.hasMoreElements();) {
					IEFXmlNode zzCadNodeUnder = zzStructureNodes.nextElement();
					buildStructureUnderNode(zzCadNodeUnder,pRootNode,pCadObjectList,pRelationList); 
				}
					
//					Second One Is the family Objects
				for (Enumeration<IEFXmlNode> zzStructureNodes = lFamilyStructureNode.elements(); zzStructureNodes.hasMoreElements();) {
					IEFXmlNode zzCadNodeUnder = zzStructureNodes.nextElement();
					buildStructureUnderNode(zzCadNodeUnder,pRootNode,pCadObjectList,pRelationList); 
				}
			}	
				
		} catch (Exception pE) {
				pE.printStackTrace();
		}
			
	}
	
	/**
	 * Each direct "cadobject" child is passed to build with pCadNodeUnder as its parent node;
	 * returns true unless an exception is rethrown.
	 */
	private boolean buildStructureUnderNode(IEFXmlNode pCadNodeUnder,IEFXmlNode pRootNode,Map<String, ENOIECLRDObject> pCadObjectList,Map<String, ENOIECLRDObject> pRelationList) throws Exception{
		
		boolean execStatus = true;
		try	{
		
			String cadObjectTag = "cadobject";
			
			Vector cadNodeList;
			cadNodeList = getChildObjectNodeList(pCadNodeUnder, cadObjectTag);
		
			if(cadNodeList != null && cadNodeList.size() > 0)
			{
				IEFXmlNode lActiveStructureNode = null;
				for (Enumeration<IEFXmlNode> zzCADNodeUnderList = cadNodeList.elements(); zzCADNodeUnderList.hasMoreElements();) {
					lActiveStructureNode = zzCADNodeUnderList.nextElement();
					build(lActiveStructureNode,pCadNodeUnder,pCadObjectList,pRelationList); 
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();	
			throw e;
		}
		
		return execStatus;
	}
	
	
	/**
	 * Matches only direct children whose name equals the tag exactly; the result is empty, never
	 * null, when none match.
	 */
	private Vector<IEFXmlNode> getChildObjectNodeList(IEFXmlNode pCadNodeUnder,String pChildObjectTag){
		
		Enumeration<IEFXmlNode> childNodes = pCadNodeUnder.elements();
		Vector<IEFXmlNode> vChildObject = new Vector<IEFXmlNode>();
		
		while (childNodes.hasMoreElements()){
            IEFXmlNode node = childNodes.nextElement();
            if(node.getName().equals(pChildObjectTag)){
            	vChildObject.addElement(node);
            }
        }
		
		return vChildObject;
	}
	
	/**
	 * Links descendants before linking this node to its parent, so a subtree is complete before it
	 * is attached. The return value is ignored by buildStructureUnderNode.
	 */
	private boolean build(IEFXmlNode pCadNodeUnder,IEFXmlNode pRootNode,Map<String, ENOIECLRDObject> pCadObjectList,Map<String, ENOIECLRDObject> pRelationList) throws Exception{
			
		boolean execStatus = true;
			
		try	{
			
//			create node for under CAD Object to till all leaf node is been processed
			this.buildStructureUnderNode(pCadNodeUnder,pRootNode,pCadObjectList,pRelationList);
			
//			create realtionship node with parent.
			execStatus = this.createRelationship(pCadNodeUnder,pRootNode,pCadObjectList,pRelationList);
			
		}catch(Exception e){
			e.printStackTrace();		
		}
		return execStatus;
	}
	
	
	/**
	 * pRootNode here is the enclosing parent cadobject node, not the document root. An unknown rid
	 * or an unmatched cad id returns false, while exceptions are printed and the method still
	 * returns true.
	 */
	private boolean createRelationship(IEFXmlNode pCadNodeUnder,IEFXmlNode pRootNode,Map<String, ENOIECLRDObject> pCadObjectList,Map<String, ENOIECLRDObject> pRelationList) throws Exception{
			
		String rid = "";
		String parentCadId = "";
		String childCadId = "";
		boolean execStatus = true;
		
		try {
				
			IEFXmlNode pRelationshipNodeUnder = MCADXMLUtils.getChildNodeWithName(pCadNodeUnder,"relationship");
			rid = pRelationshipNodeUnder.getAttribute("rid");
			ENOIECLRDObject pRelationshipObject = null;
			
//			Get Parent and Child CADID
			parentCadId = pRootNode.getAttribute("cadid");
			childCadId  = pCadNodeUnder.getAttribute("cadid");
			
			pRelationshipObject = pRelationList.get(rid);
			if(null == pRelationshipObject){
				return false;
			}
			
			ENOIECLRDObject pParentObject = null;
			ENOIECLRDObject pChildObject = null;
			
			// The top node decides direction. Example: parent cadid A, child B, relationship R
			// with "dpe" makes B the parent, so B gets R, R gets A, and B gets A. Any value other
			// than "dpt" or "dpe" leaves both objects null and returns false.
			String lTopNode = pRelationshipObject.getTopNode(); 
			
			if(lTopNode.equals("dpt")){
				
				pParentObject = pCadObjectList.get(parentCadId);
				pChildObject = pCadObjectList.get(childCadId);
				
			}else if(lTopNode.equals("dpe")){
				
				pParentObject = pCadObjectList.get(childCadId);
				pChildObject = pCadObjectList.get(parentCadId);
				
			}
			
			if(null == pParentObject || pChildObject == null){
				return false;
			}
			
			// The child is attached both under the relationship and directly under the parent, so
			// it can be reached either way.
			pParentObject.addChild(pRelationshipObject);
			pRelationshipObject.addChild(pChildObject);
			
			pParentObject.addChild(pChildObject);
		}catch(Exception e){
			e.printStackTrace();		
		}
		
		return execStatus;
 }
		
	
	/**
	 * Relationship entries are keyed by cad id like cad objects, and createRelationship looks them
	 * up by the "rid" attribute.
	 */
	protected Map<String, ENOIECLRDObject> readRelashionshipListNode(IEFXmlNode pRootNode){
		IEFXmlNode pChildNode = MCADXMLUtils.getChildNodeWithName(pRootNode,"relationshiplist");
		return this.getLRDObjectList(pChildNode);
	}
	
	protected Map<String, ENOIECLRDObject> readCadObjNode(IEFXmlNode pRootNode){
		IEFXmlNode pChildNode = MCADXMLUtils.getChildNodeWithName(pRootNode,"cadobjectlist");
		return this.getLRDObjectList(pChildNode);
	}
	
	/**
	 * A later node with the same cad id replaces the earlier one. Skipped derived-output-like
	 * objects are absent, so relationships to them fail lookup in createRelationship.
	 */
	private Map<String, ENOIECLRDObject> getLRDObjectList(IEFXmlNode lRootNode){
			
			Map<String, ENOIECLRDObject> pObjectMap = new HashMap<String, ENOIECLRDObject>();
			
			Enumeration<IEFXmlNode> zzCADObjNodeUnderList = lRootNode.elements();
			while(zzCADObjNodeUnderList.hasMoreElements()) { 
				IEFXmlNode lLRDXMLNode = zzCADObjNodeUnderList.nextElement();
				
				if(!isDerivedOutputLike(lLRDXMLNode)){
					ENOIECLRDObject pLRDObj = ENOIECLRDFactory.getLRDObject(lLRDXMLNode);
						pObjectMap.put(pLRDObj.getCadId(), pLRDObj);
				}
			}
			
			return pObjectMap;
	}
	
	/**
	 * A non-empty "type" attribute takes precedence, and "cadrelationship" is checked only when
	 * type is null or empty; with neither present the node is kept.
	 */
	private boolean isDerivedOutputLike(IEFXmlNode pLRDNode){
			
			boolean isDerivedOutput = false;
			
			String ltypeName = pLRDNode.getAttribute("type");
			String lRelationshipAttr = pLRDNode.getAttribute("cadrelationship");
			
			if(null != ltypeName && !"".equalsIgnoreCase(ltypeName)){
					isDerivedOutput = this.gco.isTypeOfClass(ltypeName, "TYPE_DERIVEDOUTPUT_LIKE");
			} else  if(null != lRelationshipAttr && !"".equalsIgnoreCase(lRelationshipAttr)){
				// The attribute value is mapped to a relationship name through the configuration
				// before its class is checked.
				String  lRelationshipName = this.gco.getRelationshipName(lRelationshipAttr);
				isDerivedOutput = this.gco.isRelationshipOfClass(lRelationshipName, "DerivedOutputLike");
			} 
			
			return isDerivedOutput;
	}

	public void createOrUpdateLRD(IEFXmlNode pRootNode,Map<String, ENOIECLRDObject> pLRDObjectList){
		
	}
	
	/**
	 * Lines are joined without their line terminators, and an IOException is printed and leaves
	 * the result empty.
	 */
	private String getFileContent(String filename) 
	{

		String lsXmlString = "";
		FileReader fileIn=null;
		
		try
		{
			fileIn=new FileReader(filename);
			BufferedReader readData=new BufferedReader(fileIn);
			String line;
			StringBuffer xmlBuffer = new StringBuffer();
			while ((line=readData.readLine())!=null)
			{
				xmlBuffer.append(line);
			}
			lsXmlString = xmlBuffer.toString();

			readData.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return lsXmlString;
	}
	
	/**
	 * The root element becomes the returned object. Every "structure" child is added before any
	 * "rel" child, each in document order, and the source file is attached so the object can be
	 * written back.
	 */
	public ENOIECLRDObject readLRDFile(File lrdFile) throws FileNotFoundException, MCADException {
		
		String lrdObjectContent =  getFileContent(lrdFile.getPath());	
		
		IEFXmlNode rootNode = MCADXMLUtils.parse(lrdObjectContent, "UTF8");
		ENOIECLRDObject lrdObject = ENOIECLRDFactory.getLRDObject(rootNode);
		
		//Get structure Objects if exists
		Enumeration<IEFXmlNode> structures = rootNode.getChildrenByName("structure");
		
		while(structures.hasMoreElements()) { 
			IEFXmlNode lLRDXMLNode = structures.nextElement(); 
			ENOIECLRDObject lrdChildObject = ENOIECLRDFactory.getLRDObject(lLRDXMLNode);
			lrdObject.addChild(lrdChildObject);
		}
		
	    //Form Relationship Object Tree
		Enumeration<IEFXmlNode> rels = rootNode.getChildrenByName("rel");
		while(rels.hasMoreElements()) {
			IEFXmlNode lLRDXMLNode = rels.nextElement();
			ENOIECLRDObject lrdChildObject = ENOIECLRDFactory.getLRDObject(lLRDXMLNode);
			lrdObject.addChild(lrdChildObject);
		}
		
		lrdObject.setLRDFile(lrdFile);
		
		return lrdObject;
	}
	
	/**
	 * Only objects whose runtime class is exactly ENOIECLRDObject are written, so subclasses are
	 * skipped, and unselected objects are skipped too.
	 */
	public void writeToFile(Collection<ENOIECLRDObject> lrdObjectSet) throws IOException{
		
		for(ENOIECLRDObject lrdObject : lrdObjectSet){
			
			if(!lrdObject.getClass().getName().equals(ENOIECLRDObject.class.getName())){
				continue;
			}
			
			if(!lrdObject.isSelected()){
				continue;
			}
			
			// The XML is built from the object's current state, before its directory or file is
			// touched.
			IEFXmlNode rootNode = lrdObject.getXMLFormat(null);
            File lrdDirectory = lrdObject.getLRDDirectory();
			
			// A directory is only marked hidden when it is created here. The "dos:hidden"
			// attribute needs a DOS-style file system; elsewhere the folder stays unhidden.
			if(!lrdDirectory.exists()){
				// mkdir creates only the last directory level, and its result is not checked.
				lrdDirectory.mkdir();
				
				//Mark the new folder as hidden.
				java.nio.file.Path path = FileSystems.getDefault().getPath(lrdDirectory.getPath());
				if (Files.getFileStore(path).supportsFileAttributeView(java.nio.file.attribute.DosFileAttributeView.class))
					Files.setAttribute(path, "dos:hidden", true);
			}
			File lrdFile = lrdObject.getLRDFile();
		    // FileWriter replaces any existing content of the file and uses the platform default
		    // encoding.
		    FileWriter fstream = new FileWriter(lrdFile);
		    BufferedWriter out = new BufferedWriter(fstream);
		    out.write(rootNode.getXmlString());
		    out.flush(); //Flush the buffer and write to file.
		    out.close();

		}

	}

}
