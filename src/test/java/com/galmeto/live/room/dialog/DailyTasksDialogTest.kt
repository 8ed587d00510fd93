package com.galmeto.live.room.dialog

import android.widget.Button
import com.galmeto.base.bean.DailyTask
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.start.Backend
import standin.start.RoomLeafTest

class DailyTasksDialogTest : RoomLeafTest() {
    @Test
    fun finishedTaskIsClaimedOnce() {
        // a third follow finishes the follow task
        Backend.user(10001).getAsJsonArray("follows").add(JsonPrimitive(20004))
        val room = host()
        val loaded = ArrayList<String>()
        var dismissed = false
        val dialog = DailyTasksDialog.newInstance(300, "").show(room.supportFragmentManager) as DailyTasksDialog
        dialog.callBack = object : DailyTasksDialog.CloseCallback {
            override fun onDismiss() { dismissed = true }
            override fun onTasksLoaded(tasks: ArrayList<DailyTask.DailyTaskBean>) { tasks.mapTo(loaded) { it.flag } }
            override fun onGrabSent() {}
            override fun onGameWon() {}
        }
        driver.wait(1.0)
        // the watch tasks belong to the room's timer, not to the list
        assertEquals(listOf("attention", "SendGrab", "recharge"), loaded)
        val button = driver.findIn(driver.row("關注 3 位主播"), "btnStatus") as Button
        assertEquals("領取", button.text.toString())
        assertFalse((driver.findIn(driver.row("首次儲值"), "btnStatus") as Button).isEnabled)
        button.performClick()
        driver.wait(1.0)
        assertEquals(20, Backend.user(10001).get("exp").asInt)
        assertEquals("已領取", button.text.toString())
        assertFalse(button.isEnabled)
        driver.back()
        assertTrue(dismissed)
    }
}
