/*
 * Holds one shared table of seventeen colors, indexed by the constants below. The first getColor
 * call creates the default colors and overlays any values read from a properties resource.
 * setInstance replaces the shared table, and load can refresh an instance from another property
 * file.
 */
package unnamed;

import java.io.IOException;

/** Shared color scheme. */
public final class Theme {
	private static Theme instance = null;

	private int[] colors;
	private PropertyFile properties;

	public Theme() {
		// Indices without a default here stay 0 until they are loaded: TEXT, MENU_TEXT,
		// MENU_BORDER, MENU_HIGHLIGHT and SCROLL_BAR.
		colors = new int[17];

		colors[BACKGROUND] = 0x99CCFF;
		colors[FOREGROUND] = 0x777777;
		colors[2] = 0xBBDDFF;
		colors[TOP_BACKGROUND] = 0x1144DD;
		colors[TOP_FOREGROUND] = 0xEEEEEE;
		colors[TITLEBAR_LOGO] = 0x0044;
		colors[HIGHLIGHT_BG] = 0x44;
		colors[MEDIA_BACKGROUND] = 0x1D;
		colors[MENU_BACKGROUND] = 0xFFFFFF;
		colors[ENABLED] = 0x00FF00;
		colors[DISABLED] = 0xFF0000;
		colors[SCROLL_BG] = 0xFFFFFF;
	}

	public static final int BACKGROUND = 0;

	public static final int FOREGROUND = 1;

	public static final int TOP_BACKGROUND = 4;

	public static final int TOP_FOREGROUND = 5;

	public static final int MEDIA_BACKGROUND = 8;

	public static final int TEXT = 3;

	public static final int MENU_BACKGROUND = 9;

	public static final int MENU_TEXT = 10;

	public static final int MENU_BORDER = 11;

	public static final int MENU_HIGHLIGHT = 12;

	public static final int HIGHLIGHT_BG = 7;

	public static final int TITLEBAR_LOGO = 6;

	public static final int ENABLED = 13;

	public static final int DISABLED = 14;

	public static final int SCROLL_BAR = 15;

	public static final int SCROLL_BG = 16;

	public static void setInstance(Theme t) {
		instance = t;
	}

	/** Returns the static instance of this theme */
	private static Theme getInstance() {
		// Created lazily. If reading the resource throws IOException, the constructor defaults
		// remain.
		if (instance == null) {
			instance = new Theme();
			try {
				instance.load(new PropertyFile("/mobilelib.properties"));
			} catch (IOException ignore) {
			}
		}
		return instance;
	}

	public static int getColor(int c) {
		// c must be an index from 0 to 16, otherwise the array access throws.
		return getInstance().colors[c];
	}

	/** Load the theme colors from a property file. */
	public final void load(PropertyFile properties) {
		// Stored so that loadColor can read from it. Each key overwrites one slot, and a key that
		// fails leaves the earlier value in place.
		this.properties = properties;

		loadColor("COL_MAIN_BG", BACKGROUND, colors);
		loadColor("COL_MAIN_CONTENT", FOREGROUND, colors);
		loadColor("COL_MAIN_BORDER", 2, colors);
		loadColor("COL_MAIN_FONT", TEXT, colors);

		loadColor("COL_TITLE_BG", TOP_BACKGROUND, colors);
		loadColor("COL_TITLE_FONT", TOP_FOREGROUND, colors);

		loadColor("COL_LOGO_FONT", TITLEBAR_LOGO, colors);

		loadColor("COL_HIGHLIGHT", HIGHLIGHT_BG, colors);

		loadColor("COL_VIDEO_BG", MEDIA_BACKGROUND, colors);

		loadColor("COL_MENU_BG", MENU_BACKGROUND, colors);
		loadColor("COL_MENU_BORDER", MENU_BORDER, colors);
		loadColor("COL_MENU_FONT", MENU_TEXT, colors);
		loadColor("COL_MENU_HIGHLIGHT", MENU_HIGHLIGHT, colors);
		loadColor("COL_ENABLED", ENABLED, colors);
		loadColor("COL_DISABLED", DISABLED, colors);

		loadColor("COL_SCROLL_BG", SCROLL_BG, colors);
		loadColor("COL_SCROLL_BAR", SCROLL_BAR, colors);
	}

	/** Loads a color from the property file */
	private void loadColor(String name, int index, int[] colors) {
		if (index < 0 || index >= colors.length) {
			return;
		}

		// Any exception from the lookup is printed, and the slot keeps its previous color.
		try {
			colors[index] = properties.getInt(name, 16);
		} catch (Exception e) {
			System.out.println(
				new StringBuffer()
					.append("Failed to load color ")
					.append(name)
					.append(" because ")
					.append(e)
					.toString());
		}
	}
}
