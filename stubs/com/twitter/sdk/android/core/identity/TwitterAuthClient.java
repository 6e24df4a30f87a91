// Stand-in for Twitter Kit's TwitterAuthClient (not served): the local sign-in opens no screen,
// so there is no result to take.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

public class TwitterAuthClient {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
