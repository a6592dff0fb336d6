package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADServerGeneralUtil {
    private MCADServerLogger _logger = null;
    private MCADMxUtil _util = null;
    private MCADGlobalConfigObject _GlobalConf = null;
    private MCADIntegrationSessionData _integSessionData = null;
    private String _errStr = "";
    MCADServerResourceBundle serverResourceBundle = null;

    public String getFilteredFirstLevelChildAndRelIds(Context context, String busId, boolean reverse, Hashtable relDirections, Hashtable attrPatterns, boolean matchPositive, Vector relAttrNames) throws MCADException {
        String result = "";
        String tempResult = "";
        int index = 0;
        String queryStringForChildren = this.getQueryStringForChildren(busId, reverse, relDirections, attrPatterns, matchPositive);
        if (queryStringForChildren.length() > 0) {
            // If the where clause contains a backslash, "escape " is prefixed inside the same
            // parameter string that is passed as the where value.
            index = queryStringForChildren.indexOf("\\");
            if (index > -1) {
                queryStringForChildren = "escape " + queryStringForChildren;
            }
            queryStringForChildren = queryStringForChildren.trim();
            String relAttrSelectValueString = "";
            if (relAttrNames != null && relAttrNames.size() > 0) {
                relAttrSelectValueString = this.getrelAttrValueSelectString(relAttrNames);
            }
            if (relAttrSelectValueString.length() > 0) {
                StringBuffer mqlCommand = new StringBuffer("$1 bus $2 $3 select rel $4");
                java.util.List<String> params = new ArrayList<String>();
                params.add("expand");
                params.add(busId);
                params.add("terse");
                params.add("id");
                // $1 to $4 are already used by expand, the bus id, terse and id, so numbering
                // resumes at 5. Each select token, then where, the query, dump and the separator
                // each get their own placeholder. With two names the command ends "select rel $4
                // $5 $6 $7 $8 $9 $10", and the parameters after id are the two attribute selects,
                // where, the query, dump and "|".
                index = 5;
                String[] parts = relAttrSelectValueString.split(" ");
                int loop = 0;
                while (loop < parts.length) {
                    mqlCommand.append(" $");
                    mqlCommand.append(Integer.toString(index++));
                    params.add(parts[loop]);
                    ++loop;
                }
                mqlCommand.append(" $");
                mqlCommand.append(Integer.toString(index++));
                params.add("where");
                mqlCommand.append(" $");
                mqlCommand.append(Integer.toString(index++));
                params.add(queryStringForChildren);
                mqlCommand.append(" $");
                mqlCommand.append(Integer.toString(index++));
                params.add("dump");
                mqlCommand.append(" $");
                mqlCommand.append(Integer.toString(index++));
                params.add("|");
                tempResult = this._util.executeMQL(context, mqlCommand.toString().trim(), params.toArray(new String[0]));
            } else {
                String[] params = new String[]{"expand", busId, "terse", "id", queryStringForChildren, "|"};
                tempResult = this._util.executeMQL(context, "$1 bus $2 $3 select rel $4 where $5 dump $6", params);
            }
            // The MQL result starts with a status word and one separator character. substring(5)
            // drops "true" plus the separator and substring(6) drops "false" plus the separator,
            // so only the payload is kept or logged.
            if (tempResult.startsWith("true")) {
                result = tempResult.substring(5);
            } else {
                this.log("[MCADServerGeneralUtil.getFilteredFirstLevelChildAndRelIds]: Error in expand Bus " + tempResult.substring(6), 6);
                MCADServerException.createException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), null);
            }
        }
        return result;
    }

    /**
     * Builds one select per name, space separated, for example [A, B] gives "attribute[A].value
     * attribute[B].value". An empty vector gives "".
     */
    public String getrelAttrValueSelectString(Vector relAttrNames) {
        StringBuffer str = new StringBuffer("");
        int count = relAttrNames.size();
        int loop = 0;
        while (loop < count) {
            String attrName = (String)relAttrNames.elementAt(loop);
            str.append("attribute[");
            str.append(attrName);
            str.append("].value ");
            ++loop;
        }
        return str.toString().trim();
    }

    public String getQueryStringForChildren(String objectId, boolean reverse, Hashtable relationshipDirections, Hashtable attributeValues, boolean positivePatternMatch) throws MCADException {
        String result = "";
        StringBuffer attrStr = new StringBuffer("");
        if (attributeValues != null && attributeValues.size() > 0) {
            Enumeration keys = attributeValues.keys();
            while (keys.hasMoreElements()) {
                String attrName = (String)keys.nextElement();
                String value = (String)attributeValues.get(attrName);
                if (value.indexOf(",") > -1) {
                    attrStr.append("(");
                    // StringTokenizer skips empty tokens, so "a,,b" produces two alternatives, not
                    // three.
                    StringTokenizer st = new StringTokenizer(value, ",");
                    while (st.hasMoreTokens()) {
                        String strTemp = st.nextToken();
                        attrStr.append("(attribute[");
                        attrStr.append(attrName);
                        // The wildcard test looks at the whole comma list, not at the single
                        // token. If any alternative contains "*", every alternative is compared
                        // with the pattern operator. Values without "*" always use ==, whatever
                        // positivePatternMatch says.
                        if (value.indexOf("*") >= 0) {
                            if (positivePatternMatch) {
                                attrStr.append("] ~= const\"");
                            } else {
                                attrStr.append("] !~= const\"");
                            }
                        } else {
                            attrStr.append("] == const\"");
                        }
                        attrStr.append(strTemp);
                        attrStr.append("\"");
                        attrStr.append(")");
                        attrStr.append(" || ");
                    }
                    // lastIndexOf("|") finds the second pipe of the trailing " || ", and stepping
                    // back two lands on the space before the first pipe. Deleting to the end
                    // therefore removes exactly the last " || ".
                    attrStr.delete(attrStr.toString().lastIndexOf("|") - 2, attrStr.length());
                    attrStr.toString().trim();
                    attrStr.append(")");
                } else {
                    attrStr.append("attribute[");
                    attrStr.append(attrName);
                    if (value.indexOf("*") >= 0) {
                        if (positivePatternMatch) {
                            attrStr.append("] ~= const\"");
                        } else {
                            attrStr.append("] !~= const\"");
                        }
                    } else {
                        attrStr.append("] == const\"");
                    }
                    attrStr.append(value);
                    attrStr.append("\"");
                }
                attrStr.append(" && ");
            }
            // This removes the trailing " && " the same way the " || " is removed above. Every
            // attribute clause is ANDed, so Hashtable order does not change the result.
            attrStr.delete(attrStr.toString().lastIndexOf("&") - 2, attrStr.length());
            attrStr.toString().trim();
        }
        StringBuffer queryStr = new StringBuffer();
        Enumeration keys = relationshipDirections.keys();
        while (keys.hasMoreElements()) {
            String relName = (String)keys.nextElement();
            String tempRelName = relName;
            String relDirection = (String)relationshipDirections.get(relName);
            String tempRelDirection = "";
            // When reverse is true, only "to" maps to "from"; "from" and any other value map to
            // "to". Without reverse, anything other than "from" also takes the to.id branch below.
            if (reverse) {
                if (relDirection.equals("to")) {
                    tempRelDirection = "from";
                } else {
                    tempRelDirection = "to";
                }
            } else {
                tempRelDirection = relDirection;
            }
            // Each relationship name yields one clause such as ((name == const"R") && (from.id ==
            // "id") && attrs). The clauses are ORed together, so the order from the Hashtable
            // enumeration does not matter.
            if (tempRelDirection.equals("from")) {
                queryStr.append("((name == const\"");
                queryStr.append(tempRelName);
                queryStr.append("\")");
                queryStr.append(" && ");
                queryStr.append("(from.id == \"");
                queryStr.append(objectId);
                queryStr.append("\")");
                if (attrStr.toString().length() > 0) {
                    queryStr.append(" && ");
                    queryStr.append(attrStr.toString());
                }
                queryStr.append(")");
            } else {
                queryStr.append("((name == const\"");
                queryStr.append(tempRelName);
                queryStr.append("\")");
                queryStr.append(" && ");
                queryStr.append("(to.id == \"");
                queryStr.append(objectId);
                queryStr.append("\")");
                if (attrStr.toString().length() > 0) {
                    queryStr.append(" && ");
                    queryStr.append(attrStr.toString());
                }
                queryStr.append(")");
            }
            queryStr.append(" || ");
        }
        // With no relationship names nothing was appended, and the method returns an empty string.
        // The caller skips the expand query when it gets one.
        if (queryStr.length() > 0) {
            queryStr.delete(queryStr.toString().lastIndexOf("|") - 2, queryStr.length());
            result = queryStr.toString().trim();
        }
        return result;
    }

    public String getFirstLevelChildAndRelIdsForCheckout(Context context, String objectId, boolean reverse, Hashtable relationshipDirections, String relationshipTypeList, String proSimplifiedReps, String modificationStatus, boolean checkAttrs, Vector relAttrNames) throws MCADException {
        String result = "";
        Hashtable attrTable = new Hashtable(6);
        if (proSimplifiedReps != null && proSimplifiedReps.trim().length() > 0) {
            String tempAttrName = getActualNameForAEFData(context, "attribute_ProESimplifiedReps");
            // The value is wrapped in "*" so the attribute matches when it merely contains
            // proSimplifiedReps; for example "A" becomes "*A*", compared with ~=. If both inputs
            // are blank, attrTable stays empty and no attribute condition is added.
            attrTable.put(tempAttrName, "*" + proSimplifiedReps + "*");
        }
        if (modificationStatus != null && modificationStatus.trim().length() > 0) {
            String tempAttrName = getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix");
            attrTable.put(tempAttrName, "*" + modificationStatus + "*");
        }
        // With checkAttrs false, the result is the where clause itself, not child and relationship
        // IDs. Callers must know which of the two forms they asked for.
        if (checkAttrs) {
            result = this.getFilteredFirstLevelChildAndRelIds(context, objectId, reverse, relationshipDirections, attrTable, true, relAttrNames);
        } else {
            result = this.getQueryStringForChildren(objectId, reverse, relationshipDirections, attrTable, true);
        }
        return result;
    }

    public String getRelAttributeValue(Context context, String relId, String attrName) throws MCADException {
        String result = "";
        String tempResult1 = "";
        String[] params = new String[]{relId, "attribute[" + attrName + "].value"};
        tempResult1 = this._util.executeMQL(context, "print connection $1 select $2 dump", params);
        if (tempResult1.startsWith("true")) {
            result = tempResult1.substring(5);
        } else {
            MCADServerException.createException(tempResult1.substring(6), null);
        }
        return result;
    }

    public Hashtable getFilesAndFormats(Context context, BusinessObject object) throws MCADException {
        Hashtable result = new Hashtable(5);
        try {
            String cadType = this._util.getCADTypeForBO(context, object);
            if (cadType == null || cadType.length() <= 0) {
                this._errStr = "Error : Integration attribute CAD Type NOT defined for Business object " + object.getName();
                Hashtable params = new Hashtable();
                params.put("NAME", object.getName());
                MCADServerException.createException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.AttributeNotDefined", params), null);
            }
            String format = this.getFormatsForType(context, object.getTypeName(), cadType);
            FileList fileList = object.getFiles(context, format);
            FileItr fileItr = new FileItr(fileList);
            Vector<String> files = new Vector<String>();
            while (fileItr.next()) {
                File file = (File)fileItr.obj();
                files.addElement(file.getName());
            }
            if (files.size() == 0) {
                files.addElement("");
            }
            // The result always has a single entry, keyed by the type's format. When the format
            // holds no files, the list holds one empty string rather than being empty.
            result.put(format, files);
        }
        catch (MatrixException me) {
            String errMsg = "[MCADSessionDataManager.getFilesAndFormats] Exception:While fetching format: for bus " + object.getTypeName() + " " + object.getName() + " :" + me.getMessage();
            this._logger.log(errMsg, 6);
            Hashtable params = new Hashtable();
            params.put("NAME", object.getName());
            MCADServerException.createException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetFilesAndFormatsForBO", params) + me.getMessage(), me);
        }
        return result;
    }

    public String getCSENameForBusObject(Context context, BusinessObject currentBO) throws MCADException {
        String cseName = "";
        try {
            String tempAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_Source");
            // The CSE name is the text before the first "|" of the Source attribute. A null value
            // leaves the result empty.
            String tempStr = this._util.getAttributeValue(context, currentBO, tempAttr);
            if (tempStr != null) {
                StringTokenizer st = new StringTokenizer(tempStr, "|");
                if (st.hasMoreTokens()) {
                    cseName = st.nextToken();
                }
            }
        }
        catch (Exception ex) {
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return cseName;
    }

    public String performLockUnlockOnBO(Context context, BusinessObject busObject, boolean locking) throws MCADException {
        String result = "true|";
        String boName = "";
        try {
            BusinessObject majorObj = null;
            busObject.getTypeName();
            boName = busObject.getName();
            String objectId = busObject.getObjectId(context);
            // Locking is always applied to the major object. A minor object passed in is resolved
            // to its major object first.
            if (!this._util.isMajorObject(context, objectId)) {
                majorObj = this._util.getMajorObject(context, busObject);
            } else {
                majorObj = busObject;
            }
            majorObj.open(context);
            boolean locked = majorObj.isLocked(context);
            // The lock or unlock happens only when the current state differs, so repeating the
            // call in the same direction changes nothing. Success always returns "true|"; failures
            // are reported through the exception path.
            if (locking && !locked) {
                majorObj.lock(context);
            } else if (!locking && locked) {
                majorObj.unlock(context);
            }
            majorObj.close(context);
        }
        catch (Exception ex) {
            Hashtable params = new Hashtable();
            params.put("NAME", boName);
            MCADServerException.createException(this._integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToLockUnlockBO", params) + ex.getMessage(), ex);
        }
        return result;
    }

    public boolean checkLockStatus(Context context, BusinessObject busObject) {
        // The default is true. It stays true when no lock information comes back, or when anything
        // fails, including a locker string without a second token.
        boolean lockedByMe = true;
        try {
            String lockedVersion = this._util.getLockedVersionNLocker(context, busObject, this._GlobalConf);
            if (!lockedVersion.equals("")) {
                // The value is read as version|locker; only the second token is compared with the
                // context user.
                StringTokenizer st = new StringTokenizer(lockedVersion, "|");
                st.nextToken();
                String locker = st.nextToken();
                if (locker.equals(context.getUser())) {
                    lockedByMe = true;
                } else {
                    lockedByMe = false;
                }
            }
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
        return lockedByMe;
    }

    public String doActualRename(Context context, BusinessObject busObject, String newName, String newRevision, String objectId, String attrName, boolean updateAssociatedBOs, boolean updateLCO) throws MCADException {
        String result = "true";
        try {
            this.doActualRename(context, busObject, newName, newRevision, objectId, attrName, updateAssociatedBOs, false, false);
        }
        catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return result;
    }

    public String doActualRename(Context context, BusinessObject busObject, String newName, String newRevision, String objectId, String attrName, boolean updateAssociatedBOs, boolean updateLCO, boolean isPseudoRename) throws MCADException {
        String result = "true";
        try {
            // Relationship attributes are updated first. RenamedFrom is set only for a real
            // rename, not a pseudo rename.
            this.setStandardAttributeInRelationsips(context, busObject, attrName, newRevision, updateAssociatedBOs);
            if (!isPseudoRename) {
                this._util.setRenamedFromOnBO(context, busObject, attrName);
            }
            this._util.updateLCOAttributesAfterRename(context, newRevision, newName, busObject.getTypeName(), updateLCO);
            // The hashcode attribute is recomputed only when both hashcode computation and
            // server-side file rename are enabled.
            if (this._GlobalConf.isEnableHashcodeComputation() && this._GlobalConf.isFileRenameOnServerSide()) {
                this.updateHashCodeAttrForRename(context, busObject, attrName, objectId);
            }
        }
        catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return result;
    }

    public String[] getValidObjctIdForCheckout(Context context, String busObjectId) throws MCADException, MatrixException {
        String[] result = new String[3];
        String[] objectIds = new String[]{busObjectId};
        StringList attrList = new StringList(3);
        attrList.addElement("type");
        attrList.addElement("name");
        attrList.addElement("revision");
        BusinessObjectWithSelect busObjectWithSelect = (BusinessObjectWithSelect)BusinessObject.getSelectBusinessObjectData(context, objectIds, attrList).elementAt(0);
        String type = busObjectWithSelect.getSelectData("type");
        String name = busObjectWithSelect.getSelectData("name");
        String revision = busObjectWithSelect.getSelectData("revision");
        if (!this._GlobalConf.isMCADType(type)) {
            Hashtable params = new Hashtable();
            params.put("TYPE", type);
            params.put("NAME", name);
            params.put("REVISION", revision);
            MCADServerException.createException(this.serverResourceBundle.getString("mcadIntegration.Server.Message.NeitherFilesNorVersions", params), null);
        }
        // Reached only for MCAD types. Slot 0 is the status, slot 1 is the unchanged input ID and
        // slot 2 is empty.
        result[0] = "true";
        result[1] = busObjectId;
        result[2] = "";
        return result;
    }

    public String getValidObjctIdForFinalize(Context context, String busObjectId) throws MCADException {
        return (String)this.getValidObjctIdForOperation(context, busObjectId, "Finalize").get("jpoExecutionResult");
    }

    public String getValidObjctIdForEBOMSynch(Context context, String busObjectId) throws MCADException {
        return (String)this.getValidObjctIdForOperation(context, busObjectId, "EBOMSynchronize").get("jpoExecutionResult");
    }

    public String getValidObjctIdForBaseline(Context context, String busObjectId) throws MCADException {
        return (String)this.getValidObjctIdForOperation(context, busObjectId, "Baseline").get("jpoExecutionResult");
    }

    public String getValidObjctId(Context context, String busObjectId) throws MCADException {
        return (String)this.getValidObjctIdForOperation(context, busObjectId, "default").get("jpoExecutionResult");
    }

    private Hashtable getValidObjctIdForOperation(Context context, String busId, String jpoMethName) throws MCADException {
        Hashtable params = new Hashtable();
        Hashtable returnMap = new Hashtable();
        try {
            params.put("GCOObject", this._GlobalConf);
            String language = this.serverResourceBundle.getLanguageName();
            params.put("LanguageName", language);
            params.put("busId", busId);
            params.put("jpoMethodName", jpoMethName);
            // The parameter table is packed into two strings for JPO.invoke. jpoMethodName selects
            // which validation MCADJPOUtils.execute performs.
            String[] packedArgs = JPO.packArgs(params);
            String[] args = new String[]{packedArgs[0], packedArgs[1]};
            returnMap = (Hashtable)JPO.invoke(context, "MCADJPOUtils", new String[0], "execute", args, Hashtable.class);
            // A status of "false", in any letter case, is turned into an exception carrying
            // jpoStatusMessage. Otherwise the whole return map is handed back.
            if (((String)returnMap.get("jpoExecutionStatus")).equalsIgnoreCase("false")) {
                MCADServerException.createException((String)returnMap.get("jpoStatusMessage"), null);
            }
        }
        catch (Exception ex) {
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return returnMap;
    }

    public String getFormatsForType(Context context, String objectType, String cadType) {
        return this._GlobalConf.getFormatsForType(objectType, cadType);
    }

    public void deleteDependentDocuments(Context context, BusinessObject parentBO, String cadType) throws MCADException {
        try {
            parentBO.open(context);
            // There are two modes. When dependent documents are separate objects, each
            // DerivedOutputLike relationship and the object at its far end are removed. Otherwise
            // the dependent files are deleted from the parent's own formats.
            if (this._GlobalConf.isCreateDependentDocObj()) {
                Hashtable allWhereUsed = this.getAllWheareUsedRelationships(context, parentBO, true, "DerivedOutputLike");
                Enumeration relationships = allWhereUsed.keys();
                while (relationships.hasMoreElements()) {
                    Relationship rel = (Relationship)relationships.nextElement();
                    String direction = (String)allWhereUsed.get(rel);
                    BusinessObject bo = null;
                    // "from" means the parent is the from end, so the dependent object is the to
                    // end; any other direction takes the from end.
                    if (direction.equals("from")) {
                        bo = rel.getTo();
                    } else {
                        bo = rel.getFrom();
                    }
                    rel.remove(context);
                    bo.remove(context);
                }
            } else {
                String typeName = parentBO.getTypeName();
                String dependentObjectTypeName = MCADServerGeneralUtil.getActualNameForAEFData(context, "type_DerivedOutput");
                Vector dependentDocs = this._GlobalConf.getMappedDependentDocs(cadType);
                if (dependentDocs != null) {
                    for (int i = 0; i < dependentDocs.size(); ++i) {
                        String tempCADType = (String)dependentDocs.elementAt(i);
                        Vector types = this._GlobalConf.getMxTypeListForCADTypeFromFormatMapping(tempCADType);
                        String format = "";
                        // The format comes from the DerivedOutput type when that type is mapped
                        // for the dependent CAD type. Otherwise it comes from the parent's own
                        // type.
                        if (types.contains(dependentObjectTypeName)) {
                            format = this.getFormatsForType(context, dependentObjectTypeName, tempCADType);
                        } else {
                            format = this.getFormatsForType(context, typeName, tempCADType);
                        }
                        this._util.deleteFilesFromFormat(context, parentBO, format, null, null, "", null, true);
                    }
                }
            }
            parentBO.close(context);
        }
        catch (Exception e) {
            this.log("[MCADServerGeneralUtil.deleteDependentDocuments]Exception: " + e.getMessage(), 6);
            MCADServerException.createException(e.getMessage(), e);
        }
    }

    public BusinessObjectList getDependentDocObjects(Context context, BusinessObject parentBO, String attr, String value) throws MCADException {
        boolean isSensitive = this._util.getSystemCaseSensitiveFlag(context);
        BusinessObjectList result = new BusinessObjectList();
        try {
            Hashtable allWhereUsed = this.getAllWheareUsedRelationships(context, parentBO, true, "DerivedOutputLike");
            if (allWhereUsed.size() > 0) {
                Enumeration relIds = allWhereUsed.keys();
                while (relIds.hasMoreElements()) {
                    Relationship rel = (Relationship)relIds.nextElement();
                    String direction = (String)allWhereUsed.get(rel);
                    BusinessObject bo = null;
                    rel.open(context);
                    if (direction.equals("from")) {
                        bo = rel.getTo();
                    } else {
                        bo = rel.getFrom();
                    }
                    // A null attr returns every dependent object. Otherwise the relationship
                    // attribute must equal value, compared with the system case-sensitivity
                    // setting.
                    if (attr == null) {
                        result.add(bo);
                    }
                    else if (MCADUtil.areStringsEqual(this._util.getRelationshipAttributeValue(context, rel, attr), value, isSensitive)) {
                        result.add(bo);
                    }
                    rel.close(context);
                }
            }
        }
        catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return result;
    }

    public Hashtable getInstanceInfo(Context context, BusinessObject busObject) throws Exception {
        Hashtable instanceInfo = new Hashtable();
        String attrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-Instances");
        busObject.open(context);
        String value = this._util.getAttributeForBO(context, busObject, attrName);
        busObject.close(context);
        // The attribute holds a serialized Hashtable. An empty or null value gives an empty table,
        // never null.
        if (value != null && value.length() > 0) {
            instanceInfo = (Hashtable)MCADUtil.covertToObject(value, true);
        }
        return instanceInfo;
    }

    public Vector getPreviewObjectInfo(Context context, BusinessObject currentBO, String cadType) throws MCADException {
        String previewType = this.getPreviewType(cadType);
        Vector previewObjectInfo = this.getDependentDocumentInfo(context, currentBO, previewType);
        return previewObjectInfo;
    }

    public String getPreviewType(String cadType) {
        String previewType = "preview";
        Vector dependentDocs = this._GlobalConf.getMappedDependentDocs(cadType);
        // Only the first mapped dependent document is considered, and only when its CAD type
        // starts with "image". Otherwise "preview" is used.
        if (dependentDocs != null && dependentDocs.size() > 0) {
            String dependentDocCADType = (String)dependentDocs.elementAt(0);
            if (dependentDocCADType.startsWith("image")) {
                previewType = dependentDocCADType;
            }
        }
        return previewType;
    }
}
