/*
 * Runs each of the map menu's seven rows in turn in one game. It covers closing the menu, showing
 * the leader's attributes, spending a stat point, saving, restoring hp, help and going back to the
 * title. Each step is checked through UIManager's state and its tip text. The rows must stay in
 * this order, since later ones depend on the earlier level-up and on the game still running.
 */
package com.game.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.GameTest;
import com.MainCanvas;
import com.game.map.MapManager;
import com.game.role.Property;
import com.menu.Menu;

public class InGameMenuTest extends GameTest {
    /**
     * The map's private UI manager.
     */
    private static UIManager ui() throws Exception {
        return (UIManager) field(map(), "uiManager");
    }

    /** Opens the menu and steps to a row. */
    private static void row(int row) throws Exception {
        // The menu is opened only from the plain map. SOFT_RIGHT backs out of any sub-screen until
        // the top menu shows.
        if (map().state != MapManager.SHOWUI)
            press(SOFT_LEFT);
        while (ui().getState() != UIManager.UI_MENU)
            press(SOFT_RIGHT);
        Object menu = field(ui(), "menu");
        while (((com.game.map.ui.lib.Menu) menu).getSelectIndex() != row)
            press(DOWN);
        press(FIRE);
    }

    @Test
    public void menuRowsDoTheirJobs() throws Exception {
        newGameAfterIntro();
        press(SOFT_LEFT);
        assertEquals(MapManager.SHOWUI, map().state);
        press(SOFT_RIGHT);
        assertEquals(MapManager.SHOWMAP, map().state);
        // Row 0 closes the menu and returns to the map.
        row(0);
        assertEquals(MapManager.SHOWMAP, map().state);

        Property leader = player().property;
        row(1);
        assertEquals(UIManager.UI_ATTRIB, ui().getState());
        assertSame(leader, ui().currPro);
        press(SOFT_RIGHT);
        assertEquals(UIManager.UI_MENU, ui().getState());
        // Leaving attributes keeps row 1 selected.
        assertEquals(1, ((com.game.map.ui.lib.Menu) field(ui(), "menu")).getSelectIndex());

        // Filling experience levels the leader up, so there are points to spend.
        leader.setCurrenExp(leader.getMaxExp());
        int points = leader.getProperPoint();
        int elf = leader.getProper(2, 0);
        int mp = leader.getMax_mp();
        row(2);
        assertEquals(UIManager.UI_ADDPOINT, ui().getState());
        // DOWN picks the second stat. RIGHT twice and LEFT once leave a net one point on it before
        // FIRE confirms.
        press(DOWN);
        press(RIGHT);
        press(RIGHT);
        press(LEFT);
        press(FIRE);
        assertEquals("加点成功!", tipText(field(ui(), "tip")));
        assertEquals(elf + 1, leader.getProper(2, 0));
        assertEquals(points - 1, leader.getProperPoint());
        // The point raises getProper(2, 0) by 1 and max mp with it.
        assertTrue(leader.getMax_mp() > mp);
        press(FIRE);

        row(3);
        assertEquals(UIManager.UI_SYSTEM_RES, ui().getState());
        press(FIRE);
        assertEquals("保存成功", tipText(field(ui(), "tip")));
        // After saving, the first restore slot no longer shows the no-save text.
        assertNotEquals("没有存档", ((String[]) field(field(ui(), "uiRestore"), "rest"))[0]);
        press(FIRE);
        press(SOFT_RIGHT);
        assertEquals(MapManager.SHOWMAP, map().state);

        leader.setHp(1);
        row(4);
        // Row 4 heals the leader from 1 hp to full.
        assertEquals("你的状态已恢复", tipText(field(ui(), "tip")));
        assertEquals(leader.getMax_hp(), leader.getCurrenHp());
        press(FIRE);

        row(5);
        assertEquals(UIManager.UI_SYSTEM_HELP, ui().getState());
        press(SOFT_RIGHT);
        assertEquals(UIManager.UI_MENU, ui().getState());

        row(6);
        assertEquals(UIManager.UI_BACKMENU, ui().getState());
        press(SOFT_LEFT);
        waitFor("the title menu", new Condition() {
            public boolean holds() {
                return MainCanvas.currenScreen instanceof Menu;
            }
        });
        // Going back to the title drops the game screen.
        assertNull(MainCanvas.gameScreen);
    }
}
