/*
 * Robolectric tests drive the app's activities against the stub ad SDK and a stub store bound
 * through Launch.installStore. They check the WebView game screen, which ad ends up in the ad
 * frame, that only signature-verified purchases remove ads, and the two routes out of the back
 * dialog. Background work is awaited by polling while idling the main looper, so posted callbacks
 * get to run, and billing outcomes are detected from MainActivity's log lines. Within a test,
 * order matters: each start() builds a new activity that sees whatever state was set before it.
 */
package asr.mc.ninjamobarez;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import asr.mc.ninjamobarez.util.IabHelper;
import asr.mc.ninjamobarez.util.Inventory;

import ir.mservices.market.InAppBillingService;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.sdk.Tapsell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Builds a fresh MainActivity and runs it through setup() to the resumed, visible state; tests
     * call it again after changing state so the new activity picks up the change.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ViewGroup adFrame(MainActivity activity) {
        return activity.findViewById(R.id.my_ads);
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds. Each round idles the main
     * looper so Handler posts, such as IabHelper's listener call, run, and the assert fails if the
     * condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Matches by prefix against any log line under MainActivity.TAG, so messages with extra detail
     * appended still count.
     */
    private static BooleanSupplier logged(String message) {
        return () -> ShadowLog.getLogsForTag(MainActivity.TAG).stream().anyMatch(log -> log.msg.startsWith(message));
    }

    @Test
    public void appStartsTheAdSdkAndTheGameScreenWhichCanStartInTheBackground() {
        // By the time any activity starts, the Application is AppLoader and the Tapsell stub
        // already holds G.testAppKey.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppLoader);
        assertEquals(G.testAppKey, Tapsell.appKey);
        MainActivity activity = start();
        // The content view's first child is the RelativeLayout with the WebView at index 0 and the
        // ad frame at index 1, placed below it.
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = (WebView) layout.getChildAt(0);
        assertEquals("https://localhost/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(R.id.my_ads, ((RelativeLayout.LayoutParams) webView.getLayoutParams()).getRule(RelativeLayout.ABOVE));
        assertSame(adFrame(activity), layout.getChildAt(1));
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // With cdvStartInBackground set to true, the activity is expected to move its task to the
        // back during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("cdvStartInBackground", true);
        assertTrue(shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get()).isTaskMovedToBack());
    }

    @Test
    public void adFrameShowsTheNativeAdForTheOrientationOrABannerUnlessPurchased() {
        assertNotNull(adFrame(start()).findViewById(R.id.tapsell_portrait_ad));
        // The qualifier stays for the rest of the test, so every later start() builds a landscape
        // activity.
        RuntimeEnvironment.setQualifiers("+land");
        assertNotNull(adFrame(start()).findViewById(R.id.tapsell_game_ad));
        // With the landscape native zone unfilled, the stub calls error(). The frame then ends up
        // with exactly one child and no native game ad view.
        TapsellPlus.zonesWithoutFill.add(G.banner_game_native);
        ViewGroup frame = adFrame(start());
        assertEquals(1, frame.getChildCount());
        assertNull(frame.findViewById(R.id.tapsell_game_ad));
        // commit() writes synchronously, so the next start() already reads ads=purchase and hides
        // the whole frame.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ads", "purchase").commit();
        assertEquals(View.GONE, adFrame(start()).getVisibility());
    }

    @Test
    public void billingRemovesAdsForAVerifiedPurchaseOnly() throws Exception {
        MainActivity withoutStore = start();
        // No store is installed yet, so setup reports code 3 and the query logs its failure.
        await(logged("Failed to query inventory"));
        // From here the stub store resolves the bind intent, so a newly started activity's query
        // succeeds but finds no purchases.
        Launch.installStore(new InAppBillingService());
        MainActivity activity = start();
        await(logged("Query inventory was successful."));
        for (MainActivity each : List.of(withoutStore, activity)) {
            assertFalse(each.mIsPremium);
            assertEquals(View.VISIBLE, adFrame(each).getVisibility());
        }

        // A paid store read with this test's key: a purchase signed for other data is left out.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String ninja = "{\"productId\":\"skuninja\",\"purchaseToken\":\"token-1\"}";
        String forged = "{\"productId\":\"skuforged\",\"purchaseToken\":\"token-2\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(ninja.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        Launch.installStore(new InAppBillingService() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle owned = new Bundle();
                owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(ninja, forged)));
                // Both entries carry the signature made over ninja, so verify passes the first
                // entry and fails the second, and skuforged never reaches the inventory.
                owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of(signature, signature)));
                return owned;
            }
        });
        // The helper gets the public half of the test's key pair, the one whose private half
        // signed ninja, so that signature verifies.
        IabHelper helper = new IabHelper(activity, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));
        AtomicReference<Inventory> inventory = new AtomicReference<>();
        // The setup result is ignored and the query runs anyway. found is null unless the query
        // succeeded, so the await below fails on a failed query; the same result is then passed to
        // the activity's own listener, whose effects the asserts check.
        helper.startSetup(setup -> helper.queryInventoryAsync((result, found) -> {
            inventory.set(found);
            activity.mGotInventoryListener.onQueryInventoryFinished(result, found);
        }));
        await(() -> inventory.get() != null);
        assertFalse(inventory.get().hasPurchase("skuforged"));
        assertEquals("token-1", activity.p.getToken());
        assertTrue(activity.mIsPremium);
        assertEquals(View.GONE, adFrame(activity).getVisibility());
    }

    @Test
    public void homePageButtonOpensTheGame() {
        first home = Robolectric.buildActivity(first.class).setup().get();
        home.findViewById(R.id.play).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Starts a new activity and presses back. It checks the label of the chosen button on the
     * latest dialog, clicks it, idles the main looper for posted work, and returns the next
     * activity the click started, or null if none.
     */
    private static Intent clickBackDialog(int button, String text) {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backDialogRatesTheAppOrGoesHome() {
        assertEquals(first.class.getName(),
                clickBackDialog(AlertDialog.BUTTON_NEGATIVE, "صفحه اصلی").getComponent().getClassName());
        Intent rate = clickBackDialog(AlertDialog.BUTTON_POSITIVE, "امتیاز میدم");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating intent opens the store app's comment page for this package through the myket
        // scheme.
        assertEquals("myket://comment?id=asr.mc.ninjamobarez", rate.getDataString());

        // Without Myket the store's web page opens.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://myket.ir/app/asr.mc.ninjamobarez"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // With checkActivities(true), startActivity fails for intents that nothing resolves. The
        // myket: intent is therefore refused, and only the registered web URL can open, which the
        // dialog is expected to fall back to.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web.getDataString(), clickBackDialog(AlertDialog.BUTTON_POSITIVE, "امتیاز میدم").getDataString());
    }
}
