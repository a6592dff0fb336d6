package com.calnera.MCADIntegration.client.progressbar;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import netscape.javascript.JSObject;

/**
 *
 * The javascript invokes this applet to view the progress bar at the client side.
 *
 */

public class IEFProgressWindow extends Applet implements ActionListener{

    //This will hold the progress bars, each progress bar one dht
    private Hashtable progressBarsNameObjectTable = new Hashtable();

    //Progress bar horizontal starting point
    private int left  = 0;

    //Progress bar vertical starting point
    private int top = 0;

    //Progress bar width
    private int progressBarWidth = 380;

    //Progress bar height
    private int progressBarHeight = 15;

    //flag to decide whether the progress bar is to notify the caller of completion or not
    private String notifyCaller = "false";

    //Constants for parameter names
    public static final String TYPE_META_DATA = "MetaData";
    public static final String TYPE_FILE_TRANSFER = "FileTransfer";
    public static final String TYPE_BOTH = "Both";
    public static final String TYPE_ACTIVITY_BAR="ActivityBar";
    public static final String PROGRESS_WINDOW_TYPE ="ProgessWindowType";
    public static final String META_MAX_COUNT = "MetaMaxCount";
    public static final String FILE_MAX_COUNT = "FileMaxCount";

    public void init() {

        try{

            //Read the parameters passed to applet(Progress Bar) through a javaScript object
            String progessWindowType = getParameter(PROGRESS_WINDOW_TYPE);
            String metaMaxCountString = getParameter(META_MAX_COUNT);
            String fileMaxCountString = getParameter(FILE_MAX_COUNT);
            String metaDataLabel = getParameter("MetaDataLabel");
            String fileTransferLabel = getParameter("FileTransferLabel");
            String activityBarLabel = getParameter("ActivityBarLabel");
            String cancelButtonLabel = getParameter("CancelButtonLabel");
            // A missing NotifyCaller parameter throws a NullPointerException here. The catch below
            // then skips building all of the bars.
            notifyCaller = getParameter("NotifyCaller").trim();
            // A count that is missing or not a number fails here as well, and this applies even to
            // a window type that never uses that count.
            int metaMaxCount = new Integer(metaMaxCountString).intValue();
            int fileMaxCount = new Integer(fileMaxCountString).intValue();
            
            //Get the bound rectangle of the applet itself
            Rectangle bounds = getBounds();
            
            //Starting location of this panel, these values are assigned to align the progress bar
            left   = bounds.x;
            top    = bounds.y;

            //Set the layout to Null, as we will be placing the label and progress components
            setLayout(null);


            //Construct the progress bars on applet with label
            if(TYPE_ACTIVITY_BAR.equalsIgnoreCase(progessWindowType)){
            	// The activity bar gets a fixed maximum of 100, so each step of its loop equals 1
            	// percent.
            	addActivityBar(activityBarLabel, 100);
            }else{
			if(TYPE_META_DATA.equalsIgnoreCase(progessWindowType)){
	                addProgressBar(TYPE_META_DATA, metaDataLabel, metaMaxCount);                
			}else if(TYPE_FILE_TRANSFER.equalsIgnoreCase(progessWindowType)){
	            addProgressBar(TYPE_FILE_TRANSFER, fileTransferLabel, fileMaxCount);                			
			}else if(TYPE_BOTH.equalsIgnoreCase(progessWindowType)){
	            addProgressBar(TYPE_META_DATA, metaDataLabel, metaMaxCount);                
	            addProgressBar(TYPE_FILE_TRANSFER, fileTransferLabel, fileMaxCount);                			
			}			
            
            // The cancel button is created only in the non-activity branch. Its y position moves
            // down by progressBarHeight for each bar added, so it stays below them.
            Button buttonCancel = new Button(cancelButtonLabel);
            // Example: with two bars and a top of 0, y = 2*15 + 63 = 93.
            buttonCancel.setBounds(this.left + 160, this.top + progressBarsNameObjectTable.size()*progressBarHeight + 63, 80, 20);
            buttonCancel.addActionListener(this);
            this.add(buttonCancel);
	}
            
        }catch(Throwable t){
            System.out.println("Error while initing the progress bar applet. Error :" + t.getMessage());
        }        
    }

