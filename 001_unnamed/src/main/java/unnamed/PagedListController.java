/*
 * Runs a modal picker over an ItemView's items. On construction it saves the surface's commands
 * and listener, installs its own select and back commands, builds a framed, scrollable column of
 * the items with an arrow on the current row, and marks the view's selected index. previousPage
 * and nextPage move the mark with wrap-around. Select or back restore the saved state through
 * teardown, and select first hands the marked index to the owner. The constructor's order matters:
 * commands are captured before the surface is cleared, and the rows exist before showPage touches
 * them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class PagedListController implements CommandListener {
	private Command selectCommand;
	private Command backCommand;
	private CommandSlots menuState;
	private CommandListener previousListener;
	private Vector savedCommands;
	private Command mainCommand; 
	private Command altCommand;
	private Command exitCommand;
	/**
	 * Arrow marker that replaces the spacer in column 0 of the marked row.
	 */
	private Paintable arrowBox; 
	private VerticalLayout pageItems; 
	/**
	 * Highlighted panel that wraps the marked row and takes that row's slot in pageItems.
	 */
	private ContentHolder pageCursor; 
	/**
	 * One spacer instance is shared by column 0 of every unmarked row.
	 */
	private Spacer spacer; 
	private ScrollableView scrollView; 
	private ScrollBar scrollBar; 
	private BorderedItem pageFrame; 
	/**
	 * Index of the marked row, -1 until the first showPage.
	 */
	private int pageIndex;
	private ItemView owner;

	public PagedListController(ItemView parent) {
		owner = parent;
		selectCommand = new Command(Messages.getString("C_SELECT"), Command.OK, 0);
		backCommand = new Command(Messages.getString("C_CANCEL"), Command.CANCEL, 0);
		// Starting at -1 makes the first showPage skip restoring a previous row.
		pageIndex = -1;
		installCommands();
		setupPages();
		showPage(parent.getSelectedIndex());
		ItemView.getSurface(owner).repaint();
	}

	private void installCommands() {
		owner.setFocused(true);
		menuState = ItemView.getSurface(owner).getCommands();
		previousListener = ItemView.getSurface(owner).getListener();
		savedCommands = new Vector();
		// Copied into a new Vector before clearCommands resets menuState, the same object
		// getCommands returned, so teardown has its own list to re-add.
		if (menuState.getExtraCommands() != null) {
			Vector extras = menuState.getExtraCommands();
			for (int i = 0; i < extras.size(); i++) {
				savedCommands.addElement(extras.elementAt(i));
			}
		}
		mainCommand = menuState.getMainCommand();
		altCommand = menuState.getAltCommand();
		exitCommand = menuState.getExitCommand();
		ItemView.getSurface(owner).clearCommands();
		ItemView.getSurface(owner).addCommand(selectCommand);
		ItemView.getSurface(owner).addCommand(backCommand);
		ItemView.getSurface(owner).setCommandListener(this);
	}

	private void setupPages() {
		pageItems = new VerticalLayout();
		pageItems.setAnchor(0, 1);
		ArrowSprite arrowSprite = new ArrowSprite(7, 2);
		arrowSprite.setArrowColor(ItemView.getBorderColor(owner));
		arrowBox = new LayoutBox(arrowSprite, 2);
		pageCursor = new LayoutPanel(null, ItemView.getSelectionColor(owner));
		spacer = new Spacer(11, 0);
		for (int i = 0; i < ItemView.getItems(owner).size(); i++) {
			// Each item is padded with the header's left, right, top and bottom insets.
			LayoutBox pageItem = new LayoutBox(owner.getItem(i),
					ItemView.getHeader(owner).getLeft(), ItemView.getHeader(owner).getRight(),
					ItemView.getHeader(owner).getTop(), ItemView.getHeader(owner).getBottom());
			HorizontalBox itemBox = new HorizontalBox();
			itemBox.setAnchor(0, 2);
			itemBox.resize(2);
			itemBox.setChild(0, spacer);
			itemBox.setChild(1, new AlignedItem(pageItem, 2, 1));
			pageItems.addChild(itemBox);
		}
		scrollView = new ScrollableView(pageItems, 2);
		scrollBar = new ScrollBar(scrollView, 6);
		// A positive value from getPending replaces the scroll bar's thickness.
		if (ItemView.getPending(owner) > 0) {
			scrollBar.setThickness(ItemView.getPending(owner));
		}
		HorizontalBox pageMain = new HorizontalBox();
		pageMain.addChild(scrollView);
		pageMain.addChild(scrollBar);
		pageFrame = new BorderedItem(new LayoutPanel(pageMain,
				ItemView.getBackgroundColor(owner)));
		pageFrame.setBorderWidth(ItemView.getPainter(owner).getBorderWidth());
		pageFrame.setBorderColor(ItemView.getFocusBorderColor(owner));
		// The frame's length is half the surface height. Its breadth is at least the painter's
		// width: a narrower frame widens to it, a wider one keeps its own width. BorderedItem
		// subtracts both borders before passing these on.
		pageFrame.setLength(ItemView.getSurface(owner).getHeight() / 2);
		if (pageFrame.getWidth() < ItemView.getPainter(owner).getWidth()) {
			pageFrame.setBreadth(ItemView.getPainter(owner).getWidth());
		} else {
			pageFrame.setBreadth(pageFrame.getWidth());
		}
	}

	/**
	 * Undoes installCommands. It re-adds the extras, restores the listener and places the alt, main
	 * and exit commands in that order, so a later placement overwrites an earlier one that lands
	 * in the same slot.
	 */
	private void teardown() {
		int n = 0;
		owner.setFocused(false);
		ItemView.getSurface(owner).clearCommands();
		for (n = 0; n < savedCommands.size(); n++) {
			ItemView.getSurface(owner).addCommand((Command) savedCommands.elementAt(n));
		}
		ItemView.getSurface(owner).setCommandListener(previousListener);
		if (altCommand != null) {
			ItemView.getSurface(owner).placeCommand(altCommand);
		}
		if (mainCommand != null) {
			ItemView.getSurface(owner).placeCommand(mainCommand);
		}
		if (exitCommand != null) {
			ItemView.getSurface(owner).placeCommand(exitCommand);
		}
		ItemView.clearPopup(owner, null);
		owner.updateSize();
	}

	public final Paintable getFrame() {
		return pageFrame;
	}

	private void showPage(int n) {
		HorizontalBox destPage;
		// Puts the old marked row back: the spacer replaces the arrow and the row returns from
		// pageCursor to its own slot.
		if (pageIndex >= 0 && pageIndex < pageItems.size()) {
			destPage = (HorizontalBox) pageCursor.getContent();
			destPage.setChild(0, spacer);
			pageCursor.setContent(null);
			pageItems.setChild(pageIndex, destPage);
		}
		pageIndex = n;
		// Marks the new row: the arrow goes into column 0, and the row, wrapped in pageCursor,
		// takes its slot. An out-of-range n is still stored but leaves no row marked.
		if (pageIndex >= 0 && pageIndex < pageItems.size()) {
			destPage = (HorizontalBox) pageItems.getChild(pageIndex);
			destPage.setChild(0, arrowBox);
			pageCursor.setContent(destPage);
			pageItems.setChild(n, pageCursor);
		}
		if (pageIndex >= 0 && pageIndex < pageItems.size()) {
			scrollView.ensureVisible(pageItems.getChild(pageIndex));
		}
	}

	public final void paint(Graphics graphics) {
		pageFrame.paint(graphics);
	}
	
	public final void previousPage() {
		// Wraps from row 0, or from -1, to the last row.
		if (pageIndex - 1 < 0) {
			showPage(pageItems.size() - 1);
		} else {
			showPage(pageIndex - 1);
		}
	}

	public final void nextPage() {
		// Wraps from the last row to row 0.
		if (pageIndex + 1 >= pageItems.size()) {
			showPage(0);
		} else {
			showPage(pageIndex + 1);
		}
	}

	public final void commandAction(Command cmd, Displayable d) {
		if (cmd == null) {
			return;
		}
		
		if (cmd == selectCommand) {
			// select gets the marked index, which is whatever showPage last stored, before
			// teardown restores the old commands and listener.
			owner.select(pageIndex);
			teardown();
			return;
		}
		
		if (cmd == backCommand) {
			teardown();
		}
	}

	static Command getSelectCommand(PagedListController mmc) {
		return mmc.selectCommand;
	}

}
