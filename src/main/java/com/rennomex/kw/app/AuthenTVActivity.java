/*
 * Sign-in screen offering Facebook, Google and a third login button, plus a language spinner.
 * onCreate applies the locale and wires the spinner to restart the screen in a newly chosen
 * language. It also registers a Facebook login callback, builds a Google sign-in client and hands
 * the buttons to click listeners. Both external sign-ins report back through onActivityResult:
 * Google results are read here and passed to authenticateUser, which posts the identity to the
 * backend, while other request codes go to the Facebook callback registry.
 */
package com.rennomex.kw.app;

import app.tv.MultiClickListener;
import app.tv.FacebookLoginCallback;
import app.tv.ActivityClickListener;
import app.tv.DialogClickListener;
import app.profile.FacebookProfileCallback;
import app.search.ApiClient;
import app.search.AppHelper;
import app.search.SessionPrefs;
import app.songs.StringSpinnerAdapter;
import app.ui.BottombarDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.rennomex.kw.app.ez.R;
import com.rennomex.kw.core.Core;

import com.facebook.internal.CallbackManagerImpl;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Objects;

import com.facebook.login.LoginManagerCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import com.facebook.FacebookException;
import com.facebook.MeRequestCallback;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import json.JsonObject;

public final class AuthenTVActivity extends AppCompatActivity {
    /**
     * Provider type passed to authenticateUser for Google accounts; the subtraction there sends it
     * to the backend as utype 1.
     */
    private static final int GOOGLE_USER_TYPE = 2;
    /**
     * Request code that onActivityResult uses to recognize the Google sign-in result; any other
     * code is treated as a Facebook result.
     */
    private static final int GOOGLE_REQUEST_CODE = 0x65;

    /**
     * Holds the Facebook login callback registered in onCreate; onActivityResult looks up
     * callbacks here by request code.
     */
    public CallbackManagerImpl callbackManager;
    /**
     * Built in onCreate with profile and email scopes plus the account id.
     */
    public GoogleSignInClient googleSignInClient;
    /**
     * Maps view ids to views already found, filled lazily by findCachedViewById.
     */
    public LinkedHashMap<Integer, View> viewCache;

    public AuthenTVActivity() {
        super();
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppHelper.Helper appHelper = AppHelper.helper;
        // Called before setContentView, so any locale it sets is in place when the layout's
        // strings are inflated.
        appHelper.applyLocale(this);

        setContentView(R.layout.activity_authentv);

        Button usLoginBn = (Button) this.findCachedViewById(R.id.usloginbn);
        int iconRes = R.mipmap.ic_signin_ez;
        usLoginBn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);

        Spinner langSpn = (Spinner) this.findCachedViewById(R.id.langsp);
        String[] langArray = this.getResources().getStringArray(R.array.language);
        StringSpinnerAdapter langAdapter = new StringSpinnerAdapter(this, langArray);
        langSpn.setAdapter(langAdapter);

        // The initial position comes from AppHelper and is set before the listener below is
        // attached.
        int langPos = appHelper.getThaiFlag();
        langSpn.setSelection(langPos);

        AdapterView.OnItemSelectedListener langListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String language;
                SessionPrefs prefs = SessionPrefs.instance;
                Objects.requireNonNull(prefs);
                boolean isLoggedIn = prefs.isLoggedIn();
                if (!isLoggedIn) {
                    language = prefs.getLanguage();
                } else {
                    language = prefs.getUserLanguage();
                }

                // spinner index of the current language: 1 for Thai, 0 otherwise
                int currentLangFlag = !Objects.equals(language, "en") && Objects.equals(language, "th") ? 1 : 0;

