/*
 * Static helpers that make a screen current on the display of the shared midlet and then block on
 * the shared waiter until a command arrives. The midlet, waiter and commands are static fields
 * that must be set before any call.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public final class Dialogs {
	public static MIDlet midlet;
	public static Command cmdCancel;
	public static Command cmdOk;
	public static Command cmdBack;
	public static Command cmdSelect;
	public static CommandWaiter waiter;

	public static Command showAndWait(final Displayable disp) {
		Display.getDisplay(midlet).setCurrent(disp);
		return waiter.showAndWait(disp);
	}

	public static void showMessage(final String title, final String message) {		
		Form f = new Form(title);		
		f.append(message);
		f.addCommand(cmdOk);
		Display.getDisplay(midlet).setCurrent(f);
		// Any command other than cmdOk keeps the message up and waits again.
		do {	
		} while(waiter.showAndWait(f) != cmdOk);
	}
	
	public static void showLocalizedMessage(final String titleKey, final String messageKey) {
		showMessage(Localizer.getMessage(titleKey), Localizer.getMessage(messageKey));
	}
}
