package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Hashtable;

/**
 * Abstract class to intercept when download check 'fileSizeCheck' event. 
 *
 */
public abstract class ENOIEFCheckoutExActionFileSizeCheckAbs extends ENOIEFCheckoutExActionAbs {
	/**
	 * Constant to give error code when user asked download limit exceeded exception.
	 */
	public static final String ERRCODE_DOWNLOAD_LIMIT_EXCEEDED	= "IEFDownloadLimitExceeded";
	
	public ENOIEFCheckoutExActionFileSizeCheckAbs(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}
	
	/**
	 * Checks the checkout data against the download size limit.
	 * @param commandNode
	 * @param checkoutDataTable
	 * @return a size warning response when the limit is exceeded, otherwise null
	 */
	protected abstract DSCCommandResult detectAction(DSCCommand commandNode, Hashtable<String, IEFXmlNode> checkoutDataTable) throws Exception;
	
	/**
	 * This method create the actual warning FileSize response XML for command 'fileSizeCheck' 
	 * @param commandContent 
	 * @param totalSize 
	 */
	protected abstract DSCCommandResult createSizeWarningResponse(IEFXmlNode commandContent, Long totalSize);

}
