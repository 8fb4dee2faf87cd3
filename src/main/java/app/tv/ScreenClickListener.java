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
 * The id picks the action: 0 opens settings, 1 signs in with username and password, 2 asks for
 * storage permission, 3 cancels a BottombarDialog, 4 acts on a NetworkStatusDialog, and any other
 * value acts on a PurchaseCodeFragment.
 */
public final class ScreenClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final Object f$0;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.$r8$classId) {
            case 0: {
                MainTVActivity this_$receiver = (MainTVActivity) this.f$0;
                int i = MainTVActivity.classInitToken;
                Intrinsics.checkNotNullParameter(this_$receiver, "this$0");
                ((LinearLayout) this_$receiver._$_findCachedViewById(R.id.queuelayout)).requestFocus();
                this_$receiver.showSettingsDialog();
                return;
            }
            case 1: {
                UserPasswordTVActivity this_$receiver2 = (UserPasswordTVActivity) this.f$0;
                int i2 = UserPasswordTVActivity.zeroIndex;
                Intrinsics.checkNotNullParameter(this_$receiver2, "this$0");
                String username = ((EditText) this_$receiver2.findCachedViewById(R.id.usernameet)).getText().toString();
                Core.Companion companion = Core.Companion;
                // The password is encoded for the request, while the emptiness test below applies to
                // the typed text.
                String password = Core.instance.encodePassword(((EditText) this_$receiver2.findCachedViewById(R.id.passwordet)).getText().toString());
                boolean z = true;
                // Both values must be non-empty. Otherwise no request is sent and the
                // alert_full_fill dialog is shown instead.
                if (!(username.length() > 0)) {
                    z = false;
                } else if (!(((EditText) this_$receiver2.findCachedViewById(R.id.passwordet)).getText().length() > 0)) {
                    z = false;
                }
                if (z) {
                    ApiClient apiClient = ApiClient.instance;
                    Intrinsics.checkNotNull(apiClient);
                    UserPasswordLoginCallback callback = new UserPasswordLoginCallback(this_$receiver2);
                    JsonObject params = new JsonObject();
                    params.put("username", username);
                    params.put("password", password);
                    apiClient.postJson(ApiClient.ApiAction.USER_SIGNIN, "https://backend.example/api/user/signin", params, callback, this_$receiver2);
                    return;
                }
                String alertText = this_$receiver2.getString(R.string.alert_full_fill);
                Intrinsics.checkNotNullExpressionValue(alertText, "getString(R.string.alert_full_fill)");
                BottombarDialog bottombarDialog = new BottombarDialog(alertText);
                FragmentManager supportFragmentManager = this_$receiver2.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                bottombarDialog.show(supportFragmentManager);
                return;
            }
            case 2: {
                AdvancedModeFragment this_$receiver3 = (AdvancedModeFragment) this.f$0;
                int i3 = AdvancedModeFragment.defaultCode;
                Intrinsics.checkNotNullParameter(this_$receiver3, "this$0");
                // checkStoragePermission receives 102. Whatever handles its result must match that
                // same value.
                this_$receiver3.checkStoragePermission(102);
                return;
            }
            case 3: {
                BottombarDialog this_$receiver4 = (BottombarDialog) this.f$0;
                int i4 = BottombarDialog.DEFAULT_TYPE;
                Intrinsics.checkNotNullParameter(this_$receiver4, "this$0");
                Function1 resultCallback = this_$receiver4.resultCallback;
                // The result callback is optional. The dialog closes whether or not CANCEL was
                // reported.
                if (resultCallback != null) {
                    resultCallback.invoke(BottombarDialog.ButtonChoice.CANCEL);
                }
                this_$receiver4.closeSafely();
                return;
            }
            case 4: {
                NetworkStatusDialog this_$receiver5 = (NetworkStatusDialog) this.f$0;
                int i5 = NetworkStatusDialog.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(this_$receiver5, "this$0");
                this_$receiver5.dismiss();
                return;
            }
            default: {
                PurchaseCodeFragment this_$receiver6 = (PurchaseCodeFragment) this.f$0;
                int i6 = PurchaseCodeFragment.ZERO;
                Intrinsics.checkNotNullParameter(this_$receiver6, "this$0");
                this_$receiver6.dismiss();
                return;
            }
        }
    }

    public ScreenClickListener(Object obj, int i) {
        this.$r8$classId = i;
        this.f$0 = obj;
    }
}
