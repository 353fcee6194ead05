package com.game.lib;

import com.game.map.MapManager;
import com.game.role.Role;

import javax.microedition.lcdui.Graphics;

/**
 * Grid A* pathfinder over a MyTiledLayer. data cells above 0 are blocked, and each step adds 1 to
 * G, so F ranks nodes by path length plus the Manhattan H.
 */
public class MainPit {
  // openList元素含义
  // 0 - 若点(posX，posY)已在open表中 openList[posY][posX][0] == 1
  // -（反之）若点(posX，posY)不在open表中 openList[posY][posX][0] == 0
  // 1 - 该点的G值
  // 2 - 该点的启发函数H值
  // 3 - 该点总函数f = g + h
  // 4 - 该点的父节点方向，上：openList[posY][posX][4] = 1; 下：2; 左：3; 右：4
  // closeList - 若该点位置已走过 closeList[posY][posX] = true

  private int begin_x = 0; // 初始位置 x
  private int begin_y = 9; // 初始位置 y
  int state = 0;
  long ttime;

  /**
   * The begin and end points used by logic and showfather. They are kept separate from the
   * AAsterisk arguments.
   */
  public void setEndXY(int x, int y, int x_t, int y_t) {
    begin_x = x;
    begin_y = y;
    end_x = x_t;
    end_y = y_t;
  }

  private int end_x = 0; // 终了位置 x
  private int end_y = 0; // 终了位置 y
  public int mWidth = 20; // 地图宽度
  public int mHeight = 20; // 地图高度
  private short[][] data; // 0可行,大于0不可行
  private int openListLength = 0;
  private int closeListLength = 0;

  public MainPit(MyTiledLayer tl) { // 输入地图数据和地图宽和高
    this.mWidth = tl.cols;
    this.mHeight = tl.rows;
    this.data = tl.buildingArrary; // 单元格 ，0为可行
  }

  private boolean[][] closeList; // 标记某点是否已被搜索过
  private int[][][] openList; // 记录有关信息

  private void addInCloseList(int x, int y) { // 把结点放入close表中
    closeList[y][x] = true;
    closeListLength++;
  }

  private void addInOpenList(int x, int y) { // 把结点放入open表中
    openList[y][x][0] = 1;
    openListLength++;
  }

  private void removeFromOpenList(int x, int y) { // 把结点从open表中移除
    openList[y][x][0] = 0;
    openListLength--;
  }

  private boolean isBalk(int x, int y) { // 判断指定的点是否不可走
    if ((x < 0) || (x >= mWidth) || (y < 0) || (y >= mHeight))
      return true;
    else {
      if (closeList[y][x])
        return true;
      if (data[y][x] > 0)
        return true;
      return false;
    }
  }

  private void setFather(int x, int y, int f) { // 设置x，y的父结点
    openList[y][x][4] = f;
  }

  private void getGHF(int x, int y, int x_t, int y_t) { // 求出此点的G ，H ，F 值
    openList[y][x][1] = getG(x, y); // 得到此结点的G值
    openList[y][x][2] = getH(x, y, x_t, y_t); // 得到此节点的H值
    openList[y][x][3] = openList[y][x][1] + openList[y][x][2]; // 得到此结点的F值
  }

  private int getG(int x, int y) { // 求此点的G值
    // The parent code must be set before this call. 1 = parent above, 2 = below, 3 = left, 4 =
    // right, and the parent's G is read from the matching neighbour cell.
    switch (openList[y][x][4]) {
    case 1:
      return openList[y - 1][x][1] + 1 + data[y][x];
    case 2:
      return openList[y + 1][x][1] + 1 + data[y][x];
    case 3:
      return openList[y][x - 1][1] + 1 + data[y][x];
    case 4:
      return openList[y][x + 1][1] + 1 + data[y][x];
    }
// must not run here!
    return data[y][x];
  }

  private int getH(int x, int y, int x_t, int y_t) { // 求点到终了值的H值
    return Math.abs(x - x_t) + Math.abs(y - y_t);
  }

