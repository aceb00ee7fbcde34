package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Pop-up picker over an ItemView. While it is open it owns the surface's commands and listener,
 * and teardown gives them back.
 */
public final class PagedListController implements CommandListener {
	private Command selectCommand;
	private Command backCommand;
	private CommandMenu2 menuState;
	private CommandListener previousListener;
	private Vector items;
	private Command extraCommand; 
	private Command secondCommand;
	private Command thirdCommand;
	private Paintable pageList; 
	private VerticalLayout pageItems; 
	private ContentHolder pageCursor; 
	private Spacer pageStyle; 
	private ScrollableView pageHolder; 
	private ScrollBar pageOwner; 
	private BorderedItem pageFrame; 
	private int pageIndex;
	private ItemView owner;

	public PagedListController(ItemView parent) {
		owner = parent;
		selectCommand = new Command(Messages.getString("C_SELECT"), 4, 0);
		backCommand = new Command(Messages.getString("C_CANCEL"), 3, 0);
		// Starting at -1 means the first showPage call has no previous row to restore.
		pageIndex = -1;
		restoreState();
		setupPages();
		showPage(parent.getSelectedIndex());
		(ItemView.getSurface(owner)).repaint2();
	}

	/**
	 * Saves the surface's extra commands, slot commands and listener, then installs select and
	 * back with this as listener. The extras are copied out before clearCommands runs.
	 */
	private void restoreState() {
		owner.setFocused(true);
		menuState = (ItemView.getSurface(owner)).getCommands();
		previousListener = ItemView.getSurface(owner).getListener();
		items = new Vector();
		if (menuState.getExtraCommands() != null) {
			Vector extras = menuState.getExtraCommands();
			for (int i = 0; i < extras.size(); i++) {
				items.addElement(extras.elementAt(i));
			}
		}
		extraCommand = menuState.getMainCommand();
		secondCommand = menuState.getAltCommand();
		thirdCommand = menuState.getExitCommand();
		(ItemView.getSurface(owner)).clearCommands();
		(ItemView.getSurface(owner)).addCommand(selectCommand);
		(ItemView.getSurface(owner)).addCommand(backCommand);
		ItemView.getSurface(owner).setCommandListener(this);
	}

	private void setupPages() {
		pageItems = new VerticalLayout();
		pageItems.setAnchor(0, 1);
		ArrowSprite arrowSprite = new ArrowSprite(7, 2);
		arrowSprite.setColor3(ItemView.getBaseSize(owner));
		pageList = new LayoutBox(arrowSprite, 2);
		pageCursor = new LayoutPanel(null, ItemView.getExtent(owner));
		pageStyle = new Spacer(11, 0);
		// Each row holds the spacer in slot 0 and the aligned item in slot 1; the highlighted row
		// swaps the spacer for the arrow.
		for (int i = 0; i < ItemView.getItems(owner).size(); i++) {
			LayoutBox pageItem = new LayoutBox(owner.getItem(i),
					ItemView.getHeader(owner).getLeft(), ItemView.getHeader(owner).getRight(),
					ItemView.getHeader(owner).getTop(), ItemView.getHeader(owner).getBottom());
			VerticalBox itemBox = new VerticalBox();
			itemBox.setAnchor(0, 2);
			itemBox.resize(2);
			itemBox.setChild(0, pageStyle);
			itemBox.setChild(1, new AlignedItem(pageItem, 2, 1));
			pageItems.addChild(itemBox);
		}
		pageHolder = new ScrollableView(pageItems, 2);
		pageOwner = new ScrollBar(pageHolder, 6);
		// Only a positive value overrides the scroll bar thickness.
		if (ItemView.getPending(owner) > 0) {
			pageOwner.setThickness(ItemView.getPending(owner));
		}
		VerticalBox pageMain = new VerticalBox();
		pageMain.addChild(pageHolder);
		pageMain.addChild(pageOwner);
		pageFrame = new BorderedItem(new LayoutPanel(pageMain,
				ItemView.getPad(owner)));
		pageFrame.setBorderWidth(ItemView.getPainter(owner).getBorderWidth());
		pageFrame.setColor5(ItemView.getFocusSize(owner));
		// The frame is half the surface height and at least as wide as the painter.
		pageFrame.setLength(ItemView.getSurface(owner).getHeight() / 2);
		if (pageFrame.getWidth() < ItemView.getPainter(owner).getWidth()) {
			pageFrame.setBreadth(ItemView.getPainter(owner).getWidth());
		} else {
			pageFrame.setBreadth(pageFrame.getWidth());
		}
	}

