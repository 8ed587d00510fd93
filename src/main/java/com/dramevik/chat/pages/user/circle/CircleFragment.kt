/*
 * Shows a paged feed of circle posts: either the general feed or one user's posts, depending on
 * the uid argument set in newInstance. initView runs from onActivityCreated, reads that uid and
 * connects the adapter to SmartRefreshCircleHelper. The helper calls fetchCircle with a page
 * number, and fetchCircle hands the results back while keeping the lastId cursor. Item clicks send
 * like, follow and delete requests through HttpAction, then edit circleAdapter.data in place and
 * notify the affected rows. The create and delete popups dim the host window through
 * setWindowAlpha and restore it on dismiss, and onActivityResult either marks items as bought or
 * reloads the feed.
 */
package com.dramevik.chat.pages.user.circle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.dramevik.chat.R
import com.dramevik.chat.base.fragment.BaseFragment
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpMonitor
import com.dramevik.chat.http.showHttpError
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.model.CircleModel
import com.dramevik.chat.model.CircleResult
import com.dramevik.chat.pages.im.PrivateChatActivity
import com.dramevik.chat.pages.im.chat.GiftDialog
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity
import com.dramevik.chat.view.refresh.SmartRefreshCircleHelper
import com.sobot.chat.R as SobotR
import kotlinx.android.synthetic.main.fragment_circle.*

@NBSInstrumented
class CircleFragment : BaseFragment() {

    companion object {
        /**
         * Stores uid under the "uid" key; initView reads the same key, so both places must use the
         * same string.
         */
        fun newInstance(uid: String): CircleFragment {
            return CircleFragment().also {
                val bundle = Bundle().also {
                    it.putString("uid", uid)
                }
                it.arguments = bundle
            }
        }
    }


