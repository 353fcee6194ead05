/*
 * Abstract base for the player and NPC sprites, holding the map manager, walking speed, facing and
 * action state. changeDir turns a facing into an animation action or frame through the dirData
 * table, and setState applies a pose and shows or hides the talk face. Held direction keys go
 * through keyRepeatedItem to setRoleMove and the subclass's moveRole. That in turn uses moveRole1,
 * which steps by speed and snaps back against the area reported by the subclass's collidesHose.
 * getMapNumX and getMapNumY convert pixels to 12-pixel tile cells for moveToDest, which here walks
 * with raw move calls.
 */
package com.game.role;

import com.IScreen;
import com.game.GameMain;
import com.game.lib.LoadData;
import com.game.lib.MyClip;
import com.game.lib.MySprite;
import com.game.map.MapManager;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  <p><strong>主角和配角的基类。该类实现主角和配角的基本属性。</strong></p>
 *  <pre>
 *  本游戏中是主角和npc的键盘功能 实现类，实现了精灵类，实现了移动，碰撞，动画等功能。
 *  防止多次调用  “<”  号   因此将数组中的索引-1 表示。
 *  </pre>
 */
public abstract class Role extends MySprite implements IScreen{

   int roleID;
   /**
    * 地图管理器
    */
   MapManager mapManager;

   public static final byte MOVE = 5;//核心元素行走状态
   public static final byte STOP = 4;//原地停止状态
   public static final byte TALK = 7;//对话状态
   public static final byte READYTALK = 6;//对话状态
   /**
    * Holds the last value passed to setState; getState returns it.
    */
   private byte actionState = STOP; //核心元素状态设置为停
   /**
    * 人物行走的速度
    */
   int speed = 6;
   /**
    * 方向
    */
   public static final int DOWN = 0;
   /**
    * Direction codes 0 to 3 also serve as row indexes into dirData and keyState.
    */
   public static final int UP = 1;
   public static final int LEFT = 2;
   public static final int RIGHT = 3;
   public int dir,xFrameNum,yFrameNum;

   /**
    * Tile column and row cached by moveToDest at the start of each call.
    */
   protected int curX;
   protected int curY;
   /**
    * Column 0 of a dirData row picks the mode (ACTION or FRAME), and columns DIRSTOP (1) and
    * DIRMOVE (2) hold the standing and moving values. The default table uses actions 2k and 2k+1
    * for direction k, so LEFT stands with action 4 and walks with 5.
    */
   static final byte ACTION = 0;
   static final byte FRAME = 1;
   static final byte DIRSTOP = 1;
   static final byte DIRMOVE = 2;

   /**
    * 方向状态
    */
private int[][] dirData = {{0,0,1},{0,2,3},{0,4,5},{0,6,7}};

  Role(MapManager mapManager, String spx, String image){
     this(mapManager);
     // Unlike the one-argument constructor, this loads the sprite right away.
     LoadData.loadSprite(this, spx, Tools.loadImage(image));
   }

  Role(MapManager mapManager) {
    this.mapManager = mapManager;
  }
  Role() {}
   
  /**
   * 用单张图片按帧尺寸创建角色，方向通过切换帧实现。
   */  
  Role(MapManager mapManager, Image image, int frameWidth,int frameHeight){
      super(image,frameWidth,frameHeight);
      // Frame mode for every direction with no frames set yet (-1), so changeDir changes nothing
      // until setDirData supplies a standing frame. The moving column stays -1, so walking keeps
      // the current frame, and logic skips updateNext in this mode.
      dirData = new int[][]{{1,-1,-1},{1,-1,-1},{1,-1,-1},{1,-1,-1}};
      this.mapManager = mapManager;
  }



/**
 * 根据spx文件进行动画设置
 * @param spx  spx文件名字
 * @param image  png图片名字
 */
  void loadRole(String spx, String image) {
     LoadData.loadSprite(this, spx, Tools.loadImage(image));
  }

  public final void changeDir(int dir){
    changeDir(dir,DIRSTOP);
  }
  public final void changeDir(int dir,byte type){
    // The facing is stored even when no pose change follows; with the default table, UP with
    // DIRMOVE calls setAction(3).
    this.dir = dir;
    if(dirData[dir][0] == ACTION)
      setAction(dirData[dir][type]);
    else if(dirData[dir][0] == FRAME&&dirData[dir][type]!=-1){
      setFrame(dirData[dir][type]);
    }
  }

