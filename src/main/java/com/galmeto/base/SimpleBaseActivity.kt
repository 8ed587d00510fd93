package com.galmeto.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager

/**
 * Base screen: sets the layout of requestLayoutId() (under a title bar unless isToolBarEnable()
 * is false), then calls initView and setViewData.
 */
abstract class SimpleBaseActivity : AppCompatActivity() {
    protected lateinit var mContext: Context
    protected var mToolbar: Toolbar? = null
    private var titleView: TextView? = null

    abstract fun requestLayoutId(): Int

    abstract fun setViewData(savedInstanceState: Bundle?)

    open fun isToolBarEnable(): Boolean = true

    open fun initView(contentView: View?) {}

    /** Runs first in onCreate, before the layout is set. */
    open fun onActivityCreateStart() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        onActivityCreateStart()
        val content = layoutInflater.inflate(requestLayoutId(), null)
        if (isToolBarEnable()) {
            setContentView(R.layout.base_activity_toolbar)
            findViewById<FrameLayout>(R.id.base_content).addView(content)
            mToolbar = findViewById(R.id.base_toolbar)
            titleView = findViewById(R.id.base_title)
            titleView?.text = title
            mToolbar?.setNavigationOnClickListener { onBackPressed() }
        } else {
            setContentView(content)
        }
        initView(content)
        onViewReady()
        setViewData(savedInstanceState)
    }

    /** Runs after initView and before setViewData. */
    protected open fun onViewReady() {}

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        titleView?.text = title
    }

    fun getSupportFM(): FragmentManager = supportFragmentManager
}
