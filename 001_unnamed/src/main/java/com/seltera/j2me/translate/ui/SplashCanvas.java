/*
 * Paints a splash image centred on a background filled with the splashColor theme color. The image
 * is loaded on the first paint and shrunk when it is larger than the canvas; it is never enlarged.
 * If the load fails, only the background is drawn; the canvas then sleeps 200 ms and calls
 * repaint, and the next paint tries the load again.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;

final class SplashCanvas extends Canvas {

    private Image splashImage = null;
    
    
    /**
     * The SplashScreen argument is not stored or used.
     */
    SplashCanvas(SplashScreen splashScreen) {
    }

    
    public void paint(Graphics graphics) {
        if (splashImage == null) {
            try {
                splashImage = Image.createImage(UiResources.getString("IMG_SPLASH_SCREEN"));
                // Taking the smaller ratio keeps the aspect ratio and fits both sides. Example: a
                // 240x320 canvas and a 480x400 image give min(0.5, 0.8) = 0.5, so 0.5 is passed to
                // scaleImage.
                double ratio = Math.min((double) getWidth() / splashImage.getWidth(), (double) getHeight() / splashImage.getHeight());
                if (ratio < 1.0) {
                    splashImage = ImageUtil.scaleImage(splashImage, ratio);
                }
            } catch (IOException e) {
            }
        }

        graphics.setColor(UiResources.getColor(UiResources.splashColor));
        graphics.fillRect(0, 0, getWidth(), getHeight());

        if (splashImage != null) {
            graphics.drawImage(splashImage, getWidth() / 2, getHeight() / 2,
            Graphics.HCENTER | Graphics.VCENTER);
        }

        if (splashImage == null) {
            // Image not loaded yet: wait a moment and paint again
            try { 
                Thread.sleep(200); 
            } catch (Exception e) { }
            repaint();
        }          
    }


    public String toString() {
        return "Splash screen canvas";
    }
    
}
