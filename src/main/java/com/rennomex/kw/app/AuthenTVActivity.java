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

import d2.d_2;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Objects;

import m2.u_2;
import m2.x_2;
import m2.z_2;

import p1.i_2;
import p1.y;

public final class AuthenTVActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    private static final int DEFAULT_USER_TYPE = 2;
    private static final int GOOGLE_REQUEST_CODE = 0x65;

    public d_2 callbackManager;
    public z4.a_2 googleSignInClient;
    public LinkedHashMap<Integer, View> viewCache;

    public AuthenTVActivity() {
        super();
        viewCache = new LinkedHashMap<>();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppHelper.Helper appHelper = AppHelper.helper;
        appHelper.applyLocale(this);

        setContentView(R.layout.activity_authentv);

        Button usLoginBn = (Button) this.findViewCached(R.id.usloginbn);
        int iconRes = R.mipmap.ic_signin_ez;
        usLoginBn.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);

        Spinner langSpn = (Spinner) this.findViewCached(R.id.langsp);
        String[] langArray = this.getResources().getStringArray(R.array.language);
        StringSpinnerAdapter langAdapter = new StringSpinnerAdapter(this, langArray);
        langSpn.setAdapter(langAdapter);

        int langPos = appHelper.getThaiFlag();
        Spinner langSpn2 = (Spinner) this.findViewCached(R.id.langsp);
        langSpn2.setSelection(langPos);

        Spinner langSpnListener = (Spinner) this.findViewCached(R.id.langsp);
        AdapterView.OnItemSelectedListener langListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String usageLang;
                SessionPrefs prefs = SessionPrefs.instance;
                Objects.requireNonNull(prefs);
                boolean isLoggedIn = prefs.isLoggedIn();
                if (!isLoggedIn) {
                    usageLang = prefs.getLanguage2();
                } else {
                    usageLang = prefs.getUsageLanguage();
                }

                // spinner index of the current language: 1 for Thai, 0 otherwise
                int currentLangFlag = !Objects.equals(usageLang, "en") && Objects.equals(usageLang, "th") ? 1 : 0;

                if (position != currentLangFlag) {
                    SessionPrefs prefs2 = SessionPrefs.instance;
                    Objects.requireNonNull(prefs2);
                    String newLang = "en";
                    if (position != 0) {
                        newLang = "th";
                    }
                    prefs2.saveLanguage(newLang);
                    Intent intent = new Intent(AuthenTVActivity.this, AuthenTVActivity.class);
                    AuthenTVActivity.this.startActivity(intent);
                    AuthenTVActivity.this.finish();
                }
            }
        };
        langSpnListener.setOnItemSelectedListener(langListener);

        d_2 manager = new d_2();
        this.callbackManager = manager;

        x_2 loginManager = x_2.a();
        d_2 registry = this.callbackManager;
        p1.g_2 facebookCallback = new p1.g_2() {
            @Override
            public final void b(Object result) {
                z_2 loginResult = (z_2) result;
                AuthenTVActivity activity = AuthenTVActivity.this;
                AppHelper.helper.showProgressDialog(activity);
                p1.a_2 accessToken = loginResult.a;
                FacebookProfileCallback profileCallback = new FacebookProfileCallback(activity);
                y requestCallback = new y(profileCallback);
                p1.x_2 meRequest = new p1.x_2(accessToken, "me", null, null, requestCallback, 32);
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, name, email, picture.type(large)");
                meRequest.d = parameters;
                meRequest.d();
            }

            @Override
            public final void a() {
                System.out.println("Authen: facebook onCancel");
            }

            @Override
            public final void c(i_2 error) {
                String message = "Authen: facebook onError >> " + error;
                System.out.println(message);
            }
        };
        if (!(registry instanceof d_2)) {
            throw new i_2("Unexpected CallbackManager, please use the provided Factory.");
        }
        // request code under which the login callback is registered
        int loginRequestCode = android.support.v4.media.a_2.a(1);
        u_2 loginCallback = new u_2(loginManager, facebookCallback);
        registry.a.put(loginRequestCode, loginCallback);

        GoogleSignInOptions defaultOptions = GoogleSignInOptions.m;
        GoogleSignInOptions.a_2 optionsBuilder = new GoogleSignInOptions.a_2(defaultOptions);
        optionsBuilder.a.add(GoogleSignInOptions.o);
        optionsBuilder.a.add(GoogleSignInOptions.n);
        optionsBuilder.b();
        GoogleSignInOptions signInOptions = optionsBuilder.a();
        this.googleSignInClient = new z4.a_2(this, signInOptions);

        Button fbLoginBn = (Button) this.findViewCached(R.id.fbloginbn);
        fbLoginBn.setOnClickListener(new MultiClickListener(this, 0));

        Button googleLoginBn = (Button) this.findViewCached(R.id.ggloginbn);
        googleLoginBn.setOnClickListener(new ActivityClickListener(this, 0));

        Button olLoginBn = (Button) this.findViewCached(R.id.usloginbn);
        olLoginBn.setOnClickListener(new DialogClickListener(this, 0));
    }

    public final View findViewCached(int i) {
        View viewById = this.viewCache.get(i);
        if (viewById == null) {
            View findViewById = this.findViewById(i);
            if (findViewById != null) {
                this.viewCache.put(i, findViewById);
            } else {
                return null;
            }
            return findViewById;
        }
        return viewById;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String toString = "Activity for result";
        System.out.println(toString);

        String message2 = "Facebook login is fail";
        if (requestCode == GOOGLE_REQUEST_CODE) {
            if (resultCode == 0xFFFFFFFF) { // Activity.RESULT_OK
                try {
                    GoogleSignInAccount account = (GoogleSignInAccount) com.google.android.gms.auth.api.signin.a_2.a(data)
                            .l(c5.b_2.class);
                    if (account != null) {
                        String id = account.d;
                        if (id != null) {
                            String displayName = account.g;
                            if (displayName == null) {
                                displayName = "";
                            }

                            String email = account.f;
                            if (email == null) {
                                email = "";
                            }

                            Uri photoUrl = account.h;
                            String profilePic = null;
                            if (photoUrl != null) {
                                profilePic = photoUrl.toString();
                            }
                            if (profilePic == null) {
                                profilePic = "";
                            }

                            this.authenticateUser(id, DEFAULT_USER_TYPE, displayName, email, profilePic);
                            return;
                        }
                    }

                    message2 = this.getString(R.string.alert_internal_error);
                    BottombarDialog dialog = new BottombarDialog(message2);
                    FragmentManager fm = this.getSupportFragmentManager();
                    dialog.show(fm);
                    System.out.println("Authen: google onError >> Account is null");
                } catch (c5.b_2 gsEx) {
                    String message = gsEx.getMessage();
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
                String errorMsg = this.getString(R.string.alert_signin_google_fail);
                BottombarDialog dialog = new BottombarDialog(errorMsg);
                FragmentManager fm = this.getSupportFragmentManager();
                dialog.show(fm);
                System.out.println("Google login is fail");
            }
        } else {
            if (resultCode == 0xFFFFFFFF) {
                d_2 callbackRegistry = this.callbackManager;
                Objects.requireNonNull(callbackRegistry);
                d_2.a_2 callback = (d_2.a_2) callbackRegistry.a.get(requestCode);

                if (callback != null) {
                    callback.a(resultCode, data);
                    return;
                }

                synchronized (d_2.c) {
                    callback = (d_2.a_2) d_2.b.get(requestCode);
                }
                if (callback != null) {
                    callback.a(resultCode, data);
                }
                return;
            }

            String errorMsg = this.getString(R.string.alert_signin_facebook_fail);
            BottombarDialog dialog = new BottombarDialog(errorMsg);
            FragmentManager fm = this.getSupportFragmentManager();
            dialog.show(fm);
            System.out.println(message2);
        }
    }

    public final void authenticateUser(String id, int userType, String name, String email,
                                       String profilePic) {
        ApiClient client = ApiClient.instance;
        Objects.requireNonNull(client);

        // zero stands for a missing user type
        if (userType == 0) {
            throw null;
        }

        int intUserType = userType - 1;
        FacebookLoginCallback fbCallbackWrapper = new FacebookLoginCallback(this);

        json.JsonObject json = new json.JsonObject();

        json.put("username", id);

        Core core = Core.instance;
        Context context = client.context;
        Objects.requireNonNull(context);
        String devId = core.getDeviceId(context);
        json.put("did", devId);

        json.put("utype", intUserType);
        json.put("name", name);
        json.put("email", email);
        json.put("image", profilePic);
        json.put("agent", "EZ");

        ApiClient.ApiAction action = ApiClient.ApiAction.USER_AUTHEN;
        String url = "https://backend.example/api/user/auth";
        client.postJson(action, url, json, fbCallbackWrapper, this);
    }
}
