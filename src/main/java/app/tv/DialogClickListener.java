/*
 * A second shared click listener, where kind again picks the action and the type of target. Kind 0
 * moves from AuthenTVActivity to the user/password screen, and 1 checks the sign-up form and posts
 * it through ApiClient, with UserPasswordSignupCallback as the reply handler. Kind 2 starts a
 * storage permission check, 3 handles the OK button of a BottombarDialog, and any other kind opens
 * a LINE page with fallbacks.
 */
package app.tv;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import app.search.ApiClient;
import app.ui.BottombarDialog;
import app.ui.PurchaseCodeFragment;
import app.ui.AdvancedModeFragment;

import com.rennomex.kw.app.AuthenTVActivity;
import com.rennomex.kw.app.UserPasswordTVActivity;
import com.rennomex.kw.app.ez.R;
import com.rennomex.kw.core.Core;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import json.JsonObject;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        UserPasswordTVActivity userPasswordTVActivity;
        switch (this.kind) {
            case 0:
                AuthenTVActivity authenTVActivity = (AuthenTVActivity) this.target;
                Intrinsics.checkNotNullParameter(authenTVActivity, "this$0");
                authenTVActivity.startActivity(new Intent(authenTVActivity, UserPasswordTVActivity.class));
                // finish() takes the auth screen off the back stack, so pressing Back on the
                // password screen does not return to it.
                authenTVActivity.finish();
                return;
            case 1:
                userPasswordTVActivity = (UserPasswordTVActivity) this.target;
                Intrinsics.checkNotNullParameter(userPasswordTVActivity, "this$0");
                BottombarDialog bottombarDialog;
                // The email is read as typed and sent without any trimming or format check.
                String email = ((EditText) userPasswordTVActivity.findCachedViewById(R.id.emailsignupet)).getText().toString();
                String username = ((EditText) userPasswordTVActivity.findCachedViewById(R.id.unamesignupet)).getText().toString();
                // The same Core.instance both encodes the passwords and supplies the device id for
                // the request body.
                Core core = Core.instance;
                // Both passwords pass through core.encodePassword first. The emptiness test applies
                // to the typed text, the equality check to the encoded results.
                String password = core.encodePassword(((EditText) userPasswordTVActivity.findCachedViewById(R.id.passsignupet)).getText().toString());
                String confirmPassword = core.encodePassword(((EditText) userPasswordTVActivity.findCachedViewById(R.id.cpasssignupet)).getText().toString());
                // Email is never checked for emptiness. Only the username and the two typed
                // passwords must be non-empty.
                if (username.length() <= 0 || ((EditText) userPasswordTVActivity.findCachedViewById(R.id.passsignupet)).getText().length() <= 0 || ((EditText) userPasswordTVActivity.findCachedViewById(R.id.cpasssignupet)).getText().length() <= 0) {
                    // If any required field is empty, the full-fill alert is shown and no request
                    // is sent.
                    bottombarDialog = new BottombarDialog(userPasswordTVActivity.getString(R.string.alert_full_fill));
                    androidx.fragment.app.FragmentManager fragmentManager = userPasswordTVActivity.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                    bottombarDialog.show(fragmentManager);
                }else if (Intrinsics.areEqual(password, confirmPassword)) {
                    ApiClient apiClient = ApiClient.instance;
                    Intrinsics.checkNotNull(apiClient);
                    UserPasswordSignupCallback userPasswordSignupCallback = new UserPasswordSignupCallback(userPasswordTVActivity);
                    Intrinsics.checkNotNullParameter(email, "email");
                    // The body holds the username, the encoded password, the device id, the email,
                    // an empty name and image, and the fixed agent value "EZ".
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.put("username", username);
                    jsonObject.put("password", password);
                    // apiClient.context must be set before this click, or checkNotNull throws
                    // before anything is posted.
                    Context context = apiClient.context;
                    Intrinsics.checkNotNull(context);
                    jsonObject.put("did", core.getDeviceId(context));
                    jsonObject.put("name", "");
                    jsonObject.put("email", email);
                    jsonObject.put("image", "");
                    jsonObject.put("agent", "EZ");
                    // The request is tagged USER_SIGNUP. postJson receives both the callback built
                    // from the activity and the activity itself.
                    apiClient.postJson(ApiClient.ApiAction.USER_SIGNUP, "https://backend.example/api/user/signup", jsonObject, userPasswordSignupCallback, userPasswordTVActivity);
                } else{
                    // Typed passwords whose encoded forms differ show the mismatch alert, and
                    // nothing is sent.
                    bottombarDialog = new BottombarDialog(userPasswordTVActivity.getString(R.string.alert_password_notmatch));
                    androidx.fragment.app.FragmentManager fragmentManager = userPasswordTVActivity.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                    bottombarDialog.show(fragmentManager);
                }
                return;
            case 2:
                AdvancedModeFragment advancedModeFragment = (AdvancedModeFragment) this.target;
                Intrinsics.checkNotNullParameter(advancedModeFragment, "this$0");
                // 101 is passed to the storage permission check as its request code.
                advancedModeFragment.checkStoragePermission(101);
                return;
            case 3:
                BottombarDialog dialog = (BottombarDialog) this.target;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                // The OK choice goes to the callback only if one was set. The dialog closes in
                // both cases.
                Function1 resultCallback = dialog.resultCallback;
                if(resultCallback != null){
                    BottombarDialog.ButtonChoice choice = BottombarDialog.ButtonChoice.OK;
                    resultCallback.invoke(choice);
                }
                dialog.closeSafely();
                return;
            default:
                androidx.fragment.app.Fragment purchaseCodeFragment = (PurchaseCodeFragment) this.target;
                Intrinsics.checkNotNullParameter(purchaseCodeFragment, "this$0");
                // Opens the LINE page, falling back to the store listing or the LINE site
                try {
                    // Flag 1 is Intent.URI_INTENT_SCHEME, so the string is parsed as an intent
                    // URI. The fallbacks below run only if parsing or starting it throws.
                    purchaseCodeFragment.startActivity(Intent.parseUri("https://line.me/R/ti/p/@examplepage", 1));
                } catch (Exception exception) {
                    Intent intent;
                    try {
                        purchaseCodeFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=jp.naver.line.android")));
                        return;
                    } catch (ActivityNotFoundException notFoundException) {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=jp.naver.line.android"));
                    } catch (Exception otherException) {
                        intent = new Intent("android.intent.action.VIEW", Uri.parse("https://line.me/R/"));
                    }
                    // This final start has no catch, so a failure here propagates out of onClick.
                    purchaseCodeFragment.startActivity(intent);
                }
                return;
        }
    }
}
