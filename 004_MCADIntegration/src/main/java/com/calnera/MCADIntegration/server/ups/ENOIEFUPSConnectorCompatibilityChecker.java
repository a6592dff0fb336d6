/*
 * Decides which connector protocol a CAD integration supports and which of its features the client
 * may use, on top of the common login compatibility checks. The constructor reads the client's
 * compatibility version, feature-list version and integration name from the config table. Those
 * values then drive resource paths under /IEFUPS/ that name the integration's compatibility and
 * functionality-list XML files. identifySupportedProtocolVersionList must run before
 * getProtocolNode, because it stores the connector protocol that getProtocolNode turns into the
 * protocol/feature_list/feature/IEF_Protocol tree that getSupportedProtocolVersionDetails returns.
 */
package com.calnera.MCADIntegration.server.ups;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import jakarta.servlet.ServletContext;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ENOIEFUPSConnectorCompatibilityChecker extends ENOIEFUPSCommonCompatibilityChecker {
    
    /**
     * Middle piece of the connector functionality-list path: with cseName "X" and protocol "P",
     * getConnectorSupportedFeatures reads "/IEFUPS/X_Protocol_Functionality_List_P.xml".
     */
    private static final String PROTOCOL_FUNCTIONALITY_LIST = "_Protocol_Functionality_List_";
    /**
     * Both numeric versions stay 0.0 when their key is missing or empty. The raw string is kept so
     * the login check can tell an absent version from a real 0.0.
     */
    double clientCompatibilityVersion = 0.0;
    String clientCompatibilityVersionStr = ENOIEFUPSConstant.EMPTY;
    double clientFeaturelistVersion = 0.0;
    String cseName = ENOIEFUPSConstant.EMPTY;
    /**
     * Set only by identifySupportedProtocolVersionList; while it is null, getProtocolNode returns
     * a protocol node with no children.
     */
    ENOIEFConnectorProtocol connectorProtocol = null;
    
    /**
     * Initialize attribute and class objects
     * @param context
     * @param serverCtx
     * @param serverResourceBundle
     * @param configInfoTable
     * @throws MCADException
     */
    public ENOIEFUPSConnectorCompatibilityChecker(Context context, ServletContext serverCtx, MCADServerResourceBundle serverResourceBundle, Hashtable configInfoTable) throws MCADException {
        super(context, serverCtx, serverResourceBundle, configInfoTable);
        
        clientCompatibilityVersionStr = (String) configInfoTable.get(ENOIEFUPSConstant.CLIENT_COMPATIBILITY_VERSION);
        if (null != clientCompatibilityVersionStr && !clientCompatibilityVersionStr.isEmpty()) {
            // Double.parseDouble throws NumberFormatException on non-numeric text, so a malformed
            // version in the table fails construction.
            clientCompatibilityVersion = Double.parseDouble(clientCompatibilityVersionStr);
        }
        
        String featureListVersionStr = (String) configInfoTable.get(ENOIEFUPSConstant.CLIENT_FEATURE_LIST_VERSION);
        if (null != featureListVersionStr && !featureListVersionStr.isEmpty()) {
            clientFeaturelistVersion = Double.parseDouble(featureListVersionStr);
        }
        
        // If the table has no "IntegrationName", cseName is null and string concatenation puts the
        // text "null" into every resource path built from it.
        cseName = (String) configInfoTable.get("IntegrationName");
    }
    
    /**
     * Check the client VS UPS compatibility at the time of login
     */
    @Override
    protected void checkCompatibilityCheckAtLogin() throws MCADException {
        // The common checks run first; only after them is the client compared with the
        // integration's own compatibility file.
        super.checkCompatibilityCheckAtLogin();
        
        // With cseName "X" this is "/IEFUPS/X_Server_Compatibility_Info.xml", loaded from the
        // classpath.
        String infoPath = ENOIEFUPSConstant.IEF_UPS + cseName + ENOIEFUPSConstant.SERVER_COMPATIBILITY_INFO;
        InputStream connectorCompatFileStream = this.getClass().getResourceAsStream(infoPath);
        
        // Without that resource for this integration, no connector-level version check is made.
        if (connectorCompatFileStream != null) {
            IEFXmlNode connectorCompatibilityInfo = MCADXMLUtils.parse(connectorCompatFileStream, "utf8");
            IEFXmlNode clientCompatVersionInfo = connectorCompatibilityInfo.getChildByName(ENOIEFUPSConstant.CLIENT_COMPATIBILITY_VERSION);
            double connectorClientCompatVersion = Double.parseDouble(clientCompatVersionInfo.getFirstChild().getContent());
            // The versions must be exactly equal as doubles, and the check is skipped when the
            // client sent no version. For example, client 2.0 against file 2.0 passes, but 2.1
            // against 2.0 is reported.
            if (null != clientCompatibilityVersionStr && !clientCompatibilityVersionStr.isEmpty() && clientCompatibilityVersion != connectorClientCompatVersion) {
                // The message combines the bundle text, a server version line and the error code,
                // and is handed to createManagedException.
                String errorMessage = _serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300643");
                errorMessage += "\nSERVER_VERSION=" + "3DEXPERIENCE R2024x.HF03";
                MCADServerException.createManagedException("IEF0012300643", errorMessage + "\nErrorCode=CSE0012300643", null);
            }
        }
    }
    
    
    /**
     * This function provides supported protocol list and their underlying features
     * @throws Exception
     */
    @Override
    public IEFXmlNodeImpl getSupportedProtocolVersionDetails() throws Exception {
        
        // Must come first, since it fills connectorProtocol, which getProtocolNode reads.
        identifySupportedProtocolVersionList();
        // The result holds exactly one child, the protocol node, under a supported_protocols
        // element.
        IEFXmlNodeImpl supportedProtocolList = new IEFXmlNodeImpl(1);
        supportedProtocolList.setName(ENOIEFUPSConstant.SUPPORTED_PROTOCOLS);
        IEFXmlNode protocolNodeTobeAdded = getProtocolNode();
        supportedProtocolList.addNode(protocolNodeTobeAdded);
        return supportedProtocolList;
    }
    
    /**
     * Identify the supported protocol versions of the integration
     * @throws MCADException
     */
    @Override
    public void identifySupportedProtocolVersionList() throws MCADException {
        super.identifySupportedProtocolVersionList();
        // Besides returning the name, this call appends the connector's protocol_info node to the
        // server compatibility info held by the parent class.
        String connectorProtocolName = getConnectorProtocolName();
        // With no connector protocol found, connectorProtocol stays null and getProtocolNode
        // returns a protocol node without feature lists.
        if (null != connectorProtocolName && !connectorProtocolName.isEmpty()) {
            double latestVersion = Double.parseDouble(getLatestVersionOfProtocol(connectorProtocolName));
            
            double featureVersion = 0.0;
            Map iefSupportedFeatures = getIEFSupportedFeatures();
            
            // The feature version is the smaller of the client and latest versions. Client 2.0
            // with latest 3.0 gives 2.0; client 4.0 gives 3.0; a client that sent nothing gives
            // 0.0.
            if (clientFeaturelistVersion >= latestVersion) {
                featureVersion = latestVersion;
            } else
                featureVersion = clientFeaturelistVersion;
            
            connectorProtocol = getConnectorSupportedFeatures(connectorProtocolName, featureVersion, iefSupportedFeatures);
        }
    }
    
    /**
     * Read the first protocol of the integration's compatibility info and add it to the server's supported protocols
     * @return the protocol name, empty if none is found
     */
    private String getConnectorProtocolName() throws MCADException {
        String protocolName = ENOIEFUPSConstant.EMPTY;
        String infoPath = ENOIEFUPSConstant.IEF_UPS + cseName + ENOIEFUPSConstant.SERVER_COMPATIBILITY_INFO;
        InputStream connectorCompatFileStream = this.getClass().getResourceAsStream(infoPath);
        if (connectorCompatFileStream != null) {
            IEFXmlNode connectorCompatibilityInfo = MCADXMLUtils.parse(connectorCompatFileStream, "utf8");
            // Each call appends the connector's protocol node to this inherited server info again.
            IEFXmlNode currentSupportedProtocolInfo = iefUPSServerCompatibilityInfo.getChildByName(ENOIEFUPSConstant.SUPPORTED_PROTOCOLS);
            IEFXmlNode connectorSupportedProtocolInfo = connectorCompatibilityInfo.getChildByName(ENOIEFUPSConstant.SUPPORTED_PROTOCOLS);
            if (connectorSupportedProtocolInfo != null) {
                Enumeration protocol_Info_List = connectorSupportedProtocolInfo.getChildrenByName(ENOIEFUPSConstant.PROTOCOL_INFO);
                // Only the first protocol_info child is used; any further ones are ignored.
                if (protocol_Info_List.hasMoreElements()) {
                    IEFXmlNode protocolNode = (IEFXmlNode) protocol_Info_List.nextElement();
                    currentSupportedProtocolInfo.addNode(protocolNode);
                    // The name is the text of the first child of that protocol's name element.
                    protocolName = protocolNode.getChildByName(ENOIEFUPSConstant.NAME).getFirstChild().getContent();
                }
            }
        }
        return protocolName;
    }
    
    /**
     * Build the features of each supported IEF protocol
     * @return map of protocol name to its protocol features
     */
    private Map<String, ENOIEFProtocol> getIEFSupportedFeatures() {
        Map<String, ENOIEFProtocol> iefSupportedProtocolFeatures = new HashMap<String, ENOIEFProtocol>();
        try {
            // Builds one ENOIEFProtocol per protocol name in the inherited version map, passing
            // its versions and the inherited installed-product list. Protocol "P" reads
            // "/IEFUPS/IEFProtocol_FeatureList_P.xml".
            for (String protocolName : protocolToSupportedProtoVerList.keySet()) {
                String filePath = ENOIEFUPSConstant.IEF_UPS + "IEFProtocol_FeatureList_" + protocolName + ENOIEFUPSConstant.XML;
                List protoVersions = protocolToSupportedProtoVerList.get(protocolName);
                ENOIEFProtocol protocol = new ENOIEFProtocol(protocolName, filePath, protoVersions, productListInstalled);
                iefSupportedProtocolFeatures.put(protocolName, protocol);
            }
        } catch (Exception e) {
            // A failure ends the loop, and the map is still returned holding only the protocols
            // built before it, so the caller carries on with fewer entries.
            e.printStackTrace();
        }
        return iefSupportedProtocolFeatures;
    }
    
    /**
     *  Prepare the data structure based on supported features
     * @param connectorProtocolName
     * @param featureListVersion
     * @param iefSupportedFeatures
     * @return the connector protocol
     * @throws MCADException
     */
    private ENOIEFConnectorProtocol getConnectorSupportedFeatures(String connectorProtocolName, double featureListVersion, Map<String, ENOIEFProtocol> iefSupportedFeatures) throws MCADException {
        String filePath = ENOIEFUPSConstant.IEF_UPS + cseName + PROTOCOL_FUNCTIONALITY_LIST + connectorProtocolName + ENOIEFUPSConstant.XML;
        // The connector protocol resolves its features against the IEF protocol map at the chosen
        // feature-list version.
        ENOIEFConnectorProtocol connectorProtocol = new ENOIEFConnectorProtocol(connectorProtocolName, filePath, featureListVersion, iefSupportedFeatures);
        return connectorProtocol;
    }
    
    /**
     *  Prepare the response while Get_Supported_Protocol command is sent from the connector
     *  Return information related to each protocol supported. Each protocol contains below features list.
     *  the generated response format is as follows
     *   <protocol>
     *       <feature_list clientfeaturelistversion="2.0">
     *           <feature name="MASSFUNCTION">
     *               <IEF_Protocol_List>
     *                   <IEF_Protocol value="DES 4.0"/>
     *                   <IEF_Protocol value="Weight and Balance 1.0"/>
     *               </IEF_Protocol_List>
     *           </feature>
     *       </feature_list>
     *   </protocol> 
     * @return the protocol node
     */
    private IEFXmlNode getProtocolNode() throws Exception {
        // An empty protocol element still lets the response carry a well-formed
        // supported_protocols list when no connector protocol was found.
        if (null == connectorProtocol) {
            IEFXmlNode emptyProtocolNode = new IEFXmlNodeImpl(1);
            emptyProtocolNode.setName(ENOIEFUPSConstant.PROTOCOL);
            return emptyProtocolNode;
        }
        Map<String, List<ENOIEFConnectorProtocolFeature>> clientFeatureDetails = connectorProtocol.getClientFeatureToIEFFeature();
        // Each key is a client feature-list version and becomes one feature_list element with that
        // value in its clientfeaturelistversion attribute.
        Iterator itrClientFeatureListVer = clientFeatureDetails.keySet().iterator();
        IEFXmlNode objProtocolNode = new IEFXmlNodeImpl(1);
        objProtocolNode.setName(ENOIEFUPSConstant.PROTOCOL);
        while (itrClientFeatureListVer.hasNext()) {
            String strClientFeatureListVer = (String) itrClientFeatureListVer.next();
            List<ENOIEFConnectorProtocolFeature> featurelist = clientFeatureDetails.get(strClientFeatureListVer);
            
            IEFXmlNode objFeatureListNode = new IEFXmlNodeImpl(1);
            objFeatureListNode.setName(ENOIEFUPSConstant.FEATURE_LIST);
            objFeatureListNode.setAttributeValue(ENOIEFUPSConstant.CLIENT_FEATURE_LIST_VERSION, strClientFeatureListVer);
            objProtocolNode.addNode(objFeatureListNode);
            
            // Each connector feature becomes a feature node named after it, holding one
            // IEF_Protocol_List child.
            for (ENOIEFConnectorProtocolFeature connectorFeature : featurelist) {
                IEFXmlNode objFeatureNode = new IEFXmlNodeImpl(1);
                objFeatureNode.setName(ENOIEFUPSConstant.FEATURE);
                objFeatureNode.setAttributeValue(ENOIEFUPSConstant.NAME, connectorFeature.getsConnectorFeatureName());
                objFeatureListNode.addNode(objFeatureNode);
                
                IEFXmlNode objIEFProtocolListNode = new IEFXmlNodeImpl(1);
                objIEFProtocolListNode.setName(ENOIEFUPSConstant.IEF_PROTOCOL_LIST);
                objFeatureNode.addNode(objIEFProtocolListNode);
                
                List<String> eFFlist = connectorFeature.getComputedIefProtocolandVersionNumber();
                // Each computed protocol-and-version string, such as "DES 4.0", becomes one
                // IEF_Protocol element with that string in its value attribute.
                for (String iefProtoVersion : eFFlist) {
                    IEFXmlNode objIEFProtocolNode = new IEFXmlNodeImpl(1);
                    objIEFProtocolNode.setName(ENOIEFUPSConstant.IEF_PROTOCOL);
                    objIEFProtocolNode.setAttributeValue(ENOIEFUPSConstant.VALUE, iefProtoVersion);
                    objIEFProtocolListNode.addNode(objIEFProtocolNode);
                }
            }
            
        }
        return objProtocolNode;
    }
    
}
