/*
 * Routes every navigation through navigate(context, postcard, callBack), which first asks ARouter
 * whether a route exists for the postcard's path. The path and postcard overloads under other
 * names (navigateByPath, open, openUrl, route, go) only build a Postcard from the path where
 * needed and delegate, mostly without a callback. openUrlForResult and getService call ARouter
 * directly and skip the route check.
 */
package com.quararen.prouter

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

/** Opens ARouter paths and postcards from any context. */
object PRouter {

    /**
     * JvmOverloads gives Java callers a two-argument form in which callBack is null.
     */
    @JvmStatic
    @JvmOverloads
    fun navigate(context: Context?, postcard: Postcard, callBack: PRouterCallBack? = null) {
        // Without a route the postcard is still navigated, then callBack hears LOST with a message
        // naming the path; onSuccess is not called.
        if (ARouter.getInstance().findRoute(postcard.path) == null) {
            postcard.navigation(context)
            callBack?.a(PRouterCallBack.TYPE.LOST, "There is no route for ${postcard.path}")
            return
        }
        // onSuccess follows only a navigation that returned without throwing.
        try {
            postcard.navigation(context)
            callBack?.onSuccess()
        } catch (e: RuntimeException) {
            // With no callback the RuntimeException is rethrown, so a failure never passes
            // silently; with one it becomes ERROR carrying the exception's message.
            if (callBack == null) throw e
            callBack.a(PRouterCallBack.TYPE.ERROR, e.message)
        }
    }

    /**
     * The path-only overloads all end here with no callback, so a missing route is navigated and
     * then goes unreported.
     */
    @JvmStatic
    fun navigate(context: Context?, path: String) = navigate(context, ARouter.getInstance().build(path))

    @JvmStatic
    fun navigateByPath(context: Context?, path: String) = navigate(context, path)

    @JvmStatic
    fun navigateByPostcard(context: Context?, postcard: Postcard) = navigate(context, postcard)

    @JvmStatic
    fun open(context: Context?, path: String) = navigate(context, path)

    @JvmStatic
    @JvmOverloads
    fun open(context: Context?, postcard: Postcard, callBack: PRouterCallBack? = null) = navigate(context, postcard, callBack)

    @JvmStatic
    fun openUrl(context: Context?, path: String) = navigate(context, path)

    @JvmStatic
    fun route(context: Context?, path: String) = navigate(context, path)

    @JvmStatic
    fun route(context: Context?, postcard: Postcard) = navigate(context, postcard)

    @JvmStatic
    fun go(context: Context?, postcard: Postcard) = navigate(context, postcard)

    /** Opens path from activity for a result with requestCode. */
    @JvmStatic
    fun openUrlForResult(activity: Activity, path: String, requestCode: Int) {
        // The target is started for a result, which comes back to activity's onActivityResult with
        // this requestCode.
        ARouter.getInstance().build(path).navigation(activity, requestCode)
    }

    /** The provider registered under path. */
    @JvmStatic
    fun getService(path: String): Any? = ARouter.getInstance().build(path).navigation(null)
}
