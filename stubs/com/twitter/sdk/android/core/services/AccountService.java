// Stand-in for Twitter Kit's AccountService (not served): the signed-in user of the local
// account, with no email or picture.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, Callback<User> callback) {
        // includeEntities and skipStatus are ignored, whereas the real service sends them as
        // parameters of the credentials request.
        User user = new User();
        user.email = "";
        user.profileImageUrl = "";
        callback.success(new Result<User>(user));
    }
}
