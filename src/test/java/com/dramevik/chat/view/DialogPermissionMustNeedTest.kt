/*
 * Robolectric tests of DialogPermissionMustNeed: each test grants the four needed permissions
 * except those passed to show, then opens the dialog over a bare AppCompatActivity. The tests
 * check whether the dialog stays open, what its checkboxes report and what a phone-brand button
 * reveals.
 */
package com.dramevik.chat.view

import android.Manifest
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.start.AppDriver

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DialogPermissionMustNeedTest {
    private val driver = AppDriver()
    private val needed = listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    @After
    fun tearDown() = driver.finishAll()

    private fun show(vararg denied: String): DialogPermissionMustNeed {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // needed minus the denied set, so show(CAMERA) grants the other three and show() grants
        // all four.
        app.grantPermissions(*(needed - denied.toSet()).toTypedArray())
        app.denyPermissions(*denied)
        val host = driver.launch(AppCompatActivity::class.java) as AppCompatActivity
        val dialog = DialogPermissionMustNeed()
        dialog.show(host.supportFragmentManager)
        driver.settle()
        return dialog
    }

    @Test
    fun staysWhileAPermissionIsMissingAndShowsWhichAreGranted() {
        val dialog = show(Manifest.permission.CAMERA)
        assertTrue(dialog.isAdded)
        val view = dialog.requireView()
        // Only three boxes are read: camera is false because it was denied, and microphone and
        // write-storage are true.
        assertEquals(listOf(false, true, true), listOf(R.id.rbCamera, R.id.rbMicrophone, R.id.rbWriteExternalStorage).map { view.findViewById<CheckBox>(it).isChecked })
    }

    @Test
    fun aPhonesHowToShowsItsGuide() {
        val view = show(Manifest.permission.CAMERA).requireView()
        view.findViewById<android.widget.RadioButton>(R.id.rbVivo).performClick()
        assertTrue(driver.waitUntil { view.findViewById<android.view.View>(R.id.gifPic).isShown })
    }

    @Test
    fun closesAtOnceWhenEveryPermissionIsGranted() {
        // With nothing denied, the dialog is already removed after settle, so isAdded is false.
        assertFalse(show().isAdded)
    }
}
