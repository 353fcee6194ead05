/*
 * The player-controlled role. The constructor picks a skin from the role ID, and loadPlayer loads
 * that skin's sprite and enables the role. moveRole steps through Role's collision-checked moves
 * and scrolls the map window when the role nears a window edge. Scripted walking comes in two
 * forms: loopMove follows a fixed list of pixel vertices, and moveToDest walks toward a tile cell
 * one step per call, detouring through roundMoveX/roundMoveY when collidesHose reports a hit.
 * keyPressedItem answers a render request raised through request(), and callers then poll
 * response(); all three are synchronized on the instance.
 */
package com.game.role;

import com.game.GameMain;
import com.game.film.Film;
import com.game.lib.LoadData;
import com.game.map.MapManager;

import java.util.Vector;

public class Player extends Role
{
  //主角的行为状态信息
  public int state;

  //主角的基本属性
  public Property property;
  //主角的当前支线任务
  public int currentMissionID = 1;
  //主角完成支线任务的信息
  public static int mainMissionID = 0;
  public static Vector subMissionID;

  /**图片文件名数组*/
  private static final String imageFile[] = {"bbb", "ddd", "ccc"};

  //皮肤编号
  public static final int ZHUJIAO = 0;
  /**
   * Prefix joined with an imageFile entry and an extension in loadPlayer.
   */
  private static final String PATH = "/res/npc/";

  /**
   * Index into imageFile; for role IDs other than 10, 20 and 23 it keeps its default of 0.
   */
  int index;

  public static Film film; //需要播放的剧情的处理类
  /**
   * Index of the vertex loopMove is heading for; it persists between calls and nothing in this
   * class resets it.
   */
  private int moveNode; //移动的顶点

  /**
   * Set through request() and cleared by the first fire key that follows, so one request is
   * answered once.
   */
  private boolean keyRender;
  /**
   * Within this class this flag is only ever set to true, in keyPressedItem.
   */
  private boolean response;

  public Player(MapManager mapManager, int roleID)
  {
    super(mapManager);
    // Maps role IDs 10, 20 and 23 to skins 0, 1 and 2.
    switch (roleID)
    {
      case 10:
        index = 0;
        break;
      case 20:
        index = 1;
        break;
      case 23:
        index = 2;
        break;
    }
  }

  //下载主角对象
  public final void loadPlayer()
  {
    // For skin 1 this loads "/res/npc/ddd.a" and "/res/npc/ddd.png".
    this.loadRole(PATH + imageFile[index] + ".a", PATH + imageFile[index] + ".png");

    // Enabling the role here is what lets keyPressedItem and Role.logic act; before loading they
    // return at once.
    activation();
  }

  public final void untilPlayer()
  {
    // Reverse of loadPlayer: disable and hide first, then hand the sprite to LoadData.
    noActivation();
    LoadData.untilSprite(this);
  }

  /**
   * moveRole1 returns true when the step was blocked by a hit or the map edge, and the role is
   * then snapped back without scrolling. Only an unblocked step can scroll the window, and only
   * near an edge: 160 px vertically, 120 px horizontally. For example, with winY = 40 and y = 190,
   * the gap of 150 is at most 160, so an up step scrolls the window by speed (6).
   */
  public final void moveRole(int dir)
  {
    switch (dir)
    {
      case DOWN:
        if (moveRole1(DOWN))
        {
          return;
        }
        else
        {
          if ( (getRefPixelY() - mapManager.winY) > 160)
          {
            mapManager.moveWindows(0, speed);
          }
        }

        break;
      case UP:
        if (moveRole1(UP))
        {
          return;
        }
        else
        {
          if ( (mapManager.winY > 0) &
              (getY() - mapManager.winY <= 160))
          {

            mapManager.moveWindows(0, -speed);
          }
        }

        break;
      case LEFT:
        if (moveRole1(LEFT))
        {
          return;
        }
        else
        {
          if ( (mapManager.winX > 0) &
              (getX() - mapManager.winX <= 120))
          {
            mapManager.moveWindows(-speed, 0);
          }
        }
        break;

      case RIGHT:
        if (moveRole1(RIGHT))
        {
          return;
        }
        else
        {
          if ( (getRefPixelX() - mapManager.winX) > 120)
          {
            mapManager.moveWindows(speed, 0);
          }
        }

        break;
    }

  }

  public final boolean inti(int num)
  {
    return false;
  }

  /**
   * Returns true only when the press is used as the answer to a pending request; any other key, or
   * a disabled role, gives false.
   */
  public final synchronized boolean keyPressedItem(int key)
  {
    if (!getEnabled())
    {
      return false;
    }

    // The fire key always logs the position, whether or not a render request is pending.
    if (key == GAME_KEY_C)
    {
      GameMain.systemPrintln("getY" + getY() + "getX" + getX());
    }
    // keyRender is set through request(). The first fire key afterwards sets response and clears
    // keyRender, so one request is answered by only one press.
    if (keyRender) //渲染机遇中此方法只执行一次。
    {
      switch (key)
      {
        case GAME_KEY_C: // 此处确定命令1
          response = true;
          keyRender = false;
          return true;
      }
    }
    return false;
  }

