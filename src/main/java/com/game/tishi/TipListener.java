/*
 * Callbacks through which TipManager hands a prompt's outcome back: return, close, or start a talk
 * by id.
 */
package com.game.tishi;

public interface TipListener {
	public void setTipString(String[] string,byte type);//设置在提示中处理传过来的消息
	public void setTip(TipBean tipBean);//设置这个提示中的东西
	public void returnTipItem();//返回
	public void destoryTip();//摧毁这个提示框
	public void initTalk(int talkId);//通知strollscene做说话的初始化
}
