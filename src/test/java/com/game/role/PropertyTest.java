/*
 * Builds Property objects directly with createProperty(10) to check that a level-up gives a trick
 * point, that a grade-2 skill still learns, and how equipment buffs add up.
 */
package com.game.role;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.GameTest;
import com.game.Logic.Pack;
import com.game.data.Equipment;
import com.game.data.Trick;

/** Level-ups, skills and equipment on a character's stats. */
public class PropertyTest extends GameTest {
    @Test
    public void levelUpGivesATrickPointAndGradeTwoSkillsStillLearn() {
        Property p = Property.createProperty(10);
        // Filling experience to the maximum raises the grade once, to 2.
        p.setCurrenExp(p.getMaxExp());
        assertEquals(2, p.getGrade());
        assertEquals(1, p.getTrickPoint());

        // A Pack is created before the static Pack.getTrick is used.
        new Pack();
        Trick skill = Pack.getTrick(1).getTick(0);
        skill.grade = 2;
        skill.addCurrenSkill(5);
        assertEquals(5, skill.currenSkill);
    }

    @Test
    public void twoItemsWithOneBuffAndNoSuitAddUp() {
        Property p = Property.createProperty(10);
        for (int i = 0; i < 2; i++) {
            Equipment e = new Equipment();
            e.buffid = 3;
            e.value = 4;
            p.equipProperty(e);
        }
        // Two items with buff 3 and no suit merge into one entry holding 4 + 4 = 8.
        assertEquals(1, p.suit.size());
        assertEquals(8, ((int[]) p.suit.elementAt(0))[1]);
    }
}
