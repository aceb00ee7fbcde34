/*
 * Static helpers for scaling a colour's channels, scaling an image and testing whether two integer
 * ranges overlap.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageUtil
{
    /**
     * Multiplies each of the four 8-bit channels by s and truncates. For example, 0x80FF8000 at s
     * 0.5 gives alpha 64, red 127, green 64 and blue 0.
     */
    public static int scaleColor(int c, float s)
    {
        // Unsigned shift keeps the top byte positive.
        int alpha = (int) (s * ((c >>> 24)));
        int red = (int) (s * ((c >> 16) & 0xff));
        int green = (int) (s * ((c >> 8) & 0xff));
        int blue = (int) (s * (c & 0xff));
        
        return (alpha << 24) + (red << 16) + (green << 8) + (blue);
    }

    public static Image scaleImage(Image image, double scale)
    {
        int scaledWidth = (int) (image.getWidth() * scale);
        int scaledHeight = (int) (image.getHeight() * scale);

        int source[] = new int[image.getWidth() * image.getHeight()];
        int target[] = new int[scaledWidth * scaledHeight];

        image.getRGB(source, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

        // Uses nearest-neighbour sampling: target pixel (x, y) reads source pixel (x / scale, y /
        // scale), truncated. At scale 2, target (5, 3) reads source (2, 1).
        for (int x = 0; x < scaledWidth; x++)
        {
            for (int y = 0; y < scaledHeight; y++)
            {
                target[x + y * scaledWidth] = source[(int) (x / scale) +
                    (int) (y / scale) * image.getWidth()];
            }
        }

        return Image.createRGBImage(target, scaledWidth, scaledHeight, true);
    }
    
    public static boolean rangesOverlap(int start1, int length1, int start2, int length2)
    {
        // The ranges are half-open, so ranges that only touch do not overlap. Start 0 with length
        // 5 and start 5 with length 3 give false.
        return (start1 < start2 + length2) && (start2 < start1 + length1);

    }
}
