package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.seltera.j2me.translate.ui.MainView;

// Drop-down style item selector with a popup menu.
public final class ItemView extends ViewBase {
    private int borderColor, backgroundColor;
    private int focusBorderColor, selectionColor;
    private boolean dirty;
    private Paintable content;
    private LayoutBox header;
    private HorizontalBox model;
    private ColorBlock background;
    private BorderedItem painter;
    private PagedListController popup;
    private Vector items;
    private int selected = -1;
    private MainView listener;

    private int pending = -1;

    private ItemView(boolean b) {
        setEnabled(true);
        this.items = new Vector();
        this.dirty = false;
        this.header = new LayoutBox(null, 3, 2);
        this.content = new ArrowSprite(9, 4, Theme.getColor(Theme.FOREGROUND));
        this.model = new HorizontalBox();
        this.model.setBreadth(2);
        this.model.setAnchor(0, 2);
        // The header row sits above the content row, so the arrow or viewer set later always stays
        // in the second child slot.
        this.model.resize(2);
        this.model.setChild(0, new AlignedItem(this.header, 2, 1));
        this.model.setChild(1, new LayoutBox(this.content, 2));
        this.backgroundColor = Theme.getColor(Theme.BACKGROUND);
        this.background = new ColorBlock(this.backgroundColor, 0, 0);
        // The colour block behind the model paints the background colour; setColors recolours
        // this same block.
        this.painter = new BorderedItem(new LayoutPanel(this.model, this.background));
        // Runs only after background exists, because setColors writes the background colour into it.
        this.setColors(Theme.getColor(Theme.FOREGROUND), this.backgroundColor, Theme.getColor(Theme.HIGHLIGHT_BG), this.backgroundColor);
        this.updateSize();
    }

    // Creates an empty item view.
    public ItemView() { this(false); }

    // Sets item viewer.
    public final void setContent(Paintable obj) {
        this.content = obj;
        this.model.setChild(1, obj);
        this.updateSize();
    }

    public final void markDirty(boolean b) {
        this.dirty = true;
    }

    public final void layoutHeader(int a, int b, int c, int d) {
        this.header.setInsets(a, 2, 1, 1);
    }

    // Sets the normal and focused border colors, the background color and the selection color.
    public final void setColors(int borderColor, int backgroundColor, int focusBorderColor, int selectionColor) {
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
        this.focusBorderColor = focusBorderColor;
        this.selectionColor = selectionColor;
        this.background.setFillColor(backgroundColor);
    }

    public final void updateSize() {
        // The focus border color applies only while visible with no popup open; otherwise the
        // normal border color is used.
        if(this.isVisible() && this.popup == null) {
            this.painter.setBorderColor(this.focusBorderColor);
        } else
            this.painter.setBorderColor(this.borderColor);
        // A positionable viewer is given the header's height, so it has to be refreshed on every
        // size change.
        if(this.content instanceof Positionable)
            ((Positionable)this.content).setLength(this.model.getChild(0).getHeight());
    }

    public final void setBorderWidth(int width) { this.painter.setBorderWidth(width); }

    public final void setListener(MainView listener) { this.listener = listener; }

    // Replaces the items and selects the first one.
    public final void setItems(Vector items) {
        // Clearing first reports the old selection as changed to -1 before the new list replaces
        // it.
        if(this.items != null)
            this.select(-1);
        this.items = items;
        // A null list skips selection, so selected stays at -1; an empty list makes select(0)
        // return without change.
        if(this.items != null)
            this.select(0);
        this.updateSize();
    }

    // Gets object drawable value.
    private static Object unwrap(Paintable obj) {
        return (obj instanceof ObjectDrawable) ? ((ObjectDrawable)obj).getValue() : obj;
    }

    // Adds item.
    public final void addItem(Paintable obj, Object value) {
        final PaintedItem item = new PaintedItem(obj, value);
        // Read before the append so that only a list with no valid selection jumps to the new
        // first item.
        final Paintable old = this.getItem(this.selected);
        this.items.addElement(item);
        if(old == null) this.select(0); 
    }

    // Gets item.
    public final Paintable getItem(int i) {
        // Out-of-range indexes, including -1, yield null instead of throwing.
        return ((i < 0) || (i >= this.items.size())) ? null :
        (Paintable)this.items.elementAt(i);
    }

    // Gets item's value.
    public final Object getItemData(int i) {
        return ItemView.unwrap(this.getItem(i));
    }

