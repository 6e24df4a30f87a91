// Stand-in for Twitter Kit's User model (not served): the fields the app reads.
package com.twitter.sdk.android.core.models;

public class User {

    public String email;

    public String profileImageUrl;
}
