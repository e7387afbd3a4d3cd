package com.sysavel.animalslottery.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Una compra tal como la entrega la tienda: el JSON firmado y su firma
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Malformed JSON throws JSONException. A missing productId or purchaseToken gives an empty
        // string, not an error.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.sku = o.optString("productId");
        this.token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    /**
     * Package-private: within the billing package, consumeAsync uses it to consume the purchase.
     */
    String getToken() {
        return token;
    }

    /**
     * El texto firmado por la tienda, que validatePurchase verifica
     */
    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo: " + originalJson;
    }
}
