/*
 * Works out, for each CAD object in an XML packet, whether its local file differs from what the
 * session's working set recorded, and writes that result back onto the XML nodes. The constructor
 * captures the session data, integration name and logger. getModifiedStatusPacket walks the
 * "cadobjectlist" child, identifies each business object, and compares either the client hashcode
 * or the file modification stamp with the stored value. It then sets "modified" to "true",
 * "false", "new" or "unknown", along with "mxtype" and "mxversion".
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Enumeration;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * This is the utitlity class which will be used to get the modified stattus of CAD Objects.
 * It contains the modified statu packet generation code.
 */
public class IEFModifiedStatusHandler {

    /**
     * Supplies the logger, the global and local configs and the session data used to identify
     * objects.
     */
    private MCADIntegrationSessionData integSessionData = null;

    private String integrationName = null;

    private MCADServerLogger logger = null;

    /**
     * Creates a handler for the given integration session
     * @param integSessionData the integration session data
     */
    public IEFModifiedStatusHandler(Context context,
                                MCADIntegrationSessionData integSessionData,
                                String integrationName) {
        this.integSessionData  = integSessionData;
        this.integrationName = integrationName;
        // getLogger is called here, so integSessionData must not be null.
        logger = integSessionData.getLogger();
    }

    /**
     * Method to get the modified status packet for a set of files
     * @param inputCadObjectListNode node holding the cad object list
     * @return the same node, with the modified status set on each cad object
     * @throws Exception
     */
    public IEFXmlNode getModifiedStatusPacket(Context context,IEFXmlNode inputCadObjectListNode) throws Exception
    {
        MCADServerGeneralUtil serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
        MCADGlobalConfigObject globalConfig = integSessionData.getGlobalConfigObject(integrationName, context);
        // Only the child named "cadobjectlist" is iterated, and each of its elements is cast to
        // IEFXmlNode.
        IEFXmlNode cadObjectListNode = MCADXMLUtils.getChildNodeWithName(inputCadObjectListNode,"cadobjectlist");

        Enumeration cadObjectListNodeElements = cadObjectListNode.elements();

        while(cadObjectListNodeElements.hasMoreElements()) {

            IEFXmlNode cadObjectNode = (IEFXmlNode)cadObjectListNodeElements.nextElement();
            String type        = cadObjectNode.getAttribute("type");
            String name        = cadObjectNode.getAttribute("name");

            String fileNameWithExt = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
            String fileLocation = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);

            String curHashCode = cadObjectNode.getAttribute("hashcode");
            String fileModificationStamp = cadObjectNode.getAttribute("filemodificationstamp");

            // Stays "false" only when a stored value exists and matches the client's value.
            String modifiedStatusString = "false";

            String mxType = "";
            String mxVersion = "";

            // A missing stamp compares as an empty string, so any stored non-empty stamp counts as
            // a difference and gives "true".
            if(fileModificationStamp == null)
                fileModificationStamp = "";

            // With no hashcode from the client, no lookup happens at all, even when stamp
            // comparison is enabled; mxtype and mxversion stay empty.
            if((curHashCode == null)||("".equals(curHashCode)))
            {
                modifiedStatusString = "unknown";
            }
            else
            {
                MCADSessionDataManager sdManager = new MCADSessionDataManager(context,integSessionData, integrationName);
                BusinessObject binObj = sdManager.identifyBusinessObjectWithName(context, type, name,
                                                                                                    fileLocation, fileNameWithExt,
                                                                                                    integSessionData.getSessionData(),
                                                                                                    true);

                // If no object is found, its status is looked up by name across the actual types
                // mapped from the CAD type. A status of "NEW", in any case, gives "new"; anything
                // else, including null, gives "unknown".
                if(binObj == null) {
                    Vector integrations = new Vector();
                    Vector tmpBusinessObjectType = MCADUtil.getListOfActualTypes(globalConfig.getMappedBusTypes(type));
                    String statusNInfo = serverGeneralUtil.getBusObjStatusNInfo(context, name, tmpBusinessObjectType, integrations);
                    if(statusNInfo != null && statusNInfo.compareToIgnoreCase("NEW") == 0)
                        modifiedStatusString = "new";
                    else
                        modifiedStatusString = "unknown";
                } else {

                    // The object is opened before its type and revision are read, and it is closed
                    // again after the comparison.
                    binObj.open(context);
                    mxType = binObj.getTypeName();
                    mxVersion = binObj.getRevision();
                    // The working set is keyed by the Mx type rather than the CAD type, and it
                    // returns a hashcode at index 0 and a stamp at index 1.
                    String[] individualObjectDataInWorkingSet = sdManager.getHashcodeAndmodificationstampFromWorkingSet(mxType, name, fileLocation, fileNameWithExt);

                    if(individualObjectDataInWorkingSet == null) {
                        // A missing entry becomes two empty values, which later yields "unknown".
                        individualObjectDataInWorkingSet = new String[]{"",""};
                    }

                    // when the file modification stamp is enabled it is compared instead of the hashcode
                    boolean ignoreHashCodeCheck = globalConfig.isEnableDefaultFileModificationstamp();

                    String hashcodeFromCadExec = "";
                    String hashcodeFromPrgm = "";

                    // For example, with stamps enabled, a stored "A" and a client "a" match
                    // case-insensitively and stay "false", while a client "B" gives "true".
                    if(ignoreHashCodeCheck) {
                        hashcodeFromPrgm = individualObjectDataInWorkingSet[1];
                        hashcodeFromCadExec = fileModificationStamp;
                    } else {
                        hashcodeFromPrgm = individualObjectDataInWorkingSet[0];
                        hashcodeFromCadExec = curHashCode;
                    }

                    if(hashcodeFromPrgm != null && !"".equals(hashcodeFromPrgm)) {
                        if(!hashcodeFromPrgm.equalsIgnoreCase(hashcodeFromCadExec))
                            modifiedStatusString = "true";// file is Modified
                    } else {
                        modifiedStatusString = "unknown"; // No hashcode in working set for the object
                    }

                    binObj.close(context);
                }
            }

            // These attributes are written for every node, including "new" and "unknown" ones.
            cadObjectNode.setAttributeValue("modified",modifiedStatusString);
            cadObjectNode.setAttributeValue("mxtype", mxType);
            cadObjectNode.setAttributeValue("mxversion", mxVersion);

            if(integSessionData.getLocalConfigObject().isTurnDebugOn()) {
                logger.log("[IEFCSECommandsManager.handleFileModifiedStatusCommand] cadObjectNodeWithModifiedStatus :"+ cadObjectNode.getXmlString(),MCADLogger.DEBUG);
            }
        }

        // The input node is modified in place and returned, not a copy.
        return inputCadObjectListNode;

    }


}
