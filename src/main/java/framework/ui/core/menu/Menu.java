package framework.ui.core.menu;

import framework.data.model.Element;
import framework.ui.core.app.Application;
import framework.ui.core.app.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A view's menu: a list of items or settings (types 2 and 3) or a message (type 4).
public class Menu implements Screen {
    private Element view;
    private int type;
    private Vector items;
    private String[] labels;
    // Focused item, and the first row or line shown:
    private int focus;
    private int top;
    // The message's wrapped lines, made at the first paint:
    private Vector lines;

    // Read the view's items and their labels:
    public void show(int item, int state, Element mobj, boolean chain) {
        view = mobj;
        type = Integer.parseInt(mobj.getAttribute("type"));
        String list = mobj.getAttribute("items");
        items = list==null ? new Vector() : Application.split(list, ",");
        labels = new String[items.size()];
        for (int i=0; i<labels.length; i++) {
            labels[i] = Application.getProp("str."+items.elementAt(i));
        }
        focus = 0;
        top = 0;
        lines = null;
    }

    // A new layout wraps the message anew:
    public void onLayoutChanged(int paneH, int buttonsH, int captionH, int captionY) {
        lines = null;
    }

    // A tap on a row chooses it:
    public void onPress(int x, int y) {
        int menuY = Application.getInt("sz-menu-y", 0);
        int row = (y - menuY) / Application.getInt("sz-menu-h", 1);
        if (type!=4 && y>=menuY && row<rows() && top + row<labels.length) {
            focus = top + row;
            choose();
        }
    }

    public void onRelease(int x, int y) {}

    // Up/down move the focus, or scroll the message:
    public void onNavigate(int dx, int dy) {
        if (type==4) {
            if (lines!=null) top = Math.max(0, Math.min(lines.size() - 1, top + dy));
            return;
        }
        focus = Math.max(0, Math.min(labels.length - 1, focus + dy));
        if (focus<top) top = focus;
        if (focus>=top + rows()) top = focus - rows() + 1;
    }

    private int rows() {
        return Math.max(1, Application.getInt("sz-menu-fh", 0) / Application.getInt("sz-menu-h", 1));
    }

    public void paintScene(Graphics g) {
        Font font = g.getFont();
        g.setColor(0xFFFFFF);
        if (type==4) {
            // Draw the message:
            int left = Application.getInt("szw-10", 0);
            if (lines==null) lines = wrap(font, Application.getInt("szw-90", 0) - left);
            int y = Application.getInt("sz-menulow-y", 0);
            for (int i=top; i<lines.size() && y + font.getHeight()<=Application.canvasHeight; i++) {
                g.drawString((String) lines.elementAt(i), left, y, Graphics.TOP|Graphics.LEFT);
                y += font.getHeight();
            }
            return;
        }

        // Draw the rows, the focused one over its highlight:
        int rowH = Application.getInt("sz-menu-h", 1);
        int y = Application.getInt("sz-menu-y", 0);
        for (int i=top; i<labels.length && i<top + rows(); i++) {
            if (i==focus) {
                Image on = Application.loadImage("/stdmenu_on.png", true);
                g.drawImage(on, Application.getInt("sz-menu-x", 0), y, Graphics.TOP|Graphics.LEFT);
            }
            g.drawString(labels[i], Application.screenWidth / 2, y + (rowH - font.getHeight()) / 2, Graphics.TOP|Graphics.HCENTER);
            y += rowH;
        }
    }

    // The message text: paragraphs split at ||, words wrapped to the width:
    private Vector wrap(Font font, int width) {
        Vector wrapped = new Vector();
        Vector paragraphs = Application.split(Application.getProp(view.getAttribute("text")), "||");
        for (int p=0; p<paragraphs.size(); p++) {
            Vector words = Application.split((String) paragraphs.elementAt(p), " ");
            String line = "";
            for (int w=0; w<words.size(); w++) {
                String word = (String) words.elementAt(w);
                String longer = line.length()==0 ? word : line+" "+word;
                if (line.length()>0 && font.stringWidth(longer)>width) {
                    wrapped.addElement(line);
                    line = word;
                }
                else {
                    line = longer;
                }
            }
            wrapped.addElement(line);
        }
        return wrapped;
    }

    public void update() {}

    public void onPointerDragged(int x, int y) {}

    // FIRE chooses the focused item, or closes the message:
    public void onKeyDown(int keyCode, int gameAction) {
        if (gameAction==Canvas.FIRE) choose();
    }

    public void onKeyUp(int keyCode, int gameAction) {}

    public void onHide(boolean state) {}

    private void choose() {
        Application.playSound("snd.item-"+Application.getProp("sound.item-select"));
        Application.midlet.select(view, type==4 ? null : (String) items.elementAt(focus));
    }
}
