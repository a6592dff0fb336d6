package com.calnera.MCADIntegration.client;

/**
 * Thread that periodically opens the notification dialog
 * when no other dialog or command is active.
 */
public class IEFNotificationHandler 
    extends Thread
    implements IEFPingListener
{
    /**
     * Never set to true in this class, so the loop ends only through an exception.
     */
    private boolean mExitThread = false;
    private long mPingInterval = 10*1000; /* default is 10000 millisecs*/
    private IEFPingListener mPingListener = null;
    private DSCClientContext clientContext     = null;
    private DSCUIManager uiManager          = null;
    
    /**
     * starts a timer to ping
     * @param pingInterval interval between two pings
     * @param clntContext client context used by the handler
     */
    public static IEFNotificationHandler startNotificationTimer(long pingInterval,
                                                                DSCClientContext clntContext) 
    {
        IEFNotificationHandler notificationHandler = new IEFNotificationHandler(pingInterval,clntContext);
        // The handler is its own listener, so each ping opens the notification dialog.
        notificationHandler.setPingListener(notificationHandler);
        notificationHandler.start();
        return notificationHandler;
    }

    /**
     * creates the Notification Handler.
     */
    public IEFNotificationHandler(long mPingInterval,DSCClientContext clntContext) 
    {
        super();
        this.mPingInterval = mPingInterval;
        this.clientContext = clntContext;
        this.uiManager  = clntContext.getUIManager();
    }

    /**
     * main body that is in its wait state until ping interval
     * Calls the ping listener to execute userdefined actions
     */
    public void run()
    {
        try{

        while (!mExitThread){
            waitForNextPopup();
            if(mPingListener !=null) {
                if(canOpenNotificationDialog()){
                    // A ping is skipped, not delayed, while a dialog or command is active.
                    mPingListener.executeAction();
                }
            }
        }
        }catch (Exception e) {
 
 		  clientContext.getDebugLogger().printStackTrace(e);

        }

    }

    /**
     * opens the notification dialog
     */
    public void executeAction(){
        try{
            clientContext.getCommandController().setNotificationActive(true);
            String modalDisplayURL     = "IEFNotificationDialogFS.jsp";
            String modalDialogWidth    = "350";
            String modalDialogHeight   = "350";
            // The 350x350 size is passed as strings to the JavaScript method.
            uiManager.callJavaScriptMethod("setURLSized",new Object[]{modalDisplayURL,modalDialogWidth,modalDialogHeight});
        }catch(Exception e){
 		  clientContext.getDebugLogger().printStackTrace(e);

        }
    }
    
    /**
     * Returns true of if there's no Modal dialog opened or No CSE Command 
     * running or no other Command running 
     */
    private boolean canOpenNotificationDialog(){
        // Any error in the checks results in false, so no dialog is opened.
        boolean canOpenDialog = false;
        try {
            DSCClientCommandController cntlr = clientContext.getCommandController();
            boolean isModalDlgOpened = uiManager.isModalDialogOpened();
            boolean isCSECommandActive = cntlr.isCSECommandActive();
            boolean isCommandActive = cntlr.isCommandActive();
            if(!isModalDlgOpened && !isCSECommandActive && !isCommandActive){
                canOpenDialog = true;
            }
                
        }catch(Exception e){
 		  clientContext.getDebugLogger().printStackTrace(e);
        }
        return canOpenDialog;
    }

    /**
     * waits for the next ping interval
     */
    private synchronized void waitForNextPopup()
    {
        try{
            // Waits on this object; nothing here calls notify, so each wait lasts the full
            // interval.
            wait(mPingInterval);
        }catch(InterruptedException ie){
 		  clientContext.getDebugLogger().printStackTrace(ie);

        }
    }

    /**
     * accessors and mutators 
     *
     */
    public long getPingInterval() { return mPingInterval; }
    public IEFPingListener getPingListener(){ return mPingListener; }
    public void setPingInterval(long mPingInterval) { this.mPingInterval = mPingInterval; }
    public void setPingListener(IEFPingListener mPingListener) { this.mPingListener = mPingListener; }
}
