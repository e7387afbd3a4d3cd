package com.sysavel.animalslottery;

import android.widget.Toast;

import com.sysavel.animalslottery.billing.BillingResult;
import com.sysavel.animalslottery.billing.OnConsumeFinishedListener;
import com.sysavel.animalslottery.billing.Purchase;

/**
 * Listener al finalizar el consumo del producto la cual debe proceder a otorgar las recompensas por la compra del producto
 */
final class ConsumeFinishedListener implements OnConsumeFinishedListener {

    /**
     * Referencia al launcher que ejecuta el codigo
     */
    private AndroidLauncher launcher;

    /**
     * Constructor
     * @param launcher
     */
    ConsumeFinishedListener(final AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * Grants coins after a successful consume. The product is found by SKU in the list the game
     * holds.
     */
    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        launcher.logger.info("Consumption finished. Purchase: " + purchase + ", result: "
                + result);
        if (launcher.iabUtil == null) {
            return;
        }
        if (result.isSuccess()) {
            launcher.logger.info("Consumption successful. Provisioning.");
            String sku = purchase.getSku();

            Product purchased = null;
            for (final Product product : launcher.game.getProducts()) {
                if(product.getSku().equals(sku)){
                    purchased = product;
                    break;
                }
            }

            // Sin producto con ese SKU no se otorga recompensa
            if (purchased != null) {
                // A value that is not a whole number leaves coins at 0. The toast is still shown
                // and zero coins are added.
                long coins = 0;
                try {
                    coins = Long.parseLong(purchased.getValue());
                } catch (NumberFormatException e) {
                    //Exception ignored
                }

                launcher.logger.info("Then increase this coins: " + coins);
                Toast.makeText(launcher, "Felicidades has comprado", Toast.LENGTH_SHORT).show();
                //ahora procedemos a actualizar las monedas del jugador
                launcher.game.getHud().addCoins((int)coins);
            }
        }
        else {
            Toast.makeText(launcher, "Error while consuming: " + result, Toast.LENGTH_SHORT).show();
        }
        launcher.logger.info("End consumption flow.");
    }
}
