/*
 * The single canvas that hosts every view. It builds a gradient title bar, a themed popup menu and
 * the softkey labels, and each view swaps itself in with setContent. The phrase header exists only
 * after showFrame, and hiding the canvas stops any translation that is playing.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Font;

import unnamed.Gradient;
import unnamed.GradientBar;
import unnamed.Localization;
import unnamed.Palette;
import unnamed.PopupMenu;
import unnamed.ScreenCanvas;

public final class MainScreen extends ScreenCanvas {
    private Font font;
    
    private TranslateMIDlet midlet;
    private PopupMenu menu;
    private GradientBar titleBar;
    private PhrasesForm headerForm;
    
    public MainScreen(TranslateMIDlet midlet) {
        super(midlet);
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.midlet = midlet;
        Gradient gradient = new Gradient(1,
                UiTheme.getColor(UiTheme.fadeTopColor),
              UiTheme.getColor(UiTheme.fadeBottomColor));
        // The gradient colours come from UiTheme, which initialize loads before any MainScreen is
        // built.
        titleBar = new GradientBar(gradient, 0);
        titleBar.setFont(font);
        setTitleBar(titleBar);

        menu = new PopupMenu();
        menu.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        menu.setBackgroundColor(Palette.color(10));
        menu.setHighlightColor(Palette.color(12));
        menu.setBorderColor(Palette.color(10));
        menu.setTextColor(Palette.color(11));
        menu.setHighlightTextColor(Palette.color(9));
        menu.setLabels(Localization.get("C_SELECT"), Localization.get("C_CANCEL"));
        setMenu(menu);
        
        setSoftkeyLabels(Localization.get("C_SELECT"),
                Localization.get("C_BACK"),
                Localization.get("C_OPTIONS"));
    }
    
    public final void showFrame(LayoutMetrics frame) {

        headerForm = new PhrasesForm(midlet);
        setHeader(headerForm);
        headerForm.refreshLayout();

        // The title bar grows by twice the frame spacing, so a spacing of 3 adds 6 pixels; every
        // call adds the amount again.
        titleBar.setHeight(titleBar.getHeight() +
                (frame.getSpacing() << 1));
    }
    
    
    /**
     * Null until showFrame runs, which is why every view checks it before setting a phrase.
     */
    public final PhrasesForm getHeaderForm() {
        return headerForm;
    }
    
    protected final void hideNotify() {
        if (midlet != null) {
            midlet.stopPlayback();
        }
        super.hideNotify();
    }

    protected final void showNotify() {
        super.showNotify();
    }
    
   
    
    
}
