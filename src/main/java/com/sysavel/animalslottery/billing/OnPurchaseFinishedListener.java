package com.sysavel.animalslottery.billing;

/**
 * Recibe el resultado del flujo de compra; la compra es null cuando no hubo compra
 */
public interface OnPurchaseFinishedListener {
    /**
     * Called on the main thread even when the store refuses the buy intent.
     */
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
