/*
 * Shows NoCoinDialog for anchor "1002" over a plain activity and checks that its charge button
 * opens the recharge web page and closes the dialog.
 */
package com.dramevik.chat.pages.dialog

import androidx.appcompat.app.AppCompatActivity
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.start.AppDriver

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class NoCoinDialogTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    @Test
    fun rechargeOpensTheRechargePageForTheAnchor() {
        val host = driver.launch(AppCompatActivity::class.java) as AppCompatActivity
        // The id given here is expected back as the web model's auid.
        val dialog = NoCoinDialog.newInstance("1002")
        dialog.show(host.supportFragmentManager)
        driver.settle()
        dialog.requireView().findViewById<android.view.View>(R.id.btn_charge).performClick()
        driver.settle()
        val web = driver.current as WebActivity
        // The page arrives as a serialized WebTransportModel under the "web_url_model" extra, not
        // as a plain URL.
        val model = web.intent.getSerializableExtra("web_url_model") as WebTransportModel
        assertEquals("http://127.0.0.1:18080/h5/recharge", model.url)
        assertEquals("1002", model.auid)
        assertEquals("儲值", web.title)
        // The click both opens the page and dismisses the dialog.
        assertFalse(dialog.isAdded)
    }
}
