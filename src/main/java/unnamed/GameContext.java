/*
 * The game's settings, one shared instance. GameMidlet fills it through the setters before the
 * first screen is built; screens read the screen size, the text font and the help and about texts
 * from it. getConfig reads the suite's settings from the running MIDlet's attributes (manifest or
 * JAD), in the order of CONFIG_KEYS. getAudio returns the same instance, which also plays the
 * background music through javax.microedition.media while sound is switched on.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 游戏全局参数
 */
public final class GameContext {
	private static GameContext instance;

	/** getConfig的属性名，[5]和[6]是社区登录的用户名和密码 */
	private static final String[] CONFIG_KEYS = { "MIDlet-Name", "MIDlet-Vendor", "MIDlet-Version",
			"MIDlet-Jar-URL", "Community-URL", "Community-User", "Community-Password" };

	/** 游戏宽 */
	private int width;
	/** 游戏高 */
	private int height;
	private boolean framed;
	/** 左右软键互换 */
	private boolean keysSwapped;
	private int codeCount;
	private boolean hasMenu;
	private int heapSize;
	/** 游戏帮助 */
	private String helpText;
	/** 游戏信息 */
	private String aboutText;
	/** 存档名 */
	private String storeName;
	private int gameId;
	private Image defaultImage;
	/** 文字字体 */
	private Font font;

	/** 音效开关 */
	private boolean soundEnabled = true;
	/** 正在播放的音乐 */
	private Player player;

	public static GameContext getInstance() {
		if (instance == null) {
			instance = new GameContext();
		}
		return instance;
	}

	/**
	 * 音效
	 */
	public static GameContext getAudio() {
		return getInstance();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setFramed(boolean framed) {
		this.framed = framed;
	}

	public void setGameSwitch(boolean keysSwapped) {
		this.keysSwapped = keysSwapped;
	}

	public void setCodeCount(int codeCount) {
		this.codeCount = codeCount;
	}

	public void setHasMenu(boolean hasMenu) {
		this.hasMenu = hasMenu;
	}

	public void setHeapSize(int heapSize) {
		this.heapSize = heapSize;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public void setAboutText(String aboutText) {
		this.aboutText = aboutText;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setDefaultImage(Image defaultImage) {
		this.defaultImage = defaultImage;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getCenterX() {
		return width >> 1;
	}

	public int getBottom() {
		return height;
	}

	public boolean isKeysSwapped() {
		return keysSwapped;
	}

	public String getHelpText() {
		return helpText;
	}

	public String getAboutText() {
		return aboutText;
	}

	public String getStoreName() {
		return storeName;
	}

	public Font getFont() {
		if (font == null) {
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		}
		return font;
	}

	/**
	 * 读取MIDlet属性
	 */
	public String[] getConfig() {
		String[] config = new String[CONFIG_KEYS.length];
		for (int i = 0; i < CONFIG_KEYS.length; i++) {
			config[i] = Shutdown.midlet.getAppProperty(CONFIG_KEYS[i]);
		}
		return config;
	}

	public void setEnabled(boolean enabled) {
		soundEnabled = enabled;
	}

	/**
	 * 播放音乐，loops为-1时一直循环
	 */
	public void play(String path, int loops) {
		if (!soundEnabled) {
			return;
		}
		stop();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(loops);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
