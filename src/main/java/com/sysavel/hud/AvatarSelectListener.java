/*
 * Reacts to a press in the avatar list by putting the chosen picture on the HUD's btnAvatar
 * button. The pressed actor's name selects the source. A name starting with http uses the skin
 * region socialImage. Any other name is looked up as a region in the avatars/avatars.pack atlas;
 * that name is also saved as the user's image and reported as an analytics event. In both cases
 * the button gets a new style whose pressed image is the same region mirrored horizontally.
 */
package com.sysavel.hud;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.sysavel.platform.SocialNetwork;

final class AvatarSelectListener extends ChangeListener {
    private GameHud hud;

    AvatarSelectListener(GameHud hud) {
        this.hud = hud;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        this.hud.log.info("boton lista avatar presionado: " + actor.getName());
        // The null check comes before startsWith, so an unnamed actor takes the atlas branch
        // instead of throwing here.
        if (actor.getName() != null && actor.getName().startsWith("http")) {
            TextureRegion socialRegion = this.hud.game.getSkin().getRegion("socialImage");
            // When the skin yields no socialImage region, the button keeps its current style and
            // nothing else happens.
            if (socialRegion != null) {
                ImageButton avatarButton = (ImageButton)this.hud.findActorByName("btnAvatar");
                ImageButtonStyle style = new ImageButtonStyle();
                // The filter is set on the whole texture behind the region, so every region packed
                // on that texture draws with linear filtering afterwards.
                socialRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
                style.imageUp = new TextureRegionDrawable(socialRegion);
                // The mirrored image is a new region copied from the original, so flipping it
                // leaves the region used for imageUp unflipped.
                TextureRegion flippedRegion = new TextureRegion(socialRegion);
                flippedRegion.flip(true, false);
                style.imageDown = new TextureRegionDrawable(flippedRegion);
                avatarButton.setStyle(style);
            }
        } else {
            this.hud.game.getUser().setImage(actor.getName());
            ImageButton avatarButton = (ImageButton)this.hud.findActorByName("btnAvatar");
            ImageButtonStyle style = new ImageButtonStyle();
            // The actor's name must match a region name in the atlas that the asset manager loaded
            // under avatars/avatars.pack.
            TextureRegion avatarRegion = this.hud.game.getAssets().get("avatars/avatars.pack", TextureAtlas.class).findRegion(actor.getName());
            avatarRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            style.imageUp = new TextureRegionDrawable(avatarRegion);
            TextureRegion flippedRegion = new TextureRegion(avatarRegion);
            flippedRegion.flip(true, false);
            style.imageDown = new TextureRegionDrawable(flippedRegion);
            avatarButton.setStyle(style);
            SocialNetwork socialNetwork = this.hud.game.getAdsController();
            socialNetwork.trackEvent("ScreenHUD", "Buttons", "click", "Change avatar: " + actor.getName());
        }

    }
}
