/**
 * Stand-in for Matisse's SelectionCreator (com.zhihu.matisse): builds a pick and launches the
 * system picker (ACTION_GET_CONTENT, else ACTION_PICK) for a result. The system picker draws its
 * own screen, so theme, countable, orientation, thumbnail scale and engine are accepted unused.
 */
package com.zhihu.matisse;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;


import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** theme. */
    public SelectionCreator d(int themeId) {
        return this;
    }

    /** countable. */
    public SelectionCreator a(boolean countable) {
        return this;
    }

    /** maxSelectable. */
    public SelectionCreator b(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    /** restrictOrientation. */
    public SelectionCreator c(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(com.zhihu.matisse.engine.ImageEngine engine) {
        return this;
    }

    /** forResult: the picked items come back to onActivityResult under requestCode. */
    public void a(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        boolean images = true, videos = true;
        int i = 0;
        for (MimeType t : mimeTypes) {
            types[i++] = t.mime;
            images &= t.mime.startsWith("image/");
            videos &= t.mime.startsWith("video/");
        }
        // The limit is stored statically for obtainPathResult, so a later pick overwrites it for
        // any earlier one still open.
        Matisse.maxSelectable = maxSelectable;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(images ? "image/*" : videos ? "video/*" : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        if (maxSelectable > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            matisse.activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // When images and videos are mixed, videos is false, so this fallback opens the image
            // collection only.
            Intent pick = new Intent(Intent.ACTION_PICK, videos
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (maxSelectable > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            matisse.activity.startActivityForResult(pick, requestCode);
        }
    }
}