	/**
	 * Undoes restoreState. It re-adds the extras, restores the listener and places the alt, main
	 * and exit commands in that order, so a later placement overwrites an earlier one that lands
	 * in the same slot.
	 */
	private void teardown() {
		int n = 0;
		PagedListController me = this;
		owner.setFocused(false);
		(ItemView.getSurface(me.owner)).clearCommands();
		for (n = 0; n < me.items.size(); n++) {
			(ItemView.getSurface(me.owner)).addCommand((Command) me.items
					.elementAt(n));
		}
		ItemView.getSurface(me.owner).setCommandListener(me.previousListener);
		if (me.secondCommand != null) {
			(ItemView.getSurface(me.owner)).placeCommand(me.secondCommand);
		}
		if (me.extraCommand != null) {
			(ItemView.getSurface(me.owner)).placeCommand(me.extraCommand);
		}
		if (me.thirdCommand != null) {
			(ItemView.getSurface(me.owner)).placeCommand(me.thirdCommand);
		}
		ItemView.clearPopup(me.owner, null);
		owner.updateSize();
	}

	public final Paintable getFrame() {
		return pageFrame;
	}

	/**
	 * The previous row is put back first: spacer restored, cursor emptied, row reinserted at its
	 * index. Then the new row is wrapped in the cursor. With an out-of-range n no row is
	 * highlighted, but pageIndex still takes n.
	 */
	private void showPage(int n) {
		VerticalBox destPage;
		if (pageIndex >= 0 && pageIndex < pageItems.size()) {
			destPage = (VerticalBox) pageCursor.getContent();
			destPage.setChild(0, pageStyle);
			pageCursor.setContent(null);
			pageItems.setChild(pageIndex, destPage);
		}
		pageIndex = n;
		if (pageIndex >= 0 && pageIndex < pageItems.size()) {
			destPage = (VerticalBox) pageItems.getChild(pageIndex);
			destPage.setChild(0, pageList);
			pageCursor.setContent(destPage);
			pageItems.setChild(n, pageCursor);
		}
		PagedListController list = this;
		if (pageIndex >= 0 && list.pageIndex < list.pageItems.size()) {
			list.pageHolder.ensureVisible(list.pageItems.getChild(list.pageIndex));
		}
	}

	public final void paint(Graphics graphics) {
		PagedListController me = this;
		me.pageFrame.paint(graphics);
	}
	
	/**
	 * Moving back from row 0 wraps to the last row; with no rows this becomes showPage(-1).
	 */
	public final void previousPage() {
		if (pageIndex - 1 < 0) {
			showPage(pageItems.size() - 1);
		} else {
			showPage(pageIndex - 1);
		}
	}

	/**
	 * Moving forward past the last row wraps to row 0.
	 */
	public final void nextPage() {
		if (pageIndex + 1 >= pageItems.size()) {
			showPage(0);
		} else {
			showPage(pageIndex + 1);
		}
	}

	public final void commandAction(Command cmd, Displayable d) {
		PagedListController me = this;
		if (cmd == null) {
			return;
		}
		
		// The selection is reported before teardown restores the owner's commands. Back tears down
		// without selecting, and other commands are ignored.
		if (cmd == me.selectCommand) {
			owner.select(pageIndex);
			me.teardown();
			return;
		}
		
		if (cmd == me.backCommand) {
			teardown();
		}
	}

	static Command getSelectCommand(PagedListController mmc) {
		return mmc.selectCommand;
	}

}
