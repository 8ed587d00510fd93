/*
 * Pairs an int action with a message string; the three constructors set nothing, only the message,
 * or both.
 */
package com.dramevik.chat.model;

public class PrivateChatBean {

    /**
     * Defaults are 0 and empty, so the one-argument constructor leaves action at 0.
     */
    private int action = 0;
    private String message = "";

    public PrivateChatBean(){}

    public int getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PrivateChatBean(String message) {
        this.message = message;
    }

    public PrivateChatBean(String message, int action) {
        this.message = message;
        this.action = action;
    }
}
