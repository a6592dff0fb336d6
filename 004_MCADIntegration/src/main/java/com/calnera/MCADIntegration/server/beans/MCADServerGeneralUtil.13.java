package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.util.StringList;

/**
 * Resolves the EBOM part related to a CAD object and decides whether objects take part in the
 * EBOM. Each lookup tries the current revision first, then other revisions, then a released part
 * revision.
 */
public class MCADServerGeneralUtil
{
    private MCADMxUtil _util = null;
    private MCADGlobalConfigObject _GlobalConf = null;
    MCADServerResourceBundle serverResourceBundle = null;
    /**
     * True only while a revision other than the current one is being searched. It is reset to
     * false before each such loop is left normally, so getRelatedPart can read it during that
     * window.
     */
    protected boolean ebomLatestPartIdFlag = false;

    /**
     * For instance-like types in "single" exposition mode, the part is looked up through the
     * top-level family object of the instance. Every other case goes to the five-argument
     * overload. Returns "" when no part qualifies.
     */
    public String getRelatedEBOMPart( Context context,  String CADId, String typeName,
                                      String relatedPartName, IEFEBOMConfigObject configObject, boolean CreateNewPart )  throws Exception
    {
        String relatedPartId          = "";
        String partMatchingRule       = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
        String relReleasePartState    = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_RELEASE_PART_STATE);
        boolean relReleaseFailOnNotFindingPart       = "true".equalsIgnoreCase(configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_FAIL_ON_NOT_FINDING_PART));
        String newPartreleasePhase = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_NEW_PART_RELEASE_PHASE);
        String ebomExpositionModeString="";
        if (_GlobalConf.isTypeOfClass(typeName, "TYPE_INSTANCE_LIKE")) { // Instance-like block
            Set instanceIds=new HashSet(1);            instanceIds.add(CADId);
            // Only one id was added, so the table is read back with CADId alone.
            Hashtable partFamilyTopLevelIdHt=getTopLevelFamilyObjectForInstanceIDs(context,instanceIds,true);
            String partFamilyTopLevelId=(String)partFamilyTopLevelIdHt.get(CADId);
            ebomExpositionModeString=_util.getAttributeForBO(context, partFamilyTopLevelId, MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMExpositionMode"));
            if ((null!=ebomExpositionModeString)&&
                    ("single".equalsIgnoreCase(ebomExpositionModeString))) { // Exposure mode is "single"
                String[] oids = { partFamilyTopLevelId };
                String partNumberString="";
                String BO_Revisions="revisions";
                String BO_Revisions_Id="revisions.id";
                String BO_Revisions_Revindex="revisions.revindex";
                String relActiveVer=MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
                String relVersionOf=MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
                String partTypeAttr=MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartTypeAttribute");
                // With a VersionOf name "VO", vofrel is "from[VO].to.", and a select such as
                // vofrel+"revision" reads the revision of the object this one is a version of.
                String vofrel="from["+relVersionOf+"].to.";
                String avrel="from["+relActiveVer+"].to.";
                StringBuffer avrelrev=new StringBuffer("revisions.");               avrelrev.append(avrel);               avrelrev.append(BO_Revisions);
                StringList parentSelects = new StringList(10);
                parentSelects.add("revision");
                parentSelects.add("type");
                parentSelects.add(BO_Revisions);
                parentSelects.add(BO_Revisions_Id);
                parentSelects.add(BO_Revisions_Revindex);
                parentSelects.add("revisions."+avrel+BO_Revisions);
                parentSelects.add("revisions."+avrel+BO_Revisions+".id");
                parentSelects.add("policy");
                parentSelects.add("policy.revision");
                parentSelects.add("attribute["+partTypeAttr+"]");
                parentSelects.add(vofrel+"revision");
                parentSelects.add(vofrel+"policy");
                parentSelects.add(vofrel+"policy.revision");
                BusinessObjectWithSelectList partFamilyObjList = BusinessObject.getSelectBusinessObjectData(context, oids, parentSelects);
                // Only one id was queried, so element 0 is its row.
                BusinessObjectWithSelect partFamilyObj = (BusinessObjectWithSelect) partFamilyObjList.elementAt(0);

                // The path is keyed by the current revision label; for revision "B" it reads
                // "revisions[B].revindex".
                String partFamilyRevIndex=partFamilyObj.getSelectData("revisions["+partFamilyObj.getSelectData("revision")+"].revindex");
                String partNumberAttrValue = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_NUMBER);
                Object[] args = null;
                String ruleCode = null;
                // Attempt 0: See if the current part is rev match
                StringList partFamilyRevs=partFamilyObj.getSelectDataList("revision");
                String partObjectId=partFamilyObj.getSelectData("revisions["+partFamilyRevs.get(0)+"].id");
                String partRevToOidRevIndex=partFamilyObj.getSelectData ("revisions["+partFamilyRevs.get(0)+"].revindex");
                // Entry 0 of the "revision" list is the current revision. isReplace is true only
                // when its revindex differs from partFamilyRevIndex.
                boolean isReplace=!partRevToOidRevIndex.equals(partFamilyRevIndex);
                String[] list={partObjectId};
                ArrayList partList=getFamilyStructureRecursively(context, list, new Hashtable(), null);
                if (null!=partList) {
                    if (0<partList.size()) {
                        relatedPartId=getRelatedPart (context, partList, relatedPartName, configObject, CreateNewPart, partNumberString, isReplace);                  }
                }
                // Attempt 1: See if a revision of the active version of the current revision is rev match
                if ("".equals(relatedPartId)) { // No match for current part revision; check if any other existing revision is a rev match
                    // Follows ActiveVersion from the current revision and tries every revision of
                    // the object it reaches.
                    StringList objectIdStringList=partFamilyObj.getSelectDataList("revisions["+partFamilyRevs.get(0)+"]."+avrel+BO_Revisions);
                    // Walks from the end of the list toward the start and stops at the first
                    // revision whose family yields a part.
                    for (int jj=objectIdStringList.size()-1; jj > -1; jj--) {
                        partObjectId=partFamilyObj.getSelectData("revisions["+partFamilyRevs.get(0)+"]."+avrel+"revisions["+objectIdStringList.get(jj)+"].id");
                        if((null!=partObjectId)&&(!"".equals(partObjectId))) {
                            String[] list1={partObjectId};
                            ArrayList partList1=getFamilyStructureRecursively(context, list1, new Hashtable(), null);
                            if (null!=partList1) {
                                if (0<partList1.size()) {
                                    relatedPartId=getRelatedPart (context, partList1, relatedPartName, configObject, CreateNewPart, partNumberString, isReplace);
                                    if (!"".equals(relatedPartId))
                                    	break;
                                }
                            }
                        }
                    } // End for
                }
                // Attempt 2: See if any other revision of the matching part family qualifies
                if (("".equals(relatedPartId))&&
                    (("AUTONAME".equalsIgnoreCase(partNumberAttrValue))||(partMatchingRule.equals("MATCH_CADMODEL_REV")))) { // No match so far; check if any other existing revision is a rev match
                    StringList objectIdStringList=partFamilyObj.getSelectDataList(BO_Revisions);
                    // The current revision was already tried above; removing it keeps it from
                    // being probed twice.
                    objectIdStringList.remove(partFamilyRevs.get(0));
                    for (int jj=objectIdStringList.size()-1; jj > -1; jj--) {
                        ebomLatestPartIdFlag = true;
                        partObjectId=partFamilyObj.getSelectData("revisions["+objectIdStringList.get(jj)+"].id");
                        // Each revision gets its own replace flag, compared against the family's
                        // current revindex.
                        boolean isReplaceLocalLevel = !(partFamilyObj.getSelectData("revisions["+objectIdStringList.get(jj)+"].revindex")).equals(partFamilyRevIndex);
                        String[] list1={partObjectId};
                        ArrayList partList1=getFamilyStructureRecursively(context, list1, new Hashtable(), null);
                        if (null!=partList1) {
                            if (0<partList1.size()) {
                                relatedPartId=getRelatedPart (context, partList1, relatedPartName, configObject, CreateNewPart, partNumberString, isReplaceLocalLevel);
                                if (!"".equals(relatedPartId)) {
                                    // Cleared before the break so the flag never stays true after
                                    // a match.
                                    ebomLatestPartIdFlag = false;
                                	break;
                                }
                            }
                        }
                        if ("".equals(relatedPartId)) { // No match for this revision; check the revisions of its active version
                            // Same active-version search as attempt 1, but starting from this
                            // revision.
                            StringList AcitiveVersionIdStringList=partFamilyObj.getSelectDataList("revisions["+objectIdStringList.get(jj)+"]."+avrel+BO_Revisions);
                            for (int jj1=AcitiveVersionIdStringList.size()-1; jj1 > -1; jj1--) {
                                partObjectId=partFamilyObj.getSelectData("revisions["+objectIdStringList.get(jj)+"]."+avrel+"revisions["+AcitiveVersionIdStringList.get(jj1)+"].id");
                                if((null!=partObjectId)&&(!"".equals(partObjectId))) {
                                    String[] list2={partObjectId};
                                    ArrayList partList2=getFamilyStructureRecursively(context, list2, new Hashtable(), null);
                                    if (null!=partList2) {
                                        if (0<partList2.size()) {
                                            relatedPartId=getRelatedPart (context, partList2, relatedPartName, configObject, CreateNewPart, partNumberString, isReplaceLocalLevel);
                                            if (!"".equals(relatedPartId))
                                            	break;
                                        }
                                    }
                                }
                            }
                        } // End of attempt 1 block for this revision
                        // Reached whether or not the active-version search matched, so the flag is
                        // cleared before the outer break below.
                        ebomLatestPartIdFlag = false;
                        if (!"".equals(relatedPartId)) {
                        	break; // Cad found in this rev match
                        	}
                    } // End for
                }
				// Fall back to a released part revision
				if (("".equals(relatedPartId))&&
					(!"".equals(partNumberString))&&
					(partMatchingRule.equals("MATCH_CADMODEL_REV") ) &&
					(CreateNewPart)) {
					String partType=partFamilyObj.getSelectData("type");
					String PartFamilyRevValue=partFamilyObj.getSelectData("revision");
					String partFamilyPolValues=partFamilyObj.getSelectData("policy");
					String partFamilyPolSeqValue=partFamilyObj.getSelectData("policy.revision");
					String partTypeName = partFamilyObj.getSelectData("attribute["+partTypeAttr+"]");
					if(partTypeName.equals("")){
                       // An empty part type attribute falls back to the configured default new
                       // part type.
                       partTypeName=configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_DEFAULT_NEW_PART_TYPE);
					}
					if(partTypeName==null || partTypeName.equals("")){
						MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.partTypeNotSpecified"), null);
					}

					// For a minor object, revision and policy come from the object it is a version
					// of.
					if (!_util.isMajorObject(context, CADId)) {
                        PartFamilyRevValue = partFamilyObj.getSelectData(vofrel+"revision");
					    partFamilyPolValues = partFamilyObj.getSelectData(vofrel+"policy");
						partFamilyPolSeqValue = partFamilyObj.getSelectData(vofrel+"policy.revision");
					}
                   BusinessObject partBusObject = getPartRevisionIfReleased(context, partNumberString, partFamilyPolValues, partFamilyPolSeqValue, PartFamilyRevValue, partType, relReleasePartState , relReleaseFailOnNotFindingPart, newPartreleasePhase);
					if(partBusObject!=null)
					{
						relatedPartId = partBusObject.getObjectId(context);
				    }
				}

		} else { // Exposure mode is not "single"
				// Outside "single" mode the instance is handled like any other CAD object.
				relatedPartId = getRelatedEBOMPart(context, CADId, relatedPartName, configObject,CreateNewPart);
			}
        } else { // Instance-like block does not apply; standard context
        	relatedPartId = getRelatedEBOMPart(context, CADId, relatedPartName, configObject,CreateNewPart);
        	}
        return relatedPartId;
    }


	/**
	 * Resolves the part for one CAD object and returns "" if nothing qualifies. relatedPartId
	 * keeps the last part found even when checkRevMatchRule rejects it, so the released-revision
	 * fallback can still start from that part.
	 */
	public String getRelatedEBOMPart( Context context,  String CADid, String relatedPartName, 	IEFEBOMConfigObject  configObject,
                                      boolean CreateNewPart )
	throws Exception
	{
		String relatedEBOMPartId = "";
		String relatedPartId = "";
		String partId = "";
        String partMatchingRule = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
        String relReleasePartState 	= configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_RELEASE_PART_STATE);
        String newPartreleasePhase = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_NEW_PART_RELEASE_PHASE);
        boolean relReleaseFailOnNotFindingPart = "true".equalsIgnoreCase(configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_FAIL_ON_NOT_FINDING_PART));
		String relVersionOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		String relActiveVer = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
		String partTypeAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-EBOMSync-PartTypeAttribute");
		String vofrel = "from["+relVersionOf+"].to.";
		String avrel = "from["+relActiveVer+"].to.";
		String BO_Revisions = "revisions";
		String BO_Revisions_Id = "revisions.id";
		String BO_Revisions_Revindex="revisions.revindex";
		// With an ActiveVersion name "AV", this gives "revisions.from[AV].to.revisions": the
		// revisions reached through ActiveVersion from each revision.
		StringBuffer avrelrev = new StringBuffer("revisions.");
		avrelrev.append(avrel);
		avrelrev.append(BO_Revisions);
        StringBuffer avrelrevindex = new StringBuffer("revisions.");
        avrelrevindex.append(avrel);
        avrelrevindex.append(BO_Revisions_Revindex);

		StringList parentSelects = new StringList(10);
		parentSelects.add("id");
		parentSelects.add("type");
		parentSelects.add("revision");
		parentSelects.add("policy");
		parentSelects.add("policy.revision");
		parentSelects.add("attribute["+partTypeAttr+"]");

		parentSelects.add(vofrel+"revision");
		parentSelects.add(vofrel+"policy");
		parentSelects.add(vofrel+"policy.revision");

		parentSelects.add(BO_Revisions);
		parentSelects.add(vofrel+BO_Revisions);
		parentSelects.add(BO_Revisions_Id);
		parentSelects.add(avrelrev.toString());
		parentSelects.add(avrelrev.toString()+".id");
		parentSelects.add(vofrel+BO_Revisions_Id);
		parentSelects.add(vofrel+avrelrev.toString());
		parentSelects.add(vofrel+avrelrev.toString()+".id");
        parentSelects.add(BO_Revisions_Revindex);
        parentSelects.add(vofrel+BO_Revisions_Revindex);

        String[] cadids = { CADid };
        BusinessObjectWithSelectList Objlist = BusinessObject.getSelectBusinessObjectData(context, cadids, parentSelects);
        BusinessObjectWithSelect result = (BusinessObjectWithSelect) Objlist.elementAt(0);
        String CADTypeValue = result.getSelectData("type");
        String CADRevValue = result.getSelectData("revision");
        String CADPolicyValue= null;
        String CADPolicyRevision= null;

        String CPartstring = configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_NUMBER);
        boolean isReplace;
        // Minor objects are resolved through the revisions of their major object
        String revPrefix;
        // Every revision select below is prefixed with revPrefix, so a minor object is matched
        // through the revisions of the object it is a version of.
        if (_util.isMajorObject(context, CADid))
        {
            revPrefix = "";
        }
        else
        {
            revPrefix = vofrel;
        }
        // For a major object at revision "A" this is "revisions[A].revindex". For a minor object,
        // the revision is read through vofrel and the path is vofrel+"revisions[A].revindex".
        String CADRevIndexValue=revPrefix+"revisions["+result.getSelectData(revPrefix+"revision")+"].revindex";
        String CADLastRevIndex=result.getSelectData (CADRevIndexValue);

        // TRY 1 : See if the current part is rev match
        StringList revIdsOfCADData = result.getSelectDataList(revPrefix+"revision");
        String attRev = revPrefix+"revisions["+revIdsOfCADData.get(0)+"].id";
        partId = result.getSelectData(attRev);
        String PartRevisionIndexValue=revPrefix+"revisions["+revIdsOfCADData.get(0)+"].revindex";
        String ParttoCADLastRevIndex=result.getSelectData (PartRevisionIndexValue);
        isReplace=!ParttoCADLastRevIndex.equals(CADLastRevIndex);

		if ((null!=partId)&&("".equals(partId)==false)) {
            String relatedEBOMPartId0 = getRelatedPart(context, partId, relatedPartName, configObject);
			// TRY 1 keeps a found part only when CreateNewPart is true, and the part must then
			// pass checkRevMatchRule.
			if(("".equals(relatedEBOMPartId0) )==false && CreateNewPart==true){
                relatedPartId=relatedEBOMPartId0;
                relatedEBOMPartId=checkRevMatchRule(context, relatedEBOMPartId0, partId, revIdsOfCADData.get(0).toString(), partMatchingRule, relReleasePartState, isReplace, newPartreleasePhase);
                }
            }

		// TRY 2 : see if any other revision has a rev match part
		if (("".equals(relatedEBOMPartId) )&&(("AUTONAME".equalsIgnoreCase(CPartstring))||((partMatchingRule.equals("MATCH_CADMODEL_REV") ) ))){
			StringList sl = result.getSelectDataList(revPrefix+BO_Revisions);
			sl.remove(revIdsOfCADData.get(0));
			for (int i=sl.size()-1 ;i>-1;i--) {
                ebomLatestPartIdFlag = true;
                String GetAttrib=revPrefix+"revisions["+sl.get(i)+"].id";
                partId = result.getSelectData(GetAttrib);
               	isReplace = !(result.getSelectData(revPrefix+"revisions["+sl.get(i)+"].revindex")).equals(CADLastRevIndex);

				if ((null!=partId)&&("".equals(partId)==false)) {
					String relatedEBOMPartId1 = getRelatedPart(context, partId, relatedPartName, configObject);
					// Without CreateNewPart, the search ends at the first revision that has a
					// related part, with no rule check.
					if (("".equals(relatedEBOMPartId1) )==false && CreateNewPart==false)
                        {
                        ebomLatestPartIdFlag = false;
                        break;
                        }
					if(("".equals(relatedEBOMPartId1) )==false && CreateNewPart==true) {
                        relatedPartId=relatedEBOMPartId1;
                        ebomLatestPartIdFlag = false;
						relatedEBOMPartId1=checkRevMatchRule(context, relatedEBOMPartId1, partId, (String) sl.get(i), partMatchingRule, relReleasePartState, isReplace, newPartreleasePhase);
						// A rule rejection moves on to the next entry toward the start of the
						// list.
						if ("".equals(relatedEBOMPartId1) ==true) {
						} else {
							relatedEBOMPartId=relatedEBOMPartId1;
							break;
						}
					}		
				}
                ebomLatestPartIdFlag = false;
				if ("".equals(relatedEBOMPartId)==false && CreateNewPart==true)
                    { break; }
			}
		}

		// Fall back to a released revision of the related part
		if (("".equals(relatedEBOMPartId) )&&(("".equals(relatedPartId) )==false)&&(partMatchingRule.equals("MATCH_CADMODEL_REV"))
                    &&(CreateNewPart==true)){

                    // Only reached when a part was found but none passed the rule under
                    // MATCH_CADMODEL_REV with CreateNewPart.
                    CADRevValue = result.getSelectData("revision");
                    CADPolicyValue = result.getSelectData("policy");
                    CADPolicyRevision = result.getSelectData("policy.revision");
                    String partTypeName = result.getSelectData("attribute["+partTypeAttr+"]");
		            if(partTypeName.equals("")){
                       partTypeName=configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_DEFAULT_NEW_PART_TYPE);
		            }
		            if(partTypeName==null || partTypeName.equals("")){
		            	MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.partTypeNotSpecified"), null);
		            }
		if (!_util.isMajorObject(context, CADid)) {
	        CADRevValue = result.getSelectData(vofrel+"revision");
		    CADPolicyValue =result.getSelectData(vofrel+"policy");
		    CADPolicyRevision=result.getSelectData(vofrel+"policy.revision");

	        }

		// A null result leaves the return value "".
		BusinessObject partBusObject = getPartRevisionIfReleased(context, relatedPartId, CADPolicyValue, CADPolicyRevision, CADRevValue, CADTypeValue, relReleasePartState , relReleaseFailOnNotFindingPart, newPartreleasePhase);
				if(partBusObject!=null)
					relatedEBOMPartId = partBusObject.getObjectId(context);
        

		}
        return relatedEBOMPartId;

	}

