/*
 * Vertical list of Labels inside bounds, and the base of ItemContent, ScrollList and ListMenu.
 * items holds every Label in order and texts the ones that can take the focus; selectedIndex
 * indexes texts, -1 for none. Rows added with addItem stack downwards; the pieces that
 * ItemContent's add methods make flow in lines (setText/addText start a line, addLeftItem follows
 * on it, addAction sits at its right end). Labels are placed relative to the view origin
 * (x, textY) and shifted up by scrollY; paint records the view's screen position in viewX and
 * viewY, which the pointer tests read. UP and DOWN move the focus, clamped at the ends or cyclic,
 * FIRE reports the focused index to the listener, and the focused Label is kept in view.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import core.GameCanvas;

// 菜单
public class ItemMenu extends Widget {
	public Vector items;
	public Vector texts;
	public int selectedIndex;
	/**
	 * An active menu takes keys and draws its focus.
	 */
	public boolean active;
	public boolean cyclic;
	/**
	 * LEFT and RIGHT wrap around the selectable pieces (updateSelection).
	 */
	public boolean loopSelection;
	public boolean scrollable;
	/**
	 * The focused Label is drawn on a filled box; otherwise it is underlined.
	 */
	public boolean selectable;
	/**
	 * LEFT and RIGHT may move the selection; otherwise it stays where select put it.
	 */
	public boolean editable;
	/**
	 * Text longer than the width is wrapped into several lines as it is added.
	 */
	public boolean autoWrap;
	/**
	 * A tap anywhere across a row hits it, not only inside the Label's own width.
	 */
	public boolean rowHitTest;
	public boolean showBorder;
	/**
	 * Menu style: TabbedScreen.focusFirst opens a style 0 menu and only activates a style 1 one.
	 */
	public int style;
	public int x, y, width, height;
	/**
	 * Width of the rows that callers put in a list.
	 */
	public int itemWidth;
	public int viewX, viewY, viewWidth, viewHeight;
	public int rowX;
	/**
	 * Top of the view; the Label that holds this menu moves it before each paint.
	 */
	public int textY;
	/**
	 * Height of the laid-out lines, paddings included (lineHeight and textHeight alike).
	 */
	public int textHeight;
	public int lineHeight;
	public int contentHeight;
	public int scrollY, scrollMin, scrollMax;
	public int padX, padY, paddingRight, paddingBottom;
	/**
	 * Space between lines.
	 */
	public byte align;
	public ItemMenu popup;

	private int keptIndex;
	private int lineTop, lineBottom, lineEnd;

	public ItemMenu() {
		init();
	}

	public void init() {
		items = new Vector();
		texts = new Vector();
		selectedIndex = keptIndex = -1;
		scrollY = scrollMin = scrollMax = 0;
		contentHeight = 0;
		loopSelection = true;
		rowHitTest = true;
		selectable = true;
		editable = true;
		autoWrap = true;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		textY = y;
		viewX = x;
		viewY = y;
		this.height = height;
		viewHeight = height;
		setWidth(width);
	}

	public void setWidth(int width) {
		this.width = width;
		viewWidth = width;
		// Rows start 5 pixels in (Label's x), leaving 5 on the right for the scroll bar.
		itemWidth = width - 10;
		updateScroll();
	}

	public void addItem(Label item) {
		item.parent = this;
		item.y = contentHeight;
		items.addElement(item);
		texts.addElement(item);
		// One pixel between rows for the divider.
		contentHeight = item.y + item.height + 1;
		updateScroll();
	}

	public void addTrailingItem(Label item) {
		addItem(item);
		item.x = width - item.width;
	}

	/**
	 * Starts a line with text in a colour and returns its (last) Label.
	 */
	public Label addText(String text, int color) {
		Label piece = null;
		String[] lines = wrap(text, font);
		for (int i = 0; i < lines.length; i++) {
			piece = new Label(0, lines[i], font);
			piece.color = color;
			newLine(piece);
		}
		return piece;
	}

	/**
	 * Starts a line with text in its own font.
	 */
	public void setText(String text, Font textFont) {
		String[] lines = wrap(text, textFont);
		for (int i = 0; i < lines.length; i++) {
			newLine(new Label(0, lines[i], textFont));
		}
	}

	/**
	 * Puts text on the current line after what is already there.
	 */
	public void addLeftItem(String text) {
		Label piece = new Label(0, text, font);
		if (items.size() == 0 || (autoWrap && width > 0 && lineEnd > padX
				&& lineEnd + piece.width > width - paddingRight)) {
			newLine(piece);
			return;
		}
		piece.x = lineEnd;
		piece.y = lineTop;
		lineEnd += piece.width;
		addPiece(piece);
	}

	/**
	 * Puts text in a colour at the right end of the current line.
	 */
	public void addAction(String text, int color) {
		Label piece = new Label(0, text, font);
		piece.color = color;
		if (items.size() == 0) {
			lineTop = lineBottom = padY;
			lineEnd = padX;
		}
		piece.x = width - paddingRight - piece.width;
		piece.y = lineTop;
		addPiece(piece);
	}

	private String[] wrap(String text, Font textFont) {
		int room = width - padX - paddingRight;
		if (autoWrap && room >= textFont.getHeight() && textFont.stringWidth(text) > room) {
			return DrawUtils.wrapText(text, textFont, room);
		}
		return new String[] { text };
	}

	private void newLine(Label piece) {
		lineTop = items.size() == 0 ? padY : lineBottom + align;
		lineBottom = lineTop;
		piece.x = padX;
		piece.y = lineTop;
		lineEnd = padX + piece.width;
		addPiece(piece);
	}

	private void addPiece(Label piece) {
		piece.parent = this;
		items.addElement(piece);
		if (piece.y + piece.height > lineBottom) {
			lineBottom = piece.y + piece.height;
		}
		lineHeight = textHeight = contentHeight = lineBottom + paddingBottom;
		updateScroll();
	}

	private void updateScroll() {
		scrollMax = contentHeight > viewHeight ? contentHeight - viewHeight : 0;
		if (scrollY > scrollMax) {
			scrollY = scrollMax;
		}
	}

	public Label getFocused() {
		if (selectedIndex < 0 || selectedIndex >= texts.size()) {
			return null;
		}
		return (Label) texts.elementAt(selectedIndex);
	}

	public void select(int index) {
		selectedIndex = keptIndex = index;
		showFocused();
	}

	/**
	 * Focuses the first item, scrolled to the top.
	 */
	public void open() {
		scrollY = scrollMin;
		select(texts.size() > 0 ? 0 : -1);
	}

	/**
	 * Brings a selectedIndex that was stepped by one back among the selectable pieces.
	 */
	public void updateSelection() {
		int count = texts.size();
		if (!editable) {
			selectedIndex = keptIndex;
		} else if (count == 0) {
			selectedIndex = -1;
		} else if (selectedIndex < 0) {
			selectedIndex = loopSelection ? count - 1 : 0;
		} else if (selectedIndex >= count) {
			selectedIndex = loopSelection ? 0 : count - 1;
		}
		keptIndex = selectedIndex;
		showFocused();
	}

	/**
	 * Called when the user has moved the focus.
	 */
	public void onSelectionChanged() {
		showFocused();
	}

	/**
	 * Makes the menu active and, when report is set, reports the focused index.
	 */
	public void activate(boolean report) {
		active = true;
		if (report && listener != null) {
			listener.onAction(this, selectedIndex);
		}
	}

	public void onShow() {
		visible = true;
	}

	public void onHide() {
		visible = false;
		active = false;
	}

	public void close() {
		onHide();
	}

	protected final void showFocused() {
		Label focused = getFocused();
		if (focused == null) {
			return;
		}
		if (focused.y < scrollY) {
			scrollY = Scroller.scroll(scrollMin, scrollY, focused.y - scrollY, viewHeight, contentHeight);
		} else if (focused.y + focused.height > scrollY + viewHeight) {
			scrollY = Scroller.scroll(scrollMax, scrollY, focused.y + focused.height - scrollY - viewHeight,
					viewHeight, contentHeight);
		}
	}

	protected final void moveFocus(int step) {
		int count = texts.size();
		if (count == 0) {
			return;
		}
		int index = selectedIndex + step;
		if (index < 0) {
			index = cyclic ? count - 1 : 0;
		} else if (index >= count) {
			index = cyclic ? 0 : count - 1;
		}
		select(index);
	}

	public void handleInput() {
		if (!active) {
			return;
		}
		switch (GameCanvas.actionCode) {
		case Canvas.UP:
			moveFocus(-1);
			break;
		case Canvas.DOWN:
			moveFocus(1);
			break;
		case Canvas.FIRE:
			activate(true);
			break;
		}
	}

	/**
	 * A tap on an item focuses it and a second tap activates it; the tap is passed on to the
	 * item, so a row's content can pick the piece under the pointer.
	 */
	public void handleKeys() {
		int touchX = GameCanvas.pointerX - viewX;
		int touchY = GameCanvas.pointerY - viewY;
		if (!DrawUtils.rectsIntersect(touchX, touchY, 0, 0, viewWidth, viewHeight)) {
			return;
		}
		touchY += scrollY;
		int hitIndex = -1;
		for (int i = 0; i < texts.size(); i++) {
			Label item = (Label) texts.elementAt(i);
			if (rowHitTest ? DrawUtils.rectsIntersect(touchX, touchY, rowX, item.y, viewWidth, item.height)
					: item.contains(touchX, touchY)) {
				hitIndex = i;
				break;
			}
		}
		if (hitIndex == -1) {
			return;
		}
		boolean changed = selectedIndex != hitIndex;
		if (changed) {
			select(hitIndex);
		}
		Label item = (Label) texts.elementAt(hitIndex);
		ItemContent content = contentOf(item);
		int picked = content != null ? content.selectedIndex : -1;
		item.handleKeys();
		// A tap that picks another piece of the row's content is a first tap too.
		if (content != null && content.selectedIndex != picked) {
			changed = true;
		}
		if (changed) {
			onSelectionChanged();
		} else {
			activate(true);
		}
	}

	/**
	 * The content of a row, or null for a Label without one.
	 */
	static ItemContent contentOf(Label item) {
		if (item instanceof ScrollItem) {
			return ((ScrollItem) item).content;
		}
		if (item instanceof ImageItem) {
			return ((ImageItem) item).content;
		}
		return null;
	}

	public boolean isTouched() {
		return DrawUtils.rectsIntersect(GameCanvas.pointerX, GameCanvas.pointerY, viewX, viewY, viewWidth,
				viewHeight);
	}

	public void paint(Graphics g) {
		if (!visible) {
			return;
		}
		super.paint(g);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		viewX = g.getTranslateX() + x;
		viewY = g.getTranslateY() + textY;
		g.clipRect(x, textY, viewWidth, viewHeight);
		int dy = textY - scrollY;
		g.translate(x, dy);
		Label focused = active ? getFocused() : null;
		for (int i = 0, n = items.size(); i < n; i++) {
			Label item = (Label) items.elementAt(i);
			if (item.y + item.height >= scrollY && item.y <= scrollY + viewHeight) {
				paintItem(g, item, item == focused);
			}
		}
		g.translate(-x, -dy);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		if (showBorder) {
			g.setColor(11908533);
			g.drawRect(x, textY, viewWidth - 1, viewHeight - 1);
		}
	}

	protected void paintItem(Graphics g, Label item, boolean focused) {
		if (!focused) {
			item.paint(g);
		} else if (selectable) {
			item.fillBox(g, 5876190);
			item.paintContent(g);
		} else {
			item.paint(g);
			g.setColor(5876190);
			g.drawLine(item.x, item.y + item.height - 1, item.x + item.width - 1, item.y + item.height - 1);
		}
	}
}
