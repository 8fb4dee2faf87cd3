/*
 * Runs one of ten deferred actions chosen by taskKind, casting target and argument to the types
 * that branch expects. Depending on the kind, it delivers a Typeface to a font callback, or hands
 * a frame, a name or an error to a holder's listener. Other kinds report the current network type,
 * swap a view's SurfaceTexture and Surface, save a background image into shared preferences, or
 * dismiss a progress dialog. One kind runs or reschedules a delayed callback, and the default
 * opens a URL over HTTPS and reports its final address to a RedirectCallback.
 */
package app.fonts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Base64;
import android.view.Surface;
import android.view.View;

import app.search.AppHelper;
import app.search.SessionPrefs;
import app.ui.NetworkStatusDialog;

import com.rennomex.kw.app.MainTVActivity;

import kotlin.jvm.internal.Intrinsics;

import androidx.appcompat.app.AlertDialog;

import media.FrameListener;

import decoding.DecodedFrame;

import timing.DelayedCallbackHolder;

import playback.NetworkTypeObserver;

import player.RendererListener;

import views.SurfaceHolderView;

import kotlin.jvm.functions.Function0;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

public final class ResourceTaskRunnable implements Runnable {

    /**
     * Each kind must be built with the matching target and argument types, or run throws
     * ClassCastException.
     */
    public final int taskKind;
    public final Object target;
    public final Object argument;

    public ResourceTaskRunnable(Object target, Object argument, int taskKind) {
        this.taskKind = taskKind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.taskKind) {
            // Success counterpart of kind 0 in AudioFocusRunnable, which reports a retrieval
            // failure to the same callback type.
            case 0:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.argument);
                return;
            // Kinds 1, 3 and 4 only forward the argument to the holder's listener, on whatever
            // thread runs this task.
            case 1: {
                FrameListener.Holder holder = (FrameListener.Holder) this.target;
                DecodedFrame frame = (DecodedFrame) this.argument;
                FrameListener listener = holder.listener;
                listener.handleFrame(frame);
                return;
            }
            case 2:
                NetworkTypeObserver observer = (NetworkTypeObserver) this.target;
                NetworkTypeObserver.Listener typeListener = (NetworkTypeObserver.Listener) this.argument;
                int networkType;
                // The type is read under the observer lock, but the listener is called after the
                // lock is released.
                synchronized (observer.lock) {
                    networkType = observer.networkType;
                }
                typeListener.onNetworkTypeChanged(networkType);
                return;
            case 3: {
                RendererListener.Holder listenerHolder = (RendererListener.Holder) this.target;
                String name = (String) this.argument;
                RendererListener listener = listenerHolder.listener;
                listener.handleName(name);
                return;
            }
            case 4: {
                RendererListener.Holder listenerHolder = (RendererListener.Holder) this.target;
                Exception error = (Exception) this.argument;
                RendererListener listener = listenerHolder.listener;
                listener.handleError(error);
                return;
            }
            // The view gets the new texture and surface, every listener is told of the new
            // surface, and only then are the old ones released, so listeners receive the
            // replacement before the previous surface is released.
            case 5:
                SurfaceHolderView holderView = (SurfaceHolderView) this.target;
                SurfaceTexture texture = (SurfaceTexture) this.argument;
                SurfaceTexture oldTexture = holderView.texture;
                Surface oldSurface = holderView.surface;
                Surface newSurface = new Surface(texture);
                holderView.texture = texture;
                holderView.surface = newSurface;
                Iterator<SurfaceHolderView.SurfaceListener> iterator = holderView.listeners.iterator();

                while (iterator.hasNext()) {
                    iterator.next().onSurface(newSurface);
                }

                if (oldTexture != null) {
                    oldTexture.release();
                }

