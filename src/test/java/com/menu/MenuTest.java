/*
 * Checks the main menu: the splash ends before the menu shows, the six entries wrap both ways, and
 * pausing blocks keys until the left soft key. It also checks that the help screen scrolls and
 * returns, and that the about screen shows its configured text.
 */
package com.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.GameTest;
import com.MainCanvas;
import com.MainMIDlet;

public class MenuTest extends GameTest {
    /**
     * The current screen is cast to Menu because these tests only run while the main menu is
     * shown.
     */
    private static Menu menu() {
        return (Menu) MainCanvas.currenScreen;
    }

    private static int index() throws Exception {
        return ((Integer) field(menu(), "index")).intValue();
    }

    @Test
    public void startShowsSplashThenSixEntriesThatWrap() throws Exception {
        menuEntry(0);
        assertTrue(((Logo) field(menu(), "pre")).End);
        // From entry 0, UP wraps to entry 5 and RIGHT wraps from 5 back to 0. RIGHT steps like
        // DOWN and LEFT steps like UP.
        press(UP);
        assertEquals(5, index());
        press(RIGHT);
        assertEquals(0, index());
        press(DOWN);
        press(DOWN);
        assertEquals(2, index());
        press(LEFT);
        assertEquals(1, index());
    }

    @Test
    public void pauseShowsUntilLeftSoftKey() throws Exception {
        menuEntry(0);
        // Pausing through the emulator's MIDlet access sets the static isPause flag on MainCanvas.
        MIDletBridge.getMIDletAccess(MainMIDlet.midlet).pauseApp();
        assertTrue(((Boolean) field(MainCanvas.class, "isPause")).booleanValue());
        // While paused, DOWN and FIRE change nothing and the pause stays until the left soft key.
        press(DOWN);
        press(FIRE);
        assertEquals(0, index());
        assertTrue(((Boolean) field(MainCanvas.class, "isPause")).booleanValue());
        press(SOFT_LEFT);
        assertFalse(((Boolean) field(MainCanvas.class, "isPause")).booleanValue());
        press(DOWN);
        assertEquals(1, index());
        // hideNotify is called through reflection with setAccessible because it is not public, and
        // it must set the same pause flag.
        Method hide = MainCanvas.class.getDeclaredMethod("hideNotify", new Class[0]);
        hide.setAccessible(true);
        hide.invoke(canvas(), new Object[0]);
        assertTrue(((Boolean) field(MainCanvas.class, "isPause")).booleanValue());
        press(SOFT_LEFT);
        assertFalse(((Boolean) field(MainCanvas.class, "isPause")).booleanValue());
    }

    @Test
    public void helpScrollsAndGoesBack() throws Exception {
        menuEntry(3);
        press(FIRE);
        assertEquals(Menu.INTRO, Menu.state);
        HelpAboutMenu help = menu().help;
        // Help opens with its title selection at 1. Two DOWN presses bring selectIndex to 2 with a
        // negative moveSpeed, and one UP returns it to 1.
        assertEquals(1, help.optionTitle.getSelectIndex());
        press(DOWN);
        press(DOWN);
        assertEquals(2, help.selectIndex);
        assertTrue(help.moveSpeed < 0);
        press(UP);
        assertEquals(1, help.selectIndex);
        press(SOFT_RIGHT);
        assertEquals(Menu.MENU, Menu.state);
    }

    @Test
    public void aboutShowsTheConfiguredLines() throws Exception {
        menuEntry(4);
        press(FIRE);
        assertEquals(Menu.ABOUT, Menu.state);
        // The first row of the help object's private string table holds the about lines in order.
        String[][] text = (String[][]) field(menu().help, "string");
        assertArrayEquals(new String[] { "游戏关于", "版本号1.0", "示例工作室", "客服电话:000-00000000",
                "客服邮箱:support@mail.example" }, text[0]);
        press(SOFT_RIGHT);
        assertEquals(Menu.MENU, Menu.state);
    }
}
