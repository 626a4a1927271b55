package framework.gui.app.menu;

import framework.gui.app.core.Screen;
import framework.ui.core.menu.Menu;
import framework.util.attr.Attributes;

import javax.microedition.lcdui.Graphics;

// The other version's menu screen, handing each call to the Menu method of the same purpose; only
// the twin HudMenu extends it.
public class MenuScreen extends Menu implements Screen {
    public void start(int item, int state, Attributes view, boolean chain) {
        show(item, state, view, chain);
    }

    public void onPointerDrag(int x, int y, int param1, int param2) {
        onPointerDragged(x, y);
    }

    public void onKeyRepeat(int keyCode, int gameAction) {
        onKeyDown(keyCode, gameAction);
    }

    public void paint(Graphics g) {
        paintScene(g);
    }

    public void onKeyPress(int keyCode, int gameAction) {
        onKeyDown(keyCode, gameAction);
    }

    public void onPointerPress(int x, int y) {
        onPress(x, y);
    }

    public void stop(boolean state) {
        onHide(state);
    }

    public void tick() {
        update();
    }
}
