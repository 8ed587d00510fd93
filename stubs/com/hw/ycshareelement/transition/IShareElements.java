/** Stand-in for YcShareElement's IShareElements (com.hw.ycshareelement.transition): the screen's shared elements. */
package com.hw.ycshareelement.transition;

public interface IShareElements {
    /** The shared elements now on screen; asked again each time a transition maps its views. */
    default ShareElementInfo[] b() {
        return null;
    }

    default void scrollToSharedElement(ShareElementInfo info) {
    }
}
