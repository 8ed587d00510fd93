/*
 * Holds the password flag as an int, which stays zero until the reply sets it.
 */
package com.galmeto.base.bean;

/** JSON bean: whether the user has set a password (isSet 1). */
public class PasswordSetModel {
    public int isSet;
}
