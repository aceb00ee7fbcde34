package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.Dialog;
import unnamed.Fonts;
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
		// Read once at construction, so the MIDlet's metrics must be set before this factory is
		// built, as initFrame does.
		this.metrics = midlet.getScreenMetrics();
	}
	
	public final void layoutIcon(Fonts icon) {
	    int borderSize = metrics.getPadding();
	    // Icon sits half a padding in from the corner with a side of padding/1.5; padding 12 gives
	    // offset 6 and side 8.
	    icon.setMargins(borderSize / 2, borderSize / 2, (int) (borderSize / 1.5), (int) (borderSize / 1.5));
	}
	
	public static void configureBackDialog(Dialog dialog) {
		dialog.scrollTo(UiResources.getColor(UiResources.controlBgColor));
		dialog.moveSelection(5, Theme.getColor(15), Theme.getColor(16));
		dialog.setBackLabel(Messages.get("C_BACK"));
    }

	public static Dialog createDialog(Panel parentScreen, String caption,
		String content)
	{
		Dialog dialog = new Dialog(parentScreen, caption, content);
		configureBackDialog(dialog);
		return dialog;
	}

	public final ItemView createItemView() {
		ItemView itemView = new ItemView();
		itemView.setScrollOffset(metrics.getBorderCount());
		itemView.layoutHeader(metrics.getSpacing(), 2, 1, 1);
		itemView.setBounds(Theme.getColor(1), UiResources.getColor(UiResources.controlBgColor), Theme.getColor(7), UiResources.getColor(UiResources.selectionBgColor));
		return itemView;
	}
	
	public final LanguageItem createLanguageItem(String language, MainView mainView) {
		TextLabel label = new TextLabel(language);
		label.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		label.setTextColor(UiResources.getColor(UiResources.buttonTextColor));
		return new LanguageItem(label, mainView, midlet.getScreenMetrics());
	}
	
	/**
	 * Either image failing to load returns null rather than a toggle with one image, so callers
	 * must check for null.
	 */
	public static ImageToggleItem createImageToggle(String imageName0, String imageName1,
		MainView mainView)
	{
	    try {
	        Image image1 =
	        	ScreenMetrics.scaleToSmallFont(Image.createImage(imageName1));
	        Image image0 =
	        	ScreenMetrics.scaleToSmallFont(Image.createImage(imageName0));
	        return new ImageToggleItem(image0, image1, mainView);
	    } catch (Exception e) {
	    	return null;
	    }
	}
	
	public static TextLabel createLabel(String text) {
		TextLabel label = new TextLabel(text);
		label.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		label.setTextColor(Theme.getColor(3));
		return label;
	}
}
