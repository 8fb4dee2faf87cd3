/*
 * Holds process-wide UI and session state as static fields, along with tuning constants and one
 * shared stateless Helper. The Helper converts between a delay choice index and milliseconds. It
 * reacts to login status codes by showing a BottombarDialog whose callback either logs the user
 * out or opens PurchaseCodeFragment. It also applies the stored language as the app locale, shows
 * a non-cancelable progress dialog, and reformats UTC timestamps. Language and login state come
 * from SessionPrefs.instance, which must already be set: applyLocale and getThaiFlag read it
 * outside any try block.
 */
package app.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.ui.BottombarDialog;
import app.ui.PurchaseCodeFragment;

import com.rennomex.kw.app.ez.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import json.JsonObject;

public final class AppHelper {
    public static boolean sessionExpired = false;
    public static int pendingStatus = 0;
    public static boolean progressShowing = false;
    /**
     * Replaced on every showProgressDialog call, so it always refers to the most recently created
     * progress dialog.
     */
    public static AlertDialog progressDialog = null;
    public static AlertDialog.Builder progressBuilder = null;

    public static long POLL_INTERVAL_MS = 5000L;
    public static long RETRY_BASE_DELAY = 3000L;
    public static int MAX_RETRIES = 3;
    public static boolean AUTO_REFRESH = true;

    public static int MAX_QUEUE_SIZE = 5;
    public static long QUEUE_TIMEOUT_MS = 15000L;

    public static int PAGE_SIZE = 10;
    public static long SESSION_TIMEOUT_MS = 60000L;

    public static int MAX_PROGRESS = 99;

    public static long REFRESH_INTERVAL_MS = 60000L;

    public static int LOGIN_RETRY_LIMIT = 3;
    /**
     * Helper keeps no fields, so every caller can share this single instance.
     */
    public static final Helper helper = new Helper();

    public static final class Helper {

        /**
         * Maps a choice index from 0 to 5 to a delay in milliseconds, where index 5 means 0 ms.
         * Any index outside 0 to 5 gets the same 10000 ms as index 0.
         */
        public final long indexToDelayMs(int index) {
            switch (index) {
                case 0: return 10000;
                case 1: return 15000;
                case 2: return 30000;
                case 3: return 60000;
                case 4: return 300000;
                case 5: return 0;
                default: return 10000;
            }
        }

        /**
         * Inverse of indexToDelayMs, so indexToDelayMs(delayToIndex(30000)) returns 30000. A delay
         * that is not listed, such as 45000, maps to index 0, which maps back to 10000.
         */
        public final int delayToIndex(long delay) {
            if (delay == 10000) return 0;
            if (delay == 15000) return 1;
            if (delay == 30000) return 2;
            if (delay == 60000) return 3;
            if (delay == 300000) return 4;
            if (delay == 0) return 5;
            return 0; // Default
        }

        /**
         * Returns true only for 300 or 403, once a dialog has been shown. Any other code returns
         * false and shows nothing. Neither callback action reads the ButtonChoice it receives, so
         * any button choice triggers the same action.
         */
        public final boolean handleLoginStatus(androidx.appcompat.app.AppCompatActivity activity, int statusCode) {
            System.out.println("Login Status: " + statusCode);
            if (statusCode == 300) {
                app.ui.BottombarDialog alert = new app.ui.BottombarDialog(activity.getString(R.string.alert_invalid_session));
                androidx.fragment.app.FragmentManager fmral = activity.getSupportFragmentManager();
                alert.show(fmral);
                // Status 300 (invalid session) leads to logout once the dialog reports a result.
                alert.resultCallback = new LogoutAction(activity);
                return true;
            } else if (statusCode == 403) {
                app.ui.BottombarDialog alert = new app.ui.BottombarDialog(activity.getString(R.string.alert_user_expired));
                androidx.fragment.app.FragmentManager fmral = activity.getSupportFragmentManager();
                alert.show(fmral);
                // Status 403 (expired user) opens the purchase code dialog instead of logging out.
                alert.resultCallback = new ShowDialogAction(activity);
                return true;
            }
            return false;
        }

        public static final class LogoutAction implements Function1<BottombarDialog.ButtonChoice, Unit> {
            public final androidx.appcompat.app.AppCompatActivity activity;

