// Stand-in for the Facebook SDK's LoginClient; only its Request is used.
package m2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

public final class q_2 {
    private q_2() {
    }

    /** A login request. */
    public static final class d_2 implements Parcelable {
        public int c = 1;
        public Set<String> d;
        public String e = "friends";
        public String f;
        public String g;
        public boolean h;
        public String l;
        public boolean m;
        public int n = 1;
        public boolean o;
        public boolean p;

        public d_2(Set<String> permissions, String applicationId, String authId) {
            this.d = permissions;
            this.f = applicationId;
            this.g = authId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(f);
            dest.writeString(g);
        }
    }
}
