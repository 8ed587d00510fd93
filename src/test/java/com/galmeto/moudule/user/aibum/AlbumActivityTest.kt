/*
 * Tests the album screen reached from the Me tab, and the same screen opened by route for another
 * user's videos. Uploads go through one path: upload() sets driver.picked, taps the empty-state
 * image, then taps tvPick. The result is checked in both the adapter's item count and user 10001's
 * album array in Backend.state.
 */
package com.galmeto.moudule.user.aibum

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.UploadStatus
import com.galmeto.base.dialog.MediaPickDialog
import com.galmeto.imglist.video.CommonVideoListActivity
import com.quararen.prouter.PRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.start.Backend
import standin.start.MainScreenTest
import java.io.File

class AlbumActivityTest : MainScreenTest() {
    /**
     * A user with no album array gives an empty list, so the isEmpty checks hold both before the
     * first upload and after a delete.
     */
    private fun album(uid: Int) = Backend.user(uid).getAsJsonArray("album")?.map { it.asJsonObject } ?: emptyList()

    private fun items() = (driver.find("recycler_view") as RecyclerView).adapter!!.itemCount

    private fun myAlbum() {
        driver.tap("rbMe")
        driver.tap("me_album")
        driver.wait(1.0)
        assertTrue(driver.current is AlbumActivity)
    }

    /**
     * driver.picked must be set before the taps, since the pick dialog returns that file as soon
     * as tvPick is tapped.
     */
    private fun upload(file: File) {
        driver.picked = file
        driver.tap("iv_empty_img")
        driver.tap("tvPick")
        driver.wait(1.0)
    }

    @Test
    fun aPhotoIsUploadedToMyEmptyAlbumAndDeleted() {
        home()
        myAlbum()
        assertEquals("上傳第一張照片吧", (driver.find("tv_empty_tips") as TextView).text.toString())
        upload(File("stubs/standin/backend/static/qr.png"))
        assertEquals(1, items())
        // The stored path must start with "upload/", the folder the backend keeps uploaded files
        // in.
        assertTrue(album(10001).single().get("path").asString.startsWith("upload/"))
        driver.back()
        // Reopening the album shows the photo is reloaded from the backend, not just kept in the
        // adapter.
        myAlbum()
        assertEquals(1, items())
        driver.tap("btn_select")
        driver.tap("ivCover")
        driver.tap("tvDelete")
        driver.wait(1.0)
        assertTrue(album(10001).isEmpty())
        assertEquals(0, items())
        assertNotNull(driver.find("tv_empty_tips"))
    }

    @Test
    fun thePickChoiceStaysWhenThePhoneTurns() {
        home()
        myAlbum()
        driver.tap("iv_empty_img")
        // driver.turn() rotates the screen, recreating the activity; the MediaPickDialog must
        // still be among its fragments.
        driver.turn()
        assertTrue((driver.current as AlbumActivity).supportFragmentManager.fragments.any { it is MediaPickDialog })
    }

    @Test
    fun aFileThatFailsReviewLeavesTheAlbum() {
        home()
        myAlbum()
        // A .png that holds only text fails review, so after the upload neither the adapter nor
        // the backend album may have an entry.
        val notAPicture = File.createTempFile("note", ".png").apply { writeText("no picture") }
        upload(notAPicture)
        assertEquals(0, items())
        assertTrue(album(10001).isEmpty())
    }

    @Test
    fun aPickedVideoJoinsMyVideos() {
        home()
        driver.tap("rbMe")
        driver.tap("me_video")
        driver.wait(1.0)
        upload(File.createTempFile("clip", ".mp4").apply { writeText("clip") })
        val adapter = (driver.find("recycler_view") as RecyclerView).adapter as MorePhotoOrVideoAdapter
        // its length and cover are read first, off the main thread, then both are uploaded
        assertTrue(driver.waitUntil { adapter.data.singleOrNull()?.uploadStatus == UploadStatus.Success })
        val video = album(10001).single()
        // The backend record must be a video of length 12, with an .mp4 path and a cover stored
        // under upload/.
        assertEquals(listOf("video", 12), listOf(video.get("type").asString, video.get("time").asInt))
        assertTrue(video.get("path").asString.endsWith(".mp4") && video.get("cover_path").asString.startsWith("upload/"))
    }

    @Test
    fun someonesVideosAreShownNotManaged() {
        home()
        // Routes to the album with uid 20001 and mediaType video. The screen shows that user's
        // single video without the delete action, and tapping the cover opens
        // CommonVideoListActivity.
        PRouter.navigate(driver.current, ARouter.getInstance().build("/userCenter/AlbumActivity")
            .withString("uid", "20001").withString("mediaType", "video"))
        driver.settle()
        driver.wait(1.0)
        assertEquals(1, items())
        assertNull(driver.find("tvDelete"))
        driver.tap("ivCover")
        assertTrue(driver.current is CommonVideoListActivity)
    }
}