            public LogoutAction(androidx.appcompat.app.AppCompatActivity activity) {
                super();
                this.activity = activity;
            }

            @Override
            public final Unit invoke(BottombarDialog.ButtonChoice obj) {
                try {
                    SessionPrefs prefs = SessionPrefs.instance;
                    JsonObject userData = prefs.userData;
                    userData.put("logged_in", false);
                    prefs.save();
                    android.content.Intent intent = new android.content.Intent(activity, com.rennomex.kw.app.AuthenTVActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {}
                return Unit.INSTANCE;
            }
        }

        public static final class ShowDialogAction implements Function1<BottombarDialog.ButtonChoice, Unit> {
            public final androidx.appcompat.app.AppCompatActivity activity;

            public ShowDialogAction(androidx.appcompat.app.AppCompatActivity activity) {
                super();
                this.activity = activity;
            }

            @Override
            public final Unit invoke(BottombarDialog.ButtonChoice obj) {
                try {
                    FragmentManager fmac = activity.getSupportFragmentManager();
                    PurchaseCodeFragment pcf = new PurchaseCodeFragment();
                    pcf.show(fmac, "");
                } catch (Exception e) {}
                return Unit.INSTANCE;
            }
        }

        public final void applyLocale(Context context) {
            SessionPrefs prefs = SessionPrefs.instance;
            // Logged-out users get the saved or device language. Logged-in users get their
            // per-user "lang", which itself falls back to getLanguage when empty.
            String languageCode = !prefs.isLoggedIn() ? prefs.getLanguage() : prefs.getUserLanguage();
            try {
                java.util.Locale locale = new java.util.Locale(languageCode);
                // Changing the process default also changes the output locale of formatUtcDate,
                // which uses Locale.getDefault().
                java.util.Locale.setDefault(locale);
                android.content.res.Configuration config = new android.content.res.Configuration();
                config.setLocale(locale);
                // The new Configuration carries only the locale, and it updates this context's
                // resources.
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            } catch (Exception e) {}
        }

        public final void showProgressDialog(Context context) {
            // Each call overwrites the static progressBuilder and progressDialog references, so an
            // earlier dialog still showing is dismissed first.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressBuilder = new AlertDialog.Builder(context);
            // custom content layout, dialog not cancelable
            progressBuilder.setView(R.layout.progress_dialog_layout);

            progressBuilder.setCancelable(false);
            progressDialog = progressBuilder.create();

            Window window = progressDialog.getWindow();
            // The transparent window background leaves only the custom layout visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            if (!progressDialog.isShowing()) {
               progressDialog.show();
            }
        }

        /**
         * Returns 1 only when the effective language is exactly "th". "en", null, and any other
         * code give 0.
         */
        public final int getThaiFlag() {
            SessionPrefs prefs = SessionPrefs.instance;
            String language;
            if (!prefs.isLoggedIn()) {
                language = prefs.getLanguage();
            } else {
                language = prefs.getUserLanguage();
            }
            boolean flag = false;
            if (!Objects.equals(language, "en")) {
                if (Objects.equals(language, "th")) flag = true;
            }
            return flag ? 1 : 0;
        }

        /**
         * First tries the pattern with milliseconds, then falls back to whole seconds. Input that
         * fits neither pattern is returned unchanged. The input is read as UTC and printed as
         * "dd/MM/yyyy HH:mm" in the JVM default time zone and locale.
         */
        public final String formatUtcDate(String utcDateString) {
            try {
                SimpleDateFormat utcFormat = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
                utcFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                // SimpleDateFormat.parse(String) ignores text after the matched pattern, so a
                // trailing zone letter still parses.
                Date date = utcFormat.parse(utcDateString);
                SimpleDateFormat output =
                        new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                return output.format(date);
            } catch (java.text.ParseException e) {
                try {
                    SimpleDateFormat utcFormat2 = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    utcFormat2.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                    Date date = utcFormat2.parse(utcDateString);
                    SimpleDateFormat output =
                            new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                    return output.format(date);
                } catch (Exception ex) {
                    return utcDateString;
                }
            }
        }
    }
}
