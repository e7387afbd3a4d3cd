/*
 * Handles the reply to the coin upload posted by AnimalLotteryGame.sendCoinsToServer by logging
 * whether the server answered exactly "OK". It keeps no state and does not store the game it is
 * given.
 */
package com.sysavel.animalslottery;

import com.sysavel.data.HttpCallback;

/**
 * Callback del servicio que actualiza las monedas en el servidor
 *
 */
final class CoinUploadCallback implements HttpCallback {

    CoinUploadCallback(AnimalLotteryGame game) {
    }

    @Override
    public final boolean isReady() {
        // Fixed answers: isReady is always false and getUrl is always null.
        return false;
    }

    @Override
    public final String getUrl() {
        return null;
    }

    @Override
    public final void onSuccess(String message) {
        try {
            System.err.println("Respuesta: " + message);
            // The match is exact and case-sensitive; any other reply, including null, is logged as
            // an error together with the reply.
            if("OK".equals(message)) {
                System.err.println("Monedas enviadas al server");
            } else {
                System.err.println("Error enviando las monedas el servidor: " + message);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure() {
        System.err.println("Error enviando las monedas el servidor");
    }
}
