package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADServerGeneralUtil {

    private MCADMxUtil _util = null;
    private MCADGlobalConfigObject _GlobalConf = null;
    MCADServerResourceBundle serverResourceBundle = null;
    private boolean isDebugOn = false;   


    /**
     * Gets Drawing EBOM Name and Design Ids for a given Business objectId based on the Relationship.
     *
     * @param doObject BusinessObject.
     * @param objID HashSet.
     * @param objName StringBuffer.
     * @return HashSet.
     * @throws Exception if the operation fails
     */

    public HashSet getDrawingEBOMNameAndDesignIds(Context context,BusinessObject doObject,HashSet objID,StringBuffer objName)  throws Exception

    {

        String relName = MCADMxUtil.getActualNameForAEFData(context,"relationship_AssociatedDrawing");

          BusinessObjectList boList = (BusinessObjectList)_util.getRelatedBusinessObjects(context, doObject, relName, "to");
          HashSet temObjId = new HashSet();
          if(boList!=null && boList.size()>0)
          {
              for(int i=0;i<boList.size();i++){
                  // A comma goes before every entry once objName holds any text, whether or not
                  // this pass appends a name.
                  if(!(objName.toString().equals("")))
                      objName.append(",");
                  BusinessObject bo = (BusinessObject)boList.getElement(i);
                  bo.open(context);
                  String id = bo.getObjectId();
                  String type = _util.getAttributeForBO(context,id,getActualNameForAEFData(context,"attribute_CADType")); 
             
                  // A null or empty CAD type counts as a design object. Only "drawing" and
                  // "presentation", in any case, are followed further.
                  if(type == null || "".equals(type) || (!(type.equalsIgnoreCase("drawing")) && !(type.equalsIgnoreCase("presentation")))) {
                      String instanceName = "";
                      // For an instance whose top-level family uses "single" exposition, the
                      // family's name is reported instead of the instance's name.
                      if (_GlobalConf.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")) {
                          String familyId = getTopLevelFamilyObjectForInstance(context,id);
                          String exposureType = _util.getAttributeForBO(context,familyId,MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-EBOMExpositionMode"));
                          if (null!=exposureType && "single".equalsIgnoreCase(exposureType)) {
                              BusinessObject boFamily = new BusinessObject(familyId);
                              boFamily.open(context);
                              instanceName = boFamily.getName();
                              boFamily.close(context);
                          } else
                          instanceName = bo.getName();
                      } else
                          instanceName = bo.getName();
                      objName.append(instanceName);
                      temObjId.add(id);
                  }
                  else {
                      // objID holds the drawings already visited and is shared across the
                      // recursion. A drawing reached twice, including through a cycle of
                      // AssociatedDrawing links, is expanded only once.
                      if(!(objID.contains(id))) {
                          objID.add(id);
                          // The ids from nested drawings join this call's result, while their
                          // names go into the same objName.
                          temObjId.addAll(getDrawingEBOMNameAndDesignIds(context,bo, objID, objName));
                      }
                  }
                  bo.close(context);
              }
          }
        return temObjId;
    }

    /**
     * Checks if the Part is Released compares with the MajorStates.
     *
     * @param context Context.
     * @param objID String.
     * @param majorStates String.
     * @return boolean.
     * @throws MatrixException if the operation fails
     */
    public boolean isPartReleased(Context context,String objID,String majorStates) throws MatrixException {
        boolean isObjReleased = false;
        String objectIdList[] = {objID};
        StringList objectStates = new StringList(3);
        objectStates.add("current");        
        objectStates.add("state");

        BusinessObjectWithSelectList objSelectList = BusinessObject.getSelectBusinessObjectData(context , objectIdList, objectStates);

        BusinessObjectWithSelect bows = (BusinessObjectWithSelect)objSelectList.getElement(0);
        String currentState = bows.getSelectData("current");
        StringList stateList = bows.getSelectDataList("state");
        // lastIndexOf gives the position in the state list, so the comparison goes by order in the
        // policy, not by name.
        int currentStateindex = stateList.lastIndexOf(currentState);
        int releasedStateindex = stateList.lastIndexOf(majorStates);
        if(currentStateindex>=releasedStateindex)
            isObjReleased = true;
        return isObjReleased;
    }

    /**
     * If the part is released creates new Revision.
     * else compares the development revision sequence with revision sequence of CAD model type.
     *
     * @param context Context.
     * @param objectId String.
     * @param sCompanyDevelopmentPolicy String.
     * @return BusinessObject.
     * @throws Exception if the operation fails
     */
    protected BusinessObject getPartRevisionIfReleased(Context context, String objectId,String sCompanyDevelopmentPolicy, String developmentRevSeq,
              String revisionKey,String cadModelType,String majorStates,boolean throwError,String developmentPhaseName)throws Exception
    {
        String originalObjectId = objectId;
    	BusinessObject boPart = new BusinessObject(objectId);
    	boPart.open(context);
    	String sPartName = boPart.getName();
    	BusinessObject revisedPart = null;
    	// Positions follow the policy's state order. Example: states [Preliminary, Review,
    	// Release] with majorStates "Review" gives index 1. A current state of Review (1) or
    	// Release (2) then counts as released, and Preliminary (0) does not.
    	if (isPartReleased(context,objectId,majorStates)) {
    		// The revision is created in the part's own vault. The returned BusinessObject is
    		// built from the new id and is not opened.
    		revisedPart = boPart.revise(context, revisionKey,boPart.getVault());
    		objectId = revisedPart.getObjectId(context);
    		boPart.close(context);
    		revisedPart = new BusinessObject(objectId);
    	} else { 
    		// With throwError false, an unreleased part gives null as the result.
    		if (throwError) {
	
				Policy partPolicy = boPart.getPolicy(context);
				partPolicy.open(context);
				String sPartPolicy = partPolicy.getName();
	
				String partPolicyDevelopmentRevSeq = "";
				// The name "Development" is matched without case. Only in that case is the
				// sequence taken from the development-phase setting instead of the part's policy.
				if (developmentPhaseName.equalsIgnoreCase("Development")) {
					partPolicyDevelopmentRevSeq = MCADMxUtil.getRevisionSequenceForDevelopmentPhase(context);
				}else{
					partPolicyDevelopmentRevSeq = partPolicy.getSequence();
				}
				partPolicy.close(context);
	
				if (!developmentRevSeq.equals(partPolicyDevelopmentRevSeq)){
					// Hashtable rejects null values, so a null policy name or cadModelType raises
					// NullPointerException here.
					Hashtable args = new Hashtable(3);
					args.put("CADPOLICY", sCompanyDevelopmentPolicy);
					args.put("PARTPOLICY", sPartPolicy);	
					MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.RevisionSequenceCADandDevMisMatch",args),null);
				}
				Hashtable args = new Hashtable(3);
				args.put("NAME", sPartName);
				args.put("CADMODELTYPE", cadModelType);
				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.partRevAndCADModelRevMismatch",args),null);
	
				boPart.close(context);
    			revisedPart = new BusinessObject(originalObjectId);
	
    		} else {
    			boPart.close(context);
			}
    	}
    	return revisedPart;
    }

    /**
     * check the EBOM for given  list of instances is restricted on design.
     *
     * @param context Context.
     * @param instanceList Object ID's of  Instances.
     * @return "false", or "true|" followed by the type, name and revision of the two differing instances.
     * @throws Exception if the operation fails
     */
    public String isEBOMRestrictedOnDesign(Context context,java.util.ArrayList instanceList) throws Exception {
        String EBOMRestrictedOnDesign = "false";

        String attrCAD                   = getActualNameForAEFData(context, "attribute_CADType");
        String attrQuantity              = MCADMxUtil.getActualNameForAEFData(context, "attribute_Quantity");
        String attrQuantityDotted = "attribute" + "["+ attrQuantity+ "]";
        String attrExcludeFromEBOM       = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ExcludeFromBOM");
        String attrExcludeFromEBOMDotted  = "attribute" + "["+ attrExcludeFromEBOM+ "]";


        int child0QuantityTotal = 0;
        java.util.Hashtable parentRelData = new java.util.Hashtable();
        java.util.Hashtable parentRelChildData = new java.util.Hashtable();
        StringList relProjectionStmts = new matrix.util.StringList();
        relProjectionStmts.addElement("id");
        relProjectionStmts.addElement(attrQuantityDotted);
        relProjectionStmts.addElement(attrExcludeFromEBOMDotted);

        for(int i = 0; i < instanceList.size(); i++) {

            Hashtable children = _GlobalConf.getRelationshipsOfClass("AssemblyLike");
            Hashtable temp = getFirstLevelChildAndRelIds(context,(String)instanceList.get(i), true, children,null);
            java.util.ArrayList tempList = new java.util.ArrayList();
            if(instanceList.size() != 1) {
                // The total is summed over every counted relationship of every counted child of
                // this instance.
                int childQuantityTotal = 0;
                for(java.util.Enumeration childIdList = temp.keys(); childIdList.hasMoreElements(); ) {
                    String childObjectId = (String) childIdList.nextElement();
                    String excludeFromEBOMChildVal = _util.getAttributeForBO(context, childObjectId,attrExcludeFromEBOM);
                    // A child counts only when its ExcludeFromBOM value is literally "false" in
                    // any case. A null or any other value leaves it out.
                    if(excludeFromEBOMChildVal == null || !"false".equalsIgnoreCase(excludeFromEBOMChildVal)){
                        continue;
                    }
                    java.util.Vector childRelInfo = (java.util.Vector) temp.get(childObjectId);
                    HashMap relDataMap = new HashMap();
                    if(!childRelInfo.isEmpty()){
                        String[] childRel = new String[childRelInfo.size()];
                        childRelInfo.toArray(childRel);
                        RelationshipWithSelectList relwithsellist =  Relationship.getSelectRelationshipData(context,childRel, relProjectionStmts);
                        RelationshipWithSelect relWithSel = null;

                        for(int x = 0; x < relwithsellist.size(); x++) {
                            relWithSel = (RelationshipWithSelect)relwithsellist.getElement(x);
                            String quantity = relWithSel.getSelectData(attrQuantityDotted);
                            String excludeFromEBOMParentVal = relWithSel.getSelectData(attrExcludeFromEBOMDotted);
                            String parentRelId = relWithSel.getSelectData("id");
                            // The same "false"-only rule applies to the relationship's own
                            // ExcludeFromBOM value. Skipped relationships add no quantity.
                            if(excludeFromEBOMParentVal == null || !"false".equalsIgnoreCase(excludeFromEBOMParentVal)){
                                continue;
                            }
                            relDataMap.put(parentRelId, quantity);
                        }
                    }
                    for (int y = 0; y < childRelInfo.size(); y++) {

                        String tempRelId = (String)childRelInfo.elementAt(y);

                        if(relDataMap.containsKey(tempRelId)){
                            String childQuantityForParent = (String)relDataMap.get(tempRelId);
                            // The quantity is parsed with the bundle's locale, and intValue
                            // truncates. "2.5" in an English locale adds 2, and so does "2,5" in a
                            // German one. An empty or unparseable quantity raises ParseException.
                            childQuantityTotal = childQuantityTotal + NumberFormat.getInstance(serverResourceBundle.getLocale()).parse(childQuantityForParent).intValue();
                        }
                    }
                    if(childQuantityTotal != 0){
                        tempList.add(childObjectId);
                    }
                }
                // The first instance's total is the reference. Any later instance whose total
                // differs ends the check at once, naming instance 0 and that instance.
                if(i==0){
                    child0QuantityTotal=childQuantityTotal;
                }
                if(child0QuantityTotal != childQuantityTotal){
                    return "true|"+getTNRDetails(context, (String)instanceList.get(0), (String)instanceList.get(i));
                }
                parentRelChildData.put((String)instanceList.get(i), new Integer(childQuantityTotal));
                parentRelData.put((String)instanceList.get(i), tempList);
            }else{
                // With a single instance, every first-level child is kept and no quantities are
                // read.
                parentRelData.put((String)instanceList.get(i), new ArrayList(temp.keySet()));
            }
        }
        // compare the children of every pair of instances
        for(int i = 0; i < instanceList.size(); i++) {
            String instance1 = (String)instanceList.get(i);
            ArrayList children1 = (ArrayList)parentRelData.get(instance1);
            ArrayList allChildSingleExpo = new ArrayList();
            for(int k = 0; k < children1.size(); k++) {
                String child = (String)children1.get(k);
                String childType = _util.getAttributeForBO(context, child, attrCAD);
                String childName = "";
                // For each child of instance1 that belongs to a family with "single" exposition,
                // this gathers the keys getFamilyStructureRecursively puts into mainAEBOM. It does
                // so for every id getAllRevisionVersionIds returns for that family. Children
                // already in the set are skipped.
                if (_GlobalConf.isTypeOfClass(childType, "TYPE_INSTANCE_LIKE") && !allChildSingleExpo.contains(child)) {
                    String familyId = getTopLevelFamilyObjectForInstance(context,child);
                    String exposureType = _util.getAttributeForBO(context,familyId,MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-EBOMExpositionMode"));
                    if (null!=exposureType && "single".equalsIgnoreCase(exposureType)) {
                        ArrayList allFamilyInstances = (ArrayList)getAllRevisionVersionIds(context,familyId);
                        Hashtable mainAEBOM = new Hashtable();
                        getFamilyStructureRecursively(context,(String[]) allFamilyInstances.toArray(new String[allFamilyInstances.size()]),mainAEBOM,null);
                        for(int l = 0; l < allFamilyInstances.size(); l++ ) 
                            allChildSingleExpo.addAll(((Hashtable)mainAEBOM.get((String)allFamilyInstances.get(l))).keySet());
                    }
                }
            }

            // j also takes the value i, so each instance is compared with itself as well as with
            // every other one.
            for(int j = 0; j < instanceList.size(); j++) {
                String instance2 = (String)instanceList.get(j);
                ArrayList children2 = (ArrayList)parentRelData.get((String)instanceList.get(j));

                if(((Integer)parentRelChildData.get(instance1)).intValue() != ((Integer)parentRelChildData.get(instance2)).intValue()) {

                    return "true|"+getTNRDetails(context, (String)instanceList.get(i), (String)instanceList.get(j));
                }

                for(int k = 0; k < children2.size(); k++) {			            
                    String child = (String)children2.get(k);
                    String childType = _util.getAttributeForBO(context, child, attrCAD);
                    String exposureType = "";
                    if (_GlobalConf.isTypeOfClass(childType, "TYPE_INSTANCE_LIKE")) {
                        String familyId = getTopLevelFamilyObjectForInstance(context,child);
                        exposureType = _util.getAttributeForBO(context,familyId,MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-EBOMExpositionMode"));
                    }
                    // A "multiple" child must appear directly among instance1's children. A
                    // "single" child must be in the gathered family set. Any other child must
                    // match a revision or version of one of instance1's children.
                    if ("multiple".equalsIgnoreCase(exposureType)) {
                        if (!(children1.contains(child))) 
                            return "true|"+getTNRDetails(context, (String)instanceList.get(i), (String)instanceList.get(j));
                    } else if ("single".equalsIgnoreCase(exposureType)) {
                        if (!(allChildSingleExpo.contains(child))) 
                            return "true|"+getTNRDetails(context, (String)instanceList.get(i), (String)instanceList.get(j));
                    } else {
                        // This list is rebuilt for every such child of instance2, with one lookup
                        // per child of instance1 each time.
                        ArrayList allFamlyInsts = new ArrayList();
                        for(int l = 0; l < children1.size(); l++) 
                            allFamlyInsts.addAll((ArrayList)getAllRevisionVersionIds(context,(String)children1.get(l)));

                        if (!(allFamlyInsts.contains(child))) 
                            return "true|"+getTNRDetails(context, (String)instanceList.get(i), (String)instanceList.get(j));
                    }


                }
            }
        }
        return EBOMRestrictedOnDesign;
    }

    /**
     * Builds "type|name|revision|type|name|revision", for example "Part|P1|A|Part|P2|B". A caller
     * splitting on "|" gets six fields only when no value itself contains "|".
     */
    private String getTNRDetails(Context context,String instance1,String instance2) throws MatrixException {
        StringBuffer sb = new StringBuffer();
        BusinessObject bo1 = new BusinessObject(instance1);
        bo1.open(context);
        sb.append(bo1.getTypeName());
        sb.append("|");
        sb.append(bo1.getName());
        sb.append("|");
        sb.append(bo1.getRevision());
        bo1.close(context);
        BusinessObject bo2 = new BusinessObject(instance2);
        bo2.open(context);
        sb.append("|");
        sb.append(bo2.getTypeName());
        sb.append("|");
        sb.append(bo2.getName());
        sb.append("|");
        sb.append(bo2.getRevision());
        bo2.close(context);
        return sb.toString();
    }


    public boolean isDrawingLike(Context context, String boId) throws Exception {
        boolean isDrawingLike = false;
        Hashtable drawingTypesMapInfo =null;
        String tnr = _GlobalConf.getEBOMRegistryTNR();
        // StringTokenizer drops empty tokens, so "Type||Rev" counts as two tokens, not three.
        StringTokenizer st = new StringTokenizer(tnr, "|");
        if(st.countTokens() < 3)
            MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.EBOMRegistryNotDefined"), null);
        String registryType = (String)st.nextElement();
        String registryName = (String)st.nextElement();
        String registryRevision = (String)st.nextElement();
        //create the configuration object
        IEFEBOMConfigObject configObject = new IEFEBOMConfigObject(context, registryType, registryName, registryRevision);
        drawingTypesMapInfo = configObject.getAttributeAsHashtable(IEFEBOMConfigObject.ATTR_DRAWING_RELATION_INFO, "\n", "|");
        String boType = _util.getCorrespondingType(context,boId);
        // A match is accepted either on the mapped type or on the object id used directly as a
        // key.
        if((boType != null && drawingTypesMapInfo.containsKey(boType))||drawingTypesMapInfo.containsKey(boId)){
            isDrawingLike = true;
        }
                
        return isDrawingLike;
    }


    public String getActiveInstanceId(Context context,String familyId) throws MCADException, MatrixException {
        String activeInstanceId = null;

        String relActiveInstance = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveInstance");

        StringList relSelects = new StringList();
        String relActiveInstanceWithDotted = "from[" + relActiveInstance + "].to.id";
        relSelects.add(relActiveInstanceWithDotted);
        BusinessObjectWithSelectList instListWithSelect = BusinessObject.getSelectBusinessObjectData(context, new String[]{familyId}, relSelects);

        // Only the first selected object is read. The value is null when no list comes back.
        if(instListWithSelect != null) {
            BusinessObjectWithSelect instWithSelect = (BusinessObjectWithSelect) instListWithSelect.getElement(0);
            activeInstanceId = instWithSelect.getSelectData(relActiveInstanceWithDotted);
        }

        return activeInstanceId;
    }


    /**
     * If present, this method gets the id of the Active Instance of the specified Family object.
     * Else it gets the id of the first Instance of the specified Family object.
     * @param context contains the user name and transaction id
     * @param familyId the Family id whose Instance id is to be returned
     * @return the id of the corresponding Instance object
     * @throws MCADException if the operation fails
     * @throws MatrixException if the operation fails
     */
    public String getInstanceIdFromFamilyIdForNavigation(Context context,String familyId) throws MCADException, MatrixException {
        String instanceID = familyId;
        String activeInstanceId = getActiveInstanceId(context,familyId);

        // The order of fallback is the active instance, then the first listed instance, then the
        // family id itself when the family has no instances.
        if (activeInstanceId != null && !activeInstanceId.equals("")) {
            instanceID = activeInstanceId;
        } else {
            Vector vInstancelist = getInstanceListForFamilyObject(context,familyId);                                

            if ((vInstancelist.size()) > 0) {
                instanceID = ((BusinessObject) vInstancelist.elementAt(0)).getObjectId();
            }
        }
        return instanceID;
    }

    /**
     * This method is used to get the Active Instance relationships connected to the specified
     * object (familyObject) and connect them to the Instance object (instanceObject).
     * The original relationships are removed unless familyObject is family-like.
     */
    public boolean shuffleActiveInstanceRelatinship(Context context,BusinessObject familyObject,BusinessObject instanceObject) throws MCADException, MatrixException, Exception {
        boolean isOperationSuccess = true;
        String attrCADValue = _util.getCADTypeForBO(context,familyObject);
        boolean isFamilyLike = _GlobalConf.isTypeOfClass(attrCADValue, "TYPE_FAMILY_LIKE");
        Hashtable activeInstanceRelInfo = getActiveInstanceRelationships(context,familyObject, isFamilyLike);
        // isFamilyLike is used both as the direction and as the copy flag. For a family-like
        // object its from-side Active Instance relationships are copied and left in place. For any
        // other object its to-side ones are removed and rebuilt on instanceObject.
        shuffleRelatinships(context,instanceObject, isFamilyLike, activeInstanceRelInfo);
        return isOperationSuccess;
    }

    /**
     * This method gets the ids of the Active Instance relationships connected
     * to the from or to side of the given bus object, mapped to the direction.
     */
    public Hashtable getActiveInstanceRelationships(Context context,BusinessObject busObj,boolean from) throws MatrixException, MCADException {
        Hashtable relIdnDirMap = new Hashtable();
        String activeInstRelName = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveInstance");
        relIdnDirMap = getAllRelationships(context, busObj, from, activeInstRelName);

        return relIdnDirMap;
    }
    
    
    
    /**
     * This method returns all the relationships of objects from or to side.
     */
    private Hashtable getAllRelationships(Context context,BusinessObject busObj,boolean from,String relName) throws MCADException, MatrixException {
        Hashtable retDataMap = new Hashtable();
        String sDirection = from?"from":"to";
        String type = "";
        StringList selList = new StringList();
        selList = new StringList();
        StringBuffer relIdBuffer = new StringBuffer();
        relIdBuffer.append(sDirection);
        relIdBuffer.append("[");
        relIdBuffer.append(relName);
        relIdBuffer.append("]");
        relIdBuffer.append(".id");
        //retrieve the related member information
        type = relIdBuffer.toString();
        selList.add(type);
        BusinessObjectWithSelectList oList = BusinessObject.getSelectBusinessObjectData(context, new String[]{busObj.getObjectId(context)}, selList);
        BusinessObjectWithSelect bosele = null;
        for (int i = 0; i < oList.size(); i++) {
            bosele = (BusinessObjectWithSelect) oList.elementAt(i);
            //populate the instance member information into the hashtable
            StringList relIDList = (StringList) bosele.getSelectDataList(type);                        
            if (relIDList != null){
                for (int relIDListIterator = 0; relIDListIterator < relIDList.size(); relIDListIterator++) {
                    // The relationship id is the key, so a repeated id is kept once. Every value
                    // is the same direction string.
                    retDataMap.put(relIDList.elementAt(relIDListIterator), sDirection);
                }
            }
        }
        return retDataMap;
    }

    /**
     * This internal method is called to perform the shuffle operation. Each
     * relationship in mapShuffleData is removed unless parameterCopy is set,
     * and a relationship of the same type and attributes is then connected
     * between newObj and the object at the other end.
     */
    private boolean shuffleRelatinships(Context context,BusinessObject newObj,boolean parameterCopy, Hashtable mapShuffleData) throws MCADException {
        boolean isShuffled = true;
        boolean from = false;
        Enumeration enumOfTheRels = null;
        try {
            enumOfTheRels = mapShuffleData.keys();
            while (enumOfTheRels.hasMoreElements()) {
                //get the map member pertaining to rel & return direction ids
                String relId = (String) enumOfTheRels.nextElement();
                String directionValue = (String) mapShuffleData.get(relId);
                BusinessObject currentObj = null;
                Relationship existingRel = new Relationship(relId);
                existingRel.open(context);
                String relName = existingRel.getTypeName();
                // "from" means busObj was the from end, so the object at the other end is the to
                // side. The flag passed to connectBusObjects records that side.
                if (directionValue.equals("from")) {
                    currentObj = existingRel.getTo();
                    from = true;
                } else {
                    currentObj = existingRel.getFrom();
                    from = false;
                }

                //Get all the attribute value pairs of the relationship
                Hashtable attributeValuePair = _util.getRelationshipAttrNameValMap(context,existingRel);
                if (!parameterCopy) {
                        existingRel.remove(context);
                }

                existingRel.close(context);
                // The check avoids building the message string when debugging is off.
                if(isDebugOn)
                    logDebug("[MCADServerGeneralUtil.shuffleRelatinships] : Copying on bus object "+currentObj.getTypeName()+" "+ currentObj.getName());
                _util.connectBusObjects(context, newObj.getObjectId(context), currentObj.getObjectId(context), relName, from, attributeValuePair);
            }
        } catch (MatrixException me) {
            String message = me.getMessage();
            log("[MCADServerGeneralUtil.shuffleRelatinships]:" + message, 6);
            // Only MatrixException is logged and passed on here. Other runtime errors leave the
            // loop unlogged, and relationships already handled stay as they are.
            MCADServerException.createException(message, me);
        }
        return isShuffled;
    }


    public ArrayList getAlreadyEBOMSynchedInstanceList(Context context,ArrayList instanceListToBeCheckForEBOMSynch,String majorFlag) throws Exception {
        ArrayList eBOMSynchedChildList = new ArrayList(); 
        String partSpecificationRelationship = getActualNameForAEFData(context,"relationship_PartSpecification");
        for (int i=0;i<instanceListToBeCheckForEBOMSynch.size();i++){
            String instanceId = (String)instanceListToBeCheckForEBOMSynch.get(i);
            BusinessObject instanceToBeCheckForSynch = new BusinessObject(instanceId);
            BusinessObjectList boList = getRelatedPartList(context,instanceToBeCheckForSynch,majorFlag,partSpecificationRelationship);
            // An instance counts as synched when at least one object is related through Part
            // Specification in the "to" direction. The input order is kept.
            if (boList.size() > 0 ) {
                eBOMSynchedChildList.add(instanceId);
            }
            
        }            

        return eBOMSynchedChildList;        
    }

    public BusinessObjectList getRelatedPartList(Context context,BusinessObject instance,String isMajorFlag,String partSpecificationRelationship) throws Exception{
        BusinessObjectList boListPart = new BusinessObjectList();
        if("true".equalsIgnoreCase(isMajorFlag)) {
            // With the major flag "true", the major object is checked, and the instance is used
            // when there is none.
            BusinessObject majorObject = _util.getMajorObject(context,instance);
            if(majorObject==null)
                majorObject = instance;
            boListPart = (BusinessObjectList)_util.getRelatedBusinessObjects(context, majorObject, partSpecificationRelationship, "to");
        } else {
            boListPart = (BusinessObjectList)_util.getRelatedBusinessObjects(context, instance, partSpecificationRelationship, "to");
        }
        return boListPart;
    }

    public static String getMatrixRelName(Context context,MCADGlobalConfigObject globalConfigObject,String iefRelName) {
        String relName = null;
        String newRelName = null;
        try{
            // Any failure while mapping the name yields null, so callers must handle a null
            // relationship name.
            newRelName = MCADMxUtil.getSymbolicName(context,"relationship",(String)MCADUtil.getActualTypeNameFromMappedString(globalConfigObject.getRelationshipName(iefRelName)));
            relName = getActualNameForAEFData(context,newRelName);

        }catch (Exception e) {
            relName = null;
        }
        return relName;
    }


}
