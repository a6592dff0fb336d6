/*
 * Standalone frame that shows a looping, indeterminate fill bar. run, meant for its own thread,
 * bumps the counter every 20 ms and repaints until stopProgressBar sets the flag; it then disposes
 * the frame. Closing the window disposes it and tells the registered listener to cancel.
 */
package com.calnera.MCADIntegration.client.progressbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;

public class IEFSimpleProgressBar extends Frame implements Runnable {

    private boolean releaseThread = false;

    private int Count, Max;

    private IEFProgressBarListener progressBarListener = null;

    public IEFSimpleProgressBar(String progressBarLabel, int maxCount) {
        super(progressBarLabel);
        Count = 0;
        Max = maxCount;
        setResizable(false);
        setLayout(null);
        // Creates the peer first so that insets() reports the real border sizes, which are used to
        // size the client area to 250 x 15.
        addNotify();
        resize(insets().left + insets().right + 250, insets().top + insets().bottom + 15);
    }

    public void setListener(IEFProgressBarListener listener) {
        progressBarListener = listener;
    }

    public void run() {
        while (!releaseThread) {
            try {
                updateProgress();
                Thread.sleep(20);
            } catch (Exception ex) {
                System.out.println("[IEFJSThread.run] Exception:" + ex.getMessage());
            }
        }
        dispose();
    }

    public void stopProgressBar() {
        releaseThread = true;
    }

    public void showDialog() {
        this.move(100, 100);
        this.toFront();
        super.show();
    }

    public void updateProgress() {
        Count++;
        // Count wraps to 0 on reaching Max, without a repaint on that tick. With Max 50, one sweep
        // takes 50 ticks, about 1 s.
        if (Count == Max) {
            Count = 0;
        } else {
            repaint();
        }
    }

    public void paint(Graphics graphics) {
        Dimension size = size();
        double progressPercent = Count * 100.0 / Max;
        // Fill width is proportional to Count: with Count 25 of Max 50, half the frame width is
        // filled.
        int width = size.width * Count / Max;
        graphics.setColor(new Color(67, 7, 167));
        graphics.fillRect(0, 0, width, size.height);
    }

    public boolean handleEvent(Event evt) {
        switch (evt.id) {
        case Event.WINDOW_DESTROY:
            dispose();
            // The listener is optional; without one, closing only disposes the frame.
            if (progressBarListener != null) {
                progressBarListener.cancelPageCreation();
            }
            return true;
        default:
            return super.handleEvent(evt);
        }
    }

}
