/*
 * Hosts UserAgreementFragment in an activity's content and checks that it loads the agreement
 * asset page and that its back button finishes the host.
 */
package com.dramevik.chat.pages.user

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.start.AppDriver

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class UserAgreementFragmentTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    @Test
    fun showsTheAgreementAndBackClosesItsScreen() {
        val host = driver.launch(AppCompatActivity::class.java) as AppCompatActivity
        // commitNow makes the fragment's view available at once, so the WebView can be looked up
        // on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, UserAgreementFragment()).commitNow()
        assertEquals("file:////android_asset/lanprotocol.html", shadowOf(host.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        host.findViewById<android.view.View>(R.id.iv_user_agreement_back).performClick()
        // Back is handled by finishing the whole host activity, not just by removing the fragment.
        assertTrue(host.isFinishing)
    }
}
