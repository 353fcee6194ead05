/*
 * Checks map 2's first enemy trigger through patrol, chase and the start of a fight. The fight's
 * sides and starting positions are then read.
 */
package com.game.map.trigger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.GameTest;
import com.MainCanvas;
import com.game.fight.Hero;

public class EnemyTest extends GameTest {
    /**
     * Reads the trigger's private state. Here 0 means patrolling and 1 or more means chasing.
     */
    private static int state(EmenyTrigger enemy) throws Exception {
        return ((Integer) field(enemy, "state")).intValue();
    }

    @Test
    public void enemyPatrolsChasesAndStartsAFight() throws Exception {
        newGameAfterIntro();
        walkToMap2();
        final EmenyTrigger enemy = ((EmenyTrigger[]) field(map(), "trigger"))[0];
        final int x = enemy.getX(), y = enemy.getY();
        // Any move away from its starting point shows the patrol, while state is still 0.
        waitFor("the enemy to patrol", new Condition() {
            public boolean holds() {
                return enemy.getX() != x || enemy.getY() != y;
            }
        });
        assertEquals(0, state(enemy));
        // Brings the player near the enemy's patrol so that walking down draws a chase.
        walk(RIGHT, "x 220", new Condition() {
            public boolean holds() {
                return player().getX() >= 220;
            }
        });
        walk(DOWN, "the enemy to give chase", new Condition() {
            public boolean holds() throws Exception {
                return state(enemy) >= 1;
            }
        });
        waitFor("the fight screen", new Condition() {
            public boolean holds() {
                return MainCanvas.currenScreen == game() && game().fightManager != null;
            }
        });
        // The view state for enemy 0 is 1 once the fight has begun.
        assertEquals(1, game().emenyViewState[0]);
        Hero leader = game().fightManager.getHero(1, 2)[0];
        Hero monster = game().fightManager.getHero(1, 1)[0];
        // The leader is the player's hero, and the two sides start at x 50 and x 200.
        assertEquals(Hero.PLAYER, leader.type);
        assertEquals(50, leader.getX());
        assertEquals(200, monster.getX());
    }
}