  public final void setDirData(int[][] dirData){
     // The given array itself becomes the table, so later writes through setDirData(int,int)
     // change it.
     this.dirData = dirData;
  }
  public final void setDirData(int dir,int stopFrame){
    // Only the standing column is written.
    dirData[dir][1] = stopFrame;
  }


  public final void activation(){
    setEnabled(true);
    setVisbale(true);
  }
  public final void noActivation(){
    setEnabled(false);
    setVisbale(false);
  }
   /**
    * 获取主角状态
    */
  public final byte getState() {
    return actionState;
  }
   /**
    * 设置核心元素当前状态
    */

  public final void setState(byte state) {
       // Only READYTALK shows the face; every other state clears it. MOVE uses the moving pose,
       // and the other known states use the standing one.
       actionState = state;
    switch (state) {
      case STOP:
         changeDir(dir);
         setIsFace(false,0);
         break;
      case MOVE:
         changeDir(dir, Role.DIRMOVE);
         setIsFace(false,0);
         break;
      case READYTALK:
         changeDir(dir);
         setIsFace(true,0);
         break;
      case TALK:
         changeDir(dir);
         setIsFace(false,0);
         break;
         
      default:
            setIsFace(false,0);
       break;
    }
  }
  
  
  //获取对应按键状态
  private int[] keyState = {-1, -1, -1, -1,-1};
  /**
   * 设置按下的状态
   */
  public final void setRoleMove(int dir){
    // Entry 0 marks the key last handled, so repeats of the same direction return here and the
    // pose is not reset each frame. Switching from LEFT to RIGHT resets LEFT to -1 before RIGHT is
    // marked.
    if(keyState[dir] == 0)
      return;
    changKeyState(dir);
    keyState[dir] = 0;
    changeDir(dir);
    setState(MOVE);
  }
  
  /**
   * 除index外，其余按键状态重置为 -1
   */
  private final void changKeyState(int index) {
     // Entry 4 belongs to the key code -2 handled in keyRepeatedItem.
     for(int i = 0;i<keyState.length;i++){
        if(i != index)
          keyState[i] = -1;
     }
  }
  
  /**
   * 核心元素绘制
   * @param g
   */
  public void draw(Graphics g) {
    // Only the face is drawn here, in window coordinates: 3 px right of the sprite's x and a full
    // face height above its y.
    if (isFace && face != null) {
      face.setPos(getX() + 3 -
                  mapManager.winX,
                  getY() - face.getHeight() -
                  mapManager.winY);
      face.paint(g);
    }
  }
  /**
   * 核心元素移动
   * @param dir
   */
  public abstract void moveRole(int dir);
  /**
   * 核心元素逻辑更新：仅处理核心元素自身逻辑: 与游戏中任务状态有关的自动触发逻辑 
   * 在core.logic()方法中调用
   */
  abstract void roleLogic();
  /**
   * 核心元素逻辑更新：仅处理核心元素自身逻辑
   * 在core.logic()方法中调用
   */
  public void logic() {
    if (!getEnabled() )
     return;

    // Frame-mode directions are posed by hand, so the animation is not advanced for them.
    if (dirData[dir][0] != Role.FRAME)
      updateNext();
     roleLogic();
 }
  /**
   * 核心元素按键按下事件处理
   */
  public final boolean keyRepeatedItem(int key) {
    // Always returns false, so the event is never reported as consumed.
    if (!getEnabled())
      return false;
    // Each press updates the pose before moving, so the facing is correct even when the move is
    // blocked.
    switch (key) {

        case GAME_KEY_LEFT: // 左移
            setRoleMove(LEFT);
            moveRole(LEFT);
            break;
        case GAME_KEY_RIGHT: // 右移
            setRoleMove(RIGHT);
            moveRole(RIGHT);
            break;
        case GAME_KEY_UP: // 上移
            setRoleMove(UP);
            moveRole(UP);
            break;

        case GAME_KEY_DOWN: // 下移
            setRoleMove(DOWN);
            moveRole(DOWN);
            break;
        case -2:// 总控制
            // The first -2 after any direction key stops the role once; repeats do nothing until
            // another key clears entry 4.
            if (keyState[4] != 0) {
                changKeyState(4);
                keyState[4] = 0;
                setState(STOP);
            }
            break;

    }
    return false;
  }
  /**
   * 下移
   */
  private final boolean moveDown(int value) {
      // value is the bottom of the collision box. At or past the map height the call reports
      // blocked without moving. On a hit the role is lifted so the box bottom meets the hit top:
      // with y 106, box bottom 136 (offset 30) and hit top 130, y becomes 100.
      if (value < mapManager.getMapHeight()) {
          move(0,speed);
          int[] tem = collidesHose();
          if (tem != null && collidesOn_off) {
            int aa = getCollidesY(0) + getCollidesHeight(0);
            int bb = aa - getY();
            setPosition(getX(),tem[1] - bb);
            return true;
          }
      }
      else {
          return true;
      }
      return false;
  }

