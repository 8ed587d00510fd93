/*
 * Two-way result contract for a request: the reply text on success, an error map otherwise.
 */
package com.will.web.callback;

import java.util.Map;

/**
 * What a request hands back: the body of the reply, or, where no reply came or its status was not
 * a success, a map of what went wrong (see HttpManager's keys).
 */
public interface HttpCallback {
    void onResponse(String json);

    void onFailure(Map<String, ?> error);
}
