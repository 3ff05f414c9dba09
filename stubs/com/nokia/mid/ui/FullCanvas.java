// Stand-in for the phone's own com.nokia.mid.ui.FullCanvas, which no registry serves: a Canvas
// that covers the whole screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
