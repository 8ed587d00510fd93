/** Stand-in for the iBanner holder factory (com.ibanner): a() makes one holder per page. */
package com.ibanner.interfaces;

public interface ViewPagerHolderCreator<H extends ViewPagerHolder<?>> {
    H a();
}
