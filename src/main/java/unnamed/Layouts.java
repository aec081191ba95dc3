/*
 * Shared fonts and spacing, all computed once in the static initializer. rowHeight is derived from
 * the large font's height plus fixed padding and a line spacing that shrinks on short screens. The
 * hit-test helpers check the current pointer position with DrawUtils.rectsIntersect.
 */
package unnamed;

import javax.microedition.lcdui.Font;

import core.GameCanvas;

// 外观数据：字体、颜色方案、间距等
public final class Layouts {
	private static char sampleChar = '\u6ed5';

	public static final Font smallFont = Font.getFont(0, 0, 8);
	public static final Font mediumFont = Font.getFont(0, 0, 0);
	public static final Font largeFont = Font.getFont(0, 0, 16);
	private static Font cachedFont;
	public static final Font defaultFont;
	public static byte lineSpacing;
	public static byte padding;
	/**
	 * For example, a large font 20 pixels high gives 5 + 20 + 10 = 35 on screens at least 240
	 * tall, or 27 when lineSpacing drops to 2.
	 */
	public static final byte rowHeight;
	static {
		Font.getFont(0, 1, 8);
		Font.getFont(0, 1, 16);
		mediumFont.charWidth(sampleChar);
		largeFont.charWidth(sampleChar);
		largeFont.getHeight();
		cachedFont = largeFont;
		defaultFont = mediumFont;
		int[] colorScheme1 = { 1197672, 2171169, 9157837, 12933246 };
		int[] colorScheme2 = { 14086142, 13027014, 14873594, 16573678 };
		int[] colorScheme3 = { 1730198, 5197647, 7325942, 15164039 };
		int[] colorScheme4 = { 7390199, 9605778, 12642815, 16485804 };
		int[] colorScheme5 = { 12049393, 16692513, 16773577, 16639983 };
		int[] colorScheme6 = { 8535, 0, 8535, 7929894 };
		int[] colorScheme7 = { 10868211, 10066329, 8535, 7929894 };
		int[] colorScheme8 = { 3113913, 6447714, 2396354, 10168646 };

		lineSpacing = 10;
		padding = 4;
		// GameCanvas.height is read when this class first loads. If no canvas has been built by
		// then it is still 0, and the short-screen spacing is used.
		if (GameCanvas.height < 240) {
			lineSpacing = 2;
		}
		rowHeight = (byte) ((byte) (5 + cachedFont.getHeight()) + lineSpacing);
	}

	public static boolean hitTest() {
		return DrawUtils.rectsIntersect(GameCanvas.pointerX, GameCanvas.pointerY, 0, 0, 0, 0);
	}

	public static boolean hitTestAt() {
		return DrawUtils.rectsIntersect(GameCanvas.pointerX, GameCanvas.pointerY, 0, 0, 0, 0);
	}
}
