/*
 * Drives one wandering map enemy as an animated sprite. It patrols around its spawn point, chases
 * the player once close, starts a battle on contact, and heads home while MapManager.isMounts is
 * set. logic is the per-tick entry point and switches on state. autoMove handles patrol, and one
 * Trianger turns each chase or return into a per-tick step. initGuaiWu fills the battle from this
 * trigger's id list and its pre-rolled levels, and loadEmeny builds every trigger of a map from a
 * property file.
 */
package com.game.map.trigger;

import com.game.fight.FightManager;
import com.game.lib.MySprite;
import com.game.map.MapManager;
import com.util.Propertys;
import com.util.Tools;

public class EmenyTrigger extends MySprite{
  public static final int MAXNUM = 15;
  //巡逻
  private static final int RUNMOVE = 0;
  //追踪
  private static final int CHASE =1;
  //进入战斗
  private static final int FIGHT =2;
  //返回初始位置
  private static final int RETURN =3;
  /**
   * Current behaviour, one of the four constants above; it starts as RUNMOVE because an int field
   * defaults to 0.
   */
  private int state;

  private MapManager mapManager;
  private Trianger tri;
  /**
   * Spawn position; patrol oscillates around it and RETURN heads back to it.
   */
  private int filmX;
  private int filmY;
  private int speed;
  /**
   * True while patrol moves away from the spawn point, false while coming back.
   */
  private boolean node = true;
  private int dir ;
  /**
   * Index into gameMain.emenyViewState, which is set to 1 when this enemy engages.
   */
  public int id;
  private int[] emenyid ;
  //触发追踪的距离
  private final int view = 40;
  /**
   * Levels rolled once at construction, one per enemy slot that initGuaiWu may fill.
   */
  private int[] emenylevel = new int[3];

  public EmenyTrigger(MapManager mapManager,int x,int y,int id,int[] emenyid,int levelmin,int levelmax){
    super(Tools.loadImage("/res/map/eff/effect2.png"),15,20);
    this.mapManager = mapManager;
    tri = new Trianger();
    setPosition(x,y);
    speed = 3;
    filmX  = x;
    filmY = y;
    this.id = id;
    this.emenyid = emenyid;

    //怪物等级取主角等级附近的值并限制在范围内
    for (int i = 0; i < emenylevel.length; i++) {
      // The offset from Tools.getRand(-7,1) is added to the player's grade and then clamped.
      // Example: grade 10 with offset -3 gives 7, which becomes 8 when levelmin is 8, or 6 when
      // levelmax is 6.
      int fraction = Tools.getRand(-7,1);
      int levl = mapManager.player1.property.getGrade()+fraction;
      if(levl<=levelmin){
        emenylevel[i] = levelmin;
      }else if(levl>=levelmax){
        emenylevel[i] = levelmax;
      }else{
         emenylevel[i] = levl;
      }
    }
  }

  public void logic() {
    nextFrame();
    switch (state){
      case RUNMOVE:
        autoMove(10);
        // Chase starts only when both sprites are visible and the straight-line distance is within
        // view. For example, offsets 24 and 32 give returnR 40, which still triggers.
        if(mapManager.player1.isVisbale()&&Trianger.returnR(Math.abs(mapManager.player1.getX()-getX()), Math.abs(mapManager.player1.getY()-getY()))<=view&&isVisbale()){
          state = CHASE;
        }
        break;
      case CHASE:
        // Aims at the player's x with bottoms aligned: the target y adds the player's height and
        // subtracts this sprite's own.
        tri.setCoil(mapManager.player1.getX(),mapManager.player1.getY()+mapManager.player1.getHeight()-getHeight());
        tri.setCurren(getX(),getY());
        // With speed 3 the chase step is 8 pixels per tick; the return trip uses speed+2, which is
        // 5.
        tri.setSpeed(speed+5,speed+5);
        tri.setIntcre(tri.returnTanAngle());
          move(tri.getCurrenX(), tri.getCurrenY());
        if(mapManager.player1.collidesWith(this)){
          mapManager.gameMain.emenyViewState[this.id] = 1;
          state = FIGHT;
          initGuaiWu();
          mapManager.gameMain.insertFight();
        }  if(MapManager.isMounts)
           state = RETURN;
        break;
      case FIGHT:
        // No branch of logic leaves FIGHT, so while in this state the enemy list is refilled and
        // insertFight is called on every tick.
        initGuaiWu();
        mapManager.gameMain.insertFight();
        break;
      case RETURN:
          // Within 10 pixels of home the sprite snaps onto the spawn point and resumes patrol
          // without stepping this tick.
          if(Trianger.returnR(filmX-getX(),filmY-getY())<=10){
            setPosition(filmX, filmY);
            state = RUNMOVE;
            return;
          }
        tri.setCoil(filmX, filmY);
        tri.setCurren(getX(),getY());
        tri.setSpeed(speed+2,speed+2);
        tri.setIntcre(tri.returnTanAngle());
          move(tri.getCurrenX(), tri.getCurrenY());
        if(mapManager.player1.collidesWith(this,0,1,1)){
          // Setting FIGHT here defers initGuaiWu and insertFight to the FIGHT case on the next
          // tick.
          state = FIGHT;
        }
        break;
    }
  }

