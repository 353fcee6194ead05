/*
 * Holds arrow keys in a new game to check walking, then builds an Npc from a sheet to check its
 * turn. The walk test covers the walk action while moving, 6-pixel steps, walls stopping the
 * player's feet, and the view scrolling down and back to the left edge. The Npc test checks that a
 * turn shows the stop frame set for that direction.
 */
package com.game.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.GameTest;
import com.MainCanvas;
import com.game.map.MapManager;

public class WalkTest extends GameTest {
    /**
     * The player's private current action index.
     */
    private static int action() throws Exception {
        return ((Integer) field(player(), "actionIndex")).intValue();
    }

    @Test
    public void heldArrowsWalkUntilWallsAndTheViewFollows() throws Exception {
        newGameAfterIntro();
        keyDown(RIGHT);
        waitFor("a step right", new Condition() {
            public boolean holds() {
                return player().getX() > 50;
            }
        });
        // Action 7 plays while walking right, and action 6 once the key is released.
        assertEquals(7, action());
        keyUp(RIGHT);
        // Gives the last step time to finish before the stopped state is read.
        Thread.sleep(300);
        assertEquals(6, action());
        // Steps are 6 pixels, so x stays 50 plus a multiple of 6.
        assertEquals(0, (player().getX() - 50) % 6);
        // the wall of layer 1 at row 30 stops the feet at its top edge, y 360
        walk(DOWN, "the wall below", new Condition() {
            public boolean holds() {
                return player().getY() + 24 == 360;
            }
        });
        Thread.sleep(300);
        // The feet stop at 360, so the 24-high sprite's top is at 336.
        assertEquals(336, player().getY());
        // The view has scrolled down to follow the player.
        assertTrue(MapManager.winY > 0);
        walk(LEFT, "the left wall", new Condition() {
            public boolean holds() {
                return player().getX() == 12;
            }
        });
        // At the left wall, x 12, the view is back at its left edge.
        assertEquals(0, MapManager.winX);
        assertTrue(MainCanvas.currenScreen == game());
    }

    @Test
    public void aSheetRoleTurnsToTheStopFrameItIsGiven() {
        // The sheet is 96x32, built from an image with no animation file.
        Npc npc = new Npc(null, 99, 0, 0, 0, 0, Image.createImage(96, 32), 4, 1, null, null, 0, 0,
                new int[] { 0 });
        npc.setDirData(1, 2);
        npc.changeDir(1);
        // Turning to direction 1 shows frame 2, the stop frame setDirData gave it.
        assertEquals(2, npc.getFrame());
    }
}