  /**
   * 上移
   */
  private final boolean moveUp(int value) {

      // The snap puts the box top one pixel below the hit bottom: with y 94, box top 104 and a hit
      // at y 90 with height 12, y becomes 102 - 9 = 93.
      if (value > 0) {
          move(0, -speed);
          int[] tem = collidesHose();
          if (tem != null && collidesOn_off) {
            int aa = getCollidesY(0) - getY()-1;
            setPosition(getX(),tem[1] + tem[3] - aa);
            return true;
          }
      }
      else {
        return true;
      }
      return false;

  }
  /**
   * 左移
   */
  private final boolean moveLeft(int value) {

      // On a hit the role is pushed right until the box left edge meets the hit area's right edge
      // (tem[0] + tem[2]).
      if (value > 0) {
          move( -speed, 0);
          int[] tem = collidesHose();
          if (tem != null && collidesOn_off) {
            int aa = getCollidesX(0) - getX();
            setPosition(tem[0] + tem[2] - aa,getY());
            return true;
          }
      }
      else {
          return true;
      }
      return false;
  }

  /**
   * 右移
   */
  private final boolean moveRight(int value) {
    // The box offset is measured before moving. At or past the map width the role is clamped so
    // the box right edge equals the map width, and the hit test still runs; unlike the other three
    // directions, reaching the edge alone returns false.
    int aa = getCollidesX(0) + getCollidesWidth(0);
    int bb = aa - getX();
    if (value >= mapManager.getMapWidth()) {
      setPosition(mapManager.getMapWidth()-bb,getY());
    }
    else {
      move(speed, 0);
    }
    int[] tem = collidesHose();
    if (tem != null && collidesOn_off) {
      setPosition(tem[0]-bb, getY());

            return true;
          }
      return false;
    }
  /**
    * 在主角实现对应的moveRole方法中调用
    @param dir  参数含义：0:下 1:上 2:左 3:右， 主角移动都是根据坐标值，统一用像素点来实现的。
    @return boolean
    */
   final boolean moveRole1(int dir) {
       // A true result means the step was blocked. UP passes the box top minus 10, so upward steps
       // are refused once the box top is at 10 or less.
       switch (dir) {
           case DOWN:
               return moveDown(getCollidesY(0) + getCollidesHeight(0));
           case UP:
               return moveUp(getCollidesY(0)- 10);
           case LEFT:
               return moveLeft(getCollidesX(0) );
           case RIGHT:
               return moveRight(getCollidesX(0) + getCollidesWidth(0));
       }
       return false;
   }

   /**
    * Same as moveRole1 except that UP passes the box top unchanged, allowing the role up to the
    * map's top edge.
    */
   final boolean moveMounts(int dir) {
       switch (dir) {
           case DOWN:
               return moveDown(getCollidesY(0) + getCollidesHeight(0));
           case UP:
               return moveUp(getCollidesY(0));
           case LEFT:
               return moveLeft(getCollidesX(0));
           case RIGHT:
               return moveRight(getCollidesX(0) + getCollidesWidth(0));
       }
       return false;
   }
   
   /**
   * @return int[] 返回碰撞到的区域位置信息
   */
  abstract int[] collidesHose();

  private MyClip face;

