// Stand-in for the Tapsell ad SDK, which no registry here serves: it records the app key.
package ir.tapsell.sdk;

import android.content.Context;

public class Tapsell {
    public static String appKey;

    /**
     * Only stores the key here, where the real call sets up the SDK.
     */
    public static void initialize(Context context, String appKey) {
        Tapsell.appKey = appKey;
    }
}
