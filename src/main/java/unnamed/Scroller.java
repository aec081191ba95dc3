/*
 * Scroll arithmetic shared by the scrolling widgets. scroll moves pos by delta and clamps it to
 * limit, the bound on the side it moves to (scrollMin going up, scrollMax going down), and to the
 * range 0 .. content - view. Content that fits in the view does not scroll: the result is 0.
 */
package unnamed;

// 滚动计算
public final class Scroller {
	private Scroller() {
	}

	public static int scroll(int limit, int pos, int delta, int view, int content) {
		if (content <= view) {
			return 0;
		}
		pos += delta;
		if (delta < 0 ? pos < limit : pos > limit) {
			pos = limit;
		}
		if (pos > content - view) {
			pos = content - view;
		}
		if (pos < 0) {
			pos = 0;
		}
		return pos;
	}
}
