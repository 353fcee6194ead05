/*
 * Plays Speci effects on the player's sprite, painting them into an off-screen 60x60 graphics
 * frame by frame. Every event code the listener receives is collected in fired, so tests count how
 * many events have fired so far.
 */
package com.game.fight.speci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.GameTest;
import com.game.lib.MySprite;
import com.util.Tools;

/** How an effect plays its actions and when its scripted events fire, on the player's sprite. */
public class SpeciTest extends GameTest {
    private final MySprite sprite = new MySprite("/res/npc/bbb.a", Tools.loadImage("/res/npc/bbb.png"));
    private final Graphics g = Image.createImage(60, 60).getGraphics();
    /**
     * Event codes in firing order. looping() gives each event a code equal to its 1-based
     * position.
     */
    private final Vector fired = new Vector();

    /**
     * One looping action with NEXT, and one event per string with code i + 1.
     */
    private Speci looping(String[] events) {
        Speci speci = new Speci(sprite);
        speci.addAction(1, Speci.LOOPPLAYER, Speci.NEXT);
        for (int i = 0; i < events.length; i++)
            speci.addEve(events[i], 0, i + 1);
        speci.setListener(new SpeciEventListener() {
            public void itemEvent(int code) {
                fired.addElement(new Integer(code));
            }
        });
        return speci;
    }

    @Test
    public void nextAfterTheLastActionStartsAgain() {
        Speci speci = looping(new String[0]);
        // A second action makes index 1 the last one, so NEXT must wrap back to 0.
        speci.addAction(3, Speci.LOOPPLAYER, Speci.NEXT);
        speci.setCurrenActionPoint(1);
        speci.next();
        speci.paint(g);
        assertEquals(0, speci.getCurrenPoint());
    }

    @Test
    public void eventsWaitForEveryClauseAndTheFirstFrame() {
        // f==fFrist fires on the first painted frame only. The second event needs both clauses, x
        // >= 0 and y < 0, so it waits until the sprite moves to y -5.
        Speci speci = looping(new String[] { "f==fFrist", "x>=0&y<0" });
        speci.paint(g);
        assertEquals(1, fired.size());
        for (int i = 0; i < 3; i++)
            speci.paint(g);
        assertEquals(1, fired.size());
        sprite.setPosition(0, -5);
        speci.paint(g);
        assertEquals(2, fired.size());
    }

    @Test
    public void eachMoveToHeadsForItsOwnTarget() {
        Speci speci = looping(new String[] { "mto 30,0", "mto 0,0" });
        // At most 20 frames, ending early once both move events have fired.
        for (int i = 0; i < 20 && fired.size() < 2; i++)
            speci.paint(g);
        assertEquals(2, fired.size());
        // The second move fired only after heading back toward 0,0, not toward the first move's
        // target.
        assertTrue(sprite.getX() <= 0);
    }
}
