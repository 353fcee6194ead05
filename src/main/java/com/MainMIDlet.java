/*
 * Entry point. The constructor creates the canvas, shows it and keeps a static reference so
 * MainCanvas.quitGame can call destroyApp. pauseApp clears held directions, pauses the game and
 * records the last pressed key code in pauseKey.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet {
    public static MainMIDlet midlet;
    public static Display display;
    public MainCanvas game;
    public static String qqaddr;
    public static String[] url;

    public MainMIDlet() {
        // Reset before the canvas exists so its first showNotify does not pause the game.
        MainCanvas.hasBeenShown = false;
        game = new MainCanvas();
        display = Display.getDisplay(this);
        display.setCurrent(game);
        midlet = this;
    }

    protected final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public static int pauseKey = -3;

    protected final void pauseApp() {
        MainCanvas.isUpPress = false;
        MainCanvas.isRightPress = false;
        MainCanvas.isLeftPress = false;
        MainCanvas.isDownPress = false;
        MainCanvas.setKeyRender(false);
        MainCanvas.stopGame();
        pauseKey = MainCanvas.stopKey;
    }

    protected final void startApp() {}
}
