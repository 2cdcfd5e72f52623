/*
 * Binds to the store's billing service and keeps its binder only when in-app billing at API
 * version 3 is reported supported. Later, on a worker thread, it lists owned purchases and keeps
 * each purchase's JSON only if its RSA/SHA-1 signature checks out against the Base64 X.509 public
 * key. The filled Inventory reaches the listener on the main thread. The service field is the
 * shared state: startSetup must report success before queryInventoryAsync runs, or the query
 * reports billing unavailable.
 */
package asr.mc.ninjamobarez.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/** Reads the purchases in Myket's billing service that verify against the app's key. */
public class IabHelper {
    /**
     * Response codes: 0 is the only one IabResult.isSuccess accepts, and IABHELPER_ERROR marks
     * failures raised inside this helper rather than codes sent by the store.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int IABHELPER_ERROR = -1000;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    private final Context context;
    private final String base64PublicKey;
    private IInAppBillingService service;

    public IabHelper(Context context, String base64PublicKey) {
        // Only the application context is kept, so the helper holds no reference to the activity
        // that created it; binding and the package manager are reached through it.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Reports through the listener: at once with code 3 when nothing resolves the intent or
     * binding fails, otherwise from onServiceConnected with the store's isBillingSupported code.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setting the package makes the intent explicit, which bindService needs because it
        // rejects implicit service intents from Android 5.0 on.
        Intent intent = new Intent("ir.mservices.market.InAppBillingService.BIND").setPackage("ir.mservices.market");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInAppBillingService connected = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // A RemoteException or any other failure of the call becomes IABHELPER_ERROR,
                    // so the listener still gets a result.
                    response = connected.isBillingSupported(3, context.getPackageName(), "inapp");
                } catch (Exception e) {
                    response = IABHELPER_ERROR;
                }
                // On any code other than 0 the binder is not stored and service stays null, so
                // later queries report billing unavailable.
                if (response == BILLING_RESPONSE_RESULT_OK)
                    service = connected;
                listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, queries fail with code 3 until onServiceConnected runs again
                // with an OK code.
                service = null;
            }
        };
        // The || short-circuits, so bindService is tried only when some service resolves the
        // intent; when bind returns false no connection callback follows, so the failure is
        // reported here instead.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No billing service"));
    }

    /**
     * queryPurchases makes a blocking binder call, so it runs on a new thread. The result is
     * posted to the main looper so the listener runs on the UI thread, and the inventory passed is
     * null unless the result is OK.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Inventory inventory = new Inventory();
            IabResult result = queryPurchases(inventory);
            main.post(() -> listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null));
        }).start();
    }

    /**
     * Fills the given inventory as a side effect. When an exception ends the loop partway, the
     * caller discards the partly filled inventory because the result is not OK.
     */
    private IabResult queryPurchases(Inventory inventory) {
        if (service == null)
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up");
        try {
            Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
            // A missing RESPONSE_CODE reads as 0 from Bundle.getInt and so counts as OK.
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK)
                return new IabResult(response, "Querying purchases");
            // The two lists are paired by index. A null list or a signature list shorter than the
            // data list throws, and the catch below turns that into IABHELPER_ERROR.
            List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < data.size(); i++) {
                // Purchases whose signature fails are skipped without error. A productId that
                // appears twice keeps the later entry, because Inventory overwrites.
                if (verify(data.get(i), signatures.get(i))) {
                    JSONObject purchase = new JSONObject(data.get(i));
                    // A missing productId throws JSONException and fails the whole query, while a
                    // missing purchaseToken only gives a null token.
                    inventory.addPurchase(purchase.getString("productId"), new Purchase(purchase.optString("purchaseToken", null)));
                }
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed");
        } catch (Exception e) {
            return new IabResult(IABHELPER_ERROR, "Querying purchases: " + e);
        }
    }

    /**
     * Decodes the key and builds the verifier on every call. A malformed key or bad Base64 returns
     * false rather than throwing, so an unusable key hides every purchase.
     */
    private boolean verify(String data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            // The signature covers the exact UTF-8 bytes of the JSON string, so the same signature
            // attached to different JSON, such as another productId, fails.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
