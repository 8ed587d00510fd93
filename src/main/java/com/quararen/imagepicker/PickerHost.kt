/*
 * Shared base of the pickers: it launches a chooser intent for a result and routes the answer to
 * the subclass's onPicked. launch sets waiting, then starts the intent either directly or through
 * a headless ResultFragment that is found or added under a tag built from requestCode.
 * onActivityResult checks the code and the waiting flag, clears the flag and passes a successful
 * Uri on. When the owner is not a FragmentActivity, or its state is already saved, the result goes
 * to the activity itself, so only the owner's forwarding reaches onActivityResult.
 */
package com.quararen.imagepicker

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Starts the system picker for a result. From a FragmentActivity a headless fragment takes the
 * result, so the helper works whether or not its owner forwards onActivityResult.
 */
abstract class PickerHost(private val activity: Activity) {
    protected val requestCode = com.quararen.ut.helper.RequestCodeCreator.generate()
    private var waiting = false

    class ResultFragment : Fragment() {
        var host: PickerHost? = null
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            host?.onActivityResult(requestCode, resultCode, data)
        }
    }

    protected fun launch(intent: Intent) {
        waiting = true
        val fa = activity as? FragmentActivity
        // A fragment transaction after the state is saved would throw, so in that case the
        // activity starts the intent itself.
        if (fa == null || fa.supportFragmentManager.isStateSaved) {
            activity.startActivityForResult(intent, requestCode)
            return
        }
        val fm = fa.supportFragmentManager
        val tag = "picker:$requestCode"
        // Reusing the tagged fragment keeps repeated picks from adding a second one, and commitNow
        // attaches a new one at once so it can start the intent straight away.
        val f = fm.findFragmentByTag(tag) as? ResultFragment ?: ResultFragment().also {
            fm.beginTransaction().add(it, tag).commitNow()
        }
        // The host is set on every launch because a reused or recreated fragment has no reference
        // of its own to this helper.
        f.host = this
        f.startActivityForResult(intent, requestCode)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result may come twice (headless fragment and the owner's forward): only the first counts.
        if (requestCode and 0xffff != this.requestCode and 0xffff || !waiting) return
        waiting = false
        val uri = data?.data
        if (resultCode != Activity.RESULT_OK || uri == null) return
        onPicked(activity, uri)
    }

    protected abstract fun onPicked(activity: Activity, uri: android.net.Uri)
}
