// Stand-in for Google Play services' GoogleApiClient (play-services-base). Play services is a
// program on the phone that cannot run here: connect() only reports onConnected afterwards on the
// main thread, as the real client is asynchronous, unless disconnect() came first.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real client, this stub never calls onConnectionSuspended or any failure listener.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context contesto;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connesso;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        contesto = context;
        callbacks = connectionCallbacks;
    }

    public Context getContext() {
        return contesto;
    }

    public void connect() {
        connesso = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connesso) {
                    return;
                }
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connesso = false;
    }

    public static final class Builder {

        private final Context contesto;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            contesto = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /**
         * The listener is dropped, so no failure is ever reported, unlike the real client, which
         * calls onConnectionFailed.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(contesto, callbacks);
        }
    }
}
