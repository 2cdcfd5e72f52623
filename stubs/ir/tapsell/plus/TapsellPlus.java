// Stand-in for the Tapsell Plus ad SDK: a request gets a placeholder ad at once, unless no app key
// was initialised or its zone is in zonesWithoutFill.
package ir.tapsell.plus;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.sdk.Tapsell;

import java.util.HashSet;
import java.util.UUID;

public class TapsellPlus {
    public static final HashSet<String> zonesWithoutFill = new HashSet<>();
    private static final HashSet<String> responseIds = new HashSet<>();

    public static AdHolder createAdHolder(Activity activity, ViewGroup container, int layout) {
        return new AdHolder(container, layout);
    }

    /**
     * Answers synchronously, before returning, whereas the SDK requests ads over the network and
     * calls back later.
     */
    public static void requestNativeAd(Activity activity, String zoneId, AdRequestCallback callback) {
        if (Tapsell.appKey == null || zonesWithoutFill.contains(zoneId)) {
            callback.error("No ad in zone " + zoneId);
            return;
        }
        String responseId = UUID.randomUUID().toString();
        responseIds.add(responseId);
        callback.response(new TapsellPlusAdModel(responseId));
    }

    /**
     * The banner type is ignored here, whereas the SDK uses it to size the banner.
     */
    public static void requestStandardBannerAd(Activity activity, String zoneId, TapsellPlusBannerType type,
                                               AdRequestCallback callback) {
        requestNativeAd(activity, zoneId, callback);
    }

    public static void showNativeAd(Activity activity, String responseId, AdHolder holder, AdShowListener listener) {
        show(responseId, holder.container,
                LayoutInflater.from(activity).inflate(holder.layout, holder.container, false), listener);
    }

    public static void showStandardBannerAd(Activity activity, String responseId, ViewGroup container,
                                            AdShowListener listener) {
        // Shows a plain yellow view instead of a served banner.
        View banner = new View(activity);
        banner.setBackgroundColor(Color.YELLOW);
        show(responseId, container, banner, listener);
    }

    private static void show(String responseId, ViewGroup container, View ad, AdShowListener listener) {
        if (responseIds.remove(responseId)) {
            container.addView(ad);
            listener.onOpened(new TapsellPlusAdModel(responseId));
        } else {
            listener.onError(new TapsellPlusErrorModel());
        }
    }
}
