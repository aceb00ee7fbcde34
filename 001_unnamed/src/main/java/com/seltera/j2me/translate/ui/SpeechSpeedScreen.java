package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import unnamed.Dialog;
import unnamed.TileList;
import unnamed.ItemView;
import unnamed.Messages;
import unnamed.WrappedItem;
import unnamed.Spacer;

/**
 * A screen to choose the speech speed.
 */
public final class SpeechSpeedScreen extends TileList implements TranslateScreenLifecycle {
    private TranslateMIDlet midlet;
    private ItemView        speedChoice;
    private boolean         opened;

    /**
     * Create a new screen.
     * 
     * @param midlet the midlet to associate the screen with
     */
    public SpeechSpeedScreen(TranslateMIDlet midlet) {
        super(Messages.get("T_SPEECH_SPEED"));
        ScreenMetrics metrics;
        WidgetFactory widgets;
        int           padding;

        metrics = midlet.getScreenMetrics();
        widgets = midlet.getWidgetFactory();
        padding = metrics.getPadding();
        widgets.layoutIcon(this);
        opened  = false;
        this.midlet = midlet;
        
        addItem(new WrappedItem(new Spacer(0, padding)));
        speedChoice = this.midlet.getWidgetFactory().createItemView();
        // Each label carries its speed as Integer data, which close() unboxes and stores.
        speedChoice.addItem(WidgetFactory.createLabel(Messages.get("S_SLOW")), 
                new Integer(1));
        speedChoice.addItem(WidgetFactory.createLabel(Messages.get("S_NORMAL")), 
                new Integer(4));
        speedChoice.addItem(WidgetFactory.createLabel(Messages.get("S_FAST")), 
                new Integer(6));
        // The stored speed is preselected so that reopening shows the current value; only the
        // values 1, 4 and 6 are offered here.
        speedChoice.selectData(new Integer(this.midlet.getService().getSpeechSpeed()));
        addItem(speedChoice);
        addItem(new WrappedItem(new Spacer(0, padding)));
        addCommand(Commands.backCommand);
        addCommand(Commands.helpCommand);
    }
    
    /**
     * Open the screen. Throws if the screen is already open.
     */
    public void open() {
        // open() and close() must alternate; a second call in a row throws IllegalStateException.
        if(opened) {
            throw new IllegalStateException("Already open");
        }
        
        // Reselected on every show so the choice reflects the service even if the speed changed
        // while the screen was closed.
        speedChoice.selectData(new Integer(midlet.getService().getSpeechSpeed()));

        MainMenuScreen    menu;
        
        menu = midlet.getMainMenu();
        if(menu.getHeadingPanel() != null) {
            menu.getHeadingPanel().showMessage(Messages.get("T_SPEECH_SPEED"));
            menu.setTopPanel(menu.getTopPanel());
        }
        menu.setCurrentPanel(this);
        opened = true;
    }
    
    
    /**
     * Store the selected speed and close the screen. Throws if the
     * screen is not open.
     */
    public void close() {
        if(!opened) {
            throw new IllegalStateException("Already closed");
        }
        
        midlet.getService().setSpeechSpeed(
                ((Integer)speedChoice.getSelectedData()).intValue());
        
        MainMenuScreen    menu;
        
        menu = midlet.getMainMenu();
        if(menu.getHeadingPanel() != null) {
            menu.getHeadingPanel().showMessage(null);
            menu.setTopPanel(menu.getTopPanel());
        }
        // Passing null removes this screen from the main menu view.
        menu.setCurrentPanel(null);
        opened = false;
    }


    /*
     * Process a command when a command has been selected.
     */
    public void commandAction(Command c, Displayable d) {
        // Back returns to the main view; setScreen closes this screen, which stores the speed.
        if(c == Commands.backCommand) {
            midlet.setScreen(midlet.getMainView());
        } else if(c == Commands.helpCommand) {
            Dialog            dialog;
            
            dialog = midlet.getWidgetFactory().createDialog(this, 
                    Messages.get("T_SETTINGS_HELP_TITLE"), 
                    Messages.get("I_SETTINGS_HELP_TEXT"));
            // The help dialog returns to this screen when dismissed.
            dialog.showPrevious();
        } else {
            super.commandAction(c, d);
        }
    }
}
