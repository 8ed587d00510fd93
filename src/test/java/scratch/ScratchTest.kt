package scratch

import com.galmeto.im.TCChatRoomMgr
import com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import standin.start.MainScreenTest

class ScratchTest : MainScreenTest() {
    @Test
    fun debugRoom() {
        home()
        ShadowLog.stream = System.out
        driver.tap("Bella")
        driver.waitUntil { driver.current is ViewerLiveRoomActivity }
        driver.wait(3.0)
        println("CONV=" + TCChatRoomMgr.getInstance().conversation?.peer + " login=" + com.tencent.imsdk.TIMManager.getInstance().loginUser)
        println(driver.screen())
    }
}