    // Created lazily on first use, so mContext is read only when a like animation is first parsed,
    // not when the fragment is built.
    private val parser: SVGAParser by lazy {
        SVGAParser(mContext)
    }
    // An empty value selects the general feed. A value equal to the current user selects "my
    // circle", and any other value selects someone else's circle.
    private var uid = ""
    // The lazy block reads uid once, on first access. initView assigns uid before touching
    // circleAdapter, so the adapter gets the argument and not the empty default.
    private val circleAdapter: CircleAdapter by lazy {
        CircleAdapter(uid)
    }
    private lateinit var smartRefreshHelper: SmartRefreshCircleHelper<CircleModel>
    // Paging cursor returned by the server and sent with the next page request. An empty value
    // means "start from the top".
    private var lastId = ""
    private fun initView() {
        // Both arguments!! calls throw if the fragment was created without a Bundle, so it must
        // come from newInstance.
        if (arguments!!.containsKey("uid")) {
            uid = arguments!!.getString("uid")!!
        }
        ivCircleCreate.setOnClickListener {
            showCreatePopup()
        }

        recycler_view.layoutManager = CircleLayoutManagerWrap(context)
        recycler_view.adapter = circleAdapter
        (recycler_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The trailing lambda is the page loader the helper calls on refresh and on load-more.
        smartRefreshHelper = SmartRefreshCircleHelper<CircleModel>(circleAdapter, recycler_view, refresh_layout, emptyView, 1, true) {
            fetchCircle(it)
        }
        // Filtering is enabled for the general feed and for other users' circles, and disabled
        // only when viewing your own.
        smartRefreshHelper?.setFilterEnabled(TextUtils.isEmpty(uid) || UserInfoMannager.getUserId() != uid)
        //点赞
        circleAdapter.onLiaoClickListener = { position, view, svg ->
            HttpAction.getInstance()
                    .fetchTargetTimeLine(circleAdapter.data[position].uid, circleAdapter.data[position].id, "1", HttpMonitor<Any>(this, Any::class.java, succeed = {
                        circleAdapter.data[position].is_pull = true
                        circleAdapter.data[position].pull_nums = (circleAdapter.data[position].pull_nums.toInt() + 1).toString()
                        circleAdapter.notifyItemChanged(position)
                        parser.parse("liao.svga", object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                svg?.let {
                                    val drawable = SVGADrawable(videoItem)
                                    it.setImageDrawable(drawable)
                                    it.startAnimation()
                                }
                            }

                            override fun onError() {

                            }
                        })
                    }, failed = {
                        it?.let {
                            showHttpError(it, context!!)
                        }
                    }))
        }
        //关注动态
        circleAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tvDelete -> {
                    showDeletePopup(position)
                }
            }

            // A separate when from the delete check above. Each branch reads the row at the
            // clicked position.
            when (view.id) {
                // The new follow state is the inverse of the button's selected state. A selected
                // button sends false, i.e. unfollow.
                R.id.btnFollow -> HttpAction.getInstance().sendFollowRequest(UserInfoMannager.getUserId(), circleAdapter.data[position].uid, !view.isSelected, HttpMonitor<Any>(this, Any::class.java, succeed = {
                    val uid = circleAdapter.data[position].uid
                    circleAdapter.data.forEachIndexed { index, it ->
                        if (it.uid == uid) {
                            // Every row by the same author is updated, not only the tapped one.
                            // For example, if that author's posts sit at indices 2 and 5, both
                            // rows change and are rebound.
                            it.is_follow = !view.isSelected
                            circleAdapter.notifyItemChanged(index)
                        }
                    }

                }, failed = {
                    it?.let { errData ->
                        showHttpError(errData, context!!)
                    }
                }))
                R.id.ivAvatar -> AnchorInfoActivity.start(context!!, circleAdapter.data[position].uid)
                R.id.tvMsg -> {
                    // Messaging yourself is refused with a toast, and the early return skips
                    // opening the chat.
                    if (circleAdapter.data[position].uid == UserInfoMannager.getUserId()) {
                        context?.let {
                            Toast.makeText(it, getString(R.string.tip_can_not_call_self), Toast.LENGTH_SHORT).show()
                        }
                        return@setOnItemChildClickListener
                    }
                    PrivateChatActivity.startPrivateChat(mContext, circleAdapter.data[position].uid, true, false, "")
                }
            }
        }
        // The dialog gets the author's uid, the fixed value 2 and the post id, and is shown in
        // this fragment's child manager.
        circleAdapter.onGiftClickListener = {
            GiftDialog.newInstance(it.uid, 2, it.id).show(childFragmentManager)
        }
        // The title and the visibility of the back and create buttons follow the same three uid
        // cases as the field above. onResume runs after this and calls updateCreateButton, which
        // sets the create button's visibility again.
        if (TextUtils.isEmpty(uid)) {
            tvTittle.text = getString(R.string.circle)
            ivBack.visibility = View.GONE
            ivCircleCreate.visibility = View.VISIBLE
        } else if (uid == UserInfoMannager.getUserId()) {
            tvTittle.text = getString(R.string.my_circle)
            ivBack.visibility = View.VISIBLE
            ivCircleCreate.visibility = View.GONE
        } else {
            tvTittle.text = getString(R.string.ta_circle)
            ivBack.visibility = View.VISIBLE
            ivCircleCreate.visibility = View.GONE
        }
        // Triggers the first load through the helper, which ends up in fetchCircle.
        smartRefreshHelper.refresh()
    }

    private fun showCreatePopup() {
        val popupWindow = PopupWindow()
        val inflater = LayoutInflater.from(context!!)
        val contentView = inflater.inflate(R.layout.poppuw_circle_create, null)
        val llImgFree = contentView.findViewById<View>(R.id.llImgFree)
        val llVideoFree = contentView.findViewById<View>(R.id.llVideoFree)
        val llImgPay = contentView.findViewById<View>(R.id.llImgPay)
        val llVideoPay = contentView.findViewById<View>(R.id.llVideoPay)
        // Each entry opens CircleCreateActivity with its own type code from 1 to 4 and closes the
        // popup.
        llImgFree.setOnClickListener {
            CircleCreateActivity.launch(context!!, 1)
            popupWindow.dismiss()
        }
        llVideoFree.setOnClickListener {
            CircleCreateActivity.launch(context!!, 2)
            popupWindow.dismiss()
        }
        llImgPay.setOnClickListener {
            CircleCreateActivity.launch(context!!, 3)
            popupWindow.dismiss()
        }
        llVideoPay.setOnClickListener {
            CircleCreateActivity.launch(context!!, 4)
            popupWindow.dismiss()
        }

        popupWindow.contentView = contentView
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.animationStyle = R.style.Circle_create
        val intArray = IntArray(2)
        ivCircleCreate.getLocationInWindow(intArray)
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY))
        // The host window is dimmed while the popup is open. The dismiss listener restores full
        // opacity however the popup closes, including outside touches.
        setWindowAlpha(0.6f)
        popupWindow.setOnDismissListener {
            setWindowAlpha(1.0f)
        }
        // Anchored under the create button with a 20px vertical offset.
        popupWindow.showAsDropDown(ivCircleCreate, 0, 20)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView uses the synthetic view references, so it has to run after onCreateView has
        // inflated fragment_circle.
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tracing start call comes before super.onCreate and the end call after it, so the
        // traced span covers the base class work. The other lifecycle methods follow the same
        // pattern.
        NBSTraceEngine.startTracingInFragment(CircleFragment::class.java.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(CircleFragment::class.java.name)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(CircleFragment::class.java.name, "com.dramevik.chat.pages.user.circle.CircleFragment", container);
        var view = inflater.inflate(R.layout.fragment_circle, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(CircleFragment::class.java.name, "com.dramevik.chat.pages.user.circle.CircleFragment");
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(CircleFragment::class.java.name, "com.dramevik.chat.pages.user.circle.CircleFragment");
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(CircleFragment::class.java.name, "com.dramevik.chat.pages.user.circle.CircleFragment");
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(CircleFragment::class.java.name, "com.dramevik.chat.pages.user.circle.CircleFragment")
        super.onResume()
        updateCreateButton()
        NBSFragmentSession.fragmentSessionResumeEnd(CircleFragment::class.java.name, "com.dramevik.chat.pages.user.circle.CircleFragment")
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(CircleFragment::class.java.name, isVisible);
        super.onPause()
    }

    // Public so a host can refresh the button. The safe call skips it when the view is not
    // inflated; otherwise visibility depends only on UserInfoMannager.isSpecialType().
    fun updateCreateButton() {
        ivCircleCreate?.apply {
            if (UserInfoMannager.isSpecialType()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    // The position is captured when the popup opens and used again when the delete request
    // succeeds to remove that index from the adapter data.
    private fun showDeletePopup(position: Int) {
        val popupWindow = PopupWindow()
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.popuppw_circle_delete, null)
        val btnDelete = contentView.findViewById<View>(R.id.btnDelete)
        val btnCancel = contentView.findViewById<View>(SobotR.id.btnCancel)
        btnDelete.setOnClickListener {
            // The popup is dismissed right after the request is sent. The row is removed only in
            // the success callback, and a failure shows the error instead.
            HttpAction.getInstance().fetchTimeLine(circleAdapter.data[position].id, HttpMonitor<Any>(this, Any::class.java, succeed = {
                circleAdapter.data.removeAt(position)
                circleAdapter.notifyItemRemoved(position)
            }, failed = {
                it?.let { errData ->
                    showHttpError(errData, context!!)
                }
            }))
            popupWindow.dismiss()
        }
        btnCancel.setOnClickListener {
            popupWindow.dismiss()
        }
        popupWindow.contentView = contentView
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.isOutsideTouchable = true
        val intArray = IntArray(2)
        ivCircleCreate.getLocationInWindow(intArray)
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY))
        setWindowAlpha(0.6f)
        popupWindow.setOnDismissListener {
            setWindowAlpha(1.0f)
        }
        // Shown at the bottom of the first child of the activity's content view, with the full
        // width set above.
        popupWindow.showAtLocation((activity?.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0), Gravity.BOTTOM, 0, 0)
    }

    private fun fetchCircle(page: Int) {
        // Page 0 or below means a refresh, so the cursor is cleared. Requests send page+1: page 0
        // goes out as "1" with an empty lastId.
        if (page <= 0) lastId = ""
        HttpAction.getInstance().fetchAnchorOrders(uid, (page + 1).toString(), lastId, HttpMonitor<CircleResult>(this, CircleResult::class.java, succeed = {
            smartRefreshHelper.onDataLoaded(it.data, true)
            lastId = it.lastId ?: ""
            if (TextUtils.isEmpty(lastId)) {
                // When the server returns no cursor, loading more is turned off, so the helper
                // makes no further page requests.
                circleAdapter.loadMoreEnd()
            }
        }, failed = {
            smartRefreshHelper.onFetchDataError()
            it?.let { errData ->
                showHttpError(errData, context!!)
            }
        }))
    }

    fun setWindowAlpha(alpha: Float) {
        // The attributes object is changed and then assigned back, because the window applies new
        // attributes when they are set.
        val lp = activity!!.window.attributes
        lp.alpha = alpha
        activity!!.window.attributes = lp
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 112: purchased contents returned; mark the matching circles as bought
        if (requestCode == 112 && resultCode == Activity.RESULT_OK) {
            // Each returned string is compared against the res_contents ids of every loaded post.
            // A post with a matching id is marked bought and rebound, once per match.
            val resultArray = data?.getStringArrayListExtra("key_result")
            resultArray?.forEach {
                circleAdapter.data.forEachIndexed { index, content ->
                    content.res_contents?.forEach { res ->
                        if (res.id == it) {
                            content.is_buy = true
                            circleAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }
        // 111: a circle was created; reload the list
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // Reloads from the first page, which clears lastId through fetchCircle.
            smartRefreshHelper.refresh()
        }

    }
}
