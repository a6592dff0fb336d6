package com.calnera.MCADIntegration.client.recognition;

import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

/**
 * This is a factory class that will be used to instantiate recognition handler.
 * 
 * Currently this factory class will return instance of only {@code ENOIECLocalRecognitionHandler}.
 */
public class ENOIECRecognitionFactory {

	/**
	 * Static method to get the {@code ENOIECRecognitionHandlerItf} object. All recognition operation will 
	 * use this handler interface to identify object and it's status. 
	 * 
	 * @param gco
	 */
	public static ENOIECRecognitionHandlerItf getRecognitionHandler(MCADGlobalConfigObject gco){
		
		// Get the default handler
		return new ENOIECLocalRecognitionHandler(gco);
	}
}
