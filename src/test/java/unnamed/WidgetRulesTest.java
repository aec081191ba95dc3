/*
 * Tests the widgets one frame at a time: the test writes GameCanvas's static key and pointer
 * fields, then calls handleInput or handleKeys directly. The test object is the ItemListener, and
 * each report is appended to reported as the class name without its package, the result and ';'.
 * start runs MainMidlet with an address that does not answer, so the fonts exist, then stops its
 * loop so that only the tests touch those fields. MergeSort and UrlEncoder are checked against
 * fixed expected results.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import core.GameCanvas;

/**
 * The widgets' focus, scrolling, selection, listener and paging-footer rules, MergeSort and
 * UrlEncoder. The phone runs MainMidlet without a server only for its fonts; its loop is stopped,
 * so the tests alone set GameCanvas's key and pointer state.
 */
public class WidgetRulesTest implements ItemListener {
	/**
	 * Cleared before each test, so a test sees only its own reports.
	 */
	private String reported;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start("unnamed.MainMidlet", "http://localhost:1");
		Pages.settle();
		GameCanvas.stopped = true;
		Phone.wait(200);
	}

	@Before
	public void clear() {
		reported = "";
	}

	public void onAction(Object caller, int result) {
		// substring(8) cuts "unnamed.", which is eight characters, leaving for example "ItemMenu".
		reported += caller.getClass().getName().substring(8) + " " + result + ";";
	}

	@Test
	public void itemMenuFocusClampsOrCycles() {
		ItemMenu menu = menu(3, 100);
		// Without cyclic, UP at row 0 and DOWN at row 2 stay put; with cyclic both wrap, and no
		// move reports anything.
		key(menu, Canvas.UP);
		assertEquals(0, menu.selectedIndex);
		key(menu, Canvas.DOWN);
		key(menu, Canvas.DOWN);
		key(menu, Canvas.DOWN);
		assertEquals(2, menu.selectedIndex);
		menu.cyclic = true;
		key(menu, Canvas.DOWN);
		assertEquals(0, menu.selectedIndex);
		key(menu, Canvas.UP);
		assertEquals(2, menu.selectedIndex);
		// an inactive menu takes no keys
		menu.active = false;
		key(menu, Canvas.UP);
		assertEquals(2, menu.selectedIndex);
		assertEquals("", reported);
	}

	@Test
	public void itemMenuScrollKeepsFocusInView() {
		// Ten rows in a 40-pixel view: after every move the focused row must lie inside scrollY to
		// scrollY + viewHeight, and open must scroll back to 0.
		ItemMenu menu = menu(10, 40);
		for (int i = 0; i < 7; i++) {
			key(menu, Canvas.DOWN);
			assertInView(menu);
		}
		assertTrue(menu.scrollY > 0);
		for (int i = 0; i < 6; i++) {
			key(menu, Canvas.UP);
			assertInView(menu);
		}
		menu.open();
		assertEquals(0, menu.scrollY);
	}

	@Test
	public void itemMenuFireReportsFocusedIndex() {
		ItemMenu menu = menu(3, 100);
		key(menu, Canvas.DOWN);
		key(menu, Canvas.FIRE);
		assertEquals("ItemMenu 1;", reported);
	}

	@Test
	public void itemMenuTapFocusesThenActivates() {
		ItemMenu menu = menu(3, 100);
		Label row = (Label) menu.texts.elementAt(2);
		// The pointer stays on row 2's middle across both calls: the first call only focuses it,
		// the second reports it.
		GameCanvas.pointerX = menu.x + 20;
		GameCanvas.pointerY = menu.y + row.y + row.height / 2;
		menu.handleKeys();
		assertEquals(2, menu.selectedIndex);
		assertEquals("", reported);
		menu.handleKeys();
		assertEquals("ItemMenu 2;", reported);
	}

	@Test
	public void itemContentLeftRightStepAmongSelectablePieces() {
		ItemContent content = new ItemContent();
		content.setBounds(0, 0, 160, 60);
		content.listener = this;
		// Only pieces added to texts can be focused, so RIGHT stops at 乙 and LEFT returns to 甲,
		// which reports index 0.
		content.addText("不可选", 0);
		content.addLeftItem("甲");
		content.texts.addElement(content.items.lastElement());
		content.addAction("乙", 0xFF4500);
		content.texts.addElement(content.items.lastElement());
		content.select(0);
		key(content, Canvas.RIGHT);
		assertEquals("乙", content.getFocused().text);
		key(content, Canvas.RIGHT);
		assertEquals("乙", content.getFocused().text);
		key(content, Canvas.LEFT);
		assertEquals("甲", content.getFocused().text);
		key(content, Canvas.FIRE);
		assertEquals("ItemContent 0;", reported);
	}

	@Test
	public void listMenuLeftRightSwitchTabsAndReport() {
		ListMenu tabs = new ListMenu();
		tabs.setBounds(0, 0, 176, 25);
		tabs.listener = this;
		tabs.addItem(new Label(0, "玩家动态", Layouts.defaultFont));
		tabs.addTrailingItem(new Label(0, "排行", Layouts.defaultFont));
		tabs.active = true;
		tabs.select(0);
		// RIGHT reports 1, RIGHT on the last tab reports nothing, LEFT reports 0, and FIRE reports
		// the tab it is on.
		key(tabs, Canvas.RIGHT);
		key(tabs, Canvas.RIGHT);
		key(tabs, Canvas.LEFT);
		key(tabs, Canvas.FIRE);
		assertEquals("ListMenu 1;ListMenu 0;ListMenu 0;", reported);
		assertEquals(0, tabs.selectedIndex);
	}

	@Test
	public void paginationFooterOffersOnlyThePagesThere() {
		// Of three pages, the first offers only next, the middle both links and the last only
		// previous; a single page gets no footer row.
		assertEquals("下一页", footer(3, 1));
		assertEquals("上一页/下一页", footer(3, 2));
		assertEquals("上一页", footer(3, 3));
		assertEquals(null, footer(1, 1));
	}

	/** DOWN on the ranking tab before its lists are built, or when building them failed. */
	@Test
	public void rankTabTakesDownBeforeItsListsAreBuilt() {
		// DOWN on tab 1 of a fresh RankScreen must leave detailMenu null and the feed inactive
		// instead of moving focus.
		RankScreen page = new RankScreen();
		page.tabBar.select(1);
		GameCanvas.keyAction = Canvas.DOWN;
		page.handleInput();
		GameCanvas.keyAction = 0;
		assertNull(page.detailMenu);
		assertFalse(page.pageMenu.active);
	}

	@Test
	public void mergeSortOrdersByNameThenKeyAndKeepsEqualItemsInOrder() {
		// Sorted by name then key: a/1, a/9, a/9, b/1, b/2, b/2, c/0; each equal pair, 1 and 3 or
		// 0 and 5, keeps its input order.
		SortableItem[] items = { item("b", "2"), item("a", "9"), item("b", "1"), item("a", "9"), item("c", "0"),
				item("b", "2"), item("a", "1") };
		int[] order = { 6, 1, 3, 2, 0, 5, 4 };
		SortableItem[] sorted = (SortableItem[]) items.clone();
		MergeSort.sort(sorted, new ItemComparator());
		for (int i = 0; i < order.length; i++) {
			assertSame(items[order[i]], sorted[i]);
		}
		sorted = (SortableItem[]) items.clone();
		// SortableItem used as its own comparator must give the same order.
		MergeSort.sort(sorted, new SortableItem());
		for (int i = 0; i < order.length; i++) {
			assertSame(items[order[i]], sorted[i]);
		}
	}

	@Test
	public void urlEncoderEncodesUtf8WithSpaceAsPlus() throws Exception {
		assertEquals("a+b", UrlEncoder.encode("a b", "UTF-8"));
		assertEquals("%E6%B8%94%E5%A4%AB", UrlEncoder.encode("渔夫", "UTF-8"));
		assertEquals("a=b", UrlEncoder.encode("a=b", "UTF-8"));
		// Letters, the marks that stay as they are, a space, reserved signs, a surrogate pair and
		// é must all match java.net.URLEncoder.
		String text = "Az09-_.* &/?%+~渔 \uD83D\uDE00é|";
		assertEquals(URLEncoder.encode(text, "UTF-8"), UrlEncoder.encode(text, "UTF-8"));
	}

	/** The selectable pieces of the footer that drawPagination adds, null for none. */
	private static String footer(int pages, int page) {
		ItemMenu menu = new ScrollList();
		menu.setBounds(0, 0, 168, 100);
		menu.addItem(new Label(0, "row", Layouts.defaultFont));
		// drawPagination either adds nothing, which gives null, or adds one footer row with flags
		// 1, whose selectable texts are joined with '/'.
		DrawUtils.drawPagination(menu, 176, pages, page);
		if (menu.items.size() == 1) {
			return null;
		}
		Label footer = (Label) menu.items.lastElement();
		assertEquals(1, footer.flags);
		return Pages.join(ItemMenu.contentOf(footer).texts);
	}

	private static SortableItem item(String name, String key) {
		SortableItem item = new SortableItem();
		item.setName(name);
		item.setKey(key);
		return item;
	}

	/** An active menu of n rows in a view of height pixels at (10, 30), focus on the first. */
	private ItemMenu menu(int n, int height) {
		// Rows are added before open is called, and open puts the focus on row 0.
		ItemMenu menu = new ItemMenu();
		menu.setBounds(10, 30, 120, height);
		menu.listener = this;
		for (int i = 0; i < n; i++) {
			menu.addItem(new Label(0, "row " + i, Layouts.defaultFont));
		}
		menu.active = true;
		menu.open();
		return menu;
	}

	private static void assertInView(ItemMenu menu) {
		Label focused = menu.getFocused();
		assertTrue(focused.y >= menu.scrollY && focused.y + focused.height <= menu.scrollY + menu.viewHeight);
	}

	/** One frame with a new press of the game action, as GameCanvas sets it. */
	private static void key(ItemMenu menu, int action) {
		// Sets all four codes for one call and clears them afterwards, so the next frame sees no
		// key held.
		GameCanvas.actionCode = GameCanvas.fireCode = GameCanvas.dirCode = GameCanvas.keyAction = action;
		menu.handleInput();
		GameCanvas.actionCode = GameCanvas.fireCode = GameCanvas.dirCode = GameCanvas.keyAction = 0;
	}
}
