package standin.start

import android.Manifest
import android.app.Activity
import android.app.Service
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.text.Spanned
import android.text.style.ClickableSpan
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
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSettings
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
    /** The services the app started, by class, as the system runs them. */
    private val services = LinkedHashMap<String, ServiceController<out Service>>()
    private var serviceStarts = 0
    /** After the home key: no screen of the app is in front. */
    private var away = false

    /** The file the phone's camera or gallery hands back to the next pick; none cancels it. */
    var picked: File? = null

    init {
        // a new phone: no IM state from an earlier run in this process
        com.tencent.imsdk.IMServerStandIn.reset()
        // nor the chat program's IM listener, which each start (TCIMInitMgr.init) adds again
        (com.tencent.imsdk.TIMManager::class.java.getDeclaredField("messageListeners").apply { isAccessible = true }
            .get(com.tencent.imsdk.TIMManager.getInstance()) as MutableList<*>)
            .removeIf { it!!.javaClass.name.startsWith(com.dramevik.chat.manager.im.helper.TCIMInitMgr::class.java.name) }
        // the phone's clock starts again at each test, so forget the last click an earlier test made
        com.galmeto.base.utils.Utility::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }
            .setLong(com.galmeto.base.utils.Utility, 0L)
        // nor the floating window (and the window manager it keeps) of the chat program
        listOf("roomWindowView", "windowManager").forEach { name ->
            com.dramevik.chat.manager.remote.RoomWindowManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        com.dramevik.chat.manager.remote.RoomWindowManager::class.java.getDeclaredField("isShown").apply { isAccessible = true }.setBoolean(null, false)
        // The user has allowed what the app asks for, drawing over other apps too.
        if (allowPermissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS)
        ShadowSettings.setCanDrawOverlays(allowPermissions)
        // The phone has the apps of the third-party logins installed.
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        INSTALLED.forEach { pm.installPackage(PackageInfo().apply { packageName = it }) }
        // the phone's player can play the ring the chat program's call screens loop (given an hour's
        // length: Robolectric's player spins when a short clip loops)
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
            "android.resource://${RuntimeEnvironment.getApplication().packageName}/${com.dramevik.chat.R.raw.call_sound}"),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3_600_000, 0))
    }

    /** Turns the network off or on, as the system reports it. */
    @Suppress("DEPRECATION")
    fun network(connected: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected
            )
        )
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle()
    }

    val current: Activity?
        get() = stack.lastOrNull()?.get()

    /** Starts an activity as the launcher or the system would. */
    fun launch(intent: Intent, caller: Pair<Activity, Int>? = null): Activity {
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        if (!away) stack.lastOrNull()?.pause()
        away = false
        stack.add(controller)
        caller?.let { forResult[controller.get()] = it }
        controller.setup()
        // a receiver of the sticky connectivity broadcast gets it once it is registered
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle()
        return controller.get()
    }

    fun launch(cls: Class<out Activity>) = launch(Intent(RuntimeEnvironment.getApplication(), cls))

    /** The phone turns: the activity in front is made again, with its saved state. */
    fun turn() {
        stack.last().recreate()
        settle()
    }

    /** Lets `seconds` pass, running the main looper and waiting for background work alike. */
    fun wait(seconds: Double) {
        val steps = (seconds * 10).toInt().coerceAtLeast(1)
        repeat(steps) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            frame()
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

    /** Draws the windows once, as a screen frame would, so scrolls and animations move on. */
    private fun frame() {
        roots().forEach { root ->
            if (root.width > 0 && root.height > 0) {
                val picture = android.graphics.Picture()
                root.draw(picture.beginRecording(root.width, root.height))
                picture.endRecording()
            }
        }
    }

    /** The home key: the app's screens stop, and the system tells the app so (its dialogs close). */
    fun home() {
        if (!away) {
            stack.lastOrNull()?.pause()
            stack.forEach { it.stop() }
        }
        away = true
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        settle()
    }

    /** Applies started services and started and finished activities until nothing changes. */
    fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val service = app.nextStartedService
            if (service != null) {
                // created once, then its start command for each start
                val name = service.component!!.className
                val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, service).create() }
                controller.withIntent(service).startCommand(0, ++serviceStarts)
                shadowOf(Looper.getMainLooper()).idle()
                continue
            }
            val intent = app.nextStartedActivity
            if (intent != null) {
                // A start for a result is also kept by its activity, with the request code.
                val from = stack.asReversed().map { it.get() }.firstOrNull { a ->
                    shadowOf(a).peekNextStartedActivityForResult()?.intent?.filterEquals(intent) == true
                }
                val code = from?.let { shadowOf(it).nextStartedActivityForResult.requestCode } ?: -1
                if (intent.component == null) {
                    if (from != null && intent.action in PICKERS) answerPick(from, intent)
                    continue
                }
                if (System.getProperty("driver.debug") != null) println("driver: start $intent for ${from?.javaClass?.simpleName}/$code")
                launch(intent, from?.let { it to code })
                continue
            }
            val finished = stack.firstOrNull { it.get().isFinishing }
            if (finished != null) {
                val wasTop = finished === stack.last()
                val activity = finished.get()
                finished.pause().stop().destroy()
                stack.remove(finished)
                if (System.getProperty("driver.debug") != null) println("driver: finished ${activity.javaClass.simpleName} result ${shadowOf(activity).resultCode} to ${forResult[activity]}")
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

    /** Plays the camera or gallery: hands back picked (as a gallery's file or a camera's picture), or cancels. */
    private fun answerPick(caller: Activity, request: Intent) {
        val file = picked
        if (file != null && file.extension.lowercase() in VIDEOS) readableVideo(file)
        val data = when {
            file == null -> null
            request.action == android.provider.MediaStore.ACTION_IMAGE_CAPTURE -> Intent().putExtra("data", android.graphics.BitmapFactory.decodeFile(file.path))
            else -> Intent().setData(android.net.Uri.fromFile(file))
        }
        shadowOf(caller).receiveResult(request, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Robolectric reads no video, so the phone's decoder is played for a picked one: a plain frame
     * for the first millisecond (the retriever answers only the times given), a 12 s length, its type.
     */
    private fun readableVideo(file: File) {
        val frame = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.DKGRAY) }
        for (us in 0L until 1000L) org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(file.path, us, frame)
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(file.path, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "12000")
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(file.path, android.media.MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4")
    }

    /** The back key: it goes to the topmost dialog when one shows, else to the activity. */
    fun back() {
        val dialog = dialogs().lastOrNull()
        if (dialog != null) dialog.onBackPressed() else current?.onBackPressed()
        settle()
    }

    /** The visible view with this id name, or else with this text, in the topmost window (a dialog over the screen). */
    fun find(target: String): View? {
        val root = roots().lastOrNull() ?: return null
        val res = RuntimeEnvironment.getApplication().resources
        val id = res.getIdentifier(target, "id", RuntimeEnvironment.getApplication().packageName)
        val rect = android.graphics.Rect()
        return walk(root).firstOrNull {
            it.isShown && it.getGlobalVisibleRect(rect) && ((id != 0 && it.id == id) || (it is TextView && it.text.toString() == target))
        }
    }

    /** The list row (item view of a RecyclerView) that holds the visible view with this text or id. */
    fun row(target: String): View {
        var v: View = awaitScrolling(target) ?: throw IllegalStateException("no visible '$target' on\n${screen()}")
        while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
        return v
    }

    /** The view with this id name inside root. */
    fun findIn(root: View, idName: String): View? = root.findViewById(
        RuntimeEnvironment.getApplication().resources.getIdentifier(idName, "id", RuntimeEnvironment.getApplication().packageName)
    )

    /** Finds the view as findScrolling does, waiting a few seconds for a screen that is still loading. */
    private fun awaitScrolling(target: String): View? {
        var view: View? = null
        waitUntil(5.0) { findScrolling(target).also { view = it } != null }
        return view
    }

    /** Finds the view, scrolling the lists of the topmost window down as a user would to reach it. */
    private fun findScrolling(target: String): View? {
        find(target)?.let { return it }
        val lists = roots().takeLast(1).flatMap { walk(it).filter { v -> v.isShown && (v is androidx.recyclerview.widget.RecyclerView || v is android.widget.ScrollView) }.toList() }
        for (list in lists) {
            repeat(30) {
                if (!list.canScrollVertically(1)) return@repeat
                list.scrollBy(0, list.height / 2)
                shadowOf(Looper.getMainLooper()).idle()
                find(target)?.let { return it }
            }
        }
        return null
    }

    /** Taps the view with this id or text, or else the link (clickable span) with this text; waits a few seconds for either. */
    fun tap(target: String) {
        var view: View? = null
        var link: Pair<View, ClickableSpan>? = null
        waitUntil(5.0) {
            view = findScrolling(target)
            if (view == null) link = findLink(target)
            view != null || link != null
        }
        // A touch lands on the innermost clickable view around the spot.
        while (view != null && !view!!.isClickable && view!!.parent is View) view = view!!.parent as View
        view?.let {
            check(it.isEnabled) { "'$target' is disabled" }
            val list = it.parent as? androidx.recyclerview.widget.RecyclerView
            if (list != null && hasItemTouchListeners(list)) touch(list, it) else it.performClick()
        } ?: link?.let { (text, span) -> span.onClick(text) }
            ?: throw IllegalStateException("no visible view or link '$target' on ${current?.javaClass?.simpleName}\n${screen()}")
        // the screen reacts over a few frames (page scrolls, dialogs)
        wait(0.3)
    }

    /** Whether the list watches touches on its rows itself (an item touch listener), which a click does not reach. */
    private fun hasItemTouchListeners(list: androidx.recyclerview.widget.RecyclerView) =
        (androidx.recyclerview.widget.RecyclerView::class.java.getDeclaredField("mOnItemTouchListeners")
            .apply { isAccessible = true }.get(list) as List<*>).isNotEmpty()

    /** A finger down and up on the middle of row, through its list. */
    private fun touch(list: View, row: View) {
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach { action ->
            val event = android.view.MotionEvent.obtain(time, time, action, x, y, 0)
            list.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
    }

    /** Presses the view with this id or text for `seconds`, then lets go (a long press, e.g. to record). */
    fun hold(target: String, seconds: Double) {
        val view = awaitScrolling(target) ?: throw IllegalStateException("no visible '$target' on\n${screen()}")
        val start = android.os.SystemClock.uptimeMillis()
        fun send(action: Int) {
            val event = android.view.MotionEvent.obtain(start, android.os.SystemClock.uptimeMillis(), action, view.width / 2f, view.height / 2f, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            settle()
        }
        send(android.view.MotionEvent.ACTION_DOWN)
        wait(seconds)
        send(android.view.MotionEvent.ACTION_UP)
        wait(0.3)
    }

    private fun findLink(target: String): Pair<View, ClickableSpan>? =
        roots().takeLast(1).asSequence().flatMap { walk(it) }.filter { it.isShown && it is TextView }
            .mapNotNull { v -> (v as TextView).text.let { t -> if (t is Spanned) v to t else null } }
            .mapNotNull { (v, t) ->
                val start = t.toString().indexOf(target)
                if (start < 0) null else t.getSpans(start, start + target.length, ClickableSpan::class.java).firstOrNull()?.let { v to it }
            }.firstOrNull()

    fun type(target: String, text: String) {
        val view = find(target) as? EditText ?: throw IllegalStateException("no field '$target'")
        view.setText(text)
        settle()
    }

    private fun dialogs(): List<Dialog> {
        val list = ArrayList<Dialog>()
        ShadowDialog.getShownDialogs().filterTo(list) { it.isShowing && it !in list && owner(it.context) === current }
        return list
    }

    private fun owner(context: android.content.Context?): Activity? = when (context) {
        is Activity -> context
        is android.content.ContextWrapper -> owner(context.baseContext)
        else -> null
    }

    /** The windows of the current activity (its own, dialogs, popups), bottom to top. */
    private fun roots(): List<View> {
        val list = ArrayList<View>()
        current?.window?.decorView?.let { list.add(it) }
        dialogs().mapNotNullTo(list) { it.window?.decorView }
        // popup windows are added to the window manager straight, with the activity as their context
        windows().filterTo(list) { it !in list && owner(it.context) === current }
        return list
    }

    /** Every window the app has added, bottom to top; those of a system type are over other apps. */
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).filter { it.isAttachedToWindow }
    }

    private fun walk(view: View): Sequence<View> = sequence {
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(walk(view.getChildAt(i)))
    }

    /** What is on screen: activity, fragments, dialogs, the windows over other apps and the visible views with ids or text. */
    fun screen(): String {
        val out = StringBuilder()
        // after the home key no screen of the app is in front; its windows over other apps still show
        val activity = current?.takeIf { !away }
        val overlays = windows().filter { (it.layoutParams as android.view.WindowManager.LayoutParams).type >= android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW }
        out.append(if (activity != null) "activity: ${activity.javaClass.name}\n" else if (away) "(home screen)\n" else "(no activity)\n")
        if (activity is FragmentActivity) fragments(activity.supportFragmentManager.fragments, "  ", out)
        if (activity != null) dialogs().forEach { out.append("dialog: ${it.javaClass.name}\n") }
        overlays.forEach { out.append("window over other apps: ${it.javaClass.name}\n") }
        ShadowToast.getLatestToast()?.takeIf { it !== lastToast }?.let {
            lastToast = it
            out.append("toast: \"${ShadowToast.getTextOfLatestToast()}\"\n")
        }
        val res = RuntimeEnvironment.getApplication().resources
        ((if (activity == null) emptyList() else roots()) + overlays).forEach { root ->
            val rect = android.graphics.Rect()
            walk(root).filter { it.isShown && it.getGlobalVisibleRect(rect) }.forEach { v ->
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
        /** The camera's and gallery's actions, answered with picked. */
        val PICKERS = setOf(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, android.provider.MediaStore.ACTION_IMAGE_CAPTURE, android.provider.MediaStore.ACTION_VIDEO_CAPTURE)
        /** The picked files' extensions that are videos. */
        val VIDEOS = setOf("mp4", "3gp", "webm", "mkv")
        val INSTALLED = listOf("com.facebook.katana", "com.tencent.mm", "jp.naver.line.android")
    }

    /** Ends every activity and service. */
    fun finishAll() {
        // after the home key they are stopped already
        stack.asReversed().forEach { runCatching { (if (away) it else it.pause().stop()).destroy() } }
        stack.clear()
        services.values.forEach { runCatching { it.destroy() } }
        services.clear()
    }
}
