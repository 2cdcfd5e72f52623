package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) = 0;
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) = 3;
}
