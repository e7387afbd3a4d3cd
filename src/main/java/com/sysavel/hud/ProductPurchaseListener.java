/*
 * Starts a purchase for one shop item. Each button that ProductTableBuilder builds gets its own
 * listener, which holds the product the button was created for.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import com.sysavel.animalslottery.Product;
import com.sysavel.platform.SocialNetwork;

/**
 * Purchase button handler; it passes the product id and SKU to purchase() on the social-network
 * object.
 */
final class ProductPurchaseListener extends ChangeListener {
    private ProductTableBuilder parent;
    private final Product product;

    ProductPurchaseListener(ProductTableBuilder parent, Product product) {
        this.parent = parent;
        this.product = product;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        // The social-network object is reached through the builder, its owning
        // ConnectionErrorCallback and that callback's HUD, so that chain must stay set while the
        // shop buttons can be pressed.
        SocialNetwork socialNetwork = this.parent.owner.hud.game.getAdsController();
        String productId = this.product.getId_product();
        String sku = this.product.getSku();
        socialNetwork.purchase(productId, sku);
    }
}
