package com.calnera.MCADIntegration.client.api;

/**
 * Every client app need to implement this interface. This interface is used to tell the app that some files exist,
 * and userExit is called when the user may want to exit. 
 * 
 */

public interface DSCApplicationListener {
    
    /**
     * Called when the user may want to exit. The answer is returned as a string.
     */
    public String userExit(String message);
    
    public String filesExists(String files);

}
