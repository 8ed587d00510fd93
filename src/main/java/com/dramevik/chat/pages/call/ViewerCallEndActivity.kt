/*
 * Reads the call's result from the Intent extras that start writes, shows it, and sends one rating
 * through CalledViewModel.submitComment. initData turns each list from commentTagLiveData into
 * check boxes whose tags are the tag ids, and submit reads those tags back.
 */
package com.dramevik.chat.pages.call

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseVmActivity
import com.dramevik.chat.utils.Gilde.GlideHelper

/**
 * The user's page at the end of a call: who was called, for how long, and a rating of the anchor
 * (good or bad, with tags) that is sent once.
 */
class ViewerCallEndActivity : BaseVmActivity<CalledViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_viewer_call_end

    override fun initView3() {
        hideState(0)
        val uid = intent.getStringExtra("uid") ?: ""
        // The anchor's remoteUid, stored as an int, is passed to submitComment as its flag
        // argument; a missing extra gives "0".
        val flag = intent.getIntExtra("remoteUid", 0).toString()
        findViewById<TextView>(R.id.tvAnchorName).text = intent.getStringExtra("nickname")
        GlideHelper.loadImage(findViewById<ImageView>(R.id.ivCover), intent.getStringExtra("cover"))
        val seconds = intent.getIntExtra("callDuration", 0)
        // Minutes are not wrapped into hours: 125 seconds shows 02:05, and 3725 seconds shows
        // 62:05.
        findViewById<TextView>(R.id.tvTime).text = String.format(
            getString(R.string.called_time_format),
            String.format("%02d:%02d", seconds / 60, seconds % 60)
        )
        findViewById<TextView>(R.id.btOk).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btSubmit).setOnClickListener {
            // Any choice but the bad button, even no choice at all, rates the call "1".
            val level = if (findViewById<RadioGroup>(R.id.rgLevel).checkedRadioButtonId == R.id.rbBad) "2" else "1"
            val tagGroup = findViewById<LinearLayout>(R.id.llTags)
            // Every child of llTags is cast to CheckBox, which holds because initData puts only
            // check boxes there; checked tag ids 3 and 7 give "3,7", and none gives an empty
            // string.
            val tags = (0 until tagGroup.childCount).map { tagGroup.getChildAt(it) as CheckBox }
                .filter { it.isChecked }.joinToString(",") { it.tag.toString() }
            // Disabled first so the rating is sent only once.
            it.isEnabled = false
            viewModel.submitComment(uid, flag, level, tags, "")
        }
    }

    override fun initData() {
        viewModel.commentTagLiveData.observe(this, Observer { tags ->
            val tagGroup = findViewById<LinearLayout>(R.id.llTags)
            // Cleared first so each new tag list replaces the boxes instead of adding to them; a
            // null list leaves the group empty.
            tagGroup.removeAllViews()
            tags?.tags?.forEach {
                val box = CheckBox(this)
                box.text = it.name
                box.tag = it.id
                tagGroup.addView(box)
            }
        })
    }

    companion object {
        fun start(context: Context, nickname: String, uid: String, cover: String?, callDuration: Int, remoteUid: Int) {
            val intent = Intent(context, ViewerCallEndActivity::class.java)
            intent.putExtra("nickname", nickname)
            intent.putExtra("uid", uid)
            intent.putExtra("cover", cover)
            intent.putExtra("callDuration", callDuration)
            intent.putExtra("remoteUid", remoteUid)
            context.startActivity(intent)
        }
    }
}
