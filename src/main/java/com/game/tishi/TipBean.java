/*
 * Holds the settings for one prompt that TipManager reads: message lines, per-option return ids,
 * whether the prompt advances by key or by timer, the timer delay, and the prompt kind.
 */
package com.game.tishi;

import com.game.talk.TalkBean;

public class TipBean { 
	protected String[] tipMessage;
	protected int[] returnMessage;
	protected byte palyerType=2;//选择方式玩家的处理方式为手动
	public static final byte AUTO=1;//主动
	public static final byte MANUAL=2;//手动处理
	public static final byte AUTOANDMANUAL=3;//两种混合如果是几句话循环播放就不行，因为有延时
	/**
	 * Delay in milliseconds that TipManager.logic waits between advancing lines when palyerType is
	 * AUTO.
	 */
	protected int time=1000;
	//以上是玩家操作处理上的字段，主要有手动操作和自动操作
	
	public static final byte COMMONTIP=1;//普通提示,就是一般的提示框出了
	public static final byte SELECTTIP=2;//中间选择的东西
	public static final byte TALKTIP=3;//对话
	public static final byte MISSIONSELECTIP=4;//任务选择
	public byte tipType=COMMONTIP;//提示种类默认为普通提示
	 protected TalkBean[] talkBean;
	public void setTipMessage(String[] tipMessage) {
		this.tipMessage = tipMessage;
	}
	public void setTalkBean(TalkBean[] talkBean) {
		this.talkBean = talkBean;
		// This also switches the kind to TALKTIP, so a later setTipType call overrides it.
		tipType=TALKTIP;//设置为对话种类
	}
	public void setPalyerType(byte palyerType) {
		this.palyerType = palyerType;
	}
	public void setTipType(byte tipType) {
		this.tipType = tipType;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public void setReturnMessage(int[] returnMessage) {
		this.returnMessage = returnMessage;
	}
}
