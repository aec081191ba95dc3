/*
 * Horizontal tab bar. Tabs are placed left to right from x by addItem, and at the right end by
 * addTrailingItem; they keep the y their owner gives them and draw their own focus. LEFT and
 * RIGHT switch the tab and report it to the listener at once, as does a tap on another tab; FIRE
 * or a second tap reports the current tab again.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import core.GameCanvas;

// 标签栏
public final class ListMenu extends ItemMenu {

	public ListMenu() {
		showBorder = true;
	}

	public final void addItem(Label item) {
		int left = x;
		for (int i = 0, n = items.size(); i < n; i++) {
			Label tab = (Label) items.elementAt(i);
			if (tab.x + tab.width > left) {
				left = tab.x + tab.width;
			}
		}
		item.x = left;
		addTab(item);
	}

	public final void addTrailingItem(Label item) {
		item.x = x + width - item.width;
		addTab(item);
	}

	private void addTab(Label item) {
		item.parent = this;
		items.addElement(item);
		texts.addElement(item);
	}

	public final void handleInput() {
		if (!active) {
			return;
		}
		switch (GameCanvas.actionCode) {
		case Canvas.LEFT:
			step(-1);
			break;
		case Canvas.RIGHT:
			step(1);
			break;
		case Canvas.FIRE:
			activate(true);
			break;
		}
	}

	private void step(int delta) {
		int index = selectedIndex;
		moveFocus(delta);
		if (selectedIndex != index) {
			onSelectionChanged();
		}
	}

	public final void onSelectionChanged() {
		activate(true);
	}

	public final void handleKeys() {
		for (int i = 0, n = texts.size(); i < n; i++) {
			if (((Label) texts.elementAt(i)).isTouched()) {
				if (i != selectedIndex) {
					select(i);
					onSelectionChanged();
				} else {
					activate(true);
				}
				return;
			}
		}
	}

	public final void paint(Graphics g) {
		if (!visible) {
			return;
		}
		if (font != null) {
			g.setFont(font);
		}
		viewX = x;
		viewY = y;
		for (int i = 0, n = items.size(); i < n; i++) {
			((Label) items.elementAt(i)).paint(g);
		}
		if (showBorder) {
			g.setColor(11908533);
			g.drawRect(x, y, width - 1, height - 1);
		}
	}
}
