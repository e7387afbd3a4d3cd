package com.sysavel.animalslottery;

import com.sysavel.data.HttpCallback;

/**
 * Callback que dispara el flujo de compra nativo de in app billing
 */
final class PurchaseLaunchCallback implements HttpCallback {

    /**
     * Referencia al launcher que implementa este codigo
     */
    private AndroidLauncher launcher;

    /**
     * Variable que indica si ya se disparo esta instruccion y dado lugar el flujo nativo
     */
    private boolean launched;

    /**
     * Referencia al payload que se envia a google
     */
    private String payload;

    /**
     * Constructor
     * @param launcher
     */
    PurchaseLaunchCallback(final AndroidLauncher launcher) {
        this.launcher = launcher;
        launched = false;
    }

    /**
     * The server response is used as the developer payload. launched is set before the flow
     * starts, so isReady is true even if the launch throws.
     */
    @Override
    public void onSuccess(String value) {
        launched = true;
        this.payload = value;
        launcher.logger.info("Payload: " + payload + ", SKU: " + launcher.selectedSku);
        try {
            // This is an "inapp" item with request code 10001. The result goes to purchaseListener.
            launcher.iabUtil.launchPurchaseFlow(launcher, launcher.selectedSku, "inapp", 10001,
                    launcher.purchaseListener, payload);
        } catch (Exception e) {
            launcher.logger.info("ERROR on launch purchase flow, maybe another flow is in progresssssss..." + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        return launched;
    }

    @Override
    public String getUrl() {
        return payload;
    }

    @Override
    public void onFailure() {

    }
}
