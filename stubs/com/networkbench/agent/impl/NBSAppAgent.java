/** Stand-in for the Tingyun APM agent (com.networkbench): no-op hooks. */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private NBSAppAgent() {
    }

    public static NBSAppAgent setLicenseKey(String key) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    /**
     * Starts no monitoring here, unlike the real agent.
     */
    public void start(Context context) {
    }

    public void startInApplication(Context context) {
    }

    public static void setUserIdentifier(String userId) {
    }
}
