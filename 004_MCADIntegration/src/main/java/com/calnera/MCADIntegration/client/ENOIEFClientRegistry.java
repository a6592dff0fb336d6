/*
 * Extends the base client registry with a fixed set of command names, each mapped to the fully
 * qualified name of its handler class. The standard and custom tables go to the superclass first;
 * only after that are these entries put into the inherited ootbCommandClassTable, which the
 * superclass constructor must already have created.
 */
package com.calnera.MCADIntegration.client;

import java.util.Hashtable;

public class ENOIEFClientRegistry extends DSCClientRegistry {

    public ENOIEFClientRegistry(Hashtable standardCommandClasses,
            Hashtable customCommandClasses) {
        // Both tables are passed through unchanged; this constructor adds entries only to
        // ootbCommandClassTable.
        super(standardCommandClasses, customCommandClasses);

        // Command names are stored exactly as written, mixing camelCase (checkinEx) with
        // all-lowercase (cadobjdetails), so a lookup must use the same spelling.
        ootbCommandClassTable
        .put("checkinEx",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFCheckinExHandler");

        ootbCommandClassTable
        .put("cadobjdetails",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFCadObjectDetailsHdlr");

        ootbCommandClassTable
        .put("checkoutEx",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFCheckoutExCommandHdlr");

        ootbCommandClassTable
        .put("search",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFSearchCommandHdlr");

        ootbCommandClassTable
        .put("lockunlockEx",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFLockUnclockHdlr");

        ootbCommandClassTable
        .put("previewfiledownload",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFPreviewCommandHdlr");

        ootbCommandClassTable
        .put("getlocalmodificationstatus",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFGetLocalModificationStatusHdlr");

        ootbCommandClassTable
        .put("getnlsforadmintypes",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFNLSCommandHdlr");

        ootbCommandClassTable
        .put("changesettings",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFChangeSettingsHdlr");

        ootbCommandClassTable
        .put("synclocalrecognition",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFSyncLocalRecognitionHdlr");

        ootbCommandClassTable
        .put("findobjects",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFFindObjectsHdlr");

        ootbCommandClassTable
        .put("createExchangePackage",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFCreateExchPkgHdlr");

        ootbCommandClassTable
        .put("readExchangePackage",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFReadExchPkgHdlr");

        ootbCommandClassTable
        .put("recognizeFromExchangePackage",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFRecognizeFromExchPkgHdlr");

        ootbCommandClassTable
        .put("getonlydostatus",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFGetOnlyDOStatusHdlr");

        // Handler class names are plain strings, so a renamed or moved handler class is not caught
        // at compile time; each value here must match its class name exactly.
        ootbCommandClassTable
        .put("gettableinformation",
        "com.calnera.MCADIntegration.client.handlers.ENOIEFGetTableInformation");
    }

}
