package com.calnera.MCADIntegration.server.beans;
import java.util.Hashtable;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;

/**
 * Holds the select expressions used when expanding business objects, all built from the schema
 * names resolved at run time. Each field starts as "" and gets its real value only in init.
 */
public class DSCExpandObjectWithSelect {
    /**
     * Must be set before init runs, because init reads a property from it as its last step.
     */
    protected MCADIntegrationSessionData                        integSessionData                        = null;
    private BusinessObjectWithSelectList                        globalBusWithSelectionList              = null;
    protected Hashtable                                         busIDExpandBusinessObjectsInfo          = null;
    /**
     * Every select field defaults to "" rather than null, so if init stops early the remaining
     * selects are empty strings, not nulls.
     */
    protected String     SELECT_EXPRESSION_ACCESS_MAJOR             = "";
    String       simpRepAttrName = "";
    String       relFeatureIFAttrName = "";
    String       relationShipUUIDAttrName  = "";
    protected  String  SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE       = "";
    protected  String  SELECT_EXPRESSION_ATTR_QUANTITY                 = "";
    protected  String  SELECT_EXPRESSION_ATTR_RENAMED_FROM             = "";
    protected  String  SELECT_EXPRESSION_ATTR_MODIFIED_CAD_ATTR = "";
    protected String SELECT_EXPRESSION_ATTR_UUID                        = "";
    protected  String SELECT_EXPRESSION_ATTR_REL_UUID      ="";
    protected String                                              SELECT_EXPRESSION_ATT_LOCK_INFO                                       = "";
    protected String                                              SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR                                 = "";
    protected String                                              SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT                               = "";
    protected String                                              SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT                         = "";
    protected String                                              SELECT_EXPRESSION_ATTR_CAD_TYPE                                       = "";
    protected String                                              SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS                        = "";
    protected String                                              SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX                      = "";
    protected String                                              SELECT_EXPRESSION_TITLE                                               = "";
    protected String                                              SELECT_EXPRESSION_ISVERSIONOBJ                                        = "";
    protected String                                              SELECT_EXPRESSION_LOGICALID_MAJOR                                     = "";
    protected String                                              SELECT_EXPRESSION_LOCKER_MAJOR                                        = "";
    protected String                                              SELECT_EXPRESSION_POLICY_MAJOR                                        = "";
    protected String                                              SELECT_EXPRESSION_TITLE_MAJOR                                         = "";
    protected String                                              SELECT_EXPRESSION_STATE_MAJOR                                         = "";
    protected String SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR ="";
    protected String SELECT_EXPRESSION_ATTR_REL_FEATUREID ="";
    protected String SELECT_EXPRESSION_MAJOR                        = "";
    protected String SELECT_EXPRESSION_MAJOR_ID                       = "";
    protected  String IS_ACTIVE_VERSION                                                 = "";
    protected String                                              SELECT_EXPRESSION_REVISION_CHILDS                                     = "";
    protected String                                              SELECT_CONNECTED_PARENT_PHYSICALID                                    = "";
    protected String                                              SELECT_CONNECTED_PARENT_CADTYPE                                       = "";
    protected String                                              SELECT_EXPRESSION_ATTR_FILESOURCE                                     = "";
    protected String                                              SELECT_EXPRESSION_ATTR_SOURCE                                         = "";
    protected String                                              SELECT_EXPRESSION_ATTR_CHILD_FILESOURCE                               = "";
    protected String                                              SELECT_EXPRESSION_ATTR_CHILD_DESCRIPTION                              = "";
    protected String                                              SELECT_EXPRESSION_FROM_ATTR_CHILD_FILESOURCE                          = "";

    protected  String  SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID                                      ="";
    protected String SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION                                ="";
    protected  String SELECT_EXPRESSION_LAST_MAJOR_REVISION                                       ="";
    protected  String SELECT_EXPRESSION_MAJOR_STATE                                             ="";
    protected  String SELECT_EXPRESSION_MAJOR_CURRENT                                            ="";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID                                      = "";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR                                      = "";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR                                      = "";
    protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR                                      = "";
    protected  String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION         = "";
    protected  String SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID         = "";
    protected  String SELECT_EXPRESSION_CHILD_MAJOR_ID          = "";
    protected  String SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE = "";
    protected  String SELECT_EXPRESSION_ATTR_CHILD_UUID = "";
    protected  String SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR                          = "";
    protected  String SELECT_EXPRESSION_FROM_CHILD_MAJOR_ID = "";
    protected  String SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE = "";
    protected  String SELECT_EXPRESSION_FROM_ATTR_CHILD_UUID = "";


