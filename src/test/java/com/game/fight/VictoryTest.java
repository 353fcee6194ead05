/*
 * Wins a fight started by walking into map 2's patrolling enemy. It then checks the money, the
 * experience and level-up lines of the win tip, and the return to the spot where the fight began.
 * The enemy's grade is pinned to 1 so a single win always brings the leader exactly one level.
 */
package com.game.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.GameTest;
import com.MainCanvas;
import com.game.map.MapManager;
import com.game.map.trigger.EmenyTrigger;

public class VictoryTest extends GameTest {
    @Test
    public void victoryRewardsAndReturnsToTheSameSpot() throws Exception {
        newGameAfterIntro();
        walkToMap2();
        // the enemy rolls its grade near the player's when the map loads; grade 1 levels up once
        Arrays.fill((int[]) field(((EmenyTrigger[]) field(map(), "trigger"))[0], "emenylevel"), 1);
        // The same route EnemyTest takes to draw the enemy into a fight.
        walk(RIGHT, "x 220", new Condition() {
            public boolean holds() {
                return player().getX() >= 220;
            }
        });
        walk(DOWN, "the enemy", new Condition() {
            public boolean holds() {
                return MainCanvas.currentState == MainCanvas.FIGHTSCREEN;
            }
        });
        waitFor("the fight screen", new Condition() {
            public boolean holds() {
                return MainCanvas.currenScreen == game() && game().fightManager != null;
            }
        });
        final FightManager fm = game().fightManager;
        Hero leader = fm.logic.getHero(1)[0];
        int grade = fm.logic.getHero(2)[0].property.getGrade();
        // The map position stored when the fight began. The player must stand there again
        // afterwards.
        int x = MapManager.tempPlayerX, y = MapManager.tempPlayerY;
        int money = game().getPack().getMoney();
        // Attacks until the end tip shows. A plain UI state is enough to go on, because a tip ends
        // the loop.
        while (!fm.isShowTip) {
            press(FIRE);
            confirmCommand();
            waitFor("the next command or the end", new Condition() {
                public boolean holds() {
                    return fm.isShowTip || fm.state == FightManager.UI;
                }
            });
        }
        // The win tip's lines, in order: result, experience gained, level-up.
        List lines = Arrays.asList((String[]) field(field(fm.tip, "currenTipBean"), "tipMessage"));
        assertEquals("战斗胜利！", lines.get(0));
        // a grade-g monster gives 10 * g money and 60 * g * 2 experience, 80 of which levels up
        assertEquals(money + 10 * grade, game().getPack().getMoney());
        assertEquals("获得" + 120 * grade + "经验", lines.get(1));
        assertEquals(2, leader.property.getGrade());
        assertEquals("李晓峰升到了2级", lines.get(2));
        while (fm.isShowTip)
            press(FIRE);
        // Dismissing every tip line returns to map 2.
        waitForMap(2);
        assertEquals(x, player().getX());
        assertEquals(y, player().getY());
        EmenyTrigger enemy = ((EmenyTrigger[]) field(map(), "trigger"))[0];
        // The beaten enemy stays hidden after the return.
        assertFalse(enemy.isVisbale());
    }
}
