/*
 * Callback base whose hooks all do nothing until overridden; a reply's body is passed on from
 * onResponse to onSuccess.
 */
package com.will.web.handle;

import com.will.web.callback.HttpCallback;

import java.util.Map;

/**
 * A request's callback for the app's screens: the reply's body comes to onSuccess (through
 * onResponse, which a caller may hook), a failure to onFailure.
 */
public class HttpBusinessCallback implements HttpCallback {
    @Override
    public void onResponse(String json) {
        // Overriding onResponse without calling super skips onSuccess.
        onSuccess(json);
    }

    public void onSuccess(String response) {
    }

    @Override
    public void onFailure(Map<String, ?> error) {
    }
}
