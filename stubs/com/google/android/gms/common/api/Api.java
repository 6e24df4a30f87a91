// Stand-in for Google Play services' Api (Google sign-in gets a stand-in): names an API a client
// can use, with options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
}
