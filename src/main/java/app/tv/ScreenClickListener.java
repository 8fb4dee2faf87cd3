/*
 * Routes a click to one of six actions by the kind set at construction, casting the stored target
 * to the class that kind expects. Kind 1 is the only one with logic of its own: it reads username
 * and password from the login screen. It then posts them to the sign-in endpoint with a
 * UserPasswordLoginCallback, or shows a fill-in alert. The other kinds hand off to the target:
 * opening settings, a storage permission check with 102, cancelling a dialog through its result
 * callback, or dismissing a dialog or fragment.
 */
package app.tv;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.UserPasswordTVActivity;
import com.rennomex.kw.app.ez.R;
import com.rennomex.kw.core.Core;

import app.search.ApiClient;
import app.ui.AdvancedModeFragment;
import app.ui.BottombarDialog;
import app.ui.NetworkStatusDialog;
import app.ui.PurchaseCodeFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import json.JsonObject;

/**
 * The kind picks the action: 0 opens settings, 1 signs in with username and password, 2 asks for
 * storage permission, 3 cancels a BottombarDialog, 4 acts on a NetworkStatusDialog, and any other
 * value acts on a PurchaseCodeFragment.
 */
public final class ScreenClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 4 have their own cases and anything else uses the
     * default.
     */
    public final int kind;
    /**
     * Click receiver cast in onClick; a kind paired with the wrong class fails with
     * ClassCastException only when clicked.
     */
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                MainTVActivity mainActivity = (MainTVActivity) this.target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                ((LinearLayout) mainActivity.findCachedViewById(R.id.queuelayout)).requestFocus();
                // The settings dialog opens after focus has moved to the queue layout, and that
                // view must be a LinearLayout or the cast throws.
                mainActivity.showSettingsDialog();
                return;
            }
            case 1: {
                UserPasswordTVActivity loginActivity = (UserPasswordTVActivity) this.target;
                Intrinsics.checkNotNullParameter(loginActivity, "this$0");
                String username = ((EditText) loginActivity.findCachedViewById(R.id.usernameet)).getText().toString();
                // The password is encoded for the request, while the emptiness test below applies to
                // the typed text.
                String password = Core.instance.encodePassword(((EditText) loginActivity.findCachedViewById(R.id.passwordet)).getText().toString());
                boolean filled = true;
                // Both fields must be non-empty: username "user1" with an empty password field
                // gives the alert, and spaces count as text.
                if (!(username.length() > 0)) {
                    filled = false;
                } else if (!(((EditText) loginActivity.findCachedViewById(R.id.passwordet)).getText().length() > 0)) {
                    filled = false;
                }
                if (filled) {
                    ApiClient apiClient = ApiClient.instance;
                    Intrinsics.checkNotNull(apiClient);
                    UserPasswordLoginCallback callback = new UserPasswordLoginCallback(loginActivity);
                    JsonObject params = new JsonObject();
                    params.put("username", username);
                    params.put("password", password);
                    // The request is tied to the login activity, and UserPasswordLoginCallback
                    // receives the reply.
                    apiClient.postJson(ApiClient.ApiAction.USER_SIGNIN, "https://backend.example/api/user/signin", params, callback, loginActivity);
                    return;
                }
                // Missing input shows the fill-in alert and sends nothing.
                String alertText = loginActivity.getString(R.string.alert_full_fill);
                Intrinsics.checkNotNullExpressionValue(alertText, "getString(R.string.alert_full_fill)");
                BottombarDialog bottombarDialog = new BottombarDialog(alertText);
                FragmentManager supportFragmentManager = loginActivity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                bottombarDialog.show(supportFragmentManager);
                return;
            }
            case 2: {
                AdvancedModeFragment advancedModeFragment = (AdvancedModeFragment) this.target;
                Intrinsics.checkNotNullParameter(advancedModeFragment, "this$0");
                advancedModeFragment.checkStoragePermission(102);
                return;
            }
            case 3: {
                BottombarDialog dialog = (BottombarDialog) this.target;
                Intrinsics.checkNotNullParameter(dialog, "this$0");
                Function1 resultCallback = dialog.resultCallback;
                if (resultCallback != null) {
                    // A result callback, when set, receives CANCEL before the dialog closes; with
                    // no callback the dialog just closes.
                    resultCallback.invoke(BottombarDialog.ButtonChoice.CANCEL);
                }
                dialog.closeSafely();
                return;
            }
            case 4: {
                NetworkStatusDialog statusDialog = (NetworkStatusDialog) this.target;
                Intrinsics.checkNotNullParameter(statusDialog, "this$0");
                statusDialog.dismiss();
                return;
            }
            default: {
                PurchaseCodeFragment purchaseFragment = (PurchaseCodeFragment) this.target;
                Intrinsics.checkNotNullParameter(purchaseFragment, "this$0");
                // Any kind other than 0 to 4, such as 5, dismisses the purchase code fragment.
                purchaseFragment.dismiss();
                return;
            }
        }
    }

    public ScreenClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
