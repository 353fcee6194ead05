/*
 * Turns the rider into a mount. The constructor places the mount's collision box 1 on the rider's
 * box 0, deactivates the rider and copies its facing. destroy reverses this, and it is the only
 * shown step that reactivates the rider.
 */
package com.game.role;

import com.game.map.MapManager;

public class Mounts extends Role{
	private Role player;
	private static final int SPEED = 8; 
	public Mounts(MapManager map,Role player){
		super(map, "/res/map/mounts/mountsHu.a","/res/map/mounts/mountsHu.png");
		// Offset of collision box 1 from the sprite origin. For example, offset (4,20) with the
		// rider's box at (100,200) puts the mount at (96,180).
		int x1 = getCollidesX(1) - getX();
		int y1 = getCollidesY(1) - getY();
		setPosition(player.getCollidesX(0) - x1, player.getCollidesY(0) - y1);
			    player.noActivation();
			    int[][] dirData = { { 0, 0, 0}, { 0, 1, 1 }, { 0, 2, 2 },
			    { 0, 3, 3 } };

		setDirData(dirData);
		changeDir(player.dir);
		this.player = player;
		setSpeed(SPEED);
	}

	@Override
	public boolean inti(int num) {
		return false;
	}

	@Override
	public boolean keyPressedItem(int key) {
		return false;
	}

	@Override
	public boolean pointerPressedItem(int x, int y) {
		return false;
	}

	void roleLogic() {
	}
	
	public void moveRole(int dir) {
		// When moveMounts returns false, the map window scrolls. It scrolls down or right past 160
		// or 120 px from the window origin, and up or left only while winY or winX is still
		// positive.
		switch (dir) {
		case DOWN:
			if (moveMounts(DOWN))
				return;
			if (getRefPixelY() - MapManager.winY > 160)
				mapManager.moveWindows(0, SPEED);
			break;
		case UP:
			if (moveMounts(UP))
				return;
			if (MapManager.winY > 0 && getRefPixelY() - MapManager.winY <= 160)
				mapManager.moveWindows(0, -SPEED);
			
			break;
		case LEFT:
			if (moveMounts(LEFT))
				return;
			if (MapManager.winX > 0 & getRefPixelX() - MapManager.winX <= 120)
				mapManager.moveWindows(-SPEED, 0);
			break;
		case RIGHT:
			if (moveMounts(RIGHT))
				return;
			if (getRefPixelX() - MapManager.winX > 120)
				mapManager.moveWindows(SPEED, 0);
			break;
		}
	}
	
	int[] collidesHose() {
		return null;
	}

	public void destroy() {
		// The rider's box 0 lands on the mount's box 1, which is the inverse of the constructor's
		// offset.
		int x1 = player.getCollidesX(0)
				- player.getX();
		int y1 = player.getCollidesY(0)
				- player.getY();
		this.setFrame(0);
		player.setPosition(getCollidesX(1) - x1, getCollidesY(1)
				- y1);
		player.activation();
		player.changeDir(dir);
		this.noActivation();
	}

	@Override
	public int getRoleID() {
		return 0;
	}

}
