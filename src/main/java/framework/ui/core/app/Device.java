package framework.ui.core.app;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Sound and vibration of the device.
public final class Device {
    // The sound being played, if any:
    private static Player player = null;

    // Play a sound resource; any failure (e.g. no sound hardware) means no sound:
    public static void play(String resource, boolean loop) {
        close();
        try {
            InputStream in = Device.class.getResourceAsStream(resource);
            player = Manager.createPlayer(in, resource.endsWith(".wav") ? "audio/x-wav" : null);
            if (loop) player.setLoopCount(-1);
            player.start();
        } catch (Exception ex) {
            player = null;
        }
    }

    // Stop sound and vibration:
    public static void reset() {
        close();
        Display.getDisplay(Application.midlet).vibrate(0);
    }

    private static void close() {
        if (player!=null) {
            player.close();
            player = null;
        }
    }

    // Is a sound playing?
    public static boolean isBusy() {
        return player!=null && player.getState()==Player.STARTED;
    }
}
