package com.sysavel.animalslottery.billing;

/**
 * Resultado de una operacion de in app billing: el codigo de respuesta de la tienda (0 es exito) y
 * su mensaje
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        // Only code 0 is success. User cancel (1) and the helper's own errors (-1002) count as
        // failures.
        return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
