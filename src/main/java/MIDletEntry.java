import framework.ui.core.app.Application;
import framework.ui.core.app.Device;
import framework.ui.core.app.Screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MIDletEntry extends Application {

    // Mode to restore on the next mode change, modeNone if there is none:
    private int savedState = modeNone;

    // Create screens:
    public final Screen createScreen(String id) {
        // Throws NullPointerException on a null id; ids other than the two game ids go to the base
        // class.
        if (id.compareTo("octo.game")==0) {
            return new SmellGameView();
        }
        else if (id.compareTo("octo.menu")==0) {
            return new MenuScreen();
        }
        else {
            return super.createScreen(id);
        }
    }

    // Setup our layout values:
    public final void setupLayout() {
        super.setupLayout();

        // The main view is set to 0 around Device.reset() and to 15 afterwards, so the layout
        // below runs with 15.
        setProp("dyn.view.main", "0", true);
        Device.reset();
        setProp("dyn.view.main", "15", true);

        if (isLowMemDevice()) {
            applyStyle(11);
        }
        else {
            applyStyle(10);
        }

        // Layout sizes:
        {
            setProp("view.afterlang", "10", true);
            int w = screenWidth;
            int h = screenHeight;

            // Common values in screen percent (10, 20, ...):
            for (int i=10; i<=100; i=i+10) {
                // Multiplying before dividing truncates only once, e.g. w=176, i=10 gives 17.
                setProp("szw-"+i, ""+((w * i) / 100), false);
            }
            for (int i=10; i<=100; i=i+10) {
                setProp("szh-"+i, ""+((h * i) / 100), false);
            }

            // Menu styling;
            Image menuImage = loadImage("/stdmenu_on.png", true);
            // Centres the menu image; each half is truncated separately, e.g. width 240 and image
            // 199 give 120-99=21.
            setProp("sz-menu-x", ""+(screenWidth / 2 - menuImage.getWidth() / 2), false);
            setProp("sz-menu-w", ""+menuImage.getWidth(), false);
            // Needs the szh-30 value set by the loop above.
            setProp("sz-menu-y", getProp("szh-30"), false);
            // The adjustments below run in order, so later ones override or shift earlier ones. A
            // 160-high canvas on a 320-wide screen ends at 19, not at szh-30 minus 16.
            if (canvasHeight<=240 && screenWidth==320) {
                setProp("sz-menu-y", ""+(getInt("sz-menu-y", 0) - 16), false);
            }

            if (canvasHeight>=640) {
                setProp("sz-menu-y", getProp("szh-20"), false);
            }
            if (canvasHeight<=160) {
                setProp("sz-menu-y", ""+(20 - 1), false);
            }
            // Subtracts from the current value, e.g. screen height 480 gives 144-40=104.
            if (screenWidth==360 && canvasHeight==480) {
                setProp("sz-menu-y", ""+(getInt("sz-menu-y", 0) - 40), false);
            }
            if (screenWidth==480 && canvasHeight==360) {
                setProp("sz-menu-y", ""+(getInt("sz-menu-y", 0) - 26), false);
            }

            // The +1 is the row spacing also used for the frame height.
            setProp("sz-menu-h", ""+(menuImage.getHeight() + 1), false);
            // Must come after every sz-menu-y adjustment above.
            setProp("sz-menulow-y", ""+(getInt("sz-menu-y", 0) + getFontHeight()), false);

            // Menu frame height: five rows on taller screens, three otherwise:
            if (canvasHeight>260) {
                // E.g. an image 39 high gives 40*5=200.
                setProp("sz-menu-fh", ""+((menuImage.getHeight() + 1) * 5),false);
            }
            else {
                setProp("sz-menu-fh", ""+((menuImage.getHeight() + 1) * 3),false);
            }

        }
        // Default get-more view; a language change sets 4 or 6.
        setProp("view.getmore", "6", true);
    }

    // Draw the base screen, then the game's alert and scan images:
    protected final void paint(Graphics g) {
        // The game view sets cooldown to 6 after a vibration, so the base screen is not painted
        // for six updates.
        if (SmellGameView.cooldown<=0) {
            super.paint(g);
        }

        // Draw game-specific elements if we're currently playing:
        if (getViewType()==1) {
            // Needs instance to have been set by SmellGameView.show; onHide clears it.
            SmellGameView sg = SmellGameView.instance;
            if (sg.alertImage!=null) {
                g.drawImage(sg.alertImage, screenWidth>>1, screenHeight>>1, Graphics.HCENTER|Graphics.VCENTER);
            }
            if (isBlinkOn()) {
                g.drawImage(sg.scanOnImage, screenWidth>>1, canvasHeight, Graphics.HCENTER|Graphics.BOTTOM);            }
            else {
                g.drawImage(sg.scanOffImage, screenWidth>>1, canvasHeight, Graphics.HCENTER|Graphics.BOTTOM);
            }
        }
    }

    // React to setting changes: the sound setting picks the item-select
    // sound, a language change rebuilds the get-more menu entry:
    protected final void onSettingChanged(String key, String value) {
        // Any value other than "on" selects sound 2.
        if (key.compareTo("sys.sound")==0) {
            if (value.compareTo("on")==0) {
                setProp("sound.item-select", "1", false);
            }
            else {
                setProp("sound.item-select", "2", false);
            }
        }

        // The sound property is set before the base class handles the change; the language
        // handling runs after it.
        super.onSettingChanged(key, value);

        if (key.compareTo("sys.lang")==0) {
            // Stored first because the strings path below is built from sys.lang.
            setProp("sys.lang", value, false);
            int noPortal = 1;

            String getMoreTitle = getProp("bravo.portal.title");
            String getMoreUrl;
            // noPortal becomes 0 only when the portal URL is non-empty.
            if (getPropDefault("bravo.portal.url", "").length()>0) {
                noPortal = 0;
            }
            if (noPortal!=0) {
                // No portal URL: show the about entry instead:
                getMoreTitle = getProp("octo.str.menu.about");
                getMoreUrl = "";
            }
            else {
                // Reload strings and merge help and about into one entry:
                loadStrings("/strings_"+getProp("sys.lang")+".prop");
                setProp("octo.str.help", getProp("octo.str.help")+"||"+getProp("octo.str.about"), true);
                getMoreUrl = getProp("bravo.portal.url");
            }

            // Get-more view: 4 for the about entry, 6 for the portal:
            int getMoreView = 6;
            if (noPortal!=0) {
                getMoreView = 4;
            }

            // Update menu string and 1st level URL:
            setProp("str.getmore", getMoreTitle, true);
            setProp("view.getmore", ""+getMoreView, true);
            setProp("url.getmore", getMoreUrl, true);

            // Rebuild the menus:
            refreshMenus();
        }
    }

    // Set UI mode. On small screens the portal URL is cleared:
    protected final void setMode(int mode, int extMode) {
        // Restore a saved mode if there is one. Otherwise mode 0 is
        // saved and mode 14 is shown in its place:
        int k = mode;
        // A saved mode is shown whatever mode is passed in, and the default view is activated
        // unless the device is busy.
        if (savedState!=modeNone) {
            k = savedState;
            savedState = modeNone;
            if (!Device.isBusy()) activate(defaultView);
        }
        else {
            savedState = modeNone;
            // Requesting mode 0 with nothing saved saves it and shows 14 now; the next call shows
            // 0.
            if (mode==0) savedState = mode;
            if (savedState!=modeNone) k = 14;
        }

        // Clear the portal URL on small screens:
        // Runs on every mode change, so on canvases up to 240 high the next language change picks
        // the about entry.
        if (canvasHeight<=240) {
            setProp("bravo.portal.url", "", true);
        }

        // Set mode:
        super.setMode(k, extMode);

        // Reset the main view after mode 0:
        if (mode==0) {
            // Tests the requested mode, not k, so this also runs when 14 was shown in place of 0.
            setProp("dyn.view.main", "0", true);
        }
    }
}
