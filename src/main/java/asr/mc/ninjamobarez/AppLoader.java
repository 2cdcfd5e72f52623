/*
 * Application entry point that initializes the Tapsell ad SDK with the key from G, then starts
 * Flurry analytics with logging enabled.
 */
package asr.mc.ninjamobarez;

import android.app.Application;

import com.flurry.android.FlurryAgent;

import ir.tapsell.sdk.Tapsell;

public class AppLoader extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Tapsell.initialize(this, G.testAppKey);

//*********************FLURRY
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");
    }
}
