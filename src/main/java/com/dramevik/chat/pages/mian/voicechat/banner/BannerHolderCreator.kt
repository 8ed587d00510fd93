/*
 * a() returns a new BannerHolder on every call.
 */
package com.dramevik.chat.pages.mian.voicechat.banner

import com.ibanner.interfaces.ViewPagerHolderCreator

/** Makes the home banner's page holders, one per page. */
class BannerHolderCreator : ViewPagerHolderCreator<BannerHolder> {
    override fun a(): BannerHolder = BannerHolder()
}
