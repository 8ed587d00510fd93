package standin.start

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Plays Android's part for a program under Robolectric: launches the activities the app starts,
 * keeps their back stack, delivers results, and lets time pass for the main looper while the app's
 * background work (HTTP calls) runs for real.
 */
class AppDriver(allowPermissions: Boolean = true) {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val forResult = HashMap<Activity, Pair<Activity, Int>>()
    private var lastToast: android.widget.Toast? = null

    init {
        // The user has allowed what the app asks for.
        if (allowPermissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS)
    }

    val current: Activity?
        get() = stack.lastOrNull()?.get()

    /** Starts an activity as the launcher or the system would. */
    fun launch(intent: Intent): Activity {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        stack.lastOrNull()?.pause()
        stack.add(controller)
        controller.setup()
        settle()
        return controller.get()
    }

    fun launch(cls: Class<out Activity>) = launch(Intent(RuntimeEnvironment.getApplication(), cls))

    /** Lets `seconds` pass, running the main looper and waiting for background work alike. */
    fun wait(seconds: Double) {
        val steps = (seconds * 10).toInt().coerceAtLeast(1)
        repeat(steps) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            settle()
        }
    }

    /** Waits (up to `seconds`) until check() holds. */
    fun waitUntil(seconds: Double = 10.0, check: () -> Boolean): Boolean {
        repeat((seconds * 10).toInt()) {
            if (check()) return true
            wait(0.1)
        }
        return check()
    }

    /** Applies started and finished activities until nothing changes. */
    fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val top = current
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val started = stack.asReversed().firstNotNullOfOrNull { c ->
                shadowOf(c.get()).nextStartedActivityForResult?.let { Triple(c.get(), it.intent, it.requestCode) }
            } ?: app.nextStartedActivity?.let { Triple(top, it, -1) }
            if (started != null) {
                val (from, intent, code) = started
                if (intent.component == null) continue
                val activity = launch(intent)
                if (code >= 0 && from != null) forResult[activity] = from to code
                continue
            }
            val finished = stack.firstOrNull { it.get().isFinishing }
            if (finished != null) {
                val wasTop = finished === stack.last()
                val activity = finished.get()
                finished.pause().stop().destroy()
                stack.remove(finished)
                forResult.remove(activity)?.let { (caller, code) ->
                    val sa = shadowOf(activity)
                    shadowOf(caller).receiveResult(Intent(caller, activity.javaClass), sa.resultCode, sa.resultIntent)
                }
                if (wasTop) stack.lastOrNull()?.let { it.resume(); it.postResume() }
                shadowOf(Looper.getMainLooper()).idle()
                continue
            }
            break
        }
    }

    fun back() {
        current?.onBackPressed()
        settle()
    }

    /** The visible view with this id name, or else with this text. */
    fun find(target: String): View? {
        val roots = roots()
        val res = RuntimeEnvironment.getApplication().resources
        val id = res.getIdentifier(target, "id", RuntimeEnvironment.getApplication().packageName)
        for (root in roots.asReversed()) {
            if (id != 0) root.findViewById<View>(id)?.takeIf { it.isShown }?.let { return it }
            walk(root).firstOrNull { it.isShown && it is TextView && it.text.toString() == target }?.let { return it }
        }
        return null
    }

    fun tap(target: String) {
        val view = find(target) ?: throw IllegalStateException("no visible view '$target' on ${current?.javaClass?.simpleName}")
        view.performClick()
        settle()
    }

    fun type(target: String, text: String) {
        val view = find(target) as? EditText ?: throw IllegalStateException("no field '$target'")
        view.setText(text)
        settle()
    }

    private fun dialogs(): List<Dialog> {
        val list = ArrayList<Dialog>()
        ShadowDialog.getShownDialogs().filterTo(list) { it.isShowing }
        return list
    }

    private fun roots(): List<View> {
        val list = ArrayList<View>()
        current?.window?.decorView?.let { list.add(it) }
        dialogs().mapNotNullTo(list) { it.window?.decorView }
        return list
    }

    private fun walk(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(walk(view.getChildAt(i)))
    }

    /** What is on screen: activity, fragments, dialogs and the visible views with ids or text. */
    fun screen(): String {
        val out = StringBuilder()
        val activity = current ?: return "(no activity)" + (ShadowToast.getTextOfLatestToast()?.let { " toast: \"$it\"" } ?: "")
        out.append("activity: ${activity.javaClass.name}\n")
        if (activity is FragmentActivity) fragments(activity.supportFragmentManager.fragments, "  ", out)
        dialogs().forEach { out.append("dialog: ${it.javaClass.name}\n") }
        ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let {
            lastToast = it
            out.append("toast: \"${ShadowToast.getTextOfLatestToast()}\"\n")
        }
        val res = activity.resources
        roots().forEach { root ->
            walk(root).filter { it.isShown }.forEach { v ->
                val name = if (v.id != View.NO_ID && v.id != 0) try { res.getResourceEntryName(v.id) } catch (e: Exception) { null } else null
                val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
                if (name != null || text != null) {
                    out.append("  ${v.javaClass.simpleName}")
                    if (name != null) out.append(" #$name")
                    if (text != null) out.append(" \"${text.replace("\n", "\\n")}\"")
                    out.append('\n')
                }
            }
        }
        return out.toString()
    }

    private fun fragments(list: List<Fragment>, indent: String, out: StringBuilder) {
        list.filter { it.isAdded && (it.isVisible || it is DialogFragment) }.forEach {
            out.append("${indent}fragment: ${it.javaClass.name}\n")
            fragments(it.childFragmentManager.fragments, "$indent  ", out)
        }
    }

    /** Saves the screen as a PNG when real graphics are on; gives the file or null. */
    fun shot(file: File): File? {
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return null
        val view = current?.window?.decorView ?: return null
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    companion object {
        val PERMISSIONS = arrayOf(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /** Ends every activity. */
    fun finishAll() {
        stack.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        stack.clear()
    }
}
