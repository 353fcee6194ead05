package com.game.map.switchPoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.GameTest;
import com.game.map.MapManager;

public class SwitchPointTest extends GameTest {
    @Test
    public void pointsLinkTheMapsAndAFailedConditionPushesBack() throws Exception {
        newGameAfterIntro();
        walk(UP, "y 74", new Condition() {
            public boolean holds() {
                return player().getY() <= 74;
            }
        });
        walk(RIGHT, "the point that needs grade 10", new Condition() {
            public boolean holds() {
                return map().isShowTip;
            }
        });
        assertEquals("等级不够，不能进入", tipText(map().tip));
        assertEquals(1, MapManager.currenMapID);
        assertTrue(player().getX() + 16 <= 300);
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
        assertEquals(370, player().getY());
    }
}
