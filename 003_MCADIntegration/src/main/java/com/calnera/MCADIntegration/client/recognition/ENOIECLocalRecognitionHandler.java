/*
 * Works out, for each object in a request's cadobjectlist, whether it is new, unchanged or
 * modified by reading its local LRD data. That data may come from the object's own LRD file or
 * from one found through its compositions or parent. The result is written back onto each node as
 * status, phid, lrdversion and stamp attributes, and nodes that already carry a phid are passed to
 * ENOIECLocalRecognitionHandlerNoLRD. The other public methods key LRD objects by cadid or phid,
 * re-attach object and LRD files, copy attributes between nodes and LRD objects, and pass LRD
 * writing to an XML handler. The constructor fills the shared fields that every later call reads.
 */
package com.calnera.MCADIntegration.client.recognition;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.cache.ENOIECCache;
import com.calnera.MCADIntegration.client.composition.identify.ENOIECIdentifier;
import com.calnera.MCADIntegration.client.recognition.lrd.ENOIECLRDFactory;
import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.client.recognition.lrd.v1.ENOIECFullLRDObject;
import com.calnera.MCADIntegration.client.recognition.xml.ENOIECLRDXMLFactory;
import com.calnera.MCADIntegration.client.recognition.xml.ENOIECLRDXMLHandler;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.ENOIEFLRDVersionUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 *Recognizes the objects of a request against the local LRD data.
 *Objects that already carry a physical id are passed on to
 *ENOIECLocalRecognitionHandlerNoLRD.
 */
public class ENOIECLocalRecognitionHandler implements ENOIECRecognitionHandlerItf {
	
	/**
	 * The constructor sets these; if getClientGCO throws, the exception is printed and gco and
	 * noLRDRecogHandler stay null.
	 */
	ENOIEFClientGlobalConfigObject gco = null;
	String integrationName = null;
	ENOIECLocalRecognitionHandlerNoLRD noLRDRecogHandler = null;
	DSCClientContext clientContext = null;
	
