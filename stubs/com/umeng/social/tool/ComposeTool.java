/** Stand-in for Umeng share's ComposeTool; e is the (obfuscated) shared Typeface the callers read: the system default. */
package com.umeng.social.tool;

import android.graphics.Typeface;

public final class ComposeTool {
    public static Typeface e = Typeface.DEFAULT;

    private ComposeTool() {}
}