  protected boolean isFace;//标志  显示谈话框 和 表情 
  /**
   * When false, hits no longer snap or block a move, but map-edge limits still apply.
   */
  private boolean collidesOn_off = true;
    /**
    * NPC与主角谈话时，所使用的面部表情
    */
  public void setIsFace(boolean isFace,int faceType) {
    // Every call with true loads "/res/npc/face/<faceType>.png" again and starts the clip; false
    // drops the clip.
    this.isFace = isFace;
    if (isFace) {
      face = new MyClip(Tools.loadImage("/res/npc/face/"+ faceType+".png"),3,0,-1);
      face.setSpace(100);
      face.paly();
    }
    else {
      face = null;
    }
  }

      /**
       * 获取人物水平方向所处的格数
       */
      public int getMapNumX() {
        // Cells are 12 px wide. Facing RIGHT measures from the right edge, and other facings from
        // the left: x 50 with width 24 gives column 4 facing LEFT and 74 / 12 = 6 facing RIGHT.
        // Any dir outside 0 to 3 gives 0.
        switch (dir) {
          case DOWN:
          case UP:
          case LEFT:
            return getX() / 12;
          case RIGHT:
            return (getX() + getWidth()) / 12;
          default:
            return 0;
        }
      }
      /**
   * 获取主角垂直方向所处的格数
   */
      public int getMapNumY() {
        // Facing DOWN uses the collision box bottom and other facings its top, so the row tracks
        // the leading edge when moving down.
        switch (dir) {
          case DOWN:
            return (getCollidesY(0) + getCollidesHeight(0)) / 12;
          case UP:
          case LEFT:
          case RIGHT:
            return getCollidesY(0) / 12;
          default:
            return 0;
        }
      }

      public void setCollidesOn_off(boolean collidesOn_off) {
          this.collidesOn_off = collidesOn_off;
      }

      public int getSpeed() {
          return speed;
      }


      public void setSpeed(int speed) {
          this.speed = speed;
      }

      /**
       * 由子类实现，保持唯一ID
       * @return int
       */
      abstract public int getRoleID();


      /**
       * Unlike Player's override, this steps with raw move calls: no collision snapping, no window
       * scroll, no facing change and no STOP on arrival. The cells are still read before the step,
       * so true comes on the call made while already on the target.
       */
      public boolean moveToDest( int px, int py, int destX, int destY,int moveType) {
        curX = getMapNumX(); //主角当前所处列数
        curY = getMapNumY(); //主角当前所处行数
        GameMain.systemPrintln(curX+","+curY);
        switch (moveType) {
          case 0:
            if (curX != destX) { //第一步移动到destCol格的左移
              if (collidesHose() != null) {
                if (px < destX) {//向右移动
                  roundMoveX(destY,0);
                }
                else {
                  roundMoveX(destY,1);
                }
              }
              else {
                GameMain.systemPrintln(" 1 if");
                if (curX < destX)move(speed, 0);
                else move(-speed, 0);
              }
            }
            else if (curY != destY) { //第二步移动到destRow
              if(collidesHose()!=null){
                if(py>destY){//向上移动
                  roundMoveY(destX,0);
                }else{
                  roundMoveY(destX,1);
                }
              }else{
                if(curY<destY)move(0, speed);
                else move(0, -speed);
              }
            }
            break;
          case 1:
            if (curY != destY) { //第二步移动到destRow
              if(collidesHose()!=null){
                if(py>destY){//向上移动
                  roundMoveY(destX,0);
                }else{
                  roundMoveY(destX,1);
                }
              }else{
                GameMain.systemPrintln(" 1 if");
                if(curY<destY)move(0, speed);
                else move(0, -speed);
              }
            }else if (curX != destX) { //第一步移动到destCol格的左移
              if (collidesHose() != null) {
                if (px < destX) {//向右移动
                  roundMoveX(destY,0);
                }
                else {
                  roundMoveX(destY,1);
                }
              }
              else {
                if (curX < destX)move(speed, 0);
                else move(-speed, 0);
              }
            }

            break;
          default:
            break;
        }
        if (curX == destX && curY == destY) { //移动完毕
          return true;
        }
        else {
          return false;
        }

      }


