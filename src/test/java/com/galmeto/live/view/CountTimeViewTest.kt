package com.galmeto.live.view

import android.view.View
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.start.Backend
import standin.start.RoomLeafTest

class CountTimeViewTest : RoomLeafTest() {
    @Test
    fun watchTimerCountsDownAndItsRewardIsClaimedOnlyOnceReported() {
        val room = host()
        val timer = CountTimeView(room)
        room.setContentView(timer)
        val reported = ArrayList<String>()
        timer.bindListener { reported += it }
        timer.attach(room)
        driver.wait(1.0)
        // 4 minutes to watch, 100 s watched
        timer.updateCountdown(100)
        driver.wait(0.2)
        assertEquals("02:20", (driver.find("tv_count_time") as TextView).text.toString())
        timer.updateCountdown(241)
        driver.wait(0.2)
        assertEquals(listOf("4"), reported)
        assertEquals(View.VISIBLE, driver.find("webp")!!.visibility)
        // the back end has not heard of the watch yet: no reward
        driver.tap("webp")
        driver.wait(1.0)
        assertEquals(1200, Backend.user(10001).get("coin").asInt)
        // the room reports it (as its watch timer does), then the reward is claimed
        Backend.state.getAsJsonObject("taskState").add("10001", JsonObject().apply { add("watched", JsonArray().apply { add(4) }) })
        driver.tap("webp")
        driver.wait(1.0)
        assertEquals(1210, Backend.user(10001).get("coin").asInt)
    }
}
