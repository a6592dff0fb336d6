/*
 * Shows determinate progress as a panel with a companion label. The owner calls updateProgressBar
 * with a count and a units string; it clamps the count, stores the percent, rewrites the label as
 * "label : count / max units" and requests a repaint. paint draws the percent as spaced blue
 * blocks, then a border, then a centered percentage text. The label is created here but placed by
 * whoever adds the bar to a container, through getProgressBarLabel.
 */
package com.calnera.MCADIntegration.client.progressbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;

public class IEFProgressBar extends Panel {

    private Label progressBarLabelObject = null;

    private String progressBarLabel = null;

    private int progressBarMaxCount = 0;

    private int progressBarPercent = 0;

    private final Color colorBackGround = Color.lightGray;

    private final Color colorBarBlock = Color.blue;

    private final Color colorBarBorder = Color.black;

    private int filledBlockWidth = 15;

    private int blankBlockWidth = 3;

    /**
     * Same values as IEFProgressWindow.TYPE_META_DATA and TYPE_FILE_TRANSFER, which that class
     * uses as bar names.
     */
    public static final String META_DATA = "MetaData";

    public static final String FILE_TRANSFER = "FileTransfer";

    public IEFProgressBar(String name, String label, int progressBarMaxCount, int width, int height) {
        progressBarLabelObject = new Label(label);
        progressBarLabel = label;
        this.progressBarMaxCount = progressBarMaxCount;
        setName(name);
        setLayout(null);
        setBackground(colorBackGround);
    }

    public void updateProgressBar(int progressCounterValue, String units) {
        // A negative count means finished and shows the full max. A count equal to the max is held
        // one short when max exceeds 1. With max 4, -1 becomes 4 (100 %) and 4 becomes 3 (75 %);
        // with max 1, a count of 1 stays 1 (100 %).
        if (progressCounterValue < 0)
            progressCounterValue = progressBarMaxCount;
        else if (progressBarMaxCount > 1 && progressCounterValue == progressBarMaxCount)
            progressCounterValue--;
        // A max of zero makes this division throw ArithmeticException.
        progressBarPercent = (progressCounterValue * 100) / progressBarMaxCount;
        progressBarLabelObject.setText(progressBarLabel + " : " + progressCounterValue + " / "
                + progressBarMaxCount + " " + units);
        repaint();
    }

    public void paint(Graphics graphics) {
        Dimension size = size();
        int width = (size.width * progressBarPercent) / 100;
        graphics.setColor(colorBarBlock);
        for (int progressCounterValue = 0; progressCounterValue < width; progressCounterValue = progressCounterValue
                + filledBlockWidth + blankBlockWidth)
            graphics.fillRect(progressCounterValue, 0, filledBlockWidth, size.height);

        graphics.setColor(colorBarBorder);
        graphics.drawRect(0, 0, size.width - 1, size.height - 1);
        Font font = graphics.getFont();
        if (progressBarPercent > 50)
            // White color for the percentage if more than 50%
            graphics.setColor(Color.white);
        else
            graphics.setColor(Color.black);
        
        graphics.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
        FontMetrics fontMetrics = graphics.getFontMetrics(font);
        String percent = String.valueOf(progressBarPercent + " %");
        int percentStringWidth = fontMetrics.stringWidth(percent);
        // Centers the text horizontally. The baseline at height/2 + 4 (11 px for a 15 px bar) puts
        // the text roughly mid-bar.
        graphics.drawString(percent, (size.width - percentStringWidth) / 2, size.height / 2 + 4);
    }

    public boolean handleEvent(Event event) {
        // Events whose id is 201 are consumed by returning true without default handling; every
        // other event goes to Panel's handler.
        if (event.id != 201)
            return super.handleEvent(event);
        else
            return true;
    }

    /**
     * The label is not added to this panel; the caller places it, as IEFProgressWindow does just
     * above the bar.
     */
    public Label getProgressBarLabel() {
        return progressBarLabelObject;
    }
}
