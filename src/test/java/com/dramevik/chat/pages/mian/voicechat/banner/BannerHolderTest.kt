/*
 * Checks that a banner page built by BannerHolder opens its link in WebActivity when tapped, and
 * that the dots from IndicatorItemAdapter follow the page shown in a Banner.
 */
package com.dramevik.chat.pages.mian.voicechat.banner

import android.app.Activity
import com.galmeto.base.bean.BannerModel
import com.ibanner.Banner
import com.ibanner.interfaces.ViewPagerHolderCreator
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.application.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.start.AppDriver

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BannerHolderTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.finishAll()

    @Test
    fun aTapOnABannerOpensItsPage() {
        val host = driver.launch(Activity::class.java)
        val holder = BannerHolder()
        // The view comes from createView and is then bound to the model at position 0; the tap
        // goes to that same view.
        val page = holder.createView(host)
        holder.onBind(host, 0, BannerModel().apply { img = "http://127.0.0.1:18080/static/a.png"; href = "http://127.0.0.1:18080/h5/event"; title = "活動" })
        page.performClick()
        driver.settle()
        // Both the link and the title travel in the serialized model under "web_url_model".
        val model = (driver.current as WebActivity).intent.getSerializableExtra("web_url_model") as WebTransportModel
        assertEquals("http://127.0.0.1:18080/h5/event", model.url)
        assertEquals("活動", model.title)
    }

    @Test
    fun theDotOfTheShownPageIsSelected() {
        val host = driver.launch(Activity::class.java)
        val banner = Banner(host)
        host.setContentView(banner)
        banner.a(ViewPagerHolderCreator { BannerHolder() })
        banner.setIndicatorAdapter(IndicatorItemAdapter(host))
        banner.b(listOf(BannerModel().apply { img = "a" }, BannerModel().apply { img = "b" }))
        driver.settle()
        // Child 0 is taken to be the pager and child 1 the row of dots, one dot per model.
        val dots = (banner.getChildAt(1) as android.view.ViewGroup)
        // Before any page change, the first page's dot is selected.
        assertEquals(listOf(true, false), (0..1).map { dots.getChildAt(it).isSelected })
        (banner.getChildAt(0) as androidx.viewpager.widget.ViewPager).currentItem = 1
        driver.settle()
        // After the pager moves to item 1, the selection must move with it, and the selected dot
        // must be on screen.
        assertEquals(listOf(false, true), (0..1).map { dots.getChildAt(it).isSelected })
        assertTrue(dots.getChildAt(1).isShown)
    }
}
