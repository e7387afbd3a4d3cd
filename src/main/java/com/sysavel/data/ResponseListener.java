/*
 * Relays a Gdx.net result to the HttpCallback. Any received response, whatever its status code,
 * goes to onSuccess with the body as text, and a failure goes to onFailure. A cancellation is only
 * logged, and a null callback is skipped.
 */
package com.sysavel.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpResponse;

final class ResponseListener implements Net.HttpResponseListener {
    private final HttpCallback callback;

    ResponseListener(PostRequestTask postRequestTask, HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void handleHttpResponse(HttpResponse httpResponse) {
        Gdx.app.log("Status code ", String.valueOf(httpResponse.getStatus().getStatusCode()));
        String result = httpResponse.getResultAsString();
        Gdx.app.log("Result ", result);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public final void failed(Throwable t) {
        Gdx.app.log("********.Failed ", t.getMessage());
        if (callback != null) callback.onFailure();
    }

    @Override
    public final void cancelled() {
        Gdx.app.log("cancelled ", "cancelado");
    }
}
