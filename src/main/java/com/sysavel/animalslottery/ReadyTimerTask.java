/*
 * Re-arms HomeScreen's shop-bounce flag and then stops its own timer, so each restart of the timer
 * yields exactly one re-arm.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.utils.Timer;

final class ReadyTimerTask extends Timer.Task {
	private final Timer timer;
    private HomeScreen parentRef;
    
    ReadyTimerTask(HomeScreen homeScreen, Timer timer) {
        parentRef = homeScreen;
        this.timer = timer;
    }
    
    @Override
    public void run() {
        parentRef.shopBounceReady = true;
        timer.stop();
    }
}
