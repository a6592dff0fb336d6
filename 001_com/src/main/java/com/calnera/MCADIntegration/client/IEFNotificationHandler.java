/*
 * Runs a background thread that wakes once per ping interval. When no modal dialog, CSE command or
 * browser command is active, it asks the page through JavaScript to open a 350 by 350 notification
 * page. startNotificationTimer builds the handler, registers it as its own ping listener and
 * starts the thread. run then alternates between waitForNextPopup and the
 * canOpenNotificationDialog check before calling the listener. A failed check is printed and
 * counts as "do not show", while an exception that reaches run ends the thread.
 */
package com.calnera.MCADIntegration.client;

/**
 * The class which provides a separate thread to perform IEF Notification Dialog Popup method
 * operations. This can be used by any other class too depending on the necessity.
 * @exclude
 */

public class IEFNotificationHandler
    extends Thread
    implements IEFPingListener
{
    private boolean mExitThread = false;
    private boolean mIsDialogOpen = false;
    /**
     * This default is always replaced by the constructor argument, in milliseconds.
     */
    private long mPingInterval = 10 * 1000; // 10 seconds
    private IEFPingListener mPingListener = null;
    private DSCClientContext clientContext = null;
    private DSCUIManager uiManager = null;

    public static IEFNotificationHandler startNotificationTimer( long pingInterval, DSCClientContext clientContext )
    {
        IEFNotificationHandler notificationHandler = new IEFNotificationHandler( pingInterval, clientContext );
        // The handler is its own listener; setPingListener can install another IEFPingListener,
        // and null skips the action while the loop keeps running.
        notificationHandler.setPingListener( notificationHandler );
        notificationHandler.start();
        return notificationHandler;
    }

    public IEFNotificationHandler( long pingInterval, DSCClientContext clientContext )
    {
        mPingInterval = pingInterval;
        this.clientContext = clientContext;
        uiManager = clientContext.getUIManager();
    }

    public void run()
    {
        try
        {
            // The loop continues while mExitThread is false; any exception that escapes it is
            // printed and ends the thread.
            while ( !mExitThread )
            {
                waitForNextPopup();
                if ( mPingListener != null )
                {
                    if ( canOpenNotificationDialog() )
                        mPingListener.executeAction();
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public void executeAction()
    {
        try
        {
            DSCUIController uiController = clientContext.getUIController();
            // The notification is marked active in the UI controller before the page is asked to
            // open it. The arguments are the page name, width and height, all passed as strings.
            uiController.setNotificationActive( true );
            Object arguments[] = new Object[3];
            arguments[0] = "IEFNotificationDialogFS.jsp";
            arguments[1] = "350";
            arguments[2] = "350";
            clientContext.callJavaScriptMethod( "setURLSized", arguments );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    private boolean canOpenNotificationDialog()
    {
        boolean showDialog = false;
        try
        {
            DSCUIController uiController = clientContext.getUIController();
            boolean isModalDialogOpened = uiManager.isModalDialogOpened();
            boolean isCSECommandActive = uiController.isCSECommandActive();
            boolean isBrowserCommandActive = uiController.isBrowserCommandActive();
            // The dialog is offered only if all three flags are false; an exception while reading
            // them leaves showDialog false.
            if ( !isModalDialogOpened && !isCSECommandActive && !isBrowserCommandActive )
                showDialog = true;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return showDialog;
    }

    /**
     * The method is synchronized because wait must own this object's monitor. It returns after
     * mPingInterval milliseconds, or earlier if notify is called on this handler; under
     * Object.wait, an interval of 0 waits with no timeout.
     */
    private synchronized void waitForNextPopup()
    {
        try
        {
            wait( mPingInterval );
        }
        catch ( InterruptedException e )
        {
            e.printStackTrace();
        }
    }

    public long getPingInterval()
    {
        return mPingInterval;
    }

    public IEFPingListener getPingListener()
    {
        return mPingListener;
    }

    /**
     * A new interval takes effect at the next wait, not the one in progress.
     */
    public void setPingInterval( long pingInterval )
    {
        mPingInterval = pingInterval;
    }

    public void setPingListener( IEFPingListener pingListener )
    {
        mPingListener = pingListener;
    }

}
