package com.telroro.LeListening;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import backend.BackendServer;
import backend.Store;
import backend.Tls;
import com.drasato.ielts.tools.CodeUtil;
import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once for the JVM and points the app's HTTP and HTTPS traffic at it through the proxy settings, trusting its certificate. */
public final class Backend {

    private static BackendServer sServer;

    private Backend() {
    }

    public static synchronized int start(int port) throws IOException {
        if (sServer == null) {
            System.setProperty("java.awt.headless", "true");
            sServer = new BackendServer(port, Paths.get("stubs/server/seed.json")).start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(sServer.getPort()));
            System.setProperty("http.nonProxyHosts", "");
            System.setProperty("javax.net.ssl.trustStore", Tls.trustStore().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", Tls.PASSWORD);
        }
        return sServer.getPort();
    }

    public static BackendServer server() throws IOException {
        start(0);
        return sServer;
    }

    /** A new user of the stand-in, signed in on the app: its token and uid in the preferences, as a login leaves them. */
    public static Store.User signedInUser() throws IOException {
        Store.User user = server().getStore().newUser();
        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(user.token, user.uid);
        return user;
    }

    /** A new user of the stand-in with a phone and a password (stored as the app encodes it), not signed in. */
    public static Store.User account(String phone, String password) throws IOException {
        Store store = server().getStore();
        Store.User u = store.newUser();
        u.phone = phone;
        store.passwords.put(u.uid, CodeUtil.Encode(password));
        return u;
    }

    /** A seeded user of the stand-in (seed-oldmain.json), signed in on the app as a login leaves it. */
    public static Store.User signedInUser(String uid) throws IOException {
        Store.User user = server().getStore().byUid(uid);
        IELTSPreferences.getInstance().setmCurrTokenAndmmCurrUid(user.token, user.uid);
        return user;
    }

    /** Idles the main looper until the condition holds (requests run on background threads and answer on it). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The same, letting the app's clock run on 50 ms a round (for timers and animations on the screen). */
    public static void waitWhileTimePasses(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }
}
