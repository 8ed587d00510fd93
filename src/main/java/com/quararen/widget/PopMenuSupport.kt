/*
 * Extends the AppCompat PopupMenu with helpers that change items by id, plus a showAt that places
 * the menu at given coordinates. Each item setter looks the item up in menu and does nothing when
 * the id is not found. showAt reaches the superclass's private mPopup helper by reflection, calls
 * its show(x, y) and caps the popup width at 120 dp. Any failure in that path falls back to the
 * normal anchored show().
 */
package com.quararen.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.PopupMenu
import com.quararen.ut.ViewUtil

class PopMenuSupport :
    PopupMenu {
    /**
     * Kept from the constructor so that setItemTitleRes can resolve string resources.
     */
    var context: Context
    private var popupHelper: Any? = null

    constructor(mContext: Context, anchorView: View, gravity: Int = 0) : super(mContext,
        anchorView,
        gravity) {
        context = mContext
    }

    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
    }

    private fun getPopupHelper(): Any? {
        return popupHelper
    }

    fun inflateMenu(@MenuRes menuRes: Int) {
        inflate(menuRes)
    }


    fun setItemVisible(itemId: Int, isVisible: Boolean) {
        var menuItem: MenuItem? = menu.findItem(itemId)
        menuItem?.apply { setVisible(isVisible) }
    }

    fun setItemTitle(itemId: Int, title: String) {
        var menuItem: MenuItem? = menu.findItem(itemId)
        menuItem?.apply {
            setTitle(title)
        }
    }

    fun setItemIconRes(itemId: Int, @DrawableRes iconRes: Int) {
        var menuItem: MenuItem? = menu.findItem(itemId)
        menuItem?.apply {
            setIcon(iconRes)
        }
    }

    fun setItemIcon(itemId: Int, icon: Drawable) {
        var menuItem: MenuItem? = menu.findItem(itemId)
        menuItem?.apply {
            setIcon(icon)
        }
    }

    fun setItemTitleRes(itemId: Int, @StringRes titleRes: Int) {
        var menuItem: MenuItem? = menu.findItem(itemId)
        menuItem?.apply {
            setTitle(context.getString(titleRes))
        }
    }

    /**
     * The reflection depends on private member names in PopupMenu and its helper, so a library
     * that renames them sends every call to the fallback. javaClass.superclass is PopupMenu only
     * when the instance is exactly PopMenuSupport. The coordinates go unchanged to the helper's
     * show(int, int).
     */
    fun showAt(x: Int, y: Int) {
        try {
            val mPopup = javaClass.superclass!!.getDeclaredField(
                "mPopup")
            mPopup.setAccessible(true)
            val helper = mPopup[this]
            val menuIn = helper.javaClass.getDeclaredMethod("show",
                Int::class.java,
                Int::class.java)
            menuIn.setAccessible(true)
            val menu = helper.javaClass.getDeclaredMethod("getPopup")
            menu.setAccessible(true)
            val popup = menu.invoke(helper)

            // the max width field was renamed between support library versions
            try {
                val const = popup.javaClass.getDeclaredField("mPopupMaxWidth")
                const.setAccessible(true)
                const.set(popup, ViewUtil.dpToPx(120f))
            } catch (e: Throwable) {
                // If this name is also missing, the exception reaches the outer catch and the menu
                // is shown anchored, without the width cap.
                val menuMaxWidth = popup.javaClass.getDeclaredField("mMenuMaxWidth")
                menuMaxWidth.setAccessible(true)
                menuMaxWidth.set(popup, ViewUtil.dpToPx(120f))
            }


            menuIn.invoke(helper, x, y)
        } catch (e: Throwable) {
            super.show()
        }
    }
}
