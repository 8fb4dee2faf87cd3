/*
 * Launches a local backend as a child JVM that runs stubs/backend/Backend.java, or reuses one
 * already listening. It then installs a JVM-wide default TLS context that trusts only the key in
 * target/backend-keystore.p12. Tests call start in setup, post to change the backend's test data
 * over plain HTTP, and call waitFor to pump the Robolectric main looper while replies arrive on
 * other threads. The static process field is the only shared state, and start is synchronized so
 * concurrent callers launch at most one child.
 */
package com.rennomex.kw.app;

import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in (stubs/backend) once per test JVM and trusts its TLS key. */
public final class Backend {
    public static final String URL = "http://127.0.0.1:18080";
    /**
     * Null until this JVM launches a child; once set, later start calls return at once. When an
     * existing listener is reused it stays null, so each call repeats the port probe and the trust
     * setup.
     */
    private static Process process;

    private Backend() {
    }

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        String keystore = "target/backend-keystore.p12";
        // Anything already answering on the TLS port, such as a backend left by an earlier test
        // JVM, is reused without launching; the keystore file is expected to already exist at that
        // path.
        if (listening()) {
            trust(keystore);
            return;
        }
        // The child runs the single source file directly; its arguments are the HTTP port, the TLS
        // port and the keystore path. inheritIO sends its output to this JVM's console.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/backend/Backend.java",
                "18080", "18443", keystore).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls the TLS port every 200 ms for up to 60 s, giving up early if the child has exited,
        // so the keystore is read only after that port accepts connections.
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", 18443)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > deadline || !process.isAlive()) {
                    throw new IllegalStateException("backend stand-in did not start", e);
                }
                Thread.sleep(200);
            }
        }
        trust(keystore);
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", 18443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The loaded entries become the only trust anchors of the new context, because the factory is
     * initialised with this store alone and not with the platform's default set.
     */
    private static void trust(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(context);
        // HttpsURLConnection keeps its own default socket factory, so it is replaced here as well
        // as the SSLContext default.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** Posts to one of the stand-in's test-only calls (/test/code, /test/user, /test/store). */
    public static void post(String path, String json) throws IOException {
        // Reading the whole reply completes the exchange; an error status makes getInputStream
        // throw IOException, so a rejected call fails the calling test.
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    /** Runs the main looper until the condition holds, as network replies arrive on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // idle runs only tasks already due and does not advance the looper clock; the 15 s limit
        // turns a hang into an AssertionError.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
