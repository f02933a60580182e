/*
 * Draws a text menu or paged text over an optional background, and turns key presses into
 * MenuListener.onAction(title, text) calls. reset() clears the items and options. Callers then add
 * strings to items directly or through addWrappedText. paint() draws either the whole list or the
 * page that holds the selection, through drawItems. handleKey moves the selection or reports an
 * item or soft-key text; in editMode both paint and keys switch to a three-letter name entry.
 * Fonts, background, extraOffset and lineSpacing are static, so every instance shares them, and
 * the selection pulse state carries over between paints.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuScreen implements GameTexts, CommandListener {

    /**
     * Shared image drawn at the origin behind every menu while backgroundEnabled is set; nothing
     * is drawn when it is null.
     */
    public static SpriteSheet background = null;
    /**
     * Menu lines as Strings; drawItems and handleKey cast each element to String.
     */
    public Vector items = new Vector();
    public String title;
    public int centerY;
    public int centerX;
    public int screenHeight;
    public boolean backgroundEnabled;
    public boolean showTitle;
    public boolean editMode;
    /**
     * The seven text colours the selected item steps through, moving back and forth over indexes
     * 0 to 6.
     */
    public static final int[] pulseColors = {7838738, 8891426, 9944114, 10996802, 12049490, 13102178, 14154866};
    /**
     * Position in pulseColors and its direction; drawItems advances them each time it draws the
     * selected item, so the colour steps once per paint.
     */
    private int pulseIndex = 0;
    private boolean pulseUp = true;
    public int selected;
    public static int counter = 0;
    /**
     * Selection that reset restores when the new title is the very String object " ".
     */
    public int lastSelected = 0;
    public int scrollOffset;
    /**
     * Left-aligns items at x = 4 with a TOP|LEFT anchor instead of centring them, and shifts the
     * list down by 5 + extraOffset unless fixedOffset is set.
     */
    public boolean compact;
    public boolean fixedOffset;
    public boolean largeText;
    public boolean titleAtTop;
    public boolean animating;
    /**
     * Per-item x position and step for the slide-in; startAnimation allocates them, reset clears
     * them, and both are indexed by item index.
     */
    private int[] itemX;
    private int[] itemSpeed;
    /**
     * Items that have reached their target; the animation ends when this reaches items.size().
     * Only reset sets it back to 0.
     */
    private int landedCount;
    private boolean showRightKey;
    private boolean showLeftKey;
    /**
     * Besides wrapping the selection, this flag decides whether any item is highlighted, whether
     * UP/DOWN step by one item or by a page, and what FIRE reports.
     */
    public boolean wrapAround;
    
    /**
     * When set, the right soft keys report GameUtil.text(21) before showRightKey is checked.
     */
    public boolean allowAction;
    /**
     * The font arguments are MIDP constants: face 64 is FACE_PROPORTIONAL, style 1 is bold and 0
     * plain, size 8 is SIZE_SMALL and 0 is SIZE_MEDIUM.
     */
    public static Font largeFont = Font.getFont(64, 1, 8);
    public static Font smallFont = Font.getFont(64, 0, 0);
    public static Font mainFont = Font.getFont(64, 1, 0);

    public static int extraOffset = 0;
    
    /**
     * Extra pixels added to every line height, both in layout and in drawing.
     */
    public static int lineSpacing = 0;
    public Canvas canvas;
    
    /**
     * Width of "G" in mainFont, measured once; name entry uses it for the arrow size and the
     * column spacing.
     */
    public int letterWidth;
    public MenuListener listener;
    /**
     * Set only by computeLayout. paint reads visibleLines as the last call left it, whether that
     * call came from handleKey, addWrappedText or paint's own paged branch.
     */
    private int visibleLines;
    private int linesPerPage;
    
    /**
     * Three characters edited in name entry; reset starts them again at "AAA".
     */
    public char[] letters;
    /**
     * Column being edited; LEFT and RIGHT move it through GameUtil.wrap with 3.
     */
    public int letterIndex;
    
    public int spare;

    public MenuScreen(MenuListener menuListener, Canvas menuCanvas) {
        this.letterWidth = mainFont.stringWidth("G");
        this.letterIndex = 0;
        this.spare = 0;
        this.allowAction = false;
        this.canvas = menuCanvas;
        this.listener = menuListener;
    }

    public void reset(String menuTitle) {
        this.title = menuTitle;
        this.items.removeAllElements();
        // == compares references, so only the literal " " object restores lastSelected; any other
        // title starts at the first item.
        if (this.title == " ") {
            this.selected = this.lastSelected;
        } else {
            this.selected = 0;
        }
        this.showTitle = false;
        this.largeText = false;
        this.compact = false;
        this.titleAtTop = false;
        this.fixedOffset = false;
        // The animation arrays are dropped here, so startAnimation has to be called after the
        // items are added.
        this.animating = false;
        this.itemX = null;
        this.itemSpeed = null;
        this.landedCount = 0;
        this.scrollOffset = 0;
        this.wrapAround = true;
        setShowLeftKey(false);
        setShowRightKey(false);
        this.centerX = GameUtil.screenWidth / 2;
        this.centerY = GameUtil.screenHeight / 2;
        this.screenHeight = GameUtil.screenHeight;
        this.backgroundEnabled = true;
        this.editMode = false;
        // newLetters returns a new array each time, so a previous name entry is not carried over.
        this.letters = newLetters();
    }

    /**
     * Needs at least one item, because the longest length starts from element 0.
     */
    public void startAnimation() {
        this.animating = true;
        this.itemX = new int[this.items.size()];
        this.itemSpeed = new int[this.items.size()];
        int longestLength = ((String) this.items.elementAt(0)).length();
        for (int i = 1; i < this.items.size(); i++) {
            String currentItem = (String) this.items.elementAt(i);
            if (currentItem.length() > longestLength) {
                longestLength = currentItem.length();
            }
        }
        for (int i = 0; i < this.items.size(); i++) {
            // Each item starts off-screen to the left by the longest item's length times the width
            // of 'O', and each later item 10 px further, so they arrive one after another. For
            // example, 8 chars at 7 px put item 0 at -56 and item 2 at -76.
            this.itemX[i] = (-(longestLength * mainFont.charWidth('O'))) - (i * 10);
            this.itemSpeed[i] = 3;
        }
    }

    public void animate() {
        for (int index = 0; index < this.items.size(); index++) {
            // The target is the x the static layout uses: centerX, or 4 when compact.
            int animateTargetX = this.centerX;
            if (this.compact) {
                animateTargetX = 4;
            }
            if (this.itemX[index] < animateTargetX) {
                this.itemX[index] = this.itemX[index] + this.itemSpeed[index];
                // Within 6 px of the target the step shrinks by one per call, down to 1. For
                // example, with target 120, x 112 and step 3: 115 (step 2), 117 (step 1), 118,
                // 119, then 120 lands.
                if (this.itemX[index] > animateTargetX - 6) {
                    this.itemSpeed[index] = this.itemSpeed[index] - 1;
                    if (this.itemSpeed[index] < 1) {
                        this.itemSpeed[index] = 1;
                    }
                }
                // Once clamped to the target, the item fails the < test from then on, so
                // landedCount counts it only once.
                if (this.itemX[index] >= animateTargetX) {
                    this.itemX[index] = animateTargetX;
                    this.landedCount++;
                }
            }
        }
        // drawItems calls animate once per item it draws, so a frame with n drawn items moves each
        // item that has not landed n steps.
        if (this.landedCount >= this.items.size()) {
            this.animating = false;
        }
    }

    public void drawBackground(Graphics g) {
        if (background != null) {
            background.drawImage(g, 0, 0);
        }
    }

    private void computeLayout() {
        if (!this.largeText) {
            // A line is the mainFont height minus 3 plus lineSpacing. For example, a 320 px
            // screen, an 18 px font and no spacing give 320 / 15 = 21 lines.
            this.visibleLines = this.screenHeight / ((mainFont.getHeight() - 3) + lineSpacing);
        } else {
            // Large text keeps three lines at the mainFont line height and fills the rest with
            // largeFont lines.
            this.visibleLines = ((this.screenHeight - (3 * ((mainFont.getHeight() - 3) + lineSpacing))) / largeFont.getHeight()) + 3;
        }
        // Two lines are held back for the up and down arrows of a paged list, and one more for a
        // shown title. So 21 visible lines give 19 per page, or 18 with a title.
        this.linesPerPage = this.visibleLines - 2;
        if (this.showTitle) {
            this.linesPerPage--;
        }
    }

    /**
     * Draws items startIndex to endIndex, lineHeight apart. showArrows selects the paged layout,
     * and drawUpArrow/drawDownArrow decide whether each arrow gets the highlight colour or colour
     * 0.
     */
    public void drawItems(Graphics g, int startIndex, int endIndex, int lineHeight, boolean showArrows, boolean drawUpArrow, boolean drawDownArrow) {
        boolean isSelected;
        int textColor;
        int shadowColor;
        if (this.backgroundEnabled) {
            drawBackground(g);
        }
        g.setFont(mainFont);
        // Centres endIndex + 1 lines on centerY. For example, centerY 160 and five 15 px items
        // start at 160 - 37 = 123. The paged branch below replaces this start.
        int drawY = this.centerY - (((endIndex + 1) * lineHeight) / 2);
        // The matching translate at the end must undo this, because paint goes on to draw the
        // soft-key labels with the same Graphics.
        if (this.compact && !this.fixedOffset) {
            g.translate(0, 5 + extraOffset);
        }
        if (this.showTitle) {
            int titleDrawY = drawY - lineHeight;
            if (this.titleAtTop) {
                titleDrawY = 6;
            }
            // The title sits one line above the first item, or at y = 6 with titleAtTop, centred
            // with TOP|HCENTER (17).
            drawText(g, this.title, this.centerX, titleDrawY, 14548872, 0, 17);
            if (this.titleAtTop) {
                drawY = this.centerY - (((endIndex + 1) * lineHeight) / 2);
            }
        }
        int upArrowColor = 0;
        int upArrowShadow = 0;
        if (showArrows) {
            // a paged list starts at the top, below the up arrow
            int arrowY = lineHeight + 3 + lineSpacing;
            if (drawUpArrow) {
                upArrowColor = 10083737;
                upArrowShadow = 0;
            }
            drawUpArrow(g, this.centerX, arrowY + smallFont.getHeight(), 8, 4, upArrowColor, upArrowShadow);
            drawY = arrowY + lineHeight;
        }
        // Bottom line of the screen; the down arrow of a paged list goes there.
        int lastY = GameUtil.screenHeight - mainFont.getHeight();
        for (int index = startIndex; index <= endIndex; index++) {
            // With wrapAround off no item is highlighted, so paged text draws every line in the
            // plain colours.
            if (this.selected == index && this.wrapAround) {
                isSelected = true;
            } else {
                isSelected = false;
            }
            if (isSelected) {
                shadowColor = 945673;
                // The colour is read before the index steps, so each end is shown twice: 5, 6, 6,
                // 5, and likewise 1, 0, 0, 1.
                textColor = pulseColors[this.pulseIndex];
                if (this.pulseUp) {
                    this.pulseIndex++;
                } else {
                    this.pulseIndex--;
                }
                if (this.pulseIndex > 6) {
                    this.pulseUp = false;
                    this.pulseIndex = 6;
                } else if (this.pulseIndex < 0) {
                    this.pulseUp = true;
                    this.pulseIndex = 0;
                }
            } else {
                shadowColor = 3098369;
                textColor = 14016680;
            }
            if (this.largeText) {
                // Once set, largeFont stays on the Graphics for the remaining items.
                g.setFont(largeFont);
            }
            if (!this.animating) {
                int drawX = this.centerX;
                int textAnchor = 17;
                if (this.compact) {
                    drawX = 4;
                    textAnchor = 20;
                }
                drawText(g, (String) this.items.elementAt(index), drawX, drawY, textColor, shadowColor, textAnchor);
            } else {
                animate();
                int textAnchor = 17;
                if (this.compact) {
                    textAnchor = 20;
                }
                // Uses itemX from the animate call just above, so this item may already have moved
                // in this frame.
                drawText(g, (String) this.items.elementAt(index), this.itemX[index], drawY, textColor, shadowColor, textAnchor);
            }
            drawY += lineHeight;
        }
        if (showArrows) {
            int downArrowColor = 0;
            int downArrowShadow = 0;
            if (drawDownArrow) {
                downArrowColor = 10083737;
                downArrowShadow = 0;
            }
            drawDownArrow(g, this.centerX, smallFont.getHeight() + lastY, 8, 4, downArrowColor, downArrowShadow);
        }
        if (this.compact && !this.fixedOffset) {
            g.translate(0, -(5 + extraOffset));
        }
    }

    public void paint(Graphics g) {
        int savedClipX = g.getClipX();
        int savedClipY = g.getClipY();
        int savedClipW = g.getClipWidth();
        int savedClipH = g.getClipHeight();
        g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
        // Nothing of the menu is drawn while GameCanvas.lastState is 16; the soft-key labels below
        // are still drawn.
        if (GameCanvas.lastState != 16) {
            if (this.editMode) {
                drawNameEntry(g);
            } else {
                int menuItemCount = this.items.size();
                if (this.showTitle) {
                    menuItemCount++;
                }
                int lineHeight = (mainFont.getHeight() - 3) + lineSpacing;
                // The title counts as a line. visibleLines here is whatever the last computeLayout
                // call produced.
                if (this.visibleLines >= menuItemCount) {
                    drawItems(g, 0, this.items.size() - 1, lineHeight, false, false, false);
                } else {
                    computeLayout();
                    // Pages hold linesPerPage items each. For example, with 10 per page and 25
                    // items, selected 13 gives page 1, items 10 to 19, with both arrows
                    // highlighted. Selected 22 gives items 20 to 24, with only the up arrow
                    // highlighted.
                    int page = this.selected / this.linesPerPage;
                    int startIndex = page * this.linesPerPage;
                    int endIndex = ((page + 1) * this.linesPerPage) - 1;
                    if (endIndex >= this.items.size()) {
                        endIndex = this.items.size() - 1;
                    }
                    drawItems(g, startIndex, endIndex, lineHeight, true, page > 0, endIndex != this.items.size() - 1);
                }
            }
        }
        // The clip is restored, then set to the full screen so the labels in the bottom corners
        // are not cut off, and restored once more at the end.
        g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        g.setFont(smallFont);
        int savedColor = g.getColor();
        if (this.showLeftKey) {
            // The left label is anchored BOTTOM|LEFT (36) and the right one BOTTOM|RIGHT (40), one
            // pixel in from the corners.
            drawText(g, GameUtil.text(10), 1, GameUtil.screenHeight - 1, 14548872, 0, 36);
        }
        if (this.showRightKey) {
            drawText(g, GameUtil.text(11), GameUtil.screenWidth - 1, GameUtil.screenHeight - 1, 14548872, 0, 40);
        }
        g.setFont(mainFont);
        // The font is left at mainFont; only the colour is restored.
        g.setColor(savedColor);
        g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
    }

    public void onKeyReleased(int gameAction, int keyCode) {
    }

    /**
     * gameAction is the key's game action (up, down, fire). keyCode is the raw code: -6 acts as
     * the left soft key, -7 and -11 as the right.
     */
    public void handleKey(int gameAction, int keyCode) {
        if (this.editMode) {
            handleNameKey(keyCode, gameAction);
            return;
        }
        // Refreshes linesPerPage, so a page step without wrapping matches the page that paint will
        // draw.
        computeLayout();
        if (gameAction == Canvas.UP) {
            if (this.wrapAround) {
                this.selected--;
            } else {
                // Without wrapping, UP jumps a whole page and clamps at 0. For example, with 10
                // per page, selected 4 goes to -6 and then to 0.
                this.selected -= this.linesPerPage;
            }
            if (this.selected < 0) {
                if (this.wrapAround) {
                    this.selected = this.items.size() - 1;
                    return;
                } else {
                    this.selected = 0;
                    return;
                }
            }
            return;
        } else if (gameAction == Canvas.DOWN) {
            if (this.wrapAround) {
                this.selected++;
            } else {
                // DOWN mirrors this: it clamps at the last item, or returns to 0 past the end when
                // wrapping.
                this.selected += this.linesPerPage;
            }
            if (this.selected >= this.items.size()) {
                if (this.wrapAround) {
                    this.selected = 0;
                    return;
                } else {
                    this.selected = this.items.size() - 1;
                    return;
                }
            }
            return;
        } else if (gameAction == Canvas.FIRE || (keyCode == -6 && this.showLeftKey)) {
            if (this.wrapAround) {
                // The item is compared by reference, so choosing the item that is the same String
                // as text(11) leaves lastSelected unchanged.
                if (this.title == " " && ((String) this.items.elementAt(this.selected)) != GameUtil.text(11)) {
                    this.lastSelected = this.selected;
                }
                this.listener.onAction(this.title, (String) this.items.elementAt(this.selected));
            } else if (!this.wrapAround && this.showLeftKey) {
                this.listener.onAction(this.title, GameUtil.text(10));
                if (this.title == " ") {
                    this.lastSelected = this.selected;
                }
            }
        } else if ((keyCode == -7 || keyCode == -11) && this.allowAction) {
            this.listener.onAction(this.title, GameUtil.text(21));
        } else if (keyCode == -7 || keyCode == -11) {
            if (this.showRightKey) {
                this.listener.onAction(this.title, GameUtil.text(11));
                // The selection is kept for the titles " " and text(15), both matched by
                // reference.
                if (this.title == " " || this.title == GameUtil.text(15)) {
                    this.lastSelected = this.selected;
                }
            }
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.BACK) {
            // 12 matches none of UP, DOWN or FIRE, so the key code alone picks the branch: BACK
            // acts as the right soft key and OK as the left. In editMode both go to handleNameKey,
            // where only -6 does anything: it submits the letters.
            handleKey(12, -7);
        } else if (command.getCommandType() == Command.OK) {
            handleKey(12, -6);
        } else {
            // Any other command reports its own label as the action.
            this.listener.onAction(this.title, command.getLabel());
        }
    }

    public void setShowRightKey(boolean showRight) {
        this.showRightKey = showRight;
    }

    public void setShowLeftKey(boolean showLeft) {
        this.showLeftKey = showLeft;
    }

    public void setAllowAction(boolean allow) {
        this.allowAction = allow;
    }

    public void setPlaying(boolean playing) {
    }

    /**
     * Splits rawText into lines no wider than the screen and appends them to items, with '\n' as a
     * line break and '\t' as a page break.
     */
    public void addWrappedText(String rawText, Font textFont) {
        StringBuffer buffer = new StringBuffer();
        boolean wasLargeText = this.largeText;
        if (textFont == largeFont) {
            this.largeText = true;
        } else {
            this.largeText = false;
        }
        // linesPerPage is computed as if largeText matched textFont, then the flag is put back, so
        // page padding uses this font's page size.
        computeLayout();
        this.largeText = wasLargeText;
        int charIndex = 0;
        while (true) {
            if (charIndex >= rawText.length()) {
                break;
            }
            char currentChar = rawText.charAt(charIndex);
            if (currentChar == '\n') {
                // At the start of a page, an empty line is dropped when the item before it is also
                // empty. For example, a newline right after a tab's padding does not open the next
                // page with a blank line.
                if (this.items.size() % this.linesPerPage == 0) {
                    if (buffer.toString().length() != 0 || this.items.isEmpty() || !"".equals(this.items.elementAt(this.items.size() - 1))) {
                        this.items.addElement(buffer.toString());
                        buffer.setLength(0);
                    }
                } else {
                    this.items.addElement(buffer.toString());
                    buffer.setLength(0);
                }
            } else if (currentChar == '\t') {
                // a tab fills the rest of the page with empty lines
                this.items.addElement(buffer.toString());
                buffer.setLength(0);
                // For example, 13 per page and 5 items pad 13 - 5 = 8 empty items, up to 13.
                int pageIndex = this.items.size();
                // When the flushed line ends a page exactly, no padding is added.
                if (pageIndex % this.linesPerPage != 0) {
                    int emptyLines = this.linesPerPage - (pageIndex % this.linesPerPage);
                    for (int k = 0; k < emptyLines; k++) {
                        this.items.addElement(buffer.toString());
                    }
                }
            } else {
                buffer.append(currentChar);
                // The width counts one extra pixel for each gap between characters, so "Hi" at 12
                // px measures 12 + 2 - 1 = 13. With largeText, only largeFont's width is used.
                int lineWidth = (textFont.stringWidth(buffer.toString()) + buffer.toString().length()) - 1;
                if (this.largeText) {
                    lineWidth = largeFont.stringWidth(buffer.toString());
                }
                // Reaching exactly the screen width already wraps.
                if (lineWidth >= GameUtil.screenWidth) {
                    // step back to the last break character and re-read from there
                    int wrapSteps = 0;
                    // Looks for a space, tab, newline, '.', ',' or ':' before the last char. The
                    // break char stays at the end of the line. For example, "go on" overflowing at
                    // 'n' emits "go " and resumes at 'o'. A word with none is cut before the last
                    // char.
                    while (true) {
                        wrapSteps++;
                        if (wrapSteps >= buffer.length()) {
                            wrapSteps = 1;
                            break;
                        }
                        char wrapChar = buffer.charAt((buffer.length() - 1) - wrapSteps);
                        if (wrapChar == ' ' || wrapChar == '\n' || wrapChar == '\t') {
                            break;
                        } else if (wrapChar == '.' || wrapChar == ',' || wrapChar == ':') {
                            break;
                        }
                    }
                    buffer.setLength(buffer.length() - wrapSteps);
                    this.items.addElement(buffer.toString());
                    buffer.setLength(0);
                    // charIndex steps back by wrapSteps and the ++ below moves it one forward, so
                    // the next char read is the first one taken off this line.
                    charIndex -= wrapSteps;
                }
            }
            charIndex++;
        }
        // Text left over after the last char becomes the final item; an empty remainder adds
        // nothing.
        if (buffer.length() > 0) {
            this.items.addElement(buffer.toString());
        }
    }

    /**
     * Draws the shadow one pixel right and down in shadowColor, then the text in textColor on
     * top.
     */
    public static void drawText(Graphics g, String text, int px, int py, int textColor, int shadowColor, int anchor) {
        g.setColor(shadowColor);
        g.drawString(text, px + 1, py + 1, anchor);
        g.setColor(textColor);
        g.drawString(text, px, py, anchor);
    }

    public static char[] newLetters() {
        char[] letters = new char[3];
        for (int i = 0; i < 3; i++) {
            letters[i] = 'A';
        }
        return letters;
    }

    public void drawNameEntry(Graphics g) {
        int shadowColor;
        int textColor;
        g.setFont(mainFont);
        // Columns are 1.5 letter widths apart, and the translate centres the three on centerX. For
        // example, letterWidth 10 gives spacing 15 and columns at centerX - 15, centerX and
        // centerX + 15, all starting two font heights below centerY.
        int letterSpacing = (this.letterWidth * 3) / 2;
        if (this.backgroundEnabled) {
            drawBackground(g);
        }
        int arrowColor = 14548872;
        int arrowShadow = 0;
        g.translate(this.centerX - (((3 - 1) * letterSpacing) / 2), this.centerY + (2 * mainFont.getHeight()));
        for (int i = 0; i < 3; i++) {
            if (this.letterIndex == i) {
                arrowShadow = 11468800;
                arrowColor = 16768196;
            } else {
                arrowShadow = 0;
                arrowColor = 16777215;
            }
            drawUpArrow(g, i * letterSpacing, 0, this.letterWidth, this.letterWidth, arrowColor, arrowShadow);
            drawDownArrow(g, i * letterSpacing, 2 * mainFont.getHeight(), this.letterWidth, this.letterWidth, arrowColor, arrowShadow);
            if (this.letterIndex == i) {
                shadowColor = 11468800;
                textColor = 16768196;
            } else {
                shadowColor = 0;
                textColor = 16777215;
            }
            // Each letter is drawn bottom-centred (33, BOTTOM|HCENTER) one font height down,
            // between the up arrow at 0 and the down arrow at two font heights.
            drawText(g, String.valueOf(this.letters[i]), i * letterSpacing, mainFont.getHeight(), textColor, shadowColor, 33);
        }
        // Translation returns to the origin, not to whatever it was before this call.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    public void handleNameKey(int keyCode, int gameAction) {
        if (keyCode == -6) {
            // -6 submits all three letters as one String, spaces included.
            this.listener.onAction(this.title, String.valueOf(this.letters));
        } else if (gameAction == Canvas.LEFT) {
            this.letterIndex = GameUtil.wrap(this.letterIndex - 1, 3);
        } else if (gameAction == Canvas.RIGHT) {
            this.letterIndex = GameUtil.wrap(this.letterIndex + 1, 3);
        } else if (gameAction == Canvas.DOWN) {
            // DOWN steps forward from A to Z, then to a space, then back to A; UP runs the same
            // 27-value cycle backwards.
            if (this.letters[this.letterIndex] == 'Z') {
                this.letters[this.letterIndex] = ' ';
            } else if (this.letters[this.letterIndex] == ' ') {
                this.letters[this.letterIndex] = 'A';
            } else {
                this.letters[this.letterIndex]++;
            }
        } else if (gameAction == Canvas.UP) {
            if (this.letters[this.letterIndex] == 'A') {
                this.letters[this.letterIndex] = ' ';
            } else if (this.letters[this.letterIndex] == ' ') {
                this.letters[this.letterIndex] = 'Z';
            } else {
                this.letters[this.letterIndex]--;
            }
        }
    }

    public void drawUpArrow(Graphics g, int x, int y, int w, int h, int color, int shadowColor) {
        // Draws a chevron centred half a mainFont height above y: apex at (x, mid - h/2), arms out
        // to x ± w/2 at mid + h/2. The shadow copy, one pixel right and down, is drawn first. For
        // example, y 100, font 18, w 8, h 4 give apex (x, 89) and arm ends at (x - 4, 93) and (x +
        // 4, 93).
        int textHeight = y - (mainFont.getHeight() / 2);
        g.setColor(shadowColor);
        g.drawLine(x + 1, (textHeight + 1) - (h / 2), x + 1 + (w / 2), textHeight + 1 + (h / 2));
        g.drawLine(x + 1, (textHeight + 1) - (h / 2), (x + 1) - (w / 2), textHeight + 1 + (h / 2));
        g.setColor(color);
        g.drawLine(x, textHeight - (h / 2), x + (w / 2), textHeight + (h / 2));
        g.drawLine(x, textHeight - (h / 2), x - (w / 2), textHeight + (h / 2));
    }

    public void drawDownArrow(Graphics g, int x, int y, int w, int h, int color, int shadowColor) {
        // Same geometry flipped vertically: the arm ends sit at mid - h/2 and the apex at (x, mid
        // + h/2).
        int textHeight = y - (mainFont.getHeight() / 2);
        g.setColor(shadowColor);
        g.drawLine(x + (w / 2) + 1, (textHeight - (h / 2)) + 1, x + 1, textHeight + (h / 2) + 1);
        g.drawLine((x - (w / 2)) + 1, (textHeight - (h / 2)) + 1, x + 1, textHeight + (h / 2) + 1);
        g.setColor(color);
        g.drawLine(x + (w / 2), textHeight - (h / 2), x, textHeight + (h / 2));
        g.drawLine(x - (w / 2), textHeight - (h / 2), x, textHeight + (h / 2));
    }

}
