/*
 * Revises a CAD business object to the next free sequence in its revision stream. It then rebuilds
 * on the new revision what the old one carried: attributes, files, description, where-used and
 * instance relationships, derived outputs and the link between major and version objects. doRevise
 * works out the sequence, has util produce the target revision, and hands the new revision string
 * and the old id to postReviseProcess, which branches on whether the CAD type is instance-like,
 * family-like or neither. For instances and families it also revises the linked family or all
 * instances, and fields that track already revised ids point later relationship copies at the
 * newest revisions. The caller gets back a table with the physical ids, name and revision of the
 * new objects.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The sets and maps below fill up during a revise and nothing in this class clears them, so an
 * instance used for a second operation still sees the ids and mappings left by the first.
 */
public class MCADReviseHelper
{
    /**
     * Holds the ids of the old and new revisions handled in this operation, plus instance majors
     * that reviseAllInstances passed over. copyRelationships, reviseFamily and
     * copyActiveInstanceRelationships test it to decide whether a related object must be swapped
     * for its latest revision, and reviseAllInstances tests it to skip a revise.
     */
    private HashSet revisedObjectIds = null;

    /**
     * Filled by reviseFamily, from the id of the family object about to be revised to the id of
     * the first-level family. When postReviseProcess is later given that id as the old revision,
     * it works on the mapped object instead.
     */
    private Hashtable familyidSelectForReviseMap = null;

    /**
     * Filled by reviseAllInstances: latest major id to instance id, and id of that major's active
     * minor to the old minor id. postReviseProcess and reviseFamily use it to get from a revised
     * instance back to the object it came from. postReviseProcess reads it after
     * familyidSelectForReviseMap, so this map wins when an id is in both.
     */
    private Hashtable instanceRevisedMap = null;

    /**
     * Result of doRevise. postReviseProcess puts revisedbusname, revisedbusrevision and
     * revisedbusphid, and adds revisedversionbusphid only when the new revision is a major object.
     * A later call overwrites the same keys.
     */
    private Hashtable returnTable = null;

    /**
     * Depth of open postReviseProcess calls. The MQL global MCADINTEGRATION_CONTEXT is set when a
     * call starts at depth 0 and unset by the call that finishes at depth 1.
     */
    private int recursionCount = 0;

    MCADMxUtil util = null;

    /**
     * Created lazily on the first postReviseProcess call, with the config object in use then and
     * an en-US bundle. It is kept even if a later call switches to the config object of another
     * integration.
     */
    MCADServerGeneralUtil serverGeneralUtil = null;

    /**
     * This field and the four after it hold actual schema names, resolved once in the constructor
     * from symbolic names and used to build selects, attributes and relationship checks.
     */
    String iefFileMessageSigest = "";

    String iefFileSourceAttrActualName = "";

    String cadType = "";

    String attrSource = "";

    String instanceOfRelName = "";

    /**
     * Config object of the integration that owns the object being revised. doRevise sets it, and
     * postReviseProcess replaces it when the old revision's integration name differs from its CSE
     * name.
     */
    MCADGlobalConfigObject globalConfigObj = null;

    /**
     * Needs a context with a session, since the session language picks util's message bundle.
     */
    public MCADReviseHelper(Context context) throws Exception
    {
        MCADServerResourceBundle serverResourceBundle = null;

        serverResourceBundle = new MCADServerResourceBundle(context
                .getSession().getLanguage());
        util = new MCADMxUtil(context, serverResourceBundle, new IEFGlobalCache());
        // The tracking tables start empty here and are only ever added to by the revise methods.
        this.revisedObjectIds = new HashSet();
        this.familyidSelectForReviseMap = new Hashtable();
        this.instanceRevisedMap = new Hashtable();
        this.returnTable = new Hashtable();

        // Resolving these names once means every later method reads the cached fields instead of
        // calling util again.
        iefFileMessageSigest = util.getActualNameForAEFData(context,
                "attribute_IEF-FileMessageDigest");
        iefFileSourceAttrActualName = util.getActualNameForAEFData(context,
                "attribute_IEF-FileSource");
        cadType = util.getActualNameForAEFData(context, "attribute_CADType");
        attrSource = util.getActualNameForAEFData(context, "attribute_Source");
        instanceOfRelName = util.getActualNameForAEFData(context,
                "relationship_InstanceOf");
    }

    /**
     * The method revises the given object to the next available sequence.
     * 
     * @param context
     * @param objectId
     * @return
     * @throws Exception
     */
    public Hashtable doRevise(Context context, String objectId)
            throws Exception
    {
        // The RPE variable for the revise operation is set before any database change and unset
        // both at the end of the try and in the catch. The catch rethrows the original exception
        // after that cleanup.
        try
        {
            // Loaded from the integration that owns objectId and kept in the field, so
            // postReviseProcess can reuse it without a reload when the integration name matches.
            this.globalConfigObj = getGlobalConfigObject(context, objectId);
			// set RPE variables for the revise operation
			util.setRPEVariablesForIEFOperation(context,
					"RPE_DEC_REVISE_OPERATION");
            BusinessObjectList versionObjList = null;
            String nextSequence = "";

            BusinessObject decPartObj = new BusinessObject(objectId);
            // The next sequence is computed from the whole list of revisions of the object, so
            // revisions that already exist anywhere in the stream are taken into account, not only
            // this one.
            versionObjList = decPartObj.getRevisions(context);
            nextSequence = util.getNextAvailableSequenceInStream(context,
                    versionObjList);

            // Type, name and policy are read in one select because the target revision is
            // requested with the same type, name and policy as the source.
            StringList paramList = new StringList();
            paramList.add(DomainObject.SELECT_TYPE);
            paramList.add(DomainObject.SELECT_NAME);
            paramList.add(DomainObject.SELECT_POLICY);

            String[] oids = new String[1];
            oids[0] = objectId;
            BusinessObjectWithSelect object = (BusinessObjectWithSelect) BusinessObject
                    .getSelectBusinessObjectData(context, oids, paramList)
                    .elementAt(0);

            String type = object.getSelectData(DomainObject.SELECT_TYPE);
            String name = object.getSelectData(DomainObject.SELECT_NAME);
            String policy = object.getSelectData(DomainObject.SELECT_POLICY);

            // The revision buffer and isRevision flag are only passed to getTargetRevBusObject and
            // not read again here. postReviseProcess finds the new revision from the sequence
            // string.
            StringBuffer revision = new StringBuffer(1);

            boolean isRevision = false;
            // The object-name versus file-name setting must be on util before
            // getTargetRevBusObject runs, because that call goes through util.
            boolean objectNameFileNameDiff = globalConfigObj.isObjectAndFileNameDifferent();
            util.setObjectNameFileNameDiff(objectNameFileNameDiff);

            util.getTargetRevBusObject(context,
                    type, name, nextSequence, false, true, policy, revision,
                    isRevision, true);

            String params[] = new String[2];
            params[0] = nextSequence;
            params[1] = objectId;
            // params[0] is the new revision string and params[1] the old object id, which is the
            // order postReviseProcess expects. postReviseProcess throws when a step fails, so
            // its status needs no check here.
            postReviseProcess(context, params);
			// Remove RPE variable used for revise operation
			util.unsetRPEVariablesForIEFOperation(context,
					"RPE_DEC_REVISE_OPERATION");
        }
        catch (Exception e)
        {
			// Remove RPE variable used for revise operation
			util.unsetRPEVariablesForIEFOperation(context,
					"RPE_DEC_REVISE_OPERATION");
            throw e;
        }
        return this.returnTable;
    }

