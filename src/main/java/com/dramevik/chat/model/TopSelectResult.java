/*
 * Wraps a list of TopSelectBean entries with a lastId and a shareCode string, each with a getter
 * and a setter.
 */
package com.dramevik.chat.model;

import java.util.List;

public class TopSelectResult {

    private String shareCode;
    private String lastId;
    /**
     * Null until set, and returned by reference rather than copied.
     */
    private List<TopSelectBean> data;

    public List<TopSelectBean> getData() {
        return data;
    }

    public String getLastId() {
        return lastId;
    }

    public String getShareCode() {
        return shareCode;
    }

    public void setData(List<TopSelectBean> data) {
        this.data = data;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

}
