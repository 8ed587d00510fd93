package com.galmeto.live.room.dialog

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quararen.idialog.BaseDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import standin.start.RoomLeafTest

class TranslateDialogFragmentTest : RoomLeafTest() {
    private var dismissed = false

    private fun open(content: String) {
        val room = host()
        TranslateDialogFragment.create("Amy", content, 5)
            .setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDismiss(dialog: DialogFragment, data: Any) { dismissed = true }
            })
            .show(room.supportFragmentManager)
        driver.wait(0.5)
    }

    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    @Test
    fun chatLineIsTranslatedWordForWord() {
        open("你好主播[smile]，謝謝")
        driver.tap("tvTrans")
        driver.wait(1.0)
        assertEquals("hello host ， thanks", text("tvChatContent"))
        assertFalse(driver.find("tvTrans")!!.isEnabled)
        driver.tap("ivClose")
        assertTrue(dismissed)
    }

    @Test
    fun untranslatableLineShowsTheRefusalAndMayBeTriedAgain() {
        open("哈哈")
        driver.tap("tvTrans")
        driver.wait(1.0)
        assertEquals("無法翻譯這段文字", ShadowToast.getTextOfLatestToast())
        assertTrue(driver.find("tvTrans")!!.isEnabled)
    }
}
