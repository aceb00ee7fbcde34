package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This displayable displays a message to the user
 * 
 * @see Panel
 */
public class Dialog extends Panel implements CommandListener {

	private Panel parentScreen;

	private static Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private Command backCommand = new Command("Back", Command.BACK, 0);
	private LayoutPanel pageLayout;
	private ScrollableView scrollPane;
	private ScrollBar scrollBar;

	public Dialog(Panel parentScreen, Paintable titleElement, Paintable messageElement) {
		// Registers the listener and the back command before the layout is built.
		this(parentScreen);

		VerticalLayout topLayout = new VerticalLayout();
		topLayout.setAnchor(0, 1);
		topLayout.addChild(titleElement);

		// construct body layout
		HorizontalBox bodyLayout = new HorizontalBox();
		// The message scrolls inside the body, with a scroll bar beside it bound to the same pane.
		this.scrollPane = new ScrollableView(messageElement, 2);
		bodyLayout.addChild(scrollPane);

		scrollBar = new ScrollBar(this.scrollPane, 6);

		bodyLayout.addChild(scrollBar);
		topLayout.addChild(bodyLayout);

		BorderedItem wrapper = new BorderedItem(topLayout);
		wrapper.setBorderWidth(2);

		pageLayout = new LayoutPanel(wrapper, Theme.getColor(Theme.BACKGROUND));
	}

	/**
	 * Constructor
	 * 
	 * @param title the title to be displayed in this instance
	 * @param msg the message to be displayed in this instance
	 */
	public Dialog(Panel parentScreen, String title, String msg) {
		// Static factories are used because arguments to this(...) cannot use instance state.
		this(parentScreen, createTitle(title), createMessage(msg));
	}

	/**
	 * Attach basic event handlers and other aspects of a standard dialog.
	 * 
	 * @param parentScreen the panel to return to and to draw below the dialog
	 */
	private Dialog(Panel parentScreen) {
		this.parentScreen = parentScreen;

		setCommandListener(this);
		addCommand(backCommand);
	}

	public static Paintable createTitle(String title) {
		return new LayoutPanel(new AlignedItem(new LayoutBox(new TextLabel(title, titleFont,
				Theme.getColor(Theme.TOP_FOREGROUND)), 3, 0), 2, 1), Theme.getColor(Theme.FOREGROUND));
	}

	public static Paintable createMessage(String msg) {
		return new LayoutBox(new WrappedText(0, msg), 4);
	}

	public final void setBackgroundColor(int color) {
		this.pageLayout.setBackgroundColor(color);
	}

	public final void setParentScreen(Panel parentScreen) {
		this.parentScreen = parentScreen;
	}

	public final void setScrollBarColors(int thickness, int barColor, int backgroundColor) {
		scrollBar.setThickness(5);
		scrollBar.setColors(barColor, backgroundColor);
	}

	public final void showContent(ScreenCanvas screen) {
		super.setCanvas(screen);
	}

	/**
	 * Shows a screen.
	 */
	public final void showScreen(ScreenCanvas screen) {
		if (screen != null) {
			super.setCanvas(screen);
			screen.setCurrentPanel(this);
		}
	}

	public final void setBackLabel(String label) {
		// The old command is always removed; a null label leaves the dialog with no back command.
		removeCommand(backCommand);

		if (label != null) {
			backCommand = new Command(label, Command.BACK, 0);
			addCommand(backCommand);
		}
	}

	public final void onAttached(ScreenCanvas canvas) {

	}

	public final void onKeyPressed(int key) {
		// Keys map through game actions, so only UP and DOWN scroll, each by a third of the
		// visible height.
		int action = getCanvas().getGameAction(key);

		switch (action) {

		case Canvas.UP: {
			System.out.println("up");
			scrollPane.scrollBy(0, -scrollPane.getHeight() / 3);
			repaint();
			break;
		}

		case Canvas.DOWN: {
			System.out.println("down");
			scrollPane.scrollBy(0, scrollPane.getHeight() / 3);
			repaint();
			break;
		}
		}
	}

	/**
	 * This implementation returns to the previous screen.
	 */
	public void commandAction(Command cmd, Displayable displayable) {
		goBack();
	}

	/**
	 * This implementation returns to the previous screen.
	 */
	public void goBack() {
		goToParent();
	}

	public final void goToParent() {
		if (this.parentScreen != null) {
			getCanvas().setCurrentPanel(this.parentScreen);
		} else {
			// With no parent, the canvas is cleared of any current panel.
			getCanvas().setCurrentPanel(null);
		}
	}

	public final void showPrevious() {
		ScreenCanvas screen = getCanvas();

		// When the dialog is not shown yet, it borrows the parent's canvas; with neither canvas,
		// nothing happens.
		if (screen == null && this.parentScreen != null) {
			screen = this.parentScreen.getCanvas();
		}

		showScreen(screen);
	}

	/**
	 * This method makes it possible to draw the dialog partially transparent -- i.e., the parent panel will be visible under the actual panel.
	 */
	public final void paintBody(Graphics g, int x, int y, int width, int height) {
		if (this.parentScreen != null) {
			ScreenCanvas screen = this.parentScreen.getCanvas();
			// The parent is attached to this canvas only while it paints, then its own canvas is
			// restored, so the parent shows below the dialog.
			this.parentScreen.setCanvas(getCanvas());

			this.parentScreen.paintBody(g, x, y, getWidth(), getHeight());

			this.parentScreen.setCanvas(screen);
		}

		this.pageLayout.setBreadth(getWidth());
		this.pageLayout.setLength(getHeight() - 1);

		int pageX = x;
		// The dialog is anchored to the bottom of the area; the translate is undone afterwards so
		// later painting is not shifted.
		int pageY = y + getHeight() - this.pageLayout.getHeight();

		g.translate(pageX, pageY);
		this.pageLayout.paint(g);
		g.translate(-pageX, -pageY);
	}

}
