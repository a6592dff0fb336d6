package com.calnera.MCADIntegration.client.recognition.xml;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.recognition.lrd.ENOIECLRDFactory;
import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECFullLRDObject;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * ENOIECLRDXMLHandler.java
 * 
 * This class handles all the operation on the LRD XML UI or i/o
 * 
 */
public class ENOIECLRDXMLHandler {
	
	ENOIEFClientGlobalConfigObject gco = null;
	DSCClientContext clientContext = null;
	MCADLogger clientDebugLog = null;

	public ENOIECLRDXMLHandler(ENOIEFClientGlobalConfigObject gco, DSCClientContext clContext) {
		this.gco = gco;
		this.clientContext = clContext;
		this.clientDebugLog = clContext.getDebugLogger();
	}
	
	/**
	 * Method is used for reading an XML node and
	 * store it into a map of LRD objects 
	 * 
	 * @param Node  IEF node object
	 * @return map of cadid and LRD object with structure defined
	 */
	public Map<String, ENOIECLRDObject> getLRDObjects(IEFXmlNode Node) {
			// Relationship objects are read before the structure is built, since structure
			// building looks them up by rid.
			Map<String, ENOIECLRDObject> mCadIdLRDObject = readCadObjNode(Node);
			Map<String, ENOIECLRDObject> mRIdLRDObject = readRelationshipListNode(Node);
			prepareStructure(Node, mCadIdLRDObject, mRIdLRDObject);
			
			return mCadIdLRDObject;

	}
	
	/**
	 * This method creates the structure of the LRD XML. It basically
	 * fetches each structure element node under structure (or under its
	 * active and family nodes) and builds the structure below it
	 *
	 * @param Node XML Node
	 * @param Map of <cadid, LRD object> corresponding to cadid's present in cadobjectlist
	 * @param Map of <rid, LRD relationship object> corresponding to rid's present in Relationshiplist for some relationship objects only
	 */
	protected void prepareStructure(IEFXmlNode Node, Map<String, ENOIECLRDObject> mCadIdLRDObject,
			Map<String, ENOIECLRDObject> mRIdLRDObject) {
		IEFXmlNode structureNode = MCADXMLUtils.getChildNodeWithName(Node, "structure");
		if (structureNode != null) {
			IEFXmlNode activeNode = MCADXMLUtils.getChildNodeWithName(structureNode, "active");
			IEFXmlNode familyNode = MCADXMLUtils.getChildNodeWithName(structureNode, "family");

			
			try {
				Enumeration<?> elements;
				// Without an "active" node every child of structure is a structure element. With
				// one, a "family" node is also required, since familyNode is used without a null
				// check.
				if(null == activeNode){
					elements = structureNode.elements();
					while (elements.hasMoreElements()) {
						IEFXmlNode structElement = (IEFXmlNode) elements.nextElement();
						buildStructureUnderNode(structElement, Node, mCadIdLRDObject, mRIdLRDObject);
					}

				}
				else
				{
					elements = activeNode.elements();
					while (elements.hasMoreElements()) {
						IEFXmlNode activeElement = (IEFXmlNode) elements.nextElement();
						buildStructureUnderNode(activeElement, Node, mCadIdLRDObject, mRIdLRDObject);
					}
					elements = familyNode.elements();
					while (elements.hasMoreElements()) {
						IEFXmlNode familyElement = (IEFXmlNode) elements.nextElement();
						buildStructureUnderNode(familyElement, Node, mCadIdLRDObject, mRIdLRDObject);
					}
					
				}
			} catch (Exception e) {
				clientDebugLog.printStackTrace(e);
			}
		}
	}
	
	
	private boolean buildStructureUnderNode(IEFXmlNode structureElement, IEFXmlNode cadObjectNode,
		Map<String, ENOIECLRDObject> mCadIdLRDObject, Map<String, ENOIECLRDObject> mRIdLRDObject) throws Exception {
			boolean status = true;
			
			try {
				Vector<?> structureElementVector = getChildObjectNodeList(structureElement,
						"cadobject");

				if (structureElementVector != null && structureElementVector.size() > 0) {
					IEFXmlNode structElementChild = null;
					Enumeration<?> structureElements = structureElementVector.elements();
					while (structureElements.hasMoreElements()) {
						structElementChild = (IEFXmlNode) structureElements.nextElement();
						build(structElementChild, structureElement, mCadIdLRDObject, mRIdLRDObject);
					}
				}
			} catch (Exception e) {
				clientDebugLog.printStackTrace(e);
				throw e;
			}

			return status;
	}
	
