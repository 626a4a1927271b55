/*
 * Callbacks a screen receives for showing, input, painting, ticks and hiding, with the view passed
 * as Attributes; MenuScreen implements each by calling its Menu counterpart, so start calls show.
 */
package framework.gui.app.core;

import framework.util.attr.Attributes;

import javax.microedition.lcdui.Graphics;

// The other version's screen, as the twin SmellGame implements it.
public interface Screen {
    void start(int item, int state, Attributes view, boolean chain);
    void onPointerDrag(int x, int y, int param1, int param2);
    void onKeyRepeat(int keyCode, int gameAction);
    void paint(Graphics g);
    void onKeyPress(int keyCode, int gameAction);
    void onPointerPress(int x, int y);
    void stop(boolean state);
    void tick();
}
