/*
 * Decides at login whether a connecting integration client and this server are compatible, then
 * works out which protocol versions both sides can use. The constructor reads switches and a
 * client version from the request parameters and runs MQL queries to see whether two optional
 * products are installed. compatibilityCheckAtLogin picks a cloud/POD or on-premise path, then
 * always calls checkCompatibilityCheckAtLogin, which loads the server XML resource and the
 * client's compatibility node into shared fields. getSupportedProtocolVersionDetails reads those
 * fields, so it must run after the login check. It sorts each server protocol version into
 * client-supported or not, then builds a supported_protocols node from per-protocol feature-list
 * resources, with product-dependent features trimmed.
 */
package com.calnera.MCADIntegration.server.ups;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFCompatibilityChecker;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MqlUtil;

import jakarta.servlet.ServletContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import matrix.db.Context;

/**
 * ENOIEFUPSCommonCompatibilityChecker for both cloud and onPrem
 * 
 */
public class ENOIEFUPSCommonCompatibilityChecker extends IEFCompatibilityChecker {

    /**
     * Classpath resource, read from the classpath root because of the leading slash. It holds the
     * server code version, the minimum client code version and the per-protocol version_info
     * entries.
     */
    protected static final String SERVER_COMMON_COMPATIBILITYFILE = "/IEFUPS/IEFServer_Compatibility_Info.xml";
    /**
     * The protocol name and ".xml" are appended, so "checkinEx" gives
     * "/IEFUPS/IEFProtocol_FeatureList_checkinEx.xml".
     */
    protected static final String SERVER_PROTOCOL_FEATURELIST_PREFIX = "/IEFUPS/IEFProtocol_FeatureList_";
    /**
     * Database context, used only by the two MQL product probes.
     */
    private Context context = null;
    /**
     * Set by checkCompatibilityCheckAtLogin. It stays null if that has not run or the resource is
     * missing, and the protocol methods then return empty results.
     */
    protected IEFXmlNode iefUPSServerCompatibilityInfo = null;
    /**
     * Client-sent compatibility node, taken from _clientParamTable under "IEFUPSClientCompatInfo".
     * It is null when the client sent none.
     */
    protected IEFXmlNode iefUPSClientCompatibilityInfo = null;
    /**
     * Protocol name mapped to the server protocol versions the client can use.
     * identifySupportedProtocolVersionList fills each list highest version first.
     */
    protected HashMap<String, List<Float>> protocolToSupportedProtoVerList = new HashMap<String, List<Float>>();
    /**
     * Protocol name mapped to versions the server declares but whose minimum client protocol
     * version exceeds what the client reported.
     */
    private HashMap<String, List<Float>> protToUnsupAndDeclaredBySeverProtVerList = new HashMap<String, List<Float>>();

    /**
     * From "disableiecupscompatibilitycheck". It is honoured only on premise, together with the
     * global protocol switch.
     */
    boolean isDisableIecUpsCompatibilityCheck = false;
    boolean isCompatibilityOnCloud = false;
    /**
     * Client version from the "version" parameter. At 3.0 or above, and with compatibilityoncloud
     * set, the cloud string comparison replaces the inherited check.
     */
    double version = 0.0;

    /**
     * Probe results keyed by product label, filled once in the constructor.
     */
    protected Map<String, Boolean> productListInstalled = new HashMap<>();

    /**
     * Each optional parameter keeps its default when missing or empty. Boolean.parseBoolean treats
     * anything other than a case-insensitive "true" as false.
     */
    public ENOIEFUPSCommonCompatibilityChecker(Context context, ServletContext serviceContext,
            MCADServerResourceBundle resourceBundle, Hashtable params) throws MCADServerException {
        super(serviceContext, resourceBundle, params);
        this.context = context;

        String disableIecUPSCompatibilityCheckStr = (String) params
                .get("disableiecupscompatibilitycheck");
        if (null != disableIecUPSCompatibilityCheckStr && !(disableIecUPSCompatibilityCheckStr.isEmpty())) {
            isDisableIecUpsCompatibilityCheck = Boolean.parseBoolean(disableIecUPSCompatibilityCheckStr);
        }

        String isCompatibilityOnCloudStr = (String) params
                .get("compatibilityoncloud");
        if (null != isCompatibilityOnCloudStr && !(isCompatibilityOnCloudStr.isEmpty())) {
            isCompatibilityOnCloud = Boolean.parseBoolean(isCompatibilityOnCloudStr);
        }

        String versionStr = (String) params.get("version");
        if (null != versionStr && !(versionStr.isEmpty())) {
            // A non-numeric value such as "v3" raises NumberFormatException out of the
            // constructor. "3.1" gives 3.1.
            version = Double.parseDouble(versionStr);
        }
        
        // Both probes run an MQL query on every construction. A failing query yields false rather
        // than an exception.
        boolean isDESInstalled = isDESInstalled();
        productListInstalled.put("DES_Product", isDESInstalled);

        boolean isClassificationInstalled = isClassificationInstalled();
		productListInstalled.put("IP_CLASSIFICATION_Product", isClassificationInstalled);
    }

