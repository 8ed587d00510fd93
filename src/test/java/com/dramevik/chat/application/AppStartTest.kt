/*
 * Checks what App's start leaves behind: the camera folder, and after background set-up the
 * channel and screen size.
 */
package com.dramevik.chat.application

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.start.AppDriver
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppStartTest {

    @Test
    fun startMakesTheFoldersAndReadsScreenAndChannel() {
        // The folder is made during start itself, so this check needs no waiting.
        assertTrue(File(App.FILEPATH_CAMERA).isDirectory)
        // the rest of the set-up runs in the background
        assertTrue(AppDriver().waitUntil { AppConfig.channel.isNotEmpty() })
        assertEquals("official", AppConfig.channel)
        // Screen metrics saved at start must match the app's own display width.
        assertEquals(App.getInstance().resources.displayMetrics.widthPixels, App.screenDpx.widthPixels)
    }
}
