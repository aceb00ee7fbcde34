/*
 * Lets the user pick a slow, normal or fast speech speed and writes the choice to the engine when
 * the view closes. Each option holds an Integer speed, and the choice is set again from the engine
 * on every open. Because of this, leaving through showScreen applies whatever is selected.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import unnamed.Alert;
import unnamed.ChoiceItem;
import unnamed.ListItem;
import unnamed.ListView;
import unnamed.Localization;
import unnamed.Spacer;

public final class SpeedSettingsView extends ListView implements ScreenLifecycle {
    private boolean open;
    private TranslateMIDlet midlet;
    private ChoiceItem speedChoice;
    
    public SpeedSettingsView(TranslateMIDlet midlet) {
        super(Localization.get("T_SPEECH_SPEED"));
        LayoutMetrics frame = midlet.getFrame();
        UiFactory factory = midlet.getAlerts();
        int spacing = frame.getSpacing();
        factory.applyPadding(this);
        open = false;
        this.midlet = midlet;
        append(new ListItem(new Spacer(0, spacing)));
        // The factory comes from the MIDlet, so createUi must have run before this view is built;
        // loadApplication constructs the view after startMainUi has called createUi.
        this.speedChoice = this.midlet.getAlerts().createChoice();
        // The option values are the engine speeds: slow 1, normal 4 and fast 6. Choosing fast
        // makes close pass 6 to setSpeed.
        speedChoice.addOption(
                UiFactory.createOption(Localization.get("S_SLOW")), new Integer(1));
        speedChoice.addOption(
                UiFactory.createOption(Localization.get("S_NORMAL")), new Integer(4));
        speedChoice.addOption(
                UiFactory.createOption(Localization.get("S_FAST")), new Integer(6));
        speedChoice.setSelected(new Integer(this.midlet.getEngine().getSpeed()));
        append(speedChoice);
        append(new ListItem(new Spacer(0, spacing)));
        addCommand(Commands.backCommand);
        addCommand(Commands.helpCommand);
    }
    
    public final void open() {
        if (open) {
            throw new IllegalStateException("Already open");
        }
        // The choice is set again on each open, so it shows the engine's current speed even if
        // that speed changed after construction.
        speedChoice.setSelected(new Integer(midlet.getEngine().getSpeed()));
        MainScreen screen = midlet.getMainScreen();
        if (screen.getHeaderForm() != null) {
            screen.getHeaderForm().setPhrase(Localization.get("T_SPEECH_SPEED"));
            screen.setHeader(screen.getHeader());
        }
        screen.setContent(this);
        open = true;
    }
    
    public final void close() {
        if (!open) {
            throw new IllegalStateException("Already closed");
        }
	    // close sets the engine mode to 1 before it applies the speed; the cast relies on every
	    // option carrying an Integer value.
	    midlet.getEngine().setMode(1);
        
        midlet.getEngine().setSpeed(
                ((Integer) speedChoice.getSelected()).intValue());
        MainScreen screen = midlet.getMainScreen();
        if (screen.getHeaderForm() != null) {
            screen.getHeaderForm().setPhrase(null);
            screen.setHeader(screen.getHeader());
        }
        screen.setContent(null);
        open = false;
    }
    
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == Commands.backCommand) {
            // showScreen closes this view first, and that close is what stores the chosen speed.
            midlet.showScreen(midlet.getMainMenu());
            return;
        }
        if (cmd == Commands.helpCommand) {
            Alert alert = midlet.getAlerts().createMenu(
                this,
                Localization.get("T_SETTINGS_HELP_TITLE"),
                Localization.get("I_SETTINGS_HELP_TEXT")
            );
            alert.show();
            return;
        }
        // Any other command goes to the list's own handling.
        super.commandAction(cmd, d);
    }
}
