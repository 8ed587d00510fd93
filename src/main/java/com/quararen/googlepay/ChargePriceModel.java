package com.quararen.googlepay;

/** A coin package as the recharge lists show it: coins (diamond), price text, product id, chosen or not. */
public class ChargePriceModel {
    public String diamond;
    public String price;
    public String sku;
    public boolean isSelect;
}
