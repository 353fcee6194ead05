/*
 * Base for list-style menu screens. The constructor stores the state and calls the subclass's
 * intiUI through load, and a stack of state and selection pairs lets back step out of sub-menus.
 */
package com.game.map.ui;

import com.IScreen;
import com.game.GameMain;
import com.game.Logic.Pack;

import java.util.Vector;

/**
 * <p>Title: 不专注于图形实现</p>
 * <p>Description: 针对MENU列表化的UI事务整理</p>
 */
public abstract class UI implements IScreen {
   GameMain gameMian;
   Pack pack;
   private int state;
   public int lastState = -1;
   public int lastStateSelectIndex;
   public int nextState = -1;
   public int nextStateSelectIndex;
   private int itemState;
   Vector record;

    /**
     * 对可视状态的事务处理
     */
  abstract void intiUI(int state,int selectTag);
  public UI(GameMain gameMian,int state){
    this.state = state;
    this.gameMian = gameMian;
    pack = gameMian.getPack();
    // intiUI runs here, before any subclass constructor body or field initializer, so it cannot
    // rely on them.
    load();
  }
  private final void load(){
     intiUI(getState(), 0);
  }
  void addRecord(int state,int index){
   // record is created on the first addRecord, so back needs at least one recorded entry.
   if(record==null) record = new Vector(1,1);
   int[] tem = new int[]{state,index};
   record.addElement(tem);
  }

   public void logic(){}
   public boolean inti(int num){return false;}

  void back(){
    // The top entry is re-entered and then dropped; when only one entry is left, backInto leaves
    // the menu.
    if (record.size() > 1) {
      int[] tem = (int[]) record.elementAt(record.size() - 1);
      intiUI(tem[0], tem[1]);
      record.removeElementAt(record.size() - 1);
    } else if(record.size()==1) {
        //程序跳转或返回
        backInto();
    }
  }
   //程序跳转
   abstract void backInto();
   //子菜单间跳转
   void gotoPage(int state){}
  public int getState() {
      return state;
  }
  public void setState(int state) {
      this.state = state;
  }

  public int getItemState() {
      return itemState;
  }

  public void setItemState(int itemState) {
      this.itemState = itemState;
  }

}
