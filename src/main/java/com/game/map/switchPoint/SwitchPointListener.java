package com.game.map.switchPoint;

/**
 * 传送点的监听器
 */
public interface SwitchPointListener {
	
	/**
	 * 响应选中的内容
	 */
	public void switchResponseItem();
}
