/*
 * Carries an int userAction plus a user id, a nickname and a free-form param string, each with a
 * getter and a setter.
 */
package com.dramevik.chat.model;

public class IMMessageBean  {

    int userAction;

    public String getNickName() {
        return nickName;
    }

    public String getParam() {
        return param;
    }

    public int getUserAction() {
        return userAction;
    }

    public String getUserId() {
        return userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The three strings default to empty, so the getters return "" rather than null until set;
     * userAction defaults to 0.
     */
    String userId = "";

    String nickName = "";

    String param = "";


}