	private Vector<IEFXmlNode> getChildObjectNodeList(IEFXmlNode parent, String childToSearch) {
		
		Enumeration<?> elements = parent.elements();
		Vector<IEFXmlNode> childObjectNodeVector = new Vector<IEFXmlNode>();
		
		while (elements.hasMoreElements()) {
			IEFXmlNode childNode = (IEFXmlNode) elements.nextElement();
			String name = childNode.getName();
			if (name.equals(childToSearch)) {
				childObjectNodeVector.addElement(childNode);
			}
		}
		return childObjectNodeVector;
	}
	
	

	private boolean build(IEFXmlNode childElement, IEFXmlNode parent,
		Map<String, ENOIECLRDObject> mcadIdLRDObject, Map<String, ENOIECLRDObject> mRIdLRDObject) throws Exception {
			boolean status = true;
			try {

				// find its structure if any
				buildStructureUnderNode(childElement, parent, mcadIdLRDObject, mRIdLRDObject);

				// Add relationship object as child in corresponding LRD object
				status = createRelationship(childElement, parent, mcadIdLRDObject, mRIdLRDObject);

			} catch (Exception e) {
				clientDebugLog.printStackTrace(e);
			}

			return status;
	}
	
	
	/**
	 * Creates the relationship details by adding the LRD object of dpe and dpt.
	 * The method also adds the relationship object and the child object to the
	 * LRD objects listed in the parent's composition.
	 * 
	 * @param childElement
	 * @param parent
	 * @param mcadIdLRDObject
	 * @param mRIdLRDObject
	 * @return false if the relationship or its parent/child objects are not found, else true. 
	 * @throws Exception 
	 */
	private boolean createRelationship(IEFXmlNode childElement, IEFXmlNode parent,
			Map<String, ENOIECLRDObject> mcadIdLRDObject, Map<String, ENOIECLRDObject> mRIdLRDObject)

			throws Exception {
			boolean status = true;
			
			String relationshipRId = "";
			String parentCadId = "";
			String childElementCadId = "";
			
			try {
				IEFXmlNode relationshipNode = MCADXMLUtils.getChildNodeWithName(childElement, "relationship");
				relationshipRId = relationshipNode.getAttribute("rid");
				parentCadId = parent.getAttribute("cadid");
				childElementCadId = childElement.getAttribute("cadid");
				
				ENOIECLRDObject relationshipLRDObject = mRIdLRDObject.get(relationshipRId);
				if(null == relationshipLRDObject)
					return false;
					
				ENOIECLRDObject parentLRDObject = null;
				ENOIECLRDObject childLRDObject = null;
				ENOIECFullLRDObject childFullLRDObject = null;
				
				// get all the info required to populate parent/child relationship for LRD objects						
				String topnode = relationshipLRDObject.getTopNode();
				// For "dpt" the structure parent node holds the parent object. For "dpe" the roles
				// swap and the nested element is the parent. Any other top node leaves both null
				// and returns false.
				if(topnode.equals("dpt")){
					parentLRDObject = mcadIdLRDObject.get(parentCadId);
					// Values in the cadid map are cast to the full LRD type, so a map built with
					// another LRD type would fail here with ClassCastException, which is caught
					// and logged below.
					childFullLRDObject = (ENOIECFullLRDObject) mcadIdLRDObject.get(childElementCadId);
					if (null != childFullLRDObject)
						childLRDObject = childFullLRDObject.getChildLRDObject();
				}
				else if(topnode.equals("dpe")){
					parentLRDObject = mcadIdLRDObject.get(childElementCadId);
					childFullLRDObject = (ENOIECFullLRDObject) mcadIdLRDObject.get(parentCadId);
					if (null != childFullLRDObject)
										childLRDObject = childFullLRDObject.getChildLRDObject();
				}
				
				if(null == parentLRDObject || childLRDObject == null)
						return false;
					
				//update the parent child relationship for LRD Object objects accordingly
				parentLRDObject.addChild(relationshipLRDObject);
				parentLRDObject.addChild(childLRDObject);
				
				relationshipLRDObject.addChild(childLRDObject);
				childLRDObject.addParentRel(relationshipLRDObject);

				parentLRDObject.addRelObject(relationshipLRDObject);
				parentLRDObject.addStructureObject(childLRDObject);
				ENOIECLRDObject parentCompLRDObj =  ((ENOIECFullLRDObject)parentLRDObject).getCompositionLRDObject();
				ENOIECLRDObject childCompLRDObj = childFullLRDObject.getCompositionLRDObject();
				// Every composition sibling of the parent also receives the relationship and
				// child, unless it already holds the child's composition object. An id missing
				// from the map gives a null compObject and ends the loop through the caught
				// exception.
				if (null != parentCompLRDObj) {
					List<String> compositionIds = parentCompLRDObj.getCompositionIds();
					for (String compositionId : compositionIds) {
						ENOIECLRDObject compObject = mcadIdLRDObject.get(compositionId);
						if (!compObject.getChildren().contains(childCompLRDObj)) {
							compObject.addChild(relationshipLRDObject);
							compObject.addChild(childLRDObject);
						}
					}

				}

			} catch (Exception e) {
				clientDebugLog.printStackTrace(e);

			}

			return status;
	}
		
