/**
 * Stand-in for Play Billing's BillingClient: it connects (OK), answers SKU queries with details for the
 * requested ids (price data only if a test set it in BillingStandIn), answers every purchase flow USER_CANCELED
 * unless a test allowed that payment in BillingStandIn, and lists only such paid, unconsumed purchases.
 * Callbacks arrive on the main thread. No keys are checked.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // This is a no-op, and nothing checks that it was called, whereas Play Billing's
            // build() throws unless pending purchases were enabled.
            return this;
        }

        public BillingClient build() {
            // There are no checks here, whereas Play Billing's build() throws when no
            // purchases-updated listener was set.
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        // This always answers OK and never calls onBillingServiceDisconnected, whereas Play
        // Billing can answer BILLING_UNAVAILABLE or lose the connection later.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        if (!ready) {
            main.post(() -> responseListener.onSkuDetailsResponse(
                    result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null));
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        synchronized (BillingStandIn.class) {
            for (String sku : params.skus) {
                try {
                    JSONObject json = new JSONObject().put("productId", sku)
                            .put("type", params.skuType != null ? params.skuType : SkuType.INAPP);
                    String price = BillingStandIn.prices.get(sku);
                    if (price != null) json.put("price", price);
                    details.add(new SkuDetails(json.toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        if (params.skuDetails == null) return result(BillingResponseCode.DEVELOPER_ERROR, "no SkuDetails");
        String sku = params.skuDetails.getSku();
        final BillingResult answer;
        final List<Purchase> paid;
        synchronized (BillingStandIn.class) {
            if (ownedPurchase(sku) != null) {
                answer = result(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
                paid = null;
            } else if (BillingStandIn.payable.remove(sku)) {
                Purchase purchase = newPurchase(sku, params);
                BillingStandIn.owned.add(purchase);
                answer = result(BillingResponseCode.OK, "");
                paid = new ArrayList<>();
                paid.add(purchase);
            } else {
                answer = result(BillingResponseCode.USER_CANCELED, "not paid");
                paid = null;
            }
        }
        if (listener != null) main.post(() -> listener.onPurchasesUpdated(answer, paid));
        // OK is returned even when the listener then gets USER_CANCELED or ITEM_ALREADY_OWNED, and
        // no purchase screen is ever shown.
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
        synchronized (BillingStandIn.class) {
            // skuType is ignored, so every owned purchase is listed, whereas Play Billing lists
            // only the purchases of the requested type.
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(BillingStandIn.owned));
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.purchaseToken;
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            synchronized (BillingStandIn.class) {
                for (Iterator<Purchase> it = BillingStandIn.owned.iterator(); it.hasNext(); ) {
                    if (it.next().getPurchaseToken().equals(token)) {
                        it.remove();
                        code = BillingResponseCode.OK;
                        break;
                    }
                }
            }
        }
        final BillingResult answer = result(code, "");
        main.post(() -> responseListener.onConsumeResponse(answer, token));
    }

    private static Purchase ownedPurchase(String sku) {
        for (Purchase purchase : BillingStandIn.owned) {
            if (purchase.getSkus().contains(sku)) return purchase;
        }
        return null;
    }

    private Purchase newPurchase(String sku, BillingFlowParams params) {
        int n = ++BillingStandIn.orders;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.STANDIN-" + n)
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("productIds", new JSONArray().put(sku))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "standin-token-" + n)
                    .put("quantity", 1)
                    .put("acknowledged", false);
            if (params.accountId != null) json.put("obfuscatedAccountId", params.accountId);
            if (params.profileId != null) json.put("obfuscatedProfileId", params.profileId);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
