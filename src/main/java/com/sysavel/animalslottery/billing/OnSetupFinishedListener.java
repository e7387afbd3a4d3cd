package com.sysavel.animalslottery.billing;

/**
 * Recibe el resultado de BillingHelper.startSetup
 */
public interface OnSetupFinishedListener {
    /**
     * Called synchronously inside startSetup, before that method returns.
     */
    void onSetupFinished(BillingResult result);
}
