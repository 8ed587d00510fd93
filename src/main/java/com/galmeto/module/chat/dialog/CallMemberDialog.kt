/*
 * Lists the guild's members for picking one to mention. The view model loads either all members or
 * those matching a search. Each of its two LiveData streams replaces the list's rows when it
 * changes. Tapping a row closes the dialog and passes the member's nickname to mDefaultListener.
 * The search box switches between the two loads on every change of its text.
 */
package com.galmeto.module.chat.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.GuildMemberListModel
import com.galmeto.module.chat.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum

/**
 * Picks a member of the user's guild to mention: the members, or those matching the search; the
 * picked member's nickname goes to the default listener's onDialogPositiveClick.
 */
class CallMemberDialog : BaseDialogFragment() {
    /**
     * Set in createViewModelAndObserveLiveData. init uses it, so it relies on that method having
     * run first.
     */
    private lateinit var viewModel: CallMembersViewModel
    private val adapter = object : BaseQuickAdapter<GuildMemberListModel.MemeberBean, BaseViewHolder>(R.layout.chat_call_member_item) {
        override fun convert(helper: BaseViewHolder, item: GuildMemberListModel.MemeberBean) {
            helper.setText(R.id.tvMemberName, item.nickname)
        }
    }

    init {
        // The dialog sits at the bottom and can be cancelled with back or an outside tap.
        applyGravityStyle(GravityEnum.Bottom)
        applyCancelable(true)
    }

    override fun getViewLayoutId() = R.layout.chat_call_member_dialog

    override fun createViewModelAndObserveLiveData() {
        // The dialog's arguments are handed to the factory, so what the view model starts from
        // comes from the caller's arguments.
        viewModel = ViewModelProvider(this, BaseActivity.viewModelFactory(requireActivity().application, arguments))
            .get(CallMembersViewModel::class.java)
        // Both streams fill the same adapter, so whichever delivered last is what shows.
        viewModel.getMembersListLiveData2().observe(viewLifecycleOwner, Observer { adapter.setNewData(it.list) })
        viewModel.getSearchListLiveData2().observe(viewLifecycleOwner, Observer { adapter.setNewData(it) })
    }

    override fun init() {
        val view = requireView()
        view.findViewById<RecyclerView>(R.id.rvMembers).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            val name = adapter.getItem(position)?.nickname ?: return@setOnItemClickListener
            // The dialog is dismissed before the listener hears the name.
            dismiss()
            mDefaultListener?.onDialogPositiveClick(this, name)
        }
        view.findViewById<EditText>(R.id.etSearchMember).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Blank text reloads all members. Anything else is searched after trimming, for
                // example "  ann " becomes "ann".
                if (s.isBlank()) viewModel.loadMembers() else viewModel.searchMembers(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The first load shows all members before anything is typed.
        viewModel.loadMembers()
    }
}
