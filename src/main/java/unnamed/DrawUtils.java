/*
 * Static helpers for the community screens: fixed-point image scaling and cropping, point, circle
 * and span hit tests, splitting and width-based wrapping of text, and builders that turn wrapped
 * text or paging state into list rows. drawWrapped and buildEmptyPage feed wrapText's lines into
 * an ItemContent. saveClip and restoreClip share one static slot, so a restore gives back only the
 * latest save and saves cannot nest.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public final class DrawUtils {
    private static int clipX;
    private static int clipY;
    private static int clipWidth;
    private static int clipHeight;
    private static String emptyText = "暂无数据";

    /**
     * Nearest-neighbour scaling in two passes, columns into a width × h image and then rows into
     * width × height; both sizes must be positive, since they are divisors and image sizes.
     */
    public static Image scaleImage(Image image, int width, int height) {
        int w = image.getWidth();
        int h = image.getHeight();

        // 先横向再纵向缩放，缩放时采用的方法是部分丢点

        Image scale = Image.createImage(width, h);
        Graphics wge = scale.getGraphics();
        // Source step per target column in 16.16 fixed point, starting half a step in: 100 columns
        // to 50 gives a step of 2.0 and samples source columns 1, 3, 5 and so on.
        int incrementX = (w << 16) / width;
        int accumX = (incrementX >> 1);

        for (int i = 0; i < width; i++) {
            wge.setClip(i, 0, 1, h);
            // Clipping to the one-pixel column i and shifting the image left by the sampled column
            // minus i puts exactly that source column on i.
            wge.drawImage(image, i - (accumX >> 16), 0, Graphics.TOP
                    | Graphics.LEFT);
            accumX += incrementX;
        }

        Image scale1 = Image.createImage(width, height);
        wge = scale1.getGraphics();
        int incrementY = (h << 16) / height;
        int accumY = incrementY >> 1;

        for (int i = 0; i < height; i++) {
            wge.setClip(0, i, width, 1);
            wge.drawImage(scale, 0, i - (accumY >> 16), Graphics.TOP
                    | Graphics.LEFT);
            accumY += incrementY;
        }

        return scale1;
    }

    /**
     * True only when the point (x, y) lies strictly inside the rectangle: for a 10 × 10 rectangle
     * at (0, 0), the points (0, 5) and (10, 5) both fail.
     */
    public static boolean rectsIntersect(int x, int y, int otherX,
            int otherY, int otherWidth, int otherHeight) {

        if (((x < (otherX + otherWidth))) && ((otherX < x))
                && ((y < (otherY + otherHeight))) && ((otherY < y))) {
            return true;
        }

        return false;
    }

    public static boolean inRange(int x, int range) {
        if (x >= 0 && x <= range) {
            return true;
        }
        return false;
    }
    
    //圆形条件判断
    public static boolean isInCircle(int x1, int y1, int x2, int y2) {
		  
		 
		// Compares the squared distance with 15 squared, so no root is needed; the border counts,
		// so (0, 0) and (9, 12), at 81 + 144 = 225, are inside.
		if ((((x1-x2)) * (x1-x2) + (y1-y2) * (y1-y2)) <= 15*15)
		{
		  return true;
		}
		else
		{
		  return false;
		}
		
	}

    public static final boolean isOverlap1D(int x1, int width1, int x2,
            int width2) {

        // Half-open spans: touching ends do not overlap, so x1 = 0, width1 = 10 and x2 = 10 give
        // false.
        return ((x1 < (x2 + width2)) && ((x2 < (x1 + width1))));
    }

    public static final void saveClip(Graphics g) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipWidth = g.getClipWidth();
        clipHeight = g.getClipHeight();
    }

    public static final void restoreClip(Graphics g) {
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Splits on a literal separator, keeping empty fields: "a||b" gives {"a", "", "b"}, and text
     * without the separator, even empty text, gives one element, so index 0 always exists. The
     * separator must be non-empty, or indexOf keeps returning 0 and the loop never ends.
     */
    public static String[] split(String original, String separator) {
        Vector nodes = new Vector();

        // Parse nodes into vector
        int index = original.indexOf(separator);
        while (index >= 0) {
            nodes.addElement(original.substring(0, index));
            original = original.substring(index + separator.length());
            index = original.indexOf(separator);
        }

        // Get the last node
        nodes.addElement(original);

        // Create split string array
        String[] result = new String[nodes.size()];

        if (nodes.size() > 0) {
            for (int loop = 0; loop < nodes.size(); loop++) {
                result[loop] = (String) nodes.elementAt(loop);

            }
        }

        return result;
    }

    /**
     * Greedy wrapping by summed character widths, breaking inside words where needed; null text
     * gives null and empty text an empty array.
     */
    public static String[] wrapText(String text, Font font,
            int maxWidth) {
        Vector lines = null;
        String[] result = null;

        if (text != null) {
            lines = new Vector();
            int start = 0;
            int end = 0;
            int newLine = 0;
            int width = 0;
            int i;

            while (start < text.length()) {
                // reset the value of char's width
                width = 0;
                end = 0;
                newLine = 0;

                // search for the possible end of line
                for (i = start; i < text.length(); i++) {
                    char c = text.charAt(i);

                    // newLine characters
                    if (c == '\n') {
                        // A newline ends the line and is consumed, so a final newline adds no
                        // empty line.
                        end = i;
                        newLine = i + 1;

                        break;
                    } else {
                        width += font.charWidth(c);
                    }

                    // if meet end of column/line, break
                    if (width > maxWidth) {
                        // The character that overflowed opens the next line: with maxWidth 20 and
                        // 8-pixel characters, "abcd" overflows at index 2 and gives "ab", then
                        // "cd".
                        if (width > maxWidth) {
                            // a line holds at least one character, however narrow the limit
                            end = i > start ? i : i + 1;
                            newLine = end;
                        }

                        break;
                    }
                }

                // if there have no more text, copy all remaining
                if (i == text.length()) {
                    // Reached only when the scan ran off the end without a break, so the rest of
                    // the text is the last line.
                    end = i;
                    newLine = i;
                }

                // add the substring into return list
                lines.addElement(text.substring(start, end));
                start = newLine;
            }

            result = new String[lines.size()];

            for (i = 0; i < lines.size(); i++) {
                // Trimming drops spaces left at a break and any leading spaces of the text.
                result[i] = ((String) lines.elementAt(i)).trim();
            }
        }

        return result;
    }


    
    
    
    /**
     * Null, after printing the stack trace, when the resource is missing or cannot be decoded.
     */
    public static final Image loadImage(String fileName) {
    	Image image = null;

        try {
        	
        	image = Image.createImage(fileName);        				

        } catch (Exception ex) {
            ex.printStackTrace();
        }        

        return image;
    }

    /**
     * Null when the region does not fit inside the source or creation otherwise fails.
     */
    public static Image cropImage(Image srcImage, int x, int y, int width,
            int height) {
        Image rt = null;
        try {
            rt = Image.createImage(srcImage, x, y, width, height,
                    Sprite.TRANS_NONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rt;
    }

    public static void sleep(long milllionseconds) {
        try {
            Thread.sleep(milllionseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void print(String text) {
        System.out.println(text);
    }

    /**
     * Text before the first space, the whole line when it has none, and an empty string for null
     * or empty input.
     */
    public static String firstWord(String line) {

        if (line == null || "".equals(line)) {
            return "";
        }

        int blank = line.indexOf(" ");

        if (blank < 0) {
            return line;
        }

        return line.substring(0, line.indexOf(" "));
    }

    /**
     * Text must be non-null, since wrapText returns null for null and the loop would then fail.
     */
    public static void drawWrapped(ItemContent body, String text, int wrap,
            int color) {
        String[] line = wrapText(text, Layouts.defaultFont, wrap);

        for (int i = 0, n = line.length; i < n; i++) {
            body.addText(line[i], color);
        }
    }

    /**
     * Width in units, not pixels: each character from U+4E00 to U+9FA5 counts 3 and any other 1,
     * so "ab中" gives 5.
     */
    public static int displayWidth(String text) {
        int length = text.length();
        int width = 0;

        for (int j = 0; j < length; j++) {
            char c = text.charAt(j);
            boolean chinese = c >= 0x4E00 && c <= 0x9FA5;

            width += (chinese ? 3 : 1);
        }

        return width;
    }

    /**
     * Previous-page entry past page 1, next-page entry while not on page pageCount: with 3 pages,
     * page 1 gives next only, page 3 previous only, and one page adds no footer.
     */
    public static void drawPagination(ItemMenu body, int scrollWidth,
            int pageCount,
            int currentPage) {

        // 根据分页信息为判断上一页或下一页是否需要加入到body中
        boolean first = currentPage > 1;
        boolean last = pageCount != currentPage;

        new StringBuffer("currentPage:").append(currentPage).append(" pageCount:")
                .append(pageCount).toString();

        if (currentPage <= 1) {
            first = false;
        }

        if (pageCount == currentPage) {
            last = false;
        }

        boolean[] switchability = new boolean[] { first, last };

        boolean prevable = switchability[0];
        boolean nextable = switchability[1];

        // 添加翻页按钮
        if (prevable || nextable) {
            ScrollItem footer = new ScrollItem();
            footer.flags = 1;
            footer.width = body.width;

            ItemContent content = new ItemContent();
            content.align = (byte) (scrollWidth / 40);
            content.padY = 2;
            content.padX = 2;
            content.font = Layouts.defaultFont;
            content.selectable = false;
            footer.attachContent(content);
            content.setText("", content.font);

            if (prevable) {
                content.addLeftItem("上一页");
                content.texts.addElement(content.items.lastElement());
            } else {
                content.addLeftItem("");
            }

            if (nextable) {
                content.addAction("下一页", 0x59a9de);
                content.texts.addElement(content.items.lastElement());
            }

            footer.attachContent(content);
            body.addItem(footer);
            footer.attachContent(content);
        }
    }

    public static void openUrl(MIDlet midlet, String url) {

        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String[] splitUrl(String url) {
        String head = "http://";

        if (url.startsWith(head)) {
            String urlext = url.substring(head.length());
            if (urlext.indexOf('/') < 0) {
                urlext += "/";
            }
            String endpoint = urlext.substring(0, urlext.indexOf('/'));
            String path = urlext.substring(urlext.indexOf('/'));
            System.out.println(endpoint);
            System.out.println(path);

            return new String[] { endpoint, path };
        }
        return null;
    }

    /**
     * True when any listed ASCII or CJK punctuation mark or space occurs, so "名字" gives false and
     * "a b" true.
     */
    public static boolean containsSpecialChar(String string) {
        char[] specials = new char[] { 12288, ' ', '&', '~', '!', '@', '#', '$', '%', '^',
                '&', '*', '(', ')', '_', '=', '+', '`', '-', '{', '}', '[', ']',
                ';', ':', '\"', '|', '>', '<', '.', '/', '?', '。', '！', '？',
                '，', '《', '》', '、', '：', '；', '‘', '“', '【', '】', '（', '）', };

        for (int i = 0, len = specials.length; i < len; i++) {
            if (string.indexOf(specials[i]) != -1) {
                return true;
            }
        }

        return false;
    }

    /**
     * One non-selectable row holding emptyText, wrapped to the content's width.
     */
    public static ScrollItem buildEmptyPage(int screenWidth, byte align) {
        ScrollItem empty = new ScrollItem();
        empty.flags = 2;
        empty.width = screenWidth;

        ItemContent body = new ItemContent();
        body.align = align;
        body.padY = 2;
        body.padX = 2;
        body.font = Layouts.defaultFont;
        body.selectable = false;
        empty.attachContent(body);

        DrawUtils.drawWrapped(body, emptyText,
                body.width, 0);

        empty.attachContent(body);

        return empty;
    }
}
