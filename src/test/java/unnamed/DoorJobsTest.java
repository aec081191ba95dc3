/*
 * Runs GameMidlet in the emulator against the local community server and goes through each way
 * from the game into the community, in name order, each test starting where the previous one left
 * the game. The game's screen is read through SoundPlayer, taken from Shutdown's static field, and
 * its state, selection, pause flag and submit state are polled by the helpers. Keys go through key
 * with a 40 ms hold, while community pages are driven through Pages. Submission is tested first
 * with the server up, then with a socket that accepts and never answers, then sign-in with nothing
 * listening.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.valroto.fisher.FishingScreen;
import com.valroto.fisher.GameMidlet;
import com.valroto.fisher.GameScene;

/**
 * The game's doors to the community, in one run of the game against the stand-in: sign-in,
 * leaderboard, community and more games from the main and pause menus, score submission, then
 * the failures with the server down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DoorJobsTest {
	/**
	 * The game's screen object, taken by reflection and shared by every test and helper.
	 */
	private static SoundPlayer screen;

	@BeforeClass
	public static void start() throws Exception {
		Pages.url = Phone.startServer();
		Phone.start("com.valroto.fisher.GameMidlet", Pages.url);
		screen = (SoundPlayer) Phone.get(Shutdown.class, null, "screen");
	}

	@AfterClass
	public static void stop() {
		Phone.stopServer();
	}

	@Test
	public void a_signIn() {
		// Polls up to 100 times every 50 ms for selection 95 before checking the credentials kept
		// in config slots 5 and 6.
		for (int i = 0; i < 100 && selection() != 95; i++) {
			Phone.wait(50);
		}
		assertEquals(95, selection());
		String[] config = GameContext.getInstance().getConfig();
		assertArrayEquals(new String[] { "player1", "secret1" }, new String[] { config[5], config[6] });
		assertFalse(screen.isConnected());
		// SOFT_LEFT clears the selection to -1 and starts sign-in, which is polled until the
		// profile name arrives.
		key(Phone.SOFT_LEFT);
		assertEquals(-1, selection());
		for (int i = 0; i < 100 && Connection.profile.name.length() == 0; i++) {
			Phone.wait(50);
		}
		assertTrue(screen.isConnected());
		assertEquals("player1", Connection.profile.name);
		key('0');
		assertEquals(3, screen.state);
		assertEquals(-1, selection());
	}

	@Test
	public void b_leaderboard() {
		key(Phone.RIGHT);
		key(Phone.FIRE);
		assertRankScreen(1);
		assertArrayEquals(new String[] { "总排行榜", "关卡排行榜" }, Pages.rows(((RankScreen) Pages.page()).detailMenu));
		back();
		assertEquals(3, screen.state);
		// from the pause menu of a stage, which stays paused
		key(Phone.LEFT);
		play();
		key(Phone.SOFT_RIGHT);
		key(Phone.DOWN);
		key(Phone.FIRE);
		assertRankScreen(1);
		back();
		assertEquals(14, screen.state);
		assertTrue(paused());
	}

	@Test
	public void c_community() {
		key(Phone.DOWN);
		key(Phone.FIRE);
		assertRankScreen(0);
		back();
		assertTrue(paused());
		// the pause menu's 返回主菜单, then the main menu's community
		key(Phone.DOWN);
		key(Phone.DOWN);
		key(Phone.DOWN);
		key(Phone.FIRE);
		key(Phone.FIRE);
		assertEquals(3, screen.state);
		key(Phone.RIGHT);
		key(Phone.RIGHT);
		key(Phone.FIRE);
		assertRankScreen(0);
		back();
		assertEquals(3, screen.state);
	}

	@Test
	public void d_moreGames() {
		key(Phone.RIGHT);
		key(Phone.FIRE);
		Pages.settle();
		assertSame(Connection.canvas, Phone.current());
		MoreGamePage page = (MoreGamePage) Pages.page();
		assertEquals("逛逛", page.title2);
		assertEquals("极速赛车/有1280人在玩/下载", Pages.rows(page.menu)[0]);
		back();
		assertEquals(3, screen.state);
	}

	@Test
	public void e_submission() {
		// Adds 500 points and sets timeLeft to 1 so the stage ends at once, then waits for state
		// 20, where '5' submits the score.
		key(Phone.LEFT);
		key(Phone.LEFT);
		key(Phone.LEFT);
		play();
		Object scene = Phone.get(screen, "gameScene");
		((GameScene) scene).addScore(500);
		int score = ((GameScene) scene).getScore();
		Phone.set(scene.getClass(), scene, "timeLeft", Integer.valueOf(1));
		waitState(20);
		key('5');
		waitSubmitted();
		assertEquals(0, screen.getSubmitState());
		// The server must now rank player1 first on list 10702 with that score, and the newest
		// feed entry must name it.
		Vector rows = Connection.fetchRankingsFor("10702", null, 1, 10);
		UserInfo first = (UserInfo) rows.elementAt(0);
		assertEquals("player1 " + score, first.name + " " + first.score);
		String feed = ((ActivityEntry) Connection.fetchPage(1, 10).elementAt(0)).text;
		assertTrue(feed, feed.endsWith(" player1 在第1关得了" + score + "分"));
		key(Phone.SOFT_RIGHT);
		assertEquals(-1, screen.getSubmitState());
		assertEquals(20, screen.state);
	}

	@Test
	public void f_submissionFailsWithServerDown() throws Exception {
		Pages.stopServer();
		// where the server was, a socket that takes the request and never answers: it runs
		ServerSocket hold = new ServerSocket(Integer.parseInt(Pages.url.substring(Pages.url.lastIndexOf(':') + 1)));
		hold.setSoTimeout(5000);
		key('5');
		Socket request = hold.accept();
		Phone.wait(200);
		assertEquals(2, screen.getSubmitState());
		request.close();
		hold.close();
		waitSubmitted();
		assertEquals(1, screen.getSubmitState());
		key(Phone.SOFT_RIGHT);
		assertEquals(-1, screen.getSubmitState());
		assertEquals(20, screen.state);
	}

	@Test
	public void g_signInFailsWithServerDown() {
		((FishingScreen) screen).requestNetwork(0);
		key(Phone.SOFT_LEFT);
		for (int i = 0; i < 100 && screen.isConnected(); i++) {
			Phone.wait(50);
		}
		assertFalse(screen.isConnected());
		assertEquals(20, screen.state);
	}

	/**
	 * Polls while the submit state is 2, for at most 100 * 50 ms = 5 s.
	 */
	private static void waitSubmitted() {
		for (int i = 0; i < 100 && screen.getSubmitState() == 2; i++) {
			Phone.wait(50);
		}
	}

	/** From the main menu's stage map entry into the first stage, left unpaused. */
	private static void play() {
		// Two FIRE presses and SOFT_RIGHT, then a wait for state 14.
		key(Phone.FIRE);
		key(Phone.FIRE);
		key(Phone.SOFT_RIGHT);
		waitState(14);
	}

	private static void assertRankScreen(int tab) {
		Pages.settle();
		assertSame(Connection.canvas, Phone.current());
		RankScreen page = (RankScreen) Pages.page();
		// The ranking page must fill the community canvas's height and show the given tab with
		// player1 in the header.
		assertEquals(Connection.canvas.getHeight(), page.height);
		assertEquals(tab, page.tabBar.selectedIndex);
		assertEquals("player1/(修改)", Pages.join(page.header.content.items));
	}

	/** 返回游戏: the game's canvas again. */
	private static void back() {
		// The test waits 100 ms after the game's canvas is back before the next key.
		Pages.press(Phone.SOFT_RIGHT);
		assertSame(GameMidlet.getShutdown(), Phone.current());
		Phone.wait(100);
	}

	private static boolean paused() {
		return ((Boolean) Phone.get(screen, "paused")).booleanValue();
	}

	private static int selection() {
		return ((FishingScreen) screen).getSelection();
	}

	/**
	 * Polls up to 5 s for the state, then fails if it was not reached.
	 */
	private static void waitState(int state) {
		for (int i = 0; i < 100 && screen.state != state; i++) {
			Phone.wait(50);
		}
		assertEquals(state, screen.state);
	}

	private static void key(int key) {
		Phone.press(key, 40);
	}
}
