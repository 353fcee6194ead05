/*
 * Shows a wipe transition and a loading message while a background thread builds the next screen.
 * MainCanvas.changeState makes this the current screen, and paint runs ScreenEffect until the wipe
 * completes. After that, paint draws the text and calls inti, which starts the loader thread once.
 * The thread destroys the previous screen, initialises the target step by step and sets isLoad.
 * logic then calls MainCanvas.nextScreen and resets this object through destroy, so the single
 * instance can be reused for the next change.
 */
package com;

import com.util.Tools;

import javax.microedition.lcdui.Graphics;

public final class LoadScreen implements IScreen {
    /**
     * Wipe style, 0 to 2, chosen at random and used by ScreenEffect.
     */
    private int EffectIndex;

    /**
     * Grows by one per frame while the wipe runs; the wipe ends when it reaches 8.
     */
    private int TransitionTimer;

    private boolean Transition;

    private boolean effctOK;
    
    private String[] tip;
    
    private int tipIndex;

    public LoadScreen() {
        EffectIndex = Tools.getRand(3);
      
        tipIndex = Tools.getRand(7);
    }

    /**
     * Step counter passed to the inti loops; reset to 0 between building gameScreen and
     * nextScreen.
     */
    int number;

    /**
     * Written by the loader thread and read by logic on the frame thread.
     */
    boolean isLoad;

    private boolean loadStarted = false;

    /**
     * Grows by 2 per frame, so value % 3 cycles 0, 2, 1: the short text shows on one frame in
     * three.
     */
    private int value;

    /**
     * Returns true only on the first call after destroy; the loadStarted latch stops paint, which
     * calls this every frame, from starting a second loader thread.
     */
    public boolean inti(int i) {
        if (loadStarted) {
            return false;
        }

        loadStarted = true;
        new Thread() {

            public void run() {
                if (MainCanvas.upScreen != null) {
                    MainCanvas.upScreen.destroy();
                }
                MainCanvas.upScreen = null;
                System.gc();
                // LOADGAME builds gameScreen first. UNTILGAME drops it, so MainCanvas.nextScreen
                // installs the target directly instead of inside the container.
                switch (MainCanvas.intiGame) {
                case MainCanvas.LOADGAME:
                    while (!MainCanvas.gameScreen.inti(number)) {
                        number++;
                    }
                    number = 0;
                    break;

                case MainCanvas.UNTILGAME:
                    MainCanvas.gameScreen = null;
                    break;
                }

                while (!MainCanvas.nextScreen.inti(number)) {
                    number++;
                }
                isLoad = true;
            }
        }.start();
        return true;
    }

    /**
     * Logic only runs once ScreenEffect has turned LogicRender back on.
     */
    public void logic() {
        value += 2;
        
        if (isLoad) {
            MainCanvas.nextScreen();
            destroy();
        }
    }

    public void paint(Graphics g) {
        if (!effctOK) {
            ScreenEffect(g);
        }else{
            g.fillRect(0, 0, MainCanvas.SCREEN_WIDTH, MainCanvas.SCREEN_HEIGHT);
            if(value % 3 == 0)
                Tools.drawStringShadow(g, 0, 0xffffff ,"加载中。" , 90, 290, 100,  16, 0);
            else
                Tools.drawStringShadow(g, 0, 0xffffff ,"加载中。。。" , 90, 290, 100,  16, 0);
            inti(0);
        }
    }

    public void destroy() {
        EffectIndex = Tools.getRand(3);
       
        number = 0;
        tipIndex = Tools.getRand(7);
        isLoad = false;
        loadStarted = false;
        value = 0;
        Transition = false;
        effctOK = false;
        
    }

    public boolean keyPressedItem(int keyCode) {
        return false;
    }

    public boolean keyRepeatedItem(int keyCode) {
        return false;
    }

    public boolean pointerPressedItem(int x, int y) {
        return false;
    }

    /**
     * Draws a 16 by 21 grid of black cells centred at (i*16+8, j*16+8) with side
     * 2*TransitionTimer. At timer 8 the side is 16, the cells touch and cover 256 by 336, beyond
     * the 240 by 320 screen. Case 1 uses full-height columns and case 2 full-width rows.
     */
    public void ScreenEffect(Graphics g) {
        g.setColor(0x000000);
        if (!Transition) {
            TransitionTimer++;
        }
        switch (EffectIndex) {
        case 0:
            if (!Transition) {
                for (int j = 20; j >= 0; j--)
                    for (int i = 15; i >= 0; i--)
                        g.fillRect((i << 4) + 8 - TransitionTimer, (j << 4) + 8
                                - TransitionTimer, TransitionTimer << 1,
                                TransitionTimer << 1);
                if (TransitionTimer << 1 >= 16) {
                    TransitionTimer = 0;
                    Transition = true;
                    effctOK = true;
                }
            }
            break;
        case 1:
            if (!Transition) {
                for (int j = 20; j >= 0; j--)
                    for (int i = 15; i >= 0; i--)
                        g.fillRect((i << 4) + 8 - TransitionTimer, (j << 4) + 8
                                - TransitionTimer, TransitionTimer << 1, MainCanvas.SCREEN_HEIGHT);
                if (TransitionTimer << 1 >= 16) {
                    TransitionTimer = 0;
                    Transition = true;
                    effctOK = true;
                }
            }
            break;
        case 2:
            if (!Transition) {
                for (int j = 20; j >= 0; j--)
                    for (int i = 15; i >= 0; i--)
                        g.fillRect((i << 4) + 8 - TransitionTimer, (j << 4) + 8
                                - TransitionTimer, 480, TransitionTimer << 1);
                if (TransitionTimer << 1 >= 16) {
                    TransitionTimer = 0;
                    Transition = true;
                    effctOK = true;
                }
            }
            break;

        }
        // changeState switched logic off, so this lets logic, and with it the load check, resume.
        if (Transition) {

            MainCanvas.setLogicRender(true);
        }
    }

    
}
