/*
 * Abstract transport that the communicator sends every command through. A subclass supplies
 * uploadObjectToServer and can use the context, resource bundle and logger the constructor caches.
 */
package com.calnera.MCADIntegration.client.servercommunication;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

public abstract class DSCCommandChannel{

	protected DSCClientContext clientContext = null;
	protected DSCClientResourceBundle clientResourceBundle = null;
	protected MCADLogger clientDebugLog = null;

	public DSCCommandChannel(DSCClientContext clientContext){
		this.clientContext = clientContext;
		clientResourceBundle = clientContext.getResourcebundle();
		clientDebugLog = clientContext.getDebugLogger();
	}
	/**
	 * The communicator reads the returned response's code and output object. The boolean comes
	 * from the caller's isCommandEncrypted flag.
	 */
	public abstract IEFServerResponse uploadObjectToServer(String serverCommand, Object uploadObject, Hashtable parameters, boolean isCompressed) throws DSCClientException;
}
