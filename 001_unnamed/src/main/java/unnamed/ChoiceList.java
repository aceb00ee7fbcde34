/*
 * A scrolling list drawn on a canvas panel that implements the Choice interface over two parallel
 * Vectors of row texts and row images. paintBody fills the background, draws the rows starting at
 * topIndex, adds a scrollbar when the rows outnumber what fits, and draws the selected row last on
 * a highlight. onKeyPressed moves the selection with wrap-around and shifts topIndex to keep it in
 * view. It uses the visibleCount left by the most recent paint, so scrolling follows the last
 * drawn layout.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// This is a canvas-style list.
public class ChoiceList extends Panel implements Choice {
    /**
     * selected is the chosen row index, topIndex the first row drawn, and visibleCount how many
     * rows fit at the last paint; key handling reads visibleCount, which stays 0 until paintBody
     * has run on a non-empty list.
     */
    private int selected, topIndex, visibleCount;
    /**
     * Layout values written by paintBody; selectedY is the top of the selected row, or the list
     * top if that row is not among the drawn rows.
     */
    private int fontHeight, rowHeight, selectedY;
    /**
     * Copy of size(), refreshed at the start of paintBody and onKeyPressed.
     */
    private int count;
    private static int instanceCounter = 0;
    private boolean keyHeld;
    /**
     * Set to the current time on each key press, including repeats.
     */
    private long lastInputTime;
    // Texts and images of the rows, index for index.
    private Vector strings = new Vector(), images = new Vector();
    
    // Bound to a screen: setCanvas has stored it and paintBody lays the rows out.
    public final void onAttached(ScreenCanvas s) {
    }

    // Draws.
    public final void paintBody(Graphics g, int x, int y, int w, int h) {
        int width = this.getWidth(), height = this.getHeight();
        
        // Content is inset 2 pixels from the left and, with the step below, 5 pixels from the top.
        x += 2;
        y++;

        count = size();
        
        // prepares and draws background
        g.setColor(Theme.getColor(Theme.BACKGROUND));
        g.fillRect(0, 0, width, height);

        // list contents
        y = y + 4;
        // An empty list stops here, after the background has been cleared, so the layout fields
        // keep their values from the previous paint.
        if(count == 0) return;
        g.setFont(Font.getDefaultFont());

        fontHeight = g.getFont().getHeight();
        rowHeight = fontHeight;
        // Integer division drops a partial last row: a height of 100 with a 16-pixel font gives 6
        // rows.
        visibleCount = height / rowHeight;

        // scrollbar, if needed
        if(visibleCount < count) {
            g.setColor(Theme.getColor(Theme.SCROLL_BG));
            g.fillRect(width - 3, y, 3, height);
            // The thumb is sized by the visible share: height 100 with 6 of 20 rows visible gives
            // 30 pixels, and topIndex 5 places it 100*5/20 = 25 pixels down; very long lists round
            // to 0, hence the 1-pixel floor.
            int barHeight = height * visibleCount / count;
            if(barHeight == 0) barHeight = 1;
            g.setColor(Theme.getColor(Theme.SCROLL_BAR));
            g.fillRect(width - 3, y + (height * topIndex / count),
                3, barHeight);
            // The rows keep clear of the 3-pixel bar at the right edge.
            width -= 3;
            // The clip keeps row text and the highlight out of the scrollbar strip.
            g.setClip(0, 0, width, height);
        }
        // Default for when the selected row is scrolled out of view: the highlight then lands on
        // the first row position.
        selectedY = y;

        // draws unselected elements
        int py = y;
        
        Image img = null;
        String str = null;
        // Stops at whichever comes first, the rows that fit or the end of the list.
        for(int row = 0; row < this.visibleCount && row + this.topIndex < this.count; ++row) {
            str = this.getString(row + this.topIndex);
            img = this.getImage(row + this.topIndex);
            g.setColor(Theme.getColor(Theme.TEXT));
            // The selected row is skipped here and only its position is recorded, so it can be
            // drawn once over its own highlight below.
            if(this.topIndex + row == this.selected) {
                selectedY = py;
            } else {
                drawRow(g, x, py, width, str, img);
            }
            py += this.rowHeight;
        }

        // draws selected element
        y = this.selectedY;
        str = this.getString(this.selected);
        img = this.getImage(this.selected);

        g.setColor(Theme.getColor(Theme.MENU_HIGHLIGHT));
        // The highlight spans the full row width, minus the scrollbar strip when one is shown.
        g.fillRect(0, y, width, this.rowHeight);
        g.setColor(Theme.getColor(Theme.MENU_TEXT));
        drawRow(g, x, y, width, str, img);
        // Requests a garbage collection after every paint.
        System.gc();
    }

    // draw row of items
    private void drawRow(Graphics g, int x, int y, int w, String str, Image img) {
        int imageWidth = 0;
        if(img != null) {
            // The image is centred vertically in the row at x, and the width left for text shrinks
            // by the image width.
            g.drawImage(img, x, y + (this.rowHeight / 2), Graphics.VCENTER | Graphics.LEFT);
            imageWidth = img.getWidth(); w -= img.getWidth();
        }
        // Text begins at the image width, or at 0 when the row has no image.
        int textX = Math.max(imageWidth, 0);
        if (str != null) {
            // Words are laid out one after another, one space width apart; a row never wraps, so
            // text past w is cut off.
            String[] words = StringSplitter.split(str, ' ');
            int wordX = textX;
            int wordCount = words.length;
            int spaceWidth = g.getFont().stringWidth(" ");
            // Centres the font's line in the row; with rowHeight equal to the font height this
            // adds nothing.
            y = y + (this.rowHeight / 2) - (g.getFont().getHeight() / 2);

            try {
                for(int i = 0; i < wordCount; ++i) {
                    int wordWidth = g.getFont().stringWidth(words[i]);
                    // The first word that would cross w ends the row, and later words are not
                    // drawn.
                    if(wordX + wordWidth > w) {
                        // shortens the word until it fits and ends the row with "..."
                        wordWidth = g.getFont().stringWidth(words[i]);

                        // Drops the last character until the rest fits or nothing is left.
                        for(str = words[i]; wordWidth + wordX > w && str.length() > 0;
                            wordWidth = g.getFont().stringWidth(str)) {
                            str = str.substring(0, str.length() - 1);
                        }
                        // At most one character fits, so only the ellipsis is drawn.
                        if(str.length() <= 1) {
                            g.drawString("...", wordX, y, Graphics.TOP | Graphics.LEFT);
                            return;
                        } else {
                            // Two more characters are removed to make room for the ellipsis:
                            // "Settings" cut down to "Sett" is drawn as "Se...".
                            g.drawString(str.substring(0, str.length() - 2).concat("..."), wordX, y, Graphics.TOP | Graphics.LEFT);
                            return;
                        }
                    } else {
                        g.drawString(words[i], wordX, y, Graphics.TOP | Graphics.LEFT);
                        wordX += wordWidth + spaceWidth;
                    }
                }
            } catch (Exception e) {
                // A failing draw is printed and the row is left partly drawn, while the paint goes
                // on.
                e.printStackTrace();
            }

        }
    }

    // Handles input.
    public void onKeyPressed(int keyCode) {
        this.lastInputTime = System.currentTimeMillis();
        // This key code is ignored entirely.
        if(keyCode == -11) return;

        int gameAction = this.canvas.getGameAction(keyCode);
        this.count = this.size();
        // Left, right, key code -8 and an empty list do not move the selection.
        if(gameAction != Canvas.LEFT && gameAction != Canvas.RIGHT && keyCode != -8 && this.count > 0) {
            // Moves the selection up, wrapping to the last item.
            if(gameAction == Canvas.UP) {
                --this.selected;
                if(this.selected < 0) {
                    this.selected = this.count - 1;
                    // Wrapping to the last row scrolls so it sits at the bottom: 10 rows with 6
                    // visible give topIndex 4, clamped at 0 when all rows fit.
                    this.topIndex = this.count - this.visibleCount;
                    if(this.topIndex < 0) {
                        this.topIndex = 0;
                    }
                }

                if(this.count > this.visibleCount) {
                    // Scrolls one row up when the selection moves above the first drawn row.
                    if(this.topIndex > this.selected) {
                        --this.topIndex;
                    }

                    if(this.topIndex < 0) {
                        this.topIndex = 0;
                    }
                }

                repaint();
            } else if(gameAction == Canvas.DOWN) { // Moves the selection down, wrapping to the first item.
                ++this.selected;
                // Moving past the last row returns to the top of the list.
                if(this.selected == this.count) {
                    this.selected = 0;
                    this.topIndex = 0;
                } else if(this.count > this.visibleCount && this.topIndex + this.visibleCount - 1 < this.selected) {
                    // The window scrolls one row once the selection passes its last row: topIndex
                    // 0 with 6 visible rows scrolls when the selection reaches 6.
                    ++this.topIndex;
                }

                this.repaint();
            }
        }

    }

    // Handles input.
    public final void keyReleased(int keyCode) {
        this.keyHeld = false;
    }

    // Handles input.
    public final void keyRepeated(int keyCode) {
        this.keyHeld = true;
        // Repeats go through the same handling as a press, so a held key keeps stepping the
        // selection.
        this.onKeyPressed(keyCode);
    }

    @Override
    public int append(String stringPart, Image imagePart) {
        strings.addElement(stringPart);
        images.addElement(imagePart);
        this.repaint();
        // Returns the index of the new row, which addElement places last.
        return strings.size() - 1;
    }

    @Override
    public void delete(int elementNum) {
        strings.removeElementAt(elementNum);
        images.removeElementAt(elementNum);
        // Deleting the selected row moves the selection to the row before it, staying at 0 at the
        // top; topIndex is not adjusted.
        if(elementNum == this.selected) {
            --this.selected;
            if(this.selected < 0) {
                this.selected = 0;
            }
        }
        this.repaint();
    }

    @Override
    public void deleteAll() {
        strings.removeAllElements();
        images.removeAllElements();
        // An emptied list starts again at its first row.
        this.selected = this.topIndex = 0;
        this.repaint();
    }

    @Override
    public int getFitPolicy() {
        return Choice.TEXT_WRAP_DEFAULT;
    }

    @Override
    public Font getFont(int elementNum) {
        return null;
    }

    @Override
    public Image getImage(int elementNum) {
        // Out-of-range indices give null instead of throwing.
        return ((elementNum >= 0) && (elementNum < images.size())) ? (Image)images.elementAt(elementNum) : null;
    }

    @Override
    public int getSelectedFlags(boolean[] selectedArray) {
        return 0;
    }

    @Override
    public int getSelectedIndex() {
        return this.selected;
    }

    @Override
    public String getString(int elementNum) {
        return ((elementNum < 0) || (elementNum >= strings.size()))
                ? null : 
                (String)strings.elementAt(elementNum);
    }

    @Override
    public void insert(int elementNum, String stringPart, Image imagePart) {
        // Unlike append and delete, insert and set do not request a repaint.
        strings.insertElementAt(stringPart, elementNum);
        images.insertElementAt(imagePart, elementNum);
    }

    @Override
    public boolean isSelected(int elementNum) {
        return elementNum == this.selected;
    }

    @Override
    public void set(int elementNum, String stringPart, Image imagePart) {
        strings.setElementAt(stringPart, elementNum);
        images.setElementAt(imagePart, elementNum);
    }

    @Override
    public void setFitPolicy(int fitPolicy) {
        
    }

    @Override
    public void setFont(int elementNum, Font font) {
        
    }

    @Override
    public void setSelectedFlags(boolean[] selectedArray) {
        
    }

    @Override
    public void setSelectedIndex(int elementNum, boolean select) {
        // Passing false leaves the current selection as it is; topIndex is not changed, so the
        // chosen row may be off screen until keys scroll to it.
        if(select) {
            this.selected = elementNum;
        }
    }

    @Override
    public int size() {
        return strings.size();
    }

    // Uses the canvas height once bound.
    public final int getHeight() {
        // Returns the canvas body height once a canvas is bound, otherwise the panel's own height;
        // paintBody counts rows from it.
        return (this.canvas != null) ? this.canvas.getBodyHeight() : super.getHeight();
    }
}
