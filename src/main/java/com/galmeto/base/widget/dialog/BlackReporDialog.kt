/*
 * A dialog of moderation actions on one user: blacklist, report, removal from the guild, and a
 * chat ban that toggles. newInstance packs the target into arguments, and init reads them back,
 * wires the menu clicks and starts the ban-status query. Each action goes through
 * BlackReportViewModel, whose LiveData results come back to the observers set in
 * createViewModelAndObserveLiveData. Those observers either dismiss the dialog or update isBanned
 * and bannedId and relabel the ban item. viewModel is lateinit, so
 * createViewModelAndObserveLiveData has to run before init, which uses it.
 */
package com.galmeto.base.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.prouter.PRouter
import com.galmeto.base.R
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.env.WebUrlConfig
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.base.msg.custom.GuildLeaveMessage
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import androidx.fragment.app.DialogFragment
import kotlinx.android.synthetic.main.dialog_black_report.view.*

class BlackReporDialog : ItemListDialog() {

    // uid, name and isMyMember keep these defaults until init copies them from arguments.
    var uid = 0
    var name: String = ""
    // Chooses what a tap on tvNoSay does: lift the current ban, or open the page that sets a ban
    // duration.
    @Volatile
    private var isBanned = false
    // Id of the ban record from the last status query, needed to lift that ban; empty when there
    // is no record.
    private var bannedId: String = ""
    lateinit var viewModel: BlackReportViewModel
    var isMyMember = false

    companion object {
        /**
         * The keys written here must match the ones init reads; a Bundle lets the values outlive
         * fragment recreation.
         */
        fun newInstance(uid: Int, name: String, isMyMember: Boolean): BlackReporDialog {
            return BlackReporDialog().apply {
                arguments = Bundle().apply {
                    putInt("uid", uid)
                    putString("name", name)
                    putBoolean("isMyMember", isMyMember)
                }
            }
        }
    }

    // Runs at construction, before any view exists, so the dialog is centered and can be
    // cancelled.
    init {
        applyGravityStyle(GravityEnum.Center)
        applyCancelable(true)
    }

    // The answer comes back through the bannedTalkData observer, not as a return value.
    private fun queryBannedStatus() {
        viewModel.checkIsForbidden(uid.toString())
    }

    // Posts a GuildLeaveMessage for uid to the guild's group conversation; both callbacks are
    // empty, so the outcome is not acted on.
    private fun sendLeaveMessage() {
        val groupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, GuildInfoManager.groupId)
        val msg = GuildLeaveMessage(uid.toString(), name, GuildInfoManager.groupId)
        groupConversation.sendMessage(msg.buildTimMsg(), object : TIMValueCallBack<TIMMessage> {
            override fun onSuccess(timMessage: TIMMessage) {

            }

            override fun onError(i: Int, s: String) {

            }

        })
    }

    // Uses whatever bannedId the last status query stored; success comes back through
    // unforbiddenLiveData.
    private fun unbannedTalk() {
        viewModel.unforbiddenTalk(bannedId)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_black_report
    }

    override fun createViewModelAndObserveLiveData() {

        // ViewModelProviders.of(this) scopes the model to this dialog rather than to its activity.
        viewModel = ViewModelProviders.of(this).get(BlackReportViewModel::class.java)

        // Blacklisting, reporting and removal all signal success here, and each closes the dialog.
        viewModel.dissMissLiveData.observe(this, Observer {
            dismiss()
        })

        viewModel.unforbiddenLiveData.observe(this, Observer {
            isBanned = false
            updateBannedMenu(isBanned)
        })

        viewModel.bannedTalkData.observe(this, Observer {
            // A null status is treated as not banned with no record id.
            bannedId = it?.id ?: ""
            isBanned = it?.is_forbidden ?: false
            updateBannedMenu(isBanned)
        })

    }

    // requireView throws if the view is gone; a banned target shows the lift-ban label, anyone
    // else the ban label.
    @Synchronized
    private fun updateBannedMenu(isBanned: Boolean) {
        val menu = requireView().tvNoSay!! as TextView
        menu.text = if (isBanned) "解除禁言" else "群内禁言"
    }

    // 幫會禁言功能
    // 1. 需查詢當前玩家是否被禁言
    // 2. 若當前玩家處於被禁言狀態，需變成解除禁言並顯示解禁功能
    // 3. 若當前玩家處於自由狀態，需變成群內禁言，並顯示禁言功能
    override fun init() {

        // With null arguments the fields keep their defaults and no status query runs.
        arguments?.let {
            uid = it.getInt("uid")
            // Throws if "name" was not put in the arguments.
            name = it.getString("name")!!
            isMyMember = it.getBoolean("isMyMember")

            // 開始查詢當前玩家是否被禁言
            queryBannedStatus()
        }

        // Removal and ban items appear only for the viewer's own members; otherwise they keep
        // their layout visibility.
        if (isMyMember) {
            requireView().tvOutLabour.visibility = View.VISIBLE
            requireView().tvNoSay.visibility = View.VISIBLE
        }

        requireView().tvNoSay.setOnClickListener {
            if (isBanned) {
                unbannedTalk()
            } else {
                val model = WebTransportModel()
                // With organizeId 42 and uid 7 this gives guildSilentTalk +
                // "?organize_id=42&banned=7".
                model.url = WebUrlConfig.guildSilentTalk +
                        "?organize_id=" + GuildInfoManager.organizeId + "&banned=$uid"
                model.title = "禁言时长"
                val postcard: Postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model)
                PRouter.go(context, postcard)
            }
            // Runs on both branches, so the dialog closes right after either action starts.
            dismiss()
        }

        requireView().tvOutLabour.setOnClickListener {
            viewModel.leaveOrganizeMember(uid.toString(), name)
        }

        requireView().rePort.setOnClickListener {
            // The picked entry from ConstantCacha.repostList becomes the report reason.
            val fragment = ItemListDialog.newInstance(ConstantCacha.repostList)
            fragment.show(childFragmentManager)
            fragment.setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                    // Only String data is sent as a reason; anything else is ignored.
                    if (data is String) {
                        viewModel.reportUser(data, uid)
                    }
                }
            })
        }

        requireView().tvCancel.setOnClickListener { dismiss() }

        requireView().tvBlack.setOnClickListener { viewModel.optionBlackList(uid) }

    }
}
