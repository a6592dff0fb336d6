package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.MCADLogger;

/**
 * This class will be extended by all client(CAD Integration) upgrade classes.
 * All actions required to be performed during client upgrade or auto upgrade 
 * needs to be implemented in the derrived class.
 */
public abstract class IEFClientUpgrade 
{
	/**
	 * Fields are filled from the context in the constructor, so subclasses can use the bundle and
	 * logger inside performUpgrade.
	 */
	protected DSCClientContext clientContext = null;
	protected DSCClientResourceBundle clientResourceBundle = null;
	protected MCADLogger clientLogger = null;

        public static final String CODE_AUTO_UPGRADE = "IEF0011200214";
	
	public IEFClientUpgrade(DSCClientContext clientContext)
	{
		this.clientContext = clientContext;
		this.clientResourceBundle = this.clientContext.getResourcebundle();
		this.clientLogger = this.clientContext.getDebugLogger();
	}

	/**
	 * Subclasses put the upgrade steps here; any exception is passed to the caller.
	 */
	public abstract void performUpgrade() throws Exception;
	
	
}
