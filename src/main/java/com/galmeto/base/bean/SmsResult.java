/*
 * Holds only the smsid string from the reply to a code request.
 */
package com.galmeto.base.bean;

/** JSON bean: reply to sending an SMS code (the id to send back with the code). */
public class SmsResult {
    public String smsid;
}
