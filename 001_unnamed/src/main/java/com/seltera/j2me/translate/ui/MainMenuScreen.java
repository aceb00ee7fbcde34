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
   	private CommandBar list;
   	private PhrasesScreen speechView;
	private Font font;

	private TranslateMIDlet midlet2;

	private CommandMenu menu2;
	/**
	 * Construct a new translator UI.
	 */
	public MainMenuScreen(TranslateMIDlet midlet) {
		super(midlet);

		this.midlet2 = midlet;

		// Small bold proportional font for the command bar.
		font = Font.getFont(
			Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

		/* Create pretty background for the command bar. */
		GradientFill fill = new GradientFill(1,
				UiResources.getColor(UiResources.fadeTopColor),
				UiResources.getColor(UiResources.fadeBottomColor));

		/* Create menus and add names for all commands. */
		list = new CommandBar(fill, 0);
		list.setFont2(font);
		setBottomPanel(list);

		menu2 = new CommandMenu();
		menu2.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		menu2.setNormalBg(Theme.getColor(10));
		menu2.setHighlightBg(Theme.getColor(12));
		menu2.setHighlightFg(Theme.getColor(10));
		menu2.setPaddingX(Theme.getColor(11));
		menu2.setTextColor(Theme.getColor(9));
		menu2.setCommands(Messages.get("C_SELECT"),
					Messages.get("C_CANCEL"));
		setOverlay(menu2);
		// Soft key labels are Select, Back and Options.
		setSoftKeys(Messages.get("C_SELECT"),
					Messages.get("C_BACK"),
					Messages.get("C_OPTIONS"));
	}

  /**
   * Creates the panel shown above the menu and sizes the command bar.
   */
  public void populate(ScreenMetrics metrics) {
	    // repaintMenu returns null until this runs, which is why callers check for null.
	    speechView = new PhrasesScreen(midlet2);
        setTopPanel(speechView);
        speechView.refreshLayout();
        // Preferred height plus padding*1.5, truncated, e.g. padding 5 adds 7.
        list.setHeight(list.getHeight()
                + (int) (metrics.getPadding() * 1.5));
  }

  /**
   * @return The panel shown above the menu.
   */
  public PhrasesScreen repaintMenu() {
    return speechView;
  }

  /* (non-Javadoc)
   * @see javax.microedition.lcdui.Canvas#hideNotify()
   */
  protected void hideNotify() {
    // Tells the midlet the canvas was hidden, when a midlet is set.
    if(midlet2 != null) {
      midlet2.stopSpeech();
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
