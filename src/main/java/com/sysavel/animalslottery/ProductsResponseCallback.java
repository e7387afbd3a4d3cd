package com.sysavel.animalslottery;

import com.sysavel.animalslottery.billing.Purchase;
import com.sysavel.data.HttpCallback;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

/**
 * Callback invocado cuando se recibe la respuesta desde el servidor con la peticion al web service obtieneProductos.php
 * Se procede a setear los productos recibidos en el objeto de negocio de la api de juego y se consumen las compras pendientes
 */
final class ProductsResponseCallback implements HttpCallback {

    /**
     * Referencia al launcher o activity que ejecuta el codigo
     */
    private AndroidLauncher launcher;

    /**
     * Constructor
     */
    ProductsResponseCallback(final AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    /**
     * Parses the JSON array of products, gives it to the game, then consumes each purchase in the
     * stored inventory whose SKU matches a product and passes validatePurchase.
     */
    @Override
    public void onSuccess(final String value) {
        //Primero procedemos a parsear los productos que recibimos con el JSON
        final Array<Product> productos = new Json().fromJson(Array.class, Product.class, value);
        //Se setea los productos en el menu
        launcher.game.setProducts(productos);
        // Only SKUs returned by the server are checked. A pending purchase whose SKU is not in
        // this list is left unconsumed.
        for (final Product product : productos) {
            launcher.logger.info("Producto: " + product.getName());
            /**
             * Verificamos si en tenemos compras pendientes de consumo o efectuar el proceso de asignacion de recompensas
             */
            if (launcher.inventory.hasPurchase(product.getSku())) {
                launcher.logger.info("EL SKU: " + product.getSku() + ", aun no se ha consumido!!!!!!!!!!!!!!!!!!!!!!!!!!");
                final Purchase purchase = launcher.inventory.getPurchase(product.getSku());
                // A missing purchase or one that fails validation is skipped and stays pending.
                if (purchase != null && launcher.validatePurchase(purchase)) {
                    launcher.logger.info("Proceder a consumir el SKU: "
                            + product.getSku());
                    //Se ejecuta el consumo de la compra
                    launcher.iabUtil.consumeAsync(launcher.inventory.getPurchase(product.getSku()), launcher.consumeListener);
                }
            }
        }

        launcher.logger.info("Initial inventory query finished; enabling main UI.");
    }

    @Override
    public boolean isReady() {
        // isReady always returns false and getUrl returns null; only onSuccess does any work.
        return false;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void onFailure() {

    }
}
