package com.sysavel.data;

import java.util.Map;

/**
 * Computes the time left from the last date and starts the countdown when a last date is stored
 * and time is still left.
 */
final class RefreshTask implements Runnable {
    private Countdown countdown;
    RefreshTask(Countdown countdown){
            this.countdown = countdown;
    }
    @Override
    public void run() {
        Map<String, String> fechas = countdown.buildDateRange();
        if (fechas.get("fechaAnterior").trim().length() > 0) {
            Map<String, Integer> dif = countdown.getDifference(fechas.get("fechaAnterior"), fechas.get("fechaActual"));
            // Over the limit the map is empty: refundCoins has already run, so no countdown starts.
            if (!dif.isEmpty()) {
                countdown.startCountdown(dif.get("minutos"),dif.get("segundos"));
            }
        }

    }
}
