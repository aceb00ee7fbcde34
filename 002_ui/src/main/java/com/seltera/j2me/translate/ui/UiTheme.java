/*
 * Keeps theme colors and resource lookups. The color ids are consecutive ints from 0 in
 * declaration order, and they index a default color table. loadTheme installs the custom locale
 * strings, then reads the translations property file and overrides each color found there.
 * translate and loadFlagImage look ids up in that same file. loadTheme must therefore run before
 * either of them, because the file is stored only there.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.LocaleStrings;
import unnamed.PropertyFile;

/**
 * Theme provides UI design details such as colors and (translated) text and ids for our resources.
 */
public final class UiTheme {

	/**
	 * The ids run from 0 (border) to 16 (disabled background). These 17 values match the 17
	 * entries in colorTable. Each id builds on the one before it, so the order of the declarations
	 * fixes the indices.
	 */
	private static int borderColor = 0;
	private static int buttonColor = borderColor + 1;
	private static int buttonBorderColor = buttonColor + 1;
	public static int buttonTextColor = buttonBorderColor + 1;
	private static int buttonArrowColor = buttonTextColor + 1;
	private static int disabledArrowColor = buttonArrowColor + 1;
	public static int selectionBgColor = disabledArrowColor + 1;
	public static int translationTextColor = selectionBgColor + 1;
	public static int translationBoxColor = translationTextColor + 1;
	public static int splashColor = translationBoxColor + 1;
	public static int fadeTopColor = splashColor + 1;
	public static int fadeBottomColor = fadeTopColor + 1;
	public static int activatedFadeTopColor = fadeBottomColor + 1;
	public static int activatedFadeBottomColor = activatedFadeTopColor + 1;
	public static int controlBgColor = activatedFadeBottomColor + 1;
	public static int headerBarColor = controlBgColor + 1;
	private static int disabledBgColor = headerBarColor + 1;
	// Default colors, indexed like the color ids above
	private static int[] colorTable = {
			0xFFFFFF, 0, 0x808080, 0xFFFFFF, 0xFFFFFF, 0x808080, 0, 0, 0xFFFFFF,
			0, 0, 0xFFFFFF, 0xFFFFFF, 0, 0, 0, 0xE0E0E0 };

	public static int getColor(int color) {
		// An id outside 0 to 16 throws ArrayIndexOutOfBoundsException, because no bounds check is
		// made.
		return colorTable[color];
	}

	private static PropertyFile translations;

	private static void loadColor(String id, int color) {
		if (color >= 0 && color < colorTable.length)
			try {
				// The value is read with the radix argument 16. A missing or unparsable entry
				// throws and leaves the default color at that index.
				colorTable[color] = translations.getInt(id, 16);
			} catch (Exception e) {
				//Ignore missing theme parameters.
			}
	}

	public static void loadTheme() throws IOException {
		// Load custom translations.
		LocaleStrings lm = new LocaleStrings();
		// The custom locale strings are installed before the theme file is read. An IOException
		// here leaves loadTheme and skips loading the colors.
		lm.load(new PropertyFile("/custom_mlib.properties"));
		LocaleStrings.install(lm);

		try {
			// Load translations for theme
			translations = new PropertyFile("/translations.properties");

			loadColor("COLOR_BORDER", borderColor);
			loadColor("COLOR_BUTTON", buttonColor);
			loadColor("COLOR_BUTTON_BORDER", buttonBorderColor);
			loadColor("COLOR_BUTTON_TEXT", buttonTextColor);
			loadColor("COLOR_BUTTON_ARROW", buttonArrowColor);
			loadColor("COLOR_BUTTON_DISABLED_ARROW", disabledArrowColor);
			loadColor("COLOR_SELECTION_BG", selectionBgColor);
			loadColor("COLOR_TRANSLATION_TEXT", translationTextColor);
			loadColor("COLOR_TRANSLATION_BOX", translationBoxColor);
			loadColor("COLOR_SPLASH", splashColor);
			loadColor("COLOR_FADE_TOP", fadeTopColor);
			loadColor("COLOR_FADE_BOTTOM", fadeBottomColor);
			loadColor("COLOR_ACTIVATED_FADE_TOP", activatedFadeTopColor);
			loadColor("COLOR_ACTIVATED_FADE_BOTTOM", activatedFadeBottomColor);
			loadColor("COLOR_CONTROL_BG", controlBgColor);
			loadColor("COLOR_HEADER_BAR", headerBarColor);
			loadColor("COLOR_DISABLED_BG", disabledBgColor);
		} catch (Exception e) {
			// Missing theme translations leave the default colors.
		}
	}

	public static String translate(final String id) {
		return translations.get(id);
	}

	public static Image loadFlagImage(String languageCode) {
		// Example: the language code "de" becomes the id "IMG_SMALL_FLAG_DE".
		String imgId = "IMG_SMALL_FLAG_" + languageCode.toUpperCase();
		String imgUri = translations.get(imgId);
		try {
			// Any failure is logged with the path and the id, and gives null, which callers
			// receive as the flag image.
			return Image.createImage(imgUri);
		} catch (Exception e) {
			System.out.println("Failed to get image " + imgUri + " (" + imgId + ") because " + e);
			return null;
		}
	}

}
