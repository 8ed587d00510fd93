package standin.start

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import com.tencent.imsdk.IMServerStandIn
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import standin.backend.BackendServer
import java.io.File

/**
 * The start command (see README): starts the back-end stand-in (unless -Dbackend=off) and the
 * program (-Dprogram=live|chat) from its launcher, or from -Dstart=<route or activity class>, then
 * follows -Dsteps="wait 3; tap <id or text>; type <id> <text>; back; home; pick <file>; message <uid> <text>; room <uid> <text>;
 * start <activity class> [key=value,...]; linkmic <uid>; network off|on; jpush <action> <json>; call|answer|refuse|hangup <uid>; ..."; -Dlogin=<phone>:<password> logs in first and -Dextras=key=value,... gives a route its extras
 * (in a typed text, {sms} is the code of the last SMS the back end sent; message makes user uid send
 * this user a chat message; room <uid> <text> makes that member speak in the live room; push <type>
 * <json> pushes a room system message) and prints the screen
 * after each step; with -Dshots=<dir> it saves a PNG of each screen where real graphics load.
 */
@RunWith(ProgramRunner::class)
class StartProgram {

    @Test
    fun run() {
        // RoomIM.relay and OutsideHosts.route run only when the back end starts. With
        // -Dbackend=off, both are skipped and backend stays null for every later step.
        val backend = if (System.getProperty("backend") == "off") null else BackendServer.start(BackendServer.DEFAULT_PORT).also { RoomIM.relay(it); OutsideHosts.route() }
        try {
            val app = RuntimeEnvironment.getApplication()
            if (System.getProperty("signin") != "off") SignIns.signInAll()
            val driver = AppDriver()
            // -Dlogin=<phone>:<password> logs in from the phone login first (for screens started by route)
            System.getProperty("login")?.split(':')?.let { (phone, password) ->
                Session.login(driver, phone, password)
                Session.closePopups(driver)
            }
            val start = System.getProperty("start")
            when {
                // With no -Dstart, the launcher class for the chosen program comes from
                // ProgramRunner.LAUNCHERS. getValue throws if that program has no entry.
                start == null -> driver.launch(Intent(app, Class.forName(ProgramRunner.LAUNCHERS.getValue(ProgramRunner.program()))).setAction(Intent.ACTION_MAIN))
                // A value starting with '/' is taken as an ARouter path. Anything else is taken as
                // a fully qualified activity class name.
                start.startsWith("/") -> {
                    // -Dextras=key=value,key=value: the route's string extras
                    val postcard = ARouter.getInstance().build(start)
                    // Pieces without '=' are dropped. The value is everything after the first '=',
                    // so a=b=c gives key a the value "b=c". Every extra is a string.
                    System.getProperty("extras", "").split(',').filter { '=' in it }.forEach { postcard.withString(it.substringBefore('='), it.substringAfter('=')) }
                    postcard.navigation(app)
                    // navigation opens the screen without going through driver.launch, so settle
                    // is called here, as the other steps do after acting.
                    driver.settle()
                }
                else -> driver.launch(Intent(app, Class.forName(start)))
            }
            val shots = System.getProperty("shots")?.let { File(it) }
            var n = 0
            // n numbers the screenshots 00.png, 01.png and so on in step order. When shot returns
            // null, nothing is printed for that step.
            fun show(step: String) {
                println("== $step\n${driver.screen()}")
                shots?.let { dir -> driver.shot(File(dir, "%02d.png".format(n++)))?.let { println("(screenshot $it)") } }
            }
            show("start")
            // Steps are split on ';', trimmed, and empty ones are skipped, so a trailing ';' is
            // harmless. No step can carry a ';' in its text.
            System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
                val parts = step.split(' ', limit = 3)
                // A step splits into at most three parts: the verb, the first argument, and the
                // rest with its spaces kept. So "type etUserId hello world" types "hello world".
                // tap instead takes everything after the first space, so a label that contains
                // spaces can be tapped.
                when (parts[0]) {
                    "wait" -> driver.wait(parts.getOrNull(1)?.toDouble() ?: 1.0)
                    "tap" -> driver.tap(step.substringAfter(' '))
                    // {sms} stands for the code of the last SMS the back end sent
                    "type" -> driver.type(parts[1], parts.getOrElse(2) { "" }.replace("{sms}", backend?.lastSmsCode() ?: ""))
                    "back" -> driver.back()
                    // home: the home key sends the app to the background (its windows over other apps stay)
                    "home" -> driver.home()
                    // start <activity class> [key=value,...]: the system starts that screen with those string extras (e.g. after the chat login steps)
                    "start" -> driver.launch(Intent(app, Class.forName(parts[1])).apply {
                        // As with -Dextras, pieces without '=' are skipped and values are strings.
                        // For example, "start x.Y id=7,name=a" puts "7" and "a" into the intent.
                        parts.getOrElse(2) { "" }.split(',').filter { '=' in it }.forEach { putExtra(it.substringBefore('='), it.substringAfter('=')) }
                    })
                    // enter <id>: the keyboard's action key (search, send, ...) in that field
                    "enter" -> (driver.find(parts[1]) as android.widget.EditText).let { it.onEditorAction(it.imeOptions and android.view.inputmethod.EditorInfo.IME_MASK_ACTION); driver.settle() }
                    // hold <id or text> <seconds>: press it that long, then let go
                    "hold" -> driver.hold(parts[1], parts.getOrNull(2)?.toDouble() ?: 1.0)
                    // pick <file>: the camera or gallery hands back this file from now on
                    "pick" -> driver.picked = File(parts[1])
                    "network" -> driver.network(parts.getOrNull(1) != "off")
                    // message <uid> <text>: that user sends this user a chat message
                    "message" -> {
                        // Without a back end, or for a uid the back end does not list, the
                        // sender's name is the uid itself.
                        val name = backend?.let { b -> nickname(b, parts[1]) } ?: parts[1]
                        // The chat program gets the message through chatText. The live program
                        // gets a C2C text element whose conversation peer and sender are both that
                        // uid.
                        if (ProgramRunner.program() == "chat") chatText(parts[1], name, parts.getOrElse(2) { "" }) else {
                            // the sender's profile, as the IM server knows it from their own log-in
                            IMServerStandIn.putProfile(parts[1], name, null)
                            IMServerStandIn.deliver(TIMConversationType.C2C, parts[1], parts[1],
                                TIMMessage().apply { addElement(TIMTextElem().apply { text = parts.getOrElse(2) { "" } }) })
                        }
                        driver.settle()
                    }
                    // room <uid> <text>: that member says text in the live room the user is in
                    "room" -> {
                        RoomIM.say(parts[1], backend?.let { b -> nickname(b, parts[1]) } ?: parts[1], parts.getOrElse(2) { "" })
                        driver.settle()
                    }
                    // linkmic <uid>: that viewer asks the host of this room to link mic
                    "linkmic" -> {
                        // The request is a custom C2C element holding JSON, sent as if from that
                        // viewer. For example, "linkmic 1002" sends
                        // {"cmd":"linkmic_request","userId":"1002","userName":<nickname or 1002>}.
                        val ask = org.json.JSONObject().put("cmd", "linkmic_request").put("userId", parts[1]).put("userName", backend?.let { b -> nickname(b, parts[1]) } ?: parts[1])
                        IMServerStandIn.deliver(TIMConversationType.C2C, parts[1], parts[1],
                            TIMMessage().apply { addElement(com.tencent.imsdk.TIMCustomElem().apply { data = ask.toString().toByteArray() }) })
                        driver.settle()
                    }
                    // push <type> <json>: the server pushes a room system message (e.g. normal_upLevelPush)
                    "push" -> {
                        // With no JSON argument, the body is an empty object. The target group
                        // comes from RoomIM.group, so the user must already be in a room.
                        RoomIM.push(parts[1], org.json.JSONObject(parts.getOrElse(2) { "{}" }))
                        driver.settle()
                    }
                    // jpush <action> <json>: JPush broadcasts cn.jpush.android.intent.<action> to the app's
                    // receivers, with each json key as a cn.jpush.android.<key> extra
                    "jpush" -> {
                        val extras = org.json.JSONObject(parts.getOrElse(2) { "{}" })
                        // The category and package are both the app's own, so the broadcast goes
                        // only to this app's receivers. Each value is read with getString, so
                        // every extra is put as a string.
                        app.sendBroadcast(Intent("cn.jpush.android.intent." + parts[1]).addCategory(app.packageName).setPackage(app.packageName).apply {
                            extras.keys().forEach { putExtra("cn.jpush.android.$it", extras.getString(it)) }
                        })
                        driver.settle()
                    }
                    // call <uid>: that user calls this user; answer|refuse|hangup <uid>: the other side
                    // of the call takes it, refuses it, or hangs up (cancels it before it is taken)
                    "call", "answer", "refuse", "hangup" -> {
                        // The live program plays the verb through LiveCallPeer as given. The other
                        // program builds a CallPeer from the back end's entry for that uid.
                        if (ProgramRunner.program() == "live") LiveCallPeer(parts[1]).play(parts[0]) else {
                            val peer = backend?.state?.getAsJsonArray("users")?.map { it.asJsonObject }?.firstOrNull { it.get("uid").asString == parts[1] }
                            // The flag is true only when utype is "2" or "5". A missing back end,
                            // user or utype gives null, so the flag is false and the uid serves as
                            // the nickname.
                            CallPeer(parts[1], peer?.get("nickname")?.asString ?: parts[1], peer?.get("utype")?.asString.let { it == "2" || it == "5" }).apply {
                                // Any verb other than call, answer or refuse falls through to
                                // hangUp, and here that can only be hangup.
                                when (parts[0]) { "call" -> call(); "answer" -> answer(); "refuse" -> refuse(); else -> hangUp() }
                            }
                        }
                        driver.settle()
                    }
                    else -> throw IllegalArgumentException("unknown step '$step'")
                }
                // Every recognised step is followed by a printed screen and, with -Dshots, a
                // numbered screenshot. An unknown verb throws before this point, which skips
                // finishAll, but the back end is still stopped in finally.
                show(step)
            }
            driver.finishAll()
        } finally {
            backend?.stop()
        }
    }

    /**
     * Scans the back end's users array and takes the first entry whose uid matches. A missing
     * entry, or an entry with no nickname field, gives the uid itself.
     */
    private fun nickname(backend: BackendServer, uid: String): String =
        backend.state.getAsJsonArray("users").map { it.asJsonObject }.firstOrNull { it.get("uid").asString == uid }?.get("nickname")?.asString ?: uid
}
