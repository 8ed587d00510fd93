/*
 * Five upload states, from None and Idle through Uploading to Success or Fail.
 */
package com.dramevik.chat.model;

/** Where an album photo or video stands in its upload. */
public enum UploadStatus {
    None, Idle, Uploading, Success, Fail
}
