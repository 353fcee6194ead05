/*
 * Plays a scripted cutscene one script line at a time, driven by the game's logic ticks, paint
 * calls and key presses. While logicState is DO_LOGIC, logic() reads the next line from
 * FilmScriptParse, and dealKey turns its key into an actionState or drawState plus a new
 * logicState. Later ticks run that command, and each command hands control back by setting
 * logicState to DO_LOGIC, which makes the next tick read the following line. Handlers read their
 * arguments from filmParse.getValue(), so a line's values stay current until the next read. The
 * shared time counter is reset on every read and paces delays, flashes and face displays. When no
 * lines remain, filmState becomes FILM_END and the parser is closed.
 */
package com.game.film;

import com.IScreen;
import com.MainCanvas;
import com.game.GameMain;
import com.game.fight.FightManager;
import com.game.lib.MySprite;
import com.game.map.MapManager;
import com.game.role.Npc;
import com.game.role.Player;
import com.game.role.Property;
import com.game.role.Role;
import com.game.tishi.TipBean;
import com.util.ATextBox;
import com.util.Tools;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class FilmPlayer
{
   /**
    * Values for the public filmState field; FILM_START is also the initial value of the static
    * blackScreen flag.
    */
   public static final int FILM_START = 0;
   public static final int FILM_END = 1;
   /**
    * Values for drawState, which paint() switches on every frame.
    */
   public static final int DRAW_NONE = 0;
   public static final int DRAW_FLASHSCREEN = 1;
   public static final int DRAW_INTERLUDER = 2;
   public static final int DRAW_FACE = 3;
   /**
    * Values for logicState: read the next line, run an action each tick, or wait while paint() and
    * keys finish a visual step.
    */
   public static final int DO_LOGIC = 0;
   public static final int DO_ACTION = 1;
   public static final int DO_PAINT = 2;
   /**
    * Values for actionState, set by dealKey. Numbers with no constant fall into the do-nothing
    * branch of logic().
    */
   public static final int ACTION_NONE = 0;
   public static final int ACTION_PLAYER_WALK = 1;
   public static final int ACTION_ADDNPC = 2;
   public static final int ACTION_ROLESTOP = 3;
   public static final int ACTION_TIP = 4;
   public static final int ACTION_MOVEWINDOW = 5;
   public static final int ACTION_ROLETURN = 8;
   public static final int ACTION_BIND_FILM = 10;
   public static final int ACTION_ADD_FELLOW = 11;
   public static final int ACTION_REMOVE_FELLOW = 12;
   public static final int ACTION_SET_FACE = 15;
   public static final int ACTION_TALK = 16;
   public static final int ACTION_GO_TO_SCENE = 17;
   public static final int ACTION_GO_TO_FIGHT = 18;
   public static final int ACTION_RELEASE_FILM = 19;
   public static final int ACTION_SET_INTERLUDER = 20;
   public static final int ACTION_ADD_ALL_NPC = 21;
   public static final int ACTION_ACCEPT_MAIN_MISSION = 22;
   public static final int ACTION_NPC_WALK = 23;
   public static final int ACTION_HIDE_ROLE = 35;
   public static final int ACTION_SET_WINDOW = 36;
   public static final int ACTION_BLACK_SCREEN = 38;
   public static final int ACTION_HIDE_ALL_ROLE = 40;
   public static final int ACTION_SET_ALL_FACE = 42;
   public static final int ACTION_SET_PLAYER_POS = 47;
   public static final int ACTION_DELAY = 48;
   public static final int ACTION_OVER_MISSION = 49;
   public static final int ACTION_NPCS_WALK = 50;
   public static final int ACTION_ROLES_TURN = 51;
   public static final int ACTION_REPAINT_BLACK = 53;
   public static final int ACTION_SET_NPCS_POS = 54;
   public static final int ACTION_SHOW_NPCS = 55;
   public static final int ACTION_FIGHT_BOSS = 63;
   public static final int ACTION_BACK_MENU = 77;
   /**
    * Values for updateState. doActionUpDate switches on it during DO_ACTION, and doPaintUpDate
    * checks UPDATE_DRAW_FACE during DO_PAINT.
    */
   public static final int UPDATE_NONE = 0;
   public static final int UPDATE_PLAYER_WALK = 1;
   public static final int UPDATE_PLAYER_WALK_TO_DEST = 2;
   public static final int UPDATE_WHO_PLAYER_WALK = 3;
   public static final int UPDATE_WHO_PLAYER_WALK_DEST = 4;
   public static final int UPDATE_NPC_WALK = 5;
   public static final int UPDATE_DRAW_FACE = 17;
   public static final int UPDATE_NPCS_WALK = 20;
   /**
    * Upper bound of time. increaseTime wraps it to 0 once it passes this value, so time stays
    * within 0 to 500.
    */
   public static final int MAXTIME = 500;
   /**
    * Direction codes that match the literal cases in moveWindow: 1 increases winX, 2 increases
    * winY, 3 and 4 decrease them, and 5 to 8 move on both axes.
    */
   public static final int EAST = 1;
   public static final int SOUTH = 2;
   public static final int WEST = 3;
   public static final int NORTH = 4;
   public static final int EASTSOUTH = 5;
   public static final int EASTNORTH = 6;
   public static final int WESTSOUTH = 7;
   public static final int WESTNORTH = 8;
   /**
    * Static, so every FilmPlayer shares it. It starts at 0, and the black_screen command sets it
    * to 1; nothing in this class sets it back.
    */
   public static int blackScreen = FILM_START;
   /**
    * Script reader for this film. Its current line's values are re-read by handlers on every tick
    * that the line is active.
    */
   private FilmScriptParse filmParse;
   private MapManager mapManager;
   /**
    * NPCs this film created through addNpc or addAllNpc. Commands find them by role id, and
    * destory hides them.
    */
   private Vector npcVec;
   private int npcIndex;
   /**
    * Up to three fellow players added by addFellow. They are ticked in playerUpDate and drawn
    * while faces are shown.
    */
   private Player[] playerAry;
   /**
    * Index of the next free slot in playerAry. It rises in addFellow and is recomputed by
    * removeFellow.
    */
   private int playerCount;
   private int logicState = DO_LOGIC;
   private int drawState = DRAW_NONE;
   private int actionState = ACTION_NONE;
   /**
    * Public so that callers can see when the script has run out.
    */
   public int filmState = FILM_START;
   public int updateState = UPDATE_NONE;
   public int drawAlwaysState = ACTION_NONE;
   /**
    * Tick counter for the current step. It is zeroed on each line read and incremented once per
    * DO_ACTION or DO_PAINT logic tick.
    */
   private int time;
   /**
    * Fellow chosen by the last player-side setFace that matched; the whoPlayerWalk updates also
    * walk this player.
    */
   private Player playerTmp;
   /**
    * The one or two film NPCs being walked by npc_walk or npcs_walk.
    */
   private Npc[] npcTmp;
   /**
    * Start point passed to judgeXMove and moveToDest in the walk-to-destination updates.
    */
   private int px;
   private int py;
   /**
    * Waypoint rows for the current walk: the main player's route, or the first NPC's route.
    * moveAry1 holds the second NPC's route for npcs_walk.
    */
   private int[][] moveAry;
   private int[][] moveAry1;
   /**
    * Text box for the current interluder. setInterluder creates it, and it is destroyed when the
    * interluder ends by timeout or by the C key.
    */
   private ATextBox aTextBox;
   /**
    * Animated npcs and sprites. The tick updates advance each of them one frame while it is
    * non-null.
    */
   public Npc xiepusa;
   public Npc qiling;
   private MySprite shui;
   private MySprite dun;
   private MySprite zua;
   public MySprite qiankun;
   public MySprite zhiliao;
   public MySprite guangzhu;
   public MySprite huoguang;
   public MySprite zhuzi;
   /**
    * Last result of drawInterluder. The C key can dismiss the interluder only while this is true,
    * and the timeout needs it too.
    */
   private boolean interluderDone;


   /**
    * Only makes the film's NPCs invisible; it does not remove them from npcVec or from the map.
    */
   public void destory()
   {
      if (npcVec != null)
      {
         for (int i = 0; i < npcVec.size(); i++)
         {
            ((Npc)npcVec.elementAt(i)).setVisbale(false);
         }
      }
   }

   /**
    * The array sizes fix the limits: at most three fellows at a time and at most two NPCs walked
    * together.
    */
   public FilmPlayer(MapManager mapManager , int scriptID)
   {
      this.mapManager = mapManager;
      filmParse = new FilmScriptParse(scriptID);
      npcVec = new Vector();
      playerAry = new Player[3];
      npcTmp = new Npc[2];
   }

   /**
    * Ignores num and always reports success.
    */
   public boolean inti(int num)
   {
      return true;
   }

   /**
    * Repeated keys are never consumed by the film.
    */
   public boolean keyRepeatedItem(int key)
   {
      return false;
   }

   /**
    * Pointer presses are never consumed by the film.
    */
   public boolean pointerPressedItem(int x , int y)
   {
      return false;
   }

   /**
    * Called once per game tick. It either reads a script line, runs the active action, or runs the
    * paint-phase updates, depending on logicState.
    */
   public void logic() throws IOException
   {
      // An open talk or tip freezes the whole film, including time, so the script resumes only
      // after the dialog closes.
      if (mapManager.isShowTalk)
      {
         return;
      }
      if (mapManager.isShowTip)
      {
         return;
      }
      switch (logicState)
      {
         // time is zeroed before each read so that delay, flash and face checks count from the
         // start of the new step. A key that dealKey does not know leaves logicState at DO_LOGIC,
         // so the next tick simply reads the line after it.
         case DO_LOGIC:
            ZeroTime();
            if (filmParse.hasNext())
            {
               filmParse.readNextLine();
               dealKey(filmParse.getKey());
            }
            else
            {
               // logicState stays DO_LOGIC, so later ticks land here again through hasNext.
               filmState = FILM_END;
               filmParse.close();
            }
            return;
         case DO_ACTION:
            // Runs before the handler on every tick. It advances time, ticks the fellows, animates
            // sprites and drives any walk that a previous tick set up.
            doActionUpDate();
            switch (actionState)
            {
               case ACTION_PLAYER_WALK:
                  playerWalkTo();
                  break;
               case ACTION_ADDNPC:
                  // Fields in order: type, id, x, y, direction, image name, and two further ints
                  // passed on as xF and yF.
                  addNpc(Integer.parseInt(filmParse.getValue()[0]) , Integer.parseInt(filmParse.getValue()[1]) , Integer.parseInt(filmParse.getValue()[2]) , Integer.parseInt(filmParse.getValue()[3]) , Integer.parseInt(filmParse.getValue()[4]) , filmParse.getValue()[5] , Integer.parseInt(filmParse.getValue()[6]) , Integer.parseInt(filmParse.getValue()[7]));
                  break;
               case ACTION_ROLESTOP:
                  roleStop(Integer.parseInt(filmParse.getValue()[0]) , Integer.parseInt(filmParse.getValue()[1]));
                  break;
               case ACTION_TIP:
                  showTip(filmParse.getValue());
                  break;
               case ACTION_MOVEWINDOW:
                  moveWindow(Integer.parseInt(filmParse.getValue()[0]) , Integer.parseInt(filmParse.getValue()[1]) , Integer.parseInt(filmParse.getValue()[2]) , Integer.parseInt(filmParse.getValue()[3]));
                  break;
               case ACTION_ROLETURN:
                  roleTurn(Integer.parseInt(filmParse.getValue()[0]) , Integer.parseInt(filmParse.getValue()[1]) , Integer.parseInt(filmParse.getValue()[2]));
                  break;
               // Codes without a handler, and ACTION_NONE, do nothing here. After a walk command
               // sets ACTION_NONE, each tick runs only doActionUpDate until the walk update
               // returns logicState to DO_LOGIC.
               case 9:
               case 13:
               case 14:
               case 24:
               case 25:
               case 26:
               case 27:
               case 28:
               case 29:
               case 30:
               case 31:
               case 32:
               case 33:
               case 34:
               case 37:
               case 39:
               case 41:
               case 43:
               case 44:
               case 45:
               case 46:
               case 52:
               case 56:
               case 57:
               case 58:
               case 59:
               case 60:
               case 61:
               case 62:
               default:
                  break;
               case ACTION_BIND_FILM:
                  bindFilm(Integer.parseInt(filmParse.getValue()[0]));
                  break;
               case ACTION_ADD_FELLOW:
                  addFellow(Integer.parseInt(filmParse.getValue()[0]) , Integer.parseInt(filmParse.getValue()[1]) , Integer.parseInt(filmParse.getValue()[2]) , Integer.parseInt(filmParse.getValue()[3]));
                  break;
               case ACTION_REMOVE_FELLOW:
                  removeFellow(Integer.parseInt(filmParse.getValue()[0]));
                  break;
               case ACTION_SET_FACE:
                  setFace(Integer.parseInt(filmParse.getValue()[0]) , Integer.parseInt(filmParse.getValue()[1]) , Integer.parseInt(filmParse.getValue()[2]));
                  // Unlike most commands, this one does not return to DO_LOGIC. The faces stay up
                  // in DO_PAINT until drawFace sees time pass 10, which makes about ten more
                  // ticks.
                  actionState = ACTION_NONE;
                  logicState = DO_PAINT;
                  updateState = UPDATE_DRAW_FACE;
                  drawState = DRAW_FACE;
                  break;
               case ACTION_TALK:
                  setTalk(Integer.parseInt(filmParse.getValue()[0]));
                  break;
               case ACTION_GO_TO_SCENE:
                  goToScene(Integer.parseInt(filmParse.getValue()[0]));
                  break;
               case ACTION_RELEASE_FILM:
                  releaseFilm();
                  // releasing the film also starts the talk given by the first value
                  setTalk(Integer.parseInt(filmParse.getValue()[0]));
                  break;
               case ACTION_SET_INTERLUDER:
                  // The first value is split on '|' into lines. A single piece is passed
                  // unchanged; otherwise each piece gets a trailing newline, so "a|b" becomes
                  // "a\nb\n".
                  String str2 = "";
                  String[] strTmp = filmParse.getValue();
                  String[] str1 = Tools.splitStr(strTmp[0].trim() , "|");
                  if (str1.length == 1)
                  {
                     setInterluder(str1[0]);
                  }
                  else
                  {
                     for (int i = 0 ; i < str1.length ; i++)
                     {
                        str2 = str2 + str1[i] + "\n";
                     }
                     setInterluder(str2);
                  }
                  break;
               case ACTION_ADD_ALL_NPC:
                  addAllNpc(Integer.parseInt(filmParse.getValue()[0]));
                  break;
               case ACTION_ACCEPT_MAIN_MISSION:
                  // This command only moves the script on; nothing else happens here.
                  logicState = DO_LOGIC;
                  break;
               case ACTION_NPC_WALK:
                  npcWalkTo(Integer.parseInt(filmParse.getValue()[0]));
                  break;
               // It starts a fight with whatever enemies are already queued.
               case ACTION_GO_TO_FIGHT:
                  mapManager.gameMain.insertFight();
                  logicState = DO_LOGIC;
                  break;
               case ACTION_HIDE_ROLE:
                  hideRole(Integer.parseInt(filmParse.getValue()[0]));
                  break;
               case ACTION_SET_WINDOW:
                  // The window position is set directly to the two values as given.
                  MapManager.winX = Integer.parseInt(filmParse.getValue()[0]);
                  MapManager.winY = Integer.parseInt(filmParse.getValue()[1]);
                  logicState = DO_LOGIC;
                  break;
               case ACTION_BLACK_SCREEN:
                  // Sets the shared static flag only, and the next line follows at once.
                  blackScreen = 1;
                  logicState = DO_LOGIC;
                  break;
               case ACTION_HIDE_ALL_ROLE:
                  // Each value of the line is one role id to hide.
                  int[] ii = new int[filmParse.getValue().length];
                  for (int i = 0 ; i < ii.length ; i++)
                  {
                     ii[i] = Integer.parseInt(filmParse.getValue()[i]);
                  }
                  hideAllRole(ii);
                  break;
               case ACTION_SET_ALL_FACE:
                  String[] s_ary = filmParse.getValue();
                  // Each value is "id|type|face", split into one row of three ints; for example
                  // "3|1|2" becomes setFace(3, 1, 2).
                  int[][] data = new int[s_ary.length][3];
                  for (int i = 0 ; i < s_ary.length ; i++)
                  {
                     String[] s_ary1 = Tools.splitStr(s_ary[i] , "|");
                     for (int j = 0 ; j < s_ary1.length ; j++)
                     {
                        data[i][j] = Integer.parseInt(s_ary1[j]);
                     }
                  }
                  setAllFace(data);
                  actionState = ACTION_NONE;
                  logicState = DO_PAINT;
                  updateState = UPDATE_DRAW_FACE;
                  drawState = DRAW_FACE;
                  break;
               case ACTION_SET_PLAYER_POS:
                  mapManager.player1.setPosition(Integer.parseInt(filmParse.getValue()[0]) , Integer.parseInt(filmParse.getValue()[1]));
                  logicState = DO_LOGIC;
                  break;
               case ACTION_DELAY:
                  // time is 0 when the line is read and rises by one per tick before this check,
                  // so a value of 20 continues on the 21st tick. Because time wraps after 500, a
                  // value of 500 or more never ends the wait.
                  if (time > Integer.parseInt(filmParse.getValue()[0]))
                  {
                     logicState = DO_LOGIC;
                  }
                  break;
               case ACTION_OVER_MISSION:
                  logicState = DO_LOGIC;
                  break;
               case ACTION_NPCS_WALK:
                  npcsWalkTo();
                  break;
               case ACTION_ROLES_TURN:
                  // Each value is "id|type|dir", given in the same order as roleTurn's parameters.
                  // All the turns are applied in a single tick.
                  String[] v = filmParse.getValue();
                  for (int i = 0 ; i < v.length ; i++)
                  {
                     String[] h = Tools.splitStr(v[i] , "|");
                     roleTurn(Integer.parseInt(h[0]) , Integer.parseInt(h[1]) , Integer.parseInt(h[2]));
                  }
                  logicState = DO_LOGIC;
                  break;
               case ACTION_REPAINT_BLACK:
                  // Resets the map manager's deCount counter and moves on.
                  mapManager.deCount = 0;
                  logicState = DO_LOGIC;
                  break;
               case ACTION_SET_NPCS_POS:
                  setNpcsPos();
                  break;
               case ACTION_SHOW_NPCS:
                  showNpcs();
                  break;
               case ACTION_FIGHT_BOSS:
                  // Fields are the enemy id and its level, which are queued before the fight is
                  // inserted.
                  goFightBoss(Integer.parseInt(filmParse.getValue()[0]) , Integer.parseInt(filmParse.getValue()[1]));
                  logicState = DO_LOGIC;
                  break;
               case ACTION_BACK_MENU:
                  // Flags intiGame as UNTILGAME and then switches the canvas to the menu screen.
                  // The film itself is not closed here.
                  MainCanvas.intiGame = MainCanvas.UNTILGAME;
                  MainCanvas.changeState(MainCanvas.MENUSCRREN);
                  logicState = DO_LOGIC;
            }
            break;
         case DO_PAINT:
            // Only the per-tick updates run here. Leaving DO_PAINT is decided in paint(), drawFace
            // or keyPressedItem.
            doPaintUpDate();
      }
   }

   /**
    * Called every frame. Besides drawing, it can end a flash or interluder step by setting
    * logicState back to DO_LOGIC.
    */
   public void paint(Graphics g)
   {
      doAlwaysPaint(g);
      switch (drawState)
      {
         case DRAW_NONE:
            break;
         case DRAW_FLASHSCREEN:
            String[] tmp = filmParse.getValue();
            // Values are color1, color2 and speed, parsed with Tools.str2int.
            drawFlashScreen(g , Tools.str2int(tmp[0]) , Tools.str2int(tmp[1]) , Tools.str2int(tmp[2]));
            // Only exactly 10 ends the flash; time is advanced by logic(), so a paint call must
            // happen while time holds that value.
            if (time == 10)
            {
               logicState = DO_LOGIC;
            }
            break;
         case DRAW_INTERLUDER:
            interluderDone = drawInterluder(g);
            // time equals MAXTIME only for the single tick before it wraps, so this auto-end needs
            // a paint during that tick and a fully drawn text; otherwise the C key ends it.
            if (time >= MAXTIME && interluderDone)
            {
               aTextBox.destroy();
               logicState = DO_LOGIC;
            }
            break;
         case DRAW_FACE:
            drawFace(g);
            break;
      }
   }

   /**
    * Maps a script key to the state triple for the next ticks. Keys must match exactly, including
    * "go_to_sence". draw_flash_screen goes straight to DO_PAINT; every other known key goes to
    * DO_ACTION with drawing cleared.
    */
   private void dealKey(String key)
   {
      if (key.equals("draw_flash_screen"))
      {
         drawState = DRAW_FLASHSCREEN;
         logicState = DO_PAINT;
         actionState = ACTION_NONE;
      }
      else if (key.equals("set_interluder"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_SET_INTERLUDER;
      }
      else if (key.equals("player_walk_to"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_PLAYER_WALK;
      }
      else if (key.equals("add_npc"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_ADDNPC;
      }
      else if (key.equals("role_stop"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_ROLESTOP;
      }
      else if (key.equals("tip"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_TIP;
      }
      else if (key.equals("move_window"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_MOVEWINDOW;
      }
      else if (key.equals("role_turn"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_ROLETURN;
      }
      else if (key.equals("bind_film"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_BIND_FILM;
      }
      else if (key.equals("add_fellow"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_ADD_FELLOW;
      }
      else if (key.equals("remove_fellow"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_REMOVE_FELLOW;
      }
      else if (key.equals("set_face"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_SET_FACE;
      }
      else if (key.equals("set_talk"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_TALK;
      }
      else if (key.equals("go_to_sence"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_GO_TO_SCENE;
      }
      else if (key.equals("release_film"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_RELEASE_FILM;
      }
      else if (key.equals("add_all_npc"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_ADD_ALL_NPC;
      }
      else if (key.equals("accept_main_mission"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_ACCEPT_MAIN_MISSION;
      }
      else if (key.equals("npc_walk"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_NPC_WALK;
      }
      else if (key.equals("set_window"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_SET_WINDOW;
      }
      else if (key.equals("black_screen"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_BLACK_SCREEN;
      }
      else if (key.equals("hide_all_role"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_HIDE_ALL_ROLE;
      }
      else if (key.equals("set_all_face"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_SET_ALL_FACE;
      }
      else if (key.equals("set_player_pos"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_SET_PLAYER_POS;
      }
      else if (key.equals("delay"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_DELAY;
      }
      else if (key.equals("over_mission"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_OVER_MISSION;
      }
      else if (key.equals("npcs_walk"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_NPCS_WALK;
      }
      else if (key.equals("roles_turn"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_ROLES_TURN;
      }
      else if (key.equals("repaint_black"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_REPAINT_BLACK;
      }
      else if (key.equals("set_npcs_pos"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_SET_NPCS_POS;
      }
      else if (key.equals("show_npcs"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_SHOW_NPCS;
      }
      else if (key.equals("go_to_fight"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_GO_TO_FIGHT;
      }
      else if (key.equals("fight_boss"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_FIGHT_BOSS;
      }
      else if (key.equals("back_menu"))
      {
         drawState = DRAW_NONE;
         logicState = DO_ACTION;
         actionState = ACTION_BACK_MENU;
      }
   }

   /**
    * Example: 500 becomes 501, which is over MAXTIME, so time becomes 0.
    */
   private void increaseTime()
   {
      ++time;
      if (time > MAXTIME)
      {
         time = 0;
      }
   }

   private void ZeroTime()
   {
      time = 0;
   }

   /**
    * Per-tick work during DO_ACTION. The shared updates run first, then the walk selected by
    * updateState, which sets logicState back to DO_LOGIC when its route ends.
    */
   private void doActionUpDate()
   {
      ActionAlwaysUpDate();
      switch (updateState)
      {
         case UPDATE_NONE:
            break;
         case UPDATE_PLAYER_WALK:
            playerWalkUpDate();
            break;
         case UPDATE_PLAYER_WALK_TO_DEST:
            playerWalkToDestUpDate();
            break;
         case UPDATE_WHO_PLAYER_WALK:
            whoPlayerWalkToUpdate();
            break;
         case UPDATE_WHO_PLAYER_WALK_DEST:
            whoPlayerWalkToDestUpdate();
            break;
         case UPDATE_NPC_WALK:
            npcWalkToUpdate();
            break;
         case UPDATE_NPCS_WALK:
            npcsWalkUpdate();
      }
   }

   /**
    * delay is used as a modulus in ActionAlwaysUpDate and must stay nonzero; at 1, qiling advances
    * every tick. stop set to nonzero freezes qiling, and pre set to nonzero plays dun backwards.
    */
   private int delay = 1;
   private int stop;
   private int pre;
   /**
    * time is advanced first, so handlers later in the same tick, such as the delay check, see the
    * new value.
    */
   private void ActionAlwaysUpDate()
   {
      increaseTime();
      npcUpDate();
      playerUpDate();
      if (zhuzi != null)
      {
         zhuzi.nextFrame();
      }
      if (qiling != null && stop == 0)
      {
         if (time % delay == 0)
         {
            qiling.nextFrame();
         }
      }
      if (xiepusa != null)
      {
         xiepusa.nextFrame();
      }
      if (shui != null)
      {
         shui.nextFrame();
      }
      if (pre == 0)
      {
         if (dun != null)
         {
            dun.nextFrame();
         }
      }
      else if (dun != null)
         {
            dun.prevFrame();
         }
      if (zua != null)
      {
         zua.nextFrame();
      }
      if (zhiliao != null)
      {
         zhiliao.nextFrame();
      }
      if (qiankun != null)
      {
         qiankun.nextFrame();
      }
      if (huoguang != null)
      {
         huoguang.nextFrame();
      }
   }

   /**
    * Per-tick work during DO_PAINT. qiankun is advanced in paintAlwaysUpDate and again here while
    * faces are shown, so it moves two frames per tick in that step; zhiliao moves only while faces
    * are shown.
    */
   private void doPaintUpDate()
   {
      paintAlwaysUpDate();
      switch (updateState)
      {
         case UPDATE_DRAW_FACE:
            if (zhiliao != null)
            {
               zhiliao.nextFrame();
            }
            if (qiankun != null)
            {
               qiankun.nextFrame();
            }
      }
   }

   /**
    * Advances time so that paint-phase checks such as the flash end and the face timeout can
    * progress.
    */
   private void paintAlwaysUpDate()
   {
      increaseTime();
      if (huoguang != null)
      {
         huoguang.nextFrame();
      }
      if (qiankun != null)
      {
         qiankun.nextFrame();
      }
   }

   private void npcUpDate()
   {
   }

   /**
    * Ticks only the fellows; the main player is ticked by the walk updates that move it.
    */
   private void playerUpDate()
   {
      for (int i = 0 ; i < playerAry.length ; i++)
      {
         if (playerAry[i] != null)
         {
            playerAry[i].logic();
         }
      }
   }

   /**
    * loopMove walks player1 along moveAry and returns true when the route is done, which releases
    * the script to its next line.
    */
   private void playerWalkUpDate()
   {
      mapManager.player1.logic();
      mapManager.player1.setState(Role.MOVE);
      if (mapManager.player1.loopMove(moveAry))
      {
         logicState = DO_LOGIC;
         updateState = UPDATE_NONE;
      }
   }

   /**
    * The destination is re-read each tick from the current line's first two values. judgeXMove
    * picks mode 0 or mode 1 for moveToDest.
    */
   private void playerWalkToDestUpDate()
   {
      int destX = Integer.parseInt(filmParse.getValue()[0]);
      int destY = Integer.parseInt(filmParse.getValue()[1]);
      mapManager.player1.logic();
      mapManager.player1.setState(Role.MOVE);
      if (mapManager.player1.judgeXMove(px , py , destX , destY))
      {
         if (mapManager.player1.moveToDest(px , py , destX , destY , 0))
         {
            logicState = DO_LOGIC;
            updateState = UPDATE_NONE;
         }
      }
      else if (mapManager.player1.moveToDest(px , py , destX , destY , 1))
         {
            logicState = DO_LOGIC;
            updateState = UPDATE_NONE;
         }
   }

   /**
    * Draws the player, the film's NPCs and the fellows. About ten ticks after the faces were set,
    * it clears every face flag and resets all four states so the script continues.
    */
   private void drawFace(Graphics g)
   {
      mapManager.player1.draw(g);
      for (int i = 0 ; i < npcVec.size() ; i++)
      {
         ((Npc)npcVec.elementAt(i)).draw(g);
      }
      for (int i = 0 ; i < playerAry.length ; i++)
      {
         if (playerAry[i] != null)
         {
            playerAry[i].draw(g);
         }
      }
      if (time > 10)
      {
         if (mapManager.player1.getIsFace())
         {
            mapManager.player1.setIsFace(false , -1);
         }
         for (int i = 0 ; i < playerAry.length ; i++)
         {
            if (playerAry[i] != null && playerAry[i].getIsFace())
            {
               playerAry[i].setIsFace(false , -1);
            }
         }
         for (int i = 0 ; i < npcVec.size() ; i++)
         {
            if (((Npc)npcVec.elementAt(i)).getIsFace())
            {
               ((Npc)npcVec.elementAt(i)).setIsFace(false , -1);
            }
         }
         actionState = ACTION_NONE;
         logicState = DO_LOGIC;
         drawState = DRAW_NONE;
         updateState = UPDATE_NONE;
      }
   }

   /**
    * Only an interluder reacts to keys. The C key dismisses it once the text is fully drawn; every
    * other state ignores the key.
    */
   public void keyPressedItem(int key)
   {
      switch (logicState)
      {
         case DO_LOGIC:
            break;
         case DO_ACTION:
            break;
         case DO_PAINT:
            switch (drawState)
            {
               case DRAW_NONE:
                  return;
               case DRAW_FLASHSCREEN:
                  return;
               case DRAW_INTERLUDER:
                  if (key == IScreen.GAME_KEY_C)
                  {
                     if (interluderDone)
                     {
                        aTextBox.destroy();
                        logicState = DO_LOGIC;
                     }
                  }
                  return;
            }
      }
   }

   /**
    * Type 0 loads the image from /res/npc/ plus imgName. Types 1 and 2 split imgName on '|' and
    * pass the two parts, and type 2 also calls a longer constructor and sets action 0.
    */
   private void addNpc(int type , int id , int px , int py , int dir , String imgName , int xF , int yF)
   {
      Npc npc = null;
      switch (type)
      {
         case 0:
            npc = new Npc(mapManager , id , px , py , dir , 0 , Tools.loadImage("/res/npc/" + imgName) , xF , yF , null , null , 0 , 0 , null);
            break;
         case 1:
            String[] tmp = Tools.splitStr(imgName , "|");
            npc = new Npc(mapManager , id , px , py , dir , 0 , tmp[0] , tmp[1] , null , null , 0 , 0 , null);
            break;
         case 2:
            String[] tmp1 = Tools.splitStr(imgName , "|");
            npc = new Npc(mapManager , id , px , py , dir , 0 , tmp1[0] , tmp1[1] , null , null , 0 , 0 , null , 0);
            npc.setAction(0);
      }
      // Adding to the tiled map makes the NPC draw with the map, and adding to npcVec lets
      // commands find it by id.
      mapManager.map.tiled.addMapElement(npc);
      npcVec.addElement(npc);
      logicState = DO_LOGIC;
   }

   /**
    * Stops the main player, every fellow and the film's NPCs, except NPCs whose ids are in the
    * listed set, which keep their current state.
    */
   private void setAllRoleStop()
   {
      if (mapManager.player1 != null)
      {
         mapManager.player1.setState(Role.STOP);
      }
      for (int i = 0 ; i < playerAry.length ; i++)
      {
         if (playerAry[i] != null)
         {
            playerAry[i].setState(Role.STOP);
         }
      }
      for (int i = 0 ; i < npcVec.size() ; i++)
      {
         if (npcVec.elementAt(i) != null)
         {
            int id = ((Npc)npcVec.elementAt(i)).getRoleID();
            if ((id != 7) && (id != 8) && (id != 19) && (id != 22) && (id != 28) && (id != 29) && (id != 32) && (id != 33))
            {
               ((Npc)npcVec.elementAt(i)).setState(Role.STOP);
            }
         }
      }
   }

   /**
    * Type 0 is the player side, where id 10 means the main player and any other id matches
    * fellows. Type 1 matches the film's NPCs only.
    */
   private void roleStop(int type , int id)
   {
      switch (type)
      {
         case 0:
            if (id == 10)
            {
               mapManager.player1.setState(Role.STOP);
            }
            else
            {
               for (int i = 0 ; i < playerAry.length ; i++)
               {
                  if (playerAry[i] != null)
                  {
                     if (playerAry[i].getRoleID() == id)
                     {
                        playerAry[i].setState(Role.STOP);
                     }
                  }
               }
            }
            break;
         case 1:
            for (int i = 0 ; i < npcVec.size() ; i++)
            {
               if (((Npc)npcVec.elementAt(i)).getRoleID() == id)
               {
                  ((Npc)npcVec.elementAt(i)).setState(Role.STOP);
               }
            }
      }
      logicState = DO_LOGIC;
   }

   /**
    * The line's values become the tip lines. Once the map shows the tip, logic() returns early
    * until it closes, which pauses the script.
    */
   private void showTip(String[] tipLines)
   {
      TipBean tishiBean = new TipBean();
      tishiBean.setTipMessage(tipLines);
      tishiBean.setTipType(TipBean.COMMONTIP);
      tishiBean.setPalyerType(TipBean.MANUAL);
      mapManager.setTip(tishiBean);
      logicState = DO_LOGIC;
   }

   /**
    * Each value is split on '|' by Tools.getIKeyValue into one waypoint row. The command only sets
    * up the walk; it clears actionState so that playerWalkUpDate drives the route on later ticks.
    */
   private void playerWalkTo()
   {
      String[] sTmp = filmParse.getValue();
      int[][] iTmp = new int[sTmp.length][];
      for (int i = 0 ; i < sTmp.length ; i++)
      {
         iTmp[i] = Tools.getIKeyValue(sTmp[i] , "|");
      }
      moveAry = iTmp;
      sTmp = null;
      iTmp = (int[][])null;
      updateState = UPDATE_PLAYER_WALK;
      actionState = ACTION_NONE;
   }

   /**
    * Fills the screen, restores the previous color, then draws the text box. Its boolean result
    * becomes interluderDone.
    */
   private boolean drawInterluder(Graphics g)
   {
      int pre = g.getColor();
      g.setColor(0);
      g.fillRect(0 , 0 , MainCanvas.SCREEN_WIDTH , MainCanvas.SCREEN_HEIGHT);
      g.setColor(pre);
      return aTextBox.drawShadowLine(g , 16777215 , -16777216);
   }

   /**
    * Alternates colors by tick; with speed 3, the ticks 0, 3, 6 and 9 use color1 and the rest use
    * color2. speed must be nonzero because it is a modulus.
    */
   private void drawFlashScreen(Graphics g , int color1 , int color2 , int speed)
   {
      int preColor = g.getColor();
      if (time % speed == 0)
      {
         g.setColor(color1);
         g.fillRect(0 , 0 , MainCanvas.SCREEN_WIDTH , MainCanvas.SCREEN_HEIGHT);
         g.setColor(preColor);
      }
      else
      {
         g.setColor(color2);
         g.fillRect(0 , 0 , MainCanvas.SCREEN_WIDTH , MainCanvas.SCREEN_HEIGHT);
         g.setColor(preColor);
      }
   }

   /**
    * Moves the window by speed once per tick and checks before moving. Directions 1 and 2 also
    * stop at the far map edge, width or height minus screen size. Diagonals stop as soon as either
    * axis reaches its target.
    */
   private void moveWindow(int endX , int endY , int speed , int direction)
   {
      switch (direction)
      {
         case 1:
            if (MapManager.winX < endX)
            {
               mapManager.moveWindows(speed , 0);
               if (MapManager.winX >= mapManager.getMapWidth() - MainCanvas.SCREEN_WIDTH)
                  logicState = DO_LOGIC;
            }
            else
            {
               logicState = DO_LOGIC;
            }
            break;
         case 2:
            if (MapManager.winY < endY)
            {
               mapManager.moveWindows(0 , speed);
               if (MapManager.winY >= mapManager.getMapHeight() - MainCanvas.SCREEN_HEIGHT)
                  logicState = DO_LOGIC;
            }
            else
            {
               logicState = DO_LOGIC;
            }
            break;
         case 3:
            if (MapManager.winX > endX)
            {
               mapManager.moveWindows(-speed , 0);
            }
            else
            {
               logicState = DO_LOGIC;
            }
            break;
         case 4:
            if (MapManager.winY > endY)
            {
               mapManager.moveWindows(0 , -speed);
            }
            else
            {
               logicState = DO_LOGIC;
            }
            break;
         case 5:
            if ((MapManager.winX < endX) && (MapManager.winY < endY))
            {
               mapManager.moveWindows(speed , speed);
            }
            else
            {
               logicState = DO_LOGIC;
            }
            break;
         case 6:
            if ((MapManager.winX < endX) && (MapManager.winY > endY))
            {
               mapManager.moveWindows(speed , -speed);
            }
            else
            {
               logicState = DO_LOGIC;
            }
            break;
         case 7:
            if ((MapManager.winX > endX) && (MapManager.winY < endY))
            {
               mapManager.moveWindows(-speed , speed);
            }
            else
            {
               logicState = DO_LOGIC;
            }
            break;
         case 8:
            if ((MapManager.winX > endX) && (MapManager.winY > endY))
            {
               mapManager.moveWindows(-speed , -speed);
            }
            else
            {
               logicState = DO_LOGIC;
            }
      }
   }

   /**
    * For type 1, the NPC from the current map is preferred; the film's own NPCs are searched only
    * when getCurrentMapNpc returns null.
    */
   private void roleTurn(int id , int RoleType , int dir)
   {
      switch (RoleType)
      {
         case 0:
            if (id == 10)
            {
               mapManager.player1.changeDir(dir);
            }
            else
            {
               for (int i = 0 ; i < playerAry.length ; i++)
               {
                  if (playerAry[i] != null)
                  {
                     if (playerAry[i].getRoleID() == id)
                     {
                        playerAry[i].changeDir(dir);
                     }
                  }
               }
            }
            break;
         case 1:
            if (mapManager.getCurrentMapNpc(id) != null)
            {
               mapManager.getCurrentMapNpc(id).changeDir(dir);
            }
            else
            {
               for (int i = 0 ; i < npcVec.size() ; i++)
               {
                  if (((Npc)npcVec.elementAt(i)).getRoleID() == id)
                  {
                     ((Npc)npcVec.elementAt(i)).changeDir(dir);
                  }
               }
            }
      }
      logicState = DO_LOGIC;
   }

   /**
    * Replaces the static Player.film with the film for id, then asks for garbage collection.
    */
   private void bindFilm(int id)
   {
      Film tmp = Film.createFilm(id);
      Player.film = tmp;
      logicState = DO_LOGIC;
      System.gc();
   }

   /**
    * Fills slot playerCount, so at most three fellows can exist before one is removed. The fellow
    * is also added to the tiled map so it is drawn.
    */
   private void addFellow(int id , int px , int py , int dir)
   {
      Player tmp = new Player(mapManager , id);
      tmp.loadPlayer();
      tmp.property = Property.createProperty(id);
      tmp.setPosition(px , py);
      tmp.changeDir(dir);
      playerAry[playerCount] = tmp;
      playerCount+=1;
      mapManager.map.tiled.addMapElement(tmp);
      logicState = DO_LOGIC;
   }

   /**
    * Clears every slot holding id and keeps the last match; at least one fellow with that id must
    * be present.
    */
   private void removeFellow(int id)
   {
      Player tmp = null;
      for (int i = 0 ; i < playerAry.length ; i++)
      {
         if (playerAry[i] != null)
         {
            if (playerAry[i].getRoleID() == id)
            {
               tmp = playerAry[i];
               playerAry[i] = null;
            }
         }
      }
      tmp.untilPlayer();
      mapManager.map.tiled.removeMapElement(tmp);
      // Repeated adjacent swaps move every non-null entry ahead of the nulls, but the order among
      // them can change. For example, [A, null, C] ends as [C, A, null].
      for (int j = playerAry.length - 1 ; j >= 0 ; j--)
      {
         for (int k = playerAry.length - 1 ; k > 0 ; k--)
         {
            if (playerAry[k] != null)
            {
               Player tmp1 = playerAry[k];
               playerAry[k] = playerAry[(k - 1)];
               playerAry[(k - 1)] = tmp1;
            }
         }
      }
      // The first null index is the count. Example: [A, null, null] gives 1.
      for (int g = 0 ; g < playerAry.length ; g++)
      {
         if (playerAry[g] == null)
         {
            playerCount = g;
            break;
         }
      }
      logicState = DO_LOGIC;
   }

   /**
    * Walks playerTmp along a fixed two-point route; setFace must have set playerTmp before this
    * runs.
    */
   private void whoPlayerWalkToUpdate()
   {
      playerTmp.logic();
      playerTmp.setState(Role.MOVE);
      if (playerTmp.loopMove(new int[][] {{130 , 100} , {200 , 100}}))
      {
         updateState = UPDATE_NONE;
         logicState = DO_LOGIC;
      }
   }

   /**
    * Uses the fixed point 10,10 for the axis check and mode 0, and 15,10 for mode 1.
    */
   private void whoPlayerWalkToDestUpdate()
   {
      playerTmp.logic();
      playerTmp.setState(Role.MOVE);
      if (playerTmp.judgeXMove(px , py , 10 , 10))
      {
         if (playerTmp.moveToDest(px , py , 10 , 10 , 0))
         {
            logicState = DO_LOGIC;
            updateState = UPDATE_NONE;
         }
      }
      else if (playerTmp.moveToDest(px , py , 15 , 10 , 1))
         {
            logicState = DO_LOGIC;
            updateState = UPDATE_NONE;
         }
   }

   /**
    * Type 0 with id 10 flags the main player. Any other id flags the last matching fellow and
    * stores it in playerTmp; if no fellow matches, the previous playerTmp is flagged. Type 1 flags
    * every film NPC with that id and logs its id.
    */
   private void setFace(int id , int RoleType , int faceType)
   {
      switch (RoleType)
      {
         case 0:
            if (id == 10)
            {
               mapManager.player1.setIsFace(true , faceType);
            }
            else
            {
               for (int i = 0 ; i < playerAry.length ; i++)
               {
                  if (playerAry[i] != null)
                  {
                     if (playerAry[i].getRoleID() == id)
                     {
                        playerTmp = playerAry[i];
                     }
                  }
               }
               playerTmp.setIsFace(true , faceType);
            }
            break;
         case 1:
            for (int i = 0 ; i < npcVec.size() ; i++)
            {
               if (((Npc)npcVec.elementAt(i)).getRoleID() == id)
               {
                  ((Npc)npcVec.elementAt(i)).setIsFace(true , faceType);
                  GameMain.systemPrintln("jj:" + ((Npc)npcVec.elementAt(i)).getRoleID());
               }
            }
      }
   }

   /**
    * Each row is id, role type and face type, applied in order.
    */
   private void setAllFace(int[][] data)
   {
      for (int i = 0 ; i < data.length ; i++)
      {
         setFace(data[i][0] , data[i][1] , data[i][2]);
      }
   }

   /**
    * The static map id must be set before switchMap so that the switch uses it. setState(1, -1) is
    * applied to the map manager after the switch.
    */
   private void goToScene(int id)
   {
      MapManager.currenMapID = id;
      mapManager.gameMain.switchMap();
      mapManager.setState(1 , -1);
      logicState = DO_LOGIC;
   }

   private void releaseFilm()
   {
      Player.film = null;
      logicState = DO_LOGIC;
      System.gc();
   }

   /**
    * Stops the roles first so nobody keeps walking under the dialog; while mapManager.isShowTalk
    * is true, logic() does not advance the script.
    */
   private void setTalk(int id)
   {
      setAllRoleStop();
      mapManager.initTalk(id);
      logicState = DO_LOGIC;
   }

   /**
    * Moves to DO_PAINT with DRAW_INTERLUDER. The step ends through the C key or the MAXTIME check
    * in paint().
    */
   private void setInterluder(String str)
   {
      aTextBox = new ATextBox();
      aTextBox.setATextBox(str , Tools.defaultFont , 20 , 20 , 200 , 280);
      logicState = DO_PAINT;
      drawState = DRAW_INTERLUDER;
      actionState = ACTION_NONE;
   }

   private void doAlwaysPaint(Graphics g)
   {
   }

   /**
    * Unlike addNpc, the loaded NPCs go to mapManager.layer instead of the tiled map, and they are
    * also added to npcVec.
    */
   private void addAllNpc(int id)
   {
      Npc[] npc = Npc.loadFilmNpc(mapManager , id);
      for (int i = 0 ; i < npc.length ; i++)
      {
         npcVec.addElement(npc[i]);
         mapManager.layer.addend(npc[i]);
      }
      logicState = DO_LOGIC;
   }


   /**
    * Picks the last film NPC whose id matches; if none matches, npcTmp[0] keeps its previous NPC.
    */
   private void npcWalkTo(int id)
   {
      for (int i = 0 ; i < npcVec.size() ; i++)
      {
         if (((Npc)npcVec.elementAt(i)).getRoleID() == id)
         {
            npcTmp[0] = ((Npc)npcVec.elementAt(i));
         }
      }
      // Value 0 is the npc id. The waypoints start at value 1 and fill moveAry from row 0.
      String[] s_1 = filmParse.getValue();
      // Example: values "4", "10|20", "30|20" give NPC 4 the route {{10,20},{30,20}}.
      int[][] i_1 = new int[s_1.length - 1][2];
      for (int i = 1 ; i < s_1.length ; i++)
      {
         String[] s_2 = Tools.splitStr(s_1[i] , "|");
         for (int j = 0 ; j < s_2.length ; j++)
         {
            i_1[i - 1][j] = Integer.parseInt(s_2[j]);
         }
      }
      moveAry = i_1;
      updateState = UPDATE_NPC_WALK;
      actionState = ACTION_NONE;
   }

   /**
    * Steps the chosen NPC along moveAry each tick and returns to DO_LOGIC when loopMoveAry reports
    * the end.
    */
   private void npcWalkToUpdate()
   {
      npcTmp[0].updateNext();
      npcTmp[0].setState(Role.MOVE);
      if (npcTmp[0].loopMoveAry(moveAry))
      {
         updateState = UPDATE_NONE;
         logicState = DO_LOGIC;
      }
   }

   /**
    * Id 10 hides the main player. Any other id hides every match among the map NPCs, the fellows
    * and the film's NPCs.
    */
   private void hideRole(int id)
   {
      if (id == 10)
      {
         mapManager.player1.setVisbale(false);
      }
      else
      {
         if (mapManager.npc != null)
         {
            for (int i = 0 ; i < mapManager.npc.length ; i++)
            {
               if (mapManager.npc[i].getRoleID() == id)
               {
                  mapManager.npc[i].setVisbale(false);
               }
            }
         }
         for (int j = 0 ; j < playerAry.length ; j++)
         {
            if (playerAry[j] != null && playerAry[j].getRoleID() == id)
            {
               playerAry[j].setVisbale(false);
            }
         }
         for (int k = 0 ; k < npcVec.size() ; k++)
         {
            if (((Npc)npcVec.elementAt(k)).getRoleID() == id)
            {
               ((Npc)npcVec.elementAt(k)).setVisbale(false);
            }
         }
      }
      logicState = DO_LOGIC;
   }

   /**
    * Hides matching map NPCs and film NPCs only; the main player and the fellows are not touched.
    */
   private void hideAllRole(int[] aryid)
   {
      if (mapManager.npc != null)
      {
         for (int i = 0 ; i < aryid.length ; i++)
         {
            for (int j = 0 ; j < mapManager.npc.length ; j++)
            {
               if (mapManager.npc[j].getRoleID() == aryid[i])
               {
                  mapManager.npc[j].setVisbale(false);
               }
            }
         }
      }
      if (npcVec.size() != 0)
      {
         for (int i = 0 ; i < aryid.length ; i++)
         {
            for (int j = 0 ; j < npcVec.size() ; j++)
            {
               if (((Npc)npcVec.elementAt(j)).getRoleID() == aryid[i])
               {
                  ((Npc)npcVec.elementAt(j)).setVisbale(false);
               }
            }
         }
      }
      logicState = DO_LOGIC;
   }

   /**
    * Each of the first two values is "id#x|y#x|y...", so "3#10|20#40|20" gives NPC 3 the route
    * {{10,20},{40,20}}. If both ids are the same, only npcTmp[0] is set, because of the else-if.
    */
   private void npcsWalkTo()
   {
      String[] val = filmParse.getValue();
      String sub1 = val[0];
      String sub2 = val[1];
      int id1 = 0;
      int id2 = 0;
      String[] tmp1 = Tools.splitStr(sub1 , "#");
      String[] tmp2 = Tools.splitStr(sub2 , "#");
      id1 = Integer.parseInt(tmp1[0]);
      id2 = Integer.parseInt(tmp2[0]);
      int[][] itmp1 = new int[tmp1.length - 1][2];
      int[][] itmp2 = new int[tmp2.length - 1][2];
      String[] v = null;
      for (int i = 1 ; i < tmp1.length ; i++)
      {
         v = Tools.splitStr(tmp1[i] , "|");
         itmp1[(i - 1)][0] = Integer.parseInt(v[0]);
         itmp1[(i - 1)][1] = Integer.parseInt(v[1]);
      }
      for (int i = 1 ; i < tmp2.length ; i++)
      {
         v = Tools.splitStr(tmp2[i] , "|");
         itmp2[(i - 1)][0] = Integer.parseInt(v[0]);
         itmp2[(i - 1)][1] = Integer.parseInt(v[1]);
      }
      for (int i = 0 ; i < npcVec.size() ; i++)
      {
         if (((Npc)npcVec.elementAt(i)).getRoleID() == id1)
         {
            npcTmp[0] = ((Npc)npcVec.elementAt(i));
         }
         else if (((Npc)npcVec.elementAt(i)).getRoleID() == id2)
         {
            npcTmp[1] = ((Npc)npcVec.elementAt(i));
         }
      }
      moveAry = itmp1;
      moveAry1 = itmp2;
      for (int i = 0 ; i < itmp1.length ; i++)
      {
      }
      for (int i = 0 ; i < itmp2.length ; i++)
      {
      }
      updateState = UPDATE_NPCS_WALK;
      actionState = ACTION_NONE;
   }

   /**
    * The single & evaluates both loopMoveAry calls, so both NPCs keep stepping on every tick. The
    * walk ends only on a tick where both report done, and then both endloop flags are cleared.
    */
   private void npcsWalkUpdate()
   {
      npcTmp[0].updateNext();
      npcTmp[1].updateNext();
      npcTmp[0].setState(Role.MOVE);
      npcTmp[1].setState(Role.MOVE);
      if (npcTmp[0].loopMoveAry(moveAry) & npcTmp[1].loopMoveAry(moveAry1))
      {
         npcTmp[0].endloop = false;
         npcTmp[1].endloop = false;
         updateState = UPDATE_NONE;
         logicState = DO_LOGIC;
      }
   }

   /**
    * Each value is "id|x|y" and moves every film NPC with that id.
    */
   private void setNpcsPos()
   {
      String[] tmp = filmParse.getValue();
      for (int i = 0 ; i < tmp.length ; i++)
      {
         String[] tmp1 = Tools.splitStr(tmp[i] , "|");
         for (int j = 0 ; j < npcVec.size() ; j++)
         {
            if (((Npc)npcVec.elementAt(j)).getRoleID() == Integer.parseInt(tmp1[0]))
            {
               ((Npc)npcVec.elementAt(j)).setPosition(Integer.parseInt(tmp1[1]) , Integer.parseInt(tmp1[2]));
            }
         }
      }
      logicState = DO_LOGIC;
   }

   /**
    * Each value is one id, made visible among the film's NPCs and the current map's NPCs.
    */
   private void showNpcs()
   {
      String[] tmp = filmParse.getValue();
      for (int i = 0 ; i < tmp.length ; i++)
      {
         for (int j = 0 ; j < npcVec.size() ; j++)
         {
            if (((Npc)npcVec.elementAt(j)).getRoleID() == Integer.parseInt(tmp[i]))
            {
               ((Npc)npcVec.elementAt(j)).setVisbale(true);
            }
         }
         for (int k = 0 ; mapManager.npc != null && k < mapManager.npc.length ; k++)
         {
            if (mapManager.npc[k].getRoleID() == Integer.parseInt(tmp[i]))
            {
               mapManager.npc[k].setVisbale(true);
            }
         }
      }
      logicState = DO_LOGIC;
   }

   /**
    * Queues the enemy and starts the fight; the caller in logic() returns the script to DO_LOGIC.
    */
   private void goFightBoss(int id , int level)
   {
      FightManager.addEnemy(id , level);
      mapManager.gameMain.insertFight();
   }

   /**
    * Returns the live vector, so changes made by callers affect the film's NPC list.
    */
   public Vector getNpcVec()
   {
      return npcVec;
   }

   /**
    * Returns the live array, which may contain null slots.
    */
   public Player[] getPlayerAry()
   {
      return playerAry;
   }
}
