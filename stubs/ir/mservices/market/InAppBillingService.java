// Stand-in for the Myket store's billing service, which is not here: billing is supported, and
// nothing has been bought.
package ir.mservices.market;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class InAppBillingService extends IInAppBillingService.Stub {
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Unlike the store's reply, no RESPONSE_CODE is set here; getInt reads the missing key as
        // 0, meaning OK.
        Bundle owned = new Bundle();
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return owned;
    }
}
