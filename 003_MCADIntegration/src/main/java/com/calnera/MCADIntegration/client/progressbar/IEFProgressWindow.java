/*
 * Applet that builds its progress display from page parameters in init. It shows either one
 * animated activity bar on its own thread, or one or two determinate bars keyed by type name plus
 * a cancel button below them. The page then drives the determinate bars by name through
 * updateProgressBar. When NotifyCaller is true, start calls the page's notifyManager JavaScript
 * function. The cancel button calls cancelOperation. Both calls go through JSObject, located by
 * reflection.
 */
package com.calnera.MCADIntegration.client.progressbar;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class IEFProgressWindow extends Applet implements ActionListener {

    /**
     * Maps bar names (MetaData, FileTransfer) to IEFProgressBar instances. Its size also sets the
     * vertical position of each new bar and of the cancel button. The activity bar is never stored
     * here.
     */
    private Hashtable progressBarsNameObjectTable = new Hashtable();

    private int left = 0;

    private int top = 0;

    private int progressBarWidth = 380;

    private int progressBarHeight = 15;

    /**
     * Stays at the default false unless init reads the NotifyCaller parameter; start compares it
     * case-insensitively with "true".
     */
    private String notifyCaller = "false";

    public static final String TYPE_META_DATA = "MetaData";

    public static final String TYPE_FILE_TRANSFER = "FileTransfer";

    public static final String TYPE_BOTH = "Both";

    public static final String TYPE_ACTIVITY_BAR = "ActivityBar";

    public static final String PROGRESS_WINDOW_TYPE = "ProgessWindowType";

    public static final String META_MAX_COUNT = "MetaMaxCount";

    public static final String FILE_MAX_COUNT = "FileMaxCount";

    public void init() {
        try {
            String progessWindowType = getParameter(PROGRESS_WINDOW_TYPE);
            String metaMaxCount = getParameter(META_MAX_COUNT);
            String fileMaxCount = getParameter(FILE_MAX_COUNT);
            String metaDataLabel = getParameter("MetaDataLabel");
            String fileTransferLabel = getParameter("FileTransferLabel");
            String activityBarLabel = getParameter("ActivityBarLabel");
            String cancelButtonLabel = getParameter("CancelButtonLabel");
            // Both counts are parsed whatever the window type. A missing NotifyCaller or a
            // non-numeric count throws here; the catch below prints it, and no bar or button is
            // added.
            notifyCaller = getParameter("NotifyCaller").trim();
            int metaValue = (new Integer(metaMaxCount)).intValue();
            int fileValue = (new Integer(fileMaxCount)).intValue();
            Rectangle rectangle = getBounds();
            left = rectangle.x;
            top = rectangle.y;
            setLayout(null);
            // Type matching ignores case. An activity bar gets a fixed max of 100 and no cancel
            // button.
            if (TYPE_ACTIVITY_BAR.equalsIgnoreCase(progessWindowType)) {
                addActivityBar(activityBarLabel, 100);
            } else {
                if (TYPE_META_DATA.equalsIgnoreCase(progessWindowType))
                    addProgressBar(TYPE_META_DATA, metaDataLabel, metaValue);
                else if (TYPE_FILE_TRANSFER.equalsIgnoreCase(progessWindowType))
                    addProgressBar(TYPE_FILE_TRANSFER, fileTransferLabel, fileValue);
                else if (TYPE_BOTH.equalsIgnoreCase(progessWindowType)) {
                    addProgressBar(TYPE_META_DATA, metaDataLabel, metaValue);
                    addProgressBar(TYPE_FILE_TRANSFER, fileTransferLabel, fileValue);
                }
                // The cancel button is added for every non-activity type, including an unknown one
                // that added no bar.
                Button cancelButton = new Button(cancelButtonLabel);
                // Placed below the bars. With both bars the table holds 2, giving top + 2*15 + 63
                // = top + 93, under the second bar, which ends at top + 84. With one bar the
                // button sits at top + 78.
                cancelButton.setBounds(left + 160, (top + (progressBarsNameObjectTable.size() * progressBarHeight) + 63), 80, 20);
                cancelButton.addActionListener(this);
                add(cancelButton);
            }
        } catch (Throwable throwable) {
            System.out.println("Error while initing the progress bar applet. Error :" + throwable.getMessage());
        }
    }

    public void start() {
        repaint();
        if (notifyCaller.equalsIgnoreCase("true")) {
            try {
                // JSObject is loaded by reflection so the applet still runs without the browser plugin classes
                Class _jsobjectClass = Class.forName("netscape.javascript.JSObject");
                if (_jsobjectClass != null) {
                    Method method = _jsobjectClass.getMethod("getWindow", new Class[] { java.applet.Applet.class });
                    // getWindow is static, so it is invoked with a null target; the result is the
                    // page's window object.
                    Object windowObj = method.invoke(null, new Object[] { this });
                    if (windowObj != null) {
                        Method _evalQueryMethod = _jsobjectClass.getMethod("call",
                                new Class[] { String.class, Object[].class });
                        // Calls the page function notifyManager with a one-element array holding
                        // null.
                        _evalQueryMethod.invoke(windowObj, new Object[] { "notifyManager",
                                new Object[1] });
                    }
                }
            } catch (Exception ex) {
                System.out.println("Exception while notify manager after progress bar init: " + ex.getMessage());
            }
        }
    }

    public void updateProgressBar(String progressBarName, int progressCounterValue, String units) {
        // Names not in the table are silently ignored, including any call made while only the
        // activity bar is shown.
        IEFProgressBar progressBar = (IEFProgressBar) progressBarsNameObjectTable.get(progressBarName);
        if (progressBar != null)
            progressBar.updateProgressBar(progressCounterValue, units);
    }

    public synchronized void actionPerformed(ActionEvent e) {
        try {
            Class _jsobjectClass = Class.forName("netscape.javascript.JSObject");
            if (_jsobjectClass != null) {
                Method method = _jsobjectClass.getMethod("getWindow", new Class[] { java.applet.Applet.class });
                Object windowObj = method.invoke(null, new Object[] { this });
                if (windowObj != null) {
                    Method _evalQueryMethod = _jsobjectClass.getMethod("call",
                            new Class[] { String.class, Object[].class });
                    String[] parameters = new String[1];
                    parameters[0] = "";
                    // Passes a single empty-string argument to the page's cancelOperation
                    // function.
                    _evalQueryMethod.invoke(windowObj, new Object[] { "cancelOperation",
                            parameters });
                }
            }
        } catch (Exception ex) {
            System.out.println("Error while calling javascript function from progres bar. Error :" + ex.getMessage());
        }
    }

    private void addProgressBar(String name, String label, int progressBarMaxCount) {
        IEFProgressBar progressBarObject = new IEFProgressBar(name, label, progressBarMaxCount, progressBarWidth, progressBarHeight);
        Label progressBarLabelObject = progressBarObject.getProgressBarLabel();
        // Each label-and-bar pair takes 39 px (15 * 2.6). The label sits at positionY and the bar
        // 20 px lower, so the first pair starts at top + 10 and the second at top + 49.
        int positionY = (int) (progressBarsNameObjectTable.size() * progressBarHeight * 2.6) + 10 + top;
        progressBarLabelObject.setBounds(left + 15, positionY, progressBarWidth, 15);
        progressBarObject.setBounds(left + 15, positionY + 20, progressBarWidth, progressBarHeight);
        add(progressBarLabelObject);
        add(progressBarObject);
        progressBarsNameObjectTable.put(name, progressBarObject);
    }

    private void addActivityBar(String name, int progressBarMaxCount) {
        IEFActivityBar progressBarObject = new IEFActivityBar(name, progressBarMaxCount, progressBarWidth, progressBarHeight);
        Label progressBarLabelObject = progressBarObject.getProgressBarLabel();
        int positionY = 10 + top;
        progressBarLabelObject.setBounds(left + 15, positionY, progressBarWidth, 15);
        progressBarObject.setBounds(left + 15, positionY + 20, progressBarWidth, progressBarHeight);
        add(progressBarLabelObject);
        add(progressBarObject);
        // The thread animates until it is interrupted; no reference to it is kept here.
        new Thread(progressBarObject, "IEF Activity Bar Thread").start();
    }
}
