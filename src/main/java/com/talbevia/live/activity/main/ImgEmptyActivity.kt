/*
 * Shows one cover image for the LiveModel passed in the "liveModel" intent extra, loads it through
 * ImageLoader with a placeholder, and closes when the image is tapped. imageView11 is the shared
 * view: onStart sets its transition name to the cover string, and MyShareElementInfo pairs that
 * view with the current liveModel for the shared-element calls in onCreate and
 * finishAfterTransition. Because liveModel is filled only in onStart, getLiveModel returns null
 * before then unless setLiveModel ran first. Each lifecycle method is bracketed by calls to the
 * instrumentation agent.
 */
package com.talbevia.live.activity.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import com.talbevia.live.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.hw.ycshareelement.YcShareElement
import com.hw.ycshareelement.transition.IShareElements
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.imageloader.ImageLoader
import com.quararen.imageloader.config.SimpleConfig
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.ShareContentInfo

/**
 * Registered under the router path "/main/Test", so callers can open it by path instead of by
 * class.
 */
@Route(path = "/main/Test")
@NBSInstrumented
public class ImgEmptyActivity : AppCompatActivity(){

    /**
     * Null until onStart copies the intent extra into it; the share-element info reads it through
     * getLiveModel at the time b() is called.
     */
    private var liveModel: LiveModel? = null

    inner class MyShareElementInfo : IShareElements {
        /**
         * Returns exactly one entry; the view is looked up on each call, not when the object is
         * created, so it follows the current content view.
         */
        override fun b(): Array<ShareContentInfo> {
            return arrayOf(
                ShareContentInfo(findViewById<ImageView>(R.id.imageView11), getLiveModel())
            )
        }
    }

    fun getLiveModel(): LiveModel? {
        return liveModel
    }

    fun setLiveModel(liveModel: LiveModel?) {
        this.liveModel = liveModel
    }

    override fun finishAfterTransition() {
        // A fresh MyShareElementInfo is handed over before super starts the exit transition.
        YcShareElement.b(this@ImgEmptyActivity, MyShareElementInfo())
        super.finishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        com.networkbench.agent.impl.instrumentation.NBSTraceEngine.startTracing(ImgEmptyActivity::class.java.name);
        // Runs before super.onCreate and setContentView, and before onStart reads the intent, so
        // liveModel is normally still null at this point.
        YcShareElement.c(this@ImgEmptyActivity, MyShareElementInfo())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_img_empty)
        // A tap closes the screen with plain finish(), not finishAfterTransition().
        findViewById<ImageView>(R.id.imageView11).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        NBSAppInstrumentation.activityCreateEndIns();
    }

    override fun onStart() {
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStarted(ImgEmptyActivity::class.java.name);
        super.onStart()
        // The extra is read on every start, and it must be present: both !! dereferences below
        // throw when it is absent.
        val data = intent.getParcelableExtra<LiveModel>("liveModel")
        this.liveModel = data
        val builder: SimpleConfig.ConfigBuilder = ImageLoader.with(this)
        builder
            .load(this.liveModel!!.cover)
            .placeholder(R.drawable.default_square_middle)
            .into(findViewById<ImageView>(R.id.imageView11))
        val sharedImageView: ImageView = findViewById(R.id.imageView11)
        // Shared-element matching is by transition name, so the calling screen's view must carry
        // the same cover string as its name.
        ViewCompat.setTransitionName(
            sharedImageView,
            data!!.cover
        )
        YcShareElement.a(this@ImgEmptyActivity)

        NBSAppInstrumentation.activityStartEndIns();
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onKeyDownAction(keyCode, ImgEmptyActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartBeginIns(ImgEmptyActivity::class.java.name)
        super.onRestart()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartEndIns()
    }

    var traceUnit: com.networkbench.agent.impl.instrumentation.NBSTraceUnit? = null;
    override fun onResume() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeBeginIns(ImgEmptyActivity::class.java.name)
        super.onResume()
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        com.networkbench.agent.impl.background.NBSApplicationStateMonitor.getInstance().activityStopped(ImgEmptyActivity::class.java.name);
        super.onStop()
    }
}
