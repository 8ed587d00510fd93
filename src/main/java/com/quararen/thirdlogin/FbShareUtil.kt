/*
 * Opens the Facebook share dialog with a fixed link post and reports the outcome through a
 * ShareCallback. Both overloads build a ShareDialog on the given host and register a
 * FacebookCallback on FBLoginUtil's shared callbackManager. That callback maps success, cancel and
 * error to shareSuccess, shareCancel and shareFail. Link content is shown only when the dialog
 * reports it can show it. Results are delivered through that callbackManager, so the host has to
 * forward its activity results to it.
 */
package com.quararen.thirdlogin

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.utils.FBLoginUtil
import com.galmeto.base.utils.ShareCallback

class FbShareUtil {


    companion object {
        /**
         * Returns silently on a null activity. The shared link points to the download page under
         * EnvironmentConfig.HOST_WEB_URL. When canShow is false, no dialog appears and the
         * callback is never invoked, so the caller gets no result.
         */
        fun shareFacebook(activity: Activity?, callback: ShareCallback?) {
            activity ?: return
            val shareDialog = ShareDialog(activity)

            shareDialog.registerCallback(FBLoginUtil.callbackManager, object : FacebookCallback<Sharer.Result>{
                override fun onSuccess(result: Sharer.Result?) {
                    callback?.shareSuccess()
                }

                override fun onCancel() {
                    callback?.shareCancel()
                }

                override fun onError(error: FacebookException?) {
                    callback?.shareFail()
                }

            } )

            if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                val linkContent = ShareLinkContent.Builder()
                    .setContentTitle("LuckyLive")
                    .setContentDescription("我有一些不為人知的小秘密想告訴你")
                    .setContentUrl(Uri.parse(EnvironmentConfig.HOST_WEB_URL + "/downloadpage?tdsourcetag=s_pctim_aiomsg"))
                    .build()
                shareDialog.show(linkContent)
            }
        }

        /**
         * Same registration and canShow flow for a Fragment host. It returns silently on a null
         * fragment and shares a different title, description and fixed URL from the activity
         * overload.
         */
        fun shareFacebook(fragment: Fragment?, callback: ShareCallback?) {
            fragment ?: return
            val shareDialog = ShareDialog(fragment)
            shareDialog.registerCallback(FBLoginUtil.callbackManager, object:FacebookCallback<Sharer.Result> {
                override fun onSuccess(result: Sharer.Result?) {
                    callback?.shareSuccess()
                }

                override fun onCancel() {
                    callback?.shareCancel()
                }

                override fun onError(error: FacebookException?) {
                    callback?.shareFail()
                }
            })

            if (ShareDialog.canShow(ShareLinkContent::class.java)) {
                val linkContent = ShareLinkContent.Builder()
                    .setContentTitle("Hello Facebook")
                    .setContentDescription(
                        "The 'Hello Facebook' sample  showcases simple Facebook integration")
                    .setContentUrl(Uri.parse("http://developers.facebook.com/android"))
                    .build()
                shareDialog.show(linkContent)
            }
        }

    }
}
