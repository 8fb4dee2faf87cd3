// Stand-in for the Facebook SDK's LoginClient; only its Request is used.
package com.facebook.login;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

public final class LoginClient {
    private LoginClient() {
    }

    /** A login request. */
    public static final class Request implements Parcelable {
        public int loginBehavior = 1;
        public Set<String> permissions;
        public String defaultAudience = "friends";
        public String applicationId;
        public String authId;
        public boolean isRerequest;
        public String messengerPageId;
        public boolean resetMessengerState;
        public int loginTargetApp = 1;
        public boolean isFamilyLogin;
        public boolean shouldSkipAccountDeduplication;

        public Request(Set<String> permissions, String applicationId, String authId) {
            this.permissions = permissions;
            this.applicationId = applicationId;
            this.authId = authId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the application and auth ids, unlike the SDK's Request, which parcels
            // all its fields.
            dest.writeString(applicationId);
            dest.writeString(authId);
        }
    }
}
