package com.game.talk;

/**
 *  对话帧监听
 */
public interface TalkListenerEx {
	/**
	 * 返回
	 */
	public void returnTalkItem(int state, int sub);
	
	/**
	 * 设置对话头与相关参数
	 */
	public void setNpcFace(int id, int faceType, int talkType);
	
	/**
	 * 销毁对话头与相关参数
	 */
	public void destroyNpcFace(int id);
	
	/**
	 * 根据文件ID号初始化一个对话，用于分支对话
	 */
	public void initTalk(int fileID);
	
	/**
	 * 销毁对话数据
	 */
	public void destoryTalk();
}
