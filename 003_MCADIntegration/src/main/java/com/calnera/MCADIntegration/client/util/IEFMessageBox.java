/*
 * Shows a modal AWT dialog with a message and a row of caller-named buttons, and records which
 * button was pressed. The constructor builds the dialog, using either a plain bold Label or the
 * inner MultiLineLabel, which word-wraps long text to a width derived from font metrics.
 * createMessage then shows it. Each button's listener stores its label as the confirmation and
 * disposes the dialog, so getConfirmation read after the dialog closes returns the chosen label.
 */
package com.calnera.MCADIntegration.client.util;

import com.calnera.MCADIntegration.client.DSCClientContext;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class IEFMessageBox implements ActionListener
{
    Frame frame = null;
    Dialog msgbox = null;
    MultiLineLabel msglabel = null;
    public Object lock = new Object();
    /**
     * Holds the label of the pressed button; it stays null until a button is pressed.
     */
    private String confirmation=null;
    public DSCClientContext clientContext=null;
    public static IEFMessageBox message=null;

    private final Color backGroundColor = Color.getColor("FFFFCC");
    private final Color buttonBackGroundColor = Color.getColor("000111");
    private final Color textColor = Color.getColor("000000");

    /**
     * Builds the dialog but does not show it; createMessage must be called next. Buttons appear
     * left to right in the order of buttonTexts.
     */
    public IEFMessageBox(DSCClientContext clientContext, Frame parent, String message, boolean useMultiLineLable, String buttonTexts[]){
        this.clientContext=clientContext;
    	msgbox = new Dialog(parent, getStringResource("mcadIntegration.engine.messagebox.title"), true);
    	msgbox.setLayout(new BorderLayout());
    	
    	if(useMultiLineLable)
    	{
	    	initMsglabel(message);
	    	msgbox.add("North",msglabel);
    	}
    	else
    	{
	    	// The single-line path shows the whole message on one row, made bold from the label's
	    	// current font or a 12-point SansSerif fallback.
	    	Label msglabel = new Label(message);
	    	msgbox.add("North",msglabel);
	    	Font font = msglabel.getFont();

	    	if (font != null)
	    		msglabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
	    	else
	    		msglabel.setFont(new Font("SansSerif", Font.BOLD, 12));
    	}
    	
        Panel panel = new Panel();
        panel.setLayout(new FlowLayout());
        panel.setBackground(backGroundColor);

        Button buttons[] = new Button[buttonTexts.length];
        String nbuttonTexts[] = new String[buttonTexts.length];
        for(int i=0; i<buttons.length; i++)
        {
        	nbuttonTexts[i] = buttonTexts[i];
            buttons[i] = new Button(nbuttonTexts[i]);
            initButtons(buttons[i]);
            panel.add(buttons[i]);
        }
        msgbox.add("South", panel);        
    }

    private void initButtons(Button button)
    {
        button.setPreferredSize(new Dimension(70, 25));
        button.setBackground(buttonBackGroundColor);
        button.setForeground(textColor);
        button.setFont(new Font("SansSerif", Font.BOLD, 12));
        // Every button shares this behaviour: it records its own label and then closes the dialog.
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {   
            	setConfirmation(((Button)e.getSource()).getLabel()); //to get the label from button pressed
                msgbox.dispose();
            }
        });
    }

    /**
     * The dialog is placed with its corner one third of the way into the screen and sized by pack.
     * Because it is modal, setVisible blocks until a button disposes it.
     */
    public void createMessage()
    {
    	Dimension screenSize = msgbox.getToolkit().getScreenSize();
    	msgbox.setLocation(screenSize.width/3, screenSize.height/3);
        msgbox.pack();
        msgbox.setResizable(false);
    	msgbox.toFront();
    	msgbox.setAlwaysOnTop(true);
        msgbox.setVisible(true);
    }

    /**
     * Disposes frame only when it has been set.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(frame != null)
            frame.dispose();
    }

    private void initMsglabel(String message){
    	// A wrap width of 50 columns is used instead of the 40-column default.
    	msglabel = new MultiLineLabel(message, 50);
    	Font font = msglabel.getFont();
    	if (font != null)
    		msglabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
    	else
    		msglabel.setFont(new Font("SansSerif", Font.BOLD, 12));
    }

    class MultiLineLabel extends Canvas {
    	    String label;     // The label
    	    String[] lines;   // The label, broken into lines
    	    int rows = 1;     // How many lines
    	    int cols = 40;    // The preferred width (for preferredSize())
    	    int margin = 6;   // Extra space around the drawn label
    	    int rowHeight;    
    	    int lineAscent;   
    	    int maxWidth;   

    	    public MultiLineLabel(String label) { this.label = label; }

    	    public MultiLineLabel(String label, int cols) {
    	        if (cols > 0) this.cols = cols;
    	        this.label = label;
    	    }

    	    /**
    	     * maxWidth is the width of "X" times (cols + 5); for example, with cols 50 and a
    	     * 7-pixel "X" it is 385 pixels. Without font metrics the previous values are kept.
    	     */
    	    protected void measure() {
    	        FontMetrics fm = this.getFontMetrics(this.getFont());
    	        if (fm == null) return;
    	        this.rowHeight = fm.getHeight();
    	        this.lineAscent = fm.getAscent();
    	        this.maxWidth = fm.stringWidth("X")*(this.cols + 5);
    	    }

    	    private int stringWidth(String l) {
    	        FontMetrics fm = this.getFontMetrics(this.getFont());
    	        if (fm == null)
    	            return 0;
    	        else
    	            return fm.stringWidth(l);
    	    }

    	    public Font getFont()
    	    {
    	        return super.getFont();
    	    }
	    	    
    	    public void setFont(Font f){
    	        super.setFont(f);
    	        this.repaint();
    	    }

    	    /**
    	     * Measuring waits until the native peer exists, because font metrics are taken from
    	     * the component.
    	     */
    	    public void addNotify() {
    	        super.addNotify();
    	        this.measure();
    	    }

    	    /**
    	     * The margin is added on both sides; for example, maxWidth 385 and 3 rows of 15 pixels
    	     * give 397 by 57.
    	     */
    	    public Dimension getPreferredSize() {
    	        if (this.lines == null) this.setText(this.label);
    	        return new Dimension(this.maxWidth + 2*this.margin,
    	                this.rows * this.rowHeight + 2*this.margin);
    	    }

    	    public Dimension getMinimumSize() {
    	        if (this.lines == null) this.setText(this.label);
    	        return new Dimension(this.maxWidth, this.rows*this.rowHeight);
    	    }

    	    public void setText(String label) {
    	        this.label = label;
    	        this.parseLabel();
    	    }

    	    /**
    	     * Rebuilds lines and rows from label. Lines that fit are kept whole, and longer lines
    	     * are wrapped at spaces. Measuring first makes maxWidth match the current font.
    	     */
    	    private void parseLabel() {
    	        List<String> list = new ArrayList<String>();
				StringBuffer line = new StringBuffer("");
				StringTokenizer wtok;
				String word;
    	        	this.measure();
	        	this.rows = 0;
				// Consecutive newlines count as a single delimiter, so empty lines in the message
				// produce no rows.
				StringTokenizer tok = new StringTokenizer(this.label, "\n", false);
				while (tok.hasMoreTokens()){
    	               String currLine = tok.nextToken();
    	               // non-breaking length
    	               if (this.stringWidth(currLine) <= this.maxWidth)
					{
						this.rows++;
						list.add(currLine);
						continue;
    	               }

					// look for word breaks
					wtok = new StringTokenizer(currLine, " ", false);
					while (wtok.hasMoreTokens())
					{
						word = wtok.nextToken();
						// A word starts a new row when adding it would pass maxWidth. Each word
						// keeps a trailing space, which counts toward the measured width.
						if ((this.stringWidth(line.toString()) + this.stringWidth(word)) > this.maxWidth)
						{
    					  	this.rows++;
							list.add(line.toString());
							line.setLength(0);
							line.append(word + " ");
						}
						else
						{
							line.append(word + " ");
						}
					}
					if (line.length() > 0)
					{
						this.rows++;
						list.add(line.toString());
						// This blank entry is added to the list and counted in rows, and paint
						// draws only rows entries.
						this.rows++;
						list.add("");
						line.setLength(0);
					}
				}
    	        this.lines = new String[list.size()];
    	        list.toArray(this.lines);
    	    }

    	    public void paint(Graphics g)
    	    {
    	        // Re-parses on every paint, so wrapping follows the current font and label.
    	        this.setText(label);
    	        
    	        Dimension d = this.getSize();
    	        // Figure out where the first line of text should go
    	        int y = this.lineAscent + (d.height - this.rows*this.rowHeight)/2;    	        
    	        int i=0;
    	        while(i<this.rows)
    	        {
    	        	g.setColor(textColor);
    	            g.drawString(this.lines[i], this.margin, y);
    	            i++;
    	            y += this.rowHeight;
    	        }    	        
    	    }
    	}

	/**
	 * @return Returns the confirmation.
	 */
	public String getConfirmation() 
	{
			return confirmation;
	} 
	/**
	 * @param confirmation The confirmation to set.
	 */
	public void setConfirmation(String confirmation) 
	{
			this.confirmation = confirmation;
	}
	
    /**
     * Get the resource string for a given key from the client context's resource bundle.
     *
     * @param key     A <code>String</code> object.
     * @return        A <code>String</code> object.
     */
    public String getStringResource(String key){
        return this.clientContext.getResourcebundle().getString(key);
    }  

}
