/*
 * Receives the login API response for the user/password screen. A body code of 200 saves the
 * returned user object into the shared SessionPrefs instance, starts the main TV activity and
 * closes the login task. Any other code shows the server's message in a dialog, and a transport
 * failure shows a generic internal error dialog.
 */
package app.tv;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.UserPasswordTVActivity;
import com.rennomex.kw.app.ez.R;

import app.search.ApiClient;
import app.search.SessionPrefs;
import app.ui.BottombarDialog;
import kotlin.jvm.internal.Intrinsics;
import json.JsonObject;

public final class UserPasswordLoginCallback implements ApiClient.ResponseCallback {
    public final UserPasswordTVActivity activity;

    public UserPasswordLoginCallback(UserPasswordTVActivity userPasswordTVActivity) {
        this.activity = userPasswordTVActivity;
    }

    @Override
    public final void onSuccess(ApiClient.ApiAction apiAction, JsonObject jsonObject) {
        UserPasswordTVActivity userPasswordTVActivity = this.activity;
        Intrinsics.checkNotNullParameter(jsonObject, "json");
        // Success is judged by the code field of the JSON body, so a response whose body carries
        // any other code takes the error-dialog path.
        if (jsonObject.getInt("code") == 200) {
            JsonObject userJson = jsonObject.getJSONObject("data").getJSONObject("user");
            SessionPrefs sessionPrefs = SessionPrefs.instance;
            Intrinsics.checkNotNull(sessionPrefs);
            // The user is saved before the next screen starts; SessionPrefs.instance must already
            // be set, or the null check throws.
            sessionPrefs.saveUser(userJson);
            SessionPrefs savedPrefs = SessionPrefs.instance;
            Intrinsics.checkNotNull(savedPrefs);
            if (savedPrefs.isControllerSet()) {
                userPasswordTVActivity.startActivity(new Intent(userPasswordTVActivity, MainTVActivity.class));
            } else {
                userPasswordTVActivity.startActivity(new Intent(userPasswordTVActivity, MainTVActivity.class));
            }
            // finishAffinity closes this screen and any below it in the task, so Back from the
            // main screen does not return to login.
            userPasswordTVActivity.finishAffinity();
            return;
        }
        BottombarDialog bottombarDialog = new BottombarDialog(jsonObject.getString("message"));
        FragmentManager fragmentManager = userPasswordTVActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        bottombarDialog.show(fragmentManager);
    }

    @Override
    public final void onFailure(ApiClient.ApiAction apiAction, String message, com.android.volley.VolleyError apiError) {
        UserPasswordTVActivity userPasswordTVActivity = this.activity;
        // Only the error object is required; the message argument is not shown to the user.
        Intrinsics.checkNotNullParameter(apiError, "e");
        String errorText = userPasswordTVActivity.getString(R.string.alert_internal_error);
        Intrinsics.checkNotNullExpressionValue(errorText, "getString(R.string.alert_internal_error)");
        BottombarDialog bottombarDialog = new BottombarDialog(errorText);
        FragmentManager fragmentManager = userPasswordTVActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        bottombarDialog.show(fragmentManager);
    }
}
