// Stand-in for Google sign-in's GoogleSignInResult (Google sign-in gets a stand-in).
package com.google.android.gms.auth.api.signin;

/**
 * Has no isSuccess or getStatus, unlike Play services' GoogleSignInResult, so a null account is
 * the only sign of a failed sign-in.
 */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
