/*
 * Confirms that quitting from the main menu takes two confirmations. It checks that the left soft
 * key on the first prompt cancels, that the game quits after the second, and that no platform
 * request is made.
 */
package com.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.GameTest;
import com.MidletRunner;

public class ExitTest extends GameTest {
    @Test
    public void exitAsksTwiceThenQuits() throws Exception {
        menuEntry(5);
        press(FIRE);
        // FIRE on the exit entry shows the first prompt (state 10). The right soft key there moves
        // on to the second prompt (state 11) instead of quitting.
        assertEquals(10, Menu.state);
        press(SOFT_LEFT);
        assertEquals(Menu.MENU, Menu.state);
        press(FIRE);
        press(SOFT_RIGHT);
        assertEquals(11, Menu.state);
        press(SOFT_RIGHT);
        waitFor("the game to quit", new Condition() {
            public boolean holds() throws Exception {
                return quit();
            }
        });
        assertTrue(MidletRunner.platformRequests.isEmpty());
    }
}
