/*
 * Plays a queue of room-entry banners one at a time, each from a JSON string with a nickname and a
 * level, by sliding outXmlView with a single lazily built translationX animator. enqueueAnimal
 * appends to listDataResource and starts the animator if it is idle. The start listener pops the
 * head entry and binds it, and the end listener either restarts for the next entry or schedules
 * hiding the view. initData has to run before entries are enqueued, because it attaches the
 * listener that does the binding.
 */
package com.galmeto.live.room

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.quararen.ut.ViewUtil
import com.galmeto.base.BaseFragment
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.widget.dialog.BlackReportViewModel
import com.galmeto.live.R
import kotlinx.android.synthetic.main.fragment_simpleview.*
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class EnterRoomAnimalFragment : BaseFragment<BlackReportViewModel>() {
    /**
     * Built on first use, so outXmlView must already exist; the same instance serves every entry
     * and runs from 0 to the left offset each time it starts.
     */
    private val inRoomAnimalLazy by lazy {
        ObjectAnimator.ofFloat(
            outXmlView,
            "translationX", 0f, -ViewUtil.dp2px(270f).toFloat()
        )
    }

    fun getInRoomAnimal(): ObjectAnimator = inRoomAnimalLazy

    override fun requestLayoutId(): Int = R.layout.fragment_simpleview

    override fun initView(view: View?) {

    }

    override fun observeLiveData() {
    }

    override fun setViewData(savedInstanceState: Bundle?) {

    }
    /**
     * Pending entry strings in arrival order; an entry leaves the list only when its animation
     * begins, in onAnimationStart.
     */
    var listDataResource= LinkedList<String>()

    /**
     * Returns the url of the first range whose min_level and max_level both include the level,
     * e.g. "15" matches a 10..20 range, and an empty string when none match or the list is null;
     * level must parse as an Int.
     */
    private fun getLevelUrl(level: String):String{
        val i=level.toInt()
        EnvironmentConfig.levelEnterAnimalList?.forEach{
            if(i>=it.min_level&&i<=it.max_level){
                return it.url
            }
        }
        return ""
    }
    lateinit var controller: DraweeController
    /**
     * optString yields empty strings for missing keys; the old controller is handed to the builder
     * so Fresco can reuse it when swapping the image.
     */
    private fun bindEnterData(data:String){
        val jsonObject=JSONObject(data)
        val nickname=jsonObject.optString("nickName")
        val level=jsonObject.optString("level")
        //配置入场文字数据
        tvnickname.setMarqueeMode(1)
        tvnickname.text=nickname
        //配置入场等级动画
         controller =
            Fresco.newDraweeControllerBuilder().a(true).setUri(getLevelUrl(level))
                .setOldController(simpleview.getController()).build()
    simpleview.setController(controller)
    }
    /**
     * Hide coroutine launched once the queue drains; a new entry cancels it so the banner is not
     * hidden while playing.
     */
    private var job: Job? = null
    /**
     * 入场动画队列
     */
    fun enqueueAnimal(str:String){
        // Both branches queue the entry; if idle, start() fires onAnimationStart, which pops and
        // binds this same entry.
        if (getInRoomAnimal().isRunning){//正在播放入场动画
            listDataResource.add(str)
        }else{
            listDataResource.add(str)
            job?.cancel()
            getInRoomAnimal().start()
        }

    }
    override fun initData(savedInstanceState: Bundle?) {
        getInRoomAnimal().apply {
            duration=2500
            interpolator=DecelerateInterpolator()
            startDelay=1
            addListener(object :Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // Example: three quick entries play one after another, each end restarting the
                // animator, and the view hides 1000 ms after the third ends.
                override fun onAnimationEnd(animation: Animator?) {
                    if (listDataResource.size>0){
                        getInRoomAnimal().start()
                        startDelay=1
                    }else{
                        job = lifecycleScope.launch(Dispatchers.Main) {
                            delay(1000)
                            outXmlView.visibility=View.GONE
                            simpleview.setImageURI("")
                        }
                    }
                }
                override fun onAnimationCancel(animation: Animator?) {
                }
                override fun onAnimationStart(animation: Animator?) {
                    outXmlView.visibility=View.VISIBLE
                    if (listDataResource.size>0){
                        bindEnterData(listDataResource[0])
                        listDataResource.removeAt(0)
                    }
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getInRoomAnimal().removeAllListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        reset()
    }
    /**
     * Pausing keeps the banner's position so onResume continues rather than restarting it.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onPause() {
        super.onPause()
        if (getInRoomAnimal().isRunning) {
            getInRoomAnimal().pause()
        }
    }
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onResume() {
        super.onResume()
        if (getInRoomAnimal().isPaused)
        getInRoomAnimal().resume()
    }
    /**
     * Animator.cancel also fires onAnimationEnd, which with the cleared queue launches a hide job;
     * job?.cancel() runs afterwards and stops it, so this order matters.
     */
    fun reset(){
        listDataResource.clear()
        if (getInRoomAnimal().isRunning) {
            getInRoomAnimal().cancel()
        }
        job?.cancel()
        outXmlView?.visibility= View.GONE
    }
}
