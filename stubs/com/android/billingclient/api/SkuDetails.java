/** Stand-in for Play Billing's SkuDetails, read from its JSON; k() is the (obfuscated) price getter the callers use. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        json = new JSONObject(jsonSkuDetails);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSku() {
        return json.optString("productId");
    }

    /** The formatted price ("" when there is no price data). */
    public String k() {
        // Only getSku() and this price getter exist here, while Play Billing's SkuDetails has
        // named getters such as getPrice() and getType().
        return json.optString("price");
    }
}
