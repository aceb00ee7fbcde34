/*
 * Builds a bordered text field. The wrapped text sits inside an inset box, inside a bordered
 * editor, drawn over a background colour block and wrapped in an outer padding box. The setters
 * reach into those inner parts. paint rewraps the text to the width actually available and picks
 * the border colour from focus before handing off to the wrapper.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LabeledTextField extends WrappedItem
{
    private WrappedText textModel;
    private BorderedItem editor;
    private LayoutBox topWrapper;
    private LayoutBox inputWrapper;
    private ColorBlock background;
    private int borderColor = Theme.getColor(2);
    private int backgroundColor = Theme.getColor(Theme.BACKGROUND);
    /**
     * The two border colours are applied only in paint, so changes to them show at the next
     * repaint.
     */
    private int focusedBorderColor = Theme.getColor(Theme.HIGHLIGHT_BG);
    
    /**
     * Sets the text, border, background and focused border colours.
     */
    public final void setColors(int textColor, int borderColor, int backgroundColor, 
                                int focusedBorderColor)
    {
        this.textModel.setTextColor(textColor);
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
        this.focusedBorderColor = focusedBorderColor;

        // The background colour is pushed to its block at once, unlike the border colours.
        this.background.setFillColor(this.backgroundColor);
    }

    public final void setBorderWidth(int borderWidth)
    {
        this.editor.setBorderWidth(borderWidth);
    }

    /**
     * Sets the outer margin on all four sides.
     */
    public final void setPadding(int padding)
    {
        // These outer insets are also subtracted from the wrap width in paint.
        this.topWrapper.setInsets(padding, padding, padding, padding);
    }

    public final void setFont(Font font)
    {
        this.textModel.setFont(font);
    }

    protected final BorderedItem getEditor()
    {
        return this.editor;
    }
    
    /**
     * Sets the least number of text lines the field shows.
     */
    public final void setMinLines(int minLines)
    {
        this.textModel.setMinLines(minLines);
    }

    public final String getText()
    {
        return this.textModel.getText();
    }
    
    public void setText(String text)
    {
        // Wraps at the current width; paint rewraps using the real width on each call.
        this.textModel.wrapText(text);
    }

    public void setActive(boolean status)
    {
        setFocused(status);
    }
    
    public final void setStyle(TileList owner)
    {
        super.setOwner(owner);
    }
    
    public int paint(Graphics g, int x, int y, int w, int h)
    {
        // Wrap width is the given width minus the editor border on both sides and both wrappers' side
        // insets.
        int width = w;
        // For example, w 100 with border width 1, inner insets of 3 on each side and no outer
        // padding leaves 100 - 2 - 6 = 92.
        width -= this.editor.getBorderWidth() << 1;
        width -= this.inputWrapper.getLeft() + this.inputWrapper.getRight();
        width -= this.topWrapper.getLeft() + this.topWrapper.getRight();

        this.textModel.setWidthAndWrap(width);

        if (this.isFocused())
        {
            this.editor.setBorderColor(this.focusedBorderColor);
        }
        else
        {
            this.editor.setBorderColor(this.borderColor);
        }
        
        return super.paint(g, x, y, w, h);
    }
    
    public LabeledTextField()
    {
        this.textModel = new WrappedText(90, "");
        this.textModel.setTextColor(Theme.getColor(Theme.MENU_TEXT));
        this.textModel.setFont(Font.getDefaultFont());
        this.inputWrapper = new LayoutBox(this.textModel, 3);
        this.editor = new BorderedItem(this.inputWrapper);
        this.editor.setBorderWidth(1);
        this.background = new ColorBlock(this.backgroundColor, 0, 0);
        LayoutPanel box = new LayoutPanel(this.editor, this.background);
        // Starts with zero outer insets; setPadding changes them later.
        this.topWrapper = new LayoutBox(box, 0);
        this.setWrapped(this.topWrapper);
        this.setEnabled(true);
    }
}
