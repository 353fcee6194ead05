/*
 * Runs fights the way a film's fight_boss does: FightManager.addEnemy queues a monster and
 * insertFight opens the fight screen. fight() then caches the leader, the first hero of side 1,
 * and the first monster, from side 2. Each test steps the command menu with key presses. It
 * reseeds the Tools random just before the press that triggers the dodge, skill or flee rolls, so
 * they come out the same on every run. Tests share one running game, which the setup only restarts
 * when it is off the map.
 */
package com.game.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.GameTest;
import com.MainCanvas;
import com.menu.Menu;
import com.util.Tools;

/** Fights started as a film's fight_boss starts them: a queued monster, then insertFight. */
public class FightTest extends GameTest {
    /**
     * Set by fight(). The teardown reads it too, so it must be the fight now on screen.
     */
    private FightManager fm;
    private Hero leader, monster;

    @Before
    public void onTheMap() throws Exception {
        // A new game is started only when there is none or an earlier test left a screen other
        // than the map. Otherwise the tests keep playing the same game.
        if (game() == null || MainCanvas.currentState != MainCanvas.MAPSCREEN)
            newGameAfterIntro();
        // Restores the player's stats, since an earlier test may have left them lowered.
        player().property.reLive();
    }

    /** A fight a test leaves open is fled, so the next test starts on the map. */
    @After
    public void leaveTheFight() throws Exception {
        if (MainCanvas.currentState != MainCanvas.FIGHTSCREEN)
            return;
        // Any open tip is dismissed first, because the loop below needs the command menu showing.
        waitForInput();
        while (fm.isShowTip)
            press(FIRE);
        // Row 1 of the fight menu is flee, the row failedFleeLosesTheTurnAndFleeingGetsNoReward
        // reaches with one DOWN.
        while (((com.game.map.ui.lib.Menu) field(fm.fightUI, "menu")).getSelectIndex() != 1)
            press(DOWN);
        // Seed 2 makes the 40% flee roll succeed, as that flee test also shows.
        seed(2);
        // The first press picks flee and the second dismisses the success tip.
        press(FIRE);
        press(FIRE);
        waitForMap(1);
    }

    /**
     * Queues the monster, starts the fight and waits until the game screen holds a fight manager
     * before reading its heroes.
     */
    private void fight(int monsterId, int level) throws Exception {
        FightManager.addEnemy(monsterId, level);
        game().insertFight();
        waitFor("the fight screen", new Condition() {
            public boolean holds() {
                return MainCanvas.currenScreen == game() && game().fightManager != null;
            }
        });
        fm = game().fightManager;
        leader = fm.logic.getHero(1)[0];
        monster = fm.logic.getHero(2)[0];
    }

    /** Waits for the next command, or for a tip. */
    private void waitForInput() throws Exception {
        waitFor("the fight menu", new Condition() {
            public boolean holds() {
                // A command can only be entered once the manager is in its UI state with the fight
                // UI on its menu. A tip counts too, since it must be dismissed first.
                return fm.isShowTip || (fm.state == FightManager.UI && fm.fightUI.state == FightUI.MENU);
            }
        });
    }

    /** Makes the next random rolls the same on every run. */
    private static void seed(long seed) throws Exception {
        ((Random) field(Tools.class, "random")).setSeed(seed);
    }

    @Test
    public void attackDashesHitsAndReturns() throws Exception {
        // FIRE on the menu's first row, attack, opens target selection. The assertions show that
        // DOWN there leaves the only target, index 0, selected.
        fight(1, 1);
        assertEquals(FightUI.MENU, fm.fightUI.state);
        press(FIRE);
        assertEquals(FightUI.SELECT, fm.fightUI.state);
        press(DOWN);
        assertEquals(0, fm.fightUI.selectIndex);
        // Read before the rolls so the hit can be measured against it.
        final int hp = monster.property.getCurrenHp();
        seed(1); // neither side dodges
        confirmCommand();
        // the monster, speed 17, acts before the leader, speed 10
        assertEquals(Hero.ENEMY, fm.logic.speed[0][0]);
        // The leader's ACT state marks its dash toward the target.
        waitFor("the leader's dash", new Condition() {
            public boolean holds() {
                return leader.state == Hero.ACT;
            }
        });
        waitFor("the leader's hit, with its number", new Condition() {
            public boolean holds() {
                return monster.property.getCurrenHp() < hp && fm.numberIndex != null;
            }
        });
        // At the moment of the hit the leader stands at the monster's x.
        assertEquals(monster.getX(), leader.getX());
        waitForInput();
        // Back at the menu the leader has returned to its start, x 50, the same start EnemyTest
        // checks.
        assertEquals(50, leader.getX());
        assertTrue(monster.property.getCurrenHp() < hp);
    }

