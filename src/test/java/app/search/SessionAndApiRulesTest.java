/*
 * Exercises session storage and the API client against a local test backend under Robolectric. One
 * test drives the login-status handler through codes 200, 403 and 300 and the dialogs they open.
 * One checks that a saved user is written encoded to shared preferences and is read back by a new
 * SessionPrefs. One sends a sign-in and two searches through ApiClient, then polls a Reply until a
 * callback has fired. All three use the shared singleton instances, so each test saves the user or
 * search settings it needs before acting.
 */
package app.search;

import static com.rennomex.kw.app.Screens.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import com.android.volley.VolleyError;
import com.rennomex.kw.app.AuthenTVActivity;
import com.rennomex.kw.app.Backend;
import com.rennomex.kw.app.UserPasswordTVActivity;
import com.rennomex.kw.app.ez.R;
import com.rennomex.kw.core.Core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.PurchaseCodeFragment;
import json.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class SessionAndApiRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The backend must be running before any request or activity start; the fixed ANDROID_ID
        // gives each test the same device id.
        Backend.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    @Test
    public void code300LogsOutAndCode403AsksForAPurchaseCode() throws Exception {
        SessionPrefs.instance.saveUser(new JsonObject("{\"uid\":91,\"username\":\"session\"}"));
        UserPasswordTVActivity host = Robolectric.buildActivity(UserPasswordTVActivity.class).setup().get();
        // A 200 is expected to be left alone: the call returns false and opens nothing.
        assertFalse(AppHelper.helper.handleLoginStatus(host, 200));

        assertTrue(AppHelper.helper.handleLoginStatus(host, 403));
        // Pressing OK on the expired-user alert is what brings up the purchase-code fragment, and
        // the session is still logged in afterwards.
        dialog(host, host.getString(R.string.alert_user_expired)).requireView().findViewById(R.id.okbn).performClick();
        Backend.waitFor(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PurchaseCodeFragment));
        assertTrue(SessionPrefs.instance.isLoggedIn());

        assertTrue(AppHelper.helper.handleLoginStatus(host, 300));
        // For 300, OK on the invalid-session alert leads to the sign-in screen. A freshly built
        // SessionPrefs, which reads storage rather than the singleton, must then find no login.
        dialog(host, host.getString(R.string.alert_invalid_session)).requireView().findViewById(R.id.okbn).performClick();
        assertEquals(AuthenTVActivity.class.getName(), nextActivityName());
        assertFalse(new SessionPrefs(app).isLoggedIn());
    }

    @Test
    public void storedPrefsAreEncodedAndReadBackByTheNextStart() {
        assertEquals("", Core.instance.decode(""));
        assertFalse(new SessionPrefs(app).isLoggedIn());
        // The name mixes non-ASCII text with braces and escaped quotes, so the round trip covers
        // characters that are special in JSON.
        SessionPrefs.instance.saveUser(new JsonObject("{\"uid\":92,\"username\":\"prefs\",\"name\":\"สมชาย {\\\"x\\\"}\"}"));
        // The record is stored in the "PREF" file under the uid as key; it must exist and must not
        // show the username as plain text.
        String raw = app.getSharedPreferences("PREF", 0).getString("92", "");
        assertFalse(raw.isEmpty() || raw.contains("prefs"));
        SessionPrefs next = new SessionPrefs(app);
        assertTrue(next.isLoggedIn());
        assertEquals("สมชาย {\"x\"}", next.getUser().getString("name"));
    }

    /**
     * Keeps whichever callback arrives; the waits poll until json or error is set, and the test
     * then asserts which one it was.
     */
    static final class Reply implements ApiClient.ResponseCallback {
        JsonObject json;
        VolleyError error;

        @Override
        public void onSuccess(ApiClient.ApiAction action, JsonObject json) {
            this.json = json;
        }

        @Override
        public void onFailure(ApiClient.ApiAction action, String message, VolleyError error) {
            this.error = error;
        }
    }

    @Test
    public void literalUrlsReachTheConfiguredBackendWithTheirQueryAndCloseTheProgressDialog() throws Exception {
        UserPasswordTVActivity host = Robolectric.buildActivity(UserPasswordTVActivity.class).setup().get();
        Reply signin = new Reply();
        JsonObject body = new JsonObject().put("username", "nobody").put("password", Core.instance.encodePassword("x"));
        AppHelper.helper.showProgressDialog(host);
        // The full literal URL is expected to reach the configured backend, which answers code 401
        // for this unknown user. The progress dialog opened just before must be closed by the time
        // the reply lands.
        ApiClient.instance.postJson(ApiClient.ApiAction.USER_SIGNIN, "https://backend.example/api/user/signin", body, signin, host);
        Backend.waitFor(() -> signin.json != null || signin.error != null);
        assertEquals(401, signin.json.getInt("code"));
        assertFalse(AppHelper.progressDialog.isShowing());

        SessionPrefs.instance.saveYoutubeSearch(new JsonObject("{\"apikeys\":[\"test-key-2\"],\"timestamp\":1}"));
        Reply found = new Reply();
        ApiClient.instance.searchYoutube("blue MOON", found);
        Backend.waitFor(() -> found.json != null || found.error != null);
        assertEquals(1, found.json.getJSONArray("items").length());
        assertEquals("Blue Moon Night karaoke", found.json.getJSONArray("items").getJSONObject(0).getJSONObject("snippet").getString("title"));

        // A key the backend does not know must end in onFailure with an error rather than a JSON
        // reply.
        SessionPrefs.instance.saveYoutubeSearch(new JsonObject("{\"apikeys\":[\"unknown-key\"],\"timestamp\":1}"));
        Reply refused = new Reply();
        ApiClient.instance.searchYoutube("blue", refused);
        Backend.waitFor(() -> refused.json != null || refused.error != null);
        assertNotNull(refused.error);
    }
}
