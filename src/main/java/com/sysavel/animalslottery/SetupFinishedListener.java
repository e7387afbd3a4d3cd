package com.sysavel.animalslottery;

import com.sysavel.animalslottery.billing.BillingResult;
import com.sysavel.animalslottery.billing.OnSetupFinishedListener;

/**
 * Listener que atrapa el resultado de la configuracion inicial de la api de in app billing
 */
final class SetupFinishedListener implements OnSetupFinishedListener {

    /**
     * Referencia al launcher que ejecuta el codigo
     */
    private AndroidLauncher launcher;

    /**
     * Contructor
     */
    SetupFinishedListener(final AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        launcher.logger.info("Setup finished.");
        // On failure nothing else runs, so no inventory query is made and no products are loaded.
        if (!result.isSuccess()) {
            //Estamos en problemas, nos vamos sin IAB
        } else {
            // Hooray, IAB is fully set up!
            if(launcher.iabUtil == null) return;

            launcher.logger.info("Setup successful. Querying inventory.");

            // true also asks for item details, and null means no extra SKUs. The inventory goes to
            // inventoryListener.
            launcher.iabUtil.queryInventoryAsync(true, null, launcher.inventoryListener);
        }
    }
}
