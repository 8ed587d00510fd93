/*
 * Names each stage an album upload can be in; album items default to Success.
 */
package com.galmeto.base.bean;

/** Where the upload of an album item stands; Illegal is refused by the server's review. */
public enum UploadStatus {
    Idle, Uploading, Success, Fail, Illegal
}
