package com.quararen.googlepay;

/** A Google Play purchase as handed to the server: receipt JSON, product id, signature. */
public class GooglePurchaseModel {
    public String receipt;
    public String sku;
    public String inappSignature;
}
