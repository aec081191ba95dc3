/*
 * A box of wrapped text. setText splits the text with DrawUtils.wrapText to the box width and
 * starts at the top, left-aligned; paint draws the lines inside the box's clip, left-aligned or,
 * after setAlign(1), centred. The scroll mode says how the text moves: 3 moves a box height of
 * lines for each scrollUp/scrollDown, 2 rolls the text up by itself one pixel each paint when it
 * is taller than the box (it comes back in from the bottom once it has gone), and any other mode
 * moves one line.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 滚动文字框
 */
public final class ScrollMenu {
	private String[] lines;
	private Font font;
	private int x;
	private int y;
	private int width;
	private int height;
	/** 滚动方式 */
	private int scrollMode;
	private int textColor;
	/** 行间距 */
	private int lineSpacing;
	/** 1为居中 */
	private byte align;
	private boolean visible = true;
	/** 文字向上滚过的像素 */
	private int offset;

	public void setText(String text, Font font, int x, int y, int width, int height, int mode) {
		this.lines = DrawUtils.wrapText(text, font, width);
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.scrollMode = mode;
		align = 0;
		offset = 0;
	}

	public void setScrollMode(int mode) {
		scrollMode = mode;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setLineSpacing(int spacing) {
		lineSpacing = spacing;
	}

	public void setAlign(byte align) {
		this.align = align;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 回到顶部
	 */
	public void reset() {
		offset = 0;
	}

	private int lineHeight() {
		return font.getHeight() + lineSpacing;
	}

	private int textHeight() {
		return lines.length * lineHeight();
	}

	private int step() {
		if (scrollMode == 3 && height >= lineHeight()) {
			return height / lineHeight() * lineHeight();
		}
		return lineHeight();
	}

	public boolean canScrollUp() {
		return offset > 0;
	}

	public boolean canScrollDown() {
		return offset + height < textHeight();
	}

	public void scrollUp() {
		offset -= step();
		if (offset < 0) {
			offset = 0;
		}
	}

	public void scrollDown() {
		if (canScrollDown()) {
			offset += step();
		}
	}

	public void paint(Graphics g) {
		if (!visible || lines == null) {
			return;
		}
		if (scrollMode == 2 && textHeight() > height) {
			offset++;
			if (offset > textHeight()) {
				offset = -height;
			}
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(x, y, width, height);
		g.setFont(font);
		g.setColor(textColor);
		int lineX = x;
		int anchor = Graphics.TOP | Graphics.LEFT;
		if (align == 1) {
			lineX = x + width / 2;
			anchor = Graphics.TOP | Graphics.HCENTER;
		}
		int lineY = y - offset;
		for (int i = 0; i < lines.length; i++) {
			if (lineY + lineHeight() > y && lineY < y + height) {
				g.drawString(lines[i], lineX, lineY, anchor);
			}
			lineY += lineHeight();
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
