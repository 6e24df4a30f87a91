// Stand-in for Google+'s Plus entry point (Google+ is not served).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {

    public static final Api<Object> API = new Api<Object>();

    public static final People PeopleApi = new People();
}
