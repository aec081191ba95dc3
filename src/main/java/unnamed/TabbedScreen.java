/*
 * Base screen with a coloured frame, an inset content area and two soft-key labels in the bottom
 * 25-pixel strip. Subclasses add widgets to items through addComponent, which makes this screen
 * their listener. onUpdate and handleKeys route pointer input to the first touched widget, and
 * focusFirst gives focus to the first focusable widget when nothing holds it. The soft keys, by
 * key action 99 or 98 or by a tap in the bottom strip, either set a pending session state, leave
 * through Connection.back, or call onBack, which subclasses override.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import core.GameCanvas;

public class TabbedScreen extends LayoutPanel implements ItemListener {
    /**
     * tabLabels[fireCode] is drawn bottom-left and tabLabels[secondaryCode] bottom-right;
     * handleInput and handleKeys compare these same strings to choose a soft-key action.
     */
    public String[] tabLabels = {"逛逛", "上一级"};
    /**
     * 2 paints the frame with title2 centred at the top; 1 and any other value paint it with the
     * logo.
     */
    public byte layoutMode;
    public String title2 = "";

    public TabbedScreen() {
        // 4-pixel side margins, and 25-pixel top and bottom bars plus 3 pixels each; a 240x320
        // screen gets a 232x264 area at (4, 28).
        this.innerX = 4;
        this.innerY = 25 + 3;
        this.innerWidth = this.width - 4 - 4;
        this.innerHeight = this.height - 25 - 25 - 3 - 3;
        // Indexes into tabLabels for the left and right soft-key labels.
        this.fireCode = 0;
        this.secondaryCode = 1;
    }

    public void paintContent(final Graphics graphics) {
        this.paintLayout(graphics);
        // Labels are centred vertically in the bottom 25-pixel bar; anchors 20 and 24 are TOP|LEFT
        // and TOP|RIGHT, so the right label ends 9 pixels from the edge.
        final int n = this.height - 25;
        graphics.setColor(16777215);
        graphics.drawString(this.tabLabels[this.fireCode], 9, n + (25 - graphics.getFont().getHeight() >> 1), 20);
        graphics.drawString(this.tabLabels[this.secondaryCode], this.width - 9, n + (25 - graphics.getFont().getHeight() >> 1), 24);
        final int n2 = this.height - 25;
        graphics.setColor(16777215);
        graphics.drawString(this.tabLabels[this.fireCode], 9, n2 + (25 - graphics.getFont().getHeight() >> 1), 20);
        this.paintRightTab(graphics);
    }

    protected final void paintRightTab(final Graphics graphics) {
        final int n = this.height - 25;
        graphics.setColor(16777215);
        graphics.drawString(this.tabLabels[this.secondaryCode], this.width - 9, n + (25 - graphics.getFont().getHeight() >> 1), 24);
    }

    protected final void paintLayout(final Graphics graphics) {
        switch (this.layoutMode) {
            case 1: {
                this.paintFrame(graphics);
                break;
            }
            // Same frame as paintFrame but with title2 centred in the top bar instead of the logo;
            // a null title2 is first reset to an empty string.
            case 2: {
                final Graphics graphics2 = graphics;
                final TabbedScreen tabbedScreen = this;
                graphics2.setClip(tabbedScreen.x, tabbedScreen.y, tabbedScreen.width, tabbedScreen.height);
                graphics2.setColor(16777215);
                graphics2.fillRect(tabbedScreen.x, tabbedScreen.y, tabbedScreen.width, tabbedScreen.height);
                int n = tabbedScreen.y;
                graphics2.setColor(5876190);
                graphics2.fillRect(tabbedScreen.x, n, tabbedScreen.width, 12);
                n += 12;
                graphics2.setColor(3315412);
                graphics2.fillRect(tabbedScreen.x, n, tabbedScreen.width, 11);
                graphics2.setFont(Layouts.defaultFont);
                graphics2.setColor(16777215);
                if (tabbedScreen.title2 == null) {
                    tabbedScreen.title2 = "";
                }
                graphics2.drawString(tabbedScreen.title2, tabbedScreen.width / 2, 25 - graphics2.getFont().getHeight() >> 1, 17);
                int n2 = tabbedScreen.y + tabbedScreen.height - 11;
                graphics2.setColor(3315412);
                graphics2.fillRect(tabbedScreen.x, n2, tabbedScreen.width, 11);
                n2 -= 12;
                graphics2.setColor(5876190);
                graphics2.fillRect(tabbedScreen.x, n2, tabbedScreen.width, 12);
                graphics2.setColor(12703200);
                // Starts at y 23 and ends 23 pixels above the bottom, matching the two bars of 12
                // + 11 pixels at each end.
                graphics2.fillRect(tabbedScreen.x, 23, tabbedScreen.width, tabbedScreen.height - 46);
                graphics2.setColor(16777215);
                graphics2.fillRect(tabbedScreen.innerX, tabbedScreen.innerY, tabbedScreen.innerWidth, tabbedScreen.innerHeight);
                break;
            }
            default: {
                this.paintFrame(graphics);
                break;
            }
        }
    }

    private void paintFrame(final Graphics graphics) {
        graphics.setClip(this.x, this.y, this.width, this.height);
        graphics.setColor(16777215);
        graphics.fillRect(this.x, this.y, this.width, this.height);
        int n = this.y;
        graphics.setColor(5876190);
        graphics.fillRect(this.x, n, this.width, 12);
        n += 12;
        graphics.setColor(3315412);
        graphics.fillRect(this.x, n, this.width, 11);
        // The logo is centred vertically in the 25-pixel top bar at x 2.
        graphics.drawImage(Connection.logo, 2, 25 - Connection.logo.getHeight() >> 1, 20);
        int n2 = this.y + this.height - 11;
        graphics.setColor(3315412);
        graphics.fillRect(this.x, n2, this.width, 11);
        n2 -= 12;
        graphics.setColor(5876190);
        graphics.fillRect(this.x, n2, this.width, 12);
        graphics.setColor(12703200);
        graphics.fillRect(this.x, 23, this.width, this.height - 46);
        graphics.setColor(16777215);
        graphics.fillRect(this.innerX, this.innerY, this.innerWidth, this.innerHeight);
    }

    public void onAction(final Object o, final int n) {
    }

    public void handleInput() {
        super.handleInput();
        // Key action 99 is the left soft key: its effect depends on the left label, and any other
        // label does nothing. 98 is the right soft key: the "返回游戏" label leaves through
        // Connection.back, any other calls onBack.
        if (GameCanvas.keyAction == 99) {
            if ("逛逛".equals(this.tabLabels[0])) {
                Connection.session.pendingState = 7;
                return;
            }
            if ("动态".equals(this.tabLabels[0])) {
                Connection.session.pendingState = 0;
                return;
            }
        }
        else if (GameCanvas.keyAction == 98) {
            if ("返回游戏".equals(this.tabLabels[1])) {
                Connection.back();
                return;
            }
            this.onBack();
        }
    }

    /**
     * Making the screen the widget's listener is what sends its actions to onAction.
     */
    public final void addComponent(final Widget widget) {
        widget.listener = this;
        this.items.addElement(widget);
    }

    /**
     * Two passes: first every widget loses selection or activity, then only the first touched
     * widget in items order regains it and gets the update; if none is touched, nothing keeps
     * focus.
     */
    public final void onUpdate() {
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final Widget widget = (Widget)this.items.elementAt(i);
            if (widget instanceof Focusable) {
                final Focusable focusable = (Focusable)widget;
                focusable.selected = false;
            }
            else if (widget instanceof ItemMenu) {
                final ItemMenu menu = (ItemMenu)widget;
                menu.active = false;
                final Label focused = menu.getFocused();
                if (focused != null) {
                    if (focused instanceof ScrollItem) {
                        ((ScrollItem)focused).content.active = false;
                    }
                    else if (focused instanceof ImageItem) {
                        ((ImageItem)focused).content.active = false;
                    }
                }
            }
            else if (widget instanceof ImageItem) {
                final ImageItem imageItem = (ImageItem)widget;
                imageItem.content.active = false;
            }
        }
        for (int size2 = this.items.size(), j = 0; j < size2; ++j) {
            final Widget s = (Widget)this.items.elementAt(j);
            if (s.isTouched()) {
                if (s instanceof Focusable) {
                    ((Focusable)s).selected = true;
                }
                if (s instanceof ItemMenu) {
                    ((ItemMenu)s).active = true;
                }
                if (s instanceof ImageItem) {
                    ((ImageItem)s).content.active = true;
                }
                s.onUpdate();
                break;
            }
        }
    }

    public void handleKeys() {
        // A tap in the bottom 25-pixel strip is a soft-key press: the left hit box is the width of
        // "菜单" plus 20, the right one is sized from "返回游戏", both 30 high; a tap elsewhere in the
        // strip does nothing.
        if (GameCanvas.pointerY > GameCanvas.height - 25) {
            if (DrawUtils.rectsIntersect(GameCanvas.pointerX, GameCanvas.pointerY, 0, GameCanvas.height - 25, Layouts.defaultFont.stringWidth("菜单") + 20, 30)) {
                if ("逛逛".equals(this.tabLabels[0])) {
                    Connection.session.pendingState = 7;
                }
                else if ("动态".equals(this.tabLabels[0])) {
                    Connection.session.pendingState = 0;
                }
            }
            else if (DrawUtils.rectsIntersect(GameCanvas.pointerX, GameCanvas.pointerY, GameCanvas.width - Layouts.defaultFont.stringWidth("返回游戏") - 9, GameCanvas.height - 25, Layouts.defaultFont.stringWidth("返回游戏") + 10, 30)) {
                if ("返回游戏".equals(this.tabLabels[1])) {
                    Connection.back();
                }
                else {
                    this.onBack();
                }
            }
            return;
        }
        // Clears selection on focusable widgets up to and including the first touched one, which
        // is then selected or activated and handles the keys; widgets after it are left as they
        // are.
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final Widget s = (Widget)this.items.elementAt(i);
            if (s instanceof Focusable) {
                ((Focusable)s).selected = false;
            }
            if (s.isTouched()) {
                if (s instanceof Focusable) {
                    ((Focusable)s).selected = true;
                }
                if (s instanceof ItemMenu) {
                    ((ItemMenu)s).active = true;
                }
                s.handleKeys();
                break;
            }
        }
    }

    /**
     * Called for the right soft key unless its label is "返回游戏"; does nothing here.
     */
    public void onBack() {
    }

    /**
     * The first pass looks for a widget that already holds focus: selected, with active content,
     * or an active menu. Only if none does, the first focusable widget or menu in items order gets
     * focus. A style 0 menu is also opened, a style 1 menu only activated, and a menu of any other
     * style ends the search without focus.
     */
    public final void focusFirst() {
        boolean b = false;
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final Widget widget = (Widget)this.items.elementAt(i);
            if (widget instanceof Focusable) {
                if (((Focusable)widget).selected) {
                    b = true;
                    break;
                }
            }
            else if (widget instanceof ImageItem) {
                final ImageItem imageItem = (ImageItem)widget;
                if (imageItem.content != null && imageItem.content.active) {
                    b = true;
                    break;
                }
            }
            else if (widget instanceof ItemMenu && ((ItemMenu)widget).active) {
                b = true;
                break;
            }
        }
        if (!b) {
            for (int size2 = this.items.size(), j = 0; j < size2; ++j) {
                final Widget s = (Widget)this.items.elementAt(j);
                if (s instanceof Focusable) {
                    ((Focusable)s).selected = true;
                    break;
                }
                if (s instanceof ItemMenu) {
                    final ItemMenu menu = (ItemMenu)s;
                    switch (menu.style) {
                        case 0: {
                            menu.active = true;
                            menu.open();
                            break;
                        }
                        case 1: {
                            menu.active = true;
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }
}
