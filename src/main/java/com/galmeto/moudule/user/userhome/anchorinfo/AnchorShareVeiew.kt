/*
 * Builds a shareable profile card: inflates its layout into this FrameLayout, then fills in a
 * cover image, a nickname, a sign, an id line, two tag rows and a QR image. Either bindAnchorInfo
 * or setDate fills the profile part, and loadQrCode fills the QR part. Every child view is reached
 * through findCachedViewById, which keeps an id-to-view map that is created on first use. The
 * constructors inflate the layout, so the lookups find the children; clearViewCache drops the map
 * so that later lookups search the view tree again.
 */
package com.galmeto.moudule.user.userhome.anchorinfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.widget.FlowLayout
import com.galmeto.base.widget.flowlayout.TagAdapter
import com.galmeto.base.widget.flowlayout.TagFlowLayout
import com.galmeto.moudule.user.R

class AnchorShareVeiew : FrameLayout {

    /**
     * attachToRoot is true, so the layout's views become children of this view and findViewById on
     * this view can reach them.
     */
    fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.layout_anchor_share_bitmap, this, true)
    }

    constructor(context: Context) : super(context) {
        inflateLayout()
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        inflateLayout()
    }
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        inflateLayout()
    }

    /**
     * Turns each tag string into its own inflated item view. The item is not attached here
     * (attachToRoot false) because the flow layout adds it itself.
     */
    inner class AnchorTagAdapter(tags: List<String>) : TagAdapter<String>(tags) {
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_anchor_info_tab, parent, false)
            (view as TextView).text = t
            return view
        }
    }

    /**
     * Fills the cover, nickname, sign and id from the profile. Both tag rows are filled from the
     * fixed lists built below, not from anchorInfo.
     */
    fun bindAnchorInfo(anchorInfo: UserInfoModel) {
        // Placeholder and error share one drawable, so a slow or failed load shows the same
        // default square; centerCrop fills the view.
        Glide.with(findCachedViewById<ImageView>(R.id.ivSharerAvatar)!!.context).load(anchorInfo.profile.cover)
            .apply(RequestOptions().placeholder(R.drawable.default_square_middle).error(R.drawable.default_square_middle)
                .centerCrop())
            .into(findCachedViewById<ImageView>(R.id.ivSharerAvatar)!!)
        findCachedViewById<TextView>(R.id.shareName)!!.text = anchorInfo.profile.nickname
        findCachedViewById<TextView>(R.id.shareSign)!!.text = anchorInfo.profile.sign

        val list = arrayListOf("射手座","23歲","女")
        val  listTag = arrayListOf("性感美女","高顏值","大長腿")

        // For example, a uid of 1024 shows as "ID 1024".
        findCachedViewById<TextView>(R.id.anchorId)!!.text = "ID ${anchorInfo.profile.uid}"

        val tabs = findCachedViewById<TagFlowLayout>(R.id.shareAnchorInfoTag)
        // The !! throws if the layout has no view with this id.
        tabs!!.adapter = AnchorTagAdapter(list)
        val tabsMine = findCachedViewById<TagFlowLayout>(R.id.shareAnchorTag)
        tabsMine!!.adapter = AnchorTagAdapter(listTag)
    }

    /** The chat program's profile on the card: cover, name, sign, id, its details and its tags. */
    fun setDate(anchorInfo: com.dramevik.chat.model.AnchorInfo) {
        Glide.with(context).load(anchorInfo.profile.cover)
            .apply(RequestOptions().placeholder(R.drawable.default_square_middle).error(R.drawable.default_square_middle)
                .centerCrop())
            .into(findCachedViewById<ImageView>(R.id.ivSharerAvatar)!!)
        findCachedViewById<TextView>(R.id.shareName)!!.text = anchorInfo.profile.nickname
        findCachedViewById<TextView>(R.id.shareSign)!!.text = anchorInfo.profile.sign
        findCachedViewById<TextView>(R.id.anchorId)!!.text = "ID ${anchorInfo.profile.uid}"
        // base may be null. listOfNotNull drops null fields and the filter drops empty ones. For
        // example, constellation null, age "23" and gender "" leave only ["23"].
        val base = anchorInfo.base
        findCachedViewById<TagFlowLayout>(R.id.shareAnchorInfoTag)!!.adapter = AnchorTagAdapter(
            listOfNotNull(base?.constellation, base?.age, base?.gender).filter { it.isNotEmpty() })
        // Null tags give an empty adapter, so the row shows no tags.
        findCachedViewById<TagFlowLayout>(R.id.shareAnchorTag)!!.adapter = AnchorTagAdapter(anchorInfo.tags ?: listOf())
    }

    /** The chat program's name for loadQrCode. */
    fun setRqCode(rqCode: String) = loadQrCode(rqCode)

    /**
     * Created on first lookup rather than here; it is only emptied again by clearViewCache.
     */
    private var anchorViewCache: HashMap<Int, View>? = null
    fun loadQrCode(rqCode: String) {
        Glide.with(findCachedViewById<ImageView>(R.id.ivRqCode)!!.context).load(rqCode)
            .apply(RequestOptions().placeholder(R.drawable.default_square_middle).error(R.drawable.default_square_middle)
                .centerCrop())
            .into(findCachedViewById<ImageView>(R.id.ivRqCode)!!)
    }

    /**
     * Returns the cached view, or looks the id up once and stores the result. as? gives null
     * instead of throwing when the view is not a T.
     */
    fun <T : View> findCachedViewById(viewId: Int): T? {
        @Suppress("UNCHECKED_CAST")
        if (anchorViewCache == null) anchorViewCache = hashMapOf()
        return (anchorViewCache!![viewId] ?: findViewById<View>(viewId).apply {
            anchorViewCache!![viewId] = this
        }) as? T
    }

    /**
     * After this, each id is searched again on its next lookup. That is needed if the children are
     * replaced.
     */
    fun clearViewCache() {
        anchorViewCache?.clear()
    }

}
