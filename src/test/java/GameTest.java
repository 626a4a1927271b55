/*
 * Both tests share one emulated app, started at 240x320 and taken past the splash to the main
 * menu. The game test chooses the first main-menu row, ticks and paints until the game view
 * reports an alert image, then goes back. The sound test checks queueing against the sys.sound
 * prop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.ui.core.app.Application;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {
    private static MIDletEntry app;

    @BeforeClass
    public static void start() throws Exception {
        app = Emulator.startAtMenu(240, 320);
    }

    // "play", ticks and paints until the alert, then back:
    @Test
    public void playScansUntilAnAlertAndBackLeavesTheGame() throws Exception {
        Emulator.choose(0);
        assertEquals(1, app.getViewType());
        boolean hinted = false;
        // Capped at 1000 ticks so a game that never alerts ends in a failed assertion rather than
        // a hang.
        for (int i=0; i<1000 && SmellGameView.instance.alertImage==null; i++) {
            Emulator.tick();
            Emulator.paint();
            hinted |= SmellGameView.cooldown==6;
        }
        assertTrue(hinted);
        assertNotNull(SmellGameView.instance.alertImage);
        // The scan line's green:
        assertTrue(Emulator.count(Emulator.paint(), 0x00FF00, 0, Application.canvasHeight)>0);

        Emulator.key(Emulator.RIGHT_SOFT);
        assertNull(SmellGameView.instance);
        assertEquals(0, Emulator.view());
    }

    // Queued only with sound on; the tick hands it on:
    @Test
    public void playSoundQueuesOnlyWhenSoundIsOn() throws Exception {
        Application.pendingSound = null;
        // Not persisted, so the record store is left untouched.
        Application.setProp("sys.sound", "off", false);
        Application.playSound("snd.alert");
        assertNull(Application.pendingSound);

        Application.setProp("sys.sound", "on", false);
        // Queued only if Device also reports no sound playing.
        Application.playSound("snd.alert");
        assertEquals("snd.alert", Application.pendingSound);
        Emulator.tick();
        assertNull(Application.pendingSound);
    }
}
