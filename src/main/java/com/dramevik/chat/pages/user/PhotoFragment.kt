/*
 * Shows one anchor photo, taken from a parcelable argument, and offers a paid unlock for it. Each
 * onResume picks the loader from the photo's is_pay and is_buy flags, refreshes the price and VIP
 * text, and attaches the unlock button's handler. That handler opens UnLockedDialog: a confirm of
 * 1 or 2 buys the photo over HTTP, and 3 opens the VIP web page. A successful purchase marks the
 * bean as bought, uses up one free unlock, hides the button and reports the photo id through
 * callback. The fragment listens on EventBus from onCreate to onDestroy, and a VipBuyEvent redraws
 * it by rerunning onResume.
 */
package com.dramevik.chat.pages.user

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.quararen.idialog.BaseDialogFragment
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.event.VipBuyEvent
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.AnchorInfo
import com.dramevik.chat.model.BuyAnchorResource
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.dialog.UnLockedDialog
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils
import kotlinx.android.synthetic.main.item_photo_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@NBSInstrumented
class PhotoFragment : Fragment() {

    /**
     * Null until onCreate reads the "PhotosBean" argument. It stays null if the fragment was made
     * without newInstance, and then every getter call below yields null.
     */
    private var photoBean: AnchorInfo.PhotosBean? = null
    /**
     * Set by the owner and called with the photo id only after a successful purchase.
     */
    var callback: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(PhotoFragment::class.java.name)
        super.onCreate(savedInstanceState)
        // Registration here pairs with the unregister in onDestroy. Events that arrive after the
        // view is destroyed are dropped by the view check in onAlbumChange.
        EventBus.getDefault().register(this)
        arguments?.apply {
            getParcelable<AnchorInfo.PhotosBean>("PhotosBean")?.let {
                photoBean = it
            }
        }
        NBSFragmentSession.fragmentOnCreateEnd(PhotoFragment::class.java.name)
    }

    /**
     * Calls onResume directly to redraw, which rereads the bean and the user and reattaches the
     * click handler. The early return keeps the synthetic view lookups from running with no view.
     */
    @Subscribe
    fun onAlbumChange(event: VipBuyEvent) {
        if (view == null) return
        onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(PhotoFragment::class.java.name, "com.dramevik.chat.pages.user.PhotoFragment", container)
        var view = inflater.inflate(R.layout.item_photo_list, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(PhotoFragment::class.java.name, "com.dramevik.chat.pages.user.PhotoFragment")
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(PhotoFragment::class.java.name, "com.dramevik.chat.pages.user.PhotoFragment")
        super.onResume()
        // Three cases. Paid and not bought gives the blurred load (with 11) and shows the button.
        // Paid with any other is_buy, for example is_pay=1 and is_buy=1, gives loadPhoto.
        // Everything else, including a null bean, gives loadImage.
        if (photoBean?.getIs_pay() ==1 && photoBean?.getIs_buy()==0) {
            // paid photo not bought yet: blurred preview with the unlock button
            picture_view.let {
                GlideHelper.loadBlurred(picture_view,photoBean?.getPath(),11)
            }
            btn_unlocked.visibility = View.VISIBLE
        }else if (photoBean?.getIs_pay() == 1){
            picture_view.let {
                GlideHelper.loadPhoto(picture_view,photoBean?.getPath())
            }
            btn_unlocked.visibility = View.GONE
        }else{
            picture_view.let {
                GlideHelper.loadImage(picture_view,photoBean?.getPath())
            }
            btn_unlocked.visibility = View.GONE
        }
        refreshUnlockText()
        // A new listener is set on each resume and replaces the previous one.
        btn_unlocked.setOnClickListener {

            // Built on every click but run only from the dialog's confirm with data 1 or 2.
            var caller = Runnable {
                HttpAction.getInstance().
                fetchResource(photoBean?.getAnchorId(), photoBean?.getId(), "photo",
                    HttpMonitor(this@PhotoFragment,BuyAnchorResource::class.java,{
                        picture_view.let {
                            GlideHelper.loadPhoto(picture_view,photoBean?.getPath())
                        }
                        // With is_buy set to 1, the next onResume takes the paid-and-bought
                        // branch.
                        photoBean?.setIs_buy(1)
                        // The free count drops only while above zero, so this path never takes it
                        // below 0. The user must be present, or !! throws.
                        if (UserInfoMannager.getUser()!!.free > 0){
                            UserInfoMannager.getUser()!!.free = UserInfoMannager.getUser()!!.free -1
                        }
                        btn_unlocked.visibility = View.GONE
                        callback?.invoke(photoBean!!.getId())
                    },{
                        // A failure shows a toast only when the error message is non-empty.
                        var msg = HttpMonitor.getErrorMessage(it)
                        if(!TextUtils.isEmpty(msg)){
                            ToastUtils.show(activity,msg)
                        }
                    }))
            }
            // Missing anchor id or pay amount is passed as an empty string. The current free count
            // and member level are read at click time.
            var unlockDialog = UnLockedDialog.newInstance(photoBean?.getAnchorId()?:"",UserInfoMannager.getUser()!!.free, UserInfoMannager.getUser()!!.member_level,photoBean?.getPay_amount()?:"")
            unlockDialog.setDefaultListener(object : BaseDialogFragment.BaseDialogListener{
                override fun onDismiss(dialog: DialogFragment, data: Any) {
                    super.onDismiss(dialog, data)
                }

                override fun onCancel(dialog: DialogFragment, data: Any) {
                    super.onCancel(dialog, data)
                }

                override fun onConfirm(dialog: DialogFragment, data: Any) {
                    super.onConfirm(dialog, data)
                    // Data 1 and 2 start the same purchase; any other value only refreshes the
                    // text.
                    if (data is Int && data == 1) caller.run()
                    else if (data is Int && data == 2) caller.run()
                    else if(data is Int && data == 3) WebActivity.startWebActivity(activity,WebTransportModel().apply {
                            // The VIP page gets the configured URL and the current user id.
                            url = AppConfig.VIP_URL
                            uid = UserInfoMannager.getUserId()
                    })
                    // Runs right after confirm, while the purchase request may still be pending.
                    refreshUnlockText()
                }

            })
            unlockDialog.show(childFragmentManager)
        }
        NBSFragmentSession.fragmentSessionResumeEnd(PhotoFragment::class.java.name, "com.dramevik.chat.pages.user.PhotoFragment");
    }

    private fun refreshUnlockText() {
        // With no user, the labels are left as they are.
        val user = UserInfoMannager.getUser() ?: return
        var free = user.free
        var level = user.member_level

        photoBean?.getPay_amount()

        // Formats the pay amount into unlock_price. A missing amount is passed as null.
        tvTittle1.text = String.format(getString(R.string.unlock_price),photoBean?.getPay_amount())
        // Members see the remaining free count. For example, level 2 with free 3 formats "3" into
        // tip_vip_unlock_count; level 0 gets the plain tip.
        if (level > 0) {
            tvTittle2.text = String.format(getString(R.string.tip_vip_unlock_count), free.toString())
        } else {
            tvTittle2.text = getString(R.string.tip_vip_unlock)
        }
    }


    override fun onPause() {
        // The pause is reported together with whether the fragment is currently visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(PhotoFragment::class.java.name, isVisible());
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(PhotoFragment::class.java.name, "com.dramevik.chat.pages.user.PhotoFragment");
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(PhotoFragment::class.java.name, "com.dramevik.chat.pages.user.PhotoFragment");
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getPhotoBean(): AnchorInfo.PhotosBean? {
        return photoBean
    }

    companion object{

        /**
         * The only route that sets the "PhotosBean" key that onCreate reads, so both keys must
         * match.
         */
        fun newInstance(bean:AnchorInfo.PhotosBean) =
            PhotoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("PhotosBean",bean)
                }
            }
    }
}
