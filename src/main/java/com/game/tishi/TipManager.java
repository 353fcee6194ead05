/*
 * Runs one on-screen prompt described by a TipBean as an IScreen. setTipBean must come first: it
 * copies the line count and kind and records the start time. keyPressedItem handles beans in
 * MANUAL mode, and logic advances beans in AUTO mode on a timer. paint draws according to the
 * kind, and results leave through the TipListener given to setTipListener. destroy resets the
 * cursor and paging state so the manager can take a new bean.
 */
package com.game.tishi;

import com.IScreen;
import com.MainCanvas;
import com.game.GameMain;
import com.game.talk.TalkListenerEx;
import com.util.Tools;

import javax.microedition.lcdui.Graphics;

/**
 * 提示的控制类,这个类的所有方法最好能保持一致，就是说在MAINCANVAS中不要对具体
 * 的"提示"个性化，比如：比如说中间提示就会比底下提示多按下键盘而已
 */
public class TipManager implements IScreen{
	  private TipBean currenTipBean;//当前运行处理的TIPBEAN
	  private int currenIndex;//当前处理下标
	  private int itemIndex;//选择时的选项
	  private long time;//运行到当前当运行处理时间
	  private int number;//整个这条显示多少条
	  private int type;//显示的种类
	  private TipListener tishiListener;//提示处理
	  private TalkListenerEx talkListenerEx;//对话的初始化时首先返回对话回
	  private int returnState;//作为当前返回的状态,默认就是返回给stollseecn
	  private boolean selectItem;//是否需要选择
	  /**
	   * When page is above 1, keyItem steps through pages before it moves to the next line.
	   */
	  private int page;
	  private int currenPage;
	  
	  private static final int COMMONTIPWIDTH=150;//普通提示框的宽度
	  public void setTipBean(TipBean tipBean){
		  this.currenTipBean=tipBean;
		  // tipMessage must be set before this call. Its length bounds both line stepping and the
		  // option cursor.
		  this.number=tipBean.tipMessage.length;//设置里面的数目
		  this.type=tipBean.tipType;
		  // Only SELECTTIP and MISSIONSELECTIP turn on the up/down cursor. selectItem is not
		  // cleared here, only in destroy.
		  switch(getType()){
		  case TipBean.SELECTTIP://目前都是这个
			  this.selectItem=true;//判断是否要选择
			  break;
		  case TipBean.MISSIONSELECTIP://任务选择目前都是这个
			  this.selectItem=true;//判断是否要选择
			  break;
		  }
		 // Start time for the AUTO timer in logic.
		 time=System.currentTimeMillis();//设置这个启动的时间 
	  }
	@Override
	public boolean inti(int canvasID) {
		return false;
	}
	
	@Override
	public boolean keyPressedItem(int key) {
		// Only MANUAL beans consume keys and return true. AUTO and AUTOANDMANUAL return false.
		if(this.currenTipBean.palyerType==TipBean.MANUAL){//如果只有机器跳的话那么直接就Over
			switch(key){
			case GAME_KEY_UP://上一个选项
				if(this.selectItem){
					 // Tools.returnItemIndex computes the new cursor from the current index and
					 // option count; 0 is passed for up and 1 for down.
					 itemIndex=Tools.returnItemIndex(itemIndex, this.getNumber(), 0);
				}
				break;
			case GAME_KEY_DOWN://下一个选项
				if(this.selectItem){
					 itemIndex=Tools.returnItemIndex(itemIndex, this.getNumber(), 1);
					 GameMain.systemPrintln("itemindex:"+itemIndex);
				}
				break;
			case GAME_KEY_C://确定
				switch(getType()){
				case TipBean.COMMONTIP://普通提示框翻到下一条，全部显示完后返回
					// keyItem returns true only after the last line, so returnTipItem fires once
					// all lines have been shown.
					if(keyItem()){
						this.tishiListener.returnTipItem();//返回
					}
					break;
				case TipBean.SELECTTIP://选择框 
					this.tishiListener.returnTipItem();//返回
					break;
				case TipBean.MISSIONSELECTIP://这个地方是任务的开始
					// The chosen option index picks the talk id, so returnMessage needs at least
					// as many entries as there are options.
					this.tishiListener.initTalk(currenTipBean.returnMessage[itemIndex]);
					break;
				case TipBean.TALKTIP://背景作为一个空白处理，当然也可以处理背景资源文件吧
					break;
				}//普通的一步步走
				break;
			// B closes only the two select kinds; common and talk prompts ignore it.
			case GAME_KEY_B://结束这个TipManager
				switch(getType()){
				case TipBean.COMMONTIP://普通提示框作移动目前备用着
					break;
				case TipBean.SELECTTIP:
					GameMain.systemPrintln("end index:"+itemIndex);
					this.tishiListener.destoryTip();//摧毁这个对象
					break;
				case TipBean.TALKTIP://背景作为一个空白处理，当然也可以处理背景资源文件吧
					break;
				case TipBean.MISSIONSELECTIP:
					this.tishiListener.destoryTip();//摧毁这个对象	
					break;
				}//普通的一步步移动
				break;
			}
		return true;
		}
		return false;
	}
	
