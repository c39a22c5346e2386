// Stand-in for the obfuscated licensing library's LicenseChecker. It always refuses:
// checkAccess answers b(561) (not licensed) on the main thread's looper. No key is read, nothing
// is decoded, and there is no way to be allowed.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, l policy, String publicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.b(561);
            }
        });
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