                // Restart only when the pick differs from the language in effect, so the spinner
                // reporting its current item does not loop. Example: stored "en" gives 0, and
                // picking 1 saves "th" and relaunches.
                if (position != currentLangFlag) {
                    SessionPrefs prefs2 = SessionPrefs.instance;
                    Objects.requireNonNull(prefs2);
                    String newLang = "en";
                    if (position != 0) {
                        newLang = "th";
                    }
                    prefs2.saveLanguage(newLang);
                    // A fresh instance is started and this one finished, so the whole screen is
                    // rebuilt under the new language.
                    Intent intent = new Intent(AuthenTVActivity.this, AuthenTVActivity.class);
                    AuthenTVActivity.this.startActivity(intent);
                    AuthenTVActivity.this.finish();
                }
            }
        };
        langSpn.setOnItemSelectedListener(langListener);

        // The registry must exist before any login result arrives, since the Facebook branch of
        // onActivityResult requires it to be non-null.
        CallbackManagerImpl manager = new CallbackManagerImpl();
        this.callbackManager = manager;

        LoginManager loginManager = LoginManager.getInstance();
        CallbackManagerImpl registry = this.callbackManager;
        FacebookCallback facebookCallback = new FacebookCallback() {
            @Override
            public final void onSuccess(Object result) {
                LoginResult loginResult = (LoginResult) result;
                AuthenTVActivity activity = AuthenTVActivity.this;
                // Shows progress while the profile request runs; FacebookProfileCallback receives
                // the response.
                AppHelper.helper.showProgressDialog(activity);
                AccessToken accessToken = loginResult.accessToken;
                FacebookProfileCallback profileCallback = new FacebookProfileCallback(activity);
                MeRequestCallback requestCallback = new MeRequestCallback(profileCallback);
                GraphRequest meRequest = new GraphRequest(accessToken, "me", null, null, requestCallback);
                Bundle parameters = new Bundle();
                // Asks the Graph me endpoint for id, name, email and a large picture in one call.
                parameters.putString("fields", "id, name, email, picture.type(large)");
                meRequest.parameters = parameters;
                // Runs asynchronously, so onSuccess returns before the profile arrives.
                meRequest.executeAsync();
            }

            @Override
            public final void onCancel() {
                // A cancelled login is only logged; no dialog is shown.
                System.out.println("Authen: facebook onCancel");
            }

            @Override
            public final void onError(FacebookException error) {
                String message = "Authen: facebook onError >> " + error;
                System.out.println(message);
            }
        };
        if (!(registry instanceof CallbackManagerImpl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        // request code under which the login callback is registered
        int loginRequestCode = util.SdkHelpers.toRequestCode(1);
        // Wraps LoginManager and the callback, so results under loginRequestCode reach
        // facebookCallback when onActivityResult dispatches them.
        LoginManagerCallback loginCallback = new LoginManagerCallback(loginManager, facebookCallback);
        registry.callbacks.put(loginRequestCode, loginCallback);

        GoogleSignInOptions defaultOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(defaultOptions);
        // Profile and email scopes are added on top of the default sign-in options. requestId()
        // asks for the account id, which onActivityResult needs before authenticating.
        optionsBuilder.scopes.add(GoogleSignInOptions.SCOPE_PROFILE);
        optionsBuilder.scopes.add(GoogleSignInOptions.SCOPE_EMAIL);
        optionsBuilder.requestId();
        GoogleSignInOptions signInOptions = optionsBuilder.build();
        this.googleSignInClient = new GoogleSignInClient(this, signInOptions);

        Button fbLoginBn = (Button) this.findCachedViewById(R.id.fbloginbn);
        fbLoginBn.setOnClickListener(new MultiClickListener(this, 0));

        Button googleLoginBn = (Button) this.findCachedViewById(R.id.ggloginbn);
        googleLoginBn.setOnClickListener(new ActivityClickListener(this, 0));

        Button userLoginBn = (Button) this.findCachedViewById(R.id.usloginbn);
        userLoginBn.setOnClickListener(new DialogClickListener(this, 0));
    }

    /**
     * Returns the cached view for id; otherwise it calls findViewById and caches a non-null
     * result. A missing view returns null and is not cached, so a later call looks it up again.
     */
    public final View findCachedViewById(int id) {
        View cachedView = this.viewCache.get(id);
        if (cachedView == null) {
            View foundView = this.findViewById(id);
            if (foundView != null) {
                this.viewCache.put(id, foundView);
            } else {
                return null;
            }
            return foundView;
        }
        return cachedView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first, so the framework and any fragments also see the result.
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("Activity for result");

        String failMessage = "Facebook login is fail";
        // The Google request code is handled here; every other code goes to the Facebook branch
        // below.
        if (requestCode == GOOGLE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // getResult throws ApiException when sign-in failed, and the catch turns that
                    // into an error dialog.
                    GoogleSignInAccount account = (GoogleSignInAccount) GoogleSignIn.getSignedInAccountFromIntent(data)
                            .getResult(ApiException.class);
                    if (account != null) {
                        String id = account.id;
                        // A missing account or id blocks authentication and falls through to the
                        // internal-error dialog. A missing name, email or photo only becomes an
                        // empty string.
                        if (id != null) {
                            String displayName = account.displayName;
                            if (displayName == null) {
                                displayName = "";
                            }

                            String email = account.email;
                            if (email == null) {
                                email = "";
                            }

                            Uri photoUrl = account.photoUrl;
                            String profilePic = null;
                            if (photoUrl != null) {
                                profilePic = photoUrl.toString();
                            }
                            if (profilePic == null) {
                                profilePic = "";
                            }

                            // Example: a Google account with an id, a name and no photo is sent
                            // with userType 2 and profilePic "", and the return skips the error
                            // dialog below.
                            this.authenticateUser(id, GOOGLE_USER_TYPE, displayName, email, profilePic);
                            return;
                        }
                    }

                    failMessage = this.getString(R.string.alert_internal_error);
                    BottombarDialog dialog = new BottombarDialog(failMessage);
                    FragmentManager fm = this.getSupportFragmentManager();
                    dialog.show(fm);
                    System.out.println("Authen: google onError >> Account is null");
                } catch (ApiException gsEx) {
                    String message = gsEx.getMessage();
                    // Falls back to the generic internal-error text when the exception has no
                    // message.
                    if (message == null) {
                        message = this.getString(R.string.alert_internal_error);
                    }

                    BottombarDialog dialog = new BottombarDialog(message);
                    FragmentManager fm = this.getSupportFragmentManager();
                    dialog.show(fm);
                    System.out.println("Authen: google onError >> " + gsEx);
                    return;
                }
            } else {
                // Any non-OK result, including the user backing out, shows the Google sign-in
                // failure dialog.
                String errorMsg = this.getString(R.string.alert_signin_google_fail);
                BottombarDialog dialog = new BottombarDialog(errorMsg);
                FragmentManager fm = this.getSupportFragmentManager();
                dialog.show(fm);
                System.out.println("Google login is fail");
            }
        } else {
            // Only an OK result is dispatched to a registered callback; anything else shows the
            // Facebook failure dialog.
            if (resultCode == Activity.RESULT_OK) {
                CallbackManagerImpl callbackRegistry = this.callbackManager;
                Objects.requireNonNull(callbackRegistry);
                // Callbacks registered on this instance, such as the login callback from onCreate,
                // are tried first.
                CallbackManagerImpl.Callback callback = callbackRegistry.callbacks.get(requestCode);

                if (callback != null) {
                    callback.onActivityResult(resultCode, data);
                    return;
                }

                // The static registry is consulted next, under its lock. If neither registry has
                // the code, the result is dropped.
                synchronized (CallbackManagerImpl.staticCallbacksLock) {
                    callback = CallbackManagerImpl.staticCallbacks.get(requestCode);
                }
                if (callback != null) {
                    callback.onActivityResult(resultCode, data);
                }
                return;
            }

            String errorMsg = this.getString(R.string.alert_signin_facebook_fail);
            BottombarDialog dialog = new BottombarDialog(errorMsg);
            FragmentManager fm = this.getSupportFragmentManager();
            dialog.show(fm);
            System.out.println(failMessage);
        }
    }

    /**
     * Sends a sign-in identity to the backend auth endpoint, together with the device id and a
     * fixed agent value. It is passed to postJson with a FacebookLoginCallback bound to this
     * activity.
     */
    public final void authenticateUser(String id, int userType, String name, String email,
                                       String profilePic) {
        ApiClient client = ApiClient.instance;
        Objects.requireNonNull(client);

        // zero stands for a missing user type
        if (userType == 0) {
            throw null;
        }

        // Worked example: GOOGLE_USER_TYPE 2 is sent as utype 1.
        int intUserType = userType - 1;
        FacebookLoginCallback loginCallback = new FacebookLoginCallback(this);

        JsonObject json = new JsonObject();

        json.put("username", id);

        Core core = Core.instance;
        // The device id is derived from the ApiClient's context, which must be set or
        // requireNonNull throws.
        Context context = client.context;
        Objects.requireNonNull(context);
        String deviceId = core.getDeviceId(context);
        json.put("did", deviceId);

        json.put("utype", intUserType);
        json.put("name", name);
        json.put("email", email);
        json.put("image", profilePic);
        json.put("agent", "EZ");

        ApiClient.ApiAction action = ApiClient.ApiAction.USER_AUTHEN;
        String url = "https://backend.example/api/user/auth";
        // postJson receives the USER_AUTHEN action, the JSON body, the callback and this activity.
        client.postJson(action, url, json, loginCallback, this);
    }
}
