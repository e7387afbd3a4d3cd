package com.sysavel.animalslottery.billing;

/**
 * Recibe el inventario de BillingHelper.queryInventoryAsync, en el hilo de la interfaz
 */
public interface QueryInventoryFinishedListener {
    /**
     * The inventory is never null, even when the result is a failure.
     */
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
