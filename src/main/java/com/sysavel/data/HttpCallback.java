/*
 * Receives the outcome of a POST sent through HttpSender and PostRequestTask.
 */
package com.sysavel.data;

public interface HttpCallback {
    boolean isReady();

    String getUrl();

    void onSuccess(String response);

    void onFailure();
}
