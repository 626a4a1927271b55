package framework.gui.app.core;

import framework.ui.core.app.Application;

// The other version's name for Application; only the twins SmellGame and HudMenu use it.
public abstract class AppCore extends Application {
    public static boolean blinkPhase() {
        return isBlinkOn();
    }
}
