/*
 * A list screen that shows the license agreement text and offers accept and decline commands. open
 * and close attach the screen to the main menu's current panel and detach it again, setting and
 * clearing the heading message; the two calls must alternate. Accepting records the choice and
 * then switches to the tutorial screen, while declining exits the application.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import unnamed.TileList;
import unnamed.WrappedItem;
import unnamed.VerticalLayout;
import unnamed.Messages;
import unnamed.WrappedText;

/**
 * A screen to choose whether to accept the license terms or not.
 */
public final class LicenseAgreementScreen extends TileList implements TranslateScreenLifecycle {
    private TranslateMIDlet midlet;
    private Command         acceptCommand;
    private Command         declineCommand;

    /*
     * Set once the license has been accepted, so that any further
     * commands are ignored.
     */
    private boolean         accepted = false;
    /**
     * True between a call to open and the matching close.
     */
    private boolean         opened   = false;

    /**
     * Create a new screen.
     * 
     * @param midlet the midlet to associate the screen with
     */
    public LicenseAgreementScreen(TranslateMIDlet midlet) {
        super(Messages.get("T_LICENSE_AGREEMENT"));
        
        Font heading;
        Font sheading;
        Font normal;
        int  width;

        /* Commands. */
        this.midlet = midlet;
        // Accept is an ITEM command with priority 0, and decline is an EXIT command with priority
        // 1.
        acceptCommand = new Command(Messages.get("C_ACCEPT"), Command.ITEM, 0);
        declineCommand = new Command(Messages.get("C_DECLINE"), Command.EXIT, 1);
        addCommand(acceptCommand);
        addCommand(declineCommand);
        
        /* Fonts. */
        heading  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        sheading = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        normal = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        /* Content. */
        width = this.midlet.getMainMenu().getWidth() - 4;
        
        WrappedItem s1, s2, s3;
        WrappedText t1, t2, t3, t4, t5;
        VerticalLayout container;
        
        container = new VerticalLayout();
        
        t1 = new WrappedText(width, Messages.get("T_LICENSE_AGREEMENT"), heading, 0);
        t2 = new WrappedText(width, Messages.get("I_LICENSE_AGREEMENT_1"), normal, 0);
        t3 = new WrappedText(width, Messages.get("I_LICENSE_AGREEMENT_2"), normal, 0);
        t4 = new WrappedText(width, "", normal, 0);
        t5 = new WrappedText(width, Messages.get("U_LICENSE_AGREEMENT"), normal, 0);
        // The three spacer items each hold a single space and are explicitly enabled; the text
        // items keep their default state.
        s1 = new WrappedItem(new WrappedText(width, " ", normal, 0));
        s2 = new WrappedItem(new WrappedText(width, " ", normal, 0));
        s3 = new WrappedItem(new WrappedText(width, " ", normal, 0));
        s1.setEnabled(true);
        s2.setEnabled(true);
        s3.setEnabled(true);
        this.addItem(new WrappedItem(t1));
        this.addItem(s1);
        this.addItem(new WrappedItem(t2));
        this.addItem(s2);
        this.addItem(new WrappedItem(t3));
        this.addItem(new WrappedItem(t4));
        this.addItem(new WrappedItem(t5));
        this.addItem(s3);
        
        // The screen registers itself as its command listener, so commandAction below receives
        // both commands.
        setFocusState(TileList.activeMode);
        setCommandListener(this);
    }
    
    /**
     * Open the license screen. Throws if the screen is already open.
     */
    public void open() {
        if(opened) {
            throw new IllegalStateException("Already open");
        }
        MainMenuScreen menu;
        menu = midlet.getMainMenu();
        // open sets the current panel before changing the heading, while close clears the heading
        // before removing the panel.
        menu.setCurrentPanel(this);
        if(menu.getHeadingPanel() != null) {
            menu.getHeadingPanel().showMessage(Messages.get("T_LICENSE_AGREEMENT"));
            // The menu's own top panel is passed back after the heading message changes.
            menu.setTopPanel(menu.getTopPanel());
        }
        opened = true;
    }
    
    
    /**
     * Close this screen. Throws if the screen is not open.
     */
    public void close() {
        if(!opened) {
            throw new IllegalStateException("Already closed");
        }

        MainMenuScreen menu;
        menu = midlet.getMainMenu();
        if(menu.getHeadingPanel() != null) {
            menu.getHeadingPanel().showMessage(null);
            menu.setTopPanel(menu.getTopPanel());
        }
        menu.setCurrentPanel(null);
        opened = false;
    }


    /*
     * Process a command when a command has been selected.
     */
    public void commandAction(Command c, Displayable d) {
        // Once accept has been chosen, every later command, including decline, is ignored, so the
        // record is written and the screen switched only once.
        if(accepted) {
            return;
        }
        
        if(c == acceptCommand) {
            accepted = true;
            // Called on acceptance before moving to the tutorial.
            TranslateMIDlet.writeRecord("tr_agreed", "accept");
            midlet.setScreen(midlet.getTutorial());
        } else if(c == declineCommand) {
            // Declining exits without writing any record.
            midlet.exit();
        }
    }
}