                if (oldSurface != null) {
                    oldSurface.release();
                    return;
                }
                break;
            // Decodes the image file, re-encodes it as PNG, and stores the Base64 text under
            // backgroundKey in the private preferences file named prefsName.
            case 6:
                MainTVActivity activity = (MainTVActivity) this.target;
                File file = (File) this.argument;
                // Kotlin null checks throw before any preferences work if the activity or file is
                // null.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(file, "$file");
                SessionPrefs sessionPrefs = activity.settings;
                String path = file.getAbsolutePath();
                Intrinsics.checkNotNullExpressionValue(path, "file.absolutePath");
                Objects.requireNonNull(sessionPrefs);
                Context context = sessionPrefs.context;
                Intrinsics.checkNotNull(context);
                // apply writes asynchronously; if the file cannot be decoded, decodeFile returns
                // null, the message is printed, and the editor is dropped without saving.
                SharedPreferences preferences = context.getSharedPreferences(sessionPrefs.prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    editor.putString(sessionPrefs.backgroundKey, Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
                    editor.apply();
                } else {
                    System.out.println("cannot save background");
                }
                return;
            case 7:
                NetworkStatusDialog statusDialog = (NetworkStatusDialog) this.target;
                View clickedView = (View) this.argument;
                Intrinsics.checkNotNullParameter(statusDialog, "this$0");
                // The dialog is a static field shared through AppHelper and must be set before
                // this runs, or checkNotNull throws.
                AlertDialog progressDialog = AppHelper.progressDialog;
                Intrinsics.checkNotNull(progressDialog);
                progressDialog.dismiss();
                Intrinsics.checkNotNullExpressionValue(clickedView, "view");
                statusDialog.updateRemoteStatus(clickedView);
                return;
            case 8:
                DelayedCallbackHolder delayedHolder = (DelayedCallbackHolder) this.target;
                Function0 callback = (Function0) this.argument;
                // Kotlin checks reject a null holder or callback, and deadline must already be
                // set.
                Intrinsics.checkNotNullParameter(delayedHolder, "this$0");
                Intrinsics.checkNotNullParameter(callback, "$callback");
                // Example: a deadline of 10,000 and now of 9,700 give -300, so delay becomes 300
                // and the callback is rescheduled. A now of 9,950 gives -50; anything within 100
                // ms before the deadline, or after it, invokes the callback at once.
                long now = System.currentTimeMillis();
                Long deadline = (Long) delayedHolder.deadline;
                Intrinsics.checkNotNull(deadline);
                long deadlineMillis = deadline.longValue();
                // Too early: wait for the rest of the delay and try again.
                if (now - deadlineMillis <= -100L) {
                    Long nextDeadline = (Long) delayedHolder.deadline;
                    Intrinsics.checkNotNull(nextDeadline);
                    long nextMillis = nextDeadline.longValue();
                    // The remaining time is stored in delay before schedule is called with the
                    // same callback.
                    delayedHolder.delay = nextMillis - now;
                    delayedHolder.schedule(callback);
                    return;
                }

                callback.invoke();
                return;
            // target is the URL and argument is the callback, which may be null; every report to
            // it is guarded.
            default:
                URL url = (URL) this.target;
                RedirectCallback redirectCallback = (RedirectCallback) this.argument;
                Intrinsics.checkNotNullParameter(url, "$url");
                HttpsURLConnection connection = null;
                try {
                    URLConnection opened = url.openConnection();
                    if (opened instanceof HttpsURLConnection) {
                        connection = (HttpsURLConnection) opened;
                    } else {
                        connection = null;
                    }

                    if (connection != null) {
                        connection.setRequestProperty("Cache-Control", "no-cache");
                    }

                    if (connection != null) {
                        connection.setInstanceFollowRedirects(true);
                    }

                    if (connection != null) {
                        connection.setDefaultUseCaches(false);
                    }

                    // A non-HTTPS connection returns at once with no callback and skips the
                    // disconnect at the end.
                    if (connection == null) {
                        return;
                    }

                    // Connect and read each time out after 60 seconds; redirects are followed, so
                    // getURL below is the address reached after them.
                    connection.setConnectTimeout(60000);
                    connection.setReadTimeout(60000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                    // The log line reads status, content type, length and final URL; it does not
                    // affect which callback runs.
                    String message = "GoogleDrive: redirectUrl connected >> " + "ResponseCode: " + connection.getResponseCode() + " - Content-Type: " + connection.getContentType() + " - " + "Content-Length: " + connection.getContentLength() + " - URL: " + connection.getURL();
                    System.out.println(message);
                    // Status 200 succeeds only if the content type contains "video" in any letter
                    // case; any other code except 403 is reported as a failure naming the code and
                    // message.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String contentType = connection.getContentType();
                        // A missing Content-Type header makes this check throw, and the catch
                        // below turns that into onFailure.
                        Intrinsics.checkNotNullExpressionValue(contentType, "contentType");
                        Locale locale = Locale.ROOT;
                        contentType = contentType.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(contentType, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                        if (contentType.indexOf("video") == -1) {
                            message = "GoogleDrive: >> redirectUrl exception Content-type is not video - " + connection.getURL();
                            System.out.println(message);
                            if (redirectCallback != null) {
                                Exception notVideo = new Exception("Cannot extract redirect url - Content-type is not video");
                                redirectCallback.onFailure(notVideo);
                            }
                        } else {
                            ResultHolder result;
                            // The result carries the final URL, after redirects, as a parsed Uri.
                            result = new ResultHolder(3);
                            result.uri = Uri.parse(connection.getURL().toString());
                            if (redirectCallback != null) {
                                redirectCallback.onSuccess(result);
                            }
                        }
                    } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                        // A 403 still reports the final URL, after a short wait.
                        Thread.sleep(3000L);
                        ResultHolder retryResult = new ResultHolder(3);
                        retryResult.uri = Uri.parse(connection.getURL().toString());
                        if (redirectCallback != null) {
                            redirectCallback.onSuccess(retryResult);
                        }
                    } else {
                        message = "GoogleDrive: >> redirectUrl exception response code is " + connection.getResponseCode() + " (" + connection.getResponseMessage() + ") - " + connection.getURL();
                        System.out.println(message);
                        if (redirectCallback != null) {
                            Exception httpError = new Exception("Cannot extract redirect url - HTTP Code: " + connection.getResponseCode() + " HTTP Message: " + connection.getResponseMessage());
                            redirectCallback.onFailure(httpError);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from connecting, reading or the success callback itself is
                    // passed to onFailure.
                    String failureMessage = "GoogleDrive: >> redirectUrl exception " + e;
                    System.out.println(failureMessage);
                    if (redirectCallback != null) {
                        redirectCallback.onFailure(e);
                    }
                }

                // Reached after a response was handled or the lookup failed; errors while
                // disconnecting are ignored.
                try {
                    // If openConnection threw, connection is still null here, and the resulting
                    // NullPointerException is swallowed by the empty catch.
                    connection.disconnect();
                } catch (Exception ignored) {
                }
        }
    }
}
