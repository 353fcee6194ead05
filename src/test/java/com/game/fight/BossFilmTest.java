package com.game.fight;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.GameTest;
import com.MainCanvas;
import com.game.role.Player;

public class BossFilmTest extends GameTest {
    @Test
    public void filmFightBossStartsThatFight() throws Exception {
        newGameAfterIntro();
        walkToMap2();
        walk(RIGHT, "the boss film", new Condition() {
            public boolean holds() {
                return map().isShowTip;
            }
        });
        assertEquals("前方有妖气！", tipText(map().tip));
        press(FIRE);
        waitFor("the fight screen", new Condition() {
            public boolean holds() {
                return MainCanvas.currenScreen == game() && game().fightManager != null;
            }
        });
        Hero boss = game().fightManager.logic.getHero(2)[0];
        assertEquals(2, boss.property.roleID);
        assertEquals(3, boss.property.getGrade());
        assertEquals(3, Player.film.id);
    }
}
