/** Stand-in for the Tingyun APM agent (com.networkbench): trace unit type held in fields, never used. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
