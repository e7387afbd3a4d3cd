/*
 * Last step of the bounce sequence: sets the button's y to the hud's rowY and returns true, so it
 * finishes after one act call.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

final class BounceAction extends Action {
    private AvatarImageApplier loader;
    private final ImageButton button;

    BounceAction(AvatarImageApplier loader, ImageButton button) {
        this.loader = loader;
        this.button = button;
    }

    @Override
    public final boolean act(float delta) {
        button.setY(loader.loader.hud.rowY);
        return true;
    }
}
