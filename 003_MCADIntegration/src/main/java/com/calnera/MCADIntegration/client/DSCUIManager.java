package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.progressbar.IEFSimpleProgressBar;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;

/**
 * DSCUIManager is used for handling all the UI related stuff.
 * This class extracts the Page related data from invoking JavaScript methods.  
 * Its a wrapper class between the applet & the Java Script.
 */
public class DSCUIManager
{
    /**
     * Reference to the UI interface 
     */
    private DSCUIInterface uiInterface = null;
    
    /**
     * Reference to the IEFProgressBar 
     */
    private IEFSimpleProgressBar progressBar = null;
    
    /**
     * Reference to the Debug Logger 
     */
    private MCADLogger logger = null;

	/**
	 * This is flag to identify IE at runtime.
	 */
	private String isBrowserIE = "unknown";
    
    /**
     * Flag when set to true, indicates that custom LiveConnect is used
     * for communication with HTML/JavaScript
     */
    private boolean isCustomLiveConnect = false;

    /**
     * Set by endWait once the page reports that the progress bar has started
     */
    private boolean progressBarStarted = false;

    /**
     * Package-visible so that classes in this package can reach the context directly.
     */
    DSCClientContext clientContext = null;
    protected DSCClientResourceBundle clientResourceBundle=null;

	/**
     * Constructor
     *  
     * @param uiImpl instance of DSCUIInterface impl
     * @param context client context
     * @param isCustomLiveConnect true if custom LiveConnect is used
     */
    public DSCUIManager (DSCUIInterface uiImpl,DSCClientContext context,boolean isCustomLiveConnect)
    {
        this.uiInterface = uiImpl;
        this.logger = context.getDebugLogger();
        this.isCustomLiveConnect = isCustomLiveConnect;
        this.clientContext = context;
        this.clientResourceBundle = context.getResourcebundle();
    }

    public void setclientResourceBundle(DSCClientResourceBundle clientResourceBundle)
	{
		this.clientResourceBundle = clientResourceBundle;
	}
    
    /**
     * This method returns parameter names from applet parameter tag or 
     * liveconnect parameters depending upon the platform.
     * @param key Parameter name
     * @return parameter value associated with key.
     */
    public String getParameterValue(String key)
    {
        return uiInterface.getUIParameterValue(key);
    }

    /**
     * returns true if the mozilla javascript is to be called using custom liveconnect.
     * @return true if mozilla browser is irix otherwise false
     */
    public boolean isBrowserIRIXMozilla()
    {
        return this.isCustomLiveConnect;
    }
    
    /**
     * Invokes the java script function through the UI interface.
     *  
     * @param functionName Function Name
     * @param parameters Function parameters
     *
     * @return return value of the Java Script function as String
     */
    public String callJavaScriptMethod(String functionName,Object [] parameters)
    {
        return uiInterface.callJavaScriptMethod(functionName,parameters);
    }

    /**
     * Load the messageHeader & messageBody XML into the WebPage.
     *  
     * @param messageHeader Response HEader in XML format
     * @param messageBody Response Body in XML format
     */
    public void gotoNextPage(String messageHeader,String messageBody)
    {
        // DEBUG_BUILD guards each log call so that message strings are not built in other builds.
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            logger.logDebug("[DSCUIManager.gotoNextPage] Showing the page in browser ...");

        if(MCADAppletServletProtocol.DEBUG_BUILD)
            logger.logDebug("[DSCUIManager.gotoNextPage] Encoded messageHeader "+messageHeader);
        if(MCADAppletServletProtocol.DEBUG_BUILD)
            logger.logDebug("[DSCUIManager.gotoNextPage] Encoded msg "+messageBody);
        String parameters[] = new String[3];
        // The ROOT parameter is looked up on every call, so a change on the page takes effect at
        // once.
        parameters[0] = uiInterface.getUIParameterValue(DSCUIInterface.PARAM_ROOT);
        parameters[1] = messageHeader;
        parameters[2] = messageBody;
        callJavaScriptMethod("gotoNextPage",parameters);
    }
    
    /**
     * Function to return the uiInterface instance for accessing methods defined in it 
     * 
     * @return uiInterface instance
     */
    public DSCUIInterface getUIInterface() 
    {
        return this.uiInterface;
    }
    
    /**
     * Opens the operation frame for the given integration and page title.
     */
    public void openTreeTableWindow(String integrationName, String pageTitle) 
    {
        String parameters[] = new String[1];
        // Values are joined without URL encoding, so a title holding '&' or '=' splits into extra
        // query fields.
        parameters[0] = "pageTitle=" + pageTitle + "&integrationName=" + integrationName;
        callJavaScriptMethod("openOperationFrame", parameters);
    }
    
    /**
     * Closes the modal dialog.
     */
    public void closeTreeTableWindow() 
    {
        callJavaScriptMethod("closeModalDialog", new String[]{});
    }
    
    public void showAlert(String title, String message)
    {
        String parameters[] = new String[2];
        parameters[0] = title;
        parameters[1] = message;
        callJavaScriptMethod("showAlert", parameters);
    }    

    /**
     * Returns true if a popped up window is open in the page.
     */
    public boolean isModalDialogOpened()
    {
        Object[] args = {""};
        // A null return from the script call throws NullPointerException on the next line; only a
        // case-insensitive "true" counts as open.
        String stringValue = callJavaScriptMethod("isPoppedUpWindowOpened", args);

        boolean bResult = false;
        
        if (stringValue.equalsIgnoreCase("true"))
        {
            bResult = true;
        }
        
        return bResult;
    }
    
