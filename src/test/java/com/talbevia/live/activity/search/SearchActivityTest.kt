/*
 * Searches from the home screen's ivSearch: a live user's row shows tvLiving and opens
 * ViewerLiveRoomActivity for their room, a user who is not live opens UserInfoActivity, and no
 * match toasts search_none. search() types into etSearch, taps tvSearch and waits a second for the
 * answer.
 */
package com.talbevia.live.activity.search

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.LiveModel
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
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
        // Result rows are found by their ID text; back returns to the results between searches.
        assertEquals(View.VISIBLE, driver.findIn(driver.row("ID: 20001"), "tvLiving")!!.visibility)
        driver.tap("ID: 20001")
        assertEquals("20001", (driver.current as ViewerLiveRoomActivity).intent.getParcelableExtra<LiveModel>("liveModel")!!.avRoomId)
        driver.back()
        // a user who is not live opens the profile
        search("Helen")
        driver.tap("ID: 10003")
        assertEquals("10003", (driver.current as UserInfoActivity).targetUid)
        driver.back()
        search("nobody")
        assertEquals(driver.current!!.getString(R.string.search_none), ShadowToast.getTextOfLatestToast())
    }
}
