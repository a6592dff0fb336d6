/*
 * Supports moving or renaming documents by rewriting the workspace path kept in their lock
 * information. The constructor takes the path separator from the client OS flag and loads the
 * logger, configs and helper utilities from the session data.
 * checkValidityAndReturnDocumentsForPathUpdate keeps the locked objects whose lock names the
 * current client machine. updateLockAttributeOnDocuments then replaces the trailing folder part of
 * each stored lock path. getDocumentIdListFromLogicalId and
 * fillDocumentsIdAndCorresondingFoldersIdAndPathList build the id lists and the
 * document-to-workspace-path map the caller feeds into those steps.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class MCADMoveRenameHelper
{

    // common stuff
    private MCADServerLogger logger = null;

    /**
     * Local and global configs are only logged when missing, so later users must cope with null.
     */
    private MCADLocalConfigObject localConfig = null;

    private MCADGlobalConfigObject globalConfig = null;

    private MCADServerResourceBundle serverResourceBundle = null;

    private MCADIntegrationSessionData integSessionData = null;

    private MCADServerGeneralUtil generalUtil = null;

    private MCADFolderUtil folderUtil = null;

    /**
     * Actual attribute name resolved once in the constructor and used to build the
     * lock-information select expression.
     */
    private String LOCK_INFO_ATTRIBUTE = null;

    /**
     * Passed to the folder utility when building workspace paths; switched to a backslash for
     * Windows clients.
     */
    private String fileSeparator = "/";

    // Machine information

    private boolean isClientOSWindows = false;

    /**
     * Parses clientOsNameStr as a boolean, so any value parseBoolean reads as false leaves the
     * forward-slash separator and case-sensitive path matching.
     */
    public MCADMoveRenameHelper(Context context, MCADIntegrationSessionData sessionData, String clientVaultName, String clientOsNameStr) throws MCADException
    {
        isClientOSWindows = MCADBooleanUtils.parseBoolean(clientOsNameStr);
        if (isClientOSWindows)
        {
            fileSeparator = "\\";
        }

        logger = sessionData.getLogger();
        integSessionData = sessionData;
        serverResourceBundle = sessionData.getResourceBundle();
        globalConfig = sessionData.getGlobalConfigObject(clientVaultName, context);
        if (globalConfig == null)
        {
            logger.log("[MCADMoveRenameHelper] Failed to get Global Config Object", MCADLogger.ERROR);
        }
        localConfig = sessionData.getLocalConfigObject();
        if (localConfig == null)
        {
            logger.log("[MCADMoveRenameHelper] Failed to get Local Config Object", MCADLogger.ERROR);
        }

        generalUtil = new MCADServerGeneralUtil(context,sessionData,clientVaultName);
        folderUtil = new MCADFolderUtil(context, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
        LOCK_INFO_ATTRIBUTE = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation");
    }

    /**
     * Reads two parallel select lists from DocId over the vaulted-documents relationship and
     * returns the target ids whose logical id equals DocLogicalId; e.g. logical ids [L1,L2,L1]
     * with ids [a,b,c] and DocLogicalId L1 give [a,c], and no match gives an empty list.
     */
    public List getDocumentIdListFromLogicalId(Context context, String DocId, String DocLogicalId) throws Exception
    {
        List tempObjectIds = new ArrayList();
        String sELTo = "from[" + MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments") + "].to.logicalid";
        String sELToId = "from[" + MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments") + "].to.id";

        StringList slSelects = new StringList(2);
        slSelects.add(sELToId);
        slSelects.add(sELTo);

        BusinessObjectWithSelect localBusiObjectWithSelect = (BusinessObjectWithSelect) BusinessObject.getSelectBusinessObjectData(context, new String[]{DocId}, slSelects).getElement(0);

        StringList slTo = localBusiObjectWithSelect.getSelectDataList(sELTo);
        StringList slToId = localBusiObjectWithSelect.getSelectDataList(sELToId);

        // Relies on both select lists coming back in the same order, so index j pairs a logical id
        // with its object id.
        for (int j = 0; j < slTo.size(); j++)
        {
            String currentTo = (String) slTo.get(j);
            if (currentTo.equals(DocLogicalId))
            {
                tempObjectIds.add(slToId.get(j));
            }
        }

        return tempObjectIds;
    }

    /**
     * Returns ids of objects that have a locker and whose lock information names the current
     * client machine (case-insensitive); unlocked objects, or locked ones with empty lock info,
     * are left out without error.
     */
    public List checkValidityAndReturnDocumentsForPathUpdate(Context context, List toMoveObjectIds, List toMoveObjectPaths, Map objectIdAndNameMap, String actualName) throws Exception
    {
        String currentmachineName = integSessionData.getClientMachineName();

        List validObjectIds = new ArrayList();

        String sExp = new StringBuffer().append("attribute[").append(LOCK_INFO_ATTRIBUTE).append("]").toString();

        StringList sLSlectables = new StringList();
        sLSlectables.add("id");
        sLSlectables.add("locker");
        sLSlectables.add(sExp);

        BusinessObjectWithSelectList listofBOWSL = BusinessObject.getSelectBusinessObjectData(context, (String[]) toMoveObjectIds.toArray(new String[toMoveObjectIds.size()]), sLSlectables);

        for (int i = 0; i < listofBOWSL.size(); i++)
        {
            BusinessObjectWithSelect localBO = (BusinessObjectWithSelect) listofBOWSL.getElement(i);
            String lockerName = localBO.getSelectData("locker");

            String lockInfo = localBO.getSelectData(sExp);

            String localObjectId = localBO.getSelectData("id");

            if (lockerName != null && !"".equals(lockerName))
            {
                if (!lockInfo.equals(""))
                {
                    // Lock information is pipe-separated with the owner machine first, e.g.
                    // "HOST1|C:\ws\a" gives owner "HOST1".
                    Vector LockInfoValues = MCADUtil.getVectorFromString(lockInfo, "|");
                    String ownerMachine = (String) LockInfoValues.elementAt(0);

                    if (currentmachineName.equalsIgnoreCase(ownerMachine))
                    {
                        validObjectIds.add(localObjectId);
                    }
                    else
                    {
                        // When no name is passed in, it is found through the parallel lists: the
                        // object's index in toMoveObjectIds picks its path in toMoveObjectPaths,
                        // and that path is the key into objectIdAndNameMap.
                        if (actualName == null)
                        {
                            actualName = (String) objectIdAndNameMap.get((String) toMoveObjectPaths.get(toMoveObjectIds.indexOf(localObjectId)));
                        }

                        Hashtable<String, String> optionParameters = new Hashtable<String, String>();
                        optionParameters.put("NAME", actualName);

                        String localeString = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292010338", optionParameters);
                        logger.logDebug("[MCADMoveRenameHelper.checkValidityForDocumentsMove ] Item locked from different machine : " + localeString);
                        MCADServerException.createManagedException("IEF0292010338", localeString, null);
                    }
                }
            }

        }

        return validObjectIds;
    }

    /**
     * Empty or null lockInfo does nothing; otherwise the second pipe field is the stored lock
     * path, which is rewritten only when it ends with folderPathPrefix.
     */
    public void updateLockAttributeOnDocuments(Context context, String oLocalObjectId, String folderPathPrefix, String docPath, String lockInfo) throws Exception
    {
        if (null != lockInfo && !"".equals(lockInfo))
        {
            Vector LockInfoValues = MCADUtil.getVectorFromString(lockInfo, "|");

            String ownerMachine = (String) LockInfoValues.elementAt(0);

            String existingLockPath = (String) LockInfoValues.elementAt(1);

            // On Windows the prefix and new path are lowercased before matching; the stored lock
            // path is compared as read.
            if (isClientOSWindows)
            {
                folderPathPrefix = folderPathPrefix.toLowerCase();
                docPath = docPath.toLowerCase();
            }

            if (null != existingLockPath && !"".equals(existingLockPath))
            {
                if (existingLockPath.endsWith(folderPathPrefix))
                {
                    
                    // Replaces from the last occurrence of the prefix to the end; e.g. "c:\ws\old"
                    // with prefix "\old" and docPath "\new": lastIndexOf gives 5, so the result is
                    // "c:\ws\new".
                    String newExistingLockPath = new StringBuffer(existingLockPath).replace(existingLockPath.lastIndexOf(folderPathPrefix), existingLockPath.length(), docPath).toString();

                    BusinessObject oneBusiness = new BusinessObject(oLocalObjectId);
                    oneBusiness.open(context);

                    // The owner machine is written back unchanged with the new path, and the
                    // object is opened before and closed after the update.
                    generalUtil.addLockInformationToBO(context, oneBusiness, ownerMachine, newExistingLockPath);

                    oneBusiness.close(context);
                }
            }
        }
    }

    /**
     * Records each document's workspace path in docsWithPathsMap and appends one entry per item to
     * both lists, so index i of allItemsList and ObjectsList pairs an item with its document; e.g.
     * {d1:[i1,i2]} gives [i1,i2] and [d1,d1].
     */
    public void fillDocumentsIdAndCorresondingFoldersIdAndPathList(Context context, Map allItemsMapWithDocIds, Map docsWithPathsMap, List allItemsList, List ObjectsList) throws Exception
    {
        for (Iterator itr = allItemsMapWithDocIds.keySet().iterator(); itr.hasNext();)
        {
            String docId = (String) itr.next();

            String documentWorkspacePath = folderUtil.getWorkspaceFolderPath(context, docId, fileSeparator);

            docsWithPathsMap.put(docId,documentWorkspacePath);

            Collection itemIds = (Collection) allItemsMapWithDocIds.get(docId);

            // A document with no item collection still gets its path recorded but adds nothing to
            // the lists.
            if (itemIds != null)
            {
                for (Iterator itrToItemIds = itemIds.iterator(); itrToItemIds.hasNext();)
                {
                    String localItemId = (String) itrToItemIds.next();

                    allItemsList.add(localItemId);
                    ObjectsList.add(docId);

                }

            }
        }
    }
}
