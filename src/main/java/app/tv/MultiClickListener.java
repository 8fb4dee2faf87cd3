/*
 * Dispatches a view click to one of three actions chosen by the kind given at construction,
 * casting the stored target to the type that action needs. Kind 0 builds a Facebook
 * read-permission login request, logs its start when app-event logging is on, registers the login
 * manager's static result callback and launches FacebookActivity for a result from the sign-in
 * activity. Kind 1 reads the purchase code typed in the fragment's field and, when it is not
 * empty, posts it to the top-up endpoint with a PurchaseResultHandler. Any other kind calls
 * navigateUp on a directory adapter.
 */
package app.tv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookActivity;
import com.rennomex.kw.app.AuthenTVActivity;
import com.rennomex.kw.app.ez.R;

import app.search.ApiClient;
import app.ui.PurchaseCodeFragment;
import app.ui.PurchaseResultHandler;
import filechooser.FileChooserDialog;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import kotlin.jvm.internal.Intrinsics;
import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.UserSettingsManager;
import com.facebook.appevents.InternalAppEventsLogger;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.Validate;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.StaticLoginManagerCallback;
import json.JsonException;
import json.JsonObject;

/**
 * One listener class serves three click targets. The int given to the constructor picks the
 * branch: 0 expects an AuthenTVActivity in target, 1 a PurchaseCodeFragment, and any other value a
 * FileChooserDialog.DirectoryAdapter. A mismatched pair fails with ClassCastException only when the view
 * is clicked.
 */
