/*
 * Robolectric tests of the sign-in screen's Facebook, Google and username buttons. setUp starts
 * the local Backend, sets the device ID and builds the screen. signIn clicks a button, checks
 * which activity it started and with what request code, builds that activity with the given
 * profile extras and hands its result back through receiveResult. The screen then signs in against
 * Backend, so assertMainScreenWithUser polls for the main screen and checks the user saved in
 * SessionPrefs, while the failure test reads alert text from the shown BottombarDialog.
 */
package com.rennomex.kw.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.facebook.FacebookActivity;
import com.facebook.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.rennomex.kw.app.ez.R;

import app.search.ApiClient;
import app.search.AppHelper;
import app.search.SessionPrefs;
import app.tv.FacebookLoginCallback;
import app.ui.BottombarDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import json.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class AuthenTVActivityTest {
    /**
     * Kept so failedSignInsShowTheirAlerts can recreate the screen; activity and shadow must then
     * be replaced as well.
     */
    private ActivityController<AuthenTVActivity> controller;
    private AuthenTVActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-device");
        // Creates the Facebook SDK's init provider so its setup has run before the screen is
        // built.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        controller = Robolectric.buildActivity(AuthenTVActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
    }

    /** Clicks a sign-in button, runs the stand-in activity it starts and hands its result back. */
    private ShadowActivity.IntentForResult click(int button) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNotNull(started);
        // Also drains the plain started-activity queue, which holds the same start, so a later
        // getNextStartedActivity sees only the main screen.
        shadow.getNextStartedActivity();
        return started;
    }

    private void signIn(int button, Class<? extends Activity> standIn, int requestCode, Intent extras) {
        ShadowActivity.IntentForResult started = click(button);
        assertEquals(standIn.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // The copy keeps the component and adds the profile extras, which the built activity
        // receives as its launch intent; create alone is enough for it to set its result.
        Intent launch = new Intent(started.intent).putExtras(extras);
        Activity login = Robolectric.buildActivity(standIn, launch).create().get();
        // receiveResult matches the original intent to its request code and delivers the result to
        // the sign-in screen.
        shadow.receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    private void assertMainScreenWithUser(long utype, String username, String name, String email, String image)
            throws Exception {
        // Sign-in finishes after a backend round trip, so this polls with peek, which leaves the
        // start for the next line to consume.
        Backend.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(MainTVActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        JsonObject user = SessionPrefs.instance.getUser();
        assertEquals(utype, user.getLong("utype"));
        assertEquals(username, user.getString("username"));
        assertEquals(name, user.getString("name"));
        assertEquals(email, user.getString("email"));
        assertEquals(image, user.getString("image"));
        assertTrue(SessionPrefs.instance.isLoggedIn());
    }

    /**
     * Idles first so a just-posted dialog is attached, then returns the first BottombarDialog with
     * a view, or null when none is shown.
     */
    private String shownMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottombarDialog && f.getView() != null) {
                return ((TextView) f.getView().findViewById(R.id.messagetxt)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void facebookLoginSignsInAsUtype0AndOpensMainScreen() throws Exception {
        // a progress dialog that an earlier attempt left showing goes when the next one shows
        AppHelper.helper.showProgressDialog(activity);
        // The earlier dialog is captured so the test can see the new attempt's progress dialog
        // replace it, and the current one is hidden once the main screen starts.
        AlertDialog earlier = AppHelper.progressDialog;
        // Facebook starts its activity with request code 0xface; the extras are the profile fields
        // handed to it.
        signIn(R.id.fbloginbn, FacebookActivity.class, 0xface, new Intent().putExtra("id", "fb-1001")
                .putExtra("name", "Fa Cebook").putExtra("email", "fa@example.com")
                .putExtra("picture", "http://127.0.0.1:18080/thumbs/fa.jpg"));
        assertTrue(AppHelper.progressDialog.isShowing());
        assertFalse(earlier.isShowing());
        assertMainScreenWithUser(0, "fb-1001", "Fa Cebook", "fa@example.com", "http://127.0.0.1:18080/thumbs/fa.jpg");
        assertFalse(AppHelper.progressDialog.isShowing());
    }

    @Test
    public void facebookProfileWithoutEmailOrPictureStillSignsIn() throws Exception {
        signIn(R.id.fbloginbn, FacebookActivity.class, 0xface, new Intent().putExtra("id", "fb-1002")
                .putExtra("name", "No Mail").putExtra("email", "").putExtra("picture", ""));
        // Empty email and picture are stored as empty strings and do not block sign-in.
        assertMainScreenWithUser(0, "fb-1002", "No Mail", "", "");
    }

    @Test
    public void googleSignInUsesRequest101AndSignsInAsUtype1() throws Exception {
        // Google uses request code 101 and its own extra names, and the saved user has utype 1.
        signIn(R.id.ggloginbn, SignInActivity.class, 101, new Intent().putExtra("id", "g-2001")
                .putExtra("displayName", "Goo Gle").putExtra("email", "goo@example.com")
                .putExtra("photoUrl", "http://127.0.0.1:18080/thumbs/goo.jpg"));
        assertMainScreenWithUser(1, "g-2001", "Goo Gle", "goo@example.com", "http://127.0.0.1:18080/thumbs/goo.jpg");
    }

    @Test
    public void failedSignInsShowTheirAlerts() {
        // A cancelled result with no data intent brings the Google failure alert.
        shadow.receiveResult(click(R.id.ggloginbn).intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.alert_signin_google_fail), shownMessage());
        // the alert outlives the screen being re-created, as on a configuration change
        activity = controller.recreate().get();
        assertEquals(activity.getString(R.string.alert_signin_google_fail), shownMessage());
        shadow = shadowOf(activity);

        shadow.receiveResult(click(R.id.fbloginbn).intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.alert_signin_facebook_fail), shownMessage());

        // The callback is called directly with a 403 reply: its message is shown as is, no screen
        // starts and no user is saved.
        new FacebookLoginCallback(activity).onSuccess(ApiClient.ApiAction.USER_AUTHEN,
                new JsonObject("{\"code\":403,\"message\":\"This device is blocked\",\"data\":{}}"));
        assertEquals("This device is blocked", shownMessage());
        assertNull(shadow.peekNextStartedActivity());
        assertFalse(SessionPrefs.instance.isLoggedIn());
    }

    @Test
    public void usernameButtonOpensUserPasswordScreen() {
        activity.findViewById(R.id.usloginbn).performClick();
        assertEquals(UserPasswordTVActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
