package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Control which allows the user to select a tile from a list. It should be noted
 * that only enabled tiles will be selectable.
 */
public class TileList extends Panel implements CommandListener {

	/** Focus state in which the scroll bar is shown. */
	public static int activeMode = 1;

	/** All tiles in this control. */
	private Vector items = new Vector();

	/** Current scroll offset. */
	private int scrollOffset = 0;

	/** Width of sidebar to display to the left of tiles. */
	private int leftMargin = 0;

	/** Internal temporary variable for storing current y position. */
	private int drawY = 0;

	/** Current y offset of selected item. */
	private int selectedY = 0;
	
	/** Height of all content in this control. */
	private int contentHeight = 0;

	/** Currently selected item. Selected items may not necessarily be enabled. */
	private int selectedIndex = -1;

	/** Current focus state of this control. This is set by whatever is currently holding this control. */
	private int focusState = 0;

	/** Number of pixels to put between adjacent tiles. */
	private int itemSpacing = 5;

	/** Number of pixels to offset first tile. */
	private int topPadding = 5;

	/** Number of pixels to offset last tile. */
	private int bottomPadding = 5;

	/** Number of pixels on either side of selected tile before scrolling occurs. */
	private int scrollMargin = 5;

	/** Bitfield containing dirtiness flags. */
	private int dirty = 0;

	/** Foreground color. */
	protected int color = 16711680;

	/** Bold proportional font of medium size. */
	public static Font defaultFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	/** Command used to fire operation for current tile. */
	private Command actionCommand;

	/** Listener that receives all other commands. */
	private CommandListener listener = null;

	/**
	 * Constructor.
	 * 
	 * @param title title of this control
	 */
	public TileList(String title) {
		// The title is set before the listener is registered.
		this.setTitle(title);
		// Registers this control as the real listener; the override below only stores the listener
		// that receives forwarded commands.
		super.setCommandListener(this);
	}

	/**
	 * Set padding between sides of tile and its content.
	 * 
	 * @param topPadding top offset
	 * @param bottomPadding bottom offset
	 * @param itemSpacing padding between tiles
	 * @param scrollMargin scroll margin
	 */
	public final void setMargins(int topPadding, int bottomPadding, int itemSpacing, int scrollMargin) {
		this.topPadding = topPadding;
		this.bottomPadding = bottomPadding;
		this.itemSpacing = itemSpacing;
		this.scrollMargin = scrollMargin;
	}

	/**
	 * Get current command listener for this control.
	 * 
	 * @return the current command listener for this control, from the user's
	 * standpoint
	 */
	public final CommandListener getListener() {
		return this.listener;
	}

	/**
	 * Set command listener for this control.
	 * 
	 * @param listener the new command listener to use for this control
	 */
	public final void setCommandListener(CommandListener listener) {
		// Passing this is ignored, since forwarding to itself would call commandAction again
		// without end.
		if (listener == this) {
			return;
		}

		// A null listener stops forwarding of the other commands.
		this.listener = listener;
	}

	/**
	 * Set command label for operating on the current tile.
	 * 
	 * @param label new command label, or null to remove the command
	 */
	public final void setActionLabel(String label) {
		// The old command is removed first, so at most one action command is ever added.
		if (this.actionCommand != null) {
			this.removeCommand(actionCommand);
		}

		this.actionCommand = null;
		if (label != null) {
			this.actionCommand = new Command(label, Command.OK, 0);
			this.addCommand(actionCommand);
		}
	}

	/**
	 * Get currently selected tile.
	 * 
	 * @return selected tile or null if none selected
	 */
	private ViewBase getSelectedItem() {
		// selectedIndex is checked against the current size on each call, so an index beyond the
		// list gives null.
		if (this.selectedIndex != -1 && this.selectedIndex >= 0 && this.selectedIndex < items.size()) {
			return (ViewBase) this.items.elementAt(this.selectedIndex);
		} else {
			return null;
		}
	}

