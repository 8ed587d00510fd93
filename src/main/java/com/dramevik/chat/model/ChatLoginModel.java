/*
 * All fields are public, but only uid and sig have getters, so token and utype are read as fields;
 * every field starts null.
 */
package com.dramevik.chat.model;

/** A login's answer: the user id, the token of the following calls and the IM signature. */
public class ChatLoginModel {
    public String uid;
    public String token;
    public String sig;
    /** The user type as text ("2" and "5" are anchors). */
    public String utype;

    public String getUid() {
        return uid;
    }

    public String getSig() {
        return sig;
    }
}
