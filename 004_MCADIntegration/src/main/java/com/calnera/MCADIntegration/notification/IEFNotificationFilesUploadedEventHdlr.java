/*
 * Turns a list of uploaded document object ids into upload notification records. execute builds an
 * owner map for the ids with getBusIdPrentOwnerMap and reads each object's selected data into
 * IEFNotificationVO entries keyed by document id. Both go to getUserSpecificDocumentIds to group
 * document ids per user. createNotificationRecords then builds one XML message per distinct record
 * and connects it to every user that needs it. Compared with the locked/unlocked handler, the
 * version is the object's own revision, the file name comes from getMappedFileFromMinor, the
 * action node is UploadedBy and no lock status is written.
 */
package com.calnera.MCADIntegration.notification;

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

public class IEFNotificationFilesUploadedEventHdlr extends IEFNotificationEventHdlr {

    public IEFNotificationFilesUploadedEventHdlr(Context context, String actionName) throws MCADException {
        super(context, actionName);
    }

    @Override public Object execute(Context context, List paramList) throws Exception {

        String[] objectIds = new String[paramList.size()];
        paramList.toArray(objectIds);
        // Unlike the locked/unlocked handler, which passes an empty map, this result feeds
        // getUserSpecificDocumentIds below, so the grouping can use it as well as the document
        // details.
        HashMap personObjIds = getBusIdPrentOwnerMap(context, objectIds);

        HashMap<String, IEFNotificationVO> documentDetails = getNotificationDetails(context, paramList);

        // Creates a "personDocumentIds" out of the "documentDetails"
        HashMap<String, HashSet> personDocumentIds = getUserSpecificDocumentIds(documentDetails, personObjIds);

        // Maps each user either to null or to another user who gets the
        // same notification details, so both can share one record.
        HashMap usersSharingNotification = findUsersSharingNotificationDetails(personDocumentIds);
        // Only users that are keys of usersSharingNotification get records; the returned value is
        // not used.
        createNotificationRecords(context, documentDetails, personDocumentIds, usersSharingNotification);

        return "success";
    }


    /**
     * Every entry comes back in one batch call, and the whole row, including the active version,
     * file format and attribute selects not read directly here, goes to getMappedFileFromMinor, so
     * dropping one may change what it returns.
     */
    @Override public StringList getSelectsList() {
        StringList selectList = new StringList();
        selectList.add("id");
        selectList.add("name");
        selectList.add("format.file.name");
        selectList.add("format.file.format");
        selectList.add("attribute[CAD Type]");
        selectList.add("attribute[Source]");
        selectList.add("from[Active Version].to.format.file.name");
        selectList.add("from[Active Version].to.format.file.format");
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
        return selectList;
    }

