/*
 * Hands out the server API implementations for structure edits, object operations, lifecycle
 * changes, expansion, snapshots and active modeler info through one shared factory. instance()
 * creates that factory lazily under the class lock. After that, every getter builds a new
 * implementation object on each call and returns it through its interface type.
 */
package com.calnera.MCADIntegration.server.api.interfaces;

import com.calnera.MCADIntegration.server.api.impl.ENOActiveModelerInfo;
import com.calnera.MCADIntegration.server.api.impl.ENODECExpandOperation;
import com.calnera.MCADIntegration.server.api.impl.ENODECLifeCycleOperation;
import com.calnera.MCADIntegration.server.api.impl.ENODECObjectOperation;
import com.calnera.MCADIntegration.server.api.impl.ENODECSnapshot;
import com.calnera.MCADIntegration.server.api.impl.ENODECStructureEditOperation;

public final class ENODECAPIFactory {
	
	/**
	 * Stays null until the first instance() call. Because instance() is synchronized on the class,
	 * concurrent first calls still create only one factory.
	 */
	private static ENODECAPIFactory factory = null;
	
	private ENODECAPIFactory() {
		
	}
	
	public static synchronized ENODECAPIFactory instance() {
		if (null == factory) {
			factory = new ENODECAPIFactory();
		}
		return factory;
	}
	
	
	public ENOIDECStructureEditOperation getENODECStructureEditOperation() {
		return new ENODECStructureEditOperation();
	}
	
	public ENOIDECObjectOperation getENODECObjectOperation() {
		return new ENODECObjectOperation();
	}
	
	public ENOIDECLifeCycleOperation getENODECLifeCycleOperation() {
		return new ENODECLifeCycleOperation();
	}
	
	public ENOIDECExpandOperation getENODECExpandOperation() {
		return new ENODECExpandOperation();
	}
	
	/**
	 * Unlike the four getters above, this one and getActiveLayerInfo declare Exception, so callers
	 * must catch or rethrow it.
	 */
	public ENOIDECSnapshot getENODECSnapshot() throws Exception {
		return new ENODECSnapshot();
	}
	
	public ENOIActiveModelerInfo getActiveLayerInfo() throws Exception {
		return new ENOActiveModelerInfo();
	}

}