	/**
	 * Paint this control. The selected tile is drawn last, over the others.
	 * 
	 * @param graphics GUI to draw self onto
	 */
	public final void paintBody(Graphics graphics, int x, int y, int width, int height) {
		// Tiles start below the top padding, moved up by the scroll offset.
		drawY = y + this.topPadding - this.scrollOffset;

		// This is the control width, not a content width.
		int contentWidth = this.getWidth();
		// This local shadows the field: it is the control's height, while the scroll bar check
		// below uses the content height field.
		int contentHeight = this.getHeight();

		graphics.setColor(Theme.getColor(Theme.BACKGROUND));
		graphics.fillRect(0, 0, contentWidth, contentHeight);

		for (int index = 0; index < items.size(); ++index) {
			ViewBase child;
			if ((child = (ViewBase) this.items.elementAt(index)) != null) {
				// The selected tile is skipped here and drawn last so it lies over its neighbours;
				// its height still counts, so later tiles keep their positions.
				if (index != this.selectedIndex) {
					// The right 8 pixels stay free; the scroll bar is drawn there.
					child.paint(graphics, this.leftMargin, this.drawY, contentWidth - this.leftMargin - 8, contentHeight);
				}

				// The selected tile's height counts too, even though it is painted later.
				drawY += child.getHeight2();
				if (index + 1 < this.items.size()) {
					drawY += this.itemSpacing;
				}

			}
		}

		ViewBase selected;
		if ((selected = this.getSelectedItem()) != null) {
			// Uses the position from layout, which must match the loop above.
			selected.paint(graphics, this.leftMargin, this.selectedY - this.scrollOffset, contentWidth - this.leftMargin - 8, contentHeight);
		}

		// The scroll bar is shown only when the content is taller than the control and the focus
		// state equals activeMode.
		if (this.contentHeight + 6 > this.getHeight() && this.focusState == activeMode) {
			// The scroll range is the content height minus the control height.
			ScrollBarPainter.drawScrollBar(graphics, 0, this.scrollOffset, this.contentHeight - this.getHeight(), this.getWidth() - 4, 1, this.getHeight() - 2);
		}
	}

	/**
	 * Add a new tile to this control. The tile is selected if no tile is
	 * selected yet and it is enabled.
	 * 
	 * @param item tile to add
	 */
	public final void appendItem(ViewBase item) {
		this.addItem(item);
	}

	/**
	 * Remove a tile from this control. If the removed tile was the currently
	 * selected one, a neighbouring enabled tile is selected, or none if there is no other.
	 * 
	 * @param index index of tile to remove
	 */
	public final void removeItem(int index) {
		// Out-of-range indices are ignored.
		if (index < 0 || index >= this.items.size()) {
			return;
		}

		ViewBase item;
		if ((item = (ViewBase) this.items.elementAt(index)) == null) {
			return;
		}

		// A neighbour is chosen while indices are still valid; the previous enabled tile is
		// preferred.
		if (index == this.selectedIndex) {
			// selectPrevious and selectNext also move the scroll offset and run layout.
			if (!this.selectPrevious()) {
				if (!this.selectNext()) {
					this.selectedIndex = -1;
				}
			}
		}

		this.items.removeElementAt(index);
		// Keeps the selection on the same tile. Example: removing selected 2 when tile 3 is chosen
		// leaves index 3, which becomes 2 here.
		if (index < this.selectedIndex) {
			--this.selectedIndex;
		}

		// layout must run before reveal, so that selectedY matches the shifted indices.
		this.layout();
		this.reveal();
	}

	/**
	 * Remove all tiles from this control.
	 */
	public final void clear() {
		// Always removes index 0 until the list is empty.
		while (this.items.size() > 0) {
			// When index 0 is selected, each removal moves the selection to the next enabled tile;
			// it ends at -1.
			this.removeItem(0);
		}
	}

	/**
	 * Set focus state of this control.
	 * 
	 * @param focusState new focus state
	 */
	public final void setFocusState(int focusState) {
		this.focusState = focusState;
	}

	/**
	 * Get number of items in this control.
	 * 
	 * @return count of items
	 */
	public final int size() {
		return this.items.size();
	}

	public final void setHeight(int height) {
		// layout follows, because clamping the scroll offset depends on the new height.
		super.setHeight(height);
		this.layout();
	}

	/**
	 * Get currently selected tile index.
	 * 
	 * @return currently selected tile index or -1 if none selected
	 */
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	/**
	 * Get the bottom edge of the selected tile.
	 * 
	 * @return y position below the selected tile, or 0 if none selected
	 */
	private int getSelectedBottom() {
		ViewBase node;
		if ((node = this.getSelectedItem()) == null) {
			return 0;
		} else {
			// This is in content coordinates, without the scroll offset.
			return this.selectedY + node.getHeight2();
		}
	}

