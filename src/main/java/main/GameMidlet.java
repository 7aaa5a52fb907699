/*
 * The MIDlet that the host starts: it loads the language table, shows the game canvas and runs the
 * frame loop until the game ends.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import nro.Controller;
import nro.Session_ME;
import nro.SplashScr;
import nro.T3;

public class GameMidlet extends MIDlet implements Runnable {

    public static GameMidlet instance;
    public static String IP = "127.0.0.1";
    public static int PORT = 14445;
    public static String IP2 = "127.0.0.1";
    public static int PORT2 = 14445;
    /**
     * Milliseconds between frames.
     */
    public static final int FRAME_MS = 40;

    private GameCanvas canvas;
    private Thread loop;

    public GameMidlet() {
        instance = this;
    }

    protected void startApp() {
        if (canvas != null) {
            return;
        }
        T3.load();
        canvas = new GameCanvas();
        Session_ME.GI2().setHandler(Controller.gI());
        new SplashScr().switchToMe();
        Display.getDisplay(this).setCurrent(canvas);
        loop = new Thread(this);
        loop.start();
    }

    /**
     * Each frame runs on the display's event thread, between its key and pointer events, so that
     * no key falls in the middle of an update; the loop waits for it and sleeps out the frame.
     */
    public final void run() {
        Display display = Display.getDisplay(this);
        while (loop == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                display.callSerially(frame);
                try {
                    wait(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            long wait = FRAME_MS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private long lastPaint;

    /**
     * One frame: update, then a repaint; the idle summary is repainted once a second only.
     */
    private final Runnable frame = new Runnable() {
        public void run() {
            long now = System.currentTimeMillis();
            try {
                canvas.update();
                GameCanvas.treoTick();
                if (!GameCanvas.treoIdle() || now - lastPaint >= GameCanvas.TREO_REPAINT_MS) {
                    lastPaint = now;
                    canvas.repaint();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            synchronized (GameMidlet.this) {
                GameMidlet.this.notify();
            }
        }
    };

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        loop = null;
        Session_ME.GI2().close();
        Session_ME.gI().close();
    }

    /**
     * Ends the game.
     */
    public final void destroy() {
        destroyApp(true);
        notifyDestroyed();
    }
}