    // Resolves the actual schema names and builds the select expressions from them; failures are ignored.
    private void init(Context context)
    {

   // Any exception from a name lookup or from the session data is swallowed. Every assignment
   // after the failing one is skipped and keeps its "" default, so callers cannot assume all
   // selects were filled in.
   try
    {
    // These two are created first, so they exist even if a later lookup throws. Each call to init
    // replaces any earlier instances and their contents.
    busIDExpandBusinessObjectsInfo = new java.util.Hashtable();
    globalBusWithSelectionList = new BusinessObjectWithSelectList();

    String actualNameForAEFData = MCADMxUtil.getActualNameForAEFData(context, "attribute_MustInStructure");
    String actualNameForAEFData1 = MCADMxUtil.getActualNameForAEFData(context, "attribute_Quantity");
    String actualNameForAEFData2 = MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom");
    String actualNameForAEFData3 = MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedCADAttributes");
    String actualNameForAEFData4 = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UUID");
    String actualNameForAEFData5 = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
      String actualNameForAEFData6 = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
    String actualNameForAEFData7 = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
    String actualNameForAEFData8 = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileSource");
    String actualNameForAEFData9 = MCADMxUtil.getActualNameForAEFData(context, "attribute_Source");
      String actualNameForAEFData10 = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
      String actualNameForAEFData11 = MCADMxUtil.getActualNameForAEFData(context, "attribute_NewTransformationMatrix");
      String actualNameForAEFData12 = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest");
    String actualNameForAEFData13 = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
    String actualNameForAEFData14 = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
    String actualNameForAEFData15 = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation");
    MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");
    simpRepAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps");
    relFeatureIFAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProERelFeatureID");
    relationShipUUIDAttrName=MCADMxUtil.getActualNameForAEFData(context,"attribute_RelationshipUUID");
    REL_VAULTED_DOCUMENTS = MCADMxUtil.getActualNameForAEFData(context,"relationship_VaultedDocuments");
    // Wraps a resolved attribute name in the select syntax. For a resolved name X the result is
    // "attribute[X]".
    this.SELECT_EXPRESSION_ATTR_MUST_IN_STRUCTURE = (new StringBuilder("attribute[")).append(actualNameForAEFData).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_QUANTITY = (new StringBuilder("attribute[")).append(actualNameForAEFData1).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_RENAMED_FROM = (new StringBuilder("attribute[")).append(actualNameForAEFData2).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_MODIFIED_CAD_ATTR = (new StringBuilder("attribute[")).append(actualNameForAEFData3).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_UUID = (new StringBuilder("attribute[")).append(actualNameForAEFData4).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_CAD_TYPE = (new StringBuilder("attribute[")).append(actualNameForAEFData5).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_REL_MODIFICATION_STATUS= (new StringBuilder("attribute[")).append(actualNameForAEFData10).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_NEW_TRANSFORMATION_MATRIX = (new StringBuilder("attribute[")).append(actualNameForAEFData11).append("]").toString();
    this.SELECT_EXPRESSION_TITLE = (new StringBuilder("attribute[")).append(actualNameForAEFData13).append("]").toString();
    // This path follows the relationship resolved from "relationship_ActiveVersion", not the one
    // used by the other *_MAJOR selects.
    this.SELECT_EXPRESSION_TITLE_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData7).append("].to.attribute[").append(actualNameForAEFData13).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_REL_UUID = (new StringBuilder("attribute[")).append(relationShipUUIDAttrName).append("]").toString();
    // The "last." prefix reads the lock attribute from the latest revision of the object. The
    // *_CURRENT variant on the next line reads it from the object itself.
    this.SELECT_EXPRESSION_ATT_LOCK_INFO = (new StringBuilder("last.attribute[")).append(actualNameForAEFData15).append("]").toString();
    this.SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT = (new StringBuilder("attribute[")).append(actualNameForAEFData15).append("]").toString();
    this.SELECT_EXPRESSION_ISVERSIONOBJ = (new StringBuilder("attribute[")).append(actualNameForAEFData14).append("]").toString();
    // These *_MAJOR selects go through the relationship resolved from "relationship_VersionOf" and
    // read the value on the object at its far end. For a resolved name V, the logical id select is
    // "from[V].to.logicalid".
    this.SELECT_EXPRESSION_LOGICALID_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.logicalid").toString();
    this.SELECT_EXPRESSION_LOCKER_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.locker.name").toString();
    this.SELECT_EXPRESSION_POLICY_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.policy").toString();
    this.SELECT_EXPRESSION_STATE_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.current.name").toString();
    this.SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.last.current.access").toString();
    this.SELECT_EXPRESSION_ACCESS_MAJOR =(new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.current.access").toString();
    this.SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR=(new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.last.locker").toString();
    // The feature id select is built only when that attribute name resolves to a non-empty value.
    // Otherwise it stays "", and callers must check for that before adding it to a select list.
    if(relFeatureIFAttrName !=null && !relFeatureIFAttrName.equals(""))
    {
        this.SELECT_EXPRESSION_ATTR_REL_FEATUREID = (new StringBuilder("attribute[")).append(relFeatureIFAttrName).append("]").toString();
    }
    this.SELECT_EXPRESSION_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to").toString();
    this.SELECT_EXPRESSION_MAJOR_ID = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.id").toString();
    // Must be assigned before the composed selects below that append
    // SELECT_EXPRESSION_ACTIVE_MINOR_ID (revisions, last and last-major forms). Moving it after
    // them would build those selects with "" and leave a dangling dot.
    this.SELECT_EXPRESSION_ACTIVE_MINOR_ID = (new StringBuilder("from[")).append(actualNameForAEFData7).append("].to.id").toString();
    // Two hops: first to the object at the end of the version relationship, then along the
    // active-version relationship. With resolved names V and A this gives
    // "from[V].to.from[A].to.id".
    this.SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.from[").append(actualNameForAEFData7).append("].to.id").toString();
   this.SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.from[").append(actualNameForAEFData7).append("].to.revision").toString();
   this.SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR = (new StringBuilder("from[")).append(actualNameForAEFData6).append("].to.last.from[").append(actualNameForAEFData7).append("].to.revision").toString();
  // Same ordering rule as the id select: several composed selects below append this value, so it
  // must be assigned first.
  this.SELECT_EXPRESSION_ACTIVE_MINOR_REVISION = (new StringBuilder("from[")).append(actualNameForAEFData7).append("].to.revision").toString();
   this.SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID = (new StringBuilder("from[")).append(actualNameForAEFData7).append("].to.physicalid").toString();
   // The "to." and "from." prefixes address the two ends of a relationship. These selects are
   // therefore meant for relationship rows in an expansion, not for business objects.
   this.SELECT_EXPRESSION_ATTR_CHILD_CAD_TYPE=      (new StringBuilder("to.attribute[")).append(actualNameForAEFData5).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_CHILD_UUID = (new StringBuilder("to.attribute[")).append(actualNameForAEFData4).append("]").toString();
    this.SELECT_EXPRESSION_CHILD_MAJOR_ID = (new StringBuilder("to.from[")).append(actualNameForAEFData6).append("].to.id").toString();
    this.SELECT_EXPRESSION_FROM_ATTR_CHILD_CAD_TYPE = (new StringBuilder("from.attribute[")).append(actualNameForAEFData5).append("]").toString();
    this.SELECT_EXPRESSION_FROM_ATTR_CHILD_UUID = (new StringBuilder("from.attribute[")).append(actualNameForAEFData4).append("]").toString();
    this.SELECT_EXPRESSION_FROM_CHILD_MAJOR_ID = (new StringBuilder("from.from[")).append(actualNameForAEFData6).append("].to.id").toString();
    this.SELECT_EXPRESSION_ATTR_FILESOURCE = (new StringBuilder("attribute[")).append(actualNameForAEFData8).append("]").toString();
   this.SELECT_EXPRESSION_ATTR_SOURCE = (new StringBuilder("attribute[")).append(actualNameForAEFData9).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_CHILD_FILESOURCE = (new StringBuilder("to.attribute[")).append(actualNameForAEFData8).append("]").toString();
    // This is a basic property, so it needs no resolved name and cannot be affected by a failed
    // lookup.
    this.SELECT_EXPRESSION_ATTR_CHILD_DESCRIPTION = (new StringBuilder("to.description")).toString();
    this.SELECT_EXPRESSION_FROM_ATTR_CHILD_FILESOURCE = (new StringBuilder("from.attribute[")).append(actualNameForAEFData8).append("]").toString();
    this.SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST = (new StringBuilder("attribute[")).append(actualNameForAEFData12).append("]").toString();
    // Selects the active-version relationship pointing at this object, so the value shows whether
    // the object is the target of one.
    IS_ACTIVE_VERSION ="to["+actualNameForAEFData7+"]";
     // The "revisions" step returns one value per revision of the object at the end of the version
     // relationship. Results from these selects are multi-valued.
     SELECT_MAJOR_REVISIONS ="from["+actualNameForAEFData6+"].to.revisions";
     SELECT_MAJOR_REVISIONS_POLICY ="from["+actualNameForAEFData6+"].to.revisions.policy";
     SELECT_MAJOR_REVISIONS_STATE ="from["+actualNameForAEFData6+"].to.revisions.state";
     SELECT_MAJOR_REVISIONS_CURRENT ="from["+actualNameForAEFData6+"].to.revisions.current";
     SELECT_MAJOR_REVISIONS_ID ="from["+actualNameForAEFData6+"].to.revisions.id";
     SELECT_EXPRESSION_MAJOR_REVISION="from["+actualNameForAEFData6+"].to.revision";
     // This relies on SELECT_EXPRESSION_ACTIVE_MINOR_ID already holding "from[A].to.id". The full
     // result is "from[V].to.revisions.from[A].to.id".
     SELECT_MAJOR_REVISIONS_ACTIVEVERSION_ID="from["+actualNameForAEFData6+"].to.revisions."+ SELECT_EXPRESSION_ACTIVE_MINOR_ID;
     SELECT_MAJOR_REVISIONS_ACTIVEVERSION_REVISION="from["+actualNameForAEFData6+"].to.revisions."+ SELECT_EXPRESSION_ACTIVE_MINOR_REVISION;
     // For a resolved name A this becomes "last.from[A].to.id", the active minor of the latest
     // revision.
     SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID = "last."+SELECT_EXPRESSION_ACTIVE_MINOR_ID;
     SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION = "last."+SELECT_EXPRESSION_ACTIVE_MINOR_REVISION;
     SELECT_EXPRESSION_MAJOR_REVISION ="from["+actualNameForAEFData6+"].to.revision";
     SELECT_EXPRESSION_LAST_MAJOR_REVISION="from["+actualNameForAEFData6+"].to.last.revision";
     SELECT_EXPRESSION_MAJOR_STATE="from["+actualNameForAEFData6+"].to.state";
     SELECT_EXPRESSION_LAST_MAJOR_STATE="from["+actualNameForAEFData6+"].to.last.state";
     SELECT_EXPRESSION_MAJOR_CURRENT="from["+actualNameForAEFData6+"].to.current";
     SELECT_EXPRESSION_LAST_MAJOR_CURRENT="from["+actualNameForAEFData6+"].to.last.current";
     SELECT_EXPRESSION_MAJOR_POLICY="from["+actualNameForAEFData6+"].to.policy";
     SELECT_EXPRESSION_LAST_MAJOR_POLICY="from["+actualNameForAEFData6+"].to.last.policy";
     SELECT_EXPRESSION_LAST_MAJOR_ID="from["+actualNameForAEFData6+"].to.last.id";
     SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_ID="from["+actualNameForAEFData6+"].to.last."+SELECT_EXPRESSION_ACTIVE_MINOR_ID;
     SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_REVISION="from["+actualNameForAEFData6+"].to.last."+SELECT_EXPRESSION_ACTIVE_MINOR_REVISION;
     REVISIONS_ACTIVEVERSION_ID= "revisions."+SELECT_EXPRESSION_ACTIVE_MINOR_ID;
     REVISIONS_ACTIVEVERSION_REVISION =  "revisions."+SELECT_EXPRESSION_ACTIVE_MINOR_REVISION;
     SELECT_EXPRESSION_REVISION_CHILDS = "from["+actualNameForAEFData7+"].to.id";
    String actualNameForAEFData17 = MCADMxUtil.getActualNameForAEFData(context, "relationship_CADSubComponent");
    SELECT_CONNECTED_PARENT_PHYSICALID = "to["+actualNameForAEFData17+"].from.physicalid";
    // This reuses SELECT_EXPRESSION_ATTR_CAD_TYPE, so it depends on that field being assigned
    // earlier in this method.
    SELECT_CONNECTED_PARENT_CADTYPE = "to["+actualNameForAEFData17+"].from."+SELECT_EXPRESSION_ATTR_CAD_TYPE;
         String actualNameForAEFData18 = MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
    // The *_NAME, *_ID, *_TITLE and *_LID variants differ only in the last step read from the
    // object at the other end of the resolved relationship. The "last." forms read it from the
    // latest revision.
    SELECT_CONNECTEDFOLDER_NAME = "relationship["+actualNameForAEFData18+"].from.name";
    SELECT_CONNECTEDFOLDER_ID = "relationship["+actualNameForAEFData18+"].from.id";
    SELECT_LATEST_CONNECTEDFOLDER_NAME = "last.relationship["+actualNameForAEFData18+"].from.name";
    SELECT_LATEST_CONNECTEDFOLDER_ID = "last.relationship["+actualNameForAEFData18+"].from.id";
    SELECT_CONNECTEDFOLDER_NAME_MAJOR = "from["+actualNameForAEFData6+"].to.relationship["+actualNameForAEFData18+"].from.name";
    SELECT_CONNECTEDFOLDER_ID_MAJOR = "from["+actualNameForAEFData6+"].to.relationship["+actualNameForAEFData18+"].from.id";
    SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR = "from["+actualNameForAEFData6+"].to.last.relationship["+actualNameForAEFData18+"].from.name";
    SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR =  "from["+actualNameForAEFData6+"].to.last.relationship["+actualNameForAEFData18+"].from.id";
    SELECT_CONNECTEDFOLDER_TITLE = "relationship["+actualNameForAEFData18+"].from.attribute["+actualNameForAEFData13+"]";
    SELECT_CONNECTEDFOLDER_TITLE_MAJOR = "from["+actualNameForAEFData6+"].to.relationship["+actualNameForAEFData18+"].from.attribute["+actualNameForAEFData13+"]";
    SELECT_ORIG_CONNECTED_FOLDER_LID = "relationship["+actualNameForAEFData18+"].from.logicalid";
    SELECT_CONNECTED_FOLDER_LID = "last.relationship["+actualNameForAEFData18+"].from.logicalid";
    SELECT_CONNECTED_FOLDER_LID_MAJOR = "from["+actualNameForAEFData6+"].to.last.relationship["+actualNameForAEFData18+"].from.logicalid";
    SELECT_ON_INSTANCE_UPDATESTAMP ="from[Instance Of].to.updatestamp";
    SELECT_ON_INSTANCE_NAME = "from[Instance Of].to.name";
    // Ends at an open bracket. It becomes a valid select only after the caller appends a state
    // name, the closing "]" and any further selector.
    SELECT_ON_STATE_ID = "policy.state[";
    SELECT_ON_STATE_MAJOR ="from["+actualNameForAEFData6+"].to.current";
    // Same open-ended form as SELECT_ON_STATE_ID, applied to the policy of the object at the end
    // of the version relationship.
    SELECT_ON_STATE_ID_MAJOR = "from["+actualNameForAEFData6+"].to.policy.state[";
    // The major lock select reads the latest revision ("last."), while the _CURRENT variant on the
    // next line reads the revision the relationship points to.
    SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR = "from["+actualNameForAEFData6+"].to.last.attribute["+actualNameForAEFData15+"]";
    SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT = "from["+actualNameForAEFData6+"].to.attribute["+actualNameForAEFData15+"]";
    SELECT_ON_STATE_ID_MAJOR_STATEMENT ="from["+actualNameForAEFData6+"].to.policy.state.id";
    SELECT_ON_STATE_ID_STATEMENT ="policy.state.id";
    // Runs last, so a failure here leaves only this flag unset. Boolean.valueOf yields false for a
    // missing property or any value other than "true" (case ignored).
    isCheckoutOptimized = Boolean.valueOf(integSessionData.getPropertyValue("mcadIntegration.server.OptimizeCheckoutForMultipleRevisions"));
    }
    catch (Exception e){

    }
    }


}
