package com.game.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.GameTest;
import com.game.role.Npc;

/**
 * Film 90 on map 2, which has no NPCs of its own: an NPC added at (100,0) walks to (160,0) and is
 * shown, a fellow joins and leaves, a film choice talk without toState, then an interluder of
 * twenty short lines.
 */
public class FilmTest extends GameTest {
    /**
     * The smallest NPC x seen over every poll. It starts at MAX_VALUE so the first reading
     * replaces it.
     */
    private int leftmost = Integer.MAX_VALUE;

    /** The running film's player, after noting how far left its NPCs have gone. */
    private FilmPlayer film() throws Exception {
        FilmManager fm = (FilmManager) field(map(), "fm");
        // No FilmManager means no film is running.
        if (fm == null)
            return null;
        Vector npcs = (Vector) field(fm.getPlayer(), "npcVec");
        for (int i = 0; i < npcs.size(); i++)
            leftmost = Math.min(leftmost, ((Npc) npcs.elementAt(i)).getX());
        return fm.getPlayer();
    }

    @Test
    public void scriptCommandsRunThroughToTheInterluder() throws Exception {
        newGameAfterIntro();
        walkToMap2();
        map().bindFilm(90);
        waitFor("the talk", new Condition() {
            public boolean holds() throws Exception {
                // Called only to sample NPC positions while waiting.
                film();
                return map().isShowTalk;
            }
        });
        // Answers the film's choice talk, which has no toState, so the script goes on.
        press(FIRE);
        waitFor("the interluder", new Condition() {
            public boolean holds() throws Exception {
                FilmPlayer film = film();
                return film != null
                        && ((Integer) field(film, "drawState")).intValue() == FilmPlayer.DRAW_INTERLUDER;
            }
        });
        FilmPlayer film = film();
        Npc walker = (Npc) ((Vector) field(film, "npcVec")).elementAt(0);
        // The walker may stop up to 4 short of 160.
        assertTrue(walker.getX() >= 160 - 4 && walker.isVisbale());
        assertTrue("the walk went no further left than its start", leftmost >= 100);
        // 0 shows the fellow who joined has left again.
        assertEquals(0, ((Integer) field(film, "playerCount")).intValue());
    }
}
