// Stand-in for Twitter Kit's TwitterApiClient (not served): the API of one session, answered
// locally.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {

    public AccountService getAccountService() {
        return new AccountService();
    }
}
