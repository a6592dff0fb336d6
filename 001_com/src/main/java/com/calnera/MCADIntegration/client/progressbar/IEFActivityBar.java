package com.calnera.MCADIntegration.client.progressbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;

/**
 *
 * Builds the progress bar cosumed in the modal html dialogs
 *
 */
 
public class IEFActivityBar extends Panel implements Runnable{

	//Label object to display the text for the progress bar
	private Label progressBarLabelObject = null;
    
    //To stop the thread
    private boolean releaseThread = false;
    
    //Maximum element count for the element type
    private int progressBarMaxCount = 0;

    //Percent of progress for this element type
    private int progressBarPercent = 0;

    //Progress bar length in pixels
    private int progressBarLength = 30;

    //progress bar height in pixels
    private int progressBarHeight = 10;

    //Color codes 
    private final Color colorBackGround = Color.lightGray;
    private final Color colorBarBlock = Color.blue;
    private final Color colorBarBorder = Color.black;

    //Width of the each progress block
    private int filledBlockWidth = 15;
    
    //Width of the each blank block
    private int blankBlockWidth = 3;
    
    /*
    * The constructor for building the progess bar
    *
     *@param progressBarLabel label of this progress bar which is displayed prominantly
    * for elements loaded for this element type
     *@param progressBarMaxCount an integer representing max count of the objects loaded
    *of this type
     *@param progressBarLength an integer representing length of the progress bar
     *@param progressBarHeight an integer representing height of the progress bar
    */
    public IEFActivityBar(String progressBarLabel, int progressBarMaxCount,
                                   int progressBarLength, int progressBarHeight){

        //Construct a new Label for this bar
        progressBarLabelObject = new Label(progressBarLabel);

        //Initialize member variables to passed values
        this.progressBarMaxCount = progressBarMaxCount;
        this.progressBarLength = progressBarLength;
        this.progressBarHeight = progressBarHeight;

        //Set the progress bar name
        this.setName(progressBarLabel);

        //Set this layout to null as we will be using it for placing the label at the top
        //and progress bar below it
        setLayout(null);

        //Set the color for the panel
        setBackground(colorBackGround);

    }

    /**
     * excecute of thread to update progress bar
     *
     *
     */
    public void run(){

        // The bar loops as an activity indicator: the count climbs to progressBarMaxCount and then
        // wraps back to 0, so it shows motion, not real progress.
        int currentCount = 0;
        // releaseThread is set to true when the thread is interrupted, which ends the loop.
        while(!releaseThread){
            if(currentCount >= progressBarMaxCount)
                currentCount = 0;
            else
                currentCount++;

            // An interrupt during sleep ends the loop; any other exception here is printed and the
            // loop goes on, so the thread is not ended by errors.
            try{

                    updateProgressBar(currentCount);
                    Thread.sleep(200);
                
            }catch(InterruptedException interruptedException){
                releaseThread = true;
            }catch(Exception exception){
                System.out.println("Error while executing ActivityBar. Error :"+ exception.getMessage());
            }
        }

    }
    
    /*
     *Method which is called to update the progress bar, called from thread
     *by sending currentCount of elements finished processed
     *
     *@param currentCount the number of elements of that type already processed
    */
    private void updateProgressBar(int currentCount){

        // progressBarMaxCount must not be 0 or this divides by zero. With a maximum of 100,
        // currentCount maps directly to the percent.
        progressBarPercent = ((currentCount * 100)/progressBarMaxCount);
     
        //Repaint this progress bar component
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
        
        //Calculate the pixel width of the progress bar
        int BarPixelWidth = (FrameDimension.width * progressBarPercent) / 100;

        //Fill the blocks for the progress bar made of individual count filled so for
        //Set the blue color
        g.setColor(colorBarBlock);
        
        //Draw all the blocks of bar in a loop
        for(int blockStart = 0; blockStart < BarPixelWidth;
                             blockStart = blockStart + filledBlockWidth + blankBlockWidth)
            g.fillRect(blockStart, 0, filledBlockWidth, FrameDimension.height);

        //Draw the enclosing border for the progress bar
        g.setColor(colorBarBorder);
        // The border is one pixel narrower and shorter than the panel so that its right and bottom
        // edges fall inside the visible area.
        g.drawRect(0, 0, FrameDimension.width - 1, FrameDimension.height - 1);

    }

    public Label getProgressBarLabel(){
        return progressBarLabelObject;
    }
}
