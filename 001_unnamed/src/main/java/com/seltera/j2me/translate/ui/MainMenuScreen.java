package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Font;

import unnamed.CommandBar;
import unnamed.CommandMenu;
import unnamed.GradientFill;
import unnamed.Messages;
import unnamed.ScreenCanvas;
import unnamed.Theme;

/**
 * The main translator UI displayed on the screen.
 */
public final class MainMenuScreen extends ScreenCanvas {
   	private CommandBar commandBar;
   	private HeadingPanel headingPanel;
	private Font font;

	private TranslateMIDlet midlet;

	private CommandMenu menu;
	/**
	 * Construct a new translator UI.
	 */
	public MainMenuScreen(TranslateMIDlet midlet) {
		super(midlet);

		this.midlet = midlet;

		// Small bold proportional font for the command bar.
		font = Font.getFont(
			Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

		/* Create pretty background for the command bar. */
		GradientFill fill = new GradientFill(1,
				UiResources.getColor(UiResources.fadeTopColor),
				UiResources.getColor(UiResources.fadeBottomColor));

		/* Create menus and add names for all commands. */
		commandBar = new CommandBar(fill, 0);
		commandBar.setFont(font);
		setBottomPanel(commandBar);

		menu = new CommandMenu();
		menu.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		menu.setNormalFg(Theme.getColor(Theme.MENU_TEXT));
		menu.setHighlightBg(Theme.getColor(Theme.MENU_HIGHLIGHT));
		menu.setHighlightFg(Theme.getColor(Theme.MENU_TEXT));
		menu.setBorderColor(Theme.getColor(Theme.MENU_BORDER));
		menu.setBackgroundColor(Theme.getColor(Theme.MENU_BACKGROUND));
		menu.setCommands(Messages.get("C_SELECT"),
					Messages.get("C_CANCEL"));
		setOverlay(menu);
		// Soft key labels are Select, Back and Options.
		setSoftKeys(Messages.get("C_SELECT"),
					Messages.get("C_BACK"),
					Messages.get("C_OPTIONS"));
	}

  /**
   * Creates the panel shown above the menu and sizes the command bar.
   */
  public void populate(ScreenMetrics metrics) {
	    // getHeadingPanel returns null until this runs, which is why callers check for null.
	    headingPanel = new HeadingPanel(midlet);
        setTopPanel(headingPanel);
        headingPanel.refreshLayout();
        // Preferred height plus padding*1.5, truncated, e.g. padding 5 adds 7.
        commandBar.setHeight(commandBar.getHeight()
                + (int) (metrics.getPadding() * 1.5));
  }

  /**
   * @return The panel shown above the menu.
   */
  public HeadingPanel getHeadingPanel() {
    return headingPanel;
  }

  /* (non-Javadoc)
   * @see javax.microedition.lcdui.Canvas#hideNotify()
   */
  protected void hideNotify() {
    // Stops any speech when the canvas is hidden, when a midlet is set.
    if(midlet != null) {
      midlet.stopSpeech();
    }
    super.hideNotify();
  }

  /* (non-Javadoc)
   * @see javax.microedition.lcdui.Canvas#showNotify()
   */
  protected void showNotify() {
    super.showNotify();
  }
}
