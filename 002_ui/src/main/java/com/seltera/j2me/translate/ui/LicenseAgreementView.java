/*
 * Shows the license agreement as a read-only text list on the main screen and passes the user's
 * answer to the MIDlet. The constructor lays out a title, two paragraphs, the legal text and blank
 * spacer rows, all sized to the main screen's width, so the main screen must exist before this
 * view is built. open and close, called through the MIDlet's showScreen, install and remove the
 * view and its header phrase. Accept stores the agreement and starts the main UI, and decline ends
 * the MIDlet.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import unnamed.ListItem;
import unnamed.ListView;
import unnamed.Localization;
import unnamed.TextBlock;

public final class LicenseAgreementView extends ListView implements ScreenLifecycle {
    private boolean open = false;
    private TranslateMIDlet midlet;
    private Command acceptCommand;
    private Command declineCommand;
    /**
     * Set once on accept, so a repeated accept or a later decline is ignored after the main UI has
     * been started.
     */
    private boolean accepted = false;
    
    public LicenseAgreementView(TranslateMIDlet midlet) {
        super(Localization.get("T_LICENSE_AGREEMENT"));
        
        this.midlet = midlet;
        acceptCommand = new Command(Localization.get("C_ACCEPT"), 
              Command.ITEM, 0);
        declineCommand = new Command(Localization.get("C_DECLINE"),
              Command.EXIT, 1);

        addCommand(acceptCommand);
        addCommand(declineCommand);
        
        // Leaves a 4-pixel margin, so a 240-pixel screen gives 236-pixel text blocks.
        int width = midlet.getMainScreen().getWidth() - 4;
        
        Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        TextBlock label = new TextBlock(width, Localization.get("T_LICENSE_AGREEMENT"),
                  titleFont, 0);
        TextBlock paragraph = new TextBlock(width, Localization.get("I_LICENSE_AGREEMENT_1"),
              textFont, 0);
        TextBlock paragraph2 = new TextBlock(width, Localization.get("I_LICENSE_AGREEMENT_2"),
              textFont, 0);
        TextBlock legalLabel = new TextBlock(width, Localization.get("U_LICENSE_AGREEMENT"),
              textFont, 0);

        ListItem paragraphSeparator =
                new ListItem(new TextBlock(width, " ", textFont, 0));
        ListItem paragraphSeparator2 =
        new ListItem(new TextBlock(width, " ", textFont, 0));
        ListItem paragraphSeparator3 =
        new ListItem(new TextBlock(width, " ", textFont, 0));

        // Only these three spacer rows are flagged inactive; the empty row appended before the
        // legal label keeps the default.
        paragraphSeparator.setInactive(true);
        paragraphSeparator2.setInactive(true);
        paragraphSeparator3.setInactive(true);
        
        append(new ListItem(label));
        append(paragraphSeparator);
        append(new ListItem(paragraph));
        append(paragraphSeparator2);
        append(new ListItem(paragraph2));
        append(new ListItem(new TextBlock(width, "", textFont, 0)));
        append(new ListItem(legalLabel));
        append(paragraphSeparator3);
        

        setMode(ListView.MODE_TEXT);
        setListener(this);
        
        
    }
    
    public final void open() {
        // open and close must alternate: a second open, or a close without an open, throws
        // IllegalStateException.
        if (open) {
            throw new IllegalStateException("Already open");
        }
        MainScreen screen = midlet.getMainScreen();
        screen.setContent(this);
	    // The header form stays null until MainScreen.showFrame has run, so the title phrase is
	    // set only when the form exists.
	    if (screen.getHeaderForm() != null) {
		screen.getHeaderForm().setPhrase(Localization.get("T_LICENSE_AGREEMENT"));
		screen.setHeader(screen.getHeader());
	    }
        open = true;

    }
    
    public final void close() {
        if (!open) {
            throw new IllegalStateException("Already closed");
        }
        MainScreen screen = midlet.getMainScreen();
	    if (screen.getHeaderForm() != null) {
		screen.getHeaderForm().setPhrase((String) null);
		screen.setHeader(screen.getHeader());
	    }
        screen.setContent(null);
        open = false;
    }
    
    public final void commandAction(Command cmd, Displayable d) {
        if (accepted) {
            return;
        }
        if (cmd == acceptCommand) {
            accepted = true;
            // The agreement is written to the "tr_agreed" record store before the main UI starts,
            // so the next startApp finds it and skips this view.
            TranslateMIDlet.acceptLicense();
            midlet.startMainUi();
        }
        else if (cmd == declineCommand) {
            midlet.quit();
        }
    }

}
