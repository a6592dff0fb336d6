package com.calnera.MCADIntegration.server.ups;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A connector's protocol: its features, per client feature list version, each mapped to the IEF
 * protocol versions that supply the IEF features it needs.
 *
 * The connector's functionality file lists them as:
 *   <feature_list clientfeaturelistversion="2.0">
 *       <feature name="MASSFUNCTION">
 *           <IEF_feature_List>
 *               <IEF_Feature name="weightandbalanceattribute_support"/>
 *           </IEF_feature_List>
 *       </feature>
 *   </feature_list>
 */
class ENOIEFConnectorProtocol {

    /**
     * Name of the protocol
     */
    String protocolName = "";

    /**
     * Connector features, keyed by client feature list version, in file order.
     */
    Map<String, List<ENOIEFConnectorProtocolFeature>> clientFeatureToIEFFeature = new LinkedHashMap<String, List<ENOIEFConnectorProtocolFeature>>();

    /**
     * Reads the feature lists whose client feature list version is not above featureListVersion.
     * A missing file leaves the protocol with no features.
     *
     * @param strName - Protocol name.
     * @param strXMLFilePath - The resource path to the connector's functionality file.
     * @param featureListVersion - The feature list version agreed with the client.
     * @param iefSupportedFeatures - The IEF protocols supported for this client, by name.
     * @throws MCADException
     */
    ENOIEFConnectorProtocol(String strName, String strXMLFilePath, double featureListVersion, Map<String, ENOIEFProtocol> iefSupportedFeatures) throws MCADException {
        protocolName = strName;

        // The path is resolved against this class's package unless it starts with "/". A missing
        // resource gives null, and the protocol keeps its name with no feature lists.
        InputStream xmlInputStream = this.getClass().getResourceAsStream(strXMLFilePath);
        if (xmlInputStream == null) {
            return;
        }

        Enumeration featureListEnum = MCADXMLUtils.parse(xmlInputStream, "utf8").getChildrenByName(ENOIEFUPSConstant.FEATURE_LIST);
        while (featureListEnum.hasMoreElements()) {
            IEFXmlNode featureListNode = (IEFXmlNode) featureListEnum.nextElement();
            String strClientFeatureListVer = featureListNode.getAttribute(ENOIEFUPSConstant.CLIENT_FEATURE_LIST_VERSION);
            // Versions compare as numbers, so "2" and "2.0" are equal. A missing attribute comes
            // back as null and makes parseDouble throw NullPointerException; non-numeric text
            // throws NumberFormatException.
            if (Double.parseDouble(strClientFeatureListVer) > featureListVersion) {
                continue;
            }

            List<ENOIEFConnectorProtocolFeature> featureList = new ArrayList<ENOIEFConnectorProtocolFeature>();
            Enumeration featureEnum = featureListNode.getChildrenByName(ENOIEFUPSConstant.FEATURE);
            while (featureEnum.hasMoreElements()) {
                IEFXmlNode featureNode = (IEFXmlNode) featureEnum.nextElement();
                // A feature without an IEF_feature_List, or whose IEF features no supported
                // protocol offers, gets an empty list rather than null.
                List<String> iefProtocolVersions = new ArrayList<String>();

                IEFXmlNode iefFeatureListNode = featureNode.getChildByName(ENOIEFUPSConstant.IEF_FEATURE_LIST);
                if (iefFeatureListNode != null) {
                    Enumeration iefFeatureEnum = iefFeatureListNode.getChildrenByName(ENOIEFUPSConstant.IEF_FEATURE);
                    while (iefFeatureEnum.hasMoreElements()) {
                        String iefFeatureName = ((IEFXmlNode) iefFeatureEnum.nextElement()).getAttribute(ENOIEFUPSConstant.NAME);
                        addProtocolVersionsWithFeature(iefFeatureName, iefSupportedFeatures, iefProtocolVersions);
                    }
                }
                featureList.add(new ENOIEFConnectorProtocolFeature(featureNode.getAttribute(ENOIEFUPSConstant.NAME), iefProtocolVersions));
            }
            // The key is the attribute text. A later list with the same text replaces the earlier
            // list's features but keeps the earlier list's position in the map.
            clientFeatureToIEFFeature.put(strClientFeatureListVer, featureList);
        }
    }

    /**
     * Connector features keyed by client feature list version.
     */
    public Map<String, List<ENOIEFConnectorProtocolFeature>> getClientFeatureToIEFFeature() {
        return clientFeatureToIEFFeature;
    }

    /**
     * Adds "protocol version" for each supported IEF protocol version in which the feature is
     * available, versions in ascending order, each pair once.
     */
    private void addProtocolVersionsWithFeature(String iefFeatureName, Map<String, ENOIEFProtocol> iefSupportedFeatures, List<String> iefProtocolVersions) {
        // Pairs from different protocols follow the iteration order of the given map.
        for (ENOIEFProtocol iefProtocol : iefSupportedFeatures.values()) {
            // Versions sort as strings, not numbers: "10.0" comes before "9.0".
            for (String strVersion : new TreeSet<String>(iefProtocol.versionToFeatureListMap.keySet())) {
                for (ENOIEFProtocolFeature iefFeature : iefProtocol.versionToFeatureListMap.get(strVersion)) {
                    String protocolAndVersion = iefProtocol.protocolName + " " + strVersion;
                    // Names match ignoring case. The contains check adds a pair only once, even
                    // when several needed IEF features are available in it.
                    if (iefFeature.isAvailable() && iefFeature.getsFeatureName().equalsIgnoreCase(iefFeatureName)
                            && !iefProtocolVersions.contains(protocolAndVersion)) {
                        iefProtocolVersions.add(protocolAndVersion);
                    }
                }
            }
        }
    }
}
