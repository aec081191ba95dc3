/*
 * Scrolling list of rows (ScrollItem, ImageItem) for the community pages. UP and DOWN move the
 * focus row by row, LEFT and RIGHT go to the focused row's content to pick among its selectable
 * pieces, and FIRE reports the focused row. Only the focused row's content is active while the
 * list is; a row that gets the focus with nothing picked yet picks its first piece. A bar on the
 * right shows the scroll position when the rows do not fit.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import core.GameCanvas;

// 滚动列表
public final class ScrollList extends ItemMenu {

	public ScrollList() {
		scrollable = true;
		showBorder = true;
	}

	public final void handleInput() {
		if (active && (GameCanvas.actionCode == Canvas.LEFT || GameCanvas.actionCode == Canvas.RIGHT)) {
			ItemContent content = contentOf(getFocused());
			if (content != null) {
				content.handleInput();
			}
			return;
		}
		super.handleInput();
	}

	public final void select(int index) {
		super.select(index);
		updateRows();
	}

	public final void paint(Graphics g) {
		if (!visible) {
			return;
		}
		updateRows();
		super.paint(g);
		if (scrollable && contentHeight > viewHeight) {
			int barX = x + viewWidth - 4;
			g.setColor(14013909);
			g.fillRect(barX, textY + 1, 3, viewHeight - 2);
			int thumb = (viewHeight - 2) * viewHeight / contentHeight;
			g.setColor(5876190);
			g.fillRect(barX, textY + 1 + (viewHeight - 2 - thumb) * scrollY / scrollMax, 3, thumb);
		}
	}

	protected final void paintItem(Graphics g, Label item, boolean focused) {
		if (focused) {
			item.fillBox(g, 14086142);
		}
		item.paint(g);
		g.setColor(14013909);
		g.drawLine(item.x, item.y + item.height, item.x + item.width - 1, item.y + item.height);
	}

	private void updateRows() {
		Label focused = getFocused();
		for (int i = 0, n = items.size(); i < n; i++) {
			Label item = (Label) items.elementAt(i);
			ItemContent content = contentOf(item);
			if (content != null) {
				content.active = active && item == focused;
			}
		}
		ItemContent content = contentOf(focused);
		if (content != null && content.getFocused() == null && content.texts.size() > 0) {
			content.select(0);
		}
	}
}
