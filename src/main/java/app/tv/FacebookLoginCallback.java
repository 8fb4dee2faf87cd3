/*
 * Receives the backend reply to a social sign-in started from AuthenTVActivity and acts on it in
 * that activity. A reply with code 200 or 201 has its user object stored in SessionPrefs, then
 * MainTVActivity is started and the sign-in screens are finished. Any other code, or a transport
 * failure, shows a reason in a BottombarDialog and leaves the user on the sign-in screen. The
 * activity given to the constructor serves every intent, string lookup and dialog here, so it must
 * still be alive when the reply arrives.
 */
package app.tv;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.rennomex.kw.app.AuthenTVActivity;
import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import app.search.ApiClient;
import app.search.SessionPrefs;
import app.ui.BottombarDialog;
import kotlin.jvm.internal.Intrinsics;
import json.JsonObject;

/**
 * Handles the backend reply to the Facebook or Google sign-in made from AuthenTVActivity.
 */
public final class FacebookLoginCallback implements ApiClient.ResponseCallback {
    /**
     * Activity that starts the next screen, resolves strings and hosts the dialogs; it is finished
     * together with its affinity group after a successful sign-in.
     */
    public final AuthenTVActivity activity;

    public FacebookLoginCallback(AuthenTVActivity authenTVActivity) {
        this.activity = authenTVActivity;
    }

    @Override  // app.search.ApiClient.ResponseCallback
    public final void onSuccess(ApiClient.ApiAction apiAction, JsonObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "json");
        // Both 200 and 201 count as success, so a reply with code 201 takes the same path as 200,
        // while any other value, such as 400, falls through to the error dialog.
        int code = jsonObject.getInt("code");
        if (code == 200 || code == 201) {
            JsonObject userJson = jsonObject.getJSONObject("data").getJSONObject("user");
            System.out.println("User: " + userJson);
            SessionPrefs session = SessionPrefs.instance;
            // SessionPrefs.instance must be set by now; checkNotNull throws NullPointerException
            // otherwise, before anything is saved.
            Intrinsics.checkNotNull(session);
            session.saveUser(userJson);
            SessionPrefs savedSession = SessionPrefs.instance;
            Intrinsics.checkNotNull(savedSession);
            if (savedSession.isControllerSet()) {
                this.activity.startActivity(new Intent(this.activity, MainTVActivity.class));
            } else {
                this.activity.startActivity(new Intent(this.activity, MainTVActivity.class));
            }
            // finishAffinity closes this activity and the activities below it in the task that
            // share its affinity, so Back from MainTVActivity does not return to the sign-in
            // screens.
            this.activity.finishAffinity();
            return;
        }
        // Non-success path: the server's message text is shown as it is in a bottom dialog and
        // logged, and no navigation happens.
        String message = jsonObject.getString("message");
        BottombarDialog bottombarDialog = new BottombarDialog(message);
        AuthenTVActivity authenTVActivity = this.activity;
        FragmentManager supportFragmentManager = authenTVActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        bottombarDialog.show(supportFragmentManager);
        String logMessage = "Authen: facebook onError >> " + message;
        System.out.println(logMessage);
    }

    @Override  // app.search.ApiClient.ResponseCallback
    public final void onFailure(ApiClient.ApiAction apiAction, String errorMessage, com.android.volley.VolleyError exception) {
        // A transport failure always shows the generic internal-error string rather than any
        // server text; the exception itself only goes to the log.
        Intrinsics.checkNotNullParameter(exception, "e");
        String message = this.activity.getString(R.string.alert_internal_error);
        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.alert_internal_error)");
        BottombarDialog bottombarDialog = new BottombarDialog(message);
        AuthenTVActivity authenTVActivity = this.activity;
        FragmentManager supportFragmentManager = authenTVActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        bottombarDialog.show(supportFragmentManager);
        String logMessage = "Authen: facebook onError >> " + exception;
        System.out.println(logMessage);
    }
}
