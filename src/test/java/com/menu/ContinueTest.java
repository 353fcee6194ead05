/*
 * Saves a game on map 2 into the second slot and loads it back from the main menu. It checks that
 * a fresh run shows three empty slots and that loading restores the position, film, money and
 * goods.
 */
package com.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.GameTest;
import com.MainCanvas;
import com.game.Logic.Pack;
import com.game.map.MapManager;
import com.game.role.Player;

public class ContinueTest extends GameTest {
    /**
     * Opens the in-game menu with the left soft key, moves down to the given row and confirms it.
     */
    private static void inGameMenuRow(int row) throws Exception {
        press(SOFT_LEFT);
        for (int i = 0; i < row; i++)
            press(DOWN);
        press(FIRE);
    }

    @Test
    public void aSavedSlotRestoresMapPositionFilmAndPack() throws Exception {
        menuEntry(1);
        press(FIRE);
        UIRestore slots = (UIRestore) field(MainCanvas.currenScreen, "uires");
        assertArrayEquals(new String[] { "没有存档", "没有存档", "没有存档" }, slots.rest);
        // Confirming an empty slot sets menu state 6, and the right soft key then leaves that
        // screen.
        press(FIRE);
        assertEquals(6, Menu.state);
        press(SOFT_RIGHT);

        newGameAfterIntro();
        walkToMap2();
        walk(RIGHT, "x 84", new Condition() {
            public boolean holds() {
                return player().getX() >= 84;
            }
        });
        final int x = player().getX(), y = player().getY();
        Pack pack = game().getPack();
        // The pack gets 123 money and 2 of a good. addGoods takes (1, 0, 2), while getPackGoodsNum
        // reads the same good with (0, 1).
        pack.addMoney(123);
        pack.addGoods(1, 0, 2);
        // Row 3 opens the save slots. DOWN picks the second slot, the two FIREs write it, and the
        // right soft key closes the screen.
        inGameMenuRow(3);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        press(SOFT_RIGHT);
        inGameMenuRow(6);
        press(SOFT_LEFT);

        menuEntry(1);
        press(FIRE);
        slots = (UIRestore) field(MainCanvas.currenScreen, "uires");
        // Only the second slot was written, so the first keeps the empty text and the second no
        // longer has it.
        assertEquals("没有存档", slots.rest[0]);
        assertFalse("没有存档".equals(slots.rest[1]));
        press(DOWN);
        press(FIRE);
        // Loading the second slot reloads map 2, after which the saved x, y, film id 2, money and
        // goods must match.
        waitForMap(2);
        assertEquals(x, player().getX());
        assertEquals(y, player().getY());
        assertEquals(2, Player.film.id);
        assertEquals(123, game().getPack().getMoney());
        assertEquals(2, game().getPack().getPackGoodsNum(0, 1));
        assertEquals(MapManager.SHOWMAP, map().state);
    }
}
