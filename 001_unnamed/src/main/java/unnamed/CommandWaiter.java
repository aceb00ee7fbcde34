package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Blocks the calling thread until a command is chosen on a displayable.
 */
public final class CommandWaiter implements CommandListener {

	private Command command;

	/**
	 * Waits for the next command of the displayable.
	 *
	 * @param displayable displayable to listen to
	 * @return the chosen command
	 */
	public final synchronized Command showAndWait(Displayable displayable) {
		// Registered before waiting, so a command chosen from now on wakes this thread.
		displayable.setCommandListener(this);
		this.command = null;
		while (this.command == null) {
			try {
				// wait releases the monitor so commandAction can run; the loop also ignores
				// interruptions and wakeups without a command.
				this.wait();
			} catch (Exception e) {
				// keep waiting
			}
		}

		Command tmp = this.command;
		this.command = null;
		return tmp;
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public final synchronized void commandAction(Command command, Displayable displayable) {
		this.command = command;
		// Unregistered so only the first command is recorded.
		displayable.setCommandListener(null);
		this.notify();
	}
}
