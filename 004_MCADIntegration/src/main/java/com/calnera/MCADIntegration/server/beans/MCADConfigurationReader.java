/*
 * Supplies a configuration string through readConfig, which returns a constant value and logs it
 * at debug level with a logger the constructor creates for each instance.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;

import matrix.db.Context;

public class MCADConfigurationReader {

    /**
     * Set in the constructor, so readConfig can use it without a null check.
     */
    private MCADServerLogger logger = null;

    public MCADConfigurationReader(Context context) {
        logger = new MCADServerLogger("MCADConfigurationReader");
    }

    public String readConfig() throws MCADException {
    // returns a fixed placeholder string instead of a real configuration
    String configString = "Global Config Object string";

    // Logs before returning, so the debug trace shows the exact value handed back.
    logger.log("[MCADCheckinPageCreator.readConfig] Config string created  is:"+configString, MCADLogger.DEBUG);
    return configString;
}
}