    @Test
    public void monsterSkillHurtsAndItsBuffLastsThreeRounds() throws Exception {
        // Monster 2 at grade 3 is the one whose skill leaves buff 5.
        fight(2, 3);
        press(FIRE);
        seed(3); // the monster's 50% roll picks its skill, and the leader does not dodge it
        confirmCommand();
        waitFor("the skill's buff on the leader", new Condition() {
            public boolean holds() {
                return leader.getBuff(5) != null;
            }
        });
        // The monster's trick id 1 is the skill that was used.
        assertEquals(1, ((com.game.data.Trick) field(monster, "trick")).id);
        assertTrue(leader.property.getCurrenHp() < leader.property.getMax_hp());
        waitForInput();
        // The buff shows 2 bouts left after the first round and 1 after the second. It is gone
        // after the third, so it lasts three rounds in all.
        for (int bouts = 2; bouts > 0; bouts--) {
            assertEquals(bouts, leader.getBuff(5).durativeBout);
            // Both sides are healed each round so the fight cannot end before the buff runs out.
            leader.property.reLive();
            monster.property.reLive();
            press(FIRE);
            seed(2); // the monster attacks without its skill, which would renew the buff
            confirmCommand();
            waitForInput();
        }
        assertNull(leader.getBuff(5));
    }

    @Test
    public void rightSoftKeyTakesBackTheCommand() throws Exception {
        fight(1, 1);
        press(FIRE);
        assertEquals(FightUI.SELECT, fm.fightUI.state);
        // SOFT_RIGHT in target selection backs out to the menu and leaves the leader with no
        // command, contor null.
        press(SOFT_RIGHT);
        assertEquals(FightUI.MENU, fm.fightUI.state);
        assertNull(leader.contor);
        press(FIRE);
        confirmCommand();
        // An attack stores 0 in contor[1], while a failed flee stores -1.
        assertEquals(0, leader.contor[1]);
    }

    @Test
    public void defeatGoesToTheTitle() throws Exception {
        // With 1 hp left the leader cannot last long, so the loop below ends in the defeat tip.
        player().property.setHp(1);
        fight(1, 1);
        while (!fm.isShowTip) {
            press(FIRE);
            confirmCommand();
            waitForInput();
        }
        assertEquals("战斗失败！", tipText(fm.tip));
        // Dismissing the defeat tip leaves the game for the title menu, not the map.
        press(FIRE);
        waitFor("the title menu", new Condition() {
            public boolean holds() {
                return MainCanvas.currenScreen instanceof Menu;
            }
        });
    }

    @Test
    public void failedFleeLosesTheTurnAndFleeingGetsNoReward() throws Exception {
        fight(1, 1);
        // Money and experience are noted before fleeing so the flee can be shown to award neither.
        int money = game().getPack().getMoney();
        int exp = leader.property.getCurrenExp();
        // DOWN moves to row 1, flee. The roll runs on FIRE, so the tip is already up before
        // confirmCommand.
        press(DOWN);
        seed(1); // the 40% roll fails
        press(FIRE);
        assertEquals("逃跑失败！", tipText(fm.tip));
        confirmCommand();
        // The failed flee uses up the leader's turn, marked by -1.
        assertEquals(-1, leader.contor[1]);
        waitForInput();
        while (((com.game.map.ui.lib.Menu) field(fm.fightUI, "menu")).getSelectIndex() != 1)
            press(DOWN);
        seed(2); // the 40% roll succeeds
        press(FIRE);
        assertEquals("逃跑成功！", tipText(fm.tip));
        press(FIRE);
        waitForMap(1);
        assertEquals(money, game().getPack().getMoney());
        assertEquals(exp, player().property.getCurrenExp());
        assertNotNull(map());
    }

    @Test
    public void rewardsFollowTheHighestDropType() throws Exception {
        // These two plus the one fight() queues make three monsters. Each is set to 1 hp so one
        // attack ends it.
        FightManager.addEnemy(1, 1);
        FightManager.addEnemy(1, 1);
        fight(1, 1);
        Hero[] monsters = fm.logic.getHero(2);
        int[] dropTypes = { 3, 1, 2 };
        for (int i = 0; i < 3; i++) {
            monsters[i].dlType = dropTypes[i];
            monsters[i].property.setHp(1);
        }
        int money = game().getPack().getMoney();
        while (!fm.isShowTip) {
            // The leader is healed every round so the three monsters cannot beat it first.
            leader.property.reLive();
            press(FIRE);
            confirmCommand();
            waitForInput();
        }
        assertEquals("战斗胜利！", tipText(fm.tip));
        // 10 * highest drop type 3 * grade 1 * three monsters
        assertEquals(money + 90, game().getPack().getMoney());
        while (fm.isShowTip)
            press(FIRE);
        waitForMap(1);
    }
}