	/**
	 * Keep the selected tile visible and the scroll offset inside the content.
	 */
	private void clampScrollOffset() {
		// Without a canvas the offset is always 0.
		if (this.getCanvas() == null) {
			// This applies even with a selected tile.
			this.scrollOffset = 0;
			return;
		}

		if (this.getSelectedItem() != null) {
			// The bottom edge is checked before the top one, so a tile taller than the view shows
			// its top. Example: height 100, tile at 150 and 30 high, margin 5: offset becomes 85.
			if (this.scrollOffset + this.getHeight() < this.getSelectedBottom() + this.scrollMargin) {
				this.scrollOffset = this.getSelectedBottom() + this.scrollMargin - this.getHeight();
			}

			if (this.scrollOffset > this.selectedY - this.scrollMargin) {
				this.scrollOffset = this.selectedY - this.scrollMargin;
			}
		}

		// Content bounds are applied last, and 0 after the end bound, so content shorter than the
		// control scrolls to 0. Example: content 80, height 100 gives -20, then 0.
		if (this.scrollOffset + this.getHeight() > this.contentHeight) {
			// Negative when the content is shorter than the control; the next check fixes that.
			this.scrollOffset = this.contentHeight - this.getHeight();
		}

		if (this.scrollOffset < 0) {
			this.scrollOffset = 0;
		}
	}

	/**
	 * Update layout coordinates of tiles.
	 */
	private void layout() {
		// Must add heights and spacing the same way as paintBody. Example: three tiles 20 high
		// with all paddings 5 give 5+60+10+5 = 80.
		int y = this.topPadding;
		for(int index = 0; index < this.items.size(); ++index) {
			if (index == this.selectedIndex) {
				// selectedY is the tile's top edge, taken before its height is added.
				this.selectedY = y;
			}

			// Items are never null, since addItem rejects null.
			y +=  this.getItem(index).getHeight2();

			if (index + 1 < this.items.size()) {
				y += itemSpacing;
			}
		}

		this.contentHeight = y + bottomPadding;
		// Clamping needs the new content height, so it runs last.
		this.clampScrollOffset();
	}

	/**
	 * Select a tile by index.
	 * 
	 * @param index index of tile to select
	 */
	protected final void selectIndex(int index) {
		// Out-of-range indices are ignored; the selection moves only to an enabled tile.
		if(index < 0 || index >= this.items.size()) {
			return;
		}

		ViewBase previous = this.getSelectedItem();
		ViewBase newItem = this.getItem(index);
		if (previous != null) {
			previous.setVisible(false);
		}

		// A disabled tile leaves selectedIndex unchanged.
		if (newItem != null && newItem.enabled) {
			this.selectedIndex = index;
			newItem.setVisible(true);
		}

		// Runs layout even when nothing changed, so selectedY and the offset stay current.
		this.layout();
	}

	/**
	 * Select the first enabled tile before the currently selected one.
	 * @return true if a tile was selected or false if there was no previous enabled tile
	 */
	private boolean selectPrevious() {
		int idx = this.selectedIndex;
		// This is a working copy, so the real offset is untouched when no enabled tile is found.
		int scrollOffset = this.scrollOffset;
		if (idx < 0 || idx >= this.items.size()) {
			return false;
		}
		ViewBase item = this.getItem(idx);
		do {
			// Moves the offset by half the height of the start tile and of each disabled tile
			// passed, applied only if an enabled tile is found; layout then clamps it. Example:
			// start tile 40, one disabled 20: offset drops by 30.
			scrollOffset -= item.getHeight2() / 2;
			idx--;
			if (idx < 0) {
				return false;
			}
			item = this.getItem(idx);
		} while (!item.enabled);
		// The offset is committed first; selectIndex then runs layout, which clamps it.
		this.scrollOffset = scrollOffset;
		this.selectIndex(idx);
		return true;
	}

	/**
	 * Select the first enabled tile after the currently selected one.
	 * 
	 * @return true if a tile was selected or false if there was no next enabled tile
	 */
	public final boolean selectNext() {
		int idx = this.selectedIndex;
		int scrollOffset = this.scrollOffset;
		if (idx < 0 || idx >= this.items.size()) {
			return false;
		}
		ViewBase item = this.getItem(idx);
		do {
			// Same as selectPrevious, moving down.
			scrollOffset += item.getHeight2() / 2;
			idx++;
			if (idx >= this.items.size()) {
				return false;
			}
			item = this.getItem(idx);
		} while (!item.enabled);
		this.scrollOffset = scrollOffset;
		this.selectIndex(idx);
		return true;
	}

