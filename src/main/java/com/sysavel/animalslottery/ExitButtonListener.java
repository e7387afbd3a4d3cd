/*
 * Exit button handler that pauses dealing by stopping animationTimer and opens the end-game
 * dialog. It passes itself to ExitDialogListener so the dialog's answer can reach the screen.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

final class ExitButtonListener extends ChangeListener {

    final LoteriaScreen screen;

    ExitButtonListener(LoteriaScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        this.screen.animationTimer.stop();
        this.screen.game.getHud().showEndGameDialog(new ExitDialogListener(this));
    }
}
