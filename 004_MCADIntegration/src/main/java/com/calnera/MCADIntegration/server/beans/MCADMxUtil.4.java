package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.Format;
import matrix.db.FormatList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADMxUtil {

    protected MCADServerResourceBundle serverResourceBundle = null;

    private String _errStr = "";
    private Hashtable exceptionDetails = null;

    /**
     * Gets the id of the target business object for the major revision.
     * Creates the target business object when it does not exist and
     * createTarget is true.
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param	type	"type" of the Revised Bus Object
     * @param	name	"name" of the Revised Bus Object
     * @param	revision	"rev" of the Revised Bus Object
     * @param	createTarget	true - Creates the Target Bus if not found
     * @param	config	the GlobalConfigObject
     * @param	checkMajorRevCreation	true - checks for majorRevCreation
     * @param	policyName	the policy to use; the default policy for the type is used if empty
     * @return	a String containing the Target Business Object Id 
    */

    public String getTargetRevBusObject(Context context,
                                        String type,
                                        String name,
                                        String revision,
                                        boolean createTarget,
                                        MCADGlobalConfigObject config,
                                        boolean checkMajorRevCreation,
                                        String policyName
                                       )
        throws MCADException {

        BusinessObject b2 = null;

        boolean exists = false;
        String MxBusId = "";
        boolean majorRevCreation = true;
        if (checkMajorRevCreation) {
            majorRevCreation = config.isMajorRevCreationEnabled();
        }
        try {
            b2 = new BusinessObject(type, name, revision, "");

            exists = b2.exists(context);
            //if policy name was passed use it or get default policy for type
            String policy;
            if (null != policyName && !policyName.equals("null") && !policyName.equals("")) {
                policy = policyName;
            } else {
                policy = config.getDefaultPolicyForType(type);
            }
            if (majorRevCreation) {
                if (!exists) {
                    if (createTarget) {
                        try {
                            b2.create(context, policy);
                        } catch (MatrixException e) {
                            Hashtable hashtable = new Hashtable(3);
                            hashtable.put("TYPE", type);
                            hashtable.put("NAME", name);
                            hashtable.put("REV", revision);
                            MCADServerException.createManagedException("StateFailed",serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToCreateObject",hashtable) + "\n", e);
                        }
                        MxBusId = b2.getObjectId();
                        _errStr =
                            "[MCADMxUtil.getTargetRevBusObject]: Created the Target Revision Bus Object : " + type + " : " + name + " : " + revision;
                        log(_errStr, 2);

                    } else {

                        b2 = getRevisedObject(context, type, name, revision);
                        MxBusId = b2.getObjectId();
                    }

                } else {
                    b2.open(context);
                    MxBusId = b2.getObjectId();
                    b2.close(context);
                    _errStr =
                        "[MCADMxUtil.getTargetRevBusObject]: Target Bus Object : " + type + " : " + name + " : " + revision + " already exists.";
                    log(_errStr, 6);
                }
            } else {
                if (!exists) {
                    StringBuffer msgBuf = new StringBuffer("[MCADMxUtil.getTargetRevBusObject] Exception:Target Major Revision Object does not exists :");
                    msgBuf.append(type);
                    msgBuf.append(",");
                    msgBuf.append(name);
                    msgBuf.append(",");
                    msgBuf.append(revision);
                    logError(msgBuf.toString());
                    b2 = null;
                    MxBusId = "";
                    exceptionDetails.put("NAME", name);
                    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetMajorObj",exceptionDetails), null);
                } else {
                    b2.open(context);
                    MxBusId = b2.getObjectId();
                    b2.close(context);
                }
            }

        } catch (Exception e) {
            _errStr = e.getMessage();
            log("[MCADMxUtil.getTargetRevBusObject] Exception:" + _errStr, 6);
            MCADServerException.createException(e.getMessage(), e);

        }
        return MxBusId;
    }

    /**
     * Gets the target business object for the major revision.
     * Creates the target business object when it does not exist and
     * createTarget is true.
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param	type	"type" of the Revised Bus Object
     * @param	name	"name" of the Revised Bus Object
     * @param	revision	"rev" of the Revised Bus Object
     * @param	createTarget	true - Creates the Target Bus if not found
     * @param	checkMajorRevCreation	true - major revision creation is enabled
     * @param	policyName	the policy used to create the Target Bus
     * @param	busID	buffer to which the Target Business Object Id is appended
     * @return	a BusinessObject - containing the Target Business Object 
    */

    public BusinessObject getTargetRevBusObject(Context context,
                                                String type,
                                                String name,
                                                String revision,
                                                boolean createTarget,
                                                boolean checkMajorRevCreation,
                                                String policyName,
                                                StringBuffer busID
                                               )
        throws MCADException {

        BusinessObject b2 = null;
        BusinessObject b1 = null;

        boolean exists = false;
        String MxBusId = "";

        try {
            b2 = new BusinessObject(type, name, revision, "");

            exists = b2.exists(context);
            if (checkMajorRevCreation) {
                if (!exists) {
                    if (createTarget) {
                        try {
                            b2.create(context, policyName);
                        } catch (MatrixException e) {
                            Hashtable hashtable = new Hashtable(3);
                            hashtable.put("TYPE", type);
                            hashtable.put("NAME", name);
                            hashtable.put("REV", revision);
                            MCADServerException.createManagedException("StateFailed",serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToCreateObject",hashtable) + "\n", e);
                        }
                        b1 = b2;
                        MxBusId = b1.getObjectId();
                        _errStr = "[MCADMxUtil.getTargetRevBusObject]: Created the Target Revision Bus Object : "
                            + type + " : " + name + " : " + revision;
                        log(_errStr, 2);

                    } else {

                        b1 = getRevisedObject(context, type, name, revision);
                        MxBusId = b1.getObjectId();
                    }
                } else {
                    b1 = b2;
                    b1.open(context);
                    MxBusId = b1.getObjectId();
                    b1.close(context);
                    _errStr =
                        "[MCADMxUtil.getTargetRevBusObject]: Target Bus Object : " + type + " : " + name + " : " + revision + " already exists.";
                    log(_errStr, 6);

                }
            } else {
                if (!exists) {
                    StringBuffer msgBuf = new StringBuffer("[MCADMxUtil.getTargetRevBusObject] Exception:Target Major Revision Object does not exists :");
                    msgBuf.append(type);
                    msgBuf.append(",");
                    msgBuf.append(name);
                    msgBuf.append(",");
                    msgBuf.append(revision);
                    logError(msgBuf.toString());
                    b1 = null;
                    MxBusId = "";
                    exceptionDetails.put("TYPE", type);
                    exceptionDetails.put("NAME", name);
                    exceptionDetails.put("REV", revision);
                    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetMajorObj",exceptionDetails), null);
                } else {
                    b1 = b2;
                    b1.open(context);
                    MxBusId = b1.getObjectId();
                    b1.close(context);
                }
            }
        } catch (Exception e) {
            _errStr = e.getMessage();
            log("[MCADMxUtil.getTargetRevBusObject] Exception:" + _errStr, 6);
            MCADServerException.createException(e.getMessage(), e);

        }
        busID.append(MxBusId);
        return b1;
    }

    /**
     * Checks if the child node is Shared
     *
     * @param	children a <code<Vector</code> containing child nodes of the current node
     * @param	child	a <code>IEFXmlNode</code> object
     * @return	true if the child node is a shared node
    */
    public boolean isSharedNode(Vector children, IEFXmlNode child) {
        String name = "name";
        String type = "type";
        boolean result = false;
        String thisChildName = child.getAttribute(name);
        String thisChildType = child.getAttribute(type);
        IEFXmlNode childNode = null;

        for (int i = 0; i < children.size(); i++) {
            childNode = (IEFXmlNode) children.elementAt(i);
            String childName = childNode.getAttribute(name);
            String childType = childNode.getAttribute(type);
            if (childName.equals(thisChildName) && childType.equals(thisChildType)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Get the next version string
     *
     * @param	latestRev
     * @return	the next version string
     */
    public String getNextVersionString(String latestRev) {
        String version = "";
        int index = latestRev.lastIndexOf(".");
        if (index != -1) {
            String prefix = latestRev.substring(0, index + 1);
            int rev = Integer.parseInt(latestRev.substring(index + 1));
            rev = rev + 1;
            String suffix = Integer.toString(rev);
            version = prefix + suffix;
            logDebug("Created next version string : " + version);
        } else {
            log("Cannot create the next version string", 6);
        }
        return version;
    }

    /**
     * Get the internal type name for the given symbolic name
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param symbName the symbolic name
     * @return	the name matching the given symbolic name
     * 
     */
    public static String getActualNameForAEFData(Context context, String symbName) throws MCADException {
        return PropertyUtil.getSchemaProperty(context, symbName);
    }

    /**
     * Get the Set of native file formats for all implementations
     *
     * @param	globalConfigMap the Map containing globalConfig objects of all integrations
     * @return	the Set containing the native MatrixOne formats
     * 
     */
    public static Set getAllNativeFormats(Map globalConfigMap) {
        Set nativeFormats = new HashSet();
        for (Iterator it = globalConfigMap.values().iterator(); it.hasNext(); ) {
            MCADGlobalConfigObject config = (MCADGlobalConfigObject) it.next();
            nativeFormats.addAll(config.getNativeCADMxFormats());
        }
        return nativeFormats;
    }

    /**
     * Adds/removes the given interface to the given rev bus object
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   busId the business object ID
     * @param	interfaceName the name of the interface
     * @param	addAction "add" to add the interface, "remove" to remove the interface
     */
    public void modifyBusToAddRemoveInterface(Context context,
                                              String busId,
                                              String interfaceName,
                                              String addAction
                                             )
        throws Exception {

        StringBuffer args = new StringBuffer("modify bus ");
        args.append(busId);
        args.append(" ");
        args.append(addAction);
        args.append(" interface \"");
        args.append(interfaceName);
        args.append("\"");

        executeMQL(context, args.toString());
    }

    /**
     * Returns all interfaces currently assigned to an object
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   busId the business object ID
     * @return	the Vector containing all interface names as a String
    */
    public Vector getAllAssignedInterfacesFromBO(Context context, String busId) {
        Vector assignedInterfaces = new Vector();

        StringBuffer mqlStringBuffer = new StringBuffer("print bus ");
        mqlStringBuffer.append(busId);
        mqlStringBuffer.append(" select interface dump |");

        String mqlResult = executeMQL(context, mqlStringBuffer.toString());
        if (mqlResult.startsWith("true")) {
            //        Result is like "true name|description|"
            StringTokenizer resultTokens = new StringTokenizer(mqlResult.substring(5), "|");
            while (resultTokens.hasMoreTokens()) {
                assignedInterfaces.addElement(resultTokens.nextToken());
            }
        }
        return assignedInterfaces;
    }


    /**
     * Given the internal name of type, return the symbolic name. If the 
     * symbolic name does not exist, return the Internal name itself
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   type the type (internal) name
     * @param   objectName the object (internal) name
     * @return	the symbolic name for the type if it exists, else 
     *          the internal name of the type
     * 
     */
    public static String getSymbolicName(Context context, String type, String objectName) throws FrameworkException {
        String name = objectName;
        try {
            name = FrameworkUtil.getAliasForAdmin(context, type, objectName, true);
        } catch (FrameworkException e) {
            //do nothing else return the type name as alias doesnot exist
        }

        return name;
    }

    /**
     * Return the version string for the first generated version of a 
     * given stream.
     * @param latestRev the full revision string of the latest object 
     *                  (e.g. A.1)
     * @return  the first version for the stream (e.g. A.0)
     */
    public String getFirstVersionStringForStream(String latestRev) {
        StringBuffer firstRev = new StringBuffer(latestRev);
        firstRev.append(".0");
        return firstRev.toString();
    }

    /**
     * Gets the list of minor objects for a particular Major Object
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   majorObject the major object
     * @return	the list of minor objects
     */
    public BusinessObjectList getMinorObjects(Context context, BusinessObject majorObject) throws MCADException {
        BusinessObjectList objList = null;
        try {
            String reltypeName = getSymbolicName(context, "relationship", "VersionOf");
            reltypeName = getActualNameForAEFData(context, reltypeName);
            objList = getRelatedBusinessObjects(context, majorObject, reltypeName, "to");
        } catch (Exception ex) {
            logError("[MCADMxUtil.getMinorObjects] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return objList;
    }

    /**
     * Gets the major object for a given minor object
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   minorObject the minor object
     * @return	the major object
     */
    public BusinessObject getMajorObject(Context context, BusinessObject minorObject) throws MCADException {
        BusinessObject busObj = null;
        try {
            String minObjId = minorObject.getObjectId(context);
            HashSet minorObjSet = new HashSet();
            minorObjSet.add(minObjId);

            Hashtable minorToMajorObjRel = getMajorObjectIds(context, minorObjSet);
            String majorObjId = (String) minorToMajorObjRel.get(minObjId);
            if (null != majorObjId && majorObjId.length() > 0) {
                busObj = new BusinessObject(majorObjId);
            }
        } catch (Exception ex) {
            logError("[MCADMxUtil.getMajorObject] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return busObj;
    }

    /**
     * Gets the major object for a given minor object
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   minorObjId the minor object id 
     * @return	the major object
     */
    public BusinessObject getMajorObject(Context context, String minorObjId) throws MCADException {
        BusinessObject busObj = null;
        try {
            HashSet minorObjSet = new HashSet();
            minorObjSet.add(minorObjId);

            Hashtable minorToMajorObjRel = getMajorObjectIds(context, minorObjSet);
            String majorObjId = (String) minorToMajorObjRel.get(minorObjId);
            if (null != majorObjId && majorObjId.length() > 0) {
                busObj = new BusinessObject(majorObjId);
            }
        } catch (Exception ex) {
            logError("[MCADMxUtil.getMajorObject] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return busObj;
    }

    /**
     * Gets the major object for a given set of minor objects
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   minorObjIds the set of minor ids
     * @return	the <code>Hastable</code> containing minor/major object id pairs
     */
    public Hashtable getMajorObjectIds(Context context,
                                       Set minorObjIds
                                      )
        throws MCADException {

        Hashtable minorToMajorIdRelHash = new Hashtable();
        try {
            String versionOfRelName = getActualNameForAEFData(context, "relationship_VersionOf");
            String selectXpr = "from[" + versionOfRelName + "].to.id";
            String busIds[] = new String[minorObjIds.size()];
            minorObjIds.toArray(busIds);

            StringList objSelects = new StringList(2);
            objSelects.add("id");
            objSelects.add(selectXpr);

            BusinessObjectWithSelectList busObjList = BusinessObject.getSelectBusinessObjectData(context, busIds, objSelects);


            BusinessObjectWithSelect bows = null;
            for (int i = 0; i < busObjList.size(); ++i) {
                bows = busObjList.getElement(i);
                String majorId = bows.getSelectData(selectXpr);

                if (null != majorId && !("#DENIED!".equalsIgnoreCase(majorId)) && majorId.length() > 0) {

                    minorToMajorIdRelHash.put(bows.getSelectData("id"), majorId);
                }
            }

        } catch (Exception ex) {
            logError("[MCADMxUtil.getMajorObjectIds] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }

        return minorToMajorIdRelHash;
    }

    /*
     * Method to check whether the object have checked in files or not
     * @param objId
     * @return true - If at least one file checkedin under any format
     */
    public boolean hasFiles(Context context, String objId) throws MCADException {
        log("[MCADMxUtil.hasFiles]...", 1);
        boolean filesExist = false;
        try {
            BusinessObject busObj = new BusinessObject(objId);
            // Check all the formats on the object
            FormatList formatList = busObj.getFormats(context);
            for (int i = 0; i < formatList.size(); ++i) {
                String fmt = ((Format) formatList.elementAt(i)).getName();
                FileList fileList = busObj.getFiles(context, fmt);
                if (fileList.size() > 0) {
                    filesExist = true;
                    log("[MCADMxUtil.hasFiles]Files have been found.", 3);
                    break;
                }
            }
        } catch (Exception ex) {
            String exMsg = ex.getMessage();
            log("[MCADMxUtil.hasFiles]Exception : " + exMsg, 6);
            MCADServerException.createException(exMsg, ex);
        }
        log("[MCADMxUtil.hasFiles]Result is " + filesExist, 1);
        return filesExist;
    }

    /**
     * construct the evaluate expression to be used for a particular relationship while expanding. It can be used in command/trigger programs.
     *         parent object -----(relationship)-----> child object
     * 
     * @param bo parent object
     * @param attrbuteValueForInstName expand options placed before the relationship clause. Can be null if not required
     * @param rel relationship name (internal)
     * @param additionalRelStr additional select text for the relationship. Can be null if not required
     * 
     * @return the string that need to be passed to MQL command
     */
    public String getEvalExprStringForRel(BusinessObject bo, String attrbuteValueForInstName, String rel, String additionalRelStr) {
        String objId = bo.getObjectId();
        StringBuffer evalCmd = new StringBuffer("evaluate expression ");

        evalCmd.append("\"");
        evalCmd.append("if ( (count TRUE) > 0) then 'true' else 'false'");
        evalCmd.append("\"");

        evalCmd.append(" on expand ");
        evalCmd.append(objId);

        evalCmd.append(" ");

        if (null != attrbuteValueForInstName && attrbuteValueForInstName.length() > 0) {
            evalCmd.append(attrbuteValueForInstName);
            evalCmd.append(" ");
        }
        evalCmd.append("relationship \"");
        evalCmd.append(rel);
        evalCmd.append("\" select rel ");
        if (null != additionalRelStr && additionalRelStr.length() > 0) {
            evalCmd.append(additionalRelStr);
            evalCmd.append(" ");
        }
        evalCmd.append("dump");

        return evalCmd.toString();
    }

    public boolean deleteFilesFromFormat(Context context,
                                         BusinessObject busObj,
                                         String formatType,
                                         Hashtable fileHash,
                                         Hashtable fmtToFmtTypehash,
                                         String cseUsed,
                                         Vector filesInRevBO,
                                         boolean isCheckin
                                        )
        throws MCADException {
        boolean deletePreviousFilesExecuted = false;

        try {
            // get all the files currently on revised object
            FileList fileList = busObj.getFiles(context, formatType);
            if (null == fileList || fileList.size() == 0) {
                return false;
            }

            StringBuffer statement = new StringBuffer();
            statement.append("delete bus \"");
            statement.append(busObj.getTypeName());
            statement.append("\" \"");
            statement.append(busObj.getName());
            statement.append("\" \"");
            statement.append(busObj.getRevision());
            statement.append("\" format \"");
            statement.append(formatType);

            // Delete all the files if there is no file table or the format type is DerivedOutput
            if (null == fileHash || fmtToFmtTypehash.get(formatType).equals("DerivedOutput")) {
                FileItr fileItr = new FileItr(fileList);
                while (fileItr.next()) {
                    String actualName = fileItr.obj().getName();
                    String fileDelCmd = statement.toString() + "\" file \"" + actualName + "\"";
                    log("File delete Command... " + fileDelCmd, 3);
                    String str0 = executeMQL(context, fileDelCmd.toString());
                    log("File delete result... " + str0, 3);
                    if (str0.startsWith("true")) {
                        deletePreviousFilesExecuted = true;
                    } else {
                        MCADServerException.createException(str0.substring(6), null);
                    }
                }
            } else {
                Enumeration enumFH = fileHash.keys();
                while (enumFH.hasMoreElements()) {
                    StringBuffer fileDeleteCmd = new StringBuffer();
                    String actualFileName = (String) enumFH.nextElement();
                    boolean isFileToBeReplaced = ((Boolean) fileHash.get(actualFileName)).booleanValue();
                    if (!isFileToBeReplaced) {
                        if (cseUsed.startsWith("MxPRO")) {
                            log("CSE is MxPRO.", 3);
                            // Put the logic to get the old file name which needs to be deleted.
                            String fileNameToDel = getOldFileNameForDeletion(actualFileName, fileList);

                            if (!fileNameToDel.equals("")) {
                                log("Got file name '" + fileNameToDel +
                                    "' which is to be deleted before new file can be checked in",
                                    3
                                );
                                fileDeleteCmd.append(statement.toString());
                                fileDeleteCmd.append("\" file \"");
                                fileDeleteCmd.append(fileNameToDel);
                                fileDeleteCmd.append("\"");
                                String str0 = executeMQL(context, fileDeleteCmd.toString());
                                if (str0.startsWith("true")) {
                                    deletePreviousFilesExecuted = true;
                                } else {
                                    MCADServerException.createException(str0.substring(6), null);
                                }
                            }
                        }
                    }
                }
                // Files which are present on rev Bo but not in checkin Packet need to be deleted 
                if (null != filesInRevBO && filesInRevBO.size() > 0) {
                    int totalFiles = filesInRevBO.size();
                    for (int i = 0; i < totalFiles; i++) {
                        String actualFileName = (String) filesInRevBO.elementAt(i);
                        log("Going to delete file '" + actualFileName + "' from revised bus object since it is not there in checkin packet",
                            3
                           );
                        StringBuffer fileDeleteCmd = new StringBuffer(statement.toString());
                        fileDeleteCmd.append("\" file \"");
                        fileDeleteCmd.append(actualFileName);
                        fileDeleteCmd.append("\"");
                        String str0 = executeMQL(context, fileDeleteCmd.toString());
                        if (str0.startsWith("true")) {
                            deletePreviousFilesExecuted = true;
                        } else {
                            MCADServerException.createException(str0.substring(6), null);
                        }
                        log("File deleted...", 3);
                    }
                }
            }
        } catch (Exception ex) {
            logError("[MCADMxUtil.deleteFilesFromFormat]" + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }

        return deletePreviousFilesExecuted;
    }

    private String getOldFileNameForDeletion(String fileNamePassed, FileList fileList) {
        String fileToDelete = "";

        Enumeration allFiles = fileList.elements();
        while (allFiles.hasMoreElements()) {
            File file = (File) allFiles.nextElement();
            String filesActualName = file.getName();

            String fileName = getFileNameWithoutExtension(filesActualName);
            if (fileNamePassed.equals(fileName)) {
                fileToDelete = filesActualName;
                break;
            }
        }
        return fileToDelete;
    }

    /**
     * Return the file name without the extension
     * 
     * @param fileName
     */
    public String getFileNameWithoutExtension(String fileName) {
        Enumeration names = MCADUtil.getTokensFromString(fileName, ".");
        String actualFileNameWithoutExt = "";
        if (names.hasMoreElements()) {
            actualFileNameWithoutExt = (String) names.nextElement();
        }
        if (names.hasMoreElements()) {
            actualFileNameWithoutExt = actualFileNameWithoutExt + "." + ((String) names.nextElement());
        }
        return actualFileNameWithoutExt;
    }

    /**
     * method to read the VerticalNavigationProgNameMapping attribute and store as Hashtable for program name mapping
     * 
     * @param context
     * @param policyName
     * @return
     */
    public Hashtable readVerticalNavigationProgNameMapping(Context context, String policyName) {
        log("[MCADMxUtil.readVerticalNavigationProgNameMapping]...", 3);
        Hashtable prgNameHash = new Hashtable();
        try {
            String mCADInteg_CheckoutViewProgRegistryTypeName = getActualNameForAEFData(context,
                                                                                        "type_MCADInteg-CheckoutViewProgramRegistry"
                                                                                       );
            mCADInteg_CheckoutViewProgRegistryTypeName = mCADInteg_CheckoutViewProgRegistryTypeName.trim();
            String boName = policyName;
            String objRevision = "1";
            String VerticalNavigationProgNameMappingAttrName =
                getActualNameForAEFData(context, "attribute_MCADInteg-VerticalNavigationProgNameMapping");
            VerticalNavigationProgNameMappingAttrName = VerticalNavigationProgNameMappingAttrName.trim();
            BusinessObject busObj = new BusinessObject(mCADInteg_CheckoutViewProgRegistryTypeName, boName, objRevision, "");

            busObj.open(context);
            String attributeValue = getAttributeForBO(context, busObj, VerticalNavigationProgNameMappingAttrName);

            String tempValue = ""; // String to hold the scanned value

            String newLineDelimiter = "\n"; // New line delimiter

            String keyDelimiter = "|";

            StringTokenizer tempTokens = new StringTokenizer(attributeValue, newLineDelimiter);
            while (tempTokens.hasMoreTokens()) {
                tempValue = tempTokens.nextToken().trim();
                StringTokenizer keyValueTokens = new StringTokenizer(tempValue, keyDelimiter);
                String key = "";
                Vector keyValsVector = new Vector();
                int indx = 0;
                while (keyValueTokens.hasMoreTokens()) {
                    String val = keyValueTokens.nextToken().trim();
                    if (indx == 0) {
                        key = val;
                    } else {
                        keyValsVector.addElement(val);
                    }
                    indx++;
                }
                if (!key.equalsIgnoreCase("")) {
                    prgNameHash.put(key, keyValsVector);
                }
            }

            busObj.close(context);
        } catch (Exception exp) {
            log("[MCADMxUtil.readVerticalNavigationProgNameMapping] Exception : " + exp.getMessage(), 6);
            logStackTrace(exp);
        }

        return prgNameHash;
    }

    /**
     * method to read the LateralNavigationProgNameMapping attribute and store as Hashtable for program name mapping
     * 
     * @param context
     * @param policyName
     * @return
     */
    public Hashtable readLateralNavigationProgNameMapping(Context context, String policyName) {
        log("[MCADMxUtil.readLateralNavigationProgNameMapping]...", 3);
        Hashtable prgNameHash = new Hashtable();
        try {
            String mCADInteg_CheckoutViewProgRegistryTypeName = getActualNameForAEFData(context,
                                                                                        "type_MCADInteg-CheckoutViewProgramRegistry"
                                                                                       );
            mCADInteg_CheckoutViewProgRegistryTypeName = mCADInteg_CheckoutViewProgRegistryTypeName.trim();
            String boName = policyName;
            String objRevision = "1";
            String LateralNavigationProgNameMappingAttrName =
                getActualNameForAEFData(context, "attribute_MCADInteg-LateralNavigationProgNameMapping");
            LateralNavigationProgNameMappingAttrName = LateralNavigationProgNameMappingAttrName.trim();
            BusinessObject busObj = new BusinessObject(mCADInteg_CheckoutViewProgRegistryTypeName, boName, objRevision, "");
            busObj.open(context);
            String attributeValue = getAttributeForBO(context, busObj, LateralNavigationProgNameMappingAttrName);
            String tempValue = ""; // String to hold the scanned value

            String newLineDelimiter = "\n"; // New line delimiter

            String keyDelimiter = "|";

            StringTokenizer tempTokens = new StringTokenizer(attributeValue, newLineDelimiter);
            while (tempTokens.hasMoreTokens()) {
                tempValue = tempTokens.nextToken().trim();
                StringTokenizer keyValueTokens = new StringTokenizer(tempValue, keyDelimiter);
                String key = "";
                Vector keyValsVector = new Vector();
                int indx = 0;
                while (keyValueTokens.hasMoreTokens()) {
                    String val = keyValueTokens.nextToken().trim();
                    if (indx == 0) {
                        key = val;
                    } else {
                        keyValsVector.addElement(val);
                    }
                    indx++;
                }
                if (!key.equalsIgnoreCase("")) {
                    prgNameHash.put(key, keyValsVector);
                }
            }

            busObj.close(context);
        } catch (Exception exp) {
            log("[MCADMxUtil.readLateralNavigationProgNameMapping] Exception : " + exp.getMessage(), 6);
            logStackTrace(exp);
        }

        return prgNameHash;
    }

    /**
     * Method to start transaction
     * 
     * @param context
     * @return
     * @throws MCADException
     */
    public boolean startTransaction(Context context) throws MCADException {
        boolean transOK = true;
        try {
            boolean activeTransOnContext = context.isTransactionActive();

            if (!activeTransOnContext) {
                if (isTransactionAborting(context)) {
                    log("[MCADMxUtil.startTransaction] Rolling back the previous transaction", 3);
                    context.abort();
                }
            } else {
                log("[MCADMxUtil.startTransaction] Rolling back the previous transaction", 3);
                context.abort();
            }
            context.start(true);

            // Execute the command "set transaction nowait" when enabled in the ief bundle
            boolean isTxnNowaitEnabled = false;
            try {
                ResourceBundle iefBundle = ResourceBundle.getBundle("ief");
                String ief_txn_nowait = iefBundle.getString("ief.transaction.nowait");
                if (null != ief_txn_nowait && ief_txn_nowait.equalsIgnoreCase("true")) {
                    isTxnNowaitEnabled = true;
                }
            } catch (Exception e) {
            }
            if (isTxnNowaitEnabled) {
                String mqlCommandstr = "set transaction nowait";
                String cmdResStr = executeMQL(context, mqlCommandstr);
                String NoWait_Error = "";
                if (cmdResStr.startsWith("true")) {
                    cmdResStr.substring(5);
                    log("[MCADMxUtil.startTransaction] ............Transaction around checkin started with No Wait...........", 3);
                } else {
                    String fullMsg = cmdResStr.substring(6);
                    NoWait_Error = "............Failed to put Transaction around checkin started with No Wait..........."
                        + fullMsg;
                    log("[MCADMxUtil.startTransaction] " + NoWait_Error, 6);
                    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToPutTransaction"),
                                                       null
                                                      );

                }
            }

            isTransactionAborting(context);
        } catch (MatrixException e) {
            _errStr = e.getMessage();
            log("[MCADMxUtil.startTransaction] Exception:" + _errStr, 6);
            MCADServerException.createException(_errStr, e);
        }
        return transOK;
    }

}
