package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Tree node of a CommandMenu with an optional command and group head. The children list may be null, and
 * size treats that as empty.
 */
final class MenuNode {
	
	Vector children;
	
	int columnWidth;
	int width;
	Command command;
	MenuNode head;
	
	final CommandMenu menu;

	public MenuNode(CommandMenu menu, Command command) {
		this.menu = menu;
		children = null;
		columnWidth = 0;
		width = 0;
		head = null;
		this.command = command;
	}

	public final int size() {
		if (children != null) {
			return children.size();
		} else {
			return 0;
		}
	}
	
	

}