    /**
     * In cloud or POD, for example, version 2.5 or a missing compatibilityoncloud falls back to
     * the inherited check, while 3.0 with the flag set uses compatibilityCheckForCloud. On
     * premise, the inherited check runs only when neither switch disables it.
     */
    public void compatibilityCheckAtLogin() throws MCADException {

        if (isCloudEnvironment() || isPODEnvironment()) {

            if (isCompatibilityOnCloud && version >= 3.0) {
                compatibilityCheckForCloud();
            } else {
                super.compatibilityCheckAtLogin();
            }
        } else {
            if (!MCADAppletServletProtocol.DISABLE_IEFUPS_COMPATIBILITY_CHECK && (!isDisableIecUpsCompatibilityCheck)) {
                super.compatibilityCheckAtLogin();
            }
        }
        // Runs on every path, even when checking is disabled, because it populates the
        // compatibility nodes that the protocol methods later read.
        checkCompatibilityCheckAtLogin();
    }

    /**
     * Only presence matters: any non-empty value of DS_IN_CLOUD, "false" included, counts as
     * cloud.
     */
    protected boolean isCloudEnvironment() {

        boolean isCloudEnvironment = false;
        // for cloud specific compatibility check
        String iefCloudENV = System.getenv("DS_IN_CLOUD");

        if (iefCloudENV != null && !iefCloudENV.isEmpty()) {
            isCloudEnvironment = true;
        }
        return isCloudEnvironment;
    }

    /**
     * Same presence rule, applied to the PodDefinitionName variable.
     */
    protected boolean isPODEnvironment() {

        boolean isPODEnvironment = false;
        // for POD specific compatibility check
        String isPodCloudENV = System.getenv("PodDefinitionName");

        if (isPodCloudENV != null && !isPodCloudENV.isEmpty()) {
            isPODEnvironment = true;
        }
        return isPODEnvironment;
    }

