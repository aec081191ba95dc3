/*
 * Static helpers of the game. Images are loaded once per path and kept until clearCache; a path
 * that cannot be loaded gives defaultImage. Digit strips are one row of equal glyphs, 0 to 9 from
 * the left, and a strip that also holds the marker glyph (the index 10 that GameConfig.toDigits
 * puts in front) has it as the eleventh glyph; the boolean of drawNumber and drawNumbers says
 * which kind the strip is. Key masks are the bits that Shutdown sets; boxes are {x, y, w, h}.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏工具类
 */
public final class GameUtil {
	/** 图片读取失败时使用的图片 */
	public static Image defaultImage;

	/** 图片缓存 */
	private static Hashtable images = new Hashtable();

	private static Random rand = new Random();

	/** 遮罩图片及其颜色 */
	private static Image shade;
	private static int shadeColor;

	public static Image loadImage(String path) {
		Image image = (Image) images.get(path);
		if (image == null) {
			try {
				image = Image.createImage(path);
			} catch (IOException e) {
				e.printStackTrace();
				return defaultImage;
			}
			images.put(path, image);
		}
		return image;
	}

	public static void clearCache() {
		images.clear();
	}

	public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
		g.drawImage(image, x, y, anchor);
	}

	public static void drawRegion(Graphics g, Image image, int sx, int sy, int w, int h, int transform,
			int x, int y, int anchor) {
		g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
	}

	/**
	 * 绘制整数，负数的负号用标记字
	 */
	public static void drawNumber(Graphics g, Image strip, boolean marked, int value, int x, int y,
			int anchor) {
		String text = String.valueOf(value);
		int[] digits = new int[text.length()];
		for (int i = 0; i < digits.length; i++) {
			char c = text.charAt(i);
			digits[i] = c == '-' ? 10 : c - '0';
		}
		drawNumbers(g, strip, marked, digits, x, y, anchor);
	}

	/**
	 * 绘制数字序列，marked表示数字图带有第11个标记字
	 */
	public static void drawNumbers(Graphics g, Image strip, boolean marked, int[] digits, int x, int y,
			int anchor) {
		int w = strip.getWidth() / (marked ? 11 : 10);
		int h = strip.getHeight();
		int total = w * digits.length;
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= total / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= total;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= h;
		}
		for (int i = 0; i < digits.length; i++) {
			g.drawRegion(strip, digits[i] * w, 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * 随机数，包含min和max
	 */
	public static int random(int min, int max) {
		return min + rand.nextInt(max - min + 1);
	}

	public static boolean isKey(int keyMask, int keys) {
		return (keyMask & keys) != 0;
	}

	/**
	 * 矩形碰撞，null不与任何矩形相交
	 */
	public static boolean intersects(int[] a, int[] b) {
		if (a == null || b == null) {
			return false;
		}
		return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
	}

	public static void fillScreen(Graphics g, int color) {
		GameContext context = GameContext.getInstance();
		g.setColor(color);
		g.fillRect(0, 0, context.getWidth(), context.getHeight());
	}

	/**
	 * 半透明遮罩，覆盖在游戏画面上
	 */
	public static void clearScreen(Graphics g, int color) {
		if (shade == null || shadeColor != color) {
			GameContext context = GameContext.getInstance();
			int[] rgb = new int[context.getWidth() * context.getHeight()];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = 0x80000000 | (color & 0xFFFFFF);
			}
			shade = Image.createRGBImage(rgb, context.getWidth(), context.getHeight(), true);
			shadeColor = color;
		}
		g.drawImage(shade, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
