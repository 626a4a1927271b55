/*
 * JUnit tests drive one emulated app, started once at a 240x320 main menu, through its settings
 * and get-more entries, checking the view shown, the app's props, the queued sound and the saved
 * props record. Before each test the emulator goes home, so tests share the app but each choice
 * path starts from the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.ui.core.app.Application;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

public class SettingsTest {
    /**
     * Shared by all tests: set once in start and read by the language test to reach its screen's
     * labels.
     */
    private static MIDletEntry app;

    @BeforeClass
    public static void start() throws Exception {
        app = Emulator.startAtMenu(240, 320);
    }

    @Before
    public void home() throws Exception {
        Emulator.home();
    }

    // The persisted props' record:
    private static String saved() throws Exception {
        // Opened with false so nothing is created; if the props were never saved, this throws and
        // the calling test fails here.
        RecordStore rs = RecordStore.openRecordStore("props", false);
        String text = new String(rs.getRecord(1), "UTF-8");
        rs.closeRecordStore();
        return text;
    }

    // Settings, sound, "off": the item-select sound changes, then no longer plays; "on" again:
    @Test
    public void soundOffThenOn() throws Exception {
        Emulator.choose(1, 0);
        assertEquals(13, Emulator.view());
        Emulator.choose(1);
        assertEquals(12, Emulator.view());
        assertEquals("2", Application.getProp("sound.item-select"));
        assertFalse(Application.isSoundEnabled());
        // The trailing newline makes the search match only a complete line ending in off.
        assertTrue(saved().indexOf("sys.sound=off\n")>=0);

        // Cleared first so that the null check below shows this choice queued no sound, rather
        // than passing or failing on a sound left from earlier.
        Application.pendingSound = null;
        Emulator.choose(0);
        assertNull(Application.pendingSound);
        Emulator.choose(0);
        assertEquals("1", Application.getProp("sound.item-select"));
        assertTrue(saved().indexOf("sys.sound=on\n")>=0);
        // With sound back on, the same kind of choice now queues snd.item-1.
        Emulator.choose(0);
        assertEquals("snd.item-1", Application.pendingSound);
    }

    // Settings, language, "de": German strings, get-more is the portal, help holds the about text:
    @Test
    public void languageDeWithThePortal() throws Exception {
        Emulator.choose(1, 1, 1);
        assertEquals(10, Emulator.view());
        assertTrue(Application.getProp("octo.str.help").endsWith("||"+Application.getProp("octo.str.about")));
        assertEquals(Application.getProp("bravo.portal.title"), Application.getProp("str.getmore"));
        assertEquals("6", Application.getProp("view.getmore"));
        assertEquals(Application.getProp("bravo.portal.url"), Application.getProp("url.getmore"));

        Emulator.home();
        // Reads the labels field of the app's screen field through the emulator helper; entry 1 is
        // settings and entry 3 is get-more, matching the choices used in these tests.
        String[] labels = (String[]) Emulator.field(Emulator.field(app, "screen"), "labels");
        assertEquals("Einstellungen", labels[1]);
        assertEquals("Mehr Spiele", labels[3]);
    }

    // "get more" hands url.getmore to the host and stays on the menu:
    @Test
    public void getMoreOpensTheLink() throws Exception {
        final Vector messages = new Vector();
        // Collects every log message, because the URL hand-off to the host shows up here only as a
        // log line.
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                messages.addElement(event.getMessage());
            }
        });
        Emulator.choose(3);
        // View 0 is the main menu, as after the splash, so the entry opens no view of its own.
        assertEquals(0, Emulator.view());
        String request = "MIDlet requests that the device handle the following URL: "+Application.getProp("url.getmore");
        // Polls up to 100 times at 20 ms, about two seconds, because the log line may arrive after
        // choose returns.
        for (int i=0; i<100 && !messages.toString().contains(request); i++) Thread.sleep(20);
        assertTrue(messages.toString().contains(request));
    }
}
