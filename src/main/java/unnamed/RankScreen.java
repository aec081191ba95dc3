/*
 * Shows a two-tab social screen: a profile header, a tab bar, and below it either a paged activity
 * list or a category tree that leads into paged rankings. The constructor loads the first activity
 * page on the calling thread. Later reloads go through startTask, which shows a loading indicator
 * and hands the work to a LoadTask thread that calls back into the static helpers here. Key input
 * moves focus between the header, the tab bar and the visible list, and onAction reacts to
 * selections by paging, descending into child categories or entering ranking mode. Page numbers,
 * totals, rankings and categories are static, so they persist across screen instances.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import core.GameCanvas;

public final class RankScreen extends TabbedScreen {
    /**
     * Requested activity page; paging in onAction moves it by one, and loadPageData overwrites it
     * with the page the server served.
     */
    private static int pageNumber = 1;
    private static int pageSize = 10;
    /**
     * Totals from the last activity fetch, passed to drawPagination when the page list is built.
     */
    private static int totalCount;
    private static int currentPage;
    /**
     * Requested ranking page; reset to 1 when a leaf category is chosen and replaced by
     * Connection.servedPage after each load.
     */
    public static int rankPage = 1;
    private static int rankPageSize = 10;
    public static int rankTotal;
    public static int rankCurrentPage;
    /**
     * 0 while the detail list shows categories, 1 while it shows rankings; onAction reads it to
     * decide what a selection in the detail list means.
     */
    public byte mode = 0;
    public ImageItem header;
    public ItemMenu pageMenu;
    /**
     * Holds either the category list or the ranking list; stays null until the second tab is first
     * opened, so input code checks it before use.
     */
    public ItemMenu detailMenu;
    ItemMenu tabBar;
    /**
     * Activity entries of the current page; buildPageMenu iterates it, so it must be non-null when
     * that runs.
     */
    public Vector pageItems;
    public static Vector rankings;
    /**
     * Y at which the next list is placed; ends up below the header and the 25-pixel tab bar before
     * any list is built.
     */
    private int contentTop;

    public RankScreen() {
        this.layoutMode = 1;
        this.mode = 0;
        try {
            this.contentTop = this.innerY;
            this.buildHeader();
            this.addComponent(this.header);
            // The tab bar starts one pixel below the header, leaving the row that paint fills with
            // the divider line.
            this.contentTop = this.header.y + this.header.height;
            ++this.contentTop;
            int tabBarTop = this.contentTop;
            this.contentTop = 0;
            this.tabLabels = new String[]{"\u901b\u901b", "\u8fd4\u56de\u6e38\u620f"};
            // Fetches the first activity page before buildPageMenu, which iterates pageItems.
            this.loadPageData();
            this.contentTop = tabBarTop;
            this.font = Layouts.largeFont;
            this.buildTabBar();
            this.addComponent(this.tabBar);
            // Lists start below the 25-pixel-high tab bar.
            this.contentTop += 25;
            this.buildPageMenu();
            this.addComponent(this.pageMenu);
            // Only the tab bar starts with focus; handleInput sends keys to whichever of header,
            // tab bar or list is active.
            this.header.content.active = false;
            this.pageMenu.active = false;
            this.tabBar.active = true;
            this.tabBar.open();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void buildHeader() {
        this.header = new ImageItem(this.innerY, this.innerWidth);
        // The avatar is 35x35 on screens wider than 200 pixels and 20x20 otherwise; the province
        // and city line is likewise shown only above that width.
        Image image = this.width > 200 ? DrawUtils.scaleImage(Connection.avatarImage, 35, 35) : DrawUtils.scaleImage(Connection.avatarImage, 20, 20);
        this.header.setImage(image);
        ItemContent itemContent = new ItemContent();
        itemContent.font = Layouts.largeFont;
        itemContent.x = 5;
        itemContent.addText(Connection.profile.name, 0);
        itemContent.addLeftItem("(\u4fee\u6539)");
        // Appends the label just added to texts as well; texts is the list that a content's
        // selectedIndex indexes in onAction.
        itemContent.texts.addElement(itemContent.items.lastElement());
        if (this.width > 200) {
            itemContent.addText(String.valueOf(Connection.profile.province) + Connection.profile.city, 0);
        }
        this.header.attachContent(itemContent);
        // Routes header actions to onAction, which sets the session's pendingState to 1.
        this.header.content.listener = this;
    }

    private void buildTabBar() {
        ListMenu listMenu;
        this.tabBar = listMenu = new ListMenu();
        listMenu.style = 1;
        this.tabBar.font = Layouts.largeFont;
        this.tabBar.setBounds(this.innerX, this.contentTop, this.innerWidth, 25);
        this.tabBar.showBorder = false;
        TabButton tabButton = new TabButton(this, "\u73a9\u5bb6\u52a8\u6001", this.font);
        // Each tab is half the width minus width/50 + 2; on a 240-pixel screen that is 120 - 4 - 2
        // = 114 pixels.
        tabButton.width = this.width / 2 - this.width / 50 - 2;
        tabButton.height = 25;
        tabButton.y = this.contentTop;
        this.tabBar.addItem(tabButton);
        tabButton.indent = 6;
        ActionButton actionButton = new ActionButton(this, "\u6392\u884c", this.font);
        actionButton.width = this.width / 2 - this.width / 50 - 2;
        actionButton.height = 25;
        actionButton.y = this.contentTop;
        // tabBar.selectedIndex 0 and 1 are what onAction and handleInput use to pick the activity
        // list or the category list.
        this.tabBar.addTrailingItem(actionButton);
        actionButton.indent += 4;
        this.tabBar.active = true;
        // Preselects the first tab to match the activity list shown at start.
        this.tabBar.select(0);
    }

    private void buildPageMenu() {
        this.pageMenu = new ScrollList();
        this.pageMenu.setWidth(this.innerWidth);
        this.pageMenu.scrollable = true;
        this.pageMenu.active = false;
        this.pageMenu.listener = this;
        // Height runs from contentTop down to y = innerHeight + 25; on a 320-pixel-high screen
        // innerHeight is 264, so the list ends at y 289.
        this.pageMenu.setBounds(this.innerX, this.contentTop, this.innerWidth, this.innerHeight + 25 - this.contentTop);
        for (int i = 0; i < this.pageItems.size(); ++i) {
            ActivityEntry entry = (ActivityEntry)this.pageItems.elementAt(i);
            ScrollItem container = new ScrollItem();
            container.width = this.pageMenu.itemWidth;
            ItemContent itemContent = new ItemContent();
            itemContent.font = Layouts.defaultFont;
            container.attachContent(itemContent);
            itemContent.scrollable = false;
            itemContent.y = 2;
            itemContent.x = 2;
            // Wraps each entry's text to the content width, so a long activity line takes several
            // rows.
            DrawUtils.drawWrapped(itemContent, entry.text, itemContent.width, 0);
            container.attachContent(itemContent);
            this.pageMenu.addItem(container);
            container.attachContent(itemContent);
        }
        // An empty page gets a placeholder row instead of pagination; the line height passed is
        // width/40, e.g. 6 on a 240-pixel screen.
        if (this.pageItems.size() == 0) {
            this.pageMenu.addItem(DrawUtils.buildEmptyPage(this.pageMenu.itemWidth, (byte)(this.width / 40)));
        } else {
            // Pagination rows are built from the totals loadPageData stored; onAction treats a
            // focused row with flags 1 as these controls.
            DrawUtils.drawPagination(this.pageMenu, this.width, totalCount, currentPage);
        }
    }

    private void loadPageData() {
        this.pageItems = new Vector();
        // The request uses pageNumber, which paging in onAction may have moved by one.
        this.pageItems = Connection.fetchPage(pageNumber, pageSize);
        totalCount = Connection.total;
        currentPage = Connection.servedPage;
        // The requested page is set to the page the server served, so the next previous or next
        // step counts from that page.
        pageNumber = currentPage;
    }

    private void startTask(final int taskType) {
        // The indicator is shown before the thread starts; LoadTask.run hides it at the end.
        Connection.showLoading();
        new LoadTask(this, taskType).start();
    }

    public final void handleInput() {
        super.handleInput();
        // Input goes to exactly one region, checked in order: header content, tab bar, activity
        // list, detail list.
        if (this.header.content.active) {
            // Action code 6 leaves the header: it is rebuilt from Connection.profile so any change
            // to it shows, and focus goes back to the tab bar.
            if (GameCanvas.actionCode == 6) {
                this.tabBar.active = true;
                this.items.removeElement(this.header);
                this.header = null;
                this.buildHeader();
                this.addComponent(this.header);
                this.header.content.active = false;
            } else if (GameCanvas.actionCode == 8) {
                this.header.content.handleInput();
            }
        } else if (this.tabBar.active) {
            this.tabBar.handleInput();
            // Key action 1 moves focus up to the header; 6 moves down into the list of the
            // selected tab, and into the detail list only once it exists.
            switch (GameCanvas.keyAction) {
                case 1: {
                    this.tabBar.active = false;
                    this.header.content.active = true;
                    this.header.content.select(0);
                    break;
                }
                case 6: {
                    this.tabBar.active = false;
                    if (this.tabBar.selectedIndex == 0) {
                        this.pageMenu.active = true;
                        this.pageMenu.select(0);
                        break;
                    }
                    if (this.tabBar.selectedIndex == 1 && this.detailMenu != null) {
                        this.detailMenu.active = true;
                        this.detailMenu.select(0);
                        break;
                    }
                    break;
                }
            }
        } else if (this.pageMenu.active) {
            // Action 1 on the first row hands focus back to the tab bar and clears the list
            // selection; any other input goes to the list.
            if (GameCanvas.actionCode == 1 && this.pageMenu.selectedIndex == 0) {
                this.pageMenu.active = false;
                this.tabBar.active = true;
                this.pageMenu.select(-1);
            } else {
                this.pageMenu.handleInput();
            }
        } else if (this.detailMenu != null && this.detailMenu.active) {
            if (GameCanvas.actionCode == 1 && this.detailMenu.selectedIndex == 0) {
                this.detailMenu.active = false;
                this.tabBar.active = true;
                // The focused row's inner content is made inactive too, because ranking rows keep
                // their own selection.
                final Label focused = this.detailMenu.getFocused();
                if (focused instanceof ScrollItem) {
                    ((ScrollItem)focused).content.active = false;
                }
                this.detailMenu.select(-1);
            } else {
                this.detailMenu.handleInput();
            }
        }
    }

    public final void onAction(final Object o, final int n) {
        super.onAction(o, n);
        if (o == this.header.content) {
            Connection.session.pendingState = 1;
        } else if (o == this.tabBar) {
            // Tab 0 rebuilds the activity list from the pageItems already held, without a new
            // fetch.
            if (this.tabBar.selectedIndex == 0) {
                this.items.removeElement(this.detailMenu);
                this.items.removeElement(this.pageMenu);
                this.buildPageMenu();
                this.items.addElement(this.pageMenu);
                if (this.detailMenu != null) {
                    this.detailMenu.active = false;
                }
                this.pageMenu.active = false;
                this.pageMenu.select(-1);
            }
            else if (this.tabBar.selectedIndex == 1) {
                this.mode = 0;
                // With categories already loaded, tab 1 resets to the root level (parent key "-1")
                // and rebuilds the list on this thread; otherwise task 2 fetches them in the
                // background.
                if (this.filteredEntries != null && RankScreen.allEntries != null) {
                    this.filteredEntries = filterEntries("-1");
                    this.items.removeElement(this.detailMenu);
                    this.items.removeElement(this.pageMenu);
                    this.buildDetailMenu();
                    this.items.addElement(this.detailMenu);
                    this.detailMenu.active = false;
                    if (this.pageMenu != null) {
                        this.pageMenu.active = false;
                    }
                    this.detailMenu.select(-1);
                } else {
                    this.startTask(2);
                }
            }
        }
        // Checked even after the tab bar branch; o can match only one of the lists.
        if (o == this.pageMenu) {
            final Label focused = this.pageMenu.getFocused();
            // flags 1 marks a pagination row; the text of its selected label tells previous from
            // next.
            switch (focused.flags) {
                case 1: {
                    if (!(focused instanceof ScrollItem)) {
                        break;
                    }
                    final ScrollItem scrollItem = (ScrollItem)focused;
                    if (scrollItem.content.selectedIndex == -1) {
                        break;
                    }
                    // Any other selected pagination label counts as next, so pageNumber goes up by
                    // one.
                    if (((Label)scrollItem.content.texts.elementAt(scrollItem.content.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) {
                        --pageNumber;
                        this.startTask(1);
                        break;
                    }
                    ++pageNumber;
                    this.startTask(1);
                    break;
                }
            }
        } else if (o == this.detailMenu) {
            final Label focused = this.detailMenu.getFocused();
            detailAction: {
                // mode decides whether a selection descends the category tree (0) or pages through
                // rankings (1).
                switch (this.mode) {
                    case 0: {
                        switch (focused.flags) {
                            case 0: {
                                if (!(focused instanceof ScrollItem)) {
                                    break;
                                }
                                if (((ScrollItem)focused).content.selectedIndex != 0) {
                                    break;
                                }
                                // The row index equals the category's index in filteredEntries,
                                // because buildDetailMenu adds exactly one row per entry, in
                                // order.
                                final Category category = (Category)this.filteredEntries.elementAt(this.detailMenu.selectedIndex);
                                final Vector children = filterEntries(category.key);
                                // A category with no children is a leaf: its key and name become
                                // the ranking filter, mode turns to 1 from page 1, and the right
                                // soft-key label changes so onBack returns to the categories.
                                if (children.size() == 0) {
                                    selectedKey = category.key;
                                    selectedName = category.name;
                                    this.mode = 1;
                                    rankPage = 1;
                                    this.tabLabels[1] = "\u4e0a\u4e00\u7ea7";
                                    this.startTask(3);
                                    break;
                                }
                                // Otherwise the children replace the shown level, and the list is
                                // rebuilt and focused in place.
                                this.filteredEntries = children;
                                this.items.removeElement(this.detailMenu);
                                this.buildDetailMenu();
                                this.detailMenu.active = true;
                                this.detailMenu.open();
                                this.addComponent(this.detailMenu);
                                break;
                            }
                        }
                        break;
                    }
                    case 1: {
                        // In ranking mode only flags-1 pagination rows react; selecting a player
                        // row does nothing here.
                        switch (focused.flags) {
                            case 1: {
                                if (!(focused instanceof ScrollItem)) {
                                    break;
                                }
                                final ScrollItem scrollItem = (ScrollItem)focused;
                                if (scrollItem.content.selectedIndex == -1) {
                                    break;
                                }
                                if (((Label)scrollItem.content.texts.elementAt(scrollItem.content.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")) {
                                    --rankPage;
                                    this.startTask(3);
                                    // Leaves the labelled block; same effect as the plain break
                                    // after the next-page branch.
                                    break detailAction;
                                }
                                ++rankPage;
                                this.startTask(3);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    public final void paint(final Graphics graphics) {
        super.paint(graphics);
        graphics.setFont(Layouts.defaultFont);
        graphics.setColor(11908533);
        // One-pixel divider directly under the header, in the gap the constructor left.
        graphics.fillRect(0, this.header.y + this.header.height, this.width, 1);
    }

    public final void onBack() {
        // This label is set when a leaf category is entered, so rankings are showing: task 2
        // refetches and shows the root categories rather than the previous level, and the label
        // reverts to the constructor's value. Otherwise the screen is left through
        // Connection.back.
        if (this.tabLabels[1].equals("\u4e0a\u4e00\u7ea7")) {
            this.startTask(2);
            this.mode = 0;
            this.tabLabels[1] = "\u8fd4\u56de\u6e38\u620f";
        } else {
            Connection.back();
        }
    }

    private void buildDetailMenu() {
        this.detailMenu = new ScrollList();
        this.detailMenu.setWidth(this.innerWidth);
        this.detailMenu.scrollable = true;
        this.detailMenu.active = false;
        this.detailMenu.listener = this;
        this.detailMenu.setBounds(this.innerX, this.contentTop, this.innerWidth, this.innerHeight + 25 - this.contentTop);
        // One row per entry in filteredEntries, in order; unlike the other lists no pagination or
        // empty placeholder is added.
        for (int size = this.filteredEntries.size(), i = 0; i < size; ++i) {
            final Category category = (Category)this.filteredEntries.elementAt(i);
            final ScrollItem container = new ScrollItem();
            container.width = this.detailMenu.itemWidth;
            final ItemContent itemContent = new ItemContent();
            itemContent.height = 10;
            // Line height scales with screen width, e.g. 8 on a 320-pixel-wide screen.
            itemContent.lineHeight = (byte)(this.width / 40);
            itemContent.y = 3;
            itemContent.x = 3;
            itemContent.font = Layouts.mediumFont;
            itemContent.scrollable = false;
            container.attachContent(itemContent);
            itemContent.addText(category.label, 5876190).font = Layouts.mediumFont;
            itemContent.texts.addElement(itemContent.items.lastElement());
            container.attachContent(itemContent);
            this.detailMenu.addItem(container);
            container.attachContent(itemContent);
        }
    }

    /**
     * Returns the entries of allEntries whose parentKey equals s, keeping their order; "-1"
     * selects the top level. size() on a null allEntries would throw a NullPointerException.
     */
    private static Vector filterEntries(final String s) {
        final Vector vector = new Vector();
        for (int size = RankScreen.allEntries.size(), i = 0; i < size; ++i) {
            final Category category = (Category)RankScreen.allEntries.elementAt(i);
            if (category.parentKey.equals(s)) {
                vector.addElement(category);
            }
        }
        return vector;
    }
    /**
     * These static helpers let LoadTask run the private loaders and builders from its own thread.
     */
    static void reloadPage(RankScreen screen) {
        screen.loadPageData();
    }
    static void rebuildPageMenu(RankScreen screen) {
        screen.buildPageMenu();
    }
    static void clearFiltered(RankScreen screen) {
        screen.filteredEntries = null;
    }
    /**
     * Connection.refresh is tried twice and only the second failure is printed; filteredEntries is
     * set to the root level only if allEntries was filled, otherwise it stays null and the next
     * tab press starts task 2 again.
     */
    static void refreshData(RankScreen screen) {
        try {
            Connection.refresh();
        } catch (Exception exception) {
            try {
                Connection.refresh();
            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
        }
        if (RankScreen.allEntries != null) {
            screen.filteredEntries = filterEntries("-1");
        }
    }
    static void rebuildDetailMenu(RankScreen screen) {
        screen.buildDetailMenu();
    }
    /**
     * Builds the ranking list into detailMenu: one three-line row per UserInfo plus pagination, or
     * an empty placeholder when there are no rankings.
     */
    static void buildRankMenu(RankScreen screen) {
        screen.detailMenu = new ScrollList();
        screen.detailMenu.setWidth(screen.innerWidth);
        screen.detailMenu.scrollable = true;
        screen.detailMenu.active = false;
        screen.detailMenu.listener = screen;
        screen.detailMenu.setBounds(screen.innerX, screen.contentTop, screen.innerWidth, screen.innerHeight + 25 - screen.contentTop);
        for (int size = RankScreen.rankings.size(), i = 0; i < size; ++i) {
            final UserInfo userInfo = (UserInfo)RankScreen.rankings.elementAt(i);
            final ScrollItem container = new ScrollItem();
            container.width = screen.detailMenu.itemWidth;
            final ItemContent itemContent = new ItemContent();
            itemContent.lineHeight = 5;
            itemContent.y = 2;
            itemContent.x = 2;
            itemContent.font = Layouts.defaultFont;
            itemContent.scrollable = false;
            container.attachContent(itemContent);
            // A missing or empty name is replaced in the shared rankings entry itself, not only in
            // the row.
            if (userInfo.name == null || userInfo.name.length() == 0) {
                userInfo.name = "\u6e38\u5ba2";
            }
            itemContent.addText(String.valueOf(userInfo.rank) + ". " + userInfo.name, 0);
            DrawUtils.print(userInfo.avatarId);
            // Shows only the first word of avatarId on the second line.
            itemContent.addText(DrawUtils.firstWord(userInfo.avatarId), 0);
            itemContent.addText("\u5206\u6570:" + userInfo.score, 0);
            // Inner content starts inactive with its first line preselected; handleInput
            // deactivates it again when focus leaves the list.
            itemContent.active = false;
            itemContent.select(0);
            container.attachContent(itemContent);
            screen.detailMenu.addItem(container);
            container.attachContent(itemContent);
        }
        // Same empty-or-paginate rule as the activity list, using the ranking totals.
        if (RankScreen.rankings.size() == 0) {
            screen.detailMenu.addItem(DrawUtils.buildEmptyPage(screen.detailMenu.itemWidth, (byte)(screen.width / 40)));
        } else {
            DrawUtils.drawPagination(screen.detailMenu, screen.width, rankTotal, rankCurrentPage);
        }
    }
    static void loadRankings() {
        // Online, key "0" fetches the overall rankings and any other key the category's rankings;
        // offline the overall rankings are always fetched.
        if (Connection.isOnline) {
            if ("0".equals(RankScreen.selectedKey)) {
                RankScreen.rankings = Connection.fetchRankings(RankScreen.rankPage, RankScreen.rankPageSize);
            }
            else {
                RankScreen.rankings = Connection.fetchRankingsFor(RankScreen.selectedKey, RankScreen.selectedName, RankScreen.rankPage, RankScreen.rankPageSize);
            }
            rankTotal = Connection.total;
            // rankPage is replaced by the page the server served, so later paging counts from it.
            rankCurrentPage = (RankScreen.rankPage = Connection.servedPage);
        }
        else {
            RankScreen.rankings = Connection.fetchRankings(RankScreen.rankPage, RankScreen.rankPageSize);
            rankTotal = Connection.total;
            rankCurrentPage = (RankScreen.rankPage = Connection.servedPage);
        }
    }
    /**
     * Flat category list that filterEntries groups by parentKey; set to null at the start of each
     * task-2 reload.
     */
    public static Vector allEntries;
    /**
     * Categories of the level currently shown; null until the tab handler or task 2 first fills
     * it.
     */
    private Vector filteredEntries;
    /**
     * Key and name of the leaf category whose rankings are shown; key "0" means the overall
     * ranking when online.
     */
    private static String selectedKey;
    private static String selectedName;
}