	/**
	 * @param Node IEF node reference
	 * @return hash-map of rid and LRD object
	 */
	protected Map<String, ENOIECLRDObject> readRelationshipListNode(IEFXmlNode Node) {
		IEFXmlNode rNode = MCADXMLUtils.getChildNodeWithName(Node, "relationshiplist");
		return getmCadIdLRDObject(Node, rNode);
	}
	
	
	/**
	 * @param Node IEF node reference
	 * @return hash-map of cadid and LRD object
	 */

	protected Map<String, ENOIECLRDObject> readCadObjNode(IEFXmlNode Node) {
		IEFXmlNode cObjNode = MCADXMLUtils.getChildNodeWithName(Node, "cadobjectlist");
		Map<String, ENOIECLRDObject> mCadIdLRDObject = getmCadIdLRDObject(Node, cObjNode);
		prepareComposition(mCadIdLRDObject);
		return mCadIdLRDObject;
	}
	
	/**
	 * Populate CAD ID and LRD Object map
	 * 
	 * @param Node IEF node reference
	 * @param listNode list node to read and prepare LRD map 
	 * @return hash-map of cadid and LRD object
	 */
	private Map<String, ENOIECLRDObject> getmCadIdLRDObject(IEFXmlNode Node, IEFXmlNode listNode) {
		Map<String, ENOIECLRDObject> mCadIdLRDObject = new HashMap<String, ENOIECLRDObject>();
		ENOIECLRDObject lrdObject = null;
		
		if (listNode != null) {
			Enumeration<?> elements  = listNode.elements();
			while (elements.hasMoreElements()) {
				IEFXmlNode cadNode = (IEFXmlNode) elements.nextElement();
				// Derived-output, document, visualization and BRep objects are left out of the
				// map. A cadid repeated in the list keeps only the last object.
				if(!isDerivedOutputLike(cadNode))
				{
					lrdObject = ENOIECLRDFactory.getLRDObject(gco, Node, cadNode);
					mCadIdLRDObject.put(lrdObject.getCadId(), lrdObject);
				}
			}
		
		}
		
		return mCadIdLRDObject;
	}
	
	protected boolean isDerivedOutputLike(IEFXmlNode cadObjectNode) {
		String cadObjectType  = cadObjectNode.getAttribute("type");
		String cadObjectRelType  = cadObjectNode.getAttribute("cadrelationship");
		
		// A non-empty type decides the result, and the cadrelationship attribute is checked only
		// when the type is missing or empty.
		if(null != cadObjectType && !"".equalsIgnoreCase(cadObjectType)) {
		return gco.isTypeOfClass(cadObjectType, "TYPE_DERIVED_OUTPUT_LIKE") || gco.isTypeOfClass(cadObjectType, "TYPE_DO_DOCUMENT_LIKE") 
				|| gco.isTypeOfClass(cadObjectType, "TYPE_VISUALIZATION_LIKE") || gco.isTypeOfClass(cadObjectType, "TYPE_BREP_LIKE");
		} else if (null != cadObjectRelType && !"".equalsIgnoreCase(cadObjectRelType)) {
			return gco.isRelationshipOfClass(cadObjectRelType, "REL_DERIVED_OUTPUT_LIKE") || gco.isRelationshipOfClass(cadObjectRelType, "REL_DO_DOCUMENT_LIKE")
					|| gco.isRelationshipOfClass(cadObjectRelType, "REL_VISUALIZATION_LIKE") || gco.isRelationshipOfClass(cadObjectRelType, "REL_BREP_LIKE");
		}
		
		return false;
	}


