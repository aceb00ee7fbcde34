package com.seltera.j2me.translate.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import com.sun.net.httpserver.HttpServer;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator (headless), started once for the test run: the test
 * class is loaded by the emulator's MIDlet class loader, beside the app's classes, so it shares
 * their statics and their resource loading. This class and JUnit stay with the host's loader.
 */
public class InEmulator extends BlockJUnit4ClassRunner {

    private static MIDletClassLoader loader;

    public InEmulator(Class<?> test) throws Exception {
        // JUnit gets the class from the emulator's loader, so the test methods use the emulator's
        // copies of the app's classes.
        super(load(test));
    }

    private static synchronized Class<?> load(Class<?> test) throws Exception {
        // Only the first runner starts the emulator; the lock keeps two runners from starting it
        // twice.
        if (loader == null) {
            // app.classpath must be set. Its first entry is also the folder that hideResource
            // renames files in.
            Headless.main(new String[] {"--appclasspath", System.getProperty("app.classpath"),
                    IdleMIDlet.class.getName()});
            // The loader of the idle MIDlet is the one that loads the app's classes and the test
            // classes.
            loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
            // This runner, and every class in the JUnit and Hamcrest jars below, is passed to
            // disableClassPreporcessing.
            loader.disableClassPreporcessing(InEmulator.class);
            for (Class<?> k : new Class<?>[] {org.junit.Test.class, org.hamcrest.Matcher.class}) {
                // The code source of these classes must be a jar. A directory cannot be opened as
                // a JarFile.
                try (JarFile jar = new JarFile(k.getProtectionDomain().getCodeSource().getLocation().getPath())) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                        String name = e.nextElement().getName();
                        if (name.endsWith(".class")) {
                            // For example, "org/junit/Test.class" becomes "org.junit.Test": the
                            // six characters of ".class" are cut and slashes become dots.
                            loader.disableClassPreporcessing(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        // Later runners skip the setup and reuse the loader.
        return loader.loadClass(test.getName());
    }

    /** Ends the running MIDlet and starts a new TranslateMIDlet, as a phone starts the app. */
    public static MIDlet startApp(boolean clearRecords) throws Exception {
        // Switching to the idle MIDlet first ends the running app, so no store is held open when
        // it is deleted, and TranslateMIDlet starts anew.
        start(IdleMIDlet.class.getName());
        if (clearRecords) {
            String[] stores = RecordStore.listRecordStores();
            // listRecordStores returns null when there are no stores.
            for (int i = 0; stores != null && i < stores.length; i++) {
                RecordStore.deleteRecordStore(stores[i]);
            }
        }
        return start(TranslateMIDlet.class.getName());
    }

    private static MIDlet start(String midletClass) throws Exception {
        // Common's getInstance and startMidlet are reached by reflection, with setAccessible so
        // that non-public ones can be called.
        Method getInstance = Common.class.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Method startMidlet = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
        startMidlet.setAccessible(true);
        // The MIDlet class is loaded through the emulator's loader, so it shares its statics with
        // the tests.
        startMidlet.invoke(getInstance.invoke(null), loader.loadClass(midletClass), MIDletBridge.getMIDletAccess());
        return MIDletBridge.getCurrentMIDlet();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Fires a command on the current screen, as its soft key does. */
    public static void command(Command command) {
        // The current screen is passed as the command's source, as the emulator does for a soft
        // key.
        display().commandAction(command, current());
    }

    /**
     * The server is created once. Later calls only change the answer and return the same URL.
     */
    private static HttpServer http;
    /**
     * volatile because the handler runs on the server's own thread and the test reads these fields
     * on its thread.
     */
    private static volatile String answer;
    /** The body of the last request that serve's server received. */
    public static volatile String lastRequest;

    /** Answers every POST to the returned localhost URL with the given XML-RPC response. */
    public static String serve(String response) throws IOException {
        answer = response;
        if (http == null) {
            // Port 0 lets the system pick a free port. A backlog of 0 uses the system default.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                try (InputStream in = exchange.getRequestBody()) {
                    java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
                    for (int c = in.read(); c >= 0; c = in.read()) {
                        body.write(c);
                    }
                    lastRequest = body.toString("UTF-8");
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/xml");
                // The length is in bytes, not characters: "é" counts 2 in UTF-8.
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            http.start();
        }
        // The URL uses the port that was actually bound.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    private static standin.server.TranslationServer server;

    /**
     * Starts the translation server stand-in on the port of /configuration.xml, once for the
     * test run; a server already listening there (another run's) is used as it is.
     */
    public static synchronized void startServer() throws IOException {
        if (server == null) {
            try {
                // On a BindException the field stays null, so the next call tries to start the
                // server again.
                server = standin.server.TranslationServer.start(standin.server.TranslationServer.DEFAULT_PORT);
            } catch (java.net.BindException elsewhere) {
                System.out.println("translation server: using the one already on the port");
            }
        }
    }

    /** Takes one of the app's resources away (hide) or gives it back, as a broken install would. */
    public static void hideResource(String name, boolean hide) {
        // The first classpath entry is taken as the app's classes folder.
        java.io.File classes = new java.io.File(System.getProperty("app.classpath").split(java.io.File.pathSeparator)[0]);
        java.io.File shown = new java.io.File(classes, name);
        java.io.File hidden = new java.io.File(classes, name + ".hidden");
        // renameTo returns false when the move fails, for example when hiding a resource that is
        // already hidden.
        if (hide ? !shown.renameTo(hidden) : !hidden.renameTo(shown)) {
            throw new IllegalStateException("can't move " + name);
        }
    }

    /** Whether the MIDlet is still running, not destroyed. */
    public static boolean running(MIDlet midlet) {
        // A MIDlet with no context has been destroyed.
        return MIDletBridge.getMIDletContext(midlet) != null;
    }

    /**
     * The phone's outbox: the messaging stand-in's folder as the emulator's sms and mms
     * connections see it (test code must not use standin.messaging.Outbox itself: inside the
     * emulator it would be a second copy of that class).
     */
    public static java.io.File outbox() {
        return standin.messaging.Outbox.folder();
    }

    /** Lets the radio send to one premium short code (true) or to none again (false). */
    public static void allowShortCode(String code, boolean allow) {
        if (allow) {
            // allow and forbid go through this class, not the Outbox in the emulator.
            standin.messaging.Outbox.allowShortCodeForTest(code);
        } else {
            standin.messaging.Outbox.forbidShortCodes();
        }
    }

    /** Presses and releases a key, and waits until the phone's event thread has handled both. */
    public static void key(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        // callSerially runs after the queued key events, so the latch opens once both are handled.
        // The wait lasts at most 5 seconds.
        java.util.concurrent.CountDownLatch handled = new java.util.concurrent.CountDownLatch(1);
        javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(handled::countDown);
        handled.await(5, java.util.concurrent.TimeUnit.SECONDS);
    }
}
