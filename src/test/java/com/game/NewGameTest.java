package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

import com.GameTest;
import com.game.film.FilmManager;
import com.game.map.MapManager;
import com.game.role.Npc;
import com.game.role.Player;
import com.game.role.Role;

public class NewGameTest extends GameTest {
    @Test
    public void introFilmPlaysItsCommandsOnce() throws Exception {
        newGame();
        assertEquals(1, MapManager.currenMapID);
        assertEquals(50, player().getX());
        assertEquals(50, player().getY());
        assertEquals(Role.DOWN, player().dir);
        assertEquals(MapManager.SHOWFLASH, map().state);
        assertEquals("欢迎来到修真界", tipText(map().tip));
        press(FIRE);
        waitFor("the intro's talk", new Condition() {
            public boolean holds() {
                return map().isShowTalk;
            }
        });
        // walked down toward y 98 from 50; a waypoint within one 6 px step counts as reached
        assertEquals(92, player().getY());
        Vector added = ((FilmManager) field(map(), "fm")).getPlayer().getNpcVec();
        assertEquals(3, ((Npc) added.elementAt(0)).getRoleID());
        press(FIRE);
        press(FIRE);
        waitFor("the end of the film", new Condition() {
            public boolean holds() {
                return map().state == MapManager.SHOWMAP;
            }
        });
        assertEquals(2, Player.film.id);
        Thread.sleep(1000);
        assertEquals(MapManager.SHOWMAP, map().state);
        assertNull(field(map(), "fm"));
    }
}
