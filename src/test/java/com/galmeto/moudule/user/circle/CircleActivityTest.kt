/*
 * Tests moments in two ways: viewing one user's list from their page, and publishing from the
 * second account with a picture or a video. The private publish helper owns the whole publishing
 * path. It logs in, opens the create screen through the given button, picks the media, types the
 * content and sends it. It then polls Backend.state until a moment with that content exists and
 * returns it for the caller's own checks. The content text serves as the lookup key, so each test
 * uses text of its own.
 */
package com.galmeto.moudule.user.circle

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.start.Backend
import standin.start.MainScreenTest
import java.io.File

class CircleActivityTest : MainScreenTest() {
    @Test
    fun aUsersMomentsFromTheirPage() {
        home()
        driver.tap("ivRanking")
        driver.tap("ivTopTwo")
        // Second place in the ranking opens a user page, whose friend arrow leads to that user's
        // moments.
        driver.tap("iv_friend_arrow")
        driver.wait(1.0)
        assertTrue(driver.current is CircleActivity)
        assertNotNull(driver.find("今晚九點開播，不見不散！"))
        // Only that user's moment text appears, and a moment by another user is absent.
        assertNull(driver.find("新歌練習中"))
    }

    /** Bella picks file on the publish screen that button of the moments tab opens and publishes it with content: the back end's moment. */
    private fun publish(button: String, file: File, content: String): JsonObject {
        home("987654321", "87654321")
        driver.tap("動態")
        driver.tap("flPubCircle")
        driver.tap(button)
        assertTrue(driver.current is CircleCreateActivity)
        driver.picked = file
        (driver.find("mediaRecycler") as RecyclerView).getChildAt(0).performClick()
        driver.wait(1.0)
        driver.type("etContent", content)
        driver.tap("ivCircleCreate")
        // A lambda, so every call reads the current state; the content filter skips moments
        // already in the data.
        val moments = { Backend.state.getAsJsonArray("moments").map { it.asJsonObject }.filter { it.get("content").asString == content } }
        assertTrue(driver.waitUntil { moments().isNotEmpty() })
        // single() fails if the content was stored twice, and uid 20001 is the account the helper
        // logs in as.
        return moments().single().also { assertEquals(20001, it.get("uid").asInt) }
    }

    @Test
    fun aMomentWithAPictureIsPublishedAndShown() {
        val moment = publish("flPubPhoto", File("stubs/standin/backend/static/qr.png"), "新的一天")
        assertTrue(moment.getAsJsonArray("res")[0].asJsonObject.get("path").asString.startsWith("upload/"))
        // The create screen closes itself once publishing is done, and the moments tab then shows
        // the new text.
        assertTrue(driver.waitUntil { driver.current !is CircleCreateActivity })
        driver.tap("rbCircle")
        assertNotNull(driver.find("新的一天"))
    }

    @Test
    fun aMomentWithAVideoIsPublishedWithItsCover() {
        val moment = publish("flPubVideo", File.createTempFile("moment", ".mp4").apply { writeText("clip") }, "新影片")
        // A video moment stores the string 3 as its type, and its only resource carries both the
        // video path and an uploaded cover.
        assertEquals("3", moment.get("type").asString)
        val video = moment.getAsJsonArray("res").single().asJsonObject
        assertTrue(video.get("path").asString.endsWith(".mp4") && video.get("cover_path").asString.startsWith("upload/"))
    }
}
