/*
 * Builds and styles the application's shared widgets: popup menus, the main form, text and image
 * toggle buttons, and labels. Colors come from Palette and UiTheme, and sizes come from the
 * LayoutMetrics that the MIDlet's getFrame returns at construction. The instance methods depend on
 * those metrics, while the static methods use no instance state.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.Container;
import unnamed.DialogListener;
import unnamed.FormPanel;
import unnamed.Label;
import unnamed.Localization;
import unnamed.Palette;
import unnamed.PopupDialog;

public final class UiFactory {

    private TranslateMIDlet midlet;
    private LayoutMetrics metrics;

    public UiFactory(TranslateMIDlet midlet) {
        this.midlet = midlet;
        this.metrics = midlet.getFrame();
    }

    public final void applyPadding(Container container) {
        // The same spacing value is applied to all four sides.
        int pad = metrics.getSpacing();
        container.setPadding(pad, pad, pad, pad);
    }

    /**
     * Every popup gets the control background color, a border of width 5 drawn from two palette
     * colors, and a Back soft key label; createMenu applies this to each dialog it makes.
     */
    public static void setupMenu(PopupDialog menu) {
        menu.setBackgroundColor(UiTheme.getColor(UiTheme.controlBgColor));
        menu.setBorder(5, Palette.get(15), Palette.get(16));
        menu.setSoftKeyLabel(Localization.get("C_BACK"));
    }

    public static PopupDialog createMenu(DialogListener listener, String title, String message) {
        PopupDialog menu = new PopupDialog(listener, title, message);

        setupMenu(menu);

        return menu;
    }

    public final FormPanel createMainForm() {
        FormPanel form = new FormPanel();
        form.setMargin(metrics.getMargin());
        form.setInsets(metrics.getInset(), 2, 1, 1);
        form.setColors(Palette.get(1), UiTheme.getColor(UiTheme.controlBgColor),
                Palette.get(7), UiTheme.getColor(UiTheme.selectionBgColor));
        return form;
    }

    /**
     * Button text uses the bold small system font in the theme's button text color, and the toggle
     * item also receives the MIDlet's frame.
     */
    public final SelectToggleItem createButton(String label, MainView listener) {
        Label text = new Label(label);
        text.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        text.setColor(UiTheme.getColor(UiTheme.buttonTextColor));
        return new SelectToggleItem(text, listener, midlet.getFrame());
    }

    /**
     * Returns null if either image cannot be loaded or scaled, so callers must check for null. The
     * selected image is used as the on image and the unselected image as the off image.
     */
    public static ImageToggleItem createImageButton(
            String selectedPath, String unselectedPath, MainView listener) {

        // The off image is loaded and scaled before the on image, and a failure on either path
        // ends in the catch before any toggle item is built.
        try {
            Image imageOff = LayoutMetrics.scaleForFont(
                    Image.createImage(unselectedPath));
            Image imageOn = LayoutMetrics.scaleForFont(
                    Image.createImage(selectedPath));

            return new ImageToggleItem(
                    imageOn, imageOff, listener);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the same font as createButton's text but takes its color from palette entry 3 instead
     * of the theme's button color.
     */
    public static Label createLabel(String label) {
        Label text = new Label(label);
        text.setFont(Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_BOLD, Font.SIZE_SMALL));
        text.setColor(Palette.get(3));
        return text;
    }
}
