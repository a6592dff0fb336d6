/*
 * Bridges the client to its browser page: most methods pack their arguments into an array and pass
 * them, with a page function name, to the held DSCUIInterface through callJavaScriptMethod. There
 * are two progress displays. One is an in-process IEFSimpleProgressBar driven by
 * showProgressWindow and closeProgressWindow; the other is page-side, driven by showProgressBar,
 * updateProgressBar and closeProgressBar. showProgressBar can block the calling thread on this
 * object's monitor until another thread calls endWait or 60 seconds pass. Directory choice is
 * handed to the context's worker thread as a DirectoryChooser object with the method name
 * showDirectoryChooser.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.progressbar.IEFSimpleProgressBar;

import java.util.Hashtable;

public class DSCUIManager
{
	private DSCUIInterface uiInterface = null;
	/**
	 * Set only by showProgressWindow and null until then, which is why closeProgressWindow checks
	 * it before stopping.
	 */
	private IEFSimpleProgressBar progressBar = null;
	private DSCClientContext clientContext = null;
	
	
	public DSCUIManager(DSCUIInterface uiInterface, DSCClientContext clientContext)
	{
		this.uiInterface = uiInterface;
		this.clientContext = clientContext;
	}
	
	public String getParameterValue(String parameterName)
	{
		return(uiInterface.getParameter(parameterName));
	}
	
	
	public String callJavaScriptMethod(String methodName, Object args[])
	{
		return(uiInterface.callJavaScriptMethod(methodName, args));
	}
	
	
	public void gotoNextPage(String messageHeader, String msg)
	{
		clientContext.logDebugMessage("[DSCUIManager.gotoNextPage] Showing the page in browser ...");
		clientContext.logDebugMessage("Encoded messageHeader "+messageHeader);
		clientContext.logDebugMessage("Encoded msg "+msg);
		
		String args[] = new String[3];
		// The page function receives the ROOT applet parameter first, then the already encoded
		// header and message.
		String root = getParameterValue("ROOT");
		args[0] = root;
		args[1] = messageHeader;
		args[2] = msg;
		String methodName = "gotoNextPage";
		callJavaScriptMethod(methodName, args);
	}
	
	
	public DSCUIInterface getUIInterface()
	{
		return(uiInterface);
	}
	
	
	public void openTreeTableWindow(String integrationName, String pageTitle)
	{
		String argsForTreeTableContent[] = new String[1];
		// Both values go into one query string without escaping, e.g. title T and integration X
		// give pageTitle=T&integrationName=X.
		argsForTreeTableContent[0] = "pageTitle=" + pageTitle + "&integrationName=" + integrationName;
		callJavaScriptMethod("openOperationFrame", argsForTreeTableContent);
	}

	public void closeTreeTableWindow()
	{
    	String argsForTreeTableWindow[] = new String[0];
    	callJavaScriptMethod("closeModalDialog", argsForTreeTableWindow);
	}
	public void showAlert(final String message, final String closeOption) {
        	String args[] = new String[2]; 
        	args[0] = message;
        	args[1] = closeOption;
		callJavaScriptMethod("showAlert", args);
	}
	
	public boolean isModalDialogOpened() {
        String arg[] = {""};
        String isOpened = callJavaScriptMethod("isPoppedUpWindowOpened", (Object[]) arg);
        // Only a reply of "true", in any letter case, counts as open; any other text gives false.
        boolean isDialogOpened =  isOpened.equalsIgnoreCase("true") ? true : false;
        return isDialogOpened;	
	}
	public void showProgressWindow(IEFProgressBarListener progressBarListener) {
		String progressBarTitle = uiInterface.getStringResource("mcadIntegration.Applet.Title.ProgressBar");
		progressBar = new IEFSimpleProgressBar(progressBarTitle, 50);
		progressBar.setListener(progressBarListener);
		// The progress bar is Runnable and gets its own thread, started before its dialog is
		// shown.
		Thread t = new Thread(progressBar);
		t.start();
		progressBar.showDialog();
	}
	
	public void closeProgressWindow()
	{
		if (progressBar != null) {
			progressBar.stopProgressBar();
		}
	}
	
	public void showProgressBar(String queryString, boolean waitForInit)
	{
		clientContext.logDebugMessage("[DSCUIManager.showProgressBar] QueryString : " + queryString);
		// notifyCaller is true only when waitForInit is set and the browser is not IE, e.g.
		// "...&notifyCaller=false" for IE.
		queryString += "&notifyCaller=" 
				+ (String.valueOf(waitForInit && 
						!((clientContext.isBrowserIE()).equalsIgnoreCase("true"))));
		String arguments[] = new String[1];
		arguments[0] = queryString;
		callJavaScriptMethod("showProgressBar", arguments);
		
		// Same condition as the notifyCaller flag, so the thread waits only when the page was told
		// to notify; endWait ends the wait early, otherwise it resumes after 60 seconds.
		if (waitForInit && !((clientContext.isBrowserIE()).equalsIgnoreCase("true"))) {
			try {
				// wait needs this object's monitor held; endWait takes the same monitor to call
				// notifyAll.
				synchronized(this) {
					wait(60000);
				}
			}catch(Exception e){
				clientContext.logErrorMessage("Exception occurred while waiting for ProgressBar to start" + e.getMessage());
			}
		}
	}
	
	public void updateProgressBar(Object progressBarStatusDetails) {
		// Input that is not a Hashtable, including null, is ignored; its MetaCurrentCount and
		// FileCurrentCount values must be Strings for the casts to succeed.
		if(progressBarStatusDetails != null && progressBarStatusDetails instanceof Hashtable) {
			String metaCurrentCount = 
						(String) (((Hashtable) progressBarStatusDetails).get("MetaCurrentCount"));
			String fileCurrentCount = 
						(String) (((Hashtable) progressBarStatusDetails).get("FileCurrentCount"));
			clientContext.logDebugMessage("[DSCUIManager.updateProgressBar] MetaCurrentCount : " + metaCurrentCount);
			clientContext.logDebugMessage("[DSCUIManager.updateProgressBar] FileCurrentCount : " + fileCurrentCount);
			
			String arguments[] = new String[2];
			arguments[0] = metaCurrentCount;
			arguments[1] = fileCurrentCount;
			callJavaScriptMethod("updateProgressBar", arguments);
		}
	}
	
	public void closeProgressBar()
	{
		clientContext.logDebugMessage("[DSCUIManager.closeProgressBar] ProgressBar getting closed");
		String arguments[] = new String[0];
		callJavaScriptMethod("closeProgressBar", arguments);
	}
	
	public String showDirectoryChooser(String presentWorkingDirectory) throws DSCClientException
	{
		clientContext.logDebugMessage("[DSCUIManager.showWorkingDirectory] In showDirecotoryChooser arguments:" +presentWorkingDirectory);
		IEFWorkerThread workerThread = clientContext.getWorkerThread();
		Object[] argumentsArray = new Object[1];
		argumentsArray[0] = presentWorkingDirectory;
		DirectoryChooser dirChooder = new DirectoryChooser(clientContext);		
		// The chooser's outcome is not returned here; this method answers "true" whenever
		// executeTask returns without throwing.
		workerThread.executeTask(dirChooder, "showDirectoryChooser", argumentsArray, false);
		return "true";
	}
	/**
	 * Wakes every thread blocked in showProgressBar's timed wait on this object.
	 */
	public void endWait() {
		synchronized(this) {
				notifyAll();		
		}	
	}
}
