/*
 * Serializable record with id, price, contents and type as Strings, an int leftNums and a local
 * isSelect flag, each with a getter and a setter.
 */
package com.dramevik.chat.model;

import java.io.Serializable;

public class TopicModel implements Serializable {

    /**
     * id : 1
     * price : 100
     * contents : 1
     * type : 2
     * leftNums : -1
     */

    private String id;
    /**
     * A String, as the sample above shows it, so any arithmetic on it needs parsing first.
     */
    private String price;
    private String contents;
    private String type;

    /**
     * Starts false and changes only through setSelect.
     */
    private boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * An int, so the negative value shown in the sample above fits as it is.
     */
    private int leftNums;
    public String getContents() {
        return contents;
    }

    public String getId() {
        return id;
    }

    public int getLeftNums() {
        return leftNums;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeftNums(int leftNums) {
        this.leftNums = leftNums;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }
}
