/*
 * Derives sizes for layout from a canvas's width and height, both read once in the constructor,
 * and from the default and small system fonts. A null canvas leaves both at 0. Sizes shrink with
 * the smaller screen side and are capped by font heights. Images are shrunk on screens whose
 * smaller side is under 200 pixels, or to about the small font's height.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.ImageScaler;
import unnamed.TextFormatter;

public final class LayoutMetrics {

	private Canvas canvas;

	private int width;
	private int height;

	private Font defaultFont = Font.getDefaultFont();

	private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	public LayoutMetrics(Canvas canvas) {
		this.canvas = canvas;
		if (this.canvas != null) {
			this.width = this.canvas.getWidth();
			this.height = this.canvas.getHeight();
		}
	}

	public final int getMaxLines() {
		// Example: a height of 320 and a small font height of 15 give 245 / 15 = 16 by integer
		// division, then 16 / 3.5 = 4.57, which truncates to 4 lines. The result is never below 1.
		return Math.max((int) ((height - 75)
				/ smallFont.getHeight() / 3.5),
				1);
	}

	public final Image loadHeadingImage() {
		Image img;
		try {
			img = Image.createImage(UiTheme.translate("IMG_HEADING_IMAGE"));
		} catch (IOException e) {
			return null;
		}

		return scaleToScreen(img);
	}

	public final Image scaleToScreen(Image image) {
		// Example: on a 176x220 screen the scale is 176 / 200 = 0.88. At 200 or more, or for a
		// null image, the image comes back unchanged.
		if (getMinDimension() < 200 && image != null) {
			double scale = getMinDimension() / 200.0;
			image = ImageScaler.scale(image, scale);
		}
		return image;
	}

	public static Image scaleForFont(Image image) {
		if (image != null && smallFont.getHeight() < image.getHeight()) {
			// Example: a font height of 14 and an icon height of 20 give 0.7, times 1.12 = 0.784.
			// Images no taller than the font are not scaled.
			double scale = smallFont.getHeight() / (double) image.getHeight();
			scale *= 1.12;
			// Trial scaling that only reports a failure
			try {
				ImageScaler.scale(image, scale);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.getMessage());
			}
			image = ImageScaler.scale(image, scale);
		}
		return image;
	}

	public final int getMargin() {
		return getMinDimension() / 100;
	}

	public final String localize(String text) {
		// Screens narrower than 240 pixels get the text unchanged. Wider ones get it through
		// TextFormatter.
		if (width < 240) {
			return text;
		}

		return TextFormatter.format(text);
	}

	private int getMinDimension() {
		return Math.min(width, height);
	}

	public final int getButtonHeight() {
		return Math.min(getMinDimension() / 30,
				defaultFont.getHeight());
	}

	public final int getSpacing() {
		return Math.min(getMinDimension() / 40,
				defaultFont.getHeight() / 2);
	}

	public final int getInset() {
		// Example: a smaller side of 240 gives 240 / 50 - 1 = 3, and the font height divided by 3
		// caps that.
		return Math.min(
				getMinDimension() / 50
				- 1, defaultFont.getHeight() / 3);
	}

}
