/*
 * Callbacks reporting a chosen directory path or a canceled choice.
 */
package com.calnera.MCADIntegration.client;

interface DirectoryChooserListener {	
	public void directorySelected (String dir);
	public void directoryCanceled ();
}
