/*
 * Callback that Menu invokes with the selected row index when the confirm key is pressed.
 */
package com.game.map.ui.lib;

public interface MenuListener {
	public void itemMenu(int index);
	
}
