/**
 * Stand-in for Luban (top.zibin.luban): compresses images to JPEG with BitmapFactory sampling and
 * Bitmap.compress into the target folder. Files of 100 KB or less, GIFs and anything that does
 * not decode are returned as they are.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Luban, whose Builder offers ignoreBy to set the size threshold, this stub always skips
 * files of 100 KB or less and always writes quality-60 JPEGs. It also picks the sample size its
 * own way: it doubles the sample while the halved longer side is still at least 1280. For example,
 * a 4000-pixel side gets a sample of 2 and is decoded at 2000.
 */
public final class Luban {
    private static final long IGNORE_BYTES = 100 * 1024;
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private String targetDir;

        Builder(Context context) {
            this.context = context;
        }

        /** setTargetDir. */
        public Builder b(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        /** setTargetDir. */
        public Builder c(String targetDir) {
            return b(targetDir);
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        /** Compresses every loaded file, in order, on the calling thread. */
        public List<File> get() throws IOException {
            File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            List<File> out = new ArrayList<>();
            for (String path : paths) out.add(compress(new File(path), dir));
            return out;
        }
    }

    private static File compress(File src, File dir) throws IOException {
        if (src.length() <= IGNORE_BYTES) return src;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), o);
        if (o.outWidth <= 0 || o.outHeight <= 0 || "image/gif".equals(o.outMimeType)) return src;
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), o);
        if (bitmap == null) return src;
        int degrees = rotation(src);
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            if (rotated != bitmap) bitmap.recycle();
            bitmap = rotated;
        }
        File out = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    private static int rotation(File src) {
        try {
            switch (new ExifInterface(src.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
