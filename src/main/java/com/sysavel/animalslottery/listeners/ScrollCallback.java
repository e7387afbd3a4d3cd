package com.sysavel.animalslottery.listeners;

/**
 * Listener that a snapping scroll pane can hold for its snap events.
 */
public interface ScrollCallback {
}
