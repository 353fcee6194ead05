/*
 * Walks the player through map 1's switch points and checks both a refused point and a linked one
 * to map 2 and back, along with where each drops him. It then builds a point of state 90 on the
 * player's spot and reads its refusal tips for two story scripts. The second test can run alone,
 * but it uses the game the first leaves.
 */
package com.game.map.switchPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.GameTest;
import com.game.Logic.Pack;
import com.game.data.Equipment;
import com.game.film.Film;
import com.game.map.MapManager;
import com.game.role.Player;

/** The walking test runs first: it needs the player where the intro leaves him. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SwitchPointTest extends GameTest {
    @Test
    public void pointsLinkTheMapsAndAFailedConditionPushesBack() throws Exception {
        newGameAfterIntro();
        walk(UP, "y 74", new Condition() {
            public boolean holds() {
                return player().getY() <= 74;
            }
        });
        // Going right along y 74 reaches a point whose grade condition fails.
        walk(RIGHT, "the point that needs grade 10", new Condition() {
            public boolean holds() {
                return map().isShowTip;
            }
        });
        assertEquals("等级不够，不能进入", tipText(map().tip));
        assertEquals(1, MapManager.currenMapID);
        // The refusal keeps the player on map 1 and pushes him back, so his right edge, x + 16,
        // stays at or left of 300.
        assertTrue(player().getX() + 16 <= 300);
        // FIRE dismisses the tip and the player can walk again.
        press(FIRE);
        assertFalse(map().isShowTip);
        walk(LEFT, "x 166", new Condition() {
            public boolean holds() {
                return player().getX() <= 166;
            }
        });
        walk(DOWN, "the point to map 2", new Condition() {
            public boolean holds() {
                return MapManager.currenMapID == 2;
            }
        });
        waitForMap(2);
        // The point to map 2 lands the player at 60,60.
        assertEquals(60, player().getX());
        assertEquals(60, player().getY());
        walk(DOWN, "y 280", new Condition() {
            public boolean holds() {
                return player().getY() >= 280;
            }
        });
        walk(LEFT, "the point back to map 1", new Condition() {
            public boolean holds() {
                return MapManager.currenMapID == 1;
            }
        });
        waitForMap(1);
        assertEquals(160, player().getX());
        // The way back lands him at 160,370 on map 1.
        assertEquals(370, player().getY());
    }

    /**
     * A point of state 90 put where the player stands: the story must be at script 3 to 5, and
     * member 10 must wear talisman 99.
     */
    private static boolean touch() {
        // Made at the player's own position so logic() sees him on it at once.
        SwitchPoint point = new SwitchPoint(map(), Image.createImage(32, 32), player().getX(), player().getY(), 2, 60,
                60, 90);
        point.setListen(map());
        return point.logic(player());
    }

    @Test
    public void statesCheckTheStoryRangeAndTheWornTalisman() throws Exception {
        // Starts a game only if none is running yet.
        if (game() == null)
            newGameAfterIntro();
        // Goods 83 from the pack, fitted into the leader's first equipment slot.
        Equipment talisman = (Equipment) Pack.getGoods(1, 83).getGoods(1);
        player().property.getPmenf()[0] = talisman;
        // Player.film is static, so it is saved here and put back at the end.
        Film film = Player.film;
        // film 91 plays script 2, below the range
        Player.film = new Film(0, 2, 0, 99, 0, 0, null, 0, 91, 0);
        // Script 2 lies below the range 3 to 5, so the point refuses with its not-yet tip.
        assertTrue(touch());
        assertEquals("暂时不能进入!", tipText(map().tip));
        press(FIRE);
        // Script 4 is in range, but the talisman worn is 83, not 99, so the plain refusal shows.
        Player.film = new Film(0, 4, 0, 99, 0, 0, null, 0, 91, 0);
        assertTrue(touch());
        assertEquals("不能进入!", tipText(map().tip));
        press(FIRE);
        assertEquals(83, talisman.id);
        Player.film = film;
    }
}
