/*
 * A platform font in one colour. drawString aligns on x by align: 0 left, 1 right, 2 centre; the
 * six-argument form draws the shadow font one pixel down and right first.
 */
package nro;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wraps one platform font with one fixed RGB colour, and the static instances are the shared fonts
 * the game draws its text with. Each drawString sets this font and colour on the frame's Graphics
 * before drawing, so whatever an earlier draw left set there does not carry over. getWidth,
 * getHeight and splitFontArray measure with the same font that drawString uses. As a result, lines
 * that splitFontArray wraps to a width draw within that width.
 */
public final class mFont {

    /**
     * Three platform fonts are made once and shared, so instances with the same size and style
     * differ only in colour.
     */
    private static final Font SMALL = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final Font SMALL_BOLD = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static final Font MEDIUM_BOLD = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    public static mFont tahoma_8b = new mFont(MEDIUM_BOLD, 0xffffff);
    public static mFont tahoma_7b_white = new mFont(SMALL_BOLD, 0xffffff);
    public static mFont tahoma_7b_dark = new mFont(SMALL_BOLD, 0x3a2a0a);
    public static mFont tahoma_7b_yellow = new mFont(SMALL_BOLD, 0xffe000);
    public static mFont tahoma_7b_red = new mFont(SMALL_BOLD, 0xff3030);
    public static mFont tahoma_7_yellow = new mFont(SMALL, 0xffe000);
    public static mFont tahoma_7_grey = new mFont(SMALL, 0x8c8c8c);
    public static mFont tahoma_7_blue = new mFont(SMALL, 0x3c8cff);
    public static mFont tahoma_7_red = new mFont(SMALL, 0xff3030);
    public static mFont tahoma_7_white = new mFont(SMALL, 0xffffff);

    private final Font font;
    private final int color;

    private mFont(Font font, int color) {
        this.font = font;
        this.color = color;
    }

    public final void drawString(mGraphics g, String s, int x, int y, int align) {
        // Null text returns before the Graphics is touched, so neither its font nor its colour
        // changes.
        if (s == null) {
            return;
        }
        Graphics gr = g.graphics;
        gr.setFont(font);
        gr.setColor(color);
        // y is the top of the text; any align other than 1 or 2 falls through to LEFT, so align 7
        // draws as left-aligned.
        gr.drawString(s, x, y, Graphics.TOP | (align == 1 ? Graphics.RIGHT : align == 2 ? Graphics.HCENTER : Graphics.LEFT));
    }

    public final void drawString(mGraphics g, String s, int x, int y, int align, mFont shadow) {
        // The shadow is drawn first in its own colour so this font's text lies over it, and shadow
        // must not be null.
        shadow.drawString(g, s, x + 1, y + 1, align);
        drawString(g, s, x, y, align);
    }

    public final int getWidth(String s) {
        return font.stringWidth(s);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    /**
     * Breaks the text into lines no wider than width, at spaces where it can and at line breaks
     * always; a word wider than the line stands alone on its line.
     */
    public final String[] splitFontArray(String s, int width) {
        MyVector lines = new MyVector("lines");
        int start = 0;
        // Using <= instead of < lets text ending in a line break give one last empty line: "a\n"
        // becomes ["a", ""], and "" becomes [""].
        while (start <= s.length()) {
            int nl = s.indexOf('\n', start);
            String para = s.substring(start, nl < 0 ? s.length() : nl);
            String line = "";
            int i = 0;
            while (i < para.length()) {
                // Two spaces in a row give an empty word, which is joined with a space, so "a  b"
                // keeps both spaces when it fits.
                int sp = para.indexOf(' ', i);
                String word = para.substring(i, sp < 0 ? para.length() : sp);
                String next = line.length() == 0 ? word : line + " " + word;
                // A break happens only when the line already holds a word, so the first word of a
                // line is kept however wide it is. For example, if "ab cd" fits the width and "ab
                // cd ef" does not, the result is "ab cd" then "ef".
                if (line.length() > 0 && font.stringWidth(next) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = next;
                }
                // Skips past the space just used; with no space left, it ends this paragraph's
                // loop.
                i = sp < 0 ? para.length() : sp + 1;
            }
            // Each paragraph adds at least one line, even an empty one.
            lines.addElement(line);
            if (nl < 0) {
                break;
            }
            start = nl + 1;
        }
        String[] r = new String[lines.size()];
        lines.copyInto(r);
        return r;
    }
}
