/*
 * Turns a list of document object ids into files locked/unlocked notification records. execute
 * reads each object's selected data into IEFNotificationVO entries keyed by document id and groups
 * the document ids per user through inherited helpers. createNotificationRecords then builds one
 * XML message per distinct record and connects it to each user. Unlike the upload handler, it
 * passes an empty owner map to the grouping step, takes the version from the revision across the
 * active version relationship, and writes each document's lock status into the XML. The version
 * select depends on a relationship name resolved in the constructor, so the constructor must run
 * before getSelectsList.
 */
package com.calnera.MCADIntegration.notification;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFNotificationFilesLockedUnlockedEventHdlr extends IEFNotificationEventHdlr {

    /**
     * Select key whose value is copied unchanged into each document's lock status and from there
     * into the LockStatus element.
     */
    private final String                                SELECT_LOCKED               = "locked";

    /**
     * Null until the constructor sets it from the resolved relationship name; getSelectsList and
     * getNotificationDetails both use it, one to request the version value and the other to read
     * it back.
     */
    private       String                                SELECT_VERSION              = null;
    private       String                                actualName_relActiveVersion = null;

    public IEFNotificationFilesLockedUnlockedEventHdlr(Context context, String actionName) throws MCADException {
        super(context, actionName);
        // The relationship name is looked up through the context rather than written as a literal,
        // so the select built below follows whatever name this lookup returns.
        actualName_relActiveVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
        // For example, if the lookup returns Active Version, the select becomes from[ Active
        // Version ].to.revision, the revision of the object at the far end of that relationship.
        SELECT_VERSION = "from[ " + actualName_relActiveVersion + " ].to.revision";
    }

    @Override public Object execute(Context context, List paramList) throws Exception {

        String[] objectIds = new String[paramList.size()];
        paramList.toArray(objectIds);

        // Every later step reads this map; an id the batch fetch returns no row for has no entry
        // in it.
        HashMap<String, IEFNotificationVO> documentDetails = getNotificationDetails(context, paramList);

        // Creates a "personDocumentIds" out of the "documentDetails"
        HashMap<String, HashSet> personDocumentIds = getUserSpecificDocumentIds(documentDetails, new HashMap());

        // Maps each user either to null or to another user who gets the
        // same notification details, so both can share one record.
        HashMap usersSharingNotification = findUsersSharingNotificationDetails(personDocumentIds);
        // Only users that are keys of usersSharingNotification get records; the returned value is
        // not used, and success is reported whenever no exception escapes.
        createNotificationRecords(context, documentDetails, personDocumentIds, usersSharingNotification);
        return "success";
    }

    @Override public Object createNotificationRecords(Context context, HashMap documentDetails, HashMap personDocumentIds, HashMap usersSharingNotification) throws Exception {
        // Iteration follows HashMap order, so which user of a sharing pair comes first is not
        // fixed; the sharedFrom cache gives the same records either way.
        Iterator keys = usersSharingNotification.keySet().iterator();
        String personId;
        HashSet documentIds;
        String sharedPersonId;
        String notificationObjectId;
        HashSet notificationDocumentIds;
        // Maps the user whose documents a record was built from to that record's object id, so
        // each record is created once.
        HashMap sharedFrom = new HashMap();
        while (keys.hasNext()) {
            personId = (String) keys.next();
            // A user that points to another is connected to the record built for that user, from
            // that user's documents, which is right because both share the same details. The
            // record is built on the first turn that needs it, whichever user comes first.
            sharedPersonId = (String) usersSharingNotification.get(personId);
            String recordPersonId = (sharedPersonId == null) ? personId : sharedPersonId;
            // For keys A→null, B→A and C→null, whichever of A or B comes first builds record R1
            // from A's documents and stores it under A, and the other finds R1 here; C builds its
            // own R2, giving two records and three connections.
            notificationObjectId = (String) sharedFrom.get(recordPersonId);
            if (notificationObjectId == null) {
                documentIds = (HashSet) personDocumentIds.get(recordPersonId);
                notificationDocumentIds = new HashSet();
                // notificationDocumentIds starts empty and getXMLMessage fills it with the ids it
                // writes, which createRecordObject then receives with the message.
                String xmlMessage = getXMLMessage(context, documentIds, documentDetails, notificationDocumentIds);
                notificationObjectId = createRecordObject(context, xmlMessage, notificationDocumentIds);
                sharedFrom.put(recordPersonId, notificationObjectId);
            }
            // Runs once per key, so each user gets exactly one connection, made through the
            // relationship held in iefNotificationFilesLockedUnlockedRel.
            connectToPersonObject(context, notificationObjectId, personId, iefNotificationFilesLockedUnlockedRel);
        }
        return "success";
    }


    /**
     * Every entry is fetched in the single batch call of getNotificationDetails, and the whole
     * row, including selects not read directly here, goes to getMappedFileFromMajor, so dropping
     * one may change what that call sees. SELECT_VERSION must already be set.
     */
    @Override public StringList getSelectsList() {
        StringList selectList = new StringList();
        selectList.add("id");
        selectList.add("name");
        selectList.add("revision");
        selectList.add("owner");
        selectList.add("owner.id");
        selectList.add("owner.email");
        selectList.add("to[Vaulted Objects].from.to[Data Vaults].from.id");
        selectList.add("to[Vaulted Objects].from.to[Data Vaults].from.name");
        selectList.add("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.id");
        selectList.add("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.name");
        selectList.add("to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name");
        selectList.add("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name");
        selectList.add("attribute[CAD Type]");
        selectList.add("attribute[Source]");
        selectList.add("format.file.name");
        selectList.add("format.file.format");
        selectList.add("from[Active Version].to.format.file.name");
        selectList.add("from[Active Version].to.format.file.format");
        selectList.add(SELECT_VERSION);
        selectList.add(SELECT_LOCKED);
        return selectList;
    }

    /**
     * Fetches all ids in one call and turns each returned row into an entry keyed by document id,
     * so an id listed twice yields one entry. A MatrixException thrown inside the try is printed,
     * and the entries gathered so far are returned.
     */
    @Override public HashMap getNotificationDetails(Context context, List paramList) throws Exception {
        HashMap documentDetails = new HashMap(paramList.size());

        String[] objectIds = new String[paramList.size()];
        paramList.toArray(objectIds);

        BusinessObjectWithSelectList busWithSelList = null;
        BusinessObjectWithSelect busWithSelect = null;

        StringList selectsList = getSelectsList();

        try {

            busWithSelList = BusinessObject.getSelectBusinessObjectData(context,objectIds, selectsList);

            for (int i = 0; i < busWithSelList.size(); i++) {
                busWithSelect = (BusinessObjectWithSelect)busWithSelList.elementAt(i);
                IEFNotificationVO iefNotificationVO = new IEFNotificationVO();
                iefNotificationVO.setDocumentId(busWithSelect.getSelectData("id"));
                iefNotificationVO.setDocumentName(busWithSelect.getSelectData("name"));
                String owner = busWithSelect.getSelectData("owner");
                iefNotificationVO.setDocumentOwner(owner);
                // The owner's person object id comes from a lookup by owner name through
                // PersonUtil, one call per document.
                iefNotificationVO.setDocumentOwnerId(PersonUtil.getPersonObjectID(context, owner));
                iefNotificationVO.setDocumentOwnerEmail(busWithSelect.getSelectData("owner.email"));
                iefNotificationVO.setDocumentLockStatus(busWithSelect.getSelectData(SELECT_LOCKED));
                iefNotificationVO.setDocumentFileName(getMappedFileFromMajor(context, busWithSelect));
                iefNotificationVO.setDocumentVersion(busWithSelect.getSelectData(SELECT_VERSION));

                // Workspace ids, names and member names are read as lists since each select can
                // match several objects; the check below treats null as no match.
                iefNotificationVO.setDocumentWorkspaceId(busWithSelect.getSelectDataList("to[Vaulted Objects].from.to[Data Vaults].from.id"));
                iefNotificationVO.setDocumentWorkspaceName(busWithSelect.getSelectDataList("to[Vaulted Objects].from.to[Data Vaults].from.name"));
                iefNotificationVO.setWorkspaceUserName(busWithSelect.getSelectDataList("to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name"));

                // The fallback runs only when all three lists are null; if even one was found
                // directly, the direct values stay and nothing is taken from the VersionOf path.
                if(iefNotificationVO.getDocumentWorkspaceId() == null && iefNotificationVO.getDocumentWorkspaceName() == null && iefNotificationVO.getWorkspaceUserName() == null){
                    //get the workspace details from major file
                    iefNotificationVO.setDocumentWorkspaceId(busWithSelect.getSelectDataList("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.id"));
                    iefNotificationVO.setDocumentWorkspaceName(busWithSelect.getSelectDataList("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.name"));
                    iefNotificationVO.setWorkspaceUserName(busWithSelect.getSelectDataList("from[VersionOf].to.to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name"));
                }

                documentDetails.put(iefNotificationVO.getDocumentId(),iefNotificationVO);
            }
        } catch (MatrixException e) {
            e.printStackTrace();
        }
        return documentDetails;
    }

    /**
     * Builds a PDS_Notification element with Type and Timestamp attributes, an ActionBy node and
     * one Document element per id, and adds each written id to notificationDocumentIds. Every id
     * in docIds must be a key of documentDetails, as its entry is used without a check.
     */
    public String getXMLMessage(Context context, HashSet docIds, HashMap documentDetails, HashSet notificationDocumentIds) throws Exception {

        IEFXmlNodeImpl notificationElem = null;
        if (docIds != null && docIds.size() > 0) {

            notificationElem = new IEFXmlNodeImpl(1);
            notificationElem.setName("PDS_Notification");

            Hashtable attributes = new Hashtable();
            attributes.put("Type", "Document_FilesLockedUnlocked");
            attributes.put("Timestamp", timeStamp);

            notificationElem.setAttributes(attributes);
            notificationElem.addNode(getActionByNode(context, "ActionBy"));

            IEFXmlNodeImpl documentsElem = new IEFXmlNodeImpl(1);
            documentsElem.setName("Documents");
            notificationElem.addNode(documentsElem);

            // Documents come out in HashSet order, so their order in the XML is not fixed.
            Iterator docIdItr = docIds.iterator();
            String strDocId;
            IEFNotificationVO iefNotificationVO;
            while (docIdItr.hasNext()) {
                strDocId = (String) docIdItr.next();

                iefNotificationVO = (IEFNotificationVO) documentDetails.get(strDocId);
                notificationDocumentIds.add(iefNotificationVO.getDocumentId());
                IEFXmlNodeImpl docElem = new IEFXmlNodeImpl(1);
                docElem.setName("Document");
                documentsElem.addNode(docElem);
                IEFXmlNodeImpl docSubElem = new IEFXmlNodeImpl(1);
                docSubElem.setName("DocumentId");
                docSubElem.setContent(iefNotificationVO.getDocumentId());
                docElem.addNode(docSubElem);

                docSubElem = new IEFXmlNodeImpl(1);
                docSubElem.setName("DocumentName");
                docSubElem.setContent(iefNotificationVO.getDocumentName());
                docElem.addNode(docSubElem);

                docSubElem = new IEFXmlNodeImpl(1);
                docSubElem.setName("Filename");
                docSubElem.setContent(iefNotificationVO.getDocumentFileName());
                docElem.addNode(docSubElem);

                docSubElem = new IEFXmlNodeImpl(1);
                docSubElem.setName("Version");
                docSubElem.setContent(iefNotificationVO.getDocumentVersion());
                docElem.addNode(docSubElem);

                docSubElem = new IEFXmlNodeImpl(1);
                docSubElem.setName("Owner");
                docElem.addNode(docSubElem);

                IEFXmlNodeImpl subElem = new IEFXmlNodeImpl(1);
                subElem.setName("Name");
                subElem.setContent(iefNotificationVO.getDocumentOwner());
                docSubElem.addNode(subElem);

                subElem = new IEFXmlNodeImpl(1);
                subElem.setName("UserId");
                subElem.setContent(iefNotificationVO.getDocumentOwnerId());
                docSubElem.addNode(subElem);

                subElem = new IEFXmlNodeImpl(1);
                subElem.setName("Email");
                subElem.setContent(iefNotificationVO.getDocumentOwnerEmail());
                docSubElem.addNode(subElem);

                docSubElem = new IEFXmlNodeImpl(1);
                docSubElem.setName("LockStatus");
                // The lock status is written exactly as read from the locked select, with no
                // mapping to another form.
                docSubElem.setContent(iefNotificationVO.getDocumentLockStatus());
                docElem.addNode(docSubElem);

                docSubElem = new IEFXmlNodeImpl(1);
                docSubElem.setName("Workspaces");
                docElem.addNode(docSubElem);

                StringList strListWorkspaceId = iefNotificationVO.getDocumentWorkspaceId();
                StringList strListWorkspaceName = iefNotificationVO.getDocumentWorkspaceName();
                IEFXmlNodeImpl workspaceSubElem;
                // Pairs are written only when both lists exist; the loop takes its length from the
                // id list and reads the name at the same index, so the two lists must line up one
                // to one.
                if (strListWorkspaceId != null && strListWorkspaceName != null )
                {
                    int size = strListWorkspaceId.size();
                    for (int j = 0; j < size; j++) {
                        workspaceSubElem = new IEFXmlNodeImpl(1);
                        workspaceSubElem.setName("Workspace");
                        docSubElem.addNode(workspaceSubElem);

                        subElem = new IEFXmlNodeImpl(1);
                        subElem.setName("Name");
                        subElem.setContent((String) strListWorkspaceName.get(j));
                        workspaceSubElem.addNode(subElem);

                        subElem = new IEFXmlNodeImpl(1);
                        subElem.setName("WorkspaceId");
                        subElem.setContent((String) strListWorkspaceId.get(j));
                        workspaceSubElem.addNode(subElem);
                    }
                }
            }
        }
        return notificationElem.getXmlString();
    }
}
