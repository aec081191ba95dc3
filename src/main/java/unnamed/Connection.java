/*
 * The community: the screen that core.GameCanvas runs, and the link to the community server.
 * The running Connection (session) shows one page, a TabbedScreen: render paints it and, over it,
 * the loading indicator or a message; update hands it the keys and pointer events. A page number
 * queued in pendingState reaches onKey on the next tick: 0 the community home, 1 the nickname form,
 * 2 the home opened on its ranking tab, 7 more games. Pages that fetch are built off the loop while
 * the indicator shows.
 * The server is the MIDlet attribute Community-URL. Requests are HTTP GETs; an answer is text
 * lines whose fields are split on '|'. Its first line is "OK" ("OK|pages|page" for a paged list)
 * or "ERR|reason", and every following line is one record. A failed fetch gives an empty list.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import core.GameCanvas;
import core.GameScreen;

// 社区
public final class Connection extends GameScreen implements ItemListener, Runnable {
	/**
	 * The MIDlet whose display shows the community; useOwnDisplay is true when that is the game's
	 * MIDlet, which then shows canvas, the community's own GameCanvas.
	 */
	public static MIDlet midlet;
	public static Displayable canvas;
	public static boolean useOwnDisplay;
	public static boolean enabled;
	/**
	 * The running Connection; pages queue page numbers in its pendingState.
	 */
	public static Connection session;

	public static UserInfo profile = new UserInfo();
	public static Image logo = DrawUtils.loadImage("/cmlogo.png");
	public static Image defaultImage = DrawUtils.loadImage("/cmpic.png");
	public static Image avatarImage = defaultImage;
	/**
	 * Signed in with the stored user; a guest is not.
	 */
	public static boolean isOnline;
	/**
	 * The session key of the last sign-in the server answered, guest or not; null before.
	 */
	public static Object serverCache;
	/**
	 * Paging of the last list fetched: the number of pages and the page the server served.
	 */
	public static int total;
	public static int servedPage;

	private static int gameId;
	private static String user;
	private static String password;
	private static Displayable previous;
	private static TabbedScreen currentPage;
	private static boolean loading;
	private static String message;

	private InputDialog dialog;
	/**
	 * What run does: 0 or 2 build the home page, 1 sends the nickname.
	 */
	private int job;
	private String nickname;

	public Connection() {
		session = this;
		currentPage = new MenuScreen();
		pendingState = 7;
	}

	public final void render(Graphics g) {
		TabbedScreen page = currentPage;
		g.setFont(Layouts.defaultFont);
		if (page != null) {
			page.paint(g);
		}
		g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		if (loading) {
			drawBox(g, "正在加载" + "...".substring(0, GameCanvas.frameCount % 4));
		} else if (message != null) {
			drawBox(g, message);
		}
	}

	private void drawBox(Graphics g, String text) {
		g.setFont(Layouts.defaultFont);
		// The canvas's size, not the one copied when this screen was built before full-screen mode.
		int width = GameCanvas.width;
		String[] lines = DrawUtils.wrapText(text, Layouts.defaultFont, width - 40);
		int lineHeight = Layouts.defaultFont.getHeight();
		int boxHeight = lines.length * lineHeight + 16;
		int boxY = (GameCanvas.height - boxHeight) / 2;
		g.setColor(3315412);
		g.fillRect(10, boxY, width - 20, boxHeight);
		g.setColor(16777215);
		g.drawRect(10, boxY, width - 21, boxHeight - 1);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], width / 2, boxY + 8 + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final void update() {
		TabbedScreen page = currentPage;
		// The indicator takes no input; a message is closed by the next key or tap.
		if (loading || page == null) {
			return;
		}
		if (message != null) {
			if (GameCanvas.actionCode != 0 || GameCanvas.released) {
				message = null;
			}
			return;
		}
		page.handleInput();
		if (GameCanvas.pointerDown) {
			page.onUpdate();
		}
		if (GameCanvas.released) {
			page.handleKeys();
		}
	}

	public final void onKey(int state) {
		switch (state) {
		case 0:
		case 2:
			job = state;
			showLoading();
			new Thread(this).start();
			break;
		case 1:
			if (dialog == null) {
				dialog = new InputDialog();
				dialog.listener = this;
			}
			dialog.show((byte) 1);
			break;
		case 7:
			new ScreenLoader(this);
			break;
		}
	}

	/**
	 * OK on the nickname form: the name is sent off the loop.
	 */
	public final void onAction(Object caller, int result) {
		nickname = dialog.getTextField().getString();
		job = 1;
		showLoading();
		new Thread(this).start();
	}

	public final void run() {
		RankScreen screen = null;
		boolean renamed = false;
		try {
			if (job == 1) {
				String[] lines = request("/rename?t=" + encode((String) serverCache) + "&name=" + encode(nickname));
				if (lines == null) {
					showMessage("修改失败,请重试");
				} else {
					profile.name = DrawUtils.split(lines[0], "|")[1];
					renamed = true;
				}
			} else {
				screen = new RankScreen();
				if (job == 2) {
					screen.tabBar.select(1);
				}
				setPage(screen);
			}
		} catch (Exception e) {
			screen = null;
			showMessage("页面加载失败,请重试");
			e.printStackTrace();
		}
		hideLoading();
		if (renamed) {
			// The home page is built again, so its header shows the new name.
			pendingState = 0;
		} else if (screen != null && job == 2) {
			// Opening the ranking tab starts the page's own loading task, with its own indicator.
			screen.onAction(screen.tabBar, 0);
		}
	}

	public static void setPage(TabbedScreen page) {
		currentPage = page;
	}

	public static void showLoading() {
		loading = true;
	}

	public static void hideLoading() {
		loading = false;
	}

	public static void showMessage(String text) {
		message = text;
	}

	/**
	 * The game's door: shows the community on the game's display at page 0 (home), 2 (ranking
	 * lists) or 7 (more games). The community's canvas and its loop are made on the first call.
	 */
	public static void show(final int page) {
		useOwnDisplay = true;
		Display display = Display.getDisplay(midlet);
		if (canvas == null) {
			previous = display.getCurrent();
			canvas = new GameCanvas();
			display.setCurrent(canvas);
			// Runs once the canvas is shown at its full-screen size, which the pages take when built.
			display.callSerially(new Runnable() {
				public void run() {
					GameCanvas.setScreen(new Connection());
					session.pendingState = page;
					new Thread((GameCanvas) canvas).start();
				}
			});
			return;
		}
		session.pendingState = page;
		if (display.getCurrent() != canvas) {
			previous = display.getCurrent();
			display.setCurrent(canvas);
		}
	}

	/**
	 * Leaves the community: back to what the display showed before show, or, when the community
	 * runs alone, the end of the MIDlet.
	 */
	public static void back() {
		if (useOwnDisplay) {
			Display.getDisplay(midlet).setCurrent(previous);
			return;
		}
		GameCanvas.stopped = true;
		midlet.notifyDestroyed();
	}

	public static void exit() {
		back();
	}

	/**
	 * Keeps the game id, which goes with the sign-in.
	 */
	public static void open(int id, String appId, String appSecret) {
		gameId = id;
		enabled = true;
	}

	public static void send(String name, String secret) {
		user = name;
		password = secret;
	}

	/**
	 * Signs in with what send stored, else (nothing stored, or refused) as a guest. With the server
	 * down nothing changes but isOnline, which is then false.
	 */
	public static void connect() {
		String[] lines = null;
		if (user != null && user.length() > 0) {
			lines = request("/signin?user=" + encode(user) + "&password=" + encode(password) + "&game=" + gameId);
		}
		boolean signedIn = lines != null;
		if (lines == null) {
			lines = request("/guest");
		}
		if (lines == null) {
			isOnline = false;
			return;
		}
		// token|userId|name|province|city|picture
		String[] fields = DrawUtils.split(lines[1], "|");
		UserInfo info = new UserInfo();
		info.userId = fields[1];
		info.name = fields[2];
		info.province = fields[3];
		info.city = fields[4];
		info.profilePictureUrl = fields[5];
		Image image = fetchImage(info.profilePictureUrl);
		avatarImage = image != null ? image : defaultImage;
		profile = info;
		serverCache = fields[0];
		isOnline = signedIn;
	}

	public static boolean submitScore(String listCode, int score) {
		return request("/score?t=" + encode((String) serverCache) + "&list=" + encode(listCode) + "&score=" + score) != null;
	}

	/**
	 * The activity feed, newest first.
	 */
	public static Vector fetchPage(int page, int size) {
		Vector entries = new Vector();
		String[] lines = requestPage("/activity?page=" + page + "&size=" + size, page);
		for (int i = 1; lines != null && i < lines.length; i++) {
			if (lines[i].length() > 0) {
				ActivityEntry entry = new ActivityEntry();
				entry.text = lines[i];
				entries.addElement(entry);
			}
		}
		return entries;
	}

	/**
	 * The ranking lists into RankScreen.allEntries, one line each: key|parentKey|name|label.
	 */
	public static void refresh() {
		Vector entries = new Vector();
		String[] lines = request("/lists");
		for (int i = 1; lines != null && i < lines.length; i++) {
			if (lines[i].length() > 0) {
				String[] fields = DrawUtils.split(lines[i], "|");
				Category category = new Category();
				category.key = fields[0];
				category.parentKey = fields[1];
				category.name = fields[2];
				category.label = fields[3];
				entries.addElement(category);
			}
		}
		RankScreen.allEntries = entries;
	}

	/**
	 * The overall list "0".
	 */
	public static Vector fetchRankings(int page, int size) {
		return fetchRankingsFor("0", null, page, size);
	}

	/**
	 * One list's ranking, one line a row: rank|name|score|date time.
	 */
	public static Vector fetchRankingsFor(String key, String name, int page, int size) {
		Vector rows = new Vector();
		String[] lines = requestPage("/ranking?list=" + encode(key) + "&page=" + page + "&size=" + size, page);
		for (int i = 1; lines != null && i < lines.length; i++) {
			if (lines[i].length() > 0) {
				String[] fields = DrawUtils.split(lines[i], "|");
				UserInfo row = new UserInfo();
				row.rank = Integer.parseInt(fields[0]);
				row.name = fields[1];
				row.score = Integer.parseInt(fields[2]);
				row.avatarId = fields[3];
				rows.addElement(row);
			}
		}
		return rows;
	}

	/**
	 * The more-games list, one line a game: name|players|iconPath|url.
	 */
	public static Vector fetchServers(int page, int size) {
		Vector games = new Vector();
		String[] lines = requestPage("/games?page=" + page + "&size=" + size, page);
		for (int i = 1; lines != null && i < lines.length; i++) {
			if (lines[i].length() > 0) {
				String[] fields = DrawUtils.split(lines[i], "|");
				ServerEntry entry = new ServerEntry();
				entry.name = fields[0];
				entry.playerCount = Integer.parseInt(fields[1]);
				entry.iconPath = fields[2];
				entry.url = fields[3];
				games.addElement(entry);
			}
		}
		return games;
	}

	/**
	 * A picture at a path of the server; null when it cannot be had.
	 */
	public static Image fetchImage(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		byte[] data = download(path);
		if (data == null) {
			return null;
		}
		try {
			return Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A paged request: total and servedPage take the answer's paging, or, when it fails, the
	 * requested page as the only one.
	 */
	private static String[] requestPage(String path, int page) {
		total = page;
		servedPage = page;
		String[] lines = request(path);
		if (lines != null) {
			String[] fields = DrawUtils.split(lines[0], "|");
			total = Integer.parseInt(fields[1]);
			servedPage = Integer.parseInt(fields[2]);
		}
		return lines;
	}

	/**
	 * The answer's lines when the server answered OK, else null.
	 */
	private static String[] request(String path) {
		byte[] data = download(path);
		if (data == null) {
			return null;
		}
		try {
			String[] lines = DrawUtils.split(new String(data, "UTF-8"), "\n");
			if (lines[0].startsWith("OK")) {
				return lines;
			}
			DrawUtils.print("community: " + path + " " + lines[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static byte[] download(String path) {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(midlet.getAppProperty("Community-URL") + path);
			connection.setRequestMethod(HttpConnection.GET);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} catch (Exception e) {
			DrawUtils.print("community: " + path + " " + e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static String encode(String value) {
		return value == null ? "" : UrlEncoder.encode(value, "UTF-8");
	}
}
