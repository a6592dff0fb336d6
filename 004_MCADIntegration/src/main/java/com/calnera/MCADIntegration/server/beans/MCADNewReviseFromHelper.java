/*
 * Specializes the revise flow for a revise-from-duplicate operation, where attributes, files,
 * relationships and derived outputs are taken from a duplicate object instead of the source. The
 * constructor reads the physical ids from the JSON command and from the parent operation result.
 * It resolves all of them to object ids once and caches id, name and logical id for each
 * relationship physical id. The overridden copy methods then read only those two cached maps.
 * copyAttributesAndFiles swaps in the duplicate as source, copyRelationships reconnects the new
 * revision and iteration using the duplicate's relationship attributes with the original's logical
 * id, and copyDerivedOutput clones the duplicate's derived outputs.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADNewReviseFromHelper extends MCADReviseHelper
{
    /**
     * Physical ids of the original object and its duplicate, read from the command keys physicalid
     * and physicalid_dup.
     */
    String phid = null;
    String phid_dup = null;
    /**
     * Optional relationship physical ids; relationship copying happens only when both are present.
     */
    String rel_phid = null;
    String rel_phid_dup = null;

    /**
     * Maps each physical id collected in the constructor to its object id.
     */
    Map physicalIdObjIDMap = null;
    /**
     * Maps a relationship physical id to a Vector holding id, name and logical id, in that order.
     */
    Map relDetailsMaps = null;

    /**
     * Parent result supplying newRevisionObjPhId and newIterationObjPhId, which copyRelationships
     * reads when both relationship ids are set.
     */
    Hashtable parentOperationResult = null;

    /**
     * Collects every physical id first so a single lookup resolves them all; the revision and
     * iteration ids are added only if the parent result holds them.
     */
    public MCADNewReviseFromHelper(Context context, JSONObject command, Hashtable opResult) throws Exception
    {
        super(context);

        List phIDList = new ArrayList(4);
        List relPhIDList = new ArrayList(2);
        phid = command.getString("physicalid");
        phid_dup = command.getString("physicalid_dup");

        phIDList.add(phid);
        phIDList.add(phid_dup);

        if (command.contains("rel_physicalid"))
        {
            rel_phid = command.getString("rel_physicalid");
            relPhIDList.add(rel_phid);
        }

        if (command.contains("rel_physicalid_dup"))
        {
            rel_phid_dup = command.getString("rel_physicalid_dup");
            relPhIDList.add(rel_phid_dup);
        }

        this.parentOperationResult = opResult;

        if (null != opResult && opResult.containsKey("newRevisionObjPhId"))
        {
            phIDList.add(opResult.get("newRevisionObjPhId"));
        }

        if (null != opResult && opResult.containsKey("newIterationObjPhId"))
        {
            phIDList.add(opResult.get("newIterationObjPhId"));
        }

        physicalIdObjIDMap = new MCADObjectsIdentificationUtil(context, new MCADServerResourceBundle(context.getSession().getLanguage()), new IEFGlobalCache()).getOidListFromPhysicalidList(context,
                phIDList, null, null, null);

        relDetailsMaps = getRelIdnLogicalIdFromRelPhysicalId(context, relPhIDList);
    }

    /**
     * Fetches id, name, physicalid and logicalid for all given relationships in one call and keys
     * the result by physical id, so callers read index 0 for id, 1 for name and 2 for logical id.
     */
    private Map getRelIdnLogicalIdFromRelPhysicalId(Context context, List rel_Ph_IDs) throws Exception
    {
        Hashtable relIdAndLogicalidMap = new Hashtable();

        String[] relPhyids = new String[rel_Ph_IDs.size()];
        rel_Ph_IDs.toArray(relPhyids);

        // build selects:
        StringList selects = new StringList(4);
        selects.add("id");
        selects.add("name");
        selects.add("physicalid");
        selects.add("logicalid");

        // retrieve data:
        RelationshipWithSelectList relwithSelects = Relationship.getSelectRelationshipData(context, relPhyids, selects);

        // map each relationship physical id to its id, name and logical id:
        for (int i = 0; i < relwithSelects.size(); i++)
        {
            RelationshipWithSelect relationShipWithSelect = (RelationshipWithSelect) relwithSelects.elementAt(i);
            String rid = relationShipWithSelect.getSelectData("id");
            String rename = relationShipWithSelect.getSelectData("name");
            String rel_phId = relationShipWithSelect.getSelectData("physicalid");
            String logicalId = relationShipWithSelect.getSelectData("logicalid");

            Vector relValues = new Vector(3);
            relValues.add(rid);
            relValues.add(rename);
            relValues.add(logicalId);

            relIdAndLogicalidMap.put(rel_phId, relValues);
        }
        return relIdAndLogicalidMap;
    }
    
    /**
     * Ignores boSrc and activeMinorSrcBO and passes the duplicate object and its active minor to
     * the base copy instead.
     */
    protected void copyAttributesAndFiles(Context context, BusinessObject boSrc, BusinessObject activeMinorSrcBO, BusinessObject InternalRevisedBO, BusinessObject activeMinorTgtBO, String customDocId)
            throws MatrixException, MCADException
    {
        String srcBOId = (String) physicalIdObjIDMap.get(phid_dup);

        BusinessObject duplicateBO = new BusinessObject(srcBOId);

        super.copyAttributesAndFiles(context, duplicateBO, util.getActiveMinor(context, duplicateBO), InternalRevisedBO, activeMinorTgtBO,customDocId);
    }
    
    public void copyRelationships(Context context, MCADGlobalConfigObject gco, String sourceCADName, Hashtable relationships, BusinessObject Source, BusinessObject revisedBo, String vaultName,
            Hashtable parentRelAttributes, BusinessObject activeMinorInternalRevisedBo) throws MatrixException, MCADException, Exception
    {
        // Both relationship ids must be present; the new links copy attributes from the
        // duplicate's relationship but carry the original relationship's logical id.
        if(rel_phid!=null && rel_phid_dup !=null){
        
            Vector relValues = (Vector)relDetailsMaps.get(rel_phid);
    
            Vector relValuesDup = (Vector)relDetailsMaps.get(rel_phid_dup);
            
            Hashtable relObj = util.getRelationshipAttrNameValMap(context, new Relationship((String)relValuesDup.get(0)));
    
            Hashtable relObj1 = new Hashtable();
            relObj1.put("logicalid", (String)relValues.get(2));
            
            
            String srcBOId = (String) physicalIdObjIDMap.get(parentOperationResult.get("newRevisionObjPhId"));
            String revisedBoId = (String) physicalIdObjIDMap.get(parentOperationResult.get("newIterationObjPhId"));
            String relationshipName=(String)relValuesDup.get(1);
            
            String cadRelType = gco.getCADRelFromMxRel(relationshipName) ;
            String direction = gco.getRelationshipDirection(cadRelType);

            // The connect direction follows the CAD relationship type's configured direction: swap
            // stays true unless the direction is "from".
            boolean swap = true;
            if (direction.equalsIgnoreCase("from"))
            {
                swap = false;
            }
            
            // Links the object resolved from newRevisionObjPhId to Source and the one from
            // newIterationObjPhId to revisedBo, both with the same relationship name and
            // attributes.
            util.connectBusObjects(context, srcBOId, Source.getObjectId(context), relationshipName, swap, relObj, relObj1);
          
            util.connectBusObjects(context, revisedBoId, revisedBo.getObjectId(context), relationshipName, swap, relObj, relObj1);
        }
        
        if (null !=  sourceCADName)
        {
            // derived outputs are taken from the duplicated object
            String srcBOId = (String) physicalIdObjIDMap.get(phid_dup);
            copyDerivedOutput(context, sourceCADName, Source, revisedBo, vaultName, new BusinessObject(srcBOId), gco);
        }
    }
    
    /**
     * Walks the duplicate's derived-output-like relationships, clones each related object of the
     * derived-output class into the target vault and links the clone to the target and, if not
     * already linked, to sourceObject.
     */
    protected void copyDerivedOutput(Context context, String sourceCadName, BusinessObject sourceObject, BusinessObject targetBusinessObject, String vaultName, BusinessObject sourceObjectDup, MCADGlobalConfigObject globalConfig) throws Exception
    {
        Hashtable rels = serverGeneralUtil.getAllWheareUsedRelationships(context, sourceObjectDup, true, "DerivedOutputLike");

        Enumeration enumeration = rels.keys();

        String targetvaultName = targetBusinessObject.getVault().toString();

        while (enumeration.hasMoreElements())
        {
            Relationship rel = (Relationship) enumeration.nextElement();

            String direction = (String) rels.get(rel);

            BusinessObject relatedObject = null;

            Object obj = null;
            rel.open(context);

            // Direction "from" means the related object is at the to end; any other value takes
            // the from end.
            if (direction.equals("from"))
            {
                relatedObject = rel.getTo();
            }
            else
            {
                relatedObject = rel.getFrom();
            }

            if (globalConfig.isTypeOfClass(util.getCADTypeForBO(context, relatedObject), "TYPE_DERIVEDOUTPUT_LIKE"))
            {
                String relationshipName = rel.getTypeName();
                String from_realtionshipName = rel.getName();

                StringList list = new StringList();
                list.add("logicalid");
                // The relationship's logical id is read while the relationship is still open and
                // reused as data when connecting the clone.
                Hashtable retHashtable = serverGeneralUtil.getSelectDataForRelation(context, from_realtionshipName, list);
                rel.close(context);

                String name = relatedObject.getName();
                String type = relatedObject.getTypeName();

                BusinessObject checkExistance = new BusinessObject(type, name, vaultName, targetvaultName);

                // a clone with the same name and revision already exists, so make the name unique
                Object dont_care = null;
                if (checkExistance.exists(context))
                {
                    // Appending the current time in milliseconds to the name avoids a clash with
                    // the object found by the existence check.
                    dont_care = relatedObject.clone(context, null, name + System.currentTimeMillis(), vaultName, targetvaultName, true, false, true);
                }
                else
                {
                    dont_care = relatedObject.clone(context, null, name, vaultName, targetvaultName, true, false, true);
                }

                String dabulicateFiles = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADObjectName");
                Hashtable hshAttributes = new Hashtable();
                // The clone's links carry the source CAD name in the CADObjectName attribute.
                hshAttributes.put(dabulicateFiles, sourceCadName);

                // this is the link b/w newIteration and CloneOfDO
                util.connectBusObjects(context, targetBusinessObject.getObjectId(context), ((BusinessObject) dont_care).getObjectId(context), relationshipName,
                        true, hshAttributes, retHashtable);

                // Skipping an existing link keeps sourceObject from getting a duplicate
                // relationship to the same clone.
                if (!util.doesRelationExist(context, sourceObject.getObjectId(context), ((BusinessObject) dont_care).getObjectId(context), relationshipName))
                    util.connectBusObjects(context, sourceObject.getObjectId(context), ((BusinessObject) dont_care).getObjectId(context), relationshipName, true,
                            hshAttributes, retHashtable);

            }
        }
    }
}
