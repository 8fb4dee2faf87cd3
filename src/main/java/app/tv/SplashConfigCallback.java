/*
 * Handles the remote config download on the splash screen. On success it hides the loading
 * spinner, decodes the bytes as UTF-8 JSON, copies each non-null tuning key into a static field of
 * AppHelper, and then checks the server build number. If the server build is above 54, it shows an
 * update dialog whose non-OK choice is handled by SplashUpdateDialogCallback or
 * SplashProceedDialogCallback. Otherwise the splash flow goes on to checkSearchApi.
 */
package app.tv;

import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.rennomex.kw.app.SplashTVActivity;
import com.rennomex.kw.app.ez.R;

import java.nio.charset.Charset;

import app.search.AppHelper;
import app.ui.BottombarDialog;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import json.JsonObject;
import tasks.OnSuccessListener;

public final class SplashConfigCallback implements OnSuccessListener {
    public final SplashTVActivity activity;

    public SplashConfigCallback(SplashTVActivity splashTVActivity) {
        this.activity = splashTVActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        SplashTVActivity splashTVActivity = this.activity;
        // The success value must be a byte array; any other type fails this cast with
        // ClassCastException.
        byte[] bytes = (byte[]) obj;
        Intrinsics.checkNotNullParameter(splashTVActivity, "this$0");
        ((ProgressBar) splashTVActivity.findCachedViewById(R.id.loadingpg)).setVisibility(8);
        Intrinsics.checkNotNullExpressionValue(bytes, "bytes");
        Charset charset = java.nio.charset.StandardCharsets.UTF_8;
        JsonObject jsonObject = new JsonObject(new String(bytes, charset));
        // Only keys present in the remote config override the defaults
        if (!jsonObject.isNull("play403count")) {
            // Each value is read with the getter that matches its target field's type (int, long
            // or boolean). Key names differ from field names, so renaming either side means
            // keeping the pair in step.
            AppHelper.pendingStatus = jsonObject.getInt("play403count");
        }
        if (!jsonObject.isNull("play403time")) {
            AppHelper.POLL_INTERVAL_MS = jsonObject.getLong("play403time");
        }
        if (!jsonObject.isNull("playerrortime")) {
            AppHelper.RETRY_BASE_DELAY = jsonObject.getLong("playerrortime");
        }
        if (!jsonObject.isNull("playsourcesize")) {
            AppHelper.MAX_RETRIES = jsonObject.getInt("playsourcesize");
        }
        if (!jsonObject.isNull("youtubesource")) {
            AppHelper.AUTO_REFRESH = jsonObject.getBoolean("youtubesource");
        }
        if (!jsonObject.isNull("loadfullbuffer")) {
            AppHelper.progressShowing = jsonObject.getBoolean("loadfullbuffer");
        }
        if (!jsonObject.isNull("dl403count")) {
            AppHelper.MAX_QUEUE_SIZE = jsonObject.getInt("dl403count");
        }
        if (!jsonObject.isNull("dl403time")) {
            AppHelper.QUEUE_TIMEOUT_MS = jsonObject.getLong("dl403time");
        }
        if (!jsonObject.isNull("dlsourcesize")) {
            AppHelper.MAX_PROGRESS = jsonObject.getInt("dlsourcesize");
        }
        if (!jsonObject.isNull("dltxtcount")) {
            AppHelper.PAGE_SIZE = jsonObject.getInt("dltxtcount");
        }
        if (!jsonObject.isNull("dltxttime")) {
            AppHelper.SESSION_TIMEOUT_MS = jsonObject.getLong("dltxttime");
        }
        if (!jsonObject.isNull("endsongtime")) {
            AppHelper.REFRESH_INTERVAL_MS = jsonObject.getLong("endsongtime");
        }
        if (!jsonObject.isNull("endsongcount")) {
            AppHelper.LOGIN_RETRY_LIMIT = jsonObject.getInt("endsongcount");
        }
        if (!jsonObject.isNull("youtubesearch")) {
            AppHelper.sessionExpired = jsonObject.getBoolean("youtubesearch");
        }
        // A newer build on the server prompts for an update
        if (54 < jsonObject.getInt("build")) {
            String string = splashTVActivity.getString(R.string.alert_new_version);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.alert_new_version)");
            // The alert_new_version template gets five arguments: the server version, the fixed
            // string 1.6.1, the number 54, the server version again, and the server build.
            String format = util.Helpers.format(new Object[]{jsonObject.getString("version"), "1.6.1", 54,
                    jsonObject.getString("version"), jsonObject.getInt("build")}, 5, string, "format(format, *args)");
            BottombarDialog bottombarDialog;
            Function1<BottombarDialog.ButtonChoice, Unit> resultCallback;
            // critical selects the cancel label and its handler. It pairs Close with
            // SplashUpdateDialogCallback, which exits, or pairs Remind me later with
            // SplashProceedDialogCallback, which continues to checkSearchApi. OK opens the store
            // in both cases.
            if (jsonObject.getBoolean("critical")) {
                bottombarDialog = new BottombarDialog(format, 3, false);
                Integer cancelText = R.string.close;
                bottombarDialog.okTextRes = R.string.update_now;
                bottombarDialog.cancelTextRes = cancelText;
                FragmentManager fragmentManager = splashTVActivity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                bottombarDialog.show(fragmentManager);
                resultCallback = new SplashUpdateDialogCallback(splashTVActivity);
            } else {
                bottombarDialog = new BottombarDialog(format, 3, false);
                Integer cancelText = R.string.remind_me_later;
                bottombarDialog.okTextRes = R.string.update_now;
                bottombarDialog.cancelTextRes = cancelText;
                FragmentManager fragmentManager = splashTVActivity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                bottombarDialog.show(fragmentManager);
                resultCallback = new SplashProceedDialogCallback(splashTVActivity);
            }
            bottombarDialog.resultCallback = resultCallback;
        } else {
            // Without a newer build, the splash flow continues straight to the search API check.
            splashTVActivity.checkSearchApi();
        }
    }
}
