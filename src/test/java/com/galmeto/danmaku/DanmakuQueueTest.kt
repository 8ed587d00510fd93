/*
 * Binds a DanmakuChannel and a DanmakuActionManager to each other and queues three danmaku.
 * Stepping the main looper one task at a time, it checks they play in order, each lasting at least
 * BannerView.DURATION, and that release leaves the channel idle.
 */
package com.galmeto.danmaku

import android.os.Looper
import android.os.SystemClock
import com.galmeto.base.bean.UserInfo
import com.galmeto.danmaku.manager.DanmakuActionManager
import com.galmeto.danmaku.model.DanmakuEntity
import com.galmeto.danmaku.view.BannerView
import com.galmeto.danmaku.view.DanmakuChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The room's danmaku lane, bound the way the room binds it. */
@RunWith(RobolectricTestRunner::class)
class DanmakuQueueTest {
    @Test
    fun danmakuPlayOneAfterAnotherInTheOrderTheyCame() {
        val manager = DanmakuActionManager()
        val channel = DanmakuChannel(RuntimeEnvironment.getApplication())
        channel.bindManager(manager)
        manager.bindChannel(channel)
        val amy = UserInfo().apply { uid = "10001"; nickname = "Amy" }
        listOf("one", "two", "three").forEach { manager.addDanmaku(DanmakuEntity(DanmakuEntity().Danmaku(amy, it, 0))) }

        // Each danmaku shows for its whole slide before the next starts.
        val shown = mutableListOf(channel.current!!.msg to SystemClock.uptimeMillis())
        // Caps the loop at 10000 tasks, so it ends even if isPlaying stays true.
        var tasks = 0
        while (channel.isPlaying() && tasks++ < 10000) {
            shadowOf(Looper.getMainLooper()).runOneTask()
            // A message is recorded only when it differs from the last one seen, together with the
            // clock time at which it appeared.
            channel.current?.let { if (it.msg != shown.last().first) shown.add(it.msg to SystemClock.uptimeMillis()) }
        }
        assertEquals(listOf("one", "two", "three"), shown.map { it.first })
        // Each start must be at least DURATION after the previous one, so no slide is cut short.
        assertTrue(shown.zipWithNext().all { (a, b) -> b.second - a.second >= BannerView.DURATION })
        assertFalse(channel.isPlaying())

        manager.addDanmaku(DanmakuEntity().Danmaku(amy, "four", 0))
        // Release is called right after a fourth item is queued, and the channel must be idle
        // afterwards.
        manager.release()
        assertFalse(channel.isPlaying())
    }
}
