/*
 * Text field that edits through a full-screen TextBox. refresh shows the TextBox with the current
 * text. Save copies the edited text back and returns to the screen that was current before. Cancel
 * returns without copying. Every setText marks the field modified. setVisible sets the owner's
 * action label to the edit label when the field becomes visible and clears it when it is hidden.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextEditForm extends LabeledTextField implements CommandListener {
	public TextEditForm() {
		this(null, TextField.ANY);
	}

	private TextEditForm(String title, int cons) {
		super();
		this.saveCommand = new Command(Messages.get("C_SAVE"), Command.OK, 0);
		this.cancelCommand = new Command(Messages.get("C_CANCEL"), Command.BACK, 0);
		this.display = null;
		this.previous = null;
		this.textBox = null;
		// The TextBox gets a null title, constraints 0 (TextField.ANY) and room for 255
		// characters, whatever title and cons are.
		this.title = null;
		this.constraints = 0;
		this.maxSize = 255;
		this.modified = false;
	}

	public void refresh() {
		// The TextBox is built once and reused; later refreshes only reload the text.
		if (this.textBox == null) {
			this.textBox = new TextBox(this.title, this.getText(),
					this.maxSize, this.constraints);
			this.textBox.addCommand(this.saveCommand);
			this.textBox.addCommand(this.cancelCommand);
			this.textBox.setCommandListener(this);
		} else {
			this.textBox.setString(this.getText());
		}
		// The display is looked up only once the owner has a canvas with a midlet; until then the
		// TextBox is not shown. previous is taken only the first time, so every refresh returns to
		// that same screen.
		if (this.display == null
				&& this.owner != null
				&& this.owner.getCanvas() != null
				&& this.owner.getCanvas().getMidlet() != null) {
			this.display = Display
					.getDisplay(this.owner.getCanvas().getMidlet());
			if (this.previous == null) {
				this.previous = this.display.getCurrent();
			}
		}
		if (this.display != null) {
			this.display.setCurrent(this.textBox);
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == this.saveCommand) {
			this.owner.reveal();
			// setText here marks the field modified even when the text is unchanged.
			this.setText(this.textBox.getString());
			this.display.setCurrent(this.previous);
		} else if (command == this.cancelCommand) {
			// Cancel does nothing unless the TextBox is the current screen.
			if (this.display.getCurrent() != this.textBox) {
				return;
			}
			this.owner.reveal();
			this.display.setCurrent(this.previous);
		}
	}

	public void setText(String text) {
		super.setText(text);
		this.modified = true;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isModified() {
		return this.modified;
	}

	public void setVisible(boolean active) {
		// Comparing before super.setVisible means only real changes of visibility touch the label.
		if (!this.isVisible() && active) {
			this.owner.setActionLabel(Messages.get("C_EDIT"));
		} else if (this.isVisible() && !active) {
			this.owner.setActionLabel(null);
		}
		super.setVisible(active);
	}

	private Command saveCommand;
	private Command cancelCommand;
	private Display display;
	private Displayable previous;
	private TextBox textBox;
	private String title;
	private int constraints;
	private int maxSize;
	private boolean modified;
}
