/*
 * Tests the LAN features end to end under Robolectric. In server mode the app downloads the
 * catalog's songs into a folder reached through the documents framework and serves them over HTTP
 * on port 10555. In client mode the app reads the song and recommendation lists from such a
 * server, polls for changes and plays songs from its URLs. Folder is a content provider over a
 * temporary directory that answers the DocumentsContract calls. get and body speak raw HTTP to the
 * server, so status lines, headers and byte ranges can be checked exactly. close shuts any server
 * socket a test opened and also runs RemoteControlTest's close.
 */
package app.server;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.rennomex.kw.app.Backend;
import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.network.RemoteControlTest;
import json.JsonArray;
import json.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class LanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only by the client-mode tests, which start their own FileStreamServer; close() shuts its
     * socket.
     */
    FileStreamServer server;

    @After
    public void close() throws Exception {
        if (server != null) {
            // Closing the listening socket frees port 10555 for the next test.
            server.serverSocket.close();
        }
        // Activities here are started through RemoteControlTest.launch, so its close runs as well.
        new RemoteControlTest().close();
    }

    /** The folder the user picks with OPEN_DOCUMENT_TREE, answering DocumentsContract's calls; a document id is the file's path. */
    public static final class Folder extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Lists the children of the directory whose path is the uri's document id. Only the id
            // (the child's full path) and the display name are filled; any other projected column
            // stays null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : new File(DocumentsContract.getDocumentId(uri)).listFiles()) {
                cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, f.getPath()).add(Document.COLUMN_DISPLAY_NAME, f.getName());
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The new document's file is the parent's directory plus the requested display name. A
            // directory is made only for createDocument with the directory MIME type. Otherwise
            // nothing is created here, and the file appears when openFile opens it with a creating
            // mode such as "w".
            Uri parent = extras.getParcelable("uri");
            File f = new File(DocumentsContract.getDocumentId(parent), extras.getString(Document.COLUMN_DISPLAY_NAME));
            if (method.equals("android:createDocument") && Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))) {
                f.mkdir();
            }
            Bundle out = new Bundle();
            // The returned uri keeps the parent's tree and uses the new path as its document id,
            // so later calls on it resolve straight back to that file.
            out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parent, f.getPath()));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode string, for example "r" or "w", is turned into open flags by parseMode, and
            // the file named by the document id is opened with them.
            return ParcelFileDescriptor.open(new File(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A raw HTTP/1.0 GET to the file server; the reply as ISO-8859-1 text (one char per byte). */
    static String get(String path, String range) throws Exception {
        // Connects to the server's fixed port. Under HTTP/1.0 the server closes the connection
        // after one reply, which is what lets readAllBytes return.
        try (Socket socket = new Socket("127.0.0.1", 10555)) {
            // The Range header is added only when one is given; the empty line ends the request.
            socket.getOutputStream().write(("GET " + path + " HTTP/1.0\r\n" + (range == null ? "" : "Range: " + range + "\r\n") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            return new String(socket.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    static String body(String reply) {
        // Returns everything after the first empty line: for "HTTP/1.0 200 OK\r\nA: b\r\n\r\nxyz"
        // it returns "xyz".
        return reply.substring(reply.indexOf("\r\n\r\n") + 4);
    }

    @Test
    public void serverModeDownloadsEachSongListsItAndServesIt() throws Exception {
        // Both paths point at the same temporary directory: readpath as a plain path and writepath
        // as a tree uri through Folder. Files written through the provider can therefore be
        // checked directly under root.
        File root = tmp.newFolder("hdd");
        Robolectric.setupContentProvider(Folder.class, "lan.test.documents");
        String tree = DocumentsContract.buildTreeDocumentUri("lan.test.documents", root.getPath()).toString();
        MainTVActivity activity = RemoteControlTest.launch(true, 1, "advmode", "1", "readpath", root.getPath(), "writepath", tree);
        // the queue runs in catalog order; a song without an HTTPS link waits 30 minutes, so the clock runs on
        long deadline = System.currentTimeMillis() + 30000;
        // Each pass moves the main looper 31 minutes ahead, past the 30-minute wait, then sleeps
        // 50 ms so background downloads can progress. The 30-second deadline is real time.
        while (!activity.songList.toString().contains("\"10003\"")) {
            assertTrue("10003 not downloaded", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
            Thread.sleep(50);
        }
        // Runs main-thread work still pending after the last download before anything is counted.
        shadowOf(Looper.getMainLooper()).idle();
        int n = activity.songList.length();
        // Expects one file in mp4 per catalog song, each exactly as long as that song's "length"
        // field.
        assertEquals(n, new File(root, "mp4").listFiles().length);
        for (int i = 0; i < n; i++) {
            JsonObject song = activity.songList.getJSONObject(i);
            assertEquals(song.getLong("length"), new File(root, "mp4/" + song.getString("code") + ".mp4").length());
        }
        assertEquals(activity.getString(R.string.song_count, "" + n, "" + n), ((TextView) activity.findViewById(R.id.songcounttxt)).getText().toString());

        // The timestamp endpoints wrap the activity's last update value in a one-field JSON
        // object, and the list endpoints return the activity's arrays as they stand.
        assertEquals("{\"timestamp\":" + activity.lastSongUpdate + "}", body(get("/searchsongstimestamp", null)));
        assertEquals(activity.songList.toString(), body(get("/searchsongs", null)));
        assertEquals("{\"timestamp\":" + activity.lastRecommendUpdate + "}", body(get("/searchrecommendstimestamp", null)));
        String recommends = get("/searchrecommends", null);
        assertTrue(recommends.startsWith("HTTP/1.0 200 OK") && recommends.contains("Content-Type: text/json; charset=utf-8\r\n"));
        assertEquals(activity.recommendList.toString(), body(recommends));

        // Reading the file as ISO-8859-1, as get does, maps each byte to one char, so bodies
        // compare byte for byte.
        String file = new String(Files.readAllBytes(new File(root, "mp4/10003.mp4").toPath()), StandardCharsets.ISO_8859_1);
        String whole = get("/10003.mp4", null);
        // A request with no Range gets the whole file: 200, the file size of 22251 as
        // Content-Length, and the video/mp4 type.
        assertTrue(whole.startsWith("HTTP/1.0 200 OK") && whole.contains("Content-Length: 22251\r\n") && whole.contains("Content-Type: video/mp4\r\n"));
        assertEquals(file, body(whole));
        // Range ends are inclusive: bytes=100-199 is 100 bytes, matching substring(100, 200), and
        // Content-Range adds the total size.
        String part = get("/10003.mp4", "bytes=100-199");
        assertTrue(part.startsWith("HTTP/1.0 206 Partial Content") && part.contains("Content-Range: bytes 100-199/22251\r\n"));
        assertEquals(file.substring(100, 200), body(part));
        // S9: an end past the file is clamped to its last byte
        String tail = get("/10003.mp4", "bytes=22200-99999");
        // The clamped range runs from 22200 to 22250, the last byte, which is 22250 - 22200 + 1 =
        // 51 bytes.
        assertTrue(tail, tail.contains("Content-Length: 51\r\n") && tail.contains("Content-Range: bytes 22200-22250/22251\r\n"));
        assertEquals(file.substring(22200), body(tail));
        // A start equal to the size, 22251, is one past the last index, 22250, so nothing is
        // satisfiable and the reply is 416.
        assertTrue(get("/10003.mp4", "bytes=22251-").startsWith("HTTP/1.0 416"));
        // S10: the type follows the file name
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        Files.write(new File(root, "mp4/notes.txt").toPath(), new byte[]{'x'});
        // secret.txt sits in root, one level above the served mp4 directory. A path that climbs
        // out with ".." must get 404 instead of the file.
        Files.write(new File(root, "secret.txt").toPath(), new byte[]{'x'});
        assertTrue(get("/notes.txt", null).contains("Content-Type: text/plain\r\n"));
        assertTrue(get("/../secret.txt", null).startsWith("HTTP/1.0 404"));
        assertTrue(get("/10009.mp4", null).startsWith("HTTP/1.0 404"));
    }

    /**
     * Builds a catalog entry: song(3) gives code "10003", title "T3", artist "A3", search word
     * "t3" and length 100. A single-digit n keeps codes at five digits.
     */
    static String song(int n) {
        return "{\"code\":\"1000" + n + "\",\"title\":\"T" + n + "\",\"artist\":\"A" + n + "\",\"searchword\":\"t" + n + "\",\"length\":100}";
    }

    @Test
    public void clientModeListsTheServersSongsPollsAndPlaysFromIt() throws Exception {
        // A bare activity instance, never taken through its lifecycle, only supplies the lists and
        // timestamps the server hands out from the temporary root.
        MainTVActivity serverTv = new MainTVActivity();
        serverTv.songList = new JsonArray("[" + song(1) + "," + song(2) + "]");
        serverTv.lastSongUpdate = 5;
        serverTv.recommendList = new JsonArray("[{\"name\":\"Party\",\"list\":[" + song(1) + "]}]");
        serverTv.lastRecommendUpdate = 7;
        server = new FileStreamServer(tmp.getRoot().getPath() + "/", serverTv);
        MainTVActivity activity = RemoteControlTest.launch(true, 1, "advmode", "2", "serverip", "127.0.0.1");
        TextView count = activity.findViewById(R.id.songcounttxt);
        // Waits until both the recommendation group and the "2 of 2" song count have arrived from
        // the server.
        Backend.waitFor(() -> activity.recommendList.length() == 1 && count.getText().toString().equals(activity.getString(R.string.song_count, "2", "2")));
        assertEquals(2, activity.songAdapter.getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loadinglayout).getVisibility());

        // A third song and a newer timestamp, 5 to 6, are expected to be picked up on the client's
        // next poll, one LAN_POLL_MS later, and shown as "3 of 3".
        serverTv.songList.put(new JsonObject(song(3)));
        serverTv.lastSongUpdate = 6;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainTVActivity.LAN_POLL_MS));
        Backend.waitFor(() -> count.getText().toString().equals(activity.getString(R.string.song_count, "3", "3")));

        activity.playerController.addSong(activity.songList.getJSONObject(2));
        Player player = activity.playerController.playerView.getPlayer();
        Backend.waitFor(() -> player.getCurrentMediaItem() != null);
        // In client mode a song plays from the server's URL: its code plus ".mp4" on port 10555.
        assertEquals("http://127.0.0.1:10555/10003.mp4", player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void clientModeShowsTheErrorWhileTheServerIsUnreachableAndClearsItOnceItAnswers() throws Exception {
        // No server is listening yet, so the client shows the not-found text and still hides the
        // loading layout.
        MainTVActivity activity = RemoteControlTest.launch(true, 1, "advmode", "2", "serverip", "127.0.0.1");
        TextView sync = activity.findViewById(R.id.synctxt);
        Backend.waitFor(() -> sync.getText().toString().equals(activity.getString(R.string.desc_songpath_notfound)));
        assertEquals(View.GONE, activity.findViewById(R.id.loadinglayout).getVisibility());

        MainTVActivity serverTv = new MainTVActivity();
        serverTv.songList = new JsonArray("[" + song(1) + "]");
        serverTv.lastSongUpdate = 5;
        serverTv.lastRecommendUpdate = 7;
        // Starting the server after launch checks that the poll retries. Once one song arrives,
        // the error text is cleared to empty.
        server = new FileStreamServer(tmp.getRoot().getPath() + "/", serverTv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainTVActivity.LAN_POLL_MS));
        Backend.waitFor(() -> activity.songList.length() == 1);
        assertEquals("", sync.getText().toString());
    }
}
