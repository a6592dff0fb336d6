package com.calnera.MCADIntegration.server.ups;

import java.util.List;

/**
 * A feature of a connector protocol, with the IEF protocol versions that provide what it needs.
 */
class ENOIEFConnectorProtocolFeature {

    /**
     * Name of the connector feature, for example "MASSFUNCTION".
     */
    String sConnectorFeatureName = "";
    public String getsConnectorFeatureName() {
        return sConnectorFeatureName;
    }

    /**
     * IEF protocol and version pairs, as "protocol version" strings such as "checkinEx 2.0", in
     * which the IEF features this connector feature needs are available.
     */
    List<String> computedIefProtocolandVersionNumber = null;
    public List<String> getComputedIefProtocolandVersionNumber() {
        return computedIefProtocolandVersionNumber;
    }

    /**
     * The list is kept as given, not copied, so later changes to it show through the getter.
     * ENOIEFConnectorProtocol always passes a list, never null.
     */
    ENOIEFConnectorProtocolFeature(String sConnectorFeatureName, List<String> computedIefProtocolandVersionNumber) {
        this.sConnectorFeatureName = sConnectorFeatureName;
        this.computedIefProtocolandVersionNumber = computedIefProtocolandVersionNumber;
    }
}
