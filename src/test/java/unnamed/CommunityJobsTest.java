/*
 * Drives MainMidlet's community pages in one emulator run against a local community server started
 * by Phone.startServer. The tests run in name order because each one leaves state for the next:
 * the signed-in player, the nickname, the shown page, the static ranking page and whether the
 * server is up. start launches the server, then a watcher thread that catches a frame painted
 * while the first page loads, then the MIDlet. The tests press keys through Pages and Phone and
 * read private fields of Connection and of the pages. The last test leaves by the back-to-game
 * command.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import core.GameCanvas;

/**
 * The community alone, in one run of MainMidlet against the stand-in: a guest first,
 * then signed in the way the game does (Connection.send and connect), then the rules.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityJobsTest {
	/**
	 * The frame and page caught by the watcher thread while the first page was still loading; only
	 * a_startAlone reads them.
	 */
	private static int[] loadingScreen;
	private static TabbedScreen loadingPage;

	@BeforeClass
	public static void start() throws Exception {
		Pages.url = Phone.startServer();
		// The thread waits until MainMidlet exists and has set its connection field, then polls
		// once a millisecond, at most 5000 times, until a loading frame has been kept.
		new Thread() {
			public void run() {
				// Connection is first touched once MainMidlet has made it on the phone's thread.
				while (!(Phone.midlet() instanceof MainMidlet) || Phone.get(Phone.midlet(), "connection") == null) {
					Phone.wait(1);
				}
				for (int i = 0; i < 5000 && loadingPage == null; i++) {
					TabbedScreen page = Pages.page();
					int[] screen = Pages.loading() ? Pages.screen() : null;
					// loading is checked again and the page read a second time, so a frame painted
					// just as loading ended or the page changed is thrown away.
					if (screen != null && Pages.loading() && page == Pages.page()) {
						loadingScreen = screen;
						loadingPage = page;
					}
					Phone.wait(1);
				}
			}
		}.start();
		// The JAD's community URL is pointed at the local server, and settle waits until the first
		// page has finished loading.
		Phone.start("unnamed.MainMidlet", Pages.url);
		Pages.settle();
	}

	@AfterClass
	public static void stop() {
		Phone.stopServer();
	}

	@Test
	public void a_startAlone() {
		// Pixel offsets are w * y + x; for example w * 5 + 15 is column 15 of row 5, inside the
		// top bar.
		int w = GameCanvas.width;
		assertTrue(loadingPage instanceof MenuScreen);
		// the frame (logo, bars above and below) and the indicator's box in the middle
		int h = loadingPage.height;
		assertEquals(0xFF8C00, loadingScreen[w * 5 + 15]);
		assertEquals(5876190, loadingScreen[w * 5 + w / 2]);
		assertEquals(3315412, loadingScreen[w * (h - 5) + w / 2]);
		assertEquals(3315412, loadingScreen[w * (GameCanvas.height / 2) + 15]);
		assertEquals(0xFFFFFF, loadingScreen[w * 40 + 15]);
		MoreGamePage page = (MoreGamePage) Pages.page();
		assertEquals("精品推荐", page.title2);
		assertEquals("", page.tabLabels[0]);
		assertFalse(Connection.isOnline);
		assertEquals("", Connection.profile.name);
		assertNotNull(Connection.serverCache);
		assertNull(Pages.message());
	}

	@Test
	public void b_moreGames() {
		MoreGamePage page = (MoreGamePage) Pages.page();
		String[] rows = Pages.rows(page.menu);
		// Ten games and a footer; rows join their pieces with '/', so "//下一页" is a footer whose
		// first two pieces are empty.
		assertEquals(11, rows.length);
		assertEquals("极速赛车/有1280人在玩/下载", rows[0]);
		assertEquals("贪吃蛇/有1733人在玩/下载", rows[9]);
		assertEquals("//下一页", rows[10]);
		// 下载 on the first row and on the second
		Pages.recordRequests();
		Pages.press(Phone.FIRE);
		Pages.move(Phone.DOWN, 1);
		Pages.press(Phone.FIRE);
		assertEquals("[http://example.com/games/1, http://example.com/games/2]", Pages.requests.toString());
		// up past the first row is the footer: 下一页, then 上一页 back
		Pages.move(Phone.UP, 2);
		Pages.press(Phone.FIRE);
		assertArrayEquals(new String[] { "海岛探险/有628人在玩/下载", "消除达人/有1954人在玩/下载", "/上一页" }, Pages.rows(page.menu));
		Pages.move(Phone.UP, 1);
		Pages.press(Phone.FIRE);
		assertEquals("极速赛车/有1280人在玩/下载", Pages.rows(page.menu)[0]);
		// Going back a page also puts the focus back on row 0.
		assertEquals(0, page.menu.selectedIndex);
	}

	@Test
	public void c_activity() {
		// Connection.send stores the credentials and connect signs in with them.
		Connection.send("player1", "secret1");
		Connection.connect();
		assertTrue(Connection.isOnline);
		Pages.show(0);
		RankScreen page = (RankScreen) Pages.page();
		assertEquals("player1/(修改)", Pages.join(page.header.content.items));
		assertNotNull(Phone.get(ImageItem.class, page.header, "image"));
		assertArrayEquals(new String[] { "暂无数据" }, Pages.rows(page.pageMenu));
		// Eleven scores of 100 to 1100 give eleven feed entries, one more than a page holds: page
		// 1 shows 1100 down to 200 and a footer, and page 2 shows 100 and a footer.
		for (int i = 1; i <= 11; i++) {
			assertTrue(Connection.submitScore("10702", i * 100));
		}
		Pages.show(0);
		page = (RankScreen) Pages.page();
		String[] rows = Pages.rows(page.pageMenu);
		assertEquals(11, rows.length);
		// flat drops '/' and spaces, so the check does not depend on how the entry is split into
		// pieces.
		assertTrue(rows[0], flat(rows[0]).endsWith("player1在第1关得了1100分"));
		assertTrue(rows[9], flat(rows[9]).endsWith("player1在第1关得了200分"));
		assertEquals("//下一页", rows[10]);
		// down from the tabs into the feed, to its footer
		Pages.move(Phone.DOWN, 11);
		Pages.press(Phone.FIRE);
		rows = Pages.rows(page.pageMenu);
		assertEquals(2, rows.length);
		assertTrue(rows[0], flat(rows[0]).endsWith("player1在第1关得了100分"));
		Pages.move(Phone.DOWN, 1);
		Pages.press(Phone.FIRE);
		assertEquals(11, Pages.rows(page.pageMenu).length);
	}

	@Test
	public void d_rankings() throws Exception {
		for (int i = 1; i <= 10; i++) {
			// Ten more players, u1 to u10, sign in over plain HTTP; the token is the part of the
			// answer's second line before '|', and player i scores i * 10.
			String token = DrawUtils.split(Pages.http("/signin?user=u" + i + "&password=p")[1], "|")[0];
			Pages.http("/score?t=" + token + "&list=10702&score=" + i * 10);
		}
		Pages.show(0);
		RankScreen page = (RankScreen) Pages.page();
		// a tap released within the frame it was pressed in
		Phone.press(Phone.RIGHT, 0);
		Pages.settle();
		assertArrayEquals(new String[] { "总排行榜", "关卡排行榜" }, Pages.rows(page.detailMenu));
		// a list with children opens them; a leaf shows its ranking
		Pages.move(Phone.DOWN, 2);
		Pages.press(Phone.FIRE);
		String[] rows = Pages.rows(page.detailMenu);
		assertEquals(10, rows.length);
		assertEquals("第1关", rows[0]);
		assertEquals("第10关", rows[9]);
		Pages.press(Phone.FIRE);
		assertEquals("上一级", page.tabLabels[1]);
		rows = Pages.rows(page.detailMenu);
		assertEquals(11, rows.length);
		// The server dates each score, and the expected date is computed when the test runs.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// player1's 1100 is first, u10 to u2 take places 2 to 10, and u1 falls to place 11 on page
		// 2.
		assertEquals("1. player1/" + today + "/分数:1100", rows[0]);
		assertEquals("10. u2/" + today + "/分数:20", rows[9]);
		Pages.move(Phone.DOWN, 10);
		Pages.press(Phone.FIRE);
		assertArrayEquals(new String[] { "11. u1/" + today + "/分数:10", "/上一页" }, Pages.rows(page.detailMenu));
		// 上一级: the lists again
		Pages.press(Phone.SOFT_RIGHT);
		assertArrayEquals(new String[] { "总排行榜", "关卡排行榜" }, Pages.rows(page.detailMenu));
		assertEquals("返回游戏", page.tabLabels[1]);
		assertSame(page, Pages.page());
	}

	@Test
	public void e_nickname() {
		// UP from the page focuses the header's rename link, and FIRE opens the nickname Form.
		Pages.show(0);
		Pages.move(Phone.UP, 1);
		Pages.press(Phone.FIRE);
		assertTrue(Phone.current() instanceof Form);
		Pages.form("渔夫 老王", "确定");
		assertSame(((MainMidlet) Phone.midlet()).canvas, Phone.current());
		assertEquals("渔夫 老王", Connection.profile.name);
		RankScreen page = (RankScreen) Pages.page();
		assertEquals("渔夫 老王/(修改)", Pages.join(page.header.content.items));
		// The ranking served by the server carries the new name for player1's first place.
		assertEquals("渔夫 老王", ((UserInfo) Connection.fetchRankings(1, 10).elementAt(0)).name);
		// Cancel: nothing changes
		Pages.move(Phone.UP, 1);
		Pages.press(Phone.FIRE);
		Pages.form("别名", "取消");
		assertSame(((MainMidlet) Phone.midlet()).canvas, Phone.current());
		assertEquals("渔夫 老王", Connection.profile.name);
		// The newest feed entry is still the rename, so the cancelled form sent nothing.
		assertTrue(((ActivityEntry) Connection.fetchPage(1, 1).elementAt(0)).text.endsWith(" 改名为 渔夫 老王"));
		assertSame(page, Pages.page());
	}

	@Test
	public void f_switching() {
		// SOFT_LEFT switches between the feed page and the more-games page, each labelling the key
		// with the other.
		assertEquals("逛逛", Pages.page().tabLabels[0]);
		Pages.press(Phone.SOFT_LEFT);
		MoreGamePage games = (MoreGamePage) Pages.page();
		assertEquals("逛逛", games.title2);
		assertEquals("动态", games.tabLabels[0]);
		Pages.press(Phone.SOFT_LEFT);
		assertTrue(Pages.page() instanceof RankScreen);
	}

	/** The paging continues from the page that the server served, not from the one asked. */
	@Test
	public void g_ruleServedPageContinues() throws Exception {
		// pageIndex is set to 5 while page 1 is shown; next then gives page 2 (two games and a
		// footer), and previous gives page 1 again.
		Pages.show(7);
		MoreGamePage page = (MoreGamePage) Pages.page();
		Phone.set(MoreGamePage.class, null, "pageIndex", Integer.valueOf(5));
		Pages.move(Phone.UP, 1);
		Pages.press(Phone.FIRE);
		assertEquals(3, Pages.rows(page.menu).length);
		Pages.move(Phone.UP, 1);
		Pages.press(Phone.FIRE);
		assertEquals(11, Pages.rows(page.menu).length);
	}

	/** A refused sign-in leaves a guest, whose ranking tab shows the overall list at once. */
	@Test
	public void h_ruleSignInFailureLeavesGuest() {
		// A refused sign-in must replace the kept serverCache and leave the profile name empty.
		Object token = Connection.serverCache;
		Connection.send("player1", "wrong");
		Connection.connect();
		assertFalse(Connection.isOnline);
		assertEquals("", Connection.profile.name);
		assertFalse(token.equals(Connection.serverCache));
		Pages.show(0);
		RankScreen page = (RankScreen) Pages.page();
		// the ranking page last served stays (here 2 of 第1关): start the overall list on 1
		RankScreen.rankPage = 1;
		Pages.press(Phone.RIGHT);
		assertEquals(1, page.mode);
		assertTrue(Pages.rows(page.detailMenu)[0].startsWith("1. 渔夫 老王/"));
		assertEquals("返回游戏", page.tabLabels[1]);
	}

	/** With the server down: signed out, empty pages, and the rename's message until a key. */
	@Test
	public void i_ruleServerDown() {
		// Signs in again and stops the server: connect then fails but keeps the name and the same
		// serverCache object.
		Connection.send("player1", "secret1");
		Connection.connect();
		Object token = Connection.serverCache;
		Pages.stopServer();
		Connection.connect();
		assertFalse(Connection.isOnline);
		assertEquals("渔夫 老王", Connection.profile.name);
		assertSame(token, Connection.serverCache);
		Pages.show(0);
		RankScreen page = (RankScreen) Pages.page();
		assertArrayEquals(new String[] { "暂无数据" }, Pages.rows(page.pageMenu));
		Pages.move(Phone.UP, 1);
		Pages.press(Phone.FIRE);
		Pages.form("新名", "确定");
		// The message frame has the same colour at the middle of the left edge as the loading
		// frame.
		assertEquals("修改失败,请重试", Pages.message());
		assertEquals(3315412, Pages.screen()[GameCanvas.width * (GameCanvas.height / 2) + 15]);
		// Any key clears the message, and the rename failed, so the name is unchanged.
		Pages.press(Phone.FIRE);
		assertNull(Pages.message());
		assertEquals("渔夫 老王", Connection.profile.name);
		Pages.move(Phone.DOWN, 1);
		Pages.press(Phone.RIGHT);
		assertArrayEquals(new String[] { "暂无数据" }, Pages.rows(page.detailMenu));
		Pages.show(7);
		assertArrayEquals(new String[] { "暂无数据" }, Pages.rows(((MoreGamePage) Pages.page()).menu));
	}

	@Test
	public void z_leaveByBackToGame() {
		// z_ sorts last; the back-to-game command ends MainMidlet and stops the canvas loop.
		assertEquals("返回游戏", Pages.page().tabLabels[1]);
		Pages.press(Phone.SOFT_RIGHT);
		assertTrue(GameCanvas.stopped);
		assertFalse(Phone.midlet() instanceof MainMidlet);
	}

	/**
	 * Returns row without any '/' or space characters.
	 */
	private static String flat(String row) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < row.length(); i++) {
			if (row.charAt(i) != '/' && row.charAt(i) != ' ') {
				text.append(row.charAt(i));
			}
		}
		return text.toString();
	}
}
