package com.talbevia.live.activity.search

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.LiveModel
import com.galmeto.moudule.user.userhome.UserInfoActivity
import com.talbevia.live.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import standin.start.MainScreenTest

class SearchActivityTest : MainScreenTest() {
    private fun search(keyword: String) {
        driver.type("etSearch", keyword)
        driver.tap("tvSearch")
        driver.wait(1.0)
    }

    @Test
    fun findsLiveRoomsAndUsers() {
        home()
        driver.tap("ivSearch")
        search("Bella")
        assertEquals(View.VISIBLE, driver.findIn(driver.row("ID: 20001"), "tvLiving")!!.visibility)
        driver.tap("ID: 20001")
        assertEquals("/liveroom/ViewerLiveRoomActivity", ARouter.lastLost!!.path)
        assertEquals("200011", ARouter.lastLost!!.extras.getParcelable<LiveModel>("liveModel")!!.avRoomId)
        // a user who is not live opens the profile
        search("Helen")
        driver.tap("ID: 10003")
        assertEquals("10003", (driver.current as UserInfoActivity).targetUid)
        driver.back()
        search("nobody")
        assertEquals(driver.current!!.getString(R.string.search_none), ShadowToast.getTextOfLatestToast())
    }
}
