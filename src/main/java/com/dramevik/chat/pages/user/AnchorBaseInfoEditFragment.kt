/*
 * Collects an anchor's application details (a cover image, a signature text, a recorded voice clip
 * and up to three tags) and hands them out as an IdentityAuthInfo through onIdentityAuthListener.
 * The flow starts in onActivityCreated, which calls bindViews to wire every click and selection
 * listener and to request the tag list. The cover and the audio are uploaded as soon as they are
 * chosen. The server's returned message becomes coverUrl or audioBean.path, so the next button's
 * checks pass only after those uploads have succeeded. Image picker results come back through
 * onActivityResult, which forwards them to picPickHelper.
 */
package com.dramevik.chat.pages.user

import android.Manifest
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.qssq666.voiceutil.PlayEngine
import com.quararen.imagepicker.MediaCallback
import com.quararen.imagepicker.PicPickHelper
import com.quararen.imagepicker.Size
import com.quararen.json.JsonUtil
import com.quararen.permission.PermissionCallback
import com.quararen.permission.PermissionHelper
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.callback.Callback
import com.dramevik.chat.R
import com.dramevik.chat.base.fragment.BaseFragment
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.manager.TagManager
import com.dramevik.chat.model.HttpResponse
import com.dramevik.chat.model.IdentityAuthInfo
import com.dramevik.chat.model.NewAudioBean
import com.dramevik.chat.model.TagItemBean
import com.dramevik.chat.pages.call.room.rtc.RtcEngineManager
import com.dramevik.chat.pages.user.voice.VoiceRecordDialog
import com.dramevik.chat.utils.Gilde.GlideHelper
import com.dramevik.chat.utils.ToastUtils
import com.dramevik.chat.view.FlowLayout
import com.dramevik.chat.view.TagAdapter
import com.dramevik.chat.view.TagFlowLayout
import com.will.web.handle.HttpBusinessCallback
import java.lang.reflect.Type
import kotlinx.android.synthetic.main.fragment_apply_entry_info.*

/**
 * 主播版基础信息填写页
 */
class AnchorBaseInfoEditFragment : BaseFragment() {

    // Caps the number of tags the flow layout lets the user select, and is also the total shown in
    // the "selected" counter text.
    private val tagLimit = 3
    // Lazy, so activity is read on first use; activity!! throws if the fragment is not attached at
    // that moment.
    private val picPickHelper: PicPickHelper by lazy { PicPickHelper(activity!!) }
    private val permissionHelper: PermissionHelper by lazy { PermissionHelper(this) }
    // Stays empty until a cover upload returns code 200, and is cleared again on upload failure;
    // the next button refuses to continue while it is empty.
    private var coverUrl: String = ""
    // Set only by a successful audio upload, so its path is the server's returned message rather
    // than the local recording path.
    private var audioBean: NewAudioBean? = null
    // Replaced with a fresh list on every selection change; it is null before the first selection.
    private var tagIds: ArrayList<Int>? = null
    private var tagItems: List<TagItemBean>? = null


    // Receives the assembled info when validation passes; if it is null, the next button silently
    // does nothing.
    var onIdentityAuthListener: ((IdentityAuthInfo) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the root's layout_* attributes are not applied against
        // the container.
        return inflater.inflate(R.layout.fragment_apply_entry_info, null)
    }


