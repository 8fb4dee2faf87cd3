// Stand-in for the video-URL resolver library. DIRECT_URL and LOCAL hand the code back,
// GOOGLEDRIVE runs the project's own redirect resolver, and YOUTUBE, VIMEO and STREAMABLE ask the
// backend stand-in's /resolve for the video it holds under that id. Callbacks run on the main thread.
package resolver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.fonts.ResourceTaskRunnable;

import com.rennomex.kw.app.ez.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.fonts.RedirectCallback;
import app.fonts.ResultHolder;

public final class VideoUrlResolver {

    public static void resolve(Context context, VideoSource type, String code, ResolveCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        switch (type) {
            case DIRECT_URL:
            case LOCAL:
                main.post(() -> callback.onResolved(type, new ResolvedVideo(code)));
                return;
            case GOOGLEDRIVE:
                URL url;
                try {
                    url = new URL(code);
                } catch (Exception e) {
                    main.post(() -> callback.onFailed(type, e));
                    return;
                }
                new Thread(new ResourceTaskRunnable(url, new RedirectCallback() {
                    @Override
                    public void onSuccess(ResultHolder result) {
                        main.post(() -> callback.onResolved(type, new ResolvedVideo(result.uri.toString())));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        main.post(() -> callback.onFailed(type, e));
                    }
                }, 9)).start();
                return;
            default:
                new Thread(() -> {
                    try {
                        String videoUrl = askBackend(type.name().toLowerCase(Locale.ROOT), code);
                        main.post(() -> callback.onResolved(type, new ResolvedVideo(videoUrl)));
                    } catch (Exception e) {
                        main.post(() -> callback.onFailed(type, e));
                    }
                }).start();
        }
    }

    private static String askBackend(String host, String id) throws Exception {
        URL url = new URL(BuildConfig.BACKEND_URL + "/resolve?host=" + host + "&id=" + URLEncoder.encode(id, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new Exception("Cannot resolve " + host + " video " + id + " - HTTP Code: " + status);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return new org.json.JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).getString("url");
        } finally {
            connection.disconnect();
        }
    }
}
