/*
 * Feedback form screen with two text fields, a contact and the feedback content, that share one
 * watcher, so the OK button is enabled only while both hold text. Tapping OK checks the fields
 * again and shows a toast for the first empty one. Otherwise it passes both strings to the view
 * model's submitFeedback. The screen has no LiveData to observe.
 */
package com.galmeto.moudule.user.setting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.activity_feed_back.*

@Route(path="/userCenter/feedBack")
class FeedBackActivity : BaseActivity<FeedBackViewModel>(){
    override fun requestLayoutId(): Int {
       return R.layout.activity_feed_back
    }

    override fun setViewData(savedInstanceState: Bundle?){
        setTitle(getString(R.string.xml_feelback))
        etLinkWay.addTextChangedListener(textWatcher)
        etFeedBackContent.addTextChangedListener(textWatcher)
        btnOk.setOnClickListener {
            validateAndSubmit()
        }
    }

    override fun observeLiveData() {
    }

    // Both fields share this one watcher. Every edit to either field recomputes the button from
    // the current text of both, so the order of edits doesn't matter.
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            updateSubmitButton()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * 更新提交按钮状态
     */
    private fun updateSubmitButton() {
        val linkWay = etLinkWay.text.toString()
        val feedBackContent = etFeedBackContent.text.toString()

        // 两个输入框都不为空时按钮才可用
        val isFormValid = linkWay.length != 0 && feedBackContent.length != 0

        // Example: contact "a" and content "" give false, so the button stays disabled until the
        // content field gets at least one character.
        btnOk.isEnabled = isFormValid
    }
    private fun validateAndSubmit() {
        val contact = etLinkWay.text.toString()
        val content = etFeedBackContent.text.toString()

        // 验证逻辑
        when {
            // Only the first empty field is reported, and contact is checked before content, so
            // two empty fields show only the contact tip. Text made only of spaces counts as
            // filled.
            TextUtils.isEmpty(contact) -> {
                Toast.makeText(this, R.string.tips_link_no_isempty, Toast.LENGTH_SHORT).show()
                return
            }
            TextUtils.isEmpty(content) -> {
                Toast.makeText(this, R.string.tips_content_is_noempty, Toast.LENGTH_SHORT).show()
                return
            }
        }

        // 提交数据
        if (!TextUtils.isEmpty(contact) && !TextUtils.isEmpty(content)){
            // This is reached only with both fields non-empty, because each empty case above
            // returns early.
            viewModel.submitFeedback(contact, content)
        }

    }
}
