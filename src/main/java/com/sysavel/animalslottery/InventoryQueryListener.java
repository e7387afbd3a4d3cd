package com.sysavel.animalslottery;

import android.widget.Toast;

import com.sysavel.animalslottery.billing.BillingResult;
import com.sysavel.animalslottery.billing.Inventory;
import com.sysavel.animalslottery.billing.QueryInventoryFinishedListener;
import com.sysavel.data.HttpSender;

/**
 * Listener que atrapa la respuesta de la consulta de inventario a in app billing
 */
final class InventoryQueryListener implements QueryInventoryFinishedListener {

    /**
     * Referencia a la activity que ejecuta el códgo
     */
    private AndroidLauncher launcher;

    /**
     * Constructor
     */
    InventoryQueryListener(final AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        launcher.logger.info("Query inventory finished.");
        // The inventory is stored before the null and failure checks, so it is kept even when this
        // method returns early; the products callback later reads it to find unconsumed purchases.
        launcher.inventory = inventory;
        // Sin helper de in app billing no se continua
        if (launcher.iabUtil == null) {
            return;
        }

        // Is it a failure?
        if (result.isFailure()) {
            Toast.makeText(launcher, "Failed to query inventory: " + result, Toast.LENGTH_SHORT).show();
            return;
        }

        launcher.logger.info("Query inventory was successful......");

        // The product list response goes to productsCallback. Any exception is only logged, so the
        // game goes on without a product list.
        try {
            HttpSender.post("obtieneProductos.php", launcher.productsCallback, null);
        } catch (Exception e) {
            launcher.logger.info(e.toString());
            e.printStackTrace();
        }
    }
}
