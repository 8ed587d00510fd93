/** Stand-in for the Tencent IM SDK's TIMImageType. */
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb
}
