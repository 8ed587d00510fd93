/*
 * Holds a single int leftNums, 0 until set, read and written through its getter and setter.
 */
package com.dramevik.chat.model;

public class TopicCountModel {


    /**
     * leftNums : 20
     */

    private int leftNums;

    public int getLeftNums() {
        return leftNums;
    }

    public void setLeftNums(int leftNums) {
        this.leftNums = leftNums;
    }
}
