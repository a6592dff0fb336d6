package com.calnera.MCADIntegration.client.recognition;

import com.calnera.MCADIntegration.client.DSCClientContext;

import java.util.List;

/**
 * Factory class to create the Recognition Handler Object according to whether
 * LRD is disabled for the integration.
 * 
 */
public class ENOIECRecognitionFactory {

	/**
	 * Get the proper implemented class for Recognition.
	 * 
	 * @param IntegrationName
	 * @param p_clientContext
	 * @return Type of implemented recognition class.
	 */
	public static ENOIECRecognitionHandlerItf getRecognitionHandler(
			String IntegrationName, DSCClientContext p_clientContext) {
		List lrdDisabledIntegrationList = p_clientContext
				.getLrdDisabledForInteg();
		// A null list means no integration has LRD disabled, so the full handler is returned; the
		// name match is exact, as List.contains uses equals.
		if (lrdDisabledIntegrationList != null
				&& lrdDisabledIntegrationList.contains(IntegrationName))
			return new ENOIECLocalRecognitionHandlerNoLRD(IntegrationName,
					p_clientContext);

		return new ENOIECLocalRecognitionHandler(IntegrationName,
				p_clientContext);
	}
}
