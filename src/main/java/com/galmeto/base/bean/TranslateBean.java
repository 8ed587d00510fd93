/*
 * Holds only the translated text, as a string.
 */
package com.galmeto.base.bean;

/** JSON bean: a text translated into the language asked for. */
public class TranslateBean {
    public String targetText;
}