	private String getFileContent(String filePath) {

		String lrdContent = "";
		BufferedReader reader = null;
		
	    try {  
			FileReader fr = new FileReader(filePath);
			reader = new BufferedReader(fr);
			StringBuffer buff = new StringBuffer();
			String a;
			// readLine drops line breaks, so the content is the lines joined with no separator. On
			// a read error the text read so far is discarded and an empty string is returned.
			while ((a = reader.readLine()) != null) {
				buff.append(a);
			}
		
			lrdContent = buff.toString();
			reader.close();

		} catch (IOException e) {
			clientDebugLog.printStackTrace(e);
		}
	       
	        
		return lrdContent;
		
	}
	
	/**
	 * Reads an LRD XML file and converts it from xmlNode to an LRD object
	 * @param lrdFile LRD file to be parsed
	 * @return Parsed LRD object  
	 * @throws FileNotFoundException 
	 * @throws MCADException 
	 * @throws NullPointerException 
	 */
	public ENOIECLRDObject readLRDFile(File lrdFile) throws FileNotFoundException, MCADException, NullPointerException {

		IEFXmlNode docNode = null;
		String lrdContent = getFileContent(lrdFile.getPath());
		docNode = MCADXMLUtils.parse(lrdContent, "UTF8");

		ENOIECLRDObject lrdMainLRDObject = null;
		
		String version = docNode.getAttribute("version");
		
		lrdMainLRDObject = ENOIECLRDFactory.getLRDObjectFromLRDFile(docNode, version);

		Enumeration<?> elements = docNode.elements();
		while (elements.hasMoreElements()) {
			IEFXmlNode childNode = (IEFXmlNode) elements.nextElement();
			
			// Only "structure", "rel" and "composition" children are attached; other children are
			// ignored. Composition objects become children but are not added as structure or
			// relationship objects.
			if (childNode.getName().equals("structure")) {
				
				ENOIECLRDObject structureLRDObject = ENOIECLRDFactory.getLRDObjectFromLRDFile(childNode, version);
				
				//update the child relationship for LRD Object objects accordingly
				lrdMainLRDObject.addChild(structureLRDObject);
				lrdMainLRDObject.addStructureObject(structureLRDObject);
			
			}
			
			if (childNode.getName().equals("rel")) {
				
				ENOIECLRDObject relationObject = ENOIECLRDFactory.getLRDObjectFromLRDFile(childNode, version);
				
				//update the child relationship for LRD Object objects accordingly
				lrdMainLRDObject.addChild(relationObject);
				lrdMainLRDObject.addRelObject(relationObject);
			}
			
			if (childNode.getName().equals("composition")) {
				
				ENOIECLRDObject compObj = ENOIECLRDFactory.getLRDObjectFromLRDFile(childNode, version);
				
				//update the child relationship for LRD Object objects accordingly
				lrdMainLRDObject.addChild(compObj);
			}
			
		}
		
		lrdMainLRDObject.setLRDFile(lrdFile);
		
		return lrdMainLRDObject;
	}
	