      /**
       * 先x方向移动的碰撞
       * @param dy 要到达的目标坐标y点, type: 0向右，1向左
       */
      private void roundMoveX(int dy,int type) {
        switch (type) {
          case 0:
            if (getMapNumY() > dy) { //在终点下面
              move(0,-speed); //向上移动
              if (collidesHose() != null) {
                return;
              }
              else {
                if (mapManager.map.tiled.getCell(getMapNumX() + 1,
                    getMapNumY(), 3) != 0) {
                  return; //判断右边有阻碍，则返回

                }
                else {

                  move(speed, 0);
                }
              }
            }
            else { //在终点上面
              move(0,speed); //向下移动
              if (collidesHose() != null) {
                return;
              }
              else {
                if (mapManager.map.tiled.getCell(getMapNumX() + 1,
                    getMapNumY(), 3) != 0) {
                  return; //判断右边有阻碍，则返回
                }
                else { //调用右移方法
                    move(speed, 0);
                  }
                }
              }
              break;
              case 1:
            if (getMapNumY() > dy) { //在终点下面
              move(0,-speed); //向上移动
              if (collidesHose() != null) {
                return;
              }
              else { //向左移动
                if (mapManager.map.tiled.getCell(getMapNumX() - 1,
                    getMapNumY(), 3) != 0) {
                  return; //判断左边有阻碍，则返回
                }
                else {
                  move(-speed, 0);
                  }
                }
              }
            else { //在终点上面
              move(0,speed); //向下移动
              if (collidesHose() != null) {
                return;
              }
              else {
                if (mapManager.map.tiled.getCell(getMapNumX() - 1,
                    getMapNumY(), 3) != 0) {
                  return; //判断左边有阻碍，则返回

                }
                else {
                  move(-speed, 0);
                }
              }
            }
            break;
          default:
            break;
        }
      }

      /**
       * 先y方向移动的碰撞
       * @param dx 要到达的目标坐标x点
       * * @param type: 0向上，1向下
       */
      private void roundMoveY(int dx,int type) {
        // Same detour as Player.roundMoveY using raw moves: a sideways step (right when the column
        // is at most dx + 1), then the vertical step if the layer-3 cell ahead is 0.
        switch (type) {
          case 0:
            if (getMapNumX() <= dx + 1) {

              move(speed, 0);
              if (collidesHose() != null) {
                return;
              }
              else {
                if (mapManager.map.tiled.getCell(getMapNumX(),
                    getMapNumY() - 1, 3) != 0)
                  return; //判断上面有阻碍，则返回
                else
                  move(0, -speed);
              }
            }
            else { //在终点右边
              move(-speed, 0);
              if (collidesHose() != null) {
                return;
              }
              else {
                if (mapManager.map.tiled.getCell(getMapNumX(),
                    getMapNumY() - 1, 3) != 0)
                  return; //判断上面有阻碍，则返回
                else
                  move(0, -speed);
              }
            }
            break;
            case 1:
              if (getMapNumX() <= dx + 1) {

                move(speed, 0);
                if (collidesHose() != null) {
                  return;
                }
                else {
                  if (mapManager.map.tiled.getCell(getMapNumX(),
                      getMapNumY() + 1, 3) != 0)
                    return; //判断下面有阻碍，则返回
                  else
                    move(0, speed);
                }
              }
              else { //在终点右边
                move(-speed, 0);
                if (collidesHose() != null) {
                  return;
                }
                else {
                  if (mapManager.map.tiled.getCell(getMapNumX(),
                      getMapNumY() + 1, 3) != 0)
                    return; //判断下面有阻碍，则返回
                  else
                    move(0, speed);
                }
              }
              break;
          default:
            break;
        }
      }

      /**
       * 判断是否用x地址快的寻路算法
       px
       * @param px py 自身人物的水平x坐标，垂直坐标y
       dx dy 目的点坐标
       * @return boolean
       当出险假如走x水平方向的值比y垂直方向的值大时，返回true
       当出险假如走x水平方向的值比y垂直方向的值小时，返回false
       */
      public boolean judgeXMove(int px, int py, int dx, int dy) {
        // Ties return false, so equal distances take the vertical-first choice.
        if (Math.abs(px - dx) > Math.abs(py - dy)) {

          return true;
        }
        else
          return false;
      }

      public boolean getIsFace() {
        // True only while READYTALK, or a direct setIsFace(true, ...), has left a face showing.
        return isFace;
      }

}
