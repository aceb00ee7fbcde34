package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Tree node of a CommandMenu with an optional command and parent. The items list may be null, and
 * size treats that as empty.
 */
final class MenuNode {
	
	Vector items;
	
	int itemCount;
	int depth;
	Command command;
	MenuNode parent;
	
	final CommandMenu owner;

	public MenuNode(CommandMenu outer, Command cmd) {
		owner = outer;
		items = null;
		itemCount = 0;
		depth = 0;
		command = null;
		parent = null;
		command = cmd;
	}

	public final int size() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}
	
	

}
