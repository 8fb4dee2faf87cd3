/*
 * Click handler for two settings rows, chosen by type: 0 opens a messaging account link with store
 * fallbacks, and any other value asks the user to confirm logout before LogoutDialogCallback acts.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rennomex.kw.app.ez.R;

public final class LineClickListener implements View.OnClickListener {

    public final int type;
    public final SettingDialog dialog;

    public LineClickListener(SettingDialog activity, int type) {
        this.type = type;
        this.dialog = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                SettingDialog dialogRef = this.dialog;
                String targetUrl = "https://line.me/R/ti/p/@sampleaccount";
                try {
                    // With URI_INTENT_SCHEME, a plain https link that does not start with intent:
                    // is parsed into a VIEW intent for that link.
                    Intent lineIntent = Intent.parseUri(targetUrl, Intent.URI_INTENT_SCHEME);
                    dialogRef.startActivity(lineIntent);
                } catch (Exception e1) {
                    try {
                        String marketUri = "market://details?id=jp.naver.line.android";
                        dialogRef.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(marketUri)));
                    } catch (ActivityNotFoundException e2) {
                        String webUri = "https://play.google.com/store/apps/details?id=jp.naver.line.android";
                        dialogRef.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webUri)));
                    } catch (Exception e3) {
                        String fallbackUri = "https://line.me/R/";
                        dialogRef.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(fallbackUri)));
                    }
                }
                break;

            default:
                SettingDialog parentDialog = this.dialog;
                String alertMsg = parentDialog.getString(R.string.alert_logout);
                BottombarDialog bottombarDialog = new BottombarDialog(alertMsg, 3);
                bottombarDialog.show(parentDialog.getParentFragmentManager());
                bottombarDialog.resultCallback = new LogoutDialogCallback(parentDialog);
                break;
        }
    }
}
