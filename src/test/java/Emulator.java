import framework.ui.core.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts MIDletEntry in MicroEmulator's Headless as the program starts, then drives it: keys and
// paints through the emulator's display, ticks through the framework's own tick, whose timer is
// stopped so that the test's ticks are the only ones.
final class Emulator {
    static final int UP = -1, DOWN = -2, FIRE = -5, RIGHT_SOFT = -7;

    static MIDletEntry start(int width, int height) throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", ""+width, ""+height, "MIDletEntry"});
        for (int i=0; i<200 && (Application.midlet==null || field(Application.midlet, "timer")==null); i++) Thread.sleep(20);
        ((Timer) field(Application.midlet, "timer")).cancel();
        return (MIDletEntry) Application.midlet;
    }

    // Started, past the splash, on the main menu:
    static MIDletEntry startAtMenu(int width, int height) throws Exception {
        MIDletEntry app = start(width, height);
        key(RIGHT_SOFT);
        return app;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    // Press and release a key, and wait until the emulator's event thread has handled both:
    static void key(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        final CountDownLatch handled = new CountDownLatch(1);
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                handled.countDown();
            }
        });
        handled.await(5, TimeUnit.SECONDS);
    }

    // In each menu in turn, move down to the row and choose it:
    static void choose(int... rows) throws Exception {
        for (int row : rows) {
            for (int i=0; i<row; i++) key(DOWN);
            key(FIRE);
        }
    }

    // Back to the root view, shown anew with the focus on its first item:
    static void home() throws Exception {
        while (!((Vector) field(Application.midlet, "backStack")).isEmpty()) key(RIGHT_SOFT);
        Application.midlet.refreshMenus();
    }

    static void tick() throws Exception {
        Method tick = Application.class.getDeclaredMethod("tick");
        tick.setAccessible(true);
        tick.invoke(Application.midlet);
    }

    static int[] paint() {
        int w = Application.screenWidth, h = Application.screenHeight;
        Image image = Image.createImage(w, h);
        display().paint(image.getGraphics());
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    // Pixels of an RGB colour in rows from..to-1:
    static int count(int[] pixels, int rgb, int from, int to) {
        int n = 0;
        for (int i=from * Application.screenWidth; i<to * Application.screenWidth; i++) {
            if ((pixels[i] & 0xFFFFFF)==rgb) n++;
        }
        return n;
    }

    // The current view's number:
    static int view() throws Exception {
        return ((Integer) field(Application.midlet, "viewNumber")).intValue();
    }

    static Object field(Object owner, String name) throws Exception {
        Class type = owner.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ex) {
                type = type.getSuperclass();
                if (type==null) throw ex;
            }
        }
    }
}