	/**
	 * Add tile to the end of this control.
	 * 
	 * @param item tile to add
	 */
	public final void addItem(ViewBase item) {
		if (item == null) {
			return;
		}

		// The owner is set before the tile can become selected.
		item.setOwner(this);
		this.items.addElement(item);

		// The first enabled tile added becomes the selection.
		if (this.getSelectedItem() == null && item.enabled) {
			// indexOf gives the first occurrence, which is the new tile unless it was already in
			// the list.
			this.selectIndex(this.items.indexOf(item));
		}

		this.layout();
	}

	/**
	 * Get tile by index.
	 * 
	 * @param index index of tile to retrieve
	 * @return tile at index
	 */
	private ViewBase getItem(int index) {
		return (ViewBase) this.items.elementAt(index);
	}


	/**
	 * Resets the size and the left margin when the control is shown on a canvas.
	 * 
	 * @param canvas the canvas, or null
	 */
	public final void onAttached(ScreenCanvas canvas) {
		if (canvas != null) {
			this.setWidth(-1);
			// This override also runs layout for the new size.
			this.setHeight(-1);
			// Before attachment tiles start at x 0.
			this.leftMargin = 4;
		}
	}

	/**
	 * Handle a key press. The selected tile gets the key first.
	 * 
	 * @param keyCode code of the pressed key
	 */
	public void onKeyPressed(int keyCode) {
		try {
			Canvas canvas = this.getCanvas();
			// Without a canvas this throws NullPointerException, which the handler below prints
			// and rethrows.
			int action = canvas.getGameAction(keyCode);

			ViewBase currentItem;
			// A focused selected tile gets the key first; a nonzero result means it used the key
			// and navigation is skipped.
			if((currentItem = getSelectedItem()) != null && currentItem.focused) {
				if(currentItem.handleGameAction(action) != 0) {
					this.reveal();
					return;
				}
			}

			switch (action) {
				case Canvas.UP:
					if (!this.selectPrevious()) {
						// At the first enabled tile UP scrolls to the top instead.
						this.scrollOffset = 0;
						this.clampScrollOffset();
					}
					this.reveal();
					return;
				case Canvas.DOWN:
					if (!this.selectNext()) {
						// At the last enabled tile DOWN scrolls to the end; the clamp keeps it
						// inside the content.
						this.scrollOffset = this.contentHeight - this.getHeight();
						this.clampScrollOffset();
					}
					this.reveal();
					return;
				case Canvas.FIRE:
					if (selectedIndex < 0 || selectedIndex >= this.items.size()) {
						return;
					}

					ViewBase current;
					// Any non-null tile is refreshed here, even a disabled one.
					if ((current = (ViewBase) this.items.elementAt(this.selectedIndex)) == null) {
						return;
					}

					current.refresh();
					return;

				default:
					return;
			}

		}
		catch (RuntimeException e) {
			// Printed, then rethrown to the caller.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Select the first enabled tile and scroll to the top.
	 */
	public final void reset() {
		int first = 0;
		// If no tile is enabled, first equals size, and selectIndex ignores it, leaving the
		// selection as it was.
		while (first < this.items.size() && !this.getItem(first).enabled) {
			++first;
		}
		// The offset is reset before selectIndex, so its layout clamps from the top.
		this.scrollOffset = 0;
		this.selectIndex(first);
		this.reveal();
	}

	/**
	 * Display text associated with selected tile.
	 * 
	 * @return text of selected tile or an empty string if there is none
	 */
	public String toString() {
		TextItem selected;
		// Requires the selected tile to be a TextItem.
		if ((selected = (TextItem)this.getSelectedItem()) != null) {
			if (selected.text != null) {
				return selected.text;
			} else {
				return "";
			}
		}

		return "";
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command command, Displayable displayable) {
		// The action command refreshes the selected tile; all other commands go to the stored
		// listener, if any.
		if (command == actionCommand) {
			if (this.selectedIndex < 0 || this.selectedIndex >= this.items.size()) {
				return;
			}

			ViewBase selected;
			if ((selected = this.getSelectedItem()) == null) {
				return;
			}

			selected.refresh();
		} else {
			if (this.listener != null) {
				// Commands are forwarded with the same displayable that was received.
				this.listener.commandAction(command, displayable);
			}
		}
	}
}