    /**
     * This method is called from the doRevise method within the same program.
     * It delegates call to various methods used for attribute,file and
     * relationship copy. And also connects the major and minor object of the
     * new revision.
     * 
     * @param context
     *            a Context object.
     * @param revisionInfoArray
     *            an array of strings containing the new revision and old
     *            revision id.
     * @return 0; a failure is thrown
     * @throws Exception
     */
    public int postReviseProcess(Context context, String[] revisionInfoArray)
            throws Exception
    {
        // Returns 0. When a step fails, createException throws the failure on to the caller.
        int status = 0;
        // The steps run in this order: resolve the old and new objects, fill the result table,
        // choose the config object, create the version object if needed, gather related objects by
        // CAD type class, copy data, connect major and minor, save, then revise family or
        // instances and copy active-instance links.
        try
        {
            // create a var in session context so as to identify a revise
            // request from the session.
            
            if (recursionCount == 0)
                util.executeMQL(context, "set env global MCADINTEGRATION_CONTEXT true");

            // The count is raised after the environment variable is set. The finally block lowers
            // it again and unsets the variable only when this call is the outermost one.
            recursionCount++;

            // The first element is a revision string, not an id. The new object is found by the
            // old object's type and name plus this string, with an empty vault string.
            String newRevisionID = revisionInfoArray[0];
            String oldRevisionID = revisionInfoArray[1];

            String attrSourceSelect = "attribute[" + attrSource + "]";
            String attrCATypeSelect = "attribute[" + cadType + "]";

            StringList paramList = new StringList(4);
            paramList.add(DomainObject.SELECT_TYPE);
            paramList.add(DomainObject.SELECT_NAME);
            paramList.add(attrSourceSelect);
            paramList.add(attrCATypeSelect);

            String[] oids = new String[1];
            oids[0] = oldRevisionID;
            // One id is selected, so the result holds exactly one row.
            BusinessObjectWithSelect object = (BusinessObjectWithSelect) BusinessObject
                    .getSelectBusinessObjectData(context, oids, paramList).get(
                            0);

            String name = (String) object.getSelectData(DomainObject.SELECT_NAME);
            BusinessObject newStream = new BusinessObject((String) object
                    .getSelectData(DomainObject.SELECT_TYPE), name,
                    newRevisionID, "");

            // oldMinorObj starts as the old revision and may be swapped below for a mapped family
            // or instance id. From then on it is the source of files, description and
            // relationships.
            BusinessObject oldMinorObj = new BusinessObject(oldRevisionID);
            BusinessObject oldMajorObject = null;

            if (familyidSelectForReviseMap.containsKey(oldRevisionID))
            {
                // fetch the family id and move it on that
                String familyID = (String) familyidSelectForReviseMap
                        .get(oldRevisionID);
                oldMinorObj = new BusinessObject(familyID);
            }
            if (instanceRevisedMap.containsKey(oldRevisionID))
            {
                // fetch the instance id and move it on that
                String instanceID = (String) instanceRevisedMap
                        .get(oldRevisionID);
                oldMinorObj = new BusinessObject(instanceID);
            }
            // oldStream is the active minor of whichever object oldMinorObj ended up as. Its
            // attributes and description are the ones copied to the version object.
            BusinessObject oldStream = util.getActiveMinor(context, oldMinorObj);
            // Collect OIDs and object values here
            String newRevisionIDVal = newStream.getObjectId(context);
            StringList getSelects = new StringList(1);
            getSelects.add("physicalid");

            DomainObject newDomObjVal = DomainObject.newInstance(context,
                    newRevisionIDVal);
            Map newRevObj = newDomObjVal.getInfo(context, getSelects);

            String newBusPhId = (String) newRevObj.get("physicalid");

            // These keys are overwritten on every call, so after doRevise they describe the last
            // revision that postReviseProcess handled.
            returnTable.put("revisedbusphid", newBusPhId);
            returnTable.put("revisedbusname", name);
            returnTable.put("revisedbusrevision", newRevisionID);

            this.revisedObjectIds.add(newRevisionIDVal);
            this.revisedObjectIds.add(oldRevisionID);

            Hashtable relatedObjHash = new Hashtable();

            MCADGlobalConfigObject gco = null;

            gco = this.globalConfigObj;
            // Example: if the stored config belongs to integration A and the old revision belongs
            // to integration B, the config is reloaded for the old revision and its CSE name set
            // to B. When the names match, ignoring case, the stored object is reused unchanged.
            if (gco == null) {
            	gco = getGlobalConfigObject(context, oldRevisionID);
            	gco.setCSEName(this.util.getIntegrationName(context, oldRevisionID));
            } else {
            	if (!(gco.getCSEName().equalsIgnoreCase(this.util.getIntegrationName(context, oldRevisionID)))) {
            		gco = getGlobalConfigObject(context, oldRevisionID);
            		gco.setCSEName(this.util.getIntegrationName(context, oldRevisionID));
            	}
            }
            this.globalConfigObj = gco;
            // The default family revise mode only decides whether the family revision mode is read
            // at all. An empty or null value leaves familyRevisionMode empty, so neither
            // "together" path below runs.
            String attrFamilyReviseModeName = gco.getDefaultFamRevMode();

            // serverGeneralUtil is built with the config chosen on the first call only.
            if (null == serverGeneralUtil)
                serverGeneralUtil = new MCADServerGeneralUtil(context, gco,
                        new MCADServerResourceBundle("en-US"),
                        new IEFGlobalCache());

            BusinessObject oldMajorObj = null;
            newStream.open(context);
            String attrSourceValue = (String) object
                    .getSelectData(attrSourceSelect);
            String attrCATypeValue = (String) object
                    .getSelectData(attrCATypeSelect);

            String familyRevisionMode = "";

            String sNewMinorName = newStream.getTypeName();
            String go_revision = "";
            // When the new revision is itself a major object, a second object is created: the
            // corresponding type, the same name, the first version string of the new revision's
            // stream, the new revision's vault, and the policy related to that type's default
            // policy. It becomes oldMajorObj, which receives the copied attributes and the links
            // to minor objects. Otherwise the new revision fills both roles.
            if (this.util.isMajorObject(context, newRevisionIDVal)) {
                String corresponding_Minor = this.util.getCorrespondingType(
                        context, sNewMinorName);
                String defPolicyForMinor = gco
                        .getDefaultPolicyForType(corresponding_Minor);

                String defPolicyForMajor = this.util.getRelatedPolicy(context,
                        defPolicyForMinor);

                String strNewMajor = newStream.getVault().toString();
                go_revision = MCADUtil.getFirstVersionStringForStream(newRevisionID);
                oldMajorObj = new BusinessObject(corresponding_Minor, name,
                        go_revision, strNewMajor);
                oldMajorObj.create(context, defPolicyForMajor);
                // The physical id of the created object is returned under revisedversionbusphid.
                Map newBusObjPhid = (Map) DomainObject.newInstance(context,
                        oldMajorObj.getObjectId(context)).getInfo(context,
                        getSelects);
                String busPhId = (String) newBusObjPhid.get("physicalid");

                returnTable.put("revisedversionbusphid", busPhId);

            }
            else
            {
                oldMajorObj = newStream;
                go_revision = newStream.getRevision();
            }

            // oldStream stays open while the branches below read from it and is closed once they
            // finish.
            oldStream.open(context);

            BusinessObject familyObj = null;
            BusinessObject familyObjFirstLevel = null;

            Hashtable activeInstanceRelationshipHash = new Hashtable();

            // Instance-like: the old instance's primary relationships and its assembly where-used
            // relationships are merged and turned into child entries. The family's major object is
            // found so reviseFamily can work on it later.
            if (gco.isTypeOfClass(attrCATypeValue, "TYPE_INSTANCE_LIKE"))
            {
                // get the primary relationships of the instance
                Hashtable primaryRelTable = serverGeneralUtil
                        .getPrimaryRelationshipFromInstance(context, oldMinorObj);

                // Get the corresponding family object
                familyObj = serverGeneralUtil.getFamilyObjectForInstance(context,
                        oldMinorObj);
                familyObjFirstLevel = familyObj;
                oldMajorObject = null;
                if (this.util.isMajorObject(context, familyObj
                        .getObjectId(context))) {
                    oldMajorObject = familyObj;
                } else {
                    oldMajorObject = this.util.getMajorObject(context, familyObj);
                }

                // putAll adds the where-used entries on top of the primary ones, so both kinds are
                // copied in one pass.
                Hashtable usedReltionshipHash = serverGeneralUtil
                        .getAllWheareUsedRelationships(context, oldMinorObj, true,
                                "AssemblyLike");
                primaryRelTable.putAll(usedReltionshipHash);

                this.getFirstLevelChildrenDetails(context, primaryRelTable,
                        relatedObjHash);

                if (null != attrFamilyReviseModeName && !"".equals(attrFamilyReviseModeName)) {

                	String familyMajorId = familyObj.getObjectId();
                    familyRevisionMode = serverGeneralUtil.getFTRevisionMode(context,
                            familyMajorId);
                }

            }
            else if (gco.isTypeOfClass(attrCATypeValue, "TYPE_FAMILY_LIKE"))
            {
                // Family-like: only the family-like where-used relationships are copied. The
                // family's active-instance links are collected separately for the last step.
                Hashtable usedReltionshipHash = serverGeneralUtil
                        .getAllWheareUsedRelationships(context, oldMinorObj, true,
                                "FamilyLike");
                this.getFirstLevelChildrenDetails(context, usedReltionshipHash,
                        relatedObjHash);

                if (null != attrFamilyReviseModeName && !"".equals(attrFamilyReviseModeName)) {
                	
                    familyRevisionMode = serverGeneralUtil.getFTRevisionMode(context,
                            oldRevisionID);
                }

                // The CAD type is read from oldMinorObj, which may have been swapped through the
                // maps, so it can differ from attrCATypeValue. Only this branch fills
                // activeInstanceRelationshipHash; in the other two it stays empty and the last
                // copy step does nothing.
                String sCADTypeForObject = this.util.getCADTypeForBO(context, oldMinorObj);
                boolean isInstanceInFamily = gco.isTypeOfClass(sCADTypeForObject, "TYPE_FAMILY_LIKE");
                activeInstanceRelationshipHash = serverGeneralUtil.getActiveInstanceRelationships(context, oldMinorObj,
                        isInstanceInFamily);

            }
            else
            {
                // Any other type: assembly and referenced-document where-used relationships are
                // merged, and the child details step is skipped when both are empty.
                Hashtable usedReltionshipHash = serverGeneralUtil
                        .getAllWheareUsedRelationships(context, oldMinorObj, true,
                                "AssemblyLike");
                Hashtable usedReltionshipHashRef = serverGeneralUtil
                        .getAllWheareUsedRelationships(context, oldMinorObj, true,
                                "ReferencedDocumentLike");
                usedReltionshipHash.putAll(usedReltionshipHashRef);
                if (usedReltionshipHash.size() > 0)
                {
                    this.getFirstLevelChildrenDetails(context,
                            usedReltionshipHash, relatedObjHash);
                }

            }
            oldStream.close(context);
            // The description goes to oldMajorObj only when the old one is non-empty and differs,
            // so an empty old description never clears an existing one.
            String oldDescription = oldMinorObj.getDescription(context);

            if (oldDescription != null && !oldDescription.equals(""))
                if (!oldMajorObj.getDescription(context).equals(oldDescription))
                {
                    oldMajorObj.setDescription(context, oldDescription);
                }

            // Attributes and files are copied first, then relationships, then the major-minor
            // link. newStream is only updated and closed after all three.
            copyAttributesAndFiles(context, oldMinorObj, oldStream, newStream,
                    oldMajorObj, attrSourceValue);

            // The fresh table collects the major-side connection requests that copyRelationships
            // builds and then connects.
            copyRelationships(context, gco, name, relatedObjHash, newStream,
                    oldMajorObj, go_revision, new Hashtable(), oldMinorObj);

            // Connect the major and minor objects of the new revision.
            connectMajorAndMinorObjects(context, newStream, newRevisionIDVal,
                    oldMajorObj);

            newStream.update(context);
            newStream.close(context);

            // familyObj and familyObjFirstLevel are set only in the instance-like branch, which is
            // the only case where reviseFamily runs. It runs after the new revision has been saved
            // and closed.
            if (gco.isTypeOfClass(attrCATypeValue, "TYPE_INSTANCE_LIKE"))
            {
                reviseFamily(context, oldRevisionID, oldMinorObj,
                        oldMajorObj, familyObj,
                        familyObjFirstLevel, familyRevisionMode, gco);
            }

            // Only when the family mode is "together" and the object is family-like.
            // familyObjFirstLevel is null here, and reviseAllInstances then takes its start id
            // from oldMinorObj.
            if ("together".equalsIgnoreCase(familyRevisionMode)
                    && gco.isTypeOfClass(attrCATypeValue, "TYPE_FAMILY_LIKE"))
            {
                reviseAllInstances(context, gco, oldMinorObj,
                        familyObjFirstLevel, attrCATypeValue);

            }

            // The update stamp is changed only when the config object lists checkin as a
            // modification event.
            if (gco.isModificationEvent("checkin"))
            {
                util.modifyUpdateStamp(context, newRevisionIDVal);
            }

            // Active-instance links are copied last, after any family or instance revisions above,
            // so revised related objects can be found as latest revisions.
            copyActiveInstanceRelationships(context, gco,
                    activeInstanceRelationshipHash, oldMajorObj, newStream);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            status = -1;
            // createException always throws, so the failure reaches the caller.
            MCADServerException.createException(e.getMessage(), e);
        }
        finally
        {
            // The global variable is unset only by the outermost call, so nested calls keep it
            // set.
            if (recursionCount == 1)
                util.executeMQL(context, "unset env global MCADINTEGRATION_CONTEXT");
            recursionCount--;
        }
        return status;
    }

