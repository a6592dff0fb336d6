package com.calnera.MCADIntegration.client;

/**
 * Callback run by IEFNotificationHandler at each ping.
 */
public interface IEFPingListener 
{
    /**
     * Called when the notification handler is ready for the next ping.
     */
    public abstract void executeAction();

}