  public boolean pointerPressedItem(int x, int y)
  {
    return false;
  }

  public void destroy()
  {
  }

  int[] collidesHose()
  {
    // Tests against tile layer 3. Callers treat a non-null result as a hit, and Role's move
    // methods read its entries 0 to 3 as the x, y, width and height of the area hit.
    return collidesWith1(mapManager.returnTiled(), 3);
  }

  /**
   * The player has no per-frame rule of its own, but Role.logic still advances its animation.
   */
  void roleLogic()
  {
  }

  /**
   *  线程同步锁，改变 keyRender的值； 渲染机遇中，此方法只执行一次。
   */
  public synchronized void request(boolean keyRender)
  {
    // Passing false withdraws a pending request and leaves response unchanged.
    this.keyRender = keyRender;
  }

  /**
   * 线程同步锁，获取 response的值。
   * @return true 执行  fasel   不执行
   */
  public synchronized boolean response()
  {
    return response;
  }

  /**
   * 得到主角的ID
   */
  public int getRoleID()
  {
    // property is not assigned anywhere in this class, so it must be set from outside before this
    // is called.
    return property.roleID;
  }

  /**
   * 循环移动，路线固定
   * @param moveArray  移动的数组顶点
   */
  public boolean loopMove(int[][] moveArray)
  {

    // Segments must be axis-aligned. The role moves along x only while y is already within speed
    // of the vertex, and along y only while x is. If both axes are within speed, or both are off
    // by more than speed, the vertex counts as reached. With speed 6, position (100, 50) and
    // vertex (130, 52), dx = 30 and dy = 2, so the role steps RIGHT.
    if ( (Math.abs(getX() - moveArray[moveNode][0]) > speed) &&
        (Math.abs(getY() - moveArray[moveNode][1]) <= speed))
    {
      if (getX() < moveArray[moveNode][0])
      {
        dir = RIGHT;
        moveRole(RIGHT);
      }
      else
      {
        dir = LEFT;
        moveRole(LEFT);
      }
    }
    else
    {
      if ( (Math.abs(getX() - moveArray[moveNode][0]) <= speed) &&
          (Math.abs(getY() - moveArray[moveNode][1]) > speed))
      {
        if (getY() < moveArray[moveNode][1])
        {
          dir = DOWN;
          moveRole(DOWN);
        }
        else
        {
          dir = UP;
          moveRole(UP);
        }
      }
      else
      {
        // The role stops at every vertex. After the last one moveNode stays put, so later calls
        // keep returning true.
        if (moveNode < moveArray.length - 1)
        {
          setState(STOP);
          moveNode++;
        }
        else
        {
          setState(STOP);
          GameMain.systemPrintln("printlaslflsl");
          return true;
        }
      }
    }
    return false;
  }

  /**
   *   自动移动一步（不做碰撞检测），需要时卷动地图窗口。
   参数含义：0:下 1:上 2:左 3:右， 主角移动都是根据坐标值，统一用像素点来实现的。
   */
  private void autoMove(int dir)
  {
    switch (dir)
    {
      case DOWN:
        // Setting the facing first matters because getMapNumX and getMapNumY measure from
        // different edges depending on dir.
        super.dir = dir;
        // The move is unconditional; collision is left to the callers (moveToDest and the
        // roundMove methods).
        move(0, speed);
        if ( (getRefPixelY() - mapManager.winY) > 160)
        {
          mapManager.moveWindows(0, speed);
        }
        break;
      case UP:
        super.dir = dir;
        move(0, -speed);
        if ( (mapManager.winY > 0) &
            (getY() - mapManager.winY <= 160))
        {
          mapManager.moveWindows(0, -speed);
        }
        break;
      case LEFT:
        super.dir = dir;
        move( -speed, 0);
        if ( (mapManager.winX > 0) &
            (getX() - mapManager.winX <= 120))
        {
          mapManager.moveWindows( -speed, 0);
        }
        break;
      case RIGHT:
        super.dir = dir;
        move(speed, 0);
        if ( (getRefPixelX() - mapManager.winX) > 120)
        {
          mapManager.moveWindows(speed, 0);
        }
        break;
    }
  }

