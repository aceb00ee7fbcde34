package com.seltera.j2me.translate.ui;

/**
 * Size and colours of the image the server draws a translation into. -1 leaves a value out of
 * the request.
 */
public final class ImageSettings {
    /**
     * Each argument is stored unchanged with no range check, and the fields stay public and
     * writable afterwards.
     */
    public int imageWidth;
    public int imageHeight;
    public int fontHeight;
    public int fontColor;
    public int imageBGColor;

    public ImageSettings(int imageWidth, int imageHeight, int fontHeight, int fontColor,
            int imageBGColor) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.fontHeight = fontHeight;
        this.fontColor = fontColor;
        this.imageBGColor = imageBGColor;
    }
}
