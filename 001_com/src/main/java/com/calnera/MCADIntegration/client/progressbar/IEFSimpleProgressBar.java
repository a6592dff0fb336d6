package com.calnera.MCADIntegration.client.progressbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;

/**
 *
 * Builds the progress bar cosumed in the modal html dialogs
 *
 */

public class IEFSimpleProgressBar extends Frame implements Runnable {

   
    //To stop the thread
    private boolean releaseThread = false;

	//Count of the elements finished loaded for the element type
    private int Count;

    //Maximum element count for the element type
    private int Max;

	//	Reference to interface listener 
	private IEFProgressBarListener progressBarListener = null;
    
    /*
    * The constructor
    *
     *@param Title title of this progress bar which is displayed prominantly
    * for elements loaded for this element type
    *@param iTotalItems an integer representing max count of the objects loaded
    *of this type
    */
    public IEFSimpleProgressBar(String Title, int iTotalItems){

        //Set the modal frame title
        super(Title);

        //Initialize member variables
        Count = 0;
        Max = iTotalItems;

        //Disable resizing
        setResizable(false);

        //No layout manager
        setLayout(null);

        // addNotify creates the native peer first, so that insets() returns the real border sizes
        // before the resize that follows.
        addNotify();
    	// The frame is sized so that the client area comes out exactly 250 x 15 after adding the
    	// window borders.
    	resize(insets().left + insets().right + 250,insets().top + insets().bottom + 15);

        
    }

	/**
	 * listener when cancel event is called
	 * @param progressBarListener
	 */
    public void setListener(IEFProgressBarListener progressBarListener){

    	this.progressBarListener = progressBarListener;
    
    }
    
    /**
     * excecute of thread to update progress bar
     * @see java.lang.Runnable#run()
     */
    public void run(){

        while(!releaseThread){

            try{

                    updateProgress();
                    // The 20 ms sleep sets the animation speed. The loop ends only after
                    // stopProgressBar, and then the frame is disposed.
                    Thread.sleep(20);
                
            }catch(Exception exception){
                System.out.println("[IEFJSThread.run] Exception:" + exception.getMessage());
                
            }
        }

		dispose();

    }

    /**
     * kill the thread on differnt action
     */
    public void stopProgressBar(){
    
    	releaseThread = true ;
    
    }
    
    /*
    * Set up the modal dialog and display it
    */

    public void showDialog(){
        move(100, 100);
        toFront();
        super.show();
    }


    /*
     *Advances the progress by one step, wrapping back to 0 when Max is reached
     */

    public void updateProgress(){

        Count ++;

        // Count wraps to 0 on reaching Max and skips the repaint for that step. A Max of 0 or less
        // never matches, so Count keeps climbing.
        if(Count == Max)
            Count =0;
        else
            repaint();
    }

    /*
     *Method which will be called by AWT when it needs to paint the component
     *
     *@param g Graphic instance to paint
    */
    public void paint(Graphics g){

        //Get the dimension of the modal frame
        Dimension FrameDimension = size();
        
        //Calculate the percent of current elements loaded
        double PercentComplete = ((double)Count * 100)/(double)Max;
        
        //Calculate the pixel width of the progress bar
        int BarPixelWidth = (FrameDimension.width * Count )/Max;				                         		
		
        g.setColor(new Color(0x4307A7));
        // Max must not be 0, or the width calculation above divides by zero.
        g.fillRect(0, 0, BarPixelWidth, FrameDimension.height);
        

    }

    /*
     *Consume the close event of the modal frame
    */
    public boolean handleEvent(Event event){
    
        if (event.id == Event.WINDOW_DESTROY){
        	// Closing the window disposes the frame and tells the listener, if one is set, to
        	// cancel. The animation thread itself is not stopped by this.
        	dispose();
			if(progressBarListener != null){
				progressBarListener.cancelPageCreation();
			}
            return true;
            
        }        
        return super.handleEvent(event);
        
    }
}
