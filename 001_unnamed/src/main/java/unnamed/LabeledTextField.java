package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LabeledTextField extends WrappedItem
{
    private WrappedText textModel;
    private BorderedItem editor;
    private LayoutBox topWrapper;
    private LayoutBox inputWrapper;
    private ColorBlock textArea;
    private int focusedInset = Theme.getColor(2);
    private int inset = Theme.getColor(0);
    private int focusedPadding = Theme.getColor(7);
    
    /**
     * The width argument is passed to setTextColor on the text model.
     */
    public final void setInsets(int width, int focusedInset, int inset, 
                                int focusedPadding)
    {
        this.textModel.setTextColor(width);
        this.focusedInset = focusedInset;
        this.inset = inset;
        this.focusedPadding = focusedPadding;

        this.textArea.setColor4(this.inset);
    }

    public final void setAlignment(int align)
    {
        this.editor.setBorderWidth(align);
    }

    /**
     * Sets the outer margin on all four sides.
     */
    public final void setPaddingX(int padding)
    {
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
     * The value goes to setMinLines, not to a character limit.
     */
    public final void setMaxLength(int maxLength)
    {
        this.textModel.setMinLines(maxLength);
    }

    public final String getText()
    {
        return this.textModel.getText();
    }
    
    public void setText(String text)
    {
        this.textModel.wrapText(text);
    }

    public void setActive(boolean status)
    {
        setFocused(status);
    }
    
    public final void setStyle(Fonts styles)
    {
        super.setOwner(styles);
    }
    
    public int paint(Graphics g, int x, int y, int w, int h)
    {
        // Wrap width is the given width minus editor padding on both sides and both wrappers' side
        // insets.
        int width = w;
        width -= this.editor.getBorderWidth() << 1;
        width -= this.inputWrapper.getLeft() + this.inputWrapper.getRight();
        width -= this.topWrapper.getLeft() + this.topWrapper.getRight();

        this.textModel.setWidthAndWrap(width);

        if (this.isFocused())
        {
            this.editor.setColor5(this.focusedPadding);
        }
        else
        {
            // When unfocused the editor padding uses focusedInset, not inset.
            this.editor.setColor5(this.focusedInset);
        }
        
        return super.paint(g, x, y, w, h);
    }
    
    public LabeledTextField()
    {
        this.textModel = new WrappedText(90, "");
        this.textModel.setTextColor(Theme.getColor(10));
        this.textModel.setFont(Font.getDefaultFont());
        this.inputWrapper = new LayoutBox(this.textModel, 3);
        this.editor = new BorderedItem(this.inputWrapper);
        this.editor.setBorderWidth(1);
        this.textArea = new ColorBlock(this.inset, 0, 0);
        LayoutPanel box = new LayoutPanel(this.editor, this.textArea);
        this.topWrapper = new LayoutBox(box, 0);
        this.setWrapped(this.topWrapper);
        this.setEnabled(true);
    }
}
