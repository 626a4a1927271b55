/*
 * Starts its own 240x320 emulator past the splash and walks the main menu. Row 1 leads to view 12,
 * and right soft returns to view 0, whose labels must show as white pixels in the menu band. Row 2
 * then leads to view 10, a type 4 message drawn in white from sz-menulow-y.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.ui.core.app.Application;

import org.junit.Test;

public class MenuTest {
    @Test
    public void navigateIntoSettingsBackAndIntoHelp() throws Exception {
        MIDletEntry app = Emulator.startAtMenu(240, 320);
        Emulator.choose(1);
        assertEquals(12, Emulator.view());
        Emulator.key(Emulator.RIGHT_SOFT);
        assertEquals(0, Emulator.view());

        // The main menu's row labels are drawn in white:
        int menuY = Application.getInt("sz-menu-y", 0);
        assertTrue(Emulator.count(Emulator.paint(), 0xFFFFFF, menuY, menuY + Application.getInt("sz-menu-fh", 0))>0);

        // Going back rebuilt the main menu through show, which resets the focus to row 0, so two
        // DOWN presses reach row 2.
        Emulator.choose(2);
        assertEquals(10, Emulator.view());
        assertEquals(4, app.getViewType());
        assertNull(Emulator.field(Emulator.field(app, "screen"), "hudImage"));
        // The help text is drawn from sz-menulow-y:
        assertTrue(Emulator.count(Emulator.paint(), 0xFFFFFF, Application.getInt("sz-menulow-y", 0), Application.canvasHeight)>0);
    }
}
