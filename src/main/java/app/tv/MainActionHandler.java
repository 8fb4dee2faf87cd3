/*
 * Serves the main TV screen in two roles. As a two-argument function it takes a settings-dialog
 * action plus an optional file path and does one of six things: apply settings, show a QR code
 * dialog, restart from the splash screen, replace the wallpaper, log out, or clear the queue and
 * finish the activity stack. As a no-argument function it hides the now-playing panel and shows
 * the setup view again when nothing is playing and the queue is empty. Both return Unit for Kotlin
 * callers.
 */
package app.tv;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennomex.kw.app.AuthenTVActivity;
import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.SplashTVActivity;
import com.rennomex.kw.app.ez.R;

import app.search.SessionPrefs;
import app.ui.QrCodeFragment;
import app.ui.SettingDialog;
import app.fonts.ResourceTaskRunnable;
import kotlin.Unit;
import json.JsonObject;
import json.JsonArray;
import kotlin.jvm.functions.Function2;

import java.io.File;
import kotlin.jvm.functions.Function0;

public final class MainActionHandler implements Function0, Function2 {

    public final MainTVActivity activity;

    public MainActionHandler(MainTVActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object arg) {
        // The casts throw ClassCastException unless the caller passes a SettingAction and a String
        // or null. Only the wallpaper case reads the path.
        SettingDialog.SettingAction action = (SettingDialog.SettingAction) obj;
        String path = (String)arg;

        // Actions are dispatched by their position in the enum
        switch(action.ordinal()) {
            case 0:
                this.activity.applySettings();
                break;
            case 1: {
                new QrCodeFragment().show(this.activity.getSupportFragmentManager(), "");
                break;
            }
            case 2:
                this.activity.startActivity(new Intent(this.activity, SplashTVActivity.class));
                // Calling finishAffinity after startActivity closes this activity and those below
                // it in the task, so Back cannot return to the old screen.
                this.activity.finishAffinity();
                break;
            case 3:
                // New wallpaper chosen from the given file path
                if(path != null) {
                    // A null path or a file that does not exist leaves the wallpaper unchanged.
                    // Otherwise the image is shown at once, and ResourceTaskRunnable then gets the
                    // same file on a new thread rather than on the caller's thread.
                    File file = new File(path);
                    if(file.exists()) {
                        ((ImageView)this.activity.findCachedViewById(R.id.wallpaperimage)).setImageURI(Uri.fromFile(file));
                        ResourceTaskRunnable task = new ResourceTaskRunnable(this.activity, file, 6);
                        new Thread(task).start();
                    }
                }
                break;
            case 4: {
                // Clears the queue, marks the user as logged out and returns to the sign-in screen
                MainTVActivity mainActivity = this.activity;
                mainActivity.settings.setQueue(new JsonArray());
                SessionPrefs settings = mainActivity.settings;
                JsonObject user = settings.userData;
                // save is called only after the flag change, so whatever it writes includes
                // logged_in set to false.
                user.put("logged_in", false);
                settings.save();
                mainActivity.startActivity(new Intent(mainActivity, AuthenTVActivity.class));
                mainActivity.finishAffinity();
                break;
            }
            case 5: {
                MainTVActivity mainActivity = this.activity;
                mainActivity.settings.setQueue(new JsonArray());
                mainActivity.finishAffinity();
                break;
            }
        }

        return Unit.INSTANCE;
    }

    @Override
    public Object invoke() {
        // Does nothing when the panel is already hidden. The setup view comes back only if
        // playback is stopped and the queue is empty at the moment the panel closes.
        if(((LinearLayout)this.activity.findCachedViewById(R.id.nowplayinglayout)).getVisibility() == View.VISIBLE) {
            ((LinearLayout)this.activity.findCachedViewById(R.id.nowplayinglayout)).setVisibility(View.GONE);
            PlayerController control = this.activity.playerController;
            if(!control.isPlaying()) {
                if(control.isQueueEmpty()) {
                    this.activity.setSetupVisible(true);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
