/*
 * Manages the party as three parallel views. teamPlayer holds live Player objects, with the leader
 * moved to index 0 by resetSort. teamList holds their role IDs, rebuilt after each membership
 * change. fightTeamList holds up to three role IDs that take part in fights. The propertys vector
 * keeps each member's Property, and removePlayer does not clear it, so addPlayerToTeamList can
 * later rebuild players from teamList. getTeam and setTeam write and read these views in one fixed
 * order.
 */
package com.game.Logic;

import com.game.map.MapManager;
import com.game.rms.ContorStream;
import com.game.role.Player;
import com.game.role.Property;
import com.util.Tools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Team {

    //队伍中当前的成员
    private Player[] teamPlayer;
    /**
     * Holds a role ID, not an index into teamPlayer.
     */
    private int leader;//队伍中的队长
    /**
     * outTeam does not remove entries here, so it can hold properties of roles no longer in
     * teamPlayer.
     */
    private Vector propertys;//玩家所拥有的状态表
    /**
     * Between one and three role IDs, or null when empty; -1 marks a slot being removed.
     */
    private int[] fightTeamList;
    private static final int FIGHTNUMBER = 3;
    private int[] teamList;

    public Team() {
    }

    /**
     * Role 10 is the member a new game starts with, and it becomes leader through inTeam.
     */
    public final void setDefaultTeam(MapManager mapManager) {//新建游戏时设置主角
        Player player = new Player(mapManager, 10);
        player.loadPlayer();
        player.property = Property.createProperty(10);
        inTeam(player);
  
    }

    public final Player getLeader() {
        if (teamPlayer != null) {
            return teamPlayer[0];
        }
        return null;
    }

    /**
     * The first player added becomes leader. Later players are appended unless a member with the
     * same role ID is already present. Each new member is also offered to the fight list, which
     * ignores it once three are fighting.
     */
    public final void inTeam(Player player) {//将一个玩家加入队伍中

        if (teamPlayer == null) {
            teamPlayer = new Player[1];
            leader = player.getRoleID();
            teamPlayer[0] = player;
            // indexOf in setPropertys compares with equals, so the same Property object is never
            // added twice.
            if (propertys == null) {
                propertys = new Vector(1, 1);
                propertys.addElement(player.property);
            } else {
                setPropertys(player.property);
            }
            inFight(leader);
        } else {
            int index = getTeamPlayerIndex(player);
            if (index < 0) {
                Player[] tem = teamPlayer;
                teamPlayer = new Player[teamPlayer.length + 1];
                System.arraycopy(tem, 0, teamPlayer, 0, tem.length);
                teamPlayer[teamPlayer.length - 1] = player;
                setPropertys(player.property);
                inFight(player.getRoleID());
            }
        }
        teamList=buildTeamList();
    }

    /**
     * Adds the property only when indexOf (which uses equals) does not find it.
     */
    public final void setPropertys(Property property) {
        int index = propertys.indexOf(property);
        if (index == -1) {
            propertys.addElement(property);

        } else {
            Property tem = (Property) propertys.elementAt(index);
            tem = property;
        }
    }

    public final void addAllPropertys() {
        for (int i = 0; i < teamPlayer.length; i++) {
            setPropertys(teamPlayer[i].property);
        }
    }

    /**
     * Returns the index of the last member with that role ID, or -1 if none.
     */
    private final int getTeamPlayerIndex(Player player) {//查找是否已经加入过这个队
        int count = -1;
        for (int i = 0; i < teamPlayer.length; i++) {
            if (teamPlayer[i].getRoleID() == player.getRoleID()) {
                count = i;
            }
        }
        return count;
    }

    private final int getTeamPlayerIndex(int roleID) {
        int count = -1;
        for (int i = 0; i < teamPlayer.length; i++) {
            if (teamPlayer[i].getRoleID() == roleID) {
                count = i;
            }
        }
        return count;
    }

    private final int getFightIndex(int roleID) {
        int count = -1;
        for (int i = 0; i < fightTeamList.length; i++) {
            if (fightTeamList[i] == roleID) {
                count = i;
            }
        }
        return count;
    }

    /**
     * A linear search by roleID that returns the first matching Property, or null if there is none
     * or the vector is null.
     */
    public final Property getProperty(int roleID) {
        if (propertys == null) {
            return null;
        }
        for (int i = 0; i < propertys.size(); i++) {
            Property tem = (Property) propertys.elementAt(i);
            if (tem.roleID == roleID) {

                return tem;
            }
        }
        return null;
    }

    public final int getSize() {
        return teamPlayer.length;
    }

    /**
     * Takes the role out of the fight list before taking it out of the team. Removing the only
     * member sets teamPlayer to null and returns early.
     */
    public final void outTeam(int roleID) {//删除某个队伍中玩家
        if (teamPlayer != null) {
            int index = getTeamPlayerIndex(roleID);
            if (index < 0) {
                return;
            }
            outFight(roleID);
            if (teamPlayer.length == 1) {
                teamPlayer = null;
                return;
            }
            // The freed slot is shifted to the end by resetSort, and the copy then drops that last
            // slot. Example: [A,B,C] removing B gives [A,C,null], and the copy gives [A,C].
            teamPlayer[index] = null;
            resetSort();
            Player[] tem = teamPlayer;
            teamPlayer = new Player[teamPlayer.length - 1];
            System.arraycopy(tem, 0, teamPlayer, 0, tem.length - 1);
            teamList = buildTeamList();
        }
    }

    /**
     * One pass that swaps the leader into index 0 and moves a null slot one place right at each
     * index. For example, with [A,B,C] and leader C, index 2 swaps to give [C,B,A], so the other
     * members' order can change.
     */
    private final void resetSort() {
        for (int i = 0; i < teamPlayer.length; i++) {
            if (teamPlayer[i] != null && leader == teamPlayer[i].getRoleID() && i != 0) {
                Player tem = teamPlayer[0];
                teamPlayer[0] = teamPlayer[i];
                teamPlayer[i] = tem;
            }
            if (teamPlayer[i] == null && i != teamPlayer.length - 1) {
                teamPlayer[i] = teamPlayer[i + 1];
                teamPlayer[i + 1] = null;
            }
        }
        // Reads the leader back from index 0, so if the leader ID is not among the players, the
        // first member becomes leader.
        leader = teamPlayer[0].getRoleID();
    }

    /**
     * Does nothing when three are already fighting or the role is already listed. Otherwise the
     * role is appended and the list is re-sorted.
     */
    public final void inFight(int roleID) {
        if (fightTeamList != null && fightTeamList.length == 3) {
            return;
        }
        if (fightTeamList == null) {
            fightTeamList = new int[1];
            fightTeamList[0] = roleID;
        } else {
            int index = getFightIndex(roleID);
            if (index < 0) {
                fightTeamList = Tools.expandArray(fightTeamList, 1);
                fightTeamList[fightTeamList.length - 1] = roleID;
            }
        }
        resetFightList();
    }

    /**
     * Rebuilds the fight list from the first three role IDs of teamList, or from the whole list
     * when it has three or fewer.
     */
    public final void inAllFight() {
        fightTeamList = null;
        int[] tem = getTeamList();
        if (tem.length > 3) {
            fightTeamList = new int[3];
            for (int i = 0; i < 3; i++) {
                fightTeamList[i] = tem[i];
            }
        } else {
            fightTeamList = Tools.expandArray(getTeamList(), 0);
        }
        resetFightList();
    }

    public final void outFight(int roleID) {
        // Removing the only entry leaves the list null, so getFightNumber and later calls need it
        // rebuilt before use.
        if (fightTeamList.length == 1 && fightTeamList[0] == roleID) {
            fightTeamList = null;
            return;
        }
        int index = getFightIndex(roleID);
        if (index < 0) {
            return;
        }

        // Marks the slot with -1, and resetFightList moves it to the end so that shrinking the
        // array by one drops it. For example, removing A from [A,B,C] gives [-1,B,C], then
        // [B,-1,C], then [B,C,-1], then [B,C].
        fightTeamList[index] = -1;
        resetFightList();
        fightTeamList = Tools.expandArray(fightTeamList, -1);
    }

    public final int getFightNumber() {
        return fightTeamList.length;
    }

    //空位(-1)后移,满员时队长放到第二个位置
    private final void resetFightList() {
        for (int i = 0; i < fightTeamList.length; i++) {
            if (fightTeamList[i] == -1 && i != fightTeamList.length - 1) {

                fightTeamList[i] = fightTeamList[i + 1];
                fightTeamList[i + 1] = -1;
            }
        }
        // With three fighters, the leader is swapped into index 1. For example, [L,A,B] becomes
        // [A,L,B].
        if (fightTeamList.length >= FIGHTNUMBER) {
            for (int i = 0; i < fightTeamList.length; i++) {
                if (fightTeamList[i] == leader) {
                    int tem = fightTeamList[i];
                    fightTeamList[i] = fightTeamList[1];
                    fightTeamList[1] = tem;
                    break;
                }
            }
        }
    }

    public final int[] getTeamList() {
        return teamList;
    }

    /**
     * A leader who does not fight yet takes the place of the last fight entry, so a full list of
     * three still lets the leader in.
     */
    public final void setLeader(int roleID) {
        leader = roleID;
        resetSort();
        teamList = buildTeamList();
        // fightTeamList must be non-null here, since its last entry is read.
        if (getFightIndex(roleID) < 0) {
            outFight(fightTeamList[fightTeamList.length - 1]);
            inFight(roleID);
        } else {
            resetFightList();
        }
    }

    public final int getLeaderID() {
        return leader;
    }

    /**
     * Saves the role IDs and properties, then drops the Player objects so addPlayerToTeamList can
     * create them again.
     */
    public  final void removePlayer() {
        teamList = buildTeamList();
        addAllPropertys();
        teamPlayer = null;
    }

    /**
     * Rebuilds the players in teamList order, taking each one's Property from the vector; only the
     * first player is loaded. An empty teamList throws on index 0.
     */
    public final void addPlayerToTeamList(MapManager mapManager) {
        teamPlayer = new Player[teamList.length];

        for (int i = 0; i < teamList.length; i++) {
            Player player = new Player(mapManager, teamList[i]);
            player.property = getProperty(teamList[i]);
            teamPlayer[i] = player;
        }
        teamPlayer[0].loadPlayer();
    }

    private final int[] buildTeamList() {
        int[] tem = new int[teamPlayer.length];
        for (int i = 0; i < teamPlayer.length; i++) {
            tem[i] = teamPlayer[i].getRoleID();
        }
        return tem;

    }

    /**
     * Writes the property count as a byte, then each Property, the teamList array, the fight list,
     * the leader's x and y as shorts, its direction as a byte and the leader ID as an int.
     */
    public static final void getTeam(DataOutputStream dos, Team team) {
        try {
            dos.writeByte(team.propertys.size());
            for (int i = 0; i < team.propertys.size(); i++) {
                Property.getProperty(dos, (Property) team.propertys.elementAt(i));
            }
            ContorStream.to1ArrayByte(dos, team.getTeamList());
            ContorStream.to1ArrayByte(dos, team.fightTeamList);
            dos.writeShort(team.getLeader().getX());
            dos.writeShort(team.getLeader().getY());
            dos.writeByte(team.getLeader().dir);
            dos.writeInt(team.leader);

        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads in the same order getTeam writes. teamList is restored before addPlayerToTeamList
     * builds the players from it. The saved position goes into MapManager's temporary fields, not
     * onto a player.
     */
    public static final void setTeam(MapManager mapManager, DataInputStream dis, Team team) {
        try {
            int len = dis.readByte();
            team.propertys = new Vector();

            for (int i = 0; i < len; i++) {
                Property property = new Property();
                Property.setProperty(dis, property);
                team.propertys.addElement(property);
            }
            team.teamList = ContorStream.toByte1Array(dis);
            team.addPlayerToTeamList(mapManager);
            team.fightTeamList = null;
            team.fightTeamList = ContorStream.toByte1Array(dis);
            MapManager.tempPlayerX = dis.readShort();
            MapManager.tempPlayerY = dis.readShort();
            MapManager.tempPlayerDir = dis.readByte();
            team.leader = dis.readInt();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Clears the players, properties and fight list; teamList and leader are left unchanged.
     */
    public final  void destroy() {
        teamPlayer = null;
        if (propertys != null) {
            propertys.removeAllElements();
        }
        propertys = null;
        fightTeamList = null;
    }

    public final int[] getFightTeamList() {
        return fightTeamList;
    }
}
