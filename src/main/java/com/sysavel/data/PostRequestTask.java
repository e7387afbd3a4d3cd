/*
 * Builds a form-encoded POST from a path and optional parameters and passes it to Gdx.net, whose
 * ResponseListener forwards the outcome to the HttpCallback. Exceptions raised while building or
 * sending go to onFailure.
 */
package com.sysavel.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.net.HttpParametersUtils;

import java.util.Map;
import java.util.Set;

final class PostRequestTask implements Runnable {
    private final String path;
    private final HttpCallback callback;
    private final Map parameters;

    PostRequestTask(String path, Map parameters, HttpCallback callback) {
        this.path = path;
        this.parameters = parameters;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            HttpRequest httpRequest = new HttpRequest(Net.HttpMethods.POST);
            // The base comes from the lottery.api system property, with a built-in default, and
            // path is appended to it unchanged.
            httpRequest.setUrl(System.getProperty("lottery.api", "https://lottery-api.example/LoteriaMultiplataforma/") + path);
            httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
            // The timeout is 1000 ms.
            httpRequest.setTimeOut(1000);
            // This static field is library-wide, so UTF-8 also applies to any other parameters
            // encoded through HttpParametersUtils.
            HttpParametersUtils.defaultEncoding = "UTF-8";
            if (parameters != null) {
                Set<String> paramsKeys = parameters.keySet();
                for (String key : paramsKeys) {
                    // Every parameter name and value is printed to standard error before sending.
                    System.err.println(String.format("Param[%s]=%s", key, parameters.get(key)));
                }
                httpRequest.setContent(HttpParametersUtils.convertHttpParameters(parameters));
            }
            ResponseListener listener = new ResponseListener(this,callback);
            Gdx.net.sendHttpRequest(httpRequest, listener);
        } catch (Exception e) {
            // Errors while building or sending the request are reported as a failure.
            Gdx.app.log("Exception: ", e.toString());
            if (callback != null) callback.onFailure();
        }
    }
}
