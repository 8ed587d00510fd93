/**
 * Stand-in for the Tencent IM SDK's TIMImageElem: an image element. Once the message is sent or
 * delivered its image list holds an Original and a Thumb image, both pointing at the path (no
 * upload server here).
 */
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private final ArrayList<TIMImage> imageList = new ArrayList<>();
    private String path = "";

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    /** The Original and Thumb images once the message is sent or delivered, else empty. */
    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Compression level: nothing is compressed here. */
    public void setLevel(int level) {
    }

    /**
     * Only Original and Thumb entries are added, whereas the SDK also lists a Large image, a type
     * this stub's TIMImageType lacks.
     */
    void publish() {
        if (imageList.isEmpty() && path != null && !path.isEmpty()) {
            imageList.add(new TIMImage(TIMImageType.Original, path));
            imageList.add(new TIMImage(TIMImageType.Thumb, path));
        }
    }
}
