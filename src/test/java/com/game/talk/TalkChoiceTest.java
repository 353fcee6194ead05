/*
 * Drives talk 90 with key presses and reads the talk screen's private cursor and sentence fields
 * by reflection. It checks that the cursor across two pages of options stays on the option shown,
 * and that each answer moves to its sentence and then ends the talk.
 */
package com.game.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.GameTest;
import com.game.map.MapManager;

/**
 * Talk 90: a bottom choice of four options over two pages, whose fourth leads to a second choice
 * of three; each answer ends the talk.
 */
public class TalkChoiceTest extends GameTest {
    /**
     * Reads an int field of the map's talkScreen object by name, unboxing the Integer that the
     * reflective field() returns.
     */
    private static int talkField(String name) throws Exception {
        return ((Integer) field(field(map(), "talkScreen"), name)).intValue();
    }

    /**
     * Checks the cursor three ways: the chosen option, the page it is on, and its row on that
     * page.
     */
    private static void assertCursor(int option, int page, int row) throws Exception {
        assertEquals(option, talkField("selectIndex"));
        assertEquals(page, talkField("selectPage"));
        assertEquals(row, talkField("selectPaintIndex"));
    }

    @Test
    public void theCursorStaysOnTheShownOptionAndAnswersEndTheTalk() throws Exception {
        newGameAfterIntro();
        map().initTalk(90);
        Thread.sleep(200);
        for (int i = 0; i < 3; i++)
            press(DOWN);
        // Three DOWN presses from option 0 reach option 3, shown as row 0 of page 1, so page 0
        // holds rows 0 to 2.
        assertCursor(3, 1, 0);
        press(UP);
        // UP from option 3 returns to page 0 with option 2 in row 2, the last row of that page.
        assertCursor(2, 0, 2);
        press(DOWN);
        press(FIRE);
        assertEquals(4, talkField("currentTalkIndex"));
        assertCursor(0, 0, 0);
        for (int i = 0; i < 3; i++)
            press(DOWN);
        // In the second choice of three options, three DOWN presses bring the cursor back to
        // option 0.
        assertCursor(0, 0, 0);
        press(DOWN);
        press(FIRE);
        assertEquals(6, talkField("currentTalkIndex"));
        press(FIRE);
        assertFalse(map().isShowTalk);
        assertEquals(MapManager.SHOWMAP, map().state);
    }
}
