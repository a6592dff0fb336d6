package com.calnera.MCADIntegration.client.progressbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;

/**
 *
 * Builds the progress bar cosumed in the modal html dialogs
 *
 */
 
public class IEFProgressBar extends Panel{

	//Label object to display the text for the progress bar
	private Label progressBarLabelObject = null;
    
    //Label for the progress bar
    private String progressBarLabel = null;
    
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
    
    public static final String META_DATA = "MetaData";
    public static final String FILE_TRANSFER = "FileTransfer";
    
    /*
    * The constructor for building the progess bar
     *@param progressBarTitle title of this progress bar
     *@param progressBarLabel label of this progress bar which is displayed prominantly
    * for elements loaded for this element type
     *@param progressBarMaxCount an integer representing max count of the objects loaded
    *of this type
     *@param progressBarLength an integer representing length of the progress bar
     *@param progressBarHeight an integer representing height of the progress bar
    */
    public IEFProgressBar(String progressBarTitle, String progressBarLabel, int progressBarMaxCount,
                                   int progressBarLength, int progressBarHeight){

        //Construct a new Label for this bar
        progressBarLabelObject = new Label(progressBarLabel);
        this.progressBarLabel = progressBarLabel;
       
        //Initialize member variables to passed values
        this.progressBarMaxCount = progressBarMaxCount;
        this.progressBarLength = progressBarLength;
        this.progressBarHeight = progressBarHeight;

        //Set the progress bar name
        this.setName(progressBarTitle);

        //Set this layout to null as we will be using it for placing the label at the top
        //and progress bar below it
        setLayout(null);

        //Set the color for the panel
        setBackground(colorBackGround);

    }

    /**
     * If no elements got processed, call this function passing currentCount as 0
     *
     *@param currentCount to update the progress bar
     *@param progressMessage this message is displayed to the user
     */

	public void updateProgressBar(int currentCount, String progressMessage)
    {
        //Handles the case when one or more elements fail to process and are skipped.
        if (currentCount < 0)
        {
            //A negative count fills the progress bar completely.
            currentCount = progressBarMaxCount;
        }
        else if ((progressBarMaxCount > 1) && (currentCount == progressBarMaxCount))
        {
            //Keep the bar one step short of full until a negative count is passed.
            currentCount--;
        }
    
        // A progressBarMaxCount of 0 throws ArithmeticException here. Example: 3 of 10 gives 30,
        // and because the division is integer, 1 of 3 gives 33.
        progressBarPercent = ((currentCount * 100)/progressBarMaxCount);
        progressBarLabelObject.setText(progressBarLabel + " : " + currentCount  +" / " + progressBarMaxCount + " " + progressMessage);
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

        //Fill the blocks for the progress bar made of individual count filled so far

        //Set the blue color
        g.setColor(colorBarBlock);
        
        //Draw all the blocks of bar in a loop
        for(int blockStart = 0; blockStart < BarPixelWidth;
                             blockStart = blockStart + filledBlockWidth + blankBlockWidth)
            g.fillRect(blockStart, 0, filledBlockWidth, FrameDimension.height);

        //Draw the enclosing border for the progress bar
        g.setColor(colorBarBorder);
        g.drawRect(0, 0, FrameDimension.width - 1, FrameDimension.height - 1);

        //Set the % label for the progress bar
        Font font = g.getFont();
        // Above half full the text sits mostly over the blue blocks, so it is drawn in white to
        // stay readable; otherwise it is drawn in black on the gray background.
        if(progressBarPercent > 50)
        g.setColor(Color.white);
        else
            g.setColor(Color.black);

        //Set the font as bold 
        g.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
        // The metrics come from the original font, not the bold one, so the measured width can be
        // slightly smaller than the drawn text and the centering shifts a little.
        FontMetrics metrics = g.getFontMetrics(font);
        String label = String.valueOf(progressBarPercent + " %");
        int BarPercentLabelPixelWidth = metrics.stringWidth(label);

        //Set the percent label center aligned to progress bar
        g.drawString(label,(FrameDimension.width - BarPercentLabelPixelWidth) / 2,
                                                                (FrameDimension.height / 2) + 4);

    }

    /*
     *Consume the close event of the modal frame
    */
    public boolean handleEvent(Event event){
        // Returning true consumes the window-close event, so the bar cannot be dismissed from
        // here.
        if (event.id == Event.WINDOW_DESTROY){
            return true;
        }
        return super.handleEvent(event);
    }

    public Label getProgressBarLabel(){
        return progressBarLabelObject;
    }
}
