// Stand-in for the Facebook login activity: it returns a signed-in result at once. The profile
// (extras "id", "name", "email", "picture") comes from its own intent when set, else a fixed
// test account.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("id", extra("id", "100000000000001"));
        result.putExtra("name", extra("name", "Test User"));
        result.putExtra("email", extra("email", "test.user@example.com"));
        result.putExtra("picture", extra("picture", ""));
        setResult(RESULT_OK, result);
        finish();
    }

    private String extra(String key, String fallback) {
        String value = getIntent().getStringExtra(key);
        return value != null ? value : fallback;
    }
}
