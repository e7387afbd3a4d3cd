/*
 * Timer task that sets up the screen's layout before the results are shown. When the game shows a
 * banner, it stores the banner height in pixels, lifts the HUD row above it and covers that strip
 * with a tiled background. Otherwise it resets the HUD row, and in both cases it then calls
 * showResults.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Timer;

final class BannerSetupTask extends Timer.Task {

    private LoteriaScreen screen;

    BannerSetupTask(LoteriaScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {

        if (this.screen.game.showBanner()) {

            // Banner height in pixels is getBannerHeight() scaled by screen density, kept in
            // bannerHeight.
            this.screen.bannerHeight =
                    this.screen.game.getAdsController().getBannerHeight() * Gdx.graphics.getDensity();

            // The row sits just above the banner: a height of 50 at density 2 gives 100 pixels,
            // and with a scale of 10 the row goes to y = 110.
            this.screen.game.getHud().setRowY(this.screen.bannerHeight + this.screen.game.getScale());


            //add background
            this.screen.logger.info("agregar fondo de banner");
            Table table4 = new Table();
            table4.setBackground(this.screen.game.getSkin().getTiledDrawable("panal"));
            // The table spans the full width from the bottom-left corner, matching the strip the
            // banner occupies.
            table4.setBounds(0, 0, Gdx.graphics.getWidth(), this.screen.bannerHeight);
            table4.setOrigin(0, 0);
            this.screen.stage.addActor(table4);
        }else {
            this.screen.game.getHud().resetRowY();
        }
        // This runs in both branches, so results are shown only after the row position has been
        // set.
        this.screen.showResults();
    }
}
