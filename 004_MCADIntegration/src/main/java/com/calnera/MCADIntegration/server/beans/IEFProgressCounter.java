/*
 * Keeps per-operation progress counters and cancel flags, keyed by operation UID, in two static
 * tables shared across the whole process. Every method is static synchronized, so all reads and
 * writes lock on the class and one thread can update progress or request cancellation while
 * another polls. Results come back as strings, and an unknown UID reads as "0" for the counter and
 * "false" for the cancel status. Entries remain until removeCounter or removeCancelStatus is
 * called.
 */
package com.calnera.MCADIntegration.server.beans;

import java.util.Hashtable;

public class IEFProgressCounter {

    private static Hashtable operationUIDCounterTable = new Hashtable();
    private static Hashtable operationUIDCancelStatusTable = new Hashtable();

    /**
     * Replaces any existing counter for the UID; the value stored is the starting point, so
     * addCounter(uid, 3) followed by two incrementCounter calls makes getCounter return "5".
     */
    public static synchronized void addCounter(String operationUID, int totalSubOperations) {
        operationUIDCounterTable.put(operationUID, new Integer(totalSubOperations));
    }

    /**
     * An unknown UID is ignored, so no counter is created here.
     */
    public static synchronized void incrementCounter(String operationUID) {
        if (operationUIDCounterTable.containsKey(operationUID)) {
            int currentVal = ((Integer) operationUIDCounterTable.get(operationUID)).intValue();
            operationUIDCounterTable.put(operationUID, new Integer(++currentVal));
        }
    }

    public static synchronized String getCounter(String operationUID) {
        String result = "0";
        if (operationUIDCounterTable.containsKey(operationUID)) {
            result = ((Integer) operationUIDCounterTable.get(operationUID)).toString();
        }
        return result;
    }

    public static synchronized void removeCounter(String operationUID) {
        if (operationUIDCounterTable.containsKey(operationUID))
            operationUIDCounterTable.remove(operationUID);
    }

    /**
     * Only "true" is ever stored; the flag returns to "false" only after removeCancelStatus drops
     * the entry.
     */
    public static synchronized void setCancelStatus(String operationUID) {
        operationUIDCancelStatusTable.put(operationUID, "true");
    }

    public static synchronized String getCancelStatus(String operationUID) {
        String result = "false";
        if (operationUIDCancelStatusTable.containsKey(operationUID)) {
            result = (String) operationUIDCancelStatusTable.get(operationUID);
        }
        return result;
    }

    public static synchronized void removeCancelStatus(String operationUID) {
        if (operationUIDCancelStatusTable.containsKey(operationUID))
            operationUIDCancelStatusTable.remove(operationUID);
    }
}
