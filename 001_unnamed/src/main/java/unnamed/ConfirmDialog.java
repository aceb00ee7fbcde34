/*
 * Dialog that offers a continue command and a back command labelled cancel. Either command leaves
 * the dialog and then reports 1 to the listener for the action command, or 2 for any other
 * command.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class ConfirmDialog extends Dialog {
	private Command actionCommand;
	private ResultListener listener;

	public ConfirmDialog(Panel parentScreen, String title, String message,
			ResultListener listener) {
		super(parentScreen, title, message);
		this.listener = listener;
		this.addCommand(this.actionCommand);
		this.setActionLabel(Messages.get("C_CONTINUE"));
		this.setBackLabel(Messages.get("C_CANCEL"));
	}

	public void setActionLabel(String actionName) {
		if (this.actionCommand != null) {
			this.removeCommand(this.actionCommand);
		}
		// Each call makes a new Command object, and commandAction matches by identity, so only the
		// latest action command counts as confirmation.
		this.actionCommand = new Command(actionName, Command.ITEM, 0);
		if (this.actionCommand != null) {
			this.addCommand(this.actionCommand);
		}
		this.repaint();
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	private void finish(int result) {
		// goBack runs before the listener, so the listener is called after the dialog has been
		// left. With no listener set, the result is dropped.
		this.goBack();
		if (this.listener != null) {
			this.listener.onResult(result);
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		// 1 = confirmed, 2 = rejected
		if (command == this.actionCommand) {
			this.finish(1);
		} else {
			this.finish(2);
		}
	}
}
