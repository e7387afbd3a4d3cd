package com.sysavel.animalslottery.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.List;

/**
 * Helper de in app billing (version 3 de la api de la tienda). Las consultas y los consumos corren
 * fuera del hilo que llama y entregan su resultado en el hilo de la interfaz; el resultado del
 * flujo de compra llega por onActivityResult de la activity, que lo pasa a handleActivityResult.
 */
public class BillingHelper {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int IABHELPER_BAD_RESPONSE = -1002;

    private static final int API_VERSION = 3;

    private final Context context;
    /**
     * Posting to the main looper makes results computed on worker threads reach listeners on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InAppBillingService service;

    /**
     * Flujo de compra en curso: su codigo de peticion y quien recibe el resultado
     */
    private int requestCode;
    /**
     * Only one flow is tracked. A new launchPurchaseFlow overwrites both the code and the
     * listener.
     */
    private OnPurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context) {
        // The application context is kept, so the helper holds no reference to the activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Se conecta al servicio de la tienda y revisa que soporte compras dentro de la app
     */
    public void startSetup(OnSetupFinishedListener listener) {
        service = new InAppBillingService();
        // Runs on the calling thread, and the listener is called before this method returns.
        int response = service.isBillingSupported(API_VERSION, context.getPackageName(), "inapp");
        listener.onSetupFinished(new BillingResult(response,
                response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Error checking for billing v3 support."));
    }

    /**
     * Consulta las compras no consumidas. Solo se piden las compras: los detalles de los productos
     * (querySkuDetails, moreSkus) no se leen en ninguna parte.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Each call starts its own thread, so concurrent queries run in parallel.
        new Thread(() -> {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), "inapp", null);
            int response = owned.getInt("RESPONSE_CODE");
            Inventory inventory = new Inventory();
            String message = "Inventory refresh successful.";
            if (response == BILLING_RESPONSE_RESULT_OK) {
                List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                try {
                    // The data list and the signature list are parallel: entry i of one belongs
                    // with entry i of the other.
                    for (int i = 0; i < data.size(); i++) {
                        inventory.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                    }
                } catch (JSONException e) {
                    // Purchases parsed before the bad entry stay in the inventory, but the result
                    // reports a failure.
                    response = IABHELPER_BAD_RESPONSE;
                    message = "Error parsing JSON response while refreshing inventory.";
                }
            } else {
                message = "Error refreshing inventory (querying owned items).";
            }
            final BillingResult result = new BillingResult(response, message);
            // The inventory is delivered even on failure: empty, or partly filled.
            handler.post(() -> listener.onQueryInventoryFinished(result, inventory));
        }).start();
    }

    /**
     * Pide a la tienda la pantalla de compra del SKU y la abre; extraData es el payload del
     * desarrollador que la compra devuelve
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   final OnPurchaseFinishedListener listener, String extraData) {
        Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
        final int response = buy.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            // The failure is posted to the main thread. The code and listener of an earlier
            // pending flow stay unchanged.
            handler.post(() -> listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null));
            return;
        }
        // These are stored before the launch so that handleActivityResult can match the result to
        // this flow.
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        act.startActivityForResult((Intent) buy.getParcelable("BUY_INTENT"), requestCode);
    }

    /**
     * Recibe la respuesta de la pantalla de compra. Devuelve false si el resultado no es del flujo
     * de compra en curso.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != this.requestCode) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        // Cleared before notifying, so a repeated result with the same code is not delivered
        // twice.
        purchaseListener = null;
        if (data == null) {
            // Listeners here are called directly, on the thread of onActivityResult.
            listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as success.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
                listener.onPurchaseFinished(new BillingResult(response, "Success"), purchase);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else {
            // A cancelled activity whose response code is 0 is reported as user canceled (1). Any
            // non-zero store code is passed through.
            listener.onPurchaseFinished(new BillingResult(
                    response != BILLING_RESPONSE_RESULT_OK ? response : BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "Purchase not completed."), null);
        }
        return true;
    }

    /**
     * Consume la compra en la tienda, para que pueda volver a comprarse
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(() -> {
            // Consumes by the purchase token that Purchase read from the JSON.
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
            final BillingResult result = new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK
                    ? "Successful consume of sku " + purchase.getSku()
                    : "Error consuming sku " + purchase.getSku());
            handler.post(() -> listener.onConsumeFinished(purchase, result));
        }).start();
    }
}