 /**
  * Advances one page or one line and reports whether the prompt is finished; for example, with
  * number 3, successive calls give currenIndex 1, 2, 3 and return false, false, true.
  */
 private final boolean keyItem(){
	 if(this.page>1){
		 if(this.currenPage+1<this.page){
			 currenPage++;
			 return false;
		 }
	 }
	 this.page=0;
	 this.currenPage=0;
	 currenIndex++;
	 if(currenIndex>=this.getNumber()){
		return true;
	 }
	 return false;
 }
	@Override
	public boolean keyRepeatedItem(int key) {
		return false;
	}
	@Override
	public boolean pointerPressedItem(int x, int y) {
		return false;
	}
	@Override
	public void logic() {//逻辑处理也就是运行在背景后台处理好
		// In AUTO mode key rendering is disabled, and the bean advances once its delay has passed.
		// With time 1000 and two lines, the prompt returns after about two seconds and key
		// rendering is restored.
		if(this.currenTipBean.palyerType==TipBean.AUTO){//如果是机器跳
			MainCanvas.setKeyRender(false);
			MainCanvas.setKeyRepeatedRender(false);
			if((System.currentTimeMillis()-this.time)>this.currenTipBean.time){
				this.time=System.currentTimeMillis();
				 if(this.keyItem()){
					this.tishiListener.returnTipItem();//返回
					MainCanvas.setKeyRender(true);
					MainCanvas.setKeyRepeatedRender(true);
				 }
			}
		}
	}
	public void setTipListener(TipListener listener){
		tishiListener=listener;
	}
	public void setTalkListener(TalkListenerEx talklistenerEx){
		this.talkListenerEx=talklistenerEx;
	}
	@Override
	public void paint(Graphics g) {//关键处理就是绘图
		switch(this.getType()){//要划分为如下几个部分
		case TipBean.COMMONTIP://普通提示框,中间显示，需要计算好
			drawCommonTip(g);
			break;
		case TipBean.SELECTTIP://中间选择的东西
			drawMiddleSelect(g);
			break;
		case TipBean.MISSIONSELECTIP://显示任务的时候
			drawMissionSelect(g);
			break;
		case TipBean.TALKTIP://对话不在这里绘制
			break;
		}
	}
	private final void drawCommonTip(Graphics g){
		// Draws only the line at currenIndex, white, in a box of width COMMONTIPWIDTH placed at
		// 120,160.
		GameMain.frame.drawFrameString(g, currenTipBean.tipMessage[this.currenIndex]
		, 120, 160, COMMONTIPWIDTH, 0xffffff);
	}
	
	private final void drawMiddleSelect(Graphics g){
		// All tipMessage entries are shown as options with itemIndex highlighted. The mission
		// variant differs only by its title.
		GameMain.frame.drawSelectFrameEx(g, null, this.currenTipBean.tipMessage, 120, 160, 0xffffff, itemIndex);
	}
	private final void drawMissionSelect(Graphics g){
		GameMain.frame.drawSelectFrameEx(g, "选择任务", this.currenTipBean.tipMessage, 120, 160, 0xffffff,itemIndex);
	}
	private final void drawBottonSelect(Graphics g){
		
	}
	
	@Override
	public void destroy() {
		currenTipBean=null;
		currenIndex=0;
		currenPage=0;
		this.page=0;
		selectItem=false;//重置选择状态
		itemIndex=0;
	}
	/**
	 * 得到当前选择的选项
	 * @return
	 */
	public int getItemIndex() {
		return itemIndex;
	}
	public int getType() {
		return type;
	}
	public int getNumber() {
		return number;
	}
}
