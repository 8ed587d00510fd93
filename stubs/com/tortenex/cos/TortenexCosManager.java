/**
 * Stand-in for the maker's upload client of Tencent Cloud Object Storage, a server that cannot be
 * reached here: it keeps the bucket it is given and logs each upload it would have made.
 */
package com.tortenex.cos;

import android.content.Context;
import android.util.Log;

public final class TortenexCosManager {
    private static String bucket;

    private TortenexCosManager() {
    }

    public static void init(String bucketName, String region) {
        bucket = bucketName;
    }

    public static void upload(Context context, String userId, String filePath, String folder) {
        Log.i("TortenexCosManager", "upload " + filePath + " to " + bucket + "/" + folder + "/" + userId);
    }

    /** Uploads the app's log of userId, for the support team. */
    public static void uploadLog(Context context, String userId) {
        upload(context, userId, context.getFilesDir() + "/log", "log");
    }
}