	/**
	 * This method would write a file to disk each for every LRD object in vector
	 * These files are nothing but a XML with LRD information for each object.
	 * The corresponding CAD file which is the primary object is not written here.
	 * 
	 * If the number of objects is low, then a writeLRDObjectToFile method is called 
	 * else the objects are split into sets and sent to a thread pool, each of the threads taking on a
	 * set of LRD objects to write to disk.
	 * 
	 *
	 * @param lrdobjectList list of LRD objects ready to be written to disk
	 * @throws IOException
	 */
	public void writeToFile(final Collection<ENOIECLRDObject> lrdobjectList) throws IOException {
		final List<ENOIECLRDObject> lrdObjectList = new ArrayList<>();
		
		clientDebugLog.logDebug("[ENOIECLRDXMLHandler.writeToFile] input LRD objects to be written on disk: " + lrdobjectList);
		
		// Only selected objects backed by a file are written. Their change stamp is computed here,
		// before any worker thread sees them.
		for (ENOIECLRDObject lrdObject : lrdobjectList) {
			if(lrdObject.isSelected() && !lrdObject.getClassification().contains("TYPE_OBJECT_WITHOUT_FILE") &&
						!lrdObject.getClassification().contains("TYPE_3DEXPERIENCE_LIKE")) {
				lrdObject.computeObjectChangeStamp();
				lrdObjectList.add(lrdObject);
			}
		}
			
		clientContext.getWorkerThread().isTaskSuccessful();

		clientDebugLog.logDebug("[ENOIECLRDXMLHandler.writeToFile] Total LRDObjects submitted to executor: " + lrdObjectList.size());

		
		// Only more than 20 objects are split across a pool. A pool size larger than the list is
		// capped to the list size when partitioning, so partitionSize is always at least 1.
		if (lrdObjectList.size() > 20) {
			int totalTasks = 0;
			
			//default pool size, can be overridden through the NOOFTHREADSFORLRDPOOL environment variable
			int threadPoolSize = 4;
			// The value is used only when it is all digits. Zero falls back to 4, and a negative
			// sign fails the pattern.
			String threadPoolSizeEnv = System.getenv("NOOFTHREADSFORLRDPOOL");
			if(null != threadPoolSizeEnv && !threadPoolSizeEnv.isEmpty() && threadPoolSizeEnv.matches("\\d+")) {
				threadPoolSize = Integer.parseInt(threadPoolSizeEnv);
				if (threadPoolSize == 0)
					threadPoolSize = 4;
			}
			clientDebugLog.logDebug("[ENOIECLRDXMLHandler.writeToFile] Thread Pool Size for writing LRD: " + threadPoolSize);

			ExecutorService executor = Executors.newFixedThreadPool(threadPoolSize);
			
			List<List<ENOIECLRDObject>> listOfLRDObjectList = getListOfLRDObjectList(lrdObjectList, threadPoolSize);
			
			Future<?>[] handles = new Future[listOfLRDObjectList.size()];
			
			for (List<ENOIECLRDObject> subLRDObjectList : listOfLRDObjectList) {
				// Each task gets its own handler from the factory instead of sharing this instance
				// across threads.
				ENOIECLRDXMLHandler lrdXMLHandler = ENOIECLRDXMLFactory.getLRDXMLHandler(this.gco, this.clientContext);
				
				Vector<Object> taskArgs = new Vector<>(2);
				taskArgs.add(0, subLRDObjectList);
				taskArgs.add(1, lrdXMLHandler);

				ENOIECLRDWorkerThread lrdLRDWorker = new ENOIECLRDWorkerThread(taskArgs);
				handles[totalTasks] = executor.submit(lrdLRDWorker);
				totalTasks++;
			}

			// shutdown lets submitted tasks finish but accepts no more. The get calls below block
			// until every task ends; interrupts and task failures are logged, not rethrown, so
			// writeToFile returns normally even if some files were not written.
			executor.shutdown();

			for (int m = 0; m < totalTasks; m++) {
				if (handles[m] != null) {
					try {
						handles[m].get();
					} catch (InterruptedException e) {
						clientDebugLog.printStackTrace(e);
					} catch (ExecutionException e) {
						clientDebugLog.printStackTrace(e);
					}
				}
			}
		} else {
			writeLrdObjectToFile(lrdObjectList);
		}

	}
	
	private List<List<ENOIECLRDObject>> getListOfLRDObjectList(List<ENOIECLRDObject> lrdObjectList, int threadPoolSize) {
		List<List<ENOIECLRDObject>> listOfLRDObjectList = new ArrayList<List<ENOIECLRDObject>>();
		
		// Example: 23 objects on 4 threads gives partitionSize 5 and leftOver 3, so the loop makes
		// four lists of 5 from indexes 0 to 19. Stepping by partitionSize up to size minus
		// leftOver always yields exactly threadPoolSize lists.
		threadPoolSize = Math.min(threadPoolSize, lrdObjectList.size());
		int partitionSize = lrdObjectList.size() / threadPoolSize;
		int leftOver = lrdObjectList.size() % threadPoolSize;

		for (int i = 0; i < lrdObjectList.size() - leftOver; i += partitionSize) {
			List<ENOIECLRDObject> subLRDObjectList = new ArrayList<ENOIECLRDObject>();
			for (int k = i; k < i + partitionSize; k++) {
				subLRDObjectList.add(lrdObjectList.get(k));
			}
			listOfLRDObjectList.add(subLRDObjectList);
		}
		
		// spread the remaining objects one by one over the first partitions
		if (leftOver > 0) {
			int locLeftOver = leftOver;
			int i = 0;
			for (; i < leftOver; i++) {
				if (locLeftOver > 0) {
					List<ENOIECLRDObject> subLRDObjectList = listOfLRDObjectList.get(i);
					subLRDObjectList.add(lrdObjectList.get(lrdObjectList.size()- locLeftOver));
					locLeftOver--;
				}
			}
		}
		
		return listOfLRDObjectList;
	}
	
	
	/**
	 * Method writes the LRD Object to a file
	 * 
	 * @param lrdobjectList
	 * @throws IOException
	 */
	void writeLrdObjectToFile(final List<ENOIECLRDObject> lrdobjectList) throws IOException {
		IEFXmlNode Node;
		FileWriter fw;
		BufferedWriter bw;
		int totalLRDCreated = 0;
		
		clientDebugLog.logDebug("[ENOIECLRDXMLHandler.writeLrdObjectToFile] lrdobjectList size: " + lrdobjectList.size());

		for (ENOIECLRDObject lrdObject : lrdobjectList) {
			try {
				Node = lrdObject.getXMLFormat(null);
				File lrdFile = lrdObject.getLRDFile();
				
				// Each object overwrites its own LRD file. The first IOException stops the loop
				// and propagates, leaving earlier files written.
				fw = new FileWriter(lrdFile);
				bw = new BufferedWriter(fw);
				bw.write(Node.getLRDXmlString());
				bw.flush();
				bw.close();
				totalLRDCreated++;

			} catch (IOException e) {
				clientDebugLog.printStackTrace(e);
				throw e;
			} 
		}
		
		clientDebugLog.logDebug("[ENOIECLRDXMLHandler.writeLrdObjectToFile] Total LRD files created: " + totalLRDCreated);

	}
	