  public boolean moveToDest( int px, int py, int destX, int destY,int moveType) {
    // Cell coordinates are taken before the step, so the arrival test at the end sees the cell the
    // role started this call in; true comes on the first call made while already standing on the
    // target.
    curX = getMapNumX(); //主角当前所处列数
    curY = getMapNumY(); //主角当前所处行数
    GameMain.systemPrintln(curX+","+curY);
    // moveType 0 reaches the column first and then the row, 1 does the reverse, and any other
    // value moves nothing. This overrides Role.moveToDest, and unlike it each step here scrolls
    // the window and turns the role.
    switch (moveType) {
      case 0:
        if (curX != destX) { //第一步移动到destCol格的左移
          // While a hit is reported the plain step is replaced by a detour; px compared with destX
          // picks type 0 (right) when px < destX, otherwise type 1 (left).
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
            if (curX < destX)autoMove(RIGHT);
            else autoMove(LEFT);
          }
        }
        else if (curY != destY) { //第二步移动到destRow
          // Here py > destY picks detour type 0 (upward), otherwise type 1.
          if(collidesHose()!=null){
            if(py>destY){//向上移动
              roundMoveY(destX,0);
            }else{
              roundMoveY(destX,1);
            }
          }else{
            if(curY<destY)autoMove(DOWN);
            else autoMove(UP);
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
            if(curY<destY)autoMove(DOWN);
            else autoMove(UP);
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
            if (curX < destX)autoMove(RIGHT);
            else autoMove(LEFT);
          }
        }

        break;
      default:
        break;
    }
    // On arrival the role is put in STOP so it shows its standing pose.
    if (curX == destX && curY == destY) { //移动完毕
      setState(STOP);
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
    // Each call takes one vertical step toward row dy, up when below it and down otherwise. It
    // gives up if that step hits something. Otherwise it takes the horizontal step only when the
    // layer-3 cell beside it is 0.
    switch (type) {
      case 0:
        if (getMapNumY() > dy) { //在终点下面
          autoMove(UP); //向上移动
          if (collidesHose() != null) {
            return;
          }
          else {
            if (mapManager.map.tiled.getCell(getMapNumX() + 1,
                getMapNumY(), 3) != 0) {
              return; //判断右边有阻碍，则返回

            }
            else {

              autoMove(RIGHT);
            }
          }
        }
        else { //在终点上面
          autoMove(DOWN); //向下移动
          if (collidesHose() != null) {
            return;
          }
          else {
            if (mapManager.map.tiled.getCell(getMapNumX() + 1,
                getMapNumY(), 3) != 0) {
              return; //判断右边有阻碍，则返回
            }
            else { //调用右移方法
                autoMove(RIGHT);
              }
            }
          }
          break;
          case 1:
        if (getMapNumY() > dy) { //在终点下面
          autoMove(UP); //向上移动
          if (collidesHose() != null) {
            return;
          }
          else { //向左移动
            if (mapManager.map.tiled.getCell(getMapNumX() - 1,
                getMapNumY(), 3) != 0) {
              return; //判断左边有阻碍，则返回
            }
            else {
              autoMove(LEFT);
              }
            }
          }
        else { //在终点上面
          autoMove(DOWN); //向下移动
          if (collidesHose() != null) {
            return;
          }
          else {
            if (mapManager.map.tiled.getCell(getMapNumX() - 1,
                getMapNumY(), 3) != 0) {
              return; //判断左边有阻碍，则返回

            }
            else {
              autoMove(LEFT);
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
    // Each call first steps sideways, right when the column is at most dx + 1 and left otherwise.
    // With dx = 5, column 6 goes right and column 7 goes left. If that step hits nothing and the
    // layer-3 cell above (type 0) or below (type 1) is 0, it then takes the vertical step.
    switch (type) {
      case 0:
        if (getMapNumX() <= dx + 1) {

          autoMove(RIGHT);
          if (collidesHose() != null) {
            return;
          }
          else {
            if (mapManager.map.tiled.getCell(getMapNumX(),
                getMapNumY() - 1, 3) != 0)
              return; //判断上面有阻碍，则返回
            else
              autoMove(UP);
          }
        }
        else { //在终点右边
          autoMove(LEFT);
          if (collidesHose() != null) {
            return;
          }
          else {
            if (mapManager.map.tiled.getCell(getMapNumX(),
                getMapNumY() - 1, 3) != 0)
              return; //判断上面有阻碍，则返回
            else
              autoMove(UP);
          }
        }
        break;
        case 1:
          if (getMapNumX() <= dx + 1) {

            autoMove(RIGHT);
            if (collidesHose() != null) {
              return;
            }
            else {
              if (mapManager.map.tiled.getCell(getMapNumX(),
                  getMapNumY() + 1, 3) != 0)
                return; //判断下面有阻碍，则返回
              else
                autoMove(DOWN);
            }
          }
          else { //在终点右边
            autoMove(LEFT);
            if (collidesHose() != null) {
              return;
            }
            else {
              if (mapManager.map.tiled.getCell(getMapNumX(),
                  getMapNumY() + 1, 3) != 0)
                return; //判断下面有阻碍，则返回
              else
                autoMove(DOWN);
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
    // The horizontal distance must be strictly larger; from (0,0) to (30,30) the tie returns
    // false.
    if (Math.abs(px - dx) > Math.abs(py - dy)) {

      return true;
    }
    else
      return false;
  }

}
