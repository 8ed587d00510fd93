/*
 * Public-field holder for an audio path, a cover and an int time.
 */
package com.dramevik.chat.model;

public class NewAudioBean {

    public String path;
    public String cover;

    public int time;
}
