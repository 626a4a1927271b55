import framework.data.model.Element;
import framework.ui.core.app.Application;
import framework.ui.core.app.Device;
import framework.ui.core.app.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Smell scanner game view.
public final class SmellGameView implements Screen {
    // The currently visible instance of this view controller, if any:
    static SmellGameView instance = null;

    // Cached images for the UI and the current smell:
    private Image smellImage;
    private Image hudBackground;
    private Image hudTop;
    private Image meterImage;
    Image scanOnImage;
    Image scanOffImage;
    Image alertImage;

    // Suffix of the smell image files:
    private String imageSuffix = "a";

    // There's a random-look algorithm that determines
    // when and where a smell appears. We use some
    // variables to drive it:
    private int smellLevel;
    private int stateTimer;
    private int phase;
    private int smellX;
    private int smellY;

    // Frames left during which the base screen is not painted
    // after a vibration hint:
    public static int cooldown = 0;

    // Cached skin/status bar background image:
    private Image skinBackground = null;

    // Position and step of the scan line:
    private static int scanY = 0;
    /**
     * Static, so scan position and step persist across shows; the step is computed once from the
     * first canvas height.
     */
    private static int scanStep = -1; // -1 means unknown by now

    // Start listening for events. Create visuals.
    public final void show(int prevX, int prevY, Element arrivingFrom, boolean chain) {
        hudBackground = Application.loadImage("/hud.png", false);
        hudTop = Application.loadImage("/hudtop.png",false);
        meterImage = Application.loadImage("/meter.png", false);
        scanOnImage = Application.loadImage("/scan_on.png", false);
        scanOffImage = Application.loadImage("/scan_off.png", false);
        alertImage = null;

        // MIDletEntry.paint reads the alert and scan images through this.
        instance = this;
        // Phase -2 makes the first paint clear the screen; update then starts the cycle 0 (wait),
        // 1 (hint), 2 (buildup), 3 (alert), 4 (builddown), 5, -1, 0 again.
        phase = -2;
        cooldown = 0;
    }

    // Layout notifications are ignored by this view:
    public final void onLayoutChanged(int paneH, int buttonsH, int captionH, int captionY) {}

    // Input events are ignored by this view:
    public final void onPress(int nX, int nY) {}
    public final void onRelease(int nX, int nY) {}
    public final void onNavigate(int dx, int dy) {}

    // Render a step in the game loop:
    public final void paintScene(Graphics g) {

        // Initial setup:
        if (phase==-2) {
            g.setColor(0);
            g.fillRect(0, 0, Application.screenWidth, Application.canvasHeight);
            phase = -1;
        }

        // Draw the scan:
        {
            // Only the part above the scan line is redrawn; pixels below keep what the previous
            // sweep drew.
            g.setClip(0,0,Application.screenWidth,scanY);
            g.setColor(0);
            g.fillRect(0,0,Application.screenWidth,Application.canvasHeight);
            if (smellImage!=null) {
                g.drawImage(smellImage, smellX, smellY, Graphics.HCENTER|Graphics.VCENTER);
            }
            g.setClip(0,0,Application.screenWidth,Application.canvasHeight);

            // Visible line:
            if (scanStep==-1) {
                // E.g. height 320 gives a step of 22, so a sweep takes 15 frames before scanY
                // exceeds 320.
                scanStep = Application.canvasHeight/14;
            }
            g.setColor(0, 255,0);
            g.drawLine(0, scanY, Application.screenWidth, scanY);

            // Faint 2 pixels:
            g.setColor(0, 196,0);
            // At the top these rows are negative and fall off-screen.
            g.drawLine(0, scanY-1, Application.screenWidth, scanY-1);
            g.setColor(0, 96,0);
            g.drawLine(0, scanY-2, Application.screenWidth, scanY-2);

            // Move the scan line and see if we should restart:
            scanY = scanY + scanStep;
            if (scanY>Application.canvasHeight) {
                scanY = 0;
                // A new smell is picked once per sweep from the current level.
                if (instance!=null) instance.rebuildSmell();
            }
        }

        // Draw HUD:
        g.drawImage(hudBackground, 0, 0, Graphics.TOP|Graphics.LEFT);
        g.drawImage(hudTop, 0, 0, Graphics.TOP|Graphics.LEFT);

        // Draw the meter clipped to the smell level (doubled on wide screens);
        // at full level during the alert it blinks:
        if (smellLevel>2 && (smellLevel<100 || phase!=4 || Application.isBlinkOn())) {
            // E.g. level 50 on a 240-wide screen shows 100 pixels, from x 70 to 170.
            int wdt = smellLevel; if (Application.screenWidth>=240) wdt <<=1;
            g.setClip(Application.screenWidth/2-(wdt/2), 0, wdt, Application.canvasHeight);
            g.drawImage(meterImage, 0, 0, Graphics.TOP|Graphics.LEFT);
            g.setClip(0, 0, Application.screenWidth, Application.canvasHeight);
        }

        // Draw the skin background at the bottom:
        if (skinBackground==null) skinBackground = Application.loadImage("/skbg.png", false);
        g.drawImage(skinBackground, 0, Application.canvasHeight, Graphics.BOTTOM|Graphics.LEFT);
    }


