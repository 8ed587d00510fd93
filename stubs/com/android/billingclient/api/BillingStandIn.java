/**
 * Stand-in only (not part of Play Billing): what the stand-in Play Store knows. By default no SKU has price data,
 * every purchase flow answers USER_CANCELED and nothing is owned. A test may set a price, or allow one payment
 * of a SKU; that payment's Purchase is then owned (listed by queryPurchases) until it is consumed.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BillingStandIn {
    static final Map<String, String> prices = new HashMap<>();
    static final List<String> payable = new ArrayList<>();
    static final List<Purchase> owned = new ArrayList<>();
    static int orders;

    private BillingStandIn() {}

    /** Sets the formatted price the SKU's details carry (e.g. "US$0.99"); null removes it. */
    public static synchronized void setPrice(String sku, String price) {
        if (price == null) prices.remove(sku);
        else prices.put(sku, price);
    }

    /** Lets the next purchase flow for this SKU complete as paid (once). The purchase's signature is empty: no keys are made. */
    public static synchronized void setPurchase(String sku) {
        payable.add(sku);
    }

    /** Forgets prices, allowed payments and owned purchases. */
    public static synchronized void reset() {
        prices.clear();
        payable.clear();
        owned.clear();
    }
}
