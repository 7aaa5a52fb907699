package nro;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Starts the real MIDlet headless (one per test JVM) and, when a test needs it, the stand-in
 * server on a port of its own; waits for what the frames bring about.
 */
public final class Harness {

    static Process server;
    static int port;

    static void startClient() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Thread t = new Thread(() -> Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "main.GameMidlet"}));
        t.setDaemon(true);
        t.start();
        waitFor("server list", () -> GameCanvas.currentScreen != null && GameCanvas.currentScreen == GameCanvas.serverScreen);
    }

    static void startServer() throws Exception {
        port = 20000 + (int) (ProcessHandle.current().pid() % 20000);
        server = new ProcessBuilder("java", "stubs" + File.separator + "GameServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in-" + port + ".log")).start();
        waitFor("stand-in listening", () -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    static void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /** A line on the stand-in's standard input: how an operator's event is made. */
    static void serverSays(String line) throws Exception {
        server.getOutputStream().write((line + "\n").getBytes("UTF-8"));
        server.getOutputStream().flush();
    }

    /** The stand-in's log so far. */
    static String serverLog() throws Exception {
        return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target/stand-in-" + port + ".log")), "UTF-8");
    }

    /** Waits for a line of the stand-in's log. */
    static void serverLogged(String text) throws Exception {
        waitFor("the stand-in to log " + text, () -> serverLog().contains(text));
    }

    /** Chooses the stand-in on the server list and logs in from the login screen. */
    static void login(String user, String pass) throws Exception {
        Rms.saveRMSString("serverlist", "Test:127.0.0.1:" + port);
        GameCanvas.serverScreen.init();
        GameCanvas.serverScreen.select(0);
        type(GameCanvas.loginScr.tfUser, user);
        type(GameCanvas.loginScr.tfPass, pass);
        GameCanvas.instance.perform(9999, null);
    }

    static void type(TField tf, String s) throws InterruptedException {
        tf.setText("");
        tf.isFocus = true;
        for (int i = 0; i < s.length(); i++) {
            key(s.charAt(i));
        }
        tf.isFocus = false;
    }

    static void loginToWorld(String user) throws Exception {
        login(user, "secret");
        waitFor("the game screen", () -> GameCanvas.currentScreen == GameScr.instance && !Char.isLoadingMap && !GameCanvas.isLoading);
    }

    static void waitFor(String what, Callable<Boolean> c) throws Exception {
        waitFor(what, 15000, c);
    }

    static void waitFor(String what, long ms, Callable<Boolean> c) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(c.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Runs r on the display's event thread, which delivers the platform's keys and taps, and waits for it. */
    static void onDisplay(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(GameMidlet.instance).callSerially(() -> {
            r.run();
            done.countDown();
        });
        done.await();
    }

    /** A key pressed, as the platform hands it on. */
    static void key(int keyCode) throws InterruptedException {
        onDisplay(() -> GameCanvas.instance.keyPressed(keyCode));
    }

    /** A key pressed and let go, and the frame that takes it. */
    static void press(int keyCode) throws Exception {
        onDisplay(() -> {
            GameCanvas.instance.keyPressed(keyCode);
            GameCanvas.instance.keyReleased(keyCode);
        });
        int tick = GameCanvas.gameTick;
        waitFor("a frame", () -> GameCanvas.gameTick != tick);
    }

    /** A tap at a screen point, as the pointer events of the canvas give it. */
    static void tap(int x, int y) throws InterruptedException {
        onDisplay(() -> {
            GameCanvas.instance.onPointerPressed(x, y);
            GameCanvas.instance.onPointerReleased(x, y);
        });
    }
}
