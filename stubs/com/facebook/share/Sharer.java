/** Stand-in for the Facebook share interface (com.facebook.share.Sharer) and its Result type. */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
