// Stand-in for the Play licensing library and its licence server (outside SDK, not served by a registry here): this server always refuses. Every check answers dontAllow(NOT_LICENSED) on the main looper;
// no key, setting or date changes that.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    /** The server's "not licensed" answer. */
    public static final int NOT_LICENSED = 561;

    /**
     * The key is never decoded here; the real checker throws IllegalArgumentException for a
     * malformed key.
     */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        });
    }
}