    public void showProgressWindow(IEFProgressBarListener listener)
    {
        // No native progress dialog is shown under custom LiveConnect, and closeProgressWindow
        // skips it in the same way.
        if (!isBrowserIRIXMozilla()) {
        	String rbKey= "mcadIntegration.Applet.Title.ProgressBar";
           	String ProgressTitle = this.uiInterface.getStringResource(rbKey);
            progressBar = new IEFSimpleProgressBar(ProgressTitle,50);
            
            progressBar.setListener (listener);
    
            // The bar runs on its own thread so that showDialog below is not left waiting on
            // progress updates.
            Thread progressBarThread =  new Thread(progressBar,"IEF Progressbar Thread");
            progressBarThread.start();
    
            progressBar.showDialog();
        }
    }

    public void closeProgressWindow()
    {
        if (!isBrowserIRIXMozilla()) {
            if (progressBar != null) {
                progressBar.stopProgressBar();
            }
        }
    }

    public void showProgressBar(String queryString, boolean isProgressBarAvailable)
    {        
        if (!isBrowserIRIXMozilla()) 
        {                  
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                logger.logDebug("[DSCUIManager.showProgressBar] QueryString : "+ queryString);

            // The page is asked to call back only when the caller can wait for it; IE never
            // notifies, since this method does not wait there.
            queryString += "&notifyCaller=" + String.valueOf(isProgressBarAvailable && !isBrowserIE().equalsIgnoreCase("true"));

            String parameters[] = new String[1];
            parameters[0] = queryString;
            synchronized (this)
            {
                progressBarStarted = false;
            }
            callJavaScriptMethod("showProgressBar", parameters);
            
            // wait until endWait() signals that the progress bar has started
            if (isProgressBarAvailable && !isBrowserIE().equalsIgnoreCase("true"))
            {
                try 
                {
                    synchronized (this) 
                    { 
                        // Waits up to 60 seconds for endWait; on timeout or interrupt it goes on
                        // without the signal, so the bar may not yet be up.
                        long deadline = System.currentTimeMillis() + 60000;
                        long remaining = 60000;
                        while (!progressBarStarted && remaining > 0)
                        {
                            this.wait(remaining);
                            remaining = deadline - System.currentTimeMillis();
                        }
                    }
                }catch (Exception e) {
                    logger.logError("Exception occurred while waiting for ProgressBar to start" + e.getMessage());
                    logger.printStackTrace(e);
                }         
            }           
        }  
    }

    public void updateProgressBar(Object obj)
    {        
        // An instanceof test already rejects null; the explicit null check adds nothing to it.
        if (!isBrowserIRIXMozilla() && obj != null && obj instanceof Hashtable) 
        {
            // Both counts must be Strings in the table, or the cast throws ClassCastException.
            String metaCurrentCount = (String)((Hashtable)obj).get ("MetaCurrentCount");
            String fileCurrentCount = (String)((Hashtable)obj).get ("FileCurrentCount");        

            if(MCADAppletServletProtocol.DEBUG_BUILD) 
            {
            	logger.logDebug("[DSCUIManager.updateProgressBar] MetaCurrentCount : " + metaCurrentCount);
           	 	logger.logDebug("[DSCUIManager.updateProgressBar] FileCurrentCount : " + fileCurrentCount);
            }

            String parameters[] = new String[2];
            parameters[0] = metaCurrentCount;
            parameters[1] = fileCurrentCount;
            
            
            callJavaScriptMethod("updateProgressBar", parameters);
            
            
        }
    }

    public void closeProgressBar()
    {        
        if (!isBrowserIRIXMozilla()) 
        {
            if(MCADAppletServletProtocol.DEBUG_BUILD)
                logger.logDebug("[DSCUIManager.closeProgressBar] ProgressBar getting closed");
            callJavaScriptMethod("closeProgressBar", new String[]{});
        }        
    }
    
    /**
     * This method opens a directory chooser dialog on the worker thread
     * according to the arguments passed.
     * 
     * @param clientContext
     * @param parameter
     * @return String true
     * @throws DSCClientException
     */
    public String showDirectoryChooser(DSCClientContext clientContext,String parameter) throws DSCClientException
    {
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			logger.logDebug("[DSCUIManager.showWorkingDirectory] In showDirecotoryChooser arguments:"+parameter);
		IEFWorkerThread workerThread = clientContext.getWorkerThread();
		Object[] args = new Object[1];
		args[0] = parameter;
		// The chooser runs on the worker thread, so "true" is returned before the user picks a
		// directory and says only that the task was queued.
		workerThread.executeTask(new DirectoryChooser(clientContext), "showDirectoryChooser",args,false);
        
    	return String.valueOf(true);
    }
    
	/**
	 * This method returns flag if browser is IE using handle.
	 * @return ieBrowser. possible values true and false
	 */	
	public String isBrowserIE() 
	{	 	
		// The answer is cached after the first script call; a null reply would throw here on the
		// next call, since null is stored.
		if (this.isBrowserIE.equalsIgnoreCase("unknown")) 
		{
			Object[] args = new Object[1];    
	    	this.isBrowserIE = this.callJavaScriptMethod("isBrowserIE", args);
		}
	    		   
		return this.isBrowserIE;
	}
    

    /**
     * This method notifies the thread waiting in showProgressBar
     * that ProgressBar has started
     */
    public void endWait()
    {
        synchronized(this)
        {
            // Wakes every thread in showProgressBar waiting on this manager, not just one.
            progressBarStarted = true;
            notifyAll();
        }
    }
    
    /**
     * Confirm dialogs are not shown here; always returns an empty string.
     * @return String empty string
     */
        public String showConfirm(String message){
    		return "";
		}
    
    
}