    /**
     * Disabling never applies in cloud or POD. There it depends only on the global protocol flag
     * or the request switch on premise, and it only suppresses reporting; parsing into the fields
     * still happens.
     */
    protected void checkCompatibilityCheckAtLogin() throws MCADException {

        // When the server XML resource is missing, or the client sent no "IEFUPSClientCompatInfo",
        // the code falls back to the inherited check (unless it is turned off on premise) and
        // leaves the compatibility nodes null.
        boolean checkDisabled = !isCloudEnvironment() && !isPODEnvironment()
                && (MCADAppletServletProtocol.DISABLE_IEFUPS_COMPATIBILITY_CHECK || isDisableIecUpsCompatibilityCheck);
        InputStream is = (InputStream) getClass().getResourceAsStream(SERVER_COMMON_COMPATIBILITYFILE);
        if (is != null) {
            // The parsed node is kept in the field so that later protocol calls can reuse it
            // without reloading the resource.
            iefUPSServerCompatibilityInfo = MCADXMLUtils.parse(is, "utf8");
            // The entry must be an IEFXmlNode, otherwise the cast fails with ClassCastException.
            iefUPSClientCompatibilityInfo = (IEFXmlNode) _clientParamTable
                    .get("IEFUPSClientCompatInfo");
            if (iefUPSServerCompatibilityInfo != null && iefUPSClientCompatibilityInfo != null) {
                // Each version is the text of the element's first child. A missing element gives
                // NullPointerException, and a non-numeric text gives NumberFormatException.
                float serverCodeVersion = Float
                        .parseFloat(iefUPSServerCompatibilityInfo.getChildByName("ief_server_code_version")
                                .getFirstChild().getContent());
                float compatibleClientCodeVersion = Float
                        .parseFloat(iefUPSServerCompatibilityInfo
                                .getChildByName("compatible_ief_client_code_version").getFirstChild()
                                .getContent());
                float clientCodeVersion = Float
                        .parseFloat(iefUPSClientCompatibilityInfo.getChildByName("ief_client_code_version")
                                .getFirstChild().getContent());
                float compatibleServerCodeVersion = Float
                        .parseFloat(iefUPSClientCompatibilityInfo
                                .getChildByName("compatible_ief_server_code_version").getFirstChild()
                                .getContent());

                // Both directions must hold. For example, a server at 5.0 that needs client 4.0,
                // facing a client at 3.5, fails because 3.5 < 4.0. The negated comparisons also
                // treat NaN versions as incompatible.
                if (!checkDisabled && (!(clientCodeVersion >= compatibleClientCodeVersion)
                        || !(serverCodeVersion >= compatibleServerCodeVersion))) {
                    String errorMessage = _serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300643");

                    // Reads the client-reported number under "iefClientVersionNumber". The detail
                    // line is appended only when that value is non-empty.
                    String serverVersion = (String) _clientParamTable.get("iefClientVersionNumber");
                    String cloudServerVersion = "3DEXPERIENCE R2024x.HF03";
                    if (serverVersion != null && !serverVersion.isEmpty()) {
                        if (serverVersion != null && !cloudServerVersion.isEmpty()) {
                            // The resource bundle fills the CLIENT_VERSION and SERVER_VERSION
                            // placeholders of message IEF0012300644.
                            Hashtable errorDetails = new Hashtable();
                            errorDetails.put("CLIENT_VERSION", serverVersion);
                            errorDetails.put("SERVER_VERSION", cloudServerVersion);
                            String errorString = _serverResourceBundle
                                    .getString("mcadIntegration.Server.Message.IEF0012300644", errorDetails);
                            if (errorString != null && !errorString.isEmpty()) {
                                errorMessage = errorMessage + "\n" + errorString;
                            }
                        }
                    }

                    // Builds the managed exception with code IEF0012300643 and the combined
                    // message.
                    MCADServerException.createManagedException("IEF0012300643", errorMessage,
                            null);
                }

            } else if (!checkDisabled) {
                // The server resource was parsed but one of the nodes is missing, so the inherited
                // check decides instead.
                super.compatibilityCheckAtLogin();
            }
        } else if (!checkDisabled) {
            // The server resource could not be found, so the same inherited fallback applies.
            super.compatibilityCheckAtLogin();
        }
    }

    /**
     * Returns a node named supported_protocols that stays empty while either compatibility node is
     * null. Exceptions are printed and rethrown unchanged.
     */
    public IEFXmlNodeImpl getSupportedProtocolVersionDetails() throws Exception {

        IEFXmlNodeImpl supportedProtocolsNode = new IEFXmlNodeImpl(1);
        supportedProtocolsNode.setName("supported_protocols");

        try {
            if (iefUPSServerCompatibilityInfo != null && iefUPSClientCompatibilityInfo != null) {
                identifySupportedProtocolVersionList();
                prepareSupportedProtocolsNode(supportedProtocolsNode);

            }
        } catch (Exception ex) {
            System.out.println("Exception in getSupportedProtocolVersionDetails()---" + ex);
            ex.printStackTrace();
            throw ex;
        }

        return supportedProtocolsNode;
    }

