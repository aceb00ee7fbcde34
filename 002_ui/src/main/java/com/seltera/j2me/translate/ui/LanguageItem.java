/*
 * Shows one language as a horizontal row of widgets and reports its language code as the item's
 * value. The row holds spacers, a flag image unless the entry is the localized "more languages"
 * choice, a label localized for the screen width, and an optional speaker icon. Painting and
 * sizing are forwarded to that row. The speaker image is loaded and scaled once, then shared by
 * every later instance through a static field.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageWidget;
import unnamed.Localization;
import unnamed.Spacer;
import unnamed.ValueItem;
import unnamed.Widget;
import unnamed.WidgetRow;

public final class LanguageItem implements Widget, ValueItem {

	private WidgetRow items;

	/** Widget that drawing and sizing are delegated to. */
	private Widget delegate;
	
	private String languageCode;
	
	private static Image speakerIcon = null;
	
	public LanguageItem(String code, boolean enableSpeaker, TranslateMIDlet translateMIDlet) {
		LayoutMetrics frame = translateMIDlet.getFrame();
		this.languageCode = code;
        int spacing = frame.getSpacing();
        
        items = new WidgetRow();
        
        items.add(new Spacer(spacing, 0));
        // The entry whose code equals the localized "more languages" text gets no flag, so its
        // label keeps only the leading spacer before it.
        if (!code.equals(Localization.getString("T_MORE_LANGUAGES")))
        	items.add(new ImageWidget(frame.scaleToScreen(
        			UiTheme.loadFlagImage(code))));
        items.add(new Spacer(spacing, 0));
        items.add(UiFactory.createLabel(frame.localize(code)));
        
        if (enableSpeaker) {
        	items.add(new Spacer(spacing, 0));
        	items.add(new Spacer(spacing, 0));
        	// On an IOException the cache stays null, so the next speaker-enabled item tries to
        	// load the icon again.
        	if (speakerIcon == null)
				try {			
					Image speakerIconSrc = Image.createImage(
							UiTheme.translate("IMG_SPEAKER_ON_ICON"));
					
					// The icon is first shrunk toward the small font height and then scaled again
					// for the screen when it is added.
					speakerIcon = LayoutMetrics.scaleForFont(speakerIconSrc);
						
				} catch (IOException e) {
					e.printStackTrace();
				}
			items.add(new ImageWidget(frame.scaleToScreen(speakerIcon)));
        }

        delegate = items;
	}

	public Object getValue() {
		// Returns a new String equal to the code, so callers never receive the stored field object
		// itself.
		return new String(languageCode);
	}
	
	public void paint(Graphics g) {
		delegate.paint(g);
	}

	public int getWidth() {
		return delegate.getWidth();
	}

	public int getHeight() {
		return delegate.getHeight();
	}

}
