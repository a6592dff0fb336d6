/*
 * Draws an indeterminate activity indicator. The run method, executed on its own thread, steps a
 * counter up to the max count and then wraps it back to 0, sleeping 200 ms between steps. Each
 * step recomputes the percent and asks AWT to repaint. paint turns that percent into a row of
 * spaced blue blocks inside a black border.
 */
package com.calnera.MCADIntegration.client.progressbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;

/**
 * Panel that loops a bar from empty to full until releaseThread is set; releaseThread is set when
 * the running thread is interrupted, so the loop runs until then.
 */
public class IEFActivityBar extends Panel implements Runnable {

    /**
     * Label holding the bar's name. The panel never adds it to itself; getProgressBarLabel hands
     * it out so the enclosing container can place it.
     */
    private Label progressBarLabelObject = null;

    private boolean releaseThread = false;

    private int progressBarMaxCount = 0;

    private int progressBarPercent = 0;

    private final Color colorBackGround = Color.lightGray;

    private final Color colorBarBlock = Color.blue;

    private final Color colorBarBorder = Color.black;

    /**
     * Each block is 15 px wide and followed by a 3 px gap, so blocks start every 18 px.
     */
    private int filledBlockWidth = 15;

    private int blankBlockWidth = 3;

    public IEFActivityBar(String name, int progressBarMaxCount, int width, int height) {
        this.progressBarLabelObject = new Label(name);
        this.progressBarMaxCount = progressBarMaxCount;
        setName(name);
        setLayout(null);
        setBackground(colorBackGround);
    }

    public void run() {
        int progressCounterValue = 0;
        while (!releaseThread) {
            // With a max of 100 the counter runs 1, 2, ..., 100, then 0. A full cycle is 101 steps
            // of 200 ms, about 20 s.
            if (progressCounterValue >= progressBarMaxCount) {
                progressCounterValue = 0;
            } else {
                progressCounterValue++;
            }
            try {
                updateProgressBar(progressCounterValue);
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                releaseThread = true;
            } catch (Exception ex) {

                System.out.println("Error while executing ActivityBar. Error :" + ex.getMessage());
            }
        }
    }

    private void updateProgressBar(int progressCounterValue) {
        // Integer math: counter 37 of max 100 gives 37. A max count of zero makes this division
        // throw ArithmeticException, which the generic catch in run prints.
        progressBarPercent = (progressCounterValue * 100) / progressBarMaxCount;
        repaint();
    }

    public void paint(Graphics graphics) {
        Dimension size = size();
        int width = (size.width * progressBarPercent) / 100;

        graphics.setColor(colorBarBlock);
        // Blocks start at 0, 18, 36, ... while the start is below the filled width. At 50% of 380
        // px (190 px), eleven blocks are drawn; the last starts at 180 and reaches 195.
        for (int progressCounterValue = 0; progressCounterValue < width; progressCounterValue = progressCounterValue + filledBlockWidth + blankBlockWidth) {
            graphics.fillRect(progressCounterValue, 0, filledBlockWidth, size.height);
        }

        graphics.setColor(colorBarBorder);
        graphics.drawRect(0, 0, size.width - 1, size.height - 1);
    }

    public Label getProgressBarLabel() {
        return progressBarLabelObject;
    }
}