    /**
     * For example, suppose the server lists checkinEx 3.0 needing client 2.5 and 2.0 needing
     * client 1.0, and the client reports checkinEx 2.0. Then supported becomes [2.0] and
     * unsupported becomes [3.0]. Requires both compatibility nodes to be non-null.
     */
    public void identifySupportedProtocolVersionList() throws MCADException {

        IEFXmlNodeImpl serverSupportedProtocols = (IEFXmlNodeImpl) iefUPSServerCompatibilityInfo
                .getChildByName("supported_protocols");
        Enumeration protocolInfos = serverSupportedProtocols
                .getChildrenByName("protocol_info");
        HashMap<String, TreeMap<Float, Float>> protToCompatClientProtVerMap = new HashMap<String, TreeMap<Float, Float>>();
        while (protocolInfos.hasMoreElements()) {
            IEFXmlNodeImpl protocolInfo = (IEFXmlNodeImpl) protocolInfos.nextElement();
            String protocolName = protocolInfo.getChildByName("name").getFirstChild().getContent();
            // Reverse ordering makes the later loop visit the highest version first, so the result
            // lists end up in descending order.
            TreeMap<Float, Float> clientProtocolVersionMap = new TreeMap<Float, Float>(Collections.reverseOrder());
            Enumeration versionInfos = protocolInfo.getChildrenByName("version_info");
            while (versionInfos.hasMoreElements()) {
                IEFXmlNodeImpl versionInfo = (IEFXmlNodeImpl) versionInfos.nextElement();
                String supportedProtocolVersion = versionInfo.getChildByName("protocol_version")
                        .getFirstChild().getContent();

                // A version_info without a compatible_ief_client_protocol_version element is
                // skipped, so that version is never offered.
                if (null != versionInfo
                        .getChildByName("compatible_ief_client_protocol_version")) {
                    String compatibleClientProtocolVersion = versionInfo
                            .getChildByName("compatible_ief_client_protocol_version")
                            .getFirstChild().getContent();
                    clientProtocolVersionMap.put(Float.valueOf(supportedProtocolVersion),
                            Float.valueOf(compatibleClientProtocolVersion));
                }
            }
            // A later protocol_info with the same name replaces the earlier map.
            protToCompatClientProtVerMap.put(protocolName, clientProtocolVersionMap);
        }

        // for getting protocols and versions supported by client
        IEFXmlNodeImpl clientSupportedProtocolVer = (IEFXmlNodeImpl) iefUPSClientCompatibilityInfo
                .getChildByName("supported_protocols");
        // Without a client supported_protocols element, both result maps are left untouched.
        if (clientSupportedProtocolVer != null) {
            HashMap<String, Float> clientProtocolAndHighestVerMap = new HashMap<String, Float>();
            Enumeration clientProtocolInfos = clientSupportedProtocolVer
                    .getChildrenByName("protocol_info");
            while (clientProtocolInfos.hasMoreElements()) {
                IEFXmlNodeImpl protocolInfo = (IEFXmlNodeImpl) clientProtocolInfos.nextElement();
                // The client reports one version per protocol. If a name repeats, the last entry
                // wins.
                clientProtocolAndHighestVerMap.put(
                        protocolInfo.getChildByName("name").getFirstChild().getContent(),
                        Float.valueOf(protocolInfo.getChildByName("protocol_version")
                                .getFirstChild().getContent()));
            }

            // Now based on clientProtocolAndHighestVerMap identify the supported Protocols and its versions
            for (String protocol : protToCompatClientProtVerMap.keySet()) {
                // Creates lists even for protocols the client never declared. Those keep empty
                // lists, because the containsKey test below skips them.
                initialize(protocol);
                TreeMap<Float, Float> supportedProtToClientProtVerMap = protToCompatClientProtVerMap.get(protocol);

                for (Float protVer : supportedProtToClientProtVerMap.keySet()) {
                    Float compatibleClientProtVer = supportedProtToClientProtVerMap.get(protVer);
                    if (clientProtocolAndHighestVerMap.containsKey(protocol)) {
                        // Unboxed float comparison: the client's single reported version must
                        // reach each version's minimum.
                        if (clientProtocolAndHighestVerMap.get(protocol) >= compatibleClientProtVer) {
                            // client protocol and version are compatible with server
                            protocolToSupportedProtoVerList.get(protocol).add(protVer);
                        } else {
                            // declared by server but not supported by client
                            protToUnsupAndDeclaredBySeverProtVerList.get(protocol).add(protVer);
                        }
                    }
                }
            }
        }
    }

