/** Stand-in for the Tingyun APM agent (com.networkbench): no-op trace hooks. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
