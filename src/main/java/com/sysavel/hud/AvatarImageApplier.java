/*
 * Runs on the render thread, posted there by AvatarLoadRunnable, since libGDX creates textures on
 * that thread. The image is read fully into memory, decoded into a Pixmap and uploaded as a
 * Texture. It writes into the game's skin and textures map through loader.hud.game, and either
 * path assigns the avatar to at most one opponent.
 */
package com.sysavel.hud;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.sysavel.animalslottery.PlayerProfile;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an avatar image, shows it on "btnAvatar" with a bounce, and maps it to the first human
 * opponent, falling back to region "008" (also as "socialImage") on any error.
 */
final class AvatarImageApplier implements Runnable {
    AvatarLoadRunnable loader;
    private final String url;

    AvatarImageApplier(AvatarLoadRunnable loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public final void run() {
        TextureRegion avatarRegion;
        int offset = 0;
        try {
            InputStream stream = new URL(this.url).openStream();
            // Fixed 204800-byte buffer: reading stops at end of stream or once the buffer is full,
            // so a larger image is cut at that size.
            byte[] imageData = new byte[204800];
            while (true) {
                int bytesRead = stream.read(imageData, offset, imageData.length - offset);
                if (bytesRead == -1)
                    break;
                offset += bytesRead;
                if (offset == imageData.length)
                    break;
            }
            stream.close();
            // Only the offset bytes actually read are decoded.
            Pixmap pixmap = new Pixmap(imageData, 0, offset);
            Texture texture = new Texture(pixmap);
            pixmap.dispose();
            this.loader.hud.game.getSkin().add("socialImage", texture);
            texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            ImageButtonStyle style = new ImageButtonStyle();
            // The button shows only the top-left 128 by 128 pixel area.
            avatarRegion = new TextureRegion(texture, 0, 0, 128, 128);
            avatarRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            style.imageUp = new TextureRegionDrawable(avatarRegion);
            // A missing actor or one that is not an ImageButton throws here and leads to the
            // fallback.
            ImageButton imageButton = (ImageButton) this.loader.hud.findActorByName("btnAvatar");
            imageButton.setStyle(style);
            imageButton.addAction(getPlayBounceSequenceAction(imageButton));
            // The avatar goes to the first opponent in key-set order whose isMachine() is false.
            for (String key : this.loader.hud.game.getOpponents().keySet()) {
                PlayerProfile opponent = this.loader.hud.game.getOpponents().get(key);
                if (!opponent.isMachine()) {
                    this.loader.hud.game.getTextures().put(opponent.getId(), avatarRegion);
                    break;
                }
            }

        } catch (Exception e) {
            System.out.println("StageHud.showImageRSAvatar().Error:" + e.getMessage());
            // The fallback is region 008 of the loaded avatars atlas.
            avatarRegion = this.loader.hud.game.getAssets().get("avatars/avatars.pack", TextureAtlas.class).findRegion("008");
            // "socialImage" gives the same fallback, so readers of an http image draw 008.
            this.loader.hud.game.getSkin().add("socialImage", avatarRegion, TextureRegion.class);
            // The filter is set on the atlas page texture, so it applies to every region on that
            // page.
            avatarRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            for (String key : this.loader.hud.game.getOpponents().keySet()) {
                PlayerProfile opponent = this.loader.hud.game.getOpponents().get(key);
                if (!opponent.isMachine()) {
                    this.loader.hud.game.getTextures().put(opponent.getId(), avatarRegion);
                    break;
                }
            }
        }
    }

    // Bounces the button and finally puts it back on its row
    private SequenceAction getPlayBounceSequenceAction(ImageButton button) {
        // Offsets are -0.03, +0.06, -0.05, +0.04, -0.03, +0.02 and -0.01 of screen height, which
        // sum to zero over 1.6 s. BounceAction then snaps y to the row.
        return sequence(moveBy(0, -Gdx.graphics.getHeight() * 0.03f, 0.2f), moveBy(0, Gdx.graphics.getHeight() * 0.06f, 0.2f),
                moveBy(0, -Gdx.graphics.getHeight() * 0.05f, 0.2f), moveBy(0, Gdx.graphics.getHeight() * 0.04f, 0.2f),
                moveBy(0, -Gdx.graphics.getHeight() * 0.03f, 0.25f), moveBy(0, Gdx.graphics.getHeight() * 0.02f, 0.25f),
                moveBy(0, -Gdx.graphics.getHeight() * 0.01f, 0.3f), new BounceAction(this, button));
    }
}
