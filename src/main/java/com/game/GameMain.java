/*
 * Acts as the top-level game screen. It hands key, logic and paint calls to either the map manager
 * or the fight manager, chosen by MainCanvas.currentState. It also saves and loads progress in two
 * record layouts. The save-slot layout holds the team, film, map, enemy state, mission and pack,
 * written by saveGame and read back by readGame. A separate record 1 holds the static counters,
 * written by saveMsg and read by readMsg. inti(0) must run before newGame, readGame, saveGame or
 * destroy, because it creates the pack and team they use.
 */
package com.game;

import com.IScreen;
import com.MainCanvas;
import com.game.Logic.Pack;
import com.game.Logic.Team;
import com.game.fight.FightManager;
import com.game.film.Film;
import com.game.map.MapManager;
import com.game.map.ui.Frame;
import com.game.rms.ContorStream;
import com.game.rms.GameRms;
import com.game.role.Player;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class GameMain implements IScreen {

    /**
     * Filled by setCurrenScreen for the state current at that moment and null until then, which is
     * why logic and paint check for null.
     */
    public MapManager mapManager;
    public FightManager fightManager;
    //背包 
    private Pack pack;
    //队伍
    public Team team;
    /**
     * Static and created only once in inti(0); destroy leaves it in place, so later GameMain
     * instances share it.
     */
    public static Frame frame;
    public static boolean isMusic = false;
    /**
     * newGame treats false as a fresh start; it sets this to true there, and destroy sets it back
     * to false.
     */
    public static boolean isSetPos = false; //设置坐标
    public static boolean isReadGame = false; //用于判断是否读取游戏
    public static boolean enableMounts;
    /**
     * readGame replaces this array with the one read from the stream, so after a load its length
     * follows the saved data rather than 15.
     */
    public int[] emenyViewState = new int[15];//保存地编中敌人的信息
    public static boolean weatherOpen = false;//天气的开关表示
    /**
     * Set to 0 at a fresh start and kept across sessions through record 1 by saveMsg and readMsg.
     */
    public static byte sp_chuanfabao = 0;
    public static byte sp_chuanzb = 0;
    public static byte sp_jiadian = 0;
    public static byte MAX_GRADE = 70;
    /**
     * saveMsg writes these int fields as single bytes, so a value outside -128..127 does not
     * survive a round trip: 200 would read back as -56.
     */
    public static int exptime = 2;
    public static int equtime = 3;
    public static int moneytime = 1;
    public static int fmtime = 2;
    public static int unlevequ = 0;
    public static byte exptimecount = 0;
    public static byte equtimecount = 0;
    public static byte moneytimecount = 0;
    public static byte fmtimecount = 0;
    public static byte unlevequcount = 0;
    public static byte tianmingcount = 0;
    public static byte jialvcount = 0;
    public static byte cibeicount = 0;
    public static byte tanlancount = 0;
    public static byte zhigucount = 0;
    public static byte moutscount = 0;
    public static byte gradecount = 0;
    public static byte msgcount = 0;
    public static byte fangtianyin = 0;
    public static byte gamebuy;
    public static byte upthreecount = 0;
    public static byte extandPoint = 0;
    public static byte supercount = 0;
    public static byte skillcount = 0;
    public static byte skillval = 0;
    public static byte juqincount = 0;
    public static int[] jianglidian = {0, 0, 0, 0, 0};
    /**
     * Stored in record 1 as an array through ContorStream, in the slot just before gamebuy.
     */
    public static int[] buyRecord = {0, 0, 0};
    public static byte storecount = 0;
    /**
     * Must be set before readGame, which reads only the slot this index names.
     */
    public static int resIndex;//根据序号指出读取对应存档数据

    /**
     * On the first call, while isSetPos is false, the player starts at 50,50 with the window at
     * 100,100, film 1 and map 1, and a default team is built. Later calls keep the position and
     * only rebuild the team's Player objects from its saved role list.
     */
    public final void newGame(MapManager mapManager) {
        if (!GameMain.isSetPos) {

            MapManager.tempPlayerX = 50;
            MapManager.tempPlayerY = 50;

            MapManager.winY = 100;
            MapManager.winX = 100;

            GameMain.isSetPos = true;
            Player.film = Film.createFilm(1);
            MapManager.currenMapID = 1;
            sp_chuanfabao = 0;//开始不能传送
            sp_chuanzb = 0;

            // team comes from inti(0), so that step must already have run.
            team.setDefaultTeam(mapManager);
        } else {
            team.addPlayerToTeamList(mapManager);
        }
    }

    /**
     * Discards the current team and rebuilds all loaded state from the slot named by resIndex. On
     * an IOException the trace is printed, and fields read before the failure keep their new
     * values.
     */
    public final void readGame(MapManager mapManager) {
        try {
            // Field order here must match saveGame exactly: team block, film id, map id, enemy
            // state array, main mission id, pack. Any change to one side breaks every existing
            // save slot.
            byte[] data = GameRms.readGameData(resIndex);

            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream bis = new DataInputStream(bais);
            // The old team is destroyed before it is replaced, so its arrays and property vector
            // are cleared rather than left reachable.
            if (team != null) {
                team.destroy();
                team = null;
            }
            systemPrintln("resIndex" + resIndex);

            team = new Team();
            // Besides the team, setTeam puts the saved leader position and direction into
            // MapManager.tempPlayerX, tempPlayerY and tempPlayerDir.
            Team.setTeam(mapManager, bis, team);
            Player.film = Film.createFilm(bis.readInt());

            MapManager.currenMapID = bis.readShort();//当前场景ID


            emenyViewState = ContorStream.toByte1Array(bis);

            Player.mainMissionID = bis.readInt();
            // pack is the object made in inti(0); its contents are filled in place from the
            // stream.
            Pack.setPackData(bis, pack);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public static void systemPrintln(String s) {
        System.out.println(s);
    }

    /**
     * Builds the whole slot in memory first and stores it with one writeGameData call under the
     * given index.
     */
    public final void saveGame(int index) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream bos = new DataOutputStream(baos);

            // getTeam reads the leader's position from the first team member, so the team must
            // hold at least one player when saving.
            Team.getTeam(bos, team);

            // Player.film must be non-null here; destroy sets it to null.
            bos.writeInt(Player.film.id);
            bos.writeShort(MapManager.currenMapID);   
            
                      
            ContorStream.to1ArrayByte(bos,emenyViewState);           

            bos.writeInt(Player.mainMissionID);
            Pack.getPackData(bos, pack);

            GameRms.writeGameData(baos.toByteArray(), index);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves the global counters to record 1, kept apart from the save slots. readMsg must read the
     * same fields in exactly this order.
     */
    public static final void saveMsg() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream bos = new DataOutputStream(baos);
            bos.writeByte((byte) exptime);
            bos.writeByte((byte) moneytime);
            bos.writeByte((byte) equtime);
            bos.writeByte((byte) fmtime);
            bos.writeBoolean(enableMounts);
            bos.writeByte(MAX_GRADE);
            bos.writeByte((byte) unlevequ);
            bos.writeByte(sp_chuanfabao);
            bos.writeByte(sp_chuanzb);
            bos.writeByte(exptimecount);
            bos.writeByte(equtimecount);
            bos.writeByte(moneytimecount);
            bos.writeByte(fmtimecount);
            bos.writeByte(unlevequcount);
            bos.writeByte(tianmingcount);
            bos.writeByte(jialvcount);
            bos.writeByte(cibeicount);
            bos.writeByte(tanlancount);
            bos.writeByte(zhigucount);
            bos.writeByte(moutscount);
            bos.writeByte(gradecount);
            bos.writeByte(msgcount);
            bos.writeByte(fangtianyin);
            bos.writeByte(upthreecount);
            bos.writeByte(extandPoint);
            bos.writeByte(supercount);
            bos.writeByte(skillcount);
            bos.writeByte(skillval);
            bos.writeByte(juqincount);
            bos.writeByte(storecount);
            ContorStream.to1ArrayByte(bos, buyRecord);
            bos.writeByte(gamebuy);
            GameRms.writeRecord(baos.toByteArray(), 1);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * If record 1 holds nothing (null data), it returns at once and the static fields keep their
     * defaults. Otherwise it restores them in the order saveMsg wrote them.
     */
    public static final void readMsg() {
        try {
            byte data[] = GameRms.readRecord(1);
            if (data == null) {
                return;
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream bis = new DataInputStream(bais);
            exptime = bis.readByte();
            moneytime = bis.readByte();
            equtime = bis.readByte();
            fmtime = bis.readByte();
            enableMounts = bis.readBoolean();
            // Read as a signed byte, matching the byte it was written as.
            MAX_GRADE = bis.readByte();
            unlevequ = bis.readByte();

            sp_chuanfabao = bis.readByte();
            sp_chuanzb = bis.readByte();
            exptimecount = bis.readByte();
            equtimecount = bis.readByte();
            moneytimecount = bis.readByte();
            fmtimecount = bis.readByte();
            unlevequcount = bis.readByte();
            tianmingcount = bis.readByte();
            jialvcount = bis.readByte();
            cibeicount = bis.readByte();
            tanlancount = bis.readByte();
            zhigucount = bis.readByte();
            moutscount = bis.readByte();
            gradecount = bis.readByte();
            msgcount = bis.readByte();
            fangtianyin = bis.readByte();
            upthreecount = bis.readByte();
            extandPoint = bis.readByte();
            supercount = bis.readByte();
            skillcount = bis.readByte();
            skillval = bis.readByte();
            juqincount = bis.readByte();
            storecount = bis.readByte();
            // This replaces the array object, so the length comes from the record.
            buyRecord = ContorStream.toByte1Array(bis);
            gamebuy = bis.readByte();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void openSound() {

    }

    public void closeSound() {
    }

    /**
     * Staged set-up driven by a step number. Step 0 creates the pack, the shared frame (only if
     * missing) and an empty team, then returns false. Step 1 does nothing and returns true. Any
     * other number returns false.
     */
    public final boolean inti(int num) {
        switch (num) {
            case 0:
                pack = new Pack(this);
                if (frame == null) {
                    frame = new Frame();
                }
                team = new Team();
               return false;

            case 1:
                return true;
        }
        return false;
    }

    /**
     * Only the map and fight states receive keys; in any other state the key is ignored. The
     * result is always false.
     */
    public boolean keyPressedItem(int key) {
        switch (MainCanvas.currentState) {

            case MainCanvas.MAPSCREEN:
                mapManager.keyPressedItem(key);
                break;

            case MainCanvas.FIGHTSCREEN:
                fightManager.keyPressedItem(key);
                break;
        }
        return false;
    }

    public boolean keyRepeatedItem(int key) {
        switch (MainCanvas.currentState) {
            case MainCanvas.MAPSCREEN:
                mapManager.keyRepeatedItem(key);
                break;
            case MainCanvas.FIGHTSCREEN:
                fightManager.keyRepeatedItem(key);
                break;
        }
        return false;
    }

    public boolean pointerPressedItem(int x, int y) {
        return false;
    }

    /**
     * switchMap, insertFight and returnMap differ only in the intiGame value and target state they
     * pass to MainCanvas.
     */
    public final void switchMap() {
        // intiGame tells MainCanvas which init path to run on the state change.
        MainCanvas.intiGame = MainCanvas.SWITCHMAP;
        MainCanvas.changeState(MainCanvas.MAPSCREEN);
    }

    public final void insertFight() {

        MainCanvas.intiGame = MainCanvas.LOADFIGHT;
        MainCanvas.changeState(MainCanvas.FIGHTSCREEN);
    }

    public final void returnMap() {
        MainCanvas.intiGame = MainCanvas.FIGRETRUNMAP;
        MainCanvas.changeState(MainCanvas.MAPSCREEN);
    }

    /**
     * Stores the screen under the state current at call time, so it must be called after
     * currentState has changed. A screen of the wrong type for that state fails the cast with a
     * ClassCastException.
     */
    public final void setCurrenScreen(IScreen screen) {
        switch (MainCanvas.currentState) {
            case MainCanvas.MAPSCREEN:
                mapManager = (MapManager) screen;
                break;
            case MainCanvas.FIGHTSCREEN:
                fightManager = (FightManager) screen;
                break;


        }
    }

    /**
     * Any state other than map or fight gives null.
     */
    public final IScreen getCurrenScreen(int state) {

        switch (state) {
            case MainCanvas.MAPSCREEN:
                return mapManager;
            case MainCanvas.FIGHTSCREEN:
                return fightManager;

        }
        return null;

    }

    public final Pack getPack() {
        return pack;
    }

    public void logic() {
        switch (MainCanvas.currentState) {
            case MainCanvas.MAPSCREEN:
                if (mapManager != null) {
                    mapManager.logic();
                }
                break;

            case MainCanvas.FIGHTSCREEN:
                if (fightManager != null) {
                    fightManager.logic();
                }
                break;
        }
    }

    public void paint(Graphics g) {
        switch (MainCanvas.currentState) {
            case MainCanvas.MAPSCREEN:
                if (mapManager != null) {
                    mapManager.paint(g);
                }
                break;

            case MainCanvas.FIGHTSCREEN:
                if (fightManager != null) {
                    fightManager.paint(g);
                }
                break;
        }
    }

    /**
     * Frees the screens, pack and team, and resets isSetPos so the next newGame is a fresh start.
     * It sets the map ID to 23 and weatherOpen to true. pack and team must be non-null here (set
     * up by inti(0)), or a NullPointerException follows. The static counters and frame are left as
     * they are.
     */
    public final void destroy() {

        isSetPos = false;
        if (mapManager != null) {
            mapManager.destroy();
        }
        mapManager = null;
        if (fightManager != null) {
            fightManager.destroy();
        }
        fightManager = null;
        MapManager.currenMapID = 23;
        Player.film = null;
        pack.destroy();
        weatherOpen = true;
        pack = null;
        team.destroy();
        team = null;
    }
}
