// Stand-in for Google Play services' PendingResult (play-services-base): it hands its result to
// the callback on the main thread, afterwards, as the real one does.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final R risultato;

    public PendingResult(R result) {
        risultato = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(risultato);
            }
        });
    }
}
