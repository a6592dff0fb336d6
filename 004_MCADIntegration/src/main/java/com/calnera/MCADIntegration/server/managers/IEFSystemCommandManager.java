/*
 * Creates a fresh encryption key on each call, keeps the plain key in the HTTP session under
 * MCADIntegrationEncryptionKey, and answers with only an encrypted string.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADCryptUtil;

import jakarta.servlet.http.HttpSession;

import java.util.Hashtable;

public class IEFSystemCommandManager extends IEFManager {
    public IEFSystemCommandManager(Hashtable parameterTable) {
        parametersTable = parameterTable;
    }

    public IEFServerResponse getEncryptionKey(Hashtable parameterTable, Object inputObject, MCADIntegrationSessionData data) {
        IEFServerResponse returnResponse = null;
        Object customManager = null;

        try {
            String encryptionKey = MCADCryptUtil.generateEncryptionKey();
            // encryptString is given a fixed constant and the new key, so the reply changes
            // whenever the key does.
            String encryptedKey = MCADCryptUtil.encryptString("ENCRYPTION_KEY_PLACEHOLDER", encryptionKey);

            // The plain key stays in the session; the client only gets the encrypted form
            HttpSession session = (HttpSession) parameterTable.get("session");
            // Each call replaces any key stored earlier in the same session; with no "session"
            // entry the cast yields null and this line throws, ending in StateFailed.
            session.setAttribute("MCADIntegrationEncryptionKey", encryptionKey);

            returnResponse = getResponseObject(encryptedKey, "StateSuccessful");
        } catch(Throwable ex) {
            // Unlike the other managers, the stack trace goes to standard error, not a session
            // logger.
            returnResponse = getResponseObject(ex.getMessage(), "StateFailed");
            ex.printStackTrace();
        }

        return returnResponse;
    }
}
