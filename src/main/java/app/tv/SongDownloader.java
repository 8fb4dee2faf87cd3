/*
 * Downloads one song's video file over HTTPS, writes it through the activity and reports the
 * outcome. Most paths end in one call to processSyncQueue with a failure flag and a delay. A
 * forbidden video response may call retryDownload with the start URL instead. A non-HTTPS
 * connection or a null input stream ends with neither. The activity's pendingCount sets the delay
 * after soft failures and is reset by any video response. The activity's retryCount caps retries.
 * A saved song is appended to songList.
 */
package app.tv;

import com.rennomex.kw.app.MainTVActivity;

import app.search.AppHelper;
import json.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public final class SongDownloader implements Runnable {
    /**
     * The address this run fetches. startUrl is kept apart because a 403 video response starts
     * over from it through retryDownload.
     */
    public final URL url;
    /**
     * title and artist appear in every log line, code names the output file, and an optional
     * length is checked against the saved file size.
     */
    public final JsonObject song;
    public final MainTVActivity activity;
    public final String startUrl;

    public SongDownloader(URL url, JsonObject song, MainTVActivity activity, String startUrl) {
        super();
        this.url = url;
        this.song = song;
        this.activity = activity;
        this.startUrl = startUrl;
    }

    @Override
    public final void run() {
        // song must be non-null, because even the catch block reads its title and artist before
        // reporting.
        MainTVActivity activity = this.activity;
        URL url = this.url;
        JsonObject song = this.song;
        String startUrl = this.startUrl;
        try {
            URLConnection connection = url.openConnection();
            // The labeled block lets a null input stream leave with break download, which skips
            // all reporting for this song.
            download:
            {
                HttpsURLConnection httpsConnection = null;
                // For a connection that is not HttpsURLConnection, such as a plain http URL,
                // httpsConnection stays null and the run ends without calling back into the
                // activity.
                if(connection instanceof HttpsURLConnection) {
                    httpsConnection = ((HttpsURLConnection) (connection));
                }
                if(httpsConnection != null) {
                    httpsConnection.setRequestProperty("Cache-Control", "no-cache");
                    // With redirects followed, the response code, content type and getURL checked
                    // and logged below belong to the final location.
                    httpsConnection.setInstanceFollowRedirects(true);
                    httpsConnection.setDefaultUseCaches(false);
                    // Both timeouts are 60000 ms, one minute. A timeout throws and is reported
                    // through the catch block.
                    httpsConnection.setReadTimeout(60000);
                    httpsConnection.setConnectTimeout(60000);
                    httpsConnection.setRequestMethod("GET");
                    httpsConnection.setDoInput(true);
                    httpsConnection.connect();
                    int result = httpsConnection.getResponseCode();
                    int responseCode = result;
                    String lowerCase;
                    String logMessage;
                    String resultMessage;

                    // A 200 counts as success only if its content type contains "video" in any
                    // letter case. A null content type makes toLowerCase throw, which the catch
                    // block handles.
                    if(responseCode == 200) {
                        String contentType = httpsConnection.getContentType();
                        Locale locale = Locale.ROOT;
                        lowerCase = contentType.toLowerCase(locale);
                        if(lowerCase.indexOf("video") != -1) {
                            logMessage = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> download url response code is " + httpsConnection.getResponseCode() + " (" + httpsConnection.getResponseMessage() + ") - " + httpsConnection.getURL();
                            System.out.println(logMessage);
                            // A video response resets the soft-failure counter that the branches
                            // below compare against AppHelper.PAGE_SIZE.
                            activity.pendingCount = 0;

                            // The body is only read after the video check has passed.
                            InputStream input = httpsConnection.getInputStream();
                            if(input == null) {
                                break download;
                            }

                            String code = song.getString("code");

                            // -1 means the expected size is unknown
                            long length = song.isNull("length") ? -1 : song.getLong("length");

                            // For example, code "abc" gives "abc.mp4". The same name opens the
                            // output stream and, further down, locates the saved file.
                            String fileName = code + "" + ".mp4";
                            OutputStream out = activity.openSongOutputStream(fileName);
                            // A null stream from openSongOutputStream is reported as a failure in
                            // the else branch below.
                            if(out != null) {
                                Exception saveError = null;
                                try {
                                    byte[] buffer = new byte[8192];

                                    // Copies in 8192-byte chunks until read returns -1. result is
                                    // reused to hold each chunk's byte count.
                                    while((result = input.read(buffer, 0, buffer.length)) != -1) {
                                        out.write(buffer, 0, result);
                                    }

                                    // An exception in the loop or in close marks the save as
                                    // failed; the catch then closes the stream.
                                    out.close();
                                    saveError = null;
                                } catch (Exception e) {
                                    saveError = e;
                                    try {
                                        out.close();
                                    } catch (Exception ignored) {
                                    }
                                }


                                if(saveError == null) {
                                    // With read path "root" the file checked is
                                    // "root/mp4/abc.mp4", so this check assumes
                                    // openSongOutputStream wrote into that folder.
                                    String path = activity.settings.getReadPath() + File.separator + "mp4" + File.separator + fileName;
                                    File file = new File(path);
                                    if(file.exists()) {
                                        // A size mismatch fails only when a length was given. With
                                        // length 1000 and a 900-byte file the song is reported as
                                        // failed, while with length -1 any existing file is
                                        // accepted.
                                        if((file.length() != length) && (length != -1)) {
                                            resultMessage = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> saved mp4 length is wrong. (download size=" + file.length() + ", expected size=" + length + ")";
                                            System.out.println(resultMessage);
                                            activity.processSyncQueue(true, 5 * 60 * 1000);

                                        } else {
                                            // The song joins songList and lastSongUpdate is
                                            // stamped before the SongSavedRunnable thread starts.
                                            activity.songList.put(song);
                                            activity.lastSongUpdate = System.currentTimeMillis();
                                            new Thread(new SongSavedRunnable(activity, song, 7)).start();
                                            logMessage = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> saved.";
                                            System.out.println(logMessage);
                                            // Each outcome on this path reports with 5 * 60 *
                                            // 1000, which is 300000 ms, five minutes. This is the
                                            // only call in the class that passes false.
                                            activity.processSyncQueue(false, 5 * 60 * 1000);
                                        }

                                    } else {
                                        resultMessage = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> saved mp4 is not exist.";
                                        System.out.println(resultMessage);
                                        activity.processSyncQueue(true, 5 * 60 * 1000);
                                    }

                                    // Logged after any of the three saved-file outcomes, but not
                                    // after a write failure or a missing output stream.
                                    logMessage = "Sync Songs: Finish Sync file >> " + System.currentTimeMillis();
                                    System.out.println(logMessage);

                                } else {
                                    resultMessage = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> cannot save song.";
                                    System.out.println(resultMessage);
                                    activity.processSyncQueue(true, 5 * 60 * 1000);
                                }
                            } else {
                                resultMessage = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> cannot get document output stream";
                                System.out.println(resultMessage);
                                activity.processSyncQueue(true, 5 * 60 * 1000);
                            }
                            // The input stream is closed after every outcome in this branch, and
                            // errors from close are ignored.
                            try {
                                input.close();
                            } catch (Exception ignored) {
                            }

                        } else {
                            resultMessage = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> download url exception 200 Content-type is not video (" + httpsConnection.getContentType() + " Length:" + httpsConnection.getContentLength() + ")";
                            System.out.println(resultMessage);
                            // Soft failures pass AppHelper.SESSION_TIMEOUT_MS while pendingCount is
                            // below AppHelper.PAGE_SIZE. Past that, each one passes 30 * 60 * 1000,
                            // which is 1800000 ms, thirty minutes.
                            if(activity.pendingCount < AppHelper.PAGE_SIZE) {
                                activity.pendingCount++;
                                // For example, with pendingCount 2 and PAGE_SIZE above 2, the
                                // count becomes 3 and SESSION_TIMEOUT_MS is passed. Once the count
                                // equals PAGE_SIZE it stops growing and the thirty-minute value is
                                // used.
                                activity.processSyncQueue(true, AppHelper.SESSION_TIMEOUT_MS);

                            } else {
                                activity.processSyncQueue(true, 30 * 60 * 1000);
                            }
                        }

                    } else if(httpsConnection.getResponseCode() != 403) {
                        // Any non-200 code other than 403 is a soft failure and gets the same
                        // delay rule as a 200 that is not video.
                        resultMessage = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> download url exception response code is " + httpsConnection.getResponseCode() + " (" + httpsConnection.getResponseMessage() + ") - " + httpsConnection.getURL();
                        System.out.println(resultMessage);
                        if(activity.pendingCount < AppHelper.PAGE_SIZE) {
                            activity.pendingCount++;
                            activity.processSyncQueue(true, AppHelper.SESSION_TIMEOUT_MS);

                        } else {
                            activity.processSyncQueue(true, 30 * 60 * 1000);
                        }

                    } else {
                        // A 403 is also checked for video content, which decides between a retry
                        // and a soft failure.
                        String contentType = httpsConnection.getContentType();
                        lowerCase = contentType.toLowerCase(Locale.ROOT);
                        if(lowerCase.indexOf("video") != -1) {
                            logMessage = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> download url exception response code is " + httpsConnection.getResponseCode() + " (" + httpsConnection.getResponseMessage() + ") - " + httpsConnection.getURL();
                            System.out.println(logMessage);
                            // A forbidden video link is retried from the original start URL
                            if(activity.retryCount < AppHelper.MAX_QUEUE_SIZE) {
                                // Retries stop at AppHelper.MAX_QUEUE_SIZE. This code only
                                // increments retryCount, and past the cap the song goes back to
                                // the queue with the five-minute value.
                                activity.retryCount++;
                                activity.retryDownload(song, new URL(startUrl));

                            } else {
                                activity.processSyncQueue(true, 5 * 60 * 1000);
                            }

                        } else {
                            // A 403 that is not video follows the same pendingCount rule as the
                            // other soft failures.
                            resultMessage = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> download url exception 403 Content-type is not video (" + httpsConnection.getContentType() + " Length:" + httpsConnection.getContentLength() + ")";
                            System.out.println(resultMessage);
                            if(activity.pendingCount < AppHelper.PAGE_SIZE) {
                                activity.pendingCount++;
                                activity.processSyncQueue(true, AppHelper.SESSION_TIMEOUT_MS);

                            } else {
                                activity.processSyncQueue(true, 30 * 60 * 1000);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            String errorMsg = "Sync Songs: (" + song.getString("title") + ", " + song.getString("artist") + ") >> download url exception " + e;
            System.out.println(errorMsg);
            // Every exception follows the same rule: SESSION_TIMEOUT_MS while pendingCount is under
            // the cap, thirty minutes once it is reached.
            long time = 30 * 60 * 1000;
            if(activity.pendingCount < AppHelper.PAGE_SIZE) {
                activity.pendingCount++;
                time = AppHelper.SESSION_TIMEOUT_MS;
            }

            activity.processSyncQueue(true, time);
        }
    }
}
