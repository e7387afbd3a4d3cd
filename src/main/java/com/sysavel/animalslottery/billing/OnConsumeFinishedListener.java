package com.sysavel.animalslottery.billing;

/**
 * Recibe el resultado de BillingHelper.consumeAsync, en el hilo de la interfaz
 */
public interface OnConsumeFinishedListener {
    /**
     * Receives the same purchase that was passed in, whether or not consuming succeeded.
     */
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