    // Gets selected item's value.
    public final Object getSelectedData() {
        return ItemView.unwrap(this.getItem(this.selected));
    }

    // Selects item; -1 clears the selection.
    public final void select(int i) {
        // Any index outside the list other than -1 is ignored, leaving the selection and listener
        // untouched.
        if(i != -1 && (i < 0 || i >= this.items.size())) {
            return;
        }
        final int old = this.selected;
        this.selected = i;
        this.header.setContent(this.getItem(i));
        this.updateSize();
        // The listener hears only real changes; selecting the current index again is silent.
        if(listener != null && i != old)
            listener.onListItemChanged(this, i, old);
    }

    // Gets selected item.
    public final int getSelectedIndex() {
        return this.selected;
    }

    // Selects value.
    public final boolean selectData(Object value) {
        // Null never matches; otherwise the first item whose value equals the argument wins.
        if(value == null) return false;
        for(int i = 0; i < this.items.size(); i++) {
            // select
            if (value.equals(this.getItemData(i))) {
                this.select(i);
                return true;
            }
        }
        return false;
    }

    // Size.
    public final int getItemCount() {
        return (this.items != null) ? this.items.size() : 0;
    }

    public final void setVisible(boolean b) {
        // The status text is set or cleared only on a real visibility change, never on a repeated
        // call, and not while the popup owns the surface's commands: its teardown gives them back.
        if(this.popup == null && !this.isVisible() && b) {
            this.owner.setActionLabel(Messages.get("C_CHANGE"));
        } else if(this.popup == null && this.isVisible() && !b) {
            this.owner.setActionLabel(null);
        }
        super.setVisible(b);
        this.updateSize();
    }

    // Passes navigation keys to the popup menu; returns 1 when it is open.
    public final int handleGameAction(int gameAction) {
        if(this.popup != null) {
            switch(gameAction) {
                case Canvas.UP:
                    this.popup.previousPage();
                    break;
                case Canvas.DOWN:
                    this.popup.nextPage();
                    break;
                case Canvas.FIRE:
                    // Fire runs the popup's selected command just as if it had been chosen from
                    // the menu.
                    this.popup.commandAction(PagedListController.getSelectCommand(this.popup), null);
                    break;
                default:
                    break;
            }
            return 1;
        }
        return 0;
    }

    // Opens the popup menu.
    public final void refresh() {
        // updateSize then drops the height back to the base size while the popup is open.
        this.popup = new PagedListController(this);
        this.updateSize();
    }

    // Draws.
    public final int paint(Graphics g, int x, int y, int w, int h) {
        g.translate(x, y);
        // follows the given width once marked dirty
        if(this.dirty) {
            this.painter.setBreadth(w);
        }
        this.painter.paint(g);
        // draws the popup on top (if any)
        if(this.popup != null) {
            final int a = this.popup.getFrame().getHeight(), b = this.painter.getHeight();
            // below the box when it fits
            if(y + a + b <= h) {
                g.translate(0, b);
                this.popup.paint(g);
                g.translate(0, -b);
            }
            // otherwise shifted up, by at most the current Y
            else {
                // Capping the shift at y keeps the popup from going above the top edge; y=30 with
                // popup 60 shifts it up by 30.
                final int c = (a <= y) ? a : y;
                g.translate(0, -c);
                this.popup.paint(g);
                g.translate(0, c);
            }
        }
        // Undoes the opening translate so the caller's origin is left as it was.
        g.translate(-x, -y);
        return this.getHeight2();
    }

    // Gets the painted height.
    public final int getHeight2() {
        return this.painter.getHeight();
    }

    // Accessors used by the popup menu.
    static TileList getSurface(ItemView view) {
        return view.owner;
    }

    // When menu closes, call this.
    static void clearPopup(ItemView view, PagedListController menu) {
        // The menu argument is not checked; any call closes the popup.
        view.popup = null;
    }

    static int getBorderColor(ItemView view) {
        return view.borderColor;
    }

    static int getSelectionColor(ItemView view) {
        return view.selectionColor;
    }

    static Vector getItems(ItemView view) {
        return view.items;
    }

    static LayoutBox getHeader(ItemView view) {
        return view.header;
    }

    static int getPending(ItemView view) {
        return view.pending;
    }

    static int getBackgroundColor(ItemView view) {
        return view.backgroundColor;
    }

    static BorderedItem getPainter(ItemView view) {
        return view.painter;
    }

    static int getFocusBorderColor(ItemView view) {
        return view.focusBorderColor;
    }
}