public final class MultiClickListener implements View.OnClickListener {
    /**
     * Branch selector fixed at construction; onClick switches on it and never changes it.
     */
    public final int kind;
    /**
     * Receiver of the click action, stored untyped and cast in onClick to the class its kind
     * expects.
     */
    public final Object target;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Shared flag: in the login branch it records that FacebookActivity was started, and in
        // the purchase branch that the code field was not empty.
        boolean z = false;
        switch (this.kind) {
            case 0: {
                // Starts the Facebook login flow with read permissions.
                ComponentActivity activity = (AuthenTVActivity) this.target;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                LoginManager loginManager = LoginManager.getInstance();
                // Only read permissions are requested; the list is checked next and then frozen
                // into a set for the request.
                Collection permissions = java.util.Arrays.asList(new String[]{"public_profile", "email"});
                Objects.requireNonNull(loginManager);
                // Any permission flagged by LoginManager.isPublishPermission throws here, before a request is built,
                // logged or given a callback.
                for (String next : (Collection<String>) permissions) {
                    if (LoginManager.isPublishPermission(next)) {
                        String message = String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization",
                                next);
                        throw new FacebookException(message);
                    }
                }
                // Copying into a HashSet drops any duplicate permission, and the request receives
                // an unmodifiable view of that copy.
                Set unmodifiableSet = Collections.unmodifiableSet(new HashSet<>(permissions));
                // Validate.sdkInitialized throws if the Facebook SDK has not been initialized, so
                // applicationId is only read after setup.
                Validate.sdkInitialized();
                String applicationId = FacebookSdk.applicationId;
                // A fresh random authId is made on each click and is used both for the request and
                // for the logged start event.
                String authId = UUID.randomUUID().toString();
                LoginClient.Request loginRequest = new LoginClient.Request(unmodifiableSet, applicationId, authId);
                // isRerequest is true when a current access token is still active, and that value
                // is also logged below as isReauthorize.
                loginRequest.isRerequest = AccessToken.isCurrentAccessTokenActive();
                loginRequest.messengerPageId = null;
                loginRequest.resetMessengerState = false;
                loginRequest.isFamilyLogin = false;
                loginRequest.shouldSkipAccountDeduplication = false;
                LoginLogger loginLogger = LoginManager.LoginLoggerHolder.getLogger(activity);
                if (loginLogger != null) {
                    // loginRequest.isFamilyLogin was set to false just above, so this always picks
                    // "fb_mobile_login_start".
                    String eventName = loginRequest.isFamilyLogin ? "foa_mobile_login_start" : "fb_mobile_login_start";
                    // A logger already flagged as crashing is skipped, and any Throwable raised
                    // while logging is handed to CrashShieldHandler instead of leaving onClick, so
                    // logging trouble does not stop the login.
                    if (!CrashShieldHandler.isObjectCrashing(loginLogger)) {
                        try {
                            Bundle extras = LoginLogger.newAuthorizationLoggingBundle(loginRequest.authId);
                            // A JsonException while building the extras only drops the 6_extras
                            // entry; the start event is still logged without it.
                            try {
                                JsonObject loggerParams = new JsonObject();
                                loggerParams.put("login_behavior", "NATIVE_WITH_FALLBACK");
                                loggerParams.put("request_code", util.SdkHelpers.toRequestCode(1));
                                loggerParams.put("permissions", TextUtils.join(",", loginRequest.permissions));
                                loggerParams.put("default_audience", loginRequest.defaultAudience.toString());
                                loggerParams.put("isReauthorize", loginRequest.isRerequest);
                                String facebookVersion = loginLogger.facebookVersion;
                                if (facebookVersion != null) {
                                    loggerParams.put("facebookVersion", facebookVersion);
                                }
                                int targetApp = loginRequest.loginTargetApp;
                                // target_app is written only for a non-zero target; zero leaves
                                // the key out.
                                if (targetApp != 0) {
                                    loggerParams.put("target_app", util.Helpers.loginTargetAppValue(targetApp));
                                }
                                extras.putString("6_extras", loggerParams.toString());
                            } catch (JsonException unused) {
                            }
                            InternalAppEventsLogger appEventsLogger = loginLogger.logger;
                            Objects.requireNonNull(appEventsLogger);
                            // The start event is sent only when automatic app-event logging is
                            // enabled in the user settings.
                            if (UserSettingsManager.getAutoLogAppEventsEnabled()) {
                                appEventsLogger.loggerImpl.logEventImplicitly(eventName, extras);
                            }
                        } catch (Throwable th) {
                            CrashShieldHandler.handleThrowable(th, loginLogger);
                        }
                    }
                }
                // The request code from toRequestCode(1) is the same value used for the logged
                // request_code and for startActivityForResult below, so the registered callback
                // and the launch share one key.
                int requestCode = util.SdkHelpers.toRequestCode(1);
                StaticLoginManagerCallback loginCallback = new StaticLoginManagerCallback(loginManager);
                // Both the class lock and staticCallbacksLock are held while the shared static
                // callback map is checked and updated.
                synchronized (CallbackManagerImpl.class) {
                    synchronized (CallbackManagerImpl.staticCallbacksLock) {
                        HashMap registeredCallbacks = CallbackManagerImpl.staticCallbacks;
                        // An existing callback for this request code is kept, so repeated clicks
                        // add the login manager's callback at most once.
                        if (!registeredCallbacks.containsKey(requestCode)) {
                            registeredCallbacks.put(requestCode, loginCallback);
                        }
                    }
                }
                Intent intent = new Intent();
                Validate.sdkInitialized();
                intent.setClass(FacebookSdk.applicationContext, FacebookActivity.class);
                // The intent action comes from the request's login behavior, and the request
                // travels as a parcelable inside a bundle under the LoginFragment request key.
                intent.setAction(util.SdkHelpers.loginBehaviorName(loginRequest.loginBehavior));
                Bundle extras2 = new Bundle();
                extras2.putParcelable("request", loginRequest);
                intent.putExtra("com.facebook.LoginFragment:Request", extras2);
                Validate.sdkInitialized();
                // resolveActivity returns null when no activity matches the intent, for example
                // when FacebookActivity is not declared in the manifest; no launch is then tried
                // and z stays false.
                if (FacebookSdk.applicationContext.getPackageManager().resolveActivity(intent, 0) != null) {
                    try {
                        // The clicked activity launches the intent, so the result returns to it
                        // with this request code; an ActivityNotFoundException leaves z false and
                        // leads to the failure path below.
                        activity.startActivityForResult(intent, util.SdkHelpers.toRequestCode(1));
                        z = true;
                    } catch (ActivityNotFoundException unused2) {
                    }
                }
                // The login manager is told of the failure through logCompleteLogin with 3 before the exception
                // is thrown, so the exception leaves onClick.
                if (!z) {
                    FacebookException facebookException = new FacebookException("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
                    loginManager.logCompleteLogin(activity, 3, null, facebookException, false, loginRequest);
                    throw facebookException;
                }
                return;
            }
            case 1: {
                PurchaseCodeFragment fragment = (PurchaseCodeFragment) this.target;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Cached lookup of the purchase code field.
                LinkedHashMap viewCache = fragment.viewCache;
                View purchaseView = null;
                // On a miss, the field is looked up under the root view. A found view is cached,
                // and only non-null views are stored.
                View cachedView = (View) viewCache.get(R.id.purchaseet);
                if (cachedView == null) {
                    View rootView = fragment.getView();
                    if (rootView != null) {
                        cachedView = rootView.findViewById(R.id.purchaseet);
                        if (cachedView != null) {
                            viewCache.put(R.id.purchaseet, cachedView);
                            purchaseView = cachedView;
                        }
                    }
                } else {
                    purchaseView = cachedView;
                }
                // The text is used untrimmed, so a code made only of spaces counts as filled and
                // is sent.
                String code = ((EditText) purchaseView).getText().toString();
                if (code.length() > 0) {
                    z = true;
                }
                // An empty field does nothing: no request is sent and no message is shown.
                if (z) {
                    ApiClient apiClient = ApiClient.instance;
                    Intrinsics.checkNotNull(apiClient);
                    // The handler receives the fragment and the code for the top-up reply;
                    // requireActivity throws IllegalStateException if the fragment is not
                    // attached, before any request is posted.
                    PurchaseResultHandler callback = new PurchaseResultHandler(fragment, code);
                    FragmentActivity activity = fragment.requireActivity();
                    JsonObject params = new JsonObject();
                    params.put("code", code);
                    apiClient.postJson(ApiClient.ApiAction.USER_TOPUP, "https://backend.example/api/user/topup", params, callback, activity);
                }
                return;
            }
            default: {
                // Any kind other than 0 or 1, for example 2, lands here and calls navigateUp on
                // the directory adapter.
                FileChooserDialog.DirectoryAdapter adapter = (FileChooserDialog.DirectoryAdapter) this.target;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                adapter.navigateUp();
                return;
            }
        }
    }

    /**
     * The kind must match the class of target as the class comment lists; nothing is checked here,
     * so a mismatch only shows up on click.
     */
    public MultiClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
