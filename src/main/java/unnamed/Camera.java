/*
 * Scrolls a tiled background to follow the player. Each draw first tiles the background
 * horizontally at the current offset. It then shifts the offset toward keeping the player near the
 * threshold lines, by at most 15 pixels per axis, and clamps it to the map bounds. The offsets are
 * static and shared by everything that reads them, and each adjustment shows on the next draw.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 相机类
 */
public final class Camera{
	/** 屏幕宽度 */
	public static final int screenWidth 	= GameContext.getInstance().getWidth();
	/** 屏幕高度 */
	public static final int screenHeight 	= GameContext.getInstance().getHeight();
	/** X方向偏移值 */
	public static int offsetX = 0;
	/** Y方向偏移值 */
	public static int offsetY = 0;
	
	// 主题背景
	private String imagePath 	= "";
	// 角色状态
	private AimScene player 		= null;	
	// 屏幕可视范围
	private int viewWidth 	= GameContext.getInstance().getWidth();
	/**
	 * The left and right thresholds are equal, so any player x other than 88 moves the view
	 * horizontally; likewise y is held near 110.
	 */
	private int leftThreshold 		= 88;
	private int rightThreshold 		= 88;
	private int topThreshold 		= 110;
	private int bottomThreshold 	= 110;
	
	public Camera(AimScene player) {
		this.player = player;
		offsetX 		= 0;
		offsetY 		= 0;
	}
	public final void setTheme(int theme) {
		this.imagePath 		= "/map/bj0.png";
	}
	
	public final void draw(Graphics g) {
		// 绘制地图
		// 计算偏移
		Image background 	= GameUtil.loadImage(imagePath);
		// The modulo keeps the first tile overlapping the left edge. For example, a 100-wide image
		// at offset 130 is drawn at -30, then at 70, 170 and so on until viewWidth is reached.
		int xLeft			= offsetX % background.getWidth();
		int x = -xLeft;
		int y = -(offsetY % background.getHeight());
		GameUtil.drawImage(g, background, x, y, 0);
		for(x += background.getWidth(); x < viewWidth; x += background.getWidth()) {
			GameUtil.drawImage(g, background, x, y, 0);
		}

		// 调整X轴偏移量
		int deltaX = 0;
		// Movement per draw is capped at 15 pixels. For example, a player at x = 120 gives a delta
		// of 32, so offsetX grows by 15.
		if (player.getX() > leftThreshold ) {
			deltaX = player.getX() - leftThreshold;
			if (deltaX != 0) {
				if (deltaX > 15) {
					deltaX = 15;
				}
				offsetX += deltaX;
			}
		}
		if (player.getX() < rightThreshold ) {
			deltaX = rightThreshold - player.getX();
			if (deltaX != 0) {
				if (deltaX > 15) {
					deltaX = 15;
				}
				offsetX -= deltaX;
			}
		}

		// 调整Y轴偏移量
		int deltaY = 0;
		if (player.getY() > bottomThreshold) {
			deltaY = player.getY() - bottomThreshold;
			if (deltaY != 0) {
				if (deltaY > 15) {
					deltaY = 15;
				}
				offsetY += deltaY;
			}
		} else if (player.getY() < topThreshold) {
			deltaY = topThreshold - player.getY();
			if (deltaY != 0) {
				if (deltaY > 15) {
					deltaY = 15;
				}
				offsetY -= deltaY;
			}
		}
		
		// The lower clamp runs before the upper one, so the offset ends between 0 and 176 -
		// screenWidth. A screen 176 wide keeps offsetX at 0.
		if (offsetX < 0) {
			offsetX = 0;
		}
		
		if (offsetX > 176 - screenWidth) {
			offsetX = 176 - screenWidth;
		}
		
		if (offsetY < 0) {
			offsetY = 0;
		}
		if (offsetY > 220 - screenHeight) {
			offsetY = 220 - screenHeight;
		}
	}
}
