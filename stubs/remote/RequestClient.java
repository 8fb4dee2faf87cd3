// Stand-in for the cloud file store client and its file references: reads a file's bytes from
// <BACKEND_URL>/store/<path> and its update time from <BACKEND_URL>/store/<path>?meta on the local
// backend stand-in; results reach the listeners on the main thread.
package remote;

import com.rennomex.kw.app.ez.BuildConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import tasks.ApiCall;
import tasks.ApiTask;

public final class RequestClient {
    private static RequestClient instance;

    public long timeoutMs = 5000L;

    private final String path;

    private RequestClient(String path) {
        this.path = path;
    }

    public static synchronized RequestClient getInstance() {
        if (instance == null) {
            instance = new RequestClient("");
        }
        return instance;
    }

    public RequestClient root() {
        return new RequestClient("");
    }

    public RequestClient child(String p) {
        String base = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return new RequestClient(base + (p.startsWith("/") ? p : "/" + p));
    }

    public ApiCall<byte[]> fetch() {
        String url = BuildConfig.BACKEND_URL + "/store" + path;
        int timeout = (int) getInstance().timeoutMs;
        return new ApiTask<>(() -> get(url, timeout));
    }

    public ApiCall<TimestampResult> fetchMetadata() {
        String url = BuildConfig.BACKEND_URL + "/store" + path + "?meta";
        int timeout = (int) getInstance().timeoutMs;
        return new ApiTask<>(() -> {
            JSONObject meta = new JSONObject(new String(get(url, timeout), StandardCharsets.UTF_8));
            return new TimestampResult(meta.getLong("updated"));
        });
    }

    private static byte[] get(String url, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
