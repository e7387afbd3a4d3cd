// Stand-in for the Facebook SDK 3 class com.facebook.widget.WebDialog (the feed dialog). It draws
// nothing: show() records the dialog, and only a test ends it, with
// WebDialog.getLastShown().complete(values, error).
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static WebDialog lastShown;

    private final Bundle params;
    private OnCompleteListener listener;

    private WebDialog(Bundle params, OnCompleteListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public static class FeedDialogBuilder {
        private final Bundle params;
        private OnCompleteListener listener;

        /**
         * The session is not checked here, where the SDK's builder throws FacebookException for
         * one that is not open.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(params, listener);
        }
    }

    public void show() {
        lastShown = this;
    }

    /**
     * Test only: the dialog shown last, or null.
     */
    public static WebDialog getLastShown() {
        return lastShown;
    }

    /**
     * Test only: the parameters the dialog was built with.
     */
    public Bundle getParams() {
        return params;
    }

    /**
     * Test only: ends the dialog as the user would, handing values or error to its listener.
     */
    public void complete(Bundle values, FacebookException error) {
        lastShown = null;
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }
}
