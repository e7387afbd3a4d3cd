/*
 * HTTP callback for the HUD's shop. A successful response is handed to ProductTableBuilder on the
 * render thread to fill the shop dialog, and a failure shows the noConnection message in that same
 * dialog. isReady always reports false, and getUrl supplies no URL.
 */
package com.sysavel.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.data.HttpCallback;

final class ConnectionErrorCallback implements HttpCallback {
    final GameHud hud;

    ConnectionErrorCallback(GameHud hud) {
        this.hud = hud;
    }

    @Override
    public final void onSuccess(String response) {
        // postRunnable defers the build to the render thread, where scene2d actors are created and
        // changed.
        Gdx.app.postRunnable(new ProductTableBuilder(this, response));
    }

    @Override
    public final boolean isReady() {
        return false;
    }

	@Override
	public String getUrl() {
		return null;
	}

    /**
     * Like onSuccess, posted to the render thread; a shop dialog closed by then is left alone.
     */
    @Override
    public final void onFailure() {
        Gdx.app.postRunnable(() -> {
            if (this.hud.shopDialog == null) return;
            Table table = new Table();
            table.setFillParent(true);
            WrappedLabel messageLabel = new WrappedLabel(this.hud.game.getBundle().get("noConnection"), this.hud.game.getSize6Font().getLabelStyle());
            int offset = AnimalLotteryGame.centerOffset(messageLabel.getGlyphLayout(), this.hud.shopDialog.getWidth());
            table.add(messageLabel).width(this.hud.shopDialog.getWidth()).padLeft(offset);
            this.hud.shopDialog.getContentTable().add(table).expand().fill();
        });
    }
}
