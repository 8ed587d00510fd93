/*
 * Holds a pubId, a pubOrderNums count, freeAnchorNum and a running flag, each with a getter and a
 * setter; the flag's accessors are isRuningPubOrder and setRuningPubOrder, spelled as the field
 * is.
 */
package com.dramevik.chat.model;

public class OrderEntryModel {


    /**
     * isRuningPubOrder : false
     * pubId : 1
     * pubOrderNums : 1
     */

    private String pubId;
    private int pubOrderNums;
    private int freeAnchorNum;

    public int getFreeAnchorNum() {
        return freeAnchorNum;
    }

    public void setFreeAnchorNum(int freeAnchorNum) {
        this.freeAnchorNum = freeAnchorNum;
    }

    /**
     * False until set, which matches the sample value above.
     */
    private boolean isRuningPubOrder;

    public String getPubId() {
        return pubId;
    }

    public int getPubOrderNums() {
        return pubOrderNums;
    }

    public boolean isRuningPubOrder() {
        return isRuningPubOrder;
    }

    public void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public void setPubOrderNums(int pubOrderNums) {
        this.pubOrderNums = pubOrderNums;
    }

    public void setRuningPubOrder(boolean runingPubOrder) {
        isRuningPubOrder = runingPubOrder;
    }
}
