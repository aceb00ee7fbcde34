/*
 * Handles commands from a MenuCanvas options List. A select, either the canvas's own select
 * command or the List's implicit SELECT_COMMAND, takes the List's selected index and forwards the
 * command at the same position in the owner's command vector to the owner's listener. The back
 * command switches the display back to the stored canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

final class MenuCommandListener implements CommandListener {

	private MenuCanvas owner;

	private final Canvas canvas;

	MenuCommandListener(MenuCanvas parent, Canvas returnTarget) {
		owner = parent;
		canvas = returnTarget;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == MenuCanvas.getSelectCommand(owner)
				|| command == List.SELECT_COMMAND) {
			
			int idx = MenuCanvas.getOptionsList(owner).getSelectedIndex();
			CommandListener listener = owner.getCommandListener();
			if (listener != null) {
				Command selectedCommand = null;
				// Any failure in the lookup, such as a selected index of -1 or one beyond the
				// vector, is swallowed and nothing is forwarded.
				try {
					Vector commandList = owner.getCommands();
					if (commandList != null) {
						selectedCommand = (Command) commandList.elementAt(idx);
					}
				} catch (Exception e) {
				}
				if (selectedCommand != null) {
					listener.commandAction(selectedCommand, displayable);
				}
			}
		} else if (command == MenuCanvas.getBackCommand(owner)) {
			Display.getDisplay(MenuCanvas.getMidletOf(owner))
					.setCurrent(canvas);
		}
	}
}
