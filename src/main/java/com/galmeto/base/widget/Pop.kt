/*
 * Builds a popup menu with a report action and a blacklist action for one target user.
 * Construction inflates the menu and sizes it to wrap its content. setData must be called before
 * the menu is used: it stores the target id and activity, obtains the activity-scoped
 * BlackReportViewModel and installs both click listeners. modify can replace the target id
 * afterwards, because both listeners read the field when tapped. Each action dismisses the popup
 * after it runs.
 */
package com.galmeto.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.prouter.PRouter
import com.galmeto.base.R
import com.galmeto.base.widget.dialog.BlackReportViewModel

class Pop @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PopupWindow(context, attrs, defStyleAttr),LifecycleObserver {
    /**
     * Assigned by setData; null until then.
     */
    private var supportFragmentManager: FragmentManager?=null
    private var activity: FragmentActivity?=null
    /**
     * Assigned in setData before the listeners that read it are installed; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var  blackReportVm: BlackReportViewModel
    companion object {
        fun newInstance(context: Context):Pop{
         return Pop(context)
        }
    }

    init {
        init(context)
    }

    /**
     * Starts empty and is read at click time by both listeners.
     */
    private var  targetUid:String=""


    fun init(context: Context) {
        contentView= LayoutInflater.from(context).inflate(R.layout.pop_more_view,null)
        width=ViewGroup.LayoutParams.WRAP_CONTENT
        height=ViewGroup.LayoutParams.WRAP_CONTENT
        // The popup does not take focus, and setOutsideTouchable(true) lets it receive touches
        // outside its window.
        setFocusable(false);
        setOutsideTouchable(true);
    }

    /**
     * Changes only the id; the listeners installed by setData use the new value on their next tap.
     */
    fun modify(targetUid:String){
        this.targetUid=targetUid

    }
    fun setData(targetUid:String,activity: FragmentActivity,supportFragmentManager: FragmentManager){
        this.targetUid=targetUid
        this.activity=activity
        this.supportFragmentManager=supportFragmentManager
        // ViewModelProviders.of(activity) scopes the ViewModel to the activity, so a repeated
        // setData with the same activity gets the same instance back.
        blackReportVm = ViewModelProviders.of(activity).get(
            BlackReportViewModel::class.java
        )

        blackReportVm.dissMissLiveData.observe(activity, Observer {

        })


        contentView.findViewById<TextView>(R.id.tv_inform).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {

                // Reads the current targetUid field, so a later modify call is honoured.
                val postcard = ARouter.getInstance().build("/peiliao/ReportActivity")
                    .withString("reportUserId", this@Pop.targetUid)

                // Navigates using the activity stored by setData above.
                PRouter.navigate(activity, postcard)
                dismiss()
            }
        })


        contentView.findViewById<TextView>(R.id.tv_blacklist).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {

                // targetUid must be a decimal int here; the initial empty string or any
                // non-numeric id makes parseInt throw before dismiss runs.
                blackReportVm.optionBlackList(Integer.parseInt(this@Pop.targetUid))
                dismiss()

            }
        })


    }
}
