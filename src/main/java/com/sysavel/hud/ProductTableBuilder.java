/*
 * Builds the shop grid on the render thread from a JSON product list and puts it into the HUD's
 * shop dialog. It clears the dialog's content table and parses the response into Product objects.
 * It then adds a title and subtitle spanning three columns, followed by one tinted button per
 * product wired to ProductPurchaseListener. Each button holds a coin image, three shines each
 * started with animate, and a coin-count label. All sizes derive from the dialog's current width
 * and height. Any exception, including one from a null shopDialog, is printed and ends the build.
 */
package com.sysavel.hud;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import java.util.Iterator;

import com.sysavel.animalslottery.AndroidPlatformServices;
import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.animalslottery.Product;
import com.sysavel.data.CoinFormat;

final class ProductTableBuilder implements Runnable {
    ConnectionErrorCallback owner;
    private final String productJson;

    ProductTableBuilder(ConnectionErrorCallback owner, String productJson) {
        this.owner = owner;
        this.productJson = productJson;
    }

    @Override
    public final void run() {
        try {
            // Clearing first removes whatever the content table held, so a second response
            // replaces the grid instead of stacking another one.
            this.owner.hud.shopDialog.getContentTable().clear();
            this.owner.hud.log.info("********callbackProductos.onCompleted: " + this.productJson);
            Json json = new Json();
            // Json fills one Product per array element by field name; a malformed response throws
            // here and goes to the catch with nothing added.
            Array products = json.fromJson(Array.class, Product.class, productJson);
          // Item sizes scale with the dialog height. For a 500-pixel-high dialog, itemSize is 90,
          // each button is set to 72 by 72 and the coin image to 90 by 90.
          float itemSize = this.owner.hud.shopDialog.getHeight() * 0.18F;
            TextureAtlas atlas = this.owner.hud.game.assets.get("images/loteria.pack", TextureAtlas.class);
            TextureRegion coinsRegion = atlas.findRegion("stackcoins");
            coinsRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            this.owner.hud.log.info("filter setted....");
            Table table = new Table();
            table.setFillParent(false);
            table.setWidth(this.owner.hud.shopDialog.getWidth() * 0.7F);
            table.setHeight(this.owner.hud.shopDialog.getHeight() * 0.7F);
            table.setDebug(this.owner.hud.game.isDebug());
            // The title and subtitle are centered against 87 percent of the dialog width, which is
            // wider than the 70 percent table, and the int from centerOffset becomes each label's
            // left padding.
            float labelWidth = this.owner.hud.shopDialog.getWidth() * 0.87F;
            WrappedLabel titleLabel = new WrappedLabel(this.owner.hud.game.getBundle().get("tienda"), this.owner.hud.game.getSize4Font().getLabelStyle());
            int titleOffset = AnimalLotteryGame.centerOffset(titleLabel.getGlyphLayout(), labelWidth);
            table.add(titleLabel).colspan(3).padLeft(titleOffset).padBottom(0.0F).expand().fill().row();
            WrappedLabel subtitleLabel = new WrappedLabel(this.owner.hud.game.getBundle().get("eligeMonedas"), this.owner.hud.game.getSize6Font().getLabelStyle());
            int subtitleOffset = AnimalLotteryGame.centerOffset(subtitleLabel.getGlyphLayout(), labelWidth);
            table.add(subtitleLabel).colspan(3).padLeft(subtitleOffset).padTop(0.0F).expand().fill().row();
            // count starts at 1, so after the third product the check is 3 % 3 == 0 and the row
            // ends; products 4 to 6 then fill the next row.
            int count = 1;

          Iterator iterator = products.iterator();
          
            while(iterator.hasNext()) {
                Product product = (Product)iterator.next();
                this.owner.hud.log.info("Producto: " + product.getName());
                // Each product gets a new ColoredButton tinted with the color hexToColor makes
                // from #3c2113, so its down state is that color at half alpha.
                ColoredButton productButton = new ColoredButton(this.owner.hud.game.getSkin(), "default", AndroidPlatformServices.hexToColor("#3c2113"));
                productButton.setDebug(this.owner.hud.game.isDebug());
                productButton.setWidth(0.8F * itemSize);
                productButton.setHeight(0.8F * itemSize);
                // The listener keeps this builder and the product, so each button buys the product
                // it shows.
                productButton.addListener(new ProductPurchaseListener(this, product));
                Stack stack = new Stack();
                Image coinsImage = new Image(coinsRegion);
                coinsImage.setWidth(itemSize);
                coinsImage.setHeight(itemSize);
                stack.add(coinsImage);
                // All three shines are 0.35 itemSize square and differ only in their last two
                // arguments, which also scale with itemSize. With itemSize 90, these are (36, 9),
                // (0, -63) and (-69.3, -18).
                ShineTable shine = new ShineTable(this.owner.hud.game, itemSize * 0.35F, itemSize * 0.35F, itemSize * 0.4F, itemSize * 0.1F);
                shine.animate();
                stack.add(shine);
                shine = new ShineTable(this.owner.hud.game, itemSize * 0.35F, itemSize * 0.35F, 0.0F, -1.0F * itemSize * 0.7F);
                shine.animate();
                stack.add(shine);
                shine = new ShineTable(this.owner.hud.game, itemSize * 0.35F, itemSize * 0.35F, -1.0F * itemSize * 0.77F, -1.0F * itemSize * 0.2F);
                shine.animate();
                stack.add(shine);
                // The coin stack gets the image's full width but 92 percent of its height (82.8
                // when itemSize is 90), padded by the game scale.
                productButton.add(stack).pad(this.owner.hud.game.getScale()).height(coinsImage.getHeight() * 0.92F).width(coinsImage.getWidth()).row();
                WrappedLabel coinsLabel = new WrappedLabel(CoinFormat.format(product.getValue()) + " " + this.owner.hud.game.getBundle().get("monedas"), this.owner.hud.game.getSize8Font().getLabelStyle());
                AnimalLotteryGame.centerOffset(coinsLabel.getGlyphLayout(), labelWidth * 0.32F);
                productButton.add(coinsLabel).width(itemSize).padLeft(0.0F).fillX().center();
                coinsLabel.setDebug(this.owner.hud.game.isDebug());
                table.add(productButton).pad(this.owner.hud.game.getScale() * 0.4F).expand().fill();
                // three products per row
                if(count++ % 3 == 0) {
                    this.owner.hud.log.info("salto...." + count);
                    table.row();
                }
            }

            // The grid joins the dialog only after every product is built, so a failure partway
            // leaves the cleared dialog empty rather than half filled.
            this.owner.hud.shopDialog.getContentTable().add(table).expand().fill();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
