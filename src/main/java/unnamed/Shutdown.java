/*
 * The game's full-screen canvas and the thread of its loop. Key callbacks only record keys as bits
 * of the key mask (digits 0-9 bits 0-9, UP 1024, DOWN 2048, LEFT 4096, RIGHT 8192, FIRE 16384,
 * left soft 32768, right soft 65536, '*' 262144). Each 100 ms frame hands keys still held from an
 * earlier frame to the screen's handleGameKey and keys pressed since the last frame to its
 * handleKey, ticks update and repaints. Nothing runs while paused (setPaused, until the canvas is
 * shown again); keys held when the canvas is hidden are dropped. execute ends the loop.
 * The constructor also hands the game's MIDlet to Connection, so the community opens on the
 * game's own display.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏画布和主循环
 */
public final class Shutdown extends Canvas implements Runnable {
	/** 左右软键的键值 */
	private static final int LEFT_SOFT_KEY = -6;
	private static final int RIGHT_SOFT_KEY = -7;

	/** 每帧毫秒数 */
	private static final int FRAME_TIME = 100;

	/** 游戏的MIDlet */
	static MIDlet midlet;
	/** 当前界面 */
	private static SoundPlayer screen;
	/** 主循环是否运行 */
	private static volatile boolean running;

	private volatile boolean paused;
	/** 按住的键 */
	private int heldKeys;
	/** 上一帧之后按下的键 */
	private int pressedKeys;
	private final Object keyLock = new Object();

	public Shutdown(MIDlet midlet) {
		Shutdown.midlet = midlet;
		Connection.useOwnDisplay = true;
		Connection.midlet = midlet;
		running = true;
		setFullScreenMode(true);
	}

	public static void setScreen(SoundPlayer screen) {
		Shutdown.screen = screen;
	}

	/**
	 * 结束主循环
	 */
	public static void execute() {
		running = false;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			if (!paused && screen != null) {
				int held;
				int pressed;
				synchronized (keyLock) {
					pressed = pressedKeys;
					held = heldKeys & ~pressed;
					pressedKeys = 0;
				}
				if (held != 0) {
					screen.handleGameKey(held);
				}
				if (pressed != 0) {
					screen.handleKey(pressed);
				}
				screen.update();
				repaint();
				serviceRepaints();
			}
			long time = System.currentTimeMillis() - start;
			if (time < FRAME_TIME) {
				try {
					Thread.sleep(FRAME_TIME - time);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (screen != null) {
			screen.paint(g);
		}
	}

	protected void keyPressed(int keyCode) {
		int key = toKeyMask(keyCode);
		synchronized (keyLock) {
			heldKeys |= key;
			pressedKeys |= key;
		}
	}

	protected void keyReleased(int keyCode) {
		int key = toKeyMask(keyCode);
		synchronized (keyLock) {
			heldKeys &= ~key;
		}
	}

	protected void hideNotify() {
		synchronized (keyLock) {
			heldKeys = 0;
			pressedKeys = 0;
		}
	}

	protected void showNotify() {
		paused = false;
	}

	/**
	 * 键值转为按键位
	 */
	private int toKeyMask(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return 1 << (keyCode - KEY_NUM0);
		}
		if (keyCode == KEY_STAR) {
			return 262144;
		}
		if (keyCode == LEFT_SOFT_KEY) {
			return 32768;
		}
		if (keyCode == RIGHT_SOFT_KEY) {
			return 65536;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return 1024;
		case DOWN:
			return 2048;
		case LEFT:
			return 4096;
		case RIGHT:
			return 8192;
		case FIRE:
			return 16384;
		}
		return 0;
	}
}