	public ENOIECLocalRecognitionHandler(String integrationNameTemp,DSCClientContext clientCtx) {
		try {
			this.integrationName = integrationNameTemp;
			this.clientContext = clientCtx;
			// integrationName and clientContext are assigned first because the configuration
			// lookup and the no-LRD handler are built from them.
			this.gco = clientContext.getClientGCO(integrationName);
			this.noLRDRecogHandler = new ENOIECLocalRecognitionHandlerNoLRD(integrationName,clientCtx); 
		} catch (DSCClientException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionHandlerItf#recognize(com.calnera.MCADIntegration.utils.xml.IEFXmlNode)
	 */
	public Map<String, ENOIECLRDObject> recognize(IEFXmlNode requestNode) {
		
		// Nodes are keyed by cadid, so when two nodes share a cadid only the later one is
		// recognized, and HashMap iteration gives no fixed processing order.
		IEFXmlNode reqCadObjectListNode = requestNode.getChildByName("cadobjectlist");
		Map<String,IEFXmlNode> mCadIdIEFXmlNodeMap = getCadIdObjectNodeMap(reqCadObjectListNode);
		Collection<IEFXmlNode> iefXmlNodes = mCadIdIEFXmlNodeMap.values();
		// LRD objects for the whole request are read once, with TYPE_OBJECT_WITHOUT_FILE entries
		// already removed by getLRDMap.
		Map<String, ENOIECLRDObject> mCadIdLRDObjectMap = getLRDMap(requestNode);
		
		for (IEFXmlNode current : iefXmlNodes) {
			
			String phid=current.getAttribute("phid");
			// The cast expects the XML handler to return full LRD objects, which are updated from
			// the node at the end of each pass.
			ENOIECFullLRDObject fullLRDObject = (ENOIECFullLRDObject) mCadIdLRDObjectMap.get(current.getAttribute("cadid"));
			// Only nodes without a phid, null or empty, go through local LRD lookup; all others
			// are delegated.
			if( phid == null || "".equalsIgnoreCase(phid) ){			
				
				String status = "";
				String objectChangeStamp = "";
				String mCEStamp = "";
				String phId = "";
				// The request's default LRD version is used unless an LRD object is found, whose
				// own version then replaces it.
				String lrdVer= ENOIEFLRDVersionUtil.getLatestLRDVersionDefaultWrite(requestNode);
				String mContCEStamp = "";
				
				ENOIECLRDObject lrdObj = getLRDObject(current,mCadIdIEFXmlNodeMap);
				
				// No LRD file found, or recognizeasnew set to true, gives status UNKNOWN with
				// empty phid and stamps.
				if( null == lrdObj ) {
					status = "UNKNOWN";
				} else {
					
					// A parent LRD describes the object inside another file, so the object is
					// matched through relationships first and then through the child found by its
					// identifier.
					if( lrdObj.isParentLRD() ) {
						ENOIECLRDObject relObj = null;
						
						// recognizing on the basis of REL in the file
						if( fullLRDObject != null ) {
							relObj = recognizeFromRel(fullLRDObject,lrdObj);
						}
						
						if( relObj == null ) {
							String cadId = ENOIECLRDFactory.getIdentifier(gco, current);
							relObj = lrdObj.getChildObject(cadId);
						}
						
						if( relObj == null ) {
							status = "UNKNOWN";
						} else {
							phId = relObj.getPhysicalId();
							mCEStamp = relObj.getCEStamp();
							mContCEStamp = relObj.getMacroCEStamp();
							status = "EXISTS";							
							
							lrdVer = lrdObj.getVersion();
						}
						
					} else {
						// For an own LRD the file's lastModified time is compared as text with the
						// stored stamp, for example stored "1000" against file "2000" gives
						// MODIFIED; a missing file yields "0", and a null stored stamp also gives
						// MODIFIED.
						String cachedObjChangeStamp = getFileTimeStamp(lrdObj.getObjectFile());
						objectChangeStamp = lrdObj.getObjectChangeStamp();
						if( !cachedObjChangeStamp.equalsIgnoreCase(objectChangeStamp) ) {
							status = "MODIFIED";
						} else {
							status = "EXISTS";
						}
						phId = lrdObj.getPhysicalId();
						mCEStamp = lrdObj.getCEStamp();
						mContCEStamp = lrdObj.getMacroCEStamp();
						lrdVer = lrdObj.getVersion();
						// Relationship nodes of the request without a phid get one from matching
						// relationship objects in this LRD.
						updateRelNode(requestNode,lrdObj);
					}
					
					// A node flagged modified="true" is reported MODIFIED even when its stamps
					// match, but an UNKNOWN status is never changed.
					String isWritable = current.getAttribute("modified");
					if( "true".equalsIgnoreCase(isWritable) && !status.equals("UNKNOWN") ) {
						status = "MODIFIED";
					}
				}
				// These four attributes are written for every locally recognized node, so an
				// unknown object ends with phid and macroceStamp set to empty strings.
				current.setAttributeValue("status", status);
				current.setAttributeValue("phid",phId);
				current.setAttributeValue("lrdversion", lrdVer);
				current.setAttributeValue("macroceStamp", mContCEStamp);
				
				// objectChangeStamp is only filled in the own-LRD branch and ceStamp only when
				// found, so an existing attribute value is kept when nothing new was found.
				if( !"".equalsIgnoreCase(objectChangeStamp)) {
					current.setAttributeValue("objectChangeStamp", objectChangeStamp);					
				}
				if( !"".equalsIgnoreCase(mCEStamp)) {
					current.setAttributeValue("ceStamp", mCEStamp);					
				}
			} else {
				// PhysicalId exists, do not check on any factor
				this.noLRDRecogHandler.recognizePerNode(requestNode, current);
			}
			
			// Runs after the attributes are set in either branch, so the full LRD object copies
			// the status and phid just written.
			if( fullLRDObject != null ) {
				fullLRDObject.updateLRDObjectFromXml(current);
			}
		}
		
		// The returned map holds the same LRD objects that were updated in place above.
		return mCadIdLRDObjectMap;
	}
	
	/**
	 * For each relationship node with a reluuid, finds relationship objects of lrdObj whose id
	 * matches ignoring case and copies their phid, but never overwrites a phid the node already
	 * has.
	 */
	private void updateRelNode( IEFXmlNode requestNode, ENOIECLRDObject lrdObj ){
		IEFXmlNode relNode = requestNode.getChildByName("relationshiplist");
        
        // No relationshiplist, or an empty one, leaves the request unchanged.
        if( relNode == null || relNode.isEmpty() ) 
      	  return;
        Enumeration reels =  relNode.elements();
        while(reels.hasMoreElements()) 
        {
      	  IEFXmlNode relNodes = (IEFXmlNode)reels.nextElement();
      	  String uuid = relNodes.getAttribute("reluuid");
  		  if( uuid == null ) 
  			  continue;
  		  List<ENOIECLRDObject> relObjectList = lrdObj.getRelObjects();
  		  for( ENOIECLRDObject current : relObjectList){
  			  String id = current.getId();
  			  if( id != null && id.equalsIgnoreCase(uuid) ){
  		    	  String phid = current.getPhysicalId();
  		    	  String relPhIdAttr = relNodes.getAttribute("phid");
                                    if (relPhIdAttr != null && !relPhIdAttr.isEmpty()) {
                                        continue;
                                    }
  		    	  relNodes.setAttributeValue("phid",phid);
  		      }
  		  }
        }
	}
	
	/**
	 * Finds the child that a parent LRD records for this file: a relationship shared by the file's
	 * child LRD parent rels and the parent's rel objects gives a child phid, which is then looked
	 * up among the parent's structure objects; null when any step fails.
	 */
	private ENOIECLRDObject recognizeFromRel( ENOIECFullLRDObject fullLRDObject, ENOIECLRDObject lrdObj) {
		ENOIECLRDObject childLRDObj = null;
		List<ENOIECLRDObject> fileLrdRelObjList= fullLRDObject.getChildLRDObject().getParentRels();
		List<ENOIECLRDObject> lrdRelObjList= lrdObj.getRelObjects();
		ENOIECLRDObject relObj = getRelObjFromFileRelLrdList(fileLrdRelObjList,lrdRelObjList);
		
		if( relObj != null ) {
			String refCadId = relObj.getChildPhid();
			if( refCadId != null && !"".equalsIgnoreCase(refCadId) )
				childLRDObj = getchildLRDObjStructureLrdList(refCadId,lrdObj.getStructureObjects());
		}
		
		return childLRDObj;
	}
	
	/**
	 * The file's relationships are scanned in order and the first whose id equals,
	 * case-sensitively, a parent relationship id wins; null or empty ids never match.
	 */
	private ENOIECLRDObject getRelObjFromFileRelLrdList(List<ENOIECLRDObject> fileLrdRelObjList, List<ENOIECLRDObject> lrdRelObjList){
		for (ENOIECLRDObject fileRelObj : fileLrdRelObjList) {
			String id = fileRelObj.getId();
			for (ENOIECLRDObject lrdRelObj : lrdRelObjList) {
				String cmpId = lrdRelObj.getId();
				if( id != null && cmpId != null && !id.isEmpty()&& !cmpId.isEmpty() )
					if( id.equals(cmpId) )
						return lrdRelObj;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first structure object whose physical id equals the given id exactly, or null
	 * when none does.
	 */
	private ENOIECLRDObject getchildLRDObjStructureLrdList(String fileLrdRelObjChildPId, List <ENOIECLRDObject> lrdObjStructurelist) {
		for (ENOIECLRDObject structureObj : lrdObjStructurelist) {
			String id = structureObj.getPhysicalId();
			
			if( id.equals(fileLrdRelObjChildPId) )
				return structureObj;
		}
		return null;
	}
	
	/**
	 * Resolves which LRD file describes this node: its own by default, or, when
	 * shouldCheckInParent says so, one from a composition and then from the parent, in which case
	 * the object is flagged as coming from a parent LRD.
	 */
	private ENOIECLRDObject getLRDObject(IEFXmlNode current,Map<String,IEFXmlNode> iefxmlNodeMap) {
		
		ENOIECLRDObject lrdObject = null;
		boolean isPaLRD = false;
		File objectFile = null;
		File lrdFile = null;
		Map<String,File> cachedObjectFileMap  = null;
		
		// The value "true" here forces a null result, so the object is treated as not yet known.
		String doReset = current.getAttribute("recognizeasnew");
		cachedObjectFileMap = ENOIECLRDFactory.getObjectFileLRDFile(gco,current);
		
		ENOIECLRDXMLHandler lrdXMLHandler = new ENOIECLRDXMLHandler(gco, clientContext);
		
		try {	
			// see if object can be checked in its parent file
			boolean shouldCheckInParent = shouldCheckInParent(current);
			
			if( shouldCheckInParent ) {				
				
				isPaLRD = true;
				cachedObjectFileMap = getObjectFileLRDFileFromComposition(current,iefxmlNodeMap);
				
				// Falls back to the parent when no composition exists or the composition search
				// ended on a missing LRD file.
				if( null == cachedObjectFileMap ||  ( null != cachedObjectFileMap && !cachedObjectFileMap.get("lrdfile").exists() )) {
					// find if object has parent
					cachedObjectFileMap = getObjectFileLRDFileFromParent(current,iefxmlNodeMap);
				}
			}
			
			if( null != cachedObjectFileMap ) {
				objectFile = cachedObjectFileMap.get("objectfile");
				lrdFile = cachedObjectFileMap.get("lrdfile")	;
				
				// A map whose lrdfile does not exist yields null, which the caller reports as
				// UNKNOWN.
				if( lrdFile.exists()) {
					if( "true".equals(doReset)) {
						lrdObject = null; // reset LRD
					} else {
						lrdObject = lrdXMLHandler.readLRDFile(lrdFile);
						lrdObject.setObjectFile(objectFile);
						lrdObject.setIsParentLRD(isPaLRD);
					}
				}
			}
		} catch( FileNotFoundException | MCADException | NullPointerException e ) {			
			// File, MCAD and null-pointer errors are printed and whatever was assigned so far is
			// returned, which is null unless reading the LRD file succeeded.
			e.printStackTrace();
		}
		
		return lrdObject;
	}
	
	/**
	 * Looks outside the object's own LRD when its object file is missing, or when it has
	 * composition entries and either its LRD file is missing or its type is of class
	 * TYPE_OBJECT_WITHOUT_FILE.
	 */
	private boolean shouldCheckInParent(IEFXmlNode current) {
		
		boolean shouldCheckInPa = false;
		
		List<String> compositionList = ENOIECIdentifier.identifyComposition(current);
		Map<String,File> parentCachedFileMap =  ENOIECLRDFactory.getObjectFileLRDFile(gco,current);
		File objectFile = parentCachedFileMap.get("objectfile");
		File lrdFile = parentCachedFileMap.get("lrdfile");
		String type = current.getAttribute("type");
		
		if( !objectFile.exists() || ( !compositionList.isEmpty() && !lrdFile.exists()) || ( !compositionList.isEmpty() && gco.isTypeOfClass(type,"TYPE_OBJECT_WITHOUT_FILE")))
			shouldCheckInPa = true;
		else
			shouldCheckInPa = false;
		
		return shouldCheckInPa;
	}
	
	/**
	 * Only the first parent id is used; a parent absent from the request gives null, and a parent
	 * without its own LRD file is searched through its compositions, which gives null when it has
	 * none.
	 */
	private Map<String,File> getObjectFileLRDFileFromParent(IEFXmlNode current, Map<String,IEFXmlNode> iefxmlNodeMap) {
		Map<String,File> parentCachedFileMap = null;
		
		List<String> parentLst = ENOIECIdentifier.identifyParent(current);
		if( !parentLst.isEmpty() ) {
			IEFXmlNode parentNode = iefxmlNodeMap.get(parentLst.get(0));
			if( parentNode == null )
				return null;
			
			parentCachedFileMap =  ENOIECLRDFactory.getObjectFileLRDFile(gco,parentNode);
			if(!parentCachedFileMap.get("lrdfile").exists()) {
				parentCachedFileMap = getObjectFileLRDFileFromComposition(parentNode,iefxmlNodeMap);
			}
		}
		
		return parentCachedFileMap;
	}
	
	/**
	 * Returns the map of the first composition whose LRD file exists; if none exists the last map
	 * tried is returned, so callers must check the file again, and an empty composition list gives
	 * null.
	 */
	private Map<String, File> getObjectFileLRDFileFromComposition(IEFXmlNode current, Map<String, IEFXmlNode> iefxmlNodeMap) {
		
		Map<String,File> compositionCachedFileMap = null;
		List<String> compositionLst = ENOIECIdentifier.identifyComposition(current);
		
		if( !compositionLst.isEmpty() ) {
		
			for (String cadid : compositionLst) {
				IEFXmlNode compositionNode = iefxmlNodeMap.get(cadid);
				compositionCachedFileMap = ENOIECLRDFactory.getObjectFileLRDFile(gco,compositionNode);
				if(compositionCachedFileMap.get("lrdfile").exists())
					break;
			}
		}
		
		return compositionCachedFileMap;
	}
	
	
	/**
	 * Builds the cadid-to-node index used by recognize and the parent and composition lookups; a
	 * repeated cadid keeps the last node.
	 */
	private Map<String, IEFXmlNode> getCadIdObjectNodeMap(IEFXmlNode cadObjectListNode) {
		Map<String, IEFXmlNode> mCadIdObjectNodeMap = new HashMap<String, IEFXmlNode>();
		
		Enumeration reels =  cadObjectListNode.elements();
		while(reels.hasMoreElements()){
			
			IEFXmlNode relNode = (IEFXmlNode)reels.nextElement();
			String cadId = relNode.getAttribute("cadid");
			
			mCadIdObjectNodeMap.put(cadId,relNode);
		}
		
	
		return mCadIdObjectNodeMap;
	}

	/**
	 * File.lastModified returns 0 for a missing file, so such a file compares as "0".
	 */
	private String getFileTimeStamp(File objectFile) {
		return Long.toString(objectFile.lastModified());
	}

	/**
	 * Returns an empty map when no XML handler fits the request; otherwise the handler's
	 * cadid-keyed map with file-less types removed.
	 */
	public Map<String, ENOIECLRDObject> getLRDMap(IEFXmlNode requestNode) 
    {
        Map<String, ENOIECLRDObject> mCadIdLRDObjectMap = new HashMap<String, ENOIECLRDObject>();

        ENOIECLRDXMLHandler lrdXMLHandler = ENOIECLRDXMLFactory.getLRDXMLHandler(requestNode, gco, clientContext);

        if( lrdXMLHandler != null ) {
            mCadIdLRDObjectMap = lrdXMLHandler.getLRDObjects(requestNode);
            // The filter removes entries from this same map, so its return value is not needed
            // here.
            getmCadIdLRDObjectExceptSpecificTypes(mCadIdLRDObjectMap);
        }

        return mCadIdLRDObjectMap;
    }
	
	/**
	 * Drops, through the iterator, every LRD object whose classification contains
	 * TYPE_OBJECT_WITHOUT_FILE, changing the caller's map.
	 */
	private Map<String, ENOIECLRDObject>  getmCadIdLRDObjectExceptSpecificTypes(Map<String, ENOIECLRDObject> mCadIdLRDObjectMap){
		
		Iterator<ENOIECLRDObject> cadObjects = mCadIdLRDObjectMap.values().iterator();
		
		while (cadObjects.hasNext()) {
			ENOIECLRDObject cadObject = cadObjects.next();
			if(cadObject.getClassification().contains("TYPE_OBJECT_WITHOUT_FILE"))
				cadObjects.remove();
		}
		
		return mCadIdLRDObjectMap;
	}
	
    /**
     * Re-keys the handler's LRD objects by physical id without filtering types; objects sharing a
     * physical id keep only the last one iterated.
     */
    @Override
    public Map<String, ENOIECLRDObject> getPhIdLRDMap(IEFXmlNode requestNode) 
    {
        Map<String, ENOIECLRDObject> mPhIdLRDObjectMap = new HashMap<String, ENOIECLRDObject>();

        ENOIECLRDXMLHandler lrdXMLHandler = ENOIECLRDXMLFactory.getLRDXMLHandler(requestNode, gco, clientContext);

        if (lrdXMLHandler == null) {
            return mPhIdLRDObjectMap;
        }
        Map<String, ENOIECLRDObject> mCadIdLRDObjectMap = lrdXMLHandler.getLRDObjects(requestNode);
        Iterator<ENOIECLRDObject> itr = mCadIdLRDObjectMap.values().iterator();

        while (itr.hasNext()) {
            ENOIECLRDObject lrdObject = itr.next();

            mPhIdLRDObjectMap.put(lrdObject.getPhysicalId(), lrdObject);
        }

        return mPhIdLRDObjectMap;
    }

	/**
	 * Maps each cadid in the request to the LRD object found under its phid, re-attaching current
	 * object and LRD files before recomputing the change stamp, so the stamp reflects the files
	 * now on disk.
	 */
	@Override
	public Map<String, ENOIECLRDObject> getCadidLRDMap(Map<String, ENOIECLRDObject> mPhIdLRDObjectMap, IEFXmlNode requestNode) 
    {
        IEFXmlNode reqCadObjectList = null;
        // The cadobjectlist sits under an info child when one exists, otherwise directly under the
        // request.
        IEFXmlNodeImpl info = (IEFXmlNodeImpl) requestNode.getChildByName("info");
        if (info != null) {
            reqCadObjectList = info.getChildByName("cadobjectlist");
        } else {
            reqCadObjectList = requestNode.getChildByName("cadobjectlist");
        }

        Map<String, ENOIECLRDObject> mCadIdLRDObjectList = new HashMap<String, ENOIECLRDObject>();
        Map<String, File> cachedObjectFileMap = null;
        ENOIECLRDObject lrdObject = null;
        String phId = null;
        String cadId = null;
        // Cadids listed in the shared cache under userSkippedCadidList are left out of the result.
        List<String> skipUserOperations = (List<String>) ENOIECCache.getENOIECCache().getCache("userSkippedCadidList");
        Enumeration enu = reqCadObjectList.elements();

        while (enu.hasMoreElements()) {
            IEFXmlNode node = (IEFXmlNode) enu.nextElement();
            phId = node.getAttribute("phid");
            cadId = node.getAttribute("cadid");

            if (skipUserOperations != null && skipUserOperations.contains(cadId)) {
                continue;
            }

            cachedObjectFileMap = ENOIECLRDFactory.getObjectFileLRDFile(integrationName, node);
            File objectFile = cachedObjectFileMap.get("objectfile");
            File lrdFile = cachedObjectFileMap.get("lrdfile");

            // The returned map shares its objects with mPhIdLRDObjectMap, so the file and stamp
            // updates are visible through both.
            if (mPhIdLRDObjectMap != null) {
                lrdObject = mPhIdLRDObjectMap.get(phId);
                if (lrdObject != null) {
                    lrdObject.setObjectFile(objectFile);
                    lrdObject.setLRDFile(lrdFile);
                    lrdObject.computeObjectChangeStamp();
                    mCadIdLRDObjectList.put(cadId, lrdObject);
                }
            }
        }
        return mCadIdLRDObjectList;
    }
	
    /**
     * Re-attaches the current object and LRD file paths to the LRD objects of each listed cadid
     * without recomputing change stamps; cadids with no entry are skipped.
     */
    public void updateLRDObjs(Map<String, ENOIECLRDObject> mCadIdLRDObjectList, IEFXmlNode requestNode) {
        IEFXmlNode node;
        IEFXmlNode reqCadObjectList = null;
        String cadId = null;
        IEFXmlNodeImpl info = (IEFXmlNodeImpl) requestNode.getChildByName("info");
        if (info != null) {
            reqCadObjectList = info.getChildByName("cadobjectlist");
        } else {
            reqCadObjectList = requestNode.getChildByName("cadobjectlist");
        }
        File objectFile = null;
        File lrdFile = null;
        Map<String, File> cachedObjectFileMap = null;
        Enumeration enu = reqCadObjectList.elements();

        while (enu.hasMoreElements()) {
            node = (IEFXmlNode) enu.nextElement();
            cadId = node.getAttribute("cadid");

            cachedObjectFileMap = ENOIECLRDFactory.getObjectFileLRDFile(integrationName, node);
            objectFile = cachedObjectFileMap.get("objectfile");
            lrdFile = cachedObjectFileMap.get("lrdfile");
            
            ENOIECLRDObject lrdObject = mCadIdLRDObjectList.get(cadId);

            if (lrdObject != null) {
                lrdObject.setObjectFile(objectFile);
                lrdObject.setLRDFile(lrdFile);
            }
        }
    }
	
	/**
	 * Exchanges attributes between each request node and its LRD object: stream objects take their
	 * hashcode from the new attribute map, others copy hashcode and, if missing, the file name
	 * onto the node, and all copy mxtype. Every listed cadid is expected to have an LRD object,
	 * and every stream object an attribute map entry.
	 */
	public void updateRequestAndLRDObjs(IEFXmlNode requestNode, Map<String, ENOIECLRDObject> mCadIdLRDObjectList,Map<String, Map<String, String>> mCadIdNewAttributeMap)
    {
        IEFXmlNode reqCadObjectList = null;
        IEFXmlNode info = (IEFXmlNode) requestNode.getChildByName("info");
        if (info != null) {
            reqCadObjectList = info.getChildByName("cadobjectlist");
        } else {
            reqCadObjectList = requestNode.getChildByName("cadobjectlist");
        }
        String cadId = null;
        String fileName = null;
        String streamKind = null;
        Enumeration enu = reqCadObjectList.elements();

        while (enu.hasMoreElements()) {
            IEFXmlNode node = (IEFXmlNode) enu.nextElement();
            cadId = node.getAttribute("cadid");
            fileName = node.getAttribute("filename");
            streamKind = node.getAttribute("streamkind");

            ENOIECLRDObject lrdObject = mCadIdLRDObjectList.get(cadId);

            if (streamKind != null && !"".equals(streamKind)) 
            {
                lrdObject.setHashCode(mCadIdNewAttributeMap.get(cadId).get("hashcode"));
            } else {
                if ((fileName == null) || ("".equals(fileName))) {
                    node.setAttributeValue("filename", lrdObject.getObjectFile().getName());
                }
                node.setAttributeValue("hashcode", lrdObject.getHashCode());
            }

            node.setAttributeValue("mxtype", lrdObject.getMxType());

            // Files are re-attached and the stamp recomputed last, after the node's filename may
            // have been filled, so the file lookup uses the final node attributes.
            Map<String, File> cachedObjectFileMap = ENOIECLRDFactory.getObjectFileLRDFile(integrationName, node);
            File objectFile = cachedObjectFileMap.get("objectfile");
            File lrdFile = cachedObjectFileMap.get("lrdfile");

            if (lrdObject != null) {
                lrdObject.setObjectFile(objectFile);
                lrdObject.setLRDFile(lrdFile);
                lrdObject.computeObjectChangeStamp();
            }
        }
    }

    /**
     * Uses the handler chosen for this request to write or refresh the LRD data of the given
     * objects.
     */
    @Override
    public void createOrUpdateLRD(IEFXmlNode requestNode,Map<String, ENOIECLRDObject> mCadIdLRDObjectList) 
    {
        ENOIECLRDXMLHandler lrdXMLHandler = ENOIECLRDXMLFactory.getLRDXMLHandler(requestNode, gco, clientContext);
        lrdXMLHandler.createOrUpdateLRD(requestNode, mCadIdLRDObjectList);
    }

    /**
     * Writes the objects through a handler chosen without a request; an IOException is printed and
     * not passed on.
     */
    @Override
    public void createOrUpdateLRD(List<ENOIECLRDObject> lrdObjectLst) 
    {
        ENOIECLRDXMLHandler lrdXMLHandler = ENOIECLRDXMLFactory.getLRDXMLHandler(gco, clientContext);
        try {
            lrdXMLHandler.writeToFile(lrdObjectLst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the handler's createAndHideLRDFolder on the client's worker thread, passing the root
     * list as the single element of the argument array.
     */
    @Override
	public void createAndHideLRDFolder(List<ENOIECLRDObject> rootObjList) throws IOException 
    {
		ENOIECLRDXMLHandler lrdXMLHandler = ENOIECLRDXMLFactory.getLRDXMLHandler(gco, clientContext);
		
		IEFWorkerThread workerThread = clientContext.getWorkerThread();
		
		Object obj[] = new Object[1];
		obj[0] = rootObjList;
		
		// run the folder creation on the worker thread
	    workerThread.executeTask(lrdXMLHandler, "createAndHideLRDFolder", obj , false);
	}
    
    /**
     *  This Method is updating the LRDObject information
     *  fetched from the Cache file
     */
	public void updateInformationFromCache(IEFXmlNode requestNode,Map<String, ENOIECLRDObject> mPhIdLRDObjectMap)
    {
        // Reads only the top-level cadobjectlist and, for every node, writes filename, mxtype,
        // hashcode and an oid equal to the phid from the LRD object found under that phid, so
        // every phid is expected to be present in the map.
        String phId = null;
        String fileName = null;
        String mxType = null;
        String hashCode = null;
        
        IEFXmlNode reqCadObjectList = requestNode.getChildByName("cadobjectlist");
        Enumeration enu = reqCadObjectList.elements();

        while (enu.hasMoreElements()) {
            IEFXmlNode node = (IEFXmlNode) enu.nextElement();
            phId = node.getAttribute("phid");
            
		    ENOIECLRDObject lrd = mPhIdLRDObjectMap.get(phId);    

            fileName = lrd.getObjectFile().getName();
            mxType = lrd.getMxType();
            hashCode = lrd.getHashCode();

            node.setAttributeValue("filename", fileName);
            node.setAttributeValue("mxtype", mxType);
            node.setAttributeValue("oid", phId);
            node.setAttributeValue("hashcode", hashCode);
        }
   }

    /**
     *  This Method is creating the LRDObject information
     *  fetched from the Cache file; stream objects get a copy
     */
    public Map<String, ENOIECLRDObject> getCadidLRDMapForCache(IEFXmlNode requestNode,
            Map<String, ENOIECLRDObject> mPhIdLRDObjectMap) {
        // Builds a cadid-keyed map from the phid-keyed cache map; non-stream nodes share the
        // cached object, and nodes whose phid has no cached entry are skipped.
        String cadId = null;
        String phId = null;
        String streamKind = null;

        Map<String, ENOIECLRDObject> mCadIdLRDObjectList = new HashMap<String, ENOIECLRDObject>();
        ENOIECLRDObject lrdObject = null;
        IEFXmlNode reqCadObjectList = null;
		IEFXmlNode info = (IEFXmlNode)requestNode.getChildByName("info");
		
		// Same info-then-top-level lookup of the cadobjectlist as in getCadidLRDMap.
		if(info != null)
			reqCadObjectList = info.getChildByName("cadobjectlist");
		else
			reqCadObjectList = requestNode.getChildByName("cadobjectlist");
		
        Enumeration enu = reqCadObjectList.elements();

        while (enu.hasMoreElements()) {
            IEFXmlNode node = (IEFXmlNode) enu.nextElement();
            phId = node.getAttribute("phid");
            cadId = node.getAttribute("cadid");
            streamKind = node.getAttribute("streamkind");

            // A non-empty streamkind marks a stream object, which gets its own ENOIECLRDObject so
            // later changes such as a new hashcode do not reach the cached one.
            if (streamKind != null && !"".equals(streamKind)) {
                lrdObject = new ENOIECLRDObject(mPhIdLRDObjectMap.get(phId));
            } else
                lrdObject = mPhIdLRDObjectMap.get(phId);
            if (lrdObject != null) {
                mCadIdLRDObjectList.put(cadId, lrdObject);
            }
        }
        return mCadIdLRDObjectList;
    }
}
