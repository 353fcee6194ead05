/*
 * Walks the player to the master NPC and confirms with FIRE to talk. It then steps through the
 * sentences, picks the second answer of the choice and checks that the map resumes with the
 * walking NPC moving again.
 */
package com.game.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.GameTest;
import com.game.map.MapManager;
import com.game.role.Npc;

public class TalkTest extends GameTest {
    private static int sentence() throws Exception {
        return ((Integer) field(field(map(), "talkScreen"), "currentTalkIndex")).intValue();
    }

    @Test
    public void fireOnAnNpcTalksThroughAChoice() throws Exception {
        newGameAfterIntro();
        final Npc master = map().npc[0];
        final Npc walker = map().npc[1];
        final int walkerX = walker.getX();
        // The first walk goes right until x reaches 96, lining the player up above the master. The
        // second walk goes down until the master reports facing the player.
        walk(RIGHT, "x 96", new Condition() {
            public boolean holds() {
                return player().getX() >= 96;
            }
        });
        walk(DOWN, "the master", new Condition() {
            public boolean holds() {
                return master.getIsFace();
            }
        });
        press(FIRE);
        assertTrue(map().isShowTalk);
        // Each FIRE moves on one sentence, so sentences 0, 1 and 2 are shown in turn, and sentence
        // 2 holds the choice.
        assertEquals(0, sentence());
        press(FIRE);
        assertEquals(1, sentence());
        press(FIRE);
        assertEquals(2, sentence());
        assertTrue(player().getIsFace());
        // One DOWN moves selectIndex from 0 to 1, and FIRE on that answer jumps to sentence 4,
        // skipping 3.
        press(DOWN);
        assertEquals(1, ((Integer) field(field(map(), "talkScreen"), "selectIndex")).intValue());
        press(FIRE);
        assertEquals(4, sentence());
        press(FIRE);
        assertFalse(map().isShowTalk);
        assertEquals(MapManager.SHOWMAP, map().state);
        // The walker's x is recorded before the talk, so any change after the talk shows that NPC
        // movement has resumed.
        waitFor("the walking NPC to move", new Condition() {
            public boolean holds() {
                return walker.getX() != walkerX;
            }
        });
    }
}
