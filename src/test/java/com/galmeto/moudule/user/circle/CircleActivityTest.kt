package com.galmeto.moudule.user.circle

import androidx.recyclerview.widget.RecyclerView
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
        driver.tap("iv_friend_arrow")
        driver.wait(1.0)
        assertTrue(driver.current is CircleActivity)
        assertNotNull(driver.find("今晚九點開播，不見不散！"))
        assertNull(driver.find("新歌練習中"))
    }

    @Test
    fun aMomentWithAPictureIsPublishedAndShown() {
        home("987654321", "87654321")
        driver.tap("動態")
        driver.tap("flPubCircle")
        driver.tap("flPubPhoto")
        assertTrue(driver.current is CircleCreateActivity)
        driver.picked = File("stubs/standin/backend/static/qr.png")
        (driver.find("mediaRecycler") as RecyclerView).getChildAt(0).performClick()
        driver.wait(1.0)
        driver.type("etContent", "新的一天")
        driver.tap("ivCircleCreate")
        driver.wait(2.0)
        val moment = Backend.state.getAsJsonArray("moments").map { it.asJsonObject }.single { it.get("content").asString == "新的一天" }
        assertEquals(20001, moment.get("uid").asInt)
        assertTrue(moment.getAsJsonArray("res")[0].asJsonObject.get("path").asString.startsWith("upload/"))
        assertTrue(driver.current !is CircleCreateActivity)
        driver.tap("rbCircle")
        assertNotNull(driver.find("新的一天"))
    }
}
