/*
 * Screen driven by GameCanvas's loop: queued states arrive through applyState as onKey calls, and
 * paint delegates to render. Width and height are copied from GameCanvas when the screen is built.
 */
package core;

import javax.microedition.lcdui.Graphics;

import unnamed.DrawUtils;

/**
 * 游戏界面抽象类
 */
public abstract class GameScreen extends TimedState {
	
	/**
	 * These are copied once, so later canvas size changes do not reach an existing screen.
	 */
	public int width 		= GameCanvas.width;
	public int height 	= GameCanvas.height;
	
	public static int frameCounter 		= 0;
	public static int frameDelay 	= 10;

	public final void applyState(int state) {
		onKey(state);
	}
		
	public abstract void onKey(int state);
	
	public abstract void render(Graphics g);
	
	public final void paint(Graphics g) { 
		// lastState starts at 0, and tick never assigns -1 because -1 marks an empty queue.
		// Rendering is skipped only if a subclass sets -1 itself.
		if(lastState == -1){
			DrawUtils.print("  myscreen  尚未初始化  !!!!");
			return;
		}
		render(g);
	}
	
	public final void tick() {
		super.tick();
	}
}