    /**
     * Protocols whose feature-list resource is missing are skipped silently. Matching feature_list
     * elements are taken from the parsed resource itself, so the filters below edit those nodes in
     * place.
     */
    private void prepareSupportedProtocolsNode(IEFXmlNodeImpl supportedProtocolsNode) throws Exception {
        String featurelistFileName = null;
        InputStream is = null;
        IEFXmlNode rootNode = null;
        HashMap<String, List<IEFXmlNode>> protocolAndFeatureListNodes = new HashMap<String, List<IEFXmlNode>>();

        for (String protocol : protocolToSupportedProtoVerList.keySet()) {
            // The cast holds because initialize only ever creates ArrayList instances.
            ArrayList<Float> listSupportedVer = (ArrayList<Float>) protocolToSupportedProtoVerList.get(protocol);
            featurelistFileName = SERVER_PROTOCOL_FEATURELIST_PREFIX + protocol + ".xml";

            is = this.getClass().getResourceAsStream(featurelistFileName);
            if (is != null) {
                rootNode = MCADXMLUtils.parse(is, "utf8");
                Enumeration featureListNodes = rootNode.getChildrenByName("feature_list");
                while (featureListNodes.hasMoreElements()) {
                    IEFXmlNodeImpl featureListEle = (IEFXmlNodeImpl) featureListNodes.nextElement();
                    String protVersionAttribute = featureListEle.getAttribute("protocol_version");
                    // The attribute is parsed as a float, so "2" matches 2.0. A missing attribute
                    // makes Float.valueOf throw NullPointerException.
                    if (listContainsValue(listSupportedVer, protVersionAttribute)) {
                        List<IEFXmlNode> featurelistNode = protocolAndFeatureListNodes.get(protocol);
                        if (featurelistNode == null) {
                            featurelistNode = new ArrayList<IEFXmlNode>();
                        }
                        // These pairs match the attribute text exactly, so only "2.0" or "6.0" as
                        // written triggers a product filter. "2" passes through unfiltered.
                        if (protocol.equals("checkinEx") && protVersionAttribute.equals("2.0")) {
                            IEFXmlNodeImpl isDESCheckedFeatureList = productCheckForDES(featureListEle);
                            if (isDESCheckedFeatureList != null) {
                                featurelistNode.add(isDESCheckedFeatureList);
                            }
                        } else if (protocol.equals("checkinEx") && protVersionAttribute.equals("6.0")) {
							IEFXmlNodeImpl isClassificationCheckedFeatureList = productCheckForIPClassification(featureListEle);
							if (isClassificationCheckedFeatureList != null) {
								featurelistNode.add(isClassificationCheckedFeatureList);
							}
						} else if (protocol.equals("checkoutExWithExpand") && protVersionAttribute.equals("2.0")) {
                            IEFXmlNodeImpl isClassificationCheckedFeatureList = productCheckForIPClassification(featureListEle);
                            if (isClassificationCheckedFeatureList != null) {
                                featurelistNode.add(isClassificationCheckedFeatureList);
                            }
                        } else if (protocol.equals("cadObjDetails") && protVersionAttribute.equals("2.0")) {
                            IEFXmlNodeImpl isClassificationCheckedFeatureList = productCheckForIPClassification(featureListEle);
                            if (isClassificationCheckedFeatureList != null) {
                                featurelistNode.add(isClassificationCheckedFeatureList);
                            }
                        } else {
							featurelistNode.add(featureListEle);
                        }
                        // Stored even when a filter dropped the element and the list is empty. The
                        // protocol then gets a node with only its name.
                        protocolAndFeatureListNodes.put(protocol, featurelistNode);
                    }
                }
            }
        }

        // The map is never null. The size test avoids building anything when no feature list
        // matched.
        if (protocolAndFeatureListNodes != null && protocolAndFeatureListNodes.size() > 0) {
            prepareSupportedProtocolVersionInfo(supportedProtocolsNode, protocolAndFeatureListNodes);
        }
    }

    /**
     * When the DES probe is false, removes "weightandbalanceattribute_support" from the
     * comma-separated optional features. For example, "a,weightandbalanceattribute_support"
     * becomes "a". It returns null when that was the only optional feature and the mandatory list
     * is empty. The probe is queried again here rather than read from productListInstalled.
     */
    private IEFXmlNodeImpl productCheckForDES(IEFXmlNodeImpl featureListEle) {

        String madminFeats = featureListEle.getChildByName("mand_features").getFirstChild()
                .getContent();
        String sadminFeats = featureListEle.getChildByName("optional_features").getFirstChild()
                .getContent();

        if (sadminFeats.contains("weightandbalanceattribute_support")) {
            if (!isDESInstalled()) {
                if (((madminFeats == null || madminFeats.isEmpty())
                        && (sadminFeats == null || sadminFeats.equals("weightandbalanceattribute_support")))) {
                    // Set null to featurelist if both Madminfeats and SadminFeats become null
                    featureListEle = null;
                } else {
                    // Remove value from sadminFeats
                    List<String> list = Arrays.asList(
                            sadminFeats.split(","));
                    // Arrays.asList is fixed-size, so it is copied before removal. Tokens are
                    // split on commas without trimming, and only the exact token is removed.
                    List<String> modifiableList = new ArrayList<>(list);
                    modifiableList.remove("weightandbalanceattribute_support");
                    sadminFeats = String.join(",", modifiableList);
                    // Writes the reduced list back into the shared node, which therefore changes
                    // for any later use of that element.
                    featureListEle.getChildByName("optional_features").getFirstChild()
                            .setContent(sadminFeats);
                }
            }
        }

        return featureListEle;
    }