	public void createOrUpdateLRD(IEFXmlNode lrdObjectNode, Map<String, ENOIECLRDObject> mRIdLRDObject) {
	}
	
	public void createAndHideLRDFolder(ArrayList<ENOIECLRDObject> lrdobjectList) throws IOException {
		clientDebugLog.logDebug("[ENOIECLRDXMLHandler.createAndHideLRDFolder] entered...");
		int totalFolderCreated = 0;
			
			try {
				 for(ENOIECLRDObject lrdObject : lrdobjectList) {
					 // Checking the interrupt flag per object lets a caller cancel between
					 // folders. The cancel is logged and the method returns without an error.
					 if(Thread.interrupted()) {
						 throw new InterruptedException();
					 }
					 List<String> cadObjectClassification = lrdObject.getClassification();
					 if (lrdObject.isSelected() && !cadObjectClassification.contains("TYPE_OBJECT_WITHOUT_FILE") &&
								!cadObjectClassification.contains("TYPE_3DEXPERIENCE_LIKE")) {
						 			try {
								File lrdFolderPath = lrdObject.getLRDDirectory();
								// mkdir is false when the folder already exists, so existing
								// folders are neither re-hidden nor counted. The dos:hidden
								// attribute is set only on file systems that support the DOS
								// view.
								if (lrdFolderPath.mkdir()) {
										java.nio.file.Path path = FileSystems.getDefault().getPath(lrdFolderPath.getPath());
										if (Files.getFileStore(path).supportsFileAttributeView(java.nio.file.attribute.DosFileAttributeView.class))
											Files.setAttribute(path, "dos:hidden", true);
										totalFolderCreated++;
								}
						 	} catch (IOException ioException) {
						 		clientDebugLog.printStackTrace(ioException);
						 		throw ioException;
			 				} 
					 } // selected object
				 } // for
				 clientDebugLog.logDebug("[ENOIECLRDXMLHandler.createAndHideLRDFolder] Total Folder count: " + totalFolderCreated);
			}catch (InterruptedException cancelException) {
				clientDebugLog.logDebug("[ENOIECLRDXMLHandler.createAndHideLRDFolder] Task interrupted by caller");
			}
	}
	
	public void prepareComposition(Map<String, ENOIECLRDObject> mCadIdLRDObject) {
		Set<Entry<String, ENOIECLRDObject>> lrdSet = mCadIdLRDObject.entrySet();
		for (Entry<String, ENOIECLRDObject> entry: lrdSet) {
			ENOIECFullLRDObject compObj = (ENOIECFullLRDObject)entry.getValue();
			ENOIECLRDObject compLrd = compObj.getCompositionLRDObject();
			if (null != compLrd) {
			List<String> compIdsList = compLrd.getCompositionIds();
			for (String compId : compIdsList) {
				// Each listed composition id gets the composition object as a child. An id with no
				// entry in the map gives null and throws.
				ENOIECLRDObject interObj = mCadIdLRDObject.get(compId);
				interObj.addChild(compLrd);
				}
			}
		}
	}
}
