/*
 * Draws a menu over a full-screen HUD picture: start() loads the picture unless the menu's
 * "menu-style" attribute marks it as a message, and paint() clears to black, draws the picture if
 * one is held, then lets the base menu draw its items on top. Key and pointer presses go straight
 * to the base menu.
 */
import framework.gui.app.core.AppCore;
import framework.gui.app.menu.MenuScreen;
import framework.util.attr.Attributes;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudMenu extends MenuScreen {
    /**
     * Null when the menu is message-style; paint() then shows only the black fill.
     */
    private Image background;

    public final void start(int item, int state, Attributes menuAttr, boolean focus) {
        // message-style menus are drawn without the HUD background
        String attr = AppCore.getAttribute(menuAttr, "menu-style");
        // A missing or empty style counts as a normal menu, so it gets the background too.
        if (attr == null || attr.length() <= 0 || attr.indexOf("message") == -1) {
            this.background = AppCore.loadImage("/hud.png", true);
        } else {
            this.background = null;
        }
        super.start(item, state, menuAttr, focus);
    }

    public final void onKeyPress(int keyCode, int state) {
        super.onKeyPress(keyCode, state);
    }

    public final void onPointerPress(int x, int y) {
        super.onPointerPress(x, y);
    }

    public final void paint(Graphics g) {
        // Black fill first, since the background may be absent or smaller than the screen.
        g.setColor(0);
        g.fillRect(0, 0, AppCore.screenWidth, AppCore.screenHeight);
        if (this.background != null) {
            g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        // The base menu is painted last so its items sit above the background.
        super.paint(g);
    }
}
