/*
 * Package-private fields hold one sprite's state for direct access within the package, and set
 * assigns five of them in one call.
 */
package com.vm.tajmahalclock;

/**
 * One sprite moved by CubeEngine.gameLogic: a position, a speed per step, whether it shows, and
 * which of the three pictures it uses.
 */
public class Player {
	int x, y;
	int vx, vy;
	boolean isVisible;
	int img_No;

	/**
	 * img_No is left as it was, so callers must set the picture separately.
	 */
	void set(int x, int y, int vx, int vy, boolean visible) {
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		isVisible = visible;
	}

	/**
	 * Called once per step after gameLogic has added the speed to the position. gameLogic also
	 * hides a player that leaves the screen, so nothing is left to do here.
	 */
	void Update() {
	}
}