  //在初始位置附近来回移动
  private void autoMove(int distance){
    // dir 0 and 1 move along x, and 2 and 3 along y, first away from the spawn point and then
    // back. Example, case 0 with speed 3 and distance 10: x goes +3, +6, +9, +12 (past 10, so it
    // turns), then back down to 0, where a new direction is rolled.
    switch(dir){
      case 0:{
        if(node) move(speed, 0);
        else move(-speed, 0);
        if(Math.abs(getX()-filmX)>distance)
          node = false;
        if(getX()<= filmX){
          node = true;
          dir = Tools.getRand(4);
        }
      }
      break;
      case 1:{
        if(node) move(-speed, 0);
        else move(speed, 0);
        if(Math.abs(getX()-filmX)>distance)
          node = false;
        if(getX() >=filmX){
          node = true;
          dir = Tools.getRand(4);
        }
      }
      break;
      case 2:{
        if(node) move(0, -speed);
        else move(0, speed);
        if(Math.abs(getY()-filmY)>distance)
          node = false;
        if(getY() >=filmY){
          node = true;
          dir = Tools.getRand(4);
        }
      }
      break;
      case 3:{
        if(node) move(0, speed);
        else move(0, -speed);
        if(Math.abs(getY()-filmY)>distance)
          node = false;
        if(getY()<= filmY){
          node = true;
          dir = Tools.getRand(4);
        }
      }
      break;
    }
  }

  public void initGuaiWu(){
    int num = 0;
    // A team of one gives one enemy, two or more give Tools.getRand(1,3), and an empty team gives
    // none. num indexes emenylevel, which holds three levels.
    if(mapManager.gameMain.team.getSize()==1) num = 1;
    else if(mapManager.gameMain.team.getSize()>=2) num = Tools.getRand(1,3);

    for (int i = 0; i < num; i++) {
      // Each slot picks a random type from emenyid but keeps its own pre-rolled level.
      FightManager.addEnemy(emenyid[Tools.getRand(0,emenyid.length-1)],emenylevel[i]);
    }
  }

  public static final EmenyTrigger[] loadEmeny(MapManager mapManager,int mapid){
    EmenyTrigger[] tmp = null;
    try {
      // Keys read: count; id, the enemy types shared by every trigger of the map; level, holding
      // min and max; and e0, e1 and so on, each holding x, y and the trigger id.
      Propertys ps = Propertys.loadPropertys("/res/emeny/"+mapid+".txt");
      int count = ps.getIntProperts("count");
      if(count == 0) return null;
      tmp = new EmenyTrigger[count];
      int[] idrange = ps.getIntPropertsArrary("id");
      int[] levelrange = ps.getIntPropertsArrary("level");

      for(int i = 0;i<tmp.length;i++){
        int[] itmp = ps.getIntPropertsArrary("e"+i);
        tmp[i] = new EmenyTrigger(mapManager,itmp[0], itmp[1], itmp[2],idrange,levelrange[0],levelrange[1]);
      }
      return tmp;
    }catch (NullPointerException e){
      return null;
    }
  }
}
