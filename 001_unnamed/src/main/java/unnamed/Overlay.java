/*
 * Draws a popup list of a CommandSlots' extra commands at the bottom of a ScreenCanvas body and
 * handles keys while it is shown. setMenu sizes the popup from the widest label and resets the
 * selection, paint draws the box and rows with the selected row highlighted, and handleKey moves
 * the selection, closes by clearing screen.overlayActive, and passes chosen commands to the
 * screen's listener. screen must be set before handleKey, and a menu before any key that fires a
 * command.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Overlay {
	
	ScreenCanvas screen;

	/**
	 * Widest label plus 6 seen so far. setMenu only ever raises it, so a later shorter menu or
	 * smaller font keeps the earlier width.
	 */
	private int popupWidth = 0;

	private CommandSlots menu = null;

	private Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

	private int lineHeight;

	private int borderColor;

	private int normalFg;

	private int highlightBg;

	private int highlightFg;

	private int backgroundColor;

	/**
	 * Index into the menu's extra commands, reset to 0 by setMenu.
	 */
	int selectedIndex;

	private int itemCount;

	/**
	 * Soft-key pair for the overlay, built by setCommands or on first use by getCommandMenu.
	 */
	private CommandSlots commandMenu;

	public Overlay() {
		lineHeight = menuFont.getHeight();
		borderColor = 0;
		normalFg = 0x6DA0;
		highlightBg = 0x6DA0;
		highlightFg = 0x000000;
		backgroundColor = 0xFFFFFF;
		selectedIndex = 0;
		itemCount = 0;
		commandMenu = null;

		// Theme colours replace the literal defaults above. paintBox fills with backgroundColor
		// and outlines with borderColor.
		backgroundColor = Theme.getColor(Theme.MENU_BACKGROUND);
		borderColor = Theme.getColor(Theme.MENU_BORDER); 
		normalFg = Theme.getColor(Theme.MENU_TEXT);
		highlightBg = Theme.getColor(Theme.MENU_HIGHLIGHT); 
		highlightFg = Theme.getColor(Theme.MENU_TEXT); 
	}

	protected final int getLineHeight() {
		return lineHeight;
	}

	public void setMenu(CommandSlots menu) {
		this.menu = menu;
		if (this.menu == null) {
			return;
		}
		// Cached here, so it follows menu changes only through another setMenu call.
		itemCount = menu.getExtraCount();
		selectedIndex = 0;

		Vector cmds;
		if ((cmds = menu.getExtraCommands()) != null) {
			for (int i = 0; i < cmds.size(); i++) {
				Command cmd = (Command) cmds.elementAt(i);
				int width = menuFont.stringWidth(cmd.getLabel());
				// Leaves a 3-pixel margin on each side: a 50-pixel label makes the popup 56 wide.
				if (width + 6 > popupWidth) {
					popupWidth = width + 6;
				}
			}
		}
	}

	private int computeHeight() {
		if (menu != null) {
			// 2 pixels of padding at top and bottom plus lineHeight+2 per row: 3 rows at
			// lineHeight 14 give 4 + 3*16 = 52.
			return 4 + menu.getExtraCount() * (lineHeight + 2);
		} else {
			return 4;
		}
	}

	public final void setBorderColor(int color) {
		borderColor = color;
	}

	public final void setNormalFg(int fg) {
		normalFg = fg;
	}

	public final int getNormalFg() {
		return normalFg;
	}

	
	public final void setHighlightBg(int bg) {
		highlightBg = bg;
	}

	public final int getHighlightBg() {
		return highlightBg;
	}

	
	public final void setHighlightFg(int fg) {
		highlightFg = fg;
	}

	
	public final int getHighlightFg() {
		return highlightFg;
	}

	
	public final void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	
	public final void setFont(Font f) {
		if (f == null) {
			return;
		}
		menuFont = f;
		lineHeight = f.getHeight();
		// Runs again so the popup width is measured with the new font.
		setMenu(menu);
	}

	
	public void paintBox(Graphics g, int x, int y, int width, int height) {
		g.setColor(backgroundColor);
		g.fillRect(x, y, width, height);
		g.setColor(borderColor);
		// drawRect spans width+1 by height+1 pixels, so the outline reaches one pixel past the
		// fill on the right and bottom.
		g.drawRect(x, y, width, height);
	}

	public final void setCommands(String textOk, String textExit) {
		commandMenu = new CommandSlots();
		Command cCommand = new Command(textOk, Command.OK, 0);
		commandMenu.setMainCommand(cCommand);
		Command cExit = new Command(textExit, Command.BACK, 0);
		commandMenu.setExitCommand(cExit);
	}

	
	public CommandSlots getCommandMenu() {
		if (commandMenu == null) {
			commandMenu = new CommandSlots();
			Command cCommand = new Command("Select", Command.OK, 0);
			commandMenu.setMainCommand(cCommand);
			Command cExit = new Command("Cancel", Command.BACK, 0);
			commandMenu.setExitCommand(cExit);
		}
		return commandMenu;
	}

	
	/**
	 * Nothing is drawn without an screen. Row i text sits at yo+4+(lineHeight+2)*i, and the
	 * highlight starts 2 pixels above it and is lineHeight+3 tall.
	 */
	public void paint(Graphics g, int w, int h) {
		if (screen == null) {
			return;
		}
		
		int xo = 0;
		// the popup sits at the bottom of the owning canvas
		int yo = screen.getBodyHeight() - computeHeight();
		paintBox(g, xo, yo, popupWidth, computeHeight());
		
		g.setFont(menuFont);
		g.setColor(normalFg);
		
		if (menu != null) {
			
			Vector cmds = menu.getExtraCommands();
			for (int i = 0; i < cmds.size(); i++) {
				if (i == selectedIndex) {
					g.setColor(highlightBg);
					g.fillRect(xo + 2, yo + 4 + (lineHeight + 2) * i - 2,
							popupWidth - 4, lineHeight + 3);
					g.setColor(highlightFg);
				} else {
					g.setColor(normalFg);
				}

				g.drawString(((Command) cmds.elementAt(i)).getLabel(), xo + 4,
						yo + 4 + (lineHeight + 2) * i, Graphics.TOP
								| Graphics.LEFT);
			}
		}
	}
	
	/**
	 * Key code -6 fires the selected command and leaves the overlay open. Game action UP moves up,
	 * wrapping to the last item; DOWN moves down modulo itemCount, so it needs at least one item.
	 * FIRE closes and fires, LEFT and RIGHT do nothing, and any other action closes.
	 */
	public void handleKey(int keyCode, int gameAction) {
		
		if (keyCode == -6) {
			Command cCommand = (Command) menu.getExtraCommands()
					.elementAt(selectedIndex);
			screen.getCommandListener().commandAction(cCommand, screen);
		} else {
			switch (gameAction) {
				case Canvas.UP:
					selectedIndex--;
					if (selectedIndex < 0) {
						// From row 0, UP goes to itemCount-1, which is 2 for three items.
						selectedIndex = itemCount - 1;
					}
					break;
				case Canvas.LEFT:
				case Canvas.RIGHT:
					break;
				case Canvas.DOWN:
					selectedIndex++;
					// With three items at index 2, DOWN gives 3 % 3 = 0.
					selectedIndex %= itemCount;
					break;
				case Canvas.FIRE:
					// Cleared before firing, so the listener runs with the overlay already
					// inactive.
					screen.overlayActive = false;

					Command cCommand = (Command) menu.getExtraCommands()
							.elementAt(selectedIndex);
					screen.getCommandListener().commandAction(cCommand, screen);
					break;
				default:
					screen.overlayActive = false;
			}
		}
		// Repaints after every key, including LEFT and RIGHT, which change nothing.
		screen.repaint();
	}
}
