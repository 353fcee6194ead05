/*
 * Runs the game loop and routes input to whichever IScreen is current. A thread started in the
 * constructor calls flushGraphics every PER_TICK ms, which repaints synchronously. paint runs the
 * screen's logic, polls held keys through keyInput, then paints, and each step is gated by a
 * static flag. changeState picks a target screen, parks the old one in upScreen and shows the
 * shared LoadScreen, which later calls nextScreen to install the target. isPause is set by
 * stopGame and showNotify and cleared by rePlayGame; while it is set, paint draws an overlay
 * instead.
 */
package com;

import com.Tools.CSSoundPlayer;
import com.game.GameMain;
import com.game.fight.FightManager;
import com.game.map.MapManager;
import com.menu.Menu;
import com.util.Tools;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements Runnable {
    // 宽
    public static final int SCREEN_WIDTH = 240;

    // 高
    public static final int SCREEN_HEIGHT = 320;

    // 视口中心的X
    public static final int SCREEN_HCENTER = SCREEN_WIDTH >> 1;

    // 视口中心的Y
    public static final int SCRREN_VCENTER = SCREEN_HEIGHT >> 1;

    /**
     * run only acts on GAMERUNING and GAMEEXIT; any other value lets the loop sleep without
     * painting.
     */
    private static byte gameState;

    /**
     * Target frame length in ms, about 12 frames a second.
     */
    private static final int PER_TICK = 80;

    public static final byte GAMERUNING = 0x00;// 游戏运行中

    public static final byte GAMESTOP = 0x01;// 游戏暂停

    public static final byte GAMEEXIT = 0x02;// 游戏退出

    private static int keyState;

    /**
     * Cleared by run on GAMEEXIT; quitGame's helper thread waits for that.
     */
    private static boolean Runing = true;

    private static boolean KeyRender = true;

    private static boolean PaintRender = true;

    private static boolean LogicRender = true;

    private static boolean KeyRepeatedRender = true;

    public static int currentState;

    /**
     * Mode read by changeState and LoadScreen to decide how gameScreen and the target screen are
     * built.
     */
    public static int intiGame;

    public static final int LOADGAME = 1;// 用于保存的游戏初始化

    public static final int UNTILGAME = 2;// 从保存返回时游戏对象的初始化

    /**
     * * 用于迷宫的初始化 *
     */
    public static final int SWITCHMAP = 3;

    /**
     * * 加载迷宫到战斗画面的初始化 *
     */
    public static final int LOADFIGHT = 4;

    public static final int FIGRETRUNMAP = 5;

    public static IScreen currenScreen;

    /**
     * Screen being left; the LoadScreen thread destroys it.
     */
    public static IScreen upScreen;

    /**
     * Screen being built; nextScreen installs it.
     */
    public static IScreen nextScreen;

    public static IScreen loadScreen;

    // 游戏容器
    public static GameMain gameScreen;

    // 菜单界面
    public static final int MENUSCRREN = 0x01;

    // 迷宫界面
    public static final int MAPSCREEN = 0x02;

    public static final int FIGHTSCREEN = 0x03;
    public static CSSoundPlayer music = null;

    /**
     * One LoadScreen instance is created here and reused for every change; the menu is the first
     * screen.
     */
    MainCanvas() {
        super(false);
        SmsConfig.readConfig("/bin/sms.txt");
        setFullScreenMode(true);
        startGame();
        currenScreen = new Menu();
        currenScreen.inti(0);
        loadScreen = new LoadScreen();

    }

    /**
     * The player is created only once, so ur is used only until untilMusic clears it; later calls
     * resume the same player.
     */
    public static void openMusic(String ur) {
        if (music == null) {
            music = new CSSoundPlayer(ur, "audio/midi", -1);
            music.play();
        } else {
            music.play();
        }
    }

    public static void closeMusic() {
        if (music != null) {
            music.pause();
        }
    }

    public static void untilMusic() {
        if (music != null) {
            music.destroy();
        }
        music = null;
    }

    
    public static final void changeState(int currState) {
        // Turning every flag off stops the frame loop from driving the outgoing screen while
        // references are swapped.
        setAllRender(false);
        currentState = currState;
        switch (currentState) {
        case MENUSCRREN:// 菜单界面
            nextScreen = new Menu();
            break;
        case MAPSCREEN: // 迷宫界面
            // For FIGRETRUNMAP and SWITCHMAP the inner screen of gameScreen becomes currenScreen,
            // so it is what upScreen holds and the loader destroys. Other modes leave nextScreen
            // unset here.
            switch (intiGame) {
            case LOADGAME:
                gameScreen = new GameMain();
                nextScreen = new MapManager(gameScreen);
                break;

            case FIGRETRUNMAP:
                currenScreen = gameScreen.getCurrenScreen(FIGHTSCREEN);
                gameScreen.fightManager = null;
                nextScreen = new MapManager(gameScreen);
                break;

            case SWITCHMAP:
                currenScreen = gameScreen.getCurrenScreen(MAPSCREEN);
                gameScreen.mapManager = null;
                nextScreen = new MapManager(gameScreen);
                break;
            }
            break;
        case FIGHTSCREEN:
            if (gameScreen == null)// 加载游戏
                gameScreen = new GameMain();
            else {
                currenScreen = gameScreen.getCurrenScreen(MAPSCREEN);
                gameScreen.mapManager = null;
            }
            nextScreen = new FightManager(gameScreen);
            break;

        }
        upScreen = currenScreen;
        currenScreen = null;
        currenScreen = loadScreen;
        // Only painting resumes, so LoadScreen draws its wipe before it re-enables logic.
        setPaintRender(true);

    }

    public static final void nextScreen() {
        setAllRender(false);
        // With a game container present, the container stays current and receives the target as
        // its inner screen.
        if (gameScreen != null) {
            currenScreen = gameScreen;
            gameScreen.setCurrenScreen(nextScreen);
        } else {
            currenScreen = nextScreen;
        }
        upScreen = null;
        nextScreen = null;
        Runtime.getRuntime().gc();

        setAllRender(true);

    }

    public final void flushGraphics() {

        repaint(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        serviceRepaints();
    }

    public final void paint(Graphics g) {
        g.setFont(Tools.defaultFont);
        // Returns before logic and input, freezing the game until it is resumed.
        if (isPause) { // 游戏暂停中
            if (music != null) {
                if (GameMain.isMusic)
                    music.pause();
            }
            String stop = "游戏暂停中...";
            int stopWidth = g.getFont().stringWidth(stop);
            GameMain.frame.drawmFrameForBigFrame(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            g.setColor(0xffffff);
            g.drawString(stop, SCREEN_WIDTH - stopWidth >> 1, SCRREN_VCENTER,
                    0);
             g.drawString("继续", 5,
                        SCREEN_HEIGHT - g.getFont().getHeight() - 5, 0);
            return;
        }
        if (LogicRender) {
            currenScreen.logic();
        }
        keyInput();
        if (PaintRender) {
            currenScreen.paint(g);
        }
    }

    private final int getKey(int keyCode) {

        // The raw codes in this switch are checked before game actions, so they never reach
        // getGameAction. KEY_NUM5 and FIRE both give GAME_KEY_C, and an unmapped key gives -1.
        switch (keyCode) {

        case Canvas.KEY_NUM0: {
            return IScreen.GAME_KEY_0;
        }

        case Canvas.KEY_NUM1: {
            return IScreen.GAME_KEY_1;
        }
        case Canvas.KEY_NUM3: {
            return IScreen.GAME_KEY_3;
        }
        // 数字键5与确认键同义
        case Canvas.KEY_NUM5: {
            return IScreen.GAME_KEY_C;
        }

        case Canvas.KEY_NUM7: {
            return IScreen.GAME_KEY_7;
        }

        case Canvas.KEY_NUM9: {
            return IScreen.GAME_KEY_9;
        }

        case Canvas.KEY_POUND: {
            return IScreen.GAME_KEY_POUND;
        }

        case Canvas.KEY_STAR: {
            return IScreen.GAME_KEY_STAR;
        }
        case -6:
        case -21:
        case 21: {
            return IScreen.GAME_KEY_A;
        }
        case -22:
        case -7:
        case 22: {
            return IScreen.GAME_KEY_B;
        }

        }
        switch (getGameAction(keyCode)) {

        case Canvas.LEFT: {
            return IScreen.GAME_KEY_LEFT;
        }
        case Canvas.RIGHT: {
            return IScreen.GAME_KEY_RIGHT;
        }
        case Canvas.UP: {
            return IScreen.GAME_KEY_UP;
        }
        case Canvas.DOWN: {
            return IScreen.GAME_KEY_DOWN;
        }

        case Canvas.FIRE: {
            return IScreen.GAME_KEY_C;
        }

        }
        return -1;
    }

    static boolean isPause = false;

    public boolean isDrawStop = false;
    
    public static boolean hasBeenShown = false;
    public static boolean isUpPress;

    public static boolean isDownPress;

    public static boolean isLeftPress;

    public static boolean isRightPress;

    public static boolean isFirePress;

    public static boolean isSoftAPress;

    public static boolean isSoftBPress;

    public static boolean isNum1Press;

    public static boolean isNum3Press;

    public static boolean isNum7Press;

    public static boolean isNum9Press;

    public static boolean isNum0Press;

    public static boolean isPondPress;

    public static boolean isStarPress;

    public static int stopKey;

    protected final void keyPressed(int keyCode) {
       stopKey=keyCode;
         // While paused only GAME_KEY_A resumes; other keys are dropped.
         if (isPause) {
            if (getKey(keyCode) == IScreen.GAME_KEY_A) {
                rePlayGame();
            }
            return;
        }
        int key = getKey(keyCode);
        setKeyState(key, true);
        
        if (KeyRender) {
            currenScreen.keyPressedItem(key);
        }else{
            currenScreen.keyPressedItem(-1);
        }
    }

    protected final void keyReleased(int keyCode) {
        int key = getKey(keyCode);
        setKeyState(key, false);
    }

    private void setKeyState(int key, boolean press) {
        // Only the four directions and fire are tracked, so only these repeat in keyInput.
        switch (key) {
        case IScreen.GAME_KEY_UP:
            isUpPress = press;
            break;
        case IScreen.GAME_KEY_DOWN:
            isDownPress = press;
            break;
        case IScreen.GAME_KEY_LEFT:
            System.out.println("GAME_KEY_LEFT" + press);
            isLeftPress = press;
            break;
        case IScreen.GAME_KEY_RIGHT:
            isRightPress = press;
            break;
        case IScreen.GAME_KEY_C:

            isFirePress = press;
            break;
        }
    }

    private void destoryKey() {
        isUpPress = false;
        isRightPress = false;
        isLeftPress = false;
        isDownPress = false;
    }

    public void stopPlayer() {
        destoryKey();
    }

    /**
     * Sends at most one held key per frame, in the order up, down, left, right, fire; -2 means
     * none is held.
     */
    protected final void keyInput() {
        if (KeyRepeatedRender) {
            if (isUpPress) {
                currenScreen
                        .keyRepeatedItem(IScreen.GAME_KEY_UP);
            } else if (isDownPress) {
                currenScreen
                        .keyRepeatedItem(IScreen.GAME_KEY_DOWN);
            } else if (isLeftPress) {
                currenScreen
                        .keyRepeatedItem(IScreen.GAME_KEY_LEFT);
            } else if (isRightPress) {
                currenScreen
                        .keyRepeatedItem(IScreen.GAME_KEY_RIGHT);
            } else if (isFirePress) {
                currenScreen
                        .keyRepeatedItem(IScreen.GAME_KEY_C);
            } else {
                currenScreen.keyRepeatedItem(-2);
            }
        } else {

            keyState = 0;// 清空已按下的按键
            currenScreen.keyRepeatedItem(-1);
        }
    }

    protected final void pointerPressed(int x, int y) {
        // Regions on the 240 by 320 screen: bottom-left (x up to 40, y from 280) is A, and it also
        // resumes from pause where paint draws the resume text. Bottom-right (x from 180) is B,
        // and the top-right corner (x from 210, y up to 30) is POUND.
        if (x <= 40 && y >= 280 && isPause) {
            rePlayGame();
            return;
        }
        if (x <= 40 && y >= 280) {
            if (KeyRender)
                currenScreen.keyPressedItem(IScreen.GAME_KEY_A);
        } else if (x >= 180 && y >= 280) {
            if (KeyRender)
                currenScreen.keyPressedItem(IScreen.GAME_KEY_B);
        } else if (x >= 210 && y <= 30) {
            if (KeyRender)
                currenScreen.keyPressedItem(IScreen.GAME_KEY_POUND);
        }
    }

    private long lastTime;

    public final void run() {
        while (Runing) {
            long time = System.currentTimeMillis();

            switch (gameState) {
            case GAMERUNING: // 游戏运行中
                flushGraphics();

                break;
            case GAMEEXIT:
                Runing = false;
                break;
            }
            // Sleeps for the rest of the tick: a 30 ms frame sleeps 50 ms, and a frame of 80 ms or
            // more does not sleep.
            lastTime = System.currentTimeMillis() - time;
            if (lastTime < PER_TICK) {
                try /* 线程睡眠 */{
                    Thread.sleep(PER_TICK - lastTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }// end while
    }

    private final void startGame() {

        new Thread(this).start();
    }

    public static final void stopGame() {
         isPause = true;
        setKeyRender(false);
        if (music != null) {
            if (GameMain.isMusic)
                music.pause();
        }
    }

    public static final void rePlayGame() {
        isPause = false;
        setKeyRender(true);
        if (music != null) {
            if (GameMain.isMusic)
                music.play();
        }
    }

    public static final void rePalyerGame() {
        isPause = false;
        setKeyRender(true);
        if (music != null) {
            if (GameMain.isMusic)
                music.play();
        }
    }

    /**
     * run sees GAMEEXIT on its next pass and clears Runing. The helper thread yields until then,
     * so destroyApp only runs after the loop has stopped.
     */
    public static final void quitGame() {

        setAllRender(false);
        gameState = GAMEEXIT;
        new Thread() {
            public final void run() {
                while (Runing)
                    Thread.yield();
                MainMIDlet.midlet.destroyApp(false);
            }
        }.start();
    }

    public static void setKeyRender(boolean keyRender) {
        KeyRender = keyRender;
    }

    public static void setPaintRender(boolean paintRender) {
        PaintRender = paintRender;
    }

    public static void setLogicRender(boolean logicRender) {
        LogicRender = logicRender;
    }

    public static void setKeyRepeatedRender(boolean keyRepeatedRender) {
        KeyRepeatedRender = keyRepeatedRender;
    }

    public static void setAllRender(boolean allRender) {
        KeyRepeatedRender = allRender;
        LogicRender = allRender;
        PaintRender = allRender;
        KeyRender = allRender;
    }

    /**
     * Clears held directions so movement does not continue on return, then pauses.
     */
    protected void hideNotify() {
        isUpPress = false;
        isRightPress = false;
        isLeftPress = false;
        isDownPress = false;
        isDrawStop = true;
        setKeyRender(false);
        stopGame();
    }

    /**
     * The first showNotify only sets hasBeenShown; later ones leave the game paused so the player
     * has to resume it on purpose.
     */
    protected void showNotify() {
        destoryKey();
        if(hasBeenShown)
            isPause = true;
        hasBeenShown = true;
    }

}
