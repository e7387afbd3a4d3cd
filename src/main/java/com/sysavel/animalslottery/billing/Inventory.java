package com.sysavel.animalslottery.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Compras que la cuenta tiene y aun no consume, por SKU
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // One purchase per SKU: a second purchase with the same SKU replaces the first.
        purchases.put(purchase.getSku(), purchase);
    }
}
