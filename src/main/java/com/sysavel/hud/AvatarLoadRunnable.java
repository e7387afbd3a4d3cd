/*
 * Posts an AvatarImageApplier for the URL to the render thread, where the download and texture
 * creation then run.
 */
package com.sysavel.hud;

import com.badlogic.gdx.Gdx;

final class AvatarLoadRunnable implements Runnable {
    final GameHud hud;
    private final String url;

    AvatarLoadRunnable(GameHud hud, String url) {
        this.hud = hud;
        this.url = url;
    }

    @Override
    public final void run() {
        Gdx.app.postRunnable(new AvatarImageApplier(this, url));
    }
}
