/*
 * Abstract full-screen canvas that keeps its commands in a CommandSlots and dispatches raw key
 * presses to them. Subclasses draw through paintBody, and paint only delegates to it. Key -6 opens
 * the options List when options are active, and otherwise fires the main command. Key -7 fires the
 * alt command and -5 fires the exit command, each sent to the registered CommandListener with this
 * canvas as source. The List is built lazily and refilled from the slots only when they are dirty.
 * Static accessors let other classes in the package reach the select and back commands, the List
 * and the MIDlet.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public abstract class MenuCanvas extends Canvas {
	private MIDlet midlet;
	private Command selectCommand;
	private Command backCommand;
	private CommandSlots menu;
	private List optionsList = null;
	private String title = "Options";
	private CommandListener commandListener;
	/**
	 * Top edge of the area repaintMenu refreshes. At -1 the rectangle starts one pixel above the
	 * canvas and is getHeight()+1 tall, so it covers the whole canvas.
	 */
	private int clipTop = -1;
	
	public MenuCanvas(MIDlet m) {
		midlet = m;
		selectCommand = new Command("Select", Command.OK, 0);
		backCommand = new Command("Back", Command.EXIT, 0);
		setFullScreenMode(true);
		menu = new CommandSlots();
	}

	public final MIDlet getMidlet() {
		return midlet;
	}

	/**
	 * When no List exists yet, the label is kept in title and used as the List title on first
	 * creation.
	 */
	public final void setSoftKeys(String selectLabel, String backLabel, String optionsLabel) {
		// Both commands are rebuilt; an already created options List swaps the old ones for them.
		if (optionsList != null) {
			optionsList.removeCommand(selectCommand);
			optionsList.removeCommand(backCommand);
		}
		selectCommand = new Command(selectLabel, Command.OK, 0);
		backCommand = new Command(backLabel, Command.EXIT, 0);
		if (optionsList != null) {
			optionsList.setTitle(optionsLabel);	
			optionsList.setSelectCommand(selectCommand);
			optionsList.addCommand(backCommand);
		} else {
			title = optionsLabel;
		}
		if (menu != null) menu.setOptionsLabel(optionsLabel);
	}

	public void setCommandListener(CommandListener l) {
		commandListener = l;
	}
	
	public Vector getCommands() {
		if (menu == null) return null;
		return menu.getExtraCommands();
	}

	public CommandListener getCommandListener() {
		return commandListener;
	}

	public void showOptions(CommandSlots menu) {
		// The parameter shadows the field, so callers choose which slots are shown.
		if (menu == null || menu.getExtraCommands() == null) return;
		
		if (optionsList == null) {
			optionsList = new List(title,List.IMPLICIT);
			optionsList.setSelectCommand(selectCommand);
			optionsList.addCommand(backCommand);
			optionsList.setCommandListener(new MenuCommandListener(this, this));
			// A fresh List is empty, so marking the slots dirty forces the fill below on first
			// display.
			menu.markDirty(true);
		}
		
		if (menu.isDirty()) {
			Enumeration list = menu.getExtraCommands().elements();
			optionsList.deleteAll();
			while(list.hasMoreElements()) {
				Command command = (Command)list.nextElement();
				// Null entries get no row, so rows match vector positions only when the vector
				// holds no nulls.
				if (command != null) {
					optionsList.append(command.getLabel(), null);
				}
			}
			menu.clearDirty();
		}

		Display.getDisplay(midlet).setCurrent(optionsList);
	}
	
	public void addCommand(Command command) {
		// addCommand stores commands in the slots rather than on the Displayable, recreating the
		// slots if they were cleared.
		if (menu == null) {
			menu = new CommandSlots();
			menu.setOptionsLabel(title);
		}
		menu.addCommand(command);
		repaintMenu();
	}

	private void repaintMenu() {
		repaint(0,clipTop,getWidth(),super.getHeight()-clipTop);
		
	}

	public void removeCommand(Command command) {
		if (menu == null) return;
		menu.removeCommand(command);
		repaintMenu();
	}
	
	public void keyPressed(int key) {
		// raw device key codes
		switch (key) {
			case -6:
				if (menu.isOptionsActive()) {
					showOptions(menu);
				} else {
					// Each key acts only when its slot command and a listener both exist; other
					// key codes are ignored.
					if (menu.getMainCommand() != null && commandListener != null) {
						commandListener.commandAction(menu.getMainCommand(), this);	
					}		
				}						
				break;
				
			case -7:
				if (menu.getAltCommand() != null && commandListener != null) {
					commandListener.commandAction(menu.getAltCommand(), this);	
				}
				break;
				
			case -5:
				if (menu.getExitCommand() != null && commandListener != null) {
					commandListener.commandAction(menu.getExitCommand(), this);	
				}
				break;
		}
		
	}

	public abstract void paintBody(Graphics g);

	protected void paint(Graphics g) {
		paintBody(g);
	}

	static Command getSelectCommand(MenuCanvas canvas)	{
		return canvas.selectCommand;
	}

	static List getOptionsList(MenuCanvas canvas)	{
		return canvas.optionsList;
	}

	static Command getBackCommand(MenuCanvas canvas)	{
		return canvas.backCommand;
		}

	static MIDlet getMidletOf(MenuCanvas canvas)	{
		return canvas.midlet;	
	}

}
