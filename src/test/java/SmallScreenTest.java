import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import framework.ui.core.app.Application;

import org.junit.Test;

public class SmallScreenTest {
    // A canvas of 240 or less has no portal: a new language makes get-more the about entry:
    @Test
    public void languageDeWithoutThePortalGivesAbout() throws Exception {
        MIDletEntry app = Emulator.startAtMenu(240, 240);
        assertTrue(Application.canvasHeight<=240);
        Emulator.choose(1, 1, 1);
        // The German about entry: the base loaded strings_de.prop.
        assertEquals("Über", Application.getProp("str.getmore"));
        assertEquals("4", Application.getProp("view.getmore"));

        Emulator.home();
        Emulator.choose(3);
        assertEquals(4, Emulator.view());
        assertEquals(4, app.getViewType());
    }
}
