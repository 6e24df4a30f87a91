// Stand-in for the Facebook SDK's FacebookActivity (the login screen; not served): it asks
// nothing and returns the token of a plain local account at once.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_EXPIRES = "expires";

    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_TOKEN, "local");
        result.putExtra(EXTRA_USER_ID, "1");
        result.putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME);
        setResult(RESULT_OK, result);
        finish();
    }
}
