/*
 * Checks the more-games confirmation: the right soft key returns to the menu (state 12 is the
 * prompt). The left soft key quits the game after recording the portal address as the last
 * platform request.
 */
package com.menu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.GameTest;
import com.MidletRunner;

public class MoreGamesTest extends GameTest {
    @Test
    public void confirmGoesBackOrQuitsToThePortal() throws Exception {
        menuEntry(2);
        press(FIRE);
        assertEquals(12, Menu.state);
        press(SOFT_RIGHT);
        assertEquals(Menu.MENU, Menu.state);
        press(FIRE);
        press(SOFT_LEFT);
        waitFor("the game to quit", new Condition() {
            public boolean holds() throws Exception {
                return quit();
            }
        });
        assertEquals("http://portal.example/go/games", MidletRunner.platformRequests.lastElement());
    }
}
