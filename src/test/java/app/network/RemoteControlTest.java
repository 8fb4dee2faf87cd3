/*
 * Drives the TV's remote-control server end to end against the backend started by Backend.start().
 * It covers UDP discovery and info requests, length-prefixed TCP commands that edit the play queue
 * and the player, and refused adds while the account is expired. launch signs in a new user and
 * opens MainTVActivity, recording its controller for the @After hook; udp, Remote, codes and await
 * are the probes the tests use to reach the server. Results arrive asynchronously, so the checks
 * poll through Backend.waitFor.
 */
package app.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rennomex.kw.app.Backend;
import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.search.SessionPrefs;
import app.tv.PlayerController;
import app.ui.BottombarDialog;
import json.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    static ActivityController<MainTVActivity> controller;

    /** Signs in a new backend user (paid until 2099 unless expired), adds the per-user fields, opens the main screen. */
    public static MainTVActivity launch(boolean paid, int mode, String... fields) throws Exception {
        Backend.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // nanoTime makes the username differ on each launch, so every test gets a fresh account.
        String name = "lan" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + "/api/user/auth").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"utype\":2,\"username\":\"" + name + "\",\"did\":\"test-device\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject user = new JsonObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getJSONObject("user");
        // Sends the user's mode, and sends an expiry far ahead only when paid; an unpaid user gets
        // no expiry field.
        Backend.post("/test/user", "{\"username\":\"" + name + "\",\"mode\":" + mode
                + (paid ? ",\"expire\":\"2099-01-01T00:00:00\"" : "") + "}");
        SessionPrefs.instance.saveUser(user);
        for (int i = 0; i < fields.length; i += 2) {
            // fields alternates name and value: advmode is stored as an int and every other field
            // as a string, and an odd count indexes past the end and throws.
            SessionPrefs.instance.userData.put(fields[i], fields[i].equals("advmode") ? (Object) Integer.parseInt(fields[i + 1]) : fields[i + 1]);
        }
        SessionPrefs.instance.save();
        // The user and fields are saved before setup() takes the activity through its start.
        controller = Robolectric.buildActivity(MainTVActivity.class).setup();
        return controller.get();
    }

    @After
    public void close() {
        // The null check covers tests that fail before launch; clearing the field stops a later
        // test from destroying a stale activity.
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    static String udp(String message, boolean reply) throws Exception {
        // Binds to loopback on a free port so that the server's reply returns to this socket; the
        // server listens on 12022.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName("127.0.0.1"), 12022));
            if (!reply) {
                return null;
            }
            // The five-second limit makes a missing reply throw SocketTimeoutException instead of
            // hanging.
            socket.setSoTimeout(5000);
            // A reply longer than 256 bytes would be cut to 256.
            DatagramPacket in = new DatagramPacket(new byte[256], 256);
            socket.receive(in);
            return new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void syncGetsTheAckAndInfoShowsIdAndCodeUntilItHides() throws Exception {
        MainTVActivity activity = launch(true, 0);
        ConnectionManager manager = ConnectionManager.instance;
        // The expected ACK lists each local address after a '|', then PORT 12001, then SERVER with
        // id and code; with one address A it reads ACK|A|PORT|12001|SERVER|id|code.
        String ips = manager.ips.isEmpty() ? "" : "|" + String.join("|", manager.ips);
        assertFalse(manager.ips.contains("127.0.0.1"));
        assertEquals("ACK" + ips + "|PORT|12001|SERVER|" + manager.serverId + "|" + manager.serverCode, udp("SYNC", true));
        assertTrue(manager.serverId.matches("KW\\d{4}") && manager.serverCode.matches("\\d{4}"));

        udp("INFO", false);
        View panel = activity.findViewById(R.id.remotelayout);
        Backend.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(manager.serverId + "  " + manager.serverCode, ((TextView) activity.findViewById(R.id.remotetxt)).getText().toString());
        // the hide timer runs on the wall clock
        long end = System.currentTimeMillis() + MainTVActivity.REMOTE_HIDE_MS + 2000;
        // Polls the wall clock, idling the main looper 200 ms per round, until the panel is gone
        // or REMOTE_HIDE_MS plus a 2 s margin has passed; the assert below reports a timeout.
        while (panel.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(200);
        }
        assertEquals(View.GONE, panel.getVisibility());

        // S8: a restart (as the network dialog does) lists each address once, with a new id and code
        Thread receiver = manager.udpServer.receiver;
        manager.stop();
        // the JVM frees a UDP port only once the thread blocked on it has left (Android's at once)
        receiver.join(5000);
        manager.start();
        String ack = udp("SYNC", true);
        // The port is read from the manager, and only the prefix up to the id is compared, since
        // the code changes with the restart.
        assertTrue(ack, ack.startsWith("ACK" + ips + "|PORT|" + manager.port + "|SERVER|" + manager.serverId + "|"));
    }

    /** A phone's remote: length-prefixed UTF-8 frames both ways; frames from the TV are collected. */
    static final class Remote {
        final Socket socket;
        final DataOutputStream out;
        /**
         * Synchronized because the reader thread adds frames while the test thread reads them.
         */
        final List<String> frames = Collections.synchronizedList(new ArrayList<>());

        Remote(int port) throws Exception {
            socket = new Socket("127.0.0.1", port);
            out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Per frame the reader reads an int length, then that many bytes, until the socket
            // closes or fails, and the exception ends the thread quietly; as a daemon it cannot
            // keep the JVM alive.
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        frames.add(new String(bytes, StandardCharsets.UTF_8));
                    }
                } catch (Exception ignored) {
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        /**
         * DataOutputStream writes the length as a 4-byte big-endian int, then the UTF-8 bytes
         * follow.
         */
        void send(String message) throws Exception {
            byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    /**
     * Song n gets code 1000n, so for n below 10 the fifth character is n, which codes() reads.
     */
    static String song(int n) {
        return "{\"code\":\"1000" + n + "\",\"title\":\"T" + n + "\",\"artist\":\"A" + n + "\"}";
    }

    static String codes(PlayerController player) {
        StringBuilder codes = new StringBuilder();
        synchronized (player.queue) {
            for (JsonObject song : player.queue) {
                codes.append(song.getString("code").charAt(4));
            }
        }
        return codes.toString();
    }

    static void await(PlayerController player, String expected) throws InterruptedException {
        Backend.waitFor(() -> codes(player).equals(expected));
    }

    @Test
    public void tcpCommandsDriveTheQueueAndThePlayer() throws Exception {
        MainTVActivity activity = launch(true, 0);
        PlayerController player = activity.playerController;
        Remote remote = new Remote(ConnectionManager.instance.port);
        // Queues are shown as song digits: 103 adds one song, giving '1'; 106 adds an array,
        // giving '123'; 109|0 gives '213'; 108|2 gives '231'; 104|1 gives '21'.
        remote.send("103|" + song(1));
        await(player, "1");
        remote.send("106|[" + song(2) + "," + song(3) + "]");
        await(player, "123");
        remote.send("109|0");
        await(player, "213");
        remote.send("108|2");
        await(player, "231");
        remote.send("104|1");
        await(player, "21");
        remote.send("105|1");
        Backend.waitFor(() -> player.getCurrentSong() != null && player.getCurrentSong().getString("code").equals("10001"));
        remote.send("102|");
        // 102 asks for the queue, and the reply must equal '102|' followed by the activity's own
        // queueJson.
        String list = "102|" + activity.queueJson();
        Backend.waitFor(() -> remote.frames.contains(list));
        remote.send("107|3");
        await(player, "2");
        remote.send("204|");
        await(player, "");
        remote.send("107|9");
        Backend.waitFor(() -> player.speedIndex == player.getDefaultSpeedIndex() + 1);

        // a length prefix past the message limit drops that connection, and the other one stays
        Remote flood = new Remote(ConnectionManager.instance.port);
        Backend.waitFor(() -> ConnectionManager.instance.clients.size() == 2);
        // Only the length is sent and no body follows, so the drop must come from the prefix
        // alone.
        flood.out.writeInt(Integer.MAX_VALUE - 8);
        flood.out.flush();
        Backend.waitFor(() -> ConnectionManager.instance.clients.size() == 1);
        remote.send("103|" + song(4));
        await(player, "4");

        // a command sent as the connection opens is kept while the TV is still taking the client in
        ConnectionManager.ConnectionListener app = ConnectionManager.instance.listener;
        ConnectionManager.instance.listener = new ConnectionManager.ConnectionListener() {
            public void onServerInfo(String id, String code) {
            }

            public void onClientRemoved(UdpPeer client) {
            }

            public void onClientAdded(UdpPeer client) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
            }

            public void onCommand(UdpPeer client, ConnectionManager.Command action, String payload) {
                app.onCommand(client, action, payload);
            }
        };
        // The queue still holds song 4, so keeping the early frame gives '45'.
        new Remote(ConnectionManager.instance.port).send("103|" + song(5));
        await(player, "45");
    }

    @Test
    public void whileExpiredAddsAreRefusedWithTheDialogAndThePlaylist() throws Exception {
        MainTVActivity activity = launch(false, 0);
        // Waits until the activity has marked the account expired before connecting.
        Backend.waitFor(() -> activity.expired);
        Remote remote = new Remote(ConnectionManager.instance.port);
        Fragment shown = expiredDialog(activity);
        remote.send("103|" + song(1));
        // Each refused add must bring one reply frame and replace the dialog on screen; comparing
        // with the previous fragment shows that a new dialog opened.
        Backend.waitFor(() -> remote.frames.size() == 1 && expiredDialog(activity) != shown);
        Fragment second = expiredDialog(activity);
        remote.send("106|[" + song(2) + "]");
        Backend.waitFor(() -> remote.frames.size() == 2 && expiredDialog(activity) != second);
        // Both replies are an empty playlist, and nothing reached the queue.
        assertEquals(List.of("102|[]", "102|[]"), remote.frames);
        assertEquals("", codes(activity.playerController));
    }

    /** The expired dialog on screen (a new one closes the one before). */
    static Fragment expiredDialog(MainTVActivity activity) {
        // Keeps the last matching BottombarDialog in fragment order and returns null when no
        // fragment shows the expired text; getView is checked first so that requireView cannot
        // throw.
        Fragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottombarDialog && f.getView() != null && ((TextView) f.requireView().findViewById(R.id.messagetxt))
                    .getText().toString().equals(activity.getString(R.string.alert_user_expired))) {
                found = f;
            }
        }
        return found;
    }
}