	/**
	 * Prints the program's KPIModel property through MQL. Any non-empty output counts as
	 * installed, and any exception is printed and yields false.
	 */
	protected boolean isDESInstalled() {
		boolean isDESInstalledfalg = false;
		try {
			String commandListObjectiveSetting[] = new String[] { "eServiceMQLFamilies.tcl", "property[KPIModel]", "|" };
			String output = MqlUtil.mqlCommand(context, "print program $1 select $2 dump $3", commandListObjectiveSetting);
			if (output.length() > 0) {
				isDESInstalledfalg = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return isDESInstalledfalg;
    }

	/**
	 * Same filtering as productCheckForDES, but for "ipclassification_support" and driven by the
	 * classification probe. It returns null when that token is the sole optional feature and the
	 * mandatory text is empty.
	 */
	private IEFXmlNodeImpl productCheckForIPClassification(IEFXmlNodeImpl featureListEle) {

		String madminFeats = featureListEle.getChildByName("mand_features").getFirstChild()
				.getContent();
		String sadminFeats = featureListEle.getChildByName("optional_features")
				.getFirstChild().getContent();

		if (sadminFeats.contains("ipclassification_support")) {
			if (!isClassificationInstalled()) {
				if (madminFeats.isEmpty() && sadminFeats.equals("ipclassification_support")) {
					// Set null to featurelist if both Madminfeats and SadminFeats become empty
					featureListEle = null;
				} else {
					// Remove value from sadminFeats
					List<String> list = Arrays
							.asList(sadminFeats.split(","));
					// Mutable copy for the same reason as in the DES filter. The order of the
					// remaining tokens is kept.
					List<String> modifiableList = new ArrayList<>(list);
					modifiableList.remove("ipclassification_support");
					sadminFeats = String.join(",", modifiableList);
					featureListEle.getChildByName("optional_features")
							.getFirstChild().setContent(sadminFeats);
				}
			}
		}

		return featureListEle;
	}
    
	/**
	 * Prints the appVersionLibraryCentral property through MQL. Non-empty output means installed,
	 * and an exception yields false.
	 */
	protected boolean isClassificationInstalled() {
		boolean isClassificationInstalledfalg = false;
		try {
			String commandListObjectiveSetting[] = new String[] { "eServiceSystemInformation.tcl",
					"property[appVersionLibraryCentral]", "|" };
			String output = MqlUtil.mqlCommand(context, "print program $1 select $2 dump $3",
					commandListObjectiveSetting);
			if (output.length() > 0) {
				isClassificationInstalledfalg = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        return isClassificationInstalledfalg;
    }

    /**
     * Keeps any existing lists, so calling identifySupportedProtocolVersionList again appends to
     * earlier results instead of replacing them.
     */
    private void initialize(String protocol) {
        List<Float> supportedProtoVerList = protocolToSupportedProtoVerList.get(protocol);
        if (supportedProtoVerList == null) {
            supportedProtoVerList = new ArrayList<Float>();
        }
        protocolToSupportedProtoVerList.put(protocol, supportedProtoVerList);

        List<Float> unSupportedProtoVerList = protToUnsupAndDeclaredBySeverProtVerList.get(protocol);
        if (unSupportedProtoVerList == null) {
            unSupportedProtoVerList = new ArrayList<Float>();
        }
        protToUnsupAndDeclaredBySeverProtVerList.put(protocol, unSupportedProtoVerList);

    }

    /**
     * Emits one protocol element per key, holding a name child followed by its feature_list
     * elements as given. HashMap iteration means the protocol order is not fixed.
     */
    public void prepareSupportedProtocolVersionInfo(IEFXmlNode supportedProtocolsNode,
            HashMap<String, List<IEFXmlNode>> protocolAndFeaturelistNode) throws Exception {
        Set protocolKeys = protocolAndFeaturelistNode.keySet();
        Iterator itr = protocolKeys.iterator();
        String protocol = "";

        while (itr.hasNext()) {
            protocol = (String) itr.next();
            List<IEFXmlNode> featurelistNodes = protocolAndFeaturelistNode.get(protocol);

            IEFXmlNodeImpl protocolNode = new IEFXmlNodeImpl(1);
            protocolNode.setName("protocol");
            IEFXmlNodeImpl nameNode = new IEFXmlNodeImpl(1);
            nameNode.setName("name");
            nameNode.setContent(protocol);
            protocolNode.addNode(nameNode);
            for (int i = 0; i < featurelistNodes.size(); i++) {
                IEFXmlNode featurelistNode = featurelistNodes.get(i);
                protocolNode.addNode(featurelistNode);
            }
            supportedProtocolsNode.addNode(protocolNode);
        }
    }

    /**
     * Returns the field itself, so callers see, and can change, later updates.
     */
    public HashMap<String, List<Float>> getProtocolToSupportedProtVerList() {
        return protocolToSupportedProtoVerList;
    }

    /**
     * Also the live field, listing versions declared by the server that exceed the client's
     * reported level.
     */
    public HashMap<String, List<Float>> getProtocolToUnsupportedProtVerList() {
        return protToUnsupAndDeclaredBySeverProtVerList;
    }

    /**
     * Uses Float.compare equality, so "6" matches 6.0 and NaN matches NaN, but -0.0 does not match
     * 0.0. An empty list gives false.
     */
    private boolean listContainsValue(final ArrayList<Float> list, final String value) {

        boolean containList = false;
        Float protocolversion = Float.valueOf(value);
        for (int i = 0; i < list.size(); i++) {
            Float item = list.get(i);
            if ((Float.compare(item.floatValue(), protocolversion.floatValue()) == 0)) {
                containList = true;
                break;
            }
        }
        return containList;
    }

    /**
     * Takes the highest protocol_version among the named protocol's version_info entries, whether
     * or not they name a compatible client version. For example, 2.0 and 6.0 give "6.0", and an
     * XML "6" also comes back as "6.0".
     */
    public String getLatestVersionOfProtocol(String protocolName) {
        IEFXmlNode protNode = getNodeForProtocol(protocolName);
        double tempProtocolVersion = 0.0;
        double protocolVersion = 0.0;
        if (null != protNode) {
            Enumeration versionInfos = protNode.getChildrenByName("version_info");
            while (versionInfos.hasMoreElements()) {
                IEFXmlNodeImpl versionInfo = (IEFXmlNodeImpl) versionInfos.nextElement();
                String supportedProtocolVersion = versionInfo
                        .getChildByName("protocol_version").getFirstChild().getContent();
                tempProtocolVersion = Double.valueOf(supportedProtocolVersion);
                if (tempProtocolVersion > protocolVersion) {
                    protocolVersion = tempProtocolVersion;
                }
            }
        }
        String version = String.valueOf(protocolVersion);
        // An unknown protocol, no versions, or only values at or below zero all yield an empty
        // string.
        if (protocolVersion == 0.0) {
            version = "";
        }
        return version;
    }

    /**
     * Returns the first protocol_info whose name matches case-insensitively. It returns null when
     * the server info is not loaded or nothing matches.
     */
    public IEFXmlNode getNodeForProtocol(final String protocolName) {
        IEFXmlNodeImpl protocolVersionInfoNode = null;
        if (null != iefUPSServerCompatibilityInfo) {
            IEFXmlNodeImpl supportedProtocols = (IEFXmlNodeImpl) iefUPSServerCompatibilityInfo
                    .getChildByName("supported_protocols");
            if (supportedProtocols != null) {
                Enumeration protocolInfos = supportedProtocols.getChildrenByName("protocol_info");
                while (protocolInfos.hasMoreElements()) {
                    IEFXmlNodeImpl protocolInfo = (IEFXmlNodeImpl) protocolInfos.nextElement();
                    if (protocolInfo.getChildByName("name").getFirstChild().getContent()
                            .equalsIgnoreCase(protocolName)) {
                        protocolVersionInfoNode = protocolInfo;
                        break;
                    }
                }
            }

        }
        return protocolVersionInfoNode;
    }

    /**
     * Checks only the two login commands; other commands return without action. A client label
     * equal to the first fixed label passes, and one equal to the second leaves a warning. Any
     * other label prints a banner and builds an error. A missing label falls back to the inherited
     * check.
     */
    public void compatibilityCheckForCloud() throws MCADException {

        String command = (String) _clientParamTable.get("Command");
        if ((!MCADStringUtils.isNullOrEmpty(command)
                && "handleLoginExCommand".equalsIgnoreCase(command))
                || "handleLoginExCommandForPLMCSA".equalsIgnoreCase(command)) {

            String iefCloudClientVersionNumber = (String) _clientParamTable
                    .get("iefCloudClientVersionNumber");

            // the ODT compatibility key overrides the client version when PSU is active
            String psuActive = System.getenv("PSU_ACTIVE");
            // With "error", the substituted label matches neither fixed label, so the error path
            // runs. With "warning", it equals the second label, so the warning path runs.
            if (psuActive != null && psuActive.equalsIgnoreCase("true")) {
                String odtCompatibilityKey = System.getProperty("ODT_CompatibilityKey");
                if (null != odtCompatibilityKey && odtCompatibilityKey.equalsIgnoreCase("error")) {
                    iefCloudClientVersionNumber = "3DEXPERIENCE R2024x.FD031";
                } else if (null != odtCompatibilityKey && odtCompatibilityKey.equalsIgnoreCase("warning")) {
                    iefCloudClientVersionNumber = "3DEXPERIENCE R2024x.FD02";
                }
            }
            if (!MCADStringUtils.isNullOrEmpty(iefCloudClientVersionNumber)) {

                String cloudServerVersion = "3DEXPERIENCE R2024x.FD03";
                String RCLServerVersion = "3DEXPERIENCE R2024x.FD02";

                // Case-insensitive comparison, so differences in letter case alone do not trigger
                // a mismatch.
                if (!iefCloudClientVersionNumber.equalsIgnoreCase(cloudServerVersion)) {
                    if (!iefCloudClientVersionNumber.equalsIgnoreCase(RCLServerVersion)) {
                        // The banner frames the two versions in the server log before the error is
                        // built.
                        String serverClientDiffMsg = "*********************************************************************";
                        // Print Server and Client versions for cloud
                        System.out.println(serverClientDiffMsg);
                        System.out.println(" IEF Client Version: " + iefCloudClientVersionNumber);
                        System.out.println(" IEF Server Version: " + cloudServerVersion);
                        System.out.println(serverClientDiffMsg);
                        /*
                         * Build the error message and throw exception
                         */
                        String errorMessage = _serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300643");

                        Hashtable errorDetails = new Hashtable();
                        errorDetails.put("CLIENT_VERSION", iefCloudClientVersionNumber);
                        errorDetails.put("SERVER_VERSION", cloudServerVersion);
                        String errorString = _serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300644",
                                errorDetails);
                        if (!MCADStringUtils.isNullOrEmpty(errorString)) {
                            errorMessage = errorMessage + "\n" + errorString;
                        }
                        MCADServerException.createManagedException("IEF0012300643",
                                errorMessage, null);

                    } else {
                        // The warning path uses message IEF0012330645 and raises nothing, so the
                        // login goes on.
                        String errorMessage = _serverResourceBundle
                                .getString("mcadIntegration.Server.Message.IEF0012330645");

                        Hashtable errorDetails = new Hashtable();
                        errorDetails.put("CLIENT_VERSION", iefCloudClientVersionNumber);
                        errorDetails.put("SERVER_VERSION", cloudServerVersion);
                        String errorString = _serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300644",
                                errorDetails);
                        if (!MCADStringUtils.isNullOrEmpty(errorString)) {
                            errorMessage = errorMessage + "\n" + errorString;
                        }
                        // The message is left in the shared parameter table under "WARNING" for
                        // the caller to show.
                        _clientParamTable.put("WARNING", errorMessage);
                    }
                }
            } else {
                // Without a cloud client label, the inherited login check decides.
                super.compatibilityCheckAtLogin();
            }

        }
    }
}
