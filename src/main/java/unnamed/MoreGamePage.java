/*
 * Shows one page of server entries as a cyclic scroll list, with a thumbnail on the first entry.
 * It ends in pagination controls, or an empty page when there are no entries. loadData fetches
 * only while servers is null. ReloadThread clears it, refetches and rebuilds the list after a page
 * button changes pageIndex. Choosing an entry opens its URL. The title and tabs change when
 * Connection reports being offline.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MoreGamePage extends TabbedScreen {

    /**
     * These are static, so the requested page and the totals survive when the screen is closed and
     * created again.
     */
    private static int pageIndex = 1;

    private static int pageSize = 10;

    private static int totalCount;

    private static int currentPage;

    public ItemMenu menu;

    private Image thumbnail;

    public Vector servers;

    public MoreGamePage() {
        thumbnail = null;
        DrawUtils.print(":::CM_More_Game_Page");
        // Offline mode blanks the first tab label and uses another title.
        layoutMode = 2;
        title2 = "\u901B\u901B";
        tabLabels = (new String[] {
                "\u52A8\u6001", "\u8FD4\u56DE\u6E38\u620F"
        });
        if(!Connection.isOnline) {
            title2 = "\u7CBE\u54C1\u63A8\u8350";
            tabLabels = (new String[] {
                    "", "\u8FD4\u56DE\u6E38\u620F"
            });
        }
        loadData();
        buildList();
        addComponent(menu);
        menu.active = true;
        menu.select(0);
    }

    /**
     * Makes a new list each time it is called. Index 0 becomes an ImageItem holding the thumbnail
     * scaled to 40x40, and the rest become ScrollItems. Each content holds the wrapped name, a
     * player-count line and one action, and is selected at item 0.
     */
    void buildList() {
        menu = new ScrollList();
        menu.setWidth(innerWidth);
        menu.cyclic = true;
        menu.setBounds(innerX, innerY, innerWidth, innerHeight);
        int size = servers.size();
        for(int i = 0; i < size; i++) {
            ServerEntry entry = (ServerEntry) servers.elementAt(i);
            if(i == 0) {
                ImageItem imageitem;
                (imageitem = new ImageItem()).imageMargin = 6;
                imageitem.gap = 0;
                imageitem.rightMargin = 0;
                imageitem.padding = 0;
                imageitem.setImage(DrawUtils.scaleImage(thumbnail, 40, 40));
                imageitem.width = menu.itemWidth;
                ItemContent itemcontent;
                (itemcontent = new ItemContent()).padY = 0;
                itemcontent.padX = 2;
                itemcontent.paddingRight = 2;
                itemcontent.paddingBottom = 2;
                itemcontent.font = Layouts.defaultFont;
                itemcontent.autoWrap = false;
                imageitem.attachContent(itemcontent);
                DrawUtils.drawWrapped(itemcontent, entry.name,
                        itemcontent.width, 0x59a9de);
                itemcontent.setText("\u6709" + entry.playerCount + "\u4EBA\u5728\u73A9", Layouts.defaultFont);
                itemcontent.addAction("\u4E0B\u8F7D", 0xff4500);
                itemcontent.texts.addElement(itemcontent.items.lastElement());
                itemcontent.editable = false;
                itemcontent.select(0);
                imageitem.attachContent(itemcontent);
                menu.addItem(imageitem);
                imageitem.attachContent(itemcontent);
            } else {
                ScrollItem scrollitem;
                (scrollitem = new ScrollItem()).padding = 6;
                scrollitem.gap = 0;
                scrollitem.width = menu.itemWidth;
                ItemContent itemcontent;
                (itemcontent = new ItemContent()).padX = 2;
                itemcontent.paddingRight = 6;
                itemcontent.paddingBottom = 6;
                itemcontent.font = Layouts.defaultFont;
                itemcontent.autoWrap = false;
                scrollitem.attachContent(itemcontent);
                DrawUtils.drawWrapped(itemcontent, entry.name,
                        itemcontent.width, 0x59a9de);
                itemcontent.setText("\u6709" + entry.playerCount + "\u4EBA\u5728\u73A9", Layouts.defaultFont);
                itemcontent.addAction("\u4E0B\u8F7D", 0xff4500);
                itemcontent.texts.addElement(itemcontent.items.lastElement());
                itemcontent.editable = false;
                itemcontent.select(0);
                scrollitem.attachContent(itemcontent);
                menu.addItem(scrollitem);
                scrollitem.x = innerX;
                scrollitem.attachContent(itemcontent);
            }
        }

        // With no entries the list gets a placeholder page; otherwise pagination controls are
        // appended using the fetched total and page.
        if(servers.size() == 0) {
            menu.addItem(DrawUtils.buildEmptyPage(menu.itemWidth, (byte) (width / 40)));
            return;
        } else {
            DrawUtils.drawPagination(menu, width, totalCount, currentPage);
            return;
        }
    }

    private void reload() {
        Connection.showLoading();
        (new ReloadThread(this)).start();
    }

    /**
     * Fetching runs only while servers is null, so calling it again keeps the current page. If the
     * server cache is missing, connect is called first.
     */
    void loadData() {
        if(Connection.serverCache == null)
            Connection.connect();
        if(servers == null) {
            DrawUtils.print("*******initData");
            servers = Connection.fetchServers(pageIndex, pageSize);
            totalCount = Connection.total;
            currentPage = Connection.servedPage;
            // pageIndex is replaced by the page the server actually served, so a request past
            // either end follows the server's answer.
            pageIndex = currentPage;
            if(servers.size() > 0) {
                DrawUtils.print(((ServerEntry) servers.elementAt(0)).iconPath);
                Image image = null;
                try {
                    image = Connection.fetchImage(((ServerEntry) servers.elementAt(0)).iconPath);
                } catch(Exception e) {
                }
                // If the first entry's icon fails to load or comes back null, the thumbnail falls
                // back to Connection.defaultImage.
                if(image != null)
                    thumbnail = image;
                else
                    thumbnail = Connection.defaultImage;
            }
        }
    }

    /**
     * The menu is made active again on every input pass before it handles input.
     */
    public final void handleInput() {
        super.handleInput();
        menu.active = true;
        menu.handleInput();
    }

    public final void onAction(Object source, int i) {
        super.onAction(source, i);
        if(source == menu) {
            Label label = menu.getFocused();
            String s = null;
            // Flag 0 items are entries. Choosing content item 0 opens the URL of the server at the
            // list's selected index. Flag 1 items are page buttons.
            switch(label.flags) {
                case 0:
                    if(menu.selectedIndex == 0) {
                        ImageItem imageitem = (ImageItem) menu.getFocused();
                        if(imageitem.content.selectedIndex == 0) {
                            s = ((ServerEntry) servers.elementAt(menu.selectedIndex)).url;
                            DrawUtils.openUrl(Connection.midlet, s);
                        }
                    } else {
                        ScrollItem scrollitem = (ScrollItem) menu.getFocused();
                        if(scrollitem.content.selectedIndex == 0) {
                            s = ((ServerEntry) servers.elementAt(menu.selectedIndex)).url;
                            DrawUtils.openUrl(Connection.midlet, s);
                        }
                    }
                    break;

                case 1:
                    ScrollItem button = (ScrollItem) label;
                    // Text equal to this literal steps back one page, and any other text steps
                    // forward; both reload in the background.
                    if(((Label) (button.content.texts.elementAt(button.content.selectedIndex))).text.equals("\u4E0A\u4E00\u9875")) {
                        pageIndex--;
                        reload();
                    } else {
                        pageIndex++;
                        reload();
                    }
                    break;
            }
        }
    }

    /**
     * When online it sets session.pendingState to 0; when offline it exits.
     */
    public final void onBack() {
        if(Connection.isOnline) {
            Connection.session.pendingState = 0;
            return;
        } else {
            Connection.exit();
            return;
        }
    }
}
