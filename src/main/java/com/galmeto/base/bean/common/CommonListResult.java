/*
 * Carries the same code and message as CommonParseModel, with a list as data; listFilterHttpCode
 * and listOnlyFilterHttpCode check its code.
 */
package com.galmeto.base.bean.common;

import java.util.List;

/** The API's reply whose data is a list. */
public class CommonListResult<T> {
    public int code;
    public String message;
    public List<T> data;
    /** The total count, for replies that give one. */
    public int countNum;
    /** The room audience size, in the member-list reply. */
    public int count;
}
