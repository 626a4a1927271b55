import framework.data.model.Element;
import framework.ui.core.app.Application;
import framework.ui.core.menu.Menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Menu view drawn over a black background with the HUD image.
public final class MenuScreen extends Menu {
    // Cached hud image:
    private Image hudImage;

    // Show the menu; message-style menus get no HUD image:
    public final void show(int menuX, int menuY, Element mobj, boolean chain) {
        String ms = Application.getAttribute(mobj, "menu-style");
        // Any style containing "message" drops the HUD; a null or empty style loads it.
        if (ms!=null && ms.length()>0 && ms.indexOf("message")!=-1) {
            hudImage = null;
        }
        else {
            hudImage = Application.loadImage("/hud.png", true);
        }

        // The HUD image is chosen before the base show so the first paint uses it.
        super.show(menuX, menuY, mobj, chain);
    }

    // Pointer/key events
    public final void onPress(int pX, int pY) {
        super.onPress(pX, pY);
    }
    public final void onRelease(int pX, int pY) {
        super.onRelease(pX, pY);
    }

    // Render menus over a black background:
    public final void paintScene(Graphics g) {
        // The whole canvas is cleared every frame, then the HUD, then the menu on top.
        g.setColor(0);
        g.fillRect(0,0,Application.screenWidth,Application.canvasHeight);

        if (hudImage!=null) {
            g.drawImage(hudImage, 0, 0, Graphics.TOP|Graphics.LEFT);
        }

        super.paintScene(g);
    }
}
