package com.sysavel.hud;

import com.badlogic.gdx.utils.Timer;

/**
 * Timer task that scrolls its snap scroll pane back to horizontal position 0 each time it runs.
 */
final class ScrollResetTask extends Timer.Task {
    private final SnapScrollPane scrollPane;

    ScrollResetTask(GameHud hud, SnapScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    @Override
    public final void run() {
        this.scrollPane.setScrollX(0);
    }
}
