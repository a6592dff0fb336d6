/*
 * Shared checks that decide whether an existing local CAD file would be overwritten by a checkout.
 * getSyncOverwriteInformation walks the command's cadobjectlist and first tests whether each
 * object's file is present. It then compares the hash in the command with the hash in the file's
 * LRD XML record, and only when those agree compares the record's change stamp with the file's
 * last-modified time. compare treats any null as a mismatch and the readers fall back to empty
 * strings, so missing data tends to send an existing file to the overwrite table. Subclasses
 * supply detectAction and createOverwriteReponse.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.recognition.lrd.v0.ENOIECLRDObject;
import com.calnera.MCADIntegration.client.recognition.xml.ENOIECLRDXMLHandler;
import com.calnera.MCADIntegration.utils.ENOIEFCreoUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class ENOIEFCheckoutExActionOverwriteAbs extends ENOIEFCheckoutExActionAbs {

    public ENOIEFCheckoutExActionOverwriteAbs(String integrationName, DSCClientContext clientContext) {
        super(integrationName, clientContext);
    }

    protected abstract DSCCommandResult detectAction(DSCCommand command) throws Exception;

    protected abstract DSCCommandResult createOverwriteReponse(Hashtable<String, IEFXmlNode> cadDataTable, IEFXmlNode commandNode);

    @SuppressWarnings({ "rawtypes", "unchecked" })
    protected Hashtable<String, IEFXmlNode> getSyncOverwriteInformation(IEFXmlNode _expandResponseXml, Hashtable<String, IEFXmlNode> fileNotPresentTable)
        throws Exception {

        Hashtable<String, IEFXmlNode> overwirteDataTable = new Hashtable<>();
        String directoryName = _expandResponseXml.getAttribute("workingdirectory");
        IEFXmlNode objectListNode = _expandResponseXml.getChildByName("cadobjectlist");
        Enumeration objectDetails = objectListNode.getChildrenByName("cadobject");
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwriteAbs.getSyncOverwriteInformation] working directoryName: " + directoryName);
        }
        String fileNameWithPath = "";
        String latestFileName = "";
        while (objectDetails.hasMoreElements()) {
            IEFXmlNode currObjectNode = (IEFXmlNode) objectDetails.nextElement();
            if ("cadobject".equals(currObjectNode.getName())) {
                String fileName = currObjectNode.getAttribute("filename");
                String cadId = currObjectNode.getAttribute("cadid");
                String directoryNameObject = currObjectNode.getAttribute("dirname");

                /* fall back to the working directory when the object has no directory of its own */
                if(null==directoryNameObject || "".equalsIgnoreCase(directoryNameObject)){
                   // Example: an object with dirname "" and working directory W is looked up in W,
                   // and so is its LRD record.
                   directoryNameObject = directoryName; 
                }
                
                String keyToBeStored = cadId; 
                clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwriteAbs.getSyncOverwriteInformation] fileName: " + fileName);
                boolean fileExist = false;
                if (integrationName.equalsIgnoreCase("CREO")) {
                    latestFileName = ENOIEFCreoUtil.getLatestRevFileName(fileName, directoryNameObject);
                    if (latestFileName != null) {
                        fileExist = true;
                    }
                } else {
                    fileExist = isFileExists(directoryNameObject, fileName);
                    latestFileName = fileName;
                }
                fileNameWithPath = directoryNameObject + File.separator + latestFileName;
                if (fileExist) {
                    StringBuilder hashCodeLRD = new StringBuilder();
                    StringBuilder changeStampFromLRD = new StringBuilder();
                    // The LRD lookup uses the requested file name, while the timestamp is read
                    // from latestFileName. They differ only for CREO.
                    this.readHashCodeAndObjectChangeStampFromLRD(directoryNameObject, fileName, hashCodeLRD, changeStampFromLRD);
                    String hashCodeResponse = this.readHashCodeFromResponse(currObjectNode);
                    boolean hashCodeCompare = this.compare(hashCodeLRD.toString(), hashCodeResponse);
                    clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwriteAbs.getSyncOverwriteInformation] hashCodeCompare: " + hashCodeCompare);
                    // Only when the hashes agree is the timestamp checked. A differing change
                    // stamp still marks the file for overwrite, and a missing file's empty stamp
                    // never matches a non-empty one.
                    if (hashCodeCompare) {
                        String timeStampFromFile = this.readTimeStampFromFile(fileNameWithPath);
                        boolean fileStampCompare = this.compare(changeStampFromLRD.toString(), timeStampFromFile);
                        clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwriteAbs.getSyncOverwriteInformation] fileStampCompare: " + fileStampCompare);
                        if (!fileStampCompare) {
                            overwirteDataTable.put(keyToBeStored, currObjectNode);
                        }
                    } else {
                        overwirteDataTable.put(keyToBeStored, currObjectNode);
                    }
                } else {
                    fileNotPresentTable.put(keyToBeStored, currObjectNode);
                }
            }
        }
        return overwirteDataTable;
    }

    /**
     * Returns true only when the command has an info child holding a filelist, the shape
     * filterOverwriteInfoTable reads. Any exception while reading counts as false.
     */
    protected static boolean isOverWriteFinalRequest(IEFXmlNode commandNode) {
        try {
            IEFXmlNode infoNode = commandNode.getChildByName("info");
            if (infoNode != null && infoNode.getChildByName("filelist") != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ee) {
            return false;
        }
    }

    /**
     * Null on either side yields false, so two nulls do not match, while two empty strings do.
     */
    protected boolean compare(String first, String second) {
        boolean status = false;
        if (first != null && second != null) {
            status = first.equals(second);
        }
        return status;
    }

    /**
     * Falls back to an empty string only for a null node. Otherwise it returns whatever
     * getAttribute gives for hashcode.
     */
    protected String readHashCodeFromResponse(IEFXmlNode currObjectNode) {
        String value = "";
        if (currObjectNode != null) {
            value = currObjectNode.getAttribute("hashcode");
        }
        return value;
    }

    /**
     * Appends to the caller's builders instead of returning, so one read yields both values. The
     * builders may stay empty if the record does not exist or one of the caught exceptions is
     * thrown. Example: directory D and file a.prt give D/.3DEXPERIENCE/a.prt.xml.
     */
    protected void readHashCodeAndObjectChangeStampFromLRD(String directoryNameObject, String fileName, StringBuilder hashCodeLRD,
        StringBuilder changeStampFromLRD) throws Exception {
        String lrdFilePath = directoryNameObject + File.separator + ".3DEXPERIENCE" + File.separator + fileName
            + ".xml";
        clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwriteAbs.readHashCodeAndObjectChangeStampFromLRD] lrdFilePath: " + lrdFilePath);
        File lrdFile = new File(lrdFilePath);
        if (lrdFile.exists()) {
            ENOIECLRDXMLHandler lrdHandler = new ENOIECLRDXMLHandler(gco, clientContext);
            ENOIECLRDObject lrdobject = null;
            try {
                lrdobject = lrdHandler.readLRDFile(lrdFile);
                hashCodeLRD.append(lrdobject.getHashCode());
                changeStampFromLRD.append(lrdobject.getObjectChangeStamp());
            } catch (FileNotFoundException | MCADException | NullPointerException e) {
                clientDebugLog.printStackTrace(e);
            }

            clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwriteAbs.readHashCodeAndObjectChangeStampFromLRD] hashCode: " + (hashCodeLRD));
            clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwriteAbs.readHashCodeAndObjectChangeStampFromLRD] objectChangeStamp: "
                + (changeStampFromLRD));
        }
    }

    /**
     * Returns the last-modified time in milliseconds as a decimal string, the form compared with
     * the LRD change stamp. It returns an empty string for a null or empty path, or when the file
     * does not exist.
     */
    protected String readTimeStampFromFile(final String fileNameWithPath) {
        String fileStamp = "";
        clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwriteAbs.readTimeStampFromFile] fileNameWithPath: " + fileNameWithPath);
        if (null != fileNameWithPath && !"".equalsIgnoreCase(fileNameWithPath)) {
            File file = new File(fileNameWithPath);
            if (!file.exists()) {
                fileStamp = "";
            } else {
                fileStamp = Long.toString(file.lastModified());
            }
        }
        clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwriteAbs.readTimeStampFromFile] fileStamp: " + fileStamp);
        return fileStamp;
    }

    /**
     * This method checks if File Exist or Not in specified Path
     * @param directoryName
     * @param fileName
     * @return boolean type
     */
    protected boolean isFileExists(String directoryName, String fileName) {
        // Requires a regular file, so a directory with that name counts as absent.
        boolean fileExist = false;
        String fileNameWithPath = directoryName + File.separator + fileName;
        File file = new File(fileNameWithPath);
        if (file.isFile()) {
            fileExist = file.exists();
        }
        return fileExist;
    }
}
