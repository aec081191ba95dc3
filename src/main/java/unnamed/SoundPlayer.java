/*
 * Base of the game's screens, driven by Shutdown: each tick Shutdown hands held keys to
 * handleGameKey and new presses to handleKey, then calls update and paint. It keeps the screen's
 * state and scrolling text box, draws the splash logo and the exit prompt and launch page, and
 * holds the game's doors to the community: sign-in, ranking lists, activity page, more games and
 * score submission go through Connection, the slow ones on a thread of their own. The submit state
 * is -1 before any submission, 2 while one runs, then 0 when the server took the score or 1 when
 * it failed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 界面基类
 */
public abstract class SoundPlayer {
	/** 界面状态 */
	protected byte state;
	/** 滚动文字 */
	protected ScrollMenu scroll;

	/** 开机画面开始的时间 */
	private long splashStart;
	/** 开机画面时按过键 */
	private boolean splashKeyed;
	/** 正在询问是否退出 */
	private boolean exitPrompt;
	/** 联网提示的来由 */
	private int exitType;
	/** 提交成绩的状态 */
	private volatile byte submitState = -1;

	public abstract void update();

	public abstract void paint(Graphics g);

	public abstract void handleKey(int keyMask);

	public abstract boolean handleGameKey(int keyMask);

	/**
	 * 绘制开机画面，显示两秒后，或skippable时按键后，返回true
	 */
	public final boolean drawSplash(Graphics g, boolean skippable) {
		GameContext context = GameContext.getInstance();
		if (splashStart == 0) {
			splashStart = System.currentTimeMillis();
		}
		GameUtil.fillScreen(g, 0xFFFFFF);
		GameUtil.drawImage(g, GameUtil.loadImage("/logo.png"), context.getCenterX(),
				context.getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
		return System.currentTimeMillis() - splashStart >= 2000 || (skippable && splashKeyed);
	}

	public final void handleSplashKey(int keyMask) {
		if (keyMask != 0) {
			splashKeyed = true;
		}
	}

	public final void setExitPrompt(boolean exitPrompt) {
		this.exitPrompt = exitPrompt;
	}

	public final boolean isExitPrompt() {
		return exitPrompt;
	}

	public final void drawExitPrompt(Graphics g) {
		GameContext context = GameContext.getInstance();
		GameUtil.fillScreen(g, 0x000000);
		g.setFont(context.getFont());
		g.setColor(0xFFFFFF);
		g.drawString("确定要退出游戏吗？", context.getCenterX(), context.getHeight() >> 1,
				Graphics.HCENTER | Graphics.BASELINE);
		drawKeyLabels(g, "确定", "返回");
	}

	public final void setExitType(int exitType) {
		this.exitType = exitType;
	}

	public final void initLaunchPage() {
		GameContext context = GameContext.getInstance();
		if (scroll == null) {
			scroll = new ScrollMenu();
		}
		scroll.setText("更多精彩游戏，尽在游戏社区！", context.getFont(), 20, 40,
				context.getWidth() - 40, context.getHeight() - 80, 0);
		scroll.setAlign((byte) 1);
		scroll.setTextColor(0xFFFFFF);
		scroll.setLineSpacing(2);
	}

	public final void drawLaunchPage(Graphics g) {
		GameUtil.fillScreen(g, 0x000000);
		scroll.paint(g);
		drawKeyLabels(g, "更多游戏", "退出");
	}

	/**
	 * 左右软键的文字，软键互换时交换位置
	 */
	private static void drawKeyLabels(Graphics g, String left, String right) {
		GameContext context = GameContext.getInstance();
		if (context.isKeysSwapped()) {
			String tmp = left;
			left = right;
			right = tmp;
		}
		g.setFont(context.getFont());
		g.setColor(0xFFFFFF);
		g.drawString(left, 2, context.getHeight() - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString(right, context.getWidth() - 2, context.getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}

	public final boolean isConnected() {
		return Connection.isOnline;
	}

	/**
	 * 联网登录
	 */
	public final void goOnline() {
		new Thread() {
			public void run() {
				Connection.connect();
			}
		}.start();
	}

	/**
	 * 排行榜
	 */
	public final void openLeaderboard() {
		Connection.show(2);
	}

	/**
	 * 社区
	 */
	public final void openCommunity() {
		Connection.show(0);
	}

	/**
	 * 更多游戏
	 */
	public static void launch() {
		Connection.show(7);
	}

	public final byte getSubmitState() {
		return submitState;
	}

	public final void setSubmitState(byte submitState) {
		this.submitState = submitState;
	}

	/**
	 * 提交成绩
	 */
	public final void submitScore(final int score, final String code) {
		submitState = 2;
		new Thread() {
			public void run() {
				submitState = Connection.submitScore(code, score) ? (byte) 0 : (byte) 1;
			}
		}.start();
	}
}
