/*
 * Shows image elements as fixed 160 by 120 dp rounded pictures and lets successfully sent images
 * open full size on tap. Which picture is drawn depends on the send status: the local file while
 * sending or after a failure, and the server thumbnail once sent. The getContentLayout override
 * strips the bubble styling. Because clearContent in the base class also goes through this
 * override, every bind starts from a transparent, unpadded container.
 */
package com.dramevik.chat.manager.im;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dramevik.chat.R;
import com.dramevik.chat.pages.PictureViewer;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.ScreenUtils;
import com.dramevik.chat.view.RoundImageView;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class ImageMessage extends Message {
    public ImageMessage(TIMMessage message) {
        this.message = message;
        TIMImageElem elem = (TIMImageElem) message.getElement(0);

    }

    @Override
    public void bindView(ViewHolder holder, Context context) {
        clearContent(holder);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(context, 160),
                ScreenUtils.dpToPx(context, 120));
        TIMImageElem elem = (TIMImageElem) message.getElement(0);
        // Statuses other than these three add no image and leave only the cleared container.
        switch (message.status()) {
            case Sending:
            case SendFail:
                ImageView imageView = new RoundImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(param);
                // Before the upload succeeds there are no server URLs, so the local path set by
                // the sending constructor is shown.
                GlideHelper.loadImage(imageView,elem.getPath());
                clearContent(holder);
                (getContentLayout(holder)).addView(imageView);
                break;
            case SendSucc:
                List<TIMImage> imageList = elem.getImageList();
                for (TIMImage timImage:imageList) {
                    imageView = new RoundImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(param);
                    // Only the thumbnail is displayed; the original image's URL is used only for
                    // the tap action below.
                    if (timImage.getType() == TIMImageType.Thumb) {
                        GlideHelper.loadImage(imageView,timImage.getUrl());
                        (getContentLayout(holder)).addView(imageView);
                    }

                    // The click listener goes on the whole container and opens the original-size
                    // URL in PictureViewer.
                    if (timImage.getType() == TIMImageType.Original) {
                        (getContentLayout(holder)).setOnClickListener(v->openPicture(timImage.getUrl(),context));
                    }
                }
                break;
        }
        updateSendStatus(holder);
    }

    @Override
    public RelativeLayout getContentLayout(ViewHolder holder) {
        RelativeLayout contentLayout = super.getContentLayout(holder);
        contentLayout.setBackgroundResource(R.color.transparent);
        contentLayout.setPadding(0, 0, 0, 0);
        return contentLayout;
    }

    /**
     * Builds an outgoing image message from a local file; sendOriginImage true sets level 0,
     * otherwise level 1.
     */
    public ImageMessage(String imagePath, boolean sendOriginImage) {
        message = new TIMMessage();
        //构造一个图片消息
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(imagePath);
        elem.setLevel(sendOriginImage ? 0 : 1);
        message.addElement(elem);
    }

    private void openPicture(String path,Context context){
        PictureViewer.start(context,path,"");
    }

    @Override
    public String getSummary() {
        return "图片";
    }
}
