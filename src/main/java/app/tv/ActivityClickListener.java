/*
 * One click listener serves several screens, and kind picks both the action and the type that
 * target is cast to. Kind 0 starts Google sign-in from AuthenTVActivity, and 1 asks
 * MainTVActivity's user to confirm adding the current recommendation. Kind 2 swaps the left panel
 * for the right on UserPasswordTVActivity, and 3 and 4 dismiss a dialog fragment. Any other kind
 * opens a Facebook page from PurchaseCodeFragment.
 */
package app.tv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.AdvancedModeFragment;
import app.ui.BottombarDialog;
import app.ui.PurchaseCodeFragment;
import app.ui.QrCodeFragment;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.rennomex.kw.app.AuthenTVActivity;
import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.UserPasswordTVActivity;
import com.rennomex.kw.app.ez.R;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.internal.SignInIntents;

public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. It must match the runtime type of target, or the cast in that
     * branch throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ActivityClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AuthenTVActivity authenTVActivity = (AuthenTVActivity) this.target;
                Intrinsics.checkNotNullParameter(authenTVActivity, "this$0");
                GoogleSignInClient googleSignInClient = authenTVActivity.googleSignInClient;
                Intrinsics.checkNotNull(googleSignInClient);
                Context context = googleSignInClient.context;
                int mode = googleSignInClient.getSignInMode();
                Intent intent;
                // The sign-in mode picks the intent. Mode 3 (mode - 1 == 2) gets the
                // APPAUTH_SIGN_IN fallback action, and mode 4 keeps the plain sign-in intent. Any
                // other non-zero mode gets the NO_IMPL action.
                if (mode == 0) {
                    throw null;
                } else if (mode - 1 != 2) {
                    if (mode - 1 != 3) {
                        GoogleSignInOptions googleSignInOptions = googleSignInClient.options;
                        SignInIntents.logger.debug("getNoImplementationSignInIntent()");
                        intent = SignInIntents.getSignInIntent(context, googleSignInOptions);
                        intent.setAction("com.google.android.gms.auth.NO_IMPL");
                    } else {
                        intent = SignInIntents.getSignInIntent(context, googleSignInClient.options);
                    }
                } else {
                    GoogleSignInOptions googleSignInOptions2 = googleSignInClient.options;
                    SignInIntents.logger.debug("getFallbackSignInIntent()");
                    intent = SignInIntents.getSignInIntent(context, googleSignInOptions2);
                    intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                }
                // The activity gets request code 101 back in onActivityResult, which is how it
                // recognises this sign-in result.
                authenTVActivity.startActivityForResult(intent, 101);
                return;
            case 1:
                MainTVActivity mainTVActivity = (MainTVActivity) this.target;
                Intrinsics.checkNotNullParameter(mainTVActivity, "this$0");
                // The recommendation's name is the only argument put into the recommend_add_alert
                // format string.
                BottombarDialog bottombarDialog = new BottombarDialog(util.Helpers.format(new Object[]{mainTVActivity.currentRecommend.getString("name")}, 1, mainTVActivity.getString(R.string.recommend_add_alert), "format(format, *args)"), 3);
                androidx.fragment.app.FragmentManager fragmentManager = mainTVActivity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                bottombarDialog.show(fragmentManager);
                // Attaching the callback after show() still works, because the OK click in
                // DialogClickListener reads resultCallback only when pressed and skips it if it is
                // null.
                bottombarDialog.resultCallback = new ConfirmActionHandler(mainTVActivity);
                return;
            case 2:
                // GONE hides the left panel and also frees its layout space, so the right panel
                // can take it.
                UserPasswordTVActivity userPasswordTVActivity = (UserPasswordTVActivity) this.target;
                Intrinsics.checkNotNullParameter(userPasswordTVActivity, "this$0");
                ((ConstraintLayout) userPasswordTVActivity.findCachedViewById(R.id.leftlayout)).setVisibility(View.GONE);
                ((ConstraintLayout) userPasswordTVActivity.findCachedViewById(R.id.rightlayout)).setVisibility(View.VISIBLE);
                return;
            case 3:
                // Kinds 3 and 4 only close their dialog fragment and do nothing else.
                androidx.fragment.app.DialogFragment advancedModeFragment = (AdvancedModeFragment) this.target;
                Intrinsics.checkNotNullParameter(advancedModeFragment, "this$0");
                advancedModeFragment.dismiss();
                return;
            case 4:
                androidx.fragment.app.DialogFragment qrCodeFragment = (QrCodeFragment) this.target;
                Intrinsics.checkNotNullParameter(qrCodeFragment, "this$0");
                qrCodeFragment.dismiss();
                return;
            default:
                androidx.fragment.app.Fragment purchaseCodeFragment = (PurchaseCodeFragment) this.target;
                Intrinsics.checkNotNullParameter(purchaseCodeFragment, "this$0");
                // Opens the page in the Facebook app when installed, otherwise in the browser
                try {
                    purchaseCodeFragment.requireContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    purchaseCodeFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("fb://page/000000000000000")));
                    return;
                } catch (Exception exception) {
                    purchaseCodeFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/examplepage")));
                    return;
                }
        }
    }
}
