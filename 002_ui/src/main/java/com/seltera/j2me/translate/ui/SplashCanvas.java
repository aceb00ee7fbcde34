/*
 * Draws the splash screen: it fills the canvas with the theme's splash color and centers the
 * splash image on it. The image is loaded on the first paint and shrunk to fit the canvas, never
 * enlarged. While loading fails, each paint waits 200 ms and asks for another paint, so the load
 * is tried again.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageScaler;

final class SplashCanvas extends Canvas {

	private Image splashImage = null;

	SplashCanvas(SplashController splashController) {
	}

	public void paint(Graphics g) {
		if (splashImage == null)
			try {
				splashImage = Image.createImage(UiTheme.translate("IMG_SPLASH_SCREEN"));
				// Example: a 240x320 canvas and a 480x480 image give min(0.5, 0.667) = 0.5, so the
				// image is halved. A factor of 1 or more leaves it as it is.
				double scaleFactor = Math.min(getWidth() / (double) splashImage.getWidth(),
								getHeight() / (double) splashImage.getHeight());
				if (scaleFactor < 1d)
					splashImage = ImageScaler.scale(splashImage, scaleFactor);
			} catch (IOException e) {
			}
		g.setColor(UiTheme.getColor(UiTheme.splashColor));
		g.fillRect(0, 0, getWidth(), getHeight());
		if (splashImage != null)
			g.drawImage(splashImage, getWidth() / 2, getHeight() / 2,
								Graphics.VCENTER | Graphics.HCENTER);

		if (splashImage == null) {
			// Retry loading the image on the next paint
			try {
				Thread.sleep(200);
			} catch (Exception e) {
			}
			repaint();
		}
	}

	public String toString() {
		return "Splash screen canvas";
	}

}