  private final void AAsterisk_t(int tx, int ty, int x_f, int y_f) { // 计算本节点到相邻节点F，G，H值的函数
    // The search ends when the chosen node is the target or the open list is empty. Each pass
    // expands one node, so a long search needs no deeper stack.
    for (;;) {
      if ((tx == x_f && ty == y_f) || (openListLength == 0)) { // 寻路结束
        return;
      }
      removeFromOpenList(tx, ty); // 把本节点从open表中移除，放入close表中
      addInCloseList(tx, ty);
      if (!isBalk(tx + 1, ty)) { // 右边
        if (openList[ty][tx + 1][0] == 0) { // 不在open表中.放入open表
          addInOpenList(tx + 1, ty);
          setFather(tx + 1, ty, 3); // 父节点为左边
          getGHF(tx + 1, ty, x_f, y_f);
        } else if (openList[ty][tx + 1][0] == 1) { // 已经在open表中,比较此路是否较好，即g值是否小
          // The candidate G is this node's G plus one step and the neighbour's cell value. Only a
          // strictly smaller G re-parents the neighbour, so ties keep the first parent found.
          if ((openList[ty][tx][1] + 1 + data[ty][tx + 1]) < openList[ty][tx + 1][1]) {
            setFather(tx + 1, ty, 3);
            getGHF(tx + 1, ty, x_f, y_f);
          }
        }
      }
      if (!isBalk(tx - 1, ty)) { // 左边
        if (openList[ty][tx - 1][0] == 0) { // 不在open表中.放入open表
          addInOpenList(tx - 1, ty);
          setFather(tx - 1, ty, 4); // 父节点为右边
          getGHF(tx - 1, ty, x_f, y_f);
        } else if (openList[ty][tx - 1][0] == 1) { // 已经在open表中,比较此路是否较好，即g值是否小
          if ((openList[ty][tx][1] + 1 + data[ty][tx - 1]) < openList[ty][tx - 1][1]) {
            setFather(tx - 1, ty, 4);
            getGHF(tx - 1, ty, x_f, y_f);
          }
        }
      }
      if (!isBalk(tx, ty + 1)) { // 下边
        if (openList[ty + 1][tx][0] == 0) { // 不在open表中.放入open表
          addInOpenList(tx, ty + 1);
          setFather(tx, ty + 1, 1); // 父节点为上边
          getGHF(tx, ty + 1, x_f, y_f);
        } else if (openList[ty + 1][tx][0] == 1) { // 已经在open表中,比较此路是否较好，即g值是否小
          if ((openList[ty][tx][1] + 1 + data[ty + 1][tx]) < openList[ty + 1][tx][1]) {
            setFather(tx, ty + 1, 1);
            getGHF(tx, ty + 1, x_f, y_f);
          }
        }
      }
      if (!isBalk(tx, ty - 1)) { // 上边
        if (openList[ty - 1][tx][0] == 0) { // 不在open表中.放入open表
          addInOpenList(tx, ty - 1);
          setFather(tx, ty - 1, 2); // 父节点为下边
          getGHF(tx, ty - 1, x_f, y_f);
        } else if (openList[ty - 1][tx][0] == 1) { // 已经在open表中,比较此路是否较好，即g值是否小
          if ((openList[ty][tx][1] + 1 + data[ty - 1][tx]) < openList[ty - 1][tx][1]) {
            setFather(tx, ty - 1, 2);
            getGHF(tx, ty - 1, x_f, y_f);
          }
        }
      }
  // in open list,find the smallest f
      int bx = tx;
      int by = ty;
      int minf = Integer.MAX_VALUE;
      for (int i = 0; i < mHeight; i++) {
        for (int j = 0; j < mWidth; j++) {
          if (openList[i][j][0] == 1) {
            if (minf > openList[i][j][3]) {
              minf = openList[i][j][3];
              bx = j;
              by = i;
            }
          }
        }
      }
      // bx/by stay at the current node only when no open node is left, and the loop then ends.
      tx = bx;
      ty = by;
    }
  }