    public void start(){

        //Paint the applet
        repaint();
        
        //Notify caller
        if(notifyCaller.equalsIgnoreCase("true")){
            JSObject window  = null;
            try{

                // notifyManager is looked up in the page's JavaScript window. Any failure here is
                // only logged, and the applet goes on.
                window  = JSObject.getWindow(this);
                String jsReturnValue = (String)window.call("notifyManager", new Object[1]);
            }catch(Exception e){
                System.out.println("Exception while notify manager after progress bar init: "+ e.getMessage());
            }
        }

    }

    /*
     *Refresh/update the progress bar components specified with current count
     *
     *@param progressBarName name of the progress bar to update
     *@param currentCount current count to which the bar is to be updated
    *@param progressMessage this message is displayed to the user
    */
    public void updateProgressBar(String progressBarName, int currentCount, String progressMessage){
        // An unknown progressBarName is ignored without an error. The names used as keys are
        // TYPE_META_DATA and TYPE_FILE_TRANSFER.
        IEFProgressBar iefProgressBar = (IEFProgressBar)progressBarsNameObjectTable.get(progressBarName);
        if(iefProgressBar != null)
            iefProgressBar.updateProgressBar(currentCount, progressMessage);
    }

    /*
     *Event is consumed here to invoke the javaScript to cancel the current operation
     *
    */
    public synchronized void actionPerformed(ActionEvent event){
        try{
            
            // cancelOperation receives a single empty-string argument.
            String[] args = new String[1];
            args[0] = "";
            JSObject window  = JSObject.getWindow(this);
            window.call("cancelOperation", args);
        }catch(Exception exception){
            System.out.println("Error while calling javascript function from progres bar. Error :" + exception.getMessage());
        }
    }

    /**
     * Builds a progress bar for passed information and adds it to the page.
     *
     *@param progressBarName name of this progress bar
     *@param progressBarLabelString label of this progress bar which is displayed prominantly
    * for elements loaded for this element type
     *@param maxCount an integer representing max count of the objects loaded
    *of this type
     */

    private void addProgressBar(String progressBarName, String progressBarLabelString, int maxCount){

        //How far each component there are apart from each other in pixels
        double componentHeightOffset = 2.60 * progressBarHeight;


        //Create the progress bar item by passing the following properties to the constructor
        IEFProgressBar iefProgressBar = new IEFProgressBar(progressBarName,
                                                     progressBarLabelString,
                                                     maxCount,
                                                     progressBarWidth,
                                                     progressBarHeight);

        //Get the reference to the label object of the newly created progress bar
        Label iefProgressBarLabel = iefProgressBar.getProgressBarLabel();

        // Each new bar is placed one slot below the last, 2.6 bar heights apart. Example: the
        // second bar at a height of 15 and a top of 0 gets y = 39 + 10 = 49, with the bar itself
        // drawn 20 px lower.
        int componentYPosition = ((int)(progressBarsNameObjectTable.size() * componentHeightOffset)) + 10 + top;

        //Reset the label position at the top
        iefProgressBarLabel.setBounds(left + 15, componentYPosition,
                                                                        progressBarWidth, 15);

        //Reset the bar position below the label for top
        iefProgressBar.setBounds(left + 15, componentYPosition + 20,
                                                                        progressBarWidth, progressBarHeight);

        //Add the progress bar and label to this applet.
        add(iefProgressBarLabel);
        add(iefProgressBar);

        //This will hold the progress bars, each progress bar one dht, progressBarName is the key
        progressBarsNameObjectTable.put(progressBarName, iefProgressBar);

    }
    
    private void addActivityBar(String activityBarLabelString, int maxCount){

        //Create the activity bar item by passing the following properties to the constructor
        IEFActivityBar iefActivityBar = new IEFActivityBar(activityBarLabelString,
                                                     maxCount,
                                                     progressBarWidth,
                                                     progressBarHeight);

        //Get the reference to the label object of the newly created activity bar
        Label iefActivityBarLabel = iefActivityBar.getProgressBarLabel();

        	// Only one activity bar is expected, so it always sits in the first slot, and it is
        	// not put into progressBarsNameObjectTable.
        	int componentYPosition = 10 + top;
        
        //Reset the label position at the top
        iefActivityBarLabel.setBounds(left + 15, componentYPosition,
                                                                        progressBarWidth, 15);

        //Reset the bar position below the label for top
        iefActivityBar.setBounds(left + 15, componentYPosition + 20,
                                                                        progressBarWidth, progressBarHeight);
        
        //Add the progress bar and label to this applet.
        add(iefActivityBarLabel);
        add(iefActivityBar);

        //activate the thread to run the activityBar
        (new Thread(iefActivityBar)).start();

    }
}
