package framework.ui.core.app;

import framework.data.model.Element;
import framework.ui.core.menu.Menu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// Base MIDlet: props and strings, numbered views shown on screens, the 100 ms tick, the canvas
// with its footer and the splash. Ticks, paints, input and view switches share the MIDlet's lock.
public abstract class Application extends MIDlet {
    public static Application midlet;
    public static int screenWidth, screenHeight, canvasHeight;
    public static final int modeNone = -1;

    // Sound to hand to the device on the next tick:
    public static String pendingSound;
    public static boolean loopPendingSound;

    protected int defaultView;

    // All props, and those persisted to the record store:
    private static final Hashtable props = new Hashtable();
    private static final Hashtable savedProps = new Hashtable();
    private static final Hashtable images = new Hashtable();
    private static final Random rnd = new Random();
    private static int ticks = 0;

    private Canvas canvas;
    private Timer timer;
    private int mode = modeNone;
    private int splashTicks;

    // The current view: its number, attributes and screen; the views to go back to:
    private int viewNumber;
    private Element view;
    private Screen screen;
    private final Vector backStack = new Vector();

    // Start once: props, the canvas, the layout, the splash and the tick:
    protected void startApp() {
        if (timer!=null) return;
        midlet = this;
        loadStrings("/app.prop");
        loadSavedProps();
        loadStrings("/strings_"+getProp("sys.lang")+".prop");
        defaultView = getInt("view.default", 0);

        canvas = new AppCanvas();
        canvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(canvas);
        synchronized (this) {
            setupLayout();
            setMode(0, 30);
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                tick();
            }
        }, 100, 100);
    }

    protected void pauseApp() {
        Device.reset();
    }

    protected void destroyApp(boolean unconditional) {
        Device.reset();
        if (timer!=null) timer.cancel();
    }

    // A logical step: the screen's update, the blink phase, the pending sound, a repaint:
    private synchronized void tick() {
        if (mode==0 && screen!=null) screen.update();
        if (mode==14 && --splashTicks<=0) setMode(0, 0);
        ticks++;
        if (pendingSound!=null) {
            Device.play(getProp(pendingSound), loopPendingSound);
            pendingSound = null;
        }
        canvas.repaint();
    }

    // Props:
    public static String getProp(String key) {
        return (String) props.get(key);
    }

    public static String getPropDefault(String key, String def) {
        String value = getProp(key);
        return value==null ? def : value;
    }

    public static int getInt(String key, int def) {
        String value = getProp(key);
        try {
            return value==null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public static void setProp(String key, String value, boolean persist) {
        props.put(key, value);
        if (persist) {
            savedProps.put(key, value);
            saveProps();
        }
    }

    // Read a props resource into the props; a missing one changes nothing:
    public static void loadStrings(String path) {
        InputStream in = Application.class.getResourceAsStream(path);
        if (in==null) return;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n>0; n = in.read(buffer)) out.write(buffer, 0, n);
            in.close();
            putProps(out.toByteArray(), props);
        } catch (IOException ex) {
            // An unreadable resource changes nothing either.
        }
    }

    // Persisted props are one record of key=value lines:
    private static void saveProps() {
        StringBuffer text = new StringBuffer();
        for (Enumeration e = savedProps.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            text.append(key).append('=').append(savedProps.get(key)).append('\n');
        }
        try {
            byte[] data = text.toString().getBytes("UTF-8");
            RecordStore rs = RecordStore.openRecordStore("props", true);
            if (rs.getNumRecords()==0) rs.addRecord(data, 0, data.length);
            else rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception ex) {
            // Without a record store the props last until the exit.
        }
    }

    private static void loadSavedProps() {
        try {
            RecordStore rs = RecordStore.openRecordStore("props", true);
            if (rs.getNumRecords()>0) {
                byte[] record = rs.getRecord(1);
                putProps(record, savedProps);
                putProps(record, props);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            // Nothing saved yet, or no record store: the defaults stay.
        }
    }

    // key=value lines, UTF-8, # comments:
    private static void putProps(byte[] data, Hashtable into) throws IOException {
        Vector lines = split(new String(data, "UTF-8"), "\n");
        for (int i=0; i<lines.size(); i++) {
            String line = ((String) lines.elementAt(i)).trim();
            int eq = line.indexOf('=');
            if (eq>0 && !line.startsWith("#")) {
                into.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    // The parts of text between the separators:
    public static Vector split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int end = text.indexOf(separator); end>=0; end = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        parts.addElement(text.substring(start));
        return parts;
    }

    private static Vector keysWithPrefix(String prefix) {
        Vector keys = new Vector();
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.startsWith(prefix)) keys.addElement(key);
        }
        return keys;
    }

    // Copy each style.<n>.<k> prop to <k>:
    public static void applyStyle(int n) {
        String prefix = "style."+n+".";
        Vector keys = keysWithPrefix(prefix);
        for (int i=0; i<keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            setProp(key.substring(prefix.length()), getProp(key), false);
        }
    }

    public static boolean isLowMemDevice() {
        return Runtime.getRuntime().totalMemory()<1024 * 1024;
    }

    private static Font font() {
        return Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, getInt("font.size", Font.SIZE_MEDIUM));
    }

    public static int getFontHeight() {
        return font().getHeight();
    }

    private static int footerHeight() {
        return getFontHeight() + 4;
    }

    // The image, or null when the resource is missing:
    public static Image loadImage(String path, boolean cache) {
        Image image = (Image) images.get(path);
        if (image==null) {
            try {
                image = Image.createImage(path);
            } catch (IOException ex) {
                return null;
            }
            if (cache) images.put(path, image);
        }
        return image;
    }

    // 0 ... n-1, 0 when n <= 0:
    public static int random(int n) {
        return n<=0 ? 0 : rnd.nextInt(n);
    }

    // Flips every 5 ticks:
    public static boolean isBlinkOn() {
        return (ticks / 5) % 2==0;
    }

    // Sound: queued for the next tick when enabled and none is playing:
    public static void playSound(String id) {
        if (isSoundEnabled() && !isSoundPlaying()) {
            pendingSound = id;
            loopPendingSound = false;
        }
    }

    public static boolean isSoundPlaying() {
        return Device.isBusy();
    }

    public static boolean isSoundEnabled() {
        return "on".equals(getProp("sys.sound"));
    }

    public static String getAttribute(Element element, String name) {
        return element.getAttribute(name);
    }

    // Create the screen for an id:
    public Screen createScreen(String id) {
        return new Menu();
    }

    // Setup the layout sizes; the footer takes a line of text below the canvas:
    public void setupLayout() {
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        canvasHeight = screenHeight - footerHeight();
    }

    // Draw the splash, or the screen and the footer:
    protected void paint(Graphics g) {
        g.setFont(font());
        if (mode==14) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString(getProp("str.title"), screenWidth / 2, (screenHeight - getFontHeight()) / 2, Graphics.TOP|Graphics.HCENTER);
        }
        else if (screen!=null) {
            screen.paintScene(g);

            // Draw footer:
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, canvasHeight, screenWidth, screenHeight - canvasHeight);
            g.setColor(0xFFFFFF);
            g.drawString(getProp("str.select"), 2, canvasHeight + 2, Graphics.TOP|Graphics.LEFT);
            g.drawString(getProp("str.back"), screenWidth - 2, canvasHeight + 2, Graphics.TOP|Graphics.RIGHT);
        }
    }

    // Views:
    private static Element buildView(int n) {
        String prefix = "view."+n+".";
        Element element = new Element();
        Vector keys = keysWithPrefix(prefix);
        for (int i=0; i<keys.size(); i++) {
            String key = (String) keys.elementAt(i);
            element.setAttribute(key.substring(prefix.length()), getProp(key));
        }
        return element;
    }

    private static int typeOf(Element element) {
        return Integer.parseInt(element.getAttribute("type"));
    }

    // Show view n; exit and links act at once:
    public void activate(int n) {
        Element element = buildView(n);
        int type = typeOf(element);
        if (type==5) {
            destroyApp(true);
            notifyDestroyed();
        }
        else if (type==6) {
            try {
                platformRequest(getProp(element.getAttribute("url")));
            } catch (Exception ex) {
                // The host can't handle the URL: the current view stays.
            }
        }
        else {
            if (screen!=null) {
                screen.onHide(false);
                backStack.addElement(new Integer(viewNumber));
            }
            showView(n, element);
        }
    }

    private void showView(int n, Element element) {
        viewNumber = n;
        view = element;
        screen = createScreen(element.getAttribute("screen"));
        screen.show(0, 0, element, !backStack.isEmpty());
    }

    // Go back to the view on top of the stack; at the root nothing happens:
    private void back() {
        if (backStack.isEmpty()) return;
        int n = ((Integer) backStack.lastElement()).intValue();
        backStack.removeElementAt(backStack.size() - 1);
        screen.onHide(false);
        showView(n, buildView(n));
    }

    public int getViewType() {
        return view==null ? modeNone : typeOf(view);
    }

    // Show the current view again so its labels are read anew:
    public void refreshMenus() {
        if (screen!=null) screen.show(0, 0, view, !backStack.isEmpty());
    }

    // Choosing an item of a view:
    public void select(Element from, String item) {
        int type = typeOf(from);
        if (type==2) {
            activate(getInt("view."+item, defaultView));
        }
        else if (type==3) {
            onSettingChanged(from.getAttribute("key"), item);
            String then = from.getAttribute("then");
            if (then==null) back();
            else activate(getInt(then, defaultView));
        }
        else if (type==4) {
            back();
        }
    }

    // Store a changed setting; a new language loads its strings:
    protected void onSettingChanged(String key, String value) {
        setProp(key, value, true);
        if (key.compareTo("sys.lang")==0) {
            loadStrings("/strings_"+value+".prop");
        }
    }

    // Mode 0 shows the views, mode 14 the splash for extMode ticks:
    protected void setMode(int mode, int extMode) {
        this.mode = mode;
        if (mode==14) splashTicks = extMode;
        if (mode==0 && screen==null) activate(getInt("dyn.view.main", defaultView));
    }

    // Input: any key ends the splash, the right soft key goes back, the arrows navigate:
    private synchronized void keyEvent(int keyCode, boolean down) {
        if (mode==14) {
            if (down) setMode(0, 0);
            return;
        }
        if (keyCode==-7) {
            if (down) back();
            return;
        }
        int action = keyCode==-6 ? Canvas.FIRE : canvas.getGameAction(keyCode);
        int dx = action==Canvas.LEFT ? -1 : action==Canvas.RIGHT ? 1 : 0;
        int dy = action==Canvas.UP ? -1 : action==Canvas.DOWN ? 1 : 0;
        if (dx!=0 || dy!=0) {
            if (down) screen.onNavigate(dx, dy);
        }
        else if (down) screen.onKeyDown(keyCode, action);
        else screen.onKeyUp(keyCode, action);
    }

    // A tap on the footer is a soft key:
    private synchronized void pointerEvent(int x, int y, int kind) {
        if (mode==14) {
            if (kind==0) setMode(0, 0);
        }
        else if (y>=canvasHeight) {
            if (kind==0) keyEvent(x<screenWidth / 2 ? -6 : -7, true);
        }
        else if (kind==0) screen.onPress(x, y);
        else if (kind==1) screen.onRelease(x, y);
        else screen.onPointerDragged(x, y);
    }

    private synchronized void layoutChanged() {
        setupLayout();
        if (screen!=null) screen.onLayoutChanged(canvasHeight, footerHeight(), getFontHeight(), canvasHeight);
    }

    // The full-screen canvas hands everything to the MIDlet:
    private final class AppCanvas extends Canvas {
        protected void paint(Graphics g) {
            synchronized (Application.this) {
                Application.this.paint(g);
            }
        }

        protected void keyPressed(int keyCode) {
            keyEvent(keyCode, true);
        }

        protected void keyReleased(int keyCode) {
            keyEvent(keyCode, false);
        }

        protected void pointerPressed(int x, int y) {
            pointerEvent(x, y, 0);
        }

        protected void pointerReleased(int x, int y) {
            pointerEvent(x, y, 1);
        }

        protected void pointerDragged(int x, int y) {
            pointerEvent(x, y, 2);
        }

        protected void sizeChanged(int w, int h) {
            layoutChanged();
        }
    }
}
