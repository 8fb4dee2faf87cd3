// Stand-in for Google's sign-in activity: it returns a signed-in account at once. The account
// (extras "id", "displayName", "email", "photoUrl") comes from its own intent when set, else a
// fixed test account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("id", extra("id", "100000000000000000001"));
        result.putExtra("displayName", extra("displayName", "Test User"));
        result.putExtra("email", extra("email", "test.user@example.com"));
        result.putExtra("photoUrl", extra("photoUrl", ""));
        setResult(RESULT_OK, result);
        finish();
    }

    private String extra(String key, String fallback) {
        String value = getIntent().getStringExtra(key);
        return value != null ? value : fallback;
    }
}