    // Must run after the view exists, because the synthetic view properties are resolved from the
    // fragment's inflated view.
    private fun bindViews() {

        // Starts at 0 of tagLimit, before any selection listener fires.
        tv_apply_entry_tag_selected.text =
            String.format(getString(R.string.selected_tag_info), 0, tagLimit)

        tfl_apply_entry_tag
            .setMaxSelectCount(tagLimit)
        tfl_apply_entry_tag
            .setOnSelectListener(object : TagFlowLayout.OnSelectListener {
                // selectPosSet holds adapter positions; each one is mapped to its TagItemBean id,
                // so selecting positions {0, 2} over tags with ids 5 and 9 gives [5, 9].
                override fun onSelected(selectPosSet: Set<Int>) {
                    val selectedTagIds = ArrayList<Int>(selectPosSet.size)
                    selectPosSet.forEach {
                        selectedTagIds.add((tfl_apply_entry_tag.adapter.getItem(it) as TagItemBean).id)
                    }
                    tagIds = selectedTagIds
                    val selectNumber = selectPosSet.size
                    val tv_my_tag = tv_apply_entry_tag_selected
                    tv_my_tag.text = String.format(
                        getString(R.string.selected_tag_info),
                        selectNumber,
                        tagLimit
                    )
                }
            })

        // The adapter is installed only when this callback delivers the list, so the tag area
        // stays empty until then.
        TagManager.getInstance().getTagList(object : Callback<List<TagItemBean>> {
            override fun onResult(result: List<TagItemBean>) {
                populateTagAdapter(result)
            }

        })

        grb_apply_entry_next
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {


                    // Checks run in order: cover, signature, audio, tags. The first one that fails
                    // shows its toast and stops the submission.
                    if (TextUtils.isEmpty(coverUrl)) {
                        ToastUtils.show(context, R.string.tip_first_upload_avatar_please)
                        return
                    }

                    if (TextUtils.isEmpty(et_apply_entry_sign.text.toString())) {
                        ToastUtils.show(context, R.string.tip_input_autograph_please)
                        return
                    }

                    if (audioBean == null) {
                        ToastUtils.show(context, R.string.tip_upload_recording_please)
                        return
                    }

                    if (tagIds.isNullOrEmpty()) {
                        ToastUtils.show(context, R.string.tip_choose_tabs_please)
                        return
                    }

                    val info = IdentityAuthInfo()
                    info.audio = audioBean!!.path
                    info.cover = coverUrl
                    info.sign = et_apply_entry_sign.text.toString()
                    // This overwrites the plain path assigned above, so the info carries only the
                    // JSON form holding the path and duration.
                    info.audio = IdentityAuthInfo.Audio(audioBean!!.path, audioBean!!.time.toString()).toJsonStr()
                    // Joins the ids with commas and drops the trailing one; for example, [3, 7]
                    // builds "3,7," and then "3,7". The substring cannot underflow because the
                    // empty check above guarantees at least one id.
                    var idStr = ""
                    tagIds?.forEach {
                        idStr += "$it,"
                    }
                    info.tab = idStr.substring(0, idStr.length - 1)

                    onIdentityAuthListener?.invoke(info)
                }

            })

        iv_apply_entry_cover.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // On a non-empty path the preview is shown at once, but coverUrl keeps its
                // previous value until the upload succeeds.
                picPickHelper.pickImage(Size.Cover, object : MediaCallback<String> {
                    override fun onSuccess(path: String?) {
                        if (TextUtils.isEmpty(path)) {
                            ToastUtils.show(mContext, R.string.tip_photo_no_exist)
                            return
                        }
                        GlideHelper.loadImage(iv_apply_entry_cover, path)
                        tv_apply_entry_cover_edit.visibility = View.VISIBLE
                        uploadCover(path)
                    }
                })
            }

        })


        tv_apply_entry_record_status.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Both storage and microphone permissions must be granted before the recording
                // dialog opens.
                permissionHelper.requestPermissions(
                    setOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                    )
                    , object : PermissionCallback {
                        override fun onGranted() {
                            // Local RTC audio is turned off while recording and turned back on
                            // only when the dialog returns a recording.
                            enableLocalAudio(false)
                            VoiceRecordDialog(object : Callback<NewAudioBean> {
                                override fun onResult(result: NewAudioBean) {
                                    enableLocalAudio(true)
                                    uploadAudio(result)
                                }

                            }).show(childFragmentManager, "voice_record")
                        }

                    })
            }
        })



        tvMyVoice.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Playback is attempted only once an uploaded clip with a non-empty path exists;
                // the listener toggles tvMyVoice's selected state.
                if (audioBean != null && !TextUtils.isEmpty(audioBean!!.path)) {
                    PlayEngine.a(audioBean!!.path, null, object : PlayEngine.PlayListener {
                        override fun a(flag: Boolean) {
                            tvMyVoice.isSelected = true
                        }

                        override fun a(code: Int, flag: Boolean) {
                            tvMyVoice.isSelected = false
                        }

                        override fun a(current: Int, total: Int) {
                        }

                        override fun onBufferingUpdate(mediaPlayer: MediaPlayer?, percent: Int) {

                        }

                    })
                }
            }
        })


    }

    // Requires audioBean to be non-null; it is called only after a successful upload has set it. A
    // time of 12 shows as "12″".
    private fun updateVoiceDurationText() {
        tvMyVoice?.visibility = View.VISIBLE
        tvMyVoice?.text = audioBean!!.time.toString() + '\u2033'
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        bindViews()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image picker relies on receiving activity results, so without this forwarding a
        // picked cover would never reach its callback.
        picPickHelper.onActivityResult(requestCode, resultCode, data)
    }


    private fun uploadCover(path: String?) {
        // A response that fails to parse returns silently, and a code other than 200 leaves
        // coverUrl unchanged; only code 200 stores the message as the cover URL.
        HttpAction.getInstance().uploadFile("cover", path, null, object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)

                val result = JsonUtil.fromJson(response, HttpResponse::class.java) ?: return
                if (result.code == 200) {
                    coverUrl = result.message

                }


            }

            override fun onFailure(errorMap: Map<String, *>) {
                super.onFailure(errorMap)
                // The toast is posted through the handler rather than shown directly inside the
                // callback.
                handler.post(object : Runnable {
                    override fun run() {
                        ToastUtils.show(mContext, R.string.tip_failed_upload_photo)
                    }


                })
                // Clearing the URL makes the next button reject submission until a new cover
                // upload succeeds.
                coverUrl = ""
            }

        })
    }


    // Any exception from the RTC engine is swallowed, so recording and upload go ahead whatever
    // the engine's state.
    private fun enableLocalAudio(enabled: Boolean) {
        try {
            RtcEngineManager.getInstance().enableLocalAudio(enabled)
        } catch (e: Exception) {
        }

    }

    // On code 200 the recording is stored with the server's path, and the duration text is
    // refreshed on the UI thread. A non-200 code or a failure sends message 284 to the handler
    // carrying the error text.
    private fun uploadAudio(audio: NewAudioBean) {
        HttpAction.getInstance().uploadFile("audio", audio.path, null, object : HttpBusinessCallback() {
            override fun onSuccess(response: String?) {
                super.onSuccess(response)

                val result: HttpResponse<*> = JsonUtil.fromJson(response, HttpResponse::class.java as Type) ?: return
                if (result.code == 200) {
                    // When a clip already exists, that object is reused and its path and time are
                    // overwritten, rather than being replaced by the new bean.
                    if (audioBean == null) {
                        audioBean = audio
                    }
                    audioBean!!.path = result.message
                    audioBean!!.time = audio.time


                    MainThreadHelper.runOnUiThread(object : Runnable {
                        override fun run() {
                            updateVoiceDurationText()
                        }

                    })
                } else {
                    handler.obtainMessage(
                        284,
                        getString(R.string.voice_upload_error) + " code:" + result.code
                    ).sendToTarget()

                }
            }

            override fun onFailure(map: Map<String, *>?) {
                super.onFailure(map)

                handler.obtainMessage(
                    284,
                    getString(R.string.voice_upload_error) + ":" + map
                ).sendToTarget()
                handler.obtainMessage(284, Unit)


            }
        })
    }


    // Each tag is rendered by inflating item_flow_tab as a TextView that shows the tag's name; a
    // null item leaves the text null.
    private fun populateTagAdapter(tags: List<TagItemBean>) {
        tfl_apply_entry_tag.adapter = object : TagAdapter<TagItemBean>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, item: TagItemBean?): View {
                val tv = layoutInflater.inflate(R.layout.item_flow_tab, tfl_apply_entry_tag, false) as TextView
                tv.text = item?.name
                return tv
            }

        }
        if (tagItems != null) {
            tfl_apply_entry_tag.adapter.setItems(tagItems!!)
        }
    }


}
