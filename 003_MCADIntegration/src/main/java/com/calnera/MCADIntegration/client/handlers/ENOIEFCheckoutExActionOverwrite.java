/*
 * Decides which CAD files in a checkout would overwrite local copies, asks the client which ones
 * to overwrite, and then hands the chosen set to the size check and the download. detectAction
 * runs first. It sorts each requested object into an overwrite table or a not-present table,
 * stores both in the shared cache, and returns a request listing the files when any would be
 * overwritten. execute handles the reply: it removes the files left unselected from the cached
 * overwrite table, merges what remains with the not-present table, and passes the merged table to
 * the size check. It downloads only when that check returns no result. Throughout, the presence of
 * a cached "download_command" selects the current flow over the old-open flow.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.ENOIEFCreoUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Concrete overwrite handler built on inherited fields: the cache, the logs, integrationName and
 * status. Cache entries written by detectAction are read back by execute.
 */
public class ENOIEFCheckoutExActionOverwrite extends ENOIEFCheckoutExActionOverwriteAbs {

    public ENOIEFCheckoutExActionOverwrite(String integrationName, DSCClientContext clientContext) {
        super(integrationName, clientContext);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public DSCCommandResult execute(DSCCommand command) throws Exception {
        DSCCommandResult commandResult = null;
        IEFXmlNode overwriteNode = command.getCommandContent();
        // Closes the timing span that detectAction opened with CHECKOUT_OVERWRITE_START.
        performanceLog.log("CHECKOUT_OVERWRITE_END");
        // Removes deselected entries from the table the cache returns. It is called first so that
        // the read below comes after that removal.
        this.filterOverwriteInfoTable(overwriteNode);
        Hashtable<String, IEFXmlNode> fileNotPresentTable = new Hashtable<>();
        // Overwrite entries go in first, then not-present entries. Both are keyed by cadid, so a
        // cadid present in both ends up with its not-present node.
        fileNotPresentTable.putAll((Hashtable<String, IEFXmlNode>) cache.getCache("overwriteDataTable"));
        fileNotPresentTable.putAll((Hashtable<String, IEFXmlNode>) cache.getCache("fileNotPresentTable"));
        // A non-null result from the size check ends the flow and is returned unchanged. Only a
        // null result lets the download run on the same merged table.
        commandResult = ENOIEFCheckoutExFactory.getCheckoutExFileSizeCheckInstance(integrationName, clientContext).detectAction(command, fileNotPresentTable);
        if (commandResult == null) {
            commandResult = ENOIEFCheckoutExFactory.getCheckoutExDownloadInstance(integrationName, clientContext).downloadOperation(command, fileNotPresentTable);
        }
        return commandResult;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected DSCCommandResult detectAction(DSCCommand command) throws Exception {
        // First pass over the command. It returns null when nothing would be overwritten, so the
        // checkout can continue without asking the user.
        DSCCommandResult commandResult = null;
        IEFXmlNode commandNode = command.getCommandContent();
        Hashtable<String, IEFXmlNode> fileNotPresentTable = new Hashtable<>();
        Hashtable<String, IEFXmlNode> overwirteDataTable = null;
        // A cached download command selects the current flow, which reads objects from this
        // command. Otherwise the old-open flow reads them from the cached expand response.
        if (cache.isKeyPresentInCache("download_command")) {
            overwirteDataTable = (Hashtable<String, IEFXmlNode>) this.getSyncOverwriteInformation(commandNode, fileNotPresentTable);
        } else {
            overwirteDataTable = this.getSyncOverwriteInformationForOldOpen(commandNode, fileNotPresentTable);
        }
        // Stored on every call, even when empty, so execute always finds a not-present table to
        // merge.
        cache.AddCache("fileNotPresentTable", fileNotPresentTable);
        // The overwrite table is cached only when it has entries. With none, no request is built
        // and the result stays null.
        if (overwirteDataTable != null && overwirteDataTable.size() > 0) {
            cache.AddCache("overwriteDataTable", overwirteDataTable);
            commandResult = this.createOverwriteReponse(overwirteDataTable, commandNode);
            performanceLog.log("CHECKOUT_OVERWRITE_START");
        }
        return commandResult;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void filterOverwriteInfoTable(IEFXmlNode commandNode) {
        Hashtable<String, IEFXmlNode> overwriteTable = (Hashtable<String, IEFXmlNode>) cache.getCache("overwriteDataTable");
        Map<String, String> phidVsCadidMap = this.getPhidCadidMap(commandNode);
        IEFXmlNode infoNode = commandNode.getChildByName("info");
        if (infoNode != null) {
            IEFXmlNode fileListNode = infoNode.getChildByName("filelist");
            if (fileListNode != null) {
                List<String> skippedCadidList = new ArrayList<String>();
                Enumeration<IEFXmlNode> children = fileListNode.elements();
                // Stops early once the overwrite table is missing or empty, since nothing more
                // could be removed. The skipped list then holds only the cadids found up to that
                // point.
                while (children.hasMoreElements() && overwriteTable != null && !overwriteTable.isEmpty()) {
                    IEFXmlNode fileNode = children.nextElement();
                    if (fileNode.getName().equals("filedetails")) {
                        String selected = fileNode.getAttribute("selected");
                        if (selected != null && selected.equalsIgnoreCase("false")) {
                            String phid = fileNode.getAttribute("phid");
                            if (phid == null || phid.equalsIgnoreCase("")) {
                                phid = fileNode.getAttribute("busid");
                            }
                            String cadid = phidVsCadidMap.get(phid);
                            if (cadid != null) {
                                skippedCadidList.add(cadid);
                                overwriteTable.remove(cadid);
                            }
                        }
                    }
                }
                cache.AddCache("userSkippedCadidList", skippedCadidList);
            }
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private Map<String, String> getPhidCadidMap(IEFXmlNode commandNode) {
        Map<String, String> phidCadidMap = new HashMap<String, String>();
        IEFXmlNode requestInfoNode = null;
        if (cache.isKeyPresentInCache("download_command")) {
            DSCCommand downloadCommand = (DSCCommand) cache.getCache("download_command");
            requestInfoNode = downloadCommand.getCommandContent();
        } else {
            IEFXmlNode expandResponse = (IEFXmlNode) cache.getCache("expandResponseOldOpen");
            requestInfoNode = expandResponse.getChildByName("info");
        }
        IEFXmlNode objectListNode = requestInfoNode.getChildByName("cadobjectlist");
        String physicalId;
        Enumeration<IEFXmlNode> children = objectListNode.elements();
        while (children.hasMoreElements()) {
            IEFXmlNode child = children.nextElement();
            String cadid = child.getAttribute("cadid");
            physicalId = child.getAttribute("phid");
            if (physicalId == null || physicalId.equalsIgnoreCase("")) {
                physicalId = child.getAttribute("busid");
            }
            phidCadidMap.put(physicalId, cadid);
        }
        return phidCadidMap;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Hashtable<String, IEFXmlNode> getSyncOverwriteInformationForOldOpen(IEFXmlNode _expandResponseXml,
        Hashtable<String, IEFXmlNode> oopFileNotPresentTable) throws Exception {
        Hashtable<String, IEFXmlNode> oopOverwirteDataTable = new Hashtable<>();
        String directoryName = _expandResponseXml.getAttribute("workingdirectory");
        IEFXmlNode _expandResponse = (IEFXmlNode) cache.getCache("expandResponseOldOpen");
        IEFXmlNode infoNode = _expandResponse.getChildByName("info");
        IEFXmlNode objectListNode = infoNode.getChildByName("cadobjectlist");
        Enumeration objectDetails = objectListNode.getChildrenByName("cadobject");
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwrite.getSyncOverwriteInformationForOldOpen] directoryName: " + directoryName);
        }
        String fileNameWithPath = "";
        String latestFileName = "";
        while (objectDetails.hasMoreElements()) {
            IEFXmlNode currObjectNode = (IEFXmlNode) objectDetails.nextElement();
            if ("cadobject".equals(currObjectNode.getName())) {
                String fileName = currObjectNode.getAttribute("filename");
                String busId = currObjectNode.getAttribute("busid");
                String cadId = currObjectNode.getAttribute("cadid");
                clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwrite.getSyncOverwriteInformationForOldOpen] fileName: " + fileName);
                boolean fileExist = false;
                // For CREO the newest revision file in the directory stands for the object, and a
                // null name means none was found. Other integrations check the plain file name.
                if (integrationName.equalsIgnoreCase("CREO")) {
                    latestFileName = ENOIEFCreoUtil.getLatestRevFileName(fileName, directoryName);
                    if (latestFileName != null) {
                        fileExist = true;
                    }
                } else {
                    fileExist = isFileExists(directoryName, fileName);
                    latestFileName = fileName;
                }
                fileNameWithPath = directoryName + File.separator + latestFileName;
                if (fileExist) {
                    StringBuilder hashCodeLRD = new StringBuilder();
                    StringBuilder changeStampFromLRD = new StringBuilder();
                    // The LRD record is looked up by the requested file name, while the timestamp
                    // below is read from the latest revision file. The two names differ only for
                    // CREO.
                    this.readHashCodeAndObjectChangeStampFromLRD(directoryName, fileName, hashCodeLRD, changeStampFromLRD);
                    String hashCodeResponse = this.readHashCodeFromResponse(currObjectNode);
                    // A hash mismatch marks the file for overwrite without any time check. If the
                    // LRD record is absent or unreadable, its hash stays empty and matches only an
                    // empty response hash.
                    boolean hashCodeCompare = this.compare(hashCodeLRD.toString(), hashCodeResponse);
                    clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwrite.getSyncOverwriteInformationForOldOpen] hashCodeCompare: " + hashCodeCompare);
                    if (hashCodeCompare) {
                        String timeStampFromFile = this.readTimeStampFromFile(fileNameWithPath);
                        // Example: an LRD change stamp of "5000" and a file last modified at 5000
                        // ms match, so the file is left alone. A file modified at 6000 ms gives
                        // "6000", which does not match, so the file is added for overwrite.
                        boolean fileStampCompare = this.compare(changeStampFromLRD.toString(), timeStampFromFile);
                        clientDebugLog.logDebug("[ENOIEFCheckoutExActionOverwrite.getSyncOverwriteInformationForOldOpen] fileStampCompare: " + fileStampCompare);
                        if (!fileStampCompare) {
                            oopOverwirteDataTable.put(cadId, currObjectNode);
                        }
                    } else {
                        oopOverwirteDataTable.put(cadId, currObjectNode);
                       
                    }
                } else {
                    oopFileNotPresentTable.put(cadId, currObjectNode);
                }
            }
        }
        return oopOverwirteDataTable;
    }

    @Override
    protected DSCCommandResult createOverwriteReponse(Hashtable<String, IEFXmlNode> cadDataTable, IEFXmlNode commandNode) {
       
        String iid = commandNode.getAttribute("iid");
        String cse = commandNode.getAttribute("cse");
        String ver = commandNode.getAttribute("ver");
        String csever = commandNode.getAttribute("csever");
        String transactionId = commandNode.getAttribute("transactionid");

        IEFXmlNode overrideResponse = new IEFXmlNodeImpl(1);
        overrideResponse.setName("response");

        Hashtable<String, String> attributes = new Hashtable<String, String>();
        attributes.put("result", "request");
        attributes.put("cname", "checkoutEx");
        // cse defaults to the integration name. It is replaced below only by a non-empty cse from
        // the command.
        attributes.put("cse", integrationName);
        attributes.put("cancelcheckout", "false");
        
        // Unlike iid, cse, ver and csever, transactionid is copied even when it is empty.
        if(null != transactionId){
          attributes.put("transactionid", transactionId);
        }
        if (iid != null && iid.length() > 0) {
            attributes.put("iid", iid);
        }
        if (cse != null && cse.length() > 0) {
            attributes.put("cse", cse);
        }
        if (ver != null && ver.length() > 0) {
            attributes.put("ver", ver);
        }
        if (csever != null && csever.length() > 0) {
            attributes.put("csever", csever);
        }
        overrideResponse.setAttributes(attributes);

        IEFXmlNode infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        overrideResponse.addNode(infoNode);

        IEFXmlNode fileListNode = null;
        IEFXmlNode fileDetailsNode = null;
        // With no objects, the response still carries an empty info node and no filelist.
        if (cadDataTable != null && cadDataTable.size() > 0) {
            Collection<IEFXmlNode> cadObject = cadDataTable.values();
            if (cadObject != null && cadObject.size() > 0) {
                fileListNode = new IEFXmlNodeImpl(1);
                fileListNode.setName("filelist");
                Iterator<IEFXmlNode> cadObjectItr = cadObject.iterator();
                // Entries follow the Hashtable's iteration order, not the order of the original
                // request.
                while (cadObjectItr.hasNext()) {
                    IEFXmlNode object = cadObjectItr.next();
                    fileDetailsNode = new IEFXmlNodeImpl(1);
                    fileDetailsNode.setName("filedetails");
                    String cadOId = object.getAttribute("oid");
                    String workingSetDir = object.getAttribute("dirname");
                    // Old open looks up every file in the command's working directory.
                    if (!cache.isKeyPresentInCache("download_command")) {
                        workingSetDir = commandNode.getAttribute("workingdirectory");
                    }
                    String fileName = object.getAttribute("filename");
                    String mxType = object.getAttribute("mxtype");
                    if ("CREO".equalsIgnoreCase(integrationName)) {
                        // For CREO the listed file name is the newest revision found in that
                        // directory.
                        fileName = ENOIEFCreoUtil.getLatestRevFileName(fileName, workingSetDir);
                    }
                    Hashtable<String, String> fileDetailsAttribute = new Hashtable<String, String>();
                    // The object's oid fills busid, lid and phid alike.
                    fileDetailsAttribute.put("busid", cadOId);
                    fileDetailsAttribute.put("lid", cadOId);
                    fileDetailsAttribute.put("phid", cadOId);
                    fileDetailsAttribute.put("mxtype", mxType);
                    fileDetailsAttribute.put("filename", fileName);
                    fileDetailsAttribute.put("workingsetdir", workingSetDir);
                    fileDetailsAttribute.put("selected", "false");
                    fileDetailsNode.setAttributes(fileDetailsAttribute);
                    fileListNode.addNode(fileDetailsNode);
                }
                infoNode.addNode(fileListNode);
            }
        }
        String overwriteNodeXML = overrideResponse.getXmlString();
        status = 2;
        return new DSCCommandResult(DSCCommandResult.CONTINUE, overwriteNodeXML, false);
    }
}
