/*
 * The contract every screen meets so MainCanvas can drive it: inti is called with a rising step
 * number until it returns true, logic and paint run once per frame, the key and pointer hooks
 * receive the GAME_KEY codes below, and destroy releases the screen when it is replaced.
 */
package com;

import javax.microedition.lcdui.Graphics;

public interface IScreen {

    /**
     * Codes that MainCanvas.getKey maps raw key codes to; MainCanvas also passes -1 when input is
     * disabled and -2 when no key is held.
     */
    public final static int GAME_KEY_0 = 1;/* 数字键*/

    public final static int GAME_KEY_1 = 2;/* 数字键*/

    public final static int GAME_KEY_3 = 4;/* 数字键*/

    public final static int GAME_KEY_5 = 6;/* 数字键*/

    public final static int GAME_KEY_7 = 8;/* 数字键*/

    public final static int GAME_KEY_9 = 10;/* 数字键*/

    public final static int GAME_KEY_POUND = 11;/* 数字键井号键*/

    public final static int GAME_KEY_STAR = 12;/* 数字键星号键*/

    public final static int GAME_KEY_UP = 13;/* 上方向键*/

    public final static int GAME_KEY_DOWN = 14;/* 下方向键*/

    public final static int GAME_KEY_LEFT = 15;/* 左方向键*/

    public final static int GAME_KEY_RIGHT = 16;/* 右方向键*/

    public final static int GAME_KEY_A = 17;/* 左键 */
    public final static int GAME_KEY_B = 18;/* 右键 */
    public final static int GAME_KEY_C = 19;/* FIREkey */


    /**
     * Called repeatedly with i = 0, 1, 2, ... until it returns true, so one screen can spread its
     * setup over several calls.
     */
    public boolean inti(int i);

    public void logic();

    public void paint(Graphics g);

    public boolean keyPressedItem(int keyCode);

    public boolean keyRepeatedItem(int keyCode);

    public boolean pointerPressedItem(int x, int y);

    public void destroy();
}