    /**
     * This method connects the revised version to all the Vaulted objects
     * connected to the previous revision.
     * 
     * @param context
     *            a Context object.
     * @param revisionInfoArray
     *            An array of strings containg the revision and old revision
     *            id.
     * @throws Exception
     */
    public int connectNewRevisionWithFolder(Context context,
            String revisionInfoArray[]) throws Exception
    {
        // One MQL print in dump form returns comma-separated values: all Vaulted Objects
        // relationship ids, then the name, then the type. Example: "r1,r2,N,T" has length 4, so
        // the name and type sit at indexes 2 and 3, and the loop moves r1 and r2 (i < 2) onto the
        // new revision. With no relationships the output has two fields and the loop does not run.
        int status = 0;
        String VaultedObjectsRelName[] = null;
        String revision = "";
        String vault = "";
        revision = revisionInfoArray[0];
        String oldRevisionID = revisionInfoArray[1];
        try
        {
            String attrSelect = "relationship[Vaulted Objects].id";
            StringList params = new StringList();
            String finalVal = "";

            params.add(oldRevisionID);
            params.add(attrSelect);
            params.add("name");
            params.add("type");
            String Command = "print bus $1 select $2 $3 $4 dump ";
            finalVal = MqlUtil.mqlCommand(context, Command, params);

            // the output ends with the name and the type of the object
            VaultedObjectsRelName = finalVal.split(",");
            int relIdSize = VaultedObjectsRelName.length;
            String oldRevisionObj = VaultedObjectsRelName[relIdSize - 1];
            String oldRevisionName = VaultedObjectsRelName[relIdSize - 2];
            // The new revision is found by the type and name from the output, the given revision
            // string and an empty vault string.
            String newRevisionID = new BusinessObject(oldRevisionObj,
                    oldRevisionName, revision, vault).getObjectId(context);

            for (int i = 0; i < (VaultedObjectsRelName.length - 2); i++)
            {
                String relationsCommand = "modify connection $1 to $2";
                // "modify connection $1 to $2" moves the to end of each Vaulted Objects
                // relationship from the old revision onto the new one.
                MqlUtil.mqlCommand(context, true, relationsCommand, true,
                        new String[] { VaultedObjectsRelName[i], newRevisionID });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            status = -1;
            MCADServerException.createException(e.getMessage(), e);
        }

        return status;
    }

    /**
     * Links the new revision and the version object through serverGeneralUtil, first removing the
     * major's current LatestVersion and ActiveVersion links when they point elsewhere.
     */
    private void connectMajorAndMinorObjects(Context context,
            BusinessObject newStream, String newStreamID,
            BusinessObject oldMajorObject) throws MCADException,
            MatrixException, Exception
    {
        boolean connectMajorObject = true;
        boolean connectMclMajorObject = true;

        // majorObjectID equals newStreamID exactly when postReviseProcess passed newStream itself,
        // that is, when the new revision is not a major object.
        String majorObjectID = oldMajorObject.getObjectId();
        String oldMajorObjectID = newStreamID;

        if (majorObjectID.equals(newStreamID))
        {
            BusinessObject majorObject = this.util.getMajorObject(context, oldMajorObject);
            oldMajorObjectID = majorObject.getObjectId(context);

            String newMinorObjId = newStream.getObjectId();
            String oldActiveVersionObjId = this.util.getLatestMinorID(context,
                    majorObject);
            String oldLatestVersionId = this.util.getActiveVersionObject(
                    context, oldMajorObjectID);

            // The id from getLatestMinorID is disconnected over LatestVersion and the id from
            // getActiveVersionObject over ActiveVersion, but only when neither already is the new
            // minor. If either is, the connect step below is skipped as well.
            if (!(oldActiveVersionObjId.equals(newMinorObjId))
                    && !(oldLatestVersionId.equals(newMinorObjId)))
            {
                String VERSION_LATESTVERSION = this.util.getActualNameForAEFData(
                        context, "relationship_LatestVersion");

                String VERSION_ACTIVEVERSION = this.util.getActualNameForAEFData(
                        context, "relationship_ActiveVersion");

                this.util.disconnectBusObjects(context, oldMajorObjectID,
                        oldActiveVersionObjId, VERSION_LATESTVERSION, true);
                this.util.disconnectBusObjects(context, oldMajorObjectID,
                        oldLatestVersionId, VERSION_ACTIVEVERSION, true);
            }
            else
            {
                connectMajorObject = false;
            }
            // connectMclMajorObject stays true only when a separate version object was created for
            // a major revision.
            connectMclMajorObject = false;
        }

        if (connectMajorObject)
        {
            // In the major case this links the created object with newStreamID. In the minor case
            // it links the new revision with the major found above.
            this.serverGeneralUtil.connectMajorAndMinorObjects(context,
                    majorObjectID, oldMajorObjectID, connectMclMajorObject);
        }
    }

    /**
     * This method copies Ief related and custom attributes from source minor to
     * target minor and major object.
     * 
     * @throws MatrixException
     * @throws MCADException
     */

    protected void copyAttributesAndFiles(Context context,
            BusinessObject sourceObject, BusinessObject oldStream,
            BusinessObject sourceStream, BusinessObject targetMajorObj,
            String attrSourceValue) throws MatrixException, MCADException
    {
        // Copies the attributes shared by oldStream and targetMajorObj, copies files from
        // sourceObject to sourceStream, then writes IEF attributes to both sourceStream and
        // targetMajorObj.
        String strEBOMExpositionMode = util.getActualNameForAEFData(context,
                "attribute_IEF-EBOMExpositionMode");
        String strVersionObj = util.getActualNameForAEFData(context, "attribute_IsVersionObject");
        String strMovefiles = util.getActualNameForAEFData(context, "attribute_MoveFilesToVersion");

        AttributeList oldStreamAttrs = oldStream.getAttributeValues(context,
                true);
        // Both lists are read, and getAttributesToUpdate keeps only oldStream's values for names
        // the target also has. Attributes the target's type lacks are therefore never set on it.
        AttributeList newStreamAttrs = targetMajorObj.getAttributeValues(context,
                true);

        // Get the attributes which are common to oldstream and the target
        newStreamAttrs = this.getAttributesToUpdate(oldStreamAttrs,
                newStreamAttrs);

        // First set the custom attributes from the old minor object to
        // the target object.
        targetMajorObj.setAttributes(context, newStreamAttrs);

        // copy the files from the source object to the new revision
        this.util.copyFilesFcsSupported(context,
                sourceObject, sourceStream);

        // set the IEF related attributes like IEF-FileMessageDigest,
        // IEF-FileSource, Source and MoveFilesToVersion on the new revision
        AttributeList attributeVals = new AttributeList();

        // The message digest is cleared to empty, the file source is set to "copy", Source takes
        // the old object's value, and MoveFilesToVersion is set to True.
        Attribute msgSignatd = new Attribute(new AttributeType(
                iefFileMessageSigest), "");
        Attribute fileSrc = new Attribute(new AttributeType(
                iefFileSourceAttrActualName), "copy");
        Attribute source = new Attribute(new AttributeType(attrSource),
                attrSourceValue);
        Attribute keepDataFiles = new Attribute(
                new AttributeType(strMovefiles), "True");

        attributeVals.addElement(keepDataFiles);
        attributeVals.addElement(msgSignatd);
        attributeVals.addElement(fileSrc);
        attributeVals.addElement(source);

        // The EBOM exposition mode is added only when the target's type has that attribute. Its
        // value is read from sourceStream itself, so sourceStream is given back its own current
        // value.
        if (serverGeneralUtil.doesAttributeExistsOnType(context, targetMajorObj
                .getTypeName(), strEBOMExpositionMode))
        {
            attributeVals.addElement(new Attribute(new AttributeType(
                    strEBOMExpositionMode), util.getAttributeForBO(context,
                    sourceStream, strEBOMExpositionMode)));
        }
        // sourceStream receives the list before the two entries below are appended, so
        // IsVersionObject reaches targetMajorObj only. Both calls share the same list object, so
        // the order of these statements matters.
        sourceStream.setAttributes(context, attributeVals);
        sourceStream.setDescription(context, sourceObject.getDescription(context));
        attributeVals.addElement(new Attribute(new AttributeType(strMovefiles), "False"));
        // set attribute for version object
        Attribute isversion = new Attribute(new AttributeType(strVersionObj),
                "True");
        attributeVals.addElement(isversion);
        targetMajorObj.setAttributes(context, attributeVals);
        // The target takes its description from oldStream, the active minor, while sourceStream
        // took its own from sourceObject.
        targetMajorObj.setDescription(context, oldStream
                .getDescription(context));

        // Only targetMajorObj is updated here; postReviseProcess updates newStream itself later.
        targetMajorObj.update(context);
    }

    /**
     * This method compares the attributes from oldStream and the target
     * object and then extracts the common attributes from it with values.
     * 
     * @param oldAttrs
     *            AttributeList containing values of all attributes from old
     *            part.
     * @param newAttrs
     *            AttributeList containing values of all attributes from the
     *            target object.
     * @return AttributeList containg values for common elements .
     */
    private AttributeList getAttributesToUpdate(AttributeList oldAttrs,
            AttributeList newAttrs)
    {
        // Each old attribute is compared with every new name, ignoring case, and the break adds it
        // at most once. Example: old [A, B, C] and new [b, C, D] give [B, C], carrying the old
        // values; a null new name never matches.
        AttributeList finalAttrs = new AttributeList();
        for (int i = 0; i < oldAttrs.size(); i++)
        {
            Attribute oldAttr = (Attribute) oldAttrs.getElement(i);
            String oldAttrName = oldAttr.getName();
            for (int j = 0; j < newAttrs.size(); j++)
            {
                Attribute attrNew = (Attribute) newAttrs.getElement(j);
                String oldName = attrNew.getName();
                if (oldName != null)
                {
                    if (oldName.equalsIgnoreCase(oldAttrName))
                    {
                        finalAttrs.addElement(oldAttr);
                        break;
                    }
                }
            }
        }
        return finalAttrs;
    }

    /**
     * This method copies the first level relationships from the old revisioned
     * object to the new revision objects.
     * 
     * @param context
     * @param gco
     * @param name
     * @param vecFirstLevel
     * @param newStream
     * @param oldMajorObj
     * @param go_revision
     * @param InstanceRelVec
     * @param oldMinorObject
     * @throws Exception
     * @throws MatrixException
     * @throws MCADException
     */
    protected void copyRelationships(Context context,
            MCADGlobalConfigObject gco, String name, Hashtable vecFirstLevel,
            BusinessObject newStream, BusinessObject oldMajorObj,
            String go_revision, Hashtable InstanceRelVec, BusinessObject oldMinorObject)
            throws MatrixException, MCADException, Exception
    {
        // Each entry of vecFirstLevel is keyed by relationship id, and each value is a vector from
        // getFirstLevelChildrenDetails.
        String relid = "";
        String dowelToId = "";
        String newRelName = "";

        Enumeration rels = vecFirstLevel.keys();
        BusinessObject relatedObject = null;
        Vector row = null;
        boolean isTo = true;
        Hashtable attributeTable = null;
        Hashtable oldMinorHash = new Hashtable();
        BusinessObject EndItemObj = null;
        String direction = "";

        while (rels.hasMoreElements())
        {
            relid = (String) rels.nextElement();
            Relationship relWithId1 = new Relationship(relid);
            row = (Vector) vecFirstLevel.get(relid);
            // Index 0 is the related object id, index 1 the relationship type, and index 10 the
            // direction as seen from the related object. Indexes 2 to 9 are not read.
            dowelToId = (String) row.elementAt(0);
            newRelName = (String) row.elementAt(1);
            direction = (String) row.elementAt(10);

            // for whereused or where instances exists
            if (direction.equalsIgnoreCase("to")) {
                isTo = true;
            } else {
                isTo = false;
            }

            // The related end is split into a major object (EndItemObj) and a minor object
            // (relatedObject), whichever of the two the stored id names.
            boolean isdowelToMajor = false;
            relatedObject = new BusinessObject(dowelToId);

            isdowelToMajor = util.isMajorObject(context, dowelToId);
            EndItemObj = null;

            if (!isdowelToMajor)
            {
                EndItemObj = this.util.getMajorObject(context, relatedObject);
            }
            else
            {
                EndItemObj = relatedObject;
                relatedObject = util.getActiveMinor(context, EndItemObj);
            }

            EndItemObj.open(context);
            String EndItemMajorObjId = EndItemObj.getObjectId();
            EndItemObj.close(context);

            BusinessObject majorTo = null;
            BusinessObject minorTo = null;

            // If the related major was revised in this operation, its latest revision and that
            // revision's latest minor are used instead, so the copy links to the new revision
            // rather than the old one.
            if (this.revisedObjectIds.contains(EndItemMajorObjId))
            {
                dowelToId = this.util.getLatestRevisionID(context,
                        EndItemMajorObjId);
                majorTo = new BusinessObject(dowelToId);
                String minorToId = this.util.getLatestMinorID(context, majorTo);
                minorTo = new BusinessObject(minorToId);
            }
            else
            {
                majorTo = EndItemObj;
                minorTo = relatedObject;
            }

            // InstanceOf in the "to" direction is connected right away: newStream to majorTo and
            // oldMajorObj to minorTo, each with the original relationship's attributes. InstanceOf
            // in the other direction is not copied.
            if (this.instanceOfRelName.equals(newRelName) && isTo)
            {
                Relationship tempRelWithId = this.util
                        .ConnectBusinessObjects(context, newStream, majorTo,
                                newRelName, isTo);
                this.util.copyAttributesonRelatinship(context, relWithId1,
                        tempRelWithId);
                Relationship objRel = this.util
                .ConnectBusinessObjects(context, oldMajorObj, minorTo,
                        newRelName, isTo);

                this.util.copyAttributesonRelatinship(context,
                        relWithId1, objRel);

            }
            else if (!this.instanceOfRelName.equals(newRelName))
            {
                // Other relationship types are queued as two connection requests that share one
                // attribute map, and are connected in two batches after the loop.
                attributeTable = util
                        .getRelationshipAttrNameValMap(context, relWithId1);

                Hashtable majorRelInfo = new Hashtable();
                Hashtable minorRelInfo = new Hashtable();

                // In both branches the pairs are the same, oldMajorObj with minorTo and newStream
                // with EndItemMajorObjId. Only which table holds which pair changes with whether
                // the stored id was a major.
                if (isdowelToMajor)
                {
                    majorRelInfo.put("frombusid", newStream
                            .getObjectId(context));
                    majorRelInfo.put("tobusid", EndItemMajorObjId);
                    minorRelInfo.put("frombusid", oldMajorObj
                            .getObjectId(context));
                    minorRelInfo.put("tobusid", minorTo.getObjectId(context));
                }
                else
                {
                    majorRelInfo.put("frombusid", oldMajorObj
                            .getObjectId(context));
                    majorRelInfo.put("tobusid", minorTo.getObjectId(context));
                    minorRelInfo.put("frombusid", newStream
                            .getObjectId(context));
                    minorRelInfo.put("tobusid", EndItemMajorObjId);
                }

                majorRelInfo.put("relname", newRelName);
                // "isfrom" holds the isTo flag as the text "true" or "false".
                majorRelInfo.put("isfrom", String.valueOf(isTo));
                majorRelInfo.put("attributetable", attributeTable);

                InstanceRelVec.put(relid, majorRelInfo);
                minorRelInfo.put("relname", newRelName);
                minorRelInfo.put("isfrom", String.valueOf(isTo));
                minorRelInfo.put("attributetable", attributeTable);
                oldMinorHash.put(relid, minorRelInfo);
            }
        }
        // Connect Major Objects
        this.util.connectBusObjectAndHandleRelLogicalID(context, InstanceRelVec);

        // Connect Minor Objects
        this.util.connectBusObjectAndHandleRelLogicalID(context, oldMinorHash);

        // Derived outputs are handled after both batches of connections have been made.
        copyDerivedOutput(context, name, newStream, oldMajorObj, go_revision,
                oldMinorObject, gco);
    }

    /**
     * This method copies the DerivedOutput related objects with their
     * attributes and relationships.
     * 
     * @param context
     * @param name
     * @param newStream
     * @param oldMajorObj
     * @param go_revision
     * @param oldMinorObject
     * @param gco
     * @throws Exception
     */
    protected void copyDerivedOutput(Context context, String name,
            BusinessObject newStream, BusinessObject oldMajorObj,
            String go_revision, BusinessObject oldMinorObject, MCADGlobalConfigObject gco)
            throws Exception
    {

        // Finds derived-output relationships of the old minor and links each derived output,
        // reused or cloned at go_revision, to both oldMajorObj and newStream.
        Hashtable derivedRels = serverGeneralUtil
                .getAllWheareUsedRelationships(context, oldMinorObject, true,
                        "DerivedOutputLike");
        String strZDODirection = "";
        Enumeration enumDerivedRels = derivedRels.keys();
        String strVault = oldMajorObj.getVault().toString();

        while (enumDerivedRels.hasMoreElements())
        {
            BusinessObject relatedObject = null;

            // Here the keys are Relationship objects and the values are direction strings, unlike
            // vecFirstLevel, which is keyed by id.
            Relationship zdoRel = (Relationship) enumDerivedRels.nextElement();
            strZDODirection = (String) derivedRels.get(zdoRel);
            zdoRel.open(context);

            if (strZDODirection.equals("from"))
            {
                relatedObject = zdoRel.getTo();
            }
            else
            {
                relatedObject = zdoRel.getFrom();
            }

            String cadtypeforzdo = this.util.getCADTypeForBO(context,
                    relatedObject);
            // Only objects whose CAD type is derived-output-like are handled; other ends found by
            // this query are passed over.
            boolean isZDO = gco.isTypeOfClass(cadtypeforzdo, "TYPE_DERIVEDOUTPUT_LIKE");

            if (isZDO)
            {
                String zdoRelName = zdoRel.getTypeName();
                String zdoRelationshipName = zdoRel.getName();
                StringList selectOptions = new StringList();
                selectOptions.add("logicalid");
                // The relationship's logicalid is read before closing it and is passed on with
                // each new connection.
                Hashtable strValues = serverGeneralUtil.getSelectDataForRelation(
                        context, zdoRelationshipName, selectOptions);
                zdoRel.close(context);

                Hashtable attrHash = new Hashtable();
                String strCADZDOName = "";

                // get the zdo object name
                strCADZDOName = relatedObject.getName();
                String zdoType = relatedObject.getTypeName();
                // Make a check to find if a corresponding ZDO with the same name
                // is existing, if yes, then simply connect the old zdo.
                String vaultN = strVault;

                // Check if ZDO by using the same name exists

                String zdoRevision = go_revision;
                // Example: if a derived output named X of the same type already exists at revision
                // go_revision in oldMajorObj's vault, it is reused. Otherwise the old output is
                // cloned under that name, revision and vault.
                BusinessObject existingZDObj = new BusinessObject(zdoType,
                        strCADZDOName, zdoRevision, vaultN);

                BusinessObject zdoRelObj = null;
                if (existingZDObj.exists(context))
                {
                    zdoRelObj = existingZDObj;
                }
                else
                {
                    zdoRelObj = relatedObject.clone(context, null,
                            strCADZDOName, go_revision, vaultN, true, false,
                            true);
                }

                String cadName = util.getActualNameForAEFData(context,
                        "attribute_CADObjectName");

                attrHash.put(cadName, name);
                // oldMajorObj is always connected. newStream is connected only if no relationship
                // of that type exists yet, so when both are the same object the second connect is
                // skipped.
                this.util.connectBusObjects(context, oldMajorObj.getObjectId(),
                        zdoRelObj.getObjectId(context), zdoRelName, true,
                        attrHash, strValues);

                if (!this.util.doesRelationExist(context, newStream
                        .getObjectId(context), zdoRelObj.getObjectId(context),
                        zdoRelName))
                {
                    this.util.connectBusObjects(context, newStream
                            .getObjectId(context), zdoRelObj
                            .getObjectId(context), zdoRelName, true, attrHash,
                            strValues);

                }
            }
        }
    }

    /**
     * Either rewires InstanceOf links to an already revised family or revises the family once,
     * recording its id for postReviseProcess.
     */
    private void reviseFamily(Context context, String dowelID,
            BusinessObject oldStream, BusinessObject majorObj,
            BusinessObject familyObject, BusinessObject familyObjFirstLevel,
            String familyRevMode, MCADGlobalConfigObject gco) throws MCADException, MatrixException, Exception
    {
        BusinessObject familyObjClone = null;
        BusinessObjectList objectList = null;
        BusinessObject zeroThRevisionFamObject = null;
        String nextSequence = "";

        // In "together" mode the last revision of familyObject is the one worked on. Otherwise the
        // latest revision of the first-level family is used; it replaces familyObjFirstLevel only
        // when its id differs.
        if ("together".equalsIgnoreCase(familyRevMode))
        {
            objectList = familyObject.getRevisions(context);
            familyObjClone = (BusinessObject) objectList.lastElement();

            nextSequence = familyObjClone.getNextSequence(context);
        }
        else
        {
            familyObjClone = familyObjFirstLevel;
            String zeroThrevisionID = util.getLatestRevisionID(context,
                    familyObjClone.getObjectId(context));
            zeroThRevisionFamObject = new BusinessObject(zeroThrevisionID);
            zeroThRevisionFamObject.open(context);
            nextSequence = zeroThRevisionFamObject.getNextSequence(context);
            if (!(familyObjClone.getObjectId(context)
                    .equals(zeroThrevisionID)))
            {
                familyObjClone = zeroThRevisionFamObject;
            }
            zeroThRevisionFamObject.close(context);
        }

        // If either family id was already revised in this operation, no new revision is made. Only
        // the InstanceOf links are moved, and the method returns.
        if (this.revisedObjectIds.contains(familyObject.getObjectId(context))
                || this.revisedObjectIds.contains(familyObjClone
                        .getObjectId(context)))
        {
            // Check For instances
            BusinessObject activeMinor = null;
            // When the family has no active minor, the family object itself is used as the minor
            // end.
            activeMinor = util.getActiveMinor(context, familyObjClone);
            if (activeMinor == null)
            {
                activeMinor = familyObjClone;
            }

            // A revised instance id maps back to its source through instanceRevisedMap, so the old
            // links can be found and removed.
            String oldDowelID = dowelID;
            if (this.instanceRevisedMap.containsKey(dowelID))
            {
                oldDowelID = (String) this.instanceRevisedMap.get(dowelID);
            }
            // The rewiring applies only when that id is a major object: the old instance's active
            // minor is unlinked from the family's active minor and majorObj is linked instead,
            // then the family is moved from oldDowelID onto majorObj's major.
            if (this.util.isMajorObject(context, oldDowelID))
            {
                BusinessObject oldInstance = new BusinessObject(oldDowelID);
                BusinessObject oldMinorinst = this.util.getActiveMinor(context,
                        oldInstance);
                String oldInstanceID = oldMinorinst.getObjectId();

                this.util.disconnectBusObjects(context, activeMinor
                        .getObjectId(context), oldInstanceID,
                        instanceOfRelName, true);
                this.util.ConnectBusinessObjects(context, activeMinor,
                        majorObj, instanceOfRelName, true);

                BusinessObject familyMinor = null;
                familyMinor = this.util.getMajorObject(context, majorObj);
                this.util.disconnectBusObjects(context, familyObjClone
                        .getObjectId(context), oldDowelID, instanceOfRelName,
                        true);
                this.util.ConnectBusinessObjects(context, familyObjClone,
                        familyMinor, instanceOfRelName, true);
            }
            return;
        }

        // First revision of this family in the operation. The id-to-first-level mapping is stored
        // before revise is called.
        familyObjClone.open(context);

        String familyVault = familyObjClone.getVault();
        String refMajorObjId = familyObjClone.getObjectId();
        String familyObjId = familyObjFirstLevel.getObjectId();
        this.familyidSelectForReviseMap.put(refMajorObjId, familyObjId);

        // The family is revised to nextSequence in its own vault.
        BusinessObject familyRefRevisedStream = familyObjClone.revise(context,
                nextSequence, familyVault);

        if (gco.isModificationEvent("checkin"))
        {
            util.modifyUpdateStamp(context, familyRefRevisedStream
                    .getObjectId(context));
        }

        familyObjClone.close(context);
    }

    /**
     * Revises each instance of a family structure unless its latest revision was already handled,
     * recording old-to-new ids in instanceRevisedMap.
     */
    private void reviseAllInstances(Context context,
            MCADGlobalConfigObject gco, BusinessObject oldStream,
            BusinessObject instanceObject, String attrCATypeValue)
            throws MatrixException, MCADException
    {
        String refMajorObjId = "";
        BusinessObject relatedObject = null;
        BusinessObject majorObj = null;
        BusinessObject minorObj = null;
        String strVault = "";
        String instanceId = "";
        String nextInstanceSequence = "";
        BusinessObject objectMinor = null;
        BusinessObjectList objectList = null;

        // From postReviseProcess only the family-like case occurs, where instanceObject is null
        // and oldStream supplies the start id. A type in neither class leaves the start id empty.
        if (gco.isTypeOfClass(attrCATypeValue, "TYPE_INSTANCE_LIKE"))
        {
            refMajorObjId = instanceObject.getObjectId(context);
        }
        else if (gco.isTypeOfClass(attrCATypeValue, "TYPE_FAMILY_LIKE"))
        {
            refMajorObjId = oldStream.getObjectId(context);
        }

        String[] sFamilyId = new String[1];
        sFamilyId[0] = refMajorObjId;
        Hashtable childObjects = new Hashtable();
        // Returns the instance ids found by walking the family structure recursively from the
        // start id.
        ArrayList instanceListRecursively = serverGeneralUtil
                .getFamilyStructureRecursively(context, sFamilyId, childObjects,
                        null);

        for (int i = 0; i < instanceListRecursively.size(); i++)
        {
            instanceId = (String) instanceListRecursively.get(i);

            relatedObject = new BusinessObject(instanceId);
            boolean isInstanceMjorObject = this.util.isMajorObject(context,
                    instanceId);
            // Each instance id may name a major or a minor, and the other half is looked up
            // through util.
            if (isInstanceMjorObject)
            {
                majorObj = relatedObject;
                minorObj = this.util.getActiveMinor(context, relatedObject);
            }
            else
            {
                majorObj = this.util.getMajorObject(context, relatedObject);
                minorObj = relatedObject;
            }

            majorObj.open(context);
            strVault = majorObj.getVault().toString();
            refMajorObjId = majorObj.getObjectId(context);

            // The last element of the revision list is taken as the latest revision.
            objectList = majorObj.getRevisions(context);
            BusinessObject latestRevisionedMajorToId = (BusinessObject) objectList
            .lastElement();
            String sLatestRevisionedMajorToId = latestRevisionedMajorToId.getObjectId();
            objectMinor = this.util.getActiveMinor(context, latestRevisionedMajorToId);


            // Both mappings point back from the latest revision to the instance being walked,
            // which lets postReviseProcess and reviseFamily work from the old object.
            this.instanceRevisedMap.put(sLatestRevisionedMajorToId, instanceId);
            this.instanceRevisedMap.put(objectMinor.getObjectId(context), minorObj.getObjectId(context));
            // Example: if the walked major is revision A but its latest is B, A goes into
            // revisedObjectIds and B becomes the id tested below.
            if (!(refMajorObjId.equalsIgnoreCase(sLatestRevisionedMajorToId)))
            {
                this.revisedObjectIds.add(refMajorObjId);
                refMajorObjId = sLatestRevisionedMajorToId;
            }

            nextInstanceSequence = latestRevisionedMajorToId
                    .getNextSequence(context);

            // The latest revision is revised only if its id is not already in revisedObjectIds.
            // The A-then-B case above still revises B, because only A was added.
            if (!this.revisedObjectIds.contains(refMajorObjId))
            {
                latestRevisionedMajorToId
                        .revise(context, nextInstanceSequence, strVault);
            }

            majorObj.close(context);
        }
    }

    /**
     * Turns a table of relationships with directions into rows keyed by relationship name, in the
     * vector layout that copyRelationships reads. If opening any object throws, the exception is
     * dropped and the rows built so far are returned.
     */
    private Hashtable getFirstLevelChildrenDetails(Context context,
            Hashtable relationsAndDirection, Hashtable childrenExpandedList)
    {

        try
        {
            Enumeration relEnum = relationsAndDirection.keys();
            String relDirection = "";
            String firstLevelBusId = "";
            String relatedtoRelName = "";
            String relId = "";
            Relationship tempRel = null;
            BusinessObject firstLevelBus = null;

            while (relEnum.hasMoreElements())
            {
                tempRel = (Relationship) relEnum.nextElement();
                relDirection = (String) relationsAndDirection.get(tempRel);
                tempRel.open(context);
                relatedtoRelName = tempRel.getTypeName();
                relId = tempRel.getName();

				
                String reverseDirection ="";


                // The stored direction is the reverse of the one given. Example: a relationship
                // found from the "from" side yields its to end and the direction "to".
                if (relDirection.equals("from"))
                {
                    firstLevelBus = tempRel.getTo();
					reverseDirection = "to";
                }
                else
                {
					reverseDirection = "from";
                    firstLevelBus = tempRel.getFrom();
                }
                tempRel.close(context);
                firstLevelBus.open(context);
                firstLevelBusId = firstLevelBus.getObjectId();
                firstLevelBus.close(context);

                // Eleven elements are stored: the id, the type, eight empty strings, and the
                // reverse direction at index 10.
                Vector expandedListForRelatedToMinor = new Vector();
                expandedListForRelatedToMinor.addElement(firstLevelBusId);
                expandedListForRelatedToMinor.addElement(relatedtoRelName);
                expandedListForRelatedToMinor.addElement("");
                expandedListForRelatedToMinor.addElement("");
                expandedListForRelatedToMinor.addElement("");
                expandedListForRelatedToMinor.addElement("");
                expandedListForRelatedToMinor.addElement("");
                expandedListForRelatedToMinor.addElement("");
                expandedListForRelatedToMinor.addElement("");
                expandedListForRelatedToMinor.addElement("");
                expandedListForRelatedToMinor.addElement(reverseDirection);

                childrenExpandedList.put(relId, expandedListForRelatedToMinor);

            }

        }
        catch (Exception ex)
        {
        }
        return childrenExpandedList;
    }

    /**
     * Maps the integration name of the object to a global config object name, either from the
     * simple LCO or from a JPO.
     */
    private String getGlobalConfigObjectName(Context context, String oldRevisionId) throws Exception
    {
        String cseName = util.getIntegrationName( context, oldRevisionId );
        String globalConfigObjectName = "";
        String mcadIntegrationType = "";

        IEFSimpleConfigObject simpleLCO = IEFSimpleConfigObject.getSimpleLCO( context );
        mcadIntegrationType = util.getActualNameForAEFData( context,
                "type_MCADInteg-GlobalConfig" );

        String ssEvolutionMapping = util.getActualNameForAEFData(context,
                "attribute_IEF-IntegrationToGCOMapping");

        // With the LCO present, the mapping attribute is split into lines and "|" pairs, and the
        // CSE name is looked up; no match gives null. Without it, the JPO answer is cut after its
        // last "|". Example: "x|y" gives "y", and a string with no "|" gives index 0 and is kept
        // whole.
        if( simpleLCO.isObjectExists() )
        {
            Hashtable valueTable = simpleLCO.getAttributeAsHashtable(ssEvolutionMapping, "\n", "|" );
            globalConfigObjectName = (String) valueTable.get(cseName);
        }
        else
        {
            //Call JPO to get the MCADInteg-GlobalConfig object
            globalConfigObjectName = (String) JPO.invoke(context,"IEFGetRegistrationDetails",new String[]{}, "getRegistrationDetails", new String[]{cseName}, String.class);
            //the GCO name is the part after the last "|"
            globalConfigObjectName = globalConfigObjectName.substring(globalConfigObjectName.lastIndexOf("|") + 1);
        }

        return globalConfigObjectName;
    }

    /**
     * Returns null when the name is null or empty, so callers get no config object for an unmapped
     * integration.
     */
    protected MCADGlobalConfigObject getGlobalConfigObject(Context context,
            String oldRevisionId) throws Exception
    {
        String mcadIntegrationType = "";
        String globalConfigObjectName = "";

        mcadIntegrationType = this.util.getActualNameForAEFData(context,
                "type_MCADInteg-GlobalConfig");

        globalConfigObjectName = getGlobalConfigObjectName(context, oldRevisionId);

        MCADGlobalConfigObject globalConfigObject = null;
        if (globalConfigObjectName != null)
        {
            if (globalConfigObjectName.length() > 0)
            {
                // The loader is built with null and asked to create the object by type and name.
                globalConfigObject = new MCADConfigObjectLoader(null)
                        .createGlobalConfigObject(context, this.util,
                                mcadIntegrationType, globalConfigObjectName);
            }
        }
        return globalConfigObject;
    }

    /**
     * Copies each active-instance relationship to both new objects: oldMajorObj links to the minor
     * end and sourceStream to the major end, each taking the original relationship's attributes.
     */
    private void copyActiveInstanceRelationships(Context context,
            MCADGlobalConfigObject gco,
            Hashtable activeInstanceRelationshipsHash, BusinessObject oldMajorObj,
            BusinessObject sourceStream) throws MatrixException, MCADException, Exception
    {
        BusinessObject relatedObject;
        BusinessObject relatedObjectClone;
        BusinessObject latestMajor;
        boolean isTo = true;
        String strZDODirection = "";
        String relatedToId = "";
        String relId = "";
        String relatedToMajorObjId="";
        BusinessObject majorObj = null;

        Enumeration enumActiveInstances = activeInstanceRelationshipsHash.keys();

        String ActveInstance_RELName = util.getActualNameForAEFData(context, "relationship_ActiveInstance");

        while (enumActiveInstances.hasMoreElements())
        {
            relId = (String) enumActiveInstances.nextElement();
            strZDODirection = (String) activeInstanceRelationshipsHash.get(relId);

            Relationship tempRel = null;
            tempRel = new Relationship(relId);
            tempRel.open(context);

            // By default the to end is taken and isTo is true. A "to" direction takes the from end
            // and flips isTo to false.
            isTo = true;
            relatedObject = tempRel.getTo();

            if (strZDODirection.equalsIgnoreCase("to"))
            {
                isTo = false;
                relatedObject = tempRel.getFrom();
            }
            tempRel.close(context);

            relatedToId = relatedObject.getObjectId(context);

            majorObj = null;
            // The related end may be a major or a minor, and its major is looked up when needed.
            if (!this.util.isMajorObject(context, relatedToId))
            {
            majorObj = this.util.getMajorObject(context, relatedObject);
            }
            else
            {
                majorObj = relatedObject;
            }

            majorObj.open(context, false);
            relatedToMajorObjId = majorObj.getObjectId();
            majorObj.close(context);

            // Ends revised in this operation are swapped for their latest major revision and its
            // latest minor.
            if (this.revisedObjectIds.contains(relatedToMajorObjId))
            {
                String relatedToMajorObjLatestRevisionId = this.util
                        .getLatestRevisionID(context, relatedToMajorObjId);
                latestMajor = new BusinessObject(relatedToMajorObjLatestRevisionId);
                String latestMinorId = this.util.getLatestMinorID(context, latestMajor);
                relatedObjectClone = new BusinessObject(latestMinorId);
            }
            else
            {
                latestMajor = majorObj;
                relatedObjectClone = relatedObject;
            }

            // The original relationship is still open for attribute copying after close, since
            // only its id-based handle is used.
            Relationship objActiveInstanceRel = this.util
                    .ConnectBusinessObjects(context, oldMajorObj,
                            relatedObjectClone, ActveInstance_RELName, isTo);

            this.util.copyAttributesonRelatinship(context, tempRel,
                    objActiveInstanceRel);

            objActiveInstanceRel = this.util.ConnectBusinessObjects(context,
                    sourceStream, latestMajor, ActveInstance_RELName, isTo);

            this.util.copyAttributesonRelatinship(context, tempRel,
                    objActiveInstanceRel);
        }

    }
}
