/*
 * Holds the Tapsell app key and the ad zone identifiers as shared constants, read by AppLoader and
 * MainActivity; its onCreate only calls the superclass. MainActivity requests two of these zones,
 * banner_game_native and then banner_game_standard, for its bottom ad strip.
 */
package asr.mc.ninjamobarez;

import android.app.Application;

public class G extends Application {
    public static final String testAppKey = "YOUR_TAPSELL_APP_KEY";
    public static final String videoZoneId = "YOUR_VIDEO_ZONE_ID";
    public static final String banner_inter = "YOUR_INTERSTITIAL_ZONE_ID";
    public static final String banner_standard_big = "YOUR_STANDARD_BIG_ZONE_ID";
    public static final String banner_standard_small = "YOUR_STANDARD_SMALL_ZONE_ID";
    public static final String banner_native_big = "YOUR_NATIVE_BIG_ZONE_ID";
    public static final String banner_native_small = "YOUR_NATIVE_SMALL_ZONE_ID";

    public static final String banner_game_standard = "YOUR_GAME_STANDARD_ZONE_ID";
    public static final String banner_game_native = "YOUR_GAME_NATIVE_ZONE_ID";

    @Override
    public void onCreate() {
        super.onCreate();


    }
}
