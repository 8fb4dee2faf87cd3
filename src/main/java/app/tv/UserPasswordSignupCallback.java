/*
 * Receives the sign-up API response for the user/password screen. A body code of 201 shows a
 * success dialog, clears the four sign-up fields, and switches from the right panel back to the
 * left one. Any other code shows the server's message, and a transport failure shows a generic
 * internal error dialog.
 */
package app.tv;

import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.rennomex.kw.app.UserPasswordTVActivity;
import com.rennomex.kw.app.ez.R;

import app.search.ApiClient;
import app.ui.BottombarDialog;
import kotlin.jvm.internal.Intrinsics;
import json.JsonObject;

public final class UserPasswordSignupCallback implements ApiClient.ResponseCallback {
    public final UserPasswordTVActivity activity;

    public UserPasswordSignupCallback(UserPasswordTVActivity userPasswordTVActivity) {
        this.activity = userPasswordTVActivity;
    }

    @Override
    public final void onSuccess(ApiClient.ApiAction apiAction, JsonObject jsonObject) {
        UserPasswordTVActivity userPasswordTVActivity = this.activity;
        // The JSON body must be non-null; its code field decides which path is taken.
        Intrinsics.checkNotNullParameter(jsonObject, "json");
        // 201 means the account was created
        if (jsonObject.getInt("code") == 201) {
            String message = userPasswordTVActivity.getString(R.string.alert_signup_success);
            Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.alert_signup_success)");
            // Plain message dialogs in these callbacks all use the default type; the update
            // prompt uses type 3.
            BottombarDialog bottombarDialog = new BottombarDialog(message);
            FragmentManager fragmentManager = userPasswordTVActivity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
            bottombarDialog.show(fragmentManager);
            ((EditText) userPasswordTVActivity.findCachedViewById(R.id.emailsignupet)).setText("");
            ((EditText) userPasswordTVActivity.findCachedViewById(R.id.unamesignupet)).setText("");
            ((EditText) userPasswordTVActivity.findCachedViewById(R.id.passsignupet)).setText("");
            ((EditText) userPasswordTVActivity.findCachedViewById(R.id.cpasssignupet)).setText("");
            ((ConstraintLayout) userPasswordTVActivity.findCachedViewById(R.id.leftlayout)).setVisibility(View.VISIBLE);
            ((ConstraintLayout) userPasswordTVActivity.findCachedViewById(R.id.rightlayout)).setVisibility(View.GONE);
            return;
        }
        // Any code other than 201, including 200, is treated as an error, and the message field is
        // shown as it is.
        String message = jsonObject.getString("message");
        BottombarDialog bottombarDialog2 = new BottombarDialog(message);
        FragmentManager fragmentManager2 = userPasswordTVActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager2, "supportFragmentManager");
        bottombarDialog2.show(fragmentManager2);
    }

    @Override
    public final void onFailure(ApiClient.ApiAction apiAction, String message, com.android.volley.VolleyError apiError) {
        UserPasswordTVActivity userPasswordTVActivity = this.activity;
        // The failure path ignores the message argument and always shows the same internal error
        // text.
        Intrinsics.checkNotNullParameter(apiError, "e");
        String errorText = userPasswordTVActivity.getString(R.string.alert_internal_error);
        Intrinsics.checkNotNullExpressionValue(errorText, "getString(R.string.alert_internal_error)");
        BottombarDialog bottombarDialog = new BottombarDialog(errorText);
        FragmentManager fragmentManager = userPasswordTVActivity.getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
        bottombarDialog.show(fragmentManager);
    }
}
