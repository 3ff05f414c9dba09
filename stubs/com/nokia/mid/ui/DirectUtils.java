// Stand-in for the phone's own com.nokia.mid.ui.DirectUtils, which no registry serves: hands out a
// DirectGraphics that fills polygons row by row with images made by createRGBImage, whose alpha
// MicroEmulator blends (its drawRGB draws every pixel opaque).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    /**
     * Nokia's DirectUtils also offers createImage methods, which this stub lacks. The
     * DirectGraphics it returns has only fillPolygon, drawn as one-pixel-high images, so g's clip
     * and translation apply to each row.
     */
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
                int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
                for (int i = 0; i < nPoints; i++) {
                    top = Math.min(top, yPoints[yOffset + i]);
                    bottom = Math.max(bottom, yPoints[yOffset + i]);
                }
                Image row = null;
                int[] cuts = new int[nPoints];
                for (int y = top; y < bottom; y++) {
                    // Even-odd rule at the row's centre line.
                    int count = 0;
                    for (int i = 0; i < nPoints; i++) {
                        int x1 = xPoints[xOffset + i], y1 = yPoints[yOffset + i];
                        int x2 = xPoints[xOffset + (i + 1) % nPoints], y2 = yPoints[yOffset + (i + 1) % nPoints];
                        if ((y1 <= y) != (y2 <= y)) {
                            cuts[count++] = x1 + (int) ((y + 0.5 - y1) * (x2 - x1) / (y2 - y1) + 0.5);
                        }
                    }
                    java.util.Arrays.sort(cuts, 0, count);
                    for (int k = 0; k + 1 < count; k += 2) {
                        int width = cuts[k + 1] - cuts[k];
                        if (width <= 0) {
                            continue;
                        }
                        if (row == null || row.getWidth() != width) {
                            int[] pixels = new int[width];
                            java.util.Arrays.fill(pixels, argbColor);
                            row = Image.createRGBImage(pixels, width, 1, true);
                        }
                        g.drawImage(row, cuts[k], y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        };
    }
}
