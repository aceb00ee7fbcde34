/*
 * Builds and styles the widgets used by the translate screens: dialogs, item views, language
 * buttons, image toggles and labels. Colors come from Theme and UiResources, and captions come
 * from Messages. Instance methods read layout values from the midlet's ScreenMetrics. The static
 * methods do not need that, which lets showError build dialogs before any factory exists.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.Dialog;
import unnamed.TileList;
import unnamed.ItemView;
import unnamed.Messages;
import unnamed.Panel;
import unnamed.TextLabel;
import unnamed.Theme;

public final class WidgetFactory {
	private TranslateMIDlet midlet;
	private ScreenMetrics metrics;

	/** Creates a new instance of WidgetFactory */
	public WidgetFactory(TranslateMIDlet midlet) {
		this.midlet = midlet;
		// Captured once at construction; initFrame creates the metrics before the factory, so this
		// is set by then.
		this.metrics = midlet.getScreenMetrics();
	}
	
	public final void layoutIcon(TileList screen) {
	    int padding = metrics.getPadding();
	    // Top and bottom padding are half a padding, item spacing and scroll margin padding/1.5;
	    // padding 12 gives 6 and 8.
	    screen.setMargins(padding / 2, padding / 2, (int) (padding / 1.5), (int) (padding / 1.5));
	}
	
	public static void configureBackDialog(Dialog dialog) {
		dialog.setBackgroundColor(UiResources.getColor(UiResources.controlBgColor));
		dialog.setScrollBarColors(5, Theme.getColor(Theme.SCROLL_BAR), Theme.getColor(Theme.SCROLL_BG));
		dialog.setBackLabel(Messages.get("C_BACK"));
    }

	public static Dialog createDialog(Panel parentScreen, String caption,
		String content)
	{
		Dialog dialog = new Dialog(parentScreen, caption, content);
		// Gives every dialog made here the same background, scroll bar colors and localized back
		// label.
		configureBackDialog(dialog);
		return dialog;
	}

	public final ItemView createItemView() {
		ItemView itemView = new ItemView();
		// The border width and header spacing follow the screen metrics, so item views scale with
		// the screen.
		itemView.setBorderWidth(metrics.getBorderCount());
		itemView.layoutHeader(metrics.getSpacing(), 2, 1, 1);
		itemView.setColors(Theme.getColor(Theme.FOREGROUND), UiResources.getColor(UiResources.controlBgColor), Theme.getColor(Theme.HIGHLIGHT_BG), UiResources.getColor(UiResources.selectionBgColor));
		return itemView;
	}
	
	public final LanguageItem createButton(String text, MainView mainView) {
		TextLabel label = new TextLabel(text);
		label.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		label.setTextColor(UiResources.getColor(UiResources.buttonTextColor));
		// Passes the midlet's current metrics, not the captured field.
		return new LanguageItem(label, mainView, midlet.getScreenMetrics());
	}
	
	public static ImageToggleItem createImageToggle(String selectedImageName, String unselectedImageName,
		MainView mainView)
	{
	    // Both images are scaled to the small-font size. If either fails to load or scale, this
	    // returns null, so callers must check the result.
	    try {
	        Image unselectedImage =
	        	ScreenMetrics.scaleToSmallFont(Image.createImage(unselectedImageName));
	        Image selectedImage =
	        	ScreenMetrics.scaleToSmallFont(Image.createImage(selectedImageName));
	        return new ImageToggleItem(selectedImage, unselectedImage, mainView);
	    } catch (Exception e) {
	    	return null;
	    }
	}
	
	public static TextLabel createLabel(String text) {
		TextLabel label = new TextLabel(text);
		label.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		// Unlike createButton, the text color comes from Theme.TEXT rather than the UiResources
		// button color.
		label.setTextColor(Theme.getColor(Theme.TEXT));
		return label;
	}
}
