/*
 * Answers another anchor's PK invitation. Accept and refuse each report a status to the room
 * repository, send the matching message through TCPKMessageMgr to peerId, then close the dialog;
 * only accept goes on to run the CallBack. Call setData before the dialog shows, because init
 * reads peerId and peerAccount.
 */
package com.galmeto.live.room.pk

import android.annotation.SuppressLint
import android.widget.TextView
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.im.TCPKMessageMgr
import com.galmeto.live.R
import com.galmeto.live.room.presenter.RoomActivityPresenter
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/**
 * Another anchor invites the host to a PK. Accepting tells the back end (status 1) and that anchor
 * (with this host's play url), then the call back mixes the streams; refusing tells both (status 2).
 */
class ReceivePKDialogFragment : BaseDialogFragment() {
    interface CallBack {
        fun onAccept()
    }

    private var callBack: CallBack? = null
    private var peerId = ""
    private var peerAccount: String? = null

    init {
        // Not cancelable, so the dialog closes only through one of the two answers and the inviter
        // always gets a reply.
        applyCancelable(false)
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    fun setData(peerId: String, peerAccount: String?, faceUrl: String?) {
        this.peerId = peerId
        this.peerAccount = peerAccount
    }

    override fun getViewLayoutId() = R.layout.dialog_anchor_ask

    override fun createViewModelAndObserveLiveData() {}

    @SuppressLint("CheckResult")
    override fun init() {
        val view = requireView()
        val rooms = ReposityManager.getInstance().getRepository(RoomReposity::class.java)
        val uid = UserInfoManager.userId.toString()
        view.findViewById<TextView>(R.id.tvAskText).text = getString(R.string.pk_invited_by, peerAccount)
        view.findViewById<TextView>(R.id.btnAskYes).apply {
            setText(R.string.pk_accept)
            setOnClickListener {
                // The back end's result is not waited for: the message, the dismissal and the
                // callback follow at once, and a failure is only printed.
                rooms.receivePKRequest(peerId, uid, 1, 0).subscribe({}, { it.printStackTrace() })
                // The play url is the push url with "lkpush" replaced by "lkplay"; a null push url
                // sends an empty string.
                TCPKMessageMgr.getInstance().sendAccept(peerId, RoomActivityPresenter.currentPushUrl.orEmpty().replace("lkpush", "lkplay"))
                dismiss()
                // Runs after dismiss; refusing never reaches the callback.
                callBack?.onAccept()
            }
        }
        view.findViewById<TextView>(R.id.btnAskNo).apply {
            setText(R.string.pk_refuse)
            setOnClickListener {
                rooms.receivePKRequest(peerId, uid, 2, 0).subscribe({}, { it.printStackTrace() })
                TCPKMessageMgr.getInstance().sendRefuse(peerId, getString(R.string.pk_refused))
                dismiss()
            }
        }
    }
}
