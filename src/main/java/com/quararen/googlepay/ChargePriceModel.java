package com.quararen.googlepay;

/** A coin package offered for sale: coins, shown price, Play product id, selected in the list. */
public class ChargePriceModel {
    public String diamond;
    public String price;
    public String sku;
    public boolean select;

    public boolean isSelect() {
        return select;
    }
}