  public final void AAsterisk(int x_s, int y_s, int x_f, int y_f) { // 初次计算开始结点到相邻结点F，G，H值的函数
    closeList = (boolean[][]) null; // 定义每个点是否被搜索过
    openList = (int[][][]) null; // 记录有关信息
    // Fresh tables on every search, so leftover closed or open flags from a previous path cannot
    // leak in.
    closeList = new boolean[mHeight][mWidth];
    openList = new int[mHeight][mWidth][5]; // 0.代表是否在open表中，用0表示没有，1表示有
    closeListLength = 0;
    openListLength = 0;
    for (int i = 0; i < mHeight; i++) {
      for (int j = 0; j < mWidth; j++) {
        openList[i][j][0] = 0; // 数值, 此处数值为0
        // Before a node is reached, its G is its cell value and its F includes H. Both are
        // overwritten by getGHF when the node enters the open list.
        openList[i][j][1] = data[i][j]; // g值
// caculate h - manhattan = |x - x_f| + |y - y_f|
        openList[i][j][2] = Math.abs(i - y_f) + Math.abs(j - x_f); // h值
        openList[i][j][3] = openList[i][j][1] + openList[i][j][2]; // f值
        openList[i][j][4] = 0; // 父结点
      }
    }
    // The start is added and then removed again below, leaving openListLength equal to the number
    // of passable neighbours. For example, with 3 free neighbours the count is 3.
    addInOpenList(x_s, y_s);
    if (!isBalk(x_s + 1, y_s)) { // 右
      addInOpenList(x_s + 1, y_s);
      setFather(x_s + 1, y_s, 3);
      getGHF(x_s + 1, y_s, x_f, y_f);
    }
    if (!isBalk(x_s - 1, y_s)) { // 左
      addInOpenList(x_s - 1, y_s);
      setFather(x_s - 1, y_s, 4);
      getGHF(x_s - 1, y_s, x_f, y_f);
    }
    if (!isBalk(x_s, y_s + 1)) { // 下
      addInOpenList(x_s, y_s + 1);
      setFather(x_s, y_s + 1, 1);
      getGHF(x_s, y_s + 1, x_f, y_f);
    }
    if (!isBalk(x_s, y_s - 1)) { // 上
      addInOpenList(x_s, y_s - 1);
      setFather(x_s, y_s - 1, 2);
      getGHF(x_s, y_s - 1, x_f, y_f);
    }
    removeFromOpenList(x_s, y_s); // 把初始节点remove,并放入close表中
    addInCloseList(x_s, y_s);

    int tx = x_s;
    int ty = y_s;
    int minf = Integer.MAX_VALUE;
    for (int i = 0; i < mHeight; i++) {
      for (int j = 0; j < mWidth; j++) {
        if (openList[i][j][0] == 1) {
          if (minf > openList[i][j][3]) {
            minf = openList[i][j][3];
            tx = j;
            ty = i;
          }
        }
      }
    }
    AAsterisk_t(tx, ty, x_f, y_f);
  }

  public void showOpenList() {
    for (int i = 0; i < mHeight; i++) {
      for (int j = 0; j < mWidth; j++) {
      }
    }
  }

  public void showCloseList() {
    for (int i = 0; i < mHeight; i++) {
      for (int j = 0; j < mWidth; j++) {
      }
    }
  }

  // 根据指定的路径，从终点沿父节点方向逐步移动人物
  int count = 0; // 计数器
  public void logic(Role p) {
    // Stops once the walk reaches the begin point. Without a matching call to AAsterisk first,
    // openList is still null here.
    if (end_x == begin_x && end_y == begin_y)
      return;
    // Parent codes are read at the moving end point, so the role walks from end_x/end_y toward the
    // parent. Four steps of 4 pixels move one 16-pixel tile, and only then does the end point move
    // one cell.
    switch (openList[end_y][end_x][4]) {
    case 1: // 上
      count++;
      p.changeDir(Role.UP);
      p.move(0, -4);
      // Only the upward case calls updateNext.
      p.updateNext();
      if (count >= 4) {
        count = 0;
        end_y--;
      }
      break;
    case 2: // 下
      count++;
      p.changeDir(Role.DOWN);
      p.move(0, 4);
      if (count >= 4) {
        count = 0;
        end_y++;
      }
      break;
    case 3: // 左
      count++;
      p.changeDir(Role.LEFT);
      p.move(-4, 0);
      if (count >= 4) {
        count = 0;
        end_x--;
      }
      break;
    case 4: // 右
      count++;
      p.changeDir(Role.RIGHT);
      p.move(4, 0);
      if (count >= 4) {
        count = 0;
        end_x++;
      }
      break;
    default:
      break;
    }
  }
  
  // 地图画布的时候需要 减去地图与屏幕的偏移量, 才可以正常的偏移到目标点 x * 16 - winX
  public void showfather(Graphics g, int x, int y) { // 以递归的方式找到始发点
    // Recurses from the given cell back through parent codes until begin_x/begin_y. A cell with
    // code 0 ends the chain without reaching the begin point.
    if (x == begin_x && y == begin_y)
      return;
    g.setColor(0xff0000);
    // Tiles are 16 pixels; subtracting the map window offset turns map coordinates into screen
    // coordinates.
    g.fillRect(x * 16 - MapManager.winX, y * 16 - MapManager.winY, 16, 16);
    switch (openList[y][x][4]) {
    case 1: // 上
      showfather(g, x, y - 1);
      break;
    case 2: // 下
      showfather(g, x, y + 1);
      break;
    case 3: // 左
      showfather(g, x - 1, y);
      break;
    case 4: // 右
      showfather(g, x + 1, y);
      break;
    default:
      break;
    }
  }

}
