package com.sysavel.animalslottery.util;

/**
 * El texto no es Base64 valido
 */
public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        // Carries the message of the decoder's IllegalArgumentException.
        super(message);
    }
}
