// Stand-in for the phone's own com.nokia.mid.ui.DirectGraphics, which no registry serves: only the
// member the game calls.
package com.nokia.mid.ui;

public interface DirectGraphics {

    /** Fills the polygon with an ARGB colour, blended over what is already drawn. */
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
