package com.quararen.googlepay;

/** A coin package in a pay list: coins, shown price, Play product id, and whether it is picked. */
public class ChargePriceModel {
    public String diamond;
    public String price;
    public String sku;
    public boolean select;

    public boolean isSelect() {
        return select;
    }
}
