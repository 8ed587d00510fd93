/*
 * A single public string field, null until the reply sets it.
 */
package com.dramevik.chat.model;

/** A sent verification SMS, named by the id its code is checked with. */
public class SmsId {
    public String smsId;
}
