/*
 * Public name and int id pair, built either empty or with both values at once.
 */
package com.dramevik.chat.model;

public class ReportReasonItem{

    public ReportReasonItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public ReportReasonItem() {
    }

    public String name;
    public int id;
}
