// Stand-in for Google Play services' GoogleApiClient (Google sign-in gets a stand-in): nothing is
// reached; an auto-managed client counts as connected to the APIs added to it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final boolean connected;

    private GoogleApiClient(Context context, Map<Api<?>, Object> apis, boolean connected) {
        this.context = context;
        this.apis = apis;
        this.connected = connected;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.containsKey(api);
    }

    public static final class Builder {

        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<Api<?>, Object>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Keeps neither the activity nor the listener, so no connection failure is ever reported.
         * In Play services, auto-manage connects and disconnects the client with the activity's
         * lifecycle.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addApi(Api<?> api) {
            apis.put(api, null);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis, autoManage);
        }
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
