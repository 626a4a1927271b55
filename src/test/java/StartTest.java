/*
 * Starts the emulator fresh at the splash, checks that one key press ends it on the main menu, and
 * checks two menu layout props against each other.
 */
import static org.junit.Assert.assertEquals;

import framework.ui.core.app.Application;

import org.junit.Test;

public class StartTest {
    // The splash first; a key ends it on the main menu, laid out for 240x320:
    @Test
    public void splashThenMainMenuWithItsLayout() throws Exception {
        MIDletEntry app = Emulator.start(240, 320);
        assertEquals(14, Emulator.field(app, "mode"));
        assertEquals(Application.modeNone, app.getViewType());

        Emulator.key(Emulator.DOWN);
        assertEquals(0, Emulator.field(app, "mode"));
        assertEquals(0, Emulator.view());
        assertEquals(2, app.getViewType());

        assertEquals(Application.getProp("szh-30"), Application.getProp("sz-menu-y"));
        // Since getInt falls back to 0, this also passes when both keys are missing.
        assertEquals(5 * Application.getInt("sz-menu-h", 0), Application.getInt("sz-menu-fh", 0));
    }
}
