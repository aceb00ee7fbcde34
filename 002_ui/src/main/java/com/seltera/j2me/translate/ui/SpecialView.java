/*
 * A list screen on which the user marks up to 6 translations, copied from the LicenseView's items,
 * before buying a yearly license. open and close must alternate, which the loaded flag enforces.
 * open puts the count phrase in the main screen's header and rebuilds the items. Each select
 * toggles one mark and updates the "n/6" counter. Buying goes straight to buyLicense when exactly
 * 6 items are marked, and through a confirm dialog otherwise. buyLicense shows a progress dialog
 * and runs a LicenceSaveTask on a new thread. The static accessors give helper classes access to
 * the items, the count and the midlet.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import unnamed.ConfirmDialog;
import unnamed.Dialog;
import unnamed.ListScreen;
import unnamed.Localization;

public final class SpecialView extends ListScreen implements ScreenLifecycle {
    private TranslateMIDlet midlet;
    
    private LicenseView listForm;

    // The list of languages
    private SpecialItem[] items;
    
    private Command selectCommand;
    
    private Command buyYearCommand;
    
    /**
     * The number of marked items. commandAction keeps it between 0 and 6, and rebuildItems resets
     * it to 0.
     */
    private int selectedCount = 0;
    
    private boolean loaded = false;
    
    
    public SpecialView(TranslateMIDlet midlet,LicenseView listForm) {
    	// The title starts at 0 marked out of the limit of 6 that is used throughout this class.
    	super(Localization.get( "T_SPECIAL_VIEW") +" 0/" + 6);
    	this.midlet = midlet;
    	this.listForm = listForm;
    	
    	this.buyYearCommand =  new Command(Localization.get( "C_BUY_YEAR"), Command.ITEM,1);
    	this.addMenuCommand(buyYearCommand);
    	this.selectCommand = new Command(Localization.get("C_SELECT"), Command.OK,1);
    	this.addMenuCommand(this.selectCommand);
    	this.addMenuCommand(Commands.backCommand);
	}
    	
    /**
     * Builds new SpecialItems from the LicenseView's current items, so license changes show up.
     * All marks are dropped and the count goes back to 0.
     */
    private void rebuildItems()  {
    	this.selectedCount=0;
    	this.removeAllItems();
    	// Get list from the list form
    	LicenseItem[] parentList = this.listForm.getItems();
    	items = new SpecialItem[parentList.length];
    	
		for (int i = 0; i < parentList.length; i++) {
			items[i] = new SpecialItem(parentList[i],this.midlet);
			this.addItem(items[i]);
		}
    }
    
    public final void open() {
    	
    	
    	
    	// A second open without a close in between throws.
    	if (this.loaded) {
    		throw new IllegalStateException("Already open");
    	}
    	
    	MainScreen screen = this.midlet.getMainScreen();
    	screen.setActiveView(this);

		if (screen.getHeaderForm() != null) {
			screen.getHeaderForm().setPhrase(
					Localization.get("T_SPECIAL_VIEW") +" " +this.selectedCount + "/" + 6);
			screen.showFrame(screen.getActiveFrame());
		}

		this.setSelectedIndex(-1);
		this.loaded = true;
		

    	// The items are rebuilt on every open, so marks from an earlier session are discarded.
    	this.rebuildItems();
    }

	public final void close() {
		if (!this.loaded) {
			// A close without a matching open throws.
			throw new IllegalStateException("Already closed");
		}

		MainScreen screen = this.midlet.getMainScreen();
		screen.setActiveView(null);

		if (screen.getHeaderForm() != null) {
			screen.getHeaderForm().setPhrase((String) null);
			screen.showFrame(screen.getActiveFrame());
		}

		this.loaded = false;
	}

	
	/**
	 * Shows a progress dialog with no command label, then runs a LicenceSaveTask with the refresh
	 * flag and the dialog on a new thread. ShowMainRunnable, which is built from such a task,
	 * hides the dialog later.
	 */
	public final void buyLicense(boolean refresh) {
		Dialog alert = this.midlet.getAlerts().createDialog(this,
				Localization.get("T_BUYING_LICENSE"),
				Localization.get("I_BUYING_LICENSE"));
		alert.setCommandLabel((String) null);
		alert.show();
		Runnable transfer = new LicenceSaveTask(this,refresh,alert);
		Thread thread = new Thread(transfer);
		thread.start();
	}


	private void showSpecialSelection(boolean refresh) {
		final boolean refreshLicense = refresh;

		ConfirmDialog dialog =
			new ConfirmDialog(this, 
				Localization.get("T_SPECIAL_SELECTION"),
				Localization.get("I_SPECIAL_SELECTION"),
				null);
		dialog.setConfirmLabel(Localization.get("C_SEND"));
		UiFactory.setupMenu(dialog);
		// The flag passed here becomes buyLicense's argument if the user confirms.
		dialog.setListener(new SpecialSelectionListener(this,refreshLicense));
		dialog.show();
	}

	
	public final void commandAction(Command command, Displayable d) {
		
		
		// Back refreshes every license item's text and the view's commands before showing the
		// license view, so any license bought here is reflected there.
		if (command == Commands.backCommand) {
			LicenseView licenseView = this.midlet.getLicenseView();
			LicenseItem[] licenseItems = licenseView.getItems();
	    	for (int i = 0; i < licenseItems.length; i++) {
	    		licenseItems[i].updateLicenseInfo();
	    	}
	    	licenseView.updateCommands();
			this.midlet.showScreen(licenseView);
			
			licenseView.refresh();

		} else if (command == this.selectCommand) {
			// The selected index is used directly, so a row must be selected when this command
			// arrives.
			int index = this.getSelectedIndex();
			final SpecialItem currentItem = this.items[index];
			boolean alreadyOn = currentItem.selected;
			boolean isPermanent = currentItem.isPermanent();
			// Unmarking is always allowed, marking is allowed only below 6, and permanent items
			// never change. For example, with 6 marked, selecting an unmarked item does nothing,
			// while selecting a marked one unmarks it and the count drops to 5.
			if ((alreadyOn || this.selectedCount < 6) && !isPermanent) {
				boolean value = !alreadyOn;
				this.items[index].setMarked(value);
				if (value) {
					this.selectedCount++;
				} else {
					this.selectedCount--;
				}
		    	MainScreen screen = this.midlet.getMainScreen();
		

		    	if (screen.getHeaderForm() != null) {
		    		screen.getHeaderForm().setPhrase(
		    			Localization.get("T_SPECIAL_VIEW") +" " +this.selectedCount + "/" + 6);
		    		screen.showFrame(screen.getActiveFrame());
		    	}
			}
		} else if (command == this.buyYearCommand) {
			// With any count other than 6, the user must first confirm in a dialog, and the flag
			// passed on is false; with exactly 6, the purchase starts at once.
			if (this.selectedCount != 6) {
				this.showSpecialSelection(false);
			} else {
				this.buyLicense(false);
			}
		} else if (command == null) {
			// Select key
			if (this.selectedCount != 6) {
				// The select key follows the same rule as the buy command, but it passes true as
				// the flag.
				this.showSpecialSelection(true);
			} else {
				this.buyLicense(true);
			}
		}
	}

	/**
	 * Package-level accessors that let helper classes read the items and the midlet and read or
	 * change the mark count.
	 */
	static SpecialItem[] itemsOf(SpecialView view) {
		return view.items;
	}

	static int getSelectedCount(SpecialView view) {
		return view.selectedCount;
	}

	static void setSelectedCount(SpecialView view, int selectedCount) {
		view.selectedCount = selectedCount;
	}

	static TranslateMIDlet getMidlet(SpecialView view) {
		return view.midlet;
	}
}
