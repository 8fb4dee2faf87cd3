/*
 * Robolectric tests for the sign-in screen against the local backend: the language picker,
 * switching between the sign-in and sign-up panels, sign-up checks, and sign-in followed by a
 * later cold start. Each sign-up test uses a nanoTime-suffixed username so it is new on the
 * backend. Screens are opened with an intent captured from the previous screen to follow the app's
 * own restarts.
 */
package com.rennomex.kw.app;

import static com.rennomex.kw.app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.rennomex.kw.app.ez.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.search.SessionPrefs;

@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Every test here runs as the same Android ID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    /**
     * A null intent opens the screen as if freshly launched; passing a captured intent reopens it
     * as the app restarted it.
     */
    private static UserPasswordTVActivity open(Intent intent) {
        return Robolectric.buildActivity(UserPasswordTVActivity.class, intent).setup().get();
    }

    private static String language(android.app.Activity activity) {
        return activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    private static void pick(UserPasswordTVActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.langsp)).setSelection(position);
        // 200 ms of looper time lets the spinner's selection callback and the work it posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void languagePickerSavesAndReopensInThatLanguage() throws Exception {
        UserPasswordTVActivity screen = open(null);
        // Position 1 saves "th" and finishes the screen; the restarted screen and a new splash
        // both come up in Thai with the picker on 1.
        pick(screen, 1);
        assertEquals("th", SessionPrefs.instance.getLanguage());
        assertTrue(screen.isFinishing());
        UserPasswordTVActivity thai = open(nextActivity());
        assertEquals("th", language(thai));
        assertEquals(1, ((Spinner) thai.findViewById(R.id.langsp)).getSelectedItemPosition());
        assertEquals("th", language(Robolectric.buildActivity(SplashTVActivity.class).setup().get()));

        // Position 0 switches back to "en" the same way.
        pick(thai, 0);
        assertEquals("en", SessionPrefs.instance.getLanguage());
        assertEquals("en", language(open(nextActivity())));
    }

    @Test
    public void registerShowsSignUpPanelAndBackReturns() throws Exception {
        UserPasswordTVActivity screen = open(null);
        screen.findViewById(R.id.registerbn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rightlayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.leftlayout).getVisibility());
        // The first back returns from sign-up to sign-in; the second leaves for AuthenTVActivity
        // and finishes.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.leftlayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rightlayout).getVisibility());
        screen.onBackPressed();
        assertEquals(AuthenTVActivity.class.getName(), nextActivityName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Clicks register every time so it works from either panel; the email is derived from the
     * username.
     */
    private static void signUp(UserPasswordTVActivity screen, String user, String pass, String confirm) {
        screen.findViewById(R.id.registerbn).performClick();
        type(screen, R.id.emailsignupet, user + "@example.test");
        type(screen, R.id.unamesignupet, user);
        type(screen, R.id.passsignupet, pass);
        type(screen, R.id.cpasssignupet, confirm);
        screen.findViewById(R.id.signupbn).performClick();
    }

    @Test
    public void signUpChecksFieldsAndCreatesTheUserOnce() throws Exception {
        String user = "signup" + System.nanoTime();
        UserPasswordTVActivity screen = open(null);
        // Checks run in order: empty fields, then mismatched passwords, then the backend creates
        // the user.
        signUp(screen, user, "", "");
        dialog(screen, screen.getString(R.string.alert_full_fill));
        signUp(screen, user, "secret1", "secret2");
        dialog(screen, screen.getString(R.string.alert_password_notmatch));
        signUp(screen, user, "secret1", "secret1");
        // Success clears all four fields and returns to the sign-in panel.
        dialog(screen, screen.getString(R.string.alert_signup_success));
        for (int id : new int[]{R.id.emailsignupet, R.id.unamesignupet, R.id.passsignupet, R.id.cpasssignupet}) {
            assertEquals("", ((EditText) screen.findViewById(id)).getText().toString());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.leftlayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rightlayout).getVisibility());
        // The same username again is refused by the backend, whatever the password.
        signUp(screen, user, "other", "other");
        dialog(screen, "already taken");
    }

    @Test
    public void signInChecksThePasswordThenOpensMainAndTheNextStartToo() throws Exception {
        String user = "signin" + System.nanoTime();
        UserPasswordTVActivity screen = open(null);
        signUp(screen, user, "secret1", "secret1");
        dialog(screen, screen.getString(R.string.alert_signup_success));
        type(screen, R.id.usernameet, user);
        type(screen, R.id.passwordet, "wrong");
        screen.findViewById(R.id.signinbn).performClick();
        // A wrong password shows the backend's message and leaves nobody logged in.
        dialog(screen, "Wrong username or password");
        assertFalse(SessionPrefs.instance.isLoggedIn());
        type(screen, R.id.passwordet, "secret1");
        screen.findViewById(R.id.signinbn).performClick();
        assertEquals(MainTVActivity.class.getName(), nextActivityName());
        assertTrue(SessionPrefs.instance.isLoggedIn());
        assertEquals(user, SessionPrefs.instance.getUser().getString("username"));
        assertTrue(screen.isFinishing());

        // A new SessionPrefs reads only what was persisted, so the splash sees the login as it
        // would on a cold start.
        SessionPrefs.instance = new SessionPrefs(RuntimeEnvironment.getApplication());
        launchSplash();
        assertEquals(MainTVActivity.class.getName(), nextActivityName());
    }
}
