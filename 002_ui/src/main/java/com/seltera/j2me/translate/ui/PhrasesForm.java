/*
 * A scroll panel whose header is a stack holding the logo and, while a phrase is set, a colored
 * bar showing that phrase. setPhrase resizes the stack to one or two entries. refreshLayout
 * stretches the header to the canvas width and then refreshes the panel.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Font;

import unnamed.AlignedBox;
import unnamed.BackgroundBox;
import unnamed.ElementStack;
import unnamed.ImageElement;
import unnamed.LayoutElement;
import unnamed.ListEntry;
import unnamed.Padding;
import unnamed.Palette;
import unnamed.ScrollPanel;
import unnamed.TextLabel;

public final class PhrasesForm extends ScrollPanel {
	
	/**
	 * Entry 0 is always the logo; entry 1 is the phrase bar, and it is present only while a phrase
	 * is set.
	 */
	private ElementStack model = new ElementStack();
	
	private TextLabel infoLabel;
	
	private LayoutElement phraseBar;
	
	private LayoutElement headerItem;
	
	public PhrasesForm(TranslateMIDlet midlet) {
		model.setAlignment(0,2);
		model.add(new AlignedBox(
				new ImageElement(midlet.getFrame().getLogo())
				)
		);
		infoLabel= 	new TextLabel("Phrases",
				Font.getFont(Font.FACE_PROPORTIONAL,
						Font.STYLE_BOLD,
						Font.SIZE_SMALL),
						Palette.getColor(10));
		
		LayoutElement infoContent = new AlignedBox(new Padding(infoLabel,midlet.getFrame().getMargin(),midlet.getFrame().getSpacing()),2,1);
		
		phraseBar = new BackgroundBox(infoContent,
				UiTheme.getColor(UiTheme.headerBarColor));
	
		headerItem = new BackgroundBox(model,Palette.getColor(0));
		this.setHeader(headerItem);
		
	}
	
	public final void addPhrase(ListEntry phrase) {
		super.addPhrase(phrase);
		this.refreshLayout();
	}
	
	public final void refreshLayout() {
		// The header width is applied only once the panel is attached to a canvas; before that,
		// only the refresh runs.
		if (this.getCanvas() != null) {
			headerItem.setWidth(this.getCanvas().getWidth());
		}
		this.refresh();
	}
	
	public final void setPhrase(String phrase) {
		
		// A null phrase shrinks the stack to the logo alone. Any other value replaces the label
		// text and puts the bar back in slot 1, so setting a second phrase just updates the text.
		if (phrase==null) {
			this.model.setSize(1);
		} else {
			this.infoLabel.setText(phrase);
			this.model.setSize(2);
			this.model.set(1,phraseBar);
		}
		this.refreshLayout();
		

	}

}
