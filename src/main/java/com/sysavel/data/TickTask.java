/*
 * Timer task that counts the Countdown down by one second per run and shows mm:ss on its label. It
 * reads and writes the Countdown's own minutes and seconds, so refresh can correct them between
 * ticks. Once minutes drops below zero it stops and clears the timer, hides the panel and refunds
 * coins.
 */
package com.sysavel.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Timer;

final class TickTask extends Timer.Task {
    private Countdown countdown;
    private StringBuffer errorMessage = new StringBuffer(0);
    private int minutes = 0, seconds = 0;
    private String mins = "", secs = "";

    TickTask(Countdown countdown) {
        this.countdown = countdown;
    }

    @Override
    public final void run() {
        try {
            minutes = countdown.minutes;
            seconds = countdown.seconds;
            // Borrowing example: 1:00 becomes 60 seconds, then 59, and minutes drops to 0, showing
            // "00:59".
            if (seconds == 0) {
                seconds = 60;
                countdown.seconds = seconds;
            }
            seconds--;
            countdown.seconds = seconds;
            // seconds wrapped around, so a minute has passed
            if (seconds == 59) {
                minutes--;
                countdown.minutes = minutes;
            }
            // From 0:00 the next run yields minutes -1 and ends the countdown, so "00:00" stays
            // visible for one tick.
            if (minutes >= 0 && seconds >= 0) {
                if (minutes < 10) {
                    mins = "0" + minutes;
                } else {
                    mins = "" + minutes;
                }

                if (seconds < 10) {
                    secs = "0" + seconds;
                } else {
                    if (seconds == 60) {
                        secs = "00";
                    } else {
                        secs = "" + seconds;
                    }
                }
                countdown.label.setText(mins + ":" + secs);
            } else {
                countdown.timer.stop();
                countdown.timer = null;
                countdown.panel.setColor(new Color(0, 0, 0, 0));
                countdown.refundCoins();
            }
        } catch (Exception ex) {
            System.err.println(errorMessage.delete(0, errorMessage.length()).append("Cronometro.ERROR.setTextTimer(): ").append(ex.getMessage()));
        }
    }
}
