package com.sysavel.animalslottery.util;

/**
 * Decodificador Base64 de las firmas y la llave publica de in app billing
 */
public class Base64 {
    private Base64() {
    }

    public static byte[] decode(String s) throws Base64DecoderException {
        try {
            // The basic decoder rejects line breaks and characters outside the standard alphabet.
            // Either one becomes a Base64DecoderException.
            return java.util.Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