/**
 * LATEST_REV accepts any non-empty id as is. MATCH_CADMODEL_REV accepts the part only when its
 * revision equals cadPrevRev and the CAD policy sequence equals the part's. Any other rule gives
 * "". The part object stays open until the end of the method.
 */
private String checkRevMatchRule( Context context,  String relatedPartId, String CADID, String cadPrevRev,
                                  String partMatchingRule, String relReleasePartState , boolean isReplaceReqd, String newPartreleasePhase)
	throws Exception
  {
  String relatedEBOMPartId = "";
  BusinessObject partBusObject = new BusinessObject(relatedPartId);
  partBusObject.open(context);
  String PartRevisionValue=partBusObject.getRevision();
  if(("".equals(relatedPartId)==false) && (partMatchingRule.equals("LATEST_REV") ))
  {
    relatedEBOMPartId = relatedPartId;
  }
  else {

  if(("".equals(relatedPartId)==false) && (partMatchingRule.equals("MATCH_CADMODEL_REV") )&&(PartRevisionValue.equals(cadPrevRev))) {

    String PolicyName="";
    String PartPolicyName="";
    String PolicySeq="";
    String PartPolicySeq="";
    BusinessObject cadBusObject = new BusinessObject(CADID);
    cadBusObject.open(context);
    Policy cadPolicy = cadBusObject.getPolicy(context);
    cadPolicy.open(context);
    PolicyName=cadPolicy.getName();
    PolicySeq=cadPolicy.getSequence();
    cadPolicy.close(context);
    cadBusObject.close(context);

	Policy partPolicy= partBusObject.getPolicy(context);
    partPolicy.open(context);
    PartPolicyName=partPolicy.getName();
    String puRev="";
    // In the "Development" phase, the part side is compared against the development revision
    // sequence instead of its own policy sequence.
    if(newPartreleasePhase.equalsIgnoreCase("Development")){
      puRev=MCADMxUtil.getRevisionSequenceForDevelopmentPhase(context);
    }else{
      puRev=partPolicy.getSequence();
    }

    PartPolicySeq=puRev;
    partPolicy.close(context);

    // A sequence mismatch is reported with both policy names as message labels.
    if(!PolicySeq.equals(PartPolicySeq)){
          Hashtable msgLabels=new Hashtable(3);
          msgLabels.put("CADPOLICY",PolicyName);
          msgLabels.put("PARTPOLICY",PartPolicyName);
          MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.RevisionSequenceCADandDevMisMatch",msgLabels), null);
        }
    relatedEBOMPartId = relatedPartId;
    }
  }
    partBusObject.close(context);
    return relatedEBOMPartId;

  }


	/**
	 * Checks whether the given object should be included in the EBOM,
	 * based on its IEF-ExcludeFromBOM attribute.
	 *
	 */
	public boolean isValidObjectForEBOM (Context context, BusinessObject object, String configName, MCADGlobalConfigObject globalConfigObject, boolean isBOMCreatedFromDrawing) throws Exception
	{
		// Returns true only when at least one checked id has ExcludeFromBOM "false". A null
		// object, no ids, or no "false" value gives false.
		String excludeFromBOMAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ExcludeFromBOM");
		boolean onlyForBomView = false;
		HashSet prodFullNames = new HashSet();
		if(null != object)
		{
			// For a drawing, its own exclusion is checked first, then the designs from
			// getDrawingEBOMNameAndDesignIds. A drawing with no such designs counts as valid.
			if(isBOMCreatedFromDrawing)
			{
				String s_ExcludeFromBOM = _util.getAttributeForBO(context, object,excludeFromBOMAttrName);
				if(null!=s_ExcludeFromBOM && "true".equalsIgnoreCase(s_ExcludeFromBOM))
					return false;

				prodFullNames = getDrawingEBOMNameAndDesignIds (context, object, new HashSet(), new StringBuffer());

				if(prodFullNames.isEmpty() && !"true".equalsIgnoreCase(s_ExcludeFromBOM))
					return true;
			} else {
				// A non-drawing object checks only itself.
				prodFullNames.add(object.getObjectId());
			}

			HashMap idWithEXFBomValue  = _util.getAttributeForBusids(context, prodFullNames,excludeFromBOMAttrName, false);
			Set idSetEXFBom = idWithEXFBomValue.keySet();

			for (Object bomId : idSetEXFBom) {
				String s_ExcludeFromBOM = (String)idWithEXFBomValue.get(bomId);
				// One "false" value is enough; later values cannot turn the result back to false.
				if (null != s_ExcludeFromBOM && "false".equalsIgnoreCase(s_ExcludeFromBOM))
					onlyForBomView = true;
			}
		}
		return onlyForBomView;
	}
}
