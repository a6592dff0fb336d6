/*
 * Callback through which IEFSimpleProgressBar reports that its window was closed.
 */
package com.calnera.MCADIntegration.client.progressbar;

public interface IEFProgressBarListener  {
    public void cancelPageCreation();
}
