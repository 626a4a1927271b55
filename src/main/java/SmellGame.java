/*
 * Runs a looping smell-detector display: tick() steps a timed state machine that moves a smell
 * level through waiting, a hint, a rise, an alert and a fall, and paint() draws a green scan line
 * sweeping down the screen with the matching smell picture revealed above it and a centred meter
 * whose width follows the level. When the scan passes the bottom, paint() picks a new smell
 * picture through the static current instance, so the picture only changes once per sweep. start()
 * must run before paint() or tick(), since it loads the images, sets current and puts the machine
 * in its first-paint state.
 */
import framework.gui.app.core.AppCore;
import framework.gui.app.core.Screen;
import framework.util.attr.Attributes;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SmellGame implements Screen {
    /**
     * Set by start() and cleared by stop(); paint() reaches placeSmellImage() through it at the
     * end of each sweep.
     */
    static SmellGame current = null;
    private int smellLevel;
    /**
     * Ticks left in the current state; tick() counts it down and changes state when it reaches
     * zero.
     */
    private int delay;
    private int state;
    private Image smellImage;
    private Image hudImage;
    private Image hudTopImage;
    private Image meterImage;
    Image scanOnImage;
    Image scanOffImage;
    Image alertImage;
    private String variant = "a";
    private int posX;
    private int posY;
    /**
     * Set to 6 when the hint fires, then lowered by one each tick until it reaches zero; stop()
     * and start() reset it.
     */
    public static int hintTimer = 0;
    /**
     * Shared across instances, so the sweep continues from where it was when a new instance
     * starts.
     */
    private static int scanY = 0;
    private static int scanStep = -1;

    public final void start(int item, int state, Attributes view, boolean chain) {
        this.hudImage = AppCore.loadImage("/hud.png", false);
        this.hudTopImage = AppCore.loadImage("/hudtop.png", false);
        this.meterImage = AppCore.loadImage("/meter.png", false);
        this.scanOnImage = AppCore.loadImage("/scan_on.png", false);
        this.scanOffImage = AppCore.loadImage("/scan_off.png", false);
        this.alertImage = null;
        current = this;
        // -2 makes the first paint() clear the whole screen, and it then moves to -1 so tick()
        // restarts the cycle.
        this.state = -2;
        hintTimer = 0;
    }

    public final void onPointerDrag(int keyCode, int state, int param1, int param2) {
    }

    public final void onKeyRepeat(int keyCode, int state) {
    }

    public final void paint(Graphics g) {
        if (this.state == -2) {
            g.setColor(0);
            g.fillRect(0, 0, AppCore.screenWidth, AppCore.screenHeight);
            this.state = -1;
        }
        // only the area above the scan line is redrawn
        g.setClip(0, 0, AppCore.screenWidth, scanY);
        g.setColor(0);
        g.fillRect(0, 0, AppCore.screenWidth, AppCore.screenHeight);
        if (this.smellImage != null) {
            g.drawImage(this.smellImage, this.posX, this.posY, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setClip(0, 0, AppCore.screenWidth, AppCore.screenHeight);
        if (scanStep == -1) {
            // Worked once per run: a 320-pixel screen gives 320 / 14 = 22, so the line moves 22
            // pixels per paint.
            scanStep = AppCore.screenHeight / 14;
        }
        // Three lines, brightest at the front and dimmer above it, form the trail of the scan.
        g.setColor(0, 255, 0);
        g.drawLine(0, scanY, AppCore.screenWidth, scanY);
        g.setColor(0, 196, 0);
        g.drawLine(0, scanY - 1, AppCore.screenWidth, scanY - 1);
        g.setColor(0, 96, 0);
        g.drawLine(0, scanY - 2, AppCore.screenWidth, scanY - 2);
        scanY += scanStep;
        if (scanY > AppCore.screenHeight) {
            scanY = 0;
            if (current != null) {
                // The new picture and its random position stay the same until the next wrap.
                current.placeSmellImage();
            }
        }
        g.drawImage(this.hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.hudTopImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // The meter shows only above a level of 2; at full level during the alert it blinks with
        // the blink phase.
        if (this.smellLevel > 2 && (this.smellLevel < 100 || this.state != 4 || AppCore.blinkPhase())) {
            int w = this.smellLevel;
            int cx = AppCore.screenWidth >> 1;
            if (AppCore.screenWidth >= 240) {
                // Worked example: level 50 on a 240-wide screen gives w = 100, so the clip runs
                // from x = 70 to 170 around the centre 120.
                w <<= 1;
            }
            g.setClip(cx - (w >> 1), 0, w, AppCore.screenHeight);
            // The meter image is drawn whole but cut to the centred clip, so only a strip of width
            // w shows.
            g.drawImage(this.meterImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, AppCore.screenWidth, AppCore.screenHeight);
        }
    }

    public final void onKeyPress(int keyCode, int state) {
    }

    public final void onPointerPress(int pointerX, int pointerY) {
    }

    public final void stop(boolean state) {
        current = null;
        hintTimer = 0;
    }

    // States: 0 wait, 1 hint, 2 build-up, 3 rising, 4 alert, 5 falling; -1 restarts the cycle.
    public final void tick() {
        if (this.state == -1) {
            System.out.println("INIT");
            this.state = 0;
            this.smellLevel = 0;
            this.delay = 0;
        }
        if (hintTimer > 0) {
            hintTimer--;
        }
        if (this.state == 1 || this.state == 2) {
            this.smellLevel = 2 + AppCore.random(12);
        }
        if (this.state == 3) {
            // The level drifts up and down at random; reaching 100 zeroes the delay so the alert
            // begins on this tick.
            this.smellLevel += AppCore.random(10) - 3;
            if (this.smellLevel < 0) {
                this.smellLevel = 0;
            }
            if (this.smellLevel >= 100) {
                this.smellLevel = 100;
                this.delay = 0;
            }
        }
        if (this.state == 5) {
            this.smellLevel -= AppCore.random(10) - 3;
            // Capped at 98 so the falling level stays below the full-level value of 100.
            if (this.smellLevel >= 98) {
                this.smellLevel = 98;
            }
            // Reaching zero ends the fall at once by zeroing the delay.
            if (this.smellLevel <= 0) {
                this.smellLevel = 0;
                this.delay = 0;
            }
        }
        if (this.delay <= 0) {
            if (this.state == 0) {
                System.out.println("WAIT");
                this.state = 1;
                this.smellLevel = 0;
                this.delay = 80 + AppCore.random(80);
            } else if (this.state == 1) {
                System.out.println("HINT");
                this.state = 2;
                this.delay = 20;
                Display.getDisplay(AppCore.midlet).vibrate(100);
                hintTimer = 6;
            } else if (this.state == 2) {
                System.out.println("BUILDUP");
                this.state = 3;
                this.delay = 80;
            } else if (this.state == 3) {
                System.out.println("ALERT: " + this.smellLevel);
                this.state = 4;
                this.delay = 60;
                int imageNum = 0;
                // A full level picks an alert picture numbered 4 to 7; anything lower picks 1 to
                // 3, as the clamps force.
                if (this.smellLevel == 100) {
                    imageNum = AppCore.random(5) + 3;
                    if (imageNum <= 3) {
                        imageNum = 4;
                    }
                    if (imageNum >= 7) {
                        imageNum = 7;
                    }
                } else {
                    imageNum = AppCore.random(4);
                    if (imageNum <= 0) {
                        imageNum = 1;
                    }
                    if (imageNum >= 4) {
                        imageNum = 3;
                    }
                }
                try {
                    this.alertImage = Image.createImage("/alert_" + imageNum + ".png");
                } catch (IOException e) {
                    this.alertImage = null;
                }
                if (this.smellLevel == 100) {
                    // The alert sound is queued only when no sound is playing and sound is on.
                    if (AppCore.isSoundPlaying() || !AppCore.isSoundEnabled()) {
                        return;
                    }
                    AppCore.pendingSound = "snd.alert";
                    AppCore.loopPendingSound = false;
                }
            } else if (this.state == 4) {
                System.out.println("BUILDDOWN");
                this.alertImage = null;
                this.state = 5;
                this.delay = 80;
            } else if (this.state == 5) {
                // -1 makes the next tick() reset the level and delay and start again at state 0.
                this.state = -1;
            }
        } else {
            this.delay--;
        }
    }

    private void placeSmellImage() {
        this.smellImage = null;
        // Levels below 10 give 0 and leave no picture; for example, level 57 loads
        // "/smell_5a.png".
        int image = this.smellLevel / 10;
        if (image > 0) {
            try {
                this.smellImage = Image.createImage("/smell_" + image + this.variant + ".png");
                this.posX = AppCore.screenWidth >> 1;
                this.posY = AppCore.screenHeight >> 1;
                // Adding and subtracting two separate random amounts offsets the picture from the
                // screen centre on each axis.
                this.posX += AppCore.random(AppCore.screenWidth / 5);
                this.posX -= AppCore.random(AppCore.screenWidth / 5);
                this.posY += AppCore.random(AppCore.screenHeight / 5);
                this.posY -= AppCore.random(AppCore.screenHeight / 5);
            } catch (Exception e) {
                this.smellImage = null;
            }
        }
    }
}
