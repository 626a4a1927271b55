package framework.ui.core.app;

import framework.data.model.Element;

import javax.microedition.lcdui.Graphics;

// A screen that Application shows for a view and hands ticks, paints and input to.
public interface Screen {
    void show(int item, int state, Element view, boolean chain);
    void onLayoutChanged(int paneH, int buttonsH, int captionH, int captionY);
    void onPress(int x, int y);
    void onRelease(int x, int y);
    void onNavigate(int dx, int dy);
    void paintScene(Graphics g);
    void update();
    void onPointerDragged(int x, int y);
    void onKeyDown(int keyCode, int gameAction);
    void onKeyUp(int keyCode, int gameAction);
    void onHide(boolean state);
}
