package com.game.Logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.GameTest;
import com.game.role.Player;
import com.game.role.Property;

/** The party's three lists: members, their saved order and who fights. */
public class TeamTest extends GameTest {
    private static Player member(int roleID) {
        Player player = new Player(null, roleID);
        player.property = Property.createProperty(roleID, "m" + roleID, 1, null);
        return player;
    }

    private static Team team(int[] roleIDs) {
        Team team = new Team();
        for (int i = 0; i < roleIDs.length; i++)
            team.inTeam(member(roleIDs[i]));
        return team;
    }

    @Test
    public void fightListChangesLeaveTheSavedOrderAlone() {
        Team team = team(new int[] { 10, 20, 30 });
        team.inAllFight();
        assertArrayEquals(new int[] { 20, 10, 30 }, team.getFightTeamList());
        assertArrayEquals(new int[] { 10, 20, 30 }, team.getTeamList());

        team = team(new int[] { 10, 20 });
        team.outFight(20);
        team.outTeam(20);
        assertArrayEquals(new int[] { 10 }, team.getFightTeamList());
        assertArrayEquals(new int[] { 10 }, team.getTeamList());
    }

    @Test
    public void aFighterMadeLeaderKeepsTheFightListFull() {
        Team team = team(new int[] { 10, 20, 30 });
        team.setLeader(20);
        assertEquals(20, team.getLeader().getRoleID());
        assertArrayEquals(new int[] { 20, 10, 30 }, team.getTeamList());
        assertEquals(3, team.getFightNumber());
        assertEquals(20, team.getFightTeamList()[1]);
    }
}
