// Stand-in for the vendor platform's REST services: a modeler, the JAX-RS application that serves the service classes its subclass lists.
package com.dassault_systemes.platform.restServices;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jakarta.ws.rs.core.Application;

/** The subclass names its path with @ApplicationPath and its services with getServices. */
public abstract class ModelerBase extends Application {
	public abstract Class<?>[] getServices();

	@Override
	public Set<Class<?>> getClasses() { return new HashSet<>(Arrays.asList(getServices())); }
}
