/*
 * Holds the application's color table and its string lookups. loadTheme must run before getString
 * or getFlagImage. It installs a Theme from /custom_mlib.properties, then reads
 * /translations.properties and overwrites each color slot from its COLOR_ key. A color whose read
 * fails keeps its built-in default, and a failure to load the translation file is swallowed, which
 * leaves every color at its default.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.PropertyFile;
import unnamed.Theme;

public final class UiResources {
    
    /**
     * The built-in defaults, indexed by the id constants below; ids 0 to 16 map one-to-one onto
     * these 17 entries.
     */
    private static int[] colors = {
        0xFFFFFF,
        0x000000,
        0x808080,
        0xFFFFFF,
        0xFFFFFF,
        0x808080,
        0x000000,
        0x000000,
        0xFFFFFF,
        0x000000,
        0x000000,
        0xFFFFFF,
        0xFFFFFF,
        0x000000,
        0x000000,
        0x000000,
        0xE0E0E0,
    };
    
    private static PropertyFile translations;
    
    /**
     * The ids are indexes into colors, not colors themselves: getColor(controlBgColor) returns
     * colors[14], which is 0x000000 unless loadTheme replaced it.
     */
    public static int
    borderColor                         = 0,
    buttonColor                         = 1,
    buttonBorderColor                   = 2;
    public static int
    buttonTextColor                     = 3;
    /**
     * These two ids are private and are only used by loadTheme to fill their slots.
     */
    private static int
    buttonArrowColor                    = 4,
    buttonDisabledArrowColor            = 5;
    public static int
    selectionBgColor                    = 6,
    translationTextColor                = 7,
    translationBoxColor                 = 8,
    splashColor                         = 9,
    fadeTopColor                        = 10,
    fadeBottomColor                     = 11,
    activatedFadeTopColor               = 12,
    activatedFadeBottomColor            = 13,
    controlBgColor                      = 14,
    headerBarColor                      = 15,
    disabledBgColor                     = 16;    
    
    
    public static void loadTheme() throws IOException {
        // theme 
        Theme theme = new Theme();
        // This load sits outside the try, so its IOException reaches the caller, while failures in
        // the block below are swallowed.
        theme.load(new PropertyFile("/custom_mlib.properties"));
        Theme.setInstance(theme);
        
        // tekstit
        try {
            translations = new PropertyFile("/translations.properties");
            
            loadColor("COLOR_BORDER",                       borderColor);
            loadColor("COLOR_BUTTON",                       buttonColor);
            loadColor("COLOR_BUTTON_BORDER",                buttonBorderColor);
            loadColor("COLOR_BUTTON_TEXT",                  buttonTextColor);
            loadColor("COLOR_BUTTON_ARROW",                 buttonArrowColor);
            loadColor("COLOR_BUTTON_DISABLED_ARROW",        buttonDisabledArrowColor);
            loadColor("COLOR_SELECTION_BG",                 selectionBgColor);
            loadColor("COLOR_TRANSLATION_TEXT",             translationTextColor);
            loadColor("COLOR_TRANSLATION_BOX",              translationBoxColor);
            loadColor("COLOR_SPLASH",                       splashColor);
            loadColor("COLOR_FADE_TOP",                     fadeTopColor);
            loadColor("COLOR_FADE_BOTTOM",                  fadeBottomColor);
            loadColor("COLOR_ACTIVATED_FADE_TOP",           activatedFadeTopColor);
            loadColor("COLOR_ACTIVATED_FADE_BOTTOM",        activatedFadeBottomColor);
            loadColor("COLOR_CONTROL_BG",                   controlBgColor);
            loadColor("COLOR_HEADER_BAR",                   headerBarColor);
            loadColor("COLOR_DISABLED_BG",                  disabledBgColor);
        } catch (Exception ioe) {
        }
    }
    
    
    /**
     * The id is not range-checked, so any id outside 0 to 16 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getColor(int colorId) {
        return colors[colorId];
    }
    
    
    public static String getString(String key) {
        return translations.getString(key);
    }

    
    public static Image getFlagImage(String languageCode) {
        // The key uses the upper-cased code, so "fi" looks up IMG_SMALL_FLAG_FI. Any failure to
        // create the image is logged and returns null, so callers must handle null.
        String key = new StringBuffer("IMG_SMALL_FLAG_")
            .append(languageCode.toUpperCase())
            .toString();
        String fileName = UiResources.getString(key);
        
        try {
            return Image.createImage(fileName);
        } catch (Exception e) {
            System.out.println("Failed to get image " + fileName +
                               " (" + key + ") because " + e);
            
            return null;
        }
    }
    
    
    /**
     * Ids outside the table are skipped, and any read error leaves that slot's default in place.
     */
    private static void loadColor(String key, int id) {
        if (id >= 0 && id < colors.length)  {
            try {
                colors[id] = translations.getInt(key, 16);
            } catch (Exception ioe) {
                // jatetaan oletus arvo
            }
        }
    }
    
}
