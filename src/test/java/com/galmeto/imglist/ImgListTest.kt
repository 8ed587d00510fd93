/*
 * End-to-end tests of the album and video screens, driven from the home screen through
 * MainScreenTest's driver. They open a ranked user's page, page through and save a photo, play a
 * user's video list, and use a featured short video's like, chat, report and owner actions.
 * Backend.state is read directly to check what a tap changed on the server side.
 */
package com.galmeto.imglist

import android.os.Environment
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrinor.player.video.LifecycleVideoView
import com.galmeto.imglist.img.PhotoListActivity
import com.galmeto.imglist.video.CommonVideoListActivity
import com.galmeto.imglist.video.SmallVideoActivity
import com.galmeto.imglist.video.SmallVideoView
import com.galmeto.moudule.user.userhome.UserInfoActivity
import com.quararen.peiliao.report.ReportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest

class ImgListTest : MainScreenTest() {
    /**
     * Reaches the same user page from home through the ranking screen; the tests that start here
     * expect UserInfoActivity beneath what they open, as their back steps check.
     */
    private fun bellasPage() {
        home()
        driver.tap("ivRanking")
        driver.tap("ivTopTwo")
        driver.wait(1.0)
    }

    private fun player() = driver.find("mVideoPlayer") as SmallVideoView

    @Test
    fun albumPhotosSwipeAndSave() {
        bellasPage()
        driver.tap("iv")
        assertTrue(driver.current is PhotoListActivity)
        val pager = driver.find("vp_pager") as ViewPager
        // The album holds two photos, so setting currentItem to 1 moves straight to the last page
        // without a swipe.
        assertEquals(2, pager.adapter!!.count)
        pager.currentItem = 1
        driver.wait(1.0)
        driver.tap("btSave")
        assertTrue(driver.waitUntil { ShadowToast.getTextOfLatestToast() == "已保存到相冊" })
        // shared storage takes the photo through MediaStore, into Pictures
        val saved = shadowOf(driver.current!!.contentResolver).insertStatements.single { it.uri == MediaStore.Images.Media.EXTERNAL_CONTENT_URI }
        assertEquals(Environment.DIRECTORY_PICTURES, saved.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        driver.tap("iv_back")
        assertTrue(driver.current is UserInfoActivity)
    }

    @Test
    fun aUsersVideosPlayInAList() {
        bellasPage()
        val videos = driver.find("rv_video") as RecyclerView
        videos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        driver.settle()
        driver.wait(1.0)
        assertTrue(driver.current is CommonVideoListActivity)
        assertEquals(LifecycleVideoView.STATE_PLAYING, player().playState)
        // A video opened from a user's own list shows no icMore, unlike the featured player below,
        // where the report menu sits behind it.
        assertNull(driver.find("icMore"))
        driver.tap("ivBack")
        assertTrue(driver.current is UserInfoActivity)
    }

    @Test
    fun featuredVideosAreLikedChattedReportedAndLeadToTheirOwner() {
        home()
        featured()
        driver.tap("Daisy")
        assertTrue(driver.current is SmallVideoActivity)
        assertEquals(LifecycleVideoView.STATE_PLAYING, player().playState)
        val moment = Backend.state.getAsJsonArray("moments").map { it.asJsonObject }.first { it.get("content").asString == "第一支短片" }
        // liked is read before the tap, so the check holds whatever the starting state: one tap
        // must flip whether 10001 is in likes.
        val liked = moment.getAsJsonArray("likes").any { it.asInt == 10001 }
        driver.tap("ivLike")
        driver.wait(1.0)
        assertEquals(!liked, moment.getAsJsonArray("likes").any { it.asInt == 10001 })
        driver.tap("ivChat")
        // The chat here and the report below both carry the same peer id, 20003.
        assertEquals("20003", (driver.current as com.galmeto.module.chat.PrivateChatActivity).viewModel.conversationPeer)
        driver.back()
        driver.tap("icMore")
        driver.tap("tv_inform")
        assertEquals("20003", (driver.current as ReportActivity).reportUserId)
        driver.back()
        // leaving the screen pauses the video; the owner's page opens from the avatar
        driver.tap("ivOwerAvatar")
        assertTrue(driver.current is UserInfoActivity)
        driver.back()
        // After returning, the player found by player() is still paused; the test does not expect
        // it to resume on its own.
        assertEquals(LifecycleVideoView.STATE_PAUSED, player().playState)
    }
}
