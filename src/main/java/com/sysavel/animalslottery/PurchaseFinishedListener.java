package com.sysavel.animalslottery;

import android.widget.Toast;

import com.sysavel.animalslottery.billing.BillingResult;
import com.sysavel.animalslottery.billing.OnPurchaseFinishedListener;
import com.sysavel.animalslottery.billing.Purchase;

/**
 * Listener que atrapa el resultado de la compra de un producto en el Google Play
 */
final class PurchaseFinishedListener implements OnPurchaseFinishedListener {

    /**
     * Referencia al launcher que ejecuta el codigo
     */
    private AndroidLauncher launcher;

    /**
     * Constructor
     * @param launcher
     */
    PurchaseFinishedListener(final AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * The failure and verification checks run first, so only a validated purchase reaches
     * consumeAsync. The result then goes to the listener held in consumeListener.
     */
    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        launcher.logger.info("Purchase finished: " + result + ", purchase: "
                + purchase);
        if (launcher.iabUtil == null) {
            return;
        }
        if (result.isFailure()) {
            launcher.logger.info("Error purchasing: " + result);
            return;
        }
        // On failed verification the user sees a toast and the purchase is not consumed.
        if (!launcher.validatePurchase(purchase)) {
            Toast.makeText(launcher, "Error purchasing. Authenticity verification failed.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        launcher.logger.info("Purchase successful: " + purchase.getSku());

        launcher.iabUtil.consumeAsync(purchase, launcher.consumeListener);
    }
}
