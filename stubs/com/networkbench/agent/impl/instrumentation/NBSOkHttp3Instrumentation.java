/** Stand-in for the Tingyun APM agent (com.networkbench): returns a plain OkHttp client. */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {
    public static OkHttpClient init() {
        return new OkHttpClient();
    }
}
