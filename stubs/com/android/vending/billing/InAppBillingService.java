// Stand-in for the Play Store's in-app billing service (the IInAppBillingService interface,
// version 3) that the app's billing helper talks to. It answers unpaid: the account owns no
// purchase, and the buy screen comes back with nothing paid. Only a test's own call,
// InAppBillingService.recordPurchase(sku, signature), records a purchase: it is then owned (listed
// by getPurchases until consumed) and the buy screen for that sku answers with it.
// Purchases are kept for the whole process; InAppBillingService.reset() forgets them.
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** Buy screen the buy intent names; no activity answers to it, the intent's extras are its answer. */
    public static final String ACTION_BUY = "com.android.vending.billing.PURCHASE";

    /** Owned purchases by sku: the purchase data (JSON), its signature and its token. */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private static int orders;

    /**
     * Test only: records a paid, not yet consumed purchase of sku, with the signature given (the
     * stand-in has no key to sign with).
     */
    public static synchronized void recordPurchase(String sku, String signature) {
        orders++;
        try {
            JSONObject data = new JSONObject();
            data.put("orderId", "stand-in." + orders);
            data.put("productId", sku);
            data.put("purchaseTime", System.currentTimeMillis());
            data.put("purchaseState", 0);
            data.put("developerPayload", "");
            String token = "token." + orders + "." + sku;
            data.put("purchaseToken", token);
            owned.put(sku, new String[] {data.toString(), signature, token});
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Test only: forgets every recorded purchase.
     */
    public static synchronized void reset() {
        owned.clear();
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Any apiVersion and type gets OK here, where the Play service rejects ones it does not
        // support.
        return BILLING_RESPONSE_RESULT_OK;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // type and continuationToken are ignored: every owned purchase comes in one answer, with
        // no continuation token.
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        synchronized (InAppBillingService.class) {
            for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
                skus.add(purchase.getKey());
                data.add(purchase.getValue()[0]);
                signatures.add(purchase.getValue()[1]);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /**
     * The buy intent carries the buy screen's answer in its extras: the recorded purchase of sku,
     * or nothing paid.
     */
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buyIntent = new Intent(ACTION_BUY);
        synchronized (InAppBillingService.class) {
            String[] purchase = owned.get(sku);
            if (purchase != null) {
                buyIntent.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                buyIntent.putExtra("INAPP_PURCHASE_DATA", purchase[0]);
                buyIntent.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
            } else {
                buyIntent.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // BUY_INTENT is a plain Intent here, where the Play service gives a PendingIntent.
        bundle.putParcelable("BUY_INTENT", buyIntent);
        return bundle;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (InAppBillingService.class) {
            for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
                if (purchase.getValue()[2].equals(purchaseToken)) {
                    owned.remove(purchase.getKey());
                    return BILLING_RESPONSE_RESULT_OK;
                }
            }
        }
        return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}
