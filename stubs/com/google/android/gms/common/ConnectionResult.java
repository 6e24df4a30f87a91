// Stand-in for Google Play services' ConnectionResult (Google sign-in gets a stand-in): why a
// client failed to connect.
package com.google.android.gms.common;

public final class ConnectionResult {
}
