package com.menu;

import com.MainCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Splash shown before the main menu; it ends by itself after about two seconds.
 */
final class Logo {
    private static final int TICKS = 25;

    boolean End;

    private int tick;

    void logic() {
        if (++tick >= TICKS)
            End = true;
    }

    void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
    }

    /** The splash holds no images, so there is nothing to release. */
    void destory() {
    }
}
