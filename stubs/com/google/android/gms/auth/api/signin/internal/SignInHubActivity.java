// Stand-in for Google sign-in's SignInHubActivity (the account picker; Google sign-in gets a
// stand-in): it asks nothing and returns a plain local account at once.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_ID, "1");
        result.putExtra(EXTRA_NAME, "local");
        result.putExtra(EXTRA_EMAIL, "");
        setResult(RESULT_OK, result);
        finish();
    }
}
