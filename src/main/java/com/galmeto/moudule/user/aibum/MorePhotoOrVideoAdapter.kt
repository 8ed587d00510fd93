/*
 * Binds PhotoOrVideoBeen items into grid cells for one media type and one action type, both fixed
 * per adapter. A cell loads a cover or image, shows the upload and verify state and offers a
 * resend button for failed uploads. selectedMap, keyed by item id, keeps the selection across
 * rebinds. Cell clicks toggle that map and call onItemClick when a cell becomes selected. Changing
 * isEditMode takes effect only after refresh() rebinds the rows.
 */
package com.galmeto.moudule.user.aibum

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.PhotoOrVideoBeen
import com.galmeto.base.bean.UploadStatus
import com.galmeto.moudule.user.R
import kotlinx.android.synthetic.main.item_more_photo_video.view.*

import java.util.HashMap

class MorePhotoOrVideoAdapter(val mediaType: String, val actionType: String) :
    BaseQuickAdapter<PhotoOrVideoBeen, BaseViewHolder>(R.layout.item_more_photo_video, ArrayList()) {

    var isEditMode = false
    /**
     * Holds only selected ids, each mapped to true; a missing key counts as unselected.
     */
    val selectedMap = HashMap<String, Boolean>()
    var onItemClick: ((View, PhotoOrVideoBeen) -> Unit)? = null
    var onResendClick: ((PhotoOrVideoBeen) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: PhotoOrVideoBeen) {
        if (mediaType == "video") {
            if (actionType == "TYPE_DEFAUT") {
                holder.itemView.viewCover.visibility = View.VISIBLE
            }
            holder.itemView.ivPlay.visibility = View.VISIBLE
        }
        // An idle item with process "-1" hides the verify mark. Otherwise the mark shows only for
        // process "1".
        if (item.process == "-1" && item.uploadStatus == UploadStatus.Idle) {
            holder.itemView.uoloadProgress.visibility = View.VISIBLE
            holder.itemView.ivVerify.visibility = View.GONE
        } else {
            if (item.process == "1") {
                holder.itemView.ivVerify.visibility = View.VISIBLE
            } else {
                holder.itemView.ivVerify.visibility = View.GONE
            }
        }

        if (item.uploadStatus == UploadStatus.Fail) {
            holder.itemView.resendBtn.visibility = View.VISIBLE
        } else {
            holder.itemView.resendBtn.visibility = View.GONE
        }
        // Set again on every bind, so a recycled cell's button resends the item it now shows.
        holder.itemView.resendBtn.setOnClickListener {
            onResendClick?.invoke(item)
        }

        // Videos show their cover_path thumbnail and other media show path. Both use the same
        // placeholder and error image.
        if (mediaType == "video") {
            ImageLoader.with(mContext).load(item.cover_path)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(holder.itemView.ivCover)
        } else {
            ImageLoader.with(mContext).load(item.path)
                .placeholder(R.drawable.default_square_middle)
                .error(R.drawable.default_square_middle)
                .into(holder.itemView.ivCover)

        }

        // This decides the final visibility of uoloadProgress for the row, overriding the earlier
        // branch. The progress bar shows only for a video being uploaded.
        if (mediaType == "video" && item.uploadStatus == UploadStatus.Uploading) {
            holder.itemView.uoloadProgress.visibility = View.VISIBLE
            holder.itemView.uoloadProgress.setProgress(item.upLoadProcess)
        } else {
            holder.itemView.uoloadProgress.visibility = View.GONE
        }


        //判断选中
        val isSelect =
            selectedMap.get(item.id) ?: false

        holder.itemView.isSelected = isSelect

        // Reads the map rather than the view state, so the toggle follows selectedMap. An item
        // with a null id is never stored, so every click on it sets the cell selected and calls
        // onItemClick again.
        holder.itemView.setOnClickListener {
            var isSelected = selectedMap.get(item.id) ?: false
            holder.itemView.isSelected = !isSelected

            if (!holder.itemView.isSelected) {
                selectedMap.remove(item.id)
            } else {
                if(item.id != null){
                    onItemClick?.invoke(holder.itemView, item)
                    selectedMap.put(item.id, true)
                }else{
                    onItemClick?.invoke(holder.itemView, item)
                }
            }

        }



        // The check mark shows only in manager mode with editing on.
        if (actionType == "ACTION_TYPE_MANAGER" && isEditMode) {
            holder.itemView.ivCheck.visibility = View.VISIBLE
        } else {
            holder.itemView.ivCheck.visibility = View.GONE
        }

    }

    /**
     * Appends to the adapter's list and redraws every row, not just the new one.
     */
    fun addItem(bean: PhotoOrVideoBeen) {
        data.add(bean)
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }
}