    /**
     * Declares no checked exception: a MatrixException thrown inside the try is printed, and the
     * entries gathered so far are returned.
     */
    @Override public HashMap getNotificationDetails(Context context, List paramList) {
        HashMap documentDetails = new HashMap(paramList.size());

        String[] objectIds = new String[paramList.size()];
        paramList.toArray(objectIds);

        BusinessObjectWithSelectList busWithSelList = null;
        BusinessObjectWithSelect busWithSelect = null;

        StringList selectsList = getSelectsList();

        try {

            // One call fetches all ids at once; each returned row becomes one entry keyed by its
            // id, so an id listed twice ends up as a single entry.
            busWithSelList = BusinessObject.getSelectBusinessObjectData(context,objectIds, selectsList);

            for (int i = 0; i < busWithSelList.size(); i++) {
                busWithSelect = (BusinessObjectWithSelect)busWithSelList.elementAt(i);
                IEFNotificationVO iefNotificationVO = new IEFNotificationVO();
                iefNotificationVO.setDocumentId(busWithSelect.getSelectData("id"));
                iefNotificationVO.setDocumentName(busWithSelect.getSelectData("name"));
                iefNotificationVO.setDocumentFileName(getMappedFileFromMinor(context, busWithSelect));
                // The version is the object's own revision, not one read across a relationship.
                iefNotificationVO.setDocumentVersion(busWithSelect.getSelectData("revision"));
                String owner = busWithSelect.getSelectData("owner");
                iefNotificationVO.setDocumentOwner(owner);
                // The person object id is looked up from the owner name, one lookup per document.
                iefNotificationVO.setDocumentOwnerId(PersonUtil.getPersonObjectID(context, owner));
                iefNotificationVO.setDocumentOwnerEmail(busWithSelect.getSelectData("owner.email"));
                iefNotificationVO.setDocumentWorkspaceId(busWithSelect.getSelectDataList("to[Vaulted Objects].from.to[Data Vaults].from.id"));
                iefNotificationVO.setDocumentWorkspaceName(busWithSelect.getSelectDataList("to[Vaulted Objects].from.to[Data Vaults].from.name"));
                iefNotificationVO.setWorkspaceUserName(busWithSelect.getSelectDataList("to[Vaulted Objects].from.to[Data Vaults].from.from[Project Members].to.to[Project Membership].from.name"));
                // All three direct lists must be null for the VersionOf path to be used; a single
                // direct match keeps the direct values.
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
     * Walks the sharing map once, using sharedFrom to hold one record id per user whose documents
     * built it.
     */
    @Override public Object createNotificationRecords(Context context, HashMap documentDetails, HashMap personDocumentIds, HashMap usersSharingNotification) throws Exception {
        Iterator keys = usersSharingNotification.keySet().iterator();
        String personId;
        HashSet documentIds;
        String sharedPersonId;
        String notificationObjectId;
        HashSet notificationDocumentIds;
        HashMap sharedFrom = new HashMap();
        while (keys.hasNext()) {
            personId = (String) keys.next();
            // A user that points to another is connected to the record built for that user, from
            // that user's documents, which is right because both share the same details. The
            // record is built on the first turn that needs it, whichever user comes first.
            sharedPersonId = (String) usersSharingNotification.get(personId);
            String recordPersonId = (sharedPersonId == null) ? personId : sharedPersonId;
            // For keys A→B, B→null and C→null with A first, A's turn builds R1 from B's documents
            // and stores it under B, and B's turn finds R1 here and only connects. C builds R2,
            // giving two records and three connections.
            notificationObjectId = (String) sharedFrom.get(recordPersonId);
            if (notificationObjectId == null) {
                documentIds = (HashSet) personDocumentIds.get(recordPersonId);
                // getXMLMessage fills this set with each id it writes, and it then goes to
                // createRecordObject with the message.
                notificationDocumentIds = new HashSet();
                String xmlMessage = getXMLMessage(context, documentIds, documentDetails, notificationDocumentIds);
                notificationObjectId = createRecordObject(context, xmlMessage, notificationDocumentIds);
                sharedFrom.put(recordPersonId, notificationObjectId);
            }
            // Runs once per key, so each user gets one connection, made through the relationship
            // held in iefNotificationFileUploadedRel.
            connectToPersonObject(context, notificationObjectId, personId, iefNotificationFileUploadedRel);
        }

        return "success";
    }


    /**
     * Same shape as the locked/unlocked message but without LockStatus: Type and Timestamp
     * attributes, an UploadedBy node, then a Documents element with one Document per id. Each id
     * in docIds must have an entry in documentDetails, since that entry is used unchecked.
     */
    public String getXMLMessage(Context context, HashSet docIds, HashMap documentDetails, HashSet notificationDocumentIds) throws Exception {

        IEFXmlNodeImpl notificationElem = null;
        if (docIds != null && docIds.size() > 0) {

            notificationElem = new IEFXmlNodeImpl(1);
            notificationElem.setName("PDS_Notification");

            Hashtable attributes = new Hashtable();
            attributes.put("Type", "Document_FilesUploaded");
            attributes.put("Timestamp", timeStamp);

            notificationElem.setAttributes(attributes);
            notificationElem.addNode(getActionByNode(context, "UploadedBy"));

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
                docSubElem.setName("Workspaces");
                docElem.addNode(docSubElem);
                StringList strListWorkspaceId = iefNotificationVO.getDocumentWorkspaceId();
                StringList strListWorkspaceName = iefNotificationVO.getDocumentWorkspaceName();
                IEFXmlNodeImpl workspaceSubElem;
                // The loop length comes from the id list while names are read at the same index,
                // so both lists must hold matching entries in the same order.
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