    // A logical step - change game progress:
    public final void update() {
        // Reset the state after the first paint:
        if (phase==-1) {
            System.out.println("INIT"); phase = 0; smellLevel = 0; stateTimer = 0;
        }

        // Count down the cooldown:
        if (cooldown>0) cooldown--;

        // Random low smell level during the wait and hint phases:
        if (phase==1 || phase==2) {
            smellLevel = 2 + Application.random(12);
        }
        // Clamped to 0..100; reaching 100 zeroes the timer so the alert starts on the next update.
        if (phase==3) { smellLevel+=((Application.random(10)-3)); if (smellLevel<0) smellLevel=0; if (smellLevel>=100) {smellLevel=100;stateTimer=0;} }
        // Clamped to 0..98; reaching 0 ends the builddown on the next update.
        if (phase==5) { smellLevel-=((Application.random(10)-3)); if (smellLevel>=98) smellLevel=98; if (smellLevel<=0) {smellLevel=0; stateTimer=0;} }

        // Step through animation phases:
        if (stateTimer<=0) {

            if (phase==0) {
                System.out.println("WAIT");
                phase = 1; smellLevel = 0;            stateTimer = 80+Application.random(80);
            }
            else if (phase==1) {
                System.out.println("HINT");
                // Vibrates for 100 ms; cooldown suppresses the base screen paint for six updates.
                phase = 2;                            stateTimer = 20; Display.getDisplay(Application.midlet).vibrate(100); cooldown = 6;
            }

            else if (phase==2) {
                Device.reset();
                System.out.println("BUILDUP");
                phase = 3;                            stateTimer = 80;
            }
            else if (phase==3) {
                System.out.println("ALERT: "+smellLevel);
                phase = 4;                            stateTimer = 60;

                int k = 0;
                // The clamps keep the alert image at 4..7 for full level and 1..3 otherwise,
                // whatever random returns.
                if (smellLevel==100) { k = Application.random(5)+3; if (k<=3) k =4; if (k>=7) k=7; }
                else                 { k = Application.random(4);   if (k<=0) k =1; if (k>=4) k=3; }
                try {
                    // A missing image leaves alertImage null, which paint skips.
                    alertImage = Image.createImage("/alert_"+k+".png"); } catch (IOException ex) {alertImage = null; }

                if (smellLevel==100) {
                    Application.playSound("snd.alert");
                }

            }
            else if (phase==4) {
                System.out.println("BUILDDOWN");
                alertImage = null;
                phase = 5;                            stateTimer = 80;
            }
            else if (phase==5) {
                // Goes back through the reset at -1 without clearing the screen again; only show
                // sets -2.
                phase = -1;
            }

        }
        else {
            stateTimer = stateTimer-1;
        }
    }

    // Pick a smell image for the current level at a random spot near the centre:
    private void rebuildSmell() {
        smellImage = null;
        // E.g. level 57 loads "/smell_5a.png"; levels below 10 show no smell.
        int imageNumber = smellLevel/10;
        if (imageNumber>0) {
            try {
                smellImage = Image.createImage("/smell_"+imageNumber+imageSuffix+".png");
                smellX = Application.screenWidth>>1; smellY = Application.canvasHeight>>1;
                // Offsets the smell by up to a fifth of the screen each way from the centre.
                smellX += Application.random(Application.screenWidth/5); smellX -= Application.random(Application.screenWidth/5);
                smellY += Application.random(Application.canvasHeight/5); smellY -= Application.random(Application.canvasHeight/5);
            } catch (Exception ex) {
                // Any load failure leaves no smell image for this sweep.
                smellImage = null;
            }
        }
    }

    public final void onPointerDragged(int x, int y) {
    }

    public final void onKeyDown(int keyCode, int gameAction) {
    }

    public final void onKeyUp(int keyCode, int gameAction) {
    }

    public final void onHide(boolean state) {
        // Clearing cooldown lets the base screen paint again at once.
        instance = null;
        cooldown = 0;
    }
}
