/*
 * List widget on top of ItemMenu. UP and DOWN scroll the content by 4, FIRE reports selectedIndex
 * to the listener, and LEFT and RIGHT step the selection. handleKeys turns a touch into content
 * coordinates and finds the item under it: the first tap on an item selects it, and a second tap
 * on it activates it. Showing or hiding the list clears the selection and forgets any popup.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import core.GameCanvas;

// 绘制内容的项目
public final class ItemContent extends ItemMenu {
	private boolean useFireKey = true;

	public ItemContent() {
		init();
		rowHitTest = false;
		loopSelection = false;
		items = new Vector();
		font = Layouts.defaultFont;
		loopSelection = false;
	}

	public final void handleInput() {
		// 处理按键输入
		int actionCode = GameCanvas.actionCode;
		// With useFireKey set, the switch reads dirCode rather than the new-press-only actionCode.
		if (useFireKey) {
			actionCode = GameCanvas.dirCode;
		}
		switch (actionCode) {
		case Canvas.UP:
			if (scrollable) {
				scrollY = Scroller.scroll(scrollMin, scrollY, -4, viewHeight, contentHeight);
			}
			break;
		case Canvas.DOWN:
			if (scrollable) {
				scrollY = Scroller.scroll(scrollMax, scrollY, 4, viewHeight, contentHeight);
			}
			break;
		case Canvas.FIRE:
			if (listener != null) {
				listener.onAction(this, selectedIndex);
				break;
			}
			break;
		case Canvas.LEFT:
		case Canvas.RIGHT:
			// The step uses GameCanvas.actionCode directly, so the selection moves only on a
			// new-press frame even though the switch ran on dirCode.
			if (GameCanvas.actionCode == Canvas.LEFT) {
				selectedIndex--;
			} else if (GameCanvas.actionCode == Canvas.RIGHT) {
				selectedIndex++;
			}
			updateSelection();
			break;
		}
	}

	public final void handleKeys() {
		int touchX, touchY;
		// Any touch first closes an open popup.
		if (popup != null) {
			DrawUtils.print("  " + popup);
			popup.close();
		}
		// A pending value is used as the vertical coordinate without subtracting the graphics
		// translation, and is reset so it is consumed once.
		if (GameCanvas.pendingX != -1) {
			touchX = GameCanvas.pointerX - viewX;
			touchY = GameCanvas.pendingX - viewY + 0 + scrollY;
			GameCanvas.pendingX = -1;
			if (!DrawUtils.rectsIntersect(touchX, touchY - scrollY, 0, 0, viewWidth, viewHeight)) {
				return;
			}
		} else {
			// The screen point is shifted by the graphics translation and view origin and checked
			// against the view, then scrollY is added to give content coordinates. For example,
			// pointerY 150, translation 0, viewY 40 and scrollY 30 checks 110 and hits at content
			// y 140. This needs paint to have run so that GameCanvas.graphics is set.
			if (!DrawUtils.rectsIntersect(
					GameCanvas.pointerX - GameCanvas.graphics.getTranslateX() - viewX,
					GameCanvas.pointerY - GameCanvas.graphics.getTranslateY() - viewY, 0, 0, viewWidth, viewHeight)) {
				return;
			}
			touchX = GameCanvas.pointerX - GameCanvas.graphics.getTranslateX() - viewX;
			touchY = GameCanvas.pointerY - GameCanvas.graphics.getTranslateY() - viewY + scrollY;
		}
		int hitIndex = -1;
		int j = 0;
		while (j < texts.size()) {
			Label item = (Label) texts.elementAt(j);
			// rowHitTest, false by default from the constructor, widens the target to the whole
			// row; otherwise only the item's own bounds count.
			if (rowHitTest) {
				if (DrawUtils.rectsIntersect(touchX, touchY, rowX, item.y, viewWidth, item.height)) {
					hitIndex = j;
					break;
				}
			} else if (item.contains(touchX, touchY)) {
				hitIndex = j;
				break;
			}
			j++;
		}
		if (hitIndex != -1) {
			// Tapping a different item selects it and fires onSelectionChanged; tapping the
			// already selected item activates it.
			boolean changed = selectedIndex != hitIndex;
			select(hitIndex);
			if (changed) {
				onSelectionChanged();
			} else {
				activate(true);
			}
		}
	}

	public final void onHide() {
		clearSelection();
		super.onHide();
	}

	public final void onShow() {
		clearSelection();
		super.onShow();
	}
	
	private void clearSelection() {
		select(-1);
		popup = null;
	}
}
