/*
 * Maps productId to Purchase; IabHelper adds only verified purchases, and a repeated productId
 * keeps the last one added.
 */
package asr.mc.ninjamobarez.util;

import java.util.HashMap;

public class Inventory {
    private final HashMap<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    void addPurchase(String sku, Purchase purchase) {
        purchases.put(sku, purchase);
    }
}
