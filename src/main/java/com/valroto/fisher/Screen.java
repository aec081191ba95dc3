/*
 * Base for screens that can show a scrolling message in a bottom banner with soft-key buttons
 * under the subclass's own content. showBanner loads the text into the shared ScrollMenu and
 * stores a selection code. drawScreen draws nothing until that code is zero or more. It then
 * renders GameConfig, the banner image, the scrolling text and one or two buttons chosen by the
 * code. clearSelection hides the banner again and resets the scroller. Subclasses supply entry,
 * content drawing and key handling.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Graphics;

import unnamed.GameContext;
import unnamed.GameUtil;
import unnamed.ScrollMenu;
import unnamed.SoundPlayer;

public abstract class Screen extends SoundPlayer {
	/** 屏幕宽度 */
	protected int screenWidth;
	/** 屏幕高度 */
	protected int screenHeight;
	/** 环境 */
	protected GameContext context;
	/** 绘画工具 */
	public ScrollMenu painter;

	/** 阶段 */
	protected byte phase;
	/**
	 * A value of -1 means no banner is shown; drawScreen returns at once for any negative value.
	 */
	private int selection;

	public Screen() {
		selection = -1;
		context = GameContext.getInstance();
		screenWidth = context.getWidth();
		screenHeight = context.getHeight();
		painter = new ScrollMenu();
		phase = 0;
	}
	

	protected final void showBanner(String text, int selection){
		// The text area is 20 pixels narrower than the screen, which matches the 10-pixel left
		// margin set in drawScreen. Its height is the banner image height minus 30.
		painter.setText(text, context.getFont(), 0, 0, screenWidth - 20, GameUtil
				.loadImage("/banner.png").getHeight()
				- 30, 0);
		painter.setScrollMode(2);
		painter.setTextColor(0);
		this.selection = selection;
	}


	protected final void drawScreen(Graphics g) {
		if (selection < 0) {
			return;
		}
		GameConfig.render(g);

		// The banner sits flush with the bottom edge, drawn horizontally centred with anchor 17,
		// and the text starts 20 pixels below its top.
		int banY = screenHeight - GameUtil.loadImage("/banner.png").getHeight();
		GameUtil.drawImage(g, GameUtil.loadImage("/banner.png"), context
				.getCenterX(), banY, 17);

		// 绘制滚动消息
		painter.setTextColor(0xb8cfff);
		painter.setPosition(10, banY + 20);
		painter.paint(g);

		// Code 1 shows only a left button using frame 0. Any other non-negative code shows frames
		// 3 and 4 on the left and right.
		if (selection != 1) {
			drawButtons(g, (byte)3, (byte)4);
		} else {
			drawButtons(g, (byte)0, (byte)(-1));
		}
	}

	public final int getSelection() {
		return selection;
	}
	
	public final void clearSelection() {
		selection = -1;
		painter.reset();
	}

	
	/**
	 * 绘制左右按钮
	 * 
	 * @param g
	 *            Graphics
	 * @param index1
	 *            左按钮索引，为-1时不绘制
	 * @param index2
	 *            右按钮索引，为-1时不绘制
	 */
	public final void drawButtons(Graphics g, byte index1, byte index2) {
		// 绘制按钮
		int iw = GameUtil.loadImage("/bu.png").getWidth();
		// bu.png is a vertical strip of 11 equal frames, and a button index picks the frame. For
		// example, a 220-pixel-tall strip gives ih = 20, so index 3 starts at y = 60.
		int ih = GameUtil.loadImage("/bu.png").getHeight() / 11;

		// Swapping moves the indices, including any -1, so the buttons trade sides when the soft
		// keys are reversed.
		if (context.isKeysSwapped()) {
			byte tmp = index1;
			index1 = index2;
			index2 = tmp;
		}

		int ox = (GameUtil.loadImage("/bt.png").getWidth() - iw) / 2;
		// ox centres the icon horizontally inside bt.png. oy is the distance from the bottom edge
		// to the icon's top. For example, bt.png 40 tall with ih 20 gives (40-20)/2+20 = 30, which
		// centres the icon vertically in the bottom-aligned button.
		int oy = (GameUtil.loadImage("/bt.png").getHeight() - ih) / 2 + ih;

		// 左按钮
		if (index1 != -1) {
			GameUtil.drawImage(g, GameUtil.loadImage("/bt.png"), 0,
					screenHeight, Graphics.BOTTOM + Graphics.LEFT);
			GameUtil.drawRegion(g, GameUtil.loadImage("/bu.png"), 0, ih
					* index1, iw, ih, 0, ox + 0, screenHeight
					- oy, Graphics.TOP + Graphics.LEFT);
		}
		// 右按钮
		if (index2 != -1) {
			GameUtil.drawImage(g, GameUtil.loadImage("/bt.png"),
					screenWidth, screenHeight, Graphics.BOTTOM + Graphics.RIGHT);
			GameUtil.drawRegion(g, GameUtil.loadImage("/bu.png"), 0, ih
					* index2, iw, ih, 0, screenWidth - ox
					- iw, screenHeight - oy, Graphics.TOP + Graphics.LEFT);
		}
	}
	
	public abstract void update();
	
	public abstract void paint(Graphics g);

	public abstract void handleKey(int key);

	public abstract boolean handleGameKey(int key);

}
