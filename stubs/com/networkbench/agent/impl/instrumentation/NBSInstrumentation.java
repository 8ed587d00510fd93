/** Stand-in for the Tingyun APM agent's NBSInstrumentation: connections are handed back untimed. */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
