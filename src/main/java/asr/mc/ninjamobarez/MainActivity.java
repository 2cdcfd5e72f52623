/*
 * Hosts the Cordova web app and moves its WebView into a RelativeLayout that keeps a strip at the
 * bottom for ads. onCreate starts in-app billing setup, and the inventory callback hides that
 * strip when a skuninja purchase has a token; a stored "ads" preference containing "purchase"
 * hides the strip before billing answers. The strip first asks Tapsell for a native ad and, if
 * that request fails, for a 320x100 standard banner. Pressing back opens a dialog that offers a
 * store rating page or a move to the first activity.
 */
package asr.mc.ninjamobarez;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import asr.mc.ninjamobarez.util.IabHelper;
import asr.mc.ninjamobarez.util.IabResult;
import asr.mc.ninjamobarez.util.Inventory;
import asr.mc.ninjamobarez.util.Purchase;

import id.ionbit.ionalert.IonAlert;

import ir.tapsell.plus.AdHolder;
import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebView;

public class MainActivity extends CordovaActivity {
    Context mContext;
    IabHelper mHelper;
    boolean mIsPremium = false;
    Purchase p;
    AdHolder adHolder_game;
    /**
     * Bottom ad container shared by the layout code in onCreate, both ad callbacks and the
     * inventory listener, any of which may fill or hide it.
     */
    FrameLayout adTapsellLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        // When the app is launched with cdvStartInBackground set to true, the task is sent to the
        // back so the app starts without coming to the foreground.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        // Any exception while building the helper or starting setup is swallowed, so the page
        // still loads with billing unavailable.
        try {
            mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");
                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    }
                    // The inventory query is sent even when setup failed; mGotInventoryListener
                    // then gets the failure result and returns after logging.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        } catch (Exception ex) {
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A value containing "purchase" hides the ad strip before any answer from billing.
        String ads = preferences.getString("ads", "YourName");
        // appView is read only after this call, when the view tree is rebuilt below.
        loadUrl(launchUrl);
        int mode = getResources().getConfiguration().orientation;

        adTapsellLayout = new FrameLayout(appView.getContext());
        if (ads.contains("purchase"))
            adTapsellLayout.setVisibility(View.GONE);

        // The WebView is taken as child 0 of its parent FrameLayout and detached, because a view
        // that already has a parent cannot be added to the new RelativeLayout.
        FrameLayout view = (FrameLayout) appView.getView().getParent();

        SystemWebView webView = (SystemWebView) view.getChildAt(0);
        view.removeView(webView);

        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Keeps the web content above the ad strip; this works only because the same R.id.my_ads
        // is set on adTapsellLayout further down.
        layoutparams.addRule(RelativeLayout.ABOVE, R.id.my_ads);
        webView.setLayoutParams(layoutparams);

        RelativeLayout mRelativeLayout = new RelativeLayout(view.getContext());
        mRelativeLayout.setBackgroundColor(Color.WHITE);
        mRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRelativeLayout.addView(webView);
        adTapsellLayout.setId(R.id.my_ads);
        adTapsellLayout.setBackgroundColor(Color.TRANSPARENT);



        // Landscape uses the tapsell_game layout for the native ad, and any other orientation uses
        // tapsell_portrait.
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            adHolder_game = TapsellPlus.createAdHolder(this, adTapsellLayout, R.layout.tapsell_game);
        } else {
            adHolder_game = TapsellPlus.createAdHolder(this, adTapsellLayout, R.layout.tapsell_portrait);
        }

        TapsellPlus.requestNativeAd(this, G.banner_game_native, new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                super.response(tapsellPlusAdModel);
                // The native ad is drawn through adHolder_game, which was created over
                // adTapsellLayout with the layout chosen for the orientation.
                TapsellPlus.showNativeAd(MainActivity.this, tapsellPlusAdModel.getResponseId(), adHolder_game, new AdShowListener() {
                    @Override
                    public void onOpened(TapsellPlusAdModel tapsellAd) {
                        super.onOpened(tapsellAd);
                    }

                    @Override
                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                        super.onError(tapsellPlusErrorModel);
                    }


                });
            }

            @Override
            public void error(String s) {

                // Fall back to a standard banner when no native ad is available
                TapsellPlus.requestStandardBannerAd(MainActivity.this, G.banner_game_standard, TapsellPlusBannerType.BANNER_320x100, new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.response(tapsellPlusAdModel);
                        // Unlike the native path, the banner goes straight into adTapsellLayout,
                        // with no holder.
                        TapsellPlus.showStandardBannerAd(MainActivity.this, tapsellPlusAdModel.getResponseId(), adTapsellLayout, new AdShowListener() {
                            @Override
                            public void onOpened(TapsellPlusAdModel tapsellAd) {
                                super.onOpened(tapsellAd);
                            }

                            @Override
                            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                super.onError(tapsellPlusErrorModel);
                            }
                        });

                    }

                    // If the banner request also fails, the strip stays empty but keeps its fixed
                    // height.
                    @Override
                    public void error(String s) {

                    }
                });

            }
        });


        // The strip is a fixed 200 pixels tall and as wide as its content, pinned to the bottom
        // centre; the WebView's ABOVE rule ends the web content where this strip begins.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 200);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adTapsellLayout.setLayoutParams(layoutParams2);

        // Adds 30 pixels of padding at the top and bottom, where the white background shows.
        mRelativeLayout.setPadding(0, 30, 0, 30);

        mRelativeLayout.addView(adTapsellLayout);

        // The new container takes the WebView's old place in the original FrameLayout.
        view.addView(mRelativeLayout);


    }


    /**
     * Hides the ad strip before it checks the result, whenever the inventory holds a skuninja
     * purchase with a token. A null inventory or purchase throws NullPointerException, which the
     * catch absorbs, so the strip stays as it was. mIsPremium is set from the same SKU only when
     * the result is a success.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {
                p = inventory.getPurchase("skuninja");
                if (p.getToken() != null)
                    adTapsellLayout.setVisibility(View.GONE);
            } catch (NullPointerException e) {
            }
            Log.d(TAG, "Query inventory finished.");
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            } else {
                Log.d(TAG, "Query inventory was successful.");
                mIsPremium = inventory.hasPurchase("skuninja");
                Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes the activity directly;
        // it only shows this two-button dialog.
        new IonAlert(mContext, 2)
                .setTitleText("")
                .setConfirmText("امتیاز میدم")
                .setCancelText("صفحه اصلی")
                .setConfirmClickListener(new IonAlert.ClickListener() {
                    @Override
                    public void onClick(IonAlert ionAlert) {
                        ionAlert.dismissWithAnimation();
                        // The store's own URI scheme is tried first; if no app handles it,
                        // startActivity throws ActivityNotFoundException and the web page for the
                        // same app id opens instead.
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("myket://comment?id=asr.mc.ninjamobarez"));
                            startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://myket.ir/app/asr.mc.ninjamobarez"));
                            startActivity(intent);
                        }


                    }
                }).setCancelClickListener(new IonAlert.ClickListener() {
            @Override
            public void onClick(IonAlert ionAlert) {
                ionAlert.dismissWithAnimation();
                // Starts the first activity on top of this one; no finish call follows, so this
                // activity stays in the back stack.
                startActivity(new Intent(MainActivity.this, first.class));
            }


        }).show();
    }


}
