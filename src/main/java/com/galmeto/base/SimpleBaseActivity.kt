/*
 * Inflates the subclass layout, then makes the ViewModel, then either wraps the layout in a title
 * bar or sets it as the whole content. The hooks then run in a fixed order: onActivityCreateStart,
 * onCreateViewModel, initView, onViewReady, setViewData. Changes to the title go on updating the
 * bar, and helpers give access to the shared loading dialog and EventBus.
 */
package com.galmeto.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.galmeto.base.widget.LoadingDialog
import com.quararen.frame.IActivityHandler
import org.greenrobot.eventbus.EventBus

/**
 * Base screen: sets the layout of requestLayoutId() (under a title bar unless isToolBarEnable()
 * is false), then calls initView and setViewData.
 */
abstract class SimpleBaseActivity : AppCompatActivity(), IActivityHandler {
    /**
     * Set to the activity itself at the start of onCreate.
     */
    protected lateinit var mContext: Context
    protected var mToolbar: Toolbar? = null
    /** The view of requestLayoutId(). */
    protected lateinit var mRootView: View
    private var titleView: TextView? = null

    /**
     * Reports this activity to the frame as its handler's context.
     */
    override val activityContext: Activity?
        get() = this

    protected abstract fun requestLayoutId(): Int

    protected abstract fun setViewData(savedInstanceState: Bundle?)

    open fun isToolBarEnable(): Boolean = true

    /** The title bar's menu (0 for none); a tap on an item goes to onMenuItemClick. */
    open fun requestMenuId(): Int = 0

    open fun onMenuItemClick(item: MenuItem): Boolean = false

    /** Whether the title stands in the middle of the title bar (else at its start). */
    open fun isTitleCenter(): Boolean = true

    protected open fun initView(contentView: View?) {}

    /** Runs first in onCreate, before the layout is set. */
    open fun onActivityCreateStart() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        onActivityCreateStart()
        // Inflated with no parent, so the root's layout_ attributes are ignored; inside the title
        // bar's frame it fills the space.
        val content = layoutInflater.inflate(requestLayoutId(), null)
        mRootView = content
        // The ViewModel is made after inflation and before content is set, so initView can use it.
        onCreateViewModel()
        if (isToolBarEnable()) {
            // The title bar layout holds the subclass layout inside its base_content frame.
            setContentView(R.layout.base_activity_toolbar)
            findViewById<FrameLayout>(R.id.base_content).addView(content)
            mToolbar = findViewById(R.id.base_toolbar)
            titleView = findViewById(R.id.base_title)
            // Starts with the activity's title, such as its label.
            titleView?.text = title
            // Moves the title to the start only when the title view has toolbar layout params.
            if (!isTitleCenter()) (titleView?.layoutParams as? Toolbar.LayoutParams)?.gravity = android.view.Gravity.START or android.view.Gravity.CENTER_VERTICAL
            // The navigation button acts as the back key.
            mToolbar?.setNavigationOnClickListener { onBackPressed() }
            // requestMenuId is called twice, so it must return the same id each time.
            if (requestMenuId() != 0) {
                mToolbar?.inflateMenu(requestMenuId())
                mToolbar?.setOnMenuItemClickListener { onMenuItemClick(it) }
            }
        } else {
            setContentView(content)
        }
        // initView, onViewReady and setViewData run in this order on every create, including after
        // a configuration change.
        initView(content)
        onViewReady()
        setViewData(savedInstanceState)
    }

    /** Runs once the layout is inflated, before it is shown and before initView. */
    protected open fun onCreateViewModel() {}

    /** Runs after initView and before setViewData. */
    protected open fun onViewReady() {}

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        // Keeps the bar in step with setTitle; before the bar exists, titleView is null and
        // nothing changes.
        titleView?.text = title
    }

    val supportFM: FragmentManager
        get() = supportFragmentManager

    /**
     * Shows the one shared dialog over this activity.
     */
    @JvmOverloads
    fun showLoadDialog(msg: String? = null) = LoadingDialog.getInstance().showLoadingDialog(this, msg)

    fun hideLoadDialog() = LoadingDialog.getInstance().cancelLoadingDialog()

    fun registerEventBus(subscriber: Any) {
        // The check avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    /**
     * There is no check here, so this is meant to be called only for a registered subscriber.
     */
    fun unregisterEventBus(subscriber: Any) = EventBus.getDefault().unregister(subscriber)
}
