/*
 * Drives AgreementDialog on a bare activity. Its tip text holds two tappable links that open the
 * agreement pages in WebActivity while the dialog stays up. Its two buttons report agree or
 * cancel, and each closes the dialog.
 */
package com.dramevik.chat.pages.login

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.galmeto.base.web.WebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.start.AppDriver

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AgreementDialogTest {
    private val driver = AppDriver()
    /**
     * Each callback appends its tag, so one string shows both which callbacks ran and in what
     * order.
     */
    private var choices = ""

    @After
    fun tearDown() = driver.finishAll()

    /**
     * Every call launches a new activity and dialog with the same listener, so choices builds up
     * across calls within one test.
     */
    private fun show(): AgreementDialog {
        val dialog = AgreementDialog(driver.launch(Activity::class.java))
        dialog.setAgreementListener(object : AgreementDialog.agreementListener {
            override fun onAgree() {
                choices += "agree;"
            }

            override fun onCancel() {
                choices += "cancel;"
            }
        })
        dialog.show()
        return dialog
    }

    @Test
    fun theLinksOpenTheAgreementPagesInTheWebScreen() {
        val dialog = show()
        val tips = dialog.findViewById<TextView>(R.id.tv_agreement_tips)
        assertEquals("感謝您使用本應用！開始使用前，請閱讀並同意《用戶協議》和《隱私政策》。", tips.text.toString())
        val links = (tips.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        // Exactly two links: the user agreement, then the privacy policy, which is the one the
        // test opens.
        assertEquals(2, links.size)
        links[1].onClick(tips)
        driver.settle()
        val web = driver.current as WebActivity
        assertEquals("隱私政策", web.title)
        // The privacy link loads a local asset page rather than a remote URL.
        assertEquals("file:////android_asset/privacy_hw.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Opening a link does not dismiss the dialog.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun eachButtonReportsItsChoiceAndCloses() {
        var dialog = show()
        dialog.findViewById<TextView>(R.id.tv_agreement_ensure).performClick()
        assertFalse(dialog.isShowing)
        dialog = show()
        dialog.findViewById<TextView>(R.id.tv_agreement_cancel).performClick()
        assertFalse(dialog.isShowing)
        // Agree, then cancel, each recorded exactly once.
        assertEquals("agree;cancel;", choices)
    }
}
